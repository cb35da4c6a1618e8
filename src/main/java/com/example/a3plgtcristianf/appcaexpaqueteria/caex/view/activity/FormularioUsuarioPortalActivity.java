/*
 * Shows a form where the user types an address and picks a locality from a dropdown filled from
 * CourierDatabase. On save it reads the GPS position, validates all three inputs and hands
 * address, locality, latitude and longitude back to the calling activity through the result
 * intent. onCreate must run initUI before setDropDown and listeners, because those use the
 * database and views that initUI sets up. The fields strDireccion, strPoblado, latitud and
 * longitud are shared by the click handlers, onRestart, validaciones and resultDataIntent. Cancel
 * also returns RESULT_OK, but with empty strings and zero coordinates.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.config.GpsLocationService;
import app.data.CourierDatabase;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Objects;

public class FormularioUsuarioPortalActivity extends Activity {


    private Toolbar customToolbar;

    private TextInputLayout inputLayoutDireccion,inputlayoutPoblados;
    private TextInputEditText etDireccion;
    private AutoCompleteTextView dropDownPoblados;

    ArrayAdapter<String> adapterPoblados;

    private MaterialButton btnGuardar,btnCancelar;

    private CourierDatabase database;

    /**
     * Zero in either coordinate means no position; validaciones rejects the form in that case.
     */
    private double latitud = 0, longitud = 0;
    private String strDireccion, strPoblado;
    private ArrayList<String> arrayListPoblados;

    private RequestQueue queueConection;

    /**
     * Binds the views and warns at once if location is off. It also creates the database used by
     * setDropDown and the Volley queue that onDestroy stops.
     */
    private void initUI() {

        inputLayoutDireccion = findViewById(R.id.inputLayoutDireccion);
        etDireccion = findViewById(R.id.etDireccionRemitente);
        inputlayoutPoblados = findViewById(R.id.inputLayoutPoblado);
        dropDownPoblados =findViewById(R.id.dropdownPoblado);
        btnCancelar = findViewById(R.id.btnCancelarUpdateRemitente);
        btnGuardar = findViewById(R.id.btnGuardarUpdateRemitente);

        GpsLocationService gps = new GpsLocationService(FormularioUsuarioPortalActivity.this);
        if (!gps.isLocationAvailable()) {gps.showGpsDisabledDialog();}


        database = new CourierDatabase(this);
        queueConection = Volley.newRequestQueue(getApplicationContext());

        inputlayoutPoblados.setEndIconMode(3);

    }

    private void listeners() {
        // Cancel clears all four values before sending them back, so the caller sees a cancel as
        // empty data.
        btnCancelar.setOnClickListener(v -> {
            resultDataIntent(false);
            finish();
        });
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single quotes are stripped and the text is trimmed before the length check in
                // validaciones.
                strDireccion = etDireccion.getText().toString().trim().replace("'", "");
                Objects.requireNonNull(strDireccion);

                // The coordinates are reset so that a position read earlier (for example in
                // onRestart) is never reused; if GPS is unavailable they stay 0 and validation
                // fails.
                latitud = 0;
                longitud = 0;

                GpsLocationService gps = new GpsLocationService(FormularioUsuarioPortalActivity.this);
                if (gps.isLocationAvailable()) {
                    latitud = gps.getLatitude();
                    longitud = gps.getLongitude();
                } else gps.showGpsDisabledDialog();

                // Only a fully valid form sends the result and closes the screen; otherwise
                // validaciones has already shown the error and the form stays open.
                if (validaciones()){
                    Log.e("TAG", "FormularioUsuarioPortal, strDireccion: " +strDireccion );
                    Log.e("TAG", "FormularioUsuarioPortal, strPoblado: " +strPoblado );
                    Log.e("TAG", "FormularioUsuarioPortal, latitude: " +latitud );
                    Log.e("TAG", "FormularioUsuarioPortal, longitud: " +longitud );
                    Toast.makeText(FormularioUsuarioPortalActivity.this, "Registro guardado correctamente !!!", Toast.LENGTH_SHORT).show();
                    resultDataIntent(true);
                    finish();
                }

            }
        });
        // Runs on both gaining and losing focus, so the keyboard is hidden whenever focus changes
        // on the dropdown, which only offers fixed choices.
        dropDownPoblados.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(dropDownPoblados.getWindowToken(), 0);
            }
        });
        dropDownPoblados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked text replaces the default locality chosen in setDropDown and clears
                // any "Seleccione Poblado" error.
                strPoblado = adapterPoblados.getItem(position);
                Log.e("TAG", "FormularioUsuarioPortal, strPoblado: " +adapterPoblados.getItem(position) );
                if (!strPoblado.equalsIgnoreCase("")) inputlayoutPoblados.setErrorEnabled(false);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(dropDownPoblados.getWindowToken(), 0);
            }
        });

    }

    /**
     * Packs the shared fields into the result intent. When prueba is false it first empties them.
     * The result code is RESULT_OK in both cases.
     */
    private void resultDataIntent(boolean prueba) {
        Intent resultIntent = new Intent();
        if (!prueba) {
            strDireccion = "";
            strPoblado = "";

            latitud = 0;
            longitud = 0;

        }
        resultIntent.putExtra("direccion", strDireccion);
        resultIntent.putExtra("poblado",strPoblado);
        resultIntent.putExtra("latitud", latitud);
        resultIntent.putExtra("longitud", longitud);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    private void setCustomToolbar() {
        customToolbar = findViewById(R.id.custom_toolbar);
        customToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        customToolbar.setTitle("Remitente");
    }

    /**
     * Loads the localities and preselects the first one, both in strPoblado and in the visible
     * text. If the list is empty, get(0) throws; the catch only logs it, leaving no adapter and
     * strPoblado null, so validaciones then asks for a locality.
     */
    private void setDropDown(){
        try{
            arrayListPoblados =new ArrayList<>();
            arrayListPoblados = database.getPobladoList();
            strPoblado = arrayListPoblados.get(0); //Apartir del valor en la posicion 0, para que muestre el primer poblado como default
            adapterPoblados = new ArrayAdapter<>(FormularioUsuarioPortalActivity.this,
                    R.layout.dropdown_item,  arrayListPoblados);
            dropDownPoblados.setText(adapterPoblados.getItem(0)); //Apartir del valor en la posicion 0, para que muestre el primer poblado como default
            dropDownPoblados.setAdapter(adapterPoblados);
        }catch (Exception ex){
            Log.e("TAG", "FormularioUsuarioPortal, setDropDown, Exception: "+ex );
        }
    }

    /**
     * Checks run in order and only the first failure is reported. The address needs more than 5
     * characters, so "Zona 1" (6) passes and "Calle" (5) fails. Next the locality must be
     * non-empty, then both coordinates must be non-zero.
     */
    private boolean validaciones(){
        boolean yes = false;
        if (!strDireccion.isEmpty() && strDireccion.length() > 5) {
            if (strPoblado != null && !strPoblado.equalsIgnoreCase("")) {
                if (longitud != 0 && latitud != 0) {
                    yes = true;
                } else {
                    // With valid text but no position, it prompts again for GPS instead of
                    // returning true.
                    Toast.makeText(FormularioUsuarioPortalActivity.this, "Es necesario activar el GPS", Toast.LENGTH_SHORT).show();
                    GpsLocationService gps = new GpsLocationService(FormularioUsuarioPortalActivity.this);
                    if (!gps.isLocationAvailable()) {gps.showGpsDisabledDialog();}
                }
            } else {
                inputlayoutPoblados.setError("Seleccione Poblado");
            }
        }else {
            etDireccion.setError("Ingrese dirección exacta");
        }
        return yes;
    }


    @Override
    public void onBackPressed() {
        //si bloqueamos para que no pueda darle atras y tenga que seleccionar las opciones

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formulario_usuario_portal);

        setFinishOnTouchOutside(false); //para que no se salga cuando seleccione alguna opcion distinta

        // setDropDown needs the database and dropdown from initUI, and listeners needs the
        // buttons.
        initUI();
        setCustomToolbar();
        setDropDown(); //sirve para el dropdonw que contiene los Poblados
        listeners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GpsLocationService gps = new GpsLocationService(FormularioUsuarioPortalActivity.this);
        if (gps.isLocationAvailable()) {
            latitud = gps.getLatitude();
            longitud = gps.getLongitude();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley queue created in initUI before the activity is torn down.
        if (queueConection != null) queueConection.stop();
        super.onDestroy();
    }
}
