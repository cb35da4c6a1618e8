/*
 * Scans pieces into the local dispatch table for the logged-in pilot and shows how many are
 * recorded. onCreate redirects to login when no pilot session is present, opens the database,
 * takes the pilot code as the dispatch code, binds views, clears the dispatch table when the
 * stored date differs from today, shows the current count, then arms the scan listener. Each Enter
 * from the scanner inserts the piece unless it is already recorded, refreshing the count;
 * duplicates trigger vibration and a toast. The review button opens GuiasScanActivity in its
 * "autoDespacho" mode, while the exit button and Back both ask for confirmation before closing.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.postal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppState;
import app.data.CourierDatabase;
import app.sync.DateUtil;

import com.almo.appcaexpaqueteria.R;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class AutoDespachoActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView transactionTypeView;
    private TextView cycleView;
    private TextView agentNameView;
    private TextView addressView;
    private TextView dispatchDateView;
    private TextView scannedPieceView;
    private Button reviewNotFoundButton;
    private Button exitButton;

    private EditText pieceInput;
    /**
     * Pilot code used to filter the pieces that are counted; read once in onCreate.
     */
    private String dispatchCode;
    private String dispatchDate;
    /**
     * Taken on each Enter key release and stored with the inserted piece.
     */
    private String scanTime;
    /**
     * Holds the size of the last query made in updateScannedCount; iniciaVars sets it to 0.
     */
    private int scannedCount;
    private CourierDatabase guiaDao;
    private DateUtil dateTimeHelper;


    private void updateScannedCount() {
        List<String> pieces = new ArrayList<>();

        // The count is recomputed from the database on every call rather than kept as a running
        // total.
        pieces = guiaDao.getDispatchGuidesByCarrier(dispatchCode);

        scannedCount = pieces.size();
        scannedPieceView.setText("Piezas escaneadas: " + scannedCount);
    }



    /**
     * Configura el listener de escaneo de códigos de barras
     * Al presionar Enter, valida y registra la pieza
     */
    private void setupScanListener() {
        pieceInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release of Enter is acted on, so the key-down of the same press
                // does not insert a second time.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Obtener timestamp actual al escanear
                    scanTime = dateTimeHelper.getCurrentTime();

                    // Blank or whitespace-only input is ignored, and surrounding spaces are
                    // trimmed, so " A1 " and "A1" count as the same piece.
                    if (!pieceInput.getText().toString().trim().equals("")) {
                        String pieceToSave = pieceInput.getText().toString().trim();

                        // The existence check takes only the piece code, not the dispatch code.
                        if (!guiaDao.existsMovilDespacho(pieceToSave)) {
                            // Insertar pieza nueva en la tabla de despacho
                            Log.e("Guia", "Guia"+pieceToSave);
                            guiaDao.insertMovilDespacho(pieceToSave, scanTime);

                            // Refreshed after the insert so the label includes the new piece.
                            updateScannedCount();

                            // Limpiar y mantener foco para siguiente escaneo
                            pieceInput.getText().clear();
                            pieceInput.requestFocus();
                        } else {
                            // Pieza duplicada: vibrar y mostrar alerta
                            pieceInput.getText().clear();
                            pieceInput.requestFocus();
                            // Starts at once, vibrates 100 ms, pauses 150 ms, then vibrates 100
                            // ms; repeat index -1 plays the pattern once.
                            long[] mVibratePattern = new long[]{0, 100, 150, 100};
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(mVibratePattern, -1);
                            Toast.makeText(getBaseContext(), "Ya escaneada", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Returning false for every key, Enter included, lets the EditText still process
                // the keystroke itself.
                return false;
            }
        });
    }

    private void checkSession() {

        // The session counts as missing only when code, name and route are all empty; any one
        // non-empty value keeps the user here.
        if (AppState.pilotCode.isEmpty() && AppState.pilotName.isEmpty() && AppState.pilotRoute.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(),
                    LoginActivity.class);
            startActivity(intent);
            finish();
        }

    }

    private void iniciaVars() {
        transactionTypeView = (TextView) findViewById(R.id.tvTransaccionTipoRevision);
        cycleView = (TextView) findViewById(R.id.tvCicloRevision);
        agentNameView = (TextView) findViewById(R.id.tvNombreRevision);
        addressView=(TextView) findViewById(R.id.tvDireccionRevision);
        dispatchDateView = (TextView) findViewById(R.id.tvAgenciaFechaDespachoRevision);
        scannedPieceView = (TextView) findViewById(R.id.tvPiezaEscaneada);
        reviewNotFoundButton = (Button) findViewById(R.id.btnRevisarNoEncontrados);
        exitButton = (Button) findViewById(R.id.btnSalirRevision);
        pieceInput = (EditText) findViewById(R.id.etPiezaRevision);

        reviewNotFoundButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // The count stays 0 until updateScannedCount reads the database.
        scannedCount=0;
    }

    /**
     * Obtiene la fecha actual y verifica si es necesario limpiar los datos
     * Si es un nuevo día, recrea la tabla de despachos
     */
    private void obtieneFecha() {
        dispatchDate = dateTimeHelper.getCurrentDate();
        // An empty saved date means the screen has not stored one yet, so no reset happens on that
        // first run.
        String savedDate = PreferenceManager.getDefaultSharedPreferences(this).getString("DATE_KEY_DESPACHO", "");

        // Example: if the saved day differs from today's, the dispatch table is recreated; if the
        // two are equal, the scanned pieces are kept.
        if (!savedDate.isEmpty()) {
            // Si la fecha guardada es diferente a la actual, es un nuevo día
            if (!dispatchDate.equals(savedDate)) {
                // Eliminar y recrear tabla de despachos
                guiaDao.recreateDispatchTable();
            }
        }

        // Guardar la fecha actual en preferencias
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Today's date is written on every run, so the next comparison is against the last day
        // this screen was opened.
        editor.putString("DATE_KEY_DESPACHO", dispatchDate);
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly: SI dismisses the dialog and finishes, while NO
        // only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Accion");
        builder.setMessage("Seguro de Salir?");
        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();// use dismiss to cancel alertdialog
                finish();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.btnRevisarNoEncontrados:
                // The mode string must match one of those GuiasScanActivity checks; "autoDespacho"
                // selects the list of all scanned pieces.
                Intent intent = new Intent( getApplicationContext(), GuiasScanActivity.class );
                intent.putExtra("KEY_INTENT","autoDespacho");
                startActivity(intent);
                break;
            case R.id.btnSalirRevision:
                // Same confirmation as onBackPressed, reached from the exit button.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Accion");
                builder.setMessage("Seguro de Salir?");
                builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();// use dismiss to cancel alertdialog
                        finish();
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_despacho);
        // checkSession may call finish, but onCreate still runs the remaining setup after it
        // returns.
        checkSession();
        guiaDao = new CourierDatabase(getApplication());
        dateTimeHelper = new DateUtil();
        // Read after checkSession, so it can be empty when the session is missing.
        dispatchCode= AppState.pilotCode;
        iniciaVars();
        // The date reset runs before updateScannedCount, so on a new day the first count shown
        // reflects the cleared table.
        obtieneFecha();
        updateScannedCount();
        setupScanListener();
        // Focus starts on the input so the scanner's keystrokes land there.
        pieceInput.requestFocus();

    }
}
