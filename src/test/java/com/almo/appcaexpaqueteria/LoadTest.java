package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import app.data.CourierDatabase;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.AsignaCargaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.TransbordarActivity;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    static void enter(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog(String title) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void manifestLoadsScansAndIsSent() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        CourierServer server = StandIn.server();
        Activity a = Robolectric.buildActivity(AsignaCargaActivity.class).setup().get();
        StandIn.waitFor(() -> text(a, R.id.tvPendienteAsignaPaq).equals("3"), 20000);

        EditText guia = a.findViewById(R.id.etPiezaAsignaPaq);
        enter(guia, "40000000011");
        enter(guia, "40000000012");
        assertEquals("2", text(a, R.id.tvRecibidaAsignaPaq));
        enter(guia, "40000000099");
        assertEquals("La guia no pertenece a la ruta", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(a, R.id.tvRecibidaAsignaPaq));

        a.findViewById(R.id.btnActualizaAsignaPaq).performClick();
        StandIn.waitFor(() -> dialog("Informe de Rutas") != null, 20000);
        assertEquals("\nR0101 Se cuadro correctamente", shadowOf(dialog("Informe de Rutas")).getMessage().toString());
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
        Intent next = shadowOf(a).getNextStartedActivity();

        Activity t = Robolectric.buildActivity(TransbordarActivity.class, next).setup().get();
        Spinner rutas = t.findViewById(R.id.spRutasTransbordoActivas);
        int i = 0;
        while (!rutas.getItemAtPosition(i).equals("R0103-Ruta Centro 3")) i++;
        rutas.setSelection(i);
        StandIn.waitFor(() -> text(t, R.id.tvCantidadPiezasTrans).equals("2"), 20000);
        t.findViewById(R.id.btnAceptaTransbordo).performClick();
        StandIn.waitFor(() -> text(t, R.id.tvCantidadPiezasTrans).equals("0"), 20000);
        assertEquals("Se transbordaron 2 piezas", ShadowToast.getTextOfLatestToast());
        assertEquals("503", server.table("transbordos").get(0).get("idAsignacion"));
    }
}
