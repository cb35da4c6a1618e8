package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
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
import app.config.AppState;
import app.data.CourierDatabase;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.CaptureSignature;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.DetalleCobroActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.EntregaPaquetesActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.FacturacionActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.GuiasEntregaDetalleActivity;
import java.util.List;
import java.util.Map;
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

/** Deliver packages (issue 15): scan the dealer's guides, COD split, signature, save, upload, invoice. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
    private CourierServer server;
    private Context ctx;
    private CourierDatabase db;

    @Before
    public void signInWithTheDealersGuides() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        server = StandIn.server();
        ctx = RuntimeEnvironment.getApplication();
        db = new CourierDatabase(ctx);
        StandIn.waitForSignInCatalogues(db);
        // what the partial sync's inventory stores for dealer 15
        db.insertLoteSalida("90000000001", "0", "0", "15", "T1", "R0101", "P001", "2026-12-17 08:00", "1", "#43A047", "0");
        db.insertLoteSalida("10000000002", "0", "0", "15", "T1", "R0101", "P001", "2026-12-17 08:00", "1", "#43A047", "0");
        db.insertGuiaCod("90000000001", "90000000001", "M", "Manual", 0);
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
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

        scan(a, "90000000001");
        TextView banner = a.findViewById(R.id.tvEstadoCobro);
        StandIn.waitFor(() -> banner.getText().toString().startsWith("Cobrar en varias formas de pago"), 10000);

        a.findViewById(R.id.lLayoutTipoCobro).performClick();
        ShadowActivity.IntentForResult cobro = shadowOf(a).getNextStartedActivityForResult();
        DetalleCobroActivity detalle = Robolectric.buildActivity(DetalleCobroActivity.class, cobro.intent).setup().get();
        ((Spinner) detalle.findViewById(R.id.spCobro)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) detalle.findViewById(R.id.etEfectivo)).setText("120");
        ((EditText) detalle.findViewById(R.id.etCheque)).setText("30");
        detalle.findViewById(R.id.btnAceptarDetalle).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detalle).getResultCode());
        shadowOf(a).receiveResult(cobro.intent, Activity.RESULT_OK, shadowOf(detalle).getResultIntent());

        scan(a, "10000000002");
        assertEquals("2", ((TextView) a.findViewById(R.id.tvTotalPiezas)).getText().toString());

        sign(a);
        ((EditText) a.findViewById(R.id.txtRecibe)).setText("Maria Lopez");
        ((EditText) a.findViewById(R.id.txtDPI)).setText("2456789010101");
        ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        StandIn.waitFor(() -> db.getGuiasEscaneadasEntrega().isEmpty(), 10000);

        assertEquals("OK", db.syncEntregas());
        List<Map<String, Object>> entregas = server.table("grabarEntrega");
        assertEquals(1, entregas.size());
        Map<String, Object> entrega = entregas.get(0);
        assertEquals(List.of("10000000002|90000000001|", "10000000002|90000000001|", "Maria Lopez", "2456789010101", "1",
                "14.6349", "-90.5069"), List.of(entrega.get("guias"), entrega.get("guia"), entrega.get("nombre"),
                entrega.get("dpi"), entrega.get("estado"), entrega.get("latitud"), entrega.get("longitud")));
        List<Map<String, Object>> cobros = server.table("grabarCobroEntrega");
        assertEquals(2, cobros.size());
        // cobro_entrega's columns in the order syncEntregas sends them: guide, scan, amount, payment type
        assertEquals("90000000001", cobros.get(0).get("id"));
        assertEquals("120.00", cobros.get(0).get("tipo"));
        assertEquals("2", cobros.get(0).get("nombre"));
        assertEquals("30.00", cobros.get(1).get("tipo"));
        assertEquals("3", cobros.get(1).get("nombre"));

        scan(a, "10000000002");
        assertEquals("Guía ya entregada", ShadowToast.getTextOfLatestToast());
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

        a.findViewById(R.id.cardViewTotales).performClick();
        GuiasEntregaDetalleActivity lista = Robolectric.buildActivity(GuiasEntregaDetalleActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("2", ((TextView) lista.findViewById(R.id.tvTotalPiezas)).getText().toString());
        assertTrue(((TextView) lista.findViewById(R.id.tvValorTotal)).getText().toString().contains("150.00"));

        RecyclerView rv = lista.findViewById(R.id.recyclerGuias);
        assertEquals(2, StandIn.shownRows(rv));
        java.lang.reflect.Field f = GuiasEntregaDetalleActivity.class.getDeclaredField("simpleCallback");
        f.setAccessible(true);
        // the list is newest first: the COD guide, scanned first, is the second row
        ((ItemTouchHelper.SimpleCallback) f.get(lista)).onSwiped(rv.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("1", ((TextView) lista.findViewById(R.id.tvTotalPiezas)).getText().toString());
        assertEquals(List.of("10000000002"), db.getGuiasEscaneadasEntrega());
        assertTrue(db.getPendingOperadas().isEmpty());
    }

    @Test
    public void aGuideThatIsNotTheDealersIsRefused() {
        EntregaPaquetesActivity a = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        chooseState(a, "Entregado");
        scan(a, "10000000009");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Guía no pertenece al agente"));
        assertEquals("0", ((TextView) a.findViewById(R.id.tvTotalPiezas)).getText().toString());
    }

    @Test
    public void aCollectGuideIsChargedAndItsInvoiceForAKnownNitComesBackWithSeriesAndNumber() {
        db.insertLoteSalida("80000000003", "0", "0", "15", "T1", "R0101", "P001", "2026-12-17 08:00", "1", "#43A047", "0");
        db.insertGuiaCollect("80000000003", "80000000003", "M", "45.00", "R0101");
        EntregaPaquetesActivity a = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        chooseState(a, "Entregado");
        scan(a, "80000000003");
        DialogFragment collect = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("45.00", ((TextView) collect.getDialog().findViewById(R.id.tvValorGuia)).getText().toString());
        collect.getDialog().findViewById(R.id.btnGuardarCollect).performClick();
        assertEquals("Se guardo el cobro, correctamente", ShadowToast.getTextOfLatestToast());

        sign(a);
        ((EditText) a.findViewById(R.id.txtRecibe)).setText("Maria Lopez");
        ((EditText) a.findViewById(R.id.txtDPI)).setText("2456789010101");
        ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        Intent facturar = shadowOf(a).getNextStartedActivity();
        assertEquals(FacturacionActivity.class.getName(), facturar.getComponent().getClassName());

        FacturacionActivity f = Robolectric.buildActivity(FacturacionActivity.class, facturar).setup().get();
        assertEquals("Q 45.00", ((TextView) f.findViewById(R.id.tvTotalFactura)).getText().toString());
        EditText nit = f.findViewById(R.id.etNit);
        StandIn.enter(nit, "1234560");
        EditText nombre = f.findViewById(R.id.etNombreFactura);
        StandIn.waitFor(() -> nombre.getText().toString().equals("Comercial El Centro"), 10000);

        f.findViewById(R.id.btnFacturar).performClick();
        StandIn.waitFor(() -> shownMessage().contains("Numero"), 10000);
        assertEquals("Documento Emitido Correctamente Serie FACE-1 Numero 1004", shownMessage());
        Map<String, Object> factura = server.find("facturas", "NUMERO", "1004");
        assertEquals("1234560", factura.get("NIT"));
        assertEquals(45.0, factura.get("MONTO"));
        assertEquals("OK", db.syncEntregas());
        assertEquals("80000000003|", server.table("grabarEntrega").get(0).get("guias"));
    }

    @Test
    public void aCollectGuideOnCreditNeedsAnActiveCodeAndTheCreditRequestIsSent() {
        db.insertLoteSalida("80000000003", "0", "0", "15", "T1", "R0101", "P001", "2026-12-17 08:00", "1", "#43A047", "0");
        db.insertGuiaCollect("80000000003", "80000000003", "M", "45.00", "R0101");
        AppState.searchFilter = "";
        EntregaPaquetesActivity a = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        chooseState(a, "Entregado");
        scan(a, "80000000003");
        Dialog collect = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        AutoCompleteTextView tipo = collect.findViewById(R.id.dropDownTipoCobro);
        tipo.getOnItemClickListener().onItemClick(null, null, 1, 1);
        EditText codigo = collect.findViewById(R.id.etCodCreCollect);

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
        StandIn.waitFor(() -> db.getGuiasEscaneadasEntrega().isEmpty(), 10000);
        List<Map<String, Object>> credito = server.table("solicitudesCredito");
        assertEquals(1, credito.size());
        assertEquals("CR10001", credito.get(0).get("codigoCredito"));
        assertTrue(String.valueOf(credito.get(0).get("JsonGuiasCredito")).contains("80000000003"));
    }

    @Test
    public void anUnknownNitIsRefusedWithTheServersMessage() {
        Intent intent = new Intent(ctx, FacturacionActivity.class).putExtra("idActividad", 1).putExtra("strGuias", "");
        FacturacionActivity f = Robolectric.buildActivity(FacturacionActivity.class, intent).setup().get();
        EditText nit = f.findViewById(R.id.etNit);
        StandIn.enter(nit, "999");
        StandIn.waitFor(() -> "NIT no encontrado".equals(ShadowToast.getTextOfLatestToast()), 10000);
        f.findViewById(R.id.btnFacturar).performClick();
        assertEquals("Nit Invalido", ShadowToast.getTextOfLatestToast());
    }

    private static void chooseState(EntregaPaquetesActivity a, String state) {
        AutoCompleteTextView estados = a.findViewById(R.id.dropDownEstado);
        for (int i = 0; i < estados.getAdapter().getCount(); i++) {
            if (state.equals(estados.getAdapter().getItem(i))) {
                estados.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        throw new AssertionError("no state " + state);
    }

    private static void scan(Activity a, String guide) {
        StandIn.enter(a.findViewById(R.id.etGuia), guide);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The receiver signs on CaptureSignature (the bottom bar's first tab) and saves. */
    private static void sign(EntregaPaquetesActivity a) {
        ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult firma = shadowOf(a).getNextStartedActivityForResult();
        if (firma == null) {
            ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
            firma = shadowOf(a).getNextStartedActivityForResult();
        }
        CaptureSignature capture = Robolectric.buildActivity(CaptureSignature.class, firma.intent).setup().get();
        View pad = ((ViewGroup) capture.findViewById(R.id.flFirma)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 20, 0));
        capture.findViewById(R.id.btnGuardarFirma).performClick();
        shadowOf(a).receiveResult(firma.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private static String shownMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) return "";
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }
}
