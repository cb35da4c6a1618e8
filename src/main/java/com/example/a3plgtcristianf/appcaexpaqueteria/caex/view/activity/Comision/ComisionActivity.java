/*
 * Requests the pilot's commission summary once on creation and shows it as three total lines and a
 * list of detail items. The request goes to the obtenerComisiones endpoint with the pilot's phone
 * and code; a response with estado true has its "data" object mapped by Gson to
 * ComisionesResponse, which fills the views. Any failure only shows a toast and leaves the views
 * as they were.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Comision;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppState;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Comision.Adapter.ItemComisionAdapter;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Comision.Model.ComisionesResponse;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Reusable.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the pilot's commissions with their totals: paid, unpaid and overall.
 */
public class ComisionActivity extends BaseActivity {

    private TextView textViewTotalComisiones, textViewComisionesPagadas, textViewComisionesNoPagadas,
            textViewEmptyState;
    private ItemComisionAdapter adapter;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comision);

        textViewTotalComisiones = findViewById(R.id.textViewTotalComisiones);
        textViewComisionesPagadas = findViewById(R.id.textViewComisionesPagadas);
        textViewComisionesNoPagadas = findViewById(R.id.textViewComisionesNoPagadas);
        textViewEmptyState = findViewById(R.id.textViewEmptyStateComision);

        RecyclerView recyclerViewComisiones = findViewById(R.id.recyclerViewComisiones);
        adapter = new ItemComisionAdapter();
        recyclerViewComisiones.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewComisiones.setAdapter(adapter);

        setToolbar("Comisiones");

        // Also creates requestQueue, which onDestroy relies on being set.
        obtenerComisiones(this);
    }

    public void obtenerComisiones(Context context) {
        String url = getURLComplet("obtenerComisiones");

        JSONObject body = new JSONObject();
        try {
            // The server receives the pilot's phone as idConcesionario and the pilot code as
            // usuario.
            body.put("idConcesionario", AppState.pilotPhone);
            body.put("usuario", AppState.pilotCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                body,
                response -> {
                    try {
                        // optBoolean yields false when "estado" is missing or not a boolean, so
                        // such responses count as errors and show mensaje, or "" when it is
                        // absent.
                        if (!response.optBoolean("estado")) {
                            Toast.makeText(context, "Error en la respuesta: " + response.optString("mensaje"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A missing or non-object "data" throws JSONException and malformed
                        // content throws JsonSyntaxException; both end in the parse-error toast
                        // below.
                        ComisionesResponse comisiones = new Gson().fromJson(response.getJSONObject("data").toString(), ComisionesResponse.class);
                        mostrarComisiones(comisiones);
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Error al parsear la respuesta", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(context, "Error en la solicitud: " + error.getMessage(), Toast.LENGTH_SHORT).show()
        );

        // A new queue is made on each call and kept in the field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the screen goes away; requestQueue is non-null here
        // because onCreate always calls obtenerComisiones.
        requestQueue.stop();
        super.onDestroy();
    }

    private void mostrarComisiones(ComisionesResponse comisiones) {
        textViewTotalComisiones.setText("Total comisiones: " + comisiones.getTotalComisiones());
        textViewComisionesPagadas.setText("Comisiones pagadas: " + comisiones.getComisionesPagadas());
        textViewComisionesNoPagadas.setText("Comisiones no pagadas: " + comisiones.getComisionesNoPagadas());

        // Items are sorted before the single notify, so the list draws once in its final order.
        adapter.setItems(comisiones.getDetalles());
        adapter.ordenarComisionesPorFecha();
        adapter.notifyDataSetChanged();
        // Checked after setItems so the empty-state text follows the new detail list.
        textViewEmptyState.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
