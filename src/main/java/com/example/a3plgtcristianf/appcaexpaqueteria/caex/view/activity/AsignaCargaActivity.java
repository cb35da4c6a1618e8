/*
 * Runs a screen where a driver scans parcel guide codes against a locally stored manifest and then
 * sends the scanned codes to a web service, one assignment at a time. On start it reads the first
 * pilot row from CourierDatabase, resets the day's tables when the stored date changes, fetches
 * the operation modes, and downloads the manifest for the driver's main assignment plus its
 * transfer routes. Each scan is checked against the manifest and stored. The send button posts the
 * pending codes per assignment id; when a route squares, it reloads the manifest and fetches COD
 * and collect values. Operation mode 4 adds an origin choice and a destination dialog, whose
 * answer returns through onFinishEditDialog and drives a separate manifest request. Network work
 * runs on plain threads or in Volley callbacks, and most state lives in shared fields such as
 * TIPOOPERACION, bodegaOrigen, arrIdAsignacion and lotesId.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.data.CourierDatabase;
import app.data.RutaDestino;
import app.data.SelectableRuta;

import app.config.ApiUrls;
import app.config.AppState;
import app.config.DocumentIdNormalizer;
import app.config.GpsLocationService;
import app.config.WebService;

import app.sync.DateUtil;

import app.cobro.collect.DestinosDialogFragment;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DestinoSelectionListener so that the destination dialog opened from the origin
 * spinner can return the user's choices through onFinishEditDialog.
 */
public class AsignaCargaActivity extends AppCompatActivity implements DestinosDialogFragment.DestinoSelectionListener {

    private TextView tvNombrePiloto,tvHub,tvRuta,tvPendiente,tvEscaneadas;
    private String nombrePiloto, nombreRuta, nombreAuxiliar;
    private EditText etGuias;
    private LinearLayout llPendientes, llEscaneadas;
    private LinearLayout llOrigen;
    private Button btnEnviar, btnTransbordar;
    private Spinner spModoOperacion, spOrigen;
    private DateUtil date;
    private String fechaDB;
    private CourierDatabase conn;
    /**
     * tipoLogin comes from the pilot row. "2" sends the pilot's data in the auxiliary slots and
     * disables the transfer button. "1" sends the assigned auxiliary. Any other value shows a
     * warning toast and still goes through the "1" branch of the send.
     */
    private String manifiesto = "",finProceso = "",barempPil,baremAux, imei, unidad, usuario, codHub, codRuta,codEmp="",tipoLogin="0";
    private GpsLocationService gps;
    /**
     * These are the last known coordinates. They start at 0.0 and keep their previous values when
     * a scan misses without a GPS fix, so a miss log can carry 0.0 or older coordinates.
     */
    private Double latitud = 0.0, longitud = 0.0;
    /**
     * arrIdAsignacion holds the assignment ids that are requested and sent. peticionData and both
     * manifest responses rebuild it, and consultaRutasTransbordo appends to it, so its contents
     * depend on which of these ran last.
     */
    private ArrayList<String> pendientes = new ArrayList<>(), guias = new ArrayList<>(), arrIdAsignacion = new ArrayList<>(), arrOperacion = new ArrayList<>(), arrBodegaOrigen = new ArrayList<>();
    private ArrayList<String> rutasCuadradas = new ArrayList<>();
    private DocumentIdNormalizer limpiaGuia;
    /**
     * idAsigGuia and ruta hold the assignment id and route of the manifest row matched by the last
     * accepted scan.
     */
    private String fechaHora,numMan,keyguimadCOD,keyguimadSC,numGui,numGuiAlt,idAsigGuia="",ruta="";
    private ProgressDialog dialog;
    public long[] secuencia;
    /**
     * For every assignment in the send loop, idLoteActual is reset to 0 and sent as 0.
     * idLoteAnterior comes from lotesId, or is 0 when the assignment has no entry there.
     */
    private int idLoteAnterior=0,idLoteActual=0;
    /**
     * lotesId maps an assignment id to its previous lot number as text, with "0" when the server
     * gave none. arrModosOperacion maps a mode's display name to its id, so the spinner's selected
     * text is the lookup key.
     */
    private HashMap<String, String> lotesId,arrModosOperacion;

    private Boolean banderaErrorLote = false;
    private String mensaje="",titulo="";
    private int contadorPendientes=0,contadorRecibidas=0;
    /**
     * TIPOOPERACION is the active operation mode id, 1 until the mode spinner changes it. It
     * filters every scan, count and send query, and the value 4 switches to the origin-based flow.
     */
    private int inicial=0,TIPOOPERACION=1;
    private JSONObject objectRutas;
    private RequestQueue requestQueue;
    /**
     * flagSpinner stays false until the mode spinner's first onItemSelected, which the spinner
     * fires by itself when its adapter is set. That first call is skipped so the manifest load
     * started in onCreate is not repeated.
     */
    private Boolean flagSpinner = false;
    private Boolean flagSpinner2 = false;
    private String lGuia,lFechaHora,lLatitud,lLongitud,lImei,lUsuario;
    /**
     * Holds the code of the origin warehouse chosen in mode 4. An empty value means no origin,
     * which is what every other mode passes to its queries and inserts.
     */
    private String bodegaOrigen ="";
    private String JsonRutasK= "";
    private String idAsignacionPrincipal;
    private SharedPreferences prefs;

    /**
     * Receives the destination dialog's result. For operacion 1 it keeps only the selected rows
     * and pairs each route with the assignment id stored for it. If at least one row survives, the
     * manifest for those destinations is requested and the chosen origin is kept. Example: three
     * rows with only the second selected give one RutaDestino and one peticionDataSameDay call. If
     * there are rows but none is selected, a message is shown and the origin resets to the
     * placeholder. An empty list returns with the origin kept. Any other operacion also resets the
     * origin.
     */
    @Override
    public void onFinishEditDialog(int operacion, ArrayList<SelectableRuta> listaRutasAceptadas) {
        if(operacion == 1){
            // Cleared first so that a repeated dialog replaces the previous destinations instead
            // of adding to them. The send flow reuses this list for its mode 4 reloads.
            listAceptadas.clear();
            if(listaRutasAceptadas.size()>0){
                for(int i=0; i<listaRutasAceptadas.size();i++){
                     if(listaRutasAceptadas.get(i).isSeleccionada()){
                         String idAsigancion = conn.getAssignmentIdByRoute(listaRutasAceptadas.get(i).getRuta());
                         listAceptadas.add(new RutaDestino(listaRutasAceptadas.get(i).getRuta(),listaRutasAceptadas.get(i).getOrigen(),idAsigancion));
                     }
                }
                if(listAceptadas.size()>0){
                        peticionDataSameDay(listAceptadas);
                        return;
                }else{
                    showDialogMensaje("Atencion","No acepto ningun destino");
                }
            }else{
                return;
            }
        }
        // Selecting index 0 fires the origin listener again with the placeholder, which it
        // ignores. Clearing bodegaOrigen returns the queries to the no-origin state.
        spOrigen.setSelection(0);
        bodegaOrigen = "";
    }

