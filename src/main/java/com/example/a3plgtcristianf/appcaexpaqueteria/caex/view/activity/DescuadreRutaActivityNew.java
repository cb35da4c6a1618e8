/*
 * Screen where a courier looks up route discrepancies by route code, sees them in a list, closes
 * one on the server or opens the guías behind it. A search comes from the button or a swipe. It
 * clears the shared list, shows a blocking progress dialog and calls WebService.requestDescuadres
 * on a worker thread once the network and server checks pass. The JSON groups in the reply are
 * flattened into DescuadreModel rows and copied into the list on the UI thread. Row buttons report
 * back through onClick(View,int). Closing posts the lot id, pilot code, GPS position and IMEI
 * through the Volley queue and then repeats the search. The detail button opens
 * DetalleDescuadreActivity with the row's operation, route and guías.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import app.adapter.ItemClickListener;
import app.adapter.RouteDiscrepancyAdapter;
import app.config.AppState;
import app.config.GpsLocationService;
import app.config.WebService;
import app.data.CourierDatabase;
import app.data.DescuadreModel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the adapter's ItemClickListener, so button taps inside a row come back to
 * onClick(View,int) with that row's position in list.
 */
public class DescuadreRutaActivityNew extends AppCompatActivity implements ItemClickListener {
    Toolbar toolbar;
    private EditText etCodigoRuta;
    private Button btnBuscarDescuadre;
    private RecyclerView rvDescuadreRuta;
    private RouteDiscrepancyAdapter rvAdapter;
    /**
     * One Volley queue, created in iniciaUI and stopped in onDestroy; the close request goes
     * through it.
     */
    private RequestQueue requestQueue;

