/*
 * Runs a pickup screen where the user types or scans guide numbers, checks each against a pattern
 * and for duplicates, and opens DigitacionActivity to capture that guide's details. A guide counts
 * as a duplicate if the server reports it or if local SQLite already holds it. Captured guides
 * belong to the current transaction id, which is kept in the "RecoleccionPaquete" preferences.
 * Every onResume reloads that transaction's guides from the database into a swipe-to-delete list
 * and recomputes piece count and total value. Saving requires a GPS fix and the optional photo,
 * runs the insert on a worker thread, and lets workHnd start a fresh transaction. onCreate must
 * run setToolbar, conectar, initUI and listeners before it reads the transaction id.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import app.adapter.ScannedGuideAdapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppState;
import app.config.CodDetector;
import app.config.GpsLocationService;
import app.config.RegexValidator;
import app.config.WebService;

import app.data.Cotizacion;
import app.data.CourierDatabase;
import app.data.GuiaDigitada;

import app.sync.DateUtil;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Digitacion.DigitacionActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.ibrahimsn.lib.OnItemReselectedListener;
import me.ibrahimsn.lib.OnItemSelectedListener;
import me.ibrahimsn.lib.SmoothBottomBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity de Recoleccion sin Servicio.
 * Se digitan las guias de la transaccion actual, se listan en un RecyclerView
 * y se graban junto con la ubicacion del dispositivo.
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class RecoleccionPaquetesActivity extends AppCompatActivity implements View.OnClickListener {

    private TextInputLayout layoutGuia;
    private SmoothBottomBar btnBarNav;
    private EditText txtGuias;
    // Visible guide input. It is fed by typing (Enter key-up) or by the barcode scanner, and is
    // cleared after every validation outcome.
    EditText txtGuiaM;
    Context context;
    private Spinner txtGridGuias;
    RequestQueue requestQueue;
    private TextView lblNoGuiaSC;
    private RecyclerView recyclerGuias;
    private ScannedGuideAdapter guiaDigitadaAdapter;

    // Supplies the timestamps used as transaction ids. It is created in initUI, so it exists
    // before onCreate reads or renews "idTransac".
    private DateUtil date;
    // SQLite access, created in initUI. Duplicate checks, the transaction's guide list, deletions,
    // configuration values and the final insert all go through it.
    CourierDatabase conn;

    // Holds the "idTransac" and "recordar" keys that decide whether a transaction survives leaving
    // and re-entering the screen.
    private SharedPreferences sharedPreferences;
    // Public Pictures/Fotografias directory, set in onCreate. It is used only by the pre-Android-Q
    // photo paths.
    private File mediaStorageDir;

    // Quote handed over by the launching intent. It is forwarded to only the first
    // DigitacionActivity launch and then set to null.
    private Cotizacion cotizacionModel;

    // Currency formatter for the Spanish locale of AppState.countryCode, created in initUI and
    // used for tvValorTotal.
    private NumberFormat formatter;

    // Single progress dialog shared by validation and saving. Each new step replaces it, and
    // whichever branch finishes that step dismisses it.
    ProgressDialog dialog;

    private CodDetector verifica;

    private RegexValidator regex;

    private ArrayAdapter<String> adpGuias;

    List<String> Guias = new ArrayList<>();

    public JSONArray jsUsuarios;

    // Written by the save thread and read by workHnd for the toast. The Handler message makes the
    // read happen after the write.
    private String strResultado = "";

    // Pipe-joined guide numbers for the insert, for example "G1|G2|" with a trailing pipe. enviar
    // empties it before every save.
    private StringBuilder strGuias = new StringBuilder();

    // Current transaction id, a timestamp from DateUtil. It is passed to DigitacionActivity and
    // used to load, delete and insert the transaction's guides.
    private String idTransacRec;

    private String strDireccion;
    private String strPoblado;

    // Absolute path of the photo created by createImageFile. On Android Q and later, saving,
    // result handling and back handling read the photo from here instead of the invoice-number
    // file name.
    private String currentPhotoPath = "";
    public static final int DETALLE_COBRO = 4;
    // Request code for the camera intent. tomar_foto passes the literal 1, which equals this
    // value.
    static final int REQUEST_IMAGE_CAPTURE = 1;
    // Request code for DigitacionActivity. Its result only produces a toast, because the list
    // itself is refreshed in onResume.
    static final int LAUNCH_SECOND_ACTIVITY = 2;

    private List<Map> mapListSpinnerCobro;

    private Double latitud;
    private Double longitud;
    private String chkGuia;
    private String chkDestino;
    private Integer no_guias;
    private Integer acumulado;
    private Integer str_size;
    private String size_foto;
    private String imei;
    private String size_firma;
    private String size_string;
    private String guia_madre = "";
    private String codigo_destino = "";
    private String recibe = "";
    private String dpi = "";
    private String descripcion = "";
    private TextView tvTotalPiezas;
    private TextView tvValorTotal;
    private String guiaMadreDigitada = "";
    private String updateUserWsge = "";
    // Sent to DigitacionActivity as "ES_CREDITO". It is 1 when either the credit or the prepaid
    // flag is set, and 0 otherwise.
    private Integer flagIntentCredito = 0;
    private String respuestaCredito = "";
    private String baremp = "";
    private String idActividad = "0";

    /**
     * Variable donde guardaremos la guia que se desea facturar.
     */
    String guiaFacturar = "";

    private boolean statusCheckpoint = false;

    /**
     * Validamos que tipo de cobro se encuentra activo.
     */
    private boolean flagCobroCre = false;
    private boolean flagCobroPre = false;
    private boolean flagCobroCon = false;
    private boolean creditoActivo = false;

    /**
     * Configuracion de facturacion activa (FLAGFACTURACION == "1").
     */
    private boolean flagFacturacionActiva = false;

    private boolean existeGuiaFacturar = false;

    boolean flagEtGuiaM = false;

    private boolean saveHijaenMadre = false;
    private boolean mIsStateAlreadySaved = false;
    private boolean mPendingShowDialog = false;


    private Gson gson;

    private java.util.ArrayList<String> arrGuiasCredito = new java.util.ArrayList<String>();

    // Lista de guias digitadas en la transaccion actual.
    private List<GuiaDigitada> listGuiaDigitada = new LinkedList<>();

    // Running totals shown on screen. setViewTotales rebuilds both from the database, and the
    // swipe-delete path adjusts them in place.
    private Double valorTotal = 0.0;
    private Integer totalPiezas = 0;

    // Builds Pictures/Fotografias/<invoiceNumber>.jpg for the pre-Q camera path. It creates the
    // directory if needed and returns null when mkdirs fails or when the type is not
    // MEDIA_TYPE_IMAGE.
    private File getOutputMediaFile(int type1) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        if (!mediaStorageDir.exists()) {
            // mkdirs returns false if the directory could not be made. The null return then
            // reaches getOutputMediaFileUri unchanged.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        if (type1 == MEDIA_TYPE_IMAGE) {
            // The file name depends on AppState.invoiceNumber, so enviar and onActivityResult
            // rebuild the same path only while that value is unchanged.
            String path = mediaStorageDir.getAbsolutePath() + File.separator;
            File mediaFile = new File(path + AppState.invoiceNumber + ".jpg");
            return mediaFile;
        } else {
            return null;
        }
    }

    /**
     * Uri del archivo de imagen obtenida a traves del FileProvider.
     */
    private Uri getOutputMediaFileUri(int type) {
        // The authority string must match the FileProvider declared for the app, otherwise
        // getUriForFile throws.
        return FileProvider.getUriForFile(this, "com.almo.appcaexpaqueteria.fileprovider", getOutputMediaFile(type));
    }

    public static final int MEDIA_TYPE_IMAGE = 1;

    // Guia que fue eliminada y su valor.
    String guiaEliminada = null;
    String valorGuiaEliminada = null;

    // Three separate preference files are used. Each has its "recordar" flag reset together after
    // a save, a discard or a swipe-delete.
    private final String MyPREFERENCES = "RecoleccionPaquete";
    private final String MyPREFERENCESREMITENTE = "DatosRemitente";
    private final String MyPREFERENCESPAGOCOD = "PagoCOD";
    private final String KEY_RECORDAR = "recordarPagoCod";

    // Wires the input paths. The scanner icon and the Enter key both lead to validacionesGuias,
    // and the bottom bar's first item leads to enviar.
    private void listeners() {

        // The end icon of the guide layout starts the camera scanner instead of its default
        // behaviour.
        layoutGuia.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanBarcodeCamera();
            }
        });

        txtGuiaM.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent action) {
                // Only the key-up of Enter triggers validation, so one press is not handled twice.
                // Because validacionesGuias returns true, that key-up is consumed.
                if (action.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    return validacionesGuias();
                }
                return false;
            }
        });

        // Reselecting the already-selected first item also saves. Without this, a second tap on
        // the same item would do nothing.
        btnBarNav.setOnItemReselectedListener(new OnItemReselectedListener() {
            @Override
            public void onItemReselect(int i) {
                switch (i) {
                    case 0:
                        enviar();
                        break;
                }
            }
        });

        // First-time selection of item 0 saves as well. Other indexes are ignored.
        btnBarNav.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelect(int i) {
                switch (i) {
                    case 0:
                        enviar();
                        break;
                }
            }
        });
    }

    /**
     * Abre la interfaz de digitacion para la guia indicada.
     */
    final void moduloDigitacion(String guia) {
        // The pattern is checked again here. Callers pass an already normalized, uppercase guide,
        // so a guide that passed validacionesGuias passes here too.
        if (regex.matchesQuaternaryList(guia)) {
            saveHijaenMadre = false;
            guiaMadreDigitada = guia;
            verifica.check(guia);
            // esCod is derived from AppState.syncedFlag as it stands right after
            // verifica.check(guia). A true flag sends "ES_COD" 1, otherwise 0.
            Boolean condSaldoD = AppState.syncedFlag;
            int esCod = 0;
            if (condSaldoD) {
                esCod = 1;
            } else {
                esCod = 0; // Digitara una guia sin cobro contra entrega
            }

            // Reset before each launch, so a value from an earlier guide never leaks into the next
            // intent.
            flagIntentCredito = 0;

            if (flagCobroCre) {
                flagIntentCredito = 1;
            } else if (flagCobroPre) {
                flagIntentCredito = 1;
            }

            Log.e("TAG", "Bandera de credito " + flagCobroCre + " S " + flagIntentCredito);

            Intent intent = new Intent(getApplicationContext(), DigitacionActivity.class);
            intent.putExtra("guia", guia);
            intent.putExtra("codclientecredito", AppState.codigoCredito);
            intent.putExtra("pobladoorigin", AppState.originTownId);
            intent.putExtra("ES_CREDITO", flagIntentCredito);
            intent.putExtra("TIPO_INTENT", 1);
            intent.putExtra("ES_COD", esCod);
            intent.putExtra("KET_IDTRANSAC", idTransacRec);
            // The quote is attached only when present and valid. It is then cleared, so later
            // guides in the same session are launched without it.
            if (cotizacionModel != null)
                if (cotizacionModel.isValid()) {
                    intent.putExtra("cotizacion", cotizacionModel);
                    cotizacionModel = null;
                }

            // The result comes back in onActivityResult under LAUNCH_SECOND_ACTIVITY. The new
            // guide appears in the list through setViewTotales in onResume.
            startActivityForResult(intent, LAUNCH_SECOND_ACTIVITY);
            // Closes the "Cargando..." dialog opened by validacionesGuias once DigitacionActivity
            // has been requested.
            dialog.dismiss();
            Log.e("TAG", "Guia a facturar despues " + guiaFacturar);
        }
    }

    /**
     * Lee un codigo de barras con la camara y lo valida como guia.
     */
    private void scanBarcodeCamera() {
        // ML Kit's ready-made scanner UI. The result arrives asynchronously on the listeners
        // below.
        GmsBarcodeScanning.getClient(this, new GmsBarcodeScannerOptions.Builder().setBarcodeFormats(1).build()).startScan()
                .addOnSuccessListener(result -> {
                    Log.e("TAG", "RecoleccionPaquetes, barcodeScanner: " + result.getRawValue());
                    // A successful scan is put into the input and validated immediately, the same
                    // as a typed guide followed by Enter. Cancel and failure are only logged.
                    txtGuiaM.setText(result.getRawValue());
                    validacionesGuias();
                }).addOnCanceledListener(() -> {
            Log.e("TAG", "RecoleccionPaquetes, barcodeScanner, CANCELED");
        }).addOnFailureListener(exception -> {
            Log.e("TAG", "RecoleccionPaquetes, barcodeScanner, FAILURE: " + exception);
        });
    }


    /**
     * Metodo que sirve para implementar el intent de la camara
     * y asi obtener la direccion donde sera guardada la imagen que se tomara.
     */
    private File createImageFile() throws IOException {

        // App-specific Pictures directory, used on Android Q and later instead of the public one.
        final File dir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // createTempFile adds a generated part between prefix and suffix, so the name is not
        // exactly invoiceNumber.jpg. That is why currentPhotoPath is kept. The prefix must be at
        // least three characters, and a UUID invoice number satisfies this.
        File image = File.createTempFile(
                AppState.invoiceNumber, /* prefix */
                ".jpg",         /* suffix */
                dir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Carga la configuracion guardada en preferencias (REGEX_KEY).
     */
    private void conectar() {
        //Obteniendo los preferences desde sharePreference
        SharedPreferences preferences_receive = PreferenceManager.getDefaultSharedPreferences(this);
        // REGEX_KEY holds a JSON array of rows. Column 2 of every row is collected, and rows 0
        // through 5 also fill individual AppState fields.
        String url = preferences_receive.getString("REGEX_KEY", "");

        // When more than 15 origins are already cached, the list is cleared and rebuilt from the
        // preference. Otherwise the second block only appends values that are missing.
        if (AppState.originList.size() > 15) {
            AppState.originList.clear();
            try {
                // An empty or malformed preference makes the JSONArray constructor throw. The
                // exception is only printed, and originList keeps its previous contents.
                jsUsuarios = new JSONArray(url);
                for (int i = 0; i < jsUsuarios.length(); i++) {
                    AppState.originList.add(jsUsuarios.getJSONArray(i).getString(2));
                }
                AppState.lastSync = jsUsuarios.getJSONArray(0).getString(2);
                AppState.lastNote = jsUsuarios.getJSONArray(1).getString(2);
                AppState.userAccount = jsUsuarios.getJSONArray(2).getString(2);
                AppState.userPassword = jsUsuarios.getJSONArray(3).getString(2);
                AppState.baseCode = jsUsuarios.getJSONArray(4).getString(2);
                AppState.lastError = jsUsuarios.getJSONArray(5).getString(2);
                Log.d("CARGOAPP", AppState.lastSync);
                Log.d("CARGOAPP", AppState.lastNote);
                Log.d("CARGOAPP", AppState.userAccount);
                Log.d("CARGOAPP", AppState.baseCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs on every call, so after the rebuild above the same rows are parsed again. The
        // contains check then adds no duplicates.
        try {
            jsUsuarios = new JSONArray(url);


            for (int i = 0; i < jsUsuarios.length(); i++) {
                String nit = jsUsuarios.getJSONArray(i).getString(2);
                // Skipping values already present keeps originList free of duplicates across
                // repeated calls. For example, rows [a, b] after a cached [a] leave [a, b].
                if (!AppState.originList.contains(nit)) AppState.originList.add(nit);
            }
            // These reads need at least six rows. With fewer, a JSONException stops the
            // assignments part way, after the origin loop has already finished.
            AppState.lastSync = jsUsuarios.getJSONArray(0).getString(2);
            AppState.lastNote = jsUsuarios.getJSONArray(1).getString(2);
            AppState.userAccount = jsUsuarios.getJSONArray(2).getString(2);
            AppState.userPassword = jsUsuarios.getJSONArray(3).getString(2);
            AppState.baseCode = jsUsuarios.getJSONArray(4).getString(2);
            AppState.lastError = jsUsuarios.getJSONArray(5).getString(2);

            Log.d("CARGOAPP", AppState.lastSync);
            Log.d("CARGOAPP", AppState.lastNote);
            Log.d("CARGOAPP", AppState.userAccount);
            Log.d("CARGOAPP", AppState.baseCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Metodo que verifica en el servidor y en SQLite que la guia
     * no haya sido digitada.
     */

    private void consultaExisteGuia(String guia) {

        final String typeInterface = "existeGuiaDigitada";

        final String guiaParam = guia;

        // The thread only builds the URL and enqueues the request. Volley does the network work
        // itself and delivers the callbacks below on the main thread, which is why they can touch
        // views.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // The guide is appended to the query as it is. It was already trimmed, uppercased
                // and stripped of apostrophes and newlines by validacionesGuias.
                final String urlExisteGuia = AppState.pilotZone + WebService.servicePath
                        + WebService.scriptPath + "function=" + typeInterface
                        + "&guia=" + guiaParam;

                Log.e("TAG3", "RecoleccionPaquetes, urlExisteGuia: " + urlExisteGuia);

                // All four outcomes end the same way. Either the guide is accepted and opened in
                // moduloDigitacion, or it is rejected as already entered, and the local SQLite
                // check always takes part.
                JsonObjectRequest request_existe = new JsonObjectRequest(Request.Method.GET,
                        urlExisteGuia, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("TAG3", "Response consultaExisteGuia" + response);

                        try {
                            // A missing "estado" key throws JSONException, which falls to the
                            // local-only check in the catch block.
                            boolean estado = response.getBoolean("estado");


                            if (estado) {

                                Log.e("TAG3", "Response, estado: " + estado);


                                // With a valid server answer, the guide proceeds only if neither
                                // the server nor local SQLite knows it.
                                boolean existeGuia = response.getBoolean("existeGuia");


                                if (!existeGuia && !conn.existsGuiaDigitada(guia)) {
                                    Log.e("TAG", "Entre en IF ! existeGuia");
                                    flagEtGuiaM = true;
                                    guiaFacturar = guia;
                                    Log.e("TAG", "Guia " + guiaFacturar + " Et " + guia);

                                    moduloDigitacion(guia);
                                    txtGuiaM.setText("");


                                } else {
                                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
                                    Toast.makeText(context, "La Guía ya fue digitada", Toast.LENGTH_SHORT).show();
                                    txtGuiaM.setText("");
                                    txtGuiaM.requestFocus();
                                    dialog.dismiss();
                                }

                            } else {

                                // An unsuccessful server status is not treated as a duplicate. The
                                // decision falls back to the local database alone.
                                Log.e("TAG3", "Response, estado: " + estado);

                                // Same accept/reject branch as above. On reject it vibrates for
                                // 300 ms, shows a toast, clears the input, refocuses it and closes
                                // the progress dialog.
                                if (!conn.existsGuiaDigitada(guia)) {
                                    Log.e("TAG", "Entre en IF ! existeGuia");
                                    flagEtGuiaM = true;
                                    guiaFacturar = guia;
                                    Log.e("TAG", "Guia " + guiaFacturar + " Et " + guia);

                                    moduloDigitacion(guia);
                                    txtGuiaM.setText("");


                                } else {
                                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
                                    Toast.makeText(context, "La Guía ya fue digitada", Toast.LENGTH_SHORT).show();
                                    txtGuiaM.setText("");
                                    txtGuiaM.requestFocus();
                                    dialog.dismiss();
                                }

                            }

                        } catch (JSONException e) {
                            Log.e("TAG3", "Response, JSONException: " + e.getMessage());

                            // A malformed response is handled like an offline lookup, so an
                            // unreadable server reply never blocks a guide that is new locally.
                            if (!conn.existsGuiaDigitada(guia)) {
                                Log.e("TAG", "Entre en IF ! existeGuia");
                                flagEtGuiaM = true;
                                guiaFacturar = guia;
                                Log.e("TAG", "Guia " + guiaFacturar + " Et " + guia);

                                moduloDigitacion(guia);
                                txtGuiaM.setText("");


                            } else {
                                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
                                Toast.makeText(context, "La Guía ya fue digitada", Toast.LENGTH_SHORT).show();
                                txtGuiaM.setText("");
                                txtGuiaM.requestFocus();
                                dialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network or HTTP errors also fall back to the local check. The error is
                        // logged only after the branch has run.
                        if (!conn.existsGuiaDigitada(guia)) {
                            Log.e("TAG", "Entre en IF ! existeGuia");
                            flagEtGuiaM = true;
                            guiaFacturar = guia;
                            Log.e("TAG", "Guia " + guiaFacturar + " Et " + guia);

                            moduloDigitacion(guia);
                            txtGuiaM.setText("");


                        } else {
                            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
                            Toast.makeText(context, "La Guía ya fue digitada", Toast.LENGTH_SHORT).show();
                            txtGuiaM.setText("");
                            txtGuiaM.requestFocus();
                            dialog.dismiss();
                        }

                        Log.e("TAG3", "RecoleccionPaquetes, onErrorResponse: " + error.getMessage());

                    }
                });
                // The queue is created in initUI and stopped in onDestroy.
                requestQueue.add(request_existe);
            }
        }).start();

    }

    /**
     * Graba las guias digitadas de la transaccion junto con la ubicacion.
     */
    private void enviar() {
        /*
         *  Inicialmente verificamos si existe un dato ingresado,
         *  si es asi, procedemos a ejecutar el código correspondiente.
         */

        if (listGuiaDigitada.size() == 0) {
            // Nothing is saved for an empty transaction. Focus goes to the hidden txtGuias field.
            Toast.makeText(RecoleccionPaquetesActivity.this, "No hay paquetes por enviar", Toast.LENGTH_SHORT).show();
            txtGuias.requestFocus();
            return;
        }

        // Coordinates are reset first, so a failed GPS check leaves no stale position from an
        // earlier save.
        latitud = 0.0;
        longitud = 0.0;

        GpsLocationService gps = new GpsLocationService(this);
        // check if GPS enabled
        if (gps.isLocationAvailable()) {
            // The save proceeds only when location is available. Otherwise the else branch asks
            // the user to enable GPS and nothing is stored.
            latitud = gps.getLatitude();
            longitud = gps.getLongitude();

            Log.e("TAG3", "latitud: " + latitud);
            Log.e("TAG3", "Longitud: " + longitud);

            Double lat = latitud;
            Double lon = longitud;
            // Cleared on the main thread before the worker starts appending, so each save sends
            // only the current list.
            strGuias.setLength(0);

            String path = mediaStorageDir.getAbsolutePath() + File.separator;
            File mediaFile = null;
            // Picks the same photo location tomar_foto used. On Android Q and later that is the
            // temp file in currentPhotoPath, on older versions the invoice-number file in
            // Fotografias.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mediaFile = new File(currentPhotoPath);
            }else {
                mediaFile = new File(path + AppState.invoiceNumber + ".jpg");
            }

            // Without a photo file, size_foto stays "0" and invoiceNumber becomes
            // "Sin-fotografia". That value is then stored and counted in str_size.
            size_foto = "0";
            if (!mediaFile.exists()) {
                AppState.invoiceNumber = "Sin-fotografia";
            } else {
                size_foto = String.valueOf(mediaFile.length());
            }

            guia_madre = "N";
            // str_size is the sum of the UTF-8 byte lengths of the sent text fields. For example,
            // a 36-byte UUID, "P1", "R1", "14.6", "-90.5", "N", an empty input and "0" give
            // 36+2+2+4+5+1+0+1=51.
            imei = AppState.getDeviceImei(this);
            str_size = 0;
            str_size += AppState.invoiceNumber.getBytes().length;
            str_size += AppState.pilotCode.getBytes().length;
            str_size += AppState.pilotRoute.getBytes().length;
            str_size += String.valueOf(lat).getBytes().length;
            str_size += String.valueOf(lon).getBytes().length;
            str_size += guia_madre.getBytes().length;
            str_size += txtGuiaM.getText().toString().getBytes().length;
            str_size += size_foto.getBytes().length;
            size_string = String.valueOf(str_size);

            // Non-cancelable, so the user cannot interact until workHnd dismisses it after the
            // insert.
            dialog = new ProgressDialog(this);
            dialog.setMessage("Grabando Informacion..");
            dialog.setCancelable(false);
            dialog.show();

            final Thread thrImpre = new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Guides are read from the in-memory list loaded by setViewTotales, not
                    // re-queried from the database.
                    for (GuiaDigitada guiaDigitada : listGuiaDigitada) {
                        strGuias.append(guiaDigitada.getGuia()).append("|");
                    }

                    Log.e("TAG3", "strGuias: " + strGuias.toString());
                    Log.e("TAG3", "RecoleccionPaquetes, enviar(), idTransacRec: " + idTransacRec);

                    // The insert runs off the main thread, and its result is shown only from
                    // workHnd. photoBase64 holds the Base64 photo when one was captured in
                    // onActivityResult.
                    strResultado = conn.insertRecSinServicio(strGuias.toString(), recibe, dpi, descripcion,
                                    AppState.invoiceNumber, AppState.photoBase64, "0", AppState.pilotCode,
                                    AppState.pilotRoute, String.valueOf(latitud), String.valueOf(longitud),
                                    chkDestino, guia_madre, guia_madre, imei, size_firma, size_foto,
                                    size_string, respuestaCredito, idTransacRec);

                    workHnd.sendEmptyMessage(1);
                }
            };
            thrImpre.start();
        } else {
            // No save happens here. The user must enable location and press save again.
            gps.showGpsDisabledDialog();
        }

    }

    // Created in a field initializer on the main thread, so it runs there and may update views
    // after the worker's insert.
    private Handler workHnd = new Handler() {
        public void handleMessage(Message ms) {
            super.handleMessage(ms);

            // Message 1 is the only one sent, by enviar's worker. It closes the transaction and
            // prepares a new one.
            if (ms.what == 1) {
                Toast.makeText(RecoleccionPaquetesActivity.this, strResultado, Toast.LENGTH_LONG).show();
                dialog.dismiss();
                /* Generando nuevo InvoiceNumber para proxima digitacion */
                AppState.invoiceNumber = UUID.randomUUID().toString();
                // The list is cleared before the id changes. setViewTotales below reloads it for
                // the new id.
                listGuiaDigitada.clear();
                guiaDigitadaAdapter.notifyDataSetChanged();
                txtGuiaM.setText("");
                txtGuiaM.requestFocus();
                // Se renueva el id de transaccion por preferences
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // A new timestamp id with "recordar" false starts a fresh transaction. Guides
                // saved under the old id are no longer listed.
                editor.putString("idTransac", date.getTimestamp());
                editor.putBoolean("recordar", false);
                editor.apply();
                // Reads back the value just written, so the field matches what onCreate would read
                // later.
                idTransacRec = sharedPreferences.getString("idTransac", date.getTimestamp());


                // The sender and COD-payment preferences drop their remembered state, so the next
                // transaction starts without them.
                SharedPreferences preferences = getSharedPreferences(MyPREFERENCESREMITENTE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = preferences.edit();
                editor2.putBoolean("recordar", false);
                editor2.apply();

                SharedPreferences preferencesD = getSharedPreferences(MyPREFERENCESPAGOCOD, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = preferencesD.edit();
                editor3.putBoolean(KEY_RECORDAR, false);
                editor3.apply();
                // Recomputes pieces and total for the new, normally empty, transaction.
                setViewTotales();
            }
        }
    };

    /**
     * Todos los campos del UI son inicializados.
     */
    private void initUI() {

        // txtGuias and the spinner stay invisible. txtGuias is used only as a focus target when
        // there is nothing to save.
        txtGuias = (EditText) findViewById(R.id.txtGuiaRS);
        txtGuias.setVisibility(View.INVISIBLE);

        layoutGuia = findViewById(R.id.txtLayoutGuiaMadre);
        txtGuiaM = (EditText) findViewById(R.id.txtGuiaRSM);

        txtGridGuias = (Spinner) findViewById(R.id.txtGuiasRS);
        txtGridGuias.setVisibility(View.INVISIBLE);

        lblNoGuiaSC = (TextView) findViewById(R.id.lblNoGuiaSC);
        lblNoGuiaSC.setVisibility(View.INVISIBLE);
        tvTotalPiezas = findViewById(R.id.tvTotalPiezas);
        tvValorTotal = findViewById(R.id.tvValorTotal);

        btnBarNav = findViewById(R.id.bottomBar);
        // The separate save button shares onClick and ends in enviar, the same as the bottom bar.
        Button btnGuardar = (Button) findViewById(R.id.cmdEnviarEntregaPaquetesRS);
        btnGuardar.setOnClickListener(this);

        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        context = this;

        Log.e("TAG", "RecoleccionPaquetes, initUI, GlobalVar.pais: " + AppState.countryCode);
        // The locale takes its country from AppState.countryCode, so currency symbol and
        // separators follow the configured country.
        formatter = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));

        // Any loading error here is only logged. onResume calls setViewTotales, which clears and
        // reloads the same list.
        listGuiaDigitada.clear();

        try {
            listGuiaDigitada.addAll(conn.listGuiasDigitadasPorTransaccion(idTransacRec));
        } catch (Exception e) {
            Log.e("TAG3", "RecoleccionSinServicio, initUI(), Exception: " + e);
        }
        Log.e("TAG3", "RecoleccionSinServicio, initUI, ItemCount: " + listGuiaDigitada.size());
        recyclerGuias = findViewById(R.id.recyclerGuias);


        // The adapter holds this same list instance. Later changes to listGuiaDigitada only need a
        // notify call, not a new adapter.
        guiaDigitadaAdapter = new ScannedGuideAdapter(RecoleccionPaquetesActivity.this, listGuiaDigitada);
        recyclerGuias.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerGuias.setItemAnimator(new DefaultItemAnimator());
        recyclerGuias.setAdapter(guiaDigitadaAdapter);
        recyclerGuias.setLayoutManager(new LinearLayoutManager(this));
        recyclerGuias.setHasFixedSize(true);
        guiaDigitadaAdapter.notifyDataSetChanged();


        // Enables swipe-to-delete in both directions through simpleCallback.
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(recyclerGuias);

        // One queue for the activity's server lookups. consultaExisteGuia adds to it from its
        // worker thread.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        conn = new CourierDatabase(this);

        adpGuias = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, Guias);
        txtGridGuias.setAdapter(adpGuias);

        // Shared pattern checker used by validacionesGuias and moduloDigitacion.
        regex = new RegexValidator();

        date = new DateUtil();
        // Checked once at start so the user is prompted early. enviar checks availability again
        // before saving.
        GpsLocationService gps = new GpsLocationService(RecoleccionPaquetesActivity.this);
        if (!gps.isLocationAvailable()) {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings

            gps.showGpsDisabledDialog();

        }
    }

    // Drag is disabled (0) and left or right swipes are accepted. Every swipe asks for
    // confirmation before anything is deleted.
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback
            (0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning false means items cannot be reordered by dragging.
            return false;
        }


        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The position is captured before the dialog opens. The confirm branch uses it after
            // the user answers.
            final int position = viewHolder.getBindingAdapterPosition();

            if (direction == ItemTouchHelper.RIGHT || direction == ItemTouchHelper.LEFT) {
                // The dialog's own cancel paths call notifyDataSetChanged, which redraws the
                // swiped row back into place when the user declines.
                new MaterialAlertDialogBuilder(context)
                        .setTitle("Eliminar Paquete")
                        .setMessage("¿Está seguro que desea eliminar "+"este paquete " +
                                listGuiaDigitada.get(position).getGuia() + " ?")
                        .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                guiaDigitadaAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }).setPositiveButton("CONFIRMAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Restamos el valor de la guia de la sumatoria de valores
                        valorTotal -= Double.parseDouble(validarFloat(listGuiaDigitada.get(position).getValor().toString()));

                        try {
                            // The guide's value goes through validarFloat before parsing. For
                            // example, "25.5" becomes "25.50", and 35.5 minus it leaves 10.0.
                            tvValorTotal.setText(formatter.format(valorTotal));
                        } catch (Exception e) {
                            tvValorTotal.setText(formatter.format(validarFloat(String.valueOf(valorTotal))));
                        }

                        // Guide and value are read before remove, because removing shifts later
                        // items into this position.
                        guiaEliminada = listGuiaDigitada.get(position).getGuia();
                        valorGuiaEliminada = listGuiaDigitada.get(position).getValor();
                        listGuiaDigitada.remove(position);
                        guiaDigitadaAdapter.notifyItemRemoved(position);
                        // Deleted by guide number in SQLite, so the next setViewTotales reload
                        // does not bring it back.
                        conn.deleteDigitizedGuide2(guiaEliminada);
                        // The piece count is decremented in place instead of reloaded. Each list
                        // row counts as one piece, as in setViewTotales.
                        int total = RecoleccionPaquetesActivity.this.totalPiezas;
                        total -= 1;
                        totalPiezas = total;
                        tvTotalPiezas.setText(totalPiezas + "");


                        // Removing a guide clears the remembered sender and COD-payment data, the
                        // same as after a save.
                        SharedPreferences preferences = getSharedPreferences(MyPREFERENCESREMITENTE, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = preferences.edit();
                        editor2.putBoolean("recordar", false);
                        editor2.apply();

                        SharedPreferences preferencesD = getSharedPreferences(MyPREFERENCESPAGOCOD, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = preferencesD.edit();
                        editor3.putBoolean(KEY_RECORDAR, false);
                        editor3.apply();

                        dialog.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog outside its buttons also restores the swiped row.
                        guiaDigitadaAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                        .show();

            }

        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {

            // Draws a gray background with a delete icon under the row for either swipe direction,
            // then lets the default drawing move the row.
            new RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                    .addSwipeLeftBackgroundColor(ContextCompat.getColor(RecoleccionPaquetesActivity.this, R.color.grayTransparent))
                    .addSwipeLeftActionIcon(R.drawable.delete_bold_white)
                    .addSwipeRightBackgroundColor(ContextCompat.getColor(RecoleccionPaquetesActivity.this, R.color.grayTransparent))
                    .addSwipeRightActionIcon(R.drawable.delete_bold_white)
                    .create()
                    .decorate();

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultIde, Intent data) {
        // Without a break, the capture case continues into the next case. The requestCode check
        // there stops it from acting on camera results.
        super.onActivityResult(requestCode, resultIde, data);
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                // The photo is encoded only on RESULT_OK. A cancelled capture leaves
                // AppState.photoBase64 unchanged.
                if (resultIde == RESULT_OK) {

                    String path = "";
                    // Reads from the same location tomar_foto chose for this Android version, so
                    // the two version checks must stay in step.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        path  = currentPhotoPath;
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The photo is re-encoded as JPEG at quality 50 and kept Base64-encoded in
                        // AppState.photoBase64, which enviar passes to the insert. Base64.DEFAULT
                        // inserts a line break every 76 characters.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                        //compress bitmap and capture array of bytes..
                        byte[] byte_arr = byteArrayOutputStream.toByteArray();
                        AppState.photoBase64 = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                        Log.e("TAG", "Base64 "+AppState.photoBase64);
                    }else {
                        // On older versions the file name is rebuilt from invoiceNumber, so it
                        // must not change between capture and this result.
                        path = mediaStorageDir.getAbsolutePath() + File.separator;
                        Bitmap bitmap = BitmapFactory.decodeFile(path + AppState.invoiceNumber + ".jpg");
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                        //compress bitmap and capture array of bytes..
                        byte[] byte_arr = byteArrayOutputStream.toByteArray();
                        AppState.photoBase64 = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                    }

                    Toast.makeText(RecoleccionPaquetesActivity.this, "Fotografia grabada correctamente", Toast.LENGTH_LONG).show();

                }
            case LAUNCH_SECOND_ACTIVITY:
                if (requestCode == LAUNCH_SECOND_ACTIVITY) {
                    // RESULT_CANCELED is 0, so only a non-cancel result is examined, and only
                    // RESULT_OK gives the success toast.
                    if (resultIde != 0) {
                        if (resultIde == RESULT_OK) {
                            Toast.makeText(RecoleccionPaquetesActivity.this, "El proceso fue realizado con exito", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        }

    }

    /**
     * Salimos de la interfaz de Digitacion.
     */

    @Override
    public void onBackPressed() {
        // An empty list leaves without asking. Otherwise the user decides whether the
        // transaction's guides are kept.
        if (listGuiaDigitada.size() != 0) {
            new MaterialAlertDialogBuilder(this).setTitle("Acción").setMessage("¿Guardar los datos al salir?").setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // "SI" keeps the guides in SQLite and the current transaction id. onPause sets
                    // "recordar" true, so reopening the screen resumes the same transaction. Only
                    // the photo file is deleted.
                    String path = mediaStorageDir.getAbsolutePath() + File.separator;
                    File mediaFile = null;

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        mediaFile = new File(currentPhotoPath);

                    }else {
                        mediaFile = new File(path + AppState.invoiceNumber + ".jpg");
                    }

                    // The photo is removed so it is not linked to a later save. photoBase64 in
                    // AppState is not touched here.
                    if (mediaFile.exists()) {
                        mediaFile.delete();
                    }
                    finish();
                }
            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    /* Borramos todas las guias digitadas por transac */
                    conn.deleteDigitizedGuide(idTransacRec);
                    // Se renueva el id de transaccion por preferences
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // "NO" deletes the transaction's guides first and then renews the id, so the
                    // next entry starts empty.
                    editor.putString("idTransac", date.getTimestamp());
                    editor.putBoolean("recordar", false);
                    editor.apply();
                    idTransacRec = sharedPreferences.getString("idTransac", date.getTimestamp());

                    SharedPreferences preferences = getSharedPreferences(MyPREFERENCESREMITENTE, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = preferences.edit();
                    editor2.putBoolean("recordar", false);
                    editor2.apply();

                    SharedPreferences preferencesD = getSharedPreferences(MyPREFERENCESPAGOCOD, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = preferencesD.edit();
                    editor3.putBoolean(KEY_RECORDAR, false);
                    editor3.apply();
                    // The remembered sender and COD-payment flags are reset before leaving, the
                    // same as after a successful save.
                    finish();
                }
            }).setNeutralButton("CANCELAR", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Cancelling keeps the user on this screen with the list unchanged.
                    dialog.cancel();
                }
            }).show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the save button is registered with this listener, in initUI.
        switch (view.getId()) {
            case R.id.cmdEnviarEntregaPaquetesRS:
                enviar();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recoleccion_paquetes_activity);
        setToolbar();
        // conectar fills the AppState origin list and fields before initUI builds the views,
        // database and adapter.
        conectar();
        initUI();
        listeners();

        /* Obtener la informacion de pago */
        cotizacionModel = getIntent().getParcelableExtra("cotizacion");
        // Removed from the intent after reading, so later reads of this intent do not see the
        // quote again.
        getIntent().removeExtra("cotizacion");

        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Se renueva el id de transaccion por preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // "recordar" is true only after onPause. For example, leaving for DigitacionActivity and
        // being recreated keeps id T1 and its guides, while a fresh entry with "recordar" false
        // stores a new timestamp.
        if (sharedPreferences.getBoolean("recordar", false) == false) {
            editor.putString("idTransac", date.getTimestamp());
            editor.putBoolean("recordar", false);
            editor.apply();
        }
        // The default is used only if "idTransac" was never written. The branch above guarantees a
        // value in the other case.
        idTransacRec = sharedPreferences.getString("idTransac", date.getTimestamp());

        // Each screen start gets a new invoice number, used to name the photo file and reset again
        // after each save.
        AppState.invoiceNumber = UUID.randomUUID().toString();
        verifica = new CodDetector(this);

        // Loads cached lists and pilot data into AppState before any guide validation can happen.
        AppState.loadCachedLists(RecoleccionPaquetesActivity.this.getBaseContext());
        AppState.ensurePilotData(RecoleccionPaquetesActivity.this.getBaseContext());

        // Used by the pre-Q photo paths in getOutputMediaFile, enviar, onActivityResult and
        // onBackPressed.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fotografias");

        // Credit state is reset in AppState on every start, so a previous screen's credit customer
        // is not carried over.
        AppState.flagTodoCredito = false;
        AppState.codigoCredito = "";

        /* Inicializando Bandera de temperatura */
        AppState.loadTemperatureFlag(getApplicationContext());

        tipoCobro.clear();

        /* Validamos si existe configuracion activa de facturacion */
        String facturacion = conn.getValorConfiguracionTabla("FLAGFACTURACION");
        // Only the value "1", in any letter case, turns billing on.
        if (facturacion.equalsIgnoreCase("1")) {
            flagFacturacionActiva = true;
        }

        // Obtener datos para llenar spiner de medios de cobros.
        mapListSpinnerCobro = conn.getConfiguracionTabla("RECSINSERVICIO", "5");
        // "Seleccione" takes index 0, so configuration values start at index 1 in the same order
        // as mapListSpinnerCobro.
        tipoCobro.add("Seleccione");
        for (int q = 0; q < mapListSpinnerCobro.size(); q++) {
            tipoCobro.add(mapListSpinnerCobro.get(q).get("valor").toString());
        }

        final List listado = conn.getPilotos();
        // Requires getPilotos to return at least one row, since the first row's "baremp" value is
        // read.
        baremp = ((Map) listado.get(0)).get("baremp").toString();

        // These counters only drive the "Guias:" label, whose view is invisible.
        no_guias = 0;
        acumulado = 0;

        lblNoGuiaSC.setText("Guias: " + no_guias.toString());

    }

    // Filled in onCreate with "Seleccione" followed by the payment-method names from
    // configuration. It is cleared first so repeated onCreate calls do not stack entries.
    private ArrayList<String> tipoCobro = new ArrayList<>();


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow goes through the same save/discard prompt as the system back
        // button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Se recuerda el id de transaccion actual por preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Marks the transaction as one to keep, so a later onCreate reuses "idTransac" instead of
        // starting a new one.
        editor.putBoolean("recordar", true);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley dispatchers so queued guide lookups are not processed after the
        // activity is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("TAG3", " ******** onResume ********* "+listGuiaDigitada.size());


        Log.e("TAG3", "onResume, listGuiaDigitada.size()" + listGuiaDigitada.size());
        // Runs after returning from DigitacionActivity, so guides entered there appear at once
        // through the database reload.
        setViewTotales();


    }

    // Clears the list and totals and reloads every guide of idTransacRec. pieces equals the row
    // count, and value is the sum of all getValor entries. For example, values "25.5" and "10"
    // give 2 pieces and 35.5.
    private void setViewTotales() {

        listGuiaDigitada.clear();
        valorTotal = 0.0;
        totalPiezas = 0;

        try {
            Log.e("TAG3", "RecoleccionPaquetes, setViewTotales, Nuevo -> idTransacRec: " + idTransacRec);
            // A failure is shown as a toast, and the list stays empty with zero totals.
            listGuiaDigitada.addAll(conn.listGuiasDigitadasPorTransaccion(idTransacRec));
        } catch (Exception e) {
            Toast.makeText(this, "RecoleccionSinServicio, Exception: " + e, Toast.LENGTH_SHORT).show();
        }

        Log.e("TAG3", "RecoleccionSinServicio, onResume, listGuiaDigitada.size(): " + listGuiaDigitada.size());

        guiaDigitadaAdapter.notifyDataSetChanged();


        // One guide row counts as one piece, regardless of the guide's contents.
        totalPiezas = listGuiaDigitada.size();

        tvTotalPiezas.setText(totalPiezas + "");

        for (GuiaDigitada guiaDigitada : listGuiaDigitada) {

            Log.e("TAG3", "RecoleccionSinServicio, listGuiaDigitada: " + guiaDigitada.getValor());

            // validarFloat pads one-decimal strings, for example "25.5" to "25.50", before
            // Double.parseDouble. A value that cannot be parsed throws NumberFormatException.
            valorTotal += Double.parseDouble(validarFloat(guiaDigitada.getValor().toString()));
        }
        try {
        tvValorTotal.setText(formatter.format(valorTotal));
        } catch (Exception e) {
        tvValorTotal.setText(formatter.format(validarFloat(String.valueOf(valorTotal))));
        }

    }

    // Starts the camera and stores the photo where enviar and onActivityResult expect it. On
    // Android Q and later that is the temp file from createImageFile, on older versions
    // Fotografias/<invoiceNumber>.jpg.
    private void tomar_foto() {

        Intent intent = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (intent.resolveActivity(getPackageManager()) == null) {
                // Returns early without creating a file when no camera app can handle the intent.
                return;
            }

            // Create the File where the photo should go
            File photoFile = null;

            try {
                // Any IOException ends the capture quietly, before an output URI is set.
                photoFile = createImageFile();

            } catch (IOException ex) {
                // Error occurred while creating the File
                return;
            }
            // Continue only if the File was successfully created
            if (photoFile == null) {
                return;
            }
            // The file is exposed through the FileProvider authority, so the camera app gets write
            // access to it through a content URI.
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.almo.appcaexpaqueteria.fileprovider",
                    photoFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // On older versions the output URI is created before the resolveActivity check, so the
            // directory may already have been made when no camera exists.
            Uri fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); // create a file to save the image
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            if (intent.resolveActivity(getPackageManager()) == null) {
                return;
            } // start the image capture Intent
        }
        // Request code 1 equals REQUEST_IMAGE_CAPTURE, which routes the result to the photo branch
        // of onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Inicializar la toolbar.
     */
    private void setToolbar(){

        Toolbar toolbar = findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Recolección de Paquetes");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Turns on the home arrow, which onOptionsItemSelected sends to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    // Appends "0" and keeps the result only if it then contains a dot followed by a tens digit and
    // "0". For example, "25.5" becomes "25.50" through ".50", "25.75" stays "25.75", and "25"
    // stays "25".
    private String validarFloat(String numero) {
        String[] dig = new String[]{".00", ".10", ".20", ".30", ".40", ".50", ".60", ".70", ".80", ".90"};
        String chain = numero + "0";
        for (int i = 0; i < 10; i++) {
            // The first match wins, and the padded string replaces the input only once.
            if (chain.contains(dig[i])) {
                numero = chain;
                break;
            }
        }
        return numero;
    }

    // Normalizes the typed guide, checks its pattern, and then takes the offline local check or
    // the online server check. It always returns true, so the Enter key event is consumed.
    private boolean validacionesGuias() {
        // Validaciones de guias.
        String fieldGuias = txtGuiaM.getText().toString();
        // For example, " ab12'\n" becomes "AB12". This normalized form is what gets checked,
        // stored and sent to the server.
        fieldGuias = fieldGuias.trim();
        fieldGuias = fieldGuias.toUpperCase();
        fieldGuias = fieldGuias.replace("'", "");
        fieldGuias = fieldGuias.replace("\n", "");
        // An empty input does nothing: no dialog, no vibration.
        if (!fieldGuias.equals("")) {

            // An invalid pattern vibrates for 700 ms and clears the input. A valid guide opens the
            // progress dialog that a later branch must close.
            if (regex.matchesQuaternaryList(fieldGuias)) {
                dialog = new ProgressDialog(this);
                dialog.setMessage("Cargando...");
                dialog.setCancelable(false);
                dialog.show();

                // The server check runs only when a network is present. If either check fails, the
                // duplicate test uses local SQLite alone.
                if (!AppState.isNetworkConnected(this) || !AppState.checkServerStatusAsync(this)) {

                    Log.e("TAG3", "Else, Offline");
                    // Offline, only guides stored locally count as already entered.
                    boolean existeGuia = conn.existsGuiaDigitada(fieldGuias);

                    Log.e("TAG3", "RecoleccionPaquete, existeGuia: " + fieldGuias + ": " + existeGuia);
                    if (!existeGuia) {
                        Log.e("TAG", "Entre en IF ! existeGuia");
                        flagEtGuiaM = true;
                        guiaFacturar = fieldGuias;
                        Log.e("TAG", "Guia " + guiaFacturar + " Et " + fieldGuias);

                        moduloDigitacion(fieldGuias);
                        txtGuiaM.setText("");


                    } else {
                        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
                        Toast.makeText(context, "La Guía ya fue digitada", Toast.LENGTH_SHORT).show();
                        txtGuiaM.setText("");
                        txtGuiaM.requestFocus();
                        dialog.dismiss();
                    }
                } else {
                    Log.e("TAG3", "IF, Online");

                    // The online branch returns at once. The result arrives later through
                    // consultaExisteGuia's callbacks.
                    consultaExisteGuia(fieldGuias);
                }
            } else {
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(700);
                // Clearing and refocusing lets the next guide be entered or scanned right away.
                txtGuiaM.setText("");
                txtGuiaM.requestFocus();
                Toast.makeText(context, "Guía no valida", Toast.LENGTH_SHORT).show();

            }

        }
        // Always true, including for empty and invalid input, so the key listener never passes
        // Enter on.
        return true;
    }

}
