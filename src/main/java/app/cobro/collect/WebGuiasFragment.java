/*
 * Lists the guides collected for one dealer from the local database. A search box narrows the list
 * by guide number, and a label shows how many rows are displayed. onCreateView reads the dealer id
 * from the first pilot row and then loads the guides. Loading itself reapplies the current query
 * and updates the label, so a swipe-to-refresh needs nothing more. Searching gives the adapter
 * either the full list or the guides whose number contains the query, ignoring case, and vibrates
 * with a toast when nothing matches.
 */
package app.cobro.collect;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.GuideListAdapter;
import app.data.CourierDatabase;
import app.data.GuiaWebItem;

import com.almo.appcaexpaqueteria.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebGuiasFragment extends Fragment {

    private CourierDatabase repository;
    /**
     * Unfiltered rows from the last load. Filtered views are new lists built from it, so it stays
     * complete across searches.
     */
    private ArrayList guias = new ArrayList();
    private GuideListAdapter adapter;
    private RecyclerView guiasList;
    /**
     * Must be set before the first loadGuias, since it selects which dealer's guides are read.
     */
    private String dealerId;
    private long[] vibrationPattern;
    private TextView totalText;
    private SearchView searchView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * A null or empty query shows the full list right away. Otherwise it keeps guides whose number
     * contains the query, ignoring case: "7a" keeps "GT7A01". An empty result is still set on the
     * adapter, clearing the screen, before the warning.
     */
    private void filterGuias(String str) {
        List filterList;
        if (str == null || str.length() <= 0) {
            adapter.setGuides(guias);
            return;
        }
        filterList = new ArrayList<>();
        for (GuiaWebItem guia : (ArrayList<GuiaWebItem>) guias) {
            String guideNumber = guia.getGuideNumber();
            if (guideNumber.toLowerCase().contains(str.toLowerCase()))
                filterList.add(guia);
        }
        if (filterList.isEmpty()) {
            adapter.setGuides(filterList);
            String msg = "No hay coincidencias para esta Guía";
            vibrateAndToast(msg);
        } else {
            adapter.setGuides(filterList);
        }
    }

    private void setupListeners() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterGuias(newText);
                // The label is updated after filtering, so it counts the rows actually shown, not
                // the whole list.
                totalText.setText(String.valueOf(adapter.getItemCount()));
                return true;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadGuias already reapplies the query and updates the count, so stopping the
                // spinner is all that remains.
                loadGuias();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Applies colorSecondary according to the background drawable type. The icon is tinted and a
     * 1-pixel stroke drawn only for a GradientDrawable, and other types are left as they are.
     */
    private void styleSearchView() {
        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        Drawable background = searchView.getBackground();
        if (background instanceof ShapeDrawable) {
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(ContextCompat.getColor(getContext(), R.color.colorSecondary));
        } else if (background instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setStroke(1, ContextCompat.getColor(getContext(), R.color.colorSecondary));
            searchIcon.setColorFilter(getResources().getColor(R.color.colorSecondary));
        } else if (background instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) background;
            colorDrawable.setColor(ContextCompat.getColor(getContext(), R.color.colorSecondary));
        }
    }

    /**
     * Clears before refilling so rows never duplicate. On an exception the list stays empty and a
     * toast shows it. It reads searchView and totalText, so both must be bound before the first
     * call.
     */
    private void loadGuias() {
        guias.clear();
        try {
            guias.addAll(repository.getGuiasRecolecta(dealerId));
        } catch (Exception e) {
            Toast.makeText(getContext(), "RecolectadoWeb, Exception: " + e, Toast.LENGTH_SHORT).show();
        }
        Log.e("TAG3", "RecoleccionSinServicio, onResume, listGuiaDigitada.size(): " + guias.size());
        Log.e("TAG", "InventarioEntrega, setRecyclerView, listaGuias.size: " + guias.size());
        // Reapplies the typed query so a refresh keeps the user's filter instead of showing every
        // row.
        filterGuias(searchView.getQuery().toString());
        adapter.notifyDataSetChanged();
        totalText.setText(String.valueOf(adapter.getItemCount()));
    }

    private void vibrateAndToast(final String msg) {
        // Pattern: start at once, vibrate 100 ms, pause 150 ms, vibrate 100 ms, with no repeat.
        vibrationPattern = new long[]{0, 100, 150, 100};
        Vibrator r = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
        r.vibrate(vibrationPattern, -1);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds the views and the adapter before anything reads them, resolves dealerId, then loads
     * the data and attaches the listeners last.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstance) {

        View rootView = inflater.inflate(R.layout.fragment_recolectado_web, container, false);
        Context context = rootView.getContext();
        repository = new CourierDatabase(context);

        totalText = rootView.findViewById(R.id.tvTotalPiezas);
        searchView = rootView.findViewById(R.id.searchViewGuia);
        searchView.setFocusable(false);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        guiasList = rootView.findViewById(R.id.recyclerViewGuias);
        adapter = new GuideListAdapter(context, guias);
        guiasList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        guiasList.setItemAnimator(new DefaultItemAnimator());
        guiasList.setAdapter(adapter);
        guiasList.setLayoutManager(new LinearLayoutManager(context));
        guiasList.setHasFixedSize(true);
        adapter.notifyDataSetChanged();

        // Takes idConcesionario from the first row getPilotos returns, so at least one pilot row
        // is expected.
        dealerId = ((Map) repository.getPilotos().get(0)).get("idConcesionario").toString();

        styleSearchView();
        loadGuias();
        setupListeners();
        return rootView;
    }

}
