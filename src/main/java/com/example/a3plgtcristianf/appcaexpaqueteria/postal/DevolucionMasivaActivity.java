/*
 * Records bulk postal returns, saving each scanned piece with the scan time, the pilot code, a
 * fixed return type, GPS coordinates and the code of the reason chosen in the spinner. onCreate
 * redirects to login when no session data is present, binds views, clears the returns table when
 * the stored date differs from today, shows the pilot's returns with their count and loads the
 * reason catalog into the spinner. The scan listener rejects pieces already recorded with a toast
 * and vibration, and refreshes the list after each insert. The save button only closes the screen,
 * since entries are stored as they are scanned.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.postal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppState;
import app.config.GpsLocationService;
import app.data.CourierDatabase;
import app.sync.DateUtil;

import com.almo.appcaexpaqueteria.R;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class DevolucionMasivaActivity extends AppCompatActivity {


    private TextView nameView;
    private TextView addressView;
    private TextView counterView;

    private ListView devolucionList;
    private Spinner tipoSpinner;
    private Button saveButton;
    private EditText pieceInput;

    private String deviceId;
    private CourierDatabase guiaDao;
    private DateUtil dateTimeHelper;
    private GpsLocationService locationTracker;
    private TelephonyManager telephonyManager;

    private String dispatchCode;
    private String reasonCode; // Código del motivo de devolución seleccionado
    private String scanTime;
    private String currentDate;
    private String latitude;
    private String longitude;

    /**
     * Raw list replaced by the database's list on each refresh.
     */
    private ArrayList guiasListItems = new ArrayList();

    private void refreshList() {

        // The returns are queried twice, once for the count and once for the list shown below.
        int cantidad = guiaDao.getDevolucionPiezas(dispatchCode).size();
        counterView.setText(String.valueOf(cantidad));

        guiasListItems = guiaDao.getDevolucionPiezas(dispatchCode);
        // A new adapter is built on every refresh; the one-line layout shows each entry as a
        // single line of text.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_dropdown_item_1line, guiasListItems);
        devolucionList.setAdapter(adapter);

    }

    /**
     * Configura el listener de escaneo de códigos de barras
     * Al presionar Enter, captura la ubicación GPS y registra la devolución
     */
    private void setupScanListener() {
        pieceInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                // Enter's key release is handled and consumed with true; every other key returns
                // false so typing still reaches the field.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {

                    // Capturar ubicación GPS justo antes de guardar
                    locationTracker = new GpsLocationService(getBaseContext());

                    // Obtener timestamp actual al escanear
                    scanTime = dateTimeHelper.getCurrentTime();
                    longitude = "0.00";
                    latitude = "0.00";
                    // Unlike the dispatch screen, the text is neither trimmed nor checked for
                    // blank, so it is passed as typed to the duplicate check.
                    String pieceToSave = pieceInput.getText().toString();
                    // Obtener código del motivo seleccionado en el spinner
                    reasonCode = guiaDao.getCatalogCode(tipoSpinner.getSelectedItem().toString());

                    // A piece already recorded skips the GPS read and the insert, and only clears
                    // the field.
                    if (!guiaDao.existsDevolucionPostal(pieceToSave)) {
                        // Capturar coordenadas GPS si están disponibles
                        if (locationTracker.isLocationAvailable()) {
                            latitude = String.valueOf(locationTracker.getLongitude());
                            longitude = String.valueOf(locationTracker.getLatitude());
                        } else {
                            // String.valueOf(0.00) yields "0.0", so a scan without a location fix
                            // stores "0.0" rather than the "0.00" set above.
                            latitude = String.valueOf(0.00);
                            longitude = String.valueOf(0.00);
                        }

                        // Obtener IMEI del dispositivo
                        deviceId = AppState.getDeviceImei(getApplicationContext());

                        // Tipo devolución postal = "2"
                        String var = "2";
                        // Guardar devolución en base de datos
                        guiaDao.insertDevolucionPostal(pieceToSave, scanTime, dispatchCode, var, latitude, longitude, reasonCode);
                        Log.e("Motivo", "insertar "+pieceToSave+scanTime+dispatchCode+latitude+longitude+"motivo"+reasonCode);
                        pieceInput.setText("");
                        refreshList();
                    } else {
                        // Pieza duplicada: vibrar y mostrar alerta
                        Toast.makeText(getBaseContext(), "Ya fue escaneada", Toast.LENGTH_SHORT).show();
                        long[] mVibratePattern = new long[]{0, 100, 150, 100};
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(mVibratePattern, -1);
                        pieceInput.setText("");
                    }

                    // After each scan the spinner and list are kept out of focus, while the input
                    // stays focusable for the next scan.
                    tipoSpinner.setFocusable(false);
                    devolucionList.setFocusable(false);
                    pieceInput.setFocusable(true);

                    return true;
                }
                return false;
            }
        });

    }

    private void checkDailyReset() {
        currentDate = dateTimeHelper.getCurrentDate();
        // This screen uses its own preference key, separate from the dispatch screen's, so the two
        // tables reset independently.
        String fileRec = PreferenceManager.getDefaultSharedPreferences(this).getString("DATE_KEY_DEVOLUCION", "");

        // With no saved date (first run) nothing is cleared; otherwise a different saved day
        // recreates the returns table.
        if (!fileRec.isEmpty()) {
            if (!currentDate.equals(fileRec)) {
                Log.e("Recoleccion", "elimino db ");
                guiaDao.recreateReturnedMail();
            }
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("DATE_KEY_DEVOLUCION", currentDate);
        editor.apply();
    }

    private void checkSession() {

        // Same rule as the dispatch screen: the session is missing only when code, name and route
        // are all empty.
        if (AppState.pilotCode.isEmpty() && AppState.pilotName.isEmpty() && AppState.pilotRoute.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(),
                    LoginActivity.class);
            startActivity(intent);
            finish();
        }

    }

    private void iniciaUI() {

        nameView = (TextView) findViewById(R.id.tvNombreDev);
        addressView = (TextView) findViewById(R.id.tvDireccionDev);
        counterView = (TextView) findViewById(R.id.tvContadorDev);

        devolucionList = (ListView) findViewById(R.id.lvDevoluciones);
        devolucionList.setFocusable(false);
        tipoSpinner = (Spinner) findViewById(R.id.spTipoDev);
        tipoSpinner.setFocusable(false);

        saveButton = (Button) findViewById(R.id.btnGuardarDevoluciones);
        pieceInput = (EditText) findViewById(R.id.etPiezaDev);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Saving only closes the screen, because each piece is already inserted while scanning.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devolucion_masiva);

        dateTimeHelper = new DateUtil();
        guiaDao = new CourierDatabase(this);
        // Replaced by a new instance on every scan, just before the coordinates are read.
        locationTracker = new GpsLocationService(this);

        // finish inside checkSession does not stop onCreate, so the rest of the setup still runs.
        checkSession();
        iniciaUI();
        // The daily reset runs before refreshList, so the list shown on a new day is already
        // cleared.
        checkDailyReset();
        // Assigned before refreshList, which filters the returns by it.
        dispatchCode = AppState.pilotCode;

        setupScanListener();
        refreshList();

        List<String> catalog = new ArrayList<>();
        // A Spinner selects its first entry by default, so a scan made without picking a reason
        // uses the first catalog entry's code.
        catalog = guiaDao.getCatalogoList();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, catalog);
        tipoSpinner.setAdapter(adapter);

    }

}
