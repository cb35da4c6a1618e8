/*
 * Runs the courier sign-in screen: it checks the entered user and password, calls the login
 * service on a worker thread, then stores the returned profile and downloads reference data before
 * opening the next screen. A tap on the button or the keyboard's done action calls login(), which
 * checks permissions and empty fields, shows a progress dialog and calls ingreso2(). ingreso2()
 * fetches the regex list and the pipe-separated login reply on a background thread, saves route
 * fields from that reply, queues a Volley request for the per-user configuration table, waits five
 * seconds and posts message 1 to workHnd. On the main thread, workHnd rebuilds the regex table and
 * the AppState lists. If the login matched, getLogin() fills AppState and queues the other
 * downloads, and the handler then saves the pilot and opens either the password update screen or
 * the main menu.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import app.config.AppState;
import config.ServerClient;
import app.data.CourierDatabase;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler below keeps a reference to this activity, and this annotation silences the
 * lint warning about that; the class is its own click listener for the login button.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity implements View.OnClickListener {

    private TextView tvPoliticaPrivacidad;
    private Context context;
    private EditText txtUsuario, txtCon;
    private AppCompatTextView txtversion;
    private Button btnLogin;
    /**
     * Equals the literal request code 1 that isPermissionGranted passes to requestPermissions, and
     * case 1 in onRequestPermissionsResult handles that code.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;

    private static TelephonyManager mngr;

    private RequestQueue requestQueue;

    /**
     * jsUsuarios holds the parsed regex reply inside workHnd; arrUsuario holds the login reply
     * split on the pipe character.
     */
    public JSONArray jsUsuarios, jsLogin, jso;
    private String[] arrUsuario;


    /**
     * strRegex is written by the worker thread in ingreso2 and read by workHnd and getLogin, which
     * saves it under REGEX_KEY; the worker's five second sleep comes before the message that reads
     * it.
     */
    private String strRegex = "", strRegexCOD = "";
    private String strRegexLogin="";
    private String strDepartamento = "";
    /**
     * These route fields are filled from the login reply on the worker thread, and workHnd later
     * passes them to insertPilot.
     */
    private String IDRUTAASIGNACION = "";
    private String RUTA = "";
    private String UNIDAD = "";
    private String HUB = "";
    private String NOMBRERUTA = "";
    private String Alerta, mensajeCobro;
    private String nombreAlerta, nombreCobro;
    private String BAREMP = "0", codEmpleado="0";
    private String CLASIFICACION = "", TEMPERATURA = "", FECHATEMPERATURA = "";
    /**
     * FOTOOBLIGATORIA starts as "3" and is written to the configuration table as
     * FLAGFOTOOBLIGATORIA; an empty value is replaced by "1" there.
     */
    private String FLAGNEWBANCOS = "0", POBLADOORIGEN  = "0", FOTOOBLIGATORIA = "3";

    private boolean statusCheckPoint = false;
    private boolean statusUsuarioCheckpoint = false;
    private boolean asignacionVieja = false;

    private boolean esCoordinador = false;

    /**
     * Local database wrapper created at the end of onCreate; every configuration, regex, pilot and
     * catalog write in this class goes through it.
     */
    private CourierDatabase conn;

    /**
     * Created anew on each login attempt in login(); ingreso2, notificarError and workHnd dismiss
     * it, so it must exist before ingreso2 runs.
     */
    private ProgressDialog dialog;
    /**
     * Trimmed copies of the entered credentials; contrasena is what updatePasswordIntent passes to
     * the next screen.
     */
    private String usuario, contrasena;
    private String departamento, codigo;

    private String UrlJsonDepa;

    private String data;
    public JSONArray jsRegexCOD;
    public JSONObject jsDepartamento;

    /**
     * Each list is reloaded from the database in workHnd after the regex table is rebuilt and is
     * also appended to one AppState list.
     */
    public ArrayList<String> arrayRegex;
    public ArrayList<String> arrayRegexEntrega;
    public ArrayList<String> getArrayRegexPostal;
    public ArrayList<String> getArrayRegexCOD;
    public ArrayList<String> getArrayRegexCollect;
    public ArrayList<String> getArrayRegexHijas;
    public ArrayList<String> arrayRegexRecoleccion;
    public ArrayList<String> arrayRegexMayusculas;
    public ArrayList<String> arrayRegexMinusculas;
    public ArrayList<String> arrayRegexNumeros;
    private String duenioRuta, JsonMunicipio;
    public ArrayList<String> arrayRegexLongitud;
    private String strResultado;
    public  ArrayList<String> getArrayRegexUpdatePassword;
    public  ArrayList<String> arrayRegexPodDestinatario;
    public  ArrayList<String> arrayRegexPodPasaporte;
    public  ArrayList<String> arrayRegexRemitenteGuiaWeb;
    public  ArrayList<String> arrayRegexGuiaLN;

    public  ArrayList<String> getArrayRegexBancos;

    private boolean esAuxiliar = false;

    private boolean auxiliarAsignado = false;

    private String mensajeAuxiliar = "";
    /**
     * Handler
     * Maneja informacion retornada por el codigo en el worker thread
     */
    private Handler workHnd = new Handler() {
        // A Handler built with no looper binds to the thread that creates it, here the main thread
        // during field setup, so this method can change views, show toasts and start activities.
        @Override
        public void handleMessage(Message msgObj) {
            super.handleMessage(msgObj);
            // Only what == 1 is handled; ingreso2 sends it after the login call and the five
            // second pause, whether or not the login matched.
            switch (msgObj.what) {
                case 1:
                    try {
                        jsUsuarios = new JSONArray(strRegex);

                        Log.e("depa", "tamaño regex" + jsUsuarios.length());
                        // A regex reply with zero or one row leaves the stored regex table and the
                        // AppState lists as they were; only two or more rows trigger the rebuild.
                        if (jsUsuarios.length() > 1) {
                            // The cached AppState lists are cleared before the table is rebuilt so
                            // the addAll calls below do not append to lists from an earlier login.
                            AppState.clearCachedLists();
                            conn.deleteregex();
                            for (int i = 0; i < jsUsuarios.length(); i++) {
                                // Each row is an inner JSON array: columns 1 to 3 are read as
                                // strings and column 4 as an int, and column 0 is skipped. A row
                                // too short or with a non-numeric column 4 throws JSONException,
                                // which ends the loop and skips the list reload below.
                                conn.insertRegex(jsUsuarios.getJSONArray(i).getString(1),
                                        jsUsuarios.getJSONArray(i).getString(2),
                                        jsUsuarios.getJSONArray(i).getString(3),
                                        jsUsuarios.getJSONArray(i).getInt(4));
                            }

                            // Each database query below is paired with one AppState list in a
                            // fixed order; the AppState list names do not match the query names,
                            // so any change must keep each pairing as it stands.
                            arrayRegex = conn.listRegexes();
                            AppState.branchList.addAll(arrayRegex);
                            arrayRegexEntrega = conn.getRegexListActivity1();
                            AppState.destinationList.addAll(arrayRegexEntrega);
                            getArrayRegexPostal = conn.findRegexActividad4();
                            AppState.clientList.addAll(getArrayRegexPostal);
                            getArrayRegexCOD = conn.getRegexListActivity3();
                            AppState.routeList.addAll(getArrayRegexCOD);
                            getArrayRegexCollect = conn.getRegexListActivity5();
                            AppState.bankList.addAll(getArrayRegexCollect);
                            getArrayRegexHijas = conn.getRegexActividad6();
                            AppState.zoneList.addAll(getArrayRegexHijas);
                            arrayRegexRecoleccion = conn.findRegexActividad7();
                            AppState.productList.addAll(arrayRegexRecoleccion);
                            arrayRegexMayusculas = conn.getRegexIndicadorMayusculas();
                            AppState.serviceList.addAll(arrayRegexMayusculas);

                            arrayRegexMinusculas = conn.findMinusculasRegex();
                            AppState.vehicleList.addAll(arrayRegexMinusculas);
                            arrayRegexNumeros = conn.findNumerosRegex();
                            AppState.driverList.addAll(arrayRegexNumeros);
                            arrayRegexLongitud = conn.getRegexIndicadorLongitud();
                            AppState.stopList.addAll(arrayRegexLongitud);
                            //Obtener regex actualzacion clave
                            getArrayRegexUpdatePassword = conn.findPasswordRegex();
                            AppState.deliveryList.addAll(getArrayRegexUpdatePassword);
                            //Obtener regex destinatario
                            arrayRegexPodDestinatario= conn.getRegexListDestinatario();
                            AppState.returnList.addAll(arrayRegexPodDestinatario);
                            //Obtener regex Pasaporte
                            arrayRegexPodPasaporte= conn.findPasaporteRegex();
                            AppState.claimList.addAll(arrayRegexPodPasaporte);
                            //Obtener regex Guiaweb con Remitente
                            arrayRegexRemitenteGuiaWeb= conn.getRegexGuiaWeb();
                            AppState.incidentList.addAll(arrayRegexRemitenteGuiaWeb);
                            //Obtener regex Guia Grupo LN
                            arrayRegexGuiaLN= conn.getRegexGuiaLn();
                            AppState.priorityList.addAll(arrayRegexGuiaLN);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("TAG", "Error en regex" + e);
                    }
                    // If the worker thread failed before strResultado was set, no message is sent,
                    // so this point is reached only after the login call returned.
                    Log.e("TAG", "LOGIN " + strResultado);
                    // The login reply is a pipe-separated string, and split takes a regex, so the
                    // bar is escaped. Example: "P01|7|R3" gives ["P01", "7", "R3"]. The worker
                    // thread reads indices up to 18, so any reply other than "NotFound" needs at
                    // least 19 fields, and index 8 must parse as an integer.
                    arrUsuario = strResultado.split("\\|");
                    if (arrUsuario[0].equals("NotFound")) {
                        Toast.makeText(LoginActivity.this, "Usuario o contrasena incorrectas.", Toast.LENGTH_SHORT).show();
                        btnLogin.setClickable(true);
                        txtUsuario.requestFocus();
                    } else {
                        Log.e("Proceso", "Antes de login");
                        getLogin();
                        Log.e("Proceso", "despues de login");
                        // getLogin, called just above, has already written "tipoUsuario" as "100";
                        // this block runs after it and leaves the value "0", inserting only when
                        // the lookup finds no row.
                        if(conn.getConfiguracionValues("tipoUsuario").size() <=0){
                            conn.insertConfiguracion("tipoUsuario", "0");
                        }else{
                            conn.updateConfiguracion("tipoUsuario","0");
                        }

                        // The insertPilot call below mixes reply fields with values saved by the
                        // worker thread: index 0 is the code, 3 the name, 8 is parsed as an int (a
                        // non-number throws NumberFormatException here), 10 is passed twice and 13
                        // is last. getLogin's clearPiloto runs before it, so the pilot row written
                        // here is not wiped.
                        Log.e("TAG", "Login, BAREMP: " + arrUsuario[10]);

                        //Insertar piloto en base logueado
                        conn.insertPilot(
                                arrUsuario[0],
                                arrUsuario[3],
                                RUTA,
                                "",
                                Integer.parseInt(arrUsuario[8]),
                                UNIDAD,
                                IDRUTAASIGNACION,
                                HUB,
                                "",
                                arrUsuario[10],
                                NOMBRERUTA, 1,
                                arrUsuario[10], CLASIFICACION, POBLADOORIGEN, arrUsuario[13]);
                        // flagLoaded is true only when field 12 of the reply was "1"; then the
                        // user goes to the password update screen instead of the menu.
                        if (AppState.flagLoaded) {
                            updatePasswordIntent(contrasena);
                        }else {
                            // Overwrites the route getLogin set from field 2 with RUTA, which the
                            // worker thread also read from field 2.
                            AppState.pilotRoute =
                                    RUTA;
                            AppState.tempText = IDRUTAASIGNACION;
                            Intent intent;
                            Log.e("Proceso", "Antes de intent MenuDrawe");
                            intent = new Intent(LoginActivity.this, MenuDrawerActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    // Dismissed on both the not-found and the success path; a success path has
                    // already called finish() by now.
                    dialog.dismiss();
                    break;
            }
        }

        // Copies the login reply into AppState, saves the server base address and the raw regex
        // reply in default SharedPreferences, resets some local tables and settings, then queues
        // five Volley requests. Every URL is built from AppState.pilotZone, which the worker
        // thread set from reply field 5. The requests run asynchronously and may finish after this
        // activity has finished; their results only go to the database.
        private void getLogin() {
            Toast.makeText(
                    LoginActivity.this,
                    "Bienvenido : " + arrUsuario[3] + " Pais: " + arrUsuario[4],
                    Toast.LENGTH_SHORT
            ).show();
            // Reply layout used here: 0 code, 1 id, 2 route, 3 name, 4 country, 5 server base, 6
            // status, 7 origin town, 8 user type, 13 phone, 14 email. Example: a reply whose field
            // 4 is "GT" shows "Pais: GT" in the toast above.
            AppState.pilotRoute = arrUsuario[2];
            conn.insertConfiguracion("tipoUsuario", "100");

            AppState.pilotName = arrUsuario[3];
            AppState.pilotCode = arrUsuario[0];
            AppState.pilotId = arrUsuario[1];
            AppState.countryCode = arrUsuario[4];
            AppState.pilotZone = arrUsuario[5];
            Log.e("IP ", arrUsuario[5]);
            AppState.userType = Integer.parseInt(arrUsuario[8]);
            AppState.pilotPhone = arrUsuario[13];
            AppState.pilotEmail = arrUsuario[14];

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor edt = prefs.edit();
            // IP_KEY receives the same server base that the URLs below start with.
            edt.putString("IP_KEY", arrUsuario[5]);
            edt.putString("REGEX_KEY", strRegex);
            edt.apply();

            AppState.statusText = arrUsuario[6];
            //Guardar Poblado de origen al usuario
            Log.e("TAG", "Poblado origen " + arrUsuario[7]);
            // Insert-or-update pattern used throughout: a key with no stored rows is inserted, any
            // other key is updated, so repeated logins keep one value per key.
            if (conn.getConfiguracionValues("poblado_origen").size() <= 0) {
                conn.insertConfiguracion("poblado_origen", arrUsuario[7]);
            } else {
                conn.updateConfiguracion("poblado_origen", arrUsuario[7]);
            }

            // Clearing the pilot data and recreating the client, order and shipment tables happens
            // on every successful login, before the handler saves the new pilot.
            conn.clearPiloto();
            conn.createClienteTable();
            conn.createOrdenesTable();
            conn.createEnvioTable();

            // Temperature state in AppState is reset for each login; the configuration table value
            // is separately reset to "0" at the start of ingreso2.
            AppState.temperature = 0.0;
            AppState.tempDisplay = "";
            AppState.flagTemperature = false;

            if (conn.getConfiguracionValues("Clave").size() <= 0) {
                conn.insertConfiguracion("Clave", "");
            } else {
                conn.updateConfiguracion("Clave", "");
            }

            if (conn.getConfiguracionValues("Login").size() <= 0) {
                conn.insertConfiguracion("Login", "");
            } else {
                conn.updateConfiguracion("Login", "");
            }

            /*CREDENCIALES*/
            String JsonCredenciales = AppState.pilotZone + ServerClient.apiPath
                    + ServerClient.scriptName + "function=obtenerCredenciales";


            // Credentials call; its reply content is not stored, it only gates the department
            // download.
            JsonArrayRequest req2 = new JsonArrayRequest(JsonCredenciales,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {

                                // The value is discarded: getJSONObject(0) throws JSONException on
                                // an empty array or a non-object first element, and then
                                // getDepartamento is skipped.
                                response.getJSONObject(0);

                                getDepartamento();
                            } catch (JSONException e) {
                                Log.e("JSONException Creds", e.getMessage());
                            }
                        }

                        /**
                         * Obtener lista departamentos y guardar en la base de datos
                         */
                        private void getDepartamento() {
                            // Stored in a field, though only used inside this method.
                            UrlJsonDepa = AppState.pilotZone +
                                    ServerClient.apiPath +
                                    ServerClient.scriptName + "function=ObtenerDepartamentos";
                            ArrayList<String> departamentoL = new ArrayList<String>();
                            departamentoL = conn.getDepartments();
                            // Departments are downloaded only when the local list is null or
                            // empty; with any stored department this method does nothing.
                            if (departamentoL != null && (!departamentoL.isEmpty())) {
                            } else {
                                Log.e("TAG", "Entre en null");
                                JsonArrayRequest req3 = new JsonArrayRequest(
                                        UrlJsonDepa,
                                        new Response.Listener<JSONArray>() {
                                            @Override
                                            public void onResponse(JSONArray response) {
                                                Log.e("TAG", "Departamentos " + response);
                                                // Each item needs string fields Nombre and Codigo; a
                                                // malformed item is logged and skipped while the
                                                // rest are still inserted.
                                                for (int i = 0; i < response.length(); i++) {
                                                    try {
                                                        JSONObject jsObj = response.getJSONObject(i);
                                                        departamento = jsObj.getString("Nombre");
                                                        codigo = jsObj.getString("Codigo");

                                                        conn.insertDepartamento(departamento, codigo);
                                                        Log.e("TAG", "Departamento  " + departamento);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.e("TAG", "Error DePa " + error);
                                            }
                                        }
                                );
                                requestQueue.add(req3);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("TAG", "Error Creds " + error);
                        }
                    }
            );
            requestQueue.add(req2);

            /*Colores*/
            String colores = AppState.pilotZone + ServerClient.apiPath + ServerClient.scriptName + "function=colores";
            JsonArrayRequest reqColores = new JsonArrayRequest(colores,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.e("TAG", "Response" + response);
                            // The array is flattened by stripping brackets and quotes and
                            // splitting on commas, and each color is stored under its position.
                            // Example: ["red","blue"] becomes red,blue and inserts ("0","red") and
                            // ("1","blue").
                            String responseParam = response.toString();
                            responseParam = responseParam.replace("]", "");
                            responseParam = responseParam.replace("[", "");
                            responseParam = responseParam.replace("\"", "");

                            //Ejemplo String "a,b,c"
                            Log.e("TAG", "Response" + responseParam);
                            String[] colores=responseParam.split(",");
                            for (int i=0; i<colores.length;i++)
                            {
                                Log.e("TAG", "Response" + i + " " + colores[i]);
                                conn.insertColor(String.valueOf(i), colores[i]);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            );
            requestQueue.add(reqColores);

            /*Configuracion*/
            String configuraciones =
                    AppState.pilotZone + ServerClient.apiPath
                            + ServerClient.scriptName + "function=obtener_configuracion";
            JsonObjectRequest reqConfiguraciones = new JsonObjectRequest(Request.Method.GET,
                    configuraciones,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The reply must carry an object named resultado; each of the ten
                                // keys is then read with get, which throws on a missing key, so
                                // one missing key stops every key after it from being saved.
                                JSONObject json = response.getJSONObject("resultado");

                                if (conn.getConfiguracionValues("efectivo1").size() <= 0) {
                                    conn.insertConfiguracion("efectivo1", String.valueOf(json.get("efectivo1")));
                                } else {
                                    conn.updateConfiguracion("efectivo1", String.valueOf(json.get("efectivo1")));
                                    Log.e("TAG", "Entro de Update configuracion");
                                }

                                if (conn.getConfiguracionValues("efectivo2").size() <= 0) {
                                    conn.insertConfiguracion("efectivo2", String.valueOf(json.get("efectivo2")));
                                } else {
                                    Log.e("TAG", "Entro de nuevo");
                                    conn.updateConfiguracion("efectivo2", String.valueOf(json.get("efectivo2")));
                                }

                                if (conn.getConfiguracionValues("cheque").size() <= 0) {
                                    conn.insertConfiguracion("cheque", String.valueOf(json.get("cheque")));
                                } else {
                                    conn.updateConfiguracion("cheque", String.valueOf(json.get("cheque")));
                                }

                                if (conn.getConfiguracionValues("voucher").size() <= 0) {
                                    conn.insertConfiguracion("voucher", String.valueOf(json.get("voucher")));
                                } else {
                                    conn.updateConfiguracion("voucher", String.valueOf(json.get("voucher")));
                                }

                                if (conn.getConfiguracionValues("sinValor").size() <= 0) {
                                    conn.insertConfiguracion("sinValor", String.valueOf(json.get("sinValor")));
                                } else {
                                    conn.updateConfiguracion("sinValor", String.valueOf(json.get("sinValor")));
                                }

                                if (conn.getConfiguracionValues("noCobrada").size() <= 0) {
                                    conn.insertConfiguracion("noCobrada", String.valueOf(json.get("noCobrada")));
                                } else {
                                    conn.updateConfiguracion("noCobrada", String.valueOf(json.get("noCobrada")));
                                }

                                if (conn.getConfiguracionValues("subs1").size() <= 0) {
                                    conn.insertConfiguracion("subs1", String.valueOf(json.get("subs1")));
                                } else {
                                    conn.updateConfiguracion("subs1", String.valueOf(json.get("subs1")));
                                }

                                if (conn.getConfiguracionValues("subs2").size() <= 0) {
                                    conn.insertConfiguracion("subs2", String.valueOf(json.get("subs2")));
                                } else {
                                    conn.updateConfiguracion("subs2", String.valueOf(json.get("subs2")));
                                }

                                if (conn.getConfiguracionValues("regexStartSC").size() <= 0) {
                                    conn.insertConfiguracion("regexStartSC", String.valueOf(json.get("regexStartSC")));
                                } else {
                                    conn.updateConfiguracion("regexStartSC", String.valueOf(json.get("regexStartSC")));
                                }

                                if (conn.getConfiguracionValues("regexStartCD").size() <= 0) {
                                    conn.insertConfiguracion("regexStartCD", String.valueOf(json.get("regexStartCD")));
                                } else {
                                    conn.updateConfiguracion("regexStartCD", String.valueOf(json.get("regexStartCD")));
                                }

                            } catch (JSONException e) {
                                Log.e("TAG", "Er Regex reponse " + e);
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("TAG", "error response " + error.getMessage());
                        }
                    }
            );
            requestQueue.add(reqConfiguraciones);


            /*Alertas*/
            String alertas = AppState.pilotZone + ServerClient.apiPath + ServerClient.scriptName + "function=ObtenerAlertas";
            JsonArrayRequest reqAlertas = new JsonArrayRequest(alertas,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.e("TAG", "Respuesta Alerta " + response);

                            // Each alert object maps its Alerta name to its Mensaje text as a
                            // configuration entry; an object missing either field is skipped and
                            // the loop goes on.
                            for (int i = 0; i < response.length(); i++){
                                try {
                                    JSONObject jsObj = response.getJSONObject(i);
                                    nombreAlerta = jsObj.getString("Alerta");
                                    Alerta = jsObj.getString("Mensaje");

                                    if (conn.getConfiguracionValues(nombreAlerta).size() <= 0) {
                                        conn.insertConfiguracion(nombreAlerta, Alerta);
                                    } else {
                                        conn.updateConfiguracion(nombreAlerta, Alerta);
                                    }
                                    Log.e("TAG", "Alerta " + nombreAlerta + " " + Alerta);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() { //Si recibe un error
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("TAG", "Error Alerta " + error);
                        }
                    }
            );
            requestQueue.add(reqAlertas);

            /*Tipo de cobro*/
            String tipoCobro = AppState.pilotZone + ServerClient.apiPath + ServerClient.scriptName
                    + "function=ObtenerTipoCobro";
            JsonArrayRequest requestTipoCobro = new JsonArrayRequest(tipoCobro,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            Log.e("TAG", "Respuesta TipoCobro " + response);

                            // Same pattern as the alerts: each Cobro name is stored with its
                            // Mensaje text, reusing the configuration table.
                            for (int i = 0; i < response.length(); i++){
                                try {
                                    JSONObject jsObj = response.getJSONObject(i);
                                    nombreCobro = jsObj.getString("Cobro");
                                    mensajeCobro = jsObj.getString("Mensaje");

                                    if (conn.getConfiguracionValues(nombreCobro).size() <= 0) {
                                        conn.insertConfiguracion(nombreCobro, mensajeCobro);
                                    } else {
                                        conn.updateConfiguracion(nombreCobro, mensajeCobro);
                                    }
                                    Log.e("TAG", "Alerta " + nombreCobro + " " + mensajeCobro);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() { //Si recibe un error
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("TAG", "Error TipoCobro " + error);
                        }
                    }
            );
            requestQueue.add(requestTipoCobro);
        }
    };


    /**
     * Inicia el proceso de login
     * Hace una llamada al server pero no retorna
     * Forza el jthread a continuar en el workHnd
     */
    private void ingreso2() {
        // Resets the temperature flag in the configuration table on the main thread before any
        // network work starts.
        conn.updateConfiguracionTabla("FLAGTEMPERATURA","0");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // If the device is offline or the server check fails, a dialog is shown on the
                    // UI thread and no message reaches workHnd, so the handler path is skipped and
                    // only the button is re-enabled.
                    if ((!AppState.isNetworkConnected(LoginActivity.this)) || (!AppState.checkServerStatus())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Log.e("TAG", "Datos Login"+txtUsuario.getText().toString()+AppState.getDeviceImei(LoginActivity.this));
                                new MaterialAlertDialogBuilder(LoginActivity.this)
                                        .setTitle("Error")
                                        .setMessage("No es posible conectarse intente de nuevo... ")
                                        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, int id) {
                                                btnLogin.setClickable(true);
                                                dialog.dismiss();
                                            }
                                        }).show();
                                btnLogin.setClickable(true);
                            }
                        });
                    } else {
                        // Fetched before the login call and left in strRegex for workHnd, which
                        // parses it and getLogin, which saves it.
                        strRegex = ServerClient.fetchRegexes();

                        // Sends the raw field text, not the trimmed usuario and contrasena that
                        // login() stored, together with the device IMEI.
                        strResultado = ServerClient.login(txtUsuario.getText().toString(), txtCon.getText().toString(), AppState.getDeviceImei(LoginActivity.this));
                        Log.e("TAG", "Login " + strResultado);
                        // Split on an escaped pipe because split takes a regex. A matched reply
                        // needs at least 19 fields, since index 18 is read below; a shorter one
                        // throws ArrayIndexOutOfBoundsException, caught at the end of run.
                        String[] parts = strResultado.split("\\|");
                        if (!parts[0].equals("NotFound")) {
                            //Asignar IP de la piloto
                            AppState.pilotZone = parts[5];
                            RUTA = parts[2]; UNIDAD = parts[9]; IDRUTAASIGNACION = parts[15];
                            HUB = parts[16]; NOMBRERUTA = parts[17]; CLASIFICACION = parts[18];
                            try {
                                // Boolean.parseBoolean gives true only for "true" in any letter
                                // case; any other text gives false.
                                AppState.flagSync = Boolean.parseBoolean(parts[11]);
                            }catch (Exception e){
                                AppState.flagSync = false;
                            }
                            try {
                                // Only the exact text "1", in any case, turns flagLoaded on; any
                                // other value turns it off, and that choice decides the screen
                                // workHnd opens.
                                if(parts[12].equalsIgnoreCase("1")){
                                    AppState.flagLoaded = true;
                                }else{
                                    AppState.flagLoaded = false;
                                }
                            }catch (Exception e){
                                AppState.flagLoaded = false;
                            }
                            //Obtener configuracion tabla
                            Log.e("Proceso", "Antes de JsonConfiguracion para usuario "+txtUsuario.getText().toString());
                            // The user name is URI-encoded so characters such as spaces or
                            // ampersands cannot break the query string.
                            String JsonConfiguracionTabla = AppState.pilotZone + ServerClient.apiPath
                                    + ServerClient.scriptName + "function=obtener_configuracion_tabla&usuario="+ Uri.encode(txtUsuario.getText().toString());
                            Log.e("TAG", "JsonConfiguracionTabla: " +JsonConfiguracionTabla);
                            JsonObjectRequest JsonObjectRequestConfiguracionTabla = new JsonObjectRequest(Request.Method.GET, JsonConfiguracionTabla, null,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {

                                            try {
                                                JSONArray json = response.getJSONArray("resultado");
                                                // The table is recreated before inserting, so
                                                // afterwards it holds only the rows of this reply
                                                // plus the four fixed entries added below.
                                                conn.recreateConfiguracionTabla();

                                                Log.e("Proceso", "Dentro de JsonConfiguracion");

                                                for (int i = 0; i < json.length(); i++) {

                                                    try {

                                                        JSONObject jsObj = json.getJSONObject(i);

                                                        // Every row needs CLAVE, VALOR, ACTIVIDAD and
                                                        // IDACTIVIDAD; a row missing one is logged and
                                                        // skipped.
                                                        conn.insertConfiguracionTabla(
                                                                    jsObj.get("CLAVE").toString(),
                                                                    jsObj.get("VALOR").toString(),
                                                                    jsObj.get("ACTIVIDAD").toString(),
                                                                    jsObj.get("IDACTIVIDAD").toString()
                                                            );

                                                        Log.e("TAG", "Alerta " + jsObj.get("CLAVE").toString() + " value " + jsObj.get("VALOR").toString());

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // These four entries are added after the server
                                                // rows, each with activity CaexAT and id 0, using
                                                // whatever the matching fields hold when the reply
                                                // arrives.
                                                conn.insertConfiguracionTabla(
                                                        "Temperatura",
                                                        TEMPERATURA,
                                                        "CaexAT",
                                                        "0"
                                                );
                                                conn.insertConfiguracionTabla(
                                                        "FechaTemperatura",
                                                        FECHATEMPERATURA,
                                                        "CaexAT",
                                                        "0"
                                                );
                                                conn.insertConfiguracionTabla(
                                                        "FLAGNEWBANCOS",
                                                        FLAGNEWBANCOS,
                                                        "CaexAT",
                                                        "0"
                                                );
                                                if(FOTOOBLIGATORIA.isEmpty()){
                                                    FOTOOBLIGATORIA = "1";
                                                }
                                                conn.insertConfiguracionTabla(
                                                        "FLAGFOTOOBLIGATORIA",
                                                        FOTOOBLIGATORIA,
                                                        "CaexAT",
                                                        "0"
                                                );

                                                Log.e("TAG", "TempAUX " + TEMPERATURA);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Log.e("TAG", "error response config" + e.getMessage());
                                            }

                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("TAG", "error response config_tabla" + error.getMessage());
                                }
                            });
                            requestQueue.add(JsonObjectRequestConfiguracionTabla);
                        }
                        // A fixed five second pause before the handler runs; the configuration
                        // table request queued above is not awaited, so it may finish before or
                        // after workHnd.
                        Thread.sleep(5000);
                        workHnd.sendEmptyMessage(1);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.e("TAG", "Faltan datos en WS" + e);
                    notificarError("Faltan datos en WS " + e);
                } catch (Exception e) {
                    Log.e("TAG", "Error al ingresar " + e);
                    notificarError("Error al ingresar " + e);
                }
            }
        }.start();
    }

    /**
     * Valida los datos ingresados
     * Lanza otro thread ingreso2()
     */
    private void login() {

        // If permissions are missing, isPermissionGranted shows the system request and returns
        // false, and this attempt ends with the button re-enabled; the user must try again after
        // granting.
        if (isPermissionGranted()) {
            if (txtUsuario.getText().toString().trim().length() == 0) {
                Toast.makeText(this, "Usuario en blanco", Toast.LENGTH_SHORT).show();
                txtUsuario.requestFocus();
                btnLogin.setClickable(true);
            } else if (txtCon.getText().toString().trim().length() == 0) {
                Toast.makeText(this, "Contrasena en blanco", Toast.LENGTH_SHORT).show();
                txtCon.requestFocus();
                btnLogin.setClickable(true);
            } else {
                // The formatted timestamp is only logged.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(c.getTime());
                Log.d("fecha", formattedDate);

                // The dialog is not cancelable, so it stays until a success, failure or not-found
                // path dismisses it.
                dialog = new ProgressDialog(this);
                dialog.setMessage("Intentando ingresar..");
                dialog.setCancelable(false);
                dialog.show();

                // Reads the trimmed credentials off the main thread, then hands control back to
                // the UI thread for ingreso2, which starts its own worker thread.
                new Thread(new Runnable() {
                    public void run() {
                        btnLogin.setClickable(false);
                        usuario = txtUsuario.getText().toString().trim();
                        contrasena = txtCon.getText().toString().trim();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ingreso2();
                            }
                        });
                    }
                }).start();
            }
        } else {
            btnLogin.setClickable(true);
        }
    }

    /**
     * Notifica un error al usuario con la UI thread
     *
     * @param mensaje mensaje a producir
     */
    private void notificarError(final String mensaje) {
        // Posted to the UI thread because it is called from the worker thread in ingreso2; dismiss
        // runs only if the dialog is still showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) dialog.dismiss();
                Toast.makeText(getBaseContext(), mensaje, Toast.LENGTH_LONG).show();
                btnLogin.setClickable(true);
                txtUsuario.requestFocus();
            }
        });
    }

    /**
     * Passes the trimmed password from the contrasena field as the password extra, then finishes
     * this screen so back does not return to login.
     */
    private void updatePasswordIntent(String psd) {
        // Ir a actualizar la contrasena
        Intent intent = new Intent(this, UpdatePasswordActivity.class);
        intent.putExtra("password", contrasena);
        startActivity(intent);
        finish(); // Cerrar este activity
    }

    /**
     * Returns true only when every required permission is already granted; otherwise it starts the
     * system request with code 1 and returns false without waiting for the answer. From API 33
     * storage write is not checked or requested; on older versions it is.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {
                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {
                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return false;
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Disables the button before dispatching; every failure path in login, ingreso2,
        // notificarError and workHnd sets it clickable again.
        btnLogin.setClickable(false);
        if (v.getId() == R.id.cmdContinuar) {
            login();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);
        Log.e("TAG3", "************* onCreate *************");

        PackageInfo pinfo = null;

        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The numeric versionCode goes into AppState.pendingCount and the version name into
            // AppState.appVersion; on NameNotFoundException both keep their earlier values.
            AppState.pendingCount = pinfo.versionCode;
            AppState.appVersion = pinfo.versionName;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        txtversion = findViewById(R.id.version);
        txtversion.setText("Version: " + AppState.getAppVersion());
        txtUsuario = (EditText) findViewById(R.id.txtUsuario);
        txtCon = (EditText) findViewById(R.id.txtContrasena);
        btnLogin = (Button) findViewById(R.id.cmdContinuar);
        btnLogin.setClickable(true);
        btnLogin.setOnClickListener(this);
        tvPoliticaPrivacidad = (TextView) findViewById(R.id.tvPoliticaPrivacidad);
        // Click listener en politica de privacidad
        tvPoliticaPrivacidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redirigir a la nueva actividad
                Intent intent = new Intent(LoginActivity.this, PoliticaPrivacidadActivity.class);
                startActivity(intent);
            }
        });

        txtCon.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                Log.e("TAG", "action " + actionId);
                // 6 is EditorInfo.IME_ACTION_DONE, the keyboard's done key on the password field;
                // returning false lets the default handling run too.
                if (actionId == 6) {
                    login();
                }
                return false;
            }
        });
        txtUsuario.requestFocus();

        // The device IMEI is stored in AppState.outputPath only when permissions are already
        // granted at creation; otherwise this call opens the permission request.
        if (isPermissionGranted()) {

            AppState.outputPath = AppState.getDeviceImei(getApplicationContext());
        }

        // The database and the shared request queue are created last; everything that uses them
        // starts from user input after onCreate returns.
        conn = new CourierDatabase(this);

        requestQueue = AppState.getSharedQueue(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // isPermissionGranted requests with code 1 and lists fine location first, so
            // grantResults[0] is that permission; the other results are not read, and nothing
            // beyond logging happens on grant or denial.
            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Log.e("TAG", "Fine Location denied");
                }
                return;
            }
            // Codes 2 to 4 are not passed to requestPermissions by the code shown; these cases
            // only log a denial.
            case 2: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Log.e("TAG", "Phone State denied");
                }
                return;
            }
            case 3: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Log.e("TAG", "External Storage denied");
                }
                return;
            }
            case 4: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Log.e("TAG", "Camara denied");
                }
                return;
            }
        }
    }


}
