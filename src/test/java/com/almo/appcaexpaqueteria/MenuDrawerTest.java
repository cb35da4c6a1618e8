package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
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
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.DevolucionActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.EntregaPaquetesActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.EnvioActivity;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class MenuDrawerTest {

    /** Signs piloto1 in and opens the menu the login screen starts. */
    private static MenuDrawerActivity openMenu() throws Exception {
        Intent next = StandIn.signIn("piloto1", "Clave123");
        return Robolectric.buildActivity(MenuDrawerActivity.class, next).setup().get();
    }

    private static Menu drawer(MenuDrawerActivity menu) {
        return ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu();
    }

    /** Taps a drawer item and answers the confirmation dialog that follows with its positive button. */
    private static void tapAndConfirm(MenuDrawerActivity menu, int item) {
        drawer(menu).performIdentifierAction(item, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu and lets its first downloads (the hourly timer runs a second after opening) finish. */
    private static MenuDrawerActivity openSettledMenu() throws Exception {
        MenuDrawerActivity menu = openMenu();
        SharedPreferences keys = menu.getSharedPreferences("PrefKeyGui", Context.MODE_PRIVATE);
        StandIn.waitFor(() -> "203".equals(keys.getString("keyguimadSC", "0"))
                && column("SELECT guia_madre FROM guias_collect").size() == 3, 20000);
        return menu;
    }

    private static List<String> column(String sql) {
        Context context = RuntimeEnvironment.getApplication();
        List<String> values = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("ConcesionarioDB").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    @Test
    public void menuListsItsItemsAndEachOpensItsScreen() throws Exception {
        MenuDrawerActivity menu = openMenu();
        Menu items = drawer(menu);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.getItem(i).isVisible()) shown.add(items.getItem(i).getTitle().toString());
        }
        assertEquals(List.of("Entrega de paquetes", "Inventario de entrega", "Recepción de transferencia",
                "Devolución de guías", "Punto de recolección", "Recolección sin servicio", "Visor de recolectado",
                "Cotizador Punto Expreso", "Comisiones", "Sincronización parcial", "Fin de ruta", "Salir"), shown);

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
            assertTrue(items.performIdentifierAction(screen.getKey(), 0));
            Intent opened = shadowOf(menu).getNextStartedActivity();
            assertEquals(screen.getValue().getName(), opened.getComponent().getClassName());
            assertNotNull(screen.getValue().getSimpleName() + " is in the manifest",
                    menu.getPackageManager().resolveActivity(opened, 0));
        }
    }

    @Test
    public void exitClearsTheSessionAndClosesTheMenu() throws Exception {
        MenuDrawerActivity menu = openMenu();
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
        StandIn.waitFor(() -> "Sincronización finalizada".equals(ShadowToast.getTextOfLatestToast())
                && column("SELECT nombreBanco FROM concesionario_banco").size() == 2
                && column("SELECT nombre_agencia FROM agencias").size() == 2
                && column("SELECT despaquete FROM tipoPaquete").size() == 2, 30000);

        CourierDatabase db = new CourierDatabase(menu);
        assertEquals(List.of("Seleccione Municipio", "Guatemala", "Mixco"), db.getMunicipios(1, "01"));
        assertEquals(3, db.getDepartments().size());
        assertEquals(List.of("Guatemala Central", "Antigua"), column("SELECT nombre_agencia FROM agencias"));
        assertEquals(List.of("", "Sobre", "Paquete"), db.getTipoPaqueteList());
        assertEquals(List.of("", "Estandar", "Express"), db.getTipoServicioList());
        assertEquals(List.of("Guatemala", "Antigua Guatemala"), column("SELECT desdes FROM PobladosDigitacion"));
        assertEquals("2", db.getIdBanco("Banrural"));
        assertEquals("^[0-9]{10}$", db.getRegexCuenta("1", "1"));
        assertEquals(List.of("Dirección incorrecta", "Destinatario ausente"), column("SELECT motivo FROM motivo"));
        assertEquals(List.of("Recolectado", "No recolectado"), column("SELECT estadoservicio FROM EstadoRecServicio"));
        assertEquals(List.of("Cliente ausente", "Paquete no listo"), column("SELECT estadoservicio_obs FROM EstadoRecServicio_Obs"));
        assertEquals(List.of("Guatemala Central", "Antigua"), column("SELECT agencia FROM destinos"));
        assertEquals(2, column("SELECT codigo FROM poblados").size());
        // The dealer's inventory: its two guides (not dealer 16's), with their COD and collect values.
        assertTrue(db.existsLoteSalida("15", "90000000011"));
        assertTrue(db.existsLoteSalida("15", "80000000022"));
        assertFalse(db.existsLoteSalida("15", "10000000033"));
        assertTrue(db.existsGuiaCod("90000000011", "90000000011"));
        assertEquals("35.00", db.getFreightRate("90000000011"));
        assertEquals("45.00", db.getCollectValue("80000000022"));
    }

    @Test
    public void endOfRouteSendsTheRecordsSavedOfflineAndMarksThemSynced() throws Exception {
        MenuDrawerActivity menu = openSettledMenu();
        CourierServer server = StandIn.server();
        CourierDatabase db = new CourierDatabase(menu);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A pickup with service through its screens: the partial sync brings the pickup states, the list the route's services.
        tapAndConfirm(menu, R.id.sincronizar_parcial);
        StandIn.waitFor(() -> column("SELECT estadoservicio FROM EstadoRecServicio").size() == 2
                && "Sincronización finalizada".equals(ShadowToast.getTextOfLatestToast()), 30000);
        TransferAndVoidTest.giveFix();
        RecoleccionServicioActivity services = Robolectric.buildActivity(RecoleccionServicioActivity.class).setup().get();
        ListView list = services.findViewById(R.id.listaDeServicios);
        StandIn.waitFor(() -> list.getAdapter() != null, 20000);
        list.performItemClick(null, 0, 0);
        RecoleccionServicioDetalleActivity detail = Robolectric.buildActivity(RecoleccionServicioDetalleActivity.class,
                shadowOf(services).getNextStartedActivity()).setup().get();
        ((EditText) detail.findViewById(R.id.etGuiasServicio)).setText("33333333333");
        detail.findViewById(R.id.btnGrabarRecoleccion).performClick();
        assertEquals(List.of("Farmacia Central"), column("SELECT cliente FROM servicios WHERE noservicio = '7001'"));
        assertEquals(List.of("55501234"), column("SELECT telefono FROM servicios WHERE noservicio = '7001'"));

        db.saveDelivery("11111111111", "1", "0", "Maria Lopez", "1234567890101", "Entregado en recepción", "FIRMA_11111111111.png",
                "iVBORw0KGgo=", "FOTO_11111111111.jpg", "/9j/4AAQ", "Sin-fotografia", "", "0", "P001", "R0101", "14.64",
                "-90.51", "E1001", "10", "20", "30", "M-1", "0");
        db.saveCollection("90000000011", "1", "350.00", "1", "", "M-1");
        db.insertMailbox("11111111112", "BI-001", "1", "0", "Buzón revisado", "Sin-fotografia", "", "0", "P001", "R0101",
                "14.64", "-90.51", "E1001", "0", "0", "0", "-");
        db.insertRecSinServicio("22222222222", "Carlos Ruiz", "2345678901234", "Paquete listo", "Sin-fotografia", "", "0",
                "P001", "R0101", "14.64", "-90.51", "GUA", "22222222222", "22222222222", "E1001", "0", "0", "0", "0", "T-1");
        tapAndConfirm(menu, R.id.enviar_info);
        Dialog progress = ShadowDialog.getLatestDialog();
        StandIn.waitFor(() -> !progress.isShowing(), 30000);

        Map<String, Object> entrega = server.table("grabarEntrega").get(0);
        assertEquals(List.of("11111111111", "11111111111", "Maria Lopez", "1234567890101", "1", "14.64", "-90.51"),
                List.of(entrega.get("guias"), entrega.get("guia"), entrega.get("nombre"), entrega.get("dpi"), entrega.get("estado"),
                        entrega.get("latitud"), entrega.get("longitud")));
        assertTrue(server.table("grabarCobroEntrega").get(0).values().containsAll(List.of("90000000011", "350.00")));
        assertTrue(server.table("grabarFirma").get(0).values().containsAll(List.of("FIRMA_11111111111.png", "iVBORw0KGgo=")));
        assertEquals("FOTO_11111111111.jpg", server.table("grabarFoto").get(0).get("nombre"));
        Map<String, Object> buzon = server.table("grabarBuzon").get(0);
        assertEquals(List.of("11111111112", "1", "14.64", "-90.51"),
                List.of(buzon.get("guias"), buzon.get("estadoBuzon"), buzon.get("latitud"), buzon.get("longitud")));
        assertTrue(buzon.get("fechaHora").toString().startsWith(today));
        assertEquals("1", server.table("grabarRecoleccion").get(0).get("tipo"));
        assertTrue(server.table("grabarRecoleccion").get(0).get("recoleccion").toString().contains("22222222222"));
        assertEquals("2", server.table("grabarRecoleccion").get(1).get("tipo"));
        Map<?, ?> recoleccion = new Gson().fromJson(server.table("grabarRecoleccion").get(1).get("recoleccion").toString(), Map.class);
        assertEquals(List.of("33333333333|", "1", "14.6349", "-90.5069"), List.of(recoleccion.get("guias"),
                recoleccion.get("codestado"), recoleccion.get("latitud"), recoleccion.get("longitud")));
        assertTrue(recoleccion.get("fecha_recepccion").toString().startsWith(today));
        assertEquals("33333333333|", server.table("grabarRecoleccionServicio").get(0).get("guia"));
        assertEquals("P001", server.table("grabarRecoleccionServicio").get(0).get("piloto"));

        // Sent rows are marked synced; those the end of route clears are gone.
        assertEquals(List.of(), column("SELECT id FROM entregas"));
        assertEquals(List.of(), column("SELECT id FROM firmas"));
        assertEquals(List.of(), column("SELECT id FROM fotografias"));
        assertEquals(List.of(), column("SELECT id FROM bbuzones"));
        assertEquals(List.of(), column("SELECT id FROM recoleccion_ce_servicio"));
        assertEquals(List.of("1"), column("SELECT sincronizada FROM cobro_entrega"));
        assertEquals(List.of("1"), column("SELECT sincronizado FROM rec_sin_servicio"));
        assertEquals(List.of("1"), column("SELECT sincronizado FROM recoleccion_servicio"));
    }

    @Test
    public void sixtySecondTimerSendsPostalWorkAndAddressUpdates() throws Exception {
        MenuDrawerActivity menu = openSettledMenu();
        CourierServer server = StandIn.server();
        CourierDatabase db = new CourierDatabase(menu);
        db.insertMovilDespacho("RR123456789GT", "2026-12-17 08:00:00");
        db.insertRecoleccionPostal("RR987654321GT", "14.64", "-90.51", "P001", "R0101", "E1001", "2026-12-17 09:00:00", "C-77");
        db.insertDevolucionPostal("RR555555555GT", "2026-12-17 10:00:00", "P001", "2", "-90.51", "14.64", "05");
        db.insertUsuarioWeb("11111111111", "K-9", "5a calle 2-20 zona 1", "0101001", "14.64", "-90.51", "0");

        // The timer's first run comes 20 seconds after the menu opens.
        StandIn.waitFor(() -> server.table("wsgeUsuarioUpdate").size() == 1
                && column("SELECT id_wsge FROM wsge_usuarios_actualizacion WHERE sincronizado = 1").size() == 1
                && server.table("grabarReco").size() == 1, 40000);
        assertEquals("11111111111", server.table("wsgeUsuarioUpdate").get(0).get("guia_madre"));
        assertEquals("RR123456789GT", server.table("movil_despacho_calle").get(0).get("pieza"));
        Map<String, Object> pickup = server.table("grabarReco").get(0);
        assertEquals(List.of("RR987654321GT", "2026-12-17 09:00:00", "P001", "R0101", "C-77"), List.of(pickup.get("guiamadre"),
                pickup.get("fechahora"), pickup.get("cartero"), pickup.get("codruta"), pickup.get("codigo")));
        Map<String, Object> returned = server.table("movil_entrega").get(0);
        assertEquals(List.of("RR555555555GT", "2026-12-17 10:00:00", "P001", "2", "05", "-90.51", "14.64"), List.of(returned.get("pieza"),
                returned.get("fechahora"), returned.get("codcartero"), returned.get("codtipodev"), returned.get("codtipo_mov"),
                returned.get("longuitud"), returned.get("latitud")));
        assertEquals(List.of("s"), column("SELECT sincronizado FROM movil_despacho"));
        assertEquals(List.of("s"), column("SELECT sincronizado FROM recoleccion_postal"));
        assertEquals(List.of("s"), column("SELECT sincronizado FROM devolucion_postal"));
    }

    @Test
    public void hourlyTimerDownloadsTheDealersCodAndCollectValues() throws Exception {
        MenuDrawerActivity menu = openSettledMenu();
        SharedPreferences keys = menu.getSharedPreferences("PrefKeyGui", Context.MODE_PRIVATE);
        assertEquals("103", keys.getString("keyguimadCOD", "0"));
        CourierDatabase db = new CourierDatabase(menu);
        assertTrue(db.existsGuiaCod("90000000044", "90000000044"));
        assertEquals("25.00", db.getFreightRate("90000000044"));
        assertEquals("60.00", db.getCollectValue("80000000055"));
    }

    @Test
    public void routeWithTheNewBanksFlagGetsItsBanksEveryHour() throws Exception {
        openMenu();
        StandIn.waitFor(() -> column("SELECT codigo FROM buzones_bancos").size() == 2, 20000);
        assertEquals(List.of("Banco Industrial Zona 1", "Banrural Centro"), column("SELECT nombre FROM buzones_bancos WHERE ruta = 'R0101'"));
    }

    @Test
    public void openingTheMenuTakesReturnedGuidesOutOfTheOutboundLots() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        CourierServer server = StandIn.server();
        CourierDatabase db = new CourierDatabase(RuntimeEnvironment.getApplication());
        db.insertLoteSalida("90000000011", "1", "0", "15", "9001", "R0101", "P001", "2026-12-01 09:00:00", "2", "#43A047", "1");
        db.insertLoteSalida("80000000022", "0", "0", "15", "9001", "R0101", "P001", "2026-12-01 09:05:00", "2", "#43A047", "1");
        Map<String, Object> processed = new LinkedHashMap<>();
        processed.put("idDevolucion", 1);
        processed.put("idConcesionario", "15");
        processed.put("fecha", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        processed.put("estado", 1);
        processed.put("uuid", "d1");
        processed.put("guiasDevueltas", List.of(Map.of("numeroGuia", "90000000011", "keySer", "K1")));
        server.table("devoluciones").add(processed);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), MenuDrawerActivity.class);
        Robolectric.buildActivity(MenuDrawerActivity.class, start).setup();
        StandIn.waitFor(() -> !db.existsLoteSalida("15", "90000000011"), 20000);
        assertTrue(db.existsLoteSalida("15", "80000000022"));
    }
}
