/*
 * Shows the collection guides captured for the current concessionaire in a list that can be
 * searched and swiped to delete, with a piece count. onCreate builds the views in initUI, fills
 * listaGuias from CourierDatabase through setRecyclerView, and counts the rows in setViewTotales.
 * Search text narrows the adapter to filteredList, and isFilteredList tells the swipe handler
 * which list a position belongs to. A confirmed swipe deletes the guide through two database calls
 * and then reloads the list. A search with no match also vibrates the device.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ScannedGuideAdapter;
import app.config.AppState;
import app.config.CodDetector;
import app.config.RegexValidator;
import app.data.CourierDatabase;
import app.data.GuiaDigitada;

import com.almo.appcaexpaqueteria.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class GuiasRecolectaDetalleActivity extends androidx.appcompat.app.AppCompatActivity {

    private RecyclerView recyclerView;

    /**
     * setRecyclerView clears and refills this same list object, so the adapter built on it in
     * initUI keeps pointing at the current rows.
     */
    private ArrayList<GuiaDigitada> listaGuias = new ArrayList<>();

    private GuiaDigitada guiasModel;
    private CourierDatabase conn;
    private ScannedGuideAdapter guiasAdapter;
    private CodDetector detectaCOD;

    private String ruta;
    private String tipoIntento;
    private String unidad;
    /**
     * Guide number of the row being swiped. onSwiped sets it, and the confirm handler reads it
     * after the dialog closes.
     */
    private String guiaEliminada;

    private Toolbar toolbar;
    private LinearLayout llProgress;
    private SearchView searchGuia;
    private String idConcesionario;
    private int totalPiezas = 0;
    private Double valorTotal = 0.00;
    private TextView tvTotalPiezas, tvValorTotal;
    private NumberFormat formatter;
    /**
     * True only while a non-empty search result is shown. In that case a swipe position indexes
     * filteredList instead of listaGuias.
     */
    private boolean isFilteredList = false;
    private ArrayList<GuiaDigitada> filteredList;

    /**
     * Vibration pattern built by showToast each time it runs.
     */
    private long[] secuencia;

    private RegexValidator regex;

    /**
     * Back just finishes the activity. The up arrow is routed here as well.
     */
    @Override
    public void onBackPressed() { finish(); }

    // ------->>>>>>   SETs    <<<<<-------------
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar_detalle);
        toolbar.setTitle(R.string.guias_de_recolecta);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // setSupportActionBar above makes getSupportActionBar return the toolbar, enabling the up
        // arrow handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    /**
     * Only the piece count is computed here: the number of rows in the given list, or 0 when it is
     * empty. Example: a search matching 3 guides shows 3.
     */
    private void setViewTotales(ArrayList<GuiaDigitada> guias) {
        totalPiezas = 0;
        valorTotal = 0.00;

        Log.e("TAG3", "GuiasEntregaDetalle, setViewTotales, listaGuias.size(): " + guias.size());
        if (!guias.isEmpty()) totalPiezas = guias.size();

        tvTotalPiezas.setText("" + totalPiezas);
    }

    /**
     * Reloads listaGuias from listaGuiasCapturadas for idConcesionario. Every map must hold "guia"
     * and "valor" entries, because toString is called on both.
     */
    private void setRecyclerView() {
        Log.e("TAG", "GuiasDetalleTransferencia, setRecyclerView, Guías Pendientes");
        // Clearing first keeps a reload from appending duplicate rows.
        listaGuias.clear();

        ArrayList<Map<String, Object>> listGuiasNew = conn.listaGuiasCapturadas(idConcesionario);

        for (Map<String, Object> value : listGuiasNew) {
            guiasModel = new GuiaDigitada(value.get("guia").toString(), value.get("valor").toString());
            listaGuias.add(guiasModel);
        }

        Log.e("TAG", "GuiasDetalleTransferencia, setRecyclerView, listaGuias.size: " + listaGuias.size());
        guiasAdapter.notifyDataSetChanged();
    }

    /**
     * Tints the search field with colorSecondary according to the background's drawable type. Only
     * the GradientDrawable case gets a 1-pixel stroke and a tinted magnifier icon.
     */
    private void setCustomSearchView() {
        ImageView icon = searchGuia.findViewById(R.id.search_mag_icon);
        Drawable background = searchGuia.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(ContextCompat.getColor(this, R.color.colorSecondary));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background).setStroke(1, getResources().getColor(R.color.colorSecondary));
            icon.setColorFilter(getResources().getColor(R.color.colorSecondary));
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(ContextCompat.getColor(this, R.color.colorSecondary));
        }
    }

    private String validarFloat(String tf) {
        String decimales[] = new String[] { ".00", ".10", ".20", ".30", ".40",  ".50", ".60", ".70", ".80", ".90" };
        for (int i = 0; i < decimales.length; i++) {
            if ((tf + "0").contains(decimales[i])) {
                return tf + "0";
            }
        }
        return tf;
    }

    //=== SearchView ===
    private void filterList(String newText) {

        // A null or empty query restores the full list. Any other text keeps the guides whose
        // number contains it, ignoring case.
        if (newText != null && newText.length() > 0) {
            filteredList = new ArrayList<>();
            for (GuiaDigitada item : listaGuias) {
                //Definir cual columna(campo) se va a comparar
                if (item.getGuia().toLowerCase().contains(newText.toLowerCase())) {
                    filteredList.add(item);
                }
            }

            // With no match, the adapter shows the empty list, the count drops to 0, and showToast
            // vibrates as well as displaying the message.
            if (filteredList.isEmpty()) {
                isFilteredList = false;
                guiasAdapter.setItems(filteredList);
                setViewTotales(filteredList);
                showToast("No hay coincidencias para esta Guía");
            } else {
                isFilteredList = true;
                setViewTotales(filteredList);
                guiasAdapter.setItems(filteredList);
                guiasAdapter.notifyDataSetChanged();
            }
        } else {
            // Clearing the search brings back every loaded row and its count.
            isFilteredList = false;
            setViewTotales(listaGuias);
            guiasAdapter.setItems(listaGuias);
        }
    }

    private void listeners() {

        // Filtering runs on each text change. Returning false from submit leaves the enter key to
        // the SearchView's default handling.
        searchGuia.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterList(newText);
                return true;
            }
        });

    }

    /**
     * Vibrates once with the pattern below and then shows msg as a short Toast.
     */
    private void showToast(String msg) {
        secuencia = new long[4];/**Espera, vibrando, parado, vibrando; sin repetición**/
        secuencia[0]=0;
        // The values are milliseconds, so the pattern lasts 350 ms in total.
        secuencia[1]= 100;
        secuencia[2]= 150;
        secuencia[3]= 100;

        Vibrator mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A repeat index of -1 plays the pattern once.
        mVibrator.vibrate(secuencia,-1);

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // ------->>>>>>   VOID   <<<<<-------------
    private void initUI() {

        // Every view, the adapter and idConcesionario are set here before onCreate loads any data.
        // setCustomSearchView relies on searchGuia, and setRecyclerView on conn and
        // idConcesionario.
        conn = new CourierDatabase(this);
        tvTotalPiezas =  findViewById(R.id.tvTotalPiezas);
        tvValorTotal =  findViewById(R.id.tvValorTotal);
        searchGuia =  findViewById(R.id.searchViewGuia);
        searchGuia.setFocusable(false);
        recyclerView = findViewById(R.id.recyclerGuias);

        guiasAdapter = new ScannedGuideAdapter(this, listaGuias);
        recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(guiasAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        guiasAdapter.notifyDataSetChanged();

        Log.e("TAG", "RecoleccionPaquetes, initUI, GlobalVar.pais: " + AppState.countryCode);

        formatter = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));

        // Attaches the swipe callback defined below, so rows can be swiped to delete.
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(recyclerView);

        // Takes the concessionaire from the first pilot row. An empty getPilotos result throws
        // here.
        idConcesionario = ((Map) conn.getPilotos().get(0)).get("idConcesionario").toString();

        regex = new RegexValidator(this);
        detectaCOD = new CodDetector(this);
    }

    // ------->>>>>>  FUNCTION   <<<<<-------------
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.ACTION_STATE_IDLE, 12) {

        // Reordering is refused; drag flags are 0 (ACTION_STATE_IDLE). Swipes use 12, which is
        // ItemTouchHelper.LEFT | RIGHT (4 | 8).
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        // Paints a gray background and the delete icon behind the row on the side it is swiped
        // toward. super then translates the row on top.
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // 2131230924: drawable del icono de eliminar
            new it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY,
                    actionState, isCurrentlyActive)
                    .addSwipeLeftBackgroundColor(ContextCompat.getColor(GuiasRecolectaDetalleActivity.this, R.color.grayTransparent))
                    .addSwipeLeftActionIcon(2131230924)
                    .addSwipeRightBackgroundColor(ContextCompat.getColor(GuiasRecolectaDetalleActivity.this, R.color.grayTransparent))
                    .addSwipeRightActionIcon(2131230924)
                    .create()
                    .decorate();

            super.onChildDraw(c, recyclerView, viewHolder, dX,
                    dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {

            // This position refers to the list the adapter currently shows.
            final int position = viewHolder.getBindingAdapterPosition();

            switch (direction) {
            case ItemTouchHelper.RIGHT:
            case ItemTouchHelper.LEFT:

                // isFilteredList selects which list the position indexes, so the dialog names the
                // row that was actually swiped.
                guiaEliminada = isFilteredList ? filteredList.get(position).getGuia() : listaGuias.get(position).getGuia();

                new com.google.android.material.dialog.MaterialAlertDialogBuilder(GuiasRecolectaDetalleActivity.this)
                        .setTitle("Eliminar Paquete")
                        .setMessage("¿Está seguro que desea eliminar este paquete " + guiaEliminada + "?")
                        .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rebinding returns the swiped row to its place, because
                                // ItemTouchHelper leaves it moved off screen after the swipe.
                                guiasAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }).setPositiveButton("CONFIRMAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The in-memory removal and notifyItemRemoved animate the row away before
                        // the database rows are deleted.
                        if (isFilteredList) filteredList.remove(position);
                        listaGuias.remove(position);
                        guiasAdapter.notifyItemRemoved(position);
                        // Both database calls take the same guide number and run on every
                        // confirmed delete.
                        conn.deleteScannedCollectionGuide(guiaEliminada);
                        conn.deleteGuiaWebRecolecta(guiaEliminada);

                        // Rebuilds listaGuias from the database after the deletes, then recounts
                        // the pieces over the whole list.
                        setRecyclerView();
                        setViewTotales(listaGuias);

                        dialog.dismiss();
                    }

                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing by back or by tapping outside restores the row, the same as
                        // CANCELAR.
                        guiasAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).show();

            }

        }
    };

    // ------->>>>>>  LIFECYCLE   <<<<<-------------]]

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before initUI looks up its views. Loading the data and counting
        // depend on what initUI has set.
        setContentView(R.layout.activity_guias_recolecta_detalle);
        initUI();

        //Estructura y Funcionalidad del ToolBar
        setToolbar();
        setCustomSearchView();

        setRecyclerView();
        setViewTotales(listaGuias);

        listeners();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow arrives as android.R.id.home and is consumed by finishing the activity.
        if ((id == android.R.id.home)) {

            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The rows are reloaded when returning to this screen, and the piece count is recomputed.
        setRecyclerView();
        setViewTotales(listaGuias);
    }

}
