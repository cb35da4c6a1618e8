/*
 * Sends locally stored pending route invoices to remote services on a background thread that the
 * constructor starts. The thread claims the shared AppState.invoiceSyncRunning flag, reads pending
 * rows from CourierDatabase and handles up to the first three rows in list order. Rows whose
 * IDACTIVIDAD is not "5" get a NIT lookup and then a blocking WebService.facturar call, and a
 * successful result is written back to the database. Rows with "5" are posted through the shared
 * Volley queue and marked synced later, in the response callback. The per-row values live in
 * instance fields that each loop pass overwrites.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.ApiUrls;
import app.config.AppState;
import app.config.WebService;
import app.data.CourierDatabase;

/**
 * Background sender of pending route invoices. Each instance runs a single pass over at most three
 * pending tuples. AppState.invoiceSyncRunning keeps a pass from starting while another pass has the flag
 * set.
 */
public class InvoiceSyncWorker{


    /**
     * Shared Volley queue from AppState; only the activity "5" branch adds requests to it.
     */
    private RequestQueue requestQueue;
    private CourierDatabase database;
    private boolean running = false;
    /**
     * Rows returned by listFacturasRutaPendientes; each element is read as a Map keyed by
     * upper-case column names such as IDTUPLA and MONTOCONIVA, and every value is turned into text
     * with toString.
     */
    private List tuples;
    /**
     * Last parsed JSON reply; the same field holds the NIT lookup reply first and then the invoice
     * reply for the same row.
     */
    private JSONObject response;
    /**
     * Becomes true only when the NIT lookup answers resultado true; it is reset to false for each
     * row before the lookup.
     */
    private boolean nitFound = false;
    private String serie = "";
    private String numero = "";
    private String facturaId = "";
    private String agencyCode = "";
    private String activityId = "";
    private String customerCode = "";
    private String tupleId = "";
    private String invoiceResponse = "";

    //STRING DATOS CLIENTE
    private String nit = "";
    private String name = "";
    private String address = "";
    private String creditCode = "";
    private String serviceId = "";
    /**
     * IDTUPLA values already handled in this pass, so a tuple id that appears twice among the
     * first three rows is sent only once.
     */
    private ArrayList processedIds = new ArrayList();
    /**
     * Loop position kept as a field, so every value read through tuples.get(index) refers to the
     * row being handled at that moment.
     */
    private int index = 0;

