/*
 * Shows the privacy policy page from the configured server inside a WebView, under a toolbar whose
 * up arrow closes the screen.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.almo.appcaexpaqueteria.R;

import app.config.AppState;

public class PoliticaPrivacidadActivity extends AppCompatActivity {
    /**
     * WebView that displays the policy page; it is looked up in onCreate.
     */
    WebView wv_pagina;
    /**
     * The page address loaded into the WebView, on the configured server.
     */
    public final String URL = AppState.serverUrl + "politica/";

    /**
     * Installs the titled toolbar as the action bar, with the white back arrow as the up
     * indicator.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Política de Privacidad");

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_privacidad);
        setToolbar();

        // URL was built when this activity object was created, so it uses AppState.serverUrl as it
        // was at that moment.
        wv_pagina = findViewById(R.id.webViewPolitica);
        // onCreate already runs on the UI thread, so runOnUiThread runs this load immediately
        // instead of posting it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                wv_pagina.loadUrl(URL);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity; the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
