/*
 * A Robolectric test that opens the login screen and checks that its user and password fields, its
 * continue button and a label starting with "Version: " are shown.
 */
package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void loginScreenShowsItsFieldsButtonAndVersion() {
        // visible() attaches the activity's window; without it isShown on the button would be
        // false even with visibility VISIBLE.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        EditText user = activity.findViewById(R.id.txtUsuario);
        EditText password = activity.findViewById(R.id.txtContrasena);
        Button login = activity.findViewById(R.id.cmdContinuar);
        TextView version = activity.findViewById(R.id.version);
        assertEquals(View.VISIBLE, user.getVisibility());
        assertEquals(View.VISIBLE, password.getVisibility());
        assertTrue(login.isShown());
        // Only the prefix is checked, so the text after "Version: " can change freely.
        assertTrue(version.getText().toString().startsWith("Version: "));
    }
}
