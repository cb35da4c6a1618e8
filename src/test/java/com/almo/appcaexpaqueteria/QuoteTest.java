/*
 * Runs the quote screens, the four-page shipment wizard and the shipment history under Robolectric
 * against the stub courier server. Before each test, signIn stores the menu intent, the server
 * handle and a database handle in fields. Most tests then run the menu's partial sync so places
 * and piece types are in the local database. They then drive activities by clicking views,
 * choosing spinner or drop-down entries and idling the main looper. Assertions read both the
 * screens and what the server recorded: received lists the calls by name in order, and table(name)
 * holds the rows written.
 */
package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import app.config.AppState;
import app.data.CourierDatabase;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.CotizadorActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.RecoleccionPaquetesActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Cotizador.CotizadorPuntoExpresoActivity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import androidx.viewpager2.widget.ViewPager2;
import app.data.Cotizacion;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.almo.appcaexpaqueteria.StandIn.enter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.adapter.FragmentListPagerAdapter;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.EnvioActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.MenuDrawerActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Digitacion.DigitacionActivity;
import com.google.android.material.navigation.NavigationView;
import java.util.List;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.HistorialEnvioActivity;
import com.google.android.material.textfield.TextInputLayout;
import java.util.Map;
import java.text.NumberFormat;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stub.CourierServer;

/** Quotes: the quote screen, the Punto Expreso quote, the shipment wizard and its history. */
@RunWith(RobolectricTestRunner.class)
public class QuoteTest {
    /**
     * Read by assertions: received is the ordered list of call names the server got, and
     * table(name) is the rows it stored, so an index such as size() - 1 means the latest call.
     */
    private CourierServer server;
    /**
     * Built over the same Robolectric application the screens use, so tests can poll it to learn
     * when the sync has stored the catalogues.
     */
    private CourierDatabase db;
    /**
     * The Intent returned by sign-in, which partialSync and openMenu take to start the menu
     * screen.
     */
    private Intent menu;

    /**
     * JUnit runs this after every test, failed ones included, so the menus a test opened are
     * closed before the next test starts.
     */
    @After
    public void closeTheMenus() {
        StandIn.closeMenus();
    }

    /**
     * Every test starts signed in as the same pilot; server() is fetched only after sign-in, and
     * the database is opened on the application context the activities share.
     */
    @Before
    public void signIn() throws Exception {
        menu = StandIn.signIn("piloto1", "Clave123");
        server = StandIn.server();
        db = new CourierDatabase(RuntimeEnvironment.getApplication());
    }

