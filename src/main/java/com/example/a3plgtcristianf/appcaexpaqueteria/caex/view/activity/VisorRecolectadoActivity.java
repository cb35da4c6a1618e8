/*
 * Shows collection totals in two tabs, VENTA and RECOLECTA, built from TrackingPagerAdapter pages
 * and linked to the tab bar. The header shows the sum of two counts from the local courier
 * database. onCreate sets up the toolbar, then initUI opens the database and reads the first
 * pilot's idConcesionario. setViewTotalRecolectado depends on both of these having been done
 * first.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import app.adapter.TrackingPagerAdapter;
import app.data.CourierDatabase;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.almo.appcaexpaqueteria.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Map;

public class VisorRecolectadoActivity extends AppCompatActivity {

    private CourierDatabase conn;
    private TextView tvTitleTotal;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private FragmentStateAdapter pagerAdapter;
    private String idConcesionario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visor_recolectado);

        setToolbar();
        initUI();
        setViewTotalRecolectado();
    }

    /**
     * Back and the up arrow both close the screen at once, without confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Visor de Recolectado");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    private void initUI() {
        conn = new CourierDatabase(this);
        tvTitleTotal = findViewById(R.id.tvTitleTotal);

        tabLayout = (TabLayout) findViewById(R.id.tablayoutVisorRecolectadas);
        viewPager = (ViewPager2) findViewById(R.id.viewPagerVisorRecolectadas);
        // The page count is taken from the tabs present in the layout at this point; attaching the
        // mediator then rebuilds the tabs with one tab per adapter page.
        pagerAdapter = new TrackingPagerAdapter(this, tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Only the first two positions get a label; any later page keeps an empty tab and
                // is not logged.
                switch (position) {
                    case 0:
                        tab.setText("VENTA");
                        break;
                    case 1:
                        tab.setText("RECOLECTA");
                        break;
                    default:
                        return;
                }
                Log.e("TAG", "onConfigureTab: " + position);
            }
        }).attach();

        // Needs at least one pilot row in the database and uses the first row's idConcesionario
        // for the count below.
        idConcesionario = ((Map) conn.getPilotos().get(0)).get("idConcesionario").toString();
    }

    private void setViewTotalRecolectado() {
        // Adds the web collection count for the concessionaire to the synchronized pilot count;
        // for example, 3 and 4 give "Total Recolectado: 7".
        tvTitleTotal.setText("Total Recolectado: " + (conn.countGuiasWebRecolecta(idConcesionario) + conn.countSincronizedPilotoGuias()));
    }
}
