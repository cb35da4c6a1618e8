/*
 * Read-only screen listing the guías of one route discrepancy. It reads the operation, route and
 * guía list from the launching Intent, wraps each guía in a GuiaModel for GuideDiscrepancyAdapter
 * and shows how many there are. Back and the up arrow both just close it.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.config.GuideDiscrepancyAdapter;
import app.data.GuiaModel;

import com.almo.appcaexpaqueteria.R;

import java.util.ArrayList;
import java.util.List;

public class DetalleDescuadreActivity extends AppCompatActivity {
    private TextView tvOperacion, tvRuta, tvContador;
    Toolbar toolbar;
    private ListView lvGuias;
    private ArrayList<String> guias = new ArrayList<>();
    private List<String> guiasDescuadre= new ArrayList<>();
    private String ruta, proceso;
    private ArrayAdapter<String> adp;
    private GuideDiscrepancyAdapter adapter;
    private GuiaModel modelGuias;
    private ArrayList<GuiaModel> arrayGuias = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_descuadre);

        initUI();
        setToolbar();
    }

    /**
     * Expects the extras set by DescuadreRutaActivityNew; getExtras returns null when the Intent
     * carries none, so without them the first read here fails.
     */
    private void initUI() {
        Bundle bundleVariables = getIntent().getExtras();
        proceso = bundleVariables.getString("KEY_PROCESO");
        ruta= bundleVariables.getString("KEY_RUTA");
        guiasDescuadre = getIntent().getStringArrayListExtra("KEY_GUIAS");
        tvOperacion = (TextView)findViewById(R.id.tvProcesoDetalleDesc);
        tvRuta = (TextView)findViewById(R.id.tvRutaDetalleDesc);
        tvContador = (TextView)findViewById(R.id.tvContadorGuiasDesc);

        tvOperacion.setText(proceso);
        tvRuta.setText(ruta);

        lvGuias = (ListView)findViewById(R.id.lvDetalleGuiasDesc);
        adp = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, guiasDescuadre);
        // Each guía becomes a GuiaModel with an empty second value, in the same order as the
        // Intent list.
        for(int i=0; i<guiasDescuadre.size(); i++){
            modelGuias = new GuiaModel(guiasDescuadre.get(i),"");
            arrayGuias.add(modelGuias);
        }
        adapter = new GuideDiscrepancyAdapter(getApplicationContext(), arrayGuias);
        lvGuias.setAdapter(adapter);
        // The count comes from the wrapped list, so three guías show "Guias: 3".
        tvContador.setText("Guias: " + String.valueOf(arrayGuias.size()));
    }

    private void setToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Detalle de Guias");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes directly, without the confirmation used on the list screen; super
        // still runs afterwards.
        switch (item.getItemId()){
            case android.R.id.home:
              finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without asking, unlike the list screen.
        finish();

    }
}
