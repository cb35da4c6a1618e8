/*
 * Lists the guide numbers for one route and unit, taken from CourierDatabase as either pending
 * ("INTENT_PENDIENTE") or scanned ("INTENT_ESCANEADA") according to the launching intent. A search
 * box narrows the list by substring. A swipe in either direction asks for confirmation, then
 * updates the database and reloads the list. onCreate sets up the database, adapter and swipe
 * helper first, then reads the intent extras, and only after that styles the search view and loads
 * data, since those steps switch on tipoIntento. listaGuias, filteredList and isFilteredList
 * together decide which list the adapter shows and how swipe positions are resolved.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import app.adapter.GuideAdapter;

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

import app.data.CourierDatabase;
import app.data.GuiaTransferencia;

import com.almo.appcaexpaqueteria.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuiasDetalleTransferenciaActivity extends AppCompatActivity {

    /**
     * Taken from the adapter, so it counts the filtered rows while a search is active.
     */
    private int countItem;
    private String tipoIntento,unidad,ruta,idConcesionario,guiaEliminada;

    private TextView tvUnidad, tvCantidadGuias;
    private SearchView searchGuia;
    private Toolbar toolbar;

    /**
     * The same instance is given to the adapter in initUI; setRecyclerView clears and refills it
     * and never reassigns it.
     */
    private ArrayList<GuiaTransferencia> listaGuias = new ArrayList<>();

    private LinearLayout llProgress;

    private RecyclerView recyclerView;
    private GuideAdapter guiasAdapter;
    private GuiaTransferencia guiasModel;
    private List<GuiaTransferencia> filteredList;

    private CourierDatabase conn;
    /**
     * Set to true only when a search has matches. A search with no matches shows an empty
     * filteredList but leaves this false.
     */
    private boolean isFilteredList = false;

    //Botón elemento CardView para deslizar y mostrar opción
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)) {

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) { //Método para añadir fondo a la opción que se muestra al deslizar el item
            // Paints a grey background and trash icon behind the row on either side, then lets the
            // default drawing move the row.
            new RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                    .addSwipeLeftBackgroundColor(ContextCompat.getColor(GuiasDetalleTransferenciaActivity.this, R.color.grayTransparent))
                    .addSwipeLeftActionIcon(R.drawable.lottie_trash_icon)
                    .addSwipeRightBackgroundColor(ContextCompat.getColor(GuiasDetalleTransferenciaActivity.this, R.color.grayTransparent))
                    .addSwipeRightActionIcon(R.drawable.lottie_trash_icon)
                    .create()
                    .decorate();
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            // The adapter position refers to whichever list is on screen, so the guide number is
            // read from filteredList during a search and from listaGuias otherwise.
            final int position = viewHolder.getBindingAdapterPosition();
            switch (i) {
                case ItemTouchHelper.RIGHT:
                case ItemTouchHelper.LEFT:
                    if (isFilteredList) guiaEliminada = filteredList.get(position).getGuia();
                    else guiaEliminada = listaGuias.get(position).getGuia();
                    new MaterialAlertDialogBuilder(GuiasDetalleTransferenciaActivity.this)
                            .setTitle("Eliminar Paquete")
                            .setMessage("¿Está seguro que desea eliminar este paquete " +guiaEliminada +"?")
                            .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The swiped row stays off-screen until the adapter redraws,
                                    // so redrawing puts it back in place.
                                    guiasAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("CONFIRMAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (isFilteredList) filteredList.remove(position);
                                    listaGuias.remove(position);
                                    guiasAdapter.notifyItemRemoved(position);


                                    // Pending guides are recorded with insertGuiaEscaneadaTraslado
                                    // and the literal "4"; scanned guides have their state updated
                                    // instead. In both cases the dealer-guide row is then deleted.
                                    if (tipoIntento.equals("INTENT_PENDIENTE"))  {
                                        conn.insertGuiaEscaneadaTraslado(idConcesionario,guiaEliminada ,ruta, "4");
                                    } else {
                                        conn.updateEstadoGuiaEscaneada(idConcesionario, guiaEliminada, ruta);
                                    }
                                    conn.deleteConcesionarioGuide(guiaEliminada);
                                    // Rebuilds listaGuias from the database, so the list matches
                                    // the stored state after the change.
                                    setRecyclerView(); //para traer la tabla actualizada de guías
                                    setTextViewCount(); //para actualizar el contador de las guías de la pantalla
                                    dialog.dismiss();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    guiasAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
            }
        }

    };

    /**
     * Matches guide numbers by case-insensitive substring. For example, the query "12" keeps
     * "A0012B". A null or empty query restores the full list. No match gives an empty list and a
     * toast.
     */
    private void filterList(String query) {
        if (query != null && query.length() > 0) {
            filteredList = new ArrayList<>();

            for (GuiaTransferencia items : listaGuias) {
                if (items.getGuia().toLowerCase().contains(query.toLowerCase())) {
                    filteredList.add(items);
                }
            }

            if (filteredList.isEmpty()) {
                isFilteredList = false;
                guiasAdapter.setItems(filteredList);
                Toast.makeText(this, "No hay coincidencias para esta Guía", Toast.LENGTH_SHORT).show();
            } else {
                isFilteredList = true;
                guiasAdapter.setItems(filteredList);
            }
        } else {
            isFilteredList = false;
            guiasAdapter.setItems(listaGuias);
        }
    }

    /**
     * Requires the launching intent to carry extras; tipoIntento must be one of the two keys the
     * switch statements handle.
     */
    private void getDataIntent() {
        tipoIntento = getIntent().getExtras().getString("KEY_INTENT");
        unidad = getIntent().getExtras().getString("UNIDAD");
        ruta = getIntent().getExtras().getString("RUTA");
        Log.e("TAG", "GuiasDetalleTransferencia, tipoIntento: "+tipoIntento );
        Log.e("TAG", "GuiasDetalleTransferencia, unidad: "+unidad);
        Log.e("TAG", "GuiasDetalleTransferencia, unidad: "+ruta);
    }

    /**
     * Binds the views and attaches the adapter and the swipe helper. It takes idConcesionario from
     * the first row of getPilotos, so at least one pilot row must exist.
     */
    private void initUI() {

        conn = new CourierDatabase(this);

        tvUnidad = findViewById(R.id.tvUnidad);
        tvCantidadGuias = findViewById(R.id.tvCantidadGuias);

        searchGuia = findViewById(R.id.searchViewGuia);
        searchGuia.setFocusable(false);

        recyclerView = findViewById(R.id.recyclerViewGuias);
        guiasAdapter = new GuideAdapter(this, listaGuias);
        // Decoración del RecyclerView (Línea)
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(guiasAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        guiasAdapter.notifyDataSetChanged();

        new ItemTouchHelper(simpleCallback).attachToRecyclerView(recyclerView);

        // The dealer id comes from the first pilot row and is passed to every list query and to
        // every update after a swipe.
        idConcesionario = ((Map) conn.getPilotos().get(0)).get("idConcesionario").toString();

    }

    private void listeners() {
        // Each keystroke refilters and refreshes the counter. Submit returns false, so the search
        // view keeps its default handling.
        searchGuia.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                filterList(newText);
                setTextViewCount();
                return true;
            }
        });
    }

    /**
     * Colours the search box to match the list type, pending or scanned. How it does so depends on
     * the background drawable's class, and only the GradientDrawable branch also tints the
     * magnifier icon.
     */
    private void setCustomSearchView() {
        ImageView iconoBusqueda = searchGuia.findViewById(R.id.search_mag_icon);
        // obteniendo el fondo del searchview
        Drawable background = searchGuia.getBackground();
        // Cambiamos en función del fondo usado
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable)background).getPaint().setColor(tipoIntento.equalsIgnoreCase("INTENT_PENDIENTE")
                    ? ContextCompat.getColor(this, R.color.colorSecondary)
                    :ContextCompat.getColor(this, R.color.colorAzul));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background).setStroke(1, tipoIntento.equalsIgnoreCase("INTENT_PENDIENTE")
                    ? Color.parseColor("#D81B60")
                    :Color.parseColor("#4db6ac"));
            iconoBusqueda.setColorFilter(tipoIntento.equalsIgnoreCase("INTENT_PENDIENTE")
                    ? getResources().getColor(R.color.colorSecondary)
                    :getResources().getColor(R.color.colorAzul));
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable)background).setColor(tipoIntento.equalsIgnoreCase("INTENT_PENDIENTE")
                    ? ContextCompat.getColor(this, R.color.colorSecondary)
                    :ContextCompat.getColor(this, R.color.colorAzul));
        }
    }

    /**
     * Each list type clears and reloads from its own query. Any other tipoIntento leaves the list
     * as it was, and a null value makes the String switch throw.
     */
    private void setRecyclerView() {
        switch (tipoIntento) {
            case "INTENT_PENDIENTE": {
                Log.e("TAG", "GuiasDetalleTransferencia, setRecyclerView, Guías Pendientes");
                listaGuias.clear(); //Limpia el ArrayList

                ArrayList<Map> listData = (ArrayList<Map>) conn.findGuiasSinLeerTraslado(idConcesionario, ruta);
                for (Map item : listData) {
                    // Only the guide number comes from the row; the second field is always left
                    // empty here.
                    guiasModel = new GuiaTransferencia(
                            item.get("guia").toString(),
                            ""
                    );
                    listaGuias.add(guiasModel);
                }
                Log.e("TAG", "GuiasDetalleTransferencia, setRecyclerView, listaGuias.size: " +listaGuias.size() );
                guiasAdapter.notifyDataSetChanged();

                break;
            }
            case "INTENT_ESCANEADA": {
                Log.e("TAG", "GuiasDetalleTransferencia, setRecyclerView, Guías Escaneadas");
                listaGuias.clear(); //Limpia el ArrayList

                ArrayList<Map> listData = (ArrayList<Map>) conn.listaFindGuiasSincronizar(idConcesionario, ruta);

                for (Map item : listData) {
                    guiasModel = new GuiaTransferencia(
                            item.get("guia").toString(),
                            ""
                    );
                    listaGuias.add(guiasModel);
                }
                Log.e("TAG", "GuiasDetalleTransferencia, setRecyclerView, listaGuias.size: " +listaGuias.size() );
                guiasAdapter.notifyDataSetChanged();

                break;
            }
        }

    }

    /**
     * The counter label and colour follow tipoIntento; any other value leaves both TextViews
     * unchanged.
     */
    private void setTextViewCount() {
        countItem = guiasAdapter.getItemCount();

        switch (tipoIntento) {
            case "INTENT_PENDIENTE": {
                tvUnidad.setText(unidad);
                tvUnidad.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSecondary));
                tvCantidadGuias.setText("Guías Pendientes: " + countItem);
                tvCantidadGuias.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSecondary));
                break;
            }
            case "INTENT_ESCANEADA": {
                tvUnidad.setText(unidad);
                tvUnidad.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAzul));
                tvCantidadGuias.setText("Guías Escaneadas: " + countItem);
                tvCantidadGuias.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAzul));
                break;
            }
        }

    }

    /**
     * Enables the home arrow, which onOptionsItemSelected sends to onBackPressed.
     */
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbarGuias);
        toolbar.setTitle("Recibir Transferencia");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    /**
     * Closes the screen without setting a result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guias_detalle_transferencia);

        // The extras are read only after initUI, but every step that switches on tipoIntento runs
        // after getDataIntent.
        initUI();
        setToolbar();
        getDataIntent();
        setCustomSearchView();
        setRecyclerView();
        setTextViewCount();
        listeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
