/*
 * Runs a warehouse reconciliation screen for the current pilot's route. On start it counts the
 * locally stored guides in two states, recreates the guide table if the saved day has changed, and
 * then asks the server for a total and for the route's guide ids, which are loaded into the local
 * database. Each code scanned into the input is checked against a pattern and the database. A
 * known guide is marked done and the pending and scanned counters are refreshed; an unknown one is
 * recorded with state "2" as an added guide. The fields `contador`, `contadorAgregadas` and
 * `valor` are shared between the start-up code, the network callbacks and the key handler.
 * `onCreate` must set up the database and the views before any of these run.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.data.CourierDatabase;

import app.config.AppState;
import app.config.RegexValidator;
import app.config.WebService;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CuadreBodegaActivity extends AppCompatActivity {


    /**
     * Scan input field; pressing Enter in it starts processing the code it holds.
     */
    private EditText detectaGuia;
    private String getGuia = "";
    private String respuesta2;
    private String tipoIntento;
    private TextView prueba;
    private int operacion;
    private CourierDatabase conn;
    /**
     * Count returned by countGuiasEstado1 for the user; it is subtracted from valor to show how
     * many guides are still pending.
     */
    private int contador;
    private String valorTotalGuias;
    private TextView scannerGuias;
    private TextView guiasEscaneadas;
    private LinearLayout layoutScaneadas;
    /**
     * Count returned by countGuiasEstado2 for the user; it is shown in the added-guides panel.
     */
    private int contadorAgregadas;
    private ProgressDialog dialog;
    private LinearLayout layoutAgregadas;
    /**
     * Endpoint for the route's total guide count. The route is read from AppState when the
     * activity instance is built, so a later change to AppState.pilotRoute is not seen here.
     */
    private String JsonURL = AppState.serverUrl + WebService.servicePath + WebService.scriptPath + "function=asignado&ruta=" + AppState.pilotRoute;
    private RequestQueue requestQueue;
    private String usuario = AppState.pilotCode;
    private String res = null;
    /**
     * Endpoint that returns the route's guide ids, built with the same route as JsonURL.
     */
    private String JsonURL2 = AppState.serverUrl + WebService.servicePath + WebService.scriptPath + "function=guias&ruta="+AppState.pilotRoute;
    /**
     * The key handler skips any code that is already in this list.
     */
    private List<String> Guias = new ArrayList<>();
    /**
     * Total parsed from the first response. The pending count is always computed as valor minus
     * contador.
     */
    private int valor;
    private Boolean match = false;
    private int scaneadas = 0;
    private int agregadas = 0;
    private ArrayAdapter<String> adpGuias;


    /**
     * Shows a progress dialog that cannot be cancelled and queues two requests whose replies may
     * arrive in either order. Only the first request's callbacks dismiss the dialog.
     */
    private void consultaJson() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Verificando datos");
        dialog.setCancelable(false);
        dialog.show();
        JsonArrayRequest jsonArrayReque = new JsonArrayRequest(JsonURL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    res = response.toString();
                    // The whole array is turned into text with brackets and quotes removed, so it
                    // must hold a single number. For example, ["25"] becomes "25" and parses to
                    // 25; with contador at 10, the screen shows 15 pending.
                    String limpio = res.replace("]", "").replace("[", "").replace("\"", "");
                    valorTotalGuias = limpio;
                    valor = Integer.parseInt(valorTotalGuias);
                    int pendientes = valor - contador;
                    scannerGuias.setText(String.valueOf(pendientes));
                }

                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(CuadreBodegaActivity.this, "Hubo un error, intente de nuevo", Toast.LENGTH_SHORT).show();
                Log.e("TAG", "Error " + error);
            }
        });

        requestQueue.add(jsonArrayReque);

        JsonArrayRequest jsonArrayReque2 = new JsonArrayRequest(JsonURL2, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The local table is only refilled when the server list is non-empty and its
                // length differs from the number of active local guides; if they match, nothing is
                // inserted.
                if (response.length() > 0 && conn.listGuiasActivas().size() != response.length()){
                for (int i = 0; i < response.length(); i++) {
                    res = response.toString();
                    // For example, ["A1","B2"] becomes "A1,B2" and is split into {"A1","B2"}. The
                    // result is stored in AppState.selectedIds, where other code can read it.
                    String limpio = res.replace("]", "").replace("[", "").replace("\"", "");
                    respuesta2 = limpio.trim();
                    AppState.selectedIds = respuesta2.split(",");
                }
                Log.e("TAG", "Detalle Guia " + respuesta2);
                for (int i = 0; i < AppState.selectedIds.length; i++) {
                    Log.e("TAG", "Detalle Guia " + AppState.selectedIds[i]);
                    // Each server id is inserted with state "0" under the pilot's code.
                    conn.insertGuideDB(AppState.selectedIds[i], "0",AppState.pilotCode);//base de guias actualizada
                }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Error " + error);
            }
        });
        requestQueue.add(jsonArrayReque2);

    }



    private void eventos() {
        // Shows the added panel straight away when guides from an earlier session are already
        // recorded with state "2".
        if (contadorAgregadas > 0){
            layoutAgregadas.setVisibility(View.VISIBLE);
            prueba.setText(String.valueOf(contadorAgregadas));
        }

        detectaGuia.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only acts on the release of Enter, and only when the text is longer than five
                // characters, so a single key event never triggers a code twice.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER && !detectaGuia.getText().toString().equals("") && detectaGuia.getText().length() > 5) {
                    // The pattern is tested on the upper-cased text, while the Guias check uses
                    // the text as typed.
                    if (new RegexValidator().matchesPrimaryList(detectaGuia.getText().toString().toUpperCase()) && !Guias.contains(detectaGuia.getText().toString())){
                        getGuia = null;
                        getGuia = detectaGuia.getText().toString();
                        // Upper-cases the code and strips the newline that a scanner may append
                        // before the database is queried.
                        String guia = getGuia.toUpperCase().replace("\n","");

                        // Takes a guide the server already sent that is not yet active, marks it
                        // done and recounts. For example, with valor 25 and contador now 11, the
                        // screen shows 14 pending and 11 scanned.
                        if (conn.isGuiaInDb(guia)){
                            if (!conn.isGuiaActiva(guia)){
                                conn.markGuideDone(guia);
                                conn.getActiveGuides(usuario);
                                contador = conn.countGuiasEstado1(usuario);
                                String guias = String.valueOf(valor - contador);
                                int cEscaneadasTotal = contador;
                                String valores = String.valueOf(cEscaneadasTotal);
                                scannerGuias.setText(guias);
                                guiasEscaneadas.setText(valores);
                            }else{
                                Toast toast = Toast.makeText(CuadreBodegaActivity.this, "Ya fue escaneada", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }else{
                            if (new RegexValidator().matchesPrimaryList(detectaGuia.getText().toString().toUpperCase())){
                                // A guide the server did not list is stored once with state "2";
                                // scanning it again only shows a message.
                                if (!conn.hasGuiaEstado2(guia)) {
                                    conn.insertGuiaRecord(guia, "2",AppState.pilotCode);
                                    contadorAgregadas = conn.countGuiasEstado2(usuario);
                                    layoutAgregadas.setVisibility(View.VISIBLE);
                                    prueba.setText(String.valueOf(contadorAgregadas));
                                }else {
                                    Toast toast = Toast.makeText(CuadreBodegaActivity.this, "Ya fue escaneada", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                            else{
                                Toast toast = Toast.makeText(CuadreBodegaActivity.this, "Guia invalida ", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                       // Clears the field after each code that passed the checks above. A code
                       // that fails them stays in the field.
                       detectaGuia.setText(null);
                    }
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }

        });


            // Opens DetalleGuias in "escaneadas" mode for the scanned guides.
            layoutScaneadas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipoIntento = "escaneadas";
                    Intent i = new Intent(getApplicationContext(), DetalleGuias.class);
                    i.putExtra("INTENT_KEY", tipoIntento);
                    putRuta(i);
                    startActivity(i);
                }
            });

            // Tapping the pending counter opens DetalleGuias in "guiasBase" mode.
            scannerGuias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipoIntento = "guiasBase";
                    Intent i = new Intent(getApplicationContext(), DetalleGuias.class);
                    i.putExtra("INTENT_KEY", tipoIntento);
                    putRuta(i);
                    startActivity(i);
                }
            });

        // Opens DetalleGuias in "agregadas" mode for the guides recorded with state "2".
        layoutAgregadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipoIntento = "agregadas";
                Intent i = new Intent(getApplicationContext(), DetalleGuias.class);
                i.putExtra("INTENT_KEY", tipoIntento);
                putRuta(i);
                startActivity(i);
            }
        });

    }


    /** The user and route whose guides DetalleGuias lists. */
    private void putRuta(Intent i) {
        i.putExtra("KEY_USUARIO", usuario);
        i.putExtra("KEY_RUTA", AppState.pilotRoute);
        // Reads the route name from the first row of getPilotos, so that list must not be empty.
        i.putExtra("KEY_NOMBRERUT", ((Map) conn.getPilotos().get(0)).get("nombre_ruta").toString());
    }

    /**
     * Must run after setContentView; before that, findViewById has no layout to search.
     */
    private void iniciaVars() {
        scannerGuias = (TextView) findViewById(R.id.textView);
        detectaGuia = (EditText) findViewById(R.id.etGuias);
        layoutAgregadas = (LinearLayout) findViewById(R.id.lAgregadas);
        prueba = (TextView) findViewById(R.id.agregadasPrueba);
        guiasEscaneadas = (TextView) findViewById(R.id.textView2);
        layoutScaneadas = (LinearLayout) findViewById(R.id.lScaneadas);

    }

    /**
     * Keeps the current day, in yyyy-MM-dd form, under DATE_KEY in the default preferences. On the
     * first run it only stores the date. When the stored date is from another day, it recreates
     * the guide table and saves the new date.
     */
    private void pruebaDate() {
        Calendar date = Calendar.getInstance();
        System.out.println("Current time => " + date.getTime());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(date.getTime());


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String dateval = prefs.getString("DATE_KEY","");
        Log.e("Inicio",dateval);

        if( !dateval.isEmpty() ){
            if( !formattedDate.equals(dateval) ){
                Log.e("Inicio","Elimino la base Diferente dia");
                conn.recreateGuiasTable();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putString("DATE_KEY", formattedDate);
                editor.apply();
                // The counters are taken again because the table was just recreated; onCreate then
                // shows the new contador.
                contador = conn.countGuiasEstado1(usuario);
                contadorAgregadas = conn.countGuiasEstado2(usuario);
            }
        } else {
            Log.e("Inicio","1");
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("DATE_KEY", formattedDate);
            editor.apply();
        }

    }

    /**
     * Makes the toolbar the action bar with a white title and a back arrow, which
     * onOptionsItemSelected handles as android.R.id.home.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Cuadre Bodega");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    /**
     * Asks for confirmation and finishes only when "SI" is chosen; "NO" just closes the dialog.
     */
    @Override
    public void onBackPressed(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Accion");
        builder.setMessage("Seguro de Salir?");
        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }

        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });
        builder.create().show();

    }

    /**
     * The order matters here. The request queue and the database must exist before the counts and
     * consultaJson, and the views must be found before pruebaDate's counts are shown and before
     * the callbacks and listeners use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_prueba_actibity);
        conn = new CourierDatabase(this);
        contador = conn.countGuiasEstado1(usuario);
        contadorAgregadas = conn.countGuiasEstado2(usuario);
        setToolbar();
        iniciaVars();
        pruebaDate();
        guiasEscaneadas.setText(String.valueOf(contador));
        consultaJson();
        eventos();
    }


    /**
     * The toolbar's back arrow shows the same confirmation as the back button. The call still
     * falls through to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Accion");
                builder.setMessage("Seguro de Salir?");
                builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley queue before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }

}
