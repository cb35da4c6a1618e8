/*
 * Screen for reviewing and approving a route's incidents: typing a route code and pressing Enter
 * fetches its hub, crew names, guide numbers and incident ids, and the approve button sends those
 * incident ids with the user, device IMEI and GPS position. Fetching and approving share the same
 * lists, the route last fetched and a single progress dialog field. After an approval, the screen
 * clears and the same route is fetched again. onCreate must build the request queue and database
 * before the views are set up and listeners attached, since setup reads the pilot code from the
 * database.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.data.CourierDatabase;

import app.config.ApiUrls;
import app.config.AppState;
import app.config.GpsLocationService;
import app.config.WebService;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DescuadreRutaActivity extends AppCompatActivity {

    private EditText etRuta;
    private TextView tvNombrePiloto,tvNombreAuxiliar,tvCodHub,tvCantidadPiezas;
    private Button btnAprobar;
    private ListView lvGuias;
    private RequestQueue requestQueue;
    private ProgressDialog dialog;
    /**
     * ruta holds the text last typed, while rutaSeleccionada holds the route last fetched, which
     * is the one approval uses; "-" matches the placeholder ResetUI writes.
     */
    private String nombrePiloto ="-", nombreAuxiliar ="-", ruta, rutaSeleccionada ="";
    private ArrayAdapter<String> adp;
    private HashMap<String, String> empleados;
    /**
     * Last "resultado" from the server; only the value 1 is treated as a route with data.
     */
    private int respuesta = 0;
    /**
     * The adapter wraps this same list, so it is cleared and filled in place rather than replaced,
     * letting the adapter see the changes.
     */
    private ArrayList<String> guias = new ArrayList<String>();
    /**
     * Filled from a separate response array; approval sends these entries, though the gate before
     * sending checks guias.
     */
    private ArrayList<String> idIncidencia = new ArrayList<String>();
    private CourierDatabase conn;
    private String usuario, imei;
    private GpsLocationService gps;
    /**
     * Stay at 0.0 until the approve button finds a location available.
     */
    private Double latitud = 0.0,longitud = 0.0;

    /**
     * Runs before every fetch so new results replace old ones instead of appending to them.
     */
    private void ResetUI() {
        tvNombrePiloto.setText("-");
        tvNombreAuxiliar.setText("-");
        tvCodHub.setText("-");
        tvCantidadPiezas.setText("0");
        nombrePiloto = "-";
        nombreAuxiliar = "-";
        empleados.clear();
        guias.clear();
        idIncidencia.clear();
        adp.notifyDataSetChanged();
    }
    private void iniciaUI() {

        tvNombrePiloto = (TextView) findViewById(R.id.tvNombreDescuadre);
        tvNombreAuxiliar = (TextView) findViewById(R.id.tvNombreAuxDescuadre);
        tvCodHub = (TextView) findViewById(R.id.tvNombreHubDescuadre);
        tvCantidadPiezas = (TextView) findViewById(R.id.tvNumeroDescuadre);
        etRuta = (EditText) findViewById(R.id.etRutaDescuadre);
        btnAprobar = (Button) findViewById(R.id.btnAprobarDescuadre);
        lvGuias = (ListView) findViewById(R.id.lvGuiasDescuadre);


        empleados = new HashMap<String, String>();
        // Backed by guias itself, so notifyDataSetChanged after editing that list refreshes the
        // view.
        adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, guias);

        // Takes codigo_piloto from the first entry of conn.getPilotos(), so conn must exist first,
        // as onCreate arranges.
        usuario = ((Map) conn.getPilotos().get(0)).get("codigo_piloto").toString();
        imei = AppState.getDeviceImei(this);

        guias.clear();
        idIncidencia.clear();
    }
    private void listeners() {

        etRuta.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, so one Enter press starts one fetch; returning
                // false lets the field still process the key.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etRuta.getWindowToken(), 0);
                        ruta = etRuta.getText().toString().toUpperCase();

                        ResetUI();
                        // For example, "AB12" (4 characters) is fetched, while "ABC" is only
                        // logged; either way the screen was already cleared.
                        if(ruta.length()>3) {
                            peticionData(ruta);
                        }
                     else {
                        Log.e("TAG", "Ingrese una ruta valida");
                    }
                }
            }
                return false;
            }
        });

        btnAprobar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new location service is created on each click, so the position is read fresh
                // for each approval.
                gps = new GpsLocationService(DescuadreRutaActivity.this);
                if (gps.isLocationAvailable()) {
                    latitud = gps.getLatitude();
                    longitud = gps.getLongitude();
                    Log.e("TAG", "GPS "+String.valueOf(latitud)+" "+String.valueOf(longitud));
                    dialog = new ProgressDialog(DescuadreRutaActivity.this);
                    dialog.setMessage("Aprobando descuadre...");
                    dialog.setCancelable(false);
                    dialog.show();
                    // The blocking WebService call runs off the UI thread, and the screen refresh
                    // is passed back with runOnUiThread.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();

                            String response = "No se puede hacer Update";
                            // With no guides loaded, no update is sent, but the screen is still
                            // reset and refetched below.
                            if(guias.size()>0)
                            {
                                // Gson turns the id list into a JSON array string, for example
                                // ["10","11"], which is passed as one parameter.
                                String Json = new Gson().toJson(idIncidencia);
                                response = "Realiza update "+WebService.updateRoute(usuario,Json,rutaSeleccionada,imei,String.valueOf(latitud),String.valueOf(longitud));}
                            Log.e("TAG",response);
                            dialog.dismiss();
                            runOnUiThread(new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    ResetUI();

                                    // Refetching the same route shows what remains after approval,
                                    // and the adapter is attached again.
                                    peticionData(rutaSeleccionada);
                                    lvGuias.setAdapter(adp);

                                }
                            }));
                        }
                    }.start();
                } else {
                    // Show an error dialog that GPS is disabled...
                    gps.showGpsDisabledDialog();
                }

            }
        });

    }

    /**
     * Fetches the route from ApiUrls.urlIncidenciasRuta followed by the code. The URL uses the parameter,
     * and rutaSeleccionada is set from it too.
     */
    private void peticionData(final String Peticionruta) {
             // Overwrites the shared dialog field, so the dialog dismissed later is whichever was
             // created last.
             dialog = new ProgressDialog(DescuadreRutaActivity.this);
            dialog.setMessage("Obteniendo Información...");
            dialog.setCancelable(false);
            dialog.show();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Set before the request is queued, so approval uses this route even if the
                    // field text changes afterwards.
                    rutaSeleccionada = Peticionruta;
                    // Volley delivers these callbacks on the main thread, which is why the
                    // listeners below can update views directly.
                    JsonObjectRequest request = new JsonObjectRequest(
                            Request.Method.GET,
                            ApiUrls.urlIncidenciasRuta + Peticionruta,
                            null,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {

                                    Log.e("TAG", "Response " + response);

                                    /// recopiliando la información

                                    try {

                                        // A missing or non-numeric "resultado" jumps to the outer
                                        // catch, which logs it; the dialog is still dismissed
                                        // after the try.
                                        respuesta = response.getInt("resultado");
                                        // Peticion de los empleados *********************

                                        if (respuesta == 1) {
                                            String hubRuta = response.getString("hub");
                                            tvCodHub.setText(hubRuta);

                                            // Employees, guides and incident ids each have their
                                            // own try, so a bad "empleados" value still lets
                                            // guides and ids load.
                                            try {
                                                // getString followed by JSONArray accepts the field
                                                // either as an array or as a string holding one.
                                                JSONArray jsonArrayEmpleados = new JSONArray(response.getString("empleados"));
                                                for (int i = 0; i < jsonArrayEmpleados.length(); i++) {
                                                    JSONObject jsonObject = new JSONObject(jsonArrayEmpleados.getString(i));
                                                    // Keyed by crew type; a repeated type overwrites the
                                                    // earlier name, so the last one in the array wins.
                                                    empleados.put(jsonObject.getString("IDTIPOTRIPULACION"), jsonObject.getString("nomemp"));
                                                }
                                                // Type "1" fills the pilot name and type "2" the
                                                // auxiliary name; a missing type keeps "-" from
                                                // ResetUI.
                                                if (empleados.get("1") != null) {

                                                    nombrePiloto = empleados.get("1");
                                                }
                                                if (empleados.get("2") != null) {

                                                    nombreAuxiliar = empleados.get("2");
                                                }
                                                tvNombrePiloto.setText(nombrePiloto);
                                                tvNombreAuxiliar.setText(nombreAuxiliar);
                                            } catch (JSONException jsonException) {
                                                Log.e("TAG", "Ocurrio un error parseando  los empleados");
                                            }
                                            try {
                                                JSONArray jsonArrayGuias = new JSONArray(response.getString("guias"));
                                                for (int i = 0; i < jsonArrayGuias.length(); i++) {
                                                    guias.add(jsonArrayGuias.getString(i));
                                                }
                                                // The adapter is attached only when there is at
                                                // least one guide.
                                                if (guias.size() > 0)
                                                    lvGuias.setAdapter(adp);
                                                tvCantidadPiezas.setText(String.valueOf(guias.size()));

                                            } catch (JSONException jsonException) {
                                                Log.e("TAG", "Ocurrio un error parseando  las guias");
                                            }
                                            try {
                                                JSONArray jsonArrayIdincidencia = new JSONArray(response.getString("idIncidencia"));
                                                for (int i = 0; i < jsonArrayIdincidencia.length(); i++) {
                                                    idIncidencia.add(jsonArrayIdincidencia.getString(i));
                                                }
                                            } catch (JSONException jsonException) {
                                                Log.e("TAG", "Ocurrio un error parseando idIncidencias");
                                            }
                                        } else {
                                            // Both callers run ResetUI before fetching, so this
                                            // normally shows 0.
                                            tvCantidadPiezas.setText(String.valueOf(guias.size()));
                                            Log.e("TAG", "No existen incidencias para esta ruta ");
                                            Toast.makeText(DescuadreRutaActivity.this, "No existen incidencias para esta ruta", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        Log.e("TAG", "Error Reponse " + e );
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                }

                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("TAG", "error response " + error.getMessage());
                            dialog.dismiss();
                        }
                    });

                    // Uses the queue created in onCreate; the response arrives later through the
                    // listeners above.
                    requestQueue.add(request);
                }

            }.start();

        }

    /**
     * Sets white title text and a back arrow in the action bar; pressing it is handled by
     * onOptionsItemSelected.
     */
    private void setToolbar() {
        Toolbar toolbar =  findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Configuración Distribución");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descuadre_ruta);
        // Created before iniciaUI and listeners, since fetches added from the listeners use it.
        requestQueue = Volley.newRequestQueue(this);
        conn = new CourierDatabase(this);
        setToolbar();
        iniciaUI();
        listeners();
    }
    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no further requests are processed once the screen is
        // destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's back arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
