/*
 * Tests the returns list and editor, the codifier's poblado search and the commissions list, each
 * test signing in itself against the stub server. Loads on the screens are asynchronous, so every
 * check waits with StandIn.waitFor before it reads. The returns test dates the server's first
 * return to day 02 of the current month and syncs the dealer's inventory. It then scans guides
 * into a new return, checks the QR and saves it. rowText reads one field of a codifier row by its
 * prefix.
 */
package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.almo.appcaexpaqueteria.StandIn.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.data.CourierDatabase;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.CodificadorActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Comision.ComisionActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.CRUDDevolucionActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.DevolucionActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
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

@RunWith(RobolectricTestRunner.class)
public class ReturnsTest {

    /**
     * JUnit runs this after every test, failed ones included, so menus opened by a test do not
     * carry into the next.
     */
    @After
    public void closeTheMenus() {
        StandIn.closeMenus();
    }

    @Test
    public void newReturnIsSavedAndListedWithItsQr() throws Exception {
        Intent menu = StandIn.signIn("piloto1", "Clave123");
        CourierServer server = StandIn.server();
        // Built from today's month and year, so the stored date becomes day 02 of the current
        // month, written as 02- followed by the month and the year.
        String month = new SimpleDateFormat("MM-yyyy").format(new Date());
        server.find("devoluciones", "idDevolucion", "1").put("fecha", "02-" + month);
        // The dealer's inventory comes with the menu's partial sync.
        CourierDatabase db = new CourierDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        StandIn.partialSync(menu);
        // Both guides used below must be in the local inventory first, or scanning them would be
        // rejected.
        StandIn.waitFor(() -> db.existsLoteSalida("15", "90000000011") && db.existsLoteSalida("15", "90000000001"), 20000);

        Activity list = Robolectric.buildActivity(DevolucionActivity.class).setup().get();
        RecyclerView returns = list.findViewById(R.id.recyclerViewComision);
        // Only one return, the dated one on the server, is listed at first.
        StandIn.waitFor(() -> returns.getAdapter().getItemCount() == 1, 20000);

        list.findViewById(R.id.cardViewDevolucionActiva).performClick();
        // The editor is built from the intent that the card click started, so it opens on the
        // return behind that card.
        Intent crud = shadowOf(list).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(CRUDDevolucionActivity.class, crud).setup().get();
        EditText guia = edit.findViewById(R.id.include_scan_text_edit).findViewById(R.id.textInputEditTextNumeroGuia);
        // The first guide is accepted. The second is not in the inventory, so it only raises the
        // toast. The third is accepted, which makes the count 2, not 3.
        StandIn.enter(guia, "90000000011");
        StandIn.enter(guia, "40000000999");
        assertEquals("Esta guía no se encuentra en su inventario", ShadowToast.getTextOfLatestToast());
        StandIn.enter(guia, "90000000001");
        assertEquals("2", text(edit, R.id.textViewCountGuias));

        edit.findViewById(R.id.floatingActionButton).performClick();
        android.app.Dialog qr = ShadowDialog.getLatestDialog();
        ImageView image = qr.findViewById(R.id.imageViewQrCode);
        // The QR dialog's bitmap must be exactly 600 pixels wide.
        assertEquals(600, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        edit.findViewById(R.id.buttonGuardarDevolucion).performClick();
        // Saving finishes the editor once the server has answered, so the test waits on
        // isFinishing.
        StandIn.waitFor(edit::isFinishing, 20000);
        // Index 1 is the new return, stored after the dated one at index 0.
        Map<String, Object> saved = server.table("devoluciones").get(1);
        assertEquals(2, ((List<?>) saved.get("guiasDevueltas")).size());

        // A fresh list reloads from the server and must show the two returned guides.
        Activity again = Robolectric.buildActivity(DevolucionActivity.class).setup().get();
        StandIn.waitFor(() -> text(again, R.id.textViewCantidadGuiasDevueltas).equals("2"), 20000);
    }

    @Test
    public void codifierFindsPobladoByPartOfItsName() throws Exception {
        // The poblados come with the menu's partial sync.
        StandIn.partialSync(StandIn.signIn("piloto1", "Clave123"));
        // Two poblados in the local table mean the sync has stored them.
        StandIn.waitFor(() -> TransferAndVoidTest.rows("SELECT * FROM poblados") == 2, 20000);

        Activity a = Robolectric.buildActivity(CodificadorActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.txtBucarCod)).setText("antig");
        // The search text is only the start of a name; exactly one row must match it.
        a.findViewById(R.id.cmdBuscarCod).performClick();
        ListView places = a.findViewById(R.id.lstPobladosCod);
        StandIn.waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 1, 20000);
        // With no convertView, the adapter builds a new row view for position 0.
        android.view.View row = places.getAdapter().getView(0, null, places);
        assertEquals("HUB: HUB-OCCIDENTE", rowText(row, "HUB: "));
        assertEquals("C\u00f3digo: 0301001", rowText(row, "C\u00f3digo: "));
        assertEquals("Poblado: Antigua Guatemala", rowText(row, "Poblado: "));
    }

    /**
     * Checks the row's five text lines in order and returns the first that starts with prefix, or
     * an empty string if none does. The assertions therefore do not depend on which line holds
     * which field.
     */
    static String rowText(android.view.View row, String prefix) {
        for (int id : new int[] {R.id.servicio_linea_1, R.id.servicio_linea_2, R.id.servicio_linea_3, R.id.servicio_linea_4, R.id.servicio_linea_5}) {
            String t = ((TextView) row.findViewById(id)).getText().toString();
            if (t.startsWith(prefix)) return t;
        }
        return "";
    }

    @Test
    public void commissionsAreListedWithTheirTotals() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        StandIn.server();
        Activity a = Robolectric.buildActivity(ComisionActivity.class).setup().get();
        RecyclerView items = a.findViewById(R.id.recyclerViewComisiones);
        // Two commission rows are loaded asynchronously before the totals are read.
        StandIn.waitFor(() -> items.getAdapter().getItemCount() == 2, 20000);
        // Worked value: paid 25.50 plus unpaid 10.00 gives the 35.50 total, each shown with two
        // decimals.
        assertEquals("Total comisiones: 35.50", text(a, R.id.textViewTotalComisiones));
        assertEquals("Comisiones pagadas: 25.50", text(a, R.id.textViewComisionesPagadas));
        assertEquals("Comisiones no pagadas: 10.00", text(a, R.id.textViewComisionesNoPagadas));
    }
}
