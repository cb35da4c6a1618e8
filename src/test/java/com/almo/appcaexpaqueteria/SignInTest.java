package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import app.config.AppState;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.MenuDrawerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void seededUserSignsInAndTheMenuOpens() throws Exception {
        Intent next = StandIn.signIn("piloto1", "Clave123");
        assertEquals(MenuDrawerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("R0101", AppState.pilotRoute);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // signIn returns null here because the button became clickable again before any next
        // activity was started.
        assertNull(StandIn.signIn("piloto1", "otra"));
        assertEquals("Usuario o contrasena incorrectas.", ShadowToast.getTextOfLatestToast());
    }
}
