/*
 * Shows the pilot's return batches for one month, fetched by POST from the historicoDevoluciones
 * endpoint, with any active batch in its own card. obtenerDevoluciones parses the response with
 * Gson and fills devolucionActiva and listaDevoluciones. It then switches the card between its
 * filled and empty layouts through setDevolucionActiva with mostrarDevolucion, or through
 * mostrarNuevaDevolucion. Tapping the active card opens CRUDDevolucionActivity as editable,
 * carrying that batch's guides and UUID, or no extras when there is none. Tapping a history row
 * opens the editor read-only. The month picker refetches for the chosen month without changing
 * currentDate.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppState;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Adapter.DevolucionAdapter;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Model.ApiResponse;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Model.Devolucion;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Model.GuiaDevuelta;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Reusable.BaseActivity;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Lists one month's returns for AppState.pilotPhone, plus the active return if there is one. It
 * reloads on every resume, so changes made in CRUDDevolucionActivity show up.
 */
public class DevolucionActivity extends BaseActivity implements View.OnClickListener {

    private TextView textViewFecha, textViewFechaCreacion,
            textViewCantidadGuiasDevueltas, textViewCrearNuevaDevolucion,
            textViewEmptyState;
    /**
     * Set once in onCreate and never changed by the picker; onResume refetches this month, and
     * mostrarNuevaDevolucion compares against this exact object.
     */
    private Date currentDate;
    /**
     * Used both for the month label format and for the picker's month names.
     */
    private Locale spanishLocale;
    private DevolucionAdapter adapter;
    private CardView cardViewDevolucionActiva;
    private LinearLayout linearLayoutDescripcionDevolucion;
    private ImageView imageViewEtiqueta, imageViewAdd;
    /**
     * Null until the first successful response and replaced by every later one; onClickCard
     * indexes into it using adapter positions.
     */
    List<Devolucion> listaDevoluciones;
    /**
     * Null means no active batch, so goToCrudDevolucion starts a new one with no guides and no
     * UUID.
     */
    private Devolucion devolucionActiva;
    private RequestQueue requestQueue;

    @Override
    public void onClick(View view) {
        // The date card and its label share one action, and the active card opens the editor.
        switch (view.getId()) {
            case R.id.cardViewFecha:
            case R.id.textViewFecha:
                showDatePicker();
                break;
            case R.id.cardViewDevolucionActiva:
                goToCrudDevolucion();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devolucion);

        CardView cardViewFecha = findViewById(R.id.cardViewFecha);
        textViewFecha = findViewById(R.id.textViewFecha);
        textViewFechaCreacion = findViewById(R.id.textViewFechaCreacion);
        textViewCantidadGuiasDevueltas = findViewById(R.id.textViewCantidadGuiasDevueltas);
        textViewCrearNuevaDevolucion = findViewById(R.id.textViewCrearNuevaDevolucion);
        textViewEmptyState = findViewById(R.id.textViewEmptyState);

        cardViewDevolucionActiva = findViewById(R.id.cardViewDevolucionActiva);
        cardViewDevolucionActiva.setOnClickListener(this::onClick);

        imageViewEtiqueta = findViewById(R.id.imageViewEtiqueta);
        imageViewAdd = findViewById(R.id.imageViewAdd);

        linearLayoutDescripcionDevolucion = findViewById(R.id.linearLayoutDescripcionDevolucion);

        setToolbar("Devoluciones");

        cardViewFecha.setOnClickListener(this::onClick);
        textViewFecha.setOnClickListener(this::onClick);

        // Built before the first getMonthAndYear call, which needs it for formatting.
        spanishLocale = new Locale("es", "ES");
        currentDate = new Date();

        textViewFecha.setText(getMonthAndYear(currentDate));

        RecyclerView recyclerViewComision = findViewById(R.id.recyclerViewComision);
        adapter = new DevolucionAdapter(this, this::onClickCard);
        recyclerViewComision.setAdapter(adapter);
        recyclerViewComision.setLayoutManager(new LinearLayoutManager(this));


        // Initial load for the current month; onResume reloads the same month.
        obtenerDevoluciones(this, getMonthAndYearServicesFormat(currentDate), currentDate);
    }

    private void goToCrudDevolucion() {
        Intent intent = new Intent(this, CRUDDevolucionActivity.class);

        if (devolucionActiva != null) {
            // The copy gives the ArrayList type that putParcelableArrayListExtra requires.
            ArrayList<GuiaDevuelta> guiasDevueltas = new ArrayList(devolucionActiva.getGuiasDevueltas());
            intent.putParcelableArrayListExtra("guiasDevueltas", guiasDevueltas);
            intent.putExtra("UUID", devolucionActiva.getUuid());
        }
        // The active or new batch always opens editable, unlike history rows.
        intent.putExtra("editable", true);

        startActivity(intent);
    }

    private void mostrarDevolucion() {
        textViewEmptyState.setVisibility(View.GONE);
        imageViewEtiqueta.setVisibility(View.VISIBLE);
        linearLayoutDescripcionDevolucion.setVisibility(View.VISIBLE);
        imageViewAdd.setVisibility(View.GONE);
        textViewCrearNuevaDevolucion.setVisibility(View.GONE);
    }

