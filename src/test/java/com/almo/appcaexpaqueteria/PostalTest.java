/*
 * Exercises the postal menu under Robolectric: self dispatch, mass return, client pickup, clearing
 * records on a new day, and each drawer item. Before every test, piloto1 signs in and the server
 * and a CourierDatabase are kept, then MenuPostalActivity is opened. A screen is reached by firing
 * a drawer item and building whatever activity the menu started, so each open creates a new screen
 * that shows what is stored. postalSync confirms the menu's sync and waits for its progress dialog
 * to close, after which tests read the rows the server recorded.
 */
package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.almo.appcaexpaqueteria.StandIn.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import app.data.CourierDatabase;
import com.example.a3plgtcristianf.appcaexpaqueteria.postal.GuiasScanActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.postal.MenuPostalActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.postal.RecoleccionPostalActivity;
import com.google.android.material.navigation.NavigationView;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class PostalTest {
    /**
     * All five fields are set again in signIn before each test. next is the login's intent, later
     * handed to StandIn.partialSync.
     */
    private CourierServer server;
    private Context context;
    private CourierDatabase db;
    private Activity menu;
    private Intent next;

    @After
    public void closeTheMenus() {
        StandIn.closeMenus();
    }

    @Before
    public void signIn() throws Exception {
        next = StandIn.signIn("piloto1", "Clave123");
        server = StandIn.server();
        context = RuntimeEnvironment.getApplication();
        // The app's database is opened directly so that a test can query stored records, as the
        // new-day test does.
        db = new CourierDatabase(context);
        menu = StandIn.openMenu(MenuPostalActivity.class, null);
    }

    @Test
    public void selfDispatchedPiecesAreSquaredAndUploaded() {
        Activity dispatch = open(R.id.auto_despacho);
        // Two pieces, an empty entry and a repeat leave the count at 2: the empty entry adds
        // nothing and the repeat shows Ya escaneada.
        scan(dispatch, R.id.etPiezaRevision, "RR123456789GT");
        scan(dispatch, R.id.etPiezaRevision, "RR987654321GT");
        scan(dispatch, R.id.etPiezaRevision, "");
        scan(dispatch, R.id.etPiezaRevision, "RR123456789GT");
        assertEquals("Ya escaneada", ShadowToast.getTextOfLatestToast());
        assertEquals("Piezas escaneadas: 2", text(dispatch, R.id.tvPiezaEscaneada));

        Activity squaring = open(R.id.cuadre_correspondencia);
        // Before sync, every scanned piece counts as not synced.
        assertEquals("0", text(squaring, R.id.tvSincronizadasDespacho));
        assertEquals("2", text(squaring, R.id.tvNoSincronizadasDespacho));
        assertEquals("2", text(squaring, R.id.tvTotalDespacho));

        postalSync();
        // squaring is reopened because each open builds a new screen; the earlier one still shows
        // the counts from before the sync.
        squaring = open(R.id.cuadre_correspondencia);
        assertEquals("2", text(squaring, R.id.tvSincronizadasDespacho));
        assertEquals("0", text(squaring, R.id.tvNoSincronizadasDespacho));
        // The server holds both pieces in scan order, with carrier P001 and route R0101.
        List<Map<String, Object>> received = server.table("movil_despacho_calle");
        assertEquals(2, received.size());
        assertEquals("RR123456789GT", received.get(0).get("pieza"));
        assertEquals("P001", received.get(0).get("codcartero_escaneo"));
        assertEquals("R0101", received.get(0).get("codruta"));

        // Tapping the synced count opens GuiasScanActivity, which lists the synced pieces one per
        // line.
        squaring.findViewById(R.id.tvSincronizadasDespacho).performClick();
        Activity list = Robolectric.buildActivity(GuiasScanActivity.class,
                shadowOf(squaring).getNextStartedActivity()).setup().get();
        assertEquals("Sincronizadas", text(list, R.id.tvGuiasScanTitle));
        assertEquals("RR123456789GT\nRR987654321GT\n", text(list, R.id.tvGuiasScanPostal));
    }

    @Test
    public void massReturnWithAReasonIsRecordedAndUploaded() {
        // The partial sync runs first, before the mass return spinner is read.
        StandIn.partialSync(next);
        // A last known GPS fix is set before the screen opens. The record carries these
        // coordinates, and the server receives them as strings.
        fix(14.6349, -90.5069);
        Activity returns = open(R.id.devolucion_masiva);
        Spinner reason = returns.findViewById(R.id.spTipoDev);
        // Position 1 is the reason whose text starts with 02, so selecting it makes the uploaded
        // codtipo_mov 02.
        assertEquals("02  Destinatario ausente", reason.getItemAtPosition(1));
        reason.setSelection(1);
        scan(returns, R.id.etPiezaDev, "RR555000111GT");
        // Scanning the same piece twice shows Ya fue escaneada and keeps the count at 1.
        scan(returns, R.id.etPiezaDev, "RR555000111GT");
        assertEquals("Ya fue escaneada", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(returns, R.id.tvContadorDev));

        postalSync();
        postalSync();
        // After two syncs in a row there is still only one movil_entrega row, so a piece already
        // sent is not sent again.
        assertEquals(1, server.table("movil_entrega").size());
        Map<String, Object> received = server.table("movil_entrega").get(0);
        assertEquals("RR555000111GT", received.get("pieza"));
        assertEquals("P001", received.get("codcartero"));
        assertEquals("02", received.get("codtipo_mov"));
        assertEquals("14.6349", received.get("latitud"));
        assertEquals("-90.5069", received.get("longuitud"));
    }

    @Test
    public void postalPickupForAClientIsRecordedAndUploaded() {
        StandIn.partialSync(next);
        fix(14.6349, -90.5069);
        Activity pickup = open(R.id.recoleccion_postal);
        // Position 1 is Seguros Unidos, whose code C200 reaches the server.
        assertEquals("Seguros Unidos", ((Spinner) pickup.findViewById(R.id.spCliente)).getItemAtPosition(1));
        ((Spinner) pickup.findViewById(R.id.spCliente)).setSelection(1);
        // Idling the main looper lets posted work from the selection run before the scan.
        shadowOf(Looper.getMainLooper()).idle();
        scan(pickup, R.id.etGuiaScan, "RR777000222GT");
        // A scanned piece counts as not synced until postalSync runs; the reopened screen then
        // shows it as synced.
        assertEquals("0", text(pickup, R.id.tvPiezaSinc));
        assertEquals("1", text(pickup, R.id.tvPiezasNoSinc));
        assertEquals("1", text(pickup, R.id.tvPiezasTotal));

        postalSync();
        pickup = open(R.id.recoleccion_postal);
        assertEquals("1", text(pickup, R.id.tvPiezaSinc));
        assertEquals("0", text(pickup, R.id.tvPiezasNoSinc));
        Map<String, Object> received = server.table("grabarReco").get(0);
        assertEquals("RR777000222GT", received.get("guiamadre"));
        assertEquals("C200", received.get("codigo"));
        assertEquals("P001", received.get("cartero"));
        assertEquals("R0101", received.get("codruta"));
        assertEquals("14.6349", received.get("latitud"));
        assertEquals("-90.5069", received.get("longitud"));
    }

    @Test
    public void afterAPauseThePickupScreensFirstEnterOnlyClearsTheField() {
        // The screen is built here from the menu's intent to keep its controller for pause and
        // resume. After that, the first scan only empties the field and records nothing, and the
        // second scan is counted.
        Intent next = openIntent(R.id.recoleccion_postal);
        ActivityController<RecoleccionPostalActivity> pickup = Robolectric.buildActivity(RecoleccionPostalActivity.class, next).setup();
        pickup.pause().resume();
        scan(pickup.get(), R.id.etGuiaScan, "RR777000222GT");
        assertEquals("", text(pickup.get(), R.id.etGuiaScan));
        assertEquals("0", text(pickup.get(), R.id.tvPiezasTotal));
        scan(pickup.get(), R.id.etGuiaScan, "RR777000222GT");
        assertEquals("1", text(pickup.get(), R.id.tvPiezasTotal));
    }

    @Test
    public void recordsOfAnEarlierDayAreClearedOnTheFirstOpenOfANewDay() {
        StandIn.partialSync(next);
        scan(open(R.id.auto_despacho), R.id.etPiezaRevision, "RR123456789GT");
        scan(open(R.id.devolucion_masiva), R.id.etPiezaDev, "RR555000111GT");
        scan(open(R.id.recoleccion_postal), R.id.etGuiaScan, "RR777000222GT");
        // An earlier date is stored under each screen's date key, so the next open of each screen
        // treats the day as new and clears its records. The database query shows that the dispatch
        // rows for P001 are deleted, not just hidden.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DATE_KEY_DESPACHO", "2020-01-01")
                .putString("DATE_KEY_DEVOLUCION", "2020-01-01").putString("DATE_KEY_RECO", "2020-01-01").commit();

        assertEquals("Piezas escaneadas: 0", text(open(R.id.auto_despacho), R.id.tvPiezaEscaneada));
        assertEquals("0", text(open(R.id.devolucion_masiva), R.id.tvContadorDev));
        assertEquals("0", text(open(R.id.recoleccion_postal), R.id.tvPiezasTotal));
        assertTrue(db.getDispatchGuidesByCarrier("P001").isEmpty());
    }

    @Test
    public void postalMenuOpensEachScreenAndExitAsksFirst() {
        // items and screens are parallel arrays: each drawer item must start the screen at the
        // same index, matched by class-name suffix.
        int[] items = {R.id.cotizador, R.id.auto_despacho, R.id.cuadre_correspondencia, R.id.entrega_correspondencia,
                R.id.devolucion_masiva, R.id.recoleccion_postal};
        String[] screens = {"CotizadorActivity", "AutoDespachoActivity", "CuadrePostalActivity", "EntregaCorresActivity",
                "DevolucionMasivaActivity", "RecoleccionPostalActivity"};
        NavigationView drawer = menu.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertTrue(shadowOf(menu).getNextStartedActivity().getComponent().getClassName().endsWith("." + screens[i]));
        }
        // Exit only asks first. The menu finishes after the positive button is clicked and the
        // looper idles.
        drawer.getMenu().performIdentifierAction(R.id.salir_sistema_postal, 0);
        assertFalse(menu.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }

    /** Taps the postal menu's drawer item and opens the screen it starts. */
    private Activity open(int item) {
        // Takes the menu's queued intent, so each call builds a new activity of the class that
        // intent names.
        Intent next = openIntent(item);
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    private Intent openIntent(int item) {
        NavigationView drawer = menu.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(item, 0);
        return shadowOf(menu).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class is resolved at run time so that open works for any screen the menu starts.
            // An unknown class fails the test with an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The postal menu's "sincronizacion_postal", confirmed; waits until its progress dialog closes. */
    private void postalSync() {
        NavigationView drawer = menu.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.sincronizacion_postal, 0);
        // The confirmation must be the latest alert dialog. Idling after the click lets the
        // progress dialog appear, and the wait then polls up to 20000 ms for it to close.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        StandIn.waitFor(() -> !progress.isShowing(), 20000);
    }

    private static void scan(Activity activity, int input, String guide) {
        StandIn.enter(activity.findViewById(input), guide);
    }

    private void fix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A last known location is set rather than a simulated update, so screens that read the
        // last known GPS fix get these coordinates.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
