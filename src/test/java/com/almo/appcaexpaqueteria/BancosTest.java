/*
 * Robolectric tests for the bank mailbox screens. Before each test the pilot signs in and the
 * menu's partial sync runs until two route mailboxes are stored, and the location manager gets a
 * network fix. The tests then drive the banks tab screen, both mailbox screens and SameDay. Each
 * capture test scans a mailbox or route code and two guides, sends them with a chosen state, and
 * runs the CourierDatabase mailbox upload. It then checks the single row the CourierServer
 * recorded in its grabarBuzon table. StandIn.closeMenus runs after every test.
 */
package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.almo.appcaexpaqueteria.StandIn.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.cobro.collect.MapBancosFragment;
import app.config.AppState;
import app.data.CourierDatabase;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.BancosNew.BancosTabActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.BancosNew.BuzonActivity_2;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.BuzonActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.SameDayActivity;
import com.google.android.material.tabs.TabLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stub.CourierServer;

/** Bank mailboxes: the banks tab screen, both mailbox screens and SameDay. */
@RunWith(RobolectricTestRunner.class)
public class BancosTest {
    /**
     * The CourierServer from StandIn.server(). Its tables keep what the app posted, and
     * sendAndUpload reads the grabarBuzon table to inspect the upload.
     */
    private CourierServer server;
    private CourierDatabase db;

    /**
     * JUnit runs this after every test, including failing ones, so menu screens from signIn and
     * partialSync are closed each time.
     */
    @After
    public void closeTheMenus() {
        StandIn.closeMenus();
    }

