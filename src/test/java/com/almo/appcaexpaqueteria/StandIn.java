package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.LoginActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.MenuDrawerActivity;
import com.google.android.material.navigation.NavigationView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.CourierServer;

/** The tests' access to the server stand-in and to the app's own sign-in. */
public final class StandIn {
    private static CourierServer server;
    private static final List<ActivityController<?>> menus = new ArrayList<>();

    private StandIn() {
    }

    /**
     * The stand-in, back in its seeded state. It is started once, and the app's server setting
     * points at it before the app reads it.
     */
    public static synchronized CourierServer server() throws IOException {
        if (server == null) {
            server = CourierServer.start(0);
            if (System.getenv("CAEX_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
            System.setProperty("caex.server", server.url());
        }
        server.reset();
        return server;
    }

    /** Opens a menu screen as the app starts it; closeMenus destroys it again. */
    public static <T extends Activity> T openMenu(Class<T> screen, Intent next) {
        ActivityController<T> menu = Robolectric.buildActivity(screen, next).setup();
        menus.add(menu);
        return menu.get();
    }

    /**
     * Destroys the menus the test opened. A menu's timer uploads the pending rows every minute; left
     * running, it would send a finished test's rows to the stand-in while a later test counts them.
     */
    public static void closeMenus() {
        menus.forEach(ActivityController::close);
        menus.clear();
    }

    /** Runs the main looper (and lets the app's threads work) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types the text into the field and presses Enter as a keyboard or scanner does: key-down, then key-up. */
    public static void enter(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Lays the list out on a 1080 x 1920 screen and returns how many rows it shows. */
    public static int shownRows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    /** The text a screen's TextView (or EditText) shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the catalogues the sign-in requests (they keep arriving after the menu opens) are stored. */
    public static void waitForSignInCatalogues(app.data.CourierDatabase db) {
        waitFor(() -> !db.getConfiguracionValues("efectivo2").isEmpty() && !db.getConfiguracionValues("alerta11").isEmpty()
                && !db.getConfiguracionValues("SinCobro").isEmpty(), 20000);
    }

    /**
     * Opens the main menu the sign-in started and runs its partial sync as a user does (drawer
     * item, then "SI"); returns the menu once the catalogues, the bank catalogue's SQL too, are stored.
     */
    public static MenuDrawerActivity partialSync(Intent next) {
        waitForSignInCatalogues(new app.data.CourierDatabase(RuntimeEnvironment.getApplication()));
        MenuDrawerActivity menu = openMenu(MenuDrawerActivity.class, next);
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.sincronizar_parcial, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.data.CourierDatabase db = new app.data.CourierDatabase(menu);
        waitFor(() -> "Sincronización finalizada".equals(ShadowToast.getTextOfLatestToast()) && db.countCajaBanco() > 0, 30000);
        return menu;
    }

    /**
     * Types user and password into the login screen and taps its button, then waits until the
     * app opens its next screen (returned) or gives the button back (null: refused; the toast says why).
     */
    public static Intent signIn(String user, String password) throws IOException {
        server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity activity = login.get();
        ((EditText) activity.findViewById(R.id.txtUsuario)).setText(user);
        ((EditText) activity.findViewById(R.id.txtContrasena)).setText(password);
        View button = activity.findViewById(R.id.cmdContinuar);
        button.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || button.isClickable(), 30000);
        return shadowOf(activity).getNextStartedActivity();
    }
}
