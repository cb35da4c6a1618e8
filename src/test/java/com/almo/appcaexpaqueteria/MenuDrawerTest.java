package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.MenuDrawerActivity;
import com.google.android.material.navigation.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuDrawerTest {

    @Test
    public void menuOpens() throws Exception {
        Intent next = StandIn.signIn("piloto1", "Clave123");
        MenuDrawerActivity menu = Robolectric.buildActivity(MenuDrawerActivity.class, next).setup().get();
        Menu items = ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < items.size(); i++) System.out.println("ITEM " + items.getItem(i).getTitle() + " " + items.getItem(i).isVisible());
    }
}
