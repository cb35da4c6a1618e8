/*
 * Shows three counts for the current pilot's dispatch (synced, not synced and total scanned), each
 * read from the local database once in onCreate. Tapping a count opens GuiasScanActivity in the
 * matching mode, so the pieces behind that number are listed.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.postal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppState;
import app.data.CourierDatabase;

import com.almo.appcaexpaqueteria.R;

public class CuadrePostalActivity extends AppCompatActivity{

    private TextView syncedView;
    private TextView unsyncedView;
    private TextView totalView;

    private CourierDatabase guiaDao;
    /**
     * Pilot code from AppState, used as the filter for all three queries.
     */
    private String dispatchCode;

    private void updateCounts(){
        int synced;
        int notSynced;

        int total;

        // Each count is the size of a freshly fetched list; the counts are only computed in
        // onCreate, not when returning from the detail screen.
        synced = guiaDao.getPiezasDespacho(dispatchCode).size();
        notSynced = guiaDao.getDispatchGuides(dispatchCode).size();
        total = guiaDao.getDispatchGuidesByCarrier(dispatchCode).size();


        syncedView.setText(String.valueOf(synced));
        unsyncedView.setText(String.valueOf(notSynced));
        totalView.setText(String.valueOf(total));
    }

    /**
     * Inicializa la UI y configura los listeners de clic
     * Permite navegar a la vista de detalles según el contador seleccionado
     */
    private void iniciaUI(){
        syncedView = (TextView) findViewById(R.id.tvSincronizadasDespacho);
        unsyncedView = (TextView) findViewById(R.id.tvNoSincronizadasDespacho);
        totalView = (TextView) findViewById(R.id.tvTotalDespacho);

        // Click listener para contador de piezas sincronizadas
        syncedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( getApplicationContext(), GuiasScanActivity.class );
                intent.putExtra("KEY_INTENT","sincronizadas");
                startActivity(intent);
            }
        });
        // Click listener para contador de piezas NO sincronizadas
        unsyncedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent( getApplicationContext(), GuiasScanActivity.class );
                intent.putExtra("KEY_INTENT","no_sincronizadas");
                startActivity(intent);
            }
        });
        // Click listener para contador total de piezas
        totalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( getApplicationContext(), GuiasScanActivity.class );
                // The total count opens the "autoDespacho" mode, the same list the dispatch
                // screen's review button shows.
                intent.putExtra("KEY_INTENT","autoDespacho");
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuadre_postal);
        // The listeners only launch intents, so they can be attached before guiaDao exists.
        iniciaUI();
        dispatchCode = AppState.pilotCode;
        guiaDao = new CourierDatabase(this);
        // Must run after guiaDao and dispatchCode are assigned, because all three queries use
        // both.
        updateCounts();

    }

}
