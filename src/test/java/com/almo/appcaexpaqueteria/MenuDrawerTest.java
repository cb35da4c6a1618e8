/*
 * Robolectric tests of the drawer menu reached after signing in piloto1. They cover its visible
 * items, the screen each item starts, exit, and the partial sync into the local ConcesionarioDB
 * database. They also cover the end-of-route upload and the timers that send postal work and
 * address updates and download COD values and banks. Helpers open and settle the menu, tap and
 * confirm drawer items, read one column straight from the database file, and drive the pickup,
 * service and postal screens to create records offline. Tests then wait until the CourierServer
 * tables and the local rows reflect the upload, with StandIn.closeMenus run after each test.
 */
package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;
import app.config.AppState;
import app.data.CourierDatabase;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.AnulacionEntregaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.AsignaCargaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.BancosNew.BancosTabActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.BancosNew.BuzonActivity_2;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.CodificadorActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Comision.ComisionActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Cotizador.CotizadorPuntoExpresoActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.CotizadorActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.DescuadreRutaActivityNew;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.DetalleCobroActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.DevolucionActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Digitacion.DigitacionActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.EntregaPaquetesActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.EnvioActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.FormularioUsuarioPortalActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.HistorialEnvioActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.InventarioEntregaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.MenuDrawerActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.PuntoRecolectaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.RecibirTransferenciaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.RecoleccionPaquetesActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.RecoleccionServicioActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.RecoleccionServicioDetalleActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.SameDayActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.VisorFacturaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.VisorRecolectadoActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.postal.AutoDespachoActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.postal.CuadrePostalActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.postal.DevolucionMasivaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.postal.RecoleccionPostalActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class MenuDrawerTest {

    /** Signs piloto1 in and opens the menu the login screen starts. */
    private static MenuDrawerActivity openMenu() throws Exception {
        // signIn returns the intent the login screen started, and StandIn.openMenu builds the menu
        // from it.
        Intent next = StandIn.signIn("piloto1", "Clave123");
        return StandIn.openMenu(MenuDrawerActivity.class, next);
    }

    private static Menu drawer(MenuDrawerActivity menu) {
        // performIdentifierAction on this menu runs the same handler as tapping the item.
        return ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu();
    }

    /** Taps a drawer item and answers the confirmation dialog that follows with its positive button. */
    private static void tapAndConfirm(MenuDrawerActivity menu, int item) {
        drawer(menu).performIdentifierAction(item, 0);
        // The item's handler is expected to show a confirmation. The latest shown dialog is taken
        // as that one and must be an androidx AlertDialog, or the cast fails.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper until idle lets the work posted by the positive button happen
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu and lets its first downloads (the hourly timer runs a second after opening) finish. */
    private static MenuDrawerActivity openSettledMenu() throws Exception {
        MenuDrawerActivity menu = openMenu();
        SharedPreferences keys = menu.getSharedPreferences("PrefKeyGui", Context.MODE_PRIVATE);
        // The menu counts as settled when the keyguimadSC key reads 203 and guias_collect holds 3
        // guides. The default of 0 covers the time before the key is written.
        StandIn.waitFor(() -> "203".equals(keys.getString("keyguimadSC", "0"))
                && column("SELECT guia_madre FROM guias_collect").size() == 3, 20000);
        return menu;
    }

    /**
     * Opens ConcesionarioDB read-only on its own connection and runs the query. It returns the
     * first column of every row as a string, in cursor order, or an empty list when no row
     * matches. Try-with-resources closes both the cursor and the database even when an assertion
     * later fails.
     */
    private static List<String> column(String sql) {
        Context context = RuntimeEnvironment.getApplication();
        List<String> values = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("ConcesionarioDB").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    @After
    public void closeTheMenus() {
        StandIn.closeMenus();
    }

    @Test
    public void menuListsItsItemsAndEachOpensItsScreen() throws Exception {
        MenuDrawerActivity menu = openMenu();
        Menu items = drawer(menu);
        List<String> shown = new ArrayList<>();
        // Only visible items are collected, so the list below is exactly the 12 titles piloto1
        // sees.
        for (int i = 0; i < items.size(); i++) {
            if (items.getItem(i).isVisible()) shown.add(items.getItem(i).getTitle().toString());
        }
        assertEquals(List.of("Entrega de paquetes", "Inventario de entrega", "Recepción de transferencia",
                "Devolución de guías", "Punto de recolección", "Recolección sin servicio", "Visor de recolectado",
                "Cotizador Punto Expreso", "Comisiones", "Sincronización parcial", "Fin de ruta", "Salir"), shown);

        // A LinkedHashMap keeps insertion order, so the items are tried in the order written here.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.entrega_paquetes, EntregaPaquetesActivity.class);
        screens.put(R.id.inventario_entrega, InventarioEntregaActivity.class);
        screens.put(R.id.anulacion_entrega, AnulacionEntregaActivity.class);
        screens.put(R.id.visor_acturas, VisorFacturaActivity.class);
        screens.put(R.id.recepcion_transferencia, RecibirTransferenciaActivity.class);
        screens.put(R.id.devolucion_guia, DevolucionActivity.class);
        screens.put(R.id.punto_recolecta, PuntoRecolectaActivity.class);
        screens.put(R.id.recoleccion_sin_servicio, RecoleccionPaquetesActivity.class);
        screens.put(R.id.recoleccion_con_servicio, RecoleccionServicioActivity.class);
        screens.put(R.id.visor_recolectado, VisorRecolectadoActivity.class);
        screens.put(R.id.cotizador, CotizadorActivity.class);
        screens.put(R.id.cotizadorPuntoExpreso, CotizadorPuntoExpresoActivity.class);
        screens.put(R.id.envio, EnvioActivity.class);
        screens.put(R.id.historial_envio, HistorialEnvioActivity.class);
        screens.put(R.id.asignaCarga, AsignaCargaActivity.class);
        screens.put(R.id.aprobacion_descuadre, DescuadreRutaActivityNew.class);
        screens.put(R.id.codificador, CodificadorActivity.class);
        screens.put(R.id.comision, ComisionActivity.class);
        screens.put(R.id.bancos_recurrente, BancosTabActivity.class);
        screens.put(R.id.bancos_recurrente2, BuzonActivity_2.class);
        screens.put(R.id.sameday, SameDayActivity.class);
        screens.put(R.id.auto_despacho, AutoDespachoActivity.class);
        screens.put(R.id.cuadre_correspondencia, CuadrePostalActivity.class);
        screens.put(R.id.devolucion_masiva, DevolucionMasivaActivity.class);
        screens.put(R.id.recoleccion_postal, RecoleccionPostalActivity.class);
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            // Each id must start exactly the mapped activity. resolveActivity must also find it in
            // the manifest, since starting an undeclared activity would throw on a device.
            assertTrue(items.performIdentifierAction(screen.getKey(), 0));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own item.
            Intent opened = shadowOf(menu).getNextStartedActivity();
            assertEquals(screen.getValue().getName(), opened.getComponent().getClassName());
            assertNotNull(screen.getValue().getSimpleName() + " is in the manifest",
                    menu.getPackageManager().resolveActivity(opened, 0));
        }
    }

    @Test
    public void exitClearsTheSessionAndClosesTheMenu() throws Exception {
        MenuDrawerActivity menu = openMenu();
        // Confirming exit must finish the menu and reset the pilot's name, route and code in
        // AppState to empty strings.
        tapAndConfirm(menu, R.id.salir_sistema);
        assertTrue(menu.isFinishing());
        assertEquals("", AppState.pilotName);
        assertEquals("", AppState.pilotRoute);
        assertEquals("", AppState.pilotCode);
    }

    @Test
    public void partialSyncFillsTheLocalCataloguesFromTheServer() throws Exception {
        MenuDrawerActivity menu = openSettledMenu();
        tapAndConfirm(menu, R.id.sincronizar_parcial);
        // Waits up to 30000 for the finish toast and for two banks, two agencies and two package
        // types in the local tables.
        StandIn.waitFor(() -> "Sincronización finalizada".equals(ShadowToast.getTextOfLatestToast())
                && column("SELECT nombreBanco FROM concesionario_banco").size() == 2
                && column("SELECT nombre_agencia FROM agencias").size() == 2
                && column("SELECT despaquete FROM tipoPaquete").size() == 2, 30000);

        CourierDatabase db = new CourierDatabase(menu);
        // The municipality list starts with its prompt entry, then the two municipalities of
        // department 01.
        assertEquals(List.of("Seleccione Municipio", "Guatemala", "Mixco"), db.getMunicipios(1, "01"));
        assertEquals(3, db.getDepartments().size());
        assertEquals(List.of("Guatemala Central", "Antigua"), column("SELECT nombre_agencia FROM agencias"));
        // Package and service type lists begin with an empty entry ahead of the two synced values.
        assertEquals(List.of("", "Sobre", "Paquete"), db.getTipoPaqueteList());
        assertEquals(List.of("", "Estandar", "Express"), db.getTipoServicioList());
        assertEquals(List.of("Guatemala", "Antigua Guatemala"), column("SELECT desdes FROM PobladosDigitacion"));
        assertEquals("2", db.getIdBanco("Banrural"));
        // The account regex looked up for codes 1 and 1 requires exactly ten digits.
        assertEquals("^[0-9]{10}$", db.getRegexCuenta("1", "1"));
        assertEquals(List.of("Dirección incorrecta", "Destinatario ausente"), column("SELECT motivo FROM motivo"));
        assertEquals(List.of("Recolectado", "No recolectado"), column("SELECT estadoservicio FROM EstadoRecServicio"));
        assertEquals(List.of("Cliente ausente", "Paquete no listo"), column("SELECT estadoservicio_obs FROM EstadoRecServicio_Obs"));
        assertEquals(List.of("Guatemala Central", "Antigua"), column("SELECT agencia FROM destinos"));
        assertEquals(2, column("SELECT codigo FROM poblados").size());
        // The dealer's inventory: its two guides (not dealer 16's), with their COD and collect values.
        assertTrue(db.existsLoteSalida("15", "90000000011"));
        // Only dealer 15's lots are checked, and guide 10000000033 must be absent from them.
        assertTrue(db.existsLoteSalida("15", "80000000022"));
        assertFalse(db.existsLoteSalida("15", "10000000033"));
        // The COD lookup takes the same guide as both arguments. The freight and collect amounts
        // are read back as the strings 35.00 and 45.00.
        assertTrue(db.existsGuiaCod("90000000011", "90000000011"));
        assertEquals("35.00", db.getFreightRate("90000000011"));
        assertEquals("45.00", db.getCollectValue("80000000022"));
    }

    /** Runs the partial sync from the menu and waits until the pickup states, the typing catalogues and the dealer's lots are stored. */
    private static void partialSync(MenuDrawerActivity menu) {
        // Besides the toast, it waits for the tables the later screens read: two pickup states,
        // two typing towns, two package types and dealer 15's lot guide 90000000001.
        tapAndConfirm(menu, R.id.sincronizar_parcial);
        CourierDatabase db = new CourierDatabase(menu);
        StandIn.waitFor(() -> "Sincronización finalizada".equals(ShadowToast.getTextOfLatestToast())
                && column("SELECT estadoservicio FROM EstadoRecServicio").size() == 2
                && column("SELECT desdes FROM PobladosDigitacion").size() == 2 && column("SELECT despaquete FROM tipoPaquete").size() == 2
                && db.existsLoteSalida("15", "90000000001"), 30000);
        // Called last so that TransferAndVoidTest.giveFix runs only after the sync has finished.
        TransferAndVoidTest.giveFix();
    }

    /** Opens the route's services, picks the one whose detail shows the portal button when portal is true (else the first). */
    private static RecoleccionServicioDetalleActivity openService(boolean portal) {
        // The service list screen is built fresh, and rows are used only after its adapter is set.
        RecoleccionServicioActivity services = Robolectric.buildActivity(RecoleccionServicioActivity.class).setup().get();
        ListView list = services.findViewById(R.id.listaDeServicios);
        StandIn.waitFor(() -> list.getAdapter() != null, 20000);
        // Tries the rows in order. Each click opens a detail screen, which is returned at once
        // when portal is false, or only if its portal button is visible.
        for (int i = 0; ; i++) {
            // performItemClick with no view and id equal to the position runs the list's item
            // click listener as a tap on row i would.
            list.performItemClick(null, i, i);
            RecoleccionServicioDetalleActivity detail = Robolectric.buildActivity(RecoleccionServicioDetalleActivity.class,
                    shadowOf(services).getNextStartedActivity()).setup().get();
            if (!portal || detail.findViewById(R.id.btnUsuarioPortal).getVisibility() == View.VISIBLE) return detail;
        }
    }

    @Test
    public void aServiceWithoutCreditCodeOrPortalFlagIsListed() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        CourierServer server = StandIn.server();
        // Copies service 7002 into a new map, so the row already on the server keeps its values.
        // The copy becomes 7003 with empty credit code and portal flag.
        Map<String, Object> service = new LinkedHashMap<>(server.find("servicios", "servicio", "7002"));
        service.put("servicio", "7003");
        service.put("codigoCredito", "");
        service.put("updateUserWeb", "");
        server.table("servicios").add(service);
        RecoleccionServicioActivity services = Robolectric.buildActivity(RecoleccionServicioActivity.class).setup().get();
        ListView list = services.findViewById(R.id.listaDeServicios);
        StandIn.waitFor(() -> list.getAdapter() != null, 20000);
        // The list must count three services, the 7003 copy among them.
        assertEquals(3, list.getAdapter().getCount());
    }

    /** Types guide 60000000001 on the pickup-without-service screen, fills its form, quotes it and saves the pickup. */
    private static void pickupWithoutService() {
        // The controller is kept so the pickup screen can later be paused and resumed.
        ActivityController<RecoleccionPaquetesActivity> pickup = Robolectric.buildActivity(RecoleccionPaquetesActivity.class).setup();
        StandIn.enter(pickup.get().findViewById(R.id.txtGuiaRSM), "60000000001");
        // peekNextStartedActivity leaves the intent queued; the next line takes it to build the
        // typing form.
        StandIn.waitFor(() -> shadowOf(pickup.get()).peekNextStartedActivity() != null, 20000);
        DigitacionActivity form = Robolectric.buildActivity(DigitacionActivity.class, shadowOf(pickup.get()).getNextStartedActivity()).setup().get();
        // The sender's fields, then (on the form's second page) the receiver's and the weight.
        int[] fields = {R.id.txtNombreRemitente, R.id.txtTelefonoRemitente, R.id.txtDireccionRemitente, R.id.dropDownOrigen,
                R.id.dropDownOrigenMunicipio, R.id.dropDownOrigenPoblado, R.id.txtNombreDestinatario, R.id.txtTelefonoDestinatario,
                R.id.txtDireccionDestinario, R.id.dropDownDestino, R.id.dropDownDestinoMunicipio, R.id.dropDownDestinoPoblado, R.id.etPesoTotal};
        // Each value goes to the field at the same index, so both arrays must stay the same length
        // and order.
        String[] values = {"Carlos Ruiz", "55501234", "6a Avenida 10-20", "Guatemala", "Guatemala", "Guatemala", "Pedro Ruiz",
                "55509876", "4a Calle Oriente 12", "Sacatepequez", "Antigua Guatemala", "Antigua Guatemala", "3"};
        for (int i = 0; i < fields.length; i++) {
            int id = fields[i];
            // A field missing from the current hierarchy lives on the form's second page, so the
            // ViewPager2 is moved to page 1 without animation. The wait then lets that page
            // attach.
            if (form.findViewById(id) == null) ((ViewPager2) form.findViewById(R.id.viewPager)).setCurrentItem(1, false);
            StandIn.waitFor(() -> form.findViewById(id) != null, 5000);
            TextView view = form.findViewById(id);
            // setText with filter false fills a dropdown field without running its filter or
            // opening its suggestions.
            if (view instanceof AutoCompleteTextView) ((AutoCompleteTextView) view).setText(values[i], false);
            else view.setText(values[i]);
        }
        ((AutoCompleteTextView) form.findViewById(R.id.dropDownTipoPieza)).getOnItemClickListener().onItemClick(null, null, 1, 1);
        TextView save = form.findViewById(R.id.btnGuardar);
        // The first press is followed by a wait until the button reads Guardar again. Only then is
        // the observation typed and the second press made.
        save.performClick();
        StandIn.waitFor(() -> "Guardar".equals(save.getText().toString()), 20000);
        ((TextView) form.findViewById(R.id.etObservacion)).setText("Fragil");
        save.performClick();
        // Pausing and resuming the pickup screen runs its onResume as returning from the form
        // would, before its first bottom-bar action saves.
        pickup.pause().resume();
        ((ViewGroup) pickup.get().findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        // Done once rec_sin_servicio holds one row.
        StandIn.waitFor(() -> column("SELECT id FROM rec_sin_servicio").size() == 1, 20000);
    }

    @Test
    public void endOfRouteSendsTheRecordsSavedOfflineAndMarksThemSynced() throws Exception {
        MenuDrawerActivity menu = openSettledMenu();
        CourierServer server = StandIn.server();
        CourierDatabase db = new CourierDatabase(menu);
        // Today in yyyy-MM-dd form is used to check the start of the timestamps the server
        // receives.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        StandIn.waitForSignInCatalogues(db);
        // The sign-in catalogues are awaited before the partial sync runs.
        partialSync(menu);
        // A pickup with service through its screens: the partial sync brings the pickup states, the list the route's services.
        RecoleccionServicioDetalleActivity detail = openService(false);
        ((EditText) detail.findViewById(R.id.etGuiasServicio)).setText("33333333333");
        // Saving the service pickup for guide 33333333333. Service 7001's client and phone are
        // then read from the local servicios table.
        detail.findViewById(R.id.btnGrabarRecoleccion).performClick();
        assertEquals(List.of("Farmacia Central"), column("SELECT cliente FROM servicios WHERE noservicio = '7001'"));
        assertEquals(List.of("55501234"), column("SELECT telefono FROM servicios WHERE noservicio = '7001'"));
        pickupWithoutService();

        // A bank mailbox on the recurrent mailbox screen.
        Activity mailbox = Robolectric.buildActivity(BuzonActivity_2.class).setup().get();
        // The mailbox guide is sent with state index 1 and shows up as one bbuzones row.
        StandIn.enter(mailbox.findViewById(R.id.txtGuiaBB), "GT12345678901");
        ((Spinner) mailbox.findViewById(R.id.slEstadosBB)).setSelection(1);
        mailbox.findViewById(R.id.cmdEnviarBB).performClick();
        StandIn.waitFor(() -> column("SELECT id FROM bbuzones").size() == 1, 10000);

        // A delivery of the dealer's COD guide with its split, a photo and the receiver's signature.
        EntregaPaquetesActivity delivery = Robolectric.buildActivity(EntregaPaquetesActivity.class).setup().get();
        // The COD guide 90000000001 is delivered as Entregado with a photo. The banner gets text
        // once the guide's collection data is loaded.
        DeliveryTest.chooseState(delivery, "Entregado");
        DeliveryTest.takePhoto(delivery);
        DeliveryTest.scan(delivery, "90000000001");
        TextView banner = delivery.findViewById(R.id.tvEstadoCobro);
        StandIn.waitFor(() -> banner.getText().length() > 0, 10000);
        delivery.findViewById(R.id.lLayoutTipoCobro).performClick();
        // The split screen is opened for a result; the recorded intent is used to build
        // DetalleCobroActivity.
        ShadowActivity.IntentForResult cobro = shadowOf(delivery).getNextStartedActivityForResult();
        DetalleCobroActivity split = Robolectric.buildActivity(DetalleCobroActivity.class, cobro.intent).setup().get();
        ((Spinner) split.findViewById(R.id.spCobro)).setSelection(2);
        // Spinner selection callbacks are posted to the main looper, so it is run until idle
        // before accepting.
        shadowOf(Looper.getMainLooper()).idle();
        split.findViewById(R.id.btnAceptarDetalle).performClick();
        // The split's result intent is passed back to the delivery by hand, since the two screens
        // were built separately.
        shadowOf(delivery).receiveResult(cobro.intent, Activity.RESULT_OK, shadowOf(split).getResultIntent());
        DeliveryTest.sign(delivery);
        ((EditText) delivery.findViewById(R.id.txtRecibe)).setText("Maria Lopez");
        ((EditText) delivery.findViewById(R.id.txtDPI)).setText("2456789010101");
        ((ViewGroup) delivery.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        // The delivery is saved once cobro_entrega has one row. The stored signature and photo
        // names are kept to compare with what gets uploaded.
        StandIn.waitFor(() -> column("SELECT id FROM cobro_entrega").size() == 1, 10000);
        List<String> signature = List.of(column("SELECT nomfirma FROM firmas").get(0), column("SELECT firma FROM firmas").get(0));
        String photo = column("SELECT nomfoto FROM fotografias").get(0);

        // Sending the information is confirmed. The progress dialog shown next is awaited until it
        // closes, with a limit of 30000.
        tapAndConfirm(menu, R.id.enviar_info);
        Dialog progress = ShadowDialog.getLatestDialog();
        StandIn.waitFor(() -> !progress.isShowing(), 30000);

        // The delivery reaches the server with the guide followed by a pipe in both guide fields,
        // receiver, DPI, state 1 and the fix 14.6349, -90.5069.
        Map<String, Object> entrega = server.table("grabarEntrega").get(0);
        assertEquals(List.of("90000000001|", "90000000001|", "Maria Lopez", "2456789010101", "1", "14.6349", "-90.5069"),
                List.of(entrega.get("guias"), entrega.get("guia"), entrega.get("nombre"), entrega.get("dpi"), entrega.get("estado"),
                        entrega.get("latitud"), entrega.get("longitud")));
        // The collection row must contain the guide and the amount 150.00 among its values.
        assertTrue(server.table("grabarCobroEntrega").get(0).values().containsAll(List.of("90000000001", "150.00")));
        assertTrue(server.table("grabarFirma").get(0).values().containsAll(signature));
        assertEquals(photo, server.table("grabarFoto").get(0).get("nombre"));
        Map<String, Object> buzon = server.table("grabarBuzon").get(0);
        assertEquals(List.of("GT12345678901|", "1", "14.6349", "-90.5069"),
                List.of(buzon.get("guias"), buzon.get("estadoBuzon"), buzon.get("latitud"), buzon.get("longitud")));
        assertTrue(buzon.get("fechaHora").toString().startsWith(today));
        // Pickups are uploaded as type 1 for the one without service, whose record holds
        // 60000000001. Type 2 is for the service pickup, whose record is a JSON string read with
        // Gson.
        assertEquals("1", server.table("grabarRecoleccion").get(0).get("tipo"));
        assertTrue(server.table("grabarRecoleccion").get(0).get("recoleccion").toString().contains("60000000001"));
        assertEquals("2", server.table("grabarRecoleccion").get(1).get("tipo"));
        Map<?, ?> recoleccion = new Gson().fromJson(server.table("grabarRecoleccion").get(1).get("recoleccion").toString(), Map.class);
        assertEquals(List.of("33333333333|", "1", "14.6349", "-90.5069"), List.of(recoleccion.get("guias"),
                recoleccion.get("codestado"), recoleccion.get("latitud"), recoleccion.get("longitud")));
        assertTrue(recoleccion.get("fecha_recepccion").toString().startsWith(today));
        assertEquals("33333333333|", server.table("grabarRecoleccionServicio").get(0).get("guia"));
        assertEquals("P001", server.table("grabarRecoleccionServicio").get(0).get("piloto"));

        // Sent rows are marked synced; those the end of route clears are gone.
        assertEquals(List.of(), column("SELECT id FROM entregas"));
        // Deliveries, signatures, the sent photo, mailboxes and recoleccion_ce_servicio rows are
        // removed. The collection and pickup rows stay, with their synced flag set to 1.
        assertEquals(List.of(), column("SELECT id FROM firmas"));
        // (the end of route sends one photo a run; the screen's empty POD photo waits for the next)
        assertEquals(List.of(), column("SELECT id FROM fotografias WHERE nomfoto = '" + photo + "'"));
        assertEquals(List.of(), column("SELECT id FROM bbuzones"));
        assertEquals(List.of(), column("SELECT id FROM recoleccion_ce_servicio"));
        assertEquals(List.of("1"), column("SELECT sincronizada FROM cobro_entrega"));
        assertEquals(List.of("1"), column("SELECT sincronizado FROM rec_sin_servicio"));
        assertEquals(List.of("1"), column("SELECT sincronizado FROM recoleccion_servicio"));
    }

    /** Taps a postal item of the drawer and opens the screen it starts. */
    private static Activity openPostal(MenuDrawerActivity menu, int item) throws Exception {
        // Whatever activity the postal item starts is loaded by name through reflection and built
        // with that same intent.
        drawer(menu).performIdentifierAction(item, 0);
        Intent opened = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
    }

    @Test
    public void sixtySecondTimerSendsPostalWorkAndAddressUpdates() throws Exception {
        MenuDrawerActivity menu = openSettledMenu();
        CourierServer server = StandIn.server();
        CourierDatabase db = new CourierDatabase(menu);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        partialSync(menu);
        // The sender's address updated on the portal form of a service flagged for it, saved with its pickup.
        RecoleccionServicioDetalleActivity detail = openService(true);
        // The portal button opens the sender form for a result. Its address and the second town
        // entry are saved, and its result code and intent are handed back to the detail screen.
        detail.findViewById(R.id.btnUsuarioPortal).performClick();
        ShadowActivity.IntentForResult portal = shadowOf(detail).getNextStartedActivityForResult();
        Activity form = Robolectric.buildActivity(FormularioUsuarioPortalActivity.class, portal.intent).setup().get();
        ((EditText) form.findViewById(R.id.etDireccionRemitente)).setText("5a calle 2-20 zona 1");
        ((AutoCompleteTextView) form.findViewById(R.id.dropdownPoblado)).getOnItemClickListener().onItemClick(null, null, 1, 1);
        form.findViewById(R.id.btnGuardarUpdateRemitente).performClick();
        shadowOf(detail).receiveResult(portal.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ((EditText) detail.findViewById(R.id.etGuiasServicio)).setText("11111111111");
        // The pickup on guide 11111111111 is saved together with the address update.
        detail.findViewById(R.id.btnGrabarRecoleccion).performClick();
        // Postal work on the menu's postal screens.
        StandIn.enter(openPostal(menu, R.id.auto_despacho).findViewById(R.id.etPiezaRevision), "RR123456789GT");
        StandIn.enter(openPostal(menu, R.id.recoleccion_postal).findViewById(R.id.etGuiaScan), "RR987654321GT");
        StandIn.enter(openPostal(menu, R.id.devolucion_masiva).findViewById(R.id.etPiezaDev), "RR555555555GT");

        // The timer runs 20 seconds after the menu opens, then every minute.
        StandIn.waitFor(() -> server.table("wsgeUsuarioUpdate").size() == 1
                && column("SELECT id_wsge FROM wsge_usuarios_actualizacion WHERE sincronizado = 1").size() == 1
                && server.table("grabarReco").size() == 1 && server.table("movil_entrega").size() == 1, 90000);
        // The address update reaches the server with guide, new address and the town Guatemala. It
        // is marked synced locally in wsge_usuarios_actualizacion.
        assertEquals(List.of("11111111111", "5a calle 2-20 zona 1", "Guatemala"), List.of(server.table("wsgeUsuarioUpdate").get(0).get("guia_madre"),
                server.table("wsgeUsuarioUpdate").get(0).get("direccion"), server.table("wsgeUsuarioUpdate").get(0).get("poblado")));
        assertEquals("RR123456789GT", server.table("movil_despacho_calle").get(0).get("pieza"));
        Map<String, Object> pickup = server.table("grabarReco").get(0);
        // The postal pickup is sent with carrier P001, route R0101 and code C100.
        assertEquals(List.of("RR987654321GT", "P001", "R0101", "C100"), List.of(pickup.get("guiamadre"),
                pickup.get("cartero"), pickup.get("codruta"), pickup.get("codigo")));
        assertTrue(pickup.get("fechahora").toString().startsWith(today));
        Map<String, Object> returned = server.table("movil_entrega").get(0);
        // The return row lists return type 2 and movement 01, with the longitude and latitude
        // fields named as the server expects.
        assertEquals(List.of("RR555555555GT", "P001", "2", "01", "-90.5069", "14.6349"), List.of(returned.get("pieza"),
                returned.get("codcartero"), returned.get("codtipodev"), returned.get("codtipo_mov"),
                returned.get("longuitud"), returned.get("latitud")));
        assertTrue(returned.get("fechahora").toString().startsWith(today));
        // The postal tables mark sent rows with "s", not the "1" the end-of-route tables use.
        assertEquals(List.of("s"), column("SELECT sincronizado FROM movil_despacho"));
        assertEquals(List.of("s"), column("SELECT sincronizado FROM recoleccion_postal"));
        assertEquals(List.of("s"), column("SELECT sincronizado FROM devolucion_postal"));
    }

    @Test
    public void hourlyTimerDownloadsTheDealersCodAndCollectValues() throws Exception {
        // The settled menu has already run its hourly download; the COD key then reads 103.
        MenuDrawerActivity menu = openSettledMenu();
        SharedPreferences keys = menu.getSharedPreferences("PrefKeyGui", Context.MODE_PRIVATE);
        assertEquals("103", keys.getString("keyguimadCOD", "0"));
        CourierDatabase db = new CourierDatabase(menu);
        // The downloaded COD guide 90000000044 has freight 25.00, and collect guide 80000000055
        // carries 60.00.
        assertTrue(db.existsGuiaCod("90000000044", "90000000044"));
        assertEquals("25.00", db.getFreightRate("90000000044"));
        assertEquals("60.00", db.getCollectValue("80000000055"));
    }

    @Test
    public void routeWithTheNewBanksFlagGetsItsBanksEveryHour() throws Exception {
        // Without any sync step, opening the menu alone must store route R0101's two bank
        // mailboxes.
        openMenu();
        StandIn.waitFor(() -> column("SELECT codigo FROM buzones_bancos").size() == 2, 20000);
        assertEquals(List.of("Banco Industrial Zona 1", "Banrural Centro"), column("SELECT nombre FROM buzones_bancos WHERE ruta = 'R0101'"));
    }

    @Test
    public void openingTheMenuTakesReturnedGuidesOutOfTheOutboundLots() throws Exception {
        // The partial sync stores the dealer's outbound lots.
        MenuDrawerActivity menu = openMenu();
        CourierDatabase db = new CourierDatabase(menu);
        tapAndConfirm(menu, R.id.sincronizar_parcial);
        // The lots are checked once the sync has stored both guides for dealer 15.
        StandIn.waitFor(() -> db.existsLoteSalida("15", "90000000011") && db.existsLoteSalida("15", "80000000022"), 30000);
        CourierServer server = StandIn.server();
        // A processed return for dealer 15, dated today in dd-MM-yyyy with state 1, lists only
        // guide 90000000011.
        Map<String, Object> processed = new LinkedHashMap<>();
        processed.put("idDevolucion", 1);
        processed.put("idConcesionario", "15");
        processed.put("fecha", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        processed.put("estado", 1);
        processed.put("uuid", "d1");
        processed.put("guiasDevueltas", List.of(Map.of("numeroGuia", "90000000011", "keySer", "K1")));
        server.table("devoluciones").add(processed);

        // Opening another menu with a plain intent applies the processed returns. Guide
        // 90000000011 leaves the outbound lots, while 80000000022 stays.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MenuDrawerActivity.class);
        StandIn.openMenu(MenuDrawerActivity.class, start);
        StandIn.waitFor(() -> !db.existsLoteSalida("15", "90000000011"), 20000);
        assertTrue(db.existsLoteSalida("15", "80000000022"));
    }
}
