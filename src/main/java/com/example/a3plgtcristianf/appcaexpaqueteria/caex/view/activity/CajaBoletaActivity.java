/*
 * Records a deposit slip for cash a courier has collected. The screen shows the amount passed in
 * by the launching screen, lets the user pick a bank and one of that bank's accounts from local
 * data, and takes a slip number. On save, the slip is checked for duplicates, stored locally, then
 * posted to the server when the network and server checks pass; the server's reply marks the slip
 * as sent and clears the pending cash amounts for the service type. A failed send, or no
 * connection, clears the same amounts and leaves the slip stored. Bank and account ids are shared
 * fields that the spinner listeners write and the save step reads.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.config.ApiUrls;
import app.config.AppState;
import app.data.CourierDatabase;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CajaBoletaActivity extends AppCompatActivity{

    /**
     * Local database used for the bank lists, the employee code, duplicate checks and slip
     * storage; it is created in iniciaUI, so every later step depends on that running first.
     */
    private CourierDatabase conn;
    /**
     * Volley queue that carries the upload request; it is stopped in onDestroy.
     */
    private RequestQueue conection;
    private JSONObject jsonObject;

    private TextView tvMonto;
    private Spinner spinnerBancos, spinnerCuentas;
    private TextInputEditText etNumeroBoleta;

    private Button btnCancelar, btnGuardar;

    /**
     * Bank names shown in the first spinner, loaded from the database in setSpinner.
     */
    private ArrayList<String> listaBancos;
    private ArrayList<String> listaNoCuentas, listaNombresBanco = new ArrayList<>(), listaNumerosCuenta = new ArrayList<>();

    /**
     * Values that end up in the inserted slip row; tipoServicio comes from the launching intent,
     * and nombreBanco and numeroCuenta mirror the current spinner text.
     */
    private String codigoPiloto = "", tipoServicio = "", fechaHoraBoleta = "", nombreBanco = "", numeroCuenta = "";
    /**
     * idBanco and idCuenta stay 0 until a real bank and account are picked; estado is stored as 0
     * with every new slip and is not changed anywhere here.
     */
    private int idBanco = 0, idCuenta = 0, estado = 0;
    private double montoBoleta = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caja_boleta);
        iniciaUI();
        getInfoVisorCuenta();
        setToolbar();
        setSpinner();
        listeners();
    }

    private void iniciaUI() {
        tvMonto = findViewById(R.id.tvMontoBoleta);
        spinnerBancos = findViewById(R.id.spinnerBancos);
        spinnerCuentas = findViewById(R.id.spinnerCuentas);
        etNumeroBoleta = findViewById(R.id.etNumeroBoleta);
        btnCancelar = findViewById(R.id.btnCancelarDeposito);
        btnGuardar = findViewById(R.id.btnGuardarDeposito);
        conection = Volley.newRequestQueue(getApplicationContext());
        conn = new CourierDatabase(getApplicationContext());
    }

    /**
     * Reads the service type and amount passed by the caller. A missing amount key yields 0.0 from
     * Bundle.getDouble; missing extras throw and end in the toast, with both fields left at their
     * defaults.
     */
    private void getInfoVisorCuenta() {
        try {
            Intent intent = getIntent();
            tipoServicio = intent.getExtras().getString("tipoServicio");
            montoBoleta = intent.getExtras().getDouble("montoBoleta");
            Log.e("TAG2", "CajaBoletaActivity, getInfoVisorCuenta, tipoServicio: " + tipoServicio);
            Log.e("TAG2", "CajaBoletaActivity, getInfoVisorCuenta, montoBoleta: " + montoBoleta);
            try {
                // Shows the amount with two decimals, so 12.5 becomes "Q 12.50"; if formatting
                // throws, validarFloat pads the raw double text instead.
                tvMonto.setText("Q " + String.format("%.2f", montoBoleta));
            } catch (Exception e) {
                tvMonto.setText("Q " + validarFloat(String.valueOf(montoBoleta)));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Ocurrio un error intente de nuevo", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Save runs its checks in order: the local bank and account tables must have rows, then both
     * spinners must hold something other than "Seleccione", then the slip number must be
     * non-empty. The first failing check shows its toast and nothing is stored.
     */
    private void listeners() {
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slip number is trimmed and upper-cased, so " ab12 " and "AB12" count as the
                // same number for the duplicate check.
                String noBoleta = Objects.requireNonNull(etNumeroBoleta.getText()).toString().trim().toUpperCase();
                Log.e("TAG2", "CajaBoleta, btnGuardar, noBoleta: " + noBoleta);
                if (conn.countCajaBanco() > 0 && conn.countCajaBancoCuentas() > 0) {
                    if (!spinnerBancos.getSelectedItem().equals("Seleccione")) {
                        if (!spinnerCuentas.getSelectedItem().equals("Seleccione")) {
                            if (noBoleta == null || noBoleta.isEmpty()) {
                                Toast.makeText(CajaBoletaActivity.this, "Ingrese número de boleta", Toast.LENGTH_SHORT).show();
                            } else {
                                setDatosBoleta(noBoleta);
                            }
                        } else {
                            Toast.makeText(CajaBoletaActivity.this, "Seleccione un Número de Cuenta", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CajaBoletaActivity.this, "Seleccione un Banco", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CajaBoletaActivity.this, "Realice Sincronización Parcial", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Cancel asks for confirmation; only "SI" closes the screen.
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder adb = new AlertDialog.Builder(CajaBoletaActivity.this);
                adb.setTitle("Acción");
                adb.setMessage("¿Seguro de Salir?");
                adb.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        finish();
                    }
                });
                adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                adb.create().show();
            }
        });
    }

    /**
     * Builds and stores the slip. The timestamp is device local time in yyyy-MM-dd HH:mm:ss. The
     * row is inserted before any network attempt, so the slip is kept locally whether or not the
     * upload succeeds.
     */
    private void setDatosBoleta(String noBoleta) {
        codigoPiloto = conn.getEmployeeCode();
        Log.e("TAG2", "CajaBoletaActivity, setTableCajaBoleta, codigoPiloto: " + codigoPiloto);
        Log.e("TAG2", "CajaBoletaActivity, setTableCajaBoleta, noBoleta: " + noBoleta);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = sdf.format(new Date());
        fechaHoraBoleta = strDate;
        Log.e("TAG2", "FechaHoraBoleta: " + fechaHoraBoleta);
        // A result of 1 means the number is already stored and the slip is refused; any other
        // value lets the insert go ahead.
        int existeBoleta = conn.existsBoleta(noBoleta);
        Log.e("TAG2", "CajaBoleta, btnGuardar, existeBoleta: " + existeBoleta);
        if (existeBoleta != 1) {
            conn.insertCajaBoleta(codigoPiloto, idBanco, idCuenta, tipoServicio, montoBoleta, noBoleta, fechaHoraBoleta, estado);
            // An upload is tried only when both the network check and the server check return
            // true; otherwise the offline path runs at once.
            if (AppState.isNetworkConnected(getApplicationContext()) && AppState.checkServerStatusAsync(getApplicationContext())) {
                enviarDatosCajaBoleta(noBoleta);
            } else {
                guardarDatosOffline(tipoServicio);
            }
        } else {
            Toast.makeText(CajaBoletaActivity.this, "La boleta ya fue registrada", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Warns when the bank or account tables are empty, then fills the bank spinner anyway, so the
     * spinner can stay empty until a partial sync has run.
     */
    private void setSpinner() {
        if (conn.countCajaBanco() > 0 && conn.countCajaBancoCuentas() > 0) {
        } else {
            AlertDialog.Builder alerta = new AlertDialog.Builder(CajaBoletaActivity.this);
            alerta.setTitle("Atencion")
                    .setMessage("Para el correcto funcionamiento de esta pantalla es necesario realizar sincronizacion parcial, una vez terminado ya no se mostrara este mensaje");
            alerta.setPositiveButton("ENTENDIDO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            alerta.create().show();
        }
        listaBancos = new ArrayList<>();
        listaNoCuentas = new ArrayList<>();
        listaBancos = conn.getBancos();
        Log.e("TAG2", "CajaBoleta, setSpinner, listaBancos: " + listaBancos.size());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaBancos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBancos.setAdapter(adapter);
        // Choosing a bank looks up its id and replaces the account spinner's adapter and listener
        // with that bank's accounts. Choosing "Seleccione" resets the account spinner to its first
        // entry and disables it.
        spinnerBancos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                nombreBanco = adapterView.getItemAtPosition(i).toString();
                Log.e("TAG2", "onItemSelected, nombreBanco : "+nombreBanco);
                if (!nombreBanco.equalsIgnoreCase("Seleccione")) {
                    spinnerCuentas.setEnabled(true);
                    idBanco = conn.getCajaBancoId(nombreBanco);
                    Log.e("TAG2", "onItemSelected, idBanco : "+idBanco);
                    listaNoCuentas = conn.getBankAccountNames(idBanco);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(CajaBoletaActivity.this, android.R.layout.simple_list_item_1, listaNoCuentas);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerCuentas.setAdapter(adapter);
                    spinnerCuentas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            numeroCuenta = adapterView.getItemAtPosition(i).toString();
                            Log.e("TAG2", "onItemSelected, numeroCuenta : "+numeroCuenta);
                            // A "Seleccione" entry leaves idCuenta at whatever value it already
                            // held.
                            if (!numeroCuenta.equalsIgnoreCase("Seleccione")) {
                                idCuenta = conn.getCajaBancoCuentaId(numeroCuenta);
                                Log.e("TAG2", "onItemSelected, idCuenta : "+idCuenta);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }

                    });
                } else {
                    spinnerCuentas.setSelection(0);
                    spinnerCuentas.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The title starts as the generic text and gets a suffix from tipoServicio. A value containing
     * "SC" gives "Contado", one containing "CD" gives "C.O.D", and anything else keeps the generic
     * title. A null tipoServicio throws and is caught, which also leaves the generic title.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_detalle);
        String title = "Boleta de Deposito";
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        try {
            if (tipoServicio.contains("SC")) {
                title = "Boleta de Deposito - Contado";
            } else if (tipoServicio.contains("CD")) {
                title = "Boleta de Deposito - C.O.D";
            }
            toolbar.setTitle(title);
        } catch (Exception e) {
            Log.e("TAG", "Error setToolbar" + e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow shows the same confirmation as Cancel; the event is still passed
        // on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Acción");
            adb.setMessage("¿Seguro de Salir?");
            adb.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    finish();
                }
            });
            adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            adb.create().show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends every stored row that getCashBoletas returns for this slip number as a Gson JSON
     * array, in a single form field named "JSON". The reply is parsed as a JSON array of objects
     * carrying estado, id_boleta and tipo_servicio.
     */
    private void enviarDatosCajaBoleta(String noBoleta) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        ArrayList lista = conn.getCashBoletas(noBoleta);
        Gson gson = new Gson();
        String JsonDatos = gson.toJson(lista);
        Log.e("TAG2", "Json: " + JsonDatos);
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.cajaBoleta, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("TAG2", "CajaBoletaActivity, enviarDatosCajaBoleta, Response: " + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(x);
                        Log.e("TAG2", "CajaBoletaActivity, enviarDatosCajaBoleta, JsonObject en for: " + jsonObject);
                        String estado = jsonObject.getString("estado");
                        String idBoleta = jsonObject.getString("id_boleta");
                        String tipo_servicio = jsonObject.getString("tipo_servicio");
                        // An estado containing "true" marks that slip as sent, clears the local
                        // pending amounts for the returned service type and shows a dialog whose
                        // accept button closes the screen. Any other estado is only logged, and
                        // the screen stays open.
                        if (estado.contains("true")) {
                            conn.markBoletaEstado(idBoleta);
                            Log.e("TAG2", "CajaBoletaActivity, enviarDatosCajaBoleta, updateEstado: " + idBoleta);
                            if (tipo_servicio.contains("SC")) {
                                conn.deleteCajaGuiaSC();
                                Log.e("TAG2", "CajaBoletaActivity, enviarDatosCajaBoleta, eliminoMontoSC");
                            } else if (tipo_servicio.contains("CD")) {
                                conn.clearCashBoxAmounts();
                                Log.e("TAG2", "CajaBoletaActivity, enviarDatosCajaBoleta, eliminoMontoCD");
                            }
                            androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(CajaBoletaActivity.this);
                            adb.setTitle("Boleta");
                            adb.setCancelable(false);
                            adb.setMessage("Registro Enviado Correctamente" + "\nNo. Boleta: " + noBoleta);
                            adb.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            });
                            adb.create().show();
                        } else {
                            Log.e("TAG2", "CajaBoletaActivity, enviarDatosCajaBoleta, estado: " + estado);
                            Log.e("TAG2", "CajaBoletaActivity, enviarDatosCajaBoleta, id_boleta: " + idBoleta);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed as the expected JSON is handled like a failed
                    // send.
                    e.printStackTrace();
                    Log.e("TAG2", "CajaBoletaActivity, enviarDatosCajaBoleta, JSONException: " + e);
                    guardarDatosOffline(tipoServicio);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts and server error codes fall back to the offline path,
                // where the slip inserted earlier stays stored.
                Log.e("TAG2", "CajaBoletaActivity, enviarDatosCajaBoleta, onErrorResponse: " + error);
                guardarDatosOffline(tipoServicio);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("JSON", JsonDatos);
                return parametros;
            }
        };
        // A 90-second timeout with zero retries means a slow server gets one attempt before the
        // offline path runs; with no retries, the backoff multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1f));
        conection.add(request);
    }

    /**
     * Clears the pending amounts for the service type just as a successful send does, because the
     * amount is already held in the inserted slip row. It then tells the user the slip is kept for
     * later sending. The dialog cannot be dismissed without accepting, and accepting closes the
     * screen.
     */
    private void guardarDatosOffline(String tipo_servicio) {
        if (tipo_servicio.contains("SC")) {
            conn.deleteCajaGuiaSC();
            Log.e("TAG2", "CajaBoletaActivity, enviarDatosCajaBoleta, eliminoMontoSC");
        } else if (tipo_servicio.contains("CD")) {
            conn.clearCashBoxAmounts();
            Log.e("TAG2", "CajaBoletaActivity, enviarDatosCajaBoleta, eliminoMontoCD");
        }
        Toast.makeText(CajaBoletaActivity.this, "Sin conexion a internet....Modo Offline", Toast.LENGTH_LONG).show();
        androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(CajaBoletaActivity.this);
        adb.setTitle("Atención");
        adb.setCancelable(false);
        adb.setMessage("Se guardaran los datos de la boleta " + " \nPara su envio posterior");
        adb.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        adb.create().show();
    }

    /**
     * Pads an amount text that has only one decimal digit to two. The input with a "0" appended is
     * checked for any of ".00" through ".90", and on a match the padded text is returned. For
     * example, "12.5" becomes "12.50" (matches ".50") and "12.0" becomes "12.00". "12.25" gives
     * "12.250", which matches none, so "12.25" is returned unchanged.
     */
    private String validarFloat(String monto) {
        String[] decimales = {".00", ".10", ".20", ".30", ".40", ".50", ".60", ".70", ".80", ".90"};
        String montoFinal = monto;
        for (String decimal : decimales) {
            if ((monto + "0").contains(decimal)) {
                montoFinal = monto + "0";
                break;
            }
        }
        return montoFinal;
    }

    @Override
    protected void onDestroy() {
        // Stops the request queue when the screen is torn down, before the superclass cleanup
        // runs.
        conection.stop();
        super.onDestroy();
    }
}