    private RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    //Conexion Bd Local Utils
    CourierDatabase conn;
    private GpsLocationService gps;
    /**
     * Set from GPS just before a close request and read later, when Volley builds the POST body in
     * getParams.
     */
    private Double longitud, latitud;
    /**
     * codigoRuta is read from the text field on each button search; a swipe refresh reuses the
     * last value, which is null until the button has been pressed once.
     */
    String codigoRuta, usuario="", imei="";
    /**
     * The adapter is built on this same instance, so the list is cleared and refilled in place and
     * never reassigned.
     */
    ArrayList<DescuadreModel> list = new ArrayList<>();
    ArrayList<Map> mapJsonDescuadre = new ArrayList<>();
    /**
     * One dialog field serves both the search and the close paths; each path creates a new dialog
     * and dismisses whatever the field holds at that moment.
     */
    ProgressDialog dialog;
    /**
     * jsonRespuesta holds the raw reply of the last search and is written on the worker thread.
     */
    String JSONCierreDescuadre = "", jsonRespuesta = "";
    /**
     * Scratch list rebuilt during parsing; each model keeps a reference to the list that was
     * current when it was built.
     */
    private List<String> detalleGuias = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descuadre_ruta_new);

        iniciaUI();
        setToolbar();
    }

    @Override
    protected void onDestroy() {
        // Stops Volley's dispatchers so queued close requests are not processed for a screen that
        // is going away.
        requestQueue.stop();
        super.onDestroy();
    }

    private void iniciaUI() {
        gps = new GpsLocationService(DescuadreRutaActivityNew.this);
        conn = new CourierDatabase(DescuadreRutaActivityNew.this);
        btnBuscarDescuadre = (Button) findViewById(R.id.btnBuscarDescuadre);
        etCodigoRuta = (EditText) findViewById(R.id.etCodigoRutaDescuadre);

        btnBuscarDescuadre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codigoRuta = etCodigoRuta.getText().toString();
                // A search starts only when the field is empty or longer than three characters:
                // "AB1" is ignored, while "" or "AB12" call peticionData.
                if (codigoRuta.isEmpty() || codigoRuta.length() > 3) {
                    peticionData();
                }
            }
        });


        rvDescuadreRuta = (RecyclerView) findViewById(R.id.rvItemDescuadre);
        rvDescuadreRuta.setHasFixedSize(true);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        layoutManager = new LinearLayoutManager(DescuadreRutaActivityNew.this);
        rvDescuadreRuta.setLayoutManager(layoutManager);
        // Because the adapter holds a reference to list, later updates change list and then call
        // notifyDataSetChanged.
        rvAdapter = new RouteDiscrepancyAdapter(DescuadreRutaActivityNew.this, list);
        rvDescuadreRuta.setAdapter(rvAdapter);
        rvAdapter.setOnItemClickListener(this);

        requestQueue = Volley.newRequestQueue(this);



        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("TAG", "Refresh view ");
                // swipe layout implemented here
                peticionData();
                // The swipe spinner stops at once, because peticionData shows its own progress
                // dialog and does the work on a thread.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Hides the keyboard, shows a non-cancelable dialog and empties the table, then fetches and
     * parses on a background thread and publishes the rows on the UI thread.
     */
    private void peticionData() {
        try {
            View view = this.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            dialog = new ProgressDialog(DescuadreRutaActivityNew.this);
            dialog.setMessage("Consultando Descuadres...");
            dialog.setCancelable(false);
            dialog.show();

            // The table is cleared before the request, so if a check fails or the JSON cannot be
            // parsed it stays empty.
            list.clear();
            rvAdapter.notifyDataSetChanged();
            Log.e("TAG", "JsonVisor " + codigoRuta);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // If either check fails, nothing is requested and run only reaches the dismiss
                    // at its end.
                    if (AppState.isNetworkConnected(getApplicationContext()) && AppState.checkServerStatus()) {
                        // Blocking network call, which is why it runs on this worker thread and
                        // not on the UI thread.
                        jsonRespuesta = WebService.requestDescuadres("1", codigoRuta);
                        Log.e("TAG", "JsonVisor " + jsonRespuesta);

                        try {
                            // Rows are gathered in a local list and copied into list on the UI
                            // thread, so the adapter never sees a half-built list.
                            final ArrayList<DescuadreModel> nuevos = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(jsonRespuesta);

                            // When estado is false there are no discrepancies: a toast is shown
                            // and the empty nuevos still replaces the table.
                            if (jsonObject.getBoolean("estado")) {
                                Log.e("TAG", "Estado True ");
                                // data is an array of groups; each group has an informacion array
                                // of rows and a DESCARGADETALLE flag, plus a detalle array of GUIA
                                // entries when that flag is 1.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                                Log.e("TAG", "JsonArray " + jsonArray);
                                //Recorremos el objeto data
                                for(int x =0; x<jsonArray.length(); x++){
                                    //Recorremos el arreglo de informacion
                                    JSONArray jsonInformacionArray = new JSONArray(jsonArray.getJSONObject(x).getString("informacion"));
                                    Log.e("TAG", "JsonArray " + jsonInformacionArray);
                                    for(int i = 0; i< jsonInformacionArray.length(); i++){
                                        // With the group flag at 1 the guía list is rebuilt for
                                        // every row, giving each row of that group a fresh list
                                        // with the same GUIA values; with any other flag the row
                                        // gets whatever list detalleGuias holds at that point.
                                        if (jsonArray.getJSONObject(x).getInt("DESCARGADETALLE") == 1) {
                                            JSONArray detalleArray = new JSONArray(jsonArray.getJSONObject(x).getString("detalle"));
                                            detalleGuias = new ArrayList<>();
                                            for (int j = 0; j < detalleArray.length(); j++) {
                                                Log.e("TAG", " DETALLEInsert " + detalleArray.getJSONObject(j).getString("GUIA"));
                                                detalleGuias.add(detalleArray.getJSONObject(j).getString("GUIA"));
                                            }
                                        }
                                        // Builds one model per informacion row: a group with 2
                                        // rows adds 2 models, each carrying the group's
                                        // DESCARGADETALLE value and the current guía list.
                                        nuevos.add(new DescuadreModel(jsonInformacionArray.getJSONObject(i).getString("RUTA"),
                                                jsonInformacionArray.getJSONObject(i).getInt("IDLOTE"),
                                                jsonInformacionArray.getJSONObject(i).getInt("IDTIPOLOTE"),
                                                jsonInformacionArray.getJSONObject(i).getString("TIPOOPERACION"),
                                                jsonInformacionArray.getJSONObject(i).getInt("INICIAL"),
                                                jsonInformacionArray.getJSONObject(i).getInt("ESCANEADO"),
                                                jsonInformacionArray.getJSONObject(i).getInt("PENDIENTE"),
                                                jsonInformacionArray.getJSONObject(i).getInt("DEVOLUCION"),
                                                jsonInformacionArray.getJSONObject(i).getInt("AGREGADO"),
                                                jsonInformacionArray.getJSONObject(i).getString("FECHAOPERACION"),
                                                jsonArray.getJSONObject(x).getInt("DESCARGADETALLE"),
                                                jsonInformacionArray.getJSONObject(i).getInt("IDLOTEANTERIOR"),
                                                detalleGuias));

                                    }
                                }
                                Log.e("TAG", "detalleGuias " + String.valueOf(detalleGuias));
                            } else {

                                nuevos.clear();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(DescuadreRutaActivityNew.this, "No existen descuadres para esta ruta", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list.clear();
                                    list.addAll(nuevos);
                                    rvAdapter.notifyDataSetChanged();
                                }
                            });
                            dialog.dismiss();
                            // Returning here leaves the dismiss at the end of run to the failure
                            // paths: a failed network or server check, or a JSONException.
                            return;

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("TAG", "Error JsonVisor " + e);
                        }
                    }
                    dialog.dismiss();
                }
            });
            thread.start();
        } catch (Exception e) {
            Log.e("TAG", "Error PeticionFacturas " + e);
        }
    }

    /**
     * Notifies the adapter on the UI thread; it is called after every close response, whether the
     * close succeeded, failed or could not be parsed.
     */
    private void refrescaVista() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rvAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Metodos para configuracionde toolbar
     */

    private void setToolbar(){
        // Title and colour are set first; getSupportActionBar returns the toolbar only after
        // setSupportActionBar has run, which the back-arrow calls below depend on.
        toolbar = (Toolbar)findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Descuadre de rutas");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled, and it asks for confirmation instead of closing at
        // once; super is still called for every item.
        switch (item.getItemId()){
            case android.R.id.home:
                AlertDialog.Builder builder =new AlertDialog.Builder(DescuadreRutaActivityNew.this);
                builder.setTitle("Accion");
                builder.setMessage("Seguro de Salir?");
                builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back shows the same confirmation as the up arrow; super is not called, so the screen
        // closes only when SI is pressed.
        AlertDialog.Builder builder =new AlertDialog.Builder(DescuadreRutaActivityNew.this);
        builder.setTitle("Accion");
        builder.setMessage("Seguro de Salir?");
        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    public void onClick(View view, int position) {
        // position is the row index reported by the adapter and is used directly as an index into
        // list.
        final DescuadreModel cargaModel = list.get(position);
        Log.e("TAG", " DESCUADRE " + cargaModel.getIdLote() + " " + cargaModel.getIdTipoLote());
        switch (view.getId()){
            case R.id.btnCierreDescuadre:
                // The device IMEI and the codigo_piloto of the first stored pilot identify who
                // closes the lot.
                imei = AppState.getDeviceImei(DescuadreRutaActivityNew.this);
                usuario = ((Map) conn.getPilotos().get(0)).get("codigo_piloto").toString();
                // The coordinates are reset on each close so an earlier position is not carried
                // over; they are replaced just below when a location is available.
                latitud = 0.0;
                longitud = 0.0;
                GpsLocationService gps = new GpsLocationService(DescuadreRutaActivityNew.this);
                // Without an available location no request is sent, and the GPS-disabled dialog is
                // shown instead.
                if (gps.isLocationAvailable()) {
                    latitud = gps.getLatitude();
                    longitud = gps.getLongitude();
                    Log.e("TAG", " Cierre " + cargaModel.getIdLote() + " " + cargaModel.getIdTipoLote());


                    dialog = new ProgressDialog(DescuadreRutaActivityNew.this);
                    dialog.setMessage("Cerrando Descuadres...");
                    dialog.setCancelable(false);
                    dialog.show();
                    // Volley delivers onResponse and onErrorResponse on the main thread, so these
                    // listeners can touch views and call peticionData directly.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, AppState.pilotZone + WebService.apiPath + WebService.scriptPath + "function=procesoDescuadreRuta", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("TAG", "Response wsCuadreLotePost " + response);
                            try {
                                final JSONObject responseJSON = new JSONObject(response);

                                // On success the server text in data.RESPUESTA is shown, and
                                // peticionData reloads the table so the lot's new state appears.
                                if (responseJSON.getBoolean("estado")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject data = new JSONObject(responseJSON.getString("data"));
                                                Toast.makeText(DescuadreRutaActivityNew.this, data.getString("RESPUESTA"), Toast.LENGTH_SHORT).show();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    dialog.dismiss();
                                    /***CALL AGAIN TO REFRESH VIEW ***/
                                    peticionData();

                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(DescuadreRutaActivityNew.this, "No se pudo cerrar el descuadre", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Log.e("TAG", "Respuesta JsonProceso Error " + e);
                                final String error = e.getMessage();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(DescuadreRutaActivityNew.this, "Error en Json: " + error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                dialog.dismiss();

                            }
                            //Refrescamos View
                            refrescaVista();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("TAG", "error response " + error);
                            dialog.dismiss();

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> parameters = new HashMap<String, String>();
                            parameters.put("opcion", "3");
                            parameters.put("ruta", "");
                            parameters.put("IdLote", String.valueOf(cargaModel.getIdLote()));
                            parameters.put("usuario", usuario);
                            parameters.put("latitud", String.valueOf(latitud));
                            parameters.put("longitud", String.valueOf(longitud));
                            parameters.put("imei", imei);
                            return parameters;
                        }
                    };
                    //establecer RETRY POLICY: 30 s de espera, sin reintentos
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Nothing is sent until the request reaches the queue; a timeout after 30 s
                    // goes straight to onErrorResponse, which only closes the dialog.
                    requestQueue.add(stringRequest);


                } else {
                    gps.showGpsDisabledDialog();
                }

            break;

            case R.id.btnDetalleDescuadre:
                Log.e("TAG", " DETALLE " + cargaModel.getDetalleGuias());
                ArrayList<String> guias = new ArrayList<>();
                // The guías are copied into an ArrayList because putStringArrayListExtra accepts
                // only that type.
                guias.addAll(cargaModel.getDetalleGuias());

                // The three extras match the keys DetalleDescuadreActivity reads in its initUI.
                Intent intentDetalle = new Intent(this.getApplicationContext(), DetalleDescuadreActivity.class);
                intentDetalle.putExtra("KEY_PROCESO", cargaModel.getTipoOperacion());
                intentDetalle.putExtra("KEY_RUTA", cargaModel.getRuta());
                intentDetalle.putStringArrayListExtra("KEY_GUIAS", guias);
                startActivity(intentDetalle);

            break;
        }
    }
}
