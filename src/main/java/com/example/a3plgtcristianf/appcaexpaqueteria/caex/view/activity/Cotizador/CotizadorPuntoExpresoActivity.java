/*
 * Quotes the rate of a shipment: two pager pages supply origin and destination place names, two
 * dropdowns supply the service and package type, and two fields supply count and weight.
 * validaCampos reads and checks them in order, turning names into codes through the local
 * CourierDatabase. consultaTarifa then posts those codes to the rate service with Volley, shows
 * the quoted total, and reveals a button that opens RecoleccionPaquetesActivity carrying a
 * Cotizacion. onCreate must run initUI before the dropdown setup, because both dropdowns read from
 * conn.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Cotizador;

import app.adapter.ShipmentPagerAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.data.CourierDatabase;
import app.data.Cotizacion;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.RecoleccionPaquetesActivity;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Reusable.BaseActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pantalla para cotizar la tarifa de un envio
 */
public class CotizadorPuntoExpresoActivity extends BaseActivity {

    /**
     * Local database for pilots, service and package types and poblado codes; created in initUI.
     */
    private CourierDatabase conn;

    /**
     * Chosen labels and typed values; an empty string means nothing has been chosen or typed yet.
     */
    private String strTipoServicio = "", strTipoEnvio = "", strCantidad = "", strPeso = "", strPesoFormat = "";

    private ArrayList<String> arrayListTipoServicio, arrayListTipoEnvio;

    private ArrayAdapter<String> adapterTipoServicio, adapterTipoEnvio;

    private TextInputLayout layoutTipoServicio, layoutTipoEnvio, layoutCantidad, layoutPeso;

    private TextInputEditText etCantidad, etPeso;

    private AutoCompleteTextView dropDownTipoServicio, dropDownTipoEnvio;

    private Button buttonCrearEnvio;

    private MaterialButton btnCotizar;

    private TextView tvValor;

    private RequestQueue requestQueue;

    private ProgressDialog dialog;

    private TabLayout tabLayout;

    private ViewPager2 viewPager;

    private FragmentStateAdapter pagerAdapter;

    /**
     * Place names copied from the two pager pages each time getDataFragment runs.
     */
    private String strOrigen = "", strOrigenMunicipio = "", strOrigenPoblado = "", strDestino = "", strDestinoMunicipio = "", strDestinoPoblado = "";

    /**
     * Poblado codes found by name in validaCampos and sent as codigoPobladoOrigen and
     * codigoPobladoDestino.
     */
    private String idorigen, iddestino;

    private long[] secuencia;

    /**
     * Numeric codes looked up in validaCampos from the chosen service and package labels.
     */
    int idTipoServicio, idTipoPaquete;

    private ArrayList<Map<String, Object>> mapArrayListTipoServicio;

