/*
 * Collects guide numbers at a pickup point. A typed or camera-scanned guide is cleaned and matched
 * against the regex lists, then checked against the local store. When the payment type is credit
 * or prepaid and lookups are still enabled, the server is asked about it first. Only then is it
 * registered in CourierDatabase, and the RecyclerView list is rebuilt from the database after each
 * change. Choosing the first bottom-bar item reads the GPS position, builds one JSON document from
 * the form and the stored guides, and posts it for validation; the three result arrays returned
 * are saved locally before RecolectaGuiasWebActivity opens. Form state is written to
 * SharedPreferences on every pause while captured guides exist and restored in onCreate, so
 * setDropDown must run before the restore.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import app.adapter.ScannedGuideAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.ibrahimsn.lib.OnItemReselectedListener;
import me.ibrahimsn.lib.OnItemSelectedListener;

import app.data.GuiaDigitada;
import app.data.CourierDatabase;

import app.config.AppState;
import app.config.DocumentIdNormalizer;
import app.config.RegexValidator;
import app.config.ApiUrls;
import app.config.GpsLocationService;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.ibrahimsn.lib.SmoothBottomBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on the guides of the single concessionaire read in initUI. It keeps the in-memory list,
 * the dropdowns and the server lookups in step with the rows stored through conn.
 */
public class PuntoRecolectaActivity extends AppCompatActivity {

    /**
     * Database helper created in initUI; every read, insert and delete of captured and validated
     * guides goes through it, always keyed by idConcesionario where the call takes one.
     */
    private CourierDatabase conn;
    private TextInputLayout txtLayoutTipoCobro, txtLayoutGuia, txtLayoutRemitente, txtLayoutObservaciones, txtLayoutGuiasEscaneadas;
    private TextInputEditText txtGuias, txtRemitente, txtObservaciones;
    private AutoCompleteTextView dropDownTipoCobro, dropDownGuiasEscaneadas;
    private ArrayAdapter<String> adapterTipoCobro, adapterGuiasEscaneadas;
    private RecyclerView recyclerView;
    private AppCompatTextView tvTotalPiezas;
    private CardView cardViewTotales;
    private SmoothBottomBar btnBarNav;
    // Lista para el Adaptador
    private ArrayList<GuiaDigitada> listaGuias = new ArrayList<>();
    // Modelo para el Adaptador
    private GuiaDigitada guiasModel;
    /**
     * The swipe handler reads this list instead of listaGuias only while isFilteredList is true,
     * and the confirm handler removes the swiped position from it before removing from listaGuias.
     */
    private ArrayList<GuiaDigitada> filteredList;
    /**
     * Configuration rows for the payment types; setDropDown copies each row's "valor" entry into
     * arrayListTipoCobro after a leading blank entry.
     */
    private List<Map> mapListTipoCobro;
    // Lista para guardar y pasar los Tipo de Cobro al ArrayAdapter
    private ArrayList<String> arrayListTipoCobro = new ArrayList<>();
    // Lista para guardar y pasar las Guias Escaneadas al ArrayAdapter
    private List<String> listaGuiasEscaneadas = new ArrayList<>();
    /**
     * Preferences file and keys used by saveViewInstanceSharedPreferences and
     * restoreViewInstanceSharedPreferences; save writes the literal "recordar", which must stay
     * equal to KEY_RECORDAR or the restore flag is never seen.
     */
    private SharedPreferences sharedPreferences;
    private final String MyPREFERENCES = "PuntoRecolecta";
    private final String KEY_TIPOCOBRO = "tipoCobro";
    private final String KEY_REMITENTE= "remitente";
    private final String KEY_OBSERVACION= "observacion";
    private final String KEY_USERNAME= "username";
    private final String KEY_NOMBRE= "nombre";
    private final String KEY_FLAGCREDITO = "flagCredito";
    private final String KEY_GUIAADAPTER = "guiaAdapter";
    private final String KEY_NUMGUI = "numgui";
    private final String KEY_RECORDAR = "recordar";
    private final String KEY_ESTADOCREDITO = "estadoCredito";
    private final String KEY_ESTADOPREPAGO = "estadoPrepago";
    /**
     * Empty until a dropdown item is picked or a saved value is restored; the empty string matches
     * neither "Credito" nor "Prepago", so with no choice every valid guide is registered directly.
     */
    private String strTipoCobro = "", strGuiaAdapter;
    private ScannedGuideAdapter guiasAdapter;
    private ArrayList<String> arrayRegexPodDestinatario;
    private DocumentIdNormalizer limpiaGuia;
    private RegexValidator regex;
    private ProgressDialog dialog;
    private RequestQueue requestQueue;
    /**
     * isScanBarcode is set by the scanner success callback, read in onPostResume and cleared at
     * the start of validacionesGuias. isEnabledRequetsCobro stays true until a credit or prepaid
     * answer locks the payment type; while it is false no further server lookups run.
     */
    private boolean isScanBarcode, isEnabledRequetsCobro = true, isFilteredList = false;
    private String mensaje, idConcesionario, strGuia, strGuiaScan;
    /**
     * guiaEliminada holds the guide text of the row being swiped so the confirm handler can delete
     * it from both tables; Numgui holds the normalized form of the last registered guide and is
     * saved and restored with the form.
     */
    private String guiaEliminada, Numgui;
    /**
     * Null until validacionesView runs; validarRecolecta calls it before createJsonRecolecta, so
     * the JSON gets either 0.0 or a GPS reading.
     */
    private Double latitud, longitud;
    /**
     * estadoCredito and estadoPrepago hold the last status codes returned by the server, and they
     * are persisted so the restore can rebuild the same field state.
     */
    private int totalPiezas = 0, estadoCredito = 0, estadoPrepago = 0;
    // Variables para generar las Vibraciones
    private Vibrator vib;
    /**
     * Vibration pattern in milliseconds, rebuilt on every showToast call.
     */
    private long[] secuencia;

