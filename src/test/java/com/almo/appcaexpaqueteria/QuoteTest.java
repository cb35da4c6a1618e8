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
import java.text.NumberFormat;
import java.util.Locale;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stub.CourierServer;

/** Quotes (issue 8): the quote screen, the Punto Expreso quote, the shipment wizard and its history. */
@RunWith(RobolectricTestRunner.class)
public class QuoteTest {
    private CourierServer server;
    private CourierDatabase db;

    @Before
    public void signIn() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        server = StandIn.server();
        db = new CourierDatabase(RuntimeEnvironment.getApplication());
        // The municipalities the menu's partial sync stores from obtenerMunicipios.
        db.insertMunicipalities(new JSONArray("[{Nombre:'Guatemala', CodigoDepto:'01', Codigo:'0101', CodigoCabecera:'0101001'},"
                + "{Nombre:'Mixco', CodigoDepto:'01', Codigo:'0108', CodigoCabecera:'0108001'}]"));
    }

    /** Picks department and municipality in the screen's dialog and accepts. */
    private static void choosePlace(Activity activity, int button, int department, int municipality) {
        activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spDepa)).setSelection(department);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.spMuni)).setSelection(municipality);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btnAceptar).performClick();
    }

    @Test
    public void quoteForTwoPiecesShowsTheRateTimesTwo() {
        Activity activity = Robolectric.buildActivity(CotizadorActivity.class).setup().get();
        choosePlace(activity, R.id.btnOrigen, 1, 1);
        choosePlace(activity, R.id.btnDestino, 1, 2);
        ((EditText) activity.findViewById(R.id.etCantidad)).setText("2");
        ((RadioButton) activity.findViewById(R.id.rbStandar)).setChecked(true);
        TextView total = activity.findViewById(R.id.tvTotal);
        String expected = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode)).format(25.50f * 2);
        ((Button) activity.findViewById(R.id.btnCotiza)).performClick();
        StandIn.waitFor(() -> total.getText().toString().equals(expected), 10000);
        assertEquals("cotizar", server.received.get(server.received.size() - 1));
    }
}
