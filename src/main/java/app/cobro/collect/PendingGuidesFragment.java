/*
 * Shows a tab of web guides for the concesionario of the first pilot row. Rows come from
 * CourierDatabase as maps, are copied into GuiaWebItem objects and are shown by WebGuideAdapter;
 * subclasses choose the rows by overriding rows. onCreateView sets the repository, adapter and
 * dealerId that loadGuias needs, and the fragment lifecycle runs it before onResume.
 */
package app.cobro.collect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WebGuideAdapter;
import app.data.CourierDatabase;
import app.data.GuiaWebItem;

import com.almo.appcaexpaqueteria.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * PENDIENTES tab: the dealer's validated pickup guides that were not approved (estadoGuia 0 or 2).
 */
public class PendingGuidesFragment extends Fragment {

    private CourierDatabase repository;
    /**
     * The adapter is given this same list, which is refilled in place, so notifyDataSetChanged is
     * enough and setGuides is not needed.
     */
    private ArrayList guias = new ArrayList();
    private WebGuideAdapter adapter;
    private String dealerId;

    /** The guide rows this tab lists. */
    protected ArrayList rows(CourierDatabase repository, String dealerId) {
        return repository.getWebGuidesForCollection(dealerId);
    }

    private void loadGuias() {
        // Clearing first stops each resume from appending the rows a second time.
        guias.clear();
        for (Object row : rows(repository, dealerId)) {
            Map map = (Map) row;
            GuiaWebItem guia = new GuiaWebItem();
            // Each map value is cast to String, so a value of another type throws
            // ClassCastException, and a missing key leaves that field null.
            guia.setIdConcesionario((String) map.get("idConcesionario"));
            guia.setGuiaMadre((String) map.get("guiaMadre"));
            guia.setGuia((String) map.get("guia"));
            guia.setGuiaAlterna((String) map.get("guiaAlterna"));
            guia.setNombreRemitente((String) map.get("nombreRemitente"));
            guia.setNombreDestinatario((String) map.get("nombreDestinatario"));
            guia.setCorrelativoGuia((String) map.get("correlativoGuia"));
            guia.setDescripcion((String) map.get("descripcion"));
            guia.setEstadoGuia((String) map.get("estadoGuia"));
            guia.setColor((String) map.get("color"));
            guias.add(guia);
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guias_web_recolecta, container, false);
        Context context = rootView.getContext();
        repository = new CourierDatabase(context);

        RecyclerView guiasList = rootView.findViewById(R.id.recyclerViewGuias);
        adapter = new WebGuideAdapter(context, guias);
        guiasList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        guiasList.setLayoutManager(new LinearLayoutManager(context));
        guiasList.setAdapter(adapter);

        // The dealer id comes from entry 0 of getPilotos. An empty list makes get(0) throw, and a
        // null idConcesionario makes toString throw NullPointerException.
        dealerId = ((Map) repository.getPilotos().get(0)).get("idConcesionario").toString();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadGuias();
    }
}
