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
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.RecoleccionPaquetesActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Cotizador.CotizadorPuntoExpresoActivity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import androidx.viewpager2.widget.ViewPager2;
import app.data.Cotizacion;
import static org.junit.Assert.assertNotNull;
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

    /** Picks an entry of a drop-down as the popup does: the text is replaced, then the listener runs. */
    private static void pick(View root, int id, String item) {
        AutoCompleteTextView dropDown = root.findViewById(id);
        android.widget.ListAdapter adapter = dropDown.getAdapter();
        int position = 0;
        while (!item.equals(adapter.getItem(position))) position++;
        dropDown.setText(item, false);
        if (dropDown.getOnItemClickListener() != null) dropDown.getOnItemClickListener().onItemClick(null, dropDown, position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void puntoExpresoQuoteOpensThePickupScreenWithTheQuote() {
        // The catalogues the menu's partial sync stores.
        db.insertPobladoDigitacion("0101001", "Guatemala Centro", "Guatemala", "Guatemala", "GUA", "GT", "L-V", "0");
        db.insertPobladoDigitacion("0108001", "San Cristobal", "Guatemala", "Mixco", "GUA", "GT", "L-V", "0");
        db.insertTipoServicio(1, "ESTANDAR", "1");
        db.insertTipoPaquete("2", "PAQUETE");
        Activity activity = Robolectric.buildActivity(CotizadorPuntoExpresoActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        pick(root, R.id.dropDownOrigen, "Guatemala");
        pick(root, R.id.dropDownOrigenMunicipio, "Guatemala");
        pick(root, R.id.dropDownOrigenPoblado, "Guatemala Centro");
        ((ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View destino = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().get(1).getView();
        pick(destino, R.id.dropDownDestino, "Guatemala");
        pick(destino, R.id.dropDownDestinoMunicipio, "Mixco");
        pick(destino, R.id.dropDownDestinoPoblado, "San Cristobal");
        pick(root, R.id.dropDownTipoServicio, "ESTANDAR");
        pick(root, R.id.dropDownTipoEnvio, "PAQUETE");
        ((EditText) activity.findViewById(R.id.etCantidad)).setText("2");
        ((EditText) activity.findViewById(R.id.etPeso)).setText("5");
        activity.findViewById(R.id.btnCotizar).performClick();
        View crear = activity.findViewById(R.id.buttonCrearEnvio);
        StandIn.waitFor(() -> crear.getVisibility() == View.VISIBLE, 10000);
        // (30.00 + 2.50 per pound x 5) x 2 pieces
        assertEquals("Q 85.00", ((TextView) activity.findViewById(R.id.tvValorEstimado)).getText().toString());
        crear.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecoleccionPaquetesActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull((Cotizacion) next.getParcelableExtra("cotizacion"));
    }
}