    /**
     * Building an instance is what starts the pass: the thread begins at once and the constructor
     * returns before any row is sent, so each new instance triggers one attempt.
     */
    public InvoiceSyncWorker(Context context){

        this.database = new CourierDatabase(context);
        this.requestQueue = AppState.getSharedQueue(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("TAG", "Flag SicPend " + AppState.invoiceSyncRunning);

                    // The flag is cleared after the loop finishes or fails. A pass that returns here
                    // sends nothing.
                    synchronized (InvoiceSyncWorker.class) {
                        // The flag is checked and set under one lock on the class, so two
                        // instances built at the same time cannot both find it clear and both run
                        // a pass.
                        if(AppState.invoiceSyncRunning){
                            return;
                        }

                        AppState.invoiceSyncRunning = true;
                    }

                    tuples = new ArrayList();
                    tuples.clear();
                    Log.e("TAG", "Se llama PenFactura "+ Calendar.getInstance().getTimeInMillis());
                    // This replaces the empty list created above; the order the database returns
                    // decides which three rows are tried.
                    tuples = database.listFacturasRutaPendientes();
                    // Cleared at the start of each pass, so duplicate detection covers only the
                    // rows of this pass.
                    processedIds.clear();

                    Log.e("TAG", "Size "+ tuples.size());

                    // Work is capped at three rows per pass. For example, with five pending rows
                    // only indices 0 to 2 are handled and the other two wait for a later instance.
                    int size = tuples.size() <= 3? tuples.size(): 3;


                    Log.e("TAG", "Size 2" + size);
                    for(index = 0; index<size; index++) {
                         try{

                             // Connectivity and server status are checked again for each row. A
                             // failed check skips the row without marking it, so it stays pending
                             // but still uses one of the three places.
                             if (!AppState.isNetworkConnected(context) || !AppState.checkServerStatus()) {
                                 continue;
                             }

                             // Checked before the tuple's fields are read, so a repeated IDTUPLA
                             // skips all the work below.
                             if (processedIds.contains(((Map)tuples.get(index)).get("IDTUPLA").toString())) {
                                 continue;
                             } else  {
                                 processedIds.add(((Map)tuples.get(index)).get("IDTUPLA").toString());
                             }

                             Log.e("TAG", "Ciclo "+index);

                             //INICIALIZAR CADENAS
                             activityId = "";
                             serviceId = "";
                             tupleId = "";

                             //CADENAS DE RESPUESTA
                             activityId = ((Map) tuples.get(index)).get("IDACTIVIDAD").toString();
                             serviceId = ((Map) tuples.get(index)).get("IDSERVICIO").toString();
                             tupleId = ((Map) tuples.get(index)).get("IDTUPLA").toString();

                             //DATOS DE CLIENTE
                             nit = "";
                             name = "";
                             address = "";
                             nitFound = false;

                             nit = ((Map) tuples.get(index)).get("NIT").toString();
                             name = ((Map) tuples.get(index)).get("NOMBRE").toString();
                             address  = ((Map) tuples.get(index)).get("DIRECCION").toString();

                             Log.e("TAG", "INFO Ciclo "+tupleId + " - "+ nit + " - " + name + " - "+ address);

                             //PETICION NIT
                             if(!activityId.equalsIgnoreCase("5")){
                                 Log.e("TAG", "Facturando");

                                 String nitRSp ="";
                                 // A failed lookup or an unparsable reply is only logged; nitFound
                                 // stays false and the fallback below applies.
                                 try {
                                     nitRSp = WebService.consultarNit(nit);
                                     response = new JSONObject(nitRSp);

                                     if (response.getBoolean("resultado")) {
                                         nit = response.getString("nit");
                                         name = response.getString("nombre");
                                         address = response.getString("direccion_completa");

                                         nitFound = true;

                                     }
                                     Log.e("TAG", "Respuesta Nit " + response.getBoolean("resultado"));
                                 } catch (JSONException jsonException){
                                     Log.e("TAG", "Error Peticion"+jsonException.getMessage());
                                 } catch (Exception e) {
                                     Log.e("TAG", "Error " + e.getMessage());
                                 }

                                 // Without a confirmed lookup, the row's own NIT, name and address
                                 // are all replaced by fixed fallback values.
                                 if (!nitFound) {
                                     nit = "C/F";
                                     name = "CONSUMIDOR FINAL";
                                     address = "CIUDAD ZONA";
                                 }

                                 // If the lookup returned an empty name or address, both are taken
                                 // again from the row's NOMBRE and DIRECCION, while the looked-up
                                 // nit is kept.
                                 if(name.length() == 0 || address.length() == 0 || (name.length() == 0 && address.length() == 0)){
                                     name = ((Map) tuples.get(index)).get("NOMBRE").toString();
                                     address  = ((Map) tuples.get(index)).get("DIRECCION").toString();
                                 }

                                 Long tiempo = Calendar.getInstance().getTimeInMillis();
                                 Log.e("TAG", "Se llama metodo FAC "+tiempo + " - " + padMonto(((Map) tuples.get(index)).get("MONTOCONIVA").toString()) + " - " + ((Map) tuples.get(index)).get("JSONGUIAS").toString());

                                 // The amount goes through padMonto first. Every other argument is
                                 // the row's column value as text, except nit, name and address,
                                 // which come from the lookup or the fallbacks. A missing column
                                 // makes toString throw, and the per-row catch logs it and moves
                                 // on to the next row.
                                 invoiceResponse = WebService.facturar(((Map) tuples.get(index)).get("IDEMPRESA").toString(), padMonto(((Map) tuples.get(index)).get("MONTOCONIVA").toString()),
                                         ((Map) tuples.get(index)).get("IDPILOTO").toString(),
                                         ((Map) tuples.get(index)).get("AGENCIA").toString(),
                                         nit,
                                         name,
                                         address,
                                         ((Map) tuples.get(index)).get("CORREO").toString(),
                                         ((Map) tuples.get(index)).get("JSONGUIAS").toString(),
                                         ((Map) tuples.get(index)).get("JSONGUIASCRE").toString(),
                                         ((Map) tuples.get(index)).get("CODIGOCREDITO").toString(),
                                         ((Map) tuples.get(index)).get("TELEFONO").toString(),
                                         ((Map) tuples.get(index)).get("IDACTIVIDAD").toString(),
                                         ((Map) tuples.get(index)).get("HASHFACTURACION").toString(),
                                         ((Map) tuples.get(index)).get("JSONGUIAVALOR").toString(),
                                         ((Map) tuples.get(index)).get("RUTA").toString());

                                 Log.e("TAG", "Respuesta FAc " + invoiceResponse);
                                 response = new JSONObject(invoiceResponse);

                                 // getJSONObject and getString throw JSONException when a key is
                                 // missing, so a reply without ResultadoOperacion or the invoice
                                 // fields skips the database update and leaves the row pending.
                                 JSONObject resultadoOperacion = response.getJSONObject("ResultadoOperacion");

                                 Log.e("TAG", "Respuesta Factura " + response.getString("FacturaSerie"));
                                 serie = response.getString("FacturaSerie");
                                 numero = response.getString("FacturaNumero");
                                 facturaId = response.getString("idFactura");

                                 // On success, activity ids "1" to "4" store the returned
                                 // idFactura against the service and mark the tuple synced. Any
                                 // other id reaching here stays pending even after a successful
                                 // call.
                                 if (resultadoOperacion.getBoolean("ResultadoExitoso")) {
                                     if (activityId.equals("1")) {
                                         database.updateIdFactura(activityId, serviceId, facturaId);
                                         database.markInvoiceSynced(tupleId);

                                     } else if (activityId.equals("2")) {
                                         Log.e("TAG", "IDActividad 2 " + facturaId + " tupla " + tupleId);
                                         database.updateIdFactura(activityId, serviceId, facturaId);
                                         database.markInvoiceSynced(tupleId);

                                     } else if(activityId.equals("3") || activityId.equals("4")) {
                                         database.updateIdFactura(activityId, serviceId, facturaId);
                                         database.markInvoiceSynced(tupleId);

                                     }
                                 }
                             } else {
                                 Log.e("TAG", "Refacturando");
                                 // The row map and tuple id are copied into final locals because
                                 // the callbacks run later, after the loop has moved on and the
                                 // tupleId field has been overwritten.
                                 final Map tupla = (Map) tuples.get(index);
                                 final String tuplaId = tupleId;
                                 // The request is queued and the loop does not wait for it, so the
                                 // pass can finish and clear the flag while this request is still
                                 // in flight.
                                 StringRequest refacturar = new StringRequest(Request.Method.POST, ApiUrls.URL_REFACTURAR,
                                         new Response.Listener<String>() {
                                             @Override
                                             public void onResponse(String result) {
                                                 try {
                                                     JSONObject response = new JSONObject( String.valueOf(result));
                                                     JSONObject resultadoOperacion = response.getJSONObject("ResultadoOperacion");

                                                     String serie = response.getString("FacturaSerie");
                                                     String numero = response.getString("FacturaNumero");

                                                     // Only a reply with ResultadoExitoso true marks the
                                                     // copied tuple id synced; a parse error is printed
                                                     // and the row stays pending.
                                                     if (resultadoOperacion.getBoolean("ResultadoExitoso")) {
                                                         Log.e("TAG", "Documento Refacturado Correctamente".concat(" Serie ").concat(serie).concat(" Numero ")
                                                                 .concat(numero));
                                                         database.markInvoiceSynced(tuplaId);
                                                     }
                                                 } catch (JSONException e) {
                                                     e.printStackTrace();
                                                 }
                                             }
                                         }, new Response.ErrorListener() {
                                     @Override
                                     public void onErrorResponse(VolleyError error) {
                                         String message = "Refac: Fatal Error";
                                         // The error type only picks the log prefix. Nothing is
                                         // written to the database, so the row is tried again on a
                                         // later pass.
                                         if (error instanceof TimeoutError) {
                                             message = "Refac: Tiempo de conexion ";
                                         } else if (error instanceof NoConnectionError) {
                                             message = "Refac: No se encontro conexion ";
                                         } else if (error instanceof ParseError) {
                                             message = "Refac: Error de parseo ";
                                         }
                                         Log.e("TAG",message + error.getMessage());
                                     }
                                 }) {
                                     @Override
                                     protected Map getParams() {
                                         Map<String, String> params = new HashMap<String, String>();

                                         params.put("idEmpresa", "1");
                                         params.put("MontoConIva", padMonto(tupla.get("MONTOCONIVA").toString()));
                                         params.put("idPiloto", tupla.get("IDPILOTO").toString());
                                         params.put("agencia", tupla.get("AGENCIA").toString());
                                         params.put("nit", tupla.get("NIT").toString());
                                         params.put("nombre", tupla.get("NOMBRE").toString());
                                         params.put("direccion", tupla.get("DIRECCION").toString());
                                         params.put("correo", tupla.get("CORREO").toString());
                                         params.put("JsonGuias", tupla.get("JSONGUIAS").toString());
                                         params.put("JsonGuiasCredito", "");
                                         params.put("codigoCredito", "");
                                         params.put("telefono", tupla.get("TELEFONO").toString());
                                         params.put("idActividad", tupla.get("IDACTIVIDAD").toString());
                                         params.put("hash", tupla.get("HASHFACTURACION").toString());
                                         params.put("ruta", tupla.get("RUTA").toString());
                                         params.put("jsonGuiaValor", tupla.get("JSONGUIAVALOR").toString());
                                         params.put("idFacturaAnterior", tupla.get("CODIGOCREDITO").toString());


                                         Log.e("TAG", "Datos para Refacturar: " + params);
                                         return params;
                                     }
                                 };


                                 // A 30-second timeout with zero retries, so each pass posts a row
                                 // at most once.
                                 refacturar.setRetryPolicy(new DefaultRetryPolicy(
                                         30000, // timeout in ms
                                         0, // number of retries
                                         1.0f // backoff multiplier
                                 ));

                                 requestQueue.add(refacturar);
                             }
                         }catch (Exception e){
                             Log.e("TAG", "Erro "+e);
                         }
                    }

                    // Cleared once every row has been tried, including rows whose asynchronous
                    // posts may still be waiting for a reply.
                    AppState.invoiceSyncRunning = false;
                }catch (Exception e){
                    Log.e("TAG", "Error Fatal "+ e);
                    // The flag is also cleared on an unexpected failure, so it is not left set and
                    // later passes are not blocked.
                    AppState.invoiceSyncRunning = false;
                }



            }
        }).start();

    }

    /**
     * Appends a second decimal when the amount followed by an extra "0" ends with one of the
     * endings ".00" to ".90". For example, "12.5" becomes "12.50", while "12" and "12.75" come
     * back unchanged.
     */
    private String padMonto(String monto){
        // The candidate is rebuilt from the unchanged monto on each check, and the loop stops at
        // the first match, so at most one zero is ever added. An empty string gives the candidate
        // "0", which matches no ending, so it comes back empty.
        String[] decimal_ends = {".00",".10",".20",".30",".40",".50",".60",".70",".80",".90"};
        for(String end: decimal_ends){
            String montoConCero = monto + "0";
            if(montoConCero.endsWith(end)){
                monto = monto + "0";
                break;
            }
        }

        return monto;
    }



}
