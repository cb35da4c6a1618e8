/*
 * Reads the pending slips from CourierDatabase on a new thread, serializes the whole list with
 * Gson and queues a single Volley request with it. The reply is parsed as a JSON array of per-slip
 * results keyed by id_boleta. The RequestQueue created in the constructor is stopped on every exit
 * path: empty list, response, error response or exception. As a result, each instance sends at
 * most one request.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.ApiUrls;
import app.data.CourierDatabase;

/**
 * Sends the deposit slips kept offline (caja_boleta rows with estado 0) in one POST to
 * ApiUrls.cajaBoleta and marks each slip the server accepts. The work runs on a background thread
 * started when the worker is constructed.
 */
public class SincCajaBoleta {

    private RequestQueue requestQueue;
    private CourierDatabase database;
    private List boletas;

    public SincCajaBoleta(Context context) {
        this.database = new CourierDatabase(context);
        this.requestQueue = Volley.newRequestQueue(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boletas = database.getPendingCashBoletas();
                    // With nothing pending, the queue is stopped at once and no request is built.
                    if (boletas.isEmpty()) {
                        requestQueue.stop();
                        return;
                    }

                    String json = new Gson().toJson(boletas);
                    Log.e("TAG", "SincCajaBoleta, json: " + json);

                    StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.cajaBoleta,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The queue is stopped as soon as the single reply arrives.
                                    // Volley delivers this callback on the main thread, so the
                                    // marking below runs there.
                                    requestQueue.stop();
                                    Log.e("TAG", "SincCajaBoleta, response: " + response);
                                    try {
                                        JSONArray jsonArray = new JSONArray(response);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // The check uses contains rather than equals, so any
                                            // estado text that includes "true" counts. A
                                            // JSONException ends the loop at the bad entry, and
                                            // slips marked before it stay marked.
                                            if (jsonObject.getString("estado").contains("true")) {
                                                database.markBoletaEstado(jsonObject.getString("id_boleta"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        Log.e("TAG", "SincCajaBoleta, jsonException: " + e);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            Log.e("TAG", "SincCajaBoleta, onErrorResponse: " + error);
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("JSON", json);
                            return params;
                        }
                    };

                    // The settings are a 60000 ms timeout, zero retries and a backoff of 1.0. A
                    // slow server gets one minute, and Volley never resends the batch on its own.
                    request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
                    requestQueue.add(request);

                } catch (Exception e) {
                    requestQueue.stop();
                    Log.e("TAG", "Error instancia SincCajaBoleta: " + e);
                }
            }
        }).start();
    }
}