    // Eliminación de una guía al deslizarla a la izquierda o a la derecha
    ItemTouchHelper.SimpleCallback simpleCallback =
            new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                        float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    // Paints the same grey background and icon on both swipe sides beneath the
                    // row, then lets the default drawing move the row itself.
                    new RecyclerViewSwipeDecorator.Builder(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                            .addSwipeLeftBackgroundColor(ContextCompat.getColor(PuntoRecolectaActivity.this, R.color.grayTransparent))
                            .addSwipeLeftActionIcon(2131230924)
                            .addSwipeRightBackgroundColor(ContextCompat.getColor(PuntoRecolectaActivity.this, R.color.grayTransparent))
                            .addSwipeRightActionIcon(2131230924)
                            .create()
                            .decorate();
                    super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                      RecyclerView.ViewHolder target) {
                    // Moves are never accepted, matching the zero drag flags passed to the
                    // constructor.
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // The position is captured when the swipe ends and reused inside the dialog
                    // callbacks, which run later.
                    final int position = viewHolder.getBindingAdapterPosition();
                    if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.RIGHT) {
                        // While a filtered view is active the position refers to filteredList, so
                        // the guide text is taken from the list that is on screen.
                        if (isFilteredList) {
                            guiaEliminada = filteredList.get(position).getGuia();
                        } else {
                            guiaEliminada = listaGuias.get(position).getGuia();
                        }
                        new MaterialAlertDialogBuilder(PuntoRecolectaActivity.this)
                                .setTitle("Eliminar Paquete")
                                .setMessage("¿Está seguro que desea eliminar este paquete " + guiaEliminada + "?")
                                .setNegativeButton("CANCELAR",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int whichButton) {
                                                // A swiped row stays off-screen until the adapter
                                                // redraws it; notifying the whole data set brings it
                                                // back when the deletion is cancelled.
                                                guiasAdapter.notifyDataSetChanged();
                                                dialogInterface.dismiss();
                                            }
                                        })
                                .setPositiveButton("CONFIRMAR",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int whichButton) {
                                                // Removes from the in-memory lists, deletes the
                                                // guide from both local tables, and then rebuilds
                                                // listaGuias from the database. The reload means the
                                                // screen ends up matching what is stored, and the
                                                // total is counted from the reloaded list.
                                                if (isFilteredList) {
                                                    filteredList.remove(position);
                                                }
                                                listaGuias.remove(position);
                                                guiasAdapter.notifyItemRemoved(position);
                                                conn.deleteScannedCollectionGuide(guiaEliminada);
                                                conn.deleteGuiaWebRecolecta(guiaEliminada);
                                                setRecyclerView();
                                                setViewTotales(listaGuias);
                                                dialogInterface.dismiss();
                                            }
                                        })
                                .setOnCancelListener(
                                        new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialogInterface) {
                                                // Dismissing the dialog by tapping outside or
                                                // pressing back also puts the swiped row back in
                                                // place, the same way CANCELAR does.
                                                guiasAdapter.notifyDataSetChanged();
                                                dialogInterface.dismiss();
                                            }
                                        })
                                .show();
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters here: views must exist before initUI looks them up. The payment types must
        // be loaded before the restore sets the dropdown, and the list must be rebuilt before its
        // count is shown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punto_recolecta);
        initUI();
        setToolbar();
        // setDropDown fills the payment types that restoreViewInstanceSharedPreferences looks up.
        setDropDown();
        restoreViewInstanceSharedPreferences();
        setRecyclerView();
        // Shows how many captured guides the database holds for this concessionaire right after
        // the list rebuild.
        tvTotalPiezas.setText(String.valueOf(guiasAdapter.getItemCount()));
        // Listeners are attached last, so restored text and dropdown values do not trigger them.
        listeners();
    }

    /**
     * Asks the server for the credit status of a guide while showing a modal progress dialog. The
     * answer decides both the form state and whether the guide is registered. Codes 0, 1 and 3
     * lock the payment type, show the extra fields and register the guide. Code 2 reopens the
     * payment type and hides those fields without registering, so the guide must be entered again.
     * Any other code changes nothing but the toast.
     */
    private void consultaEstadoCredito(String guia) {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Cargando...");
        dialog.setCancelable(false);
        dialog.show();
        // The guide text is appended directly to the base URL as the last path or query part.
        String url = ApiUrls.urlEstadoCredito + guia;

        JsonObjectRequest jsonObjectRequest =
            new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        Log.e("TAG", "Response" + response);
                        try {
                            // A missing "estado" or "mensaje" key throws JSONException, which is
                            // shown as a toast; the finally block still clears the field and
                            // closes the dialog.
                            boolean estado = response.getBoolean("estado");
                            String mensaje = response.getString("mensaje");
                            if (estado) {
                                estadoCredito = response.getInt("estadoCredito");
                                // Example: estado true with estadoCredito 1 gives a green start
                                // icon, a disabled payment type, visible sender, remarks and
                                // scanned fields, and the guide registered. With 2 the icon takes
                                // the neutral colour, the type dropdown is enabled again and
                                // nothing is stored.
                                switch (estadoCredito) {
                                    case 0:
                                        Log.e("TAG", "PuntoRecolecta, estadoCredito: Credito Inactivo");
                                        isEnabledRequetsCobro = false;
                                        txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                                        txtLayoutTipoCobro.setEnabled(false);
                                        setViewVisibility(true);
                                        registrarGuiaEscaneada(guia);
                                        break;
                                    case 1:
                                        Log.e("TAG", "PuntoRecolecta, estadoCredito: Credito Activo");
                                        isEnabledRequetsCobro = false;
                                        txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGreen)));
                                        txtLayoutTipoCobro.setEnabled(false);
                                        setViewVisibility(true);
                                        registrarGuiaEscaneada(guia);
                                        break;
                                    case 2:
                                        Log.e("TAG", "PuntoRecolecta, estadoCredito: No Existe Credito");
                                        isEnabledRequetsCobro = true;
                                        txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_theme_light_inverseOnSurface)));
                                        txtLayoutTipoCobro.setEnabled(true);
                                        setViewVisibility(false);
                                        break;
                                    case 3:
                                        Log.e("TAG", "PuntoRecolecta, estadoCredito: Guías LN");
                                        isEnabledRequetsCobro = false;
                                        txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_theme_light_inverseOnSurface)));
                                        txtLayoutTipoCobro.setEnabled(false);
                                        setViewVisibility(true);
                                        registrarGuiaEscaneada(guia);
                                        break;
                                }
                            } else {
                                // With estado false the server's "error" text is only logged; the
                                // toast below still shows the server message.
                                Log.e("TAG", "PuntoRecolecta, consultaEstadoCredito, error: " + response.getString("error"));
                            }
                            Toast.makeText(PuntoRecolectaActivity.this, mensaje, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Toast.makeText(PuntoRecolectaActivity.this, "Error, " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            Log.e("TAG", "JSONException: " + e.getMessage());
                        } finally {
                            Log.e("TAG", "finally");
                            // Runs after every parsed or failed response, so the input is always
                            // emptied and focused for the next guide and the blocking dialog never
                            // stays open.
                            txtGuias.setText("");
                            txtGuias.requestFocus();
                            dialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the guide is not registered; the field is cleared
                        // and a toast names the error kind (timeout, no connection, parse error or
                        // other).
                        dialog.dismiss();
                        txtGuias.setText("");
                        txtGuias.requestFocus();
                        if (error instanceof TimeoutError) {
                            Toast.makeText(PuntoRecolectaActivity.this, "Error, tiempo de espera agotado", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NoConnectionError) {
                            Toast.makeText(PuntoRecolectaActivity.this, "Sin conexión a internet,\nNo se puede iniciar escaneo", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError) {
                            Toast.makeText(PuntoRecolectaActivity.this, "Error, en Json " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PuntoRecolectaActivity.this, "Error, " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        Log.e("TAG", "PuntoRecolecta, consultaEstadoCredito, onErrorResponse: " + error.getMessage());
                    }
                });
        // Sent on the activity's own queue, which onDestroy stops.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Same flow as the credit lookup but for prepaid guides, with three codes. Code 0 (guide not
     * found) keeps lookups enabled, reopens the payment type, hides the extra fields and does not
     * register. Codes 1 and 2 lock the type, show the fields and register the guide. Unknown codes
     * only show the server message.
     */
    private void consultaGuiaPrepago(String guia)
    {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Cargando...");
        dialog.setCancelable(false);
        dialog.show();

        String url = ApiUrls.urlEstadoPrepago + guia;

        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(
                        Request.Method.GET,
                        url,
                        null,
                        new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                Log.e("TAG", "Response" + response);
                                try {
                                    boolean estado = response.getBoolean("estado");
                                    String mensaje = response.getString("mensaje");
                                    if (estado) {
                                        estadoPrepago = response.getInt("estadoPrepago");
                                        // Example: estadoPrepago 1 tints the icon green, disables
                                        // the payment type and registers the guide; after that,
                                        // isEnabledRequetsCobro is false, so later guides skip the
                                        // lookup and are registered directly.
                                        switch (estadoPrepago) {
                                            case 0:
                                                Log.e("TAG", "PuntoRecolecta, estadoPrepago: No se encontro guía");
                                                isEnabledRequetsCobro = true;
                                                txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                                                txtLayoutTipoCobro.setEnabled(true);
                                                setViewVisibility(false);
                                                break;
                                            case 1:
                                                Log.e("TAG", "PuntoRecolecta, estadoPrepago: Guía valida");
                                                isEnabledRequetsCobro = false;
                                                txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGreen)));
                                                txtLayoutTipoCobro.setEnabled(false);
                                                setViewVisibility(true);
                                                registrarGuiaEscaneada(guia);
                                                break;
                                            case 2:
                                                Log.e("TAG", "PuntoRecolecta, estadoPrepago: Guía LN");
                                                isEnabledRequetsCobro = false;
                                                txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_theme_light_inverseOnSurface)));
                                                txtLayoutTipoCobro.setEnabled(false);
                                                setViewVisibility(true);
                                                registrarGuiaEscaneada(guia);
                                                break;
                                        }
                                    } else {
                                        Log.e("TAG", "PuntoRecolecta, consultaGuiaPrepago, error: " + response.getString("error"));
                                    }
                                    Toast.makeText(PuntoRecolectaActivity.this, mensaje, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    Toast.makeText(PuntoRecolectaActivity.this, "Error, " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    Log.e("TAG", "JSONException: " + e.getMessage());
                                } finally {
                                    Log.e("TAG", "finally");
                                    txtGuias.setText("");
                                    txtGuias.requestFocus();
                                    dialog.dismiss();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dialog.dismiss();
                                txtGuias.setText("");
                                txtGuias.requestFocus();
                                if (error instanceof TimeoutError) {
                                    Toast.makeText(PuntoRecolectaActivity.this, "Error, tiempo de espera agotado", Toast.LENGTH_SHORT).show();
                                } else if (error instanceof NoConnectionError) {
                                    Toast.makeText(PuntoRecolectaActivity.this, "Sin conexión a internet,\nNo se puede iniciar escaneo", Toast.LENGTH_SHORT).show();
                                } else if (error instanceof ParseError) {
                                    Toast.makeText(PuntoRecolectaActivity.this, "Error, en Json " + error.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(PuntoRecolectaActivity.this, "Error, " + error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                Log.e("TAG", "PuntoRecolecta, consultaGuiaPrepago, onErrorResponse: " + error.getMessage());
                            }
                        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds the request body sent by peticionValidaGuiasWebRecolecta. Sender and remarks have
     * apostrophes removed, are trimmed and are uppercased; for example " o'neil " becomes "ONEIL".
     * Coordinates are sent as strings, and every captured row for this concessionaire adds one
     * object with its "guia" and "guiaAlt" values. A null Editable text makes requireNonNull
     * throw.
     */
    private String createJsonRecolecta()
    {
        String remitente = Objects.requireNonNull(txtRemitente.getText()).toString().replace("'", "").trim().toUpperCase();
        String observacion = Objects.requireNonNull(txtObservaciones.getText()).toString().replace("'", "").trim().toUpperCase();

        Map<String, Object> principalMap = new HashMap<>();
        principalMap.put("idConcesionario", idConcesionario);
        principalMap.put("tipoCobro", strTipoCobro);
        principalMap.put("remitente", remitente);
        principalMap.put("observacion", observacion);
        principalMap.put("latitud", String.valueOf(latitud));
        principalMap.put("longitud", String.valueOf(longitud));
        // Because the top level is a HashMap, Gson writes the keys in no fixed order; the receiver
        // has to read them by name.
        principalMap.put("versionApp", AppState.getAppVersion());

        List<Map<String, Object>> guiasList = new ArrayList<>();
        List<Map> listaGuiasMap = conn.listaGuiasCapturadas(idConcesionario);
        // Example: two stored rows produce a "jsonArrayGuias" array of two objects, each holding
        // that row's guia and guiaAlt, whatever other columns the row has.
        for (Map map : listaGuiasMap) {
            Map<String, Object> guiaMap = new HashMap<>();
            guiaMap.put("guia", map.get("guia"));
            guiaMap.put("guiaAlt", map.get("guiaAlt"));
            guiasList.add(guiaMap);
        }
        principalMap.put("jsonArrayGuias", guiasList);
        String jsonRecolecta = new Gson().toJson(principalMap);
        Log.e("TAG", "PuntoRecolecta, createJsonRecolecta, jsonRecolecta: " + jsonRecolecta);
        return jsonRecolecta;
    }

    /**
     * Creates the helpers and the request queue, looks up every view and sets the initial state.
     * The sender, remarks and scanned-guide fields start hidden until a status answer or a restore
     * shows them. The adapter is bound to the listaGuias instance itself, so later code must clear
     * and refill that list rather than replace it.
     */
    private void initUI()
    {
        conn = new CourierDatabase(this);
        regex = new RegexValidator(this);
        limpiaGuia = new DocumentIdNormalizer(this);
        requestQueue = Volley.newRequestQueue(this);
        txtLayoutTipoCobro = (TextInputLayout) findViewById(R.id.textInputLayoutTipoCobro);
        txtLayoutTipoCobro.setEnabled(true);
        dropDownTipoCobro = (AutoCompleteTextView) findViewById(R.id.dropDownTipoCobro);
        txtLayoutGuia = (TextInputLayout) findViewById(R.id.textInputLayoutGuia);
        txtGuias = (TextInputEditText) findViewById(R.id.txtGuiaRecolecta);
        txtLayoutGuiasEscaneadas = (TextInputLayout) findViewById(R.id.textInputLayoutGuiasEscaneadas);
        txtLayoutGuiasEscaneadas.setVisibility(View.GONE);
        dropDownGuiasEscaneadas = (AutoCompleteTextView) findViewById(R.id.dropDownGuiasEscaneadas);
        txtLayoutRemitente = (TextInputLayout) findViewById(R.id.textInputLayoutNombreRemitente);
        txtLayoutRemitente.setVisibility(View.GONE);
        txtRemitente = (TextInputEditText) findViewById(R.id.txtNombreRemitente);
        txtLayoutObservaciones = (TextInputLayout) findViewById(R.id.textInputLayoutObservaciones);
        txtLayoutObservaciones.setVisibility(View.GONE);
        txtObservaciones = (TextInputEditText) findViewById(R.id.txtObservaciones);
        tvTotalPiezas = (AppCompatTextView) findViewById(R.id.lblTotalPiezas);
        cardViewTotales = (CardView) findViewById(R.id.cardViewTotales);
        btnBarNav = (SmoothBottomBar) findViewById(R.id.bottomBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerGuias);
        guiasAdapter = new ScannedGuideAdapter(this, listaGuias);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(guiasAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        guiasAdapter.notifyDataSetChanged();
        // Attaching the swipe callback here makes swipe-to-delete available from the first frame.
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(recyclerView);
        // Takes the concessionaire from the first pilot row; with no pilot rows, get(0) throws and
        // the activity cannot start.
        idConcesionario = ((Map) conn.getPilotos().get(0)).get("idConcesionario").toString();
        // Carga de los regex de las guías del destinatario si aún no están en memoria
        Log.e("TAG", "PuntoRecolecta, onCreate, GlobalVar.RegexDestinatario.size(): " + AppState.returnList.size());
        // AppState.returnList is shared across screens. It is filled from the database only while
        // empty, so returning to this screen does not append the same regex entries again.
        if (AppState.returnList.size() == 0)
        {
            arrayRegexPodDestinatario = conn.getRegexListDestinatario();
            AppState.returnList.addAll(arrayRegexPodDestinatario);
        }
        Log.e("TAG", "PuntoRecolecta, onCreate, GlobalVar.RegexDestinatario.size(): " + AppState.returnList.size());
    }

    /**
     * Wires the payment-type choice, Enter on the guide field, the camera icon, the totals card
     * and the bottom bar. All work happens in the methods these listeners call.
     */
    private void listeners()
    {
        dropDownTipoCobro.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking the blank first entry sets strTipoCobro to "", which turns off
                        // both server lookups.
                        strTipoCobro = adapterTipoCobro.getItem(position);
                    }
                });
        txtGuias.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // Si se presiona Intro (ENTER) valida Guias
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                            // validacionesGuias returns true on every path, so Enter is always
                            // consumed on key-up and never adds a line break.
                            return validacionesGuias();
                        }
                        // Other keys, and the Enter key-down event, are left for the field's
                        // default handling.
                        return false;
                    }
                });
        // Evento onClick del icono final de la caja de texto: escaneo con la cámara
        txtLayoutGuia.setEndIconOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The scan result arrives asynchronously and is handled in onPostResume,
                        // not here.
                        scanBarcodeCamera();
                    }
                });
        // Evento onClick de la tarjeta de totales: abre el detalle de las guías recolectadas
        cardViewTotales.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PuntoRecolectaActivity.this, GuiasRecolectaDetalleActivity.class);
                        startActivity(intent);
                    }
                });
        // Both reselecting and selecting item 0 start validation, so tapping the item that is
        // already highlighted still sends the guides; other positions do nothing.
        btnBarNav.setOnItemReselectedListener(
                new OnItemReselectedListener() {
                    @Override
                    public void onItemReselect(int pos) {
                        if (pos == 0) {
                            validarRecolecta();
                        }
                    }
                });
        btnBarNav.setOnItemSelectedListener(
                new OnItemSelectedListener() {
                    @Override
                    public void onItemSelect(int pos) {
                        if (pos == 0) {
                            validarRecolecta();
                        }
                    }
                });
    }

    /**
     * Posts the collection JSON and shows a blocking dialog while it waits. On estado true, the
     * deletion call runs first, then every entry of GuiasValidas, GuiasFaltantes and
     * GuiasNoValidas is saved with the current coordinates, and the results screen opens. A
     * JSONException partway through leaves the rows saved so far, skips the navigation and shows
     * the error.
     */
    private void peticionValidaGuiasWebRecolecta(final String jsonGuiasWeb)
    {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Validando...");
        dialog.setCancelable(false);
        dialog.show();
        // The log shows the raw JSON, while the request itself appends the URL-encoded form.
        Log.e("TAG", "PuntoRecolecta, peticionEnvioRecolecta URL: " + ApiUrls.urlValidaGuias + jsonGuiasWeb);
        // The same JSON travels twice: URL-encoded at the end of the URL and as the "JSON" form
        // parameter returned by getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.urlValidaGuias + Uri.encode(jsonGuiasWeb),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.e("TAG", "PuntoRecolecta, Response" + response);
                        JSONObject jResponse;
                        JSONArray jsonArray;
                        JSONObject jsonObject;
                        try {
                            jResponse = new JSONObject(response);
                            boolean estado = jResponse.getBoolean("estado");
                            String mensaje = jResponse.getString("mensaje");
                            if (estado) {
                                // The deletion runs before any row from this response is saved.
                                conn.deleteGuiasWebRecolectaInactivas(idConcesionario);
                                jsonArray = jResponse.getJSONArray("GuiasValidas");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    // All three arrays are stored through the same call with the
                                    // same fields; entries are told apart only by the estadoGuia,
                                    // color and descripcion values the server sends.
                                    conn.saveGuiaWebRecolecta(
                                        idConcesionario,
                                        jsonObject.getString("guiaMadre"),
                                        jsonObject.getString("guia"),
                                        jsonObject.getString("guiaAlterna"),
                                        jsonObject.getString("nombreRemitente"),
                                        jsonObject.getString("nombreDestinatario"),
                                        jsonObject.getString("correlativoGuia"),
                                        String.valueOf(latitud),
                                        String.valueOf(longitud),
                                        jsonObject.getString("descripcion"),
                                        jsonObject.getString("color"),
                                        jsonObject.getInt("estadoGuia"));
                                }
                                jsonArray = jResponse.getJSONArray("GuiasFaltantes");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    conn.saveGuiaWebRecolecta(
                                        idConcesionario,
                                        jsonObject.getString("guiaMadre"),
                                        jsonObject.getString("guia"),
                                        jsonObject.getString("guiaAlterna"),
                                        jsonObject.getString("nombreRemitente"),
                                        jsonObject.getString("nombreDestinatario"),
                                        jsonObject.getString("correlativoGuia"),
                                        String.valueOf(latitud),
                                        String.valueOf(longitud),
                                        jsonObject.getString("descripcion"),
                                        jsonObject.getString("color"),
                                        jsonObject.getInt("estadoGuia"));
                                }
                                jsonArray = jResponse.getJSONArray("GuiasNoValidas");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    conn.saveGuiaWebRecolecta(
                                            idConcesionario,
                                            jsonObject.getString("guiaMadre"),
                                            jsonObject.getString("guia"),
                                            jsonObject.getString("guiaAlterna"),
                                            jsonObject.getString("nombreRemitente"),
                                            jsonObject.getString("nombreDestinatario"),
                                            jsonObject.getString("correlativoGuia"),
                                            String.valueOf(latitud),
                                            String.valueOf(longitud),
                                            jsonObject.getString("descripcion"),
                                            jsonObject.getString("color"),
                                            jsonObject.getInt("estadoGuia"));
                                }
                                Intent in = new Intent(getApplication(), RecolectaGuiasWebActivity.class);
                                startActivity(in);
                            } else {
                                Log.e("TAG", "PuntoRecolecta, requestValidaGuias, error: " + jResponse.getString("error"));
                            }
                            // Shown for both estado values, so the user always sees the server's
                            // message.
                            Toast.makeText(PuntoRecolectaActivity.this, mensaje, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            Toast.makeText(PuntoRecolectaActivity.this, "Error, " + e.getMessage(), Toast.LENGTH_LONG).show();
                        } finally {
                            dialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // A failed validation also clears the guide field, although nothing in it
                        // is sent by this request.
                        txtGuias.setText("");
                        txtGuias.requestFocus();
                        if (error instanceof TimeoutError) {
                            Toast.makeText(PuntoRecolectaActivity.this, "Error, tiempo de espera agotado", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NoConnectionError) {
                            Toast.makeText(PuntoRecolectaActivity.this, "Sin conexión a internet,\nNo se puede iniciar escaneo", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError) {
                            Toast.makeText(PuntoRecolectaActivity.this, "Error, en Json " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PuntoRecolectaActivity.this, "Error, " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        Log.e("TAG", "PuntoRecolecta, peticionEnvioRecolecta, onErrorResponse: " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parametros = new HashMap<String, String>();
                parametros.put("JSON", jsonGuiasWeb);
                return parametros;
            }
        };
        // Allows 90000 ms for the answer with 0 retries and a backoff multiplier of 1.0, so a slow
        // server gets 90 seconds and the POST is never resent automatically.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Registro de Guias recolectadas, se guarda el registro en la base de datos para luego enviarla
     * @param guia
     */
    private void registrarGuiaEscaneada(String guia) {
        // The normalized and the raw guide are both passed to the database. A true return triggers
        // one 300 ms vibration and a "Guía ya Escaneada" toast; in either case the field is
        // cleared and the list and total are rebuilt from the database.
        Numgui = limpiaGuia.normalizeDocument(guia);
        boolean isRepeatedRecolecta = conn.registerGuiaEscaneadaRecolecta(idConcesionario, Numgui, guia);
        // Comprobacion para saber si esta repetida la guia ingresada
        if (isRepeatedRecolecta) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
            Toast.makeText(PuntoRecolectaActivity.this, "Guía ya Escaneada", Toast.LENGTH_SHORT).show();
        }
        // Limpia el valor insertado en el TextView
        txtGuias.setText("");
        // Asigna el Focus al TextView
        txtGuias.requestFocus();
        // Rebuilding from the database makes the count reflect what is stored, so a repeated guide
        // leaves the total unchanged if the database did not add a row.
        setRecyclerView();
        tvTotalPiezas.setText(String.valueOf(guiasAdapter.getItemCount()));
    }

    /**
     * Runs only when the last save set the recordar flag. Restores the payment type as text and
     * disables the dropdown, then replays the saved status through setViewCredito or
     * setViewPrepago without registering anything. The scanned field is shown, the sender and
     * remarks are refilled, and the pilot values in AppState are overwritten. Example: saved
     * "Credito" with code 2: the dropdown is disabled at first, setViewCredito(2) enables it again
     * and hides the fields, and the scanned field is then shown again.
     */
    private void restoreViewInstanceSharedPreferences()
    {
        Log.e("TAG", "EntregaPaquetes, restoreViewInstanceSharedPreferences()");
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        boolean isChecked = sharedPreferences.getBoolean(KEY_RECORDAR, false);
        if (isChecked) {
            // Missing keys fall back to "" and 0; with "Credito" saved but no code stored, code 0
            // is applied, which locks the type.
            strTipoCobro = sharedPreferences.getString(KEY_TIPOCOBRO, "");
            // Restore DropDown View (Tipo Cobro)
            adapterTipoCobro = new ArrayAdapter<String>(this, R.layout.dropdown_item, arrayListTipoCobro);
            // The saved value is shown as stored, even if it is no longer in arrayListTipoCobro,
            // which setDropDown fills.
            dropDownTipoCobro.setText(strTipoCobro);
            dropDownTipoCobro.setAdapter(adapterTipoCobro);
            txtLayoutTipoCobro.setEnabled(false);
            // Id Estado de Credito y Prepago
            estadoCredito = sharedPreferences.getInt(KEY_ESTADOCREDITO, 0);
            estadoPrepago = sharedPreferences.getInt(KEY_ESTADOPREPAGO, 0);
            if (strTipoCobro.equalsIgnoreCase("Credito")) setViewCredito(estadoCredito);
            if (strTipoCobro.equalsIgnoreCase("Prepago")) setViewPrepago(estadoPrepago);
            // Restore TextInputLayout Layout
            txtLayoutGuiasEscaneadas.setVisibility(View.VISIBLE);
            // Restore TextInputEditText View (Remitente y Observacion)
            txtRemitente.setText(sharedPreferences.getString(KEY_REMITENTE,""));
            txtObservaciones.setText(sharedPreferences.getString(KEY_OBSERVACION,""));
            // Para restaurar los valores desde la app
            AppState.pilotCode = sharedPreferences.getString(KEY_USERNAME,"");
            AppState.pilotName = sharedPreferences.getString(KEY_NOMBRE,"");
            AppState.flagTodoCredito = sharedPreferences.getBoolean(KEY_FLAGCREDITO,false);
            // Restore Numgui
            Numgui = sharedPreferences.getString(KEY_NUMGUI,"");
            Log.e("TAG", "restoreViewInstanceSharedPreferences, Numgui: " + Numgui);
        }
    }

    /**
     * Called from onPause. Form values are written only while the database holds captured guides
     * for this concessionaire; otherwise only recordar=false is written, and older values stay in
     * the file but are ignored by the restore. Any exception, including a null Editable, is logged
     * and that save is lost.
     */
    private void saveViewInstanceSharedPreferences()
    {
        Log.e("TAG", "PuntoRecolecta, saveViewInstanceSharedPreferences()");
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        try {
            int sizeGuiasEscaneadas = conn.listaGuiasCapturadas(idConcesionario).size();
            Log.e("TAG", "PuntoRecolecta, saveViewInstanceSharedPreferences, sizeGuiasEscaneadas: " + sizeGuiasEscaneadas);
            if(sizeGuiasEscaneadas > 0) {
                edit.putString(KEY_TIPOCOBRO, strTipoCobro);
                edit.putString(KEY_REMITENTE, txtRemitente.getText().toString());
                edit.putString(KEY_OBSERVACION,txtObservaciones.getText().toString());
                edit.putString(KEY_USERNAME,AppState.pilotCode);
                edit.putString(KEY_NOMBRE,AppState.pilotName);
                edit.putBoolean(KEY_FLAGCREDITO, AppState.flagTodoCredito);
                // Estado Credito y Prepago
                edit.putInt(KEY_ESTADOCREDITO, estadoCredito);
                edit.putInt(KEY_ESTADOPREPAGO, estadoPrepago);
                // Numgui
                edit.putString(KEY_NUMGUI,Numgui);
                // Flag para saber si se restaurar o no el SharedPreferences
                edit.putBoolean("recordar", true);
            } else {
                edit.putBoolean("recordar", false);
            }
            // apply writes asynchronously, so onPause does not block on disk.
            edit.apply();
        } catch (Exception e) {
            Log.e("TAG", "PuntoRecolecta, saveViewInstanceSharedPreferences, Exception: " + e.getMessage());
        }
    }

    /**
     * Opens the Play services code scanner. On success it stores only the raw value and raises
     * isScanBarcode; validation waits until onPostResume after the scanner closes. Cancel and
     * failure are only logged and leave the previous scan state untouched.
     */
    private void scanBarcodeCamera()
    {
        // Options
        GmsBarcodeScannerOptions options = new GmsBarcodeScannerOptions.Builder()
                .setBarcodeFormats(1)
                .build();

        // Start scanner
        GmsBarcodeScanning.getClient(this, options)
                .startScan()
                .addOnSuccessListener(
                        barcode -> {
                            // Task completed successfully
                            Log.e("TAG", "***** addOnSuccessListener *****");
                            Log.e("TAG", "PuntoRecolecta, barcodeScanner: " + barcode.getRawValue());
                            isScanBarcode = true;
                            // Overwrites any earlier scanned text; only the latest successful scan
                            // is validated on resume.
                            strGuiaScan = barcode.getRawValue().toString();
                        })
                .addOnCanceledListener(
                        () -> Log.e("TAG", "PuntoRecolecta, barcodeScanner, CANCELED")
                )
                .addOnFailureListener(
                        e -> Log.e("TAG", "PuntoRecolecta, barcodeScanner, FAILURE: " + e)
                );
    }

    /**
     * Loads the payment types from the configuration table into the dropdown, with a blank first
     * entry that is also shown as the initial text. Example: rows "Credito" and "Prepago" give
     * ["", "Credito", "Prepago"]. Clearing first keeps repeated calls from doubling the list; a
     * row without "valor" throws.
     */
    private void setDropDown()
    {
        mapListTipoCobro = conn.getConfiguracionTabla("RECSINSERVICIO", "5"); // Grupo 5 = Tipo Cobro
        // Consulta de la tabla TipoCobro para mapListTipoCobro
        Log.e("TAG", "PuntoRecolecta, mapListTipoCobro: " + mapListTipoCobro.size());
        // Asigna la variable mapListTipoCobro a arrayListTipoCobro con valor de Tipo de Cobro
        arrayListTipoCobro.clear();
        // Elemento vacío
        arrayListTipoCobro.add("");
        for (int i = 0; i < mapListTipoCobro.size(); i++) {
            arrayListTipoCobro.add(mapListTipoCobro.get(i).get("valor").toString());
        }
        Log.e("TAG", "PuntoRecolecta, arrayListTipoCobro: " + arrayListTipoCobro.size());
        // Asigna los Tipo de Cobro al ArrayAdapter
        adapterTipoCobro = new ArrayAdapter<String>(this, R.layout.dropdown_item, arrayListTipoCobro);
        // Shows the blank entry so the form starts with no payment type chosen, matching the empty
        // strTipoCobro.
        dropDownTipoCobro.setText(adapterTipoCobro.getItem(0));
        dropDownTipoCobro.setAdapter(adapterTipoCobro);
    }

    /**
     * Clears the adapter's own list and refills it from the captured rows, using each row's "guia"
     * and "valor" entries. This is the single place that syncs the list with the database, which
     * is why inserts, deletes and onRestart all end here.
     */
    private void setRecyclerView()
    {
        Log.e("TAG", "GuiasDetalleTransferencia, setRecyclerView, Guías Pendientes");
        listaGuias.clear();
        List<Map> map = conn.listaGuiasCapturadas(idConcesionario);
        for (Map guiasMap : map) {
            guiasModel = new GuiaDigitada(guiasMap.get("guia").toString(), guiasMap.get("valor").toString());
            listaGuias.add(guiasModel);
        }
        Log.e("TAG", "GuiasDetalleTransferencia, setRecyclerView, listaGuias.size: " + listaGuias.size());
        // Actualiza el RecyclerView
        guiasAdapter.notifyDataSetChanged();
    }

    /**
     * The home arrow shown here is handled in onOptionsItemSelected, which routes it to
     * onBackPressed.
     */
    private void setToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Punto de Recolecta");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    /**
     * Applies a credit status code to the form without calling the server or registering a guide;
     * the restore uses it to rebuild the state left by consultaEstadoCredito. Codes 0, 1 and 3
     * lock the type and show the fields, code 2 reopens the type and hides them, and other values
     * change nothing.
     */
    private void setViewCredito(int estadoCredito)
    {
        switch (estadoCredito) {
            case 0:
                Log.e("TAG", "PuntoRecolecta, estadoCredito: Credito Inactivo");
                isEnabledRequetsCobro = false;
                txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                txtLayoutTipoCobro.setEnabled(false);
                setViewVisibility(true);
                break;
            case 1:
                Log.e("TAG", "PuntoRecolecta, estadoCredito: Credito Activo");
                isEnabledRequetsCobro = false;
                txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGreen)));
                txtLayoutTipoCobro.setEnabled(false);
                setViewVisibility(true);
                break;
            case 2:
                Log.e("TAG", "PuntoRecolecta, estadoCredito: No Existe Credito");
                isEnabledRequetsCobro = true;
                txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_theme_light_inverseOnSurface)));
                txtLayoutTipoCobro.setEnabled(true);
                setViewVisibility(false);
                break;
            case 3:
                Log.e("TAG", "PuntoRecolecta, estadoCredito: Guías LN");
                isEnabledRequetsCobro = false;
                txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_theme_light_inverseOnSurface)));
                txtLayoutTipoCobro.setEnabled(false);
                setViewVisibility(true);
                break;
        }
    }

    /**
     * Fills the scanned-guide dropdown from listaFindGuias and shows its size as the total. If the
     * result is empty, getItem(0) throws, and the catch shows a blank entry and a total of 0.
     */
    private void setViewGuiasEscaneadas()
    {
        try {
            listaGuiasEscaneadas.clear();
            listaGuiasEscaneadas = conn.listaFindGuias();
            adapterGuiasEscaneadas = new ArrayAdapter<String>(this, R.layout.dropdown_item, listaGuiasEscaneadas);
            dropDownGuiasEscaneadas.setText(adapterGuiasEscaneadas.getItem(0));
            dropDownGuiasEscaneadas.setAdapter(adapterGuiasEscaneadas);
            tvTotalPiezas.setText(String.valueOf(listaGuiasEscaneadas.size()));
        } catch (Exception e) {
            dropDownGuiasEscaneadas.setText("");
            tvTotalPiezas.setText("0");
            Log.e("TAG", "EntregaPaquetes, setDropDownGuiasEscaneadas: " + e.getMessage());
        }
    }

    /**
     * Prepaid counterpart of setViewCredito: code 0 reopens the payment type and hides the extra
     * fields, while 1 and 2 lock it and show them; no guide is registered here.
     */
    private void setViewPrepago(int estadoPrepago)
    {
        switch (estadoPrepago) {
            case 0:
                Log.e("TAG", "PuntoRecolecta, estadoPrepago: No se encontro guía");
                isEnabledRequetsCobro = true;
                txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                txtLayoutTipoCobro.setEnabled(true);
                setViewVisibility(false);
                break;
            case 1:
                Log.e("TAG", "PuntoRecolecta, estadoPrepago: Guía valida");
                isEnabledRequetsCobro = false;
                txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGreen)));
                txtLayoutTipoCobro.setEnabled(false);
                setViewVisibility(true);
                break;
            case 2:
                Log.e("TAG", "PuntoRecolecta, estadoPrepago: Guía LN");
                isEnabledRequetsCobro = false;
                txtLayoutGuia.setStartIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_theme_light_inverseOnSurface)));
                txtLayoutTipoCobro.setEnabled(false);
                setViewVisibility(true);
                break;
        }
    }

    /**
     * The total is the size of the given list; after a swipe deletion that is listaGuias as just
     * reloaded from the database.
     */
    private void setViewTotales(ArrayList<GuiaDigitada> listaGlobalGuias)
    {
        totalPiezas = 0;
        totalPiezas = listaGlobalGuias.size();
        tvTotalPiezas.setText("" + totalPiezas);
    }

    /**
     * The scanned-guide, sender and remarks fields are shown or hidden together; true shows all
     * three.
     */
    private void setViewVisibility(boolean state)
    {
        int visibility;
        if (state) {
            visibility = View.VISIBLE;
            txtLayoutGuiasEscaneadas.setVisibility(View.VISIBLE);
        } else {
            visibility = View.GONE;
            txtLayoutGuiasEscaneadas.setVisibility(View.GONE);
        }
        txtLayoutRemitente.setVisibility(visibility);
        txtLayoutObservaciones.setVisibility(visibility);
    }

    /**
     * @param message
     * @description Creo un método para visualizar un Toast (objeto de mensajes emergentes)
     * y también lance la vibración.
     */
    private void showToast(String message)
    {
        int girar = 100;
        int tiempo = 150;
        // 0 : Vibrar inmediatamente
        // 0.1 vibracion (seg), 0.15 espera para vibrar (seg), 0.1 vibracion (seg)
        // El patrón se ejecuta una sola vez
        secuencia = new long[]{0, girar, tiempo, girar}; // Patrón de vibración
        // Le indicamos especificamente el patron que debe seguir para generar el vibrado
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(secuencia, -1);
        // The application context keeps the toast independent of this activity's window.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Validates the guide in the text field and routes it to the right path. The text is trimmed
     * and uppercased, apostrophes become hyphens and newlines are removed; for example "ab'1\n2"
     * becomes "AB-12". Empty input does nothing. Text matching no regex list, or already synced
     * for this concessionaire, is rejected with showToast. Otherwise the guide goes to a server
     * lookup or straight to registration.
     */
    private boolean validacionesGuias()
    {
        // Cleared first so onPostResume does not validate the same scan again on a later resume.
        isScanBarcode = false;
        strGuia = txtGuias.getText().toString().trim().toUpperCase();
        strGuia = strGuia.replace("'","-");
        strGuia = strGuia.replace("\n","");
        Log.e("TAG", "EntregaPaquetes, validacionesGuias, strGuia: " + strGuia);
        // Valida que se haya ingresado alguna guía
        if (!strGuia.equals("")) {
            // Validacion de guia por si contiene algun tipo de prefijo
            boolean isGuiaValida = regex.matchesPrimaryList(strGuia) || regex.matchesSecondaryList(strGuia);
            if (isGuiaValida) {
                String numgui = limpiaGuia.normalizeDocument(strGuia);
                // The synced-guide check uses the normalized number, so two spellings that
                // normalize the same are treated as one guide.
                boolean estadoGuia = conn.existsSyncedGuia(idConcesionario, numgui);
                if (!estadoGuia) {
                    // While the payment type is open, a credit or prepaid type is first looked up
                    // on the server, which decides whether the guide is registered.
                    if (isEnabledRequetsCobro && strTipoCobro.equalsIgnoreCase("Credito")) {
                        consultaEstadoCredito(strGuia);
                    } else if (isEnabledRequetsCobro && strTipoCobro.equalsIgnoreCase("Prepago")) {
                        consultaGuiaPrepago(strGuia);
                    } else {
                        registrarGuiaEscaneada(strGuia);
                    }
                    // When a lookup is started, the text field stays filled until the response or
                    // error handler clears it.
                    return true;
                } else { // Comprobacion para saber si ya fue recolectada la guia ingresada
                    // Se genera una vibracion para advertir que la guia ya fue recolectada
                    txtGuias.setText("");
                    txtGuias.requestFocus();
                    showToast("Guía ya Recolectada");
                }
            } else { // Comprobacion para saber si esta valida la guia ingresada
                txtGuias.setText("");
                txtGuias.requestFocus();
                showToast("Guía No Valida");
            }
        }
        // Reached for empty, invalid or already-collected input; the caller relies on true to
        // consume the Enter key.
        return true;
    }

    /**
     * Precondition check before sending: at least one captured guide must be listed and a location
     * must be available. On success latitud and longitud hold the GPS reading; otherwise a toast
     * or the GPS dialog is shown and false stops the send.
     */
    private boolean validacionesView() {
        if (guiasAdapter.getItemCount() == 0) {
            Toast.makeText(getBaseContext(),"Guias en blanco",Toast.LENGTH_SHORT).show();
            txtGuias.requestFocus();
            return false;
        }
        // Reset first, so a failed GPS check leaves 0.0 instead of a reading from an earlier
        // attempt.
        latitud = 0.0;
        longitud = 0.0;
        GpsLocationService gps = new GpsLocationService(PuntoRecolectaActivity.this);
        if (gps.isLocationAvailable()) {
            latitud = gps.getLatitude();
            longitud = gps.getLongitude();
            return true;
        } else { // Mostrar el dialogo GPS no esta encendido
            gps.showGpsDisabledDialog();
            return false;
        }
    }

    /**
     * Entry point of the bottom-bar action. Nothing is sent unless validacionesView passes, and
     * the JSON is built only after it has filled the coordinates.
     */
    private void validarRecolecta()
    {
        if(!validacionesView()) {
            return;
        }
        // Validación de las guías en el Webservice
        peticionValidaGuiasWebRecolecta(createJsonRecolecta());
    }

    /**
     * With listed guides, asks whether to keep them. SI finishes and keeps the rows, so the
     * onPause that follows saves the form with recordar true. NO runs both deletion calls and then
     * finishes; if they leave no captured rows, that onPause stores recordar false. Dismissing the
     * dialog keeps the user on this screen. With no guides the activity finishes at once.
     */
    @Override
    public void onBackPressed()
    {
        if (guiasAdapter.getItemCount() != 0)
        {
            new MaterialAlertDialogBuilder(this)
                .setTitle("Acción")
                .setMessage("" + "¿Guardar los datos al salir?")
                .setPositiveButton("SI",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                finish();
                            }
                        }
                )
                .setNegativeButton("NO",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                conn.deleteGuiasEscaneadasRecolecta();
                                conn.deleteGuiasWebRecolectaPorConcesionario(idConcesionario);
                                finish();
                            }
                        }
                )
                .show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar home arrow behaves like the back button; other items fall through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume()
    {
        // Runs after the scanner UI closes and the activity resumes, which is when a pending scan
        // result can be put into the field.
        super.onPostResume();
        Log.e("TAG", "***** PuntoRecolecta, onPostResume *****");
        Log.e("TAG", "PuntoRecolecta, strGuiaScan " + strGuiaScan);
        // Si se escaneó una guía con la cámara se valida al volver
        if (isScanBarcode){
            txtGuias.setText(strGuiaScan);
            validacionesGuias();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause, including when the results or detail screens open, so the form can
        // be restored if this activity is recreated.
        saveViewInstanceSharedPreferences();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("TAG", "*** PuntoRecolecta, onRestart ****");
        // Returning from another screen rebuilds the list and total from the database, so rows
        // changed while this screen was hidden are shown.
        setRecyclerView();
        tvTotalPiezas.setText(String.valueOf(guiasAdapter.getItemCount()));
    }
}
