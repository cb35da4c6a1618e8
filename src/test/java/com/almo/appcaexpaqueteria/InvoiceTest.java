/*
 * Drives the route's invoice screens under Robolectric against a CourierServer and a local
 * CourierDatabase, then checks both the views and the server's tables. Before each test, signIn
 * logs in, keeps the intent that sign-in returned in next, and waits until the sign-in catalogues
 * are in the database; after each test, closeTheMenus runs. A test builds activities one after
 * another, building each screen from the intent the previous screen started, and polls with
 * StandIn.waitFor until background work shows on screen or on the server. deposit, chargeDetail,
 * row and shownMessage are shared steps: filling a deposit slip, opening a charge detail, laying
 * out a list row and reading the latest dialog's message.
 */
package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.data.CourierDatabase;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.CajaBoletaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.DetalleCobroActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.EntregaPaquetesActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.FacturacionActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.MenuDrawerActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.RefacturarActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.VisorCuentaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.VisorFacturaActivity;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.CourierServer;

/** Invoices of the route: list, void, re-invoice, offline replay; account totals and deposit slip. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    private CourierServer server;
    private Context ctx;
    private CourierDatabase db;
    /**
     * Intent returned by sign-in; the offline and deposit tests hand it to StandIn.partialSync and
     * StandIn.openMenu so they act from the signed-in menu.
     */
    private Intent next;

    @After
    public void closeTheMenus() {
        // Runs after every test, pass or fail, so menus opened during a test are not left open for
        // the next one.
        StandIn.closeMenus();
    }

    @Before
    public void signIn() throws Exception {
        next = StandIn.signIn("piloto1", "Clave123");
        server = StandIn.server();
        ctx = RuntimeEnvironment.getApplication();
        db = new CourierDatabase(ctx);
        // Tests read catalogue rows from db, so setup blocks until the sign-in's downloads have
        // been stored.
        StandIn.waitForSignInCatalogues(db);
    }

    @Test
    public void theRoutesInvoicesAreListedWithTheirTotal() {
        VisorFacturaActivity v = Robolectric.buildActivity(VisorFacturaActivity.class).setup().get();
        RecyclerView list = v.findViewById(R.id.rvItemFactura);
        Toolbar bar = v.findViewById(R.id.toolbar_detalle);
        // The list and the title fill in asynchronously; waiting up to 10 seconds for both keeps
        // the asserts from running against an empty screen. Expected: two invoices totalling Q
        // 225.5.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 2 && bar.getTitle().toString().contains("225.5"), 10000);
        assertEquals("Facturas \tTotal Q 225.5", bar.getTitle().toString());
        assertEquals(2, StandIn.shownRows(list));
    }

    @Test
    public void aVoidedInvoiceShowsSoAndLeavesTheTotal() {
        VisorFacturaActivity v = Robolectric.buildActivity(VisorFacturaActivity.class).setup().get();
        RecyclerView list = v.findViewById(R.id.rvItemFactura);
        Toolbar bar = v.findViewById(R.id.toolbar_detalle);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        // The row must be laid out before its buttons can be found; tapping void opens a dialog
        // whose text box takes the reason and whose button confirms it.
        row(list, 0).findViewById(R.id.btnAnularFac).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.etCajaTexto)).setText("cliente rechazo");
        reason.findViewById(R.id.btnCajaTexto).performClick();

        // Worked number: voiding invoice 1001 takes the title total from 225.5 to 75.5, so that
        // invoice counted Q 150 and no longer does.
        StandIn.waitFor(() -> bar.getTitle().toString().equals("Facturas \tTotal Q 75.5"), 10000);
        assertEquals("Factura FACE-1-1001 anulada", ShadowToast.getTextOfLatestToast());
        // A voided row hides its action buttons, so it cannot be voided or reissued again from the
        // list.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.lLayoutButtons).getVisibility());
        Map<String, Object> voided = server.find("facturas", "NUMERO", "1001");
        assertEquals("ANULADA", voided.get("ESTADOFACTURA"));
        // The server keeps the reason upper-cased: "cliente rechazo" is stored as "CLIENTE
        // RECHAZO".
        assertEquals("CLIENTE RECHAZO", voided.get("MOTIVO"));
    }

    @Test
    public void anInvoiceIsEmailedOnlyToAValidAddress() {
        VisorFacturaActivity v = Robolectric.buildActivity(VisorFacturaActivity.class).setup().get();
        RecyclerView list = v.findViewById(R.id.rvItemFactura);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        row(list, 0).findViewById(R.id.btnCorreoFac).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText correo = ask.findViewById(R.id.etCajaTexto);
        // The dialog opens prefilled with the customer's address from the invoice.
        assertEquals("compras@elcentro.gt", correo.getText().toString());
        correo.setText("compras@");
        // An address with nothing after the "@" is refused with a toast; the same dialog and
        // EditText are then reused for the valid address.
        ask.findViewById(R.id.btnCajaTexto).performClick();
        assertEquals("Ingrese un correo valido", ShadowToast.getTextOfLatestToast());

        correo.setText("pagos@elcentro.gt");
        ask.findViewById(R.id.btnCajaTexto).performClick();
        StandIn.waitFor(() -> "Factura enviada a pagos@elcentro.gt".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The server's correosFactura table records the sent invoice by its number and the
        // customer's NIT.
        Map<String, Object> sent = server.table("correosFactura").get(0);
        assertEquals("1001", sent.get("numero"));
        assertEquals("1234560", sent.get("nit"));
    }

    @Test
    public void anInvoiceIsReissuedToAnotherNit() {
        VisorFacturaActivity v = Robolectric.buildActivity(VisorFacturaActivity.class).setup().get();
        RecyclerView list = v.findViewById(R.id.rvItemFactura);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        row(list, 0).findViewById(R.id.btnRefacturarFac).performClick();
        // The reissue button starts RefacturarActivity; its intent is taken from the shadow and
        // used to build that screen with the invoice it carries.
        Intent next = shadowOf(v).getNextStartedActivity();

        RefacturarActivity r = Robolectric.buildActivity(RefacturarActivity.class, next).setup().get();
        EditText nit = r.findViewById(R.id.etNit);
        StandIn.enter(nit, "7654321");
        EditText nombre = r.findViewById(R.id.etNombreFactura);
        // Entering a NIT triggers a name lookup; the button is only pressed once the name has
        // arrived.
        StandIn.waitFor(() -> nombre.getText().toString().equals("Distribuidora Norte"), 10000);
        r.findViewById(R.id.btnFacturar).performClick();

        StandIn.waitFor(() -> shownMessage().contains("Numero"), 10000);
        // Reissuing issues a new document, number 1004 on series FACE-1.
        assertEquals("Documento Emitido Correctamente Serie FACE-1 Numero 1004", shownMessage());
        assertEquals("ANULADA", server.find("facturas", "NUMERO", "1001").get("ESTADOFACTURA"));
        // The old invoice ends up voided with reason REFACTURACION, and the new one links back to
        // it through IDFACTURAANTERIOR.
        Map<String, Object> nueva = server.find("facturas", "NUMERO", "1004");
        assertEquals("7654321", nueva.get("NIT"));
        assertEquals("1", nueva.get("IDFACTURAANTERIOR"));
        assertEquals("REFACTURACION", server.find("facturas", "NUMERO", "1001").get("MOTIVO"));
    }

    @Test
    public void anInvoiceKeptOfflineIsReplayedByTheWorker() throws Exception {
        // The menu's partial sync and its collect values; the collect guide 80000000022 (Q 45.00) is
        // delivered and its invoice opened for NIT 1234560.
        SharedPreferences keys = StandIn.partialSync(next).getSharedPreferences("PrefKeyGui", Context.MODE_PRIVATE);
        // Waits up to 20 seconds for the partial sync to store the expected value under
        // keyguimadSC; "0" is the default read while the key is still absent.
        StandIn.waitFor(() -> "203".equals(keys.getString("keyguimadSC", "0")), 20000);
        TransferAndVoidTest.giveFix();
        EntregaPaquetesActivity a = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        DeliveryTest.chooseState(a, "Entregado");
        StandIn.enter(a.findViewById(R.id.etGuia), "80000000022");
        // Idling the main looper lets the collect dialog fragment be shown, so the lookup by the
        // tag "dialog" finds it.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.btnGuardarCollect).performClick();
        // Signature, receiver name and DPI are filled before the third button of the bottom bar
        // confirms the delivery and starts FacturacionActivity.
        DeliveryTest.sign(a);
        ((EditText) a.findViewById(R.id.txtRecibe)).setText("Maria Lopez");
        ((EditText) a.findViewById(R.id.txtDPI)).setText("2456789010101");
        ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        // The invoicing screen is built from the intent the delivery screen started, so it carries
        // that delivery's data.
        FacturacionActivity f = Robolectric.buildActivity(FacturacionActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        StandIn.enter(f.findViewById(R.id.etNit), "1234560");
        EditText nombre = f.findViewById(R.id.etNombreFactura);
        StandIn.waitFor(() -> nombre.getText().toString().equals("Comercial El Centro"), 10000);
        // the second company is chosen; the kept invoice goes out under it
        ((AutoCompleteTextView) f.findViewById(R.id.dropDownEmpresa)).setText("CARGA", false);
        // From here on, saving the invoice fails to reach the server and the invoice is kept as
        // pending.
        server.stop(); // the server can't be reached: the screen keeps the invoice
        try {
            f.findViewById(R.id.btnFacturar).performClick();
            StandIn.waitFor(() -> shownMessage().endsWith("Para su envio posterior"), 10000);
            // The kept invoice is the only row in the local pending list.
            assertEquals(1, db.listFacturasRutaPendientes().size());
        } finally {
            // The finally block restarts the server even if an assertion fails, so the replay
            // below and later tests can reach it.
            server.restart();
        }
        // A menu opened again: its timer starts the worker 20 seconds later, which sends the kept invoice.
        StandIn.openMenu(MenuDrawerActivity.class, next);
        // 45 seconds covers the worker's 20-second start and the send; both conditions are needed,
        // since the server may already have the invoice before the local pending row is removed.
        StandIn.waitFor(() -> server.find("facturas", "NUMERO", "1004") != null && db.listFacturasRutaPendientes().isEmpty(), 45000);
        Map<String, Object> replayed = server.find("facturas", "NUMERO", "1004");
        assertEquals("1234560", replayed.get("NIT"));
        // The replayed invoice keeps the Q 45.00 of the collect guide and the series FACE-2 of the
        // company chosen as CARGA.
        assertEquals(45.0, replayed.get("MONTO"));
        assertEquals("FACE-2", replayed.get("SERIE"));
    }

    @Test
    public void theCashOfAnInvoicedCodDeliveryGoesOnADepositSlipAndASecondWithTheSameNumberIsRefused() {
        // the banks and the dealer's guides of the menu's partial sync and download
        StandIn.partialSync(next);
        // Waits up to 30 seconds until both the COD guide and its lot "15" are in the database,
        // since the delivery screen looks the guide up locally.
        StandIn.waitFor(() -> db.existsGuiaCod("90000000011", "90000000011") && db.existsLoteSalida("15", "90000000011"), 30000);
        EntregaPaquetesActivity a = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        DeliveryTest.chooseState(a, "Entregado");
        DeliveryTest.scan(a, "90000000011");
        // the cash the banner asks for (350 plus the 35 rate) is taken as it stands
        DetalleCobroActivity detalle = chargeDetail(a);
        detalle.findViewById(R.id.btnAceptarDetalle).performClick();
        // Each activity is built on its own, so the detail's result is handed back to the delivery
        // screen by hand with receiveResult.
        shadowOf(a).receiveResult(detalle.getIntent(), Activity.RESULT_OK, shadowOf(detalle).getResultIntent());
        DetalleCobroActivity again = chargeDetail(a);
        // Reopening the detail shows the saved split: 350 plus the 35 rate is 385.00 in cash and
        // an empty cheque field.
        assertEquals(List.of("385.00", ""), List.of(StandIn.text(again, R.id.etEfectivo), StandIn.text(again, R.id.etCheque)));

        DeliveryTest.sign(a);
        ((EditText) a.findViewById(R.id.txtRecibe)).setText("Maria Lopez");
        ((EditText) a.findViewById(R.id.txtDPI)).setText("2456789050101"); // the guide asks for proof of delivery: a valid CUI
        ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        // As in the offline test, invoicing runs on the screen started by the bottom bar, this
        // time with the server reachable.
        FacturacionActivity f = Robolectric.buildActivity(FacturacionActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        StandIn.enter(f.findViewById(R.id.etNit), "1234560");
        EditText nombre = f.findViewById(R.id.etNombreFactura);
        StandIn.waitFor(() -> nombre.getText().toString().equals("Comercial El Centro"), 10000);
        f.findViewById(R.id.btnFacturar).performClick();
        StandIn.waitFor(() -> shownMessage().contains("Numero"), 10000);

        VisorCuentaActivity cuenta = Robolectric.buildActivity(VisorCuentaActivity.class).setup().get();
        // After invoicing, the account viewer shows the 385.00 cash-on-delivery balance to
        // deposit.
        assertEquals("Q 385.00", ((TextView) cuenta.findViewById(R.id.tvValorCD)).getText().toString());
        cuenta.findViewById(R.id.btnDigitarCD).performClick();
        // The slip intent is kept so the same deposit can be tried twice.
        Intent slip = shadowOf(cuenta).getNextStartedActivity();

        // The lower-case "b-2001" is stored upper-cased; the bank id 1 and account id 11 are the
        // entries chosen at index 1 in deposit, and the amount is the full 385.
        assertTrue(deposit(slip, "b-2001").contains("Registro Enviado Correctamente"));
        assertEquals(1, server.table("boletas").size());
        Map<String, Object> boleta = server.table("boletas").get(0);
        assertEquals(List.of("B-2001", "CD", "385.0", "1", "11"), List.of(boleta.get("no_boleta"), boleta.get("tipo_servicio"),
                boleta.get("monto_boleta"), boleta.get("id_banco"), boleta.get("id_cuenta")));
        // A freshly built viewer is needed to read the balance again; the registered slip brings
        // it to Q 0.00.
        cuenta = Robolectric.buildActivity(VisorCuentaActivity.class).setup().get();
        assertEquals("Q 0.00", ((TextView) cuenta.findViewById(R.id.tvValorCD)).getText().toString());

        // The same number again is refused with a toast and the server's table stays at one row.
        deposit(slip, "B-2001");
        assertEquals("La boleta ya fue registrada", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.table("boletas").size());
    }

    @Test
    public void aSlipKeptOfflineIsSentByTheMenusTimer() {
        StandIn.partialSync(next);
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the slip screen keeps the slip locally; the original network info
        // is held so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The slip intent is built directly with service CD and amount 80.0, without going through
        // the account viewer.
        Intent slip = new Intent(ctx, CajaBoletaActivity.class).putExtra("tipoServicio", "CD").putExtra("montoBoleta", 80.0);
        assertTrue(deposit(slip, "B-3001").contains("Para su envio posterior"));
        assertTrue(server.table("boletas").isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The menu's 60-second timer runs first 20 seconds after the menu opens.
        StandIn.waitFor(() -> server.table("boletas").size() == 1 && db.getPendingCashBoletas().isEmpty(), 45000);
        // The kept slip reaches the server under its own number.
        assertEquals("B-3001", server.table("boletas").get(0).get("no_boleta"));
    }

    /**
     * Resets dialogs so shownMessage can only see this slip's result, picks index 1 in the bank
     * spinner and then in the account spinner, enters the number and saves. It then polls for up
     * to 5 seconds, idling the main looper each round, and returns the dialog message, or "" if
     * none appeared.
     */
    private String deposit(Intent intent, String number) {
        ShadowDialog.reset();
        CajaBoletaActivity c = Robolectric.buildActivity(CajaBoletaActivity.class, intent).setup().get();
        ((Spinner) c.findViewById(R.id.spinnerBancos)).setSelection(1);
        // Idling after each selection lets its listener run before the next spinner is set and
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) c.findViewById(R.id.spinnerCuentas)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Banco Industrial", ((Spinner) c.findViewById(R.id.spinnerBancos)).getSelectedItem());
        assertEquals("000-123456-7", ((Spinner) c.findViewById(R.id.spinnerCuentas)).getSelectedItem());
        ((EditText) c.findViewById(R.id.etNumeroBoleta)).setText(number);
        c.findViewById(R.id.btnGuardarDeposito).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (shownMessage().isEmpty() && System.currentTimeMillis() < end) {
            StandIn.waitFor(() -> true, 100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupted wait becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shownMessage();
    }

    /** Taps the delivery's charge banner and opens the charge detail it asks for. */
    private static DetalleCobroActivity chargeDetail(EntregaPaquetesActivity a) {
        a.findViewById(R.id.lLayoutTipoCobro).performClick();
        // The banner starts the detail for a result; that intent builds the detail screen.
        return Robolectric.buildActivity(DetalleCobroActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Measures and lays out the list at an exact 1080x1920 so the RecyclerView binds view holders;
     * before layout, findViewHolderForAdapterPosition has none to return.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns "" when there is no dialog or it has no standard message view, so callers can poll
     * with contains or endsWith without null checks.
     */
    private static String shownMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) return "";
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }
}
