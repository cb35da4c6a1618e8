/*
 * Shows the delivery guides scanned for the current concessionaire in a list that can be searched
 * and swiped to delete, with a piece count and a currency total. onCreate builds the views in
 * initUI, loads rows from CourierDatabase into listaGuias through setRecyclerView, and sums them
 * in setViewTotales. Typing in the search view narrows the adapter to filteredList, and
 * isFilteredList records which list the swipe positions refer to. Swiping a row asks for
 * confirmation. On confirm, the code deletes the guide along with its related COD or invoice
 * records, then reloads the list from the database.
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class GuiasEntregaDetalleActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    /**
     * setRecyclerView clears and refills this same list object rather than replacing it, so the
     * adapter built on it in initUI keeps pointing at the current rows.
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
     * Guide number of the row being swiped. onSwiped sets it, and the dialog's confirm handler
     * reads it later to decide which records to delete.
     */
    private String guiaEliminada;

    private Toolbar toolbar;
    private LinearLayout llProgress;
    private SearchView searchGuia;
    private String idConcesionario;
    /**
     * Both totals are rebuilt from zero on each setViewTotales call and hold the figures for
     * whichever list was last passed in.
     */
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

    private RegexValidator regex;

    /**
     * Back just finishes the activity. The toolbar's up arrow is routed here by
     * onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() { finish(); }

    // ------->>>>>>   SETs    <<<<<-------------
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Guías de Entrega");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // setSupportActionBar above is what makes getSupportActionBar return the toolbar here. The
        // up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    /**
     * Counts the given rows as pieces and sums their valor fields. Example: values "10.5" and "4"
     * give 2 pieces and 14.5, shown in the currency format from initUI. A valor that is not
     * numeric makes Double.parseDouble throw out of this method.
     */
    private void setViewTotales(ArrayList<GuiaDigitada> guias) {

        // The fields persist between calls, so they must be reset before counting. Without the
        // reset, a filtered list's total would be added on top of the previous one.
        totalPiezas = 0;
        valorTotal = 0.00;

        Log.e("TAG3", "GuiasEntregaDetalle, setViewTotales, listaGuias.size(): " + guias.size());
        if (!guias.isEmpty()) totalPiezas = guias.size();

        tvTotalPiezas.setText("" + totalPiezas);

        for (GuiaDigitada valueGuias : guias) {
            Log.e("TAG3", "RecoleccionSinServicio, listGuiaDigitada: " + valueGuias.getValor());

            // validarFloat only appends a zero in some cases, so the parsed value is the same as
            // the raw string's. Example: "12.5" becomes "12.50", which parses to 12.5.
            valorTotal = valorTotal + Double.parseDouble(validarFloat(valueGuias.getValor().toString()));
        }

        try {
            tvValorTotal.setText(formatter.format(valorTotal));
        } catch (Exception ex) {
            tvValorTotal.setText(formatter.format(validarFloat(String.valueOf(valorTotal))));
        }
    }

    /**
     * Needs initUI to have set conn, idConcesionario and guiasAdapter. Every returned map must
     * hold "guia" and "valor" entries, because toString is called on both. Totals are not touched
     * here; callers follow with setViewTotales.
     */
    private void setRecyclerView() {
        Log.e("TAG", "GuiasDetalleTransferencia, setRecyclerView, Guías Pendientes");
        // Clearing first keeps a reload from appending duplicate rows to those already shown.
        listaGuias.clear();

        ArrayList<Map<String, Object>> listGuiasNew = conn.listGuiasEscaneadasEntrega(idConcesionario);

        for (Map<String, Object> value : listGuiasNew) {
            guiasModel = new GuiaDigitada(value.get("guia").toString(), value.get("valor").toString());
            listaGuias.add(guiasModel);
        }

        Log.e("TAG", "GuiasDetalleTransferencia, setRecyclerView, listaGuias.size: " + listaGuias.size());
        guiasAdapter.notifyDataSetChanged();
    }

    /**
     * Tints the search field to match the background's drawable type. Only the GradientDrawable
     * case gets a 1-pixel stroke and also tints the magnifier icon. A background of any other type
     * is left as it is.
     */
    private void setCustomSearchView() {
        ImageView icon = searchGuia.findViewById(R.id.search_mag_icon);
        Drawable background = searchGuia.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background).setStroke(1, getResources().getColor(R.color.colorPrimaryDark));
            icon.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }


    /**
     * Returns tf with a zero appended when tf plus "0" contains a dot followed by a digit and 0,
     * otherwise returns tf unchanged. Examples: "12.5" gives "12.50"; "12.25" and "7" come back as
     * they were.
     */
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

        // A null or empty query falls through to the else branch and restores the full list. Any
        // other text keeps the guides whose number contains it, ignoring case; for example, "ab"
        // matches "XAB12".
        if (newText != null && newText.length() > 0) {
            filteredList = new ArrayList<>();

            for (GuiaDigitada item : listaGuias) {
                //comparar - definir cual columna(campo) se va a comparar
                if (item.getGuia().toLowerCase().contains(newText.toLowerCase())) {
                    filteredList.add(item);
                }
            }

            // With no match, the adapter shows the empty list and the totals drop to zero.
            // isFilteredList stays false because there is no row left that could be swiped.
            if (filteredList.isEmpty()) {
                isFilteredList = false;
                setViewTotales(filteredList);
                guiasAdapter.setItems(filteredList);
                Toast.makeText(this, "No hay coincidencias para esta Guía", Toast.LENGTH_SHORT).show();
            } else {
                isFilteredList = true;
                setViewTotales(filteredList);
                guiasAdapter.setItems(filteredList);
            }

        } else {
            isFilteredList = false;
            setViewTotales(listaGuias);
            guiasAdapter.setItems(listaGuias);
        }
    }

    private void listeners() {

        // Filtering runs on every keystroke through onQueryTextChange. Returning false from submit
        // leaves the enter key to the SearchView's default handling.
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

    // ------->>>>>>   VOID   <<<<<-------------
    private void initUI() {

        // Every view, the adapter, the formatter and idConcesionario are set here. onCreate calls
        // this before the toolbar, search-view styling and data loading, which all depend on them.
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

        // The currency symbol and separators follow the country code held in AppState, combined
        // with Spanish.
        formatter = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));

        // Attaches the swipe callback defined below, so rows can be swiped to delete.
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(recyclerView);

        // Takes the concessionaire from the first pilot row. An empty getPilotos result throws
        // here, and the screen cannot load any guides without this value.
        idConcesionario = ((Map) conn.getPilotos().get(0)).get("idConcesionario").toString();

        regex = new RegexValidator(this);
        detectaCOD = new CodDetector(getBaseContext());
    }

    // ------->>>>>>  FUNCTION   <<<<<-------------
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.ACTION_STATE_IDLE, 12) {

        // Reordering is refused; the drag flags are ACTION_STATE_IDLE (0). Only the swipe flags
        // 12, which is ItemTouchHelper.LEFT | RIGHT (4 | 8), are active.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        // Paints a gray background and the delete icon behind the row on whichever side it is
        // being swiped toward.
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // 2131230924: drawable del icono de eliminar
            new it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY,
                    actionState, isCurrentlyActive)
                    .addSwipeLeftBackgroundColor(ContextCompat.getColor(GuiasEntregaDetalleActivity.this, R.color.grayTransparent))
                    .addSwipeLeftActionIcon(2131230924)
                    .addSwipeRightBackgroundColor(ContextCompat.getColor(GuiasEntregaDetalleActivity.this, R.color.grayTransparent))
                    .addSwipeRightActionIcon(2131230924)
                    .create()
                    .decorate();

            // super runs after the decoration so that the row itself is translated on top of the
            // painted background.
            super.onChildDraw(c, recyclerView, viewHolder, dX,
                    dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {

            // This position refers to the list the adapter currently shows, which is filteredList
            // while a search is active.
            final int position = viewHolder.getBindingAdapterPosition();

            switch (direction) {
            case ItemTouchHelper.RIGHT:
            case ItemTouchHelper.LEFT:

                // isFilteredList selects the list the position came from, so the dialog names the
                // guide the user actually swiped.
                guiaEliminada = isFilteredList ? filteredList.get(position).getGuia() : listaGuias.get(position).getGuia();

                new MaterialAlertDialogBuilder(GuiasEntregaDetalleActivity.this)
                        .setTitle("Eliminar Paquete")
                        .setMessage("¿Está seguro que desea eliminar este paquete " + guiaEliminada + "?")
                        .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After a finished swipe, ItemTouchHelper leaves the row moved off
                                // screen. Rebinding puts it back when the delete is cancelled.
                                guiasAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }).setPositiveButton("CONFIRMAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String guiaCod = "";

                        // Guides matching matchesAnyRoute (COD) also clear their COD data. The state is
                        // reset to "0", the operated guide and its child guides are removed, and
                        // any invoice with an amount is deleted.
                        if (regex.matchesAnyRoute(guiaEliminada)) {

                            guiaCod = detectaCOD.getGuiaCod(guiaEliminada);
                            conn.updateEstadoGuiaCod("0", guiaCod);
                            conn.deleteGuiaOperada(guiaCod);
                            conn.deleteGuiasCodByMadre(guiaCod);
                            // Stores the COD guide number in the shared AppState.sessionToken,
                            // replacing whatever it held before.
                            AppState.sessionToken = guiaCod;

                            // The invoice amount is removed only when the COD guide still exists
                            // and has an amount recorded.
                            if (conn.existsGuiaCod(guiaCod)) {
                                if (conn.hasMontoFactura(guiaCod)) {
                                    // Si existe, remover registro
                                    conn.deleteMontoFactura(guiaCod);
                                }
                            }

                        } else if (regex.matchesAnyBank(guiaEliminada)) {

                            // Guides matching matchesAnyBank (collect) only drop the invoice of their reverse
                            // COD guide. Guides matching neither pattern go straight to the
                            // scanned-row delete.
                            guiaCod = detectaCOD.getGuiaCodReversa(guiaEliminada);

                            if (conn.hasMontoFactura(guiaCod)) {
                                conn.deleteMontoFactura(guiaCod);
                            }

                        }

                        // The in-memory removal and notifyItemRemoved animate the row away before
                        // the database delete and the full reload that follow.
                        if (isFilteredList) filteredList.remove(position);
                        listaGuias.remove(position);
                        guiasAdapter.notifyItemRemoved(position);

                        // This runs on every confirmed swipe, whichever branch ran above.
                        conn.deleteScannedDeliveryGuide(guiaEliminada);

                        // Rebuilds listaGuias from the database after the delete, then recomputes
                        // the totals over the whole list.
                        setRecyclerView();
                        setViewTotales(listaGuias);

                        dialog.dismiss();
                    }

                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog by back or by tapping outside restores the row,
                        // exactly as CANCELAR does.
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

        // The layout must be set before initUI looks up its views. setRecyclerView and
        // setViewTotales then rely on the fields initUI has set.
        setContentView(R.layout.activity_guias_entrega_detalle);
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

        // The toolbar's up arrow is reported as android.R.id.home. It is consumed here by
        // finishing the activity through onBackPressed.
        if ((id == android.R.id.home)) {

            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Rows are reloaded from the database each time the activity comes back after being
        // stopped.
        setRecyclerView();
    }

}
