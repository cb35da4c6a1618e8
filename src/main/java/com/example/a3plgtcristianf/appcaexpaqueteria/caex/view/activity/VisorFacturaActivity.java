/*
 * Shows the invoices issued for the pilot's route and lets the driver void, re-invoice or re-email
 * each one. peticionData fetches the route's invoices on a background thread, fills a shared list
 * and sums a total. It then posts the list swap and a refresh to the UI thread, where the adapter
 * and toolbar title update. Row button clicks come back through onClick, which dispatches to
 * anularFactura, refacturar or enviarCorreo. Voiding and emailing send Volley POSTs whose
 * callbacks show toasts, and a successful void response reloads the list. The activity finishes
 * itself when stopped, so each visit loads fresh data.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import app.adapter.InvoiceAdapter;
import app.adapter.ItemClickListener;
import app.config.ApiUrls;
import app.config.AppState;
import app.config.WebService;
import app.data.CourierDatabase;
import app.data.Invoice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's click listener, so onClick receives the clicked row button's view and the
 * row position.
 */
public class VisorFacturaActivity extends AppCompatActivity implements ItemClickListener {

    private RecyclerView rvFacturas;
    /**
     * The adapter is built on this same instance, so rows change only by mutating it and notifying
     * the adapter; once loaded, it is replaced only inside UI-thread runnables.
     */
    ArrayList<Invoice> list = new ArrayList<>();
    private InvoiceAdapter rvAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar toolbar;
    private CourierDatabase conn;
    private ProgressDialog dialog;
    private RequestQueue requestQueue;
    private Button btnCajaTexto;
    private EditText etCajaTexto;
    /**
     * jsonRespuesta is written by the loader thread. etCorreo holds the validated address that the
     * email request's getParams reads.
     */
    private String jsonRespuesta, etCorreo;
    /**
     * Read by the void request's getParams when Volley builds the body, so it holds the last
     * confirmed reason.
     */
    private String comentario;
    /**
     * Sum of MONTO over rows whose ESTADO is 1. It is accumulated on the loader thread and read by
     * refrescaVista for the toolbar title.
     */
    private double total = 0.00;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visor_factura);

        // peticionData runs before iniciaUI, so rvAdapter is still null here and its first notify
        // is skipped. The loader's UI-thread runnables are posted and only run after onCreate
        // returns, when the adapter and toolbar exist.
        peticionData();
        iniciaUI();
        setToolbar();
    }

    /**
     * Asks for confirmation before leaving; only SI finishes the activity, and NO just closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Accion");
        builder.setMessage("Seguro de Salir?");

        builder.setPositiveButton("SI",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The toolbar's up arrow shows the same exit confirmation as the back key, then still returns
     * the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Accion");
                builder.setMessage("Seguro de Salir?");

                builder.setPositiveButton("SI",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                        }
                    });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishing on stop means leaving this screen, including opening RefacturarActivity, ends it,
     * and the next visit starts with a fresh query.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley queue created in iniciaUI so its dispatchers end with the activity.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Shows a modal progress dialog, resets the total and the list, and starts a thread that
     * checks connectivity, fetches and parses the invoices, then hands them to the UI thread. Each
     * call, including swipe refresh and a completed void, repeats the whole load.
     */
    private void peticionData() {
        try {
            AppState.ensurePilotData(this);
            dialog = new ProgressDialog(VisorFacturaActivity.this);
            dialog.setMessage("Consultando Facturas...");
            dialog.setCancelable(false);
            dialog.show();
            // Reset before each load so a refresh does not add the same invoices to the previous
            // total.
            total = 0;

            // Clearing at once empties the view while the new query runs; on the first call the
            // adapter is still null, so only the list is cleared.
            list.clear();
            if (rvAdapter != null) rvAdapter.notifyDataSetChanged();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // With no network or a failed server check, the dialog is dismissed and the
                    // list stays empty; the title is not updated.
                    if(!AppState.isNetworkConnected(getApplicationContext()) || !AppState.checkServerStatus()) {
                        VisorFacturaActivity.this.showToast("Sin conexion a internet", 2);
                        dialog.dismiss();
                        return;
                    }


                    // A blocking call, which is why the whole load runs off the UI thread.
                    jsonRespuesta = WebService.getInvoicesByRoute(AppState.pilotRoute);
                    Log.e("TAG", "JsonVisor " + jsonRespuesta);


                    try {
                        // parse the server response
                        JSONObject obj = new JSONObject(jsonRespuesta);

                        // When estado is false, only a toast is shown; the list was already
                        // cleared, so the view stays empty with the previous title.
                        if (obj.getBoolean("estado")) {
                            Log.e("TAG", "Estado True " );
                            String array = obj.getString("data");
                            JSONArray jsonArray = new JSONArray(array);

                            Log.e("TAG", "data " + jsonArray.length());
                            // Rows go into a separate list so the adapter's list is never modified
                            // off the UI thread or seen half-built.
                            final ArrayList<Invoice> nuevas = new ArrayList<>();

                            // Every row must have all the keys read below. A missing or mistyped
                            // key throws JSONException, which stops the loop. Rows read before it
                            // are not shown, and the view is not refreshed.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // add retrieved data to model list
                                nuevas.add(new Invoice(
                                    jsonArray.getJSONObject(i).getInt("IDFACTURA"),
                                    jsonArray.getJSONObject(i).getString("SERIE"),
                                    jsonArray.getJSONObject(i).getString("NUMERO"),
                                    jsonArray.getJSONObject(i).getDouble("MONTO"),
                                    "",
                                    jsonArray.getJSONObject(i).getString("NIT"),
                                    jsonArray.getJSONObject(i).getString("NOMBRE_NIT"),
                                    jsonArray.getJSONObject(i).getString("DIRECCION_NIT"),
                                    jsonArray.getJSONObject(i).getString("CORREO"),
                                    jsonArray.getJSONObject(i).getString("ESTADOFACTURA"),
                                    jsonArray.getJSONObject(i).getInt("ESTADO")
                                ));

                                Log.e("TAG", "Estado " + jsonArray.getJSONObject(i).getInt("ESTADO") +
                                    " ID " + jsonArray.getJSONObject(i).getString("SERIE"));

                                // Only rows with ESTADO 1 count. For example, rows (100.0, 1),
                                // (50.0, 0) and (25.5, 1) give total 125.5.
                                if(jsonArray.getJSONObject(i).getInt("ESTADO") == 1)
                                    total = total + jsonArray.getJSONObject(i).getDouble("MONTO");
                            }

                            // This runnable and the one refrescaVista posts join the UI thread's
                            // queue in this order, so the list is swapped before
                            // notifyDataSetChanged runs.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    list.clear();
                                    list.addAll(nuevas);
                                }
                            });
                            refrescaVista();
                        }else {
                            VisorFacturaActivity.this.showToast("No existen facturas emitidas para esta ruta", 2);
                        }

                        // The return skips the dismiss below, which is reached only after a
                        // JSONException.
                        dialog.dismiss();
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("TAG", "Error JsonVisor "+e);
                        VisorFacturaActivity.this.showToast("Error en Json \n" + e.getMessage(), 1);
                    }

                    dialog.dismiss();

                }
            }).start();

        }catch (Exception e){
            Log.e("TAG", "Error PeticionFacturas "+e);
        }

    }

    /**
     * The title set here stays until a successful load, when refrescaVista replaces it with the
     * total.
     */
    private void setToolbar(){
        toolbar = (Toolbar)findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Facturas Emitidas");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    /**
     * Binds the adapter to the shared list, registers this activity for row clicks, and creates
     * the local database helper and the Volley queue used by the void and email requests.
     */
    private void iniciaUI(){
        rvFacturas = (RecyclerView) findViewById(R.id.rvItemFactura);
        rvFacturas.setHasFixedSize(true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);


        layoutManager = new LinearLayoutManager(this);
        rvFacturas.setLayoutManager(layoutManager);
        rvAdapter = new InvoiceAdapter(this, list);
        rvFacturas.setAdapter(rvAdapter);
        rvAdapter.setOnItemClickListener(this);

        conn = new CourierDatabase(this);
        requestQueue = Volley.newRequestQueue(this);


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("TAG", "Refresh view ");
                peticionData();
                // The swipe spinner is hidden as soon as the reload starts, because peticionData
                // runs asynchronously and shows its own progress dialog.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Posts the adapter notification and title update to the UI thread, so it can be called from
     * the loader thread.
     */
    private void refrescaVista(){
        runOnUiThread(new Runnable() {
            public void run() {
                rvAdapter.notifyDataSetChanged();
                try {
                    // This local string shadows the total field, which is why the field is reached
                    // through VisorFacturaActivity.this. A total of 125.5 gives the title
                    // "Facturas \tTotal Q 125.5".
                    String total = "Facturas \tTotal Q ";
                    VisorFacturaActivity.this.toolbar.setTitle(total + VisorFacturaActivity.this.total);
                }catch (Exception e){
                    Log.e("TAG", "Error setToolbar total " + e);
                }

            }
        });

    }

    /**
     * Opens a text dialog for the void reason, then POSTs serie, numero and the reason. On a
     * success response, it removes the invoice's local cash-box entries and reloads the list.
     */
    private void anularFactura(String serie, String numero, int posicion) {

        Dialog dEntrada = new Dialog(this);
        dEntrada.setContentView(R.layout.l_caja_texto);

        etCajaTexto = dEntrada.findViewById(R.id.etCajaTexto);
        btnCajaTexto = dEntrada.findViewById(R.id.btnCajaTexto);
        dEntrada.show();

        btnCajaTexto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comentario = "";
                // The reason is trimmed and upper-cased before both the length check and sending.
                comentario = etCajaTexto.getText().toString().trim().toUpperCase();
                // Needs at least five characters after trimming: "MALO" is rejected with a toast,
                // while "NIT INCORRECTO" is accepted.
                if (comentario.trim().length() > 4) {
                    dEntrada.dismiss();
                    Log.e("TAG", "Anular Factura Serie " + serie + " numero " + numero + " comentario " + comentario);

                    dialog = new ProgressDialog(VisorFacturaActivity.this);
                    dialog.setMessage("Anulando Factura...");
                    dialog.setCancelable(false);
                    dialog.show();

                    // The thread only builds and enqueues the request; Volley performs the network
                    // call on its own threads and delivers the callbacks on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest postRequest = new StringRequest(Request.Method.POST, ApiUrls.anularFactura,
                                new Response.Listener<String>()
                                {
                                    @Override
                                    public void onResponse(String s) {
                                        try{
                                            Log.e("TAG", s);

                                            JSONObject responseObj = new JSONObject(s);
                                            boolean estado = responseObj.getBoolean("estado");

                                            if(estado){
                                                VisorFacturaActivity.this.showToast(responseObj.getString("mensaje"), 1);
                                                // On a confirmed void, deletes the local cash-box
                                                // records tied to this invoice number through the
                                                // database helper.
                                                conn.deleteCashBoxByInvoice(numero);
                                                Log.e("TAG2", "VisorFactura, anularFactura, fact.anulada: "+numero);
                                            }else{
                                                VisorFacturaActivity.this.showToast("Anulacion incorrecta \nIntente mas tarde", 1);
                                            }

                                            Log.e("TAG", s);

                                        }catch (JSONException e){
                                            e.printStackTrace();
                                            VisorFacturaActivity.this.showToast("Ocurrio un error al Anular \n" + e, 1);
                                        }
                                        // Reloads only after a parsed or unparsed response; the
                                        // error listener below dismisses the dialog without
                                        // reloading.
                                        dialog.dismiss();
                                        peticionData();
                                    }
                                },
                                new Response.ErrorListener()
                                {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("TAG", error.toString());
                                        VisorFacturaActivity.this.showToast("Ocurrio un error al anula factura \nIntente mas tarde "+ error, 1);
                                        dialog.dismiss();
                                    }
                                }
                            ) {
                                @Override
                                protected Map<String, String> getParams()
                                {
                                    Map<String, String>  params = new HashMap<String, String>();
                                    params.put("serie", serie);
                                    params.put("numero", numero);
                                    params.put("motivo", comentario);
                                    params.put("usuarioPiloto", "123456");

                                    return params;
                                }
                            };

                            // A 30-second timeout with zero retries and a backoff multiplier of 1,
                            // so each void is sent at most once.
                            postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
                            requestQueue.add(postRequest);

                        }
                    }).start();

                }else {
                    VisorFacturaActivity.this.showToast("Ingrese un comentario valido", 1);
                }
            }
        });

    }

    /**
     * Reuses the same text-dialog layout with a relabelled field, prefilled with the invoice's
     * address when it has one. It POSTs the confirmed address with serie, numero and nit, and
     * shows the server's respuesta text on success.
     */
    private void enviarCorreo(String correo, String serie, String numero, String nit) {

        Dialog dEntrada = new Dialog(this);
        dEntrada.setContentView(R.layout.l_caja_texto);

        etCajaTexto = dEntrada.findViewById(R.id.etCajaTexto);
        TextView tvCajaTexto = dEntrada.findViewById(R.id.tvCajaTexto);
        tvCajaTexto.setText("Correo");
        etCajaTexto.setHint("Ingrese Correo Electronico");
        btnCajaTexto = dEntrada.findViewById(R.id.btnCajaTexto);
        dEntrada.show();

        if(correo.trim().length() > 0)
            etCajaTexto.setText(correo);

        btnCajaTexto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etCorreo = "";
                etCorreo = etCajaTexto.getText().toString().trim();
                // The address must match Android's Patterns.EMAIL_ADDRESS; otherwise a toast is
                // shown and the dialog stays open for correction.
                if (etCorreo.trim().length() > 0 && isEmailValid(etCorreo)) {
                    dEntrada.dismiss();
                    Log.e("TAG", "Envio Correo " + etCorreo);

                    dialog = new ProgressDialog(VisorFacturaActivity.this);
                    dialog.setMessage("Reenviando Correo...");
                    dialog.setCancelable(false);
                    dialog.show();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            StringRequest postRequest = new StringRequest(Request.Method.POST, ApiUrls.correoFactura,
                                new Response.Listener<String>()
                                {
                                    @Override
                                    public void onResponse(String s) {
                                        try{
                                            JSONObject responseObj = new JSONObject(s);
                                            boolean estado = responseObj.getBoolean("estado");

                                            if(estado){
                                                VisorFacturaActivity.this.showToast(responseObj.getString("respuesta"), 1);
                                            }else{
                                                VisorFacturaActivity.this.showToast("No se envio correo \nIntente mas tarde", 1);
                                            }

                                            Log.e("TAG", s);

                                        }catch (JSONException e){
                                            e.printStackTrace();
                                            VisorFacturaActivity.this.showToast("Ocurrio un error al enviar correo \n" + e, 1);
                                        }

                                        dialog.dismiss();
                                    }
                                },
                                new Response.ErrorListener()
                                {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("TAG", error.toString());
                                        VisorFacturaActivity.this.showToast("Ocurrio un error al enviar correo \nIntente mas tarde "+ error, 1);
                                        dialog.dismiss();
                                    }
                                }
                            ) {
                                @Override
                                protected Map<String, String> getParams()
                                {
                                    Map<String, String>  params = new HashMap<String, String>();
                                    params.put("correo", etCorreo);
                                    params.put("serie", serie);
                                    params.put("numero", numero);
                                    params.put("nit", nit);

                                    return params;
                                }
                            };

                            // Same single-attempt policy as the void request: a 30-second timeout
                            // and no retries.
                            postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
                            requestQueue.add(postRequest);

                        }
                    }).start();

                }else {
                    VisorFacturaActivity.this.showToast("Ingrese un correo valido", 1);
                }
            }
        });

    }

    /**
     * Passes the invoice's fields as extras to RefacturarActivity, then finishes this screen, so
     * returning from it does not come back to this list.
     */
    private void refacturar(int idFactura, String serie, String numero,
                            String nit, String nombreNit, String direccionNit,
                            Double monto, String correo) {

        Log.e("TAG", "Id Factura "+ idFactura);
        Intent intent = new Intent(getApplicationContext(), RefacturarActivity.class);
        intent.putExtra("idFactura", idFactura);
        intent.putExtra("serie", serie);
        intent.putExtra("numero", numero);
        intent.putExtra("nit", nit);
        intent.putExtra("nombreNit", nombreNit);
        intent.putExtra("direccionNit", direccionNit);
        intent.putExtra("monto", monto);
        intent.putExtra("correo", correo);
        startActivity(intent);
        finish();
    }

    /**
     * Posts a toast to the UI thread, so background threads and Volley callbacks can call it.
     * Option 1 shows a short toast, option 2 a long one, and any other value shows nothing.
     */
    private void showToast(final String texto, int opcion){
         Runnable runnable;
        switch (opcion){
            case 1:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_SHORT).show();
                    }
                };
                runOnUiThread(runnable);
                break;
            case 2:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_LONG).show();
                    }
                };
                runOnUiThread(runnable);
                break;
        }
    }

    /**
     * position indexes the shared list, and the clicked view's id tells which row button was
     * pressed; other ids are ignored.
     */
    @Override
    public void onClick(View view, int position) {
        Invoice invoice = list.get(position);
        Log.e("TAG", " IdFactura " + invoice.getId());

        switch (view.getId()) {
            case R.id.btnAnularFac:
                anularFactura(invoice.getSerie(), invoice.getNumero(), position);
                break;
            case R.id.btnRefacturarFac:
                refacturar(invoice.getId(), invoice.getSerie(), invoice.getNumero(),
                    invoice.getNit(), invoice.getNombreNit(), invoice.getDireccionNit(),
                    invoice.getMonto(), invoice.getCorreo());
                break;
            case R.id.btnCorreoFac:
                enviarCorreo(invoice.getCorreo(), invoice.getSerie(), invoice.getNumero(), invoice.getNit());
                break;
            default:
                break;
        }
    }

    /**
     * Delegates to Android's Patterns.EMAIL_ADDRESS and requires the whole string to match.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
