/*
 * Collects the buyer's tax id, name, address and contact data for an invoice and posts the invoice
 * to the billing endpoint with Volley. The id is checked against a web service, or, when there is
 * no network or server, with local check-digit and format rules. The amount is either the sum of
 * the pending liquidation rows read from CourierDatabase at start-up or, in activity 4, a value
 * the user types. onCreate opens the database and request queue, reads the intent extras, builds
 * the screen and then wires the listeners, and the NIT check and the invoice call share nit,
 * flagNit, flagSinConexion, sNombre, sDireccion and total across the UI thread and worker threads.
 * After the server answers, the operation chosen by idActividad is written locally with flag "0"
 * on success, or with flag "2" together with the whole invoice payload when there is no
 * connection, and the screen then closes.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import app.adapter.BaseListAdapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.data.GuiaModel;
import app.data.CourierDatabase;

import app.config.AppState;
import app.config.GuideDetailSecondAdapter;
import app.config.ApiUrls;
import app.config.RegexValidator;
import app.config.WebService;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All of the screen's state lives in instance fields. Worker threads started by the NIT listener
 * and by facturar write these fields and the UI thread reads them, so a value such as nit, total
 * or jsonObject is whatever the last step left there. No field is reset between attempts except
 * where a handler clears it explicitly.
 */
public class FacturacionActivity extends AppCompatActivity {

    private GuiaModel modelGuias;
    private RequestQueue requestQueue;
    private ArrayAdapter<String> adapter, adapterEmpresas;
    private EditText etNit, etNombre, etDireccion, etCorreo, etNumero, etCobroFactura;
    private Button btnFacturar, btnCancelarFactura;
    /**
     * Opened in onCreate and closed on the success path, the offline-save path, cancel, back and
     * onDestroy. Every query and insert in this class goes through this one instance.
     */
    private CourierDatabase conn;
    /**
     * Rows shown in the guide list, one per pending liquidation, each holding the master guide and
     * its amount already formatted as currency.
     */
    private ArrayList<GuiaModel> arrayGuias = new ArrayList<>();
    private AutoCompleteTextView dropDownEmpresa;
    private TextView tvTotalFactura;
    private ListView lvGuiasCollect;
    /**
     * Last parsed server reply, shared by the NIT lookup and the invoice response handler. UI
     * runnables posted from the worker thread read it after the worker has set it.
     */
    private JSONObject jsonObject;
    private String nit, numeroFactura;
    /**
     * flagNit becomes true once an id has been accepted, either locally or by the service, and
     * validaciones refuses to invoice while it is false. flagSinConexion marks that the acceptance
     * was local, which makes validaciones send "-" as name and address unless the id is a CUI.
     */
    private boolean flagNit = false, statusCheckpoint = false, flagSinConexion = false;
    /**
     * Lists loaded from the database in iniciaUI and serialized with Gson into sJson and
     * sJsonGuiaCre for the request body and for the offline copy.
     */
    private ArrayList<String> guiasCollect = new ArrayList<>(), empresas = new ArrayList<>(),
            arrDetalleFactura = new ArrayList<>(), arrGuiasCredito=new ArrayList<>();
    private RecyclerView rvDetalleFacturas;
    private Gson gson;
    /**
     * Reused for every destination when the checkpoint branches build a pipe-joined guide list. It
     * is cleared before each destination so guides never carry over from the previous one.
     */
    private StringBuilder strGuias2 = new StringBuilder();

    private List<String> ArraySC = new ArrayList<String>();
    private GuideDetailSecondAdapter adapter2;
    private BaseListAdapter facturaAdapter;
    private Spinner spRazonFactura;
    /**
     * Most of these come from the intent extras in getinfo. sJson, sJsonValor and sJsonGuiaCre
     * hold the Gson payloads sent to the server. latitud and longitud start as "0.0" only until
     * getinfo overwrites them with the extras.
     */
    private String sNombre, sDireccion, sJson = "", sJsonValor = "", sCorreo = "", baremp = "", hub = "",
            strGuias = "", codLiquidacion = "", codIngreso = "", recibe = "", dpi = "",
            descripcion = "", latitud = "0.0", longitud = "0.0", imei = "", size_firma = "",
            size_foto = "", size_string = "", codigoIdTransac = "", sJsonGuiaCre = "", sCodigoCredito = "",
            chkDestino = "", guia_madre = "", txtGuiaM = "", strResultado = "";
    private TextInputLayout ilName, ilDirection, layoutEmpresa;
    private String codigo_destino = "", numeroTel = "";
    private String servicio = "", keyser = "", codigo_estadorec = "",serieFactura = "", mensajeFactura = "";
    /**
     * idEmpresa starts as "1", but facturar overwrites it with the value configured for the
     * company shown in the dropdown. idFactura stays empty until a server reply supplies one.
     */
    private String url="",idFactura = "",idEmpresa = "1",
            guiasFacPile = "";
    /**
     * hashFacturacion is the device IMEI followed by the formatted date. It is built once in
     * onCreate, so every invoice attempt from the same screen sends the same hash.
     */
    private String hashFacturacion="", strDireccionWsge="", strPobladoWsge="";
    private RegexValidator regex;
    private int idActividad = 0;
    /**
     * Invoice amount. iniciaUI sums it from the liquidation rows. In activity 4, pressing Facturar
     * replaces it with the typed amount. It is compared with 2500 to decide whether "CF" is
     * allowed.
     */
    private double total = 0.0;
    /**
     * mapList holds the pending liquidations. Its rows must have "guia_madre" and "valor" keys,
     * which are read for the total, the JSON payload and the cash rows written after invoicing.
     */
    private List<Map> mapList, mapListSpinnerEmpresa;
    private ProgressDialog dialog;
    private LinearLayout llLayoutCobro;
    private String guiaMadre = "";
    /**
     * Maps a two-digit department code to the highest municipality number that validarCUI accepts
     * for it. Both keys and values are strings so they compare directly with CUI substrings. A
     * department missing from the map makes the CUI invalid.
     */
    Map<String, String> hashMapMunicipioPorDepto = new HashMap<>();

    /**
     * Copies the launching intent's extras into fields. getExtras must not be null. A missing
     * string extra becomes null, a missing idActividad becomes 0 and a missing statusCheckpoint
     * becomes false. The credit code is taken from AppState rather than from the intent.
     */
    private void getinfo() {
        Intent intent = getIntent();
        strGuias = intent.getExtras().getString("strGuias");
        codLiquidacion = intent.getExtras().getString("codLiquidacion");
        codIngreso = intent.getExtras().getString("codIngreso");
        recibe = intent.getExtras().getString("recibe");
        dpi = intent.getExtras().getString("dpi");
        latitud = intent.getExtras().getString("latitud");
        longitud = intent.getExtras().getString("longitud");
        imei = intent.getExtras().getString("imei");
        size_firma = intent.getExtras().getString("size_firma");
        size_foto = intent.getExtras().getString("size_foto");
        size_string = intent.getExtras().getString("size_string");
        codigoIdTransac = intent.getExtras().getString("codigoIdTransac");
        // idActividad picks the whole flow. 1 goes through saveDelivery, 2 through
        // insertRecSinServicio, and 3 and 4 through insertRecoleccion. 4 also asks for the amount
        // by hand.
        idActividad = intent.getExtras().getInt("idActividad");
        guia_madre = intent.getExtras().getString("guia_madre");
        txtGuiaM = intent.getExtras().getString("txtGuiaM");
        statusCheckpoint = intent.getExtras().getBoolean("statusCheckpoint");
        codigo_destino = intent.getExtras().getString("codigo_destino");
        servicio = intent.getExtras().getString("servicio");
        keyser = intent.getExtras().getString("keyser");
        codigo_estadorec = intent.getExtras().getString("codigo_estadorec");
        strDireccionWsge = intent.getExtras().getString("direccionWsge");
        strPobladoWsge = intent.getExtras().getString("pobladosWsge");
        sCodigoCredito = AppState.codigoCredito;
    }

