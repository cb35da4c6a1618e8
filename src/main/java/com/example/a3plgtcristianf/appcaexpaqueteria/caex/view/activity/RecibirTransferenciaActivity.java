/*
 * Runs the screen where a courier receives packages transferred from other routes. On start it
 * wipes and reloads the local transfer tables from the server on a background thread, then fills a
 * unit drop-down; the first five characters of the chosen label give the route. Each guide typed
 * and confirmed with Enter, or scanned with the camera, is normalized, checked against that
 * route's transfer detail and recorded as scanned, while two counters show pending and received
 * pieces. Accepting is allowed only when nothing is pending: it posts the scanned lot, deletes the
 * rows the server confirms, then refreshes delivery guides and the COD and collect tables. All
 * database work goes through one CourierDatabase and all Volley requests through one queue, both
 * created in initUI, so initUI must run before the other methods.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.config.AppState;
import app.config.ApiUrls;
import app.config.DocumentIdNormalizer;
import app.config.GpsLocationService;
import app.config.WebService;
import app.data.CourierDatabase;
import app.sync.DateUtil;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by UI listeners, worker threads and Volley callbacks: the
 * selected unit and route, the two counters, the sync keys read from preferences and the last
 * known coordinates.
 */
public class RecibirTransferenciaActivity extends AppCompatActivity {

    private static final String TAG = "TAG";

    /**
     * Header labels that show the signed-in pilot's name and email, filled by setTextViewUsuario.
     */
    private TextView tvUsuario, tvAgente;
    private TextInputLayout layoutUnidad, layoutGuia;
    private AutoCompleteTextView dropDownUnidad;
    private TextInputEditText etGuias;
    private TextView tvPaquetesSinRecibir, tvPaquetesRecibidos;
    /**
     * strUnidad is the full label picked in the drop-down; strRuta is its first five characters
     * and is the key every transfer query and post uses.
     */
    private String strUnidad, strRuta;
    private MaterialButton btnIniciarEscaneo, btnAceptar, btnDetenerEscaneo;
    /**
     * Layout groups toggled as a set: before scanning only llBtnIniciarEscaneo is visible, and
     * while scanning the counters and buttons replace it.
     */
    private LinearLayout llBtnIniciarEscaneo, llContadores, llBotones, llPendientes, llRecibidas;
    private SharedPreferences prefs;

    /**
     * Holds the batch object currently being parsed in obtieneGuias; it is a field only so the
     * worker thread's loop can keep it between statements.
     */
    private JSONObject objectGuias;

    private CourierDatabase conn;
    private RequestQueue requestQueue;
    ArrayAdapter<String> adapterUnidad;
    /**
     * Delivery guides loaded for the pilot's assignment; obtieneGuias appends to this list and
     * nothing here clears it.
     */
    private ArrayList<String> guias;
    private ArrayList<String> listaUnidad;

    /**
     * Taken from the first pilot row in initUI and sent with every request and lookup; if the
     * pilot table is empty, get(0) throws before the screen finishes loading.
     */
    private String idConcesionario;
    /**
     * contadorRecibidas is always recounted from the database, while contadorPendientes is
     * recounted by setContadores but decremented in place after each valid scan.
     */
    private int contadorPendientes, contadorRecibidas;

    /**
     * Last COD and collect sync keys, kept as strings in the PrefKeyGui preferences with "0" as
     * default and sent to the server so it can return only newer rows.
     */
    private String keyguimadCOD, keyguimadSC;

    private String fechaHora;
    private DateUtil date;
    private GpsLocationService gps;
    private DocumentIdNormalizer limpiaGuia;
    /**
     * Coordinates logged with a rejected guide; they start at 0.0 and keep their last value when
     * no GPS fix is available.
     */
    private Double latitud, longitud;
    private String idAsignacionPrincipal;
    private String fechaDB;
    private boolean estadoCheckpoint;
    private ProgressDialog dialog;
    private String horaLoteSalida;
    /**
     * Vibration pattern used by showToast, in milliseconds of alternating wait and vibrate.
     */
    public long[] secuencia;

    /**
     * Starts with an empty guide list, zero counters and coordinates of 0.0, so the first
     * rejected-guide log still has numbers even if GPS never answers.
     */
    public RecibirTransferenciaActivity() {
        guias = new ArrayList<String>();
        contadorPendientes = 0;
        contadorRecibidas = 0;
        longitud = latitud = 0.0;
    }

