/*
 * Lists a user's guides in a ListView, chosen by the intent's "INTENT_KEY" mode and read from
 * CourierDatabase. onCreate reads every extra, finds the views in iniciaVars, fills the list in
 * consultaDatos and only then attaches the spinner listener. So consultaDatos relies on the views
 * already being bound. The spinner listener reloads the list for a chosen route, or calls
 * consultaDatos again when the placeholder is picked. arrayGuias is rebuilt on each load, and a
 * fresh GuideDetailAdapter is set on lvGuias each time.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.config.GuideDetailAdapter;
import app.data.CourierDatabase;
import app.data.GuiaModel;

import com.almo.appcaexpaqueteria.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists a user's guides for one route. Intent "A" shows unscanned guides and, when stored routes
 * exist, a spinner to filter them by route. Intent "E" shows scanned guides with their route and
 * has no filter. The warehouse count's intents "guiasBase", "escaneadas" and "agregadas" show its
 * pending, scanned and added guides.
 */
public class DetalleGuias extends AppCompatActivity {


    private TextView tvNombrePiloto , tvHub , tvRuta,tvTitulo,tvContadorGuias;
    /**
     * tipoIntento selects the branch in consultaDatos. usuario, TIPOOPERACION and bodegaOrigen are
     * passed into every database query.
     */
    private String text = "", tipoIntento, nombrePiloto, codHub, codRuta, titulo,usuario,nombreRuta,bodegaOrigen="";
    private ListView lvGuias;
    private ArrayList<String> guias = new ArrayList<>();
    private ArrayList<String> rutas =  new ArrayList<>();
    private ArrayList<GuiaModel> arrayGuias = new ArrayList<>();
    private ArrayAdapter<String> adp;
    private CourierDatabase database;
    private Spinner spRutas;
    /**
     * Stays false until the spinner's first selection callback has run, so that first callback
     * does not reload the list.
     */
    private Boolean flagSpinner = false;
    private GuideDetailAdapter adapter;
    private GuiaModel guiaModel;
    /**
     * Counts reloads made by choosing the placeholder entry. It is reset to 0 whenever a real
     * route is loaded, so the placeholder reloads at most once between route choices.
     */
    private int contadorIntentos = 0;
    private int TIPOOPERACION = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_guias);
        database = new CourierDatabase(this);

        Bundle bundle = getIntent().getExtras();
        tipoIntento = bundle.getString("INTENT_KEY");
        nombrePiloto = bundle.getString("KEY_NOMBRE");
        codHub = bundle.getString("KEY_HUB");
        codRuta = bundle.getString("KEY_RUTA");
        titulo = bundle.getString("KEY_TITULO");
        usuario = bundle.getString("KEY_USUARIO");
        nombreRuta = bundle.getString("KEY_NOMBRERUT");
        // getInt returns 0 when the extra is absent, so the field's initial 1 is always
        // overwritten here.
        TIPOOPERACION = bundle.getInt("KEY_TIPOOPERACION");
        bodegaOrigen = bundle.getString("KEY_BODEGAORIGEN");

        setToolbar();
        // Must run before consultaDatos, which uses spRutas, lvGuias and tvContadorGuias.
        iniciaVars();
        consultaDatos();
        // Attached after the first load. Setting the spinner's adapter still causes an initial
        // selection callback, which flagSpinner swallows.
        listeners();
    }

    private void setToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Configuración Distribución");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xffffffff);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, not only the home arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void consultaDatos(){

        // A new list each call. Entries from an earlier load or route filter are dropped.
        arrayGuias = new ArrayList<>();
        if (tipoIntento.equals("A")){

            if (database.getAllRoutes().size() > 0 ){
                spRutas.setVisibility (View.VISIBLE);
                List<Map<String , Object>> li = database.getAllRoutes();
                 // Spinner entries: index 0 is "Seleccione" and index 1 is the current route. The
                 // stored routes follow. For stored routes R1 and R2 with current route R9, the
                 // list is Seleccione, R9, R1, R2, and choosing index 2 filters by R1.
                 rutas.clear();
                rutas.add("Seleccione");

                rutas.add(codRuta);
                for (int i = 0 ; i < li.size() ; i++){
                    rutas.add(li.get(i).get("ruta").toString());
                }

                ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,  rutas);
                spRutas.setAdapter (adaptador);
            }

            List<Map<String , Object>> data = database.getUnscannedGuides(usuario ,TIPOOPERACION , bodegaOrigen);    // Obtengo las guias no escaneadas

            for (int insertaDatos=0; insertaDatos<data.size(); insertaDatos++ ){
                // Each row must carry non-null "numguiAlt" and "ruta" values, since both are read
                // with toString.
                guiaModel = new GuiaModel(data.get(insertaDatos).get("numguiAlt").toString() , data.get(insertaDatos).get("ruta").toString());
                arrayGuias.add(guiaModel);
            }

            adapter = new GuideDetailAdapter(getApplicationContext(), arrayGuias);
            lvGuias.setAdapter(adapter);
            tvContadorGuias.setText("Guias: "+String.valueOf(arrayGuias.size()));
        }
        if (tipoIntento.equals("E")){


            // This mode uses the "guia" key rather than "numguiAlt" for the guide number.
            List<Map<String, Object>> data= database.getGuiasEscaneadasConRuta(usuario,TIPOOPERACION);

            for ( int x=0;x<data.size();x++ ){
                guiaModel = new GuiaModel(data.get(x).get("guia").toString() , data.get(x).get("ruta").toString());
                arrayGuias.add(guiaModel);
            }

            adapter = new GuideDetailAdapter(getApplicationContext(), arrayGuias);
            lvGuias.setAdapter(adapter);

        }
        if (!tipoIntento.equals("A") && !tipoIntento.equals("E")){
            // Any other mode maps to a warehouse state: "escaneadas" to 1, "agregadas" to 2, and
            // everything else, such as "guiasBase", to 0. These rows carry no route of their own,
            // so each guide is shown with the intent's codRuta.
            String estado = tipoIntento.equals("escaneadas") ? "1" : tipoIntento.equals("agregadas") ? "2" : "0";
            for (Object guia : database.getGuiasBodega(usuario, estado)) {
                arrayGuias.add(new GuiaModel(guia.toString(), codRuta));
            }
            adapter = new GuideDetailAdapter(getApplicationContext(), arrayGuias);
            lvGuias.setAdapter(adapter);
            tvContadorGuias.setText("Guias: "+String.valueOf(arrayGuias.size()));
        }


    }

    private void iniciaVars () {
        tvNombrePiloto = (TextView) findViewById (R.id.tvPilotoDetalleGuia);
        tvHub = (TextView) findViewById (R.id.tvHubDetalleGuia);
        tvRuta = (TextView) findViewById (R.id.tvRutaDetalleGuia);
        tvTitulo = (TextView) findViewById (R.id.tvTipoDetalle);
        tvContadorGuias = (TextView) findViewById (R.id.tvContadorGuias);
        lvGuias = (ListView) findViewById (R.id.lvDetalleGuias);
        spRutas = (Spinner) findViewById (R.id.spRutasActivas);
        // Hidden by default. Only mode "A" with at least one stored route shows it.
        spRutas.setVisibility (View.GONE);
        adp = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, guias);
        tvNombrePiloto.setText (nombrePiloto);
        tvHub.setText (codHub);
        // The intent must supply both KEY_RUTA and KEY_NOMBRERUT, because concat throws on a null
        // receiver or argument.
        tvRuta.setText (codRuta.concat(" - ").concat(nombreRuta));
        tvTitulo.setText (titulo);
    }

    private void listeners(){
        spRutas.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener() {
                                               @Override
                                               public void onItemSelected(AdapterView<?> adapterView , View view , int item , long l) {

                                                   if(flagSpinner){
                                                       Log.e("TAG","item "+item +" y "+spRutas.getSelectedItem().toString());
                                                       // Index 0 is the placeholder. Any higher index is a
                                                       // route name passed straight to
                                                       // getUnscannedGuidesByRoute.
                                                       if (item > 0){

                                                           // Only mode "A" filters by route. The spinner stays
                                                           // hidden in other modes anyway.
                                                           if(tipoIntento.equals("A")){
                                                               contadorIntentos = 0;
                                                               arrayGuias.clear();
                                                               List<Map<String , Object>> data2 = database.getUnscannedGuidesByRoute(usuario,spRutas.getSelectedItem().toString(),TIPOOPERACION , bodegaOrigen);    // Obtengo las guias no escaneadas

                                                               for (int insertaDatos=0; insertaDatos<data2.size(); insertaDatos++ ){
                                                                   guiaModel = new GuiaModel(data2.get(insertaDatos).get("numguiAlt").toString() , data2.get(insertaDatos).get("ruta").toString());
                                                                   arrayGuias.add(guiaModel);
                                                               }

                                                               adapter = new GuideDetailAdapter(getApplicationContext(), arrayGuias);
                                                               adapter.notifyDataSetChanged();
                                                               lvGuias.setAdapter(adapter);
                                                               tvContadorGuias.setText("Guias: "+String.valueOf(arrayGuias.size()));
                                                           }

                                                       }
                                                       else {
                                                           // Choosing the placeholder restores the full
                                                           // unfiltered list once. A second placeholder pick
                                                           // does nothing until a route is chosen again.
                                                           if(contadorIntentos==0){
                                                               contadorIntentos++;
                                                               consultaDatos();
                                                           }
                                                       }
                                                   }
                                                   // Set after the check, so only the very first
                                                   // callback is skipped.
                                                   flagSpinner =true;
                                               }

                                               @Override
                                               public void onNothingSelected(AdapterView<?> adapterView) {

                                               }
                                           });

    }

    @Override
    protected void onPause(){
        super.onPause();
        // The screen is closed whenever it leaves the foreground, so returning to it needs a new
        // launch with fresh extras.
        finish();
    }
}