    /**
     * Sets the toolbar title and a white title colour, and installs the toolbar as the action bar.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Emitir Factura");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
    }

    /**
     * Binds the views, then loads everything the invoice needs from the database: company names,
     * the pilot's baremp and hub, pending liquidations and the guide lists. It sums the
     * liquidation amounts into total, fills the guide list and both company pickers, and
     * serializes the payload lists to JSON. It must run after getinfo, because it reads
     * idActividad.
     */
    private void iniciaUI() {
        etNit = (EditText) findViewById(R.id.etNit);
        etNombre = (EditText) findViewById(R.id.etNombreFactura);
        etDireccion = (EditText) findViewById(R.id.etDireccionFactura);
        ilName = findViewById(R.id.nombreFacturaContainer);
        ilDirection = findViewById(R.id.direccionFacturaContainer);
        tvTotalFactura = (TextView) findViewById(R.id.tvTotalFactura);
        etCobroFactura = (EditText) findViewById(R.id.etCobroFactura);
        llLayoutCobro = (LinearLayout) findViewById(R.id.llCobroFactura);
        etCorreo = (EditText) findViewById(R.id.etcorreoFactura);
        btnFacturar = (Button) findViewById(R.id.btnFacturar);
        btnCancelarFactura = (Button) findViewById(R.id.btnCancelarFactura);
        etNumero = (EditText) findViewById(R.id.etsmsFactura);
        regex = new RegexValidator();
        // Activity 4 swaps the computed total for an amount field. The total label is hidden and
        // is not filled in below.
        if (idActividad == 4) {
            llLayoutCobro.setVisibility(View.VISIBLE);
            tvTotalFactura.setVisibility(View.GONE);
        }
        spRazonFactura = (Spinner) findViewById(R.id.spRazonFactura);

        layoutEmpresa = findViewById(R.id.textInputLayoutEmpresa);
        dropDownEmpresa = findViewById(R.id.dropDownEmpresa);

        lvGuiasCollect = (ListView) findViewById(R.id.lvGuiasFactura);
        // Currency text uses Spanish with the country code from AppState, so the symbol and
        // separators follow that locale.
        NumberFormat formatCurrency = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));
        arrayGuias = new ArrayList<>();


        empresas.clear();
        // Company names come from the "clave" column of the FACTURACION configuration. At least
        // one row is required, because getItem(0) below assumes it.
        mapListSpinnerEmpresa = conn.getConfiguracionTabla("FACTURACION", "2");
        for (int i = 0; i < mapListSpinnerEmpresa.size(); i++)
            empresas.add(mapListSpinnerEmpresa.get(i).get("clave").toString());

        // Only the first pilot row is used. The list must not be empty, or get(0) throws and the
        // screen cannot start.
        List<Map> listPilotos = conn.getPilotos();
        baremp = listPilotos.get(0).get("baremp").toString();
        hub = listPilotos.get(0).get("hub").toString();
        // The liquidation rows drive the total and the amount JSON. The two guide queries become
        // the guide and credit payloads.
        mapList = conn.listarLiquidacionesPendientes();
        arrDetalleFactura = conn.getGuiasCobroContado();
        arrGuiasCredito=conn.getGuiasMadrePendientes();
        Log.e("TAG", "Count Guias " + arrDetalleFactura.size());

        // Each liquidation adds its valor to total and contributes one list row. With rows A
        // valued "10" and B valued "5.5", total becomes 15.5 and guiasFacPile becomes "A|B|", with
        // a trailing pipe.
        if (mapList.size() > 0) {
            for (int i = 0; i < mapList.size(); i++) {
                // validarFloat only appends a zero, so parseDouble gets the same number it would
                // get from the raw text. A non-numeric valor throws here and stops the screen
                // setup.
                total += Double.parseDouble(validarFloat(mapList.get(i).get("valor").toString()));
                modelGuias = new GuiaModel(mapList.get(i).get("guia_madre").toString(), formatCurrency.format(Double.valueOf(mapList.get(i).get("valor").toString())));
                arrayGuias.add(modelGuias);
                guiasFacPile=guiasFacPile.concat(mapList.get(i).get("guia_madre").toString().concat("|"));
            }
        }

        if(idActividad != 4){
            try{
                // Shows two decimals, so 15.5 appears as "Q 15.50". If formatting throws, the
                // validarFloat text of the double is shown instead.
                tvTotalFactura.setText("Q ".concat(String.format("%.2f",total)));
            }catch (Exception e){
                tvTotalFactura.setText("Q ".concat(validarFloat(String.valueOf(total))));
            }
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(FacturacionActivity.this, android.R.layout.simple_dropdown_item_1line, empresas);
        spRazonFactura.setAdapter(spinnerArrayAdapter);

        // The dropdown starts on the first company. Even when the user never touches it,
        // getValorConfiguracionTabla in facturar has a name to look up.
        adapterEmpresas = new ArrayAdapter<String>(this, R.layout.dropdown_item, empresas);
        dropDownEmpresa.setText(adapterEmpresas.getItem(0));
        dropDownEmpresa.setAdapter(adapterEmpresas);

        // The adapter gets the list filled above, so each liquidation appears with its formatted
        // amount.
        adapter2 = new GuideDetailSecondAdapter(getApplicationContext(), arrayGuias);
        adapter2.notifyDataSetChanged();
        lvGuiasCollect.setAdapter(adapter2);
        gson = new Gson();
        // These JSON strings form the request payload. For activities 2, 3 and 4, facturar
        // rebuilds sJson from a different query. sJsonValor and sJsonGuiaCre keep what is built
        // here.
        sJson = gson.toJson(arrDetalleFactura);
        sJsonValor = gson.toJson(mapList);
        sJsonGuiaCre = gson.toJson(arrGuiasCredito);

        // The values are the upper bounds validarCUI compares the last two digits of a CUI
        // against. The keys are compared with the two digits before those.
        hashMapMunicipioPorDepto.put("01", "17");
        hashMapMunicipioPorDepto.put("02", "08");
        hashMapMunicipioPorDepto.put("03", "16");
        hashMapMunicipioPorDepto.put("04", "16");
        hashMapMunicipioPorDepto.put("05", "13");
        hashMapMunicipioPorDepto.put("06", "14");
        hashMapMunicipioPorDepto.put("07", "19");
        hashMapMunicipioPorDepto.put("08", "08");
        hashMapMunicipioPorDepto.put("09", "24");
        hashMapMunicipioPorDepto.put("10", "21");
        hashMapMunicipioPorDepto.put("11", "09");
        hashMapMunicipioPorDepto.put("12", "30");
        hashMapMunicipioPorDepto.put("13", "32");
        hashMapMunicipioPorDepto.put("14", "21");
        hashMapMunicipioPorDepto.put("15", "08");
        hashMapMunicipioPorDepto.put("16", "17");
        hashMapMunicipioPorDepto.put("17", "14");
        hashMapMunicipioPorDepto.put("18", "05");
        hashMapMunicipioPorDepto.put("19", "11");
        hashMapMunicipioPorDepto.put("20", "11");
        hashMapMunicipioPorDepto.put("21", "07");
        hashMapMunicipioPorDepto.put("22", "17");

    }

    /**
     * Attaches the NIT Enter handler, the invoice and cancel buttons and the list's touch handler.
     * It is called last in onCreate because the handlers use the views, the database and the data
     * already loaded.
     */
    private void listeners() {

        etNit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only Enter on key-up starts a lookup, so the key-down of the same press does
                // nothing. The name and address fields are hidden and their values cleared first,
                // so data from a previous id is dropped.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_ENTER) {
                    ilName.setVisibility(View.GONE);
                    ilDirection.setVisibility(View.GONE);
                    nit = "";
                    sNombre = "";
                    sDireccion = "";
                    nit = etNit.getText().toString().toUpperCase();
                    // flagNit stays false until this lookup accepts the new value, which blocks
                    // Facturar in the meantime.
                    flagNit = false;

                    // A single character such as "C" is ignored. "CF" and longer ids go on to
                    // validation.
                    if (nit.isEmpty() == false && nit.length() > 1) {
                        dialog = new ProgressDialog(FacturacionActivity.this);
                        dialog.setMessage("Verificando Nit...");
                        dialog.setCancelable(false);
                        dialog.show();

                        // The check runs off the UI thread because the online branch calls the web
                        // service synchronously. Every view change is posted back with
                        // runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Offline: validate NIT/CUI locally; online: query the web service
                                if(!AppState.isNetworkConnected(FacturacionActivity.this) || !AppState.checkServerStatus()){
                                    // Offline ids lose dashes, slashes and spaces before
                                    // validation, so "1234-5" is checked as "12345". The online
                                    // branch sends the text as typed, only upper-cased.
                                    nit = nit.replace("-", "").replace("/", "").replace(" ", "");
                                    // From 2500 up, "CF" is refused. Even in activity 4 the
                                    // computed total decides here, because the typed amount is
                                    // read only when Facturar is pressed.
                                    if (total >= 2500) {
                                        if (!nit.equalsIgnoreCase("CF")) {
                                            // The id is accepted when the NIT check digit, the CUI
                                            // rules or the regex format pass. A valid CUI also
                                            // reveals the name and address fields, because offline
                                            // there is no service to fill them.
                                            if (validarNIT(nit) || validarCUI(nit) || regex.matchesNitFormat(nit)) {
                                                saveNitCui();
                                                if (validarCUI(nit)){
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ilName.setVisibility(View.VISIBLE);
                                                            ilDirection.setVisibility(View.VISIBLE);
                                                            etNombre.requestFocus();
                                                            validaciones();
                                                        }
                                                    });
                                                }
                                            } else {
                                                showToasNitCuiInvalid();
                                            }
                                        } else
                                            showAlertDialogBilling();
                                    } else {
                                        // Below 2500, "CF" is accepted as well, alongside any id
                                        // that passes one of the three checks.
                                        if (nit.equalsIgnoreCase("CF") || validarNIT(nit) || validarCUI(nit) || regex.matchesNitFormat(nit)) {
                                            saveNitCui();
                                            if (validarCUI(nit)){
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ilName.setVisibility(View.VISIBLE);
                                                        ilDirection.setVisibility(View.VISIBLE);
                                                        etNombre.requestFocus();
                                                        validaciones();
                                                    }
                                                });
                                            }
                                        } else {
                                            showToasNitCuiInvalid();
                                        }
                                    }
                                }else{
                                    // Online, from 2500 up, "CF" gets the explanatory dialog and
                                    // any other id goes to the service.
                                    if (total >= 2500) {
                                        if (!nit.equalsIgnoreCase("CF")) {
                                            callWebServiceConsultaNit();
                                        } else
                                            showAlertDialogBilling();
                                    } else {
                                        // Below 2500 both arms call the service, so "CF" is also
                                        // sent for lookup and the service reply decides.
                                        if (nit.equalsIgnoreCase("CF")) {
                                            callWebServiceConsultaNit();
                                        }  else
                                            callWebServiceConsultaNit();
                                    }
                                }
                                // Dismissed from the worker thread after the chosen branch
                                // finishes, which includes waiting for a synchronous service call
                                // to return.
                                dialog.dismiss();
                            }
                        }).start();
                     }

                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter itself.
                return false;
            }

            // Shows the rejection toast and empties the field and nit on the UI thread. flagNit is
            // cleared at once on the calling thread, before the posted runnable runs.
            private void showToasNitCuiInvalid() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            Toast.makeText(getApplicationContext(), "NIT/CUI/PASAPORTE no valido", Toast.LENGTH_SHORT).show();
                            etNit.setText("");
                            nit = "";
                        }catch (Exception e){
                            Log.e("TAG","Error "+e.getMessage());
                        }
                    }
                });
                flagNit = false;
            }

            // Explains that amounts from 2500 up need a NIT or CUI, then clears the entered id so
            // the user has to type one.
            private void showAlertDialogBilling() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            new MaterialAlertDialogBuilder(FacturacionActivity.this).setTitle("Factura").setCancelable(false)
                                    .setMessage("Ingresar NIT o CUI para emitir Facturas con monto a partir de Q 2,500")
                                    .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                            etNit.setText("");
                            nit = "";
                        }catch (Exception e){
                            Log.e("TAG","Error "+e.getMessage());
                        }
                    }
                });
                flagNit = false;
            }

            // Marks the id as accepted locally. flagNit is set immediately. Disabling the field
            // and setting flagSinConexion happen when the posted runnable runs, and from then on
            // validaciones puts "-" for name and address unless the id is a CUI.
            private void saveNitCui() {
                flagNit = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            Toast.makeText(getApplicationContext(), "Sin conexion, \nNIT/CUI/PASAPORTE Guardado Correctamente", Toast.LENGTH_LONG).show();
                            etNit.setEnabled(false);
                            flagSinConexion=true;
                        }catch (Exception e){
                            Log.e("TAG","Error "+e.getMessage());
                        }
                    }
                });
            }

            // Runs on the worker thread and blocks on WebService.consultarNit. If "resultado" is
            // true, nit is replaced by the reply's "nit", and the reply's name and address fill
            // the fields. Otherwise the reply's "nombre" text is shown as the message. A parse
            // error or any other exception shows a retry toast and leaves flagNit false.
            private void callWebServiceConsultaNit() {
                try{
                    String response = WebService.consultarNit(nit);
                    jsonObject = new JSONObject(response);

                    if (jsonObject.getBoolean("resultado")) {
                        nit = "";
                        nit = jsonObject.getString("nit");
                        sNombre = jsonObject.getString("nombre");
                        sDireccion = jsonObject.getString("direccion_completa");
                        // Set before the fields are filled on the UI thread, so Facturar can pass
                        // validation as soon as the name and address appear.
                        flagNit = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ilName.setVisibility(View.VISIBLE);
                                ilDirection.setVisibility(View.VISIBLE);
                                etNombre.setText(sNombre);
                                etDireccion.setText(sDireccion);
                                etNombre.requestFocus();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("nombre"), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Log.e("TAG", "Error " + e.getMessage());
                                }
                            }
                        });
                    }
                    Log.e("TAG", "Respuesta Nit " + jsonObject.getBoolean("resultado"));
                }catch (JSONException e) {
                    Log.e("TAG", "Error Peticion" + e.getMessage());
                    showToastConsultaNitFallida();
                }catch (Exception e){
                    Log.e("TAG", "Error " + e.getMessage());
                    showToastConsultaNitFallida();
                }
            }

            // Generic failure toast, posted to the UI thread because it is called from the worker
            // thread's catch blocks.
            private void showToastConsultaNitFallida() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "No se pudo consultar el NIT, intente de nuevo", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });

        // In activity 4 the handler first reads and rounds the typed amount, then applies the "CF"
        // limit to that amount. Other activities invoice the total computed at start-up after
        // validaciones passes.
        btnFacturar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (idActividad == 4) {
                    try {
                        // Empty or non-numeric text throws NumberFormatException, which the catch
                        // below reports as an invalid amount.
                        total = Double.valueOf(etCobroFactura.getText().toString());
                        // Rounded half-up to cents, so "12.345" becomes 12.35 and "12.344" becomes
                        // 12.34. The rounded value replaces total and is what the request sends.
                        BigDecimal bd = BigDecimal.valueOf(total).setScale(2, RoundingMode.HALF_UP);
                        total = bd.doubleValue();

                        if(total > 0){
                            // Repeats the 2500 rule now that the real amount is known. An id
                            // accepted as "CF" under a smaller total is reset with both flags, and
                            // the field is re-enabled so a NIT or CUI can be entered.
                            if (total >= 2500 && "CF".equalsIgnoreCase(nit)) {
                                Toast.makeText(getApplicationContext(), "Ingresar NIT o CUI para emitir Facturas con monto a partir de Q 2,500", Toast.LENGTH_SHORT).show();
                                etNit.setEnabled(true);
                                etNit.setText("");
                                nit = "";
                                flagNit = false;
                                flagSinConexion = false;
                            } else if (validaciones())
                                facturar();
                        }else{
                            Toast.makeText(getApplicationContext(), "Ingrese un monto mayor a CERO", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Ingrese un monto valido", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (validaciones())
                        facturar();
                }
            }

            // Shows a blocking dialog and, on a worker thread, gathers the optional contact
            // fields, resolves the company id and queues one POST to the billing URL. The response
            // handlers decide what is saved locally. Whichever handler runs dismisses the dialog,
            // or the catch does if building the request fails.
            private void facturar() {

                dialog = new ProgressDialog(FacturacionActivity.this);
                dialog.setMessage("Emitiendo Factura...");
                dialog.setCancelable(false);
                dialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                                // An empty e-mail is sent as "-" and an empty phone as "0".
                                sCorreo = (etCorreo.getText().length() > 0) ? etCorreo.getText().toString() : "-";
                                numeroTel = (etNumero.getText().length() > 0) ? etNumero.getText().toString() : "0";
                                // The company id is looked up from the company chosen in the
                                // dropdown, which starts at the first entry.
                                idEmpresa = conn.getValorConfiguracionTabla(dropDownEmpresa.getText().toString());

                                // For activities 2, 3 and 4 the guide payload is rebuilt from
                                // getCobroContadoGuias, replacing the list loaded at start-up.
                                // Activity 1 keeps the start-up list.
                                if (idActividad == 2 || idActividad == 3 || idActividad == 4) {
                                    arrDetalleFactura.clear();
                                    arrDetalleFactura = conn.getCobroContadoGuias();
                                    sJson = "";
                                    sJson = gson.toJson(arrDetalleFactura);

                                }
                                Log.e("TAG","Json Guia-Valor "+sJsonValor);
                                // This string is only logged. The body actually sent is built in
                                // getParams below, which rounds the amount with BigDecimal instead
                                // of validarFloat.
                                String parametros = "idEmpresa=" + idEmpresa + "&MontoConIva=" + validarFloat(String.valueOf(total)) +
                                        "&idPiloto=" + baremp + "&agencia=" + hub + "&nit=" + nit + "&nombre=" + sNombre +
                                        "&direccion=" + sDireccion + "&correo=" + sCorreo + "&JsonGuias=" + sJson + "&JsonGuiasCredito=" + sJsonGuiaCre +
                                        "&codigoCredito=" + sCodigoCredito + "&telefono=" + numeroTel + "&idActividad=" + idActividad +
                                        "&hash=" + hashFacturacion + "&ruta=" + AppState.pilotRoute + "&jsonGuiaValor=" + sJsonValor;

                                Log.e("TAG ", "URL " + ApiUrls.facturaUrl + parametros);

                                // Volley delivers onResponse and onErrorResponse on the main
                                // thread, so the dialogs inside them are shown without
                                // runOnUiThread.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.facturaUrl, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.e("TAG", "Response " + response);
                                        try {
                                            // Serie, numero and idFactura are read before
                                            // ResultadoExitoso is checked. A reply missing any of
                                            // them goes to the JSON error dialog, even when it
                                            // reports failure.
                                            jsonObject = new JSONObject(String.valueOf(response));
                                            JSONObject jsonObject2 = jsonObject.getJSONObject("ResultadoOperacion");

                                            Log.e("TAG", "Respuesta Factura " + jsonObject.getString("FacturaSerie"));
                                            serieFactura = jsonObject.getString("FacturaSerie");
                                            numeroFactura = jsonObject.getString("FacturaNumero");
                                            idFactura = jsonObject.getString("idFactura");

                                            // Only a successful reply writes the operation locally
                                            // here. Each insert on this path passes the flag "0"
                                            // and the server's idFactura.
                                            if (jsonObject2.getBoolean("ResultadoExitoso")) {
                                                if (idActividad == 1) {

                                                    // Activity 1 stores the delivery with the signature,
                                                    // photos, coordinates and transaction id taken from
                                                    // AppState and the intent.
                                                    conn.saveDelivery(strGuias, codLiquidacion, codIngreso, recibe, dpi, descripcion, AppState.signatureName,
                                                            AppState.signatureBase64, AppState.deliveryPhotoName, AppState.photoBase64, AppState.podPhotoName,
                                                            AppState.podPhotoBase64, "0", AppState.pilotCode, AppState.pilotRoute, String.valueOf(latitud),
                                                            String.valueOf(longitud), imei, size_firma, size_foto, size_string,
                                                            codigoIdTransac, idFactura);

                                                    // Guides from getPendingOperadas are saved as
                                                    // collections with their padded amount. Collect
                                                    // guides in the next loop are saved the same way and
                                                    // also add their amount to the cash box through
                                                    // insertCajaMontoCd.
                                                    for (Map guia : (ArrayList<Map>) conn.getPendingOperadas()) {

                                                        String guiaNumero = guia.get("Guia").toString();
                                                        String montoReceiverPays = guia.get("tipoPago").toString();
                                                        String amountReceiverPayment = validarFloat(guia.get("valor").toString());
                                                        String dimensions = guia.get("escaneo").toString();

                                                        conn.saveCollection(guiaNumero, dimensions, amountReceiverPayment, montoReceiverPays, "", codigoIdTransac);
                                                    }

                                                    for (Map guia : (ArrayList<Map>) conn.getCollectOperadas()) {

                                                        String guiaNumero = guia.get("Guia").toString();
                                                        String montoReceiverPays = guia.get("tipoPago").toString();
                                                        String amountReceiverPayment = validarFloat(guia.get("valor").toString());
                                                        String dimensions = guia.get("escaneo").toString();

                                                        conn.saveCollection(guiaNumero, dimensions, amountReceiverPayment, montoReceiverPays, "", codigoIdTransac);
                                                        Log.e("TAG2","valor: "+amountReceiverPayment);
                                                        Log.e("TAG2","guia.get(valor): "+guia.get("valor").toString());
                                                        conn.insertCajaMontoCd(amountReceiverPayment);
                                                    }
                                                    // Flags the processed guides with "1" and clears the
                                                    // stored signature so the next delivery cannot reuse
                                                    // it.
                                                    conn.markGuiasOperadas("1");
                                                    AppState.signatureBase64 = "";


                                                } else if (idActividad == 2) {
                                                    // With statusCheckpoint set, one record is written
                                                    // per destination returned by getDestinosRecSin.
                                                    // Guides G1 and G2 of a destination become "G1|G2|",
                                                    // and the destination code comes from
                                                    // findCodigoDestino. The temporary guide rows are
                                                    // deleted after the loop.
                                                    if (statusCheckpoint) {
                                                        List itemDestinos = conn.getDestinosRecSin();
                                                        for (int i = 0; i < itemDestinos.size(); i++) {
                                                            List itemGuias = conn.getGuidesWithoutService((String) itemDestinos.get(i));
                                                            strGuias2.setLength(0);
                                                            for (int j = 0; j < itemGuias.size(); j++) {
                                                                Map guia = (Map) itemGuias.get(j);
                                                                String index;
                                                                index = guia.get("Guia").toString();

                                                                strGuias2.append(index).append("|");
                                                                Log.e("TAG", "Guias " + strGuias2.toString());
                                                            }

                                                            chkDestino = conn.findCodigoDestino((String) itemDestinos.get(i));
                                                            Log.e("TAG", "Guia " + strGuias2.toString() + " Destino " + chkDestino);
                                                            strResultado = conn.insertRecSinServicio(strGuias2.toString(), recibe, dpi,
                                                                    descripcion, AppState.invoiceNumber, AppState.photoBase64,
                                                                    "0", AppState.pilotCode, AppState.pilotRoute,
                                                                    String.valueOf(latitud), String.valueOf(longitud), chkDestino,
                                                                    guia_madre, txtGuiaM, imei, size_firma, size_foto, size_string,
                                                                    idFactura,AppState.newValue);
                                                        }
                                                        conn.deleteGuiasRecSinServicio();
                                                    } else {
                                                        // Without a checkpoint, a single record holds all
                                                        // the guides from the intent together with the
                                                        // intent's destination code.
                                                        strResultado = conn.insertRecSinServicio(strGuias, recibe, dpi, descripcion,
                                                                AppState.invoiceNumber, AppState.photoBase64, "0", AppState.pilotCode,
                                                                AppState.pilotRoute, String.valueOf(latitud), String.valueOf(longitud),
                                                                codigo_destino, guia_madre, txtGuiaM, imei, size_firma, size_foto, size_string,
                                                                idFactura,AppState.newValue);
                                                    }


                                                } else if (idActividad == 3 || idActividad == 4) {
                                                    Log.e("TAG", "Graba rec Con Ser ");
                                                    Log.e("TAG", "Datos " + servicio + " " + strGuias.toString() + " " + AppState.jobId + " " + AppState.photoBase64 + " " + "0" +
                                                            " " + AppState.pilotCode + " " + AppState.pilotRoute + " " + String.valueOf(latitud) + " " + String.valueOf(longitud) + " " + keyser + " " +
                                                            codigo_destino + " " + codigo_estadorec + " 1 " + guia_madre + " " + txtGuiaM + " " + imei + " " + size_firma + " " + size_foto + " " + size_string + " " + idFactura);
                                                    // Activities 3 and 4 write one record through
                                                    // insertRecoleccion. A web-user row is added as well
                                                    // when a non-empty address came in the intent.
                                                    strResultado = conn.insertRecoleccion(servicio, strGuias.toString(), AppState.jobId, AppState.photoBase64,
                                                            "0" , AppState.pilotCode, AppState.pilotRoute, String.valueOf(latitud),
                                                            String.valueOf(longitud), keyser, codigo_destino, codigo_estadorec, "1", guia_madre, txtGuiaM,
                                                            imei, size_firma, size_foto, size_string, idFactura,AppState.newValue);

                                                    if ((strDireccionWsge != null) && (!strDireccionWsge.isEmpty())) {
                                                        Log.e("TAG", "RecoleccionServicioDetalle, conn.insertarWsgeUsuarios: " + conn.insertUsuarioWeb(txtGuiaM, keyser, strDireccionWsge, strPobladoWsge, String.valueOf(latitud),
                                                                String.valueOf(longitud), "0"));
                                                    }
                                                }


                                                // Each liquidation's master guide is marked synced.
                                                // This happens only on the success path.
                                                if (mapList.size() > 0) {
                                                    for (int i = 0; i < mapList.size(); i++)
                                                        conn.markCollectSynced(mapList.get(i).get("guia_madre").toString());
                                                }

                                                // A cash row linking each master guide to the issued
                                                // serie and numero is added unless existsGuiaSC
                                                // returns 1, so repeating an invoice does not create
                                                // a second row for the same guide.
                                                if (mapList.size() > 0) {
                                                    for (int i = 0; i < mapList.size(); i++) {
                                                        String guias_madre = mapList.get(i).get("guia_madre").toString();
                                                        double montoCobrar = Double.valueOf(mapList.get(i).get("valor").toString());
                                                        if(conn.existsGuiaSC(guias_madre)!=1)
                                                            conn.insertCajaGuiaSc(guias_madre, serieFactura, numeroFactura,montoCobrar);
                                                    }
                                                }
                                                // What was invoiced is not invoiced again.
                                                conn.deleteMontoFactura();

                                                // Closed before the dialog appears. The activity
                                                // finishes from the dialog button, and onDestroy
                                                // closes the database again.
                                                conn.close();

                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        new MaterialAlertDialogBuilder(FacturacionActivity.this).setTitle("Factura").setCancelable(false)
                                                                .setMessage("Documento Emitido Correctamente".concat(" Serie ").concat(serieFactura).concat(" Numero ").concat(numeroFactura))
                                                                .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                                        dialogInterface.dismiss();
                                                                        finish();
                                                                    }
                                                                }).show();
                                                    }
                                                });
                                            } else {
                                                // A reply with ResultadoExitoso false writes nothing
                                                // and leaves the screen open so the user can try
                                                // again.
                                                new MaterialAlertDialogBuilder(FacturacionActivity.this).setTitle("Error").setCancelable(false)
                                                        .setMessage("No se pudo emitir la factura, intente de nuevo")
                                                        .setPositiveButton(getString(R.string.accept), null).show();
                                            }
                                        } catch (JSONException ex) {
                                            // A malformed reply shows the exception text and saves
                                            // nothing. The screen stays open.
                                            ex.printStackTrace();
                                            Log.e("TAG", "Error Json " + ex);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    new MaterialAlertDialogBuilder(FacturacionActivity.this).setTitle("Error").setCancelable(false)
                                                            .setMessage("Error Json " + ex)
                                                            .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    dialogInterface.dismiss();
                                                                }
                                                            }).show();
                                                }
                                            });

                                        }
                                        // Dismissed after every outcome of a received reply:
                                        // success, reported failure or JSON error.
                                        dialog.dismiss();
                                    }

                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(final VolleyError error) {
                                        Log.e("TAG", "error response " + error);
                                        // Dismissed before the alert is chosen, for every kind of
                                        // error.
                                        dialog.dismiss();

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // Only NoConnectionError saves the invoice locally
                                                // for later sending. A timeout just shows an alert
                                                // and stores nothing, and any other VolleyError
                                                // shows an error alert and stores nothing.
                                                if (error instanceof TimeoutError) {
                                                    Log.e("TAG", "Error TimeOut " + error);
                                                    new MaterialAlertDialogBuilder(FacturacionActivity.this).setTitle("Error").setCancelable(false)
                                                            .setMessage("Tiempo de espera excedido para la conexión, Intente de nuevo \n" + error)
                                                            .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    dialogInterface.dismiss();
                                                                }
                                                            }).show();
                                                } else if (error instanceof NoConnectionError) {

                                                    // No connection: the operation is saved with flag
                                                    // "2", and insertDatosFacturaRuta stores the full
                                                    // invoice payload keyed by a link value, so the
                                                    // invoice can be sent later.
                                                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(FacturacionActivity.this);
                                                    builder.setTitle("Factura");
                                                    builder.setCancelable(false);
                                                    builder.setMessage("Se guardaran los datos de la factura  \nPara su envio posterior");


                                                    if (idActividad == 1) {

                                                        // idFactura here holds whatever the field contains,
                                                        // which is empty unless an earlier reply on this
                                                        // screen set it. The returned value becomes the key
                                                        // of the stored invoice payload.
                                                        String resultado = conn.saveDelivery(strGuias, codLiquidacion, codIngreso, recibe, dpi, descripcion, AppState.signatureName,
                                                                AppState.signatureBase64, AppState.deliveryPhotoName, AppState.photoBase64, AppState.podPhotoName,
                                                                AppState.podPhotoBase64, "2", AppState.pilotCode, AppState.pilotRoute, String.valueOf(latitud),
                                                                String.valueOf(longitud), imei, size_firma, size_foto, size_string,
                                                                codigoIdTransac, idFactura);

                                                        conn.insertDatosFacturaRuta(idEmpresa, String.valueOf(total), baremp, hub, nit, sNombre, sDireccion, sCorreo,
                                                                sJson, sJsonGuiaCre, sCodigoCredito, numeroTel, resultado, String.valueOf(idActividad), hashFacturacion,
                                                                sJsonValor,AppState.pilotRoute);

                                                        for (Map guia : (ArrayList<Map>) conn.getPendingOperadas()) {

                                                            String guiaNumero = guia.get("Guia").toString();
                                                            String montoReceiverPays = guia.get("tipoPago").toString();
                                                            String amountReceiverPayment = validarFloat(guia.get("valor").toString());
                                                            String dimensions = guia.get("escaneo").toString();

                                                            conn.saveCollection(guiaNumero, dimensions, amountReceiverPayment, montoReceiverPays, "", codigoIdTransac);

                                                        }

                                                        for (Map guia : (ArrayList<Map>) conn.getCollectOperadas()) {

                                                            String guiaNumero = guia.get("Guia").toString();
                                                            String montoReceiverPays = guia.get("tipoPago").toString();
                                                            String amountReceiverPayment = validarFloat(guia.get("valor").toString());
                                                            String dimensions = guia.get("escaneo").toString();

                                                            conn.saveCollection(guiaNumero, dimensions, amountReceiverPayment, montoReceiverPays, "", codigoIdTransac);
                                                            Log.e("TAG2","valor: "+amountReceiverPayment);
                                                            Log.e("TAG2","guia.get(valor): "+guia.get("valor").toString());
                                                            conn.insertCajaMontoCd(amountReceiverPayment);
                                                        }
                                                        conn.markGuiasOperadas("1");
                                                        AppState.signatureBase64 = "";


                                                    } else if (idActividad == 2) {
                                                        // Activity 2 uses device IMEI plus formatted date as
                                                        // the link value. It goes to insertRecSinServicio in
                                                        // the place where the online path passes idFactura,
                                                        // and to insertDatosFacturaRuta as the key.
                                                        String imeiFecha = AppState.getDeviceImei(getBaseContext()) + conn.formatDate(2);
                                                        if (statusCheckpoint) {
                                                            List itemChekpoint = conn.getDestinosRecSin();
                                                            for (int i = 0; i < itemChekpoint.size(); i++) {
                                                                List itemGuias = conn.getGuidesWithoutService((String) itemChekpoint.get(i));
                                                                strGuias2.setLength(0);
                                                                for (int j = 0; j < itemGuias.size(); j++) {
                                                                    Map guia = (Map) itemGuias.get(j);
                                                                    String index;
                                                                    index = guia.get("Guia").toString();

                                                                    strGuias2.append(index).append("|");
                                                                    Log.e("TAG", "Guias " + strGuias2.toString());

                                                                }

                                                                chkDestino = conn.findCodigoDestino((String) itemChekpoint.get(i));
                                                                Log.e("TAG", "Guia " + strGuias2.toString() + " Destino " + chkDestino);

                                                                strResultado = conn.insertRecSinServicio(strGuias2.toString(), recibe, dpi,
                                                                        descripcion, AppState.invoiceNumber, AppState.photoBase64,
                                                                        "2", AppState.pilotCode, AppState.pilotRoute,
                                                                        String.valueOf(latitud), String.valueOf(longitud), chkDestino,
                                                                        guia_madre, txtGuiaM, imei, size_firma, size_foto, size_string,
                                                                        imeiFecha,AppState.newValue);
                                                            }
                                                            conn.deleteGuiasRecSinServicio();
                                                        } else {
                                                            strResultado = conn.insertRecSinServicio(strGuias, recibe, dpi, descripcion, AppState.invoiceNumber,
                                                                    AppState.photoBase64, "2", AppState.pilotCode, AppState.pilotRoute,
                                                                    String.valueOf(latitud), String.valueOf(longitud), codigo_destino, guia_madre,
                                                                    txtGuiaM, imei, size_firma, size_foto, size_string,imeiFecha,AppState.newValue);
                                                        }
                                                        // A failure while storing the invoice payload is
                                                        // only printed. The record above stays saved and the
                                                        // confirmation dialog still appears.
                                                        try{
                                                            conn.insertDatosFacturaRuta(idEmpresa, String.valueOf(total), baremp, hub, nit, sNombre, sDireccion, sCorreo,
                                                                    sJson, sJsonGuiaCre, sCodigoCredito, numeroTel, imeiFecha, String.valueOf(idActividad),hashFacturacion,
                                                                    sJsonValor,AppState.pilotRoute);
                                                        }catch (Exception ex){
                                                            ex.printStackTrace();
                                                        }

                                                    } else if (idActividad == 3 || idActividad == 4) {

                                                        Log.e("TAG", "Datos " + servicio + " " + strGuias.toString() + " " + AppState.jobId + " " + AppState.photoBase64 + " " + "2" +
                                                                " " + AppState.pilotCode + " " + AppState.pilotRoute+ " " + String.valueOf(latitud) + " " + String.valueOf(longitud)+ " " + keyser + " " +
                                                                codigo_destino + " " + codigo_estadorec + " 1 " + guia_madre + " " + txtGuiaM + " " + imei + " " + size_firma + " " + size_foto + " " + size_string + " " + idFactura);


                                                        // The returned value keys the stored invoice payload
                                                        // in the call right below.
                                                        String resultado = conn.insertRecoleccion(servicio, strGuias.toString(), AppState.jobId, AppState.photoBase64,
                                                                "2", AppState.pilotCode, AppState.pilotRoute, String.valueOf(latitud),
                                                                String.valueOf(longitud), keyser, codigo_destino, codigo_estadorec, "1", guia_madre, txtGuiaM,
                                                                imei, size_firma, size_foto, size_string, idFactura,AppState.newValue);

                                                        conn.insertDatosFacturaRuta(idEmpresa, String.valueOf(total), baremp, hub, nit, sNombre, sDireccion, sCorreo,
                                                                sJson, sJsonGuiaCre, sCodigoCredito, numeroTel, resultado, String.valueOf(idActividad),hashFacturacion,
                                                                sJsonValor,AppState.pilotRoute);

                                                        if ((strDireccionWsge != null) && (!strDireccionWsge.isEmpty())) {
                                                            Log.e("TAG", "RecoleccionServicioDetalle, conn.insertarWsgeUsuarios: " + conn.insertUsuarioWeb(txtGuiaM, keyser, strDireccionWsge, strPobladoWsge, String.valueOf(latitud),
                                                                    String.valueOf(longitud), "0"));
                                                        }

                                                    }

                                                    // Cash rows are added with an empty serie and numero
                                                    // because no invoice number exists yet. Collect
                                                    // guides are not marked synced on this path.
                                                    if (mapList.size() > 0)
                                                        for (int i = 0; i < mapList.size(); i++) {

                                                            String guias_madre = mapList.get(i).get("guia_madre").toString();
                                                            double montoCobrar = Double.valueOf(mapList.get(i).get("valor").toString());

                                                            if(conn.existsGuiaSC(guias_madre)!=1)
                                                                conn.insertCajaGuiaSc(guias_madre, "","",montoCobrar);

                                                        }
                                                    conn.deleteMontoFactura();
                                                    conn.close();
                                                    // The dialog only offers accept, which finishes the
                                                    // activity.
                                                    builder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    dialogInterface.dismiss();
                                                                    finish();
                                                                }
                                                            }).show();


                                                } else {
                                                    // Any other Volley error, such as a server error
                                                    // status, saves nothing and leaves the screen open
                                                    // for a retry.
                                                    new MaterialAlertDialogBuilder(FacturacionActivity.this).setTitle("Error").setCancelable(false)
                                                            .setMessage("Error al emitir la factura, Intente de nuevo \n" + error)
                                                            .setPositiveButton(getString(R.string.accept), null).show();
                                                }
                                            }
                                        });

                                    }
                                }

                                ) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        // The request body is sent as form fields, which Volley
                                        // url-encodes, unlike the logged string above.
                                        Map<String, String> parametros = new HashMap<String, String>();
                                        parametros.put("idEmpresa", idEmpresa);
                                        // The amount is rounded half-up to two decimals. A total of 12.5 is
                                        // sent as "12.50".
                                        parametros.put("MontoConIva", BigDecimal.valueOf(total).setScale(2, RoundingMode.HALF_UP).toPlainString());
                                        parametros.put("idPiloto", baremp);
                                        parametros.put("agencia", hub);
                                        parametros.put("nit", nit);
                                        parametros.put("nombre", sNombre);
                                        parametros.put("direccion", sDireccion);
                                        parametros.put("correo", sCorreo);
                                        parametros.put("JsonGuias", sJson);

                                        if(sJsonGuiaCre.length()>0)
                                            parametros.put("JsonGuiasCredito", sJsonGuiaCre);
                                        else
                                            parametros.put("JsonGuiasCredito", "");

                                        if (sCodigoCredito.length()>0)
                                            parametros.put("codigoCredito", sCodigoCredito);
                                        else
                                            parametros.put("codigoCredito", "");

                                        parametros.put("telefono", String.valueOf(numeroTel));
                                        parametros.put("idActividad", String.valueOf(idActividad));
                                        parametros.put("hash", hashFacturacion);
                                        parametros.put("ruta", AppState.pilotRoute);

                                        if(sJsonValor.length() > 0)
                                            parametros.put("jsonGuiaValor",sJsonValor);
                                        else
                                            parametros.put("jsonGuiaValor", "");

                                        return parametros;
                                    }
                                };
                                // 40-second timeout with zero retries. A slow server produces one
                                // TimeoutError, nothing is saved, and Volley does not resend the
                                // POST on its own.
                                stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                                        0,
                                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                requestQueue.add(stringRequest);
                        } catch (Exception e) {
                            // Reached when building or queueing the request throws, for example
                            // when the configuration lookup fails. Nothing has been sent at that
                            // point.
                            dialog.dismiss();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    new MaterialAlertDialogBuilder(FacturacionActivity.this).setTitle("Error")
                                            .setMessage("Ocurrio un error al generar factura \n" + e)
                                            .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();

                                                }
                                            }).show();
                                }
                            });
                            Log.e("TAG", "Fatal Error " + e);
                        }
                    }
                }).start();
            }


        });

        // After confirmation, undoes the pending operation in the database. COD guides go back to
        // "0", non-operated and unassigned guides are deleted, and the payment recorded for this
        // transaction id is removed. onBackPressed, by contrast, only closes the database and
        // finishes.
        btnCancelarFactura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialAlertDialogBuilder(FacturacionActivity.this).setTitle("Acción").setMessage("¿Seguro de Salir?")
                        .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Log.e("TAG", "eliminarEntrega factura 1");

                                conn.updateOperacionGuiasCod("0");
                                conn.deleteGuiasNoOperadas();
                                conn.deleteGuiasNoAsignadas();

                                conn.deleteCobroEntrega(codigoIdTransac);
                                Log.e("TAG", "eliminarEntrega desde Factura 2");

                                conn.close();
                                finish();
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });

        lvGuiasCollect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false lets the list still handle the touch, so it scrolls itself while
                // the parent is kept from stealing the gesture.
                return false;
            }
        });

    }

    /**
     * Checks, in order, that an id was accepted, that name and address are non-empty and that any
     * e-mail is well formed. It shows a toast for the first failure and returns true only if every
     * check passes. After an online or CUI acceptance, name and address are read from the fields
     * and trimmed. An offline acceptance of a NIT or "CF" uses "-" for both, which passes the
     * length checks.
     */
    private boolean validaciones() {
        boolean flgValidaciones = false;
        if (flagNit) {
            if (!flagSinConexion || validarCUI(nit)) {
                sNombre = "";
                sDireccion = "";
                sNombre = etNombre.getText().toString().trim();
                sDireccion = etDireccion.getText().toString().trim();
            }else{
                sNombre = "-";
                sDireccion= "-";
            }
            if (sNombre.trim().length() > 0) {
                if (sDireccion.trim().length() > 0) {
                    // An empty e-mail is allowed. facturar then sends "-" in its place.
                    if (etCorreo.getText().length() <= 0 || isEmailValid(etCorreo.getText().toString())) {
                        flgValidaciones = true;
                    } else
                        Toast.makeText(getApplicationContext(), "Correo Invalido", Toast.LENGTH_SHORT).show();

                } else
                    Toast.makeText(getApplicationContext(), "Direccion Factura Vacia", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(getApplicationContext(), "Nombre Factura Vacio", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(getApplicationContext(), "Nit Invalido", Toast.LENGTH_SHORT).show();

        return flgValidaciones;
    }

    /**
     * Pads an amount text that has one decimal to two decimals. It is used for the displayed total
     * fallback and for the amounts saved with each collection. It leaves other texts as they are.
     */
    private String validarFloat(String total) {
        String total2 = total;
        String[] cuantia = {".00", ".10", ".20", ".30", ".40", ".50", ".60", ".70", ".80", ".90"};


        // A "0" is appended only when the text plus "0" ends with one of these dot-digit-zero
        // pairs. "12.5" becomes "12.50" and "12.0" becomes "12.00". "12.25" and "12.50" stay as
        // they are, and text without a dot, such as "12", passes unchanged.
        for (int i = 0; i < cuantia.length; i++)

            if ((total2 + "0").endsWith(cuantia[i])) {
                total2 = total2.concat("0");
                break;
            }

        return total2;
    }

    /**
     * Full match against Android's e-mail pattern. validaciones skips this call when the field is
     * empty.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Asks for confirmation, then closes the database and finishes without the deletions the
     * cancel button performs.
     */
    @Override
    public void onBackPressed() {

        new MaterialAlertDialogBuilder(this).setTitle("Acción").setMessage("¿Seguro de Salir?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        conn.close();
                        finish();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();

    }

    /**
     * Order matters here. conn must exist before formatDate and iniciaUI use it, getinfo must come
     * before iniciaUI because idActividad is read there, and the request queue must exist before
     * facturar can add to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facturacion);
        conn = new CourierDatabase(this);
        requestQueue = Volley.newRequestQueue(this);
        hashFacturacion = AppState.getDeviceImei(getBaseContext()) + conn.formatDate(2);
        Log.e("TAG", "HASH " + hashFacturacion);
        setToolbar();
        getinfo();
        iniciaUI();
        listeners();
    }


    @Override
    protected void onDestroy() {
        // Stops Volley's dispatching and closes the database. An exit path may already have closed
        // the database.
        requestQueue.stop();
        conn.close();
        super.onDestroy();
    }

    /**
     * Accepts an id only if RegexValidator.isBarcode matches it and its parts check out. The last
     * two digits are the municipality, the two before them the department, the digit before those
     * the check digit, and everything earlier the sequence. The department must be in
     * hashMapMunicipioPorDepto and the municipality between 1 and its maximum. The sequence
     * digits, weighted 2, 3, 4 and so on from the left, must give a sum whose remainder modulo 11
     * equals the check digit.
     */
    public boolean validarCUI(String dpi) {
        boolean isCuiValido = false;
        dpi = dpi.trim();
        dpi = dpi.replace(" ", "");
        Log.e("CUI", "CUI:*" + dpi + "*");
        if (!RegexValidator.isBarcode(dpi)) {
            Log.e("CUI", "RegexIsNotMatch CUI:*" + dpi + "*");
        } else {
            Log.e("CUI", "RegexIsMatch CUI:*" + dpi + "*");
            Log.e("CUI", "dpi.lenght(): " + dpi.length());
            String municipioNacimiento = dpi.substring(dpi.length() - 2, dpi.length());
            Log.e("CUI", "municipio: " + municipioNacimiento);
            String departamentoNacimiento = dpi.substring(dpi.length() - 4, dpi.length() - 2);
            Log.e("CUI", "departamento: " + departamentoNacimiento);
            // Example: if the pattern accepts "1234567890105", it splits into sequence 12345678,
            // check digit 9, department "01" and municipality "05".
            int verificador = Integer.parseInt(dpi.substring(dpi.length() - 5, dpi.length() - 4));
            Log.e("CUI", "verificador: " + verificador);
            String correlativo = dpi.substring(0, dpi.length() - 5);
            Log.e("CUI", "numero: " + correlativo);

            if (!hashMapMunicipioPorDepto.containsKey(departamentoNacimiento)) {
                Log.e("CUI", "hashMapMunicipioPorDepto.containsKey: " + hashMapMunicipioPorDepto.containsKey(departamentoNacimiento));
            } else {
                Log.e("CUI", "hashMapMunicipioPorDepto.containsKey: " + hashMapMunicipioPorDepto.containsKey(departamentoNacimiento));
                String municipioMaximo = hashMapMunicipioPorDepto.get(departamentoNacimiento);
                Log.e("CUI", "muniValor: " + municipioMaximo);
                int intMunicipioMaximo = Integer.parseInt(municipioMaximo);
                int intMunicipioNacimiento = Integer.parseInt(municipioNacimiento);

                // A municipality of 00, or one above the department's maximum, is rejected. For
                // department "01" the maximum is 17, so 05 passes.
                if (intMunicipioNacimiento > intMunicipioMaximo || intMunicipioNacimiento == 0) {
                    Log.e("CUI", "intMunicipioNacimiento > intMunicipioMaximo ó intMunicipioNacimiento == 0: " + ((intMunicipioNacimiento > intMunicipioMaximo || intMunicipioNacimiento == 0) ? true : false));
                } else {
                    Log.e("CUI", "intMunicipioNacimiento > intMunicipioMaximo: " + (intMunicipioNacimiento > intMunicipioMaximo));
                    int sumaResultadosCalculo = 0;
                    int multiplicador = 1;
                    // For 12345678 the sum is 1*2 + 2*3 + ... + 8*9 = 240, and 240 % 11 = 9, which
                    // matches the check digit. A remainder of 10 can never equal a single digit,
                    // so such ids always fail.
                    for (int i = 0; i < correlativo.length(); i++) {
                        multiplicador = i + 2;
                        sumaResultadosCalculo = sumaResultadosCalculo + Integer.parseInt(correlativo.substring(i, i + 1)) * multiplicador;
                    }
                    int modulo = sumaResultadosCalculo % 11;
                    Log.e("CUI", "modulo: " + modulo);
                    Log.e("CUI", "verificador: " + verificador);
                    isCuiValido = (modulo == verificador) ? true : false;
                    Log.e("CUI", "isCuiValido: " + isCuiValido);

                    return isCuiValido;
                }
            }
        }
        return false;
    }

    /**
     * Check-digit test for a NIT. Every character except the last must be a digit, weighted from
     * the string length down to 2. The expected check is (11 - sum % 11) % 11, with 10 written as
     * 'K'. The input must be non-empty, since the last character is read before the try. A
     * non-digit body makes parseInt throw, and the method returns false.
     */
    public boolean validarNIT(String sNit) {
        String sNumber = sNit;
        int largo, i, factor;
        int devolver = 0;
        int ult = sNumber.length();
        int u = ult - 1;
        char Digito = sNumber.charAt(u);
        largo = sNumber.length();
        try {
            factor = largo;
            for (i = 0; i < (largo - 1); i++) {
                int v = i + 1;
                String var = sNumber.substring(i, v);
                int q = Integer.parseInt(var);
                int Multi = q * factor;
                devolver = devolver + Multi;
                factor = factor - 1;
            }
            // Example: for "124", 1*3 + 2*2 = 7, 7 % 11 = 7 and 11 - 7 = 4, so the last character
            // must be '4'; "123" fails. A sum divisible by 11 gives 11 % 11 = 0 and expects '0'.
            int y = devolver % 11;
            y = 11 - y;
            y = y % 11;
            String Z = String.valueOf(y);
            // Only an upper-case 'K' matches. The NIT listener upper-cases the input before
            // calling this. & and | evaluate both sides but give the same result as && and ||
            // here.
            if ((y == 10 & Digito == 'K') | Z.equals("" + Digito)) {
                System.out.println("Nit Válido");
                return true;
            } else {
                System.out.println("Nit Inválido");
                return false;
            }


        } catch (Exception EP) {

            return false;
        }

    }

    /**
     * Trims the input, removes its spaces, and returns whether RegexValidator.isPassportNumber
     * accepts the result.
     */
    public boolean validarPasaporte(String passport) {
        boolean validarPasaporte = false;
        passport = passport.trim();
        passport = passport.replace(" ", "");
        if (!RegexValidator.isPassportNumber(passport)) {
            Log.e("CUI", "RegexIsNotMatch Pasaporte:*" + passport + "*");
        } else {
            validarPasaporte = true;
            Log.e("CUI", "RegexIsMatch Pasaporte:*" + passport + "*");
        }
        return validarPasaporte;
    }


}
