/*
 * Serves as the main menu screen of a courier app: it builds the navigation drawer, sends each
 * drawer item to its screen, and runs the background work that moves data between the local
 * CourierDatabase and the web services. onCreate sets up the shared state (conn, requestQueue,
 * dateClass), clears day-old tables through validaFecha, and starts two timers: one pushes pending
 * work every minute and one pulls COD and collect guides every hour. Manual work runs through
 * fin_ruta, which uploads, and sincronizacion_parcial, which downloads catalogs. Their worker
 * threads report back to the UI through the workHnd handler by message code. The volatile
 * validaHilo flag, claimed through tomaHilo, keeps the minute timer and fin_ruta from running at
 * the same time, and sincronizacion_parcial also holds it while its requests are queued.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import app.adapter.InvoiceSyncWorker;
import app.adapter.SincCajaBoleta;
import app.adapter.UserSyncWorker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.data.Bank;
import app.data.CourierDatabase;

import app.config.ApiUrls;
import app.config.AppState;
import app.config.WebService;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.sync.DateUtil;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.BancosNew.BancosTabActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.BancosNew.BuzonActivity_2;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Comision.ComisionActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Cotizador.CotizadorPuntoExpresoActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.DevolucionActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Model.ApiResponse;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Reusable.BaseActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.postal.AutoDespachoActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.postal.CuadrePostalActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.postal.DevolucionMasivaActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.postal.RecoleccionPostalActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the drawer listener in onCreate, so every drawer tap arrives at
 * onNavigationItemSelected.
 */