    /**
     * Creates the database helper and Volley queue that every later method depends on, binds the
     * views, and hides the counters and buttons so the screen opens in the pick-a-unit state.
     */
    private void initUI() {
        conn = new CourierDatabase(this);
        requestQueue = Volley.newRequestQueue(this);

        llBtnIniciarEscaneo = findViewById(R.id.llBtnIniciarEscaneo);
        llContadores = findViewById(R.id.llContadoresEscaneo);
        llContadores.setVisibility(View.GONE);
        llPendientes = findViewById(R.id.llPendientes);
        llRecibidas = findViewById(R.id.llRecibidas);
        llBotones = findViewById(R.id.llBotones);
        llBotones.setVisibility(View.GONE);

        tvUsuario = (TextView) findViewById(R.id.tvUsuario);
        tvAgente = (TextView) findViewById(R.id.tvAgente);

        layoutUnidad = (TextInputLayout) findViewById(R.id.textInputLayoutRuta);
        dropDownUnidad = (AutoCompleteTextView) findViewById(R.id.dropDownRutaTransferencia);

        layoutGuia = (TextInputLayout) findViewById(R.id.textInputLayoutGuia);
        etGuias = (TextInputEditText) findViewById(R.id.etGuia);

        tvPaquetesSinRecibir = (TextView) findViewById(R.id.tvPaquetesSinRecibir);
        tvPaquetesRecibidos = (TextView) findViewById(R.id.tvPaquetesRecibidos);

        btnIniciarEscaneo = findViewById(R.id.btnIniciaEscaneo);
        btnAceptar = findViewById(R.id.btnAceptarTransferencia);
        btnDetenerEscaneo = findViewById(R.id.btnDetenerEscaneo);

        // Requires at least one pilot row; the value is read as an untyped Map entry and turned
        // into a string for URLs and queries.
        idConcesionario = ((Map) conn.getPilotos().get(0)).get("idConcesionario").toString();

        date = new DateUtil();
        limpiaGuia = new DocumentIdNormalizer(this);

    }

