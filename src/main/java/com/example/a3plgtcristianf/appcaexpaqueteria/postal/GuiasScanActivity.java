/*
 * Lists piece numbers, one per line, for the mode named by the "KEY_INTENT" extra: all scanned,
 * synced, not synced, or a route mismatch list passed in the "data" extra. onCreate picks one show
 * method, which sets the title and appends each entry to contentText, and only then is the text
 * put into the view. The screen closes itself in onPause.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.postal;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppState;
import app.data.CourierDatabase;

import com.almo.appcaexpaqueteria.R;

import java.util.ArrayList;
import java.util.List;

public class GuiasScanActivity extends AppCompatActivity {

    private TextView titleView;
    private TextView scanTextView;

    private String intentMode;
    private String dispatchCode;
    private CourierDatabase guiaDao;

    /**
     * Accumulates the output text; the show methods append to it, and onCreate displays it
     * afterwards.
     */
    private String contentText = "";
    private List descuadreList = new ArrayList<>();


    private void showDescuadreRoute() {
        titleView.setText("Descuadre de Ruta");

        for (int i = 0; i < descuadreList.size(); i++) {
            contentText+=(String) descuadreList.get(i) + "\n";
        }
    }

    private void initViews() {

        scanTextView = (TextView) findViewById(R.id.tvGuiasScanPostal);
        titleView = (TextView) findViewById(R.id.tvGuiasScanTitle);

    }

    private void showUnsynced() {
        titleView.setText("No Sincronizadas");
        List<String> pieces = new ArrayList<>();

        pieces = guiaDao.getDispatchGuides(dispatchCode);

        for (int i = 0; i < pieces.size(); i++) {
            contentText=contentText + pieces.get(i) + "\n";
        }

    }

    private void showTotalScanned() {
        titleView.setText("Total Escaneadas");
        List<String> pieces = new ArrayList<>();

        pieces = guiaDao.getDispatchGuidesByCarrier(dispatchCode);

        for (int i = 0; i < pieces.size(); i++) {
            contentText+=pieces.get(i) + "\n";
        }

    }

    private void showSynced() {

        titleView.setText("Sincronizadas");
        List<String> pieces = new ArrayList<>();

        pieces = guiaDao.getPiezasDespacho(dispatchCode);

        for (int i = 0; i < pieces.size(); i++) {
            contentText+=pieces.get(i) + "\n";
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guias_scan);
        guiaDao = new CourierDatabase(this);
        dispatchCode = AppState.pilotCode;
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras with KEY_INTENT; an unmatched mode leaves the title as in
        // the layout and the text empty.
        intentMode = extras.getString("KEY_INTENT");
        initViews();

        // Exactly one branch runs; "descuadreRutas" also needs the "data" string list in the
        // intent.
        if (intentMode.equals("autoDespacho")) {
            showTotalScanned();
        } else if (intentMode.equals("sincronizadas")) {
            showSynced();
        } else if (intentMode.equals("no_sincronizadas")) {
            showUnsynced();
        } else if (intentMode.equals("descuadreRutas")) {
            descuadreList = getIntent().getStringArrayListExtra("data");
            showDescuadreRoute();
        }

        // Set once after the chosen method; for example, pieces A1 and B2 give the text
        // "A1\nB2\n".
        scanTextView.setText(contentText);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means any interruption closes this screen, and returning shows the
        // screen that opened it.
        finish();
    }
}
