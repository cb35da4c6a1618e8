package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.almo.appcaexpaqueteria.StandIn.enter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.data.CourierDatabase;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.MenuDrawerActivity;
import java.util.HashMap;
import java.util.Map;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.AnulacionEntregaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.GuiasDetalleTransferenciaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.InventarioEntregaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.RecibirTransferenciaActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.CourierServer;

/** Receive a transfer, the dealer's inventory, and voiding a delivery. */
@RunWith(RobolectricTestRunner.class)
public class TransferAndVoidTest {

    /**
     * Menus opened through StandIn.openMenu keep a timer that uploads pending rows, so they are
     * destroyed after each test.
     */
    @After
    public void closeTheMenus() {
        StandIn.closeMenus();
    }

    /**
     * Turns on the shadow LocationManager's GPS provider and feeds it one fix, timed now, before
     * the location-using screens are built.
     */
    static void giveFix() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(14.6349);
        fix.setLongitude(-90.5069);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /**
     * Counts the rows a query yields, read-only, so tests can check the app's stored data.
     * Try-with-resources closes the cursor and the database after each call. A query that matches
     * nothing gives 0.
     */
    static int rows(String sql) {
        Context ctx = RuntimeEnvironment.getApplication();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("ConcesionarioDB").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    @Test
    public void transferOfThreeGuidesIsReceivedAndShowsInTheInventory() throws Exception {
        // signIn calls server() again and resets the tables to the seed. It is the same instance,
        // though, so this reference stays valid, and table edits must come after signIn or the
        // reset undoes them.
        CourierServer server = StandIn.server();
        Intent menu = StandIn.signIn("piloto1", "Clave123");
        // The dealer's newest COD row comes without its "facturar", which stops the COD list.
        Map<String, Object> unbilled = new HashMap<>(server.table("guiasCD").get(3));
        unbilled.put("key", 104);
        unbilled.put("GuiaMadre", "40000000004");
        unbilled.put("GuiaHija", "40000000004");
        unbilled.remove("facturar");
        server.table("guiasCD").add(unbilled);
        giveFix();
        Activity screen = Robolectric.buildActivity(RecibirTransferenciaActivity.class).setup().get();
        AutoCompleteTextView unit = screen.findViewById(R.id.dropDownRutaTransferencia);
        // The route dropdown is filled asynchronously; the item click is sent straight to the
        // listener with position 1 and null views.
        StandIn.waitFor(() -> unit.getAdapter() != null && unit.getAdapter().getCount() == 2, 20000);
        unit.getOnItemClickListener().onItemClick(null, null, 1, 1);
        screen.findViewById(R.id.btnIniciaEscaneo).performClick();
        TextView pending = screen.findViewById(R.id.tvPaquetesSinRecibir);
        assertEquals("3", pending.getText().toString());

        EditText guide = screen.findViewById(R.id.etGuia);
        // The first guide is accepted. The next one is outside the transfer and is refused, yet it
        // is still logged in log_guias_cuadre.
        enter(guide, "40000000001");
        enter(guide, "49999999999");
        assertEquals("Guía no pertenece a la transferencia", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("SELECT * FROM log_guias_cuadre WHERE guia = '49999999999'"));
        // A second scan of the same guide is refused as a duplicate, so only 40000000003 stays
        // pending.
        enter(guide, "40000000002");
        enter(guide, "40000000002");
        assertEquals("Guía ya Escaneada", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.llPendientes).performClick();
        // Robolectric records the started intent without launching it, so the detail screen is
        // built from that intent. It lists the one guide left.
        Activity left = Robolectric.buildActivity(GuiasDetalleTransferenciaActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(1, ((RecyclerView) left.findViewById(R.id.recyclerViewGuias)).getAdapter().getItemCount());
        // Accepting while a guide is pending must not reach the server's recibirTraslado.
        screen.findViewById(R.id.btnAceptarTransferencia).performClick();
        assertEquals("Existen paquetes sin recibir", ShadowToast.getTextOfLatestToast());
        assertFalse(server.received.contains("recibirTraslado"));

        enter(guide, "40000000003");
        assertEquals("0", pending.getText().toString());
        screen.findViewById(R.id.btnAceptarTransferencia).performClick();
        CourierDatabase db = new CourierDatabase(screen);
        StandIn.waitFor(() -> db.getDispatchLots("15").size() == 7, 20000);
        assertEquals(3, server.all("inventario", "idTraslado", "301").size());
        StandIn.waitFor(() -> rows("SELECT * FROM guias_collect WHERE guia_madre = '40000000002'") == 1, 20000);
        assertEquals(1, rows("SELECT * FROM guias_cod WHERE guia_madre = '40000000001'"));

        Activity inventory = Robolectric.buildActivity(InventarioEntregaActivity.class).setup().get();
        RecyclerView list = inventory.findViewById(R.id.recyclerViewGuias);
        // The adapter count and the laid-out child count are both checked, so rows that exist but
        // aren't shown would fail.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(7, StandIn.shownRows(list));
        assertEquals("Guías Pendientes: 7", ((TextView) inventory.findViewById(R.id.tvCantidadGuias)).getText().toString());

        // a guide swiped out stays out after a refresh and on a reopened screen
        SwipeRefreshLayout pull = inventory.findViewById(R.id.swipeRefreshLayout);
        // Lays the refresh layout, and the list inside it, out so the list has a view holder at
        // position 0 for the swipe below.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        // The swipe is simulated by reading the private field simpleCallback and calling its
        // onSwiped directly. Renaming that field breaks this test.
        java.lang.reflect.Field f = InventarioEntregaActivity.class.getDeclaredField("simpleCallback");
        f.setAccessible(true);
        ((ItemTouchHelper.SimpleCallback) f.get(inventory)).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted to the main looper before the database is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows("SELECT * FROM guias_escaneadas_traslado WHERE estado = '4' AND ruta = 'R0101'"));
        // The pull is triggered by reading the support library's private mListener and calling
        // onRefresh. It depends on that field's name.
        java.lang.reflect.Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(pull)).onRefresh();
        // The swiped guide is gone after the refresh, 7 minus 1 gives 6, and the count is checked
        // again on a freshly built screen.
        assertEquals(6, list.getAdapter().getItemCount());
        Activity reopened = Robolectric.buildActivity(InventarioEntregaActivity.class).setup().get();
        assertEquals("Guías Pendientes: 6", ((TextView) reopened.findViewById(R.id.tvCantidadGuias)).getText().toString());

        // The row that stopped the list is asked for again: sent whole, the menu's download stores it.
        assertEquals(0, rows("SELECT * FROM guias_cod WHERE guia_madre = '40000000004'"));
        unbilled.put("facturar", 1);
        // Reopening the menu with the sign-in intent runs its download, which should now store the
        // row.
        StandIn.openMenu(MenuDrawerActivity.class, menu);
        StandIn.waitFor(() -> rows("SELECT * FROM guias_cod WHERE guia_madre = '40000000004'") == 1, 20000);
    }

