/*
 * Drives the login screen, the forced password change and the privacy page under Robolectric,
 * judging each step by the next started activity, the latest toast or the latest dialog. Sign-in
 * goes through StandIn.signIn or signInAgain, which fill the two fields, click cmdContinuar and
 * poll until either an activity is queued or the button is clickable again. passwordScreen enables
 * GPS and posts a fix before building UpdatePasswordActivity, and type fills both password fields
 * and clicks btnUpdatePass. One test points the shared static AppState fields at an unreachable
 * address and restores them in a finally block so that later tests see the original server.
 */
package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import app.config.AppState;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.LoginActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.MenuDrawerActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.PoliticaPrivacidadActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.UpdatePasswordActivity;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class MenuLoginTest {

    /** Like StandIn.signIn, on the stand-in as it is now (no reset): the next screen, or null when refused. */
    private static Intent signInAgain(String user, String password) {
        // A new LoginActivity is built on each call, so no typed text and no queued intent carry
        // over from an earlier attempt.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(user);
        ((EditText) login.findViewById(R.id.txtContrasena)).setText(password);
        View button = login.findViewById(R.id.cmdContinuar);
        button.performClick();
        // Polls for up to 30000 ms. peekNextStartedActivity leaves the intent queued so that the
        // get on the next line can still take it, and a clickable button is taken as the end of an
        // attempt that started nothing.
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || button.isClickable(), 30000);
        // getNextStartedActivity removes the queued intent and returns it, or returns null when
        // the login was refused and nothing was started.
        return shadowOf(login).getNextStartedActivity();
    }

    private static UpdatePasswordActivity passwordScreen(Intent next) {
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // GPS is enabled and a fix is posted before the activity is built, so a location is
        // already there during the screen's setup.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(14.6349);
        fix.setLongitude(-90.5069);
        shadowOf(locations).simulateLocation(fix);
        // Building from next passes along whatever extras the login put on its intent.
        return Robolectric.buildActivity(UpdatePasswordActivity.class, next).setup().get();
    }

    private static void type(Activity screen, String password, String confirmation) {
        ((EditText) screen.findViewById(R.id.etUpdatePass)).setText(password);
        ((EditText) screen.findViewById(R.id.etUpdatePassConfirmacion)).setText(confirmation);
        // Validation results show right after the click: the rule-breaking test checks its message
        // and toast without waiting.
        screen.findViewById(R.id.btnUpdatePass).performClick();
    }

    @Test
    public void userWhoMustChangePasswordChangesItAndSignsInWithTheNewOne() throws Exception {
        // For piloto2 with Inicial1, the login is expected to open UpdatePasswordActivity rather
        // than the menu.
        Intent next = StandIn.signIn("piloto2", "Inicial1");
        assertEquals(UpdatePasswordActivity.class.getName(), next.getComponent().getClassName());
        UpdatePasswordActivity screen = passwordScreen(next);
        type(screen, "Nueva2026x", "Nueva2026x");
        // Waits for the screen to send the user back to LoginActivity, which happens after the
        // update succeeds; the toast confirms the change.
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 30000);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Contraseña actualizada", ShadowToast.getTextOfLatestToast());

        // The old password is now refused: signInAgain returns null and the refusal toast shows.
        // The new password then reaches MenuDrawerActivity.
        assertNull(signInAgain("piloto2", "Inicial1"));
        assertEquals("Usuario o contrasena incorrectas.", ShadowToast.getTextOfLatestToast());
        Intent menu = signInAgain("piloto2", "Nueva2026x");
        assertEquals(MenuDrawerActivity.class.getName(), menu.getComponent().getClassName());
    }

    @Test
    public void passwordThatBreaksTheRulesOrIsNotConfirmedIsNotSent() throws Exception {
        // The server is kept so the test can check afterwards which requests it received and what
        // it stored.
        CourierServer server = StandIn.server();
        UpdatePasswordActivity screen = passwordScreen(StandIn.signIn("piloto2", "Inicial1"));
        TextView message = screen.findViewById(R.id.tvMensajeUpdate);

        // nueva has no uppercase letter and no digit, so tvMensajeUpdate becomes visible with the
        // rules message.
        type(screen, "nueva", "nueva");
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(message.getText().toString().startsWith("La contraseña debe contener Mayusculas, Minusculas, Numeros"));

        // The password meets the rules but the confirmation differs, so a toast is shown and only
        // the confirmation field is cleared.
        type(screen, "Nueva2026x", "Nueva2026y");
        assertEquals("Confirmación de Contraseña erronea, intenta de nuevo", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.etUpdatePassConfirmacion)).getText().toString());

        // Neither attempt reached the server: no updatePassword request was recorded and the
        // stored password is still Inicial1.
        assertFalse(server.received.contains("updatePassword"));
        assertEquals("Inicial1", server.find("users", "usuario", "piloto2").get("password"));
    }

    @Test
    public void privacyLinkOpensThePageTheServerServes() throws Exception {
        StandIn.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvPoliticaPrivacidad).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PoliticaPrivacidadActivity.class.getName(), next.getComponent().getClassName());

        PoliticaPrivacidadActivity privacy = Robolectric.buildActivity(PoliticaPrivacidadActivity.class, next).setup().get();
        // The WebView's last loaded URL is built from AppState.serverUrl. The test then fetches
        // that URL itself to confirm a 200 status and the page heading.
        String page = shadowOf((WebView) privacy.findViewById(R.id.webViewPolitica)).getLastLoadedUrl();
        assertEquals(AppState.serverUrl + "politica/", page);
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Política de Privacidad</h1>"));
        }
    }

    @Test
    public void emptyFieldsAndADownServerEachEndInTheirMessage() throws Exception {
        StandIn.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.txtUsuario);
        View button = login.findViewById(R.id.cmdContinuar);
        // An empty user is checked before an empty password. Each gets its own toast and starts
        // nothing.
        button.performClick();
        assertEquals("Usuario en blanco", ShadowToast.getTextOfLatestToast());
        user.setText("piloto1");
        button.performClick();
        assertEquals("Contrasena en blanco", ShadowToast.getTextOfLatestToast());

        String server = AppState.serverUrl;
        String zone = AppState.pilotZone;
        // Port 1 on the loopback address makes the sign-in request fail to connect. Both fields
        // are static and shared by every test, hence the finally block that restores them.
        AppState.serverUrl = "http://127.0.0.1:1/";
        AppState.pilotZone = "";
        try {
            ((EditText) login.findViewById(R.id.txtContrasena)).setText("Clave123");
            button.performClick();
            // The failure is reported in an AppCompat AlertDialog. The wait ends once that dialog
            // is the latest one and the button is clickable again.
            StandIn.waitFor(() -> button.isClickable() && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 30000);
        } finally {
            AppState.serverUrl = server;
            AppState.pilotZone = zone;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No es posible conectarse intente de nuevo... ",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No screen was started after the connection failure.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
