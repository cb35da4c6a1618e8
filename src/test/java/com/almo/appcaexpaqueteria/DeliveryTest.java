/*
 * Robolectric tests for delivering a dealer's packages on EntregaPaquetesActivity. Setup signs in,
 * opens MenuDrawerActivity until its dealer-value download stores keyguimadSC "203", runs the
 * partial sync from the nav menu until guide 10000000002 is in the exit lot, and sets a GPS fix.
 * Tests choose the Entregado state, scan guides, split COD charges on DetalleCobroActivity, sign
 * on CaptureSignature and save from the bottom bar's third item. They then check what syncEntregas
 * posts to the CourierServer, along with collect charges, credit requests and invoicing on
 * FacturacionActivity. The static helpers act as a user would, while entrega reads saved
 * deliveries straight from SQLite.
 */
package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.data.CourierDatabase;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.CaptureSignature;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.DetalleCobroActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.EntregaPaquetesActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.FacturacionActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.GuiasEntregaDetalleActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.MenuDrawerActivity;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.CourierServer;

/** Deliver packages: scan the dealer's guides, COD split, signature, photo, save, upload, invoice once. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
    private CourierServer server;
    private Context ctx;
    private CourierDatabase db;

    /**
     * JUnit runs this after every test, including failing ones, so the menu screens opened during
     * setup are closed each time.
     */
    @After
    public void closeTheMenus() {
        StandIn.closeMenus();
    }

    @Before
    public void signInAndSyncTheDealersGuides() throws Exception {
        // The Intent from signIn is the one the menu is opened with.
        Intent next = StandIn.signIn("piloto1", "Clave123");
        server = StandIn.server();
        ctx = RuntimeEnvironment.getApplication();
        db = new CourierDatabase(ctx);
        StandIn.waitForSignInCatalogues(db);
        // The menu downloads the dealer's COD and collect values; its partial sync, the inventory.
        MenuDrawerActivity menu = StandIn.openMenu(MenuDrawerActivity.class, next);
        // keyguimadSC in PrefKeyGui reaching "203" is the sign that the menu's download has
        // finished. The default "0" keeps the wait going until then, for up to 20 s.
        SharedPreferences keys = menu.getSharedPreferences("PrefKeyGui", Context.MODE_PRIVATE);
        StandIn.waitFor(() -> "203".equals(keys.getString("keyguimadSC", "0")), 20000);
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.sincronizar_parcial, 0);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The partial sync only starts after its confirmation dialog's positive button is clicked.
        // The wait needs both the finish toast and guide 10000000002 in the exit lot for "15",
        // because the tests below scan that guide.
        StandIn.waitFor(() -> "Sincronización finalizada".equals(ShadowToast.getTextOfLatestToast())
                && db.existsLoteSalida("15", "10000000002"), 30000);
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and given a last known fix. twoGuidesAreDelivered expects
        // latitud "14.6349" and longitud "-90.5069" in the uploaded delivery.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(14.6349);
        fix.setLongitude(-90.5069);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void twoGuidesAreDeliveredOneWithACodSplitAndTheUploadReachesTheServer() {
        EntregaPaquetesActivity a = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        chooseState(a, "Entregado");

        // its value is fetched at scan time: cash 100 and cheque 50, each stored as its own form
        scan(a, "90000000001");
        // The banner appears once the value fetched for the scanned guide returns. It starts with
        // the several-forms notice and ends with the total: 100 cash plus 50 cheque gives 150.00.
        TextView banner = a.findViewById(R.id.tvEstadoCobro);
        StandIn.waitFor(() -> banner.getText().toString().startsWith("Cobrar en varias formas de pago"), 10000);
        assertTrue(banner.getText().toString().endsWith("150.00"));

        a.findViewById(R.id.lLayoutTipoCobro).performClick();
        // Tapping the charge layout starts DetalleCobroActivity for a result. Robolectric does not
        // run that round trip, so the test builds the detail screen from the captured intent and
        // hands its result back with receiveResult.
        ShadowActivity.IntentForResult cobro = shadowOf(a).getNextStartedActivityForResult();
        DetalleCobroActivity detalle = Robolectric.buildActivity(DetalleCobroActivity.class, cobro.intent).setup().get();
        // The detail screen opens with the split the server gave for the guide: Q100.00 in cash
        // and Q50.00 by cheque.
        assertEquals("Q100.00", ((TextView) detalle.findViewById(R.id.tvEfectivo)).getText().toString());
        assertEquals("Q50.00", ((TextView) detalle.findViewById(R.id.tvCheque)).getText().toString());
        ((Spinner) detalle.findViewById(R.id.spCobro)).setSelection(1);
        // Idling after the selection lets the spinner's selection listener run before the amounts
        // are typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) detalle.findViewById(R.id.etEfectivo)).setText("90");
        ((EditText) detalle.findViewById(R.id.etCheque)).setText("60");
        detalle.findViewById(R.id.btnAceptarDetalle).performClick();
        // 90 cash plus 60 cheque still sums to 150, but 60 is more than the 50 due by cheque, so
        // the split is refused with this toast. 120 plus 30 is then accepted with RESULT_OK.
        assertEquals("Cobrando mas en cheque", ShadowToast.getTextOfLatestToast());
        ((EditText) detalle.findViewById(R.id.etEfectivo)).setText("120");
        ((EditText) detalle.findViewById(R.id.etCheque)).setText("30");
        detalle.findViewById(R.id.btnAceptarDetalle).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detalle).getResultCode());
        shadowOf(a).receiveResult(cobro.intent, Activity.RESULT_OK, shadowOf(detalle).getResultIntent());
        // Handing the detail result back keeps the screen's total at 150.00, because only the
        // split changed.
        assertTrue(((TextView) a.findViewById(R.id.tvValorTotal)).getText().toString().matches("Total: .*150\\.00"));

        scan(a, "10000000002");
        // The plain inventory guide is counted alongside the COD guide, giving 2 pieces.
        assertEquals("2", ((TextView) a.findViewById(R.id.tvTotalPiezas)).getText().toString());

        sign(a);
        ((EditText) a.findViewById(R.id.txtRecibe)).setText("Maria Lopez");
        ((EditText) a.findViewById(R.id.txtDPI)).setText("2456789010101");
        ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        // The third bottom-bar item saves. An empty scanned-guides list in the CourierDatabase
        // means the save has completed.
        StandIn.waitFor(() -> db.getGuiasEscaneadasEntrega().isEmpty(), 10000);

        // The sync must answer "OK" and post a single grabarEntrega row that covers both guides.
        assertEquals("OK", db.syncEntregas());
        List<Map<String, Object>> entregas = server.table("grabarEntrega");
        assertEquals(1, entregas.size());
        Map<String, Object> entrega = entregas.get(0);
        // guias and guia both hold 10000000002 before 90000000001, each followed by "|", even
        // though the COD guide was scanned first. Receiver, DPI, estado "1" and the GPS fix
        // follow.
        assertEquals(List.of("10000000002|90000000001|", "10000000002|90000000001|", "Maria Lopez", "2456789010101", "1",
                "14.6349", "-90.5069"), List.of(entrega.get("guias"), entrega.get("guia"), entrega.get("nombre"),
                entrega.get("dpi"), entrega.get("estado"), entrega.get("latitud"), entrega.get("longitud")));
        List<Map<String, Object>> cobros = server.table("grabarCobroEntrega");
        // One grabarCobroEntrega row is posted per payment form of the split, and both belong to
        // 90000000001.
        assertEquals(2, cobros.size());
        // cobro_entrega's columns in the order syncEntregas sends them: guide, scan, amount, payment type
        assertEquals("90000000001", cobros.get(0).get("id"));
        // With that column order, row 0's tipo holds the amount 120.00 and its nombre the payment
        // type 1. Row 1 carries 30.00 with type 2.
        assertEquals("120.00", cobros.get(0).get("tipo"));
        assertEquals("1", cobros.get(0).get("nombre"));
        assertEquals("30.00", cobros.get(1).get("tipo"));
        assertEquals("2", cobros.get(1).get("nombre"));

        scan(a, "10000000002");
        // After the upload, rescanning the same guide is refused as already delivered.
        assertEquals("Guía ya entregada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchingFromCashBackToTheOriginalKeepsTheGuidesSplit() {
        EntregaPaquetesActivity a = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        chooseState(a, "Entregado");
        scan(a, "90000000001");
        TextView banner = a.findViewById(R.id.tvEstadoCobro);
        StandIn.waitFor(() -> banner.getText().length() > 0, 10000);
        a.findViewById(R.id.lLayoutTipoCobro).performClick();
        DetalleCobroActivity detalle = Robolectric.buildActivity(DetalleCobroActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        Spinner tipo = detalle.findViewById(R.id.spCobro);
        // The test picks position 2 and then returns to 0, idling each time so the listener runs.
        // Accepting must still return the server's split: _efectivo 100.0 and _cheque 50.0, where
        // -1 would mean the extra is missing.
        tipo.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tipo.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        detalle.findViewById(R.id.btnAceptarDetalle).performClick();
        Intent pagos = shadowOf(detalle).getResultIntent();
        assertEquals(List.of(100.0, 50.0), List.of(pagos.getDoubleExtra("_efectivo", -1), pagos.getDoubleExtra("_cheque", -1)));
    }

    @Test
    public void theScannedListShowsPiecesAndTotalAndASwipedCodGuideLosesItsCharge() throws Exception {
        EntregaPaquetesActivity a = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        chooseState(a, "Entregado");
        scan(a, "90000000001");
        TextView banner = a.findViewById(R.id.tvEstadoCobro);
        StandIn.waitFor(() -> banner.getText().length() > 0, 10000);
        a.findViewById(R.id.lLayoutTipoCobro).performClick();
        ShadowActivity.IntentForResult cobro = shadowOf(a).getNextStartedActivityForResult();
        DetalleCobroActivity detalle = Robolectric.buildActivity(DetalleCobroActivity.class, cobro.intent).setup().get();
        ((Spinner) detalle.findViewById(R.id.spCobro)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        detalle.findViewById(R.id.btnAceptarDetalle).performClick();
        shadowOf(a).receiveResult(cobro.intent, Activity.RESULT_OK, shadowOf(detalle).getResultIntent());
        scan(a, "10000000002");

        // Tapping the totals card starts GuiasEntregaDetalleActivity, which shows the same 2
        // pieces and 150.00 total as the delivery screen.
        a.findViewById(R.id.cardViewTotales).performClick();
        GuiasEntregaDetalleActivity lista = Robolectric.buildActivity(GuiasEntregaDetalleActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("2", ((TextView) lista.findViewById(R.id.tvTotalPiezas)).getText().toString());
        assertTrue(((TextView) lista.findViewById(R.id.tvValorTotal)).getText().toString().contains("150.00"));

        RecyclerView rv = lista.findViewById(R.id.recyclerGuias);
        assertEquals(2, StandIn.shownRows(rv));
        // simpleCallback is private. Reflection reads it so onSwiped can be called directly,
        // without simulating a swipe gesture.
        java.lang.reflect.Field f = GuiasEntregaDetalleActivity.class.getDeclaredField("simpleCallback");
        f.setAccessible(true);
        // the list is newest first: the COD guide, scanned first, is the second row
        ((ItemTouchHelper.SimpleCallback) f.get(lista)).onSwiped(rv.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the removal is confirmed, idling lets the list and totals refresh before they are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Removing the COD guide leaves one piece, and only 10000000002 among the scanned guides.
        // It also leaves no pending operated charge, so the guide's COD split goes with it.
        assertEquals("1", ((TextView) lista.findViewById(R.id.tvTotalPiezas)).getText().toString());
        assertEquals(List.of("10000000002"), db.getGuiasEscaneadasEntrega());
        assertTrue(db.getPendingOperadas().isEmpty());
    }

    @Test
    public void aCodGuideAsTheServerServesItShowsItsChargeBanner() {
        EntregaPaquetesActivity a = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        chooseState(a, "Entregado");
        // The banner is read right after the scan, with no split chosen on the detail screen.
        scan(a, "90000000011");
        // cash 350 plus the 35 rate
        assertEquals("Cobrar en efectivo Q385.00", ((TextView) a.findViewById(R.id.tvEstadoCobro)).getText().toString());
    }

    @Test
    public void aGuideThatIsNotTheDealersIsRefused() {
        EntregaPaquetesActivity a = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        chooseState(a, "Entregado");
        // 10000000009 is not in the dealer's synced inventory. It is refused with the agent toast,
        // and the piece count stays at 0.
        scan(a, "10000000009");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Guía no pertenece al agente"));
        assertEquals("0", ((TextView) a.findViewById(R.id.tvTotalPiezas)).getText().toString());
    }

    @Test
    public void aCollectGuideIsInvoicedOnceAndALaterDeliveryCarriesNeitherItsInvoiceNorItsPhoto() throws Exception {
        EntregaPaquetesActivity a = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        chooseState(a, "Entregado");
        // The photo is taken before scanning, so the first saved delivery carries it and the later
        // plain delivery does not.
        takePhoto(a);
        scan(a, "80000000022");
        // Scanning a collect guide opens a DialogFragment tagged "dialog" that shows the guide's
        // 45.00 value. Saving it confirms the charge with a toast.
        DialogFragment collect = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("45.00", ((TextView) collect.getDialog().findViewById(R.id.tvValorGuia)).getText().toString());
        collect.getDialog().findViewById(R.id.btnGuardarCollect).performClick();
        assertEquals("Se guardo el cobro, correctamente", ShadowToast.getTextOfLatestToast());

        sign(a);
        ((EditText) a.findViewById(R.id.txtRecibe)).setText("Maria Lopez");
        ((EditText) a.findViewById(R.id.txtDPI)).setText("2456789010101");
        ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        // With a collect charge saved, the save button starts FacturacionActivity rather than only
        // saving the delivery.
        Intent facturar = shadowOf(a).getNextStartedActivity();
        assertEquals(FacturacionActivity.class.getName(), facturar.getComponent().getClassName());

        FacturacionActivity f = Robolectric.buildActivity(FacturacionActivity.class, facturar).setup().get();
        assertEquals("Q 45.00", ((TextView) f.findViewById(R.id.tvTotalFactura)).getText().toString());
        EditText nit = f.findViewById(R.id.etNit);
        // Entering the NIT triggers a server lookup that fills in the buyer's name. The test waits
        // for that name before invoicing.
        StandIn.enter(nit, "1234560");
        EditText nombre = f.findViewById(R.id.etNombreFactura);
        StandIn.waitFor(() -> nombre.getText().toString().equals("Comercial El Centro"), 10000);

        f.findViewById(R.id.btnFacturar).performClick();
        // shownMessage returns "" while no dialog is showing, so waitFor keeps polling until the
        // issued-document message with its number appears.
        StandIn.waitFor(() -> shownMessage().contains("Numero"), 10000);
        assertEquals("Documento Emitido Correctamente Serie FACE-1 Numero 1004", shownMessage());
        // The server's invoice row is found by NUMERO 1004. It holds the NIT typed and MONTO as
        // the number 45.0.
        Map<String, Object> factura = server.find("facturas", "NUMERO", "1004");
        assertEquals("1234560", factura.get("NIT"));
        assertEquals(45.0, factura.get("MONTO"));
        assertEquals("OK", db.syncEntregas());
        // The delivery posted afterwards carries only the collect guide.
        assertEquals("80000000022|", server.table("grabarEntrega").get(0).get("guias"));

        // the same day, a plain guide without a photo is saved here, not sent to invoicing again
        deliverAPlainGuide(a);
        // No invoice 1005 exists, so the plain second delivery was not invoiced. Row 0 has a photo
        // size above 0, and row 1 has "Sin-fotografia" with size "0".
        assertNull(server.find("facturas", "NUMERO", "1005"));
        assertTrue(Integer.parseInt(entrega(0, "size_foto")) > 0);
        assertEquals(List.of("Sin-fotografia", "0"), List.of(entrega(1, "foto"), entrega(1, "size_foto")));
    }

    @Test
    public void aCollectGuideOnCreditNeedsAnActiveCodeAndTheCreditRequestIsSent() {
        EntregaPaquetesActivity a = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        chooseState(a, "Entregado");
        scan(a, "80000000022");
        Dialog collect = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        AutoCompleteTextView tipo = collect.findViewById(R.id.dropDownTipoCobro);
        // Item 1 of the dialog's charge-type dropdown is chosen by calling its listener directly.
        // The code field below then takes the credit code.
        tipo.getOnItemClickListener().onItemClick(null, null, 1, 1);
        EditText codigo = collect.findViewById(R.id.etCodCreCollect);

        // CR20002 is reported deactivated and saving leaves the dialog open. CR10001 is active,
        // and saving then closes it.
        StandIn.enter(codigo, "CR20002");
        StandIn.waitFor(() -> "Credito Desactivado".equals(ShadowToast.getTextOfLatestToast()), 10000);
        collect.findViewById(R.id.btnGuardarCollect).performClick();
        assertTrue(collect.isShowing());

        StandIn.enter(codigo, "CR10001");
        StandIn.waitFor(() -> "Credito Activo".equals(ShadowToast.getTextOfLatestToast()), 10000);
        collect.findViewById(R.id.btnGuardarCollect).performClick();
        assertTrue(!collect.isShowing());

        sign(a);
        ((EditText) a.findViewById(R.id.txtRecibe)).setText("Maria Lopez");
        ((EditText) a.findViewById(R.id.txtDPI)).setText("2456789010101");
        ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        // Saving the delivery sends one credit request, holding the active code and the collect
        // guide in JsonGuiasCredito.
        StandIn.waitFor(() -> db.getGuiasEscaneadasEntrega().isEmpty(), 10000);
        List<Map<String, Object>> credito = server.table("solicitudesCredito");
        assertEquals(1, credito.size());
        assertEquals("CR10001", credito.get(0).get("codigoCredito"));
        assertTrue(String.valueOf(credito.get(0).get("JsonGuiasCredito")).contains("80000000022"));

        // a later delivery does not ask for that credit again
        deliverAPlainGuide(a);
        // The later plain delivery adds no second credit request.
        assertEquals(1, server.table("solicitudesCredito").size());
    }

    @Test
    public void aCollectGuideSwitchedFromCreditToCashIsChargedItsValue() {
        EntregaPaquetesActivity a = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        chooseState(a, "Entregado");
        scan(a, "80000000022");
        Dialog collect = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        AutoCompleteTextView tipo = collect.findViewById(R.id.dropDownTipoCobro);
        tipo.getOnItemClickListener().onItemClick(null, null, 1, 1);
        StandIn.enter(collect.findViewById(R.id.etCodCreCollect), "CR10001");
        StandIn.waitFor(() -> "Credito Activo".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Returning to item 0 after an active code was accepted makes the save charge the guide's
        // full 45.00, shown as "Total: Q45.00".
        tipo.getOnItemClickListener().onItemClick(null, null, 0, 0);
        collect.findViewById(R.id.btnGuardarCollect).performClick();
        assertEquals("Total: Q45.00", ((TextView) a.findViewById(R.id.tvValorTotal)).getText().toString());
    }

    @Test
    public void anUnknownNitIsRefusedWithTheServersMessage() {
        // FacturacionActivity is built directly, with idActividad 1 and an empty guide list. NIT
        // 999 brings the server's not-found toast, and invoicing then refuses with "Nit Invalido".
        Intent intent = new Intent(ctx, FacturacionActivity.class).putExtra("idActividad", 1).putExtra("strGuias", "");
        FacturacionActivity f = Robolectric.buildActivity(FacturacionActivity.class, intent).setup().get();
        EditText nit = f.findViewById(R.id.etNit);
        StandIn.enter(nit, "999");
        StandIn.waitFor(() -> "NIT no encontrado".equals(ShadowToast.getTextOfLatestToast()), 10000);
        f.findViewById(R.id.btnFacturar).performClick();
        assertEquals("Nit Invalido", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Finds the state by its text in the dropdown's adapter and calls the item-click listener with
     * that position. It throws an AssertionError naming the state when none matches.
     */
    static void chooseState(EntregaPaquetesActivity a, String state) {
        AutoCompleteTextView estados = a.findViewById(R.id.dropDownEstado);
        for (int i = 0; i < estados.getAdapter().getCount(); i++) {
            if (state.equals(estados.getAdapter().getItem(i))) {
                estados.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        throw new AssertionError("no state " + state);
    }

    static void scan(Activity a, String guide) {
        // Entering the code into etGuia and idling the main looper lets the screen's scan handling
        // run before the caller asserts.
        StandIn.enter(a.findViewById(R.id.etGuia), guide);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The receiver signs on CaptureSignature (the bottom bar's first tab) and saves. */
    static void sign(EntregaPaquetesActivity a) {
        ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult firma = shadowOf(a).getNextStartedActivityForResult();
        // The first bottom-bar click may not start the signature screen. When no activity was
        // started for a result, the test clicks once more and takes that one.
        if (firma == null) {
            ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
            firma = shadowOf(a).getNextStartedActivityForResult();
        }
        CaptureSignature capture = Robolectric.buildActivity(CaptureSignature.class, firma.intent).setup().get();
        // The drawing pad is the first child of flFirma. A down, move and up sequence over 20 ms
        // draws one stroke before saving.
        View pad = ((ViewGroup) capture.findViewById(R.id.flFirma)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 20, 0));
        capture.findViewById(R.id.btnGuardarFirma).performClick();
        // The signature screen's own result code and intent are handed back to the delivery
        // screen, as the system would do.
        shadowOf(a).receiveResult(firma.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** Delivers 10000000002 on the screen and waits until the screen itself has saved it. */
    private void deliverAPlainGuide(EntregaPaquetesActivity a) {
        // Expects one delivery already saved. It waits for the second saved row (index 1) to list
        // 10000000002, showing that the screen itself stored it.
        chooseState(a, "Entregado");
        scan(a, "10000000002");
        sign(a);
        ((EditText) a.findViewById(R.id.txtRecibe)).setText("Juan Perez");
        ((EditText) a.findViewById(R.id.txtDPI)).setText("2456789010101");
        ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        StandIn.waitFor(() -> "10000000002|".equals(entrega(1, "guias")), 10000);
    }

    /** The camera app (another app) writes the picture where the screen asks it to. */
    static void takePhoto(EntregaPaquetesActivity a) throws Exception {
        Context ctx = a.getApplicationContext();
        // an app targeting SDK 34 never holds this on Android 13 and later
        shadowOf((android.app.Application) ctx).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A resolvable activity is registered for ACTION_IMAGE_CAPTURE, so the screen finds a
        // camera app to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        // The test expects the screen to have created the target file in the app's external
        // Pictures directory before starting capture. It writes an 8x8 JPEG into the first file
        // found there.
        File[] pictures = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        try (FileOutputStream out = new FileOutputStream(pictures[0])) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with an empty Intent tells the screen that the picture was written to the file
        // it asked for.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
    }

    /** A column of the n-th saved delivery, as the screen stored it. */
    private String entrega(int n, String column) {
        // Opens ConcesionarioDB read-only and lists the column from entregas in id order. It
        // returns row n, counted from 0, or null when there are fewer rows. The column name is
        // placed into the SQL as given.
        try (SQLiteDatabase read = SQLiteDatabase.openDatabase(ctx.getDatabasePath("ConcesionarioDB").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = read.rawQuery("SELECT " + column + " FROM entregas ORDER BY id", null)) {
            return c.moveToPosition(n) ? c.getString(0) : null;
        }
    }

    /**
     * Returns "" when no dialog has been shown or it has no message view, so callers can poll it
     * safely.
     */
    private static String shownMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) return "";
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }
}
