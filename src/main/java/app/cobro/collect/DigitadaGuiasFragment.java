/*
 * Shows the stored typed-in guides in a searchable list, with a piece count and a currency total
 * for whatever rows are on screen. onCreateView builds the list, the currency formatter and the
 * search styling, fills guias from the database and computes the totals. Each keystroke runs
 * filterGuias, which gives the adapter either the full list or the guides whose number contains
 * the query, ignoring case, and recomputes the totals from that same list. A swipe-to-refresh
 * reloads from the database first and then reapplies the current query, so the totals keep
 * describing the displayed rows.
 */
package app.cobro.collect;

import android.content.Context;
import android.graphics.Paint;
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

import app.adapter.EnteredGuideAdapter;
import app.config.AppState;
import app.data.CourierDatabase;
import app.data.GuiaDigitada;

import com.almo.appcaexpaqueteria.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DigitadaGuiasFragment extends Fragment {

    private CourierDatabase repository;
    /**
     * Full, unfiltered result of the last database load. filterGuias only builds new lists from it
     * and never changes it, so clearing the query brings back every row.
     */
    private ArrayList guias = new ArrayList();
    private EnteredGuideAdapter adapter;
    private RecyclerView guiasList;
    /**
     * Both are reset at the start of every updateTotals call, so they only ever describe the last
     * list passed there.
     */
    private Double total = 0.0;
    private Integer count = 0;
    private NumberFormat currencyFormat;
    private long[] vibrationPattern;
    private TextView totalPiecesText, totalValueText;
    private SearchView searchView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Matches a substring of the guide number, ignoring case: query "ab1" keeps "XAB123" but not
     * "AB-1". A null or empty query shows the whole list. The matched list goes to the adapter
     * even when it is empty, so the screen clears, and the totals always follow the list that is
     * shown.
     */
    private void filterGuias(String str) {
        if (str != null && str.length() > 0) {
            List filterList = new ArrayList();
            for (GuiaDigitada guia : (ArrayList<GuiaDigitada>) guias) {
                String guideNumber = guia.getGuideNumber();
                if (guideNumber.toLowerCase().contains(str.toLowerCase())) {
                    filterList.add(guia);
                }
            }
            // With no match the adapter's rows are still replaced and the totals drop to zero
            // before the vibration and toast warn the user.
            if (filterList.isEmpty()) {
                adapter.setGuides(filterList);
                updateTotals(filterList);
                String msg = "No hay coincidencias para esta Guía";
                vibrateAndToast(msg);
            } else {
                adapter.setGuides(filterList);
                updateTotals(filterList);
            }
        } else {
            adapter.setGuides(guias);
            updateTotals(guias);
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
                // Fires on every keystroke, including when the text is cleared, which brings back
                // the full list.
                filterGuias(newText);
                return true;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload must come first so the filter runs over fresh data. Without the
                // second call the list would show every row even though a query is still typed.
                loadGuias();
                filterGuias(searchView.getQuery().toString());
                // The reload and the filter above run directly inside this callback, so the
                // spinner can be stopped right after them.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Tints the search box with colorSecondary according to the concrete type of its background
     * drawable. Only a GradientDrawable gets a 1-pixel stroke and a tinted magnifier icon. Any
     * other background type is left as it is.
     */
    private void styleSearchView() {
        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        Drawable background = searchView.getBackground();
        if (background instanceof ShapeDrawable) {
            Paint paint = ((ShapeDrawable) background).getPaint();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.colorSecondary));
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
     * Empties the list before refilling it, so repeated refreshes never duplicate rows. If the
     * query throws, the list stays empty and a toast shows the exception. Totals are not touched
     * here, so callers follow up with updateTotals or filterGuias.
     */
    private void loadGuias() {
        guias.clear();
        try {
            guias.addAll(repository.listGuiasDigitadas());
        } catch (Exception e) {
            Toast.makeText(getContext(), "RecoleccionSinServicio, Exception: " + e, Toast.LENGTH_SHORT).show();
        }
        Log.e("TAG3", "RecoleccionSinServicio, onResume, listGuiaDigitada.size(): " + guias.size());
        adapter.notifyDataSetChanged();
    }

    /**
     * The count is just the list size. The total adds each guide's value after passing its text
     * through padDecimals: values 12.5 and 3 become "12.50" and "3", which sum to 15.5 before
     * currency formatting.
     */
    private void updateTotals(List list) {
        total = 0.0;
        count = 0;
        count = list.size();
        totalPiecesText.setText(count + "");
        for (Object objGuiaDigitita : list) {
            GuiaDigitada guiaDigitada = (GuiaDigitada) objGuiaDigitita;
            Log.e("TAG3", "RecoleccionSinServicio, listGuiaDigitada: " + guiaDigitada.getValue());
            // Expects every element to be a GuiaDigitada with a non-null value; otherwise the cast
            // or toString throws.
            total = total + Double.parseDouble(padDecimals(guiaDigitada.getValue().toString()));
        }
        try {
            totalValueText.setText(currencyFormat.format(total));
        } catch (Exception e) {
            totalValueText.setText(currencyFormat.format(padDecimals(String.valueOf(total))));
        }
    }

    private void vibrateAndToast(final String msg) {
        // Pattern: start at once, vibrate 100 ms, pause 150 ms, vibrate 100 ms. Repeat index -1
        // plays it only once.
        vibrationPattern = new long[]{0, 100, 150, 100};
        Vibrator r = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
        r.vibrate(vibrationPattern, -1);
        Toast.makeText(getActivity(),
                msg, Toast.LENGTH_SHORT).show();
    }

    // Appends a trailing "0" when the amount plus "0" contains a one-decimal pattern such as ".50"
    private String padDecimals(String s) {
        // Trace: "7.5" is tested as "7.50", which contains ".50", so "7.50" is returned. "7.25" is
        // tested as "7.250", matches none and is returned unchanged. "7" has no dot and is also
        // unchanged. The break makes sure at most one "0" is appended.
        String[] padding = new String[]{".00", ".10", ".20", ".30", ".40", ".50", ".60", ".70", ".80", ".90"};
        for (String item : padding) {
            String inputStr = s;
            inputStr += "0";
            if (inputStr.contains(item)) {
                s += "0";
                break;
            }
        }

        return s;
    }

    /**
     * Order matters. The adapter and both total TextViews must exist before loadGuias and
     * updateTotals read them, and the listeners are attached last, once every view they touch is
     * bound.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstance) {

        View rootView = inflater.inflate(R.layout.fragment_recolectado_digitacion, container, false);
        Context context = rootView.getContext();
        repository = new CourierDatabase(context);

        searchView = rootView.findViewById(R.id.searchViewGuia);
        searchView.setFocusable(false);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        guiasList = rootView.findViewById(R.id.recyclerGuias);
        adapter = new EnteredGuideAdapter(context, guias);
        guiasList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        guiasList.setItemAnimator(new DefaultItemAnimator());
        guiasList.setAdapter(adapter);
        guiasList.setLayoutManager(new LinearLayoutManager(context));
        guiasList.setHasFixedSize(true);
        adapter.notifyDataSetChanged();

        totalPiecesText = rootView.findViewById(R.id.tvTotalPiezas);
        totalValueText = rootView.findViewById(R.id.tvValorTotal);

        Log.e("TAG", "VisorGuiaDigitada, initUI, GlobalVar.pais: " + AppState.countryCode);
        // Currency symbol and separators follow Spanish conventions for the country in
        // AppState.countryCode, read once when the view is created.
        Locale locale = new Locale("es", AppState.countryCode);
        currencyFormat = NumberFormat.getCurrencyInstance(locale);

        styleSearchView();
        loadGuias();
        // loadGuias does not compute totals, so the first count and sum are set here from the full
        // list.
        updateTotals(guias);
        setupListeners();

        return rootView;

    }

}