    /**
     * Request de protocolo requestTarifa
     */
    private void consultaTarifa() {
        ocultarTeclado();
        // A new dialog for each request; the success, error and input-error paths all dismiss this
        // same instance.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Cotizando...");
        dialog.setCancelable(false);
        dialog.show();
        final String url = getURLComplet("tarificador");
        // Only the first pilot row is used, to supply idConcesionario.
        ArrayList arrayListConcesionario = conn.getPilotos();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("codigoPobladoOrigen", idorigen);
            jsonBody.put("codigoPobladoDestino", iddestino);
            jsonBody.put("codigoPieza", idTipoPaquete);
            jsonBody.put("tipoServicio", idTipoServicio);
            // Weight and count go out as the trimmed text the user typed, not as numbers.
            jsonBody.put("pesoTotal", strPeso);
            jsonBody.put("cantidadPiezas", strCantidad);
            // Needs at least one pilot row with a numeric idConcesionario. An empty list or
            // non-numeric text closes the dialog and stops the quote.
            jsonBody.put("idConcesionario", Integer.parseInt(((Map) arrayListConcesionario.get(0)).get("idConcesionario").toString()));
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            dialog.dismiss();
            Toast.makeText(this, "Error, " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    Log.e("TAG", "Cotizador, Response" + response);
                    try {
                        // When Estado is false nothing on screen changes and no message is shown;
                        // the finally block still closes the dialog.
                        if (response.getBoolean("Estado")) {
                            JSONArray jsonArray = response.getJSONArray("Resultado");
                            String moneda = "", total = "";
                            // Each entry overwrites the label, so the last entry wins; with an
                            // empty Resultado, moneda and total stay empty and the Cotizacion gets
                            // empty strings.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                moneda = jsonObject.getString("Moneda");
                                total = jsonObject.getString("Total");
                                tvValor.setText(getString(R.string.valor_cotizador, moneda, total));
                            }

                            // Snapshot of the validated inputs plus the quoted currency and total,
                            // handed to the next screen as the extra "cotizacion".
                            Cotizacion cotizacion = new Cotizacion(idorigen, iddestino, strPeso, strCantidad, idTipoPaquete, idTipoServicio, moneda, total);

                            buttonCrearEnvio.setVisibility(View.VISIBLE);
                            buttonCrearEnvio.requestFocus();
                            // Replaced on each successful quote, so the button always opens the
                            // latest result.
                            buttonCrearEnvio.setOnClickListener(e -> {
                                Intent intent = new Intent(this, RecoleccionPaquetesActivity.class);
                                intent.putExtra("cotizacion", cotizacion);
                                startActivity(intent);
                            });
                        }
                    } catch (JSONException e) {
                        Log.e("TAG", "consultaTarifa, JSONException: " + e.getMessage());
                    } finally {
                        // Closing here covers both a normal reply and a JSONException.
                        dialog.dismiss();
                    }
                }, error -> {
                dialog.dismiss();
                String msj;
                // Timeout and no-connection errors get fixed Spanish texts; parse errors and all
                // others add Volley's message.
                if (error instanceof TimeoutError){
                    msj = "Error, tiempo de espera agotado";
                } else if (error instanceof NoConnectionError){
                    msj =  "Sin conexión a internet,\nNo se puede cotizar";
                } else if (error instanceof ParseError){
                    msj =  "Error, en Json " + error.getMessage();
                } else msj =  "Error, " + error.getMessage();

                Toast.makeText(this, msj, Toast.LENGTH_SHORT).show();
                Log.e("TAG", "Cotizador, requestTarifa, onErrorResponse: " + error.getMessage());
            });
        RequestQueue queue = requestQueue;
        // 30000 ms timeout, zero retries and backoff 1 mean one attempt that waits at most 30
        // seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                0, 1f));
        queue.add(request);
    }

    /**
     * Takes the message first and the title second, the reverse of how the dialog is built.
     */
    private void dialogValidacion(String mensajeError, String tituloError) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(tituloError)
                .setMessage(mensajeError)
                .setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Crear un dialog si aun no se ha sincronizado
     */
    private void esSincronizadoParcial() {
        // Only a warning: the screen stays usable even when no digitation poblados are stored yet.
        if (!conn.hasPobladosDigitacion()) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle("Atención")
                    .setMessage("Para el correcto funcionamiento de esta pantalla es " +
                            "necesario realizar sincronizacion parcial, una vez terminado ya no se mostrara este mensaje")
                    .setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    // Obtener los datos de cada Fragment
    private void getDataFragment() {
        // Reads by index, so fragments 0 and 1 must be the origin and destination pages with views
        // created; if there are fewer fragments, get throws, and a missing view throws
        // NullPointerException.
        FragmentManager mFragment = getSupportFragmentManager();

        // Valores para Origen
        Fragment mOrigenFragment = mFragment.getFragments().get(0);
        AutoCompleteTextView dropDownOrigen = mOrigenFragment.getView().findViewById(R.id.dropDownOrigen);
        strOrigen = dropDownOrigen.getText().toString();
        Log.e("TAG", "Digitación, getDataFragment(), strOrigen: " + strOrigen);
        AutoCompleteTextView dropDownOrigenMunicipio = mOrigenFragment.getView().findViewById(R.id.dropDownOrigenMunicipio);
        strOrigenMunicipio = dropDownOrigenMunicipio.getText().toString();
        Log.e("TAG", "Digitación, getDataFragment(), strOrigenMunicipio: " + strOrigenMunicipio);
        AutoCompleteTextView dropDownOrigenPoblado = mOrigenFragment.getView().findViewById(R.id.dropDownOrigenPoblado);
        strOrigenPoblado = dropDownOrigenPoblado.getText().toString();
        Log.e("TAG", "Digitación, getDataFragment(), strOrigenPoblado: " + strOrigenPoblado);

        // Valores para Destino
        Fragment mDestinoFragment = mFragment.getFragments().get(1);
        AutoCompleteTextView dropDownDestino = mDestinoFragment.getView().findViewById(R.id.dropDownDestino);
        strDestino = dropDownDestino.getText().toString();
        Log.e("TAG", "Digitación, getDataFragment(), strDestino: " + strDestino);
        AutoCompleteTextView dropDownDestinoMunicipio = mDestinoFragment.getView().findViewById(R.id.dropDownDestinoMunicipio);
        strDestinoMunicipio = dropDownDestinoMunicipio.getText().toString();
        Log.e("TAG", "Digitación, getDataFragment(), strDestinoMunicipio: " + strDestinoMunicipio);
        AutoCompleteTextView dropDownDestinoPoblado = mDestinoFragment.getView().findViewById(R.id.dropDownDestinoPoblado);
        strDestinoPoblado = dropDownDestinoPoblado.getText().toString();
        Log.e("TAG", "Digitación, getDataFragment(), strDestinoPoblado: " + strDestinoPoblado);
    }

    private void initUI() {
        conn = new CourierDatabase(this);
        requestQueue = Volley.newRequestQueue(this);

        // Tipo de Servicio
        layoutTipoServicio = findViewById(R.id.textInputLayoutTipoServicio);
        dropDownTipoServicio = findViewById(R.id.dropDownTipoServicio);

        // Tipo de Envio
        layoutTipoEnvio = findViewById(R.id.textInputLayoutTipoEnvio);
        dropDownTipoEnvio = findViewById(R.id.dropDownTipoEnvio);

        // Cantidad
        layoutCantidad = findViewById(R.id.textInputLayoutCantidad);
        etCantidad = findViewById(R.id.etCantidad);

        // Peso
        layoutPeso = findViewById(R.id.textInputLayoutPeso);
        etPeso = findViewById(R.id.etPeso);

        // Botones Operadores y otros
        btnCotizar = findViewById(R.id.btnCotizar);
        // Encerar el textView a 0
        tvValor = findViewById(R.id.tvValorEstimado);
        // The label starts with an empty currency and "0.00" until a quote arrives.
        tvValor.setText(getString(R.string.valor_cotizador, "", "0.00"));

        // Define el tablayout y viewpager2 para bindearlos
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);
        buttonCrearEnvio = findViewById(R.id.buttonCrearEnvio);

        // define el adaptador para el viewpager2
        pagerAdapter = new ShipmentPagerAdapter(this, tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        // attach needs the ViewPager2 adapter already set, which is why setAdapter comes first.
        new TabLayoutMediator(tabLayout, viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

                        // Positions 0 and 1 get ORIGEN and DESTINO; any other position keeps no
                        // text.
                        switch (position) {
                            case 0:
                                tab.setText("ORIGEN");
                                Log.e("TAG", "onConfigureTab: " + position);
                                break;
                            case 1:
                                tab.setText("DESTINO");
                                Log.e("TAG", "onConfigureTab: " + position);
                                break;
                            default:
                        }
                    }
                }).attach();

    }

    private void listeners() {
        dropDownTipoServicio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the clicked label; validaCampos turns it into idTipoServicio.
                strTipoServicio = adapterTipoServicio.getItem(position);
                Log.e("TAG", "Cotizador, strTipoServicio: " + strTipoServicio);
            }
        });

        dropDownTipoEnvio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                strTipoEnvio = adapterTipoEnvio.getItem(position);
                Log.e("TAG", "Cotizador, strTipoEnvio: " + strTipoEnvio);
            }
        });

        btnCotizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs only after validation has filled every id and value it sends.
                if (validaCampos()) {
                    consultaTarifa();
                }
            }
        });
    }

    private void ocultarTeclado() {
        View view = this.getCurrentFocus();
        if (view == null) {
            // With nothing focused, a fresh View stands in so the call below still has a view to
            // take a token from.
            view = new View(this);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void setDropDownTipoEnvio() {
        try {
            arrayListTipoEnvio = conn.getTipoPaqueteList();
            adapterTipoEnvio = new ArrayAdapter<>(this, R.layout.dropdown_item, arrayListTipoEnvio);
            // Shows the first entry as the starting text; an empty list makes getItem(0) throw,
            // which is logged, and the adapter is then never attached.
            dropDownTipoEnvio.setText(adapterTipoEnvio.getItem(0));
            dropDownTipoEnvio.setAdapter(adapterTipoEnvio);
        } catch (Exception e) {
            Log.e("TAG", "CotizadorPuntoExpreso, setDropDownTipoEnvio, Exception: " + e.getMessage());
        }
    }

    private void setDropDownTipoServicio() {
        try {
            arrayListTipoServicio = conn.getTipoServicioList();
            // Removes these labels by value, the first match of each; a label that is not in the
            // list changes nothing.
            arrayListTipoServicio.remove("SERVICIO C.O.D.");
            arrayListTipoServicio.remove("COMPROBANTE DE ENTREGA");
            adapterTipoServicio = new ArrayAdapter<>(this, R.layout.dropdown_item, arrayListTipoServicio);
            dropDownTipoServicio.setText(adapterTipoServicio.getItem(0));
            dropDownTipoServicio.setAdapter(adapterTipoServicio);
        } catch (Exception e) {
            Log.e("TAG", "CotizadorPuntoExpreso, setDropDownTipoServicio, Exception:  " + e.getMessage());
        }
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Cotizador");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // setSupportActionBar ran just before, so the action bar is present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    private boolean validaCampos() {
        // Origen
        getDataFragment();
        // Checks stop at the first failure with one dialog and return false; ids resolved earlier
        // in the same call stay set, so with a full origin and no destination poblado idorigen is
        // updated and the Destino dialog asks for the Poblado.
        if (strOrigen.isEmpty()) {
            dialogValidacion("Debe seleccionar el Departamento", "Origen");
            return false;
        }
        if (strOrigenMunicipio.isEmpty()) {
            dialogValidacion("Debe seleccionar el Municipio", "Origen");
            return false;
        }
        if (strOrigenPoblado.isEmpty()) {
            dialogValidacion("Debe seleccionar el Poblado", "Origen");
            return false;
        }
        // Lookup by the poblado name as shown; what comes back for an unknown name depends on
        // CourierDatabase.
        idorigen = conn.findCodigoPoblado(strOrigenPoblado);
        Log.e("TAG", "Digitacion, validarCampos, idorigen: " + idorigen);

        // Destino

        if (strDestino.isEmpty()) {
            dialogValidacion("Debe seleccionar el Departamento", "Destino");
            return false;
        }
        if (strDestinoMunicipio.isEmpty()) {
            dialogValidacion("Debe seleccionar el Municipio", "Destino");
            return false;
        }
        if (strDestinoPoblado.isEmpty()) {
            dialogValidacion("Debe seleccionar el Poblado", "Destino");
            return false;
        }

        iddestino = conn.findCodigoPoblado(strDestinoPoblado);
        Log.e("TAG", "Digitacion, validarCampos, Internacional, iddestino: " + iddestino);

        // Tipo Servicio
        if (strTipoServicio.isEmpty()) {
            dialogValidacion("Debe seleccionar el tipo de servicio", "Tipo Servicio");
            return false;
        }
        idTipoServicio = conn.getServiceTypeCode(strTipoServicio);

        // Tipo Envio
        if (strTipoEnvio.isEmpty()) {
            dialogValidacion("Debe seleccionar el tipo de envio", "Tipo de Envio");
            return false;
        }
        idTipoPaquete = conn.findCodigoPaquete(strTipoEnvio);

        // Cantidad
        strCantidad = String.valueOf(etCantidad.getText()).trim();
        if (strCantidad.isEmpty()) {
            dialogValidacion("Debe ingresar la cantidad", "Cantidad");
            return false;
        }

        // Peso
        strPeso = String.valueOf(etPeso.getText()).trim();
        if (strPeso.isEmpty()) {
            dialogValidacion("Debe ingresar el Peso", "Peso");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cotizador_punto_expreso);

        setToolbar();
        initUI();
        // Runs after initUI because the dropdown setup needs conn and the dropdown views.
        setDropDownTipoServicio();
        setDropDownTipoEnvio();
        esSincronizadoParcial();
        listeners();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue made in initUI, so no more of its requests are processed after the
        // screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }
}