    private void mostrarNuevaDevolucion(Date date) {
        // Clearing the active batch first makes the next card tap start a new batch.
        devolucionActiva = null;
        textViewEmptyState.setVisibility(View.VISIBLE);


        // This is a reference comparison. It holds only when the caller passes the currentDate
        // object itself, as onCreate and onResume do. For a month picked in the dialog, only the
        // empty-state text is changed and the other card views keep their previous visibility.
        if (date == currentDate) {
            imageViewEtiqueta.setVisibility(View.GONE);
            linearLayoutDescripcionDevolucion.setVisibility(View.GONE);
            imageViewAdd.setVisibility(View.VISIBLE);
            textViewCrearNuevaDevolucion.setVisibility(View.VISIBLE);
        }
    }

    private void onClickCard(int position) {
        Devolucion devolucion = listaDevoluciones.get(position);

        // Rows with a null guide list do nothing on tap. No UUID is passed, so the editor
        // generates a random one and shows the list read-only.
        if (devolucion.getGuiasDevueltas() != null) {
            Intent intent = new Intent(this, CRUDDevolucionActivity.class);

            ArrayList<GuiaDevuelta> guiasDevueltas = new ArrayList(devolucion.getGuiasDevueltas());
            intent.putParcelableArrayListExtra("guiasDevueltas", guiasDevueltas);

            intent.putExtra("editable", false);
            startActivity(intent);
        }
    }

    private void setDevolucionActiva(Devolucion devolucion) {
        devolucionActiva = devolucion;
        cardViewDevolucionActiva.setVisibility(View.VISIBLE);
        textViewFechaCreacion.setText(devolucion.getFecha());
        // The card shows the size of the guide list, which includes any entries the editor marked
        // with accion 2.
        textViewCantidadGuiasDevueltas.setText(devolucion.getGuiasDevueltas().size() + "");
    }

    private void showDatePicker() {
        // The dialog shows only month and year wheels, so the chosen date is used only for its
        // month and year.
        new SingleDateAndTimePickerDialog.Builder(this)
                .bottomSheet()
                .curved()
                .displayMinutes(false)
                .displayHours(false)
                .displayDays(false)
                .displayMonth(true)
                .displayYears(true)
                .displayDaysOfMonth(false)
                .customLocale(spanishLocale)
                .defaultDate(currentDate)
                .listener(date -> {
                    textViewFecha.setText(getMonthAndYear(date));
                    // Uses the picked date for both the label and the request, while currentDate
                    // stays as it was.
                    obtenerDevoluciones(this, getMonthAndYearServicesFormat(date), date);
                })
                .display();
    }

    public String getMonthAndYear(Date date) {
        // Formats as the full Spanish month name, a slash, and a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM / yyyy", spanishLocale);
        String fecha = sdf.format(date);
        return fecha;
    }

    /**
     * fecha is the month string the service expects; date is passed through only so
     * mostrarNuevaDevolucion can tell the current month from a picked one.
     */
    public void obtenerDevoluciones(Context context, String fecha, Date date) {
        String url = getURLComplet("historicoDevoluciones");

        // Preparar JSONObject para el cuerpo de la solicitud
        JSONObject body = new JSONObject();
        String idConcesionario = AppState.pilotPhone;
        try {
            body.put("idConcesionario", idConcesionario);
            body.put("fecha", fecha);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                body,
                response -> {
                    try {
                        Gson gson = new Gson();
                        ApiResponse apiResponse = gson.fromJson(response.toString(), ApiResponse.class);

                        if (apiResponse != null && apiResponse.isEstado()) {
                            apiResponse.getData().setDevoluciones(apiResponse.getData().getDevoluciones());
                            // When the response has an active batch, only its first element is
                            // used.
                            if (!apiResponse.getData().devolucionActiva().isEmpty()) {
                                setDevolucionActiva((Devolucion) apiResponse.getData().devolucionActiva().get(0));
                                mostrarDevolucion();
                            } else {
                                mostrarNuevaDevolucion(date);
                            }

                            listaDevoluciones = apiResponse.getData().devolucionesProcesadas();

                            // The empty-state text is hidden only when there are processed
                            // returns; otherwise it keeps whatever visibility the active-batch
                            // branch gave it.
                            if (!listaDevoluciones.isEmpty()) {
                                textViewEmptyState.setVisibility(View.GONE);
                                processDevoluciones(listaDevoluciones);
                            }

                            // The items are set, then sorted by id descending, then the adapter is
                            // refreshed, so the list is never drawn unsorted.
                            adapter.setItems(listaDevoluciones);
                            adapter.ordenarDevolucionesPorIdDevolucionDescendente();
                            adapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(context, "Error en la respuesta: " + apiResponse.getMensaje(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Error al parsear la respuesta", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Manejar error
                    Toast.makeText(context, "Error en la solicitud: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
        );

        if (requestQueue == null) {
            // Uses the application context so the queue does not hold a reference to this
            // activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the label to currentDate's month, since the refetch below also uses currentDate
        // even if another month was picked earlier.
        textViewFecha.setText(getMonthAndYear(currentDate));
        obtenerDevoluciones(this, getMonthAndYearServicesFormat(currentDate), currentDate);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue on destroy halts its dispatching, so pending history requests are
            // not processed after the activity is gone.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
