/*
 * Robolectric tests that drive the load-assignment, transfer, route-discrepancy, warehouse-count
 * and same-day screens after StandIn signs in piloto1 and hands back a CourierServer. Each test
 * builds an activity, waits on StandIn.waitFor until server-backed values reach the screen, then
 * types guides or clicks buttons. It then checks on-screen counters, toasts, dialogs, the local
 * CourierDatabase and the rows the server recorded. The helpers layout and dialog let tests reach
 * RecyclerView rows and find an alert by title. StandIn.closeMenus runs after every test.
 */
package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.almo.appcaexpaqueteria.StandIn.text;
import static com.almo.appcaexpaqueteria.StandIn.enter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import app.data.GuiaModel;
import org.robolectric.RuntimeEnvironment;
import android.widget.Spinner;
import app.data.CourierDatabase;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.AsignaCargaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.CuadreBodegaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.DescuadreRutaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.DescuadreRutaActivityNew;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.DetalleDescuadreActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.DetalleGuias;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.TransbordarActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.CourierServer;

/**
 * Robolectric supplies the Android framework, so activities, dialogs and toasts run on the JVM and
 * can be inspected through their shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    /**
     * A RecyclerView binds no rows until it is measured and laid out, so
     * findViewHolderForAdapterPosition would return null. An exact 480 by 4000 pass makes the
     * first rows exist for the tests to click.
     */
    static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /**
     * Walks the dialogs shown so far in list order and returns the first AlertDialog whose title
     * text equals the argument. String.valueOf turns a missing title into "null" instead of
     * throwing. It returns null when nothing matches, so callers can poll it with != null.
     */
    static AlertDialog dialog(String title) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) return (AlertDialog) d;
        }
        return null;
    }

    /**
     * Runs after every test so menus StandIn opened during one test are closed before the next one
     * starts.
     */
    @After
    public void closeTheMenus() {
        StandIn.closeMenus();
    }

    @Test
    public void manifestLoadsScansAndIsSent() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        CourierServer server = StandIn.server();
        Activity a = Robolectric.buildActivity(AsignaCargaActivity.class).setup().get();
        // The pending counter reads 3 once the route's manifest has reached the screen; scanning
        // can only be checked after that.
        StandIn.waitFor(() -> text(a, R.id.tvPendienteAsignaPaq).equals("3"), 20000);

        EditText guia = a.findViewById(R.id.etPiezaAsignaPaq);
        // Two distinct guides of the route raise the received counter from 0 to 2.
        enter(guia, "40000000011");
        enter(guia, "40000000012");
        assertEquals("2", text(a, R.id.tvRecibidaAsignaPaq));
        // A repeated guide only raises a toast; the counter stays at 2.
        enter(guia, "40000000012");
        assertEquals("Guia ya Escaneada", ShadowToast.getTextOfLatestToast());
        // A guide outside the manifest is refused with its own toast, and the received count is
        // still 2 afterwards.
        enter(guia, "40000000099");
        assertEquals("La guia no pertenece a la ruta", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(a, R.id.tvRecibidaAsignaPaq));

        // The update button reports the route. The test waits for the Informe de Rutas dialog,
        // whose message starts with a newline before the route line.
        a.findViewById(R.id.btnActualizaAsignaPaq).performClick();
        StandIn.waitFor(() -> dialog("Informe de Rutas") != null, 20000);
        assertEquals("\nR0101 Se cuadro correctamente", shadowOf(dialog("Informe de Rutas")).getMessage().toString());
        // The server then holds three lot rows; the one at index 2 carries assignment 501 with 2
        // scanned and 1 pending, that is 3 loaded minus 2 scanned.
        assertEquals(3, server.table("lotes").size());
        Map<String, Object> lote = server.table("lotes").get(2);
        assertEquals("501", lote.get("IDASIGNACION"));
        assertEquals("2", lote.get("ESCANEADO"));
        assertEquals("1", lote.get("PENDIENTE"));
    }

    @Test
    public void loadIsTransferredToAnotherRoute() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        CourierServer server = StandIn.server();
        Activity a = Robolectric.buildActivity(AsignaCargaActivity.class).setup().get();
        StandIn.waitFor(() -> text(a, R.id.tvPendienteAsignaPaq).equals("3"), 20000);
        a.findViewById(R.id.btnTransbordar).performClick();
        // getNextStartedActivity hands back the intent the transfer button started, so
        // TransbordarActivity is built with the same extras.
        Intent next = shadowOf(a).getNextStartedActivity();

        Activity t = Robolectric.buildActivity(TransbordarActivity.class, next).setup().get();
        Spinner rutas = t.findViewById(R.id.spRutasTransbordoActivas);
        // Steps through the spinner entries until the label for route R0103 is found, then selects
        // that index.
        int i = 0;
        while (!rutas.getItemAtPosition(i).equals("R0103-Ruta Centro 3")) i++;
        rutas.setSelection(i);
        // After a target route is chosen the piece count shows 2; accepting the transfer brings it
        // to 0.
        StandIn.waitFor(() -> text(t, R.id.tvCantidadPiezasTrans).equals("2"), 20000);
        t.findViewById(R.id.btnAceptaTransbordo).performClick();
        StandIn.waitFor(() -> text(t, R.id.tvCantidadPiezasTrans).equals("0"), 20000);
        assertEquals("Se transbordaron 2 piezas", ShadowToast.getTextOfLatestToast());
        // The first transfer row the server stored refers to assignment 503.
        assertEquals("503", server.table("transbordos").get(0).get("idAsignacion"));
    }

    @Test
    public void choosingNoRouteAgainTransfersNothing() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        CourierServer server = StandIn.server();
        Activity a = Robolectric.buildActivity(AsignaCargaActivity.class).setup().get();
        StandIn.waitFor(() -> text(a, R.id.tvPendienteAsignaPaq).equals("3"), 20000);
        a.findViewById(R.id.btnTransbordar).performClick();
        Activity t = Robolectric.buildActivity(TransbordarActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Spinner rutas = t.findViewById(R.id.spRutasTransbordoActivas);
        int i = 0;
        while (!rutas.getItemAtPosition(i).equals("R0103-Ruta Centro 3")) i++;
        rutas.setSelection(i);
        StandIn.waitFor(() -> text(t, R.id.tvCantidadPiezasTrans).equals("2"), 20000);
        // Going back to position 0 after a route was picked and then accepting must leave the
        // server's transfer table empty.
        rutas.setSelection(0);
        // Each step waits until the most recent dialog is no longer showing before the next
        // action.
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
        t.findViewById(R.id.btnAceptaTransbordo).performClick();
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
        assertTrue(server.table("transbordos").isEmpty());
    }

    @Test
    public void discrepancyLotIsClosedAndItsGuidesShown() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        CourierServer server = StandIn.server();
        // Enables the GPS provider with a last known fix at 14.6, -90.5, so the discrepancy screen
        // finds a location when it asks the LocationManager.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(14.6);
        fix.setLongitude(-90.5);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Activity a = Robolectric.buildActivity(DescuadreRutaActivityNew.class).setup().get();
        EditText ruta = a.findViewById(R.id.etCodigoRutaDescuadre);
        shadowOf(a).setCurrentFocus(ruta);
        ruta.setText("R0101");
        a.findViewById(R.id.btnBuscarDescuadre).performClick();
        RecyclerView lots = a.findViewById(R.id.rvItemDescuadre);
        // Route R0101 yields two lots. The list is laid out only after they arrive, so that row 0
        // has a view holder.
        StandIn.waitFor(() -> lots.getAdapter().getItemCount() == 2, 20000);
        layout(lots);

        // The detail button of the first lot starts DetalleDescuadreActivity, which counts 2
        // guides and lists GuiaModel items, the first being 40000000091.
        lots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDetalleDescuadre).performClick();
        Activity detail = Robolectric.buildActivity(DetalleDescuadreActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Guias: 2", text(detail, R.id.tvContadorGuiasDesc));
        ListView guias = detail.findViewById(R.id.lvDetalleGuiasDesc);
        assertEquals("40000000091", ((GuiaModel) guias.getAdapter().getItem(0)).getGuide());

        // Closing the first lot must both mark lot 8801 CERRADO on the server and drop it from the
        // list, leaving 2 - 1 = 1 lot.
        lots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnCierreDescuadre).performClick();
        StandIn.waitFor(() -> "CERRADO".equals(server.find("lotes", "IDLOTE", "8801").get("ESTADO"))
                && lots.getAdapter().getItemCount() == 1, 20000);
        assertEquals("Lote 8801 cerrado", ShadowToast.getTextOfLatestToast());
        assertEquals("P001", server.find("lotes", "IDLOTE", "8801").get("cerradoPor"));
    }

    @Test
    public void warehouseCountMarksKnownGuideAndAddsUnknownOne() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        StandIn.server();
        Activity a = Robolectric.buildActivity(CuadreBodegaActivity.class).setup().get();
        // A CourierDatabase opened on the activity lets the test read the guides the screen stored
        // locally.
        CourierDatabase db = new CourierDatabase(a);
        // The screen is ready when its textView counter shows 2 and guide GT40000000052 is in the
        // local database.
        StandIn.waitFor(() -> text(a, R.id.textView).equals("2") && db.isGuiaInDb("GT40000000052"), 20000);

        EditText guia = a.findViewById(R.id.etGuias);
        // A known guide moves from one counter to the other: textView2 goes to 1 and textView
        // drops from 2 to 1.
        enter(guia, "GT40000000051");
        assertEquals("1", text(a, R.id.textView2));
        assertEquals("1", text(a, R.id.textView));
        // An unknown guide is added rather than refused. It counts in agregadasPrueba, is stored
        // with state 2, and the guide count in state 1 for P001 is 1.
        enter(guia, "GT40000000077");
        assertEquals("1", text(a, R.id.agregadasPrueba));
        assertTrue(db.hasGuiaEstado2("GT40000000077"));
        assertEquals(1, db.countGuiasEstado1("P001"));

        // Each counter opens DetalleGuias for its own group: scanned GT40000000051, remaining
        // GT40000000052, added GT40000000077.
        a.findViewById(R.id.lScaneadas).performClick();
        assertEquals(List.of("GT40000000051"), guides(shadowOf(a).getNextStartedActivity()));
        a.findViewById(R.id.textView).performClick();
        assertEquals(List.of("GT40000000052"), guides(shadowOf(a).getNextStartedActivity()));
        a.findViewById(R.id.lAgregadas).performClick();
        assertEquals(List.of("GT40000000077"), guides(shadowOf(a).getNextStartedActivity()));
    }

    /** The guides a DetalleGuias screen opened with the intent lists. */
    static List<String> guides(Intent intent) {
        // Builds the DetalleGuias screen from the intent and reads its list adapter. Each item is
        // cast to GuiaModel and the guide numbers are collected in adapter order.
        ListView list = Robolectric.buildActivity(DetalleGuias.class, intent).setup().get().findViewById(R.id.lvDetalleGuias);
        List<String> guides = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) guides.add(((GuiaModel) list.getAdapter().getItem(i)).getGuide());
        return guides;
    }

    @Test
    public void olderDiscrepancyScreenListsTheGuidesAndApprovesTheServedIncidents() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        CourierServer server = StandIn.server();
        TransferAndVoidTest.giveFix();
        Activity a = Robolectric.buildActivity(DescuadreRutaActivity.class).setup().get();
        EditText ruta = a.findViewById(R.id.etRutaDescuadre);
        // A partial code such as r01 must open no dialog, so the count of shown dialogs is taken
        // before and compared after.
        int dialogs = ShadowDialog.getShownDialogs().size();
        enter(ruta, "r01");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The full code typed in lower case loads one guide and the pilot name. It is later stored
        // on the server as R0101.
        enter(ruta, "r0101");
        ListView guias = a.findViewById(R.id.lvGuiasDescuadre);
        StandIn.waitFor(() -> guias.getAdapter() != null && guias.getAdapter().getCount() == 1, 20000);
        // On this older screen the list adapter holds plain guide strings, not GuiaModel objects.
        assertEquals("40000000091", guias.getAdapter().getItem(0));
        assertEquals("Juan Perez", text(a, R.id.tvNombreDescuadre));

        // Approving sends the route's incidents, stored as the JSON array ["71"]. The screen then
        // toasts that none remain and its counter shows 0.
        a.findViewById(R.id.btnAprobarDescuadre).performClick();
        StandIn.waitFor(() -> "No existen incidencias para esta ruta".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("[\"71\"]", server.table("incidenciasAprobadas").get(0).get("incidencias"));
        assertEquals("R0101", server.table("incidenciasAprobadas").get(0).get("ruta"));
        assertEquals("0", text(a, R.id.tvNumeroDescuadre));
    }

    @Test
    public void routeWithoutDiscrepanciesSaysSo() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        StandIn.server();
        // A route with no discrepancies, R0999, must show the toast and leave the lot list empty.
        Activity a = Robolectric.buildActivity(DescuadreRutaActivityNew.class).setup().get();
        EditText ruta = a.findViewById(R.id.etCodigoRutaDescuadre);
        shadowOf(a).setCurrentFocus(ruta);
        ruta.setText("R0999");
        a.findViewById(R.id.btnBuscarDescuadre).performClick();
        StandIn.waitFor(() -> "No existen descuadres para esta ruta".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rvItemDescuadre)).getAdapter().getItemCount());
    }

    @Test
    public void sameDayManifestComesFromTheChosenDestinations() throws Exception {
        Intent menu = StandIn.signIn("piloto1", "Clave123");
        CourierServer server = StandIn.server();
        // The screen offers origins only when the menu's partial sync brought more than two agencies.
        server.table("agencias").add(Map.of("codage", "AG01", "desage", "Central Zona 12"));
        // The partial sync is run from the menu intent that signIn returned. The two agencies the
        // sync brings plus the one added above make the 3 rows awaited next.
        StandIn.partialSync(menu);
        StandIn.waitFor(() -> TransferAndVoidTest.rows("SELECT * FROM agencias") == 3, 20000);
        AsignaCargaActivity a = Robolectric.buildActivity(AsignaCargaActivity.class).setup().get();
        StandIn.waitFor(() -> text(a, R.id.tvPendienteAsignaPaq).equals("3"), 20000);

        ((Spinner) a.findViewById(R.id.spModoOperacion)).setSelection(2);
        // Mode index 2 makes the origin block visible. Picking origin index 3 then raises the
        // Atencion! dialog, which is accepted.
        StandIn.waitFor(() -> a.findViewById(R.id.llayoutOrigen).getVisibility() == View.VISIBLE, 5000);
        ((Spinner) a.findViewById(R.id.spOrigen)).setSelection(3);
        StandIn.waitFor(() -> dialog("Atencion!") != null, 5000);
        dialog("Atencion!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting shows a DialogFragment tagged dialog whose RecyclerView lists the
        // destinations.
        StandIn.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null, 20000);

        View destinos = ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        RecyclerView rv = destinos.findViewById(R.id.rvDestinos);
        // The destination list is laid out so that row 0 exists before its checkbox is ticked.
        layout(rv);
        ((android.widget.CheckBox) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chkBodegaDestino)).setChecked(true);
        destinos.findViewById(R.id.btnAceptarDestinos).performClick();
        // Accepting one destination stores a manifest line for guide 40000000061 locally; scanning
        // it then counts as 1 received.
        StandIn.waitFor(() -> new CourierDatabase(a).getManifiestoRutas("40000000061").size() == 1, 20000);

        enter(a.findViewById(R.id.etPiezaAsignaPaq), "40000000061");
        assertEquals("1", text(a, R.id.tvRecibidaAsignaPaq));
    }
}
