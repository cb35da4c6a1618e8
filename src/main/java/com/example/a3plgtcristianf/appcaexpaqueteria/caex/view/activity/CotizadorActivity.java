/*
 * Quotes a shipment price by sending an origin and a destination settlement code, a package type
 * and a weight to the quote web service, then showing the total for the chosen service. Department
 * and municipality lists come from the local CourierDatabase. Each origin or destination is picked
 * in a dialog that chains a department spinner to a municipality spinner and resolves a settlement
 * code on accept. The quote button reads quantity and weight, and validaciones runs its checks
 * before cotizar calls the service on a worker thread and posts the result to the main thread. All
 * three service prices from the last response are stored in fields, so the service radio buttons
 * can reprice without another request.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.data.CourierDatabase;

import app.config.AppState;
import app.config.WebService;

import com.almo.appcaexpaqueteria.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CotizadorActivity extends AppCompatActivity implements View.OnClickListener{
    private Spinner cmbOpciones, spDepartamento, spMunicipio;
    /**
     * cantidad starts as "0", so a service radio button checked before any quote parses a valid
     * number and shows a total of zero.
     */
    private String opciones, peso, cantidad = "0", vSMunOrigen, vMunDestino, tipoPaquete, codPobladoOrigen, codPobladoDestino, tipoServicio, desTipoServicio, backNomDep = "", backCodDep = "", departamento1, departamento2;
    private Button btnOrigen, btnDestino, btnCrearEnvio;
    private RadioButton standar, collect, especial;
    private CourierDatabase conn;
    /**
     * These totals are written on the worker thread in cotizar and read on the main thread by the
     * radio listeners and the posted result runnable.
     */
    private float totalEstandard = 0, totalEspecial = 0, totalCollect = 0;
    /**
     * These hold spinner positions, not database codes: vDepDestino holds the last selected
     * department position for both origin and destination, and getCodigo turns it into the
     * department code.
     */
    private int vDepDestino,  vDepOrigen, munDestino, munOrigen;
    private NumberFormat formatter;
    private EditText etCantidad, etPeso;
    private TextView tvTotal;
    /**
     * Each list holds municipality codes in the same order as the names shown in the municipality
     * spinner, so the selected position indexes straight into it.
     */
    private List<String> codMunicipioOrigen, codMunicipioDestino;


    /**
     * Shows a non-cancelable progress dialog, calls the service off the main thread, and dismisses
     * the dialog on the main looper on both the success path and the failure path.
     */
    private void cotizar(){
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage(getString(R.string.loading));
        loading.setCancelable(false);
        loading.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only packages send the user's weight; validaciones sets peso to "1" for the
                // other type before calling here. The quantity argument is always 1, and the local
                // quantity is applied afterwards.
                final String subTotal = WebService.calculateQuote(codPobladoOrigen, codPobladoDestino, Integer.valueOf(tipoPaquete), 1,peso,"", getBaseContext());

                try {
                    JSONObject objetoServicio = new JSONObject(subTotal);
                    // All three service prices are kept from one response, so the radio buttons
                    // can reprice without another request. If the response cannot be parsed, the
                    // totals are reset to 0 and an error is shown instead of a total.
                    totalEstandard = Float.valueOf(objetoServicio.getString("estandar"));
                    totalCollect = Float.valueOf(objetoServicio.getString("collect"));
                    totalEspecial = Float.valueOf(objetoServicio.getString("especial"));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    totalEstandard = 0;
                    totalCollect = 0;
                    totalEspecial = 0;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            tvTotal.setText("");
                            Toast.makeText(getBaseContext(), "No se pudo obtener la cotizacion", Toast.LENGTH_SHORT).show();
                            loading.dismiss();
                        }
                    });
                    // Returning here skips the success runnable, so a failed parse never computes
                    // a total from stale prices.
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        float subTotal1 = 0;
                        // A tipoServicio that matches no case leaves subTotal1 at 0, so a total of
                        // zero is shown.
                        switch (tipoServicio) {
                            case "1":
                                // For example, an estandar price of 25.5 with cantidad "2" shows
                                // the currency form of 51.0.
                                subTotal1 = totalEstandard * Float.valueOf(cantidad);
                                break;
                            case "2":
                                // collect service adds a fixed surcharge
                                subTotal1 = totalCollect * Float.valueOf(cantidad) + 3;
                                break;
                            case "4":
                                subTotal1 = totalEspecial * Float.valueOf(cantidad);
                                break;
                        }
                        try {
                            Log.e("SubTotal", subTotal);
                            // Formatting uses the locale built in iniciaBars. If it throws, the
                            // create-shipment button is hidden instead of showing a total.
                            tvTotal.setText(formatter.format(subTotal1));
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                            btnCrearEnvio.setVisibility(View.GONE);
                        }
                        loading.dismiss();
                    }
                });
            }
        }).start();
    }

    // two-digit department code
    private String getCodigo(int i){
        // The spinner position becomes the department code, so position 3 gives "03" and position
        // 12 gives "12".
        return i<=9?"0"+i:String.valueOf(i);
    }

    private void iniciaBars(){
        // The currency symbol and grouping follow the Spanish language with the country from
        // AppState.countryCode. The formatter must exist before any radio listener or quote result
        // runs.
        formatter = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));
        btnCrearEnvio = findViewById(R.id.btnCrearEnvio);
        btnDestino = findViewById(R.id.btnDestino);
        btnOrigen = findViewById(R.id.btnOrigen);
        etCantidad = findViewById(R.id.etCantidad);
        etPeso = findViewById(R.id.etPeso);
        standar = findViewById(R.id.rbStandar);
        collect = findViewById(R.id.rbCollect);
        Button cotizar = findViewById(R.id.btnCotiza);
        tvTotal = findViewById(R.id.tvTotal);
        especial = findViewById(R.id.rbEspecial);
        btnOrigen.setOnClickListener(this);
        btnDestino.setOnClickListener(this);
        cotizar.setOnClickListener(this);
        btnCrearEnvio.setOnClickListener(this);
    }

    private void leeBaseDatos() {
        ArrayList<String> departmentList = conn.getDepartments();
        Log.e("TAG", "TAma\u00f1o array " + departmentList.size());
        // AppState.selectedPosition records how many departments were last loaded. When it already
        // equals the list size, nothing is appended, so reopening the screen does not duplicate
        // entries in the shared AppState lists.
        if (AppState.selectedPosition != departmentList.size()) {
            AppState.selectedPosition = departmentList.size();
            for (int i = 0; i < departmentList.size(); i++) {
                // each entry is a three-character code followed by the name
                String depNomCod = departmentList.get(i);
                // The first three characters are the code and the rest is the name. For an
                // eight-character entry, characters 0–2 become depCod and 3–7 become depNom.
                String depNom = depNomCod.substring(3);
                String depCod = depNomCod.substring(0, 3);
                // Names and codes build up as comma-terminated strings in the same order. With two
                // entries, each string ends up with two values and a trailing comma before it is
                // saved to default preferences.
                backNomDep = backNomDep + depNom + ",";
                backCodDep = backCodDep + depCod + ",";
                AppState.guideList.add(depNom);
                AppState.priceList.add(depCod);
            }
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplication());
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("DEPA_KEY", backNomDep);
            editor.putString("CODDEPA_KEY", backCodDep);
            editor.apply();
        }
    }

    /**
     * opcion 1 fills the origin fields and button, and any other value fills the destination ones.
     * The same dialog later receives the municipality spinner from loadMunicipioDialog.
     */
    private void loadDepartamentoDialog(final int opcion) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.l_departamento);
        dialog.setTitle("Seleccione Departamento");
        ArrayAdapter<String> departamentoAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item2, conn.getDepartmentList(1));
        spDepartamento = dialog.findViewById(R.id.spDepa);
        departamentoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDepartamento.setAdapter(departamentoAdapter);
        dialog.show();
        spDepartamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Every department selection reloads the municipality spinner for that department,
                // replacing the code list for the current option.
                vDepDestino = spDepartamento.getSelectedItemPosition();
                if (opcion == 1) {
                    vDepOrigen = spDepartamento.getSelectedItemPosition();
                    departamento1 = spDepartamento.getSelectedItem().toString();
                } else departamento2 = spDepartamento.getSelectedItem().toString();
                loadMunicipioDialog(opcion, dialog);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Button mAceptarDialogButton = dialog.findViewById(R.id.btnAceptar);
        mAceptarDialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The department code comes from the spinner position, and the municipality code
                // from the matching index in the list loaded for that department.
                String codigo = getCodigo(vDepDestino);
                if (opcion == 1) {
                    // Position 0 is rejected for both spinners, so the dialog stays open with a
                    // toast and a 500 ms vibration until a later entry is chosen in each.
                    if (vDepOrigen == 0 || munOrigen == 0) {
                        Toast.makeText(getBaseContext(), "Seleccione un departamento y municipio valido", Toast.LENGTH_SHORT).show();
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(500);
                        return;
                    }
                    String codMuni = codMunicipioOrigen.get(munOrigen);
                    // The settlement code found from the department and municipality codes is the
                    // value later sent to the quote service. validaciones treats it as still unset
                    // while it is null.
                    codPobladoOrigen = conn.getCodigoPoblado(codigo, codMuni);
                    btnOrigen.setText("Origen: " + " \n" + departamento1 + ", " + vSMunOrigen);
                    Log.e("TAG", "codPobladoOrigen " + codPobladoOrigen);
                    dialog.cancel();
                } else {
                    if (vDepDestino == 0 || munDestino == 0) {
                        Toast.makeText(getBaseContext(), "Seleccione un departamento y municipio valido", Toast.LENGTH_SHORT).show();
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(500);
                        return;
                    }
                    String codMuni = codMunicipioDestino.get(munDestino);
                    codPobladoDestino = conn.getCodigoPoblado(codigo, codMuni);
                    btnDestino.setText("Destino: " + " \n" + departamento2 + ", " + vMunDestino);
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * Loads municipality names (mode 1) for the spinner and municipality codes (mode 2) for the
     * current option. Both are queried with the same department code, so their indexes line up.
     */
    private void loadMunicipioDialog(final int opcion, final Dialog dialog) {
        List<String> municipioList = conn.getMunicipios(1, getCodigo(vDepDestino));
        if (opcion == 1) codMunicipioOrigen = conn.getMunicipios(2, getCodigo(vDepDestino));
        else codMunicipioDestino = conn.getMunicipios(2, getCodigo(vDepDestino));
        ArrayAdapter<String> departamentoAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.simple_spinner_item2, municipioList);
        departamentoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMunicipio = dialog.findViewById(R.id.spMuni);
        Log.e("vDepDestino", String.valueOf(vDepDestino));
        Log.e("codMunicipioOrigen", String.valueOf(codMunicipioOrigen.size()));
        spMunicipio.setAdapter(departamentoAdapter);
        dialog.show();
        spMunicipio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                if (opcion == 1) {
                    vSMunOrigen = spMunicipio.getSelectedItem().toString();
                    munOrigen = spMunicipio.getSelectedItemPosition();
                } else {
                    vMunDestino = spMunicipio.getSelectedItem().toString();
                    munDestino = spMunicipio.getSelectedItemPosition();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Each listener acts only when its button becomes checked, so switching service triggers a
     * single reprice from the stored totals with the current cantidad.
     */
    private void radioButton() {
        standar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tipoServicio = "1";
                    desTipoServicio = getString(R.string.standard);
                    tvTotal.setText(formatter.format(totalEstandard * Float.valueOf(cantidad)));
                }
            }
        });
        collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tipoServicio = "2";
                    desTipoServicio = getString(R.string.collect);
                    // The collect total adds the same fixed 3 as cotizar, so both paths show the
                    // same figure for the same price and quantity.
                    tvTotal.setText(formatter.format(totalCollect * Float.valueOf(cantidad) + 3));
                }
            }
        });
        especial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tipoServicio = "4";
                    desTipoServicio = getString(R.string.especial);
                    tvTotal.setText(formatter.format(totalEspecial * Float.valueOf(cantidad)));
                }
            }
        });
    }

    private void setSpinner(){
        String[] values = getResources().getStringArray(R.array.tipo_pieza);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, values);
        cmbOpciones = findViewById(R.id.Spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cmbOpciones.setAdapter(adapter);
        cmbOpciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected label is compared with "Paquetes". That item shows the weight field
                // and sets tipoPaquete to "2". Any other item hides the field and sets "1".
                opciones = cmbOpciones.getSelectedItem().toString();
                if (opciones.equals("Paquetes")){
                    etPeso.setVisibility(View.VISIBLE);
                    tipoPaquete = "2";
                }
                else{
                    etPeso.setVisibility(View.GONE);
                    tipoPaquete = "1";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Cotizador");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        }
    }

    /**
     * The checks run in order: origin, destination, package type, then type-specific fields. Only
     * the first failing check shows a toast, and cotizar runs only when all of them pass.
     */
    private void validaciones(){

        if (codPobladoOrigen == null)
            Toast.makeText(getBaseContext(),"Seleccionar Origen",Toast.LENGTH_SHORT).show();
        else if (codPobladoDestino == null)
            Toast.makeText(getBaseContext(),"Seleccionar Destino",Toast.LENGTH_SHORT).show();
        else if (tipoPaquete == null)
            Toast.makeText(getBaseContext(),"Seleccionar Tipo de Paquete",Toast.LENGTH_SHORT).show();
        else if (tipoPaquete.equals("1")){
            if (cantidad.isEmpty())
                Toast.makeText(getBaseContext(),"Ingresar Cantidad", Toast.LENGTH_SHORT).show();
            else if (tipoServicio == null)
                Toast.makeText(getBaseContext(),"Seleccionar tipo de Servicio",Toast.LENGTH_SHORT).show();
            else if (codPobladoDestino.equals(codPobladoOrigen))
                Toast.makeText(getBaseContext(),"Origen y Destino igual",Toast.LENGTH_SHORT).show();
            else {
                // The weight field is hidden for this package type, so a fixed weight of "1" is
                // sent instead of the field's text.
                peso = "1";
                cotizar();
            }
        }
        else if (tipoPaquete.equals("2")){
            if (cantidad.isEmpty())
                Toast.makeText(getBaseContext(),"Ingresar Cantidad", Toast.LENGTH_SHORT).show();
            else if (peso.isEmpty())
                Toast.makeText(getBaseContext(),"Ingresar Peso", Toast.LENGTH_SHORT).show();
            else if (tipoServicio == null)
                Toast.makeText(getBaseContext(),"Seleccionar tipo de Servicio",Toast.LENGTH_SHORT).show();
           else if (codPobladoDestino.equals(codPobladoOrigen))
               Toast.makeText(getBaseContext(),"Origen y Destino igual",Toast.LENGTH_SHORT).show();
            else  cotizar();
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Accion");
        alertDialogBuilder.setMessage("Seguro de Salir?");
        alertDialogBuilder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnOrigen:
                loadDepartamentoDialog(1);
                break;
            case R.id.btnDestino:
                loadDepartamentoDialog(2);
                break;
            case R.id.btnCotiza:
                // Weight and quantity are read only when the quote button is pressed. An empty
                // quantity becomes "0" so the later Float.valueOf calls get a number.
                peso = etPeso.getText().toString();
                cantidad = etCantidad.getText().toString().isEmpty()?"0":etCantidad.getText().toString();
                validaciones();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cotizador);
        // The database helper must exist before leeBaseDatos and the dialogs query it. iniciaBars
        // must run before setSpinner and radioButton, which use the views and the formatter it
        // sets.
        conn = new CourierDatabase(this);
        codMunicipioOrigen = new ArrayList<>();
        codMunicipioDestino = new ArrayList<>();
        leeBaseDatos();
        setToolbar();
        iniciaBars();
        setSpinner();
        radioButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow shows the same exit confirmation as back. super is still called
        // for every item, including home.
        if (item.getItemId() == android.R.id.home) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Accion");
            alertDialogBuilder.setMessage("Seguro de Salir?");
            alertDialogBuilder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }
}