    @Test
    public void deliveredGuideIsFoundAndVoidedAndAnUnknownOneShowsTheErrorCard() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        giveFix();
        Activity screen = Robolectric.buildActivity(AnulacionEntregaActivity.class).setup().get();
        EditText route = screen.findViewById(R.id.etGuiaRuta);
        EditText guide = screen.findViewById(R.id.etNumeroGuia);
        View found = screen.findViewById(R.id.cardDataGuia);
        View error = screen.findViewById(R.id.cardErrorGuia);

        // The route is typed in lower case, and the later lookup of the known guide must still
        // succeed with it.
        route.setText("r0101");
        guide.setText("12345678900");
        screen.findViewById(R.id.btnBuscarGuia).performClick();
        // An unknown guide shows the error card and keeps the data card hidden.
        StandIn.waitFor(() -> error.getVisibility() == View.VISIBLE, 20000);
        assertEquals(View.GONE, found.getVisibility());

        guide.setText("12345678901");
        screen.findViewById(R.id.btnBuscarGuia).performClick();
        StandIn.waitFor(() -> found.getVisibility() == View.VISIBLE, 20000);
        assertEquals("Maria Gomez", ((TextView) screen.findViewById(R.id.tvNombreRecibe)).getText().toString());
        assertEquals("P001", ((TextView) screen.findViewById(R.id.tvUsuarioPiloto)).getText().toString());

        // There is no wait after this click, so the toast, the unsynced entregas row and the
        // hidden card must all follow within the click itself.
        screen.findViewById(R.id.btnAnularEntrega).performClick();
        assertEquals("Se envio la anulacion correctamente", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("SELECT * FROM entregas WHERE guias = '12345678901' AND observaciones = 'ANULACION DE ENTREGA' AND sincronizado = '0'"));
        assertTrue(found.getVisibility() == View.GONE);
    }

    @Test
    public void guideInAWrongFormatIsNotLookedUp() throws Exception {
        // Kept because signIn clears received on this same instance, so the check below sees only
        // calls made after sign-in.
        CourierServer server = StandIn.server();
        StandIn.signIn("piloto1", "Clave123");
        Activity screen = Robolectric.buildActivity(AnulacionEntregaActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etGuiaRuta)).setText("R0101");
        ((EditText) screen.findViewById(R.id.etNumeroGuia)).setText("ABC");
        // A guide of "ABC" is refused on the device: the toast appears and no consultaEntrega
        // request reaches the server.
        screen.findViewById(R.id.btnBuscarGuia).performClick();
        assertEquals("Ingrese una Guia correcta", ShadowToast.getTextOfLatestToast());
        assertFalse(server.received.contains("consultaEntrega"));
    }
}