public class MenuDrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    //region PROPIEDADES - ATRIBUTOS
    private String strMotivos = "", strAnomalias = "", strEstadosBancos = "", strBuzones = "",
            strDestinos = "", strPoblados = "", strEstadoServicio = "", strEstadoServicioObs = "",
            sCorrelativo, sCodigo, sNombre, sGrupo, sLatitud, sLongitud, sOrden, sFechahora,
            sTemperatura = "0", vIdAsignacion, vRuta, vHubRuta, vNombreRuta,
            vTipoLogin = "", vClasificacion, guia_madre, guia_hija, guia_tipo, tipo, tarifa,
            forma_pago, valor, keyguimadCOD, keyguimadSC, sEstado;
    /**
     * Shows the pilot name and country; onRestoreInstanceState sets it again from the restored
     * AppState.
     */
    private TextView lblInformacion;
    private ArrayList<Bank> list = new ArrayList<>();
    private Bitmap bitmapOrg = null;
    /**
     * Set to this in onCreate; the timer threads pass it to the network and server checks.
     */
    private Context CONTEXTO;
    /**
     * Shared database helper used by the UI thread, the Volley callbacks, the fin_ruta thread and
     * the handler; the minute timer opens its own instance instead.
     */
    private CourierDatabase conn;
    private Intent iCuadre;
    /**
     * Progress dialogs owned by the two manual flows. Each is created when the user confirms, and
     * workHnd dismisses it by message: 2 and 3 close the send dialog, 1 and 6 close the partial
     * sync dialog. Those messages expect the dialog to exist already.
     */
    private ProgressDialog dialogo_fin_ruta, dialogo_sinc_parcial;
    private boolean estadoCheckpoint;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always lands in the toast branch.
     */
    private long mLastPress = 0;
    /**
     * facturar keeps the billing flag of the last CD guide parsed by the hourly download.
     */
    private int resultCode = 0, facturar = 0;
    /**
     * The one Volley queue, created in onCreate and stopped in onDestroy. Every HTTP request in
     * this class goes through it, and Volley delivers the callbacks on the main thread.
     */
    private RequestQueue requestQueue;
    private int cHour, cMinute, iStatus;
    /**
     * The timer and fin_ruta only construct these workers; this class calls no other method on
     * them.
     */
    private InvoiceSyncWorker sinc;
    private UserSyncWorker sincWsgeUsuario;
    private SincCajaBoleta sincCajaBoleta;
    private DateUtil dateClass;
    /**
     * True while no sync holds the work slot. The timer thread, the sync threads and the Volley
     * callbacks all read and write it, so it is volatile. Claiming it goes through the
     * synchronized tomaHilo, so two claimants cannot both see true.
     */
    private volatile boolean validaHilo = true;
    private boolean esCoordinador = false, estadoTemperatura = false;
    /**
     * Assigned by the hourly task and read again in its Volley callback to stage the watermark
     * writes.
     */
    private SharedPreferences prefs;
    private JSONObject objectGuias;
    /**
     * Kept so onDestroy can cancel both schedules. Without the cancel, each Timer's own thread
     * keeps firing after the activity has finished.
     */
    private Timer timerEnvio, timerGuias;

    /**
     * Parsed forms of the str* fields, rebuilt each time message 1 arrives; only vPoblados has no
     * empty-array fallback.
     */
    private JSONArray buzones = null, vPoblados = null, Motivos = null, Anomalias = null,
            Estados = null, Destinos = null, EstadoServicio = null,
            EstadoServicioObs = null;

    /**
     * Built while the activity object is constructed on the main thread, so this no-argument
     * Handler is bound to the main looper, and handleMessage runs on the UI thread whichever
     * worker sends the message. Codes: 1 loads the downloaded lookups and ends partial sync; 2 and
     * 3 close the send dialog; 6 closes the partial sync dialog when offline; 4 reports a web
     * service error; 5, 8, 10 and 11 confirm upload stages. Codes 7 and 9 match no branch and have
     * no visible effect.
     */
    private Handler workHnd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                Log.e("TAG", "Entro en msg 1");
                // The lookup tables are emptied before refilling, so the loads below replace rows
                // rather than add to them. A string that does not parse falls back to an empty
                // array, which leaves that table empty.
                conn.clearLookupTables();
                try {
                    // Each string is a JSON array of row arrays read by position, here two
                    // columns. A parse failure falls back to an empty array so the other lookups
                    // still load.
                    Motivos = new JSONArray(strMotivos);
                } catch (Exception e) {
                    e.printStackTrace();
                    Motivos = new JSONArray();
                }

                for (Integer i = 0; i < Motivos.length(); i++) {
                    try {
                        // A malformed row throws JSONException and is logged and skipped; the loop
                        // goes on with the next row.
                        conn.insertMotivo(Motivos.getJSONArray(i).getString(0), Motivos.getJSONArray(i).getString(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    Anomalias = new JSONArray(strAnomalias);
                } catch (Exception e) {
                    e.printStackTrace();
                    Anomalias = new JSONArray();
                }

                for (Integer i = 0; i < Anomalias.length(); i++) {
                    try {
                        // Anomaly rows use the same two-column shape as the reasons above.
                        conn.insertAnomalia(Anomalias.getJSONArray(i).getString(0), Anomalias.getJSONArray(i).getString(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    Estados = new JSONArray(strEstadosBancos);
                } catch (Exception e) {
                    e.printStackTrace();
                    Estados = new JSONArray();
                }

                for (Integer i = 0; i < Estados.length(); i++) {
                    try {
                        // Bank state rows carry three columns, so every row must have indexes 0 to
                        // 2 or it is skipped.
                        conn.insertEstadoBanco(Estados.getJSONArray(i).getString(0), Estados.getJSONArray(i).getString(1), Estados.getJSONArray(i).getString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    buzones = new JSONArray(strBuzones);
                } catch (Exception e) {
                    e.printStackTrace();
                    buzones = new JSONArray();
                }

                for (Integer i = 0; i < buzones.length(); i++) {
                    try {
                        // Mailbox rows carry four positional columns.
                        conn.insertBuzon(buzones.getJSONArray(i).getString(0), buzones.getJSONArray(i).getString(1), buzones.getJSONArray(i).getString(2), buzones.getJSONArray(i).getString(3));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    EstadoServicio = new JSONArray(strEstadoServicio);
                } catch (Exception e) {
                    e.printStackTrace();
                    EstadoServicio = new JSONArray();
                }

                for (Integer i = 0; i < EstadoServicio.length(); i++) {
                    try {
                        // Service state rows and their observation rows below both use two
                        // columns.
                        conn.insertEstadoServicio(EstadoServicio.getJSONArray(i).getString(0), EstadoServicio.getJSONArray(i).getString(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    EstadoServicioObs = new JSONArray(strEstadoServicioObs);
                } catch (Exception e) {
                    e.printStackTrace();
                    EstadoServicioObs = new JSONArray();
                }

                for (Integer i = 0; i < EstadoServicioObs.length(); i++) {
                    try {
                        conn.insertEstadoServicioObs(EstadoServicioObs.getJSONArray(i).getString(0), EstadoServicioObs.getJSONArray(i).getString(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    Destinos = new JSONArray(strDestinos);
                } catch (Exception e) {
                    e.printStackTrace();
                    Destinos = new JSONArray();
                }

                for (Integer i = 0; i < Destinos.length(); i++) {
                    try {
                        // Destination rows are the last of the simple two-column lookups.
                        conn.insertDestino(Destinos.getJSONArray(i).getString(0), Destinos.getJSONArray(i).getString(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Integer i;
                // Poblados are the only lookup written between an explicit begin and commit, so
                // their six-column rows go in as one batch.
                conn.beginTransaction2();
                try {
                    // Unlike the other lookups, this has no empty fallback. On a parse failure
                    // vPoblados keeps its previous value, which is null on the first run, and the
                    // null check below then skips the load; on later runs it reloads the earlier
                    // array.
                    vPoblados = new JSONArray(strPoblados);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (vPoblados != null) {

                    for (i = 0; i < vPoblados.length(); i++) {
                        try {
                            conn.insertPoblado(vPoblados.getJSONArray(i).getString(0), vPoblados.getJSONArray(i).getString(1), vPoblados.getJSONArray(i).getString(2), vPoblados.getJSONArray(i).getString(3), vPoblados.getJSONArray(i).getString(4), vPoblados.getJSONArray(i).getString(5));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The commit ends the transaction opened above, and the dismiss closes the dialog
                // opened in sincronizacion_parcial; this message is the normal end of that flow.
                conn.commitTransaction();
                dialogo_sinc_parcial.dismiss();
                Toast.makeText(MenuDrawerActivity.this, "Sincronización finalizada", Toast.LENGTH_LONG).show();
            }

            if (msg.what == 2) {
                // Sent as the last step of the fin_ruta thread, whether or not every stage
                // succeeded.
                dialogo_fin_ruta.dismiss();
            }

            // The remaining codes only give feedback. Any exception, such as a dialog that was
            // never created, is shown as a toast instead of ending the app.
            try {
                if (msg.what == 3) {
                    dialogo_fin_ruta.dismiss();
                    Toast.makeText(MenuDrawerActivity.this, "Sin conexión a internet....Modo Offline", Toast.LENGTH_SHORT).show();
                }

                if (msg.what == 4) {
                    // fin_ruta sends code 4 whenever a stage returns anything other than OK; the
                    // appended text is whatever AppState.gpsText holds.
                    Toast.makeText(MenuDrawerActivity.this, "Error en WS: " + AppState.gpsText, Toast.LENGTH_SHORT).show();
                }

                if (msg.what == 5) {
                    Toast.makeText(MenuDrawerActivity.this, "Enviada la información", Toast.LENGTH_SHORT).show();
                }

                if (msg.what == 6) {
                    // Either partial sync thread sends this when the network or server check
                    // fails.
                    dialogo_sinc_parcial.dismiss();
                    Toast.makeText(MenuDrawerActivity.this, "Sin conexión a internet....Modo Offline", Toast.LENGTH_SHORT).show();
                }

                if (msg.what == 8) {
                    Toast.makeText(MenuDrawerActivity.this, "Enviada la informacion de Entregas", Toast.LENGTH_SHORT).show();
                }

                if (msg.what == 10) {
                    Toast.makeText(MenuDrawerActivity.this, "Enviadas Fotografias", Toast.LENGTH_SHORT).show();
                }

                if (msg.what == 11) {
                    Toast.makeText(MenuDrawerActivity.this, "Enviadas Firmas", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(MenuDrawerActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                System.out.println(e.getStackTrace());
            }
        }
    };

    //endregion

    //region MÉTODOS
    private void hideItem() {
        // Runs once from onCreate, after the stored flags are loaded, and sets which drawer
        // entries are visible for this session.
        NavigationView nav = (NavigationView) this.findViewById(R.id.nav_view);
        Menu navMenu = nav.getMenu();
        navMenu.findItem(R.id.envio).setVisible(false);
        navMenu.findItem(R.id.historial_envio).setVisible(false);
        navMenu.findItem(R.id.aprobacion_descuadre).setVisible(false);
        navMenu.findItem(R.id.anulacion_entrega).setVisible(false);
        // This branch picks one of the two bank screens by the new-banks flag, but the calls right
        // after it hide both. The final menu therefore shows neither bank entry, whatever the flag
        // holds.
        if (AppState.flagNewBanks) {
            navMenu.findItem(R.id.bancos_recurrente).setVisible(true);
            navMenu.findItem(R.id.bancos_recurrente2).setVisible(false);
        } else {
            navMenu.findItem(R.id.bancos_recurrente).setVisible(false);
            navMenu.findItem(R.id.bancos_recurrente2).setVisible(true);
        }
        navMenu.findItem(R.id.bancos_recurrente).setVisible(false);
        navMenu.findItem(R.id.bancos_recurrente2).setVisible(false);

        // The postal entries and several others are hidden as well. Their cases in
        // onNavigationItemSelected stay in place but cannot be tapped while the items are hidden;
        // hiding an item twice has no further effect.
        navMenu.findItem(R.id.auto_despacho).setVisible(false);
        navMenu.findItem(R.id.cuadre_correspondencia).setVisible(false);
        navMenu.findItem(R.id.devolucion_masiva).setVisible(false);
        navMenu.findItem(R.id.recoleccion_postal).setVisible(false);

        navMenu.findItem(R.id.recoleccion_con_servicio).setVisible(false);
        navMenu.findItem(R.id.bancos_recurrente).setVisible(false);
        navMenu.findItem(R.id.bancos_recurrente2).setVisible(false);
        navMenu.findItem(R.id.cotizador).setVisible(false);
        navMenu.findItem(R.id.envio).setVisible(false);

        navMenu.findItem(R.id.codificador).setVisible(false);
        navMenu.findItem(R.id.asignaCarga).setVisible(false);
        navMenu.findItem(R.id.administrar_transbordo).setVisible(false);
        navMenu.findItem(R.id.visor_acturas).setVisible(false);
        navMenu.findItem(R.id.sameday).setVisible(false);
        navMenu.findItem(R.id.aprobacion_descuadre).setVisible(false);
        navMenu.findItem(R.id.anulacion_entrega).setVisible(false);

    }

    private void llenaTablaRuta() {
        List rutas;

        // Reads only the first pilot row. An empty list makes get(0) throw
        // IndexOutOfBoundsException, and a missing key makes toString throw NullPointerException,
        // so onCreate needs a stored pilot row before this runs.
        rutas = conn.getPilotos();
        vIdAsignacion = ((Map) rutas.get(0)).get("id_asignacion").toString();
        vRuta = ((Map) rutas.get(0)).get("ruta_piloto").toString();
        vHubRuta = ((Map) rutas.get(0)).get("hub").toString();
        vNombreRuta = ((Map) rutas.get(0)).get("nombre_ruta").toString();
        vClasificacion = ((Map) rutas.get(0)).get("clasificacion_ruta").toString();

        // The assignment id check keeps the same route from being inserted twice when the menu is
        // opened again on the same day.
        if (!conn.existsAsignacion(vIdAsignacion)) {
            conn.insertRutaInformacion(vRuta, vHubRuta, vNombreRuta, vIdAsignacion);
        }
    }

    private void mensajeActualiza(final String title, final String message, int tipo) {
        //tipo=1 sin runOnUiThread
        //tipo=2 con runOnUiThread
        if (tipo == 1) {
            // tipo 1 builds the dialog directly, so the caller must already be on the UI thread,
            // as onCreate is. A tipo other than 1 or 2 shows nothing.
            new MaterialAlertDialogBuilder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.accept), (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        }

        if (tipo == 2) {
            // tipo 2 posts the dialog to the UI thread, so a worker thread may call it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    androidx.appcompat.app.AlertDialog.Builder dialogo = new androidx.appcompat.app.AlertDialog.Builder(MenuDrawerActivity.this);
                    dialogo.setTitle(title);
                    dialogo.setMessage(message);
                    dialogo.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogo, int which) {
                            dialogo.dismiss();
                        }
                    });

                    androidx.appcompat.app.AlertDialog dialog = dialogo.create();
                    dialog.show();
                }
            });
        }
    }

    private void requestNuevoBancos() {
        String URLGET = "";

        Log.e("TAG", "Request BancosNew Tipo " + AppState.flagNewBanks);
        // The route code is appended straight to the bank URL. The method only queues a GET and
        // returns, so callers go on before the mailbox table changes.
        URLGET = ApiUrls.bancosUrl + AppState.pilotRoute;
        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(URLGET, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {


                try {
                    // Each mailbox is upserted between its own begin and commit. A failed upsert
                    // is logged and the loop continues, while a missing JSON key jumps to the
                    // outer catch, ending the loop and skipping the cleanup below.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // The scratch fields are reset for each record so a value from the
                        // previous mailbox cannot carry over. sEstado is not reset, but it is
                        // overwritten right below before use.
                        sCorrelativo = "";
                        sCodigo = "";
                        sNombre = "";
                        sGrupo = "";
                        sLatitud = "";
                        sLongitud = "";
                        iStatus = 0;
                        sOrden = "";
                        sFechahora = "";

                        sCorrelativo = jsonObject.getString("correlativo");
                        sCodigo = jsonObject.getString("codigo");
                        sNombre = jsonObject.getString("nombre");
                        sGrupo = jsonObject.getString("grupo");
                        sLatitud = jsonObject.getString("latitud");
                        sLongitud = jsonObject.getString("longitud");
                        iStatus = jsonObject.getInt("status");
                        sOrden = jsonObject.getString("ordenRuta");
                        sEstado = jsonObject.getString("estado_buzon");
                        // The timestamp is trimmed before storing. The value from the last record
                        // is the one the cleanup after the loop receives.
                        sFechahora = jsonObject.getString("fechahora").trim();

                        Log.e("TAG", "Datos WS Correlativo " + sCorrelativo + " Lat " + sLatitud + " Long " + sLongitud);
                        conn.beginTransaction2();
                        try {
                            conn.upsertBuzon(sCorrelativo, sCodigo, sNombre, sGrupo, sLatitud, sLongitud, iStatus, AppState.pilotRoute, sOrden, sEstado, sFechahora);
                        } catch (Exception e) {
                            Log.e("TAG", "Error buzon_banco " + e.getMessage());
                            e.printStackTrace();
                        }
                        conn.commitTransaction();
                    }

                    // Runs once, after the loop, with the fechahora of the last record and the
                    // current route. For records stamped A, B and C it receives C. With an empty
                    // response it receives whatever sFechahora held before, which is null if no
                    // mailbox was ever read.
                    conn.deleteOtrosBuzones(sFechahora, AppState.pilotRoute);
                } catch (JSONException e) {
                    Log.e("TAG", "Error Json Object Valor" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the mailbox table stays as it was.
                Log.e("TAG", "Error COD Valor " + error);
            }
        });
        requestQueue.add(jsArrayRequest);
    }

    private void validaFecha() {
        String groupNameKey = "";
        // The stored key holds the last day the local data was prepared. The check is plain string
        // equality with dateClass.today(), so it relies on that method returning the same format
        // on every call.
        groupNameKey = "DATE_KEY_GUIAS";
        String hoy = dateClass.today();
        String fd = PreferenceManager.getDefaultSharedPreferences(this).getString(groupNameKey, "");
        // First launch on a device: only the date is stored and nothing is cleared.
        if (fd.isEmpty()) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(groupNameKey, hoy);
            editor.apply();
        } else {
            // On the first launch of a new day, every per-day table is cleared before onCreate
            // calls llenaTablaRuta. For example, with yesterday's date stored, the strings differ,
            // so guides, route info, collections, mailboxes, typed guides and outbound lots are
            // wiped, and the new date is saved.
            if (!hoy.equals(fd)) {
                Log.e("TAG", "Elimino DB guias_cod");
                conn.recreateGuiasCodTables();
                conn.clearInformacionRutas();
                conn.clearRecoleccionSincronizada();
                conn.deleteMontoFactura();
                conn.clearSyncedRecords();
                conn.deleteBuzones();
                conn.clearRecSinServicio();
                conn.clearGuiaDigitada();
                conn.clearOutboundLots();
                conn.deleteGuiasEscaneadasEntrega();

                // The new date is saved before the user answers, so this cleanup and dialog happen
                // once per day even if the sync never runs.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(groupNameKey, hoy);
                editor.apply();
                new MaterialAlertDialogBuilder(MenuDrawerActivity.this)
                        .setTitle("Atención")
                        .setMessage("Para el correcto funcionamiento es necesario realizar sincronizacion parcial, una vez terminado ya no se mostrara este mensaje")
                        .setPositiveButton("ENTENDIDO", (dialog, which) -> {
                            // Network and server are both checked before the partial sync starts;
                            // if either fails, a second dialog says sync is not possible.
                            if (AppState.isNetworkConnected(CONTEXTO) && AppState.checkServerStatusAsync(CONTEXTO)) {
                                sincronizacion_parcial();
                            } else {
                                new MaterialAlertDialogBuilder(MenuDrawerActivity.this)
                                        .setTitle("Sin conexión a Internet")
                                        .setMessage("No es posible realizar sincronización")
                                        .setPositiveButton("Aceptar", (innerDialog, innerWhich) -> {
                                            innerDialog.dismiss();

                                        })
                                        .show();
                            }
                        })
                        .show();
            }
        }
    }

    private synchronized boolean tomaHilo() {
        // Atomic check-and-set on validaHilo. It returns true and clears the flag for exactly one
        // caller; that holder must set validaHilo back to true when done, as the minute timer and
        // the fin_ruta thread do.
        if (!validaHilo) {
            return false;
        }
        validaHilo = false;
        return true;
    }

    public void callAsynchronousTask() {
        // The first run comes 20 000 ms after scheduling, then every 60 000 ms on the Timer's own
        // thread. When tomaHilo fails because fin_ruta or a partial sync holds the flag, that tick
        // is skipped.
        int toHour = 1000 * 20;
        Timer timer = new Timer();
        timerEnvio = timer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                CourierDatabase courierDb;
                String imei;
                Log.e("TAG", "Entre en primer Hilo");
                if (tomaHilo()) {
                    Log.e("TAG", "Valida Hilo ");
                    if (AppState.isNetworkConnected(CONTEXTO) && AppState.checkServerStatusAsync(CONTEXTO)) {
                        // A fresh CourierDatabase is opened on the timer thread instead of reusing
                        // conn.
                        courierDb = new CourierDatabase(CONTEXTO);
                        imei = AppState.getDeviceImei(getApplicationContext());
                        sinc = new InvoiceSyncWorker(getApplicationContext());
                        sincCajaBoleta = new SincCajaBoleta(getApplicationContext());
                        // The uploads run in a fixed order and their results are ignored, so a
                        // failing step does not stop later ones, unlike the chain in fin_ruta.
                        // clearSyncedRecords runs after the photo and signature uploads and before
                        // the dispatch, street delivery and postal steps.
                        courierDb.syncEntregas();
                        courierDb.syncBuzones();
                        courierDb.syncCollections2();
                        courierDb.syncNoServiceReceipts();
                        courierDb.syncPhotos();
                        courierDb.syncSignatures();
                        courierDb.clearSyncedRecords();
                        courierDb.syncDespacho(imei);
                        courierDb.syncEntregaCalle(imei);
                        courierDb.syncRecoleccionPostal();
                        courierDb.syncDevolucionPostal(imei);
                        // The user worker is constructed only when pending user rows exist.
                        if (courierDb.countWsgeUsuariosPendientes() > 0) {
                            sincWsgeUsuario = new UserSyncWorker(getApplicationContext());
                        }
                    }
                    // The flag is released even when the network check failed, so the next tick
                    // can try again. If a call above throws, this line is not reached, and the
                    // uncaught exception also ends the Timer.
                    validaHilo = true;
                }
            }
        }, toHour, 1000 * 60);
    }

    public void callAsynchronousTask2() {
        // The period is 1000*60*60 = 3 600 000 ms, one hour, and the first run comes 1 000 ms
        // after scheduling, so guides are pulled right after the menu opens. This task does not
        // take validaHilo, so it can overlap the minute timer or a manual sync.
        int toHour = 1000 * 60 * 60 * 1;
        Timer timer = new Timer();
        timerGuias = timer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Log.e("TAG", "Entre en segundo Hilo");
                // This timer calls checkServerStatus() rather than the Async variant used
                // elsewhere.
                if (AppState.isNetworkConnected(CONTEXTO) && AppState.checkServerStatus()) {
                    sincronizarGuiasCOD();
                }
            }

            private void sincronizarGuiasCOD() {
                // The watermarks live as strings in the private PrefKeyGui file and default to
                // "0", so a fresh install asks for everything after key 0.
                prefs = getSharedPreferences("PrefKeyGui", Context.MODE_PRIVATE);
                keyguimadCOD = "0";
                keyguimadSC = "0";
                keyguimadCOD = prefs.getString("keyguimadCOD", "0");
                keyguimadSC = prefs.getString("keyguimadSC", "0");
                // Both stored watermarks go out as query parameters, with the concessionaire id
                // from pilotPhone and the device IMEI.
                String urlUsado = AppState.pilotZone + WebService.servicePath + WebService.serviceEndpoint +
                        "function=obtieneCD_SC_concesionario&idConcesionario=" + AppState.pilotPhone + "&imei=" + AppState.getDeviceImei(MenuDrawerActivity.this) +
                        "&keyguimadCOD=" + keyguimadCOD + "&keyguimadSC=" + keyguimadSC;
                Log.e("TAG", "URLPeticion MenuDrawer" + urlUsado);
                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, urlUsado, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("TAG", "Response MenuDrawer" + response);
                        try {
                            boolean estado = response.getBoolean("estado");
                            Log.e("TAG", "Response Guias " + estado + " " + response.getString("mensaje"));
                            // A false estado ends the handling and leaves both watermarks
                            // unchanged.
                            if (estado == false) return;

                            try {
                                //CD
                                int idMadreCD = Integer.parseInt(keyguimadCOD);
                                int idMadreSC = Integer.parseInt(keyguimadSC);
                                SharedPreferences.Editor prefsEditor = prefs.edit();
                                if (response.getInt("keyguiCD") > idMadreCD) {
                                    prefsEditor.putString("keyguimadCOD", String.valueOf(response.getInt("keyguiCD")));
                                }
                                JSONArray jsonArray = response.getJSONArray("CD");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                    Log.e("TAG", "Response Guias CD " + jsonObject.getString("GuiaMadre"));

                                    guia_madre = jsonObject.getString("GuiaMadre");
                                    Log.e("TAG", "Descargo guias");

                                    guia_hija = jsonObject.getString("GuiaHija");
                                    guia_tipo = jsonObject.getString("GuiaTipo");
                                    tipo = jsonObject.getString("Tipo");
                                    facturar = jsonObject.getInt("facturar");
                                    // Mother and child pairs that already exist are skipped, so
                                    // repeated downloads add no duplicate rows and leave their
                                    // payments alone.
                                    if (!conn.existsGuiaCod(guia_madre, guia_hija)) {
                                        conn.insertGuiaCod(guia_madre, guia_hija, guia_tipo, tipo, facturar);
                                        Log.e("TAG", "Response Valor " + guia_madre + " " + guia_hija + " facturar " + facturar);
                                        // For any guide type other than H, the mother's freight
                                        // payments are rebuilt: old ones are deleted, then each
                                        // entry of the pago array is inserted and marked synced.
                                        // Entries whose Valor equals the first configured sinValor
                                        // value are left out.
                                        if (!guia_tipo.equals("H")) {
                                            conn.deleteFreightPayments(guia_madre);
                                            JSONArray jsonArrayPago = jsonObject.getJSONArray("pago");
                                            if (jsonArrayPago.length() > 0) {

                                                for (int j = 0; j < jsonArrayPago.length(); j++) {
                                                    JSONObject jsonObj_pago = jsonArrayPago.getJSONObject(j);
                                                    forma_pago = jsonObj_pago.getString("FormaPago");
                                                    valor = jsonObj_pago.getString("Valor");
                                                    tarifa = jsonObj_pago.getString("Tarifa");

                                                    if (!valor.equals(conn.getConfiguracionValues("sinValor").get(0))) {
                                                        Log.e("TAG", "guia " + guia_madre + " forma pago  " + forma_pago + " valor " + valor + " tarifa " + tarifa);
                                                        conn.insertFormaPago(guia_madre, forma_pago, valor, tarifa);
                                                        conn.markPagoSincronizado(guia_madre);
                                                    }

                                                }
                                            }
                                        }
                                    }

                                }
                                prefsEditor.commit();
                            } catch (Exception e) {
                                Log.e("TAG", "Error en el parseo de Json CD");
                            }

                            // SC guides are parsed outside the inner try. A JSON error here goes
                            // to the outer catch and skips the SC watermark update below, while CD
                            // rows already stored stay.
                            JSONArray jsonArray = response.getJSONArray("SC");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                Log.e("TAG", "Response Guias SC " + jsonObject.getString("GuiaMadre"));
                                Log.e("TAG", "Response Guias SC " + jsonObject.getString("GuiaHija"));
                                Log.e("TAG", "Response Guias SC " + jsonObject.getString("GuiaTipo"));
                                Log.e("TAG", "Response Guias SC " + jsonObject.getString("ruta"));
                                Log.e("TAG", "Response Guias SC " + jsonObject.getString("valor"));

                                if (!conn.existsCollectGuia(jsonObject.getString("GuiaMadre"), jsonObject.getString("GuiaHija"))) {
                                    conn.insertGuiaCollect(jsonObject.getString("GuiaMadre"), jsonObject.getString("GuiaHija"), jsonObject.getString("GuiaTipo"),
                                            jsonObject.getString("valor"), jsonObject.getString("ruta"));
                                }

                            }
                            // The SC watermark follows the same forward-only rule but is committed
                            // at once, on its own.
                            if (response.getInt("keyguiSC") > Integer.parseInt(keyguimadSC)) {
                                prefs.edit().putString("keyguimadSC", String.valueOf(response.getInt("keyguiSC"))).commit();
                            }
                        } catch (JSONException e) {
                            Log.e("TAG", "error Json " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "error response " + error.getMessage());
                    }
                });

                // Volley sends this request in the background; the response is handled on the main
                // thread after run() has returned.
                requestQueue.add(jsonRequest);

                //Se requiere actualizar estado de Bancos si esta flag esta encendida
                Log.e("TAG", "Hilo 2");
                // With the new-banks flag on, the mailbox list is refreshed on the same hourly
                // schedule.
                if (AppState.flagNewBanks) {
                    requestNuevoBancos();
                }

            }
        }, 1000, toHour);
    }

    public void fin_ruta() {
        try {
            // Asks for confirmation first. The upload runs only on SI and only if tomaHilo wins;
            // otherwise a toast says a sync is already running.
            new MaterialAlertDialogBuilder(MenuDrawerActivity.this)
                    .setTitle("Acción")
                    .setMessage("¿Esta seguro de enviar informacion?")
                    .setPositiveButton("SI", (dialog, which) -> {
                        if (tomaHilo()) {
                            // The dialog cannot be cancelled, so the user waits until message 2
                            // from the thread dismisses it.
                            dialogo_fin_ruta = new ProgressDialog(MenuDrawerActivity.this);
                            dialogo_fin_ruta.setMessage("Enviando Informacion....");
                            dialogo_fin_ruta.setCancelable(false);
                            dialogo_fin_ruta.show();

                            Thread hiloSinc = new Thread() {
                                public void run() {
                                    super.run();
                                    // fImei only records whether the first check passed; "OK"
                                    // gates the whole chain below.
                                    String fImei = "Si";
                                    if (AppState.isNetworkConnected(MenuDrawerActivity.this) && AppState.checkServerStatusAsync(MenuDrawerActivity.this)) {
                                        Log.e("TAG", "Enviada Información, Facturación");
                                        fImei = "OK";
                                        // Constructing the invoice worker is the first stage;
                                        // nothing else is called on it.
                                        sinc = new InvoiceSyncWorker(getApplicationContext());
                                    } else {
                                        fImei = "No";
                                    }

                                    // Each stage runs only when the previous one returned exactly
                                    // "OK" and network and server still answer. For example, if
                                    // syncEntregas returns anything else, message 4 is shown, and
                                    // photos, signatures, collections and mailboxes are all
                                    // skipped.
                                    String trama2 = "No";

                                    if (AppState.isNetworkConnected(MenuDrawerActivity.this) && fImei.equals("OK") && AppState.checkServerStatusAsync(MenuDrawerActivity.this)) {
                                        trama2 = conn.syncNoServiceReceipts();
                                        if (trama2.equals("OK")) {
                                            Log.e("TAG", "Enviada Información, Recolección");
                                            workHnd.sendEmptyMessage(5);
                                        } else {
                                            workHnd.sendEmptyMessage(4);
                                        }
                                    }

                                    String trama3 = "No";

                                    if (AppState.isNetworkConnected(MenuDrawerActivity.this) && trama2.equals("OK") && AppState.checkServerStatusAsync(MenuDrawerActivity.this)) {
                                        trama3 = conn.syncEntregas();
                                        if (trama3.equals("OK")) {
                                            Log.e("TAG", "Enviada Información, Entregas");
                                            workHnd.sendEmptyMessage(8);
                                        } else {
                                            workHnd.sendEmptyMessage(4);
                                        }
                                    }

                                    if (AppState.isNetworkConnected(MenuDrawerActivity.this) && trama3.equals("OK") && AppState.checkServerStatusAsync(MenuDrawerActivity.this)) {
                                        // trama3 is reused for photos and signatures, so a failed
                                        // photo upload also blocks signatures and everything after
                                        // them.
                                        trama3 = conn.syncPhotos();
                                        if (trama3.equals("OK")) {
                                            Log.e("TAG", "Enviada Información, Fotografias");
                                            workHnd.sendEmptyMessage(10);
                                        } else {
                                            workHnd.sendEmptyMessage(4);
                                        }
                                    }

                                    if (AppState.isNetworkConnected(MenuDrawerActivity.this) && trama3.equals("OK") && AppState.checkServerStatusAsync(MenuDrawerActivity.this)) {
                                        trama3 = conn.syncSignatures();
                                        if (trama3.equals("OK")) {
                                            Log.e("TAG", "Enviada Información, Firmas");
                                            workHnd.sendEmptyMessage(11);
                                        } else {
                                            workHnd.sendEmptyMessage(4);
                                        }
                                    }

                                    String trama4 = "No";
                                    if (AppState.isNetworkConnected(MenuDrawerActivity.this) && trama3.equals("OK") && AppState.checkServerStatusAsync(MenuDrawerActivity.this)) {
                                        // trama4 is reused the same way: syncCollections runs only
                                        // after syncCollections2 succeeds, and mailboxes only
                                        // after both.
                                        trama4 = conn.syncCollections2();
                                        if (trama4.equals("OK")) {
                                            // Message 7, like message 9 below, has no branch in
                                            // workHnd, so these successes show no toast.
                                            workHnd.sendEmptyMessage(7);
                                        } else {
                                            workHnd.sendEmptyMessage(4);
                                        }
                                    }

                                    if (AppState.isNetworkConnected(MenuDrawerActivity.this) && trama4.equals("OK") && AppState.checkServerStatusAsync(MenuDrawerActivity.this)) {
                                        trama4 = conn.syncCollections();
                                        if (trama4.equals("OK")) {
                                            workHnd.sendEmptyMessage(7);
                                        } else {
                                            workHnd.sendEmptyMessage(4);
                                        }
                                    }

                                    if (AppState.isNetworkConnected(MenuDrawerActivity.this) && trama4.equals("OK") && AppState.checkServerStatusAsync(MenuDrawerActivity.this)) {
                                        String resultadoBuzones = conn.syncBuzones();
                                        if (resultadoBuzones.equals("OK")) {
                                            workHnd.sendEmptyMessage(9);
                                        } else {
                                            workHnd.sendEmptyMessage(4);
                                        }
                                    }

                                    // Runs whether or not the chain finished, before the flag is
                                    // released and message 2 closes the dialog. An exception above
                                    // would skip these three steps, leaving the flag taken and the
                                    // dialog open.
                                    conn.clearSyncedRecords();

                                    validaHilo = true;
                                    workHnd.sendEmptyMessage(2);
                                } //RUN
                            }; //HILOSINC

                            hiloSinc.start();

                        } else {
                            Toast.makeText(getBaseContext(), "Sincronizacion en Proceso", Toast.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton("NO", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();


        } catch (Exception e) {
            // Only exceptions raised while building or showing the confirmation dialog arrive
            // here; the worker thread's failures do not.
            Toast.makeText(MenuDrawerActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            System.out.println(e.getStackTrace());
        }
    }

    public void obtenerDevoluciones(Context context) {
        // Posts the concessionaire id and a date string from getMonthAndYearServicesFormat to the
        // historicoDevoluciones endpoint; method code 1 is Volley's Request.Method.POST.
        String date = getMonthAndYearServicesFormat(new Date());
        String urlComplet = getURLComplet("historicoDevoluciones");
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("idConcesionario", AppState.pilotPhone);
            postParam.put("fecha", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, urlComplet, postParam,
                response -> {
                    try {
                        // Parsear la respuesta JSON con Gson
                        ApiResponse apiResponse = new GsonBuilder().setPrettyPrinting().create().fromJson(response.toString(), ApiResponse.class);

                        // Verificar el estado de la respuesta
                        if (apiResponse != null && apiResponse.isEstado()) {
                            // Guardar la lista original (no procesada)
                            apiResponse.getData().setDevoluciones(apiResponse.getData().getDevoluciones());
                            // processDevoluciones is called only with a non-empty processed list;
                            // an empty list changes nothing.
                            if (!apiResponse.getData().devolucionesProcesadas().isEmpty()) {
                                processDevoluciones(apiResponse.getData().devolucionesProcesadas());
                            }
                        } else {
                            // The toasts use the context the caller passes in, which is
                            // getBaseContext() when onCreate calls this.
                            Toast.makeText(context, "Error en la respuesta: " + apiResponse.getMensaje(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        // Manejar el error de análisis
                        Toast.makeText(context, "Error al parsear la respuesta", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Manejar el error de la solicitud
                    Toast.makeText(context, "Error en la solicitud: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                });

        // Agregar la solicitud a la cola de solicitudes
        requestQueue.add(jsonObjectRequest);
    }

    //endregion

    //region EVENTOS HEREDADOS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_drawer);

        // CONTEXTO, conn, dateClass and requestQueue must be set before anything below, because
        // validaFecha, llenaTablaRuta, the timers and obtenerDevoluciones all use them.
        CONTEXTO = this;
        conn = new CourierDatabase(this);
        dateClass = new DateUtil();
        // Pilot data is ensured before any AppState field is shown or used to build a URL.
        AppState.ensurePilotData(getBaseContext());
        requestQueue = Volley.newRequestQueue(this);
        lblInformacion = (TextView) findViewById(R.id.lblUsuarioRuta);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        lblInformacion.setText(AppState.pilotName + " \n" + "Pais: " + AppState.countryCode);
        Log.e("TAG", "Id usuario Main " + AppState.userType);
        Log.e("TAG", "FLAG BancosNew " + AppState.flagNewBanks);

        FrameLayout flLayout = (FrameLayout) findViewById(R.id.flFondo);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);
        TextView text = (TextView) headerView.findViewById(R.id.tvVersion);
        Log.e("TAG ", AppState.getAppVersion());
        text.setText("Version " + AppState.getAppVersion());

        // Se inicializan los valores en false y 0 por seguridad
        AppState.flagTemperature = false;
        // The temperature values are reset and the stored flags reloaded; the new-banks flag has
        // to be loaded before hideItem and the hourly timer read it.
        AppState.temperature = 0;
        AppState.tempDisplay = "";

        AppState.loadTemperatureFlag(getApplicationContext());
        AppState.loadNewBanksFlag(getApplicationContext());
        // This log also reads the first pilot row, so an empty pilot table fails here, before
        // llenaTablaRuta.
        Log.e("TAG", "POBLADO ORIGEN  " + ((Map) conn.getPilotos().get(0)).get("poblado_origen").toString());
        // Order matters: validaFecha clears yesterday's route information before llenaTablaRuta
        // inserts today's assignment.
        validaFecha();
        llenaTablaRuta();
        hideItem();

        try {
            // Both timers start inside a try, so a scheduling failure is logged and the menu still
            // opens.
            callAsynchronousTask();
            callAsynchronousTask2();

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

        // flagSync asks the user to update the app; tipo 1 works here because onCreate runs on the
        // UI thread.
        if (AppState.flagSync) {
            mensajeActualiza("Atención", "Descarga la última versión de la aplicación, disponible en Play Store", 1);
        }
        Log.e("TAG", "Valores  User  " + AppState.pilotCode + " ruta " + AppState.pilotRoute + " nombre " + AppState.pilotName + " Pais " + AppState.countryCode);
        // The returns history is requested each time the menu is created.
        obtenerDevoluciones(getBaseContext());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child screen that finishes with result code 1 closes the menu too; any other code
        // leaves it open.
        if (resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Toast toast = Toast.makeText(this, R.string.press_once_again_to_exit, Toast.LENGTH_SHORT);

        long pressTime = System.currentTimeMillis();

        // Press twice to exit. A press more than 2000 ms after the last toast shows the toast
        // again and closes an open drawer. For example, a first press at 10 000 ms and a second at
        // 11 500 ms differ by 1 500, so the exit dialog opens; a second press at 12 500 would only
        // toast again.
        if (pressTime - mLastPress > 2000) {
            toast.show();
            mLastPress = pressTime;
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
        } else {
            toast.cancel();
            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
            dialogo1.setTitle("Accion");
            dialogo1.setMessage("Seguro de Salir?");
            // Confirming clears the session fields in AppState before finishing, so later reads
            // see empty strings instead of this pilot's route and zone.
            dialogo1.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo, int which) {
                    AppState.pilotName = "";
                    AppState.pilotId = "";
                    AppState.pilotRoute = "";
                    AppState.pilotCode = "";
                    AppState.countryCode = "";
                    AppState.pilotZone = "";
                    AppState.statusText = "";
                    finish();
                }
            });
            dialogo1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                    dialogo1.cancel();
                }
            });
            dialogo1.create().show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The session fields live in static AppState, which is lost if the process is killed.
        // Copying them into the bundle lets onRestoreInstanceState put them back, and the keys
        // must match the ones read there.
        String vUserName = AppState.pilotCode;
        String vPassword = AppState.pilotId;
        String vRuta = AppState.pilotRoute;
        String vNombre = AppState.pilotName;
        String vPais = AppState.countryCode;
        String vIp = AppState.pilotZone;
        String vDocID = AppState.statusText;

        savedInstanceState.putString("_username", vUserName);
        savedInstanceState.putString("_password", vPassword);
        savedInstanceState.putString("_ruta", vRuta);
        savedInstanceState.putString("_nombre", vNombre);
        savedInstanceState.putString("_pais", vPais);
        savedInstanceState.putString("_ip", vIp);
        savedInstanceState.putString("_docid", vDocID);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same keys written in onSaveInstanceState; a missing key yields null.
        AppState.pilotCode = savedInstanceState.getString("_username");
        AppState.pilotId = savedInstanceState.getString("_password");
        AppState.pilotRoute = savedInstanceState.getString("_ruta");
        AppState.pilotName = savedInstanceState.getString("_nombre");
        AppState.countryCode = savedInstanceState.getString("_pais");
        AppState.pilotZone = savedInstanceState.getString("_ip");
        AppState.statusText = savedInstanceState.getString("_docid");

        // The label is refreshed because the restored values may differ from what onCreate showed.
        lblInformacion.setText(AppState.pilotName + "\n" + " Pais: " + AppState.countryCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar exit item does the same as the drawer's exit: confirm, clear the AppState
        // session fields, finish. Returning true marks the item as handled; other items go to the
        // superclass.
        if (id == R.id.itemSalir) {
            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
            dialogo1.setTitle("Accion");
            dialogo1.setMessage("Seguro desea salir del sistema?");
            dialogo1.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo, int which) {
                    AppState.pilotName = "";
                    AppState.pilotId = "";
                    AppState.pilotRoute = "";
                    AppState.pilotCode = "";
                    AppState.countryCode = "";
                    AppState.pilotZone = "";
                    AppState.statusText = "";
                    finish();
                }
            });
            dialogo1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                    dialogo1.cancel();
                }
            });
            dialogo1.create().show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so no new sync starts after the activity is gone; a task
        // already running still finishes.
        if (timerEnvio != null) {
            timerEnvio.cancel();
        }
        if (timerGuias != null) {
            timerGuias.cancel();
        }
        // Stopping the queue halts dispatch of queued Volley requests. The shared AppState stores
        // and lists are then cleared so the next session starts empty.
        requestQueue.stop();
        AppState.guideStore = null;
        AppState.guideStoreBackup = null;
        AppState.guideStoreTemp = null;
        AppState.pendingRoutes.clear();
        AppState.bankAccountList.clear();
        AppState.pendingGuides.clear();
        AppState.selectedCount = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the menu. The send id and pending lists are reset so selections
        // from another screen do not carry over, and offlineFlag is set equal to activeFlag, which
        // is true.
        AppState.envioId = 0;
        AppState.pendingRoutes.clear();
        AppState.pendingGuides.clear();
        AppState.activeFlag = true;
        AppState.offlineFlag = AppState.activeFlag;

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) { //Navigation actions
        // Handle navigation view item clicks here.
        androidx.appcompat.app.AlertDialog.Builder dialogo1;
        MaterialAlertDialogBuilder alertDialogBuilder;
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Most items just start their screen, while the sync and send items check network and
        // server first. Whatever the item, the drawer closes and true is returned, so the tap
        // counts as handled.
        int id = item.getItemId();

        switch (id) {
            case R.id.cotizador: {
                Intent cotizador = new Intent(getApplication(), CotizadorActivity.class);
                startActivity(cotizador);
                break;
            }
            case R.id.anulacion_entrega: {
                Intent anulacionEntrega = new Intent(getApplicationContext(), AnulacionEntregaActivity.class);
                startActivity(anulacionEntrega);
                break;
            }
            case R.id.envio: {
                Intent envio = new Intent(this, EnvioActivity.class);
                startActivity(envio);
                break;
            }
            case R.id.historial_envio: {
                Intent historialEnvio = new Intent(this, HistorialEnvioActivity.class);
                startActivity(historialEnvio);
                break;
            }
            case R.id.asignaCarga: {
                Intent asignaCarga = new Intent(this, AsignaCargaActivity.class);
                startActivity(asignaCarga);
                break;
            }

            case R.id.aprobacion_descuadre: {
                Intent aprobacion = new Intent(this, DescuadreRutaActivityNew.class);
                startActivity(aprobacion);
                break;
            }

            // Both bank entries are hidden by hideItem, so this case and the next are reached only
            // if their visibility changes.
            case R.id.bancos_recurrente: {
                Intent bancos = new Intent(this, BancosTabActivity.class);
                startActivity(bancos);
                break;
            }

            case R.id.bancos_recurrente2: {
                Intent bancos = new Intent(this, BuzonActivity_2.class);
                startActivity(bancos);
                break;
            }

            // The postal cases are likewise hidden at startup by hideItem.
            case R.id.auto_despacho: {
                Intent despacho = new Intent(getApplicationContext(), AutoDespachoActivity.class);
                startActivity(despacho);
                break;
            }

            case R.id.cuadre_correspondencia: {
                Intent correspondencia = new Intent(getApplicationContext(), CuadrePostalActivity.class);
                startActivity(correspondencia);
                break;
            }

            case R.id.devolucion_masiva: {
                Intent devolucionMasiva = new Intent(getApplicationContext(), DevolucionMasivaActivity.class);
                startActivity(devolucionMasiva);
                break;
            }

            case R.id.recoleccion_postal: {
                Intent recoleccionPostal = new Intent(getApplicationContext(), RecoleccionPostalActivity.class);
                startActivity(recoleccionPostal);
                break;
            }

            case R.id.sincronizar_parcial: {
                // Partial sync needs both a connection and a server answer; otherwise only an
                // explanation dialog appears.
                if (AppState.isNetworkConnected(CONTEXTO) && AppState.checkServerStatusAsync(CONTEXTO)) {
                    sincronizacion_parcial();
                } else {
                    alertDialogBuilder = new MaterialAlertDialogBuilder(MenuDrawerActivity.this)
                            .setTitle("Sin conexión a Internet")
                            .setMessage("No es posible realizar sincronización");
                    alertDialogBuilder
                            .setPositiveButton("Aceptar", (dialog, which) -> {
                                dialog.dismiss();

                            })
                            .show();

                }
                break;
            }

            case R.id.recepcion_transferencia: {
                Intent recepcion = new Intent(this, RecibirTransferenciaActivity.class);
                startActivity(recepcion);
                break;
            }

            case R.id.codificador: {
                Intent codificador = new Intent(this, CodificadorActivity.class);
                startActivity(codificador);
                break;
            }

            case R.id.inventario_entrega: {
                Intent inventarioEntrega = new Intent(this, InventarioEntregaActivity.class);
                startActivity(inventarioEntrega);
                break;
            }

            case R.id.devolucion_guia: {
                Intent devolucionGuia = new Intent(this, DevolucionActivity.class);
                startActivity(devolucionGuia);
                break;
            }

            case R.id.punto_recolecta: {
                Intent recolecta = new Intent(this, PuntoRecolectaActivity.class);
                startActivity(recolecta);
                break;
            }

            case R.id.recoleccion_sin_servicio: {
                Intent recoleccionSinServicio = new Intent(this, RecoleccionPaquetesActivity.class);
                startActivity(recoleccionSinServicio);
                break;
            }

            case R.id.recoleccion_con_servicio: {
                Intent recoleccionConServicio = new Intent(this, RecoleccionServicioActivity.class);
                startActivity(recoleccionConServicio);
                break;
            }

            case R.id.entrega_paquetes: {
                Intent entregaPaquetes = new Intent(this, EntregaPaquetesActivity.class);
                startActivity(entregaPaquetes);
                break;
            }

            case R.id.comision: {
                Intent comision = new Intent(this, ComisionActivity.class);
                startActivity(comision);
                break;
            }

            case R.id.visor_recolectado: {
                Intent visorRecolectado = new Intent(this, VisorRecolectadoActivity.class);
                startActivity(visorRecolectado);
                break;
            }

            case R.id.visor_acturas: {
                Intent visorFacturas = new Intent(this, VisorFacturaActivity.class);
                startActivity(visorFacturas);
                break;
            }

            case R.id.enviar_info: {
                // Sending needs connectivity before fin_ruta even asks for confirmation; fin_ruta
                // checks again on its own thread before each stage.
                if (AppState.isNetworkConnected(CONTEXTO) && AppState.checkServerStatusAsync(CONTEXTO)) {
                    fin_ruta();
                } else {
                    alertDialogBuilder = new MaterialAlertDialogBuilder(MenuDrawerActivity.this)
                            .setTitle("Sin conexión a Internet")
                            .setMessage("No es posible enviar información");
                    alertDialogBuilder
                            .setPositiveButton("Aceptar", (dialog, which) -> {
                                dialog.dismiss();

                            })
                            .show();

                }
                break;
            }

            case R.id.cotizadorPuntoExpreso: {

                Intent cotizadorExpreso = new Intent(this, CotizadorPuntoExpresoActivity.class);
                startActivity(cotizadorExpreso);

                break;
            }

            case R.id.salir_sistema: {
                // Same session reset as the back-button and toolbar exits.
                dialogo1 = new MaterialAlertDialogBuilder(this)
                        .setTitle("Acción")
                        .setMessage("¿Seguro de Salir?")
                        .setPositiveButton("SI", (dialog, which) -> {
                            AppState.pilotName = "";
                            AppState.pilotId = "";
                            AppState.pilotRoute = "";
                            AppState.pilotCode = "";
                            AppState.countryCode = "";
                            AppState.pilotZone = "";
                            AppState.statusText = "";
                            finish();
                        })
                        .setNegativeButton("NO", (dialog, which) -> {
                            dialog.cancel();
                        });
                dialogo1.show();
                break;
            }

            case R.id.sameday: {
                Intent sameday = new Intent(this, SameDayActivity.class);
                startActivity(sameday);
                break;
            }
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //endregion

    //region MÉTODOS DE REQUEST VOLLEY

    public void sincronizacion_parcial() {
        new MaterialAlertDialogBuilder(MenuDrawerActivity.this)
                .setTitle("Acción")
                .setMessage("¿Esta seguro de sincronizar?")
                .setPositiveButton("SI",
                        (dialog, which) -> {
                            // The flag is taken directly instead of through tomaHilo, so this
                            // starts even while another sync holds it. It keeps the minute timer
                            // from starting a new tick until the pobladosDigitacion callback
                            // releases it.
                            validaHilo = false;
                            // This dialog stays up through both phases, until message 1 or 6
                            // dismisses it.
                            dialogo_sinc_parcial = new ProgressDialog(MenuDrawerActivity.this);
                            dialogo_sinc_parcial.setMessage("Sincronizando..");
                            dialogo_sinc_parcial.setCancelable(false);
                            dialogo_sinc_parcial.show();
                            // hiloNew is built now but started only from the pobladosDigitacion
                            // callback below, on success or error. The lookup downloads therefore
                            // run after that request, though other requests queued by hiloSinc may
                            // still be pending.
                            Thread hiloNew = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppState.isNetworkConnected(MenuDrawerActivity.this) && AppState.checkServerStatusAsync(MenuDrawerActivity.this)) {
                                        Log.e("TAG", "sincronización_parcial, Thread hiloNew");
                                        // Blocking fetches run on this worker thread. Their
                                        // results stay in the str* fields for workHnd message 1,
                                        // sent at the end of this block.
                                        strEstadoServicio = WebService.fetchEstadoServicio(AppState.getDeviceImei(MenuDrawerActivity.this));
                                        strEstadoServicioObs = WebService.fetchEstadoServicioObs(AppState.getDeviceImei(MenuDrawerActivity.this));
                                        strMotivos = WebService.fetchMotivos(AppState.getDeviceImei(MenuDrawerActivity.this));
                                        strAnomalias = WebService.fetchAnomalias(AppState.getDeviceImei(MenuDrawerActivity.this));
                                        strEstadosBancos = WebService.fetchEstadosBancos(AppState.getDeviceImei(MenuDrawerActivity.this));
                                        strBuzones = WebService.fetchBuzones(AppState.getDeviceImei(MenuDrawerActivity.this));
                                        strDestinos = WebService.fetchDestinos(AppState.getDeviceImei(MenuDrawerActivity.this));
                                        strPoblados = WebService.fetchPoblados(AppState.getDeviceImei(MenuDrawerActivity.this));
                                        CourierDatabase catalogos = new CourierDatabase(MenuDrawerActivity.this);
                                        // The mobile catalog is cleared only when it already has
                                        // rows, then refilled from three-column rows. A JSON error
                                        // stops both the catalog and the client list at that
                                        // point.
                                        if (catalogos.getCatalogoList().size() > 0) {
                                            catalogos.clearMovilCatalogs();
                                            Log.e("TAG", "insert 2");
                                        }
                                        try {
                                            JSONArray catalogo = new JSONArray(WebService.fetchCatalogoMovil(AppState.getDeviceImei(MenuDrawerActivity.this)));
                                            for (int i = 0; i < catalogo.length(); i++) {
                                                catalogos.insertMovilCatalogo(catalogo.getJSONArray(i).getString(0), catalogo.getJSONArray(i).getString(1), catalogo.getJSONArray(i).getString(2));
                                            }
                                            JSONArray clientes = new JSONArray(WebService.fetchClientes(AppState.getDeviceImei(MenuDrawerActivity.this)));
                                            for (int i = 0; i < clientes.length(); i++) {
                                                catalogos.insertCliente(clientes.getJSONArray(i).getString(0), clientes.getJSONArray(i).getString(1));
                                            }
                                        } catch (JSONException e) {
                                            Log.e("TAG", "Catalogo movil " + e.getMessage());
                                        }
                                        Log.e("TAG", "Sinc");
                                        // Mailboxes are refreshed as well when the new-banks flag
                                        // is on; that request is queued and may finish after
                                        // message 1.
                                        if (AppState.flagNewBanks) {
                                            requestNuevoBancos();
                                        }
                                        // Message 1 parses and stores the lookups on the UI thread
                                        // and then dismisses the dialog.
                                        workHnd.sendEmptyMessage(1);
                                    } else {
                                        workHnd.sendEmptyMessage(6);
                                        dialogo_sinc_parcial.dismiss();
                                    }
                                }
                            });

                            // hiloSinc runs first. It fetches municipalities synchronously, then
                            // queues seven Volley requests: departments, agencies, package types,
                            // the bank catalog, the guide inventory, service types and
                            // pobladosDigitacion.
                            Thread hiloSinc = new Thread() {
                                public void run() {
                                    super.run();
                                    if (AppState.isNetworkConnected(MenuDrawerActivity.this) && AppState.checkServerStatusAsync(MenuDrawerActivity.this)) {

                                        try {
                                            String poblados_respuesta = WebService.fetchMunicipios(getBaseContext());
                                            JSONArray jsonArray = new JSONArray(poblados_respuesta);

                                            // The municipality table is recreated only when the
                                            // download has rows, so an empty answer or a parse
                                            // error keeps the old data.
                                            if (jsonArray.length() > 0) {

                                                conn.recreateMunicipioTable();
                                                conn.beginTransaction2();
                                                conn.insertMunicipalities(jsonArray);
                                                Log.e("TAG", "Inserta Poblado");
                                                conn.commitTransaction();
                                            }

                                        } catch (JSONException e) {
                                            Log.e("JSONException poblado ", e.getMessage());
                                        }
                                        // The department, agency, package type, service type and
                                        // pobladosDigitacion URLs are built from the pilot's zone
                                        // plus the shared service path and a function name.
                                        String UrlDepartamentos = AppState.pilotZone + WebService.servicePath + WebService.serviceEndpoint + "function=ObtenerDepartamentos";
                                        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(UrlDepartamentos, new Response.Listener<JSONArray>() {

                                            @Override
                                            public void onResponse(JSONArray response) {

                                                // Departments are reset only once a response
                                                // arrives, and on error the old list stays. A bad
                                                // record is skipped on its own.
                                                conn.resetDepartments();
                                                Log.e("TAG", "Elimino ");

                                                String nombre;
                                                String codigo;
                                                for (int i = 0; i < response.length(); i++) {
                                                    try {
                                                        JSONObject data = response.getJSONObject(i);

                                                        nombre = data.getString("Nombre");
                                                        codigo = data.getString("Codigo");

                                                        conn.insertDepartamento(nombre, codigo);

                                                        Log.e("TAG", "Departamento  " + nombre);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.e("TAG", "Error DePa " + error);

                                            }
                                        });

                                        requestQueue.add(jsArrayRequest);

                                        String URLAgencias = AppState.pilotZone + WebService.servicePath + WebService.serviceEndpoint + "function=obtenerAgencias";

                                        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, URLAgencias, null, new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                Log.e("TAG", "Response Agencias" + response);

                                                try {

                                                    boolean estado = response.getBoolean("status");

                                                    // With status false, the agency table stays as it
                                                    // was; otherwise it is deleted and refilled inside
                                                    // one transaction.
                                                    if (estado) {

                                                        conn.deleteTableAgencias();
                                                        conn.beginTransaction2();
                                                        JSONArray jsonArray = new JSONArray(response.getString("registros"));

                                                        for (int i = 0; i < jsonArray.length(); i++) {

                                                            JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(i).toString());

                                                            conn.insertAgencia(jsonObject.getString("codage"), jsonObject.getString("desage"));

                                                        }
                                                        conn.commitTransaction();
                                                    } else {
                                                        Log.e("TAG", "Respuesta Agencias " + response.getString("mensaje"));
                                                    }
                                                } catch (JSONException e) {
                                                    Log.e("TAG", "error Json Agencias" + e.getMessage());
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.e("TAG", "error response Agencias" + error.getMessage());
                                            }
                                        });
                                        requestQueue.add(jsonRequest);

                                        String URLTipoPaquetes = AppState.pilotZone + WebService.servicePath + WebService.serviceEndpoint + "function=tipoPaquetes";

                                        Log.e("TAG", "ANTES DE UrlTipoPaquetes  " + URLTipoPaquetes);

                                        JsonObjectRequest jsonRequest2 = new JsonObjectRequest(Request.Method.GET, URLTipoPaquetes, null, new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                Log.e("TAG", "Response TipoPaquetes" + response);

                                                try {

                                                    boolean estado = response.getBoolean("status");

                                                    // Package types follow the same pattern: recreated
                                                    // and refilled only when status is true.
                                                    if (estado) {

                                                        conn.recreateTipoPaquete();
                                                        conn.beginTransaction2();
                                                        JSONArray jsonArray = new JSONArray(response.getString("registros"));

                                                        for (int i = 0; i < jsonArray.length(); i++) {

                                                            JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(i).toString());

                                                            conn.insertTipoPaquete(jsonObject.getString("codtie"), jsonObject.getString("destie"));

                                                        }
                                                        conn.commitTransaction();
                                                    } else {
                                                        Log.e("TAG", "Respuesta TipoPaquetes " + response.getString("mensaje"));
                                                    }
                                                } catch (JSONException e) {
                                                    Log.e("TAG", "error Json TipoPaquetes" + e.getMessage());
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.e("TAG", "error response TipoPaquetes" + error.getMessage());
                                            }
                                        });
                                        requestQueue.add(jsonRequest2);

                                        // The bank catalog and inventory URLs come from fixed
                                        // ApiUrls values rather than from the pilot's zone.
                                        String catalogoBancosUrl = ApiUrls.catalogoBancosUrl;

                                        StringRequest postRequestCatalogos = new StringRequest(Request.Method.GET, catalogoBancosUrl,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        Log.e("TAG2", "GetCatalogoBancos, onResponse, String: " + response);

                                                        JSONObject jsonObject = null;
                                                        try {
                                                            jsonObject = new JSONObject(response);
                                                            Log.e("TAG2", "GetCatalogoBancos, onResponse, jsonObject: " + jsonObject);

                                                            Log.e("TAG2", "GetCatalogoBancos, onResponse, estado: " + jsonObject.getBoolean("estado"));

                                                            // When estado is true, the three bank-account tables
                                                            // are emptied, and each query_data string in the
                                                            // response is run through executeSql inside one
                                                            // transaction. The finally block calls
                                                            // commitTransaction in every case, including when
                                                            // estado is false or parsing failed.
                                                            if (jsonObject.getBoolean("estado")) {
                                                                String query = "";
                                                                conn.deleteConcesionarioBanco();
                                                                conn.deleteConcesionarioTipoCuenta();
                                                                conn.deleteConcesionarioRegexCuenta();
                                                                conn.beginTransaction2();
                                                                Log.e("TAG2", "MenuDrawerActivity, solicitudCatalogosBodega, query: " + jsonObject.getString("query"));
                                                                JSONArray jsonArray = jsonObject.getJSONArray("query");
                                                                JSONObject objectJSON;
                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                    objectJSON = jsonArray.getJSONObject(i);
                                                                    query = objectJSON.getString("query_data");
                                                                    Log.e("TAG2", "MenuDrawerActivity, jsonArray, query_data: " + query);
                                                                    conn.executeSql(query);
                                                                }
                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            Log.e("TAG2", "GetCatalogoBancos, JSONException: " + e);
                                                        } finally {
                                                            conn.commitTransaction();
                                                        }
                                                    } //onResponse
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.e("TAG", "GetCatalogoBancos, onErrorResponse: " + error);
                                            }
                                        });

                                        requestQueue.add(postRequestCatalogos);

                                        Log.e("TAG", "obtenerInventarioGuias, URL " + ApiUrls.inventarioGuiasUrl + AppState.pilotPhone);

                                        JsonObjectRequest jsonRequest3 = new JsonObjectRequest(Request.Method.GET, ApiUrls.inventarioGuiasUrl + AppState.pilotPhone, null, new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                Log.e("TAG", "obtenerInventarioGuias, URL Response " + response);

                                                try {

                                                    // This endpoint uses the capitalised Estado and
                                                    // Mensaje keys, unlike the lowercase keys of the
                                                    // other endpoints.
                                                    boolean estado = response.getBoolean("Estado");
                                                    Log.e("TAG", "obtenerInventarioGuias, Response Guias: " + estado + ", " + response.getString("Mensaje"));

                                                    if (estado) {
                                                        JSONArray jsonArrayRegistros = response.getJSONArray("DetalleInventario");
                                                        Log.e("TAG", "obtenerInventarioGuias, jsonArrayRegistros " + jsonArrayRegistros);

                                                        // Each inventory detail carries three arrays. Guias
                                                        // go to outbound lots keyed by concessionaire and
                                                        // guide, CD to COD guides with their payment, and SC
                                                        // to collect guides. Each insert is skipped when its
                                                        // key already exists, so a rerun adds only new
                                                        // items.
                                                        for (int i = 0; i < jsonArrayRegistros.length(); i++) {
                                                            JSONObject jsonObjectDetalleInventario = new JSONObject(jsonArrayRegistros.get(i).toString());
                                                            //Lotes
                                                            JSONArray jsonArray = jsonObjectDetalleInventario.getJSONArray("Guias");

                                                            for (int l = 0; l < jsonArray.length(); l++) {
                                                                JSONObject jsonObject = new JSONObject(jsonArray.get(l).toString());

                                                                if (!conn.existsLoteSalida(AppState.pilotPhone, jsonObject.getString("guia"))) {
                                                                    Log.e("TAG", "MenuDrawer, no existe guia " + jsonObject.getString("guia") + " idConcesionario " + AppState.pilotPhone);

                                                                    conn.insertLoteSalida(jsonObject.getString("guia"), jsonObject.getString("Devolucion"), jsonObject.getString("solicitaPOD"),
                                                                            AppState.pilotPhone, jsonObject.getString("idTraslado"), jsonObject.getString("ruta"), jsonObject.getString("piloto"),
                                                                            jsonObject.getString("fechaHoraConcesionario"), jsonObject.getString("dias"), jsonObject.getString("color"), jsonObject.getString("estado"));

                                                                }
                                                            }
                                                            //Guias madre e hija
                                                            JSONArray jsonArray2 = jsonObjectDetalleInventario.getJSONArray("CD");

                                                            for (int i2 = 0; i2 < jsonArray2.length(); i2++) {
                                                                JSONObject jsonObject = new JSONObject(jsonArray2.get(i2).toString());
                                                                Log.e("TAG", "obtenerInventarioGuias, Response Guias CD " + jsonObject.getString("GuiaMadre"));

                                                                String guiaMadre = jsonObject.getString("GuiaMadre");
                                                                String guia_hija = jsonObject.getString("GuiaHija");
                                                                String guia_tipo = jsonObject.getString("GuiaTipo");
                                                                String tipo = jsonObject.getString("Tipo");
                                                                int factura = jsonObject.getInt("facturar");

                                                                if (!conn.existsGuiaCod(guiaMadre, guia_hija)) {
                                                                    conn.insertGuiaCod(guiaMadre, guia_hija, guia_tipo, tipo, factura);
                                                                    Log.e("TAG", "obtenerInventarioGuias, Response Valor " + guiaMadre + " " + guia_hija);

                                                                    // Here a COD mother guide carries one payment in the
                                                                    // guide object itself, not a pago array as in the
                                                                    // hourly download; the sinValor rule is the same.
                                                                    if (!guia_tipo.equals("H")) {
                                                                        conn.deleteFreightPayments(guiaMadre);

                                                                        String forma_pago = jsonObject.getString("FormaPago");
                                                                        String valor = jsonObject.getString("Valor");
                                                                        String tarifa = jsonObject.getString("Tarifa");

                                                                        if (!valor.equals(conn.getConfiguracionValues("sinValor").get(0))) {
                                                                            Log.e("TAG", "obtenerInventarioGuias: guia " + guiaMadre + " forma pago  " + forma_pago + " valor " + valor + " tarifa " + tarifa);
                                                                            conn.insertFormaPago(guiaMadre, forma_pago, valor, tarifa);
                                                                            conn.markPagoSincronizado(guiaMadre);
                                                                        }

                                                                    }
                                                                }

                                                            }
                                                            JSONArray jsonArray3 = jsonObjectDetalleInventario.getJSONArray("SC");
                                                            for (int i3 = 0; i3 < jsonArray3.length(); i3++) {
                                                                JSONObject jsonObject = new JSONObject(jsonArray3.get(i3).toString());
                                                                Log.e("TAG", "obtenerInventarioGuias, Response Guias SC " + jsonObject.getString("GuiaMadre"));
                                                                Log.e("TAG", "obtenerInventarioGuias, Response Guias SC " + jsonObject.getString("GuiaHija"));
                                                                Log.e("TAG", "obtenerInventarioGuias, Response Guias SC " + jsonObject.getString("GuiaTipo"));
                                                                Log.e("TAG", "obtenerInventarioGuias, Response Guias SC " + jsonObject.getString("ruta"));
                                                                Log.e("TAG", "obtenerInventarioGuias, Response Guias SC " + jsonObject.getString("valor"));

                                                                if (!conn.existsCollectGuia(jsonObject.getString("GuiaMadre"), jsonObject.getString("GuiaHija"))) {
                                                                    conn.insertGuiaCollect(jsonObject.getString("GuiaMadre"), jsonObject.getString("GuiaHija"), jsonObject.getString("GuiaTipo"),
                                                                            jsonObject.getString("valor"), jsonObject.getString("ruta"));

                                                                }
                                                            }

                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    Log.e("TAG", "obtenerInventarioGuias, error Json " + e.getMessage());
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.e("TAG", "obtenerInventarioGuias, error response " + error.getMessage());
                                            }
                                        });
                                        requestQueue.add(jsonRequest3);

                                        String UrlServicio = AppState.pilotZone + WebService.servicePath + WebService.serviceEndpoint + "function=catalogoTipoServicio";
                                        Log.e("TAG", "MenuDrawer, URL: " + UrlServicio);

                                        JsonArrayRequest jsArrayRequest2 = new JsonArrayRequest(UrlServicio, new Response.Listener<JSONArray>() {
                                            @Override
                                            public void onResponse(JSONArray response) {
                                                Log.e("TAG", "catalogoTipoServicio, response: " + response);

                                                // An empty service-type list leaves the old table.
                                                // Otherwise the table is cleared and refilled in one
                                                // transaction, skipping malformed records.
                                                if (response.length() > 0) {
                                                    conn.clearServiceTypes();
                                                    conn.beginTransaction2();

                                                    for (int j = 0; j < response.length(); j++) {
                                                        try {
                                                            JSONObject flight = response.getJSONObject(j);

                                                            int codigo = flight.getInt("codigo");
                                                            String tipo_servicio = flight.getString("tipoServicio");
                                                            String digitacion = flight.getString("digitacion");

                                                            conn.insertTipoServicio(codigo, tipo_servicio, digitacion);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            Log.e("TAG", "catalogoTipoServicio, JSONException: " + e.getMessage());
                                                        }
                                                    }
                                                    conn.commitTransaction();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.e("TAG", "catalogoTipoServicio, onErrorResponse: " + error);
                                            }
                                        });

                                        requestQueue.add(jsArrayRequest2);

                                        String UrlPoblados = AppState.pilotZone + WebService.servicePath + WebService.serviceEndpoint + "function=pobladosDigitacion";

                                        Log.e("TAG", "ANTES DE POBLADODIGITACION  " + UrlPoblados);

                                        JsonArrayRequest jsArrayRequest3 = new JsonArrayRequest(UrlPoblados, new Response.Listener<JSONArray>() {

                                            @Override
                                            public void onResponse(JSONArray response) {
                                                Log.e("TAG", "Response PobDigi " + response);

                                                String coddes, desdes, desdep, desmun, codage, codpai, diaser, hasCodigoPostal;
                                                // pobladosDigitacion is recreated only when the
                                                // response has records; each record supplies eight
                                                // string fields.
                                                if (response.length() > 0) {

                                                    conn.recreatePobladosDigitacion();
                                                    conn.beginTransaction2();

                                                    for (int i = 0; i < response.length(); i++) {
                                                        try {
                                                            JSONObject data = response.getJSONObject(i);

                                                            coddes = data.getString("coddes");
                                                            desdes = data.getString("desdes");
                                                            desdep = data.getString("desdep");
                                                            desmun = data.getString("desmun");
                                                            codage = data.getString("codage");
                                                            codpai = data.getString("codpai");
                                                            diaser = data.getString("diaser");
                                                            hasCodigoPostal = data.getString("hasCodigoPostal");

                                                            Log.e("TAG", "POBLADODIGITACION  " + desdes);

                                                            conn.insertPobladoDigitacion(coddes, desdes, desdep, desmun, codage, codpai, diaser, hasCodigoPostal);


                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            Log.e("TAG", "err PobDigi " + e.getMessage());
                                                        }
                                                    }
                                                    conn.commitTransaction();
                                                }

                                                // The flag is released and hiloNew started on both
                                                // success and error, so the second phase runs and
                                                // the dialog is later dismissed whatever this
                                                // request returns.
                                                validaHilo = true;
                                                hiloNew.start();
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.e("TAG", "Error DePa " + error);
                                                validaHilo = true;
                                                hiloNew.start();
                                            }
                                        });

                                        requestQueue.add(jsArrayRequest3);

                                    } else {
                                        // Offline at the start: no request is queued, and message
                                        // 6 reports it and closes the dialog.
                                        workHnd.sendEmptyMessage(6);
                                        dialogo_sinc_parcial.dismiss();
                                    }
                                }
                            };

                            //aqui se manda a llamar al hilo
                            hiloSinc.start();

                        })
                .setNegativeButton("NO", (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }
    //endregion
}
