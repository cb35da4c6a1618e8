/*
 * Robolectric tests for pickup at a collection point on PuntoRecolectaActivity. The first test
 * scans guides including a duplicate and a malformed code, then validates them from the bottom
 * bar. It sends the result from RecolectaGuiasWebActivity after a confirmation, checks the
 * CourierServer's tables and the CourierDatabase, and verifies that a rescan is refused and the
 * viewer shows the total. The second test picks a charge type in the dropdown. It checks that a
 * credit pickup reveals the sender and note fields and sends them uppercased in the validation
 * row.
 */
package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.data.CourierDatabase;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.PuntoRecolectaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.RecolectaGuiasWebActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.VisorRecolectadoActivity;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.CourierServer;

/** Collection-point pickup, validated and sent, and the collected viewer. */
@RunWith(RobolectricTestRunner.class)
public class CollectionPointTest {

    @Test
    public void threeGuidesAreValidatedAndTheTwoValidOnesCollected() throws Exception {
        CourierServer server = StandIn.server();
        StandIn.signIn("piloto1", "Clave123");
        TransferAndVoidTest.giveFix();
        Activity screen = Robolectric.buildActivity(PuntoRecolectaActivity.class).setup().get();
        EditText guide = screen.findViewById(R.id.txtGuiaRecolecta);
        StandIn.enter(guide, "50000000001");
        StandIn.enter(guide, "50000000002");
        // 50000000099 is still counted as a piece. The repeat of 50000000001 is refused as a
        // duplicate and "5000-ABC" as invalid, so the total stays at 3.
        StandIn.enter(guide, "50000000099");
        StandIn.enter(guide, "50000000001");
        assertEquals("Guía ya Escaneada", ShadowToast.getTextOfLatestToast());
        StandIn.enter(guide, "5000-ABC");
        assertEquals("Guía No Valida", ShadowToast.getTextOfLatestToast());
        assertEquals("3", ((TextView) screen.findViewById(R.id.lblTotalPiezas)).getText().toString());

        ((ViewGroup) screen.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        // The first bottom-bar item validates the scanned guides. The test waits up to 20 s for
        // the screen to start the next activity.
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecolectaGuiasWebActivity.class.getName(), next.getComponent().getClassName());
        CourierDatabase db = new CourierDatabase(screen);
        // After validation the CourierDatabase holds two pending pickups and one unresolved one
        // under "15". This matches the two guides sent below and the third one that is not.
        assertEquals(2, db.countPendingRecolecta("15"));
        assertEquals(1, db.countUnresolvedRecolecta("15"));

        Activity send = Robolectric.buildActivity(RecolectaGuiasWebActivity.class, next).setup().get();
        ((ViewGroup) send.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        // The send button only opens a confirmation dialog. Nothing is posted until its positive
        // button is clicked.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // RecolectaGuiasWebActivity finishes itself once sending is done. Both guides must then be
        // marked recolectada "1" on the server, with two recolectas rows and both guides stored as
        // synced locally.
        StandIn.waitFor(send::isFinishing, 20000);
        assertEquals("1", server.find("guias_recolecta", "guia", "50000000001").get("recolectada"));
        assertEquals("1", server.find("guias_recolecta", "guia", "50000000002").get("recolectada"));
        assertEquals(2, server.table("recolectas").size());
        assertTrue(db.existsSyncedGuia("15", "50000000001"));
        assertTrue(db.existsSyncedGuia("15", "50000000002"));

        Activity again = Robolectric.buildActivity(PuntoRecolectaActivity.class).setup().get();
        StandIn.enter(again.findViewById(R.id.txtGuiaRecolecta), "50000000001");
        // A fresh screen refuses 50000000001 as already collected, now that it is stored as
        // synced.
        assertEquals("Guía ya Recolectada", ShadowToast.getTextOfLatestToast());

        Activity viewer = Robolectric.buildActivity(VisorRecolectadoActivity.class).setup().get();
        assertEquals("Total Recolectado: 2", ((TextView) viewer.findViewById(R.id.tvTitleTotal)).getText().toString());
    }

    /**
     * Finds the item's position by walking the adapter from 0, so the item must be present. It
     * sets the text without filtering and calls the item-click listener directly with that
     * position, as no dropdown popup is shown.
     */
    static void choose(AutoCompleteTextView dropDown, String item) {
        int i = 0;
        while (!item.equals(dropDown.getAdapter().getItem(i))) i++;
        dropDown.setText(item, false);
        dropDown.getOnItemClickListener().onItemClick(null, null, i, i);
    }

    @Test
    public void creditPickupShowsSenderAndNoteAndTheValidationCarriesThem() throws Exception {
        CourierServer server = StandIn.server();
        StandIn.signIn("piloto1", "Clave123");
        TransferAndVoidTest.giveFix();
        Activity screen = Robolectric.buildActivity(PuntoRecolectaActivity.class).setup().get();
        AutoCompleteTextView type = screen.findViewById(R.id.dropDownTipoCobro);
        // The charge-type dropdown offers four types, including the "Prepago" and "Credito" used
        // below.
        assertEquals(4, type.getAdapter().getCount());
        EditText guide = screen.findViewById(R.id.txtGuiaRecolecta);
        TextView total = screen.findViewById(R.id.lblTotalPiezas);
        View sender = screen.findViewById(R.id.textInputLayoutNombreRemitente);

        choose(type, "Prepago");
        StandIn.enter(guide, "50000000001");
        // Under Prepago the server check rejects 50000000001. Nothing is counted and the sender
        // field stays hidden.
        StandIn.waitFor(() -> "No es guía prepago".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("0", total.getText().toString());
        assertEquals(View.GONE, sender.getVisibility());

        choose(type, "Credito");
        StandIn.enter(guide, "50000000001");
        // Under Credito the same guide is accepted. The sender and note fields appear, and the
        // charge-type field is disabled while guides are counted.
        StandIn.waitFor(() -> "1".equals(total.getText().toString()), 20000);
        assertEquals(View.VISIBLE, sender.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textInputLayoutObservaciones).getVisibility());
        assertFalse(screen.findViewById(R.id.textInputLayoutTipoCobro).isEnabled());
        StandIn.enter(guide, "50000000002");
        assertEquals("2", total.getText().toString());
        // The second guide is counted at once, and the server received only one estadoCredito
        // request for the two scans.
        assertEquals(1, server.received.stream().filter("estadoCredito"::equals).count());

        ((EditText) screen.findViewById(R.id.txtNombreRemitente)).setText("Tienda La Esquina");
        ((EditText) screen.findViewById(R.id.txtObservaciones)).setText("Dos cajas");
        ((ViewGroup) screen.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000);
        // The first validaciones row carries the chosen type and the sender and note as typed,
        // uppercased: "Tienda La Esquina" becomes "TIENDA LA ESQUINA".
        Map<String, Object> sent = server.table("validaciones").get(0);
        assertEquals("Credito", sent.get("tipoCobro"));
        assertEquals("TIENDA LA ESQUINA", sent.get("remitente"));
        assertEquals("DOS CAJAS", sent.get("observacion"));
    }
}
