/*
 * Tests two pickup flows under Robolectric, each after signing in through StandIn. In the first, a
 * guide typed on RecoleccionPaquetesActivity is checked, then quoted and saved through
 * DigitacionActivity, counted back on the pickup screen, and sent from its bottom bar. The menu's
 * partial sync must first fill the piece-type, service-type and poblado tables with two rows each.
 * In the second, the route's pickup services are listed and the first opens its detail screen. The
 * text helper fills plain and autocomplete fields alike, and StandIn.closeMenus runs after every
 * test.
 */
package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Digitacion.DigitacionActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.RecoleccionPaquetesActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.RecoleccionServicioActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.RecoleccionServicioDetalleActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pickup without service with a typed guide, and the route's pickup services. */
@RunWith(RobolectricTestRunner.class)
public class PickupWithoutServiceTest {

    private static void text(Activity a, int id, String value) {
        TextView view = a.findViewById(id);
        // setText(value, false) on an AutoCompleteTextView sets the text without filtering, so
        // filling a field opens no suggestion list.
        if (view instanceof AutoCompleteTextView) ((AutoCompleteTextView) view).setText(value, false);
        else view.setText(value);
    }

    @After
    public void closeTheMenus() {
        StandIn.closeMenus();
    }

    @Test
    public void typedGuideIsQuotedSavedListedAndThePickupSaved() throws Exception {
        // The piece types, service types (a guide starting 10 is standard) and poblados come with the menu's partial sync.
        StandIn.partialSync(StandIn.signIn("piloto1", "Clave123"));
        // Polls the database for up to 20000 ms until each of the three tables holds exactly two
        // rows.
        StandIn.waitFor(() -> TransferAndVoidTest.rows("SELECT * FROM tipoPaquete") == 2
                && TransferAndVoidTest.rows("SELECT * FROM tipo_servicio") == 2 && TransferAndVoidTest.rows("SELECT * FROM PobladosDigitacion") == 2, 20000);
        // TransferAndVoidTest.giveFix supplies a location before the pickup screen is built.
        TransferAndVoidTest.giveFix();
        ActivityController<RecoleccionPaquetesActivity> pickup = Robolectric.buildActivity(RecoleccionPaquetesActivity.class).setup();
        Activity screen = pickup.get();
        EditText guide = screen.findViewById(R.id.txtGuiaRSM);
        StandIn.enter(guide, "ABC123");
        // A non-numeric guide is rejected at once with a toast.
        assertEquals("Guía no valida", ShadowToast.getTextOfLatestToast());
        StandIn.enter(guide, "60000000009");
        // 60000000009 is reported as already typed only after a wait, while 10000000001 passes and
        // queues DigitacionActivity.
        StandIn.waitFor(() -> "La Guía ya fue digitada".equals(ShadowToast.getTextOfLatestToast()), 20000);
        StandIn.enter(guide, "10000000001");
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000);
        Intent typing = shadowOf(screen).getNextStartedActivity();
        assertEquals(DigitacionActivity.class.getName(), typing.getComponent().getClassName());

        ActivityController<DigitacionActivity> controller = Robolectric.buildActivity(DigitacionActivity.class, typing).setup();
        DigitacionActivity form = controller.get();
        text(form, R.id.txtNombreRemitente, "Tienda La Esquina");
        text(form, R.id.txtTelefonoRemitente, "55501234");
        text(form, R.id.txtDireccionRemitente, "6a Avenida 10-20");
        text(form, R.id.dropDownOrigen, "Guatemala");
        text(form, R.id.dropDownOrigenMunicipio, "Guatemala");
        text(form, R.id.dropDownOrigenPoblado, "Guatemala");
        // The recipient's page, not shown yet, is read too (its place came with the quote): the
        // check goes on to the missing weight.
        form.findViewById(R.id.btnGuardar).performClick();
        // With only the sender's fields filled, saving stops at the missing weight and reports it
        // in a dialog.
        assertEquals("Debe ingresar el peso del paquete",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((ViewPager2) form.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Moving the pager to page 1 without animation creates the recipient page. The wait polls
        // until its views can be found.
        StandIn.waitFor(() -> form.findViewById(R.id.txtNombreDestinatario) != null, 5000);
        text(form, R.id.txtNombreDestinatario, "Pedro Ruiz");
        text(form, R.id.txtTelefonoDestinatario, "55509876");
        text(form, R.id.txtDireccionDestinario, "4a Calle Oriente 12");
        text(form, R.id.dropDownDestino, "Sacatepequez");
        text(form, R.id.dropDownDestinoMunicipio, "Antigua Guatemala");
        text(form, R.id.dropDownDestinoPoblado, "Antigua Guatemala");
        AutoCompleteTextView piece = form.findViewById(R.id.dropDownTipoPieza);
        // Calls the piece drop-down's item listener directly with position 1, as if that entry had
        // been picked.
        piece.getOnItemClickListener().onItemClick(null, null, 1, 1);
        text(form, R.id.etPesoTotal, "3");
        TextView save = form.findViewById(R.id.btnGuardar);
        // Before a quote the button reads Cotizar. The first click requests the tariff, which
        // fills etValorTarifa as Q 25.50 after a wait, and the label becomes Guardar so that the
        // second click saves.
        assertEquals("Cotizar", save.getText().toString());
        save.performClick();
        TextView tariff = form.findViewById(R.id.etValorTarifa);
        StandIn.waitFor(() -> tariff.getText().length() > 0, 20000);
        assertEquals("Q 25.50", tariff.getText().toString());
        assertEquals("Guardar", save.getText().toString());
        text(form, R.id.etObservacion, "Fragil");
        save.performClick();
        assertTrue(form.isFinishing());
        // Saving finishes the form with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Pausing and resuming the pickup screen refreshes its totals from the saved record: 1
        // piece and a value of 25.5.
        pickup.pause().resume();
        assertEquals("1", ((TextView) screen.findViewById(R.id.tvTotalPiezas)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tvValorTotal)).getText().toString().contains("25.5"));
        ((ViewGroup) screen.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        StandIn.waitFor(() -> TransferAndVoidTest.rows("SELECT * FROM rec_sin_servicio WHERE guias = '10000000001|'") == 1, 20000);
        StandIn.waitFor(() -> "0".equals(((TextView) screen.findViewById(R.id.tvTotalPiezas)).getText().toString()), 20000);
    }

    @Test
    public void routeServicesAreListedAndOneOpensItsDetail() throws Exception {
        StandIn.signIn("piloto1", "Clave123");
        Activity screen = Robolectric.buildActivity(RecoleccionServicioActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listaDeServicios);
        StandIn.waitFor(() -> list.getAdapter() != null, 20000);
        // The route has two pickup services. The order is not asserted, so the detail of the first
        // may show either client.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecoleccionServicioDetalleActivity.class.getName(), detail.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(RecoleccionServicioDetalleActivity.class, detail).setup().get();
        String client = ((TextView) shown.findViewById(R.id.tvClienteDetalle)).getText().toString();
        assertTrue(client, client.equals("Cliente: Farmacia Central") || client.equals("Cliente: Libreria Norte"));
    }
}