    /** Picks department and municipality in the screen's dialog and accepts. */
    private static void choosePlace(Activity activity, int button, int department, int municipality) {
        // The click opens the place dialog, and getLatestDialog picks up that newest dialog;
        // department and municipality are spinner positions, not codes.
        activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spDepa)).setSelection(department);
        // Idling lets the work posted by the department selection run before a municipality
        // position is set, so that position refers to the list for the chosen department.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.spMuni)).setSelection(municipality);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Accepts only after both selections have been idled through, so the dialog hands back the
        // pair that was just chosen.
        dialog.findViewById(R.id.btnAceptar).performClick();
    }

    @Test
    public void quoteForTwoPiecesShowsTheRateTimesTwo() {
        // The municipalities come with the menu's partial sync (obtenerMunicipios).
        StandIn.partialSync(menu);
        // The menu's hourly download a second after it opens (the dealer's values and, after the
        // sync's, a second bancosRuta) goes first, so the quote is the last call.
        StandIn.waitFor(() -> server.received.contains("obtieneCD_SC_concesionario")
                && server.received.indexOf("bancosRuta") != server.received.lastIndexOf("bancosRuta"), 20000);
        // The activity is built only after the wait above, so its own calls cannot be overtaken by
        // the menu's delayed downloads.
        Activity activity = Robolectric.buildActivity(CotizadorActivity.class).setup().get();
        choosePlace(activity, R.id.btnOrigen, 1, 1);
        choosePlace(activity, R.id.btnDestino, 1, 2);
        ((EditText) activity.findViewById(R.id.etCantidad)).setText("2");
        ((RadioButton) activity.findViewById(R.id.rbStandar)).setChecked(true);
        TextView total = activity.findViewById(R.id.tvTotal);
        // Worked value: the rate 25.50 times the 2 pieces typed is 51.00, formatted with the
        // currency instance for Spanish and AppState.countryCode; the wait compares whole strings,
        // so the symbol and separators must match too.
        String expected = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode)).format(25.50f * 2);
        ((Button) activity.findViewById(R.id.btnCotiza)).performClick();
        // The answer arrives asynchronously, so the total is polled for up to 10 seconds rather
        // than read right after the click.
        StandIn.waitFor(() -> total.getText().toString().equals(expected), 10000);
        // The last recorded call can be cotizar only because the earlier wait let the menu's
        // hourly download finish first.
        assertEquals("cotizar", server.received.get(server.received.size() - 1));
    }

    /** Picks an entry of a drop-down as the popup does: the text is replaced, then the listener runs. */
    private static void pick(View root, int id, String item) {
        AutoCompleteTextView dropDown = root.findViewById(id);
        android.widget.ListAdapter adapter = dropDown.getAdapter();
        // The item must be in the adapter, because the loop has no bound of its own; position ends
        // as the index of the first equal entry.
        int position = 0;
        while (!item.equals(adapter.getItem(position))) position++;
        // Passing false to setText replaces the text without filtering, so no popup opens,
        // matching what a real selection shows.
        dropDown.setText(item, false);
        // The listener is called directly with the found index as both position and id and with no
        // parent view; screens without a listener only get the text.
        if (dropDown.getOnItemClickListener() != null) dropDown.getOnItemClickListener().onItemClick(null, dropDown, position, position);
        // Idling runs whatever the selection posted, such as loading the next drop-down's list,
        // before the next pick reads that list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void puntoExpresoQuoteOpensThePickupScreenAndTheTypingFormWithTheQuote() throws Exception {
        // Three piece types served; the menu's partial sync stores the catalogues.
        server.table("tiposPaquete").add(Map.of("codtie", "3", "destie", "Caja"));
        // Opens the menu so its navigation drawer can start the partial sync; the positive button
        // of the confirmation dialog then runs it.
        MenuDrawerActivity drawer = StandIn.openMenu(MenuDrawerActivity.class, menu);
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.sincronizar_parcial, 0);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 30 seconds for the finish toast and for both catalogue tables to reach their
        // synced sizes, so the drop-downs below have their lists.
        StandIn.waitFor(() -> "Sincronización finalizada".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                && db.getTipoPaqueteList().size() == 4 && db.getTipoServicioList().size() == 3, 30000);
        Activity activity = Robolectric.buildActivity(CotizadorPuntoExpresoActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Origin is picked from the widest level to the narrowest (department, municipality,
        // poblado), since each pick idles and the next list depends on the previous choice.
        pick(root, R.id.dropDownOrigen, "Guatemala");
        pick(root, R.id.dropDownOrigenMunicipio, "Guatemala");
        pick(root, R.id.dropDownOrigenPoblado, "Guatemala");
        ((ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Takes the second fragment the manager holds as the destination page, so the destination
        // picks search its view rather than the activity root.
        View destino = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().get(1).getView();
        pick(destino, R.id.dropDownDestino, "Sacatepequez");
        pick(destino, R.id.dropDownDestinoMunicipio, "Antigua Guatemala");
        pick(destino, R.id.dropDownDestinoPoblado, "Antigua Guatemala");
        // Service and shipment type are found from the activity root again, not from the
        // destination page.
        pick(root, R.id.dropDownTipoServicio, "Estandar");
        pick(root, R.id.dropDownTipoEnvio, "Paquete");
        ((EditText) activity.findViewById(R.id.etCantidad)).setText("2");
        ((EditText) activity.findViewById(R.id.etPeso)).setText("5");
        activity.findViewById(R.id.btnCotizar).performClick();
        View crear = activity.findViewById(R.id.buttonCrearEnvio);
        // The create button is only waited on becoming visible, up to 10 seconds, which here marks
        // that the quote answer has been shown.
        StandIn.waitFor(() -> crear.getVisibility() == View.VISIBLE, 10000);
        // (30.00 + 2.50 per pound x 5) x 2 pieces
        assertEquals("Q 85.00", ((TextView) activity.findViewById(R.id.tvValorEstimado)).getText().toString());
        // Clicking create records a started activity; getNextStartedActivity takes that intent off
        // the queue.
        crear.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecoleccionPaquetesActivity.class.getName(), next.getComponent().getClassName());
        // The pickup screen must receive the quote as the parcelable extra cotizacion, which is
        // what lets it fill the typing form later.
        assertNotNull((Cotizacion) next.getParcelableExtra("cotizacion"));

        // A typed guide on the pickup screen opens the typing form, filled with the quote and
        // offering the three piece types.
        TransferAndVoidTest.giveFix();
        // The pickup screen is built from the very intent that create produced, so it carries the
        // quote.
        Activity pickup = Robolectric.buildActivity(RecoleccionPaquetesActivity.class, next).setup().get();
        enter(pickup.findViewById(R.id.txtGuiaRSM), "60000000001");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it to build the form.
        StandIn.waitFor(() -> shadowOf(pickup).peekNextStartedActivity() != null, 20000);
        Activity form = Robolectric.buildActivity(DigitacionActivity.class, shadowOf(pickup).getNextStartedActivity()).setup().get();
        AutoCompleteTextView piece = form.findViewById(R.id.dropDownTipoPieza);
        assertEquals("Paquete", piece.getText().toString());
        // The piece-type list starts with an empty entry, followed by the types in the order the
        // catalogue holds them, the added one last.
        assertEquals(List.of("", "Sobre", "Paquete", "Caja"), List.of(piece.getAdapter().getItem(0), piece.getAdapter().getItem(1),
                piece.getAdapter().getItem(2), piece.getAdapter().getItem(3)));
        assertEquals("Guardar", ((TextView) form.findViewById(R.id.btnGuardar)).getText().toString());
        // The pickup screen loaded the patterns the sign-in fetched (REGEX_KEY).
        assertTrue(AppState.originList.contains("^LN[0-9]{9}$"));
    }

    private static void fill(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Picks department and municipality in a wizard page's place dialog. */
    private static void choosePlace(View page, int button, int municipality) {
        // Unlike the activity overload, the department is fixed at spinner position 1, and only
        // the municipality position varies.
        page.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spDepa)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.spMuni)).setSelection(municipality);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btnAceptar).performClick();
    }

    private static EnvioActivity openWizard() {
        // setup drives the new wizard through create, start and resume, so its pager and fragments
        // exist when this returns.
        return Robolectric.buildActivity(EnvioActivity.class).setup().get();
    }

    /** Types a NIT into the customer page and leaves the field, which starts the lookup. */
    private static void lookUpNit(View cliente, String nit) {
        EditText field = cliente.findViewById(R.id.etCodigoCliente);
        // Focus is given first, so that moving it to the phone field counts as leaving the NIT
        // field; without that focus change the lookup does not start.
        field.requestFocus();
        field.setText(nit);
        cliente.findViewById(R.id.etTelefonoCliente).requestFocus();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The first line of a list of shipments, laid out as on the screen. */
    private static View firstLine(RecyclerView lines) {
        // The RecyclerView creates child views only when laid out, so it is measured and laid out
        // at a fixed 1000 by 2000 size; without this getChildAt(0) would find no row.
        lines.measure(0, 0);
        lines.layout(0, 0, 1000, 2000);
        return lines.getChildAt(0);
    }

    @Test
    public void shipmentGoesThroughTheFourPagesGetsGuideAndInvoiceAndShowsInTheHistory() {
        // The temporary codes' pattern came with the sign-in's regexes; the municipalities, with the partial sync.
        StandIn.partialSync(menu);
        // Each wizard page is a fragment in a ViewPager, and its view is reached through the
        // adapter's getItem.
        EnvioActivity activity = openWizard();
        ViewPager pager = activity.findViewById(R.id.pager);
        FragmentListPagerAdapter pages = (FragmentListPagerAdapter) pager.getAdapter();

        View cliente = pages.getItem(0).getView();
        lookUpNit(cliente, "1234567");
        // The lookup answers asynchronously; the name filled from the server shows that the NIT
        // was found.
        StandIn.waitFor(() -> text(cliente, R.id.etNombreCliente).equals("Comercial La Paz"), 10000);
        fill(cliente, R.id.etTelefonoCliente, "55551234");
        fill(cliente, R.id.etEmailCliente, "ventas@lapaz.com.gt");
        // The two pieces typed here decide how many guide codes the confirm dialog takes later,
        // and they double the total in the history.
        fill(cliente, R.id.etCantidad, "2");
        cliente.findViewById(R.id.btnGuardarCliente).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Saving a valid customer page moves the pager to index 1, the sender page.
        assertEquals(1, pager.getCurrentItem());

        View remitente = pages.getItem(1).getView();
        fill(remitente, R.id.etNombre, "Juan Perez");
        fill(remitente, R.id.etContacto, "Juan");
        fill(remitente, R.id.etDireccion, "5a calle 1-10 zona 1");
        fill(remitente, R.id.etTelefono, "55550000");
        // Municipality position 2 here gives the Mixco text checked after going back.
        choosePlace(remitente, R.id.btnOrigen, 2);
        remitente.findViewById(R.id.btnGuardar).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());

        // Back to the sender and on to the customer: each page keeps its place; saved again.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Origen:  \nGuatemala, Mixco", text(remitente, R.id.btnOrigen));
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Origen:  \nGuatemala, Guatemala", text(cliente, R.id.btnOrigen));
        // The pages are saved again in order from the customer page, which brings the pager back
        // to the recipient page at index 2.
        cliente.findViewById(R.id.btnGuardarCliente).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        remitente.findViewById(R.id.btnGuardar).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());

        View destinatario = pages.getItem(2).getView();
        fill(destinatario, R.id.etNombre, "Maria Lopez");
        fill(destinatario, R.id.etContacto, "Maria");
        fill(destinatario, R.id.etDireccion, "Calzada San Cristobal 4-20");
        fill(destinatario, R.id.etTelefono, "55559999");
        // The recipient's place uses the same department and municipality positions as the sender.
        choosePlace(destinatario, R.id.btnDestino, 2);
        destinatario.findViewById(R.id.btnGuardar).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());

        View envio = pages.getItem(3).getView();
        RecyclerView lineas = envio.findViewById(R.id.rvEnvio);
        // The summary list is filled asynchronously, so the test waits for exactly one line before
        // reading it.
        StandIn.waitFor(() -> lineas.getAdapter() != null && lineas.getAdapter().getItemCount() == 1, 10000);
        assertEquals("Calzada San Cristobal 4-20\nMixco, Guatemala", text(firstLine(lineas), R.id.tvDireccionDest));
        // Confirm opens a scan dialog; one code is entered for each of the two pieces, and
        // accepting sends the shipment.
        envio.findViewById(R.id.btnConfirmar).performClick();
        Dialog scan = ShadowDialog.getLatestDialog();
        enter(scan.findViewById(R.id.etGuia), "ZZP000001");
        enter(scan.findViewById(R.id.etGuia), "ZZP000002");
        scan.findViewById(R.id.btnAceptar).performClick();
        // The invoice row and a newer dialog replacing the scan dialog together show that the send
        // has finished.
        StandIn.waitFor(() -> server.table("facturasEnvio").size() == 1 && ShadowDialog.getLatestDialog() != scan, 15000);

        Map<String, Object> guia = server.table("guiasEnvio").get(0);
        assertEquals("0108001", guia.get("codigoDestino"));
        // The sender's chosen town, not the pilot's.
        assertEquals("0108001", guia.get("codigoOrigen"));
        // Two assigned-code rows, one for each scanned code.
        assertEquals(2, server.table("codigosAsignados").size());
        Map<String, Object> factura = server.table("facturasEnvio").get(0);
        assertEquals("1234567", factura.get("nit"));
        // The invoice's municipality field holds this value.
        assertEquals("0101", factura.get("municipio"));

        // The history is a separate activity and must list the shipment just saved.
        Activity historial = Robolectric.buildActivity(HistorialEnvioActivity.class).setup().get();
        firstLine(historial.findViewById(R.id.rvHistorialEnvio)).performClick();
        Dialog detalle = ShadowDialog.getLatestDialog();
        assertEquals("Comercial La Paz", ((TextView) detalle.findViewById(R.id.tvCliente)).getText().toString());
        // (30.00 + 2.50 per pound x 1 pound) x 2 pieces
        String total = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode)).format(65.0);
        assertEquals(total, ((TextView) detalle.findViewById(R.id.tvTotal)).getText().toString());
        // The invoice number shown must equal the Numero field the server stored.
        assertEquals(factura.get("Numero"), ((TextView) detalle.findViewById(R.id.tvFactura)).getText().toString());
        // The items button opens another dialog whose list repeats the recipient line.
        detalle.findViewById(R.id.btnVerItem).performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.rvEnvio);
        assertEquals("Calzada San Cristobal 4-20\nMixco, Guatemala", text(firstLine(items), R.id.tvDireccionDest));
    }

    @Test
    public void secondShipmentOfTheSessionLooksUpItsNitToo() {
        StandIn.partialSync(menu);
        // The controller is kept so the first wizard can be paused, stopped and destroyed before
        // the second one opens.
        ActivityController<EnvioActivity> first = Robolectric.buildActivity(EnvioActivity.class).setup();
        ViewPager pager = first.get().findViewById(R.id.pager);
        View cliente = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(0).getView();
        lookUpNit(cliente, "1234567");
        StandIn.waitFor(() -> text(cliente, R.id.etNombreCliente).equals("Comercial La Paz"), 10000);
        fill(cliente, R.id.etTelefonoCliente, "55551234");
        fill(cliente, R.id.etEmailCliente, "ventas@lapaz.com.gt");
        fill(cliente, R.id.etCantidad, "1");
        cliente.findViewById(R.id.btnGuardarCliente).performClick();
        // Unlike the full-flow test, the page change is checked without idling the looper.
        assertEquals(1, pager.getCurrentItem());
        // The user leaves the first wizard by Back and "SI".
        first.get().onBackPressed();
        // The first Back returns to the customer page; the second asks whether to leave, and its
        // positive button confirms.
        first.get().onBackPressed();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        first.pause().stop().destroy();
        // The wizard's screens load the patterns the sign-in fetched (REGEX_KEY).
        StandIn.waitFor(() -> AppState.originList.contains("^LN[0-9]{9}$"), 10000);

        // A fresh wizard in the same session must look up a different NIT rather than reuse the
        // first one's data.
        ViewPager second = openWizard().findViewById(R.id.pager);
        View nextCliente = ((FragmentListPagerAdapter) second.getAdapter()).getItem(0).getView();
        lookUpNit(nextCliente, "2345678");
        StandIn.waitFor(() -> text(nextCliente, R.id.etNombreCliente).equals("Ferreteria El Sol"), 10000);
        assertEquals("Calzada San Juan 12-40 Zona 7", text(nextCliente, R.id.etDireccionCliente));
        // The origin is filled in from the second customer's lookup, not left from the first
        // wizard.
        assertEquals("Origen:  \nGuatemala, Mixco", text(nextCliente, R.id.btnOrigen));
        fill(nextCliente, R.id.etTelefonoCliente, "55551234");
        fill(nextCliente, R.id.etEmailCliente, "ventas@elsol.com.gt");
        fill(nextCliente, R.id.etCantidad, "1");
        nextCliente.findViewById(R.id.btnGuardarCliente).performClick();
        // Saving the customer page sets guideStore.codigoUbicacion to that customer's location
        // code.
        assertEquals("0108001", AppState.guideStore.codigoUbicacion);
    }

    @Test
    public void emptyRequiredFieldStopsTheWizardWithItsMessage() {
        EnvioActivity activity = openWizard();
        ViewPager pager = activity.findViewById(R.id.pager);
        View cliente = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // An empty customer page is not saved: the pager stays on index 0, and the NIT field's
        // layout shows error_message1.
        cliente.findViewById(R.id.btnGuardarCliente).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.error_message1),
                String.valueOf(((TextInputLayout) cliente.findViewById(R.id.tilCodigoCliente)).getError()));
    }

    @Test
    public void quoteRefusesTheSameOriginAndDestination() {
        StandIn.partialSync(menu);
        Activity activity = Robolectric.buildActivity(CotizadorActivity.class).setup().get();
        // The same department and municipality positions are chosen for both ends.
        choosePlace(activity, R.id.btnOrigen, 1, 1);
        choosePlace(activity, R.id.btnDestino, 1, 1);
        ((EditText) activity.findViewById(R.id.etCantidad)).setText("2");
        ((RadioButton) activity.findViewById(R.id.rbStandar)).setChecked(true);
        activity.findViewById(R.id.btnCotiza).performClick();
        // The quote is refused before any call: the toast appears, and no cotizar ever reaches the
        // server.
        assertEquals("Origen y Destino igual", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!server.received.contains("cotizar"));
    }

    @Test
    public void destinationLeftWithBackIsAskedForAgain() {
        StandIn.partialSync(menu);
        Activity activity = Robolectric.buildActivity(CotizadorActivity.class).setup().get();
        choosePlace(activity, R.id.btnOrigen, 1, 1);
        activity.findViewById(R.id.btnDestino).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spDepa)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.spMuni)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back closes the dialog without Accept, so the destination is not kept even though
        // positions were chosen.
        dialog.onBackPressed();
        ((EditText) activity.findViewById(R.id.etCantidad)).setText("2");
        ((RadioButton) activity.findViewById(R.id.rbStandar)).setChecked(true);
        activity.findViewById(R.id.btnCotiza).performClick();
        // With no destination accepted, the quote asks for one instead of calling the server.
        assertEquals("Seleccionar Destino", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownNitIsReported() {
        EnvioActivity activity = openWizard();
        ViewPager pager = activity.findViewById(R.id.pager);
        View cliente = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(0).getView();
        EditText nit = cliente.findViewById(R.id.etCodigoCliente);
        // The same focus order as lookUpNit, written out here; this NIT has no record on the
        // server.
        nit.requestFocus();
        nit.setText("999999");
        cliente.findViewById(R.id.etTelefonoCliente).requestFocus();
        // Waits for an AppCompat alert that is showing, the screen's way of reporting that no data
        // was found.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        // The customer name stays empty when the lookup finds nothing.
        assertEquals("", ((TextView) cliente.findViewById(R.id.etNombreCliente)).getText().toString());
        assertEquals("No se han encontrado datos con este Nit",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
