/*
 * Lets a driver pick one of the routes stored in CourierDatabase and transfer it through the web
 * service. Choosing a spinner item looks up that route's idAsignacion and runs
 * consultaGuiasTransbordo, which fetches the route summary on a background thread and shows its
 * ESCANEADO count. The button then sends transferRoute for the same idRuta and fetches the summary
 * again to refresh the labels. Worker threads and the UI runnables they post share fields such as
 * idRuta, ruta, contador, respuesta and dialog. Every request also carries TIPOOPERACION, which
 * comes from the launching intent.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.config.WebService;
import app.data.CourierDatabase;

import com.almo.appcaexpaqueteria.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransbordarActivity extends AppCompatActivity {

    private Button btnTransbordar;
    private Spinner spRutasTransbordo;
    private TextView tvPiloto, tvRuta, tvRutaSelec, tvCantidadPiezas, tvHub;
    /**
     * Backing list for the spinner adapter: the placeholder first, then one "ruta-nombreRuta"
     * entry per stored route, appended in listeners.
     */
    private ArrayList<String> rutas = new ArrayList<>();
    /**
     * Placeholder shown at index 0; selecting it clears idRuta, so the transfer button then does
     * nothing.
     */
    private static String primerItemSp = "SELECCIONE";
    private boolean flagSpinner = false;
    private String rutaSelec; // Info general de la ruta seleccionada en el spinner "ruta-nombreRuta"
    /**
     * Route code taken from the part of rutaSelec before the first hyphen; shown in the "Ruta: "
     * label.
     */
    private String ruta;
    private String nombreRuta;
    /**
     * ESCANEADO value from the latest summary, kept as a string; written on a worker thread and
     * read in the posted UI runnable.
     */
    private String contador;
    private String nombrePiloto;
    /**
     * idAsignacion of the selected route, or null while no route is chosen; the click handler
     * sends a request only when it is non-null.
     */
    private String idRuta;

    private String hub;
    private String respuesta;
    private CourierDatabase conn;
    private JSONObject objectRutas; //Respuesta WS

    /**
     * Keyed by route code with idAsignacion as value, e.g. "12" maps to "345"; a later row with
     * the same route code replaces the earlier id.
     */
    private HashMap<String, String> rutasId; // Hash Mapeo de id y ruta
    private ProgressDialog dialog;
    /**
     * Read from the intent extra OPERACION_KEY, which gives 0 when the extra is missing, and sent
     * as a decimal string with both web service calls.
     */
    private int TIPOOPERACION=0; // Modo de operacion enviado al WS

    /**
     * Resolves idRuta from the spinner text on the UI thread, shows a blocking dialog, then loads
     * the route summary on a new thread and posts the count and button state back to the UI.
     */
    private void consultaGuiasTransbordo()
    {
        try
        {
            /*
             get Primer parte de rutaSelec
             */
            String[] parts = rutaSelec.split("-");
            // Example: "12-Norte" splits into ["12", "Norte"], so ruta is "12". A text made only
            // of hyphens splits into an empty array, which the ArrayIndexOutOfBoundsException
            // catch below logs.
            ruta = parts[0];
            // Returns null when the code is not a key of rutasId, and that null is then passed to
            // the web service.
            idRuta = rutasId.get(ruta); // Mediante el indice de la ruta(clave) obtenemos el idAsignacion

            Log.e("TAG","Se Realiza peticion para el id"+idRuta + " Modo "+TIPOOPERACION);

            dialog = new ProgressDialog(TransbordarActivity.this);
            if(dialog.isShowing())
                dialog.dismiss();
            dialog.setMessage("Obteniendo Informacion de Ruta..");
            // Not cancelable, so the screen stays blocked until the worker thread dismisses it at
            // the end of run.
            dialog.setCancelable(false);
            dialog.show();
            // Hilo sobre el anterior
            new Thread()
            {
                public void run()
                {
                    super.run();
                    // Blocking network call, which is why it runs off the UI thread; with mode 0
                    // the second argument is "0".
                    final String respuestaJson = WebService.getRouteSummary(idRuta,String.valueOf(TIPOOPERACION));
                    Log.e("TAG", "respuesta json rutas " + respuestaJson);
                    try
                    {
                        // The branch runs only when "estado" parses as the integer 1. A string "1"
                        // or any other value clears the labels and disables the button.
                        JSONObject obj = new JSONObject(respuestaJson);
                        //Verificamos estado pedido
                        if(obj.get("estado").equals(1))
                        {
                            // "Respuesta" is turned into text and parsed again as a JSON array;
                            // only its first element is read.
                            String rp = String.valueOf(obj.get("Respuesta"));
                            JSONArray array = new JSONArray(rp);
                            objectRutas = array.getJSONObject(0);
                            Log.e("TAG", "Mensaje " + objectRutas.getString("ESCANEADO"));
                            contador="";
                            contador = objectRutas.getString("ESCANEADO");
                            // Views may only be touched on the UI thread, so the result is posted
                            // there; the runnable reads ruta and contador when it runs.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    tvRutaSelec.setText("Ruta: "+ruta);
                                    tvCantidadPiezas.setText(contador);
                                    // Exact string comparison: only "0" disables the button, and
                                    // any other count, including an empty string, enables it.
                                    if(contador.equals("0")){
                                        btnTransbordar.setEnabled(false);
                                    }
                                    else{
                                        btnTransbordar.setEnabled(true);
                                    }
                                }
                            });
                        }
                        else
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Toast.makeText(TransbordarActivity.this, "Ocurrio un error, intente de nuevo", Toast.LENGTH_SHORT).show();
                                    tvRutaSelec.setText("");
                                    tvCantidadPiezas.setText("");
                                    btnTransbordar.setEnabled(false);
                                }
                            });
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        Log.e("TAG", "Error Json rutas " + e);
                        // Unlike the estado branch, this path leaves the button's enabled state as
                        // it was.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(TransbordarActivity.this, "Ocurrio un error, intente de nuevo", Toast.LENGTH_SHORT).show();
                                tvRutaSelec.setText("");
                                tvCantidadPiezas.setText("");
                            }
                        });
                    }
                    // Runs on the worker thread after either JSON branch; an exception other than
                    // JSONException ends the thread before reaching it.
                    dialog.dismiss();
                }
            }
                    .start();

        }
        catch (ArrayIndexOutOfBoundsException e1)
        {
            // These catches cover only the setup on the calling thread; exceptions thrown inside
            // the started thread never reach them.
            Log.e("TAG","Error id"+e1);
        }
        catch (Exception e)
        {
            Log.e("TAG","Error"+e);
        }

    }

    /**
     * Binds the views and fills the header labels from the launching intent's extras NOMBRE_KEY,
     * NOMBRERUTA_KEY and HUB_KEY, plus the mode from OPERACION_KEY; the intent must carry extras.
     */
    private void iniciaUI()
    {
        btnTransbordar = findViewById(R.id.btnAceptaTransbordo);
        spRutasTransbordo = findViewById(R.id.spRutasTransbordoActivas);
        tvPiloto =  findViewById(R.id.tvPilotoTrans);
        tvRuta =  findViewById(R.id.tvRutaTrans);
        tvHub = findViewById(R.id.tvHubTrans);
        tvRutaSelec =  findViewById(R.id.tvRutaSelectTrans);
        tvCantidadPiezas =  findViewById(R.id.tvCantidadPiezasTrans);

        //Recuperamos info del intent con bundle
        Bundle bundle = this.getIntent().getExtras();
        nombrePiloto = bundle.getString("NOMBRE_KEY"); // Nombre piloto
        nombreRuta = bundle.getString("NOMBRERUTA_KEY"); // Nombre Ruta
        hub = bundle.getString("HUB_KEY");
        TIPOOPERACION = bundle.getInt("OPERACION_KEY"); // Modo de operacion

        tvPiloto.setText(nombrePiloto);
        tvRuta.setText(nombreRuta);
        tvHub.setText(hub);

    }

    /**
     * Fills the spinner and rutasId from the stored routes, then wires the transfer button and the
     * spinner; conn and rutasId must already exist.
     */
    private void listeners()
    {
        // Obtenemos rutas id -ruta

        List<Map<String, String>> busquedaRutas = conn.getAllRoutes();
        String ruta1;
        rutasId.clear();
        rutas.add(primerItemSp);

        for (int i = 0; i < busquedaRutas.size(); i++)
        {
            // Each row needs non-null "ruta", "nombreRuta" and "idAsignacion" because toString is
            // called on them; ruta "12" with nombreRuta "Norte" gives "12-Norte".
            ruta1 = busquedaRutas.get(i).get("ruta").toString().concat("-").concat(busquedaRutas.get(i).get("nombreRuta").toString());
            rutas.add(ruta1); // <-- Lista para el Spinner
            rutasId.put(busquedaRutas.get(i).get("ruta").toString(),busquedaRutas.get(i).get("idAsignacion").toString()); // Mapeo entre ruta e id asignacion ---> IMPORTANTE USAR PARA WS
        }

        ArrayAdapter<String> adapterRutas = new ArrayAdapter<String>(TransbordarActivity.this, android.R.layout.simple_dropdown_item_1line, rutas);
        spRutasTransbordo.setAdapter(adapterRutas);



        btnTransbordar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // idRuta is null before any route is chosen, after the placeholder is selected, or
                // when the route code has no mapping; the click is then ignored.
                if(idRuta != null)
                {
                    Log.e("TAG", "idSeleccionado "+ idRuta );

                    dialog = new ProgressDialog(TransbordarActivity.this);
                    if(dialog.isShowing())
                        dialog.dismiss();
                    dialog.setMessage("Transbordando Ruta..");
                    dialog.setCancelable(false);
                    dialog.show();
                    // Hilo sobre el anterior
                    new Thread()
                    {
                        public void run()
                        {
                            super.run();           //transbordar
                            // Sends the transfer request; the server's message comes back in the
                            // Respuesta field of the first array element.
                            final String respuestaJson = WebService.transferRoute(idRuta,String.valueOf(TIPOOPERACION));
                            Log.e("TAG", "respuesta json rutas " + respuestaJson);
                            try {

                                JSONObject obj = new JSONObject(respuestaJson);
                                //Verificamos estado pedido
                                if(obj.get("estado").equals(1))
                                {
                                    String rp = String.valueOf(obj.get("Respuesta"));
                                    JSONArray array = new JSONArray(rp);
                                    JSONObject objectRespuesta = array.getJSONObject(0);
                                    Log.e("TAG", "Mensaje " + objectRespuesta.getString("Respuesta"));

                                    // Kept in a field so the posted runnable can read it.
                                    respuesta = objectRespuesta.getString("Respuesta");

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(TransbordarActivity.this,respuesta,Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                else
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(TransbordarActivity.this, "Ocurrio un error, intente de nuevo", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                // The summary is fetched again whether or not the transfer
                                // reported success, so the labels are refreshed after every
                                // attempt.
                                final String respuestaRuta = WebService.getRouteSummary(idRuta,String.valueOf(TIPOOPERACION));
                                Log.e("TAG", "respuesta json rutas " + respuestaRuta);

                                // Has its own try, so a bad summary response shows an error
                                // without being treated as a failed transfer.
                                try
                                {

                                    JSONObject obj1 = new JSONObject(respuestaRuta);
                                    //Verificamos estado pedido
                                    if(obj1.get("estado").equals(1))
                                    {
                                        String rp = String.valueOf(obj1.get("Respuesta"));
                                        JSONArray array = new JSONArray(rp);
                                        objectRutas = array.getJSONObject(0);
                                        Log.e("TAG", "Mensaje " + objectRutas.getString("ESCANEADO"));
                                        contador="";
                                        contador = objectRutas.getString("ESCANEADO");
                                        // Unlike consultaGuiasTransbordo, this refresh does not
                                        // change whether the button is enabled.
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                tvRutaSelec.setText("Ruta: "+ruta);
                                                tvCantidadPiezas.setText(contador);
                                            }
                                        });
                                    }
                                    else
                                    {
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                tvRutaSelec.setText("");
                                                tvCantidadPiezas.setText("");
                                            }
                                        });
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    Log.e("TAG", "Error Json rutas " + e);
                                    runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Toast.makeText(TransbordarActivity.this, "Ocurrio un error, intente de nuevo", Toast.LENGTH_SHORT).show();
                                            tvRutaSelec.setText("");
                                            tvCantidadPiezas.setText("");
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                // A malformed transfer response skips the summary refresh and
                                // shows an error message to the user.
                                e.printStackTrace();
                                Log.e("TAG", "Error Json rutas " + e);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(TransbordarActivity.this, "Ocurrio un error, intente de nuevo", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            // Closes the dialog shown before the thread started, after both the
                            // transfer and the refresh.
                            dialog.dismiss();
                        }
                    }
                            .start();
                }
            }
        });

        spRutasTransbordo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int indice, long l)
            {
                // Choosing a route starts consultaGuiasTransbordo; choosing the placeholder only
                // clears idRuta.
                if(!spRutasTransbordo.getSelectedItem().toString().equals(primerItemSp)) // Si la seleccion es diferente a "SELECCIONE" OSEA una ruta
                {
                    idRuta = null;
                    rutaSelec = null; // ---> Cambiar cada que se seleccione al menos una ruta
                    rutaSelec = spRutasTransbordo.getSelectedItem().toString();
                    if(rutaSelec!=null){
                        consultaGuiasTransbordo();
                    }
                }
                else
                {
                    idRuta = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.e("TAG","No hay nada");
            }
        });


    }

    /**
     * Sets the title, white title text and a back-arrow home-as-up indicator; the arrow's press is
     * handled in onOptionsItemSelected.
     */
    private void setToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Transbordo de Rutas");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp); // Esto asigna el icono que quieras al boton Back del anctionbar
    }

    /**
     * conn and rutasId must be created before listeners, which reads the database and clears the
     * map; setToolbar and iniciaUI bind the views that listeners uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transbordar);
        conn = new CourierDatabase(TransbordarActivity.this);
        rutasId = new HashMap<>();
        setToolbar();
        iniciaUI();
        listeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the back arrow, closes this screen.
        finish(); //Respuesta al evento, fijado por defecto
        return super.onOptionsItemSelected(item);
    }
}
