/*
 * Records the outcome of a delivery run. The courier picks a delivery state, and a reason when one
 * is needed, then scans or types guide numbers. Each guide is checked against the local database
 * and may raise a cash-on-delivery or collect charge that has to be settled. The charge is settled
 * through a banner, a detail activity or a dialog fragment. Sending reads the GPS position,
 * requires a signature and possibly a photo, and then either hands everything to
 * FacturacionActivity or saves it in batches on a background thread. State is shared through the
 * static AppState fields, CourierDatabase tables and SharedPreferences, and onCreate must run
 * initUI before every other setup step.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.cobro.collect.CobroCollectFragment;
import app.config.AppState;
import app.config.CodDetector;
import app.config.CuiValidator;
import app.config.DocumentIdNormalizer;
import app.config.GpsLocationService;
import app.config.PaymentTypeValidator;
import app.config.PostalCleaner;
import app.config.RegexValidator;
import app.config.WebService;
import app.data.CourierDatabase;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import me.ibrahimsn.lib.OnItemReselectedListener;
import me.ibrahimsn.lib.OnItemSelectedListener;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;
import app.sync.DateUtil;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.ibrahimsn.lib.SmoothBottomBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements CobroCollectFragment.OnCobroCollectFragment so the collect-charge dialog
 * opened in moduloCaex can report back through onCobroCollectFragment, either to refresh the total
 * or to drop a guide that was not charged.
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class EntregaPaquetesActivity extends AppCompatActivity implements CobroCollectFragment.OnCobroCollectFragment {
    //variable para vibrador
    public Vibrator vib;

    // Holds the "EntregaPaquete" preferences. restoreViewInstanceSharedPreferences assigns it, and
    // onCreate always runs that method, so the NO handler in onBackPressed can use it without
    // another lookup.
    private SharedPreferences sharedPreferences;
    // Holds the "PrefKeyGui" preferences, which keep the highest CD and SC keys downloaded so far
    // under keyguimadCOD and keyguimadSC. obtieneGuias reads and updates them.
    private SharedPreferences prefs;
    private RequestQueue requestQueue;
    public long[] secuencia;
    public long[] secuenciaPostal;
    private Gson gson;
    // Batch object for the current server entry while obtieneGuias walks the "Respuesta" array.
    // Its "Guias" field is itself a JSON string and its "FechaHora" field is the lot date.
    private JSONObject objectGuias;
    // When true, validacionesGuias takes the scan from scanDataLoginext, upper-cased but without
    // the quote and newline cleanup, instead of the text field. validacionesGuias resets it to
    // false after every use.
    private boolean scanLoginext = false;
    private String scanDataLoginext;


    //variable para controlar el menu
    private ImageButton ibInfo;

    // Local database behind every step. It stores assigned lot guides, scanned guides for this
    // delivery, COD and collect guides, payment forms, operated charges and pending invoice
    // amounts.
    private CourierDatabase conn;
    private PostalCleaner limpiaPostal;
    private RegexValidator regex;
    private GpsLocationService gps;
    private DocumentIdNormalizer limpiaGuia;
    private DateUtil date;
    private CodDetector detectaCOD;
    private CuiValidator classCUI;
    private PaymentTypeValidator validaTipoPago;

    //variables para campos de la interfaz gráfica correspondientes a las guias
    private FrameLayout fmContenidoEntrega;
    private FrameLayout fmLayout;
    private SmoothBottomBar btnBarNav;
    private CardView cardViewTotales;
    private TextView tvTotalPiezas;
    private TextView tvTotalEnvio;
    private TextInputLayout layoutEstados;
    private AutoCompleteTextView dropDownEstados;
    private TextInputLayout layoutMotivos;
    private AutoCompleteTextView dropDownMotivos;
    private TextInputLayout layoutGuia;
    private EditText txtGuias;
    private TextInputLayout layoutGuiasEscaneadas;
    private AutoCompleteTextView dropDownGuiasEscaneadas;
    private TextInputLayout layoutRecibe;
    private EditText txtRecibe;
    private TextInputLayout layoutDPI;
    private EditText txtDPI;
    private TextInputLayout layoutComentarios;
    private EditText txtComentarios;
    private TextView lblContadorGuiasE;
    private TextView tvCobro;
    private TextView tvTotalPostal;
    private LinearLayout detalleCobro;
    private Spinner txtGridGuias;

    private Spinner slEstados;
    private Spinner slMotivos;
    private ArrayAdapter<String> adapterTipoEntrega;
    private ArrayAdapter<String> adapterMotivos;
    private ArrayAdapter<String> adapterGuiasEscaneadas;

    //Variable Generales
    private ArrayAdapter<String> adpGuias;
    private ProgressDialog dialog2;

    private FloatingActionMenu mFab;
    private FloatingActionButton btnFab1;
    private FloatingActionButton btnFab2;

    // Payment rows for the current COD guide, filled by conn.getFormaPagos. Each map is read
    // through the keys "VALOR", "TARIFA" and "TIPO_PAGO".
    private List<Map> formasDePago = new ArrayList<>();
    private List<FloatingActionMenu> menus = new ArrayList<>();
    // Guide list kept only for the instance-state bundle: onSaveInstanceState joins it with ":"
    // and onRestoreInstanceState splits it back. It is cleared when a delivery is reset, and
    // onCobroCollectFragment removes a dropped guide from it.
    private List<String> Guias = new ArrayList<>();
    // Pipe-separated guide list ("A|B|"). mEnviar builds it once for the FacturacionActivity
    // hand-off, then rebuilds it per batch of 100 inside the save thread.
    private StringBuilder strGuias = new StringBuilder();

    private ArrayList<String> guias = new ArrayList<>();
    private List<String> tipo = new ArrayList<>();
    // Pending mother guides with credit invoices. The save thread serialises them with Gson and
    // sends them to WebService.facturar.
    private ArrayList<String> arrGuiasCredito = new ArrayList<>();

    private BroadcastReceiver myReceiver;

    // Reason list for "No Entregado" and "Entrega Parcial". setDropDown fills it, and
    // restoreViewInstanceSharedPreferences reads it, so setDropDown must run first.
    private ArrayList<String> arrayListMotivos;
    // Recipient regex list loaded from the database. initUI copies it into AppState.returnList
    // only when that list is empty, so re-entering the screen does not duplicate entries.
    private ArrayList<String> arrayRegexPodDestinatario;


    private TelephonyManager telephonyManager;
    private static final int PERMISSION_REQUEST_CODE = 3;
    // Delivery states taken from the "valor" column of configuration rows, with "" as the first
    // entry. The dropdown therefore starts blank and strEstadoEntrega stays "" until the user
    // picks a state.
    private ArrayList<String> tipoEntregas = new ArrayList<>();
    // Sent as KEY_FLAG to DetalleCobroActivity. validacionesGuias sets it to 0 for each new scan,
    // the alerta10 and "CD" paths set it to 2, and the cash-only path for aviso 9 or 11 sets it to
    // 1.
    private int flag;
    private List<Map> mapListSpinnerEntregas;

    public JSONArray jsUsuarios;
    //declarar variables valores
    private Double totalMontoCollect = 0.0;
    private Double valorTotal = 0.0;
    // Coordinates of the delivery. mEnviar resets both to 0.0 and then overwrites them from
    // GpsLocationService, or aborts the send when no location is available.
    private Double latitud;
    private Double longitud;
    private List<String> pagos;
    // Stored lot departure time for the current assignment, or null when the database has none.
    // obtieneGuias fills it before downloading.
    private String horaLoteSalida;

    // These media type values equal REQUEST_IMAGE_CAPTURE (1) and REQUEST_IMAGE_CAPTURE_POD (11).
    // The same numbers select both the file name in getOutputMediaFile and the result branch in
    // onActivityResult.
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_IMAGE_POD = 11;

    // Taken from the first pilot row in initUI and passed to WebService.facturar when credit
    // invoices are sent.
    private String baremp;
    private String idConcesionario;
    private String idAsignacionPrincipal;
    // Last CD and SC keys read from "PrefKeyGui" ("0" when absent). They are sent with the CD/SC
    // request, and a new key is stored only when the response returns a larger number.
    private String keyguimadCOD;
    private String keyguimadSC;
    private String fecha;
    private String fechaDB;
    // Positional rows for a collect guide (ArraySC) or a COD guide (ArrayCD). Index 0 is the code
    // that gets invoiced, index 2 a type where "H" marks a child guide, and index 3 a value where
    // "0" or empty becomes "-".
    private List<String> ArraySC = new ArrayList<>();
    private List<String> ArrayCD = new ArrayList<>();
    // Guides scanned for this delivery. setViewGuiasEscaneadas replaces it with a fresh database
    // read, and mEnviar sends exactly this list.
    private List<String> listaGuiasEscaneadas = new ArrayList<>();
    private ArrayList<Map> mapArrayListGuiasEscaneadas;

    // Cash-only mode. It is mirrored in the default preferences under "SOLO_EFECTIVO", which
    // onResume reads back. In this mode mostrarAlerta records matching charges as cash without
    // opening the detail screen.
    private boolean soloEfectivo;
    private String imei;
    private String version;

    //declarar variable globales

    private String tarifa;
    // Charge total for the current COD guide as a decimal string, for example "175.0".
    // mostrarAlerta parses it with Double.valueOf, so it must be numeric whenever a banner with an
    // amount is shown.
    private String valor;
    private String tipoEfectivo;
    private String tipoCheque;
    private String tipoVoucher;
    private String TAG = "EntregaScan";
    private Integer noGuiasPostal;
    // Counter shown as "Guias: N". Delivery resets set it to 0, onCobroCollectFragment lowers it
    // but never below 0, and instance state restores it.
    private Integer no_guias;
    private String guiaEscaneada;
    private String pieza;
    /*motivo de entrega SC*/
    private String codIngreso = "";
    // Liquidation code sent with the delivery. mEnviar derives it together with codIngreso from
    // strEstadoEntrega just before saving.
    private String codLiquidacion = "";
    private String descripcion = "";
    private String recibe = "";
    private String dpi = "";
    // Alert code from PaymentTypeValidator.resolveAviso. When it is 8, the banner does not open
    // DetalleCobroActivity, and mostrarAlerta records the guide with no charge.
    private int aviso;
    // Byte count of the fixed text fields of one delivery. Each saved batch adds the byte length
    // of its own guide string to produce size_string.
    private Integer str_size;
    private int totalPiezas;
    private String guia = "";

    private String respuestaCredito = "";

    // Activity code passed to CobroCollectFragment: "1" by default, "2" once AppState.retryFlag is
    // set, and "DV" for returned guides.
    private String idActividad = "1";

    // Raw value from the camera scanner. onPostResume copies it into the guide field and validates
    // it.
    private String strGuiaScan;

    private boolean recordarEntrega = false;
    //guardado de imagen de camara
    private Uri fileUri;
    private File mediaStorageDir;
    // Photo rule code, read from the "FLAGFOTOOBLIGATORIA" configuration entry in initUI.
    private String BANDERAFOTOOBLIGATORIA = "1";
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_IMAGE_CAPTURE_POD = 11;
    // Absolute path of the last photo taken on Android Q and later. Delivery resets set it back to
    // "", so a new delivery does not reuse the old photo.
    private String currentPhotoPath = "";

    // DETALLE_COBRO shares the value 3 with PERMISSION_REQUEST_CODE without clashing, because one
    // arrives in onActivityResult and the other in onRequestPermissionsResult.
    public static final int SIGNATURE_ACTIVITY = 2;
    public static final int DETALLE_COBRO = 3;

    public static final int DETALLE_COBRO_COLLECT = 4;
    // Selected delivery state, compared case-insensitively in most places. The Enter key and the
    // camera icon refuse to scan while it is "".
    private String strEstadoEntrega = "";
    private String strMotivo = "";
    private final String MyPREFERENCES = "EntregaPaquete";
    // Set when a scanned guide has POD requested. mEnviar then requires the DPI to pass the CUI
    // check or a claim regex, and the save thread clears it after the delivery is stored.
    private boolean solicitaPOD = false;
    private boolean estadoTemperatura = false;

    // Mother guide of the COD guide being charged. It is persisted in preferences and instance
    // state so DetalleCobroActivity and onResume can match it later.
    private String guia_madre;
    private String Numgui;
    // Integer so that null can mean no guide has been analysed yet. moduloCaex sets 1 for "WEB", 2
    // for "Manual", 3 for "Elec" and 0 otherwise, and the banner click supplies a default while it
    // is still null.
    private Integer tipoGuia;
    //boolean para permitir o denegar registro
    private boolean estadoCheckpoint = false;
    // Payment type from PaymentTypeValidator.resolvePaymentType. mostrarAlerta uses it to choose
    // the banner: 0 with aviso, 1 to 4 with an amount, or 10 for the no-charge alert.
    private int tipoPago;
    private boolean existeCobro = false;
    private boolean existeFactura = false;
    //variables COD Credito
    private boolean flagEnviosCodCre = false;
    // Turned on in initUI only when the "FLAGFACTURACION" value equals "1" ignoring case. It
    // enables the COD and collect invoicing branches of moduloCaex.
    private boolean flagFacturacionActiva = false;
    // Set by the scanner's success listener and cleared at the start of validacionesGuias, so
    // onPostResume processes each camera scan once.
    private boolean isScanBarcode = false;
    // Scan currently being processed, upper-cased and cleaned by validacionesGuias. moduloCaex,
    // mostrarAlerta and the banner intent all read it.
    private String txtguias;

    // Result text of the last saveDelivery call. When several batches are saved, only the last
    // batch's result reaches the toast in workHnd.
    private String strResultado;
    private String size_string;
    private String size_firma;
    private String size_foto;

    // Currency formatter for Spanish with AppState.countryCode as the region. initUI builds it,
    // and onRestart and the restore path depend on that having happened.
    private NumberFormat formatter;


    /**
     * Handler que limpia la pantalla una vez grabada la entrega
     */
    @SuppressLint("HandlerLeak")
    private Handler workHnd = new Handler() {

        // The Handler is created on the UI thread when the activity is constructed and has no
        // explicit Looper, so handleMessage runs on the UI thread. That lets the save thread and
        // the FacturacionActivity hand-off reset views by sending a message number instead of
        // touching the views directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2 follows a local save. Besides the shared reset, it shows the credit and
            // save results, renews the signature and photo names, clears credit state, and deletes
            // the delivery's charges and invoice amounts.
            if (msg.what == 2) {
                // show popup message to user
                if (flagEnviosCodCre) {
                    Toast.makeText(EntregaPaquetesActivity.this, respuestaCredito, Toast.LENGTH_LONG).show();
                    flagEnviosCodCre = false;
                }
                Toast.makeText(EntregaPaquetesActivity.this, strResultado, Toast.LENGTH_LONG).show();
                // dialog2 is the "Grabando Informacion.." dialog that mEnviar shows before either
                // branch, so both messages dismiss it.
                dialog2.dismiss();

                setDropDown();
                layoutGuiasEscaneadas.setVisibility(View.GONE);

                // Fresh random names, so the next delivery's signature and photo are written under
                // file names different from the ones just sent.
                AppState.signatureName = UUID.randomUUID().toString();
                AppState.deliveryPhotoName = UUID.randomUUID().toString();
                currentPhotoPath = "";

                Guias.clear();
                txtGuias.setText("");
                txtRecibe.setText("");
                txtDPI.setText("");
                txtComentarios.setText("");
                respuestaCredito = "";
                AppState.codigoCredito = "";

                conn.borrarCobrosEntrega();
                // Its credit request was sent with the delivery, so it is not sent again.
                conn.deleteMontoFactura();
                no_guias = 0;
                lblContadorGuiasE.setText("Guias: " + no_guias.toString());
                // Scanned guides are deleted before setViewGuiasEscaneadas reloads them. With an
                // empty list, getItem(0) throws and that method's catch sets the dropdown to ""
                // and the piece count to "0".
                conn.deleteGuiasEscaneadasEntrega();
                AppState.retryFlag = AppState.flagTodoCredito = false;

                setViewGuiasEscaneadas();

                tvTotalEnvio.setText(getString(R.string.total_envio, "0"));

                txtGuias.requestFocus();

                // AppState.photoBase64 held the Base64 photo. Clearing it makes the photo
                // requirement apply again.
                AppState.photoBase64 = "";
                fmContenidoEntrega.setBackgroundColor(Color.WHITE);
                layoutGuiasEscaneadas.setBoxBackgroundColor(Color.WHITE);

            }

            // Message 1 follows the hand-off to FacturacionActivity. It clears the form and the
            // scanned guides but keeps the signature and photo names, the charges and the invoice
            // amounts for that screen.
            if (msg.what == 1) {
                dialog2.dismiss();

                setDropDown();
                layoutGuiasEscaneadas.setVisibility(View.GONE);

                Guias.clear();
                txtGuias.setText("");
                txtRecibe.setText("");
                txtDPI.setText("");
                txtComentarios.setText("");
                currentPhotoPath = "";

                no_guias = 0;
                lblContadorGuiasE.setText("Guias: " + no_guias.toString());
                conn.deleteGuiasEscaneadasEntrega();

                setViewGuiasEscaneadas();

                tvTotalEnvio.setText(getString(R.string.total_envio, "0"));

                txtGuias.requestFocus();

                AppState.retryFlag = AppState.flagTodoCredito = false;
                AppState.photoBase64 = "";
                fmContenidoEntrega.setBackgroundColor(Color.WHITE);
                layoutGuiasEscaneadas.setBoxBackgroundColor(Color.WHITE);

            }
        }
    };

    /**
     * Inicializar variables
     */
    private void initUI() {

        // Builds the views and the helpers that every later step relies on, including conn,
        // formatter, requestQueue and the configuration flags. onCreate calls it first, so later
        // methods may assume these fields are set.
        btnBarNav = findViewById(R.id.bottomBar);
        fmLayout = findViewById(R.id.flFondoBtn);

        layoutEstados = findViewById(R.id.textInputLayoutEstado);
        dropDownEstados = findViewById(R.id.dropDownEstado);

        layoutMotivos = findViewById(R.id.textInputLayoutMotivo);
        // The reason, received-by, DPI, comment and scanned-guide fields start hidden. The state
        // picker, moduloCaex or the restore path show them as the state requires.
        layoutMotivos.setVisibility(View.GONE);
        dropDownMotivos = findViewById(R.id.dropDownMotivo);


        layoutGuia = findViewById(R.id.textInputLayoutGuia);
        txtGuias = findViewById(R.id.etGuia);

        layoutGuiasEscaneadas = findViewById(R.id.textInputLayoutGuiasEscaneadas);
        layoutGuiasEscaneadas.setVisibility(View.GONE);
        dropDownGuiasEscaneadas = findViewById(R.id.dropDownGuiasEscaneadas);

        layoutRecibe = findViewById(R.id.textInputLayoutRecibe);
        layoutRecibe.setVisibility(View.GONE);
        txtRecibe = findViewById(R.id.txtRecibe);

        layoutDPI = findViewById(R.id.textInputLayoutDPI);
        layoutDPI.setVisibility(View.GONE);
        txtDPI = findViewById(R.id.txtDPI);

        layoutComentarios = findViewById(R.id.textInputLayoutComentarios);
        layoutComentarios.setVisibility(View.GONE);
        txtComentarios = findViewById(R.id.txtComentarios);

        lblContadorGuiasE = findViewById(R.id.lblContadorGuiasE);

        TextView lblDPIRSS = (TextView) findViewById(R.id.lblDPIRSS);

        tvCobro = findViewById(R.id.tvEstadoCobro);
        tvTotalPostal = findViewById(R.id.tvTotalPostal);
        detalleCobro = findViewById(R.id.lLayoutTipoCobro);

        cardViewTotales = findViewById(R.id.cardViewTotales);
        tvTotalPiezas = findViewById(R.id.tvTotalPiezas);
        tvTotalEnvio = findViewById(R.id.tvValorTotal);

        Log.e("TAG", "RecoleccionPaquetes, initUI, GlobalVar.pais: " + AppState.countryCode);

        formatter = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));
        tvTotalEnvio.setText(getString(R.string.total_envio, formatter.format(0.0)));

        //Inicializar variables
        conn = new CourierDatabase(EntregaPaquetesActivity.this);
        // Helpers for postal cleanup, regex checks, GPS and guide normalisation. Each is bound to
        // this activity and used by the scan and send steps.
        limpiaPostal = new PostalCleaner();
        regex = new RegexValidator(this);
        gps = new GpsLocationService(this);
        date = new DateUtil();
        // Volley queue used for the CD/SC download and the COD value lookup. onDestroy stops it.
        requestQueue = Volley.newRequestQueue(getBaseContext());
        limpiaGuia = new DocumentIdNormalizer(EntregaPaquetesActivity.this);

        // Loads pilot data, cached lists and the temperature flag into AppState before any
        // configuration value or pilot field is read below.
        AppState.ensurePilotData(getBaseContext());
        AppState.loadCachedLists(getBaseContext());
        AppState.loadTemperatureFlag(getApplicationContext());

        // Each time the screen is created it starts with credit mode and retry mode off. The
        // restore path may turn them back on from saved preferences.
        AppState.flagTodoCredito = AppState.retryFlag = false;

        // Only the value "1", in any letter case, turns invoicing on. getValorConfiguracionTabla must not return
        // null here.
        if (conn.getValorConfiguracionTabla("FLAGFACTURACION").equalsIgnoreCase("1")) {
            flagFacturacionActiva = true;
        }
        // The raw configuration value is kept as-is. mEnviar interprets only "2" and "3".
        BANDERAFOTOOBLIGATORIA = conn.getValorConfiguracionTabla("FLAGFOTOOBLIGATORIA");

        Log.e("TAG", "bandera " + conn.getValorConfiguracionTabla("FLAGFACTURACION") + " flag " + flagFacturacionActiva);

        //Variables para el imei y nombre de usuario
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The device identifier is sent with each delivery and is also the prefix of the
        // transaction code built in mEnviar.
        imei = AppState.getDeviceImei(getApplicationContext());
        version = "1.9.2";
        validaTipoPago = new PaymentTypeValidator(this);

        ibInfo = (ImageButton) findViewById(R.id.ibInfo);

        fmContenidoEntrega = findViewById(R.id.flFondoEntregas);

        //Imagen
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Fotografias");

        // conn.getPilotos() must return at least one row; baremp and idConcesionario come from its
        // first row.
        List<Map> getConfig = conn.getPilotos();
        baremp = getConfig.get(0).get("baremp").toString();
        idConcesionario = getConfig.get(0).get("idConcesionario").toString();

        noGuiasPostal = 1;
        // Each delivery gets random names: signatureName for the signature file, deliveryPhotoName
        // for the photo and podPhotoName for the POD photo.
        AppState.signatureName = UUID.randomUUID().toString();
        AppState.deliveryPhotoName = UUID.randomUUID().toString();
        AppState.podPhotoName = UUID.randomUUID().toString(); //Fotografia COD

        detectaCOD = new CodDetector(getBaseContext());
        classCUI = new CuiValidator();

        // Payment type codes come from the first configuration value under "efectivo2", "cheque"
        // and "voucher". insertGuiaOperada stores them with each operated charge.
        tipoEfectivo = String.valueOf(conn.getConfiguracionValues("efectivo2").get(0));
        tipoCheque = String.valueOf(conn.getConfiguracionValues("cheque").get(0));
        tipoVoucher = String.valueOf(conn.getConfiguracionValues("voucher").get(0));

        lblDPIRSS.setText(AppState.statusText);

        //Inicializar menu flotante para la camara y firma
        FloatingActionButton menuLabel = new FloatingActionButton(this);
        menuLabel.setButtonSize(1);

        //Verificar que existan pendientes
        long number = conn.getGuiasEscaneadasEntrega().size();

        // Scanned guides left in the database mean an unfinished delivery, so its cash-only mode
        // is reloaded. Otherwise leftovers from an abandoned scan are rolled back, scanning is
        // unblocked through AppState.activeFlag and "SOLO_EFECTIVO" is reset.
        if (number > 0) {
            soloEfectivo = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("SOLO_EFECTIVO", false);
        } else {
            eliminarEntrega();
            conn.borrarCobrosEntrega();
            conn.deleteGuiasEscaneadasEntrega();
            AppState.activeFlag = true;
            soloEfectivo = false;

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("SOLO_EFECTIVO", soloEfectivo);
            editor.apply();
        }

        // The counter restarts at 0 even when pending guides were found. The piece count set by
        // setViewGuiasEscaneadas shows how many guides are listed.
        no_guias = 0;
        lblContadorGuiasE.setText("Guias: " + no_guias.toString());

        setViewGuiasEscaneadas();

        // The total combines pending operated COD charges and collect liquidations, as computed by
        // getTotalCobroCod.
        tvTotalEnvio.setText(getString(R.string.total_envio, formatter.format(getTotalCobroCod())));

        Log.e("TAG", "EntregaPaquetes, onCreate, GlobalVar.RegexDestinatario.size(): "+ AppState.returnList.size());
        if (AppState.returnList.size() == 0){
            arrayRegexPodDestinatario =  conn.getRegexListDestinatario();
            AppState.returnList.addAll(arrayRegexPodDestinatario);
        }
        Log.e("TAG", "EntregaPaquetes, onCreate, GlobalVar.RegexDestinatario.size(): "+ AppState.returnList.size());

    }

    // Both dropdowns need more than one entry. For states that means at least one real state
    // besides the leading "". For example, ["", "Entregado"] gives a count of 2 and passes if the
    // reasons also number 2 or more. Otherwise a dialog asks for a partial synchronisation and
    // false is returned.
    private boolean esSincronizadoParcial(){
        Log.e("TAG", "EntregaPaquetes, adapterTipoEntrega.getCount(): "+ adapterTipoEntrega.getCount());
        Log.e("TAG", "EntregaPaquetes, adapterMotivos.getCount(): "+ adapterMotivos.getCount());

        if (adapterTipoEntrega.getCount() > 1 && adapterMotivos.getCount() > 1){
            return true;
        }

        new MaterialAlertDialogBuilder(this)
                .setTitle("Atención")
                .setMessage("Para el correcto funcionamiento de esta pantalla es necesario realizar sincronizacion parcial, una vez terminado ya no se mostrara este mensaje")
                .setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();

        return false;
    }


    // Restores an unfinished delivery saved by saveViewInstanceSharedPreferences, but only when
    // "recordar" is true. It relies on setDropDown having filled tipoEntregas and
    // arrayListMotivos, which onCreate guarantees by calling it first.
    private void restoreViewInstanceSharedPreferences() {
        Log.e("TAG", "EntregaPaquetes, restoreViewInstanceSharedPreferences()");

        sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

        if (sharedPreferences.getBoolean("recordar", false) == true) {
            strEstadoEntrega = sharedPreferences.getString("strEstadoEntrega", "");

            adapterTipoEntrega = new ArrayAdapter<>(this, R.layout.dropdown_item, tipoEntregas);
            dropDownEstados.setText(adapterTipoEntrega.getItem(adapterTipoEntrega.getPosition(strEstadoEntrega)));
            dropDownEstados.setAdapter(adapterTipoEntrega);
            // The state is locked while guides from that state are pending, the same way
            // moduloCaex locks it after the first scan.
            layoutEstados.setEnabled(false);

            // These visibility branches match the ones in moduloCaex: "Entregado" on white,
            // "Entrega Devolucion" on the pink background, and every other state with the reason
            // field instead of received-by and DPI.
            if (strEstadoEntrega.equalsIgnoreCase("Entregado")) {
                fmContenidoEntrega.setBackgroundColor(Color.WHITE);
                layoutGuiasEscaneadas.setBoxBackgroundColor(Color.WHITE);
                layoutGuiasEscaneadas.setVisibility(View.VISIBLE);

                layoutRecibe.setVisibility(View.VISIBLE);
                layoutDPI.setVisibility(View.VISIBLE);

            } else if (strEstadoEntrega.equalsIgnoreCase("Entrega Devolucion")) {
                fmContenidoEntrega.setBackgroundColor(Color.parseColor("#BCFDC6DA"));
                layoutGuiasEscaneadas.setBoxBackgroundColor(Color.parseColor("#BCFDC6DA"));
                layoutGuiasEscaneadas.setVisibility(View.VISIBLE);

                layoutRecibe.setVisibility(View.VISIBLE);
                layoutDPI.setVisibility(View.VISIBLE);
            } else {
                strMotivo = sharedPreferences.getString("strMotivo", "");

                adapterMotivos = new ArrayAdapter<>(this, R.layout.dropdown_item, arrayListMotivos);
                dropDownMotivos.setText(adapterMotivos.getItem(adapterMotivos.getPosition(strMotivo)));
                dropDownMotivos.setAdapter(adapterMotivos);

                fmContenidoEntrega.setBackgroundColor(Color.WHITE);
                layoutGuiasEscaneadas.setBoxBackgroundColor(Color.WHITE);
                layoutGuiasEscaneadas.setVisibility(View.VISIBLE);

                layoutMotivos.setVisibility(View.VISIBLE);
                layoutRecibe.setVisibility(View.GONE);
                layoutDPI.setVisibility(View.GONE);
            }

            layoutComentarios.setVisibility(View.VISIBLE);

            txtRecibe.setText(sharedPreferences.getString("recibe", ""));
            txtDPI.setText(sharedPreferences.getString("dpi", ""));
            txtComentarios.setText(sharedPreferences.getString("descripcion", ""));

            // The restored signature and photo names point mEnviar and onBackPressed back to the
            // files taken before the activity was left.
            AppState.signatureName = sharedPreferences.getString("entregaNombreFirma", "");
            AppState.deliveryPhotoName = sharedPreferences.getString("entregaNombreFotografia", "");
            AppState.pilotCode = sharedPreferences.getString("username", "");
            AppState.pilotName = sharedPreferences.getString("nombre", "");

            valor = sharedPreferences.getString("valor", "");
            tvCobro.setText(sharedPreferences.getString("textoCobro", ""));
            // AppState.retryFlag is stored under the key "flagTodoContado", and credit mode under
            // "flagTodoCredito".
            AppState.retryFlag = sharedPreferences.getBoolean("flagTodoContado", false);
            AppState.flagTodoCredito = sharedPreferences.getBoolean("flagTodoCredito", false);
            AppState.codigoCredito = sharedPreferences.getString("codigoCredito", "");

            soloEfectivo = sharedPreferences.getBoolean("soloEfectivo", false);
            guia_madre = sharedPreferences.getString("guiaMadre", "");
            Numgui = sharedPreferences.getString("numgui", "");

            tipoPago = sharedPreferences.getInt("tipoPago", 0);
            aviso = sharedPreferences.getInt("aviso", 0);

            Log.e("TAG", "restoreViewInstanceSharedPreferences, Numgui: "+ Numgui);
            // A COD guide that matches a route pattern but was never operated loses its pending
            // invoice amount and its scanned entry. It drops out of the list until it is scanned
            // again.
            if (regex.matchesAnyRoute(Numgui) && conn.isGuiaOperada(Numgui) == false){
                Log.e("TAG", "restoreViewInstanceSharedPreferences, guiaCOD no operada: "+ Numgui);
                if (conn.existsGuiaCod(Numgui)){
                    if (conn.hasMontoFactura(Numgui)){
                        Log.e("TAG", "restoreViewInstanceSharedPreferences, EliminarCobroFacturaGuia: "+ Numgui);
                        conn.deleteMontoFactura(Numgui);
                    }
                }

                if (conn.isGuiaCod(Numgui))
                    conn.deleteScannedDeliveryGuide(Numgui);

                setViewGuiasEscaneadas();
            }

            // A guide that matches a bank pattern but has no invoice amount is also removed from
            // the scanned list.
            if (regex.matchesAnyBank(Numgui) && conn.hasMontoFactura(Numgui) == false){
                conn.deleteScannedDeliveryGuide(Numgui);
                setViewGuiasEscaneadas();
            }

            tvTotalEnvio.setText(getString(R.string.total_envio, formatter.format(getTotalCobroCod())));
        }
    }

    // Called from onPause. It writes the form only while the database holds scanned guides and
    // otherwise stores "recordar" as false, so the next onCreate restores nothing. Any exception
    // is logged, and because apply is inside the try, nothing is written in that case.
    private void saveViewInstanceSharedPreferences() {
        Log.e("TAG", "EntregaPaquetes, saveViewInstanceSharedPreferences()");

        sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        try {
            Log.e("TAG", "EntregaPaquetes, saveViewInstanceSharedPreferences, conn.getGuiasEscaneadasEntrega().size(): "+ conn.getGuiasEscaneadasEntrega().size());
            if (conn.getGuiasEscaneadasEntrega().size() > 0) {
                editor.putString("strEstadoEntrega", strEstadoEntrega);
                editor.putString("strMotivo", strMotivo);

                editor.putString("recibe", txtRecibe.getText().toString());
                editor.putString("dpi", txtDPI.getText().toString());
                editor.putString("descripcion", txtComentarios.getText().toString());

                editor.putString("entregaNombreFirma", AppState.signatureName);
                editor.putString("entregaNombreFotografia", AppState.deliveryPhotoName);

                editor.putString("username", AppState.pilotCode);
                editor.putString("nombre", AppState.pilotName);

                editor.putString("valor", valor);
                editor.putString("textoCobro", tvCobro.getText().toString());
                editor.putBoolean("flagTodoContado", AppState.retryFlag);
                editor.putBoolean("flagTodoCredito", AppState.flagTodoCredito);
                editor.putString("codigoCredito", AppState.codigoCredito);

                editor.putBoolean("soloEfectivo", soloEfectivo);
                Log.e("TAG", "saveViewInstanceSharedPreferences(), adapterGuiasEscaneadas.getItem(0): "+ adapterGuiasEscaneadas.getItem(0));
                // The first guide in the scanned list is stored as "guiaMadre", and the restore
                // path copies it into guia_madre.
                editor.putString("guiaMadre", adapterGuiasEscaneadas.getItem(0));

                editor.putString("numgui", Numgui);

                editor.putInt("tipoPago", tipoPago);
                editor.putInt("aviso", aviso);

                editor.putBoolean("recordar", true);
            } else {
                editor.putBoolean("recordar", false);
            }

            editor.apply();
        } catch (Exception ex) {
            Log.e("TAG", "EntregaPaquete, onPause, Exception: "+ ex.getMessage());
        }
    }

    /**
     * Inicializar eventos
     */
    private void listeners() {

        // Selecting a state records it and shows the reason field for "No Entregado" and "Entrega
        // Parcial". "Entregado" and "Entrega Devolucion" clear the error and fall through to the
        // "" case, which hides the reasons.
        dropDownEstados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                strEstadoEntrega = adapterTipoEntrega.getItem(position);
                Log.e("TAG", "EntregaPaquetes, strEstadoEntrega: "+ strEstadoEntrega);

                switch (strEstadoEntrega) {
                    case "No Entregado":
                    case "Entrega Parcial":
                        layoutEstados.setErrorEnabled(false);
                        layoutMotivos.setVisibility(View.VISIBLE);
                        break;
                    case "Entregado":
                    case "Entrega Devolucion":
                        layoutEstados.setErrorEnabled(false);
                    case "":
                        layoutMotivos.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });

        dropDownMotivos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                strMotivo = adapterMotivos.getItem(position);
                Log.e("TAG", "EntregaPaquetes, strMotivo: "+ strMotivo);

                // The reason error is cleared only when a non-empty reason is picked.
                if (strMotivo.equalsIgnoreCase("") == false)
                    layoutMotivos.setErrorEnabled(false);
            }
        });

        txtGuias.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP of Enter handles one key press once, since both the
                // down and the up events reach this listener. Every branch consumes the event,
                // because validacionesGuias returns true on every path.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (strEstadoEntrega.isEmpty()) {
                        layoutEstados.setError("Seleccione Estado de Entrega");
                        txtGuias.setText("");
                        txtGuias.requestFocus();
                    } else if ((strEstadoEntrega.equalsIgnoreCase("No Entregado") || strEstadoEntrega.equalsIgnoreCase("Entrega Parcial")) && strMotivo.isEmpty()) {
                        layoutMotivos.setError("Seleccione Motivo");
                        txtGuias.setText("");
                        txtGuias.requestFocus();
                    } else {
                        return validacionesGuias();
                    }

                    return true;
                }
                return false;
            }
        });

        // The camera icon applies the same state and reason checks as the Enter key before opening
        // the scanner. The scanned value is processed later, in onPostResume.
        layoutGuia.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (strEstadoEntrega.isEmpty()) {
                    layoutEstados.setError("Seleccione Estado de Entrega");
                    txtGuias.setText("");
                    txtGuias.requestFocus();
                } else if ((strEstadoEntrega.equalsIgnoreCase("No Entregado") || strEstadoEntrega.equalsIgnoreCase("Entrega Parcial")) && strMotivo.isEmpty()) {
                    layoutMotivos.setError("Seleccione Motivo");
                    txtGuias.setText("");
                    txtGuias.requestFocus();
                } else {
                    scanBarcodeCamera();
                }
            }
        });

        // Tapping the totals card opens GuiasEntregaDetalleActivity. onRestart refreshes the list
        // and the total when the user comes back.
        cardViewTotales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EntregaPaquetesActivity.this, GuiasEntregaDetalleActivity.class);
                startActivity(intent);
            }
        });

        //Menu de Navegacion
        btnBarNav.setOnItemReselectedListener(new OnItemReselectedListener() {
            @Override
            public void onItemReselect(int i) {
                if (i == 0) {
                    mFirma();
                } else if (i == 1) {
                    mFoto();
                } else if (i == 2) {
                    mEnviar();
                }
            }
        });

        btnBarNav.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelect(int i) {
                if (i == 0) {
                    mFirma();
                } else if (i == 1) {
                    mFoto();
                } else if (i == 2) {
                    mEnviar();
                }
            }
        });

        // Shows pending operated charges split by payment type code "1", "2" and "3", each summed
        // by getCobro.
        ibInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));
                double va, vb, vc;
                va = getCobro("1");
                vb = getCobro("2");
                vc = getCobro("3");
                Snackbar.make(v, "Efectivo: " + formatter.format(va) + " Cheque: " + formatter.format(vb) + " Voucher: " + formatter.format(vc), Snackbar.LENGTH_LONG).show();
            }
        });

        detalleCobro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With aviso 8 the banner opens nothing. Otherwise DetalleCobroActivity receives
                // the current guide data, and its result arrives in onActivityResult under
                // DETALLE_COBRO.
                if (aviso != 8) {
                    Intent intent = new Intent(getApplication(), DetalleCobroActivity.class);
                    intent.putExtra("KEY_GUIA_MADRE", guia_madre);
                    // When no guide has been analysed yet, tipoGuia defaults to 2 if
                    // AppState.syncedFlag is set and to 1 otherwise. Only types 1 and 3 send the
                    // scanned COD guide as the child guide; the rest send "0".
                    if (tipoGuia == null) {
                        if (AppState.syncedFlag == true) {
                            tipoGuia = 2;
                        } else {
                            tipoGuia = 1;
                        }
                    }
                    if (tipoGuia == 1 || tipoGuia == 3) {
                        intent.putExtra("KEY_GUIA_HIJA", Numgui);
                    } else {
                        intent.putExtra("KEY_GUIA_HIJA", "0");
                    }
                    intent.putExtra("KEY_VALOR", valor);
                    intent.putExtra("KEY_TIPO_PAGO", tipoPago);
                    // Both branches pass the current aviso: 0 yields 0 and 9 yields 9.
                    if (aviso != 0) {
                        intent.putExtra("KEY_AVISO", aviso);
                    } else {
                        intent.putExtra("KEY_AVISO", 0);
                    }
                    intent.putExtra("KEY_SOLO_EFECTIVO", soloEfectivo);
                    intent.putExtra("KEY_FLAG", flag);
                    intent.putExtra("ESCANEO", txtguias);

                    startActivityForResult(intent, DETALLE_COBRO);
                }
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_detalle);

        toolbar.setTitle("Entrega de Paquetes");

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar set just above, so the up arrow can be
        // configured on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);

    }

    // Rebuilds the state, reason and scanned-guide adapters from the database. Any exception is
    // only logged, and the adapters built before the failing step stay in place.
    private void setDropDown() {
        try {
            mapListSpinnerEntregas = conn.getConfiguracionTabla("ENTREGAPAQUETES", "7");
            Log.e("TAG", "mapListSpinnerEstados: " + mapListSpinnerEntregas.size());

            tipoEntregas.clear();
            tipoEntregas.add("");

            // Each configuration row for ("ENTREGAPAQUETES", "7") contributes its "valor" entry as
            // one state, after the blank first entry.
            for (int index = 0; index < mapListSpinnerEntregas.size(); index++) {
                tipoEntregas.add(mapListSpinnerEntregas.get(index).get("valor").toString());
            }
            Log.e("TAG", "tipoEntregas: " + tipoEntregas.size());

            adapterTipoEntrega = new ArrayAdapter<>(this, R.layout.dropdown_item, tipoEntregas);
            dropDownEstados.setText(adapterTipoEntrega.getItem(0));
            dropDownEstados.setAdapter(adapterTipoEntrega);

            Calendar calendar = Calendar.getInstance();
            // Los sabados se usa otra lista de motivos
            arrayListMotivos = (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                    ? conn.getMotivosList()
                    : conn.getMotivos();

            // With an empty reasons list, getItem(0) throws. The catch logs it, and the
            // scanned-guide adapter below is not rebuilt in that call.
            adapterMotivos = new ArrayAdapter<>(this, R.layout.dropdown_item, arrayListMotivos);
            dropDownMotivos.setText(adapterMotivos.getItem(0));
            dropDownMotivos.setAdapter(adapterMotivos);

            //Esto son las Guias Escaneadas
            adapterGuiasEscaneadas = new ArrayAdapter<>(this, R.layout.dropdown_item, listaGuiasEscaneadas);
            dropDownGuiasEscaneadas.setAdapter(adapterGuiasEscaneadas);

        } catch (Exception ex) {
            Log.e("TAG", "EntregaPaquetes, setDropDownEstados: "+ ex.getMessage());
        }
    }

    // Reloads the scanned guides from the database and shows the first one and the count. With an
    // empty list, getItem(0) throws after the list and adapter are already replaced, so mEnviar
    // still sees the empty list while the catch blanks the dropdown and shows "0".
    private void setViewGuiasEscaneadas() {
        try {
            listaGuiasEscaneadas = new ArrayList<>();

            listaGuiasEscaneadas =  conn.getGuiasEscaneadasEntrega();

            adapterGuiasEscaneadas = new ArrayAdapter<>(this, R.layout.dropdown_item, listaGuiasEscaneadas);
            dropDownGuiasEscaneadas.setText(adapterGuiasEscaneadas.getItem(0));
            dropDownGuiasEscaneadas.setAdapter(adapterGuiasEscaneadas);

            tvTotalPiezas.setText(String.valueOf(listaGuiasEscaneadas.size()));

        } catch (Exception ex) {
            dropDownGuiasEscaneadas.setText("");

            tvTotalPiezas.setText("0");

            Log.e("TAG", "EntregaPaquetes, setDropDownGuiasEscaneadas: "+ ex.getMessage());
        }
    }

    private void eliminarEntrega() {
        Log.e("TAG", "eliminarEntrega 1");
        //Eliminar pendiente
        if (!AppState.pendingFlag) {
            // Runs only while AppState.pendingFlag is false, which validacionesGuias sets for each
            // scan and a completed send sets back to true. A delivery that was started but never
            // sent has its COD operation flag reset and its unoperated and unassigned guides
            // deleted.
            conn.updateOperacionGuiasCod("0");

            conn.deleteGuiasNoOperadas();
            conn.deleteGuiasNoAsignadas();

            Log.e("TAG", "eliminarEntrega 2");
        }
    }


    // Resets the day's data once per day. Today's date is compared with "DATE_KEY_CORRES". On the
    // very first run nothing is cleared and today is stored. When the stored date differs, synced
    // records, COD tables and SC guides are cleared before the new date is written, and on the
    // same day the method returns at once.
    private void obtieneFecha() {
        fechaDB = date.currentDate();

        String fechaSH = PreferenceManager.getDefaultSharedPreferences(this).getString("DATE_KEY_CORRES", "");

        if (fechaSH.isEmpty() == false) {
            if (fechaDB.equals(fechaSH)) {
                return;
            }
            //limpia la Base de datos
            conn.clearSyncedRecords();
            // The COD tables are recreated, not just emptied.
            conn.recreateGuiasCodTables();
            conn.limpiarGuiasSC();
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("DATE_KEY_CORRES", fechaDB);
        editor.apply();
    }


    // Downloads the guides assigned to this concession on a background thread and stores new lot
    // rows. It then queues a Volley GET for CD and SC guides, whose callbacks run on the main
    // thread. The assignment id comes from the first pilot row.
    private void obtieneGuias() {

        estadoCheckpoint = true;

        idAsignacionPrincipal = ((Map) conn.getPilotos().get(0)).get("id_asignacion").toString();

        if (conn.hasFechaLoteSalida(idAsignacionPrincipal)) {
            horaLoteSalida = (String) conn.listFechasLoteSalida(idAsignacionPrincipal).get(0);
        } else {
            horaLoteSalida = null;
        }

        Log.e("TAG", "Peticion guias Entrega "+ idAsignacionPrincipal+" "+horaLoteSalida);

        dialog2 = new ProgressDialog(this);
        dialog2.setMessage("Obteniendo Guias...");
        dialog2.setCancelable(false);
        dialog2.show();

        new Thread() {
            @Override
            public void run() {
                super.run();

                //Se agregan las guias asignadas de conductor a ruta
                guias.addAll(conn.getGuiasPorAsignacion(idAsignacionPrincipal));

                for (int i = 0; i < guias.size(); i++) {
                    conn.existsLoteSalida(idConcesionario, guias.get(i));
                }

                Log.e("TAG", "Se ingresa al hilo");

                // fetchGuias blocks, which is why it runs inside this Thread and not on the UI
                // thread.
                String resp = WebService.fetchGuias(idConcesionario);

                Log.e("TAG", "Respuesta WS " + resp);

                try {
                    JSONObject JsonObjectMaster = new JSONObject(resp);

                    // JSONObject.get returns an Integer for a numeric 1, so only a numeric estado
                    // of 1 passes this check; the string "1" would not equal 1.
                    if (JsonObjectMaster.get("estado").equals(1)) {
                        String datosServer = String.valueOf(JsonObjectMaster.get("Respuesta"));

                        JSONArray arregloDatosServer = new JSONArray(datosServer);

                        for (int i = 0; i < arregloDatosServer.length(); i++) {
                            objectGuias = arregloDatosServer.getJSONObject(i);

                            Log.e("TAG", "DATA " + objectGuias.getString("Guias"));
                            JSONArray jsonArrayGuias = new JSONArray(objectGuias.getString("Guias"));

                            for (int j = 0; j < jsonArrayGuias.length(); j++) {
                                Log.e("TAG", "Guia " + jsonArrayGuias.get(j).toString());
                                JSONObject datosGuia = jsonArrayGuias.getJSONObject(j);
                                Log.e("TAG", "EntregaPaquetes, datosGuia: " + datosGuia.getString("guia"));

                                //Solo se insertan las guias que no estan en la base de datos
                                if (conn.existsLoteSalida(idConcesionario, datosGuia.getString("guia")) == false) {
                                    // Only guides not yet in the lot table are inserted. Known
                                    // guides only get their solicitaPOD value refreshed.
                                    conn.insertLoteSalida(datosGuia.getString("guia"),
                                            datosGuia.getString("Devolucion"),
                                            datosGuia.getString("solicitaPOD"),
                                            idConcesionario,
                                            datosGuia.getString("idTraslado"),
                                            datosGuia.getString("ruta"),
                                            datosGuia.getString("piloto"),
                                            datosGuia.getString("fechaHoraConcesionario"),
                                            datosGuia.getString("dias"),
                                            datosGuia.getString("color"),
                                            datosGuia.getString("estado")
                                    );

                                    Log.e("TAG", "Insertada Guia " + datosGuia.getString("guia")
                                            + " Devolucion " + datosGuia.getString("Devolucion")
                                            + " solicitaPOD: " + datosGuia.getString("solicitaPOD")
                                            + " idTraslado: " + datosGuia.getString("idTraslado")
                                            + " ruta: " + datosGuia.getString("ruta")
                                            + " piloto: " + datosGuia.getString("piloto")
                                            + " fechaHoraConcesionario: " + datosGuia.getString("fechaHoraConcesionario")
                                            + " dias: " + datosGuia.getString("dias")
                                            + " color: " + datosGuia.getString("color")
                                            + " estado: " + datosGuia.getString("estado")
                                    );
                                } else {
                                    conn.updateSolicitaPod(idAsignacionPrincipal, datosGuia.getString("guia"), datosGuia.getString("solicitaPOD"));
                                }
                            }

                            Log.e("TAG", "Hora " + objectGuias.getString("FechaHora"));

                            // The lot date is inserted once and updated afterwards, so the last
                            // batch's "FechaHora" is the one kept.
                            if (conn.hasFechaLoteSalida(idAsignacionPrincipal) == false) {
                                conn.insertFechaLoteSalida(idAsignacionPrincipal, objectGuias.getString("FechaHora"));
                            } else {
                                conn.updateLotDate(idAsignacionPrincipal, objectGuias.getString("FechaHora"));
                            }
                        }

                    }

                    prefs = getSharedPreferences("PrefKeyGui", Context.MODE_PRIVATE);
                    keyguimadCOD = "0";
                    keyguimadSC = "0";

                    keyguimadCOD = prefs.getString("keyguimadCOD", "0");
                    keyguimadSC = prefs.getString("keyguimadSC", "0");
                    Log.e("TAG", "VAR NumguiCOD " + keyguimadCOD);
                    Log.e("TAG", "VAR NumguiSC " + keyguimadSC);
                    String URL;

                    URL = AppState.pilotZone + WebService.servicePath + WebService.scriptPath +
                             "function=obtieneCD_SC_concesionario&idConcesionario="+ idConcesionario +
                        "&imei="+ AppState.getDeviceImei(EntregaPaquetesActivity.this) + "&keyguimadCOD=" + keyguimadCOD + "&keyguimadSC=" + keyguimadSC;

                    Log.e("TAG", "URLPeticion " + URL);

                    // 0 = peticion GET
                    JsonObjectRequest request = new JsonObjectRequest(0, URL, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.e("TAG", "URL Response " + response);

                                    try {
                                        // A false or unreadable "estado" stops processing, and
                                        // nothing in the response is stored.
                                        boolean estadoGuiaCOD = response.getBoolean("estado");
                                        Log.e("TAG", "Response Guias " + estadoGuiaCOD + " " + response.getString("mensaje"));

                                        if (!estadoGuiaCOD) {
                                            return;
                                        }
                                    } catch (JSONException error) {
                                        Log.e("TAG", "error Json " + error.getMessage());
                                        return;
                                    }

                                    try {
                                        Log.e("TAG", "Response NumguiCOD " + response.getInt("keyguiCD"));
                                        Log.e("TAG", "Response NumguiSC " + response.getInt("keyguiSC"));
                                        int Ncod = Integer.parseInt(keyguimadCOD);

                                        SharedPreferences.Editor editor = prefs.edit();

                                        // The CD key is only raised, never lowered. For example,
                                        // stored "120" and received 118 leave "120".
                                        if (response.getInt("keyguiCD") > Ncod) {
                                            editor.putString("keyguimadCOD", String.valueOf(response.getInt("keyguiCD")));
                                        }

                                        JSONArray jsArray = response.getJSONArray("CD");
                                        String GMadre, GHija, GTipo, Tipo;
                                        int Fact;

                                        for (int i = 0; i < jsArray.length(); i++) {
                                            JSONObject datosguias = new JSONObject(jsArray.get(i)
                                                    .toString());

                                            Log.e("TAG", "Response Guias CD " + datosguias.getString("GuiaMadre"));
                                            GMadre = datosguias.getString("GuiaMadre");

                                            Log.e("TAG", "Descargo guias");

                                            GHija = datosguias.getString("GuiaHija");
                                            GTipo = datosguias.getString("GuiaTipo");
                                            Tipo = datosguias.getString("Tipo");
                                            Fact = datosguias.getInt("facturar");

                                            if (conn.existsGuiaCod(GMadre, GHija) == false) {
                                                conn.insertGuiaCod(GMadre, GHija, GTipo, Tipo, Fact);
                                                Log.e("TAG", "Response Valor " + GMadre + " " + GHija);
                                                if (!GTipo.equals("H")) {
                                                    //Obtener valor de guia
                                                    conn.deleteFreightPayments(GMadre);

                                                    // For a new non-"H" guide, its stored freight
                                                    // payments are deleted and each payment row is
                                                    // inserted again, except rows whose Valor equals the
                                                    // configured "sinValor" value.
                                                    JSONArray jsonA = datosguias.getJSONArray("pago");

                                                    String tipoPago, valor, tarifa;

                                                    if (jsonA.length() > 0) {
                                                        for (int k = 0; k < jsonA.length(); k++) {
                                                            JSONObject datForm = jsonA.getJSONObject(k);

                                                            tipoPago = datForm.getString("FormaPago");
                                                            valor = datForm.getString("Valor");
                                                            tarifa = datForm.getString("Tarifa");

                                                            if (valor.equals(conn.getConfiguracionValues("sinValor").get(0)) == false) {
                                                                Log.e("TAG", "guia " + GMadre + " forma pago  " + tipoPago + " valor " + valor + " tarifa " + tarifa);
                                                                conn.insertFormaPago(GMadre, tipoPago, valor, tarifa);
                                                                conn.markPagoSincronizado(GMadre);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Saved only once the whole CD list is stored, so a row
                                        // that fails is downloaded again with the next request.
                                        editor.commit();
                                    } catch (Exception error) {
                                        Log.e("TAG", "Error en el parseo de Json CD");
                                    }

                                    try {
                                        JSONArray jsArray = response.getJSONArray("SC");

                                        for (int i = 0; i < jsArray.length(); i++) {
                                            JSONObject datosguias = new JSONObject(jsArray.get(i)
                                                    .toString());

                                            Log.e("TAG", "Response Guias SC " + datosguias.getString("GuiaMadre"));
                                            Log.e("TAG", "Response Guias SC " + datosguias.getString("GuiaHija"));
                                            Log.e("TAG", "Response Guias SC " + datosguias.getString("GuiaTipo"));
                                            Log.e("TAG", "Response Guias SC " + datosguias.getString("ruta"));
                                            Log.e("TAG", "Response Guias SC " + datosguias.getString("valor"));

                                            if (conn.existsCollectGuia(datosguias.getString("GuiaMadre"), datosguias.getString("GuiaHija")) == false) {
                                                conn.insertGuiaCollect(datosguias.getString("GuiaMadre"), datosguias.getString("GuiaHija"), datosguias.getString("GuiaTipo"), datosguias.getString("valor"), datosguias.getString("ruta"));
                                            }
                                        }
                                        // The SC key is written only after every SC row was
                                        // handled. Like the CD key, it is kept only if it is
                                        // larger.
                                        if (response.getInt("keyguiSC") > Integer.parseInt(keyguimadSC)) {
                                            prefs.edit().putString("keyguimadSC", String.valueOf(response.getInt("keyguiSC"))).commit();
                                        }

                                    } catch (JSONException error) {
                                        Log.e("TAG", "error Json " + error.getMessage());
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("TAG", "error response " + error.getMessage());
                                }
                            });

                    // The dialog closes right after the request is queued, before the CD and SC
                    // response arrives.
                    requestQueue.add(request);

                    dialog2.dismiss();


                } catch (JSONException e) {
                    // This runs on the worker thread, so the toast is posted with runOnUiThread.
                    e.printStackTrace();
                    dialog2.dismiss();
                    Log.e("TAG", "Error Json Guias " + e);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error de Conexion ", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (Exception e) {
                    dialog2.dismiss();
                    Log.e("TAG", "Error Intente de nuevo " + e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error Intente mas tarde, " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }.start();
    }

    // Vibrates once for 500 ms, using VibrationEffect on API 26 and later and the older call below
    // that. Devices without a vibrator are skipped.
    private void vibrate() {
        // metodo para vibración del equipo

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(
                        500L, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(500L);
            }
        }
    }

    // Checks the delivery in a fixed order, and each failure shows a toast and stops. The order
    // is: pending charge, empty list, recipient data, GPS, signature, photo. After that it either
    // hands off to FacturacionActivity or saves on a background thread, and both paths reset the
    // screen through workHnd.
    private void mEnviar() {

        // moduloCaex clears AppState.offlineFlag while a COD charge is open. Later steps, such as
        // the no-charge and cash paths of mostrarAlerta or the matching check in onResume, set it
        // back; until then sending is refused.
        if (!AppState.offlineFlag) {
            Toast.makeText(getBaseContext(), "Validar detalle de Pago", Toast.LENGTH_SHORT).show();
            return;
        }

        if (listaGuiasEscaneadas.size() == 0) {
            Toast.makeText(getBaseContext(), "Guías en blanco", Toast.LENGTH_SHORT).show();

            txtGuias.requestFocus();
            return;
        }

        // Only delivering states need a recipient. The name must match one of the return patterns,
        // and the DPI must be filled, and it must pass the CUI check or a claim pattern when
        // solicitaPOD is set.
        if (strEstadoEntrega.equalsIgnoreCase("Entregado") || strEstadoEntrega.equalsIgnoreCase("Entrega Parcial") || strEstadoEntrega.equalsIgnoreCase("Entrega Devolucion")) {
            if (txtRecibe.getText().toString().trim().length() == 0) {
                Toast.makeText(getBaseContext(), "Persona que recibe en blanco", Toast.LENGTH_SHORT).show();
                txtRecibe.requestFocus();
                return;
            } else if (!regex.matchesAnyReturn(txtRecibe.getText().toString().trim())) {
                Toast.makeText(getBaseContext(), "Nombre no valido", Toast.LENGTH_SHORT).show();
                txtRecibe.requestFocus();
                return;
            } else if ((txtDPI.getText().toString().trim().length() == 0)) {
                Toast.makeText(getBaseContext(), "DPI en blanco", Toast.LENGTH_SHORT).show();
                txtDPI.requestFocus();
                return;
            } else if (solicitaPOD && !classCUI.isValidCui(txtDPI.getText().toString().trim()) && !regex.matchesAnyClaim(txtDPI.getText().toString().trim())) {
                Toast.makeText(getBaseContext(), "Ingrese DPI valido", Toast.LENGTH_SHORT).show();
                txtDPI.requestFocus();
                return;
            }
        }

        // Empty name and DPI are sent as "-", so "No Entregado" deliveries still carry non-empty
        // fields.
        if (txtRecibe.getText().toString().trim().length() == 0) {
            recibe = "-";
        } else {
            recibe = txtRecibe.getText().toString();
        }

        if (txtDPI.getText().toString().trim().length() == 0) {
            dpi = "-";
        } else {
            dpi = txtDPI.getText().toString();
        }

        // This first joined list goes only to FacturacionActivity. The save thread rebuilds
        // strGuias per batch.
        strGuias.setLength(0);
        for (String strGuia : listaGuiasEscaneadas) {
            strGuias.append(strGuia).append("|");
        }

        latitud = 0.0;
        longitud = 0.0;

        // The GPS check comes before dialog2 is shown, so returning here leaves no progress dialog
        // open.
        GpsLocationService ubicacion = new GpsLocationService(this);
        if (ubicacion.isLocationAvailable()) {
            latitud = ubicacion.getLatitude();
            longitud = ubicacion.getLongitude();
        } else {
            ubicacion.showGpsDisabledDialog();
            return;
        }

        // State to codes: "Entregado" gives liquidation 1 and entry 0, "Entrega Parcial" gives 3
        // and 0, "Entrega Devolucion" gives 2 and 45, and any other state gives 2 plus the code of
        // the selected reason.
        if (strEstadoEntrega.equalsIgnoreCase("Entregado")) {
            codLiquidacion = "1";
            codIngreso = "0";
        } else if (strEstadoEntrega.equalsIgnoreCase("Entrega Parcial")) {
            codLiquidacion = "3";
            codIngreso = "0";
        } else if (strEstadoEntrega.equalsIgnoreCase("Entrega Devolucion")) {
            codLiquidacion = "2";
            codIngreso = "45";
        } else {
            codLiquidacion = "2";

            //Obteniendo el codigo del motivo seleccionado
            codIngreso = conn.getReasonCode(strMotivo);
        }

        if (txtComentarios.getText().toString().equals("")) {
            descripcion = "-";
        } else {
            descripcion = txtComentarios.getText().toString();
        }

        size_firma = "0";
        // For delivering states AppState.signatureBase64 must hold the signature, and its length
        // becomes size_firma. Other states are saved without a signature, and AppState.signatureName
        // is set to "Sin-firma".
        if (strEstadoEntrega.equalsIgnoreCase("Entregado") || strEstadoEntrega.equalsIgnoreCase("Entrega Parcial") || strEstadoEntrega.equalsIgnoreCase("Entrega Devolucion")) {
            if (AppState.signatureBase64.equals("")) {
                Toast.makeText(this, "Firma Obligatoria", Toast.LENGTH_SHORT).show();
                txtGuias.requestFocus();
                return;
            } else {
                size_firma = String.valueOf(AppState.signatureBase64.length());
            }
        } else {
            AppState.signatureName = "Sin-firma";
        }

        boolean fotoObligatoriaNoEntregado;
        // BANDERAFOTOOBLIGATORIA "2" requires the photo only for "No Entregado", and "3" requires
        // it for every state. Any other value leaves it optional. AppState.photoBase64 holds the
        // Base64 photo set in onActivityResult.
        fotoObligatoriaNoEntregado = BANDERAFOTOOBLIGATORIA.equals("2") && strEstadoEntrega.equalsIgnoreCase("No Entregado");
        // Example: with value "2", a "No Entregado" delivery without AppState.photoBase64 is
        // refused, while an "Entregado" one is sent without a photo.
        boolean fotoObligatoriaBandera = BANDERAFOTOOBLIGATORIA.equals("3");
        if (fotoObligatoriaNoEntregado || fotoObligatoriaBandera) {
            if (AppState.photoBase64.equals("")) {
                Toast.makeText(this, "Foto Obligatoria", Toast.LENGTH_SHORT).show();
                txtGuias.requestFocus();
                return;
            }
        }

        size_foto = "0";
        String dirName = mediaStorageDir.getAbsolutePath() + File.separator;
        File file;

        // On Android Q and later the photo lives at currentPhotoPath; before Q it is
        // Fotografias/<deliveryPhotoName>.jpg. While currentPhotoPath is empty (no photo taken since the
        // last delivery), new File("") does not exist and the delivery is marked "Sin-fotografia".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = new File(currentPhotoPath);
        } else {
            file = new File(dirName + AppState.deliveryPhotoName + ".jpg");
        }

        // A missing file replaces the photo name with "Sin-fotografia", and that name is what gets
        // sent and counted in str_size.
        if (!file.exists()) {
            AppState.deliveryPhotoName = "Sin-fotografia";
        } else {
            size_foto = String.valueOf(file.length());
        }

        imei = AppState.getDeviceImei(this);

        size_string = "0";

        // The sum uses getBytes with the platform default charset. For instance, fixed fields of
        // 120 bytes plus a batch string "A1|B2|" of 6 bytes give size_string "126".
        str_size = 0;
        str_size = (str_size + codIngreso.getBytes().length);
        str_size = (str_size + recibe.getBytes().length);
        str_size = (str_size + dpi.getBytes().length);
        str_size = (str_size + descripcion.getBytes().length);
        str_size = (str_size + AppState.signatureName.getBytes().length);
        str_size = (str_size + AppState.deliveryPhotoName.getBytes().length);
        str_size = (str_size + AppState.pilotCode.getBytes().length);
        str_size = (str_size + AppState.pilotRoute.getBytes().length);
        str_size = (str_size + String.valueOf(latitud).getBytes().length);
        str_size = (str_size + String.valueOf(longitud).getBytes().length);
        str_size = (str_size + imei.getBytes().length);
        str_size = (str_size + size_firma.getBytes().length);
        str_size = (str_size + size_foto.getBytes().length);

        // The dialog is shown before branching, and both paths rely on workHnd to dismiss it.
        dialog2 = new ProgressDialog(EntregaPaquetesActivity.this);
        dialog2.setMessage("Grabando Informacion..");
        dialog2.setCancelable(false);
        detalleCobro.setVisibility(View.GONE);
        dialog2.show();


        // When cash invoices exist, the whole delivery goes to FacturacionActivity, with a
        // transaction code made of the device id and conn.formatDate(2). Message 1 then clears
        // this screen without waiting for that activity.
        if (conn.countCashInvoices() > 0) {
            String codIdTransac = AppState.getDeviceImei(getBaseContext()) + conn.formatDate(2);
            Log.e("TAG", "Codigo Id Transac" + codIdTransac);

            AppState.selectedCount = 0;
            AppState.pendingFlag = true;

            soloEfectivo = false;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutEstados.setEnabled(true);
                    layoutEstados.requestFocus();
                }
            });

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("SOLO_EFECTIVO", soloEfectivo);
            editor.apply();

            Intent intent = new Intent(getApplicationContext(), FacturacionActivity.class);
            intent.putExtra("idActividad", 1);
            intent.putExtra("strGuias", strGuias.toString());
            intent.putExtra("codLiquidacion", codLiquidacion);
            intent.putExtra("codIngreso", codIngreso);
            intent.putExtra("recibe", recibe);
            intent.putExtra("dpi", dpi);
            intent.putExtra("descripcion", descripcion);
            intent.putExtra("latitud", String.valueOf(latitud));
            intent.putExtra("longitud", String.valueOf(longitud));
            intent.putExtra("imei", imei);
            intent.putExtra("size_firma", size_firma);
            intent.putExtra("size_foto", size_foto);
            intent.putExtra("size_string", size_string);
            intent.putExtra("codigoIdTransac", codIdTransac);
            intent.putExtra("guia_madre", "");
            intent.putExtra("txtGuiaM", "");
            intent.putExtra("statusCheckpoint", false);
            intent.putExtra("codigo_destino", "");
            startActivity(intent);

            workHnd.sendEmptyMessage(1);

            return;
        }

        // The local save runs off the UI thread because it can make a blocking credit request and
        // several database writes. It ends by posting message 2.
        new Thread() {
            @Override
            public void run() {

                // The credit request runs first because its answer, respuestaCredito, is passed
                // into every saveDelivery call below. It is a blocking network call and must
                // stay on this background thread.
                if (conn.countCreditInvoices() > 0) {
                    flagEnviosCodCre = true;
                    arrGuiasCredito = conn.getGuiasMadrePendientes();

                    gson = new Gson();
                    String jsonCre = gson.toJson(arrGuiasCredito);

                    respuestaCredito = WebService.facturar("", "", baremp, "", "-", "", "", "", "", jsonCre, AppState.codigoCredito, "0", "", "", "", AppState.pilotRoute);

                    Log.e("TAG", "JsonCre " + jsonCre);
                }

                Log.e("TAG", "respuesta credito " + respuestaCredito + " " + baremp);
                String codIdTransac = AppState.getDeviceImei(getBaseContext()) + conn.formatDate(2);
                Log.e("TAG", "Codigo Id Transac" + codIdTransac);

                super.run();

                strGuias.setLength(0);

                // conf is 1 until the first full batch is saved. Example: 250 guides give batches
                // of 100, 100 and 50. Only the first keeps the signature and photo sizes, and the
                // other two send "0". With 40 guides there is a single call from the leftover
                // branch, which keeps the sizes because conf is still 1. The Base64 data itself is
                // passed in every call.
                Integer contGuias = 0;
                Integer conf = 1;

                // Las guias se graban en lotes de 100; firma y foto solo van en el primer lote
                for (String strGuia : listaGuiasEscaneadas) {
                    contGuias++;

                    strGuias.append(strGuia).append("|");

                    if (contGuias == 100) {
                        if (conf == 1) {
                            conf = 0;
                        } else {
                            size_firma = "0";
                            size_foto = "0";
                        }
                        size_string = String.valueOf(str_size + strGuias.toString().getBytes().length);

                        strResultado = conn.saveDelivery(strGuias.toString(), codLiquidacion, codIngreso, recibe, dpi, descripcion, AppState.signatureName, AppState.signatureBase64, AppState.deliveryPhotoName,
                                AppState.photoBase64, AppState.podPhotoName, AppState.podPhotoBase64, "0", AppState.pilotCode, AppState.pilotRoute, String.valueOf(latitud), String.valueOf(longitud), imei, size_firma, size_foto, size_string, codIdTransac, respuestaCredito);

                        contGuias = 0;
                        strGuias.setLength(0);

                    }
                }

                // Saves the final partial batch. contGuias is 0 only when the list length is a
                // multiple of 100.
                if (contGuias != 0) {
                    if (conf == 0) {
                        size_firma = "0";
                        size_foto = "0";
                    }
                    size_string = String.valueOf(str_size + strGuias.toString().getBytes().length);
                    strResultado = conn.saveDelivery(strGuias.toString(), codLiquidacion, codIngreso, recibe, dpi, descripcion, AppState.signatureName, AppState.signatureBase64, AppState.deliveryPhotoName,
                            AppState.photoBase64, AppState.podPhotoName, AppState.podPhotoBase64, "0", AppState.pilotCode, AppState.pilotRoute, String.valueOf(latitud), String.valueOf(longitud), imei, size_firma, size_foto, size_string, codIdTransac, respuestaCredito);

                }

                ArrayList<Map> cobros;

                //Se agrega todo Efectivo detalle de cobro
                cobros = conn.getPendingOperadas();
                // Each pending operated charge is stored under the same transaction code as the
                // delivery, with its amount padded by validarFloat.
                for (Map guia1 : cobros) {
                    String guia, tipoPago, valor, escaneo;

                    guia = guia1.get("Guia").toString();
                    tipoPago = guia1.get("tipoPago").toString();
                    valor = validarFloat(guia1.get("valor").toString());
                    escaneo = guia1.get("escaneo").toString();

                    conn.saveCollection(guia, escaneo, valor, tipoPago, "", codIdTransac);
                }

                //Se agrega Bloqueados detalle de cobro
                cobros = conn.getCobrosBloqueados();
                // Blocked charges are stored the same way and then removed through
                // eliminarCobroBloqueado using the padded amount string.
                for (Map guia1 : cobros) {
                    String guia, tipoPago, valor, escaneo;

                    guia = guia1.get("Guia").toString();
                    tipoPago = guia1.get("tipoPago").toString();
                    valor = validarFloat(guia1.get("valor").toString());
                    escaneo = guia1.get("escaneo").toString();

                    conn.saveCollection(guia, escaneo, valor, tipoPago, "", codIdTransac);

                    Log.e("TAG2", "valor1: " + valor);
                    Log.e("TAG2", "guia1.get(\"valor\").toString(): " + guia1.get("valor").toString());
                    conn.eliminarCobroBloqueado(valor);
                }

                //Cambia banderas flags
                conn.markGuiasOperadas("1");

                // pendingFlag true means the next eliminarEntrega will not roll back this finished
                // delivery.
                AppState.selectedCount = 0;
                AppState.pendingFlag = true;

                soloEfectivo = false;

                // The signature is cleared so the next delivery needs a new one. The photo is
                // cleared later in workHnd.
                AppState.signatureBase64 = "";

                solicitaPOD = false;

                // View changes from this worker thread must go through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutEstados.setEnabled(true);
                        layoutRecibe.setVisibility(View.GONE);
                        layoutDPI.setVisibility(View.GONE);
                        layoutComentarios.setVisibility(View.GONE);
                    }
                });

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(EntregaPaquetesActivity.this).edit();
                editor.putBoolean("SOLO_EFECTIVO", soloEfectivo);
                editor.apply();

                workHnd.sendEmptyMessage(2);
            }
        }.start();
    }

    // Opens CaptureSignature. onActivityResult only confirms a result whose status is "done";
    // mEnviar reads the signature from AppState.signatureBase64.
    private void mFirma() {
        Intent intent = new Intent(this, CaptureSignature.class);
        startActivityForResult(intent, SIGNATURE_ACTIVITY);
    }

    // On Q and later the camera writes to a temporary file in the app-specific Pictures directory,
    // whose path is kept in currentPhotoPath. Before Q it writes to Fotografias/<deliveryPhotoName>.jpg.
    // If no camera app exists or the file cannot be created, nothing happens.
    private void mFoto() {

        // isPermissionGranted may also start permission requests. When the camera permission is
        // missing it returns false, so this tap does nothing.
        if (isPermissionGranted(MEDIA_TYPE_IMAGE)) {
            Intent cameraIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (cameraIntent.resolveActivity(getPackageManager()) == null) {
                    return;
                }

                File mFile = null;

                try {
                    // A failed file creation leaves mFile null, and the method returns without
                    // opening the camera.
                    mFile = createImageFile();
                } catch (IOException ioEx) {

                }

                if (mFile == null) {
                    return;
                }

                // The camera app gets a content Uri from FileProvider for the temporary file. The
                // authority string must match the provider declared in the manifest.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.almo.appcaexpaqueteria.fileprovider", mFile));
            } else {
                //intent to start camera specifying some extras.
                cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                //save the file uri, we need that to get the full image now.
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); // create a file to save the image

                // Before Q the camera writes straight to Fotografias/<deliveryPhotoName>.jpg, the
                // same path onActivityResult and mEnviar read.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);   //.set the file name to intent.

                // Additional Extra Video Quality modes 0 or 1
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); //0 lowest quality, 1 highest quality

                if (cameraIntent.resolveActivity(getPackageManager()) == null) { //check if there is any application to handle it.
                    return;
                }
            }

            startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);  //start the intent.
        }
    }

    // createTempFile adds random characters between prefix and suffix, so the name is not exactly
    // deliveryPhotoName.jpg. The prefix must be at least three characters long or it throws
    // IllegalArgumentException.
    private File createImageFile() throws IOException {
        // Create an image file name
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir is app-specific storage, so no storage permission is needed for this
        // file on Q and later.
        File image = File.createTempFile(
                AppState.deliveryPhotoName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = image.getAbsolutePath();

        // currentPhotoPath is set before the camera starts, so mEnviar, onActivityResult and
        // onBackPressed can all find the file.
        return image;
    }

    // If the storage permission is granted and the API level is not exactly Q (29), fileUri is
    // prepared for the given media type; otherwise storage and location permissions are requested.
    // The result depends only on the camera permission, whose absence triggers a request with code
    // 2.
    public boolean isPermissionGranted(final int MEDIA_TYPE) {
        int version = Build.VERSION.SDK_INT;


        if (checkPermission()) {
            if (version != Build.VERSION_CODES.Q) {
                fileUri = (MEDIA_TYPE == MEDIA_TYPE_IMAGE) ? getOutputMediaFileUri(MEDIA_TYPE_IMAGE) : getOutputMediaFileUri(MEDIA_TYPE_IMAGE_POD);
            }
        } else {
            requestPermission();
        }

        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission is granted");

            return true;
        } else {
            Log.v("TAG", "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);

            return false;
        }
    }

    // Wraps the file from getOutputMediaFile in a FileProvider Uri under the same authority that
    // mFoto uses.
    private Uri getOutputMediaFileUri(int type) {
        //Construir URI de archivo con el proveedor de Archivos
        return FileProvider.getUriForFile(this, "com.almo.appcaexpaqueteria.fileprovider", getOutputMediaFile(type));

    }

    // Returns null when the Fotografias directory cannot be created or the type is neither
    // MEDIA_TYPE_IMAGE nor MEDIA_TYPE_IMAGE_POD.
    private File getOutputMediaFile(int type) {
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }

        //Crear nombre de archivo
        File mediaFile = null;
        String dirName = mediaStorageDir.getAbsolutePath() + File.separator;

        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(dirName + AppState.deliveryPhotoName + ".jpg");
        } else if (type == MEDIA_TYPE_IMAGE_POD) {
            mediaFile = new File(dirName + AppState.podPhotoName + ".jpg");
        } else {
            return null;
        }

        return mediaFile;

    }

    // Reports whether WRITE_EXTERNAL_STORAGE is granted.
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    // For storage and for fine location independently, it shows a toast if the system says a
    // rationale is due and requests the permission otherwise. Storage uses PERMISSION_REQUEST_CODE
    // (3) and location uses 1.
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Toast.makeText(this, "Permiso denegado por el usuario", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }


    // Adds up pending operated COD charges and collect liquidations. Example: operated values
    // "12.5" and "7" plus a liquidation of "3.00" give 12.50 + 7 + 3.00 = 22.5. An exception is
    // logged, and whatever was summed before it is returned.
    private double getTotalCobroCod() {
        String valor;
        double valorTotal = 0.0;
        Log.e("TAG", "EntregaPaquetes, getTotalCobroCod()");

        try {
            List<Map> cobro = conn.getPendingOperadas();

            for (Map guia : cobro) {
                valor = validarFloat(guia.get("valor").toString());
                valorTotal = valorTotal + Double.valueOf(valor);
            }

            // totalMontoCollect is reset on every call so repeated refreshes do not accumulate.
            totalMontoCollect = 0.0;

            List<Map> cobro1 = conn.listarLiquidacionesContra();
            if (cobro1.size() > 0) {
                for (int j = 0; j < cobro1.size(); j++) {
                    totalMontoCollect = totalMontoCollect + Double.parseDouble(validarFloat(cobro1.get(j).get("valor").toString()));
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "EntregaPaquetes, getTotalCobroCod, ex: "+ e);
        }

        return valorTotal + totalMontoCollect;
    }

    /**
     * Me devuelve el pago por forma de pago
     *
     * @param tipoPago 1 = Efectivo, 2 = Cheque, 3 = Voucher
     */
    public double getCobro(String tipoPago) {
        // Example: pending rows ("1", "10.5"), ("2", "20") and ("1", "4") give 14.5 for "1". Type
        // codes are compared as exact strings.
        String tipo, valor;
        double total = 0;
        List<Map> cobro = conn.getPendingOperadas();

        for (Map guia1 : cobro) {
            valor = validarFloat(guia1.get("valor").toString());

            tipo = guia1.get("tipoPago").toString();

            if (tipo.equals(tipoPago)) {
                total = total + Double.valueOf(valor);
            }
        }
        return total;
    }

    // Completa con un cero los montos que solo traen un decimal
    private String validarFloat(String valorCobro) {
        // Example: "12.5" becomes "12.50", while "12.05" and "7" are returned unchanged. The check
        // looks for the pattern at the end of the text after a 0 is appended.
        String montoFinal = valorCobro;
        String[] maneja_decimal = {".00", ".10", ".20", ".30", ".40", ".50", ".60", ".70", ".80", ".90"};

        // Example: "5.0" becomes "5.00", while "" is returned unchanged because "0" matches none
        // of the endings.
        for (String decimal : maneja_decimal) {
            if ((valorCobro + "0").endsWith(decimal)) {
                montoFinal = valorCobro + "0";
                break;
            }
        }

        return montoFinal;
    }

    // Shows the charge banner for a scanned COD guide and disables scanning through
    // AppState.activeFlag until the charge is recorded. aviso 8 records a no-charge row at once,
    // and cash-only mode records cash automatically when the payment type allows it.
    private void mostrarAlerta(int pagoTipo, int aviso) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));

        // Each banner text is the first configuration value for its "alertaN" key, followed by the
        // formatted valor. Types 1 to 4 vibrate only when AppState.userType is 2, and an unlisted
        // pagoTipo shows no banner.
        switch (pagoTipo) {
            case 0:
                if (aviso == 8) {
                    vibrate();
                    detalleCobro.setVisibility(View.VISIBLE);
                    detalleCobro.setBackgroundColor(Color.parseColor("#FF4081"));
                    tvCobro.setText((CharSequence) conn.getConfiguracionValues("alerta8").get(0));
                } else if (aviso == 9 || aviso == 11) {
                    detalleCobro.setVisibility(View.VISIBLE);
                    if (!soloEfectivo) {
                        vibrate();
                        detalleCobro.setBackgroundColor(Color.parseColor("#D32F2F"));
                        tvCobro.setText((CharSequence) conn.getConfiguracionValues("alerta9").get(0) + formatter.format(Double.valueOf(valor)));
                    }
                }
                break;
            case 1:
                if (AppState.userType == 2) {
                    vibrate();
                }

                detalleCobro.setVisibility(View.VISIBLE);
                detalleCobro.setBackgroundColor(Color.parseColor("#2196F3"));
                tvCobro.setText((CharSequence) conn.getConfiguracionValues("alerta1").get(0) + formatter.format(Double.valueOf(valor)));
                break;
            case 2:
                if (AppState.userType == 2) {
                    vibrate();
                }

                detalleCobro.setVisibility(View.VISIBLE);
                detalleCobro.setBackgroundColor(Color.parseColor("#2196F3"));
                tvCobro.setText((CharSequence) conn.getConfiguracionValues("alerta2").get(0) + formatter.format(Double.valueOf(valor)));
                break;
            case 3:
                if (AppState.userType == 2) {
                    vibrate();
                }

                detalleCobro.setVisibility(View.VISIBLE);
                detalleCobro.setBackgroundColor(Color.parseColor("#2196F3"));
                tvCobro.setText((CharSequence) conn.getConfiguracionValues("alerta3").get(0) + formatter.format(Double.valueOf(valor)));
                break;
            case 4:
                if (AppState.userType == 2) {
                    vibrate();
                }

                detalleCobro.setVisibility(View.VISIBLE);
                detalleCobro.setBackgroundColor(Color.parseColor("#2196F3"));
                tvCobro.setText((CharSequence) conn.getConfiguracionValues("alerta4").get(0) + formatter.format(Double.valueOf(valor)));
                break;
            case 10:
                vibrate();
                detalleCobro.setVisibility(View.VISIBLE);
                detalleCobro.setBackgroundColor(Color.parseColor("#F57F17"));
                tvCobro.setText((CharSequence) conn.getConfiguracionValues("alerta10").get(0));
                flag = 2;
                break;
        }

        // validacionesGuias refuses new scans while this is false. It becomes true again in the
        // aviso 8 and cash paths below, after a DETALLE_COBRO result, or in onResume.
        AppState.activeFlag = false;

        // The guide is recorded as operated with type "0" and amount 0.00, so it counts as charged
        // and sending is allowed again.
        if (aviso == 8) {

            conn.updateEstadoGuiaCod("1", guia_madre);
            try {
                String guia = txtguias;
                conn.insertGuiaOperada(guia_madre, guia, "0", 0.00);
                Toast.makeText(getBaseContext(), "Guia sin cobro guardada!", Toast.LENGTH_SHORT).show();
                tvTotalEnvio.setText(getString(R.string.total_envio, formatter.format(getTotalCobroCod())));

                AppState.offlineFlag = true;

                Log.e("TAG", "Size " + conn.getPendingOperadas().size());
                AppState.activeFlag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (soloEfectivo) {
            String guia = txtguias;

            //si el aviso es 9 y 11 no entra
            if (pagoTipo != 1 && pagoTipo != 0 || aviso == 8) {
                // The condition groups as (type not 1 and not 0) or aviso 8. Type 2 shows the
                // mismatch toast. Type 1 with aviso 9 records cash. Type 0 with aviso 8 enters
                // this branch silently, because pagoTipo is not above 0.
                if (pagoTipo > 0) {
                    vibrate();
                    Toast.makeText(getBaseContext(), "Los Tipos de Pago no Coinciden", Toast.LENGTH_LONG).show();
                }
            } else {
                AppState.offlineFlag = true;
                Log.e("TAG", "Entra a funcion solo efectivo");

                // Only a positive amount is inserted as cash. With 0, nothing is recorded and
                // scanning stays blocked.
                double efectivo = Double.valueOf(valor);
                conn.updateEstadoGuiaCod("1", guia_madre);
                if (efectivo > 0) {
                    try {
                        conn.insertGuiaOperada(guia_madre, guia, tipoEfectivo, efectivo);
                        Toast.makeText(getBaseContext(), "Cobro en efectivo guardado!", Toast.LENGTH_SHORT).show();
                        tvTotalEnvio.setText(getString(R.string.total_envio, formatter.format(getTotalCobroCod())));

                        if (aviso == 9 || aviso == 11) {
                            detalleCobro.setBackgroundColor(Color.parseColor("#8BC34A"));
                            tvCobro.setText((CharSequence) conn.getConfiguracionValues("alerta11").get(0) + formatter.format(Double.valueOf(valor)));
                            vibrate();
                            flag = 1;
                        }

                        AppState.activeFlag = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // estado 1 means the fragment stored a charge, so only the total is refreshed. estado 0 means
    // the guide was not charged, so it is removed from the scanned list, the list is reloaded and
    // the counter is lowered. Other values are ignored.
    @Override
    public void onCobroCollectFragment(int estado, String scanner) {
        if (estado == 1) {
            NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));
            tvTotalEnvio.setText(getString(R.string.total_envio, formatter.format(getTotalCobroCod())));
            Log.e("TAG", "Estado es 1 ");
        } else if (estado == 0) {
            conn.deleteScannedDeliveryGuide(scanner);
            setViewGuiasEscaneadas();
            //eliminar de la lista
            Guias.remove(scanner);
            // Math.max keeps the counter at 0 when it was already 0, for example after a restore.
            no_guias = Math.max(0, no_guias - 1);
            lblContadorGuiasE.setText("Guias: " + no_guias.toString());
            Log.e("TAG", "Elimino la guia que no se opero " + scanner);
        }
    }

    // The ML Kit code scanner only stores the value and sets isScanBarcode; onPostResume passes it
    // to validacionesGuias. Cancellation and failure are logged without changing state.
    private void scanBarcodeCamera() {
        GmsBarcodeScannerOptions options = new GmsBarcodeScannerOptions.Builder()
                .setBarcodeFormats(1)
                .build();

        GmsBarcodeScanning.getClient(this, options).startScan()
                .addOnSuccessListener((Barcode barcode) -> {
                    Log.e("TAG", "***** addOnSuccessListener *****");
                    Log.e("TAG", "RecoleccionPaquetes, barcodeScanner: "+ barcode.getRawValue());

                    isScanBarcode = true;
                    strGuiaScan = barcode.getRawValue().toString();
                })
                .addOnCanceledListener(() -> Log.e("TAG", "RecoleccionPaquetes, barcodeScanner, CANCELED"))
                .addOnFailureListener(e -> Log.e("TAG", "RecoleccionPaquetes, barcodeScanner, FAILURE: " + e));
    }

    // Vibrates for 500 ms through vibrate() and shows a short toast; the secuencia pattern stored
    // here does not affect the vibration.
    private void showToast(String mensaje) {
        secuencia = new long[]{0L, 100L, 150L, 100L};
        vibrate();
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
    }

    // Cleans the scan and checks it against the secondary pattern, the concession's lot and the
    // synchronised lot. Only then does moduloCaex handle it. It returns true on every path, so the
    // Enter key listener always consumes the event.
    private boolean validacionesGuias() {
        Log.e("TAG", "**** validacionesGuias *****");
        isScanBarcode = false;

        // A charge is still open from the previous guide, so the scan is discarded and the detail
        // has to be entered first.
        if (AppState.activeFlag == false) {
            vibrate();
            Toast.makeText(getBaseContext(), "Ingrese el detalle de cobro", Toast.LENGTH_SHORT).show();
            txtGuias.setText("");
            txtGuias.requestFocus();

            scanLoginext = false;
            return true;
        }

        // Example of the manual path: " ab'12" trims and upper-cases to "AB'12", and the
        // apostrophe becomes a dash, giving "AB-12".
        if (scanLoginext) {
            txtguias = scanDataLoginext.toUpperCase();
        } else {
            txtguias = txtGuias.getText().toString().trim().toUpperCase();
            txtguias = txtguias.replace("'", "-");
            txtguias = txtguias.replace("\n", "");
        }
        scanLoginext = false;

        Log.e("TAG", "EntregaPaquetes, validacionesGuias, txtguias: " + txtguias);
        if (txtguias.equals("")) {
            return true;
        }

        detalleCobro.setVisibility(View.GONE);

        // Marks work in progress, so eliminarEntrega rolls the scan back if the delivery is
        // abandoned.
        AppState.pendingFlag = false;
        Log.e("String", "dato escaneado " + txtguias);
        flag = 0;

        if (regex.matchesSecondaryList(txtguias)) {
            Log.e("TAG", "EntregaPaquetes, estadoCheckpoint: " + estadoCheckpoint);
            guia = limpiaGuia.normalizeDocument(txtguias);
            Log.e("TAG", "EntregaPaquetes, validacionesGuias, guia: " + guia);

            // The normalised guide must be in this concession's lot, otherwise the scan is
            // rejected as belonging to another agent.
            if (!conn.existsLoteSalida(idConcesionario, guia)) {
                vibrate();
                // Valida que la guia fue asignada por el concesionario
                txtGuias.setText("");
                txtGuias.requestFocus();

                showToast("Guía no pertenece al agente " + AppState.pilotEmail);
                return true;
            }

            // A guide already synchronised in the lot counts as delivered. solicitaPOD is only
            // ever set to true here, so one POD guide makes the DPI check apply to the whole
            // delivery until it is saved.
            if (!conn.existsLoteSalidaSincronizado(idConcesionario, guia)) {
                moduloCaex();

                if (conn.hasSolicitaPodGuia(idConcesionario, guia)){
                    solicitaPOD = true;
                    Log.e("TAG", "EntregaPaquetes, solicitaPOD: "+ solicitaPOD);
                }
            } else {
                txtGuias.setText("");
                txtGuias.requestFocus();
                showToast("Guía ya entregada");
            }
        } else {
            vibrate();
            txtGuias.setText("");
            txtGuias.requestFocus();
            showToast("Guía No Valida");
        }

        return true;
    }

    // Classifies the accepted scan by the selected state and runs the matching charge flow. The
    // scan is then registered in the scanned-guide table and the list is refreshed. That happens
    // even while a COD value request is still on its way, because that request is asynchronous.
    private void moduloCaex() {
        Log.e("TAG", "EntregaPaquetes, moduloCaex()");

        pagos = new ArrayList<>();

        //Bloquear check
        layoutEstados.setEnabled(false);

        // extractCodGuia derives the COD guide from the cleaned scan. guiaEscaneada keeps a copy
        // of it.
        Numgui = detectaCOD.extractCodGuia(txtguias);

        Log.e("TAG", "EntregaPaquetes, moduloCaex, txtguias: " + txtguias);
        Log.e("TAG", "EntregaPaquetes, moduloCaex, Numgui: " + Numgui);

        guiaEscaneada = Numgui;

        // listGuiasCodDetalle returns positional fields. Index 0 is the mother guide used for Manual, index 1
        // the one used for WEB and Elec, and index 3 the guide type. Index 4 is idtrasladoP, where
        // any value other than "0" means the guide was already operated.
        tipo = conn.listGuiasCodDetalle(Numgui);

        String idtraslado = "", idtrasladoP = "";

        // tipoGuia stays 0 when listGuiasCodDetalle returns nothing or an unlisted type.
        tipoGuia = 0;

        if (tipo.size() > 0) {
            // The type text at index 3 is also sent as "tipo" when the value is requested from the
            // server.
            idtraslado = tipo.get(3);
            if (tipo.get(3).equals("WEB")) {
                tipoGuia = 1;
            } else if (tipo.get(3).equals("Manual")) {
                tipoGuia = 2;
            } else if (tipo.get(3).equals("Elec")) {
                tipoGuia = 3;
            }

            idtrasladoP = tipo.get(4);
        }

        Log.e("TAG", "Numgui " + Numgui);

        // Only "Entregado" runs the COD and collect charge logic. "Entrega Devolucion" and the
        // other states just adjust the layout and allow sending.
        if (strEstadoEntrega.equalsIgnoreCase("Entregado")) {
            fmContenidoEntrega.setBackgroundColor(Color.WHITE);
            layoutGuiasEscaneadas.setBoxBackgroundColor(Color.WHITE);
            layoutGuiasEscaneadas.setVisibility(View.VISIBLE);
            layoutRecibe.setVisibility(View.VISIBLE);
            layoutDPI.setVisibility(View.VISIBLE);
            layoutComentarios.setVisibility(View.VISIBLE);



            if (conn.hasGuiaCodRelation(Numgui)) {

                // Sending is blocked until the COD charge is settled. An already-operated guide
                // reopens sending and returns before it is registered as scanned.
                if (conn.isGuiaCod(Numgui)) {
                    AppState.offlineFlag = false;

                    if (!idtrasladoP.equals("0")) {
                        Toast.makeText(getBaseContext(), "Ya fue operada", Toast.LENGTH_SHORT).show();
                        vibrate();

                        AppState.offlineFlag = true;

                        txtGuias.setText("");
                        txtGuias.requestFocus();

                        return;
                    }

                    // tipoGuia 0 leaves guia_madre as it was.
                    if (idtrasladoP.equals("0")) {
                        if (tipoGuia == 1 || tipoGuia == 3) {
                            guia_madre = tipo.get(1);
                        } else if (tipoGuia == 2) {
                            guia_madre = tipo.get(0);
                        }

                        // valor adds up every VALOR, while tarifa keeps only the last row's
                        // TARIFA, which is added once afterwards. Example: rows (100, 25) and (50,
                        // 25) give "150.0" plus 25.0, so valor is "175.0".
                        formasDePago = conn.getFormaPagos(Numgui);
                        valor = "0.00";
                        tarifa = "0.00";

                        for (int j = 0; j < formasDePago.size(); j++) {
                            valor = String.valueOf(Double.valueOf(valor) + Double.valueOf(formasDePago.get(j).get("VALOR").toString()));
                            tarifa = String.valueOf(Double.valueOf(formasDePago.get(j).get("TARIFA").toString()));
                            pagos.add(formasDePago.get(j).get("TIPO_PAGO").toString());
                        }

                        valor = String.valueOf(Double.valueOf(valor) + Double.valueOf(tarifa));
                        tipoPago = validaTipoPago.resolvePaymentType(pagos, valor);
                        aviso = validaTipoPago.resolveAviso(pagos, valor);

                        Log.e("TAG", "Pagos " + pagos.size());
                        // Stored payments raise the banner at once. Without them, the value is
                        // fetched from the server, and both the success and error callbacks raise
                        // the banner.
                        if (pagos.size() > 0) {
                            mostrarAlerta(tipoPago, aviso);
                        } else {
                            Log.e("TAG", "Peticion Valor");

                            // A spinner blocks the screen until the response or error callback
                            // dismisses it.
                            final ProgressDialog dialog = new ProgressDialog(this);
                            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getBaseContext());
                            String URL = AppState.pilotZone + WebService.servicePath + WebService.scriptPath + "function=obtieneValor_concesionario&guia=" + Numgui + "&tipo=" + idtraslado;

                            // Volley runs this GET off the UI thread and delivers the callbacks on
                            // the main thread, so they can update views directly.
                            JsonArrayRequest request = new JsonArrayRequest(URL,
                                    new Response.Listener<JSONArray>() {
                                        @Override
                                        public void onResponse(JSONArray jsonArray) {
                                            try {
                                                Log.e("TAG", "Response Valor " + jsonArray);


                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject datForm = jsonArray.getJSONObject(i);
                                                    String tipoPago = datForm.getString("FormaPago");

                                                    pagos.add(datForm.getString("FormaPago"));
                                                    // Each row is stored with its own amount, while
                                                    // valor sums them for the banner. Rows fetched here
                                                    // do not add tarifa to valor.
                                                    String monto = datForm.getString("Valor");
                                                    // Example: a starting valor of "0.00" with rows "40"
                                                    // and "10" ends at "50.0". Each row is inserted with
                                                    // its own monto unless it matches "sinValor".
                                                    valor = String.valueOf(Double.valueOf(valor) + Double.valueOf(monto));
                                                    tarifa = String.valueOf(Double.valueOf(datForm.getString("Tarifa")));

                                                    Log.e("TAG", "configuracion  " + conn.getConfiguracionValues("sinValor").get(0) + " forma pago  " + tipoPago + " valor " + valor + " tarifa " + tarifa);
                                                    if (!validarFloat(monto).equals(conn.getConfiguracionValues("sinValor").get(0))) {

                                                        Log.e("TAG", "guia " + guia_madre + " forma pago  " + tipoPago + " valor " + monto + " tarifa " + tarifa);
                                                        conn.insertFormaPago(guia_madre, tipoPago, monto, tarifa);
                                                        conn.markPagoSincronizado(guia_madre);

                                                    }
                                                }

                                                tipoPago = validaTipoPago.resolvePaymentType(pagos, valor);
                                                aviso = validaTipoPago.resolveAviso(pagos, valor);
                                                dialog.dismiss();
                                                mostrarAlerta(tipoPago, aviso);
                                            } catch (JSONException e) {
                                                Log.e("TAG", "Error Json Object Valor" + e);

                                                // On a parse error or a network error, the banner
                                                // uses the tipoPago and aviso already computed from
                                                // the empty local list.
                                                dialog.dismiss();
                                                mostrarAlerta(tipoPago, aviso);
                                                e.printStackTrace();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.e("TAG", "Error COD Valor " + error);

                                            dialog.dismiss();
                                            mostrarAlerta(tipoPago, aviso);
                                        }
                                    });

                            dialog.setMessage("Obteniendo Informacion");
                            dialog.setCancelable(false);
                            dialog.show();

                            requestQueue.add(request);
                        }

                        // With invoicing on, a COD guide that is not synchronised and has no
                        // invoice amount gets one. Its code and value come from its own CD row or,
                        // when it has none, from its mother's row. No amount is added when the
                        // mother already has one or is synchronised.
                        if (flagFacturacionActiva) {
                            if (conn.existsGuiaCod(Numgui)) {
                                Log.e("TAG", "facturarGuiaCD(): " + conn.existsGuiaCod(Numgui));

                                Log.e("TAG", "Es una COD OneShot " + Numgui);

                                existeFactura = false;
                                existeCobro = false;

                                ArrayCD = conn.getListaCodGuias(Numgui);

                                if (!conn.isGuiaCdSincronizada(Numgui)) {
                                    if (!conn.hasMontoFactura(Numgui)) {

                                        String codCD;
                                        String valor;

                                        if (ArrayCD.size() == 0) {
                                            String GuiaMadre = conn.findMotherGuia(Numgui);
                                            ArrayCD.clear();

                                            if (conn.hasMontoFactura(GuiaMadre)) {
                                                existeCobro = true;
                                            } else {
                                                if (!conn.isGuiaCdSincronizada(GuiaMadre)) {
                                                    ArrayCD = conn.getListaCodGuias(GuiaMadre);
                                                } else {
                                                    existeFactura = true;
                                                }
                                            }
                                        }

                                        if (ArrayCD.size() > 0) {
                                            codCD = ArrayCD.get(0);

                                            if (ArrayCD.get(2) != null || !TextUtils.isEmpty(ArrayCD.get(2))) {
                                                if (ArrayCD.get(2).equals("H")) {
                                                    conn.actualizarGuiaHijaCD(codCD);
                                                }
                                            }

                                            // A value of "0" or an empty value is stored as "-".
                                            // Example: ArrayCD [X, _, "H", "0"] marks X as a child
                                            // and invoices X with "-".
                                            if (ArrayCD.get(3) != null && !TextUtils.isEmpty(ArrayCD.get(3))) {
                                                if (ArrayCD.get(3).equals("0")) {
                                                    valor = "-";
                                                } else {
                                                    valor = ArrayCD.get(3);
                                                }
                                            } else {
                                                valor = "-";
                                            }
                                        } else {
                                            codCD = "";
                                            valor = "";
                                        }

                                        // When no CD row was found, the amount is stored with an
                                        // empty code and an empty value.
                                        conn.insertMontoFactura(codCD, 1, valor, "");
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // A guide with a COD relation that is not itself COD needs no charge, so
                    // sending is allowed.
                    Log.e("TAG", "No existe Agrego ");
                    AppState.offlineFlag = true;
                }
            } else if (regex.matchesAnyRoute(txtguias)) {
                // A route guide starting with "CD" is stored as a Manual COD guide with no child.
                // It shows the alerta10 banner and blocks scanning and sending until its charge is
                // entered through the banner. Other route guides are allowed straight away.
                Log.e("TAG", "CD");
                valor = "0.00";
                guia_madre = Numgui;
                if (txtguias.startsWith("CD")) {
                    conn.insertGuiaCod(guia_madre, "N/A", "N/A", "Manual", 0);
                    conn.markPagoSincronizado(guia_madre);
                    tipoPago = 10;
                    aviso = 11;
                    AppState.activeFlag = AppState.offlineFlag = false;
                    vibrate();
                    detalleCobro.setVisibility(View.VISIBLE);
                    detalleCobro.setBackgroundColor(Color.parseColor("#F57F17"));
                    tvCobro.setText((CharSequence) conn.getConfiguracionValues("alerta10").get(0));
                    flag = 2;
                } else {
                    AppState.activeFlag = AppState.offlineFlag = true;
                }
            } else if (flagFacturacionActiva) {
                // Collect guides are handled only with invoicing on. extractCollectGuia derives
                // the guide used for every lookup below.
                if (regex.matchesAnyBank(txtguias)) {
                    Numgui = detectaCOD.extractCollectGuia(txtguias);
                    existeFactura = false;
                    existeCobro = false;
                    Log.e("TAG", "Es una Collect " + Numgui);

                    // AppState.flagTodoCredito is the flag saved as "flagTodoCredito". In that mode,
                    // every collect guide not yet in the list gets an invoice charge of type 0
                    // with the code held in AppState.codigoCredito.
                    if (AppState.flagTodoCredito) {
                        if (!listaGuiasEscaneadas.contains(txtguias)) {
                            Numgui = detectaCOD.extractCollectGuia(txtguias);
                            if (!conn.isFacturaSincronizada(Numgui)) {
                                conn.insertMontoFactura(Numgui, 0, "0", AppState.codigoCredito);
                            }
                        }
                    } else {
                        // Once retry mode is on, idActividad stays "2" for later collect guides,
                        // unless a returned guide switches it to "DV".
                        if (AppState.retryFlag) {
                            idActividad = "2";
                        }

                        if (conn.hasGuiaCollect(Numgui)) {
                            ArraySC = conn.getListaRecolecta(Numgui);
                            if (conn.isGuiaDevuelta(Numgui)) {
                                idActividad = "DV";
                            }

                            // A collect guide already synchronised or already holding an amount is
                            // only marked with existeFactura and gets no dialog.
                            if (!conn.isFacturaSincronizada(Numgui) && !conn.hasMontoFactura(Numgui)) {
                                String codSC;
                                String valorSC;

                                // With no collect row of its own, the mother is used. If the
                                // mother already has an amount, existeCobro is set; if it is
                                // synchronised, existeFactura is set. Either flag skips the charge
                                // step below.
                                if (ArraySC.size() == 0) {
                                    String GuiaMadre = conn.findGuiaCollectMadre(Numgui);
                                    ArraySC.clear();

                                    if (conn.hasMontoFactura(GuiaMadre)) {
                                        existeCobro = true;
                                    } else {
                                        if (!conn.isFacturaSincronizada(GuiaMadre)) {
                                            ArraySC = conn.getListaRecolecta(GuiaMadre);
                                        } else {
                                            existeFactura = true;
                                        }
                                    }
                                }

                                if (ArraySC.size() > 0) {
                                    codSC = ArraySC.get(0);

                                    if (ArraySC.get(2) != null || !TextUtils.isEmpty(ArraySC.get(2))) {
                                        if (ArraySC.get(2).equals("H")) {
                                            conn.actualizarGuiaHijaSC(codSC);
                                        }
                                    }

                                    if (ArraySC.get(3) != null && !TextUtils.isEmpty(ArraySC.get(3))) {
                                        if (ArraySC.get(3).equals("0")) {
                                            valorSC = "-";
                                        } else {
                                            valorSC = ArraySC.get(3);
                                        }
                                    } else {
                                        valorSC = "-";
                                    }
                                } else {
                                    codSC = "";
                                    valorSC = "";
                                }

                                if (!existeCobro && !existeFactura) {
                                    // In retry mode, a known value other than "NA" or "0.00" is
                                    // stored directly as a type 1 invoice amount and the total is
                                    // refreshed. Other values, including "-", go through the
                                    // collect dialog like normal mode does.
                                    if (AppState.retryFlag) {
                                        if (!valorSC.equals("NA") && !valorSC.equals("0.00")) {
                                            conn.insertMontoFactura(codSC, 1, valorSC, "");
                                            Toast.makeText(getApplicationContext(), "Se guardo el cobro, correctamente", Toast.LENGTH_LONG).show();
                                            onCobroCollectFragment(1, "");
                                        } else {
                                            CobroCollectFragment cobroFragment = new CobroCollectFragment();
                                            getSupportFragmentManager().beginTransaction();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("valor", valorSC);
                                            bundle.putBoolean("notAlertDialog", true);
                                            bundle.putString("guia", codSC);
                                            bundle.putString("escaneo", txtguias);
                                            bundle.putString("idActividad", idActividad);
                                            cobroFragment.setArguments(bundle);
                                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                            // Any earlier "dialog" fragment is removed in the same
                                            // transaction, so only one charge dialog is open.
                                            // Cancelling is disabled, so the fragment has to
                                            // answer through onCobroCollectFragment.
                                            Fragment previo = getSupportFragmentManager().findFragmentByTag("dialog");
                                            if (previo != null) {
                                                transaction.remove(previo);
                                            }
                                            transaction.addToBackStack(null);
                                            cobroFragment.setTargetFragment(cobroFragment.getParentFragment(), DETALLE_COBRO_COLLECT);
                                            cobroFragment.show(transaction, "dialog");
                                            cobroFragment.setCancelable(false);
                                        }
                                    } else {
                                        CobroCollectFragment cobroFragment = new CobroCollectFragment();
                                        getSupportFragmentManager().beginTransaction();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("valor", valorSC);
                                        bundle.putBoolean("notAlertDialog", true);
                                        bundle.putString("guia", codSC);
                                        bundle.putString("escaneo", txtguias);
                                        bundle.putString("idActividad", idActividad);
                                        cobroFragment.setArguments(bundle);
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                        Fragment previo = getSupportFragmentManager().findFragmentByTag("dialog");
                                        if (previo != null) {
                                            transaction.remove(previo);
                                        }
                                        transaction.addToBackStack(null);
                                        cobroFragment.setTargetFragment(cobroFragment.getParentFragment(), DETALLE_COBRO_COLLECT);
                                        cobroFragment.show(transaction, "dialog");
                                        cobroFragment.setCancelable(false);
                                    }
                                }
                            } else {
                                existeFactura = true;
                            }
                        } else if ((Numgui.startsWith("SC") || Numgui.startsWith("4H")) && !conn.isFacturaSincronizada(Numgui) && !conn.hasMontoFactura(Numgui)) {
                            // An unknown collect guide starting with "SC" or "4H" that has no
                            // invoice yet opens the charge dialog with "0.00".
                            CobroCollectFragment cobroFragment = new CobroCollectFragment();
                            getSupportFragmentManager().beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putString("valor", "0.00");
                            bundle.putBoolean("notAlertDialog", true);
                            bundle.putString("guia", Numgui);
                            bundle.putString("escaneo", txtguias);
                            bundle.putString("idActividad", idActividad);
                            cobroFragment.setArguments(bundle);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            Fragment previo = getSupportFragmentManager().findFragmentByTag("dialog");
                            if (previo != null) {
                                transaction.remove(previo);
                            }
                            transaction.addToBackStack(null);
                            cobroFragment.setTargetFragment(cobroFragment.getParentFragment(), DETALLE_COBRO_COLLECT);
                            cobroFragment.show(transaction, "dialog");
                            cobroFragment.setCancelable(false);
                        }
                    }
                } else if (conn.isGuiaDevuelta(detectaCOD.extractDevolucionGuia(txtguias))) {
                    // A returned guide that has no invoice yet opens the charge dialog with
                    // activity "DV" and "0.00".
                    Numgui = detectaCOD.extractDevolucionGuia(txtguias);
                    if (!conn.isFacturaSincronizada(Numgui) && !conn.hasMontoFactura(Numgui)) {
                        CobroCollectFragment cobroFragment = new CobroCollectFragment();
                        getSupportFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString("valor", "0.00");
                        bundle.putBoolean("notAlertDialog", true);
                        bundle.putString("guia", Numgui);
                        bundle.putString("escaneo", txtguias);
                        bundle.putString("idActividad", "DV");
                        cobroFragment.setArguments(bundle);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Fragment previo = getSupportFragmentManager().findFragmentByTag("dialog");
                        if (previo != null) {
                            transaction.remove(previo);
                        }
                        transaction.addToBackStack(null);
                        cobroFragment.setTargetFragment(cobroFragment.getParentFragment(), DETALLE_COBRO_COLLECT);
                        cobroFragment.show(transaction, "dialog");
                        cobroFragment.setCancelable(false);
                    }
                }
            } else {
                // Without invoicing, a guide that is neither COD-related nor a route guide needs
                // no charge, so scanning and sending are allowed.
                AppState.activeFlag = AppState.offlineFlag = true;
            }

        } else if (strEstadoEntrega.equalsIgnoreCase("Entrega Devolucion")) {
            // Returns are sent without a charge. The pink background marks the screen as a return
            // delivery.
            AppState.offlineFlag = true;

            layoutGuiasEscaneadas.setVisibility(View.VISIBLE);
            layoutRecibe.setVisibility(View.VISIBLE);
            layoutDPI.setVisibility(View.VISIBLE);
            layoutComentarios.setVisibility(View.VISIBLE);
            fmContenidoEntrega.setBackgroundColor(Color.parseColor("#BCFDC6DA"));
            layoutGuiasEscaneadas.setBoxBackgroundColor(Color.parseColor("#BCFDC6DA"));
        } else {
            // The remaining states record a reason instead of a recipient, so received-by and DPI
            // are hidden.
            AppState.offlineFlag = true;

            layoutGuiasEscaneadas.setVisibility(View.VISIBLE);
            layoutRecibe.setVisibility(View.GONE);
            layoutDPI.setVisibility(View.GONE);
            layoutComentarios.setVisibility(View.VISIBLE);
            fmContenidoEntrega.setBackgroundColor(Color.WHITE);
            layoutGuiasEscaneadas.setBoxBackgroundColor(Color.WHITE);
        }

        Log.e("TAG", "EntregaPaquetes, moduloCaex, txtguias: " + txtguias);
        if (Numgui == "") {
            Numgui = txtguias;
        }

        // A true result is shown as an already scanned guide. The field is cleared and the list
        // reloaded in both cases.
        if (conn.registerGuiaEscaneadaEntrega(idConcesionario, Numgui, txtguias)) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            vibrate();
            Toast.makeText(this, "Guía ya Escaneada", Toast.LENGTH_SHORT).show();
        }

        txtGuias.setText("");
        txtGuias.requestFocus();

        //Actualiza la lista de Guias Escaneadas
        setViewGuiasEscaneadas();
    }

    // Handles camera, signature, charge-detail and POD-photo results. Each request code has its
    // own branch, and unknown codes are ignored.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Photos are recompressed as JPEG at quality 50 and kept in Base64: the delivery photo in
        // AppState.photoBase64, the POD photo in AppState.podPhotoBase64. A cancelled capture keeps
        // the previous value.
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // A cancelled or failed capture returns early, keeping the previous
            // AppState.photoBase64.
            if (resultCode != RESULT_OK) {
                return;
            }

            // The file read here is the same one mFoto gave the camera: currentPhotoPath on Q and
            // later, Fotografias/<deliveryPhotoName>.jpg before Q.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                AppState.photoBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                Log.e("TAG", "Base64 " + AppState.photoBase64);
            } else {
                String dirName = mediaStorageDir.getAbsolutePath() + File.separator;
                Bitmap bitmap = BitmapFactory.decodeFile(dirName + AppState.deliveryPhotoName + ".jpg");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                AppState.photoBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            }

            Toast.makeText(this, "Fotografia Guardada", Toast.LENGTH_LONG).show();
        } else if (requestCode == SIGNATURE_ACTIVITY) {
            String status;
            // The signature counts only with RESULT_OK and a "status" extra equal to "done"
            // ignoring case. Otherwise the method returns without a toast.
            if (resultCode != RESULT_OK || (status = data.getExtras().getString("status")) == null
                    || !status.equalsIgnoreCase("done")) {
                return;
            }

            Toast toast = Toast.makeText(this, "Firma Guardada", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 105, 50);
            toast.show();
        } else if (requestCode == DETALLE_COBRO) {
            if (resultCode == RESULT_OK && data != null) {
                String guiaMadre = data.getExtras().getString("_guiaMadre");
                NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));
                String escaneo = data.getExtras().getString("_escaneo");
                double efectivo = data.getExtras().getDouble("_efectivo");
                double cheque = data.getExtras().getDouble("_cheque");
                double voucher = data.getExtras().getDouble("_voucher");
                double guiaSinCobro = data.getExtras().getDouble("_guiaSinCobro");

                // The mother's previous operated rows are deleted before the new ones are
                // inserted, so a second pass through the detail screen replaces the charge instead
                // of adding to it.
                conn.updateEstadoGuiaCod("1", guiaMadre);
                conn.deleteGuiaOperada(guiaMadre);
                // Scanning is unblocked here, but AppState.offlineFlag is left as it is.
                AppState.activeFlag = true;
                txtGuias.requestFocus();

                try {
                    // One row per payment type with a positive amount. Example: cash 100, cheque 0
                    // and voucher 50 insert two rows.
                    if (efectivo > 0) {
                        Log.e("TAG", "Efectivo " + efectivo);
                        conn.insertGuiaOperada(guiaMadre, escaneo, tipoEfectivo, efectivo);
                    }
                    if (cheque > 0) {
                        Log.e("TAG", "cheque " + cheque);
                        conn.insertGuiaOperada(guiaMadre, escaneo, tipoCheque, cheque);
                    }
                    if (voucher > 0) {
                        Log.e("TAG", "voucher " + voucher);
                        conn.insertGuiaOperada(guiaMadre, escaneo, tipoVoucher, voucher);
                    }
                    // 0.01 indica que la guia no lleva cobro
                    if (guiaSinCobro == 0.01) {
                        Log.e("TAG", "Guia Sin Cobro");
                        conn.insertGuiaOperada(guiaMadre, escaneo, "0", 0.0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tvTotalEnvio.setText(getString(R.string.total_envio, formatter.format(getTotalCobroCod())));
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE_POD && resultCode == RESULT_OK) {
            // The POD photo is always read from the pre-Q Fotografias path under podPhotoName,
            // whatever the API level.
            String dirName = mediaStorageDir.getAbsolutePath() + File.separator;
            Bitmap bitmap = BitmapFactory.decodeFile(dirName + AppState.podPhotoName + ".jpg");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            AppState.podPhotoBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

            Toast.makeText(this, "Fotografia Guardada", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // With scanned guides, the user chooses to keep them, discard them or stay. Without guides
        // the screen just closes.
        if (listaGuiasEscaneadas.size() != 0) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle("Acción")
                    .setMessage("¿Guardar los datos al salir?")
                    .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Keeping only finishes. onPause then saves the form with "recordar"
                            // true, because the scanned guides are still in the database.
                            finish();
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discarding deletes the signature file and the photo file for this
                            // API level, rolls back unsent work, and clears charges, scanned
                            // guides and credit state before closing.
                            String dirName = mediaStorageDir.getAbsolutePath() + File.separator;
                            File firma = new File(AppState.signatureDir + AppState.signatureName + ".jpg");
                            if (firma.exists()) {
                                firma.delete();
                            }

                            File foto;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                foto = new File(currentPhotoPath);
                            } else {
                                foto = new File(dirName + AppState.deliveryPhotoName + ".jpg");
                            }
                            if (foto.exists()) {
                                foto.delete();
                            }

                            eliminarEntrega();
                            conn.borrarCobrosEntrega();
                            conn.deleteGuiasEscaneadasEntrega();
                            AppState.selectedCount = 0;
                            AppState.flagTodoCredito = AppState.retryFlag = false;
                            AppState.codigoCredito = "";

                            // Writing "recordar" false keeps a later onCreate from restoring the
                            // discarded form. onPause during finish also writes false, because no
                            // scanned guides remain.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("recordar", false);
                            editor.apply();

                            finish();
                        }
                    })
                    .setNeutralButton("CANCELAR", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    // The setup order matters. initUI creates conn and formatter, and obtieneFecha may clear
    // tables before setDropDown reads the lists. setDropDown fills the lists that the restore step
    // looks up, and listeners are attached last.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrega_paquetes_activity);

        initUI();
        obtieneFecha();
        setToolbar();
        setDropDown();
        restoreViewInstanceSharedPreferences();
        esSincronizadoParcial();
        listeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same save-or-discard dialog as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    // Every pause persists the form, so leaving for the camera, the signature or the charge detail
    // does not lose it.
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("TAG", "***** EntregaPaquetes, onPause ****");
        saveViewInstanceSharedPreferences();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        Log.e("TAG", "***** onPostResume *****");
        Log.e("TAG", "strGuiaScan "+ strGuiaScan);

        // isScanBarcode is set only by a successful camera scan. validacionesGuias clears it, so
        // the value is processed once.
        if (isScanBarcode) {
            txtGuias.setText(strGuiaScan);
            validacionesGuias();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 2 is the camera request from isPermissionGranted. Denying it closes the screen and
        // rolls back unsent work. Storage results under code 3 are only logged.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                finish();
                AppState.selectedCount = 0;
                eliminarEntrega();
            }
        } else if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("value", "Permission Granted, Now you can use local drive .");
            } else {
                Log.e("value", "Permission Denied, You cannot use local drive .");
            }
        }
    }

    // Coming back from another activity, such as the totals detail or invoicing, reloads the
    // scanned guides and the total from the database.
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("TAG", "*** EntregaPaquetes, onRestart ****");
        setViewGuiasEscaneadas();
        tvTotalEnvio.setText(getString(R.string.total_envio, formatter.format(getTotalCobroCod())));
        Log.e("TAG", "onRestart, getTotalCobroCod: " + getTotalCobroCod());
    }

    // Puts the form and the AppState pilot fields back from the bundle written by
    // onSaveInstanceState, so they survive the activity being recreated.
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e("TAG", "RestoreInstance");

        txtRecibe.setText(savedInstanceState.getString("_recibe"));
        txtDPI.setText(savedInstanceState.getString("_dpi"));
        txtComentarios.setText(savedInstanceState.getString("_observaciones"));
        no_guias = savedInstanceState.getInt("_no_guias");
        valor = savedInstanceState.getString("_valor");
        tvCobro.setText(savedInstanceState.getString("_texto_cobro"));
        soloEfectivo = savedInstanceState.getBoolean("_solo_efectivo");
        guia_madre = savedInstanceState.getString("_guia_madre");
        Numgui = savedInstanceState.getString("_guia_hija");
        tipoPago = savedInstanceState.getInt("_tipo_pago");
        aviso = savedInstanceState.getInt("_aviso");

        AppState.signatureName = savedInstanceState.getString("_entrega_nombre_firma");
        AppState.deliveryPhotoName = savedInstanceState.getString("_entrega_nombre_fotografia");
        AppState.pilotCode = savedInstanceState.getString("_username");
        AppState.pilotId = savedInstanceState.getString("_password");
        AppState.pilotRoute = savedInstanceState.getString("_ruta");
        AppState.pilotName = savedInstanceState.getString("_nombre");

        String strGuiasGuardadas = savedInstanceState.getString("_guias");
        Log.e("TAG", "String" + strGuiasGuardadas);

        // The joined guides end with ":", and String.split drops trailing empty strings. For
        // example, "A1:B2:" becomes ["A1", "B2"].
        if (strGuiasGuardadas != null && !strGuiasGuardadas.equals("")) {
            String[] listaGuias = strGuiasGuardadas.split(":");
            Guias.clear();
            for (int i = 0; i < listaGuias.length; i++) {
                Guias.add(listaGuias[i]);
            }
        }

        lblContadorGuiasE.setText("Guias: " + no_guias.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // AppState.sessionToken matching the current mother guide means its charge was finished
        // elsewhere. The banner is hidden, scanning and sending are unblocked, and the value is
        // cleared so this applies only once.
        if (AppState.sessionToken.equalsIgnoreCase(guia_madre)) {
            detalleCobro.setVisibility(View.GONE);
            if (!AppState.offlineFlag) {
                AppState.activeFlag = AppState.offlineFlag = true;
            }
            AppState.sessionToken = "";
        }

        // Cash-only mode is read back on every resume because the save thread and the invoicing
        // path write it to the default preferences.
        soloEfectivo = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("SOLO_EFECTIVO", false);
        Log.e("TAG", "OnResume " + soloEfectivo);

        // The public Fotografias directory is recomputed on every resume, the same way initUI sets
        // it.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Fotografias");
    }

    // Saves the form fields, the charge state and the AppState pilot fields under "_" keys. The
    // guides in Guias are joined with ":" for onRestoreInstanceState to split.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("TAG", "SaveInstance");

        outState.putString("_recibe", txtRecibe.getText().toString());
        outState.putString("_dpi", txtDPI.getText().toString());
        outState.putString("_observaciones", txtComentarios.getText().toString());
        outState.putInt("_no_guias", no_guias);
        outState.putString("_entrega_nombre_firma", AppState.signatureName);
        outState.putString("_entrega_nombre_fotografia", AppState.deliveryPhotoName);
        outState.putString("_username", AppState.pilotCode);
        outState.putString("_password", AppState.pilotId);
        outState.putString("_ruta", AppState.pilotRoute);
        outState.putString("_nombre", AppState.pilotName);
        outState.putString("_docid", AppState.statusText);
        outState.putString("_valor", valor);
        outState.putString("_texto_cobro", tvCobro.getText().toString());
        outState.putBoolean("_solo_efectivo", soloEfectivo);
        outState.putString("_guia_madre", guia_madre);
        outState.putString("_guia_hija", Numgui);
        outState.putInt("_tipo_pago", tipoPago);
        outState.putInt("_aviso", aviso);

        StringBuilder builder = new StringBuilder();
        builder.setLength(0);
        for (String strGuia : Guias) {
            builder.append(strGuia);
            builder.append(":");
        }
        outState.putString("_guias", builder.toString());
    }

    // Stops the Volley queue that initUI created before the activity is destroyed.
    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
