/*
 * Records postal pickups by scanning guide numbers into the local CourierDatabase. Each pickup is
 * tagged with the GPS position, the logged-in pilot's code and route, the device IMEI, a timestamp
 * and the client chosen in the spinner. onCreate wires the views, sends the user to login when no
 * pilot is set, wipes pickups from an earlier day, shows the counters and installs the scan and
 * spinner listeners, in that order. The scanner's Enter key drives saving. The isFirstScan flag,
 * set false in onPause, makes the first Enter after returning to the screen discard its text.
 * Duplicate guides are rejected with a toast and a vibration.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.data.CourierDatabase;

import app.config.GpsLocationService;
import app.config.AppState;

import com.almo.appcaexpaqueteria.R;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.LoginActivity;

import app.sync.DateUtil;

import java.util.ArrayList;

public class RecoleccionPostalActivity extends AppCompatActivity {

    /**
     * clientCode is set only by the spinner listener, and each saved pickup stores whatever value
     * it holds at that moment.
     */
    private String clientCode, userCode, scannedGuide, branchCode, routeId, currentDate;
    private String selectedClient;
    private boolean isFirstScan;
    private EditText guideScanInput;
    private TextView syncedCountLabel, unsyncedCountLabel, totalCountLabel;
    private Spinner clientSpinner;
    private TelephonyManager telephonyManager;
    private CourierDatabase dataManager;

    private Double latitude, longitude;
    private GpsLocationService gpsTracker;
    private DateUtil dateHelper;


    /**
     * Each counter runs a full list query and shows its size. It is called after every insert, so
     * the labels follow the database.
     */
    private void updateCounters() {


        int countUnsynced = dataManager.listRecoleccionNoSincronizado().size();
        int countSynced = dataManager.listRecoleccionSincronizado().size();
        int countTotal = dataManager.listRecoleccionTotal().size();
        unsyncedCountLabel.setText("" + countUnsynced);
        syncedCountLabel.setText("" + countSynced);
        totalCountLabel.setText("" + countTotal);


    }

    /**
     * Only the key-up of Enter is handled and consumed by returning true. Key-down and all other
     * keys return false, so they keep their default behaviour.
     */
    private void setupScanListener() {
        guideScanInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // After a pause the first Enter only clears the field without saving
                        if (!isFirstScan) {
                            // The text is read but nothing is stored. Setting isFirstScan back to
                            // true lets the next Enter save normally.
                            scannedGuide = guideScanInput.getText().toString().trim();
                            isFirstScan = true;
                            guideScanInput.setText("");

                            Log.e("DB", "primer if");
                        } else {
                            scannedGuide = guideScanInput.getText().toString().trim();
                            // The duplicate check looks only at stored pickups, which
                            // checkDailyReset clears on the first launch of a new day. A guide is
                            // therefore rejected only when it was scanned since the last reset.
                            if (!dataManager.existsRecoleccionPostal(scannedGuide)) {
                                gpsTracker = new GpsLocationService(getBaseContext());


                                // Set from the current date-time on every scan, so each pickup
                                // carries its own timestamp in the route id column.
                                routeId = dateHelper.getDateTime();
                                // Both coordinates default to 0.0 and change only when the tracker
                                // reports a location. A pickup taken without GPS is stored as
                                // "0.0" and "0.0".
                                latitude = 0.0;
                                longitude = 0.0;
                                if (gpsTracker.isLocationAvailable()) {
                                    latitude = gpsTracker.getLatitude();
                                    longitude = gpsTracker.getLongitude();
                                } else {
                                    latitude = 0.0;
                                }
                                String id = AppState.getDeviceImei(getApplicationContext());
                                // All eight arguments are Strings, so swapping two of them still
                                // compiles. Their order must match what insertRecoleccionPostal
                                // expects.
                                dataManager.insertRecoleccionPostal(scannedGuide, String.valueOf(latitude), String.valueOf(longitude), userCode, branchCode, id, routeId, clientCode);

                                guideScanInput.setText("");
                                updateCounters();

                            } else {
                                Toast.makeText(getBaseContext(),
                                        "Ya fue escaneada", Toast.LENGTH_SHORT).show();
                                // Start at once, buzz for 100 ms, pause for 150 ms, buzz for 100
                                // ms. The -1 plays the pattern once without repeating.
                                long[] pattern = {0, 100, 150, 100};
                                Vibrator v2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                v2.vibrate(pattern, -1);
                                guideScanInput.setText("");
                            }


                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    // Clears the collected pieces when the stored date differs from today
    private void checkDailyReset() {
        // If the saved date equals today's date, the method returns early. A different saved date
        // recreates the pickup table and then saves today's date. When the key is absent, the wipe
        // is skipped and today's date is saved.
        currentDate = dateHelper.getDate();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String storedDate = prefs.getString("DATE_KEY_RECO", "");


        Log.e("Recoleccion", "shared " + storedDate);
        Log.e("Recoleccion", "fechashared " + currentDate);
        if (!storedDate.isEmpty()) {

            if (currentDate.equals(storedDate)) {
                return;
            }
            Log.e("Recoleccion", "elimino db ");
            dataManager.recreateRecoleccionPostal();
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("DATE_KEY_RECO", currentDate);
        editor.apply();
    }

    private void setupClientSpinner() {
        ArrayList<String> clientNames = new ArrayList<>();
        // routeStopList is a static list that the adapter uses directly, so it is cleared and
        // refilled rather than replaced. The empty list created just above is dropped when
        // getClientNames returns.
        AppState.routeStopList.clear();

        clientNames = dataManager.getClientNames();
        AppState.routeStopList.addAll(clientNames);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_dropdown_item_1line, AppState.routeStopList);


        clientSpinner = (Spinner) findViewById(R.id.spCliente);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        clientSpinner.setAdapter(dataAdapter);
        clientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // Maps the displayed name back to its code through the database each time the
                // selection changes.
                selectedClient = clientSpinner.getSelectedItem().toString();
                clientCode = dataManager.getClientCode(selectedClient);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    /**
     * The user is treated as logged out only when code, name and route are all empty. finish()
     * returns here, and onCreate still runs the remaining setup steps.
     */
    private void checkLogin() {
        if (AppState.pilotCode.isEmpty() && AppState.pilotName.isEmpty() && AppState.pilotRoute.isEmpty()) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }


    private void iniciaVars() {
        syncedCountLabel = (TextView) this.findViewById(R.id.tvPiezaSinc);
        unsyncedCountLabel = (TextView) this.findViewById(R.id.tvPiezasNoSinc);
        totalCountLabel = (TextView) this.findViewById(R.id.tvPiezasTotal);
        guideScanInput = (EditText) findViewById(R.id.etGuiaScan);
        clientSpinner = (Spinner) this.findViewById(R.id.spCliente);
        // Pilot code and route are copied once at creation. Later changes in AppState do not reach
        // the pickups this screen saves.
        userCode = AppState.pilotCode;
        branchCode = AppState.pilotRoute;
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recoleccion_postal);

        iniciaVars();
        // Starts true so that the very first Enter after launch saves. Only onPause sets it false.
        isFirstScan = true;
        dataManager = new CourierDatabase(this);
        gpsTracker = new GpsLocationService(this);
        dateHelper = new DateUtil();
        checkLogin();
        checkDailyReset();
        updateCounters();
        setupScanListener();
        setupClientSpinner();
    }

    @Override
    protected void onPause() {
        isFirstScan = false;

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate. It calls
        // showGpsDisabledDialog whenever no location is available.
        if (!gpsTracker.isLocationAvailable()) {
            gpsTracker.showGpsDisabledDialog();
        }
        super.onResume();
    }
}
