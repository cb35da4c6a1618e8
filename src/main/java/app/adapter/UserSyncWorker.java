/*
 * Pushes pending user updates to a remote endpoint on a background thread that the constructor
 * starts. The thread reads the pending records from CourierDatabase, turns the whole list into one
 * JSON string with Gson, and posts it as a single form field through the shared Volley queue. The
 * response callback walks the returned array and marks each entry whose estado is true as synced
 * by its idwsge. Entries with estado false stay pending, and so does the whole batch when the
 * request fails.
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.ApiUrls;
import app.config.AppState;
import app.data.CourierDatabase;

/**
 * Each instance sends one batch, and construction alone starts the work.
 */
public class UserSyncWorker{


    private RequestQueue requestQueue;
    private CourierDatabase database;
    private List wsgeUsers;

    public UserSyncWorker(Context context){
        this.database = new CourierDatabase(context);
        this.requestQueue = AppState.getSharedQueue(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("TAG", "Instancia SincWsgeUsuarioUpdate");

                    wsgeUsers = new ArrayList();
                    wsgeUsers.clear();

                    // An empty result still produces a request, whose JSON field is then the text
                    // [].
                    wsgeUsers = database.getPendingUserUpdates();

                    Gson gson = new Gson();
                    // json is assigned once before the request is built, so getParams can capture
                    // it and always sends this exact snapshot.
                    String json = gson.toJson(wsgeUsers);

                    Log.e("TAG", "SincWsgeUsuarioUpdate, jsonDatosWsge: "+json);


                    StringRequest wsgeUpdateRequest = new StringRequest(Request.Method.POST,
                            ApiUrls.URL_WSGE_USUARIO_UPDATE,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("TAG","SincWsgeUsuarioUpdate, response: "+response);

                                    try {

                                        // Convert the response string to a JSONArray
                                        JSONArray jsonArray = new JSONArray(response);

                                        // Iterate through each JSONObject in the array
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            Log.e("TAG","SincWsgeUsuarioUpdate, jsonObject: "+jsonObject);


                                            // Get the values of estado and idwsge
                                            boolean estado = jsonObject.getBoolean("estado");
                                            String idwsge = jsonObject.getString("idwsge");

                                            Log.e("TAG","SincWsgeUsuarioUpdate, estado: "+estado);
                                            Log.e("TAG","SincWsgeUsuarioUpdate, idwsge: "+idwsge);

                                            // Check if the condition is true
                                            if (estado) {
                                                // Execute the function with idwsge parameter
                                                database.markWsgeUsuarioSynced(idwsge);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        Log.e("TAG", "SincWsgeUsuarioUpdate, jsonException: " + e);
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors are only logged, so every record in the batch stays pending
                            // for the next instance.
                            Log.e("TAG", "SincWsgeUsuarioUpdate, onErrorResponse: "+error);
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("JSON", json);
                            return params;
                        }
                    };

                    // A 60-second timeout with no retries, so each instance posts the batch once.
                    wsgeUpdateRequest.setRetryPolicy(new DefaultRetryPolicy(
                            60000, // timeout in ms
                            0, // number of retries
                            1.0f // backoff multiplier
                    ));

                    requestQueue.add(wsgeUpdateRequest);

                } catch (Exception e){
                    Log.e("TAG", "Error instancia SincWsgeUsuarioUpdate: "+e);
                }
            }
        }).start();

    }





}