    private void listeners() {

        // Picking a unit derives the route and loads its counters; picking the blank first entry
        // instead returns the screen to its pre-scan layout.
        dropDownUnidad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                strUnidad = adapterUnidad.getItem(position);

                Log.e(TAG, "dropDownUnidad, strUnidad: " + strUnidad);

                if (!strUnidad.equalsIgnoreCase("")) {
                    // The route is the label's first five characters, so a label "ABCDE 12" gives
                    // "ABCDE"; a non-blank label shorter than five characters makes substring
                    // throw.
                    strRuta = strUnidad.substring(0, 5);
                    Log.e(TAG, "dropDownUnidad, strRuta: " + strRuta);

                    // Clears the "select unit" error that btnIniciarEscaneo may have shown before
                    // a unit was chosen.
                    layoutUnidad.setErrorEnabled(false);
                    setContadores();
                } else {
                    llBtnIniciarEscaneo.setVisibility(View.VISIBLE);
                    llContadores.setVisibility(View.GONE);
                    llBotones.setVisibility(View.GONE);
                }
            }
        });

        // Validates on key release only, so one Enter press runs validacionesGuias once rather
        // than on both down and up; returning false leaves the key event for the default handling
        // too.
        etGuias.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (i == KeyEvent.KEYCODE_ENTER) {
                        validacionesGuias();
                    }
                }
                return false;
            }
        });

        // Scanning can start only after a real unit is chosen; with strUnidad null or blank it
        // shows an error on the unit field and leaves the layout unchanged.
        btnIniciarEscaneo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (strUnidad != null && !strUnidad.equalsIgnoreCase("")) {
                    llBtnIniciarEscaneo.setVisibility(View.GONE);
                    llContadores.setVisibility(View.VISIBLE);
                    llBotones.setVisibility(View.VISIBLE);
                } else {
                    layoutUnidad.setError("¡Seleccionar Unidad!");
                }
            }
        });

        // The end icon of the guide field opens the camera scanner, whose result goes through the
        // same validation as a typed guide.
        layoutGuia.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanBarcodeCamera();
            }
        });

        // Both checks must pass: no pending piece on the counter, then network and server
        // availability from AppState; either failure only shows a toast and nothing is posted.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contadorPendientes > 0) {
                    Toast.makeText(RecibirTransferenciaActivity.this, "Existen paquetes sin recibir", Toast.LENGTH_SHORT).show();
                } else {

                    if (AppState.isNetworkConnected(RecibirTransferenciaActivity.this)
                            && AppState.checkServerStatusAsync(RecibirTransferenciaActivity.this)) {

                        recibirGuiasTransferencia();

                    } else {
                        Toast.makeText(RecibirTransferenciaActivity.this, "Sin conexión a internet, intente de nuevo", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // Ends a scanning session: unlocks the unit field that the first valid scan disabled,
        // restores the pre-scan layout and rebuilds the drop-down, which resets strUnidad to the
        // first label; focus moves to the header so the guide field is no longer active.
        btnDetenerEscaneo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutUnidad.setEnabled(true);

                llBtnIniciarEscaneo.setVisibility(View.VISIBLE);
                llContadores.setVisibility(View.GONE);
                llBotones.setVisibility(View.GONE);

                setDropDown();
                tvUsuario.setFocusableInTouchMode(true);
                tvUsuario.requestFocus();
            }
        });

        // Opens the detail list of pieces still to receive for the current unit and route;
        // KEY_INTENT tells the detail screen which list to show.
        llPendientes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intentPendiente = new Intent(getApplicationContext(), GuiasDetalleTransferenciaActivity.class);
                intentPendiente.putExtra("KEY_INTENT", "INTENT_PENDIENTE");
                intentPendiente.putExtra("UNIDAD", strUnidad);
                intentPendiente.putExtra("RUTA", strRuta);
                Log.e(TAG, "intentPendiente, strUnidad: " + strUnidad);

                startActivity(intentPendiente);

            }
        });

        // Same detail screen, switched by KEY_INTENT to the pieces already scanned for the current
        // unit and route.
        llRecibidas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intentEscaneada = new Intent(getApplicationContext(), GuiasDetalleTransferenciaActivity.class);
                intentEscaneada.putExtra("KEY_INTENT", "INTENT_ESCANEADA");
                intentEscaneada.putExtra("UNIDAD", strUnidad);
                intentEscaneada.putExtra("RUTA", strRuta);
                Log.e(TAG, "intentEscaneada, strUnidad: " + strUnidad);

                startActivity(intentEscaneada);
            }
        });

    }

    /**
     * Reloads the pilot's delivery data on a worker thread: assignment guides from the local
     * database, lot guides from WebService.fetchGuias, then a Volley GET for COD and collect
     * guides whose response is stored on the main thread. Called after every completed receive
     * post.
     */
    private void obtieneGuias() {
        // The assignment id also comes from the first pilot row; it keys the stored lot date read
        // here and written further down.
        idAsignacionPrincipal = ((Map) conn.getPilotos().get(0)).get("id_asignacion").toString();
        //Fecha de recepción del lote de salida
        horaLoteSalida = conn.hasFechaLoteSalida(idAsignacionPrincipal) ? (String) conn.listFechasLoteSalida(idAsignacionPrincipal).get(0) : null;

        Log.e(TAG, "Peticion guias Entrega " + idAsignacionPrincipal + " " + horaLoteSalida);

        //HILO PARA DESCARGAR LAS GUIAS ENTREGA RAPIDAA
        Thread hiloGuiasRapida = new Thread() {
            @Override
            public void run() {
                // Everything up to requestQueue.add runs on this worker thread, so the blocking
                // fetchGuias call does not stall the UI.
                super.run();

                guias.addAll(conn.getGuiasPorAsignacion(idAsignacionPrincipal));

                for (int x = 0; x < guias.size(); x++) {
                    conn.existsLoteSalida(idConcesionario, guias.get(x));
                }

                Log.e(TAG, "Se ingresa al hilo");

                // Blocking call that returns the raw response text; a non-JSON or null reply makes
                // the JSONObject constructor below throw, which ends in the "Error de Conexion"
                // toast.
                String data = WebService.fetchGuias(idConcesionario);

                String Respuesta = "";
                String Guia = "";
                String Devolucion = "";
                String solicitaPOD = "";
                String idTraslado = "";
                String ruta = "";
                String piloto = "";
                String fechaHoraConcesionario = "";
                String dias = "";
                String color = "";
                String estado = "";

                Log.e(TAG, "Respuesta WS " + data);

                try {
                    JSONObject batch = new JSONObject(data);

                    // equals(1) matches only when the parsed value is the integer 1, so a "1"
                    // string or true skips the whole batch list but the COD and collect request
                    // below still runs.
                    if (batch.get("estado").equals(1)) {

                        Respuesta = String.valueOf(batch.get("Respuesta"));
                        // The Respuesta value is itself JSON text holding an array of batches;
                        // each batch has its own Guias array as text plus a FechaHora.
                        JSONArray jsonObject = new JSONArray(Respuesta);

                        for (int x = 0; x < jsonObject.length(); x++) {
                            objectGuias = jsonObject.getJSONObject(x);

                            Log.e(TAG, "DATA " + objectGuias.getString("Guias"));

                            JSONArray jsonObjectGuias = new JSONArray(objectGuias.getString("Guias"));

                            for (int i = 0; i < jsonObjectGuias.length(); i++) {

                                Log.e(TAG, "Guia " + jsonObjectGuias.get(i).toString());

                                JSONObject datosGuia = jsonObjectGuias.getJSONObject(i);

                                Log.e(TAG, "EntregaPaquetes, datosGuia: " + datosGuia.getString("guia"));

                                Guia = datosGuia.getString("guia");

                                // Guides already in the lot table for this concessionaire are
                                // skipped, so a guide returned twice, or on a later call, is
                                // stored once with its first values.
                                boolean existeGuia = conn.existsLoteSalida(idConcesionario, Guia);

                                if (!existeGuia) {

                                    Log.e(TAG, "RecibirTransferencia, no existe guia " + Guia + " idConcesionario " + idConcesionario);

                                    Devolucion = datosGuia.getString("Devolucion");
                                    solicitaPOD = datosGuia.getString("solicitaPOD");
                                    idTraslado = datosGuia.getString("idTraslado");
                                    ruta = datosGuia.getString("ruta");
                                    piloto = datosGuia.getString("piloto");
                                    fechaHoraConcesionario = datosGuia.getString("fechaHoraConcesionario");
                                    dias = datosGuia.getString("dias");
                                    color = datosGuia.getString("color");
                                    estado = datosGuia.getString("estado");

                                    conn.insertLoteSalida(
                                            Guia,
                                            Devolucion,
                                            solicitaPOD,
                                            idConcesionario,
                                            idTraslado,
                                            ruta,
                                            piloto,
                                            fechaHoraConcesionario,
                                            dias,
                                            color,
                                            estado
                                    );
                                }
                            }

                            Log.e(TAG, "Hora " + objectGuias.getString("FechaHora"));

                            // One lot date per assignment: inserted the first time and overwritten
                            // afterwards, so with several batches the last batch's FechaHora is
                            // the one kept.
                            if (!conn.hasFechaLoteSalida(idAsignacionPrincipal)) {
                                conn.insertFechaLoteSalida(idAsignacionPrincipal, objectGuias.getString("FechaHora"));
                            } else {
                                conn.updateLotDate(idAsignacionPrincipal, objectGuias.getString("FechaHora"));
                            }
                        }

                    }

                    // Keys are read here rather than kept in memory so each call starts from the
                    // values the previous response saved.
                    prefs = getSharedPreferences("PrefKeyGui", Context.MODE_PRIVATE);
                    keyguimadCOD = "0";
                    keyguimadSC = "0";

                    keyguimadCOD = prefs.getString("keyguimadCOD", "0");
                    keyguimadSC = prefs.getString("keyguimadSC", "0");

                    Log.e(TAG, "VAR NumguiCOD " + keyguimadCOD);
                    Log.e(TAG, "VAR NumguiSC " + keyguimadSC);

                    // The two keys tell the server what the device already holds; with both at "0"
                    // the request asks from the start.
                    String URL = AppState.pilotZone + WebService.servicePath + WebService.scriptPath + "function=obtieneCD_SC_concesionario" + "&idConcesionario=" + idConcesionario + "&imei=" + AppState.getDeviceImei(RecibirTransferenciaActivity.this)
                            + "&keyguimadCOD=" + keyguimadCOD + "&keyguimadSC=" + keyguimadSC;

                    Log.e(TAG, "URLPeticion " + URL);

                    // Volley delivers this response and the error callback on the main thread,
                    // after the worker thread has ended.
                    JsonObjectRequest req = new JsonObjectRequest(JsonObjectRequest.Method.GET, URL, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e(TAG, "URL Response " + response);

                            try {
                                // This endpoint's flag is a boolean named estado; when it is false
                                // both the CD and SC lists are ignored.
                                boolean estado = response.getBoolean("estado");

                                Log.e(TAG, "Response Guias " + estado + " " + response.getString("mensaje"));

                                if (estado) {

                                    JSONArray arrayCD = null;

                                    try {
                                        Log.e(TAG, "Response NumguiCOD " + response.getInt("keyguiCD"));
                                        Log.e(TAG, "Response NumguiSC " + response.getInt("keyguiSC"));

                                        // A stored key that is not a number throws here, which the
                                        // catch below turns into a log line and skips the whole CD
                                        // list.
                                        int keyCD = Integer.parseInt(keyguimadCOD);

                                        //VALIDACION PARA ACTUALIZAR LOS VALORES
                                        SharedPreferences.Editor editor = prefs.edit();

                                        //GUARDAR VALORES DEL JSONOBJECT GLOBAL
                                        if (response.getInt("keyguiCD") > keyCD) {
                                            // The key only moves forward: with "120" stored, a
                                            // response of 135 saves "135" while a response of 100
                                            // keeps "120". Nothing is written until editor.commit
                                            // after the loop.
                                            editor.putString("keyguimadCOD", String.valueOf(response.getInt("keyguiCD")));
                                        }

                                        arrayCD = response.getJSONArray("CD");
                                        String GuiaMadre;
                                        String GuiaHija;
                                        String GuiaTipo;
                                        String ruta;
                                        int facturar;
                                        String valor;

                                        for (int i = 0; i < arrayCD.length(); i++) {

                                            String jsonGuiaMadre = arrayCD.get(i).toString();
                                            JSONObject jsonObjectGuia = new JSONObject(jsonGuiaMadre);

                                            Log.e(TAG, "Response Guias CD " + jsonObjectGuia.getString("GuiaMadre"));

                                            GuiaMadre = jsonObjectGuia.getString("GuiaMadre");

                                            Log.e(TAG, "Descargo guias");

                                            GuiaHija = jsonObjectGuia.getString("GuiaHija");
                                            GuiaTipo = jsonObjectGuia.getString("GuiaTipo");
                                            // The value stored as ruta comes from the row's Tipo
                                            // field.
                                            ruta = jsonObjectGuia.getString("Tipo");
                                            facturar = jsonObjectGuia.getInt("facturar");

                                            // A mother and child pair already in the COD table is
                                            // skipped entirely, payments included, so payments are
                                            // only written for pairs new to the device.
                                            boolean existeGuiaCod = conn.existsGuiaCod(GuiaMadre, GuiaHija);

                                            if (!existeGuiaCod) {
                                                conn.insertGuiaCod(GuiaMadre, GuiaHija, GuiaTipo, ruta, facturar);

                                                Log.e(TAG, "Response Valor " + GuiaMadre + " " + GuiaHija);

                                                // Every type but H has its payments replaced:
                                                // existing freight payments for the mother guide are
                                                // deleted first, so the rows inserted below are the
                                                // only ones left.
                                                if (!GuiaTipo.equals("H")) {

                                                    conn.deleteFreightPayments(GuiaMadre);

                                                    //ParseArray PAGOS
                                                    JSONArray arrayPagos = jsonObjectGuia.getJSONArray("pago");

                                                    // An empty pago array leaves the mother guide with
                                                    // no payment rows after the delete above.
                                                    if (arrayPagos.length() > 0) {
                                                        for (int j = 0; j < arrayPagos.length(); j++) {

                                                            JSONObject jsonObjectValor = arrayPagos.getJSONObject(j);
                                                            String forma = jsonObjectValor.getString("FormaPago");
                                                            valor = jsonObjectValor.getString("Valor");
                                                            String tarifa = jsonObjectValor.getString("Tarifa");

                                                            // A payment whose Valor equals the first configured
                                                            // sinValor entry is not stored; every other one is
                                                            // inserted and its guide marked as synced.
                                                            boolean sinValor = valor.equals(conn.getConfiguracionValues("sinValor").get(0));

                                                            if (!sinValor) {
                                                                Log.e(TAG, "guia " + GuiaMadre + " forma pago  " + forma + " valor " + valor + " tarifa " + tarifa);
                                                                conn.insertFormaPago(GuiaMadre, forma, valor, tarifa);
                                                                conn.markPagoSincronizado(GuiaMadre);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Saved only once the whole CD list is stored, so a row
                                        // that fails is downloaded again with the next request.
                                        editor.commit();

                                    } catch (Exception e) {
                                        Log.e(TAG, "Error en el parseo de Json CD");
                                    }

                                    JSONArray arraySC = null;

                                    try {
                                        // The SC list is parsed in its own try, so a failure in
                                        // the CD list does not stop collect guides from being
                                        // stored.
                                        arraySC = response.getJSONArray("SC");

                                        for (int i = 0; i < arraySC.length(); i++) {

                                            String jsonGuiaMadre = arraySC.get(i).toString();
                                            JSONObject jsonObjectGuia = new JSONObject(jsonGuiaMadre);

                                            Log.e(TAG, "Response Guias SC " + jsonObjectGuia.getString("GuiaMadre"));

                                            Log.e(TAG, "Response Guias SC " + jsonObjectGuia.getString("GuiaHija"));

                                            Log.e(TAG, "Response Guias SC " + jsonObjectGuia.getString("GuiaTipo"));

                                            Log.e(TAG, "Response Guias SC " + jsonObjectGuia.getString("ruta"));
                                            Log.e(TAG, "Response Guias SC " + jsonObjectGuia.getString("valor"));

                                            // Insert only when the mother and child pair is new,
                                            // so repeated downloads do not duplicate collect rows.
                                            if (!conn.existsCollectGuia(jsonObjectGuia.getString("GuiaMadre"), jsonObjectGuia.getString("GuiaHija"))) {
                                                conn.insertGuiaCollect(jsonObjectGuia.getString("GuiaMadre"), jsonObjectGuia.getString("GuiaHija"), jsonObjectGuia.getString("GuiaTipo"), jsonObjectGuia.getString("valor"), jsonObjectGuia.getString("ruta"));
                                            }
                                        }
                                        // Raised only after the whole SC loop succeeded, and only
                                        // when the server key is larger; it is committed at once,
                                        // apart from the CD editor.
                                        if (response.getInt("keyguiSC") > Integer.parseInt(keyguimadSC)) {
                                            prefs.edit().putString("keyguimadSC", String.valueOf(response.getInt("keyguiSC"))).commit();
                                        }

                                    } catch (JSONException e) {
                                        Log.e(TAG, "error Json " + e.getMessage());
                                    }

                                }

                            } catch (JSONException e) {
                                Log.e(TAG, "error Json " + e.getMessage());
                            }

                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "error response " + error.getMessage());
                        }
                    });
                    requestQueue.add(req);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Error Json Guias " + e);

                    RecibirTransferenciaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error de Conexion ", Toast.LENGTH_SHORT).show();
                        }

                    });
                } catch (Exception e) {
                    Log.e(TAG, "Error Intente de nuevo " + e);

                    RecibirTransferenciaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error Intente mas tarde, " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    });

                }
            }

        };
        hiloGuiasRapida.start();

    }

    /**
     * Rebuilds the transfer tables from scratch: both local tables are cleared, then the server's
     * list of transfers and their guides is stored, and the drop-down is filled afterwards. A
     * modal dialog blocks the screen until the response or an error arrives.
     */
    private void obtieneGuiasTransferencia() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Cargando...");
        dialog.setCancelable(false);
        dialog.show();

        Thread tareaSegundoPlano = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Clearing first means the tables hold only what this response returns; if the
                    // request fails they stay empty and the drop-down shows no units.
                    conn.clearLoteTraslado();
                    conn.clearLoteTrasladoDetalle();

                    String strUrl = ApiUrls.trasladoDetalleUrl + idConcesionario;
                    Log.e(TAG, "obtenerGuiasTransferencia, URL " + strUrl);

                    // The GET carries only the concessionaire id in the URL; the callback runs on
                    // the main thread, where setDropDown can touch the views.
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e(TAG, "obtenerGuiasTransferencia, Response " + response);

                            try {

                                // This endpoint's flag is Estado, capitalized; when it is false
                                // nothing is inserted, but the finally block still fills the
                                // drop-down and closes the dialog.
                                boolean estado = response.getBoolean("Estado");

                                if (estado) {

                                    response.getString("Mensaje");

                                    JSONArray jsonArrayTraslados = response.getJSONArray("DetalleTraslados");
                                    Log.e(TAG, "obtenerGuiasTransferencia, jsonArrayTraslados " + jsonArrayTraslados);

                                    for (int i = 0; i < jsonArrayTraslados.length(); i++) {

                                        String jsonObjectToString = jsonArrayTraslados.get(i).toString();
                                        JSONObject jsonObjectTraslados = new JSONObject(jsonObjectToString);

                                        int idTraslado = jsonObjectTraslados.getInt("idTraslado");
                                        // Each transfer row stores its own idConcesionario, read
                                        // as an int; inside this loop the local hides the field of
                                        // the same name.
                                        int idConcesionario = jsonObjectTraslados.getInt("idConcesionario");
                                        String nombreConcesionario = jsonObjectTraslados.getString("nombreConcesionario");
                                        String piloto = jsonObjectTraslados.getString("piloto");
                                        String ruta = jsonObjectTraslados.getString("ruta");
                                        int cantidadPiezas = jsonObjectTraslados.getInt("cantidadPiezas");

                                        Log.e(TAG, "obtenerGuiasTransferencia, jsonObjectTraslados, " +
                                                " idTraslado: " + idTraslado + " nombreConcesionario: " + nombreConcesionario);

                                        // The header row is written before its guides so each
                                        // detail row can refer to idTraslado.
                                        conn.insertLoteTraslado(idTraslado, idConcesionario, nombreConcesionario, piloto, ruta, cantidadPiezas);

                                        JSONArray jsonArrayGuias = jsonObjectTraslados.getJSONArray("jsonGuias");
                                        Log.e(TAG, "obtenerGuiasTransferencia, jsonArrayGuias " + jsonArrayGuias);

                                        for (int j = 0; j < jsonArrayGuias.length(); j++) {
                                            String jsonObjectGuias = jsonArrayGuias.get(j).toString();
                                            JSONObject jsonObject = new JSONObject(jsonObjectGuias);

                                            String guia = jsonObject.getString("guia");

                                            Log.e(TAG, "obtenerGuiasTransferencia, guia: " + guia);

                                            // One detail row per guide in the transfer; these rows
                                            // are what validacionesGuias matches scanned guides
                                            // against.
                                            conn.insertLoteTrasladoDetalle(idTraslado, guia);
                                        }
                                    }
                                }

                            } catch (JSONException err) {
                                err.printStackTrace();
                                Log.e(TAG, "obtenerGuiasTransferencia, JSONException: " + err);
                            } finally {
                                // Runs on success and on a parse error alike, so the screen always
                                // gets a drop-down built from whatever was stored and never stays
                                // behind the dialog.
                                setDropDown();
                                dialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.dismiss();
                            Log.e(TAG, "obtenerGuiasTransferencia, onErrorResponse: " + error.getMessage());
                        }
                    });

                    requestQueue.add(request);

                } catch (Exception e) {
                    dialog.dismiss();
                    Log.e(TAG, "obtenerGuiasTransferencia, Error Intente de nuevo: " + e);

                    RecibirTransferenciaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error Intente mas tarde, " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    });

                }
            }
        });

        tareaSegundoPlano.start();

    }

    /**
     * Posts every guide scanned for the current route, then removes from the local tables the rows
     * the server reports as received. Each completed response that parses also triggers
     * obtieneGuias.
     */
    private void recibirGuiasTransferencia() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Cargando...");
        dialog.setCancelable(false);
        dialog.show();

        Thread tareaSegundoPlano = new Thread(new Runnable() {
            @Override
            public void run() {

                // The request body is built from the database on the worker thread, so it holds
                // the scans stored up to the moment Aceptar was pressed.
                String jsonLoteTraslado = conn.buildLoteTrasladoJson(idConcesionario, strRuta);
                Log.e(TAG, "recibirGuiasTransferencia, jsonLoteTraslado: " + jsonLoteTraslado);
                Log.e(TAG, "recibirGuiasTransferencia, URL " + ApiUrls.recibirTrasladoUrl);

                StringRequest request = new StringRequest(Request.Method.POST,
                        ApiUrls.recibirTrasladoUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.e(TAG, "recibirGuiasTransferencia, Response " + response);

                            // Any parse failure in this block is caught below, which skips
                            // obtieneGuias but still closes the dialog.
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e(TAG, "recibirGuiasTransferencia, jsonObject " + jsonObject);

                            boolean estado = jsonObject.getBoolean("Estado");

                            if (estado) {

                                String mensaje = jsonObject.getString("Mensaje");
                                String jsonStringRegistros = jsonObject.getString("RegistrosModificados");
                                // RegistrosModificados arrives as JSON text, not as a nested
                                // array, so it is parsed a second time.
                                JSONArray jsonArrayRegistros = new JSONArray(jsonStringRegistros);

                                Log.e(TAG, "recibirGuiasTransferencia, onResponse, jsonArrayRegistros: " + jsonArrayRegistros);

                                for (int x = 0; x < jsonArrayRegistros.length(); x++) {
                                    JSONObject jsonGuiaRecibida = jsonArrayRegistros.getJSONObject(x);
                                    // The ids used for deletion come from each returned record,
                                    // not from the screen's fields, so only rows the server
                                    // confirms are removed.
                                    String idConcesionario = jsonGuiaRecibida.getString("idConcesionario");
                                    String ruta = jsonGuiaRecibida.getString("ruta");
                                    String guia = jsonGuiaRecibida.getString("guia");
                                    String idTraslado = jsonGuiaRecibida.getString("idTraslado");

                                    Log.e(TAG, "recibirGuiasTransferencia, onResponse, idConcesionario: " + idConcesionario);
                                    Log.e(TAG, "recibirGuiasTransferencia, onResponse, ruta: " + ruta);
                                    Log.e(TAG, "recibirGuiasTransferencia, onResponse, guia: " + guia);
                                    Log.e(TAG, "recibirGuiasTransferencia, onResponse, idTraslado: " + idTraslado);

                                    // The guide is removed both from the scanned list and from the
                                    // transfer detail, so it counts neither as received nor as
                                    // pending afterwards.
                                    conn.deleteScannedTrasladoGuia(idConcesionario, guia, ruta);
                                    conn.deleteLoteTrasladoDetalle(idTraslado, guia);
                                }

                                // Counters are recounted from the tables just trimmed; with every
                                // piece confirmed both drop to the number of rows still left for
                                // the route.
                                setContadores();
                                Toast.makeText(RecibirTransferenciaActivity.this, mensaje, Toast.LENGTH_SHORT).show();
                            }

                            // Runs whether Estado was true or false, as long as the reply parsed.
                            obtieneGuias();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "recibirGuiasTransferencia, JSONException " + e);
                        }

                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "recibirGuiasTransferencia, onErrorResponse: " + error.getMessage());

                        dialog.dismiss();

                        Toast toast = null;
                        // The toast text follows the Volley error type; timeouts, network or
                        // connection errors and parse errors each get their own message, and any
                        // other error shows its own message text.
                        if (error instanceof TimeoutError) {
                            toast = Toast.makeText(RecibirTransferenciaActivity.this, "Error, tiempo de espera agotado", Toast.LENGTH_SHORT);
                        } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
                            toast = Toast.makeText(RecibirTransferenciaActivity.this, "Sin conexion a internet....Modo Offline", Toast.LENGTH_LONG);
                        } else if (error instanceof ParseError) {
                            toast = Toast.makeText(RecibirTransferenciaActivity.this, "Error, en Json " + error.getMessage(), Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(RecibirTransferenciaActivity.this, "Error, " + error.getMessage(), Toast.LENGTH_SHORT);
                        }

                        toast.show();
                    }
                }) {
                    // The whole lot goes as one form field named JSON in the POST body.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("JSON", jsonLoteTraslado);

                        return params;
                    }
                };

                // 30 seconds timeout with zero retries, so a slow server produces one TimeoutError
                // instead of a second post of the same lot.
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
                requestQueue.add(request);
            }
        });

        tareaSegundoPlano.start();
    }

    /**
     * Limits the scanner to Code 128, so other barcode formats are not returned.
     */
    private void scanBarcodeCamera() {
        GmsBarcodeScannerOptions options = new GmsBarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_CODE_128).build();
        GmsBarcodeScanner barcodeScanner = GmsBarcodeScanning.getClient(RecibirTransferenciaActivity.this, options);
        barcodeScanner.startScan().addOnSuccessListener(barcode -> {
            Log.e(TAG, "RecibirTransferencia, barcodeScanner: " + barcode.getRawValue());
            // A successful read goes into the guide field and is validated at once;
            // validacionesGuias then empties the field again.
            etGuias.setText(barcode.getRawValue());
            validacionesGuias();

        }).addOnCanceledListener(() -> {
            Log.e(TAG, "RecibirTransferencia, barcodeScanner, CANCELED");
        }).addOnFailureListener(e -> {
            Log.e(TAG, "RecibirTransferencia, barcodeScanner, FAILURE: " + e);
        });
    }

    /**
     * Both counts come from the database for the current concessionaire and route, so they are
     * right after any insert or delete; a null strRuta just passes null to the two queries.
     */
    private void setContadores() {

        ArrayList<HashMap<String, String>> listGuias = conn.findGuiasSinLeerTraslado(idConcesionario, strRuta);
        contadorPendientes = listGuias.size();

        ArrayList<HashMap<String, String>> listGuiasEscaneadas = conn.listaFindGuiasSincronizar(idConcesionario, strRuta);
        contadorRecibidas = listGuiasEscaneadas.size();

        tvPaquetesSinRecibir.setText(String.valueOf(contadorPendientes));
        tvPaquetesRecibidos.setText(String.valueOf(contadorRecibidas));

    }

    /**
     * Reloads the unit labels from the database and resets the selection to the first label, so
     * after this call no route is chosen until the user picks one.
     */
    private void setDropDown() {
        try {

            listaUnidad = new ArrayList<String>();
            listaUnidad = conn.getRouteLabels();

            // The first label is the blank entry, so no unit is preselected and strRuta is set
            // when the user picks one from the list.
            strUnidad = listaUnidad.get(0);

            adapterUnidad = new ArrayAdapter<String>(this, R.layout.dropdown_item, listaUnidad);
            // Setting the text before the adapter keeps the blank label shown without it acting as
            // a pick, so the item click listener does not run here.
            dropDownUnidad.setText(adapterUnidad.getItem(0));
            dropDownUnidad.setAdapter(adapterUnidad);

        } catch (Exception e) {
            Log.e(TAG, "RecepcionGuias, setDropDown: " + e.getMessage());
        }

    }

    /**
     * Values come from AppState, which must already hold the pilot's name and email when this
     * screen opens.
     */
    private void setTextViewUsuario() {
        tvUsuario.setText(AppState.pilotName);
        tvAgente.setText(AppState.pilotEmail);
    }

    /**
     * Enables the back arrow in the toolbar; its press reaches onOptionsItemSelected as
     * android.R.id.home.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Recibir Transferencia");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    /**
     * Every rejection message also vibrates: the pattern waits 0 ms, vibrates 100 ms, pauses 150
     * ms and vibrates 100 ms, and repeat index -1 plays it once.
     */
    private void showToast(String mensaje) {
        secuencia = new long[]{0, 100, 150, 100};
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(secuencia, -1);
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
    }

    /**
     * Validates one guide from the input field and records it when it belongs to the current
     * route's transfer. The outcome is only shown in the UI; the return value is always false.
     */
    private boolean validacionesGuias() {
        String mensaje = "";
        // Input is trimmed, upper-cased, stripped of newlines and has apostrophes turned into
        // hyphens, so " abc'12\n" becomes "ABC-12".
        String guia = etGuias.getText().toString().trim().toUpperCase().replace("\n", "").replace("'", "-");

        // Four characters is the minimum: "ABC" is rejected as badly scanned while "ABCD" goes on
        // to normalization.
        if (guia.length() > 3) {

            Log.e(TAG, "RecibirTransferencia, Guia" + guia);

            String strLimpiaGuia = limpiaGuia.normalizeDocument(guia);
            Log.e(TAG, "RecibirTransferencia, LimpiaGuia" + strLimpiaGuia);

            // Duplicate check first: a guide already scanned for this route is rejected before any
            // transfer lookup, so scanning it twice never counts twice.
            boolean guiaEscaneada = conn.existsGuiaEnTraslado(strLimpiaGuia, strRuta);

            if (!guiaEscaneada) {

                boolean existeGuia = conn.existsTrasladoGuia(strLimpiaGuia, strRuta, idConcesionario);

                if (existeGuia) {
                    // The first valid scan locks the unit field so the route cannot change while
                    // its scans are being collected; btnDetenerEscaneo unlocks it.
                    layoutUnidad.setEnabled(false);
                    conn.insertGuiaEscaneadaTraslado(idConcesionario, strLimpiaGuia, strRuta, "1");
                    // Received is recounted from the table that was just written, while pending is
                    // decremented in place: with 5 pending and 2 received, a valid scan shows 4
                    // and 3.
                    ArrayList<HashMap<String, String>> listGuias = conn.listaFindGuiasSincronizar(idConcesionario, strRuta);
                    contadorRecibidas = listGuias.size();
                    tvPaquetesRecibidos.setText(String.valueOf(contadorRecibidas));
                    contadorPendientes--;
                    tvPaquetesSinRecibir.setText(String.valueOf(contadorPendientes));
                } else {

                    date = new DateUtil();
                    fechaHora = date.getCurrentDateTime();
                    // A guide outside the transfer is logged with time and location; with no fix
                    // the dialog asks for GPS and the last known or initial 0.0 coordinates are
                    // logged.
                    gps = new GpsLocationService(RecibirTransferenciaActivity.this);

                    if (gps.isLocationAvailable()) {
                        latitud = gps.getLatitude();
                        longitud = gps.getLongitude();
                    } else {
                        gps.showGpsDisabledDialog();
                    }

                    // The log row leaves its second and third fields empty; only guide,
                    // coordinates and time are filled.
                    conn.insertLogGuiasCuadre(strLimpiaGuia, "", "", String.valueOf(latitud), String.valueOf(longitud), fechaHora);
                    Log.e(TAG, "RecibirTransferencia, La guia " + strLimpiaGuia + " Imei , " + " GPS " + latitud + " " + longitud + " con hora" + fechaHora + " No pertence a la ruta");

                    mensaje = "Guía no pertenece a la transferencia";
                    showToast(mensaje);

                }

            } else {
                mensaje = "Guía ya Escaneada";
                showToast(mensaje);
            }

        } else {
            mensaje = "Guía No Escaneada Correctamente";
            showToast(mensaje);

        }

        // Every path ends by clearing and refocusing the field, so the next scan or typed guide
        // starts from an empty input.
        etGuias.setText("");
        etGuias.setFocusable(true);
        etGuias.requestFocus();
        return false;
    }

    /**
     * Asks for confirmation before leaving; SI finishes the activity, and NO closes the dialog and
     * keeps any scans not yet posted on this screen.
     */
    @Override
    public void onBackPressed() {

        new MaterialAlertDialogBuilder(this)
                .setTitle("Acción")
                .setMessage("¿Seguro de Salir?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        RecibirTransferenciaActivity.this.finish();

                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();

                    }
                })
                .show();

    }

    /**
     * Order matters: initUI creates the database and queue that obtieneGuiasTransferencia uses,
     * and that request fills the drop-down later from its callback, while listeners are attached
     * right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recibir_transferencia);

        initUI();
        setToolbar();
        setTextViewUsuario();
        obtieneGuiasTransferencia();

        listeners();

        Log.e(TAG, "RecibirTransferencia, idConcesionario: " + idConcesionario);
        Log.e(TAG, "RecibirTransferencia, GlobalVar.nombreConcesionario: " + AppState.pilotEmail);

    }

    /**
     * The toolbar's back arrow goes through the same confirmation dialog as the hardware back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recounts when the screen comes back to the front, for example after the detail lists opened
     * from the two counters.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setContadores();
    }

    /**
     * Stopping the queue halts request dispatch when the screen goes away, before the activity
     * itself is torn down.
     */
    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

}
