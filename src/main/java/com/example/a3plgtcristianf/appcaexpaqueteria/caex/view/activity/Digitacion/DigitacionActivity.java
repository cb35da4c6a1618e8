/*
 * Collects a manually entered shipping guide and stores it in the local database. The data comes
 * from a tabbed pager with a sender page, a recipient page and, for COD shipments, a payment page,
 * plus package fields on the activity itself. Before saving, the activity can fetch a tariff
 * through a POST to a remote rate service. The save button also acts as a mode flag: the label
 * "Cotizar" sends clicks to validarDatosTarifa and consultaTarifa, and any other label sends them
 * to validarCampos and the insert. getDataFragment copies the pages' text and checkbox states into
 * the activity's string fields, which the checks, the quote payload and the insert then read.
 * Remembered sender and COD account data go to two SharedPreferences files.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Digitacion;

import app.adapter.DigitacionPagerAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.data.Cotizacion;
import app.data.CourierDatabase;
import app.data.Poblado;

import app.config.AppState;
import app.config.NitValidator;
import app.config.RegexValidator;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.NoConnectionError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Reusable.BaseActivity;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.sync.DateUtil;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigitacionActivity extends BaseActivity implements View.OnClickListener, DigitacionCallbak {

    /**
     * Keys are 1-based spinner positions and values are column 0 of each row from
     * getPobladosCodage. Position 0 is the prompt, so it never has a key. setDropDown and
     * llenarSpinner both fill this map with the same keys, so the second pass overwrites the
     * first.
     */
    private HashMap<Integer, String> mapPoblados = new HashMap<Integer, String>();
    /**
     * These two maps link positions in spinnerOrigen2 and spinnerDestino2 to column 0 of
     * getPobladosByAgencia, while the spinners show column 1. llenarSpinnerAut never clears them,
     * so after a shorter list, keys past its end still hold codes from the previously chosen
     * agency.
     */
    private HashMap<Integer, String> mapPobladosOrigen = new HashMap<Integer, String>();
    private HashMap<Integer, String> mapPobladosDestino = new HashMap<Integer, String>();

    private ArrayList<String> arrayListTipoPieza;
    private ArrayAdapter<String> adapterTipoPieza;

    /**
     * Maps a position in the package-type list to the code in column 0 of getTipoPaqueteCursor;
     * the display text is column 1. Like mapPoblados, it is written twice with the same keys.
     */
    private HashMap<Integer, String> mapTiposPaquete = new HashMap<Integer, String>();

    private String guia;
    private String keyser;
    private String nombreRemitente, telefonoRemitente, direccionRemitente;
    private String nombreDestinatario, telefonoDestinatario, direccionDestinatario;
    /**
     * Replaced in getDataIntent by the codclientecredito extra and passed unchanged to
     * insertGuiaDigitada.
     */
    private String codigoCredito = "";
    private String idtransac;
    private String imei;
    private String usuario;
    private String fecha;
    private String idorigen;
    private String iddestino;
    private String desPobOri;
    private String desPobDes;
    /**
     * Holds whatever code the last lookup from strTipoPieza left, either in validarDatosTarifa or
     * in validarCampos; consultaTarifa sends it as codigoPieza and the insert stores it.
     */
    private String idTipoPaquete = "0";

    /**
     * strOrigen through strDestinoPoblado hold dropdown text copied from the pager pages by
     * getDataFragment and are overwritten on every quote or save attempt. validarCampos may then
     * change strDestinoPoblado for international shipments.
     */
    private String strOrigen = "";
    private String strOrigenMunicipio = "";
    private String strOrigenPoblado = "";
    private String strDestino = "";
    private String strDestinoMunicipio = "";
    private String strDestinoPoblado = "";
    private String strTipoPieza = "";
    private String strPesoPaquete = "";
    private String strPesoFormat = "";
    private String strValorCOD = "";
    private String strValorCODFormat = "";
    /**
     * Raw postal code from the recipient page; validarCampos may wrap it in a label prefix, and
     * the insert puts it in front of strObservaciones.
     */
    private String strCodigoPostal = "";

    /**
     * The COD account fields start empty. When ES_COD is not 1 they are never read from a page, so
     * the insert receives empty strings for them.
     */
    private String strBanco = "", idBanco = "";
    private String strTipoCuenta = "", idTipoCuenta = "";
    private String strCuenta = "", strConfirmarCuenta = "", strNombreCuenta = "";
    private String strNit = "", strCorreo = "";

    private String strValorPieza;
    private String strValorFormat;
    private String strValorTotalFormat;
    private String strObservaciones;

    /**
     * Account-number pattern fetched for the chosen bank and account type; strCuenta must match it
     * through RegexValidator.
     */
    private String strRegexCuenta;

    private int TIPOINTENT;
    private int isCheckedDestinoInternacional;
    private int isCheckedRecordarRemitente, isCheckedRecordarPagoCOD;
    /**
     * Set in validarCampos: false for national destinations, and decided by the selected country
     * for international ones.
     */
    private boolean hasCodigoPostal;
    private Cotizacion cotizacionModel;
    private int tabCount;

    /**
     * ES_COD comes from the intent. The value 1 switches on the third tab, the COD value field,
     * the live total and all COD validation; any other value leaves them off.
     */
    private int flagCredito = 0, ES_COD = 0;
    private int poblado_default;
    private double pesoPaquete = 0;
    private double valorCOD = 0;
    private double valorPaquete = 0;
    private double valorTotal = 0;

    private boolean isAnimating = false;
    private Handler handler = new Handler();
    /**
     * Created on the first quote and reused for later ones; onDestroy stops it.
     */
    private RequestQueue inicializarTarifa;
    private String[] states = {"Cotizando", "Cotizando .", "Cotizando . .", "Cotizando . . ."};
    private int currentIndex = 0;

    // UI elementos (xml)
    private Spinner spinnerOrigen, spinnerDestino;
    private Spinner spinnerOrigen2, spinnerDestino2;
    private Spinner spinnerTipo;
    private AutoCompleteTextView dropDownTipoPieza;

    private AppCompatTextView tvGuia, tvValorTotal;

    private TextInputLayout inputLayoutTipoPieza, inputLayoutValorCOD, inputLayoutValorTarifa;
    private TextInputEditText etPesoTotal, etValorTarifa, etValorCOD, etObservaciones;

    private Button btnGuardar;

    /**
     * Currency formatter for Spanish with AppState.countryCode as region, built in initUI and used
     * for the total label.
     */
    private NumberFormat formatter;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private FragmentStateAdapter pagerAdapter;

    // ValidacionNit
    private NitValidator classNIT;
    private RegexValidator regex;
    private DateUtil date;
    private CourierDatabase conn;
    /**
     * Looked up from the quote's origin and destination codes only when a valid Cotizacion
     * arrives, otherwise left null; both are handed to the pager adapter in initUI.
     */
    Poblado pobladoOrigen, pobladoDestino;

    /**
     * Service code found from the guide number's prefix; it is sent as tipoServicio in the quote
     * request.
     */
    private int tipoGuia;

    // Datos Remitente para guardar en SharedPreferences
    private SharedPreferences sharedPreferences, sharedPreferencesPagoCod;
    /**
     * Preference file names and keys for remembered data. The sender file is written with literal
     * key names in onClick, and the COD file with these constants.
     */
    private final String MyPREFERENCES = "DatosRemitente",
            MyPREFERENCESPAGOCOD = "PagoCOD",
            KEY_BANCO = "banco",
            KEY_TIPOCUENTA = "tipoCuenta",
            KEY_CUENTA = "cuenta",
            KEY_CONFIRMARCUENTA = "confirmarCuenta",
            KEY_NOMBRECUENTA = "nombreCuenta",
            KEY_NIT = "nit",
            KEY_CORREO = "correo",
            KEY_RECORDAR = "recordarPagoCod";

    /**
     * The order of these calls matters. getDataIntent opens the database and reads ES_COD and the
     * quote before initUI sizes the tabs and builds the pager adapter. setDropDown creates
     * adapterTipoPieza before cotizacionModelSetDefaults indexes into it. llenarSpinner sets the
     * spinner adapters before listenerSpiner attaches the selection handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digitacion);
        getDataIntent();
        setToolbar();
        initUI();
        setDropDown();
        setViewTotal();
        listeners();
        llenarSpinner(); //adapter poblados
        listenerSpiner();
        cotizacionModelSetDefaults();
    }

    /**
     * Chooses the button mode at startup. Without a valid Cotizacion the button becomes "Cotizar"
     * with no animation. With one, the weight, tariff and package type are prefilled and the
     * button becomes "Guardar", so the first click goes straight to validation and saving.
     */
    private void cotizacionModelSetDefaults() {
        if (cotizacionModel == null || !cotizacionModel.isValido()) {
            setButtonQuote(false);
            return;
        }
        etPesoTotal.setText(cotizacionModel.getPesoTotal());
        // The whole and decimal parts are concatenated as text with nothing inserted between them.
        String valorTarifa = cotizacionModel.getValorEntero() + cotizacionModel.getValorDecimal();
        etValorTarifa.setText(valorTarifa);
        // The index is applied to the adapter from setDropDown, whose position 0 is the empty
        // entry. Passing false keeps the dropdown from filtering its list. strTipoPieza is
        // assigned separately because setText does not fire the item-click listener.
        dropDownTipoPieza.setText(adapterTipoPieza.getItem(cotizacionModel.getTipoPiezaIndex()), false);
        strTipoPieza = adapterTipoPieza.getItem(cotizacionModel.getTipoPiezaIndex());
        setButtonSave();
    }

    /**
     * Opens CourierDatabase and reads the extras the rest of the setup depends on. Every extra is
     * read through getExtras() with no null check, so the activity must be started with a bundle.
     * Missing int extras read as 0, which leaves ES_COD off.
     */
    private void getDataIntent() {
        conn = new CourierDatabase(this);
        ((TextView) findViewById(R.id.txtGuia)).setText(getIntent().getExtras().getString("guia"));
        AppState.ensurePilotData(this);
        guia = getIntent().getExtras().getString("guia");
        tipoGuia = conn.findServiceCodeByPrefix(guia);
        codigoCredito = getIntent().getExtras().getString("codclientecredito");
        poblado_default = getIntent().getExtras().getInt("pobladoorigin");
        TIPOINTENT = getIntent().getExtras().getInt("TIPO_INTENT");
        flagCredito = getIntent().getExtras().getInt("ES_CREDITO");
        ES_COD = getIntent().getExtras().getInt("ES_COD");
        Log.e("TAG3", "Digitacion, ES_COD: " + ES_COD);
        idtransac = getIntent().getExtras().getString("KET_IDTRANSAC");
        // keyser is the constant "0" throughout this class and is stored with the guide.
        keyser = "0";
        imei = AppState.getDeviceImei(this);
        usuario = AppState.pilotCode;
        date = new DateUtil();
        regex = new RegexValidator(this);
        classNIT = new NitValidator();
        // The date is taken when the screen opens, not when the guide is saved.
        fecha = date.today();
        // The quote is optional; pobladoOrigen and pobladoDestino are looked up only when it is
        // present and valid.
        cotizacionModel = getIntent().getParcelableExtra("cotizacion");
        if (cotizacionModel != null && cotizacionModel.isValido()) {
            pobladoOrigen = conn.findPoblado(cotizacionModel.getCodigoOrigen());
            pobladoDestino = conn.findPoblado(cotizacionModel.getCodigoDestino());
        }
    }

    /**
     * Sets a custom back arrow. onOptionsItemSelected routes the home button to onBackPressed, so
     * it asks for confirmation too.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Digitación Guías Manuales");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    /**
     * Binds the views, gives the pager two or three pages depending on ES_COD, and opens both
     * preference files.
     */
    private void initUI() {
        Log.e("TAG", "RecoleccionPaquetes, initUI, GlobalVar.pais: " + AppState.countryCode);
        tvValorTotal = (AppCompatTextView) findViewById(R.id.txtValorTotal);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager2) findViewById(R.id.viewPager);

        // The four activity spinners start INVISIBLE. listenerSpiner reveals a second-level
        // spinner only when an item other than the prompt is chosen in its first-level one.
        spinnerOrigen = (Spinner) findViewById(R.id.spinnerOrigen);
        spinnerOrigen.setVisibility(View.INVISIBLE);
        spinnerDestino = (Spinner) findViewById(R.id.spinnerDestino);
        spinnerDestino.setVisibility(View.INVISIBLE);

        spinnerOrigen2 = (Spinner) findViewById(R.id.spinnerOrigen2);
        spinnerOrigen2.setVisibility(View.INVISIBLE);
        spinnerDestino2 = (Spinner) findViewById(R.id.spinnerDestino2);
        spinnerDestino2.setVisibility(View.INVISIBLE);

        spinnerTipo = (Spinner) findViewById(R.id.spinnerTipoPaquete);

        inputLayoutTipoPieza = (TextInputLayout) findViewById(R.id.textInputLayoutTipoPieza);
        dropDownTipoPieza = (AutoCompleteTextView) findViewById(R.id.dropDownTipoPieza);

        etPesoTotal = (TextInputEditText) findViewById(R.id.etPesoTotal);

        inputLayoutValorCOD = (TextInputLayout) findViewById(R.id.textInputLayoutValorCOD);
        etValorCOD = (TextInputEditText) findViewById(R.id.etValorCOD);

        inputLayoutValorTarifa = (TextInputLayout) findViewById(R.id.textInputLayoutValorTarifa);
        etValorTarifa = (TextInputEditText) findViewById(R.id.etValorTarifa);
        etObservaciones = (TextInputEditText) findViewById(R.id.etObservacion);

        btnGuardar = (Button) findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(this);

        //Formateo de moneda
        Log.e("TAG", "RecoleccionPaquetes, initUI, GlobalVar.pais: " + AppState.countryCode);
        // The locale pairs Spanish with AppState.countryCode, so the region decides the currency
        // symbol and separators of the total label.
        formatter = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));

        // With COD, the pager gets a third page and the COD value field and total label are made
        // visible. Otherwise only two pages exist, and getDataFragment does not read position 2.
        if (ES_COD == 1) {
            inputLayoutValorCOD.setVisibility(View.VISIBLE);
            tvValorTotal.setVisibility(View.VISIBLE);
            tabCount = 3;
        } else {
            tabCount = 2;
        }
        // The activity itself is passed as the last argument, which gives the adapter a
        // DigitacionCallbak reference for setEnvioInternacional.
        pagerAdapter = new DigitacionPagerAdapter(this, tabCount, pobladoOrigen, pobladoDestino, this);
        viewPager.setAdapter((DigitacionPagerAdapter) pagerAdapter);
        // Every page is built with the first layout, in tab order, and kept, so getDataFragment
        // finds them all before any is shown.
        viewPager.setOffscreenPageLimit(tabCount - 1);
        // This dialog is shown on every open until the local database has digitacion poblados,
        // which its text ties to a partial sync.
        if (!conn.hasPobladosDigitacion()) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle("Atención")
                    .setMessage("Para el correcto funcionamiento de esta pantalla es necesario realizar sincronizacion parcial, una vez terminado ya no se mostrara este mensaje")
                    .setPositiveButton("Entendido", (dialog, which) -> dialog.cancel())
                    .show();
        }

        // Vincular el TabLayout con el ViewPager2
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Titles follow page position; with tabCount 2 the position-2 branch is never
                // reached.
                if (position == 0) {
                    tab.setText("REMITENTE");
                    Log.e("TAG3", "onConfigureTab: " + position);
                } else if (position == 1) {
                    tab.setText("DESTINATARIO");
                    Log.e("TAG3", "onConfigureTab: " + position);
                } else if (position == 2) {
                    tab.setText("PAGO COD");
                    Log.e("TAG3", "onConfigureTab: " + position);
                }
            }
        }).attach();

        // Both files are opened here and written only in onClick, after validarCampos passes.
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        sharedPreferencesPagoCod = getSharedPreferences(MyPREFERENCESPAGOCOD, Context.MODE_PRIVATE);
    }

    /**
     * Fills mapPoblados and mapTiposPaquete from the database and builds the package-type
     * dropdown. Its first entry is empty, so nothing is preselected. Any exception is logged and
     * the rest of the method is skipped, which can leave adapterTipoPieza unset.
     */
    private void setDropDown() {
        try {
            Cursor poblados = conn.getPobladosCodage();
            Cursor tiposPaquete = conn.getTipoPaqueteCursor();
            String[] items = new String[poblados.getCount() + 1];
            String[] itemOrigen = new String[poblados.getCount() + 1];
            // The array holds an empty first entry plus the package types.
            String[] arrayTipoPaquete = new String[tiposPaquete.getCount() + 1];
            items[0] = "Seleccionar Origen";
            itemOrigen[0] = "Seleccionar Destino";
            Log.e("TAG3", "Digitacion, setDropDown, spinnerArray[0]: " + items[0]);

            // Cursor row n lands at index n; for example, the third poblado becomes items[3] and
            // mapPoblados key 3.
            int i = 1;
            while (poblados.moveToNext()) {
                mapPoblados.put(i, poblados.getString(0));
                items[i] = poblados.getString(0);
                ++i;
            }

            arrayTipoPaquete[0] = "";
            int j = 1;
            while (tiposPaquete.moveToNext()) {
                mapTiposPaquete.put(j, tiposPaquete.getString(0));
                arrayTipoPaquete[j] = tiposPaquete.getString(1);
                ++j;
            }
            poblados.close();
            tiposPaquete.close();
            Log.e("TAG3", "Digitacion, setDropDown, arrayTipoPaquete[0]: " + arrayTipoPaquete[0]);

            adapterTipoPieza = new ArrayAdapter<String>(this, R.layout.dropdown_item, arrayTipoPaquete);
            // Index 0 is the empty string, so the field starts blank. strTipoPieza stays empty
            // until an item is clicked or a quote prefills it.
            dropDownTipoPieza.setText(adapterTipoPieza.getItem(0));
            dropDownTipoPieza.setAdapter(adapterTipoPieza);

        } catch (Exception e) {
            Log.e("TAG3", "Digitacion, setDropDown,, Exception: " + e);
        }
    }

    /**
     * Recomputes the label total as COD plus tariff from the two text fields. Each field goes
     * through limpiarMoneda and validarFloat before parsing; text that still fails to parse counts
     * as 0 and the field is cleared. Example: COD "100" and tariff "$ 45.5" give 100 + 45.50 =
     * 145.5, shown in the locale currency.
     */
    private void setViewTotal() {
        //Validamos strValorCOD
        strValorCOD = limpiarMoneda(etValorCOD.getText().toString().trim());
        // An empty string still reaches parseDouble below, which throws, so an empty field also
        // ends in the catch and is cleared.
        if (strValorCOD.isEmpty()) {
            valorCOD = 0;
        }
        try {
            // Double.parseDouble accepts no commas, so a cleaned value like "1,250.00" lands in
            // the catch and counts as 0.
            valorCOD = Double.parseDouble(validarFloat(strValorCOD));
            Log.e("TAG", "valorCOD: " + valorCOD);
            if (valorCOD == 0) {
                valorCOD = 0;
            }
        } catch (NumberFormatException nfe) {
            valorCOD = 0;
            etValorCOD.setText("");
        }

        //Validamos strValorPieza
        strValorPieza = limpiarMoneda(etValorTarifa.getText().toString().trim());
        if (strValorPieza.isEmpty()) {
            valorPaquete = 0;
        }
        try {
            valorPaquete = Double.parseDouble(validarFloat(strValorPieza));
            Log.e("TAG", "valorPaquete: " + valorPaquete);
            if (valorPaquete == 0) {
                valorPaquete = 0;
            }
        } catch (NumberFormatException nfe) {
            valorPaquete = 0;
            etValorTarifa.setText("");
        }

        //Calculamos valorTotal
        valorTotal = valorCOD + valorPaquete;

        // The label shows the sum computed just above, formatted by the activity's currency
        // formatter.
        try {
            tvValorTotal.setText("Valor Total: " + formatter.format(valorTotal));
        } catch (Exception e) {
            tvValorTotal.setText("Valor Total: " + formatter.format(validarFloat(String.valueOf(valorTotal))));
        }
    }

    /**
     * First-level selection drives the second level. Choosing the prompt at position 0 hides the
     * poblado spinner with GONE; any other item shows it and reloads it for that agency name.
     */
    private void listenerSpiner() {
        spinnerOrigen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spinnerOrigen2.setVisibility(View.GONE);
                Log.e("TAG", "Item seleccionado " + spinnerOrigen.getSelectedItem().toString() + " " + spinnerOrigen.getSelectedItemPosition());
                if (spinnerOrigen.getSelectedItemPosition() != 0) {
                    spinnerOrigen2.setVisibility(View.VISIBLE);
                    llenarSpinnerAut(1, spinnerOrigen.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerDestino.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spinnerDestino2.setVisibility(View.GONE);
                Log.e("TAG", "Item seleccionado " + spinnerOrigen.getSelectedItem().toString() + " " + spinnerOrigen.getSelectedItemPosition());
                if (spinnerDestino.getSelectedItemPosition() != 0) {
                    spinnerDestino2.setVisibility(View.VISIBLE);
                    llenarSpinnerAut(2, spinnerDestino.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The total is refreshed only when a value field loses focus on a COD shipment; typing alone
     * does not update it.
     */
    private void listeners() {
        etValorTarifa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (ES_COD == 1) {
                        setViewTotal();
                    }
                }
            }
        });

        etValorCOD.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (ES_COD == 1) {
                        setViewTotal();
                    }
                }
            }
        });

        dropDownTipoPieza.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // hasFocus is ignored, so the keyboard is hidden both when the dropdown gains
                // focus and when it loses it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dropDownTipoPieza.getWindowToken(), 0);
            }
        });

        dropDownTipoPieza.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes adapterTipoPieza directly. Position 0 yields the
                // empty entry and leaves the error state as it was.
                strTipoPieza = adapterTipoPieza.getItem(i);
                Log.e("TAG", "FormularioUsuarioPortal, strPoblado: " + adapterTipoPieza.getItem(i));
                if (!strTipoPieza.equalsIgnoreCase("")) {
                    inputLayoutTipoPieza.setErrorEnabled(false);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dropDownTipoPieza.getWindowToken(), 0);
            }
        });
    }

    /**
     * Fills the activity's origin, destination and package-type spinners. Both poblado spinners
     * share one cursor pass, and mapPoblados and mapTiposPaquete are rewritten with the keys
     * setDropDown used.
     */
    private void llenarSpinner() {

        Cursor poblados = conn.getPobladosCodage();
        Cursor tiposPaquete = conn.getTipoPaqueteCursor();
        String[] spinnerArray = new String[poblados.getCount() + 1];
        String[] spinnerArrayDestino = new String[poblados.getCount() + 1];
        String[] spinnerArrayTipoPieza = new String[tiposPaquete.getCount() + 1];
        spinnerArray[0] = "Selecionar Origen";
        spinnerArrayDestino[0] = "Selecionar Destino";

        int i = 1;
        while (poblados.moveToNext()) {
            mapPoblados.put(i, poblados.getString(0));
            spinnerArray[i] = poblados.getString(0);
            ++i;
        }

        spinnerArrayTipoPieza[0] = "Seleccione el Tipo";
        int j = 1;
        while (tiposPaquete.moveToNext()) {
            mapTiposPaquete.put(j, tiposPaquete.getString(0));
            spinnerArrayTipoPieza[j] = tiposPaquete.getString(1);
            ++j;
        }
        poblados.close();
        tiposPaquete.close();


        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOrigen.setAdapter(spinnerArrayAdapter);
        // The destination array is a full copy of the origin array; after the next line, only the
        // prompt at index 0 differs.
        System.arraycopy(spinnerArray, 0, spinnerArrayDestino, 0, spinnerArray.length);
        spinnerArrayDestino[0] = "Selecionar Destino";
        ArrayAdapter<String> spinnerArrayAdapterDestino = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArrayDestino);
        spinnerArrayAdapterDestino.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDestino.setAdapter(spinnerArrayAdapterDestino);

        ArrayAdapter<String> spinnerArrayTipoPiezaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArrayTipoPieza);
        spinnerArrayTipoPiezaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTipo.setAdapter(spinnerArrayTipoPiezaAdapter);
    }

    /**
     * tipo 1 fills the origin poblado spinner and mapPobladosOrigen; any other value fills the
     * destination pair. Each list starts with a prompt at index 0 followed by column 1 of each
     * row, while the map keeps column 0 under the same 1-based position.
     */
    private void llenarSpinnerAut(int tipo, String agencia) {
        ArrayAdapter<String> spinnerArrayAdapterAccion;
        if (tipo == 1) {
            Cursor poblados2 = conn.getPobladosByAgencia(agencia);
            String[] spinnerArray2 = new String[poblados2.getCount() + 1];
            spinnerArray2[0] = "Selecionar Poblado Origen";
            int i = 1;
            while (poblados2.moveToNext()) {
                mapPobladosOrigen.put(i, poblados2.getString(0));
                spinnerArray2[i] = poblados2.getString(1);
                ++i;
            }
            spinnerArrayAdapterAccion = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray2);
            poblados2.close();
            spinnerArrayAdapterAccion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerOrigen2.setAdapter(spinnerArrayAdapterAccion);
        } else {
            Cursor poblados2 = conn.getPobladosByAgencia(agencia);
            String[] spinnerArray2 = new String[poblados2.getCount() + 1];
            spinnerArray2[0] = "Selecionar Poblado Destino";
            int i = 1;
            while (poblados2.moveToNext()) {
                mapPobladosDestino.put(i, poblados2.getString(0));
                spinnerArray2[i] = poblados2.getString(1);
                ++i;
            }
            spinnerArrayAdapterAccion = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray2);
            poblados2.close();
            spinnerArrayAdapterAccion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerDestino2.setAdapter(spinnerArrayAdapterAccion);
        }
    }

    /**
     * Sends the quote request using the ids and weight text left by validarDatosTarifa, which must
     * run first. A non-cancelable progress dialog stays up until a response or error arrives. A
     * successful answer fills etValorTarifa and switches the button to "Guardar"; other outcomes
     * leave it on "Cotizar".
     */
    private void consultaTarifa() {
        ocultarTeclado();
        setButtonQuote(true);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cotizando...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = getURLComplet("tarificador");

        // Expects at least one pilot row whose idConcesionario parses as an int; only
        // JSONException is caught around the payload.
        ArrayList<Map<String, String>> pilotos = conn.getPilotos();

        JSONObject envio = new JSONObject();
        try {
            envio.put("codigoPobladoOrigen", idorigen);
            envio.put("codigoPobladoDestino", iddestino);
            envio.put("codigoPieza", idTipoPaquete);
            // cantidadPiezas is fixed at 1, and pesoTotal is the raw trimmed text from
            // etPesoTotal, not a parsed number.
            envio.put("tipoServicio", tipoGuia);
            envio.put("pesoTotal", strPesoPaquete);
            envio.put("cantidadPiezas", 1);
            envio.put("idConcesionario", Integer.parseInt(pilotos.get(0).get("idConcesionario").toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DigitacionActivity activity = this;
        // Volley delivers both callbacks on the main thread, so they update views and dialogs
        // directly.
        Request<JSONObject> requestTarifa = new JsonObjectRequest(Request.Method.POST, url, envio,
                response -> {
                    Log.e("TAG", "Cotizador, Response" + response);

                    try {
                        progressDialog.dismiss();
                        boolean estado = response.getBoolean("Estado");
                        if (estado) {
                            JSONArray resultado = response.getJSONArray("Resultado");

                            // Each entry overwrites etValorTarifa, so with several results the
                            // field shows the last one. With an empty array the field is
                            // unchanged, but the button still switches to "Guardar".
                            for (int i = 0; i < resultado.length(); i++) {
                                JSONObject tarifaObject = resultado.getJSONObject(i);
                                String moneda = tarifaObject.getString("Moneda");
                                String total = tarifaObject.getString("Total");
                                // The text combines currency and total through the valor_cotizador
                                // resource; on save, limpiarMoneda strips it back to digits, dots
                                // and commas.
                                etValorTarifa.setText(getString(R.string.valor_cotizador, moneda, total));
                            }
                            setButtonSave();
                        } else {
                            // When Estado is false, the server's Mensaje is shown in a
                            // non-cancelable alert and the button keeps the "Cotizar" label set at
                            // the start.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Advertencia");
                            final String mensaje = response.getString("Mensaje");
                            AlertDialog alertDialog = builder
                                    .setMessage(mensaje)
                                    .setCancelable(false)
                                    .setPositiveButton("Aceptar", (dialog, which) -> dialog.dismiss())
                                    .create();
                            alertDialog.show();
                        }
                    } catch (JSONException e) {
                        Log.e("TAG", "consultaTarifa, JSONException: " + e.getMessage());
                        // A malformed success body returns to quote mode, so the next click quotes
                        // again.
                        setButtonQuote(false);
                    }

                }, error -> {
            // Every network error dismisses the dialog, returns to quote mode, and picks a toast
            // text from the Volley error type.
            progressDialog.dismiss();
            setButtonQuote(false);
            String mensaje;
            if (error instanceof TimeoutError) {
                mensaje = "Error, tiempo de espera agotado";
            } else if (error instanceof NoConnectionError) {
                mensaje = "Sin conexión a internet,\nNo se puede cotizar";
            } else if (error instanceof ParseError) {
                mensaje = "Error, en Json " + error.getMessage();
            } else {
                mensaje = "Error, " + error.getMessage();
            }

            Toast.makeText(activity, mensaje, Toast.LENGTH_SHORT).show();
            Log.e("TAG", "Cotizador, requestTarifa, onErrorResponse: " + error.getMessage());
        });

        // The queue is created once per activity and shared by later quotes.
        if (inicializarTarifa == null) {
            inicializarTarifa = Volley.newRequestQueue(this);
        }
        // 30 s timeout with zero retries: a slow rate service fails once with TimeoutError instead
        // of being resent.
        requestTarifa.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        inicializarTarifa.add(requestTarifa);
    }

    private void startTextAnimation() {
    }

    /**
     * Passing null removes every callback and message posted on handler, whatever its token.
     */
    private void stopTextAnimation() {
        isAnimating = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Puts the button into save mode. onClick treats any label other than "Cotizar" as a save
     * request, so this text decides what the next click does.
     */
    private void setButtonSave() {
        stopTextAnimation();
        btnGuardar.setText("Guardar");
        btnGuardar.setBackgroundColor(getColor(R.color.colorPrimary));
    }

    /**
     * Puts the button into quote mode by setting the exact label "Cotizar" that onClick compares
     * against; requestQuote only adds the call to startTextAnimation.
     */
    private void setButtonQuote(Boolean requestQuote) {
        btnGuardar.setBackgroundColor(getColor(R.color.colorSecondary));
        btnGuardar.setText("Cotizar");
        if (requestQuote) {
            startTextAnimation();
        }
    }

    /**
     * Shows a single-button Material dialog titled with tipo; every validation failure in this
     * class goes through here before returning false.
     */
    private void dialogValidacion(String mensaje, String tipo) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(tipo)
                .setMessage(mensaje)
                .setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Full check before saving, in tab order: sender, origin, recipient, destination, COD account,
     * then package fields and observations. It rereads the pages through getDataFragment first and
     * stops at the first failure with a dialog. On success it leaves ids and formatted strings in
     * fields that onClick passes to insertGuiaDigitada.
     */
    private boolean validarCampos(ContentValues values) {
        getDataFragment();
        // Validamos nombreRemitente
        if (nombreRemitente.isEmpty()) {
            dialogValidacion("Debe ingresar el nombre del remitente", "Remitente");
            return false;
        }
        //Validamos telefonoRemitente
        if (telefonoRemitente.isEmpty()) {
            dialogValidacion("Debe ingresar el teléfono del remitente", "Remitente");
            return false;
        }
        //Validamos direccionRemitente
        if (direccionRemitente.isEmpty()) {
            dialogValidacion("Debe ingresar la dirección del remitente", "Remitente");
            return false;
        }
        // Validación campo nombre y dirección con caracteres especiales y '
        direccionRemitente = direccionRemitente.replace("\"", "\\\"");
        nombreRemitente = nombreRemitente.replace("'", "");
        nombreRemitente = nombreRemitente.replace("\"", "\\\"");

        //Validamos Origen
        if (strOrigen.isEmpty()) {
            dialogValidacion("Debe seleccionar el Departamento", "Remitente");
            return false;
        }
        if (strOrigenMunicipio.isEmpty()) {
            dialogValidacion("Debe seleccionar el Municipio", "Remitente");
            return false;
        }
        if (strOrigenPoblado.isEmpty()) {
            dialogValidacion("Debe seleccionar el Poblado", "Remitente");
            return false;
        }
        // The origin code is looked up by poblado name, and only after all three origin levels are
        // filled.
        idorigen = conn.findCodigoPoblado(strOrigenPoblado);
        Log.e("TAG3", "Digitacion, validarCampos, idorigen: " + idorigen);

        // Validamos nombreDestinatario
        if (nombreDestinatario.isEmpty()) {
            dialogValidacion("Debe ingresar el nombre del destinatario", "Destinatario");
            return false;
        }
        //Validamos telefonoDestinatario
        if (telefonoDestinatario.isEmpty()) {
            dialogValidacion("Debe ingresar el teléfono del destinatario", "Destinatario");
            return false;
        }
        //Validamos direccionDestinatario
        if (direccionDestinatario.isEmpty()) {
            dialogValidacion("Debe ingresar la dirección del destinatario", "Destinatario");
            return false;
        }
        // Validacion campo nombre y dirección con caracteres especiales y '
        direccionDestinatario = direccionDestinatario.replace("\"", "\\\"");
        nombreDestinatario = nombreDestinatario.replace("'", "");
        nombreDestinatario = nombreDestinatario.replace("\"", "\\\"");

        //Validamos Destino
        if (isCheckedDestinoInternacional == 0) {
            if (strDestino.isEmpty()) {
                dialogValidacion("Debe seleccionar el Departamento", "Destinatario");
                return false;
            }
            if (strDestinoMunicipio.isEmpty()) {
                dialogValidacion("Debe seleccionar el Municipio", "Destinatario");
                return false;
            }
            if (strDestinoPoblado.isEmpty()) {
                dialogValidacion("Debe seleccionar el Poblado", "Destinatario");
                return false;
            }
            iddestino = conn.findCodigoPoblado(strDestinoPoblado);
            Log.e("TAG3", "Digitacion, validarCampos, Nacional, iddestino: " + iddestino);
            hasCodigoPostal = false;
        } else {
            if (strDestino.isEmpty()) {
                dialogValidacion("Debe seleccionar el País", "Destinatario");
                return false;
            }
            // For international shipments the country name takes the place of the poblado, both
            // for the id lookup and for the poblado text stored with the guide.
            strDestinoPoblado = strDestino;
            iddestino = conn.getPobladoCodigo(strDestinoPoblado);
            Log.e("TAG3", "Digitacion, validarCampos, Internacional, iddestino: " + iddestino);
            // Whether a postal code is required depends on the chosen country.
            hasCodigoPostal = conn.hasCodigoPostal(strDestino);
        }

        // Validamos si hay codigoPostal
        if (hasCodigoPostal) {
            // Validamos strCodigoPostal
            if (strCodigoPostal.isEmpty()) {
                dialogValidacion("Debe ingresar el código postal", "Código Postal");
                return false;
            }
            // getDataFragment rereads strCodigoPostal on every attempt, so repeated save attempts
            // do not stack this prefix. hasCodigoPostal is false in the national branch and comes
            // from the country in the international branch.
            strCodigoPostal = "Código Postal: " + strCodigoPostal + ", ";
        }

        // Each COD id is looked up right after its name is known to be non-empty. The account
        // pattern needs both idBanco and idTipoCuenta, so bank and type are checked before the
        // account number.
        if (ES_COD == 1) {
            // Validamos strBanco
            if (strBanco.isEmpty()) {
                dialogValidacion("Debe seleccionar el Banco", "Pago COD");
                return false;
            }
            idBanco = conn.getIdBanco(strBanco);
            Log.e("TAG3", "Digitacion, validarCampos, idBanco: " + idBanco);

            // Validamos strTipoCuenta
            if (strTipoCuenta.isEmpty()) {
                dialogValidacion("Debe seleccionar el Tipo de Cuenta", "Pago COD");
                return false;
            }
            idTipoCuenta = conn.findIdTipoCuenta(strTipoCuenta);
            Log.e("TAG3", "Digitacion, validarCampos, idTipoCuenta: " + idTipoCuenta);

            strRegexCuenta = conn.getRegexCuenta(idBanco, idTipoCuenta);
            Log.e("TAG3", "Digitacion, validarCampos, strRegexCuenta: " + strRegexCuenta);

            // Validamos strCuenta
            if (strCuenta.isEmpty()) {
                dialogValidacion("Debe ingresar el Número de Cuenta", "Pago COD");
                return false;
            }
            // Validamos strConfirmarCuenta
            if (strConfirmarCuenta.isEmpty()) {
                dialogValidacion("Debe confirmar el Número de Cuenta", "Pago COD");
                return false;
            }
            // getDataFragment stripped spaces and dashes from both numbers, so "123-456 7" and
            // "1234567" count as equal; the comparison also ignores case.
            if (!strCuenta.equalsIgnoreCase(strConfirmarCuenta)) {
                dialogValidacion("Deben coincidir los Números de Cuenta", "Pago COD");
                return false;
            }
            // The number is matched against the bank and account-type pattern only after the two
            // entries agree.
            if (!regex.matchesRegex(strCuenta, strRegexCuenta)) {
                dialogValidacion("Número de Cuenta no valido", "Pago COD");
                return false;
            }

            // Validamos strNombreCuenta
            if (strNombreCuenta.isEmpty()) {
                dialogValidacion("Deben ingresar el Nombre de la Cuenta", "Pago COD");
                return false;
            }
            if (!RegexValidator.isAlphabeticName(strNombreCuenta)) {
                dialogValidacion("Nombre de Cuenta no valido", "Pago COD");
                return false;
            }

            // Validamos strNit
            if (strNit.isEmpty()) {
                dialogValidacion("Debe ingresar el Número de NIT", "Pago COD");
                return false;
            }

            // Tax-id rules depend on AppState.countryCode: GT uses NitValidator, HN accepts 13 or
            // 14 characters, and SV requires exactly 14. Any other country needs only a non-empty
            // value. Lengths are counted after dashes, slashes and spaces were removed, so
            // "0614-010190-101-2" counts as 14.
            if (AppState.countryCode.equals("GT")) {
                Log.e("TAG", "validarCampos, Digitacion, GlobalVar.pais: " + AppState.countryCode);
                if (!classNIT.isValidNit(strNit)) {
                    dialogValidacion("Número de NIT no valido", "Pago COD");
                    return false;
                }
            }

            if (AppState.countryCode.equals("HN")) {
                Log.e("TAG", "validarCampos, Digitacion, GlobalVar.pais: " + AppState.countryCode);
                if (!(strNit.length() >= 13 && strNit.length() <= 14)) {
                    dialogValidacion("Número de RTN no valido\n debe tener entre 13 y 14 dígitos", "Pago COD");
                    return false;
                }
            }

            if (AppState.countryCode.equals("SV")) {
                Log.e("TAG", "validarCampos, Digitacion, GlobalVar.pais: " + AppState.countryCode);
                if (strNit.length() != 14) {
                    dialogValidacion("Número de NIT no valido\n debe tener 14 dígitos", "Pago COD");
                    return false;
                }
            }

            // Validamos strCorreo
            if (strCorreo.isEmpty()) {
                dialogValidacion("Debe ingresar el Correo Electrónico", "Pago COD");
                return false;
            }
            // The whole address must match the platform EMAIL_ADDRESS pattern.
            if (!isCorreoValido(strCorreo)) {
                dialogValidacion("Correo Electrónico no valido", "Pago COD");
                return false;
            }
        }

        // Validamos strTipoPieza
        if (strTipoPieza.isEmpty()) {
            dialogValidacion("Debe seleccionar el Tipo de Pieza", "Tipo de Pieza");
            return false;
        }
        // The package-type code is looked up by its display text.
        idTipoPaquete = conn.findCodigoPaqueteTexto(strTipoPieza);
        Log.e("TAG3", "Digitacion, validarCampos, idTipoPaquete: " + idTipoPaquete);

        // Validamos strPesoPaquete
        strPesoPaquete = etPesoTotal.getText().toString().trim();
        // The weight is read from the activity field and must parse to a non-zero number after
        // validarFloat; for example, "2.5" becomes "2.50" and then 2.5.
        if (strPesoPaquete.isEmpty()) {
            dialogValidacion("Debe ingresar el Peso del Paquete", "Peso del Paquete");
            return false;
        }
        try {
            pesoPaquete = Double.parseDouble(validarFloat(strPesoPaquete));
            Log.e("TAG", "pesoPaquete: " + pesoPaquete);
            if (pesoPaquete == 0) {
                dialogValidacion("Debe ingresar el peso correcto del paquete", "Peso del Paquete");
                return false;
            }
        } catch (NumberFormatException e) {
            dialogValidacion("Ingrese un peso de paquete valido", "Peso del Paquete");
            etPesoTotal.setText("");
            return false;
        }
        try {
            // %.2f uses the decimal separator of the Spanish/country locale; the catch falls back
            // to the validarFloat text of the plain double.
            strPesoFormat = String.format(new Locale("es", AppState.countryCode), "%.2f", pesoPaquete);
        } catch (Exception e) {
            strPesoFormat = validarFloat(String.valueOf(pesoPaquete));
        }

        // Unlike setViewTotal, the COD text skips limpiarMoneda here. Any symbol or inner space
        // left in it makes the parse fail and clears the field.
        if (ES_COD == 1){
            // Validamos strValorCOD
            strValorCOD = etValorCOD.getText().toString().trim();
            if (strValorCOD.isEmpty()) {
                dialogValidacion("Debe ingresar el Valor COD", "Valor COD");
                return false;
            }
            try {
                valorCOD = Double.parseDouble(validarFloat(strValorCOD));
                Log.e("TAG", "valorCOD: " + valorCOD);
                if (valorCOD == 0) {
                    dialogValidacion("Debe ingresar el Valor COD correcto", "Valor COD");
                    return false;
                }
            } catch (NumberFormatException e) {
                dialogValidacion("Ingrese un valor COD valido", "Valor COD");
                etValorCOD.setText("");
                return false;
            }
            try {
                strValorCODFormat = String.format(new Locale("es", AppState.countryCode), "%.2f", valorCOD);
            } catch (Exception e) {
                strValorCODFormat = validarFloat(String.valueOf(valorCOD));
            }
        }

        // Validamos strValorPieza
        strValorPieza = etValorTarifa.getText().toString().trim();
        // The tariff field may hold quoted text with a currency, so it is cleaned first. An empty
        // field also throws in parseDouble and ends in the catch.
        strValorPieza = limpiarMoneda(strValorPieza);
        try {
            valorPaquete = Double.parseDouble(validarFloat(strValorPieza));
            Log.e("TAG", "valorPaquete: " + valorPaquete);
            if (valorPaquete == 0) {
                dialogValidacion("Debe ingresar la tarifa correcta del paquete", "Tarifa del Paquete");
                return false;
            }
        } catch (NumberFormatException e) {
            dialogValidacion("Ingrese una tarifa de paquete valido", "Tarifa del Paquete Paquete");
            etValorTarifa.setText("");
            return false;
        }

        try {
            strValorFormat = String.format(new Locale("es", AppState.countryCode), "%.2f", valorPaquete);
        } catch (Exception e) {
            strValorFormat = validarFloat(String.valueOf(valorPaquete));
        }

        // When ES_COD is not 1, valorCOD keeps the value setViewTotal computed in onCreate and
        // strValorCODFormat stays empty.
        valorTotal = valorCOD + valorPaquete;
        try {
            strValorTotalFormat = String.format(new Locale("es", AppState.countryCode), "%.2f", valorTotal);
        } catch (Exception e) {
            strValorTotalFormat = validarFloat(String.valueOf(valorTotal));
        }

        strObservaciones = etObservaciones.getText().toString().trim();
        // Apostrophes are removed before the empty check, so text made only of apostrophes counts
        // as empty.
        strObservaciones = strObservaciones.replace("'", "");
        if (strObservaciones.isEmpty()) {
            dialogValidacion("Debe ingresar observaciones", "Observaciones");
            return false;
        }
        return true;
    }

    /**
     * Cleans a typed or quoted amount. Whitespace is removed everywhere; if the rest is a plain
     * int it is returned as is, otherwise every character except digits, dots and commas is
     * dropped. Examples: " 1 200 " becomes "1200", and "$ 45.50" becomes "45.50". It is public and
     * static and keeps no state.
     */
    public static String limpiarMoneda(String valor) {
        String nuevoTexto = valor.trim().replaceAll("\\s+", "");
        try {
            // The parse only decides whether to filter; its result is discarded.
            Integer.parseInt(nuevoTexto);
        } catch (NumberFormatException nfe) {
            nuevoTexto = nuevoTexto.replaceAll("[^0-9.,]", "");
        }
        return nuevoTexto;
    }

    // Agrega un cero al final si el texto con un cero más contiene un decimal de la lista
    private String validarFloat(String floats) {
        // Appending "0" and searching for a dot, a digit and a zero pads a single digit after the
        // point. "12.5" becomes "12.50" and "12.0" becomes "12.00". "12" has no dot and "12.55"
        // (tested as "12.550") matches no entry, so both stay unchanged.
        String[] decimales = {".00", ".10", ".20", ".30", ".40", ".50", ".60", ".70", ".80", ".90"};
        boolean hasDecimal = false;
        for (String decimal : decimales) {
            if ((floats + "0").contains(decimal)) {
                hasDecimal = true;
                break;
            }
        }
        if (hasDecimal) {
            floats = floats+"0";
        }
        return floats;
    }

    /**
     * Full-match check against android.util.Patterns.EMAIL_ADDRESS; an address embedded in longer
     * text is rejected.
     */
    boolean isCorreoValido(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Lighter check before a quote. Only the origin and destination poblado codes, the
     * package-type code and the weight text must be present. The destination is always looked up
     * by poblado name here.
     */
    private boolean validarDatosTarifa() {
        getDataFragment();
        idorigen = conn.findCodigoPoblado(strOrigenPoblado);
        iddestino = conn.findCodigoPoblado(strDestinoPoblado);
        idTipoPaquete = conn.findCodigoPaqueteTexto(strTipoPieza);
        strPesoPaquete = etPesoTotal.getText().toString().trim();

        String mensaje = null;
        String titulo = null;

        // The first missing item wins, in the order origin, destination, package type, weight.
        // isEmpty assumes the lookups return a string, not null.
        if (idorigen.isEmpty()) {
            mensaje = "Debe ingresar datos de origen";
            titulo = "Origen";
        } else if (iddestino.isEmpty()) {
            mensaje = "Debe ingresar datos de destino";
            titulo = "Destino";
        } else if (idTipoPaquete.isEmpty()) {
            mensaje = "Debe ingresar el tipo de paquete";
            titulo = "Tipo de paquete";
        } else if (strPesoPaquete.isEmpty()) {
            mensaje = "Debe ingresar el peso del paquete";
            titulo = "Peso del paquete";
        } else {
            // Success sets quote mode again before consultaTarifa runs; on this path the label is
            // already "Cotizar".
            setButtonQuote(true);
            return true;
        }
        dialogValidacion(mensaje, titulo);
        return false;
    }

    /**
     * Copies the current text and checkbox states out of the pager pages into the activity fields.
     * Positions 0 and 1 have no try block, so their views must exist. Position 2 is read only for
     * COD; any failure there is logged and leaves the earlier COD values in place.
     */
    private void getDataFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Positions 0, 1 and 2 are read as the remitente, destinatario and pago COD pages, the
        // same order as the tab titles in initUI. Their views are searched directly; initUI's
        // offscreen limit has every page built in that order.
        List<Fragment> list = fragmentManager.getFragments();

        Fragment fragmentRemitente = (Fragment) list.get(0);
        MaterialCheckBox checkBoxRemitente = (MaterialCheckBox) fragmentRemitente.getView().findViewById(R.id.checkBoxRecordarRemitente);
        // Checkbox states are stored as the ints 1 or 0, which onClick and validarCampos compare
        // against.
        isCheckedRecordarRemitente = checkBoxRemitente.isChecked() ? 1 : 0;
        Log.e("TAG3", "Digitacion, getDataFragment(), isCheckedRecordarRemitente: " + isCheckedRecordarRemitente);

        TextInputEditText txtNombreRemitente = (TextInputEditText) fragmentRemitente.getView().findViewById(R.id.txtNombreRemitente);
        nombreRemitente = txtNombreRemitente.getText().toString();

        TextInputEditText txtTelefonoRemitente = (TextInputEditText) fragmentRemitente.getView().findViewById(R.id.txtTelefonoRemitente);
        telefonoRemitente = txtTelefonoRemitente.getText().toString();

        TextInputEditText txtDireccionRemitente = (TextInputEditText) fragmentRemitente.getView().findViewById(R.id.txtDireccionRemitente);
        direccionRemitente = txtDireccionRemitente.getText().toString();

        AutoCompleteTextView dropDownOrigen = (AutoCompleteTextView) fragmentRemitente.getView().findViewById(R.id.dropDownOrigen);
        strOrigen = dropDownOrigen.getText().toString();
        Log.e("TAG3", "Digitación, getDataFragment(), strOrigen: " + strOrigen);

        AutoCompleteTextView dropDownOrigenMunicipio = (AutoCompleteTextView) fragmentRemitente.getView().findViewById(R.id.dropDownOrigenMunicipio);
        strOrigenMunicipio = dropDownOrigenMunicipio.getText().toString();
        Log.e("TAG3", "Digitación, getDataFragment(), strOrigenMunicipio: " + strOrigenMunicipio);

        AutoCompleteTextView dropDownOrigenPoblado = (AutoCompleteTextView) fragmentRemitente.getView().findViewById(R.id.dropDownOrigenPoblado);
        strOrigenPoblado = dropDownOrigenPoblado.getText().toString();
        Log.e("TAG3", "Digitación, getDataFragment(), strOrigenPoblado: " + strOrigenPoblado);

        Fragment fragmentDestinatario = (Fragment) list.get(1);
        MaterialCheckBox checkBoxIsCheckedRecordarDestinatario = (MaterialCheckBox) fragmentDestinatario.getView().findViewById(R.id.chkDestinoInternacional);
        // The checkbox read here is chkDestinoInternacional. Its state selects between the
        // country-only and the three-level destination checks in validarCampos.
        isCheckedDestinoInternacional = checkBoxIsCheckedRecordarDestinatario.isChecked() ? 1 : 0;
        Log.e("TAG3", "Digitacion, getDataFragment(), isCheckedRecordarDestinatario: " + isCheckedDestinoInternacional);

        TextInputEditText txtNombreDestinatario = (TextInputEditText) fragmentDestinatario.getView().findViewById(R.id.txtNombreDestinatario);
        nombreDestinatario = txtNombreDestinatario.getText().toString();

        TextInputEditText txtTelefonoDestinatario = (TextInputEditText) fragmentDestinatario.getView().findViewById(R.id.txtTelefonoDestinatario);
        telefonoDestinatario = txtTelefonoDestinatario.getText().toString();

        TextInputEditText txtDireccionDestinatario = (TextInputEditText) fragmentDestinatario.getView().findViewById(R.id.txtDireccionDestinario);
        direccionDestinatario = txtDireccionDestinatario.getText().toString();

        AutoCompleteTextView dropDownDestino = (AutoCompleteTextView) fragmentDestinatario.getView().findViewById(R.id.dropDownDestino);
        strDestino = dropDownDestino.getText().toString();
        Log.e("TAG3", "Digitación, getDataFragment(), strDestino: " + strDestino);

        AutoCompleteTextView dropDownDestinoMunicipio = (AutoCompleteTextView) fragmentDestinatario.getView().findViewById(R.id.dropDownDestinoMunicipio);
        strDestinoMunicipio = dropDownDestinoMunicipio.getText().toString();
        Log.e("TAG3", "Digitación, getDataFragment(), strDestinoMunicipio: " + strDestinoMunicipio);

        AutoCompleteTextView dropDownDestinoPoblado = (AutoCompleteTextView) fragmentDestinatario.getView().findViewById(R.id.dropDownDestinoPoblado);
        strDestinoPoblado = dropDownDestinoPoblado.getText().toString();
        Log.e("TAG3", "Digitación, getDataFragment(), strDestinoPoblado: " + strDestinoPoblado);

        TextInputEditText etCodigoPostal = (TextInputEditText) fragmentDestinatario.getView().findViewById(R.id.etCodigoPostal);
        strCodigoPostal = etCodigoPostal.getText().toString();

        if (ES_COD==1) {
            Log.e("TAG3", "getDataFragment, fragmentPagoCod");
            try {
                Fragment list2 = (Fragment) list.get(2);
                Fragment fragmentPagoCod = (Fragment) list2;

                MaterialCheckBox checkBoxIsCheckedRecordarPagoCOD = (MaterialCheckBox) fragmentPagoCod.getView().findViewById(R.id.checkBoxRecordarPagoCOD);
                isCheckedRecordarPagoCOD = checkBoxIsCheckedRecordarPagoCOD.isChecked() ? 1 : 0;

                // Datos Cuenta
                AutoCompleteTextView dropDownBanco = (AutoCompleteTextView) fragmentPagoCod.getView().findViewById(R.id.dropDownBanco);
                strBanco = dropDownBanco.getText().toString();
                Log.e("TAG3", "Digitación, getDataFragment(), strBanco: " + strBanco);

                AutoCompleteTextView dropDownTipoCuenta = (AutoCompleteTextView) fragmentPagoCod.getView().findViewById(R.id.dropDownTipoCuenta);
                strTipoCuenta = dropDownTipoCuenta.getText().toString();
                Log.e("TAG3", "Digitación, getDataFragment(), strTipoCuenta: " + strTipoCuenta);

                TextInputEditText txtNumeroCuenta = (TextInputEditText) fragmentPagoCod.getView().findViewById(R.id.txtNumeroCuenta);
                strCuenta = txtNumeroCuenta.getText().toString();
                // Limpiamos strCuenta de guiones, espacios en blanco
                strCuenta = strCuenta.trim().replace(" ", "").replace("-", "");
                Log.e("TAG3", "Digitación, getDataFragment(), strCuenta: " + strCuenta);

                TextInputEditText txtConfirmarNumeroCuenta = (TextInputEditText) fragmentPagoCod.getView().findViewById(R.id.txtConfirmarNumeroCuenta);
                strConfirmarCuenta = txtConfirmarNumeroCuenta.getText().toString();
                // Limpiamos strConfirmarCuenta de guiones, espacios en blanco
                strConfirmarCuenta = strConfirmarCuenta.trim().replace(" ", "").replace("-", "");
                Log.e("TAG3", "Digitación, getDataFragment(), strConfirmarCuenta: " + strConfirmarCuenta);

                TextInputEditText txtNombreCuenta = (TextInputEditText) fragmentPagoCod.getView().findViewById(R.id.txtNombreCuenta);
                strNombreCuenta = txtNombreCuenta.getText().toString();
                // Limpiamos strNombreCuenta de espacios en blanco al inicio y al final
                strNombreCuenta = strNombreCuenta.trim();
                Log.e("TAG3", "Digitación, getDataFragment(), strNombreCuenta: " + strNombreCuenta);

                TextInputEditText txtNit = (TextInputEditText) fragmentPagoCod.getView().findViewById(R.id.txtNit);
                strNit = txtNit.getText().toString();
                // Limpiamos strNit de guiones, slash, espacios en blanco y ponemos en mayuscula
                strNit = strNit.toUpperCase();
                // Upper-casing happens before separators are removed; for example, "1234567-k"
                // becomes "1234567K" for the tax-id checks in validarCampos.
                strNit = strNit.trim().replace("-", "").replace("/", "").replace(" ", "");
                Log.e("TAG3", "Digitación, getDataFragment(), strNit: " + strNit);

                TextInputEditText txtCorreoCod = (TextInputEditText) fragmentPagoCod.getView().findViewById(R.id.txtCorreoCod);
                strCorreo = txtCorreoCod.getText().toString();
                // Limpiamos strCorreo de espacios en blanco al inicio y al final
                strCorreo = strCorreo.trim();
                Log.e("TAG3", "Digitación, getDataFragment(), strCorreo: " + strCorreo);
            } catch (Exception e) {
                Log.e("TAG3", "getDataFragment, Exception: " + e);
            }
        }
    }

    /**
     * Hides the soft keyboard before the quote dialog appears. When nothing has focus, a new
     * unattached View is used instead; its window token is null.
     */
    private void ocultarTeclado() {
        // Obtenemos la vista actual que tiene el foco
        View v = this.getCurrentFocus();

        if (v == null) {
            v = new View(this);
        }

        // Obtenemos el input manager que sirve para manejar la entrada de datos
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Ocultamos el teclado
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Leaving always goes through a confirmation. Only "SI" finishes, with RESULT_CANCELED and an
     * empty Intent, and nothing typed is stored.
     */
    @Override
    public void onBackPressed() {
        new MaterialAlertDialogBuilder(this)
                .setTitle("Confirmar")
                .setMessage("Al momento de salir no se guardarán los datos ¿Desea salir?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogo1, int id) {
                        final Intent intent = new Intent();
                        setResult(Activity.RESULT_CANCELED, intent);
                        finish();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Single handler for the button, routed by its label. "Cotizar" runs the light check and the
     * network quote. Any other label runs full validation, writes the preference files, inserts
     * the guide and finishes with RESULT_OK. A failed validation returns before anything is
     * written.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnGuardar) {
                if (btnGuardar.getText().equals("Cotizar")) {
                    if (validarDatosTarifa()) {
                        consultaTarifa();
                    }
                } else {
                    ContentValues values = new ContentValues();
                    if (!validarCampos(values)) {
                        return;
                    }

                    // Guardamos en sharedPreferences si se marco el checkbox en el fragmentRemitente
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // When remember is off, only the flag is set to false; sender strings saved
                    // earlier stay in the file.
                    if (isCheckedRecordarRemitente == 1) {
                        //Put the value
                        editor.putString("nombreRemitente", nombreRemitente);
                        editor.putString("telefonoRemitente", telefonoRemitente);
                        editor.putString("direccionRemitente", direccionRemitente);
                        editor.putString("origenRemitente", strOrigen);
                        editor.putString("municipioRemitente", strOrigenMunicipio);
                        editor.putString("pobladoRemitente", strOrigenPoblado);
                        editor.putBoolean("recordar", true);
                    } else {
                        editor.putBoolean("recordar", false);
                    }
                    editor.apply();

                    // Guardamos en sharedPreferences si se marco el checkbox en el fragmentPagoCod
                    SharedPreferences.Editor editorPagoCod = sharedPreferencesPagoCod.edit();
                    // COD data is remembered only for COD shipments with the checkbox ticked.
                    // Otherwise the flag is set to false and account values saved earlier stay in
                    // the file.
                    if (ES_COD == 1 && isCheckedRecordarPagoCOD == 1) {
                        //Put the value
                        editorPagoCod.putString(KEY_BANCO, strBanco);
                        editorPagoCod.putString(KEY_TIPOCUENTA, strTipoCuenta);
                        editorPagoCod.putString(KEY_CUENTA, strCuenta);
                        editorPagoCod.putString(KEY_CONFIRMARCUENTA, strConfirmarCuenta);
                        editorPagoCod.putString(KEY_NOMBRECUENTA, strNombreCuenta);
                        editorPagoCod.putString(KEY_NIT, strNit);
                        editorPagoCod.putString(KEY_CORREO, strCorreo);
                        editorPagoCod.putBoolean(KEY_RECORDAR, true);
                    } else {
                        editorPagoCod.putBoolean(KEY_RECORDAR, false);
                    }
                    editorPagoCod.apply();

                    // idorigen and iddestino are each passed twice, and the poblado names come
                    // from validarCampos (a country name for international shipments). The
                    // observation argument joins the postal prefix to the notes, for example
                    // "Código Postal: 1010, " plus "Frágil".
                    conn.insertGuiaDigitada(
                            idtransac,
                            nombreRemitente, direccionRemitente, telefonoRemitente,
                            nombreDestinatario, direccionDestinatario, telefonoDestinatario,
                            idorigen, iddestino, codigoCredito,
                            strValorFormat, strCodigoPostal + strObservaciones,
                            fecha, keyser, strValorCODFormat, guia,
                            iddestino,
                            strDestinoPoblado, idorigen, strOrigenPoblado,
                            usuario,
                            strPesoFormat, imei, idTipoPaquete, idBanco,
                            strBanco, idTipoCuenta, strTipoCuenta,
                            strCuenta, strNombreCuenta,
                            strNit, strCorreo
                    );

                    // The caller gets RESULT_OK only after the insert call returns.
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow asks for the same confirmation as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if a quote was requested; stop() ends its dispatcher threads.
        if (inicializarTarifa != null) {
            inicializarTarifa.stop();
        }
        super.onDestroy();
    }

    /**
     * Called through DigitacionCallbak with the new international state. Either way the tariff is
     * cleared and set to accept decimal numbers. National shipments go back to quote mode;
     * international ones skip quoting and go to save mode, so the tariff must be typed in the
     * field.
     */
    @Override
    public void setEnvioInternacional(Boolean isCheckedDestinoInternacional) {
        etValorTarifa.setText("");
        etValorTarifa.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (!isCheckedDestinoInternacional) {
            setButtonQuote(false);
        } else {
            setButtonSave();
        }
    }
}