    @Before
    public void signIn() throws Exception {
        // The Intent returned by signIn is the one partialSync is started from, so sign-in has to
        // come first.
        Intent next = StandIn.signIn("piloto1", "Clave123");
        server = StandIn.server();
        Context app = RuntimeEnvironment.getApplication();
        db = new CourierDatabase(app);
        // The mailboxes, their states and anomalies come with the menu's partial sync; the route's
        // mailboxes with its banks download (the seeded configuration has the new-banks setting).
        StandIn.partialSync(next);
        // Waits up to 20 s for both route mailboxes to be stored. The tests below rely on both:
        // the list expects 2 rows, and the screens look up 10000000011 and 10000000022.
        StandIn.waitFor(() -> db.getMailboxes(0, AppState.pilotRoute).size() == 2, 20000);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(14.64);
        fix.setLongitude(-90.51);
        // Enabling the network provider and giving it a last known location is what later appears
        // in the upload. recurrentMailboxScreenRecordsGuides expects latitud "14.64" and longitud
        // "-90.51".
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /**
     * Idles the main looper after entering text so handlers the screen posted, such as a lookup or
     * counter update, have run before the caller asserts.
     */
    private static void type(Activity activity, int id, String text) {
        StandIn.enter(activity.findViewById(id), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads every adapter item of the spinner in position order, so a test can compare the whole
     * list of choices in one assertion.
     */
    private static List<Object> items(Activity activity, int id) {
        Spinner spinner = activity.findViewById(id);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add(spinner.getItemAtPosition(i));
        return items;
    }

    /** Picks the state, sends, waits for the form to reset; then runs the end-of-route mailbox upload. */
    private Map<String, Object> sendAndUpload(Activity activity, int estado) {
        ((Spinner) activity.findViewById(R.id.slEstadosBB)).setSelection(estado);
        activity.findViewById(R.id.cmdEnviarBB).performClick();
        // The guide counter reading "Guias: 0" is taken as the sign that the screen stored the
        // send. syncBuzones only runs after that, so the upload sees the new row.
        StandIn.waitFor(() -> text(activity, R.id.lblContadorEntregas).equals("Guias: 0"), 10000);
        // The upload must answer "OK" and post exactly one grabarBuzon row. That row's field map
        // is returned for checks on guias, estadoBuzon, coordinates and fechaHora.
        assertEquals("OK", db.syncBuzones());
        assertEquals(1, server.table("grabarBuzon").size());
        return server.table("grabarBuzon").get(0);
    }

    @Test
    public void routeMailboxesAreListedMappedAndOpenTheMailboxScreen() {
        BancosTabActivity activity = Robolectric.buildActivity(BancosTabActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvBancos);
        assertEquals(2, list.getAdapter().getItemCount());
        // The RecyclerView has no window here, so it is measured and laid out by hand; without
        // this getChildAt(0) returns no row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvNombreB)).getText().toString().contains("Banco Industrial Zona 1"));

        TabLayout tabs = activity.findViewById(R.id.tabBancos);
        // Tab index 2 shows the map. After idling, the flMapaBancos container holds a
        // MapBancosFragment.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flMapaBancos) instanceof MapBancosFragment);

        tabs.getTabAt(0).select();
        // Back on tab 0, clicking the first row starts BuzonActivity with that row's mailbox code
        // 10000000011 in KEY_BUZON.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuzonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10000000011", next.getStringExtra("KEY_BUZON"));
    }

    @Test
    public void mailboxScreenRefusesAnotherMailboxAndRecordsTwoGuides() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuzonActivity.class)
                .putExtra("KEY_BUZON", "10000000011").putExtra("KEY_CORRELATIVO", "1").putExtra("KEY_STATUS", 0);
        Activity activity = Robolectric.buildActivity(BuzonActivity.class, intent).setup().get();
        // The screen was opened for 10000000011. Scanning 10000000022 shows the refusal text in
        // the name field, and the right code then shows its bank name.
        type(activity, R.id.txtBuzonBB, "10000000022");
        assertEquals("Buzon escaneado incorrecto....", text(activity, R.id.txtNombreBuzonBB));
        type(activity, R.id.txtBuzonBB, "10000000011");
        assertEquals("Banco Industrial Zona 1", text(activity, R.id.txtNombreBuzonBB));
        // Each accepted guide raises the counter: two guides give "Guias: 2". The upload joins
        // them in scan order, each followed by "|".
        type(activity, R.id.txtGuiaBB, "123456789012");
        type(activity, R.id.txtGuiaBB, "123456789013");
        assertEquals("Guias: 2", text(activity, R.id.lblContadorEntregas));
        Map<String, Object> uploaded = sendAndUpload(activity, 1);
        assertEquals("123456789012|123456789013|", uploaded.get("guias"));
    }

    @Test
    public void recurrentMailboxScreenRecordsGuides() {
        // BuzonActivity_2 is built without extras. Its state and anomaly spinners must show
        // exactly the two seeded choices each.
        Activity activity = Robolectric.buildActivity(BuzonActivity_2.class).setup().get();
        assertEquals(List.of("SELECCIONE", "RECOLECTADO"), items(activity, R.id.slEstadosBB));
        assertEquals(List.of("SIN ANOMALIA", "BUZON CERRADO"), items(activity, R.id.slAnomalia));
        type(activity, R.id.txtBuzonBB, "10000000022");
        assertEquals("Banrural Centro", text(activity, R.id.txtNombreBuzonBB));
        type(activity, R.id.txtGuiaBB, "GT12345678901");
        type(activity, R.id.txtGuiaBB, "GT12345678902");
        Map<String, Object> uploaded = sendAndUpload(activity, 1);
        // estadoBuzon "1" is spinner position 1 chosen by sendAndUpload. Latitude and longitude
        // come from the network fix set in signIn.
        assertEquals(List.of("GT12345678901|GT12345678902|", "1", "14.64", "-90.51"), List.of(uploaded.get("guias"),
                uploaded.get("estadoBuzon"), uploaded.get("latitud"), uploaded.get("longitud")));
        // Only the yyyy-MM-dd prefix of fechaHora is compared, so the assertion holds at any time
        // of day.
        assertTrue(uploaded.get("fechaHora").toString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    @Test
    public void sameDayRefusesAnUnknownRouteThenValidatesOneAndRecordsGuides() {
        Activity activity = Robolectric.buildActivity(SameDayActivity.class).setup().get();
        assertEquals(List.of("SELECCIONE", "ENTREGADO SAMEDAY"), items(activity, R.id.slEstadosBB));
        // The route code is checked with the server. R9999 yields the "no existe" toast, and R0102
        // then fills in its route name. Both checks use waitFor rather than an immediate
        // assertion.
        type(activity, R.id.txtBuzonBB, "R9999");
        StandIn.waitFor(() -> "La ruta R9999 no existe".equals(ShadowToast.getTextOfLatestToast()), 10000);
        type(activity, R.id.txtBuzonBB, "R0102");
        StandIn.waitFor(() -> text(activity, R.id.txtNombreBuzonBB).equals("Ruta Centro 2"), 10000);
        type(activity, R.id.txtGuiaBB, "GT12345678901");
        type(activity, R.id.txtGuiaBB, "GT12345678902");
        Map<String, Object> uploaded = sendAndUpload(activity, 1);
        assertEquals("GT12345678901|GT12345678902|", uploaded.get("guias"));
        assertNotNull(uploaded.get("fechaHora"));
    }
}
