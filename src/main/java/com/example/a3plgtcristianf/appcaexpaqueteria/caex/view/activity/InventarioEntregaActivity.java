/*
 * Lists the guías still pending for the dealer whose id comes from the first locally stored pilot
 * row. The user can filter them by number, and a swipe followed by a confirmation deletes one. The
 * list comes from the local database: setRecyclerView rebuilds listaGuias from the dispatch lots,
 * filterList picks which list the adapter shows and mirrors it in listaVisible, and
 * setTextViewCount reports the adapter's current size. obtenerInventarioGuias refreshes the local
 * inventory table from a remote service through Volley. initUI must run first, because every later
 * step uses the database helper, adapter and dealer id it sets up.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import app.adapter.InventoryAdapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.CourierDatabase;
import app.data.InventoryItem;
import app.data.OutboundLot;

import app.config.ApiUrls;
import app.config.AppState;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventarioEntregaActivity extends AppCompatActivity {

    private LinearLayout llProgress;
    /**
     * Progress dialog shown while the remote inventory request is pending; it is dismissed after a
     * response, an error, or a failure building the request.
     */
    private ProgressDialog dialog;
    private Toolbar toolbar;

    /*
    Add Swipe to Refresh
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    // Add a RecyclerView and a Search bar
    private RecyclerView recyclerView;
    /**
     * Built once in initUI on listaGuias; filterList swaps its items instead of replacing the
     * adapter.
     */
    private InventoryAdapter guiasAdapter;
    private SearchView searchGuia;
    /**
     * Master list of pending guías; setRecyclerView refills it in place and a confirmed deletion
     * shortens it.
     */
    private ArrayList<InventoryItem> listaGuias = new ArrayList<>();
    // The list last given to the adapter: listaGuias, or the filtered list while a filter is active
    private List<InventoryItem> listaVisible = listaGuias;
    /**
     * Holds the last item created in setRecyclerView; that is the only place it is assigned.
     */
    private InventoryItem guiasModel;

    private CourierDatabase conn;
    // Add TextViews for Piloto and Cantidad de Guias
    private TextView tvUnidad, tvCantidadGuias;

    private String tipoIntento;
    /**
     * Number of the guía in the last confirmed deletion.
     */
    private String guiaEliminada;
    private String unidad;
    /**
     * Route of the lot matching the deleted guía, found by the deletion dialog before the local
     * record is written.
     */
    private String ruta;
    /**
     * Dealer id read from the first pilot row in initUI; it keys every local lot query and the
     * remote inventory URL.
     */
    private String idConcesionario;
    // add Volley
    private RequestQueue requestQueue;
    // Number of items shown by the adapter
    int countItem;

    /**
     * A non-empty query builds a new list of the guías whose number contains it, ignoring case,
     * and a null or empty query restores the full listaGuias. For example, the query "ab" keeps a
     * guía numbered "XAB12" and drops "X9912". listaVisible is set before the adapter receives the
     * list, so swipe positions index the list the user sees.
     */
    private void filterList(String guia) {
        List<InventoryItem> filteredList = null;
        if (guia != null && guia.length() > 0) {
            filteredList = new ArrayList<>();
            listaVisible = filteredList;
            for (InventoryItem listaGuias1 : listaGuias) {
                if (listaGuias1.getGuia().toLowerCase().contains(guia.toLowerCase())) {
                    filteredList.add(listaGuias1);
                }
            }

            // An empty result is still passed to the adapter so the list goes blank, and a toast
            // says nothing matched.
            if (filteredList.isEmpty()) {
                guiasAdapter.setItems(filteredList);
                Toast.makeText(this, "No hay coincidencias para esta Guía", Toast.LENGTH_SHORT).show();
            } else {
                guiasAdapter.setItems(filteredList);
            }
        } else {
            listaVisible = listaGuias;
            guiasAdapter.setItems(listaGuias);
        }
    }

    /**
     * Creates the database helper, the request queue, the views, the adapter and the swipe
     * handler. The adapter is bound to listaGuias itself, so later in-place changes to that list
     * need only a notify call.
     */
    private void initUI() {
        conn = new CourierDatabase(InventarioEntregaActivity.this);

        // initialize RequestQueue
        requestQueue = Volley.newRequestQueue(this);

        tvUnidad = findViewById(R.id.tvUnidad);
        tvCantidadGuias = findViewById(R.id.tvCantidadGuias);
        searchGuia = findViewById(R.id.searchViewGuia);
        searchGuia.setFocusable(false);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // Initialize RecyclerView
        recyclerView = findViewById(R.id.recyclerViewGuias);
        guiasAdapter = new InventoryAdapter(InventarioEntregaActivity.this, listaGuias);
        recyclerView.addItemDecoration(new DividerItemDecoration(InventarioEntregaActivity.this, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(guiasAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        guiasAdapter.notifyDataSetChanged();
        // Attaches the swipe-to-delete callback defined below; it relies on guiasAdapter and
        // listaVisible, which are both ready by this point.
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(recyclerView);

        // Get data from local database
        ArrayList<HashMap<String, String>> pilotosList = conn.getPilotos();
        // Needs at least one pilot row with an idConcesionario entry; get(0) on an empty list
        // throws here.
        idConcesionario = pilotosList.get(0).get("idConcesionario").toString();
    }

    /**
     * Wires the search box and the pull-to-refresh gesture; both end by recomputing the count so
     * the header matches the visible list.
     */
    private void listeners() {
        searchGuia.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on each keystroke; submit returns false and leaves the action to
                // the SearchView default.
                filterList(newText);
                setTextViewCount();
                return true;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("TAG", "Refresh View");

                // Refresh reloads only from the local database, then reapplies the current query,
                // because setRecyclerView changes listaGuias while the adapter may still hold an
                // older filtered list. The spinner stops at the end.
                setRecyclerView();
                filterList(searchGuia.getQuery().toString());
                setTextViewCount();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /*
    Volley Method
     */
    private void obtenerInventarioGuias() {
        // The request goes ahead when the device reports a network or the server status check
        // passes. Otherwise a snackbar on the guides card reports no connection and nothing
        // changes.
        if (AppState.isNetworkConnected(this) || AppState.checkServerStatusAsync(this)) {

            dialog = new ProgressDialog(this);
            dialog.setMessage("Cargando...");
            dialog.setCancelable(false);
            dialog.show();

            // The background thread only builds the GET request for the dealer's inventory URL and
            // queues it; Volley performs the call and then invokes the listeners.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Log.e("TAG", "obtenerInventarioGuias, URL " + ApiUrls.inventarioGuiasUrl + idConcesionario);
                        JsonObjectRequest obtenerGuiasRequest = new JsonObjectRequest(Request.Method.GET, ApiUrls.inventarioGuiasUrl + idConcesionario, null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        JSONObject jsonRegistros;
                                        JSONArray jsonArrayRegistros, jsonGuias;
                                        // These ruta locals shadow the ruta field used by the
                                        // deletion dialog, so a download never changes that field.
                                        String ruta, piloto, idTraslado,
                                                guia, color, fechaHoraConcesionario, estado;
                                        Log.e("TAG", "obtenerInventarioGuias, Response " + response);
                                        try {
                                            Log.e("TAG", "obtenerInventarioGuias, Estado: " + response.getBoolean("Estado"));
                                            // The local inventory is replaced only when Estado is
                                            // true. The old rows are deleted first. Then each
                                            // record in DetalleInventario inserts one row per
                                            // entry of its jsonGuias array, carrying that record's
                                            // ruta, piloto and idTraslado. A record with two guías
                                            // therefore inserts two rows that share one transfer
                                            // id.
                                            if (response.getBoolean("Estado")) {
                                                conn.deleteConcesionarioInventario();
                                                jsonArrayRegistros = response.getJSONArray("DetalleInventario");
                                                Log.e("TAG", "obtenerInventarioGuias, jsonArrayRegistros " + jsonArrayRegistros);
                                                for (int i = 0; i < jsonArrayRegistros.length(); i++) {
                                                    jsonRegistros = new JSONObject(jsonArrayRegistros.get(i).toString());
                                                    ruta = jsonRegistros.getString("ruta");
                                                    piloto = jsonRegistros.getString("piloto");
                                                    idTraslado = jsonRegistros.getString("idTraslado");
                                                    // JSON Lista
                                                    jsonGuias = jsonRegistros.getJSONArray("jsonGuias");
                                                    for (int j = 0; j < jsonGuias.length(); j++) {
                                                        // jsonRegistros is reused for each guía, which is
                                                        // fine because the parent record's values were
                                                        // already read above.
                                                        jsonRegistros = new JSONObject(jsonGuias.get(j).toString());

                                                        guia = jsonRegistros.getString("numeroGuia");
                                                        color = jsonRegistros.getString("color");
                                                        fechaHoraConcesionario = jsonRegistros.getString("fechaHoraConcesionario");
                                                        estado = jsonRegistros.getString("estado");

                                                        conn.insertConcesionarioInventario(idConcesionario, idTraslado, ruta, piloto,
                                                                guia, fechaHoraConcesionario, color, estado);

                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Log.e("TAG", "obtenerInventarioGuias, JSONException: " + e);
                                        } finally {
                                            // Runs after success, a false Estado or a JSON error
                                            // alike, so the list is rebuilt from whatever the
                                            // local table now holds and the progress dialog always
                                            // closes.
                                            setRecyclerView();
                                            dialog.dismiss();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // An error response leaves the local table untouched; the error
                                // type picks the toast text, and timeouts are checked first.
                                dialog.dismiss();
                                Log.e("TAG", "obtenerInventarioGuias, onErrorResponse: " + error);
                                Toast toast;

                                if (error instanceof TimeoutError) {
                                    toast = Toast.makeText(InventarioEntregaActivity.this, "Error, tiempo de espera agotado", Toast.LENGTH_SHORT);
                                } else if ((error instanceof NetworkError) || (error instanceof NoConnectionError)) {
                                    toast = Toast.makeText(InventarioEntregaActivity.this, "Sin conexión a internet,\nNo se puede actualizar registros", Toast.LENGTH_SHORT);
                                } else if (error instanceof ParseError) {
                                    toast = Toast.makeText(InventarioEntregaActivity.this, "Error, en Json " + error.getMessage(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(InventarioEntregaActivity.this, "Error, " + error.getMessage(), Toast.LENGTH_SHORT);
                                }
                                toast.show();

                            }
                        }
                        );

                        requestQueue.add(obtenerGuiasRequest);
                    } catch (Exception e) {
                        // A failure while building or queueing the request closes the progress
                        // dialog and is only logged.
                        dialog.dismiss();
                        Log.e("TAG", "obtenerInventarioGuias, Exception: " + e.getMessage());
                    }
                }
            }).start();
        } else {
            Snackbar.make(findViewById(R.id.cardGuias), "Sin conexión a internet, no se puede actualizar registros", Snackbar.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Recolors the search box according to the type of its background drawable. Only the
     * GradientDrawable case draws an outline and tints the magnifier icon. Shape and color
     * backgrounds are filled with the secondary color, and any other drawable type is left as it
     * is.
     */
    private void setCustomSearchView() {
        int magId = R.id.search_mag_icon;
        // Change SearchView magnifier color
        ImageView magImage = searchGuia.findViewById(magId);
        // Change SearchView background color
        Drawable background = searchGuia.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(ContextCompat.getColor(InventarioEntregaActivity.this, R.color.colorSecondary));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setStroke(1, Color.parseColor("#D81B60"));
            magImage.setColorFilter(getResources().getColor(R.color.colorSecondary));
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(ContextCompat.getColor(InventarioEntregaActivity.this, R.color.colorSecondary));
        }
    }

    /**
     * Rebuilds listaGuias in place from the dealer's stored dispatch lots, turning each lot's
     * color, dias, fecha and guia into an InventoryItem, then notifies the adapter. It does not
     * reapply a search filter, so callers that may have one active call filterList afterwards.
     * Each lot map must hold all four keys.
     */
    private void setRecyclerView() {
        String color, dias, fecha, guia;
        Log.e("TAG", "InventarioEntrega, setRecyclerView, Guías Pendientes");
        listaGuias.clear();
        ArrayList<Map<String, String>> lotes = conn.getDispatchLots(idConcesionario);
        for (Map<String, String> lote : lotes) {
            color = lote.get("color").toString();
            dias = lote.get("dias").toString();
            fecha = lote.get("fecha").toString();
            guia = lote.get("guia").toString();
            listaGuias.add(guiasModel = new InventoryItem(color, dias, fecha, guia));
        }
        Log.e("TAG", "InventarioEntrega, setRecyclerView, listaGuias.size: " + listaGuias.size());
        guiasAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the pilot email and the adapter's item count, so while a filter is active the number
     * is the filtered count: with 10 pending guías and 3 matching the query, the header reads
     * "Guías Pendientes: 3".
     */
    private void setTextViewCount() {
        countItem = guiasAdapter.getItemCount();

        tvUnidad.setText(AppState.pilotEmail);
        tvUnidad.setBackgroundColor(ContextCompat.getColor(InventarioEntregaActivity.this, R.color.colorSecondary));

        tvCantidadGuias.setText("Guías Pendientes: " + countItem);
        tvCantidadGuias.setBackgroundColor(ContextCompat.getColor(InventarioEntregaActivity.this, R.color.colorSecondary));
    }

    /**
     * Sets the titled toolbar as the action bar with the white back arrow; taps on the arrow reach
     * onOptionsItemSelected as android.R.id.home.
     */
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbarGuias);
        toolbar.setTitle("Inventario de Entrega");

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    // Swiping a guide left or right asks to delete it
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

        // Dragging is disabled; rows can only be swiped.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        // Paints a translucent gray background with the same icon behind the row for either swipe
        // direction, then lets the superclass move the row.
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            new RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                    .addSwipeLeftBackgroundColor(ContextCompat.getColor(InventarioEntregaActivity.this, R.color.grayTransparent))
                    .addSwipeLeftActionIcon(2131230924)
                    .addSwipeRightBackgroundColor(ContextCompat.getColor(InventarioEntregaActivity.this, R.color.grayTransparent))
                    .addSwipeRightActionIcon(2131230924)
                    .create()
                    .decorate();
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The item shown at the swiped position is captured now and used later by the dialog
            // buttons.
            final int position = viewHolder.getBindingAdapterPosition();
            final InventoryItem guiaItem = listaVisible.get(position);
            // Both allowed directions lead to the same dialog. Cancelling, by button or by
            // dismissing the dialog, only notifies the adapter so the swiped-away row is drawn
            // again, and the data stays unchanged.
            if ((direction == ItemTouchHelper.RIGHT) || (direction == ItemTouchHelper.LEFT)) {
                new MaterialAlertDialogBuilder(InventarioEntregaActivity.this)
                        .setTitle("Eliminar Paquete")
                        .setMessage("¿Está seguro que desea eliminar este paquete " + guiaItem.getGuia() + " ?")
                        .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                guiasAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("CONFIRMAR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The guía is removed from the in-memory list and recorded locally
                                // with the code "4" and its lot's route, its lot row is deleted so
                                // a refresh or a reopened screen leaves it out, then the count is
                                // updated.
                                guiaEliminada = guiaItem.getGuia();
                                // The loop checks every outbound lot without stopping, so if
                                // several carry the deleted number, the last one's route is used.
                                for (Object lote : conn.getOutboundLots(idConcesionario)) {
                                    if (((OutboundLot) lote).getNumeroGuia().equals(guiaEliminada)) {
                                        ruta = ((OutboundLot) lote).getRuta();
                                    }
                                }
                                // Refiltering with the current query right after the removal keeps
                                // listaVisible and the adapter in step with the master list;
                                // otherwise an active filter would still show the deleted guía.
                                listaGuias.remove(guiaItem);
                                filterList(searchGuia.getQuery().toString());
                                guiasAdapter.notifyDataSetChanged();
                                conn.insertGuiaEscaneadaTraslado(idConcesionario, guiaEliminada,
                                        ruta, "4");
                                conn.deleteLoteSalida(guiaEliminada);
                                setTextViewCount();
                                dialog.dismiss();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                guiasAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    };

    /**
     * The back key closes the screen directly, with no confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Order matters: initUI creates what the rest use, setRecyclerView loads the list before
     * setTextViewCount counts it, and listeners are attached last. No remote download starts here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario_entrega);
        initUI();
        setToolbar();
        setCustomSearchView();
        setRecyclerView();
        setTextViewCount();
        listeners();
    }

    /**
     * The up arrow is handled like the back key, and the event is consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the Volley queue so it dispatches no further requests once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