    /**
     * Holds the destinations accepted in the last dialog. After a send, mode 4 reloads the
     * manifest only when this list is non-empty.
     */
    private ArrayList<RutaDestino> listAceptadas = new ArrayList<>();


    /**
     * The order of steps matters. The database and request queue must exist before iniciaUI and
     * the requests use them. iniciaUI sets idAsignacionPrincipal, which peticionData needs.
     * getModoOperacion must run before peticionData, because peticionData calls isShowing on the
     * shared dialog field that getModoOperacion creates. The daily reset in obtieneFecha runs
     * before the first manifest load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asigna_carga);

        setToolbar();
        conn = new CourierDatabase(this);
        limpiaGuia = new DocumentIdNormalizer(this);

        requestQueue = Volley.newRequestQueue(this);
        date  = new DateUtil();

        lotesId = new HashMap<>();
        arrModosOperacion =  new HashMap<>();

        iniciaUI();
        obtieneFecha();
        getModoOperacion();
        peticionData(1);

        listeners();
    }

    /**
     * Fetches the transfer routes for the user and the main assignment with a blocking web call,
     * so it is only called from worker threads. The user's stored routes are deleted first and
     * rebuilt from the reply. A route's info row is inserted only when its assignment id is not
     * yet known, while insertRoute runs for every row. Ids of routes whose CLASIFICACION is not K
     * are appended to arrIdAsignacion, which adds them to the next manifest request and to the
     * send loop.
     */
    private void consultaRutasTransbordo() {
        String rutas = WebService.obtieneRutasTransbordo(usuario,idAsignacionPrincipal);

        Log.e("TAG","respuesta json rutas "+rutas);
        try {
            conn.deleteRutasUsuario();
            JSONObject jsonObject = new JSONObject(rutas);
            // jsonObject.get returns an Integer for a numeric value, so only a numeric 1 matches.
            // A string "1" or any other estado leaves the user's routes deleted with none
            // reinserted.
            if(jsonObject.get("estado").equals(1)){
                String jsonData = String.valueOf(jsonObject.get("rutasTransbordo"));
                final JSONArray jsonRutasTransbordo = new JSONArray(jsonData);
                for (int l = 0; l < jsonRutasTransbordo.length(); l++) {
                    objectRutas = jsonRutasTransbordo.getJSONObject(l);
                    if(!objectRutas.getString("CLASIFICACION").equals("K")){
                        arrIdAsignacion.add(objectRutas.getString("IDRUTAASIGNACION"));
                    }

                    if(! conn.existsAsignacion(objectRutas.getString("IDRUTAASIGNACION"))){
                        conn.insertRutaInformacion(objectRutas.getString("RUTA"),objectRutas.getString("HUB"),objectRutas.getString("NOMBRERUTA"),objectRutas.getString("IDRUTAASIGNACION"));
                    }
                    conn.insertRoute(objectRutas.getString("RUTA"),objectRutas.getString("HUB"),objectRutas.getString("NOMBRERUTA"),objectRutas.getString("IDRUTAASIGNACION"),objectRutas.getString("CLASIFICACION"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("TAG","Error Json rutas "+e);
        }
    }

    /**
     * Shows a blocking progress dialog and loads the operation modes on a worker thread. It fills
     * both the name-to-id map and the list shown in the mode spinner. dialogModo keeps a reference
     * to this dialog because peticionData replaces the shared dialog field right afterwards, and
     * this thread must dismiss the one it opened. A JSON error leaves the spinner without an
     * adapter, but the dialog is still dismissed.
     */
    private void getModoOperacion(){
        dialog = new ProgressDialog(this);
        dialog.setMessage("Obteniendo parametros..");
        dialog.setCancelable(false);
        dialog.show();
        final ProgressDialog dialogModo = dialog;
        Thread th = new Thread() {
            @Override
            public void run() {
                super.run();
                arrModosOperacion.clear();
                String s = WebService.obtieneModosOperacion();
                Log.e("TAG","Respuesta Modo Operacion "+s);

                try {
                    arrOperacion.clear();
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i<jsonArray.length();i++) {
                        Log.e("TAG","DAtos Operacion "+jsonArray.getJSONObject(i).get("IDOPERACION")+" "+jsonArray.getJSONObject(i).get("NOMBRE"));
                        // Entries are keyed by NOMBRE. Two modes with the same name collapse into
                        // one entry holding the later IDOPERACION, while the spinner list still
                        // shows the name twice.
                        arrModosOperacion.put(jsonArray.getJSONObject(i).get("NOMBRE").toString(),jsonArray.getJSONObject(i).get("IDOPERACION").toString());
                        arrOperacion.add(jsonArray.getJSONObject(i).get("NOMBRE").toString());
                    }
                    // The adapter must be set on the UI thread. Setting it triggers the spinner's
                    // first onItemSelected, which flagSpinner skips.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayAdapter<String> adp1 = new ArrayAdapter<String>(AsignaCargaActivity.this,
                                    android.R.layout.simple_dropdown_item_1line, arrOperacion);
                            spModoOperacion.setAdapter(adp1);
                        }
                    });
                } catch (JSONException e) {
                    Log.e("TAG","Error modo operacion "+e);
                    e.printStackTrace();

                }
                dialogModo.dismiss();
            }
        };
        th.start();
    }

    /**
     * Recomputes both counters from the database. The pending count uses the user, the current
     * mode and the origin; the received count uses only the user and the mode. It runs after each
     * manifest load and after a send, while each scan adjusts the numbers in place.
     */
    private void iniciaContadores() {
        ArrayList<String> counter = conn.findGuiasSinLeerManifiesto(usuario, TIPOOPERACION, bodegaOrigen);
        contadorPendientes = counter.size();

        ArrayList<String> counter2 = conn.getGuiasEscaneadas(usuario,TIPOOPERACION);
        contadorRecibidas = counter2.size();

        tvEscaneadas.setText(String.valueOf(contadorRecibidas));
        tvPendiente.setText(String.valueOf(contadorPendientes));

    }

    /**
     * Binds the views and copies the first row of getPilotos into fields. That list must not be
     * empty, because get(0) would throw and the activity would fail to start. The auxiliary's
     * barem and name fall back to empty strings when no auxiliary is assigned.
     */
    private void iniciaUI() {
        tvNombrePiloto = (TextView) findViewById(R.id.tvPilotoAsignaPaq);
        tvHub = (TextView) findViewById(R.id.tvHubAsignaPaq);
        tvRuta = (TextView) findViewById(R.id.tvRutaAsignaPaq);
        tvPendiente = (TextView) findViewById(R.id.tvPendienteAsignaPaq);
        tvEscaneadas = (TextView) findViewById(R.id.tvRecibidaAsignaPaq);
        etGuias = (EditText) findViewById(R.id.etPiezaAsignaPaq);
        llPendientes = (LinearLayout) findViewById(R.id.llPendientes);
        llEscaneadas = (LinearLayout) findViewById(R.id.llRecibidas);
        llOrigen = (LinearLayout) findViewById(R.id.llayoutOrigen);
        btnEnviar = (Button) findViewById(R.id.btnActualizaAsignaPaq);
        btnTransbordar = (Button) findViewById(R.id.btnTransbordar);
        btnEnviar.setEnabled(true);
        spModoOperacion = (Spinner) findViewById(R.id.spModoOperacion);
        spOrigen = (Spinner) findViewById(R.id.spOrigen);
        llOrigen.setVisibility(View.GONE);

        List<Object> data = conn.getPilotos();
        nombrePiloto = ((Map) data.get(0)).get("nombre_piloto").toString();
        idAsignacionPrincipal = ((Map) data.get(0)).get("id_asignacion").toString();
        codRuta = ((Map) data.get(0)).get("ruta_piloto").toString();
        codHub = ((Map) data.get(0)).get("hub").toString();
        usuario = ((Map) data.get(0)).get("codigo_piloto").toString();
        barempPil = ((Map) data.get(0)).get("baremp").toString();
        unidad = ((Map) data.get(0)).get("unidad").toString();
        imei = AppState.getDeviceImei(this);
        nombreRuta = ((Map) data.get(0)).get("nombre_ruta").toString();
        codEmp = ((Map) data.get(0)).get("cod_emp").toString();
        tipoLogin = ((Map) data.get(0)).get("tipo_login").toString();
        Log.e("TAG","User"+usuario);
        Log.e("TAG","tipo login"+tipoLogin);

        tvNombrePiloto.setText(nombrePiloto);
        tvHub.setText(codHub);
        tvRuta.setText(codRuta.concat(" - ").concat(nombreRuta));

        // Cleared on every start so that scans cannot match rows left from an earlier visit before
        // the download finishes.
        conn.clearManifest();

        // Login type 2 cannot open the transfer screen.
        if(tipoLogin.equals("2")){
            btnTransbordar.setEnabled(false);
        }



        List<Object> dataAuxiliar = conn.getLstAuxiliaresAsignadosBD();

        if(dataAuxiliar.size() >0){
            baremAux = ((Map) dataAuxiliar.get(0)).get("baremp_auxiliar").toString();
            nombreAuxiliar = ((Map) dataAuxiliar.get(0)).get("nombre_auxiliar").toString();
        }else{
            baremAux = "";
            nombreAuxiliar = "";
        }



    }

    private void listeners() {

        llPendientes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both counter rows open DetalleGuias with the same extras except INTENT_KEY and
                // the title. The current mode and origin are passed so the list matches the
                // counter that was tapped. INTENT_KEY "A" marks this pending view, and the
                // received view below uses "E".
                Intent intent = new Intent(getApplicationContext(), DetalleGuias.class);
                intent.putExtra("INTENT_KEY","A");
                intent.putExtra("KEY_NOMBRE",nombrePiloto);
                intent.putExtra("KEY_HUB",codHub);
                intent.putExtra("KEY_RUTA",codRuta);
                intent.putExtra("KEY_TITULO","Pendientes de Recibir");
                intent.putExtra("KEY_USUARIO",usuario);
                intent.putExtra("KEY_NOMBRERUT",nombreRuta);
                intent.putExtra("KEY_TIPOOPERACION",TIPOOPERACION);
                intent.putExtra("KEY_BODEGAORIGEN",bodegaOrigen);
                startActivity(intent);
            }
        });

        llEscaneadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DetalleGuias.class);
                intent.putExtra("INTENT_KEY","E");
                intent.putExtra("KEY_NOMBRE",nombrePiloto);
                intent.putExtra("KEY_HUB",codHub);
                intent.putExtra("KEY_RUTA",codRuta);
                intent.putExtra("KEY_TITULO","Piezas Recibidas");
                intent.putExtra("KEY_USUARIO",usuario);
                intent.putExtra("KEY_NOMBRERUT",nombreRuta);
                intent.putExtra("KEY_TIPOOPERACION",TIPOOPERACION);
                intent.putExtra("KEY_BODEGAORIGEN",bodegaOrigen);
                startActivity(intent);
            }
        });

        // On a real change, it parses the new mode id from the selected name. Mode 4 needs at
        // least one K route and more than two agency names; it then shows the origin spinner with
        // SELECCIONE at index 0. If either check fails, a message explains what to do, the mode
        // stays 4 and the origin stays hidden. Any other mode hides the origin and reloads the
        // manifest with op 1.
        spModoOperacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               if(flagSpinner){
                   // Integer.parseInt throws if the name is missing from the map, so the spinner
                   // must only list names loaded by getModoOperacion.
                   TIPOOPERACION =  Integer.parseInt(arrModosOperacion.get(spModoOperacion.getSelectedItem().toString()));
                   if(TIPOOPERACION ==4){
                       if(conn.getKRoutes().size()>0){
                           // More than two names are required, so a list of exactly two still
                           // shows the synchronization message.
                           if(conn.getNombresAgencias().size()>2){
                               arrBodegaOrigen.clear();
                               arrBodegaOrigen.add("SELECCIONE");
                               arrBodegaOrigen.addAll(conn.getNombresAgencias());
                               // The listener already runs on the UI thread, so runOnUiThread
                               // applies the adapter immediately, before the layout is made
                               // visible.
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       ArrayAdapter<String> adp1 = new ArrayAdapter<String>(AsignaCargaActivity.this,
                                               android.R.layout.simple_dropdown_item_1line, arrBodegaOrigen);
                                       spOrigen.setAdapter(adp1);
                                   }
                               });
                               llOrigen.setVisibility(View.VISIBLE);
                           }else{
                               showDialogMensaje("Atencion","No se encontraron agencias, realice sincronizacion parcial e intente de nuevo");
                           }
                       }else{
                           showDialogMensaje("Atencion","No tiene rutas SameDay Asignadas, Realice Asignacion e intente de nuevo");
                       }
                   }else{
                       llOrigen.setVisibility(View.GONE);
                       peticionData(1);
                   }
               }
                flagSpinner  =  true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Ignores the SELECCIONE placeholder, which is what every reset to index 0 fires. Any
        // other choice asks for confirmation. Declining resets the spinner to the placeholder;
        // accepting resolves the agency code and opens the destination dialog.
        spOrigen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("TAG", "Ingreso listener spOrigen " + spOrigen.getSelectedItem().toString());
                if (!spOrigen.getSelectedItem().toString().equals("SELECCIONE"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AsignaCargaActivity.this);
                    builder.setTitle("Atencion!").setMessage("Esta seguro de seleccionar "+spOrigen.getSelectedItem().toString()+" como origen?")
                            .setPositiveButton(R.string.text_positive_banco_seguridad, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {

                                    // A result of "-" means the agency was not found. In that case
                                    // only a log entry is written and bodegaOrigen keeps its
                                    // previous value.
                                    final String nombre = conn.findCodigoAgenciaPaqueteos(spOrigen.getSelectedItem().toString());
                                    if(!nombre.equals("-")) {
                                        bodegaOrigen = nombre;
                                        // Builds one map with Ruta and Origen keys per K route,
                                        // all with the same origin. Gson turns the maps into a
                                        // JSON array of objects, and that string is the only
                                        // argument of the destinations call.
                                        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                                        List<Object> listaRuta = conn.getKRoutes();

                                        for(int n=0; n<listaRuta.size(); n++) {
                                            Map<String, String> datum = new HashMap<String, String>();
                                            datum.put("Ruta", ((Map) listaRuta.get(n)).get("ruta").toString());
                                            datum.put("Origen", bodegaOrigen);
                                            data.add(datum);
                                        }

                                        Gson gson = new Gson();
                                        JsonRutasK = gson.toJson(data);
                                        Log.e("TAG", "JsonParaDestinos " + JsonRutasK);
                                        final ProgressDialog dialog = new ProgressDialog(AsignaCargaActivity.this);
                                        dialog.setMessage("Obteniendo Destinos..");
                                        dialog.setCancelable(false);
                                        dialog.show();
                                        // The destinations call blocks, so it runs on a worker
                                        // thread. The progress dialog is dismissed as soon as the
                                        // reply parses or fails to parse.
                                        Thread th = new Thread() {
                                            @Override
                                            public void run() {
                                                super.run();

                                                String  rutas = WebService.obtieneDestinosDisponibles(JsonRutasK);
                                                Log.e("TAG", "respuesta json DestinosDisponibles " + rutas);
                                                ArrayList<SelectableRuta> destinosDisponibles = new ArrayList<>();

                                                try {
                                                    JSONArray jsonDestinos = new JSONArray(rutas);
                                                    JSONObject objectRutasWS;

                                                    dialog.dismiss();

                                                    for (int i = 0; i < jsonDestinos.length(); i++) {
                                                        objectRutasWS = new JSONObject(jsonDestinos.get(i).toString());
                                                        String destino = String.valueOf(objectRutasWS.get("Ruta"));
                                                        String origen = String.valueOf(objectRutasWS.get("Origen"));
                                                        // Every destination starts unselected; the user's
                                                        // choices come back through onFinishEditDialog.
                                                        destinosDisponibles.add(new SelectableRuta(destino, origen, false));
                                                    }

                                                    // Any earlier fragment tagged "dialog" is removed in
                                                    // the same transaction, so only one destination list
                                                    // is shown. The dialog is made non-cancelable, so
                                                    // the user must answer through its own controls.
                                                    DestinosDialogFragment dialogFragment = new DestinosDialogFragment(destinosDisponibles);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putBoolean("notAlertDialog", true);
                                                    dialogFragment.setArguments(bundle);
                                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                                    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                                                    if (prev != null) {
                                                        ft.remove(prev);
                                                    }

                                                    ft.addToBackStack(null);
                                                    // Create and show the dialog.
                                                    dialogFragment.show(ft, "dialog");
                                                    dialogFragment.setCancelable(false);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Log.e("TAG","Error Json rutas "+e);
                                                    dialog.dismiss();
                                                }


                                            }

                                        };
                                        th.start();

                                    }else{
                                        Log.e("TAG", "Error No se encontro Agencia ");
                                    }
                                }
                            }).setNegativeButton(R.string.text_negative_banco_seguridad, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            spOrigen.setSelection(0);
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Handles a scan when Enter is released. The text is upper-cased, its newlines are removed
        // and apostrophes become hyphens before the length check: "abc'd" becomes "ABC-D" and
        // passes, while "abc" fails. The normalized code is rejected if it was already scanned for
        // this mode and origin. Otherwise it must appear in the manifest, or the miss is logged
        // with the time, IMEI and coordinates.
        etGuias.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    String guia = etGuias.getText().toString().toUpperCase().replace("\n", "").replace("'", "-");

                    if (guia.length() > 3) {
                        Log.e("TAG", "Guia" + guia);
                        String barcodeLimpio = limpiaGuia.normalizeDocument(guia);
                        Log.e("TAG", "LimpiaGuia" + barcodeLimpio);

                        if (!conn.isGuiaEscaneada(barcodeLimpio, TIPOOPERACION,bodegaOrigen) ) {

                            List<Object> data = conn.getManifiestoRutas(barcodeLimpio);

                            if(!data.isEmpty()){



                                idAsigGuia = "";
                                ruta = "";
                                // Only the first manifest row is used; its assignment id and route
                                // are stored with the scan.
                                idAsigGuia = ((Map) data.get(0)).get("id_asignacion").toString();
                                ruta = ((Map) data.get(0)).get("ruta").toString();


                                conn.insertGuiaEscaneadaLote(barcodeLimpio, usuario, idAsigGuia , ruta, TIPOOPERACION, bodegaOrigen);




                                // The received count is re-read from the database, while the
                                // pending count is decremented in place. iniciaContadores later
                                // replaces both with database counts.
                                contadorRecibidas = conn.getGuiasEscaneadas(usuario,TIPOOPERACION).size();
                                tvEscaneadas.setText(String.valueOf(contadorRecibidas));
                                contadorPendientes--;
                                tvPendiente.setText(String.valueOf(contadorPendientes));

                            }else{
                                date = new DateUtil();
                                fechaHora = date.getFechaHora();
                                // A new GpsLocationService is created for each miss. Without a
                                // fix, the GPS-disabled dialog is shown and the log still uses the
                                // last stored coordinates.
                                gps = new GpsLocationService(AsignaCargaActivity.this);
                                if (gps.isLocationAvailable())
                                {
                                    latitud = gps.getLatitude();
                                    longitud = gps.getLongitude();
                                }else{
                                    gps.showGpsDisabledDialog();
                                }

                                conn.insertLogGuiasCuadre(barcodeLimpio,usuario, imei, String.valueOf(latitud),String.valueOf(longitud),fechaHora);
                                Log.e("TAG","La guia "+barcodeLimpio+" Imei "+imei+" GPS "+String.valueOf(latitud)+" "+String.valueOf(longitud)+" con hora"+fechaHora+ " No pertence a la ruta");
                                showToast("La guia no pertenece a la ruta");
                            }







                        } else {
                            showToast("Guia ya Escaneada");
                        }

                    } else {
                        showToast("Guia No Escaneada Correctamente");
                    }

                    // The field is cleared and refocused after every Enter, accepted or not, so
                    // the next scan starts empty.
                    etGuias.setText("");
                    etGuias.setFocusable(true);
                    etGuias.requestFocus();
                }
                // Returning false leaves the key event unconsumed, so the default handling of
                // Enter still runs.
                return false;
            }
        });

        // Sends the pending scans for each id in arrIdAsignacion on a worker thread. The button is
        // disabled at once and re-enabled only in the final UI runnable, so a second tap cannot
        // start a parallel send. Routes that square are collected in rutasCuadradas, and that
        // outcome decides how the manifest is reloaded.
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnEnviar.setEnabled(false);
                rutasCuadradas.clear();
                dialog = new ProgressDialog(AsignaCargaActivity.this);
                dialog.setMessage("Obteniendo Guias...");
                dialog.setCancelable(false);
                dialog.show();

                Thread th = new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        Log.e("TAG", "idasignacion " + arrIdAsignacion.size());
                        // An empty list only shows a toast. The loop below then does nothing, and
                        // the final runnable still reloads the manifest and re-enables the button.
                        if (arrIdAsignacion.size() > 0) {

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AsignaCargaActivity.this, "Error en asignacion, intente de nuevo", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        // For each assignment, the lot ids, the manifest string and the error flag
                        // are reset so no value carries over from the previous iteration.
                        // idLoteAnterior then comes from lotesId as filled by the last manifest
                        // load. Example: lotesId {"55":"3"} makes assignment 55 send previous lot
                        // 3, while an id missing from the map sends 0.
                        for (int n = 0; n < arrIdAsignacion.size(); n++) {
                            idLoteAnterior=0;
                            idLoteActual=0;
                            manifiesto = "";
                            banderaErrorLote=false;

                            Log.e("TAG", "Lote anterior 1 "+ idLoteAnterior);

                            if (lotesId.containsKey(arrIdAsignacion.get(n))) {
                                idLoteAnterior = Integer.parseInt(lotesId.get(arrIdAsignacion.get(n)));
                            }

                            Log.e("TAG", "Lote anterior2 "+ idLoteAnterior);


                            Log.e("TAG", "Respuesta peticion Lote " + arrIdAsignacion.get(n) + usuario + " "
                                    + idLoteActual+" "+idLoteAnterior);




                            if (conn.existsAsignacion(arrIdAsignacion.get(n))){
                                // When several routes share an assignment, each iteration
                                // overwrites codRuta, codHub and nombreRuta. The last route's
                                // values are the ones sent, and they also remain in these fields
                                // for the transfer intent.
                                if((conn.getRoutesByAssignment(arrIdAsignacion.get(n))).size() > 0){
                                    List<Object> listaRutas = conn.getRoutesByAssignment(arrIdAsignacion.get(n));
                                    for(int k =0; k<listaRutas.size(); k++){
                                        codRuta = ((Map) listaRutas.get(k)).get("ruta").toString();
                                        codHub = ((Map) listaRutas.get(k)).get("hub").toString();
                                        nombreRuta = ((Map) listaRutas.get(k)).get("nombreRuta").toString();
                                        Log.e("TAG","Datos Ruta "+codRuta+" - "+codHub+" - "+nombreRuta);
                                    }
                                }

                                guias.clear();
                                // The codes returned for this user, route, mode and origin are
                                // kept in guias, so the same list can be marked synced after a
                                // positive reply.
                                guias.addAll(conn.findGuiaManualSincronizar(usuario,codRuta,TIPOOPERACION,bodegaOrigen));

                                Gson json = new Gson();
                                String guiasJson = json.toJson(guias);
                                Log.e("TAG", "json guias " + guiasJson+" id "+arrIdAsignacion.get(n));

                                String respuestaWS;
                                String s;

                                // Any login type other than 1 or 2 gets a warning toast but still
                                // falls through to the type 1 request below.
                                if(tipoLogin.equals("1") || tipoLogin.equals("2")){

                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AsignaCargaActivity.this, "Error en tipo login, intente de nuevo", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    Log.e("TAG", "login " +tipoLogin);
                                }

                                if(tipoLogin.equals("2")){

                                    // Type 2 fills the auxiliary's slots with the pilot's code,
                                    // name and barem, and sends "2" as the login flag.
                                    respuestaWS = WebService.enviaGuiasCuadre(arrIdAsignacion.get(n),
                                            usuario, codHub, codRuta,
                                            nombreRuta, codEmp, nombrePiloto,
                                            codEmp , nombrePiloto,
                                            codEmp, nombrePiloto, barempPil,
                                            barempPil, barempPil, usuario,
                                            imei, unidad, "2",
                                            String.valueOf(idLoteActual), String.valueOf(idLoteAnterior), barempPil,
                                            manifiesto, guiasJson,String.valueOf(TIPOOPERACION));

                                    Log.e("TAG","DATA PETICION "+arrIdAsignacion.get(n)+" - "+usuario+" - "+codHub+" - "+codRuta+" - "+
                                            nombreRuta+" - "+ codEmp+" - "+ nombrePiloto+" - "+
                                            barempPil+" - "+ imei+" - "+ unidad+" - "+
                                            idLoteActual+" - "+ idLoteAnterior+" - "+ manifiesto+" - "+
                                            guiasJson+" - "+ String.valueOf(TIPOOPERACION));

                                    s = "Respuesta WS " + respuestaWS;


                                }else{

                                    // Type 1 sends the assigned auxiliary's barem and name, which
                                    // are empty strings when iniciaUI found no auxiliary.
                                    respuestaWS = WebService.enviaGuiasCuadre(arrIdAsignacion.get(n),
                                            usuario, codHub, codRuta,
                                            nombreRuta, codEmp, nombrePiloto,
                                            baremAux, nombreAuxiliar,
                                            codEmp , nombrePiloto,
                                            barempPil, baremAux, barempPil, usuario,
                                            imei, unidad, "1",
                                            String.valueOf(idLoteActual), String.valueOf(idLoteAnterior), barempPil,
                                            manifiesto, guiasJson,String.valueOf(TIPOOPERACION));

                                    Log.e("TAG","DATA PETICION "+arrIdAsignacion.get(n)+" - "+usuario+" - "+codHub+" - "+codRuta+" - "+
                                            nombreRuta+" - "+ codEmp+" - "+ nombrePiloto+" - "+
                                            barempPil+" - "+ imei+" - "+ unidad+" - "+
                                            idLoteActual+" - "+ idLoteAnterior+" - "+ manifiesto+" - "+
                                            guiasJson+" - "+ String.valueOf(TIPOOPERACION));

                                    s = "Respuesta WS " + respuestaWS;

                                }



                                Log.e("TAG", s);

                                try {
                                    JSONObject jsonObject = new JSONObject(respuestaWS);
                                    boolean respuesta = jsonObject.getBoolean("respuesta");
                                    // A fin of 1 marks the route as squared for the final report.
                                    // A respuesta of true marks every sent code synced, whatever
                                    // fin is. A reply missing either key throws JSONException
                                    // before any code is marked.
                                    int cuadre = jsonObject.getInt("fin");

                                    Log.e("TAG", "Respuesta JsonProceso res"+respuesta+ " cuadre "+cuadre);
                                    if (cuadre == 1) {
                                        rutasCuadradas.add(codRuta.concat(" ").concat("Se cuadro correctamente"));
                                    }

                                    if (respuesta) {
                                        for (int k = 0; k < guias.size(); k++) {
                                            conn.markGuiaEscaneadaSynced(usuario, guias.get(k),TIPOOPERACION);
                                        }
                                    }

                                } catch (JSONException e) {
                                    Log.e("TAG", "Respuesta JsonProceso Error "+e);
                                    final String error = e.getMessage();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AsignaCargaActivity.this, "Error en peticion: "+error, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AsignaCargaActivity.this, "No se encontro la ruta, intente de nuevo", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }


                        }

                        // Cleared after the loop, since lot ids are only valid until the next
                        // manifest load refills them.
                        lotesId.clear();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // If at least one route squared, the report dialog lists each one,
                                // the cuadre log table is recreated, and the manifest is cleared
                                // and reloaded. Normal modes reload with op 2 because the clearing
                                // already happened here, and they also fetch COD and collect
                                // values. If no route squared, the manifest reloads with op 1 and
                                // no values are fetched. In mode 4, either outcome reloads only
                                // when destinations were accepted.
                                if(rutasCuadradas.size() > 0) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    conn.recreateCuadreLogTable();
                                    String mensaje = "";
                                    // Each route line is prefixed with a newline, so the message
                                    // begins with an empty line.
                                    for (int y = 0; y < rutasCuadradas.size(); y++) {
                                        mensaje = mensaje + "\n" + rutasCuadradas.get(y);
                                    }

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AsignaCargaActivity.this);

                                    alertDialogBuilder.setTitle("Informe de Rutas");
                                    alertDialogBuilder.setMessage(mensaje);
                                    alertDialogBuilder.setCancelable(true);

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();

                                    conn.clearManifest();
                                    if(TIPOOPERACION == 4){
                                        if(listAceptadas.size()>0){
                                            peticionDataSameDay(listAceptadas);
                                        }
                                    }else{
                                        peticionData(2);
                                    }
                                    rutasCuadradas.clear();

                                    if(TIPOOPERACION!=4){
                                        peticionGuiasValor();
                                    }

                                }else{
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    if(TIPOOPERACION == 4){
                                        if(listAceptadas.size()>0){
                                            peticionDataSameDay(listAceptadas);
                                        }
                                    }else{
                                        peticionData(1);
                                    }
                                }

                                // The button is re-enabled and the counters recomputed in both
                                // outcomes.
                                btnEnviar.setEnabled(true);
                                iniciaContadores();


                            }
                        });
                        dialog.dismiss();
                    }
                };
                th.start();



            }
        });

        btnTransbordar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the transfer screen when either the route code or the route name is
                // non-empty. The route passed is whatever codRuta and nombreRuta hold now, which a
                // send may have replaced.
                if(!codRuta.isEmpty() || !nombreRuta.isEmpty()){
                    Intent intent = new Intent(getApplicationContext(), TransbordarActivity.class);
                    intent.putExtra("NOMBRE_KEY",nombrePiloto);
                    intent.putExtra("NOMBRERUTA_KEY",codRuta.concat(" - ").concat(nombreRuta));
                    intent.putExtra("HUB_KEY",codHub);
                    intent.putExtra("OPERACION_KEY",TIPOOPERACION);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Resets the day's local data once per date by comparing the stored DATE_KEY_CARGA with
     * today's date from DateUtil. If they are equal, nothing happens. If they differ, the scanned
     * and cuadre tables are recreated, the manifests are cleared and today is stored. If no date
     * is stored, today is stored without clearing, so the first run keeps any existing rows.
     */
    private void obtieneFecha() {
        fechaDB = date.getFecha();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String restoredText = prefs.getString("DATE_KEY_CARGA", "");
        if (!restoredText.isEmpty()) {
            if (fechaDB.equals(restoredText)) {

            } else {
                conn.recreateScannedGuidesTable();
                conn.recreateCuadreLogTable();
                conn.clearManifests();
                SharedPreferences.Editor transEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                transEditor.putString("DATE_KEY_CARGA", fechaDB);
                transEditor.apply();

            }
        } else {
            SharedPreferences.Editor transEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            transEditor.putString("DATE_KEY_CARGA", fechaDB);
            transEditor.apply();

        }
    }

    /**
     * Rebuilds the manifest for the main assignment and the non-K transfer routes. op 1 clears the
     * manifest before inserting; op 2 skips that because the send flow has already cleared it. The
     * shared dialog must already exist, as getModoOperacion ensures, because it is checked first.
     * Nothing happens when idAsignacionPrincipal is empty, which leaves arrIdAsignacion empty.
     */
    private void peticionData(final int op) {
        arrIdAsignacion.clear();

        if(dialog.isShowing()){
            dialog.dismiss();
        }
        Log.e("TAG","TIPOOPERACION"+ TIPOOPERACION);
        if(!idAsignacionPrincipal.isEmpty()){
            try {
                arrIdAsignacion.add(idAsignacionPrincipal);
                dialog = new ProgressDialog(this);
                dialog.setMessage("Obteniendo Guias...");
                dialog.setCancelable(false);
                dialog.show();

                Thread th = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Runs first on this worker thread because it blocks and appends transfer
                        // ids to arrIdAsignacion. The list must be complete before it is
                        // serialized into the URL.
                        consultaRutasTransbordo();
                        if (op == 1) {
                            conn.clearManifest();
                        }

                        Gson gson = new Gson();

                        // Gson writes the id list as a JSON array of strings, for example
                        // ["101","202"]. This text is appended directly to the URL, followed by
                        // the mode parameter.
                        String jsonID = gson.toJson(arrIdAsignacion);
                        Log.e("TAG", "Json id " + jsonID);

                        // Volley delivers onResponse and onErrorResponse on the main thread, so
                        // the dialogs and database writes in these callbacks run there even though
                        // the request is built on a worker thread.
                        JsonObjectRequest stringRequest = new JsonObjectRequest
                                (Request.Method.GET,ApiUrls.urlGuiasLote+jsonID+ApiUrls.paramTipoOperacion+TIPOOPERACION, null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {

                                        Log.e("TAG", "Response " + response);

                                        try {
                                            int estado = response.getInt("estado");
                                            if(estado == 1){

                                                // estado 1 replaces the id list and the lot map with
                                                // the server's routes. Every code in a route's Data
                                                // array is inserted into the manifest with its
                                                // route, assignment id and the current origin, then
                                                // marked unsynced for the current mode.
                                                lotesId.clear();
                                                arrIdAsignacion.clear();
                                                JSONArray rutas = response.getJSONArray("rutas");

                                                for(int i=0; i<rutas.length();i++){
                                                    JSONObject objectRutas2 = new JSONObject(rutas.get(i).toString());
                                                    Log.e("TAG", "Response JSONObject " +objectRutas2.getString("ruta"));
                                                    Log.e("TAG", "Response JSONObject " +objectRutas2.getString("loteActual"));
                                                    Log.e("TAG", "Response JSONObject " +objectRutas2.getString("loteAnterior"));
                                                    JSONArray guias = objectRutas2.getJSONArray("Data");

                                                    for(int k=0; k<guias.length();k++){
                                                        Log.e("TAG", "Response Guias " +guias.get(k));

                                                        // loteAnterior must be empty or numeric: "" is
                                                        // stored as 0 and "7" as 7.
                                                        conn.insertGuiasManifiesto("", "", String.valueOf(guias.get(k)),  objectRutas2.getString("loteAnterior").isEmpty() ? 0 : Integer.parseInt(objectRutas2.getString("loteAnterior")), objectRutas2.getString("ruta"),objectRutas2.getString("id"),bodegaOrigen);
                                                        conn.markGuiaUnsynced(String.valueOf(guias.get(k)),TIPOOPERACION,objectRutas2.getString("id"),bodegaOrigen);
                                                    }
                                                    arrIdAsignacion.add(objectRutas2.getString("id"));
                                                    // The lot map follows the same rule but stores text,
                                                    // so an empty value becomes "0".
                                                    if(objectRutas2.getString("loteAnterior").isEmpty() || objectRutas2.getString("loteAnterior")==null){
                                                        lotesId.put(objectRutas2.getString("id"), "0");
                                                    } else {
                                                        lotesId.put(objectRutas2.getString("id"), objectRutas2.getString("loteAnterior"));
                                                    }
                                                }

                                            }else if(estado == 2){
                                                // estado 2 shows the server's title and message in a
                                                // non-cancelable dialog with a single Aceptar
                                                // button. The ids and lots stay as they were.
                                                mensaje = response.getString("mensaje");
                                                titulo = response.getString("tituloMensaje");
                                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AsignaCargaActivity.this);

                                                alertDialogBuilder.setTitle(titulo);
                                                alertDialogBuilder.setMessage(mensaje);
                                                alertDialogBuilder.setCancelable(false);
                                                alertDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                });

                                                AlertDialog alertDialog = alertDialogBuilder.create();
                                                alertDialog.show();

                                            }

                                            // The counters are recomputed for any estado, but this
                                            // step is skipped when parsing throws.
                                            iniciaContadores();

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Log.e("TAG", "Error Response "+ e);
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

                        requestQueue.add(stringRequest);

                    }
                };
                th.start();
            }catch (Exception e){
                Log.e("TAG","Exception "+e);
                Toast.makeText(getApplicationContext(),"Exception "+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Requests the manifest for the accepted mode 4 destinations, which Gson serializes into the
     * URL. Both spinners are disabled first, and no code in this class enables them again, so the
     * mode and origin stay fixed on this screen afterwards. The reply is an array of
     * per-destination objects, each handled like peticionData's reply. Afterwards the counters are
     * recomputed and the transfer routes are refreshed on another thread, which appends their
     * non-K ids after the rebuilt list.
     */
    private void peticionDataSameDay(final ArrayList<RutaDestino> destinos) {

        Gson gson = new Gson();
        final String JSONDestino = gson.toJson(destinos);
        Log.e("TAG", "FinishDialog2 " + JSONDestino);

        spOrigen.setEnabled(false);
        spModoOperacion.setEnabled(false);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Obteniendo Manifiesto...");
        dialog.setCancelable(false);
        dialog.show();

        Thread th = new Thread() {
            @Override
            public void run() {
                super.run();

        JsonArrayRequest arrayRequest = new JsonArrayRequest(ApiUrls.urlGuiasSameDay+JSONDestino, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {

                // Local state is cleared only when the reply has at least one element. An empty
                // array keeps the previous manifest, ids and lots.
                if(response.length()>0){
                    conn.clearManifest();
                    lotesId.clear();
                    arrIdAsignacion.clear();
                }

                for(int i=0; i<response.length(); i++){
                    JSONObject objectRutas2;

                    try {
                        objectRutas2 = new JSONObject(response.get(i).toString());
                        Log.e("TAG", "Response Actualizar Lotes"+ response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An element that does not parse is skipped so the remaining elements
                        // still load.
                        continue;
                    }

                    try {
                        int estado = objectRutas2.getInt("estado");
                        if(estado == 1){
                            JSONArray rutas = objectRutas2.getJSONArray("rutas");

                            for(int i2=0; i2<rutas.length();i2++){
                                JSONObject objectRutas3 = new JSONObject(rutas.get(i2).toString());
                                Log.e("TAG", "Response JSONObject " +objectRutas3.getString("ruta"));
                                Log.e("TAG", "Response JSONObject " +objectRutas3.getString("loteActual"));
                                Log.e("TAG", "Response JSONObject " +objectRutas3.getString("loteAnterior"));
                                JSONArray guias = objectRutas3.getJSONArray("Data");

                                for(int k=0; k<guias.length();k++){
                                    Log.e("TAG", "Response Guias " +guias.get(k));

                                    conn.insertGuiasManifiesto("", "", String.valueOf(guias.get(k)),  objectRutas3.getString("loteAnterior").isEmpty() ? 0 : Integer.parseInt(objectRutas3.getString("loteAnterior")), objectRutas3.getString("ruta"),objectRutas3.getString("id"),bodegaOrigen);
                                    conn.markGuiaUnsynced(String.valueOf(guias.get(k)),TIPOOPERACION,objectRutas3.getString("id"),bodegaOrigen);
                                }
                                arrIdAsignacion.add(objectRutas3.getString("id"));
                                if(objectRutas3.getString("loteAnterior").isEmpty() || objectRutas3.getString("loteAnterior")==null){
                                    lotesId.put(objectRutas3.getString("id"), "0");
                                } else {
                                    lotesId.put(objectRutas3.getString("id"), objectRutas3.getString("loteAnterior"));
                                }
                            }

                        }else if(estado == 2){
                            mensaje = objectRutas2.getString("mensaje");
                            titulo = objectRutas2.getString("tituloMensaje");
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AsignaCargaActivity.this);

                            alertDialogBuilder.setTitle(titulo);
                            alertDialogBuilder.setMessage(mensaje);
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("TAG", "Error JsonExep REGISTROSSameDAy"+e);
                    }
                }

                iniciaContadores();
                Thread th = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                // consultaRutasTransbordo blocks, so it runs on its own thread even though this
                // callback runs on the main thread.
                consultaRutasTransbordo();
                    }
                };
                th.start();

                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG","Error " +error);
                dialog.dismiss();
            }
        });

        requestQueue.add(arrayRequest);
            }
        };
        th.start();



    }

    /**
     * Fetches COD and collect values incrementally. The last seen keys keyguimadCOD and
     * keyguimadSC, "0" by default, are read from the PrefKeyGui preferences and sent in the query
     * together with the pilot phone and the IMEI. It is called only after a send that squared a
     * route in a mode other than 4.
     */
    private void peticionGuiasValor(){

        prefs = getSharedPreferences("PrefKeyGui", MODE_PRIVATE);
        keyguimadCOD = "0";
        keyguimadSC = "0";

        keyguimadCOD = prefs.getString("keyguimadCOD", "0");
        keyguimadSC = prefs.getString("keyguimadSC", "0");

        String host = (AppState.serverUrl+
                WebService.servicePath+
                WebService.scriptPath+
                "function=obtieneCD_SC_concesionario&"+
                "idConcesionario="+AppState.pilotPhone+"&"+
                "imei="+AppState.getDeviceImei(this)+"&"+
                "keyguimadCOD="+keyguimadCOD+"&"+
                "keyguimadSC="+keyguimadSC);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, host, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("TAG", "Response "+response );

                try {
                    boolean estado = response.getBoolean("estado");
                    String mensaje = response.getString("mensaje");
                    Log.e("TAG", "Response Guias " +estado+" "+mensaje);

                    // An estado of false leaves both stored keys and all local tables unchanged.
                    if(estado){
                        int keyCD = -1;
                        int keySC = -1;

                        // A non-numeric stored key makes parseInt throw into the catch below. That
                        // skips both the key update and the CD list, while the SC list still runs.
                        try{
                            keyCD = Integer.parseInt(keyguimadCOD);
                            keySC = Integer.parseInt(keyguimadSC);

                            SharedPreferences.Editor editor = prefs.edit();

                            // The keys only move forward. With a stored CD key of 10, a reply of
                            // 15 stores "15", while a reply of 8 keeps "10". Both keys are
                            // committed synchronously before the CD list is parsed, so a later
                            // failure in that list does not undo them.
                            if(response.getInt("keyguiCD") > keyCD){
                                editor.putString("keyguimadCOD", String.valueOf(response.getInt("keyguiCD")));
                            }

                            if(response.getInt("keyguiSC") > keySC){
                                editor.putString("keyguimadSC", String.valueOf(response.getInt("keyguiSC")));
                            }

                            editor.commit();

                            JSONArray guiasCD = response.getJSONArray("CD");

                            String guiaMadreH = null;
                            String guiaHijaH = null;
                            String GuiaTipoH = null;
                            String TipoH = null;
                            int facturar;
                            for(int i=0; i<guiasCD.length(); i++) {
                                JSONObject objectGuias = new JSONObject(guiasCD.get(i).toString());
                                Log.e("TAG", "Response Guias CD "+objectGuias.getString("GuiaMadre"));

                                guiaMadreH = objectGuias.getString("GuiaMadre");
                                Log.e("TAG", "Descargo guias");
                                guiaHijaH = objectGuias.getString("GuiaHija");
                                GuiaTipoH = objectGuias.getString("GuiaTipo");
                                TipoH = objectGuias.getString("Tipo");
                                facturar = objectGuias.getInt("facturar");

                                conn.insertGuiaCod(guiaMadreH,guiaHijaH,GuiaTipoH,TipoH, facturar);
                                Log.e("TAG", "Response Valor "+guiaMadreH+" "+guiaHijaH);

                                // For codes whose GuiaTipo is not H, the existing freight payments
                                // are deleted first so the reply's list replaces them. A payment
                                // whose Valor equals the first sinValor configuration value is
                                // skipped; each other payment is inserted and marked synced.
                                if(!GuiaTipoH.equals("H")){

                                    conn.deleteFreightPayments(guiaMadreH);
                                    JSONArray jsonArray2 = objectGuias.getJSONArray("pago");

                                    if(jsonArray2.length() > 0){

                                        for(int j=0; j<jsonArray2.length(); j++){

                                            JSONObject jsonObject3 = jsonArray2.getJSONObject(j);

                                            final String FormaPago = jsonObject3.getString("FormaPago");
                                            String Valor = jsonObject3.getString("Valor");
                                            String Tarifa = jsonObject3.getString("Tarifa");

                                            if(!Valor.equals(conn.getConfiguracionValues("sinValor").get(0))){

                                                Log.e("TAG", "guia "+guiaMadreH+" forma pago  "+FormaPago+" valor "+Valor+" tarifa "+Tarifa);

                                                conn.insertFormaPago(guiaMadreH,FormaPago,Valor,Tarifa);
                                                conn.markPagoSincronizado(guiaMadreH);

                                            }

                                        }

                                    }

                                }
                            }

                        } catch (Exception e){
                            Log.e("TAG", "Error en el parseo de Json CD");
                        }

                        // The SC list runs after the CD block's catch, so a failure in the CD list
                        // does not stop the collect values. A JSON error here is caught by the
                        // outer handler, and SC rows already inserted are kept.
                        JSONArray guiasSC = response.getJSONArray("SC");
                        for(int i2=0; i2<guiasSC.length(); i2++) {
                            JSONObject objectGuias = new JSONObject(guiasSC.get(i2).toString());
                            Log.e("TAG", "Response Guias SC "+objectGuias.getString("GuiaMadre"));
                            Log.e("TAG", "Response Guias SC "+objectGuias.getString("GuiaHija"));
                            Log.e("TAG", "Response Guias SC "+objectGuias.getString("GuiaTipo"));
                            Log.e("TAG", "Response Guias SC "+objectGuias.getString("ruta"));
                            Log.e("TAG", "Response Guias SC "+objectGuias.getString("valor"));


                            conn.insertGuiaCollect(objectGuias.getString("GuiaMadre"),objectGuias.getString("GuiaHija"),objectGuias.getString("GuiaTipo"),objectGuias.getString("valor"),objectGuias.getString("ruta"));

                        }

                    }else{

                    }


                } catch (JSONException e) {
                    Log.e("TAG", "error Json "+e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "error response " +error.getMessage());
            }
        });

        requestQueue.add(jsonRequest);

    }

    /**
     * Vibrates with the pattern 0, 100, 150, 100: start at once, buzz 100 ms, pause 150 ms, buzz
     * 100 ms. The -1 means the pattern does not repeat. It must be called on the UI thread, as the
     * scan handler does.
     */
    private void showToast(String mensaje){
        long milisegundo = 100;
        long pausa = 150;
        secuencia =  new long[]{0,milisegundo,pausa,milisegundo};
        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(secuencia, -1);
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the same pattern with 200 ms buzzes, a 250 ms pause and a long toast. It posts itself
     * to the UI thread, so worker threads may call it.
     */
    private void showToastError(final String mensaje){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long milisegundo = 200;
                long pausa = 250;
                secuencia =  new long[]{0,milisegundo,pausa,milisegundo};
                Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(secuencia, -1);
                Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * No buttons are set, so the dialog closes only through back or a touch outside, which
     * AlertDialog allows by default.
     */
    private void showDialogMensaje(String titulo, String mensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(AsignaCargaActivity.this);
        builder.setTitle(titulo).setMessage(mensaje);
        builder.create().show();
    }

    /**
     * Any menu item, including the toolbar's back arrow, closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void setToolbar(){
        Toolbar toolbar_detalle = (Toolbar) findViewById(R.id.toolbar_detalle);
        toolbar_detalle.setTitle("Configuración Distribución");
        // setSupportActionBar must run before getSupportActionBar, which would otherwise return
        // null.
        setSupportActionBar(toolbar_detalle);
        toolbar_detalle.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar_detalle);
        //Agregar botón ir atrás en toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue stops its dispatchers, so queued manifest and value requests are not
        // processed after the activity is gone.
        requestQueue.stop();
        super.onDestroy();
    }
}
