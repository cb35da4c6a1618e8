/*
 * Drives a cascading destination picker of estado, then municipio, then poblado, all filtered in
 * memory from one list of Poblado rows read from CourierDatabase when the view is built. Each
 * level's list starts with a blank entry, and the lower two fields start hidden. Picking a
 * non-blank value in one level reveals the next level and rebuilds its list and adapter from the
 * rows that match the choices made so far. The picked values are stored in the three strDestino
 * fields only as the user clicks items, and nothing else here reads them.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Cotizador;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;

import app.data.CourierDatabase;
import app.data.Poblado;

import com.almo.appcaexpaqueteria.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class DatosDestinoFragment extends Fragment {

    //Objetos de bd
    private CourierDatabase conn;
    private ArrayList<Object> listDestinoInternacional;

    //Objetos del layouts
    private TextInputLayout layoutDestino, layoutDestinoMunicipio, layoutDestinoPoblado;
    private AutoCompleteTextView dropDownDestino, dropDownDestinoMunicipio, dropDownDestinoPoblado;
    private ArrayAdapter<String> adapterDestino, adapterDestinoMunicipio, adapterDestinoPoblado;

    //ArrayList con los datos de los poblados
    private ArrayList<Poblado> listaPobladosInternacionales, listaPobladosDigitacion;

    // ArrayList para guardar los datos del destino
    private ArrayList<String> arrayListDestinoMunicipio, arrayListDestinoPoblado;

    /**
     * Holds the distinct estado names in order of first appearance, with the blank entry at index
     * 0. It backs adapterDestino, so a click position maps straight to an index here.
     */
    private ArrayList<String> arrayListDestino;

    /**
     * Null until the user clicks an item in the matching dropdown; each listener overwrites its
     * own field, and the next level filters by it.
     */
    private String strDestino;
    private String strDestinoMunicipio;
    private String strDestinoPoblado;

    private final String ACTIVITY = "DatosDestinatarioFragment, ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datos_destino, container, false);

        this.conn = new CourierDatabase(view.getContext());
        layoutDestino = view.findViewById(R.id.textInputLayoutDestino);
        dropDownDestino = view.findViewById(R.id.dropDownDestino);
        layoutDestinoMunicipio = view.findViewById(R.id.textInputLayoutDestinoMunicipio);
        layoutDestinoMunicipio.setVisibility(View.GONE); // Para que no se visualice de primer momento
        dropDownDestinoMunicipio = view.findViewById(R.id.dropDownDestinoMunicipio);
        layoutDestinoPoblado = view.findViewById(R.id.textInputLayoutDestinoPoblado);
        layoutDestinoPoblado.setVisibility(View.GONE); // Para que no se visualice de primer momento
        dropDownDestinoPoblado = view.findViewById(R.id.dropDownDestinoPoblado);

        //Llenar el array de poblados
        listaPobladosDigitacion = new ArrayList<>();
        // Replaces the empty list made above. All three levels filter this single in-memory list,
        // so no later selection queries the database again.
        listaPobladosDigitacion = conn.listPoblados();
        arrayListDestino = new ArrayList<>();
        arrayListDestino.add(""); // Dejar la primera posicion vacia
        for (Poblado poblado : listaPobladosDigitacion) {
            // The contains check gives first-appearance order without duplicates: rows with
            // estados A, B, A yield the list "", A, B. It is a linear scan, so the build time
            // grows with the number of rows times the number of distinct estados.
            if (!arrayListDestino.contains(poblado.getEstado())) {
                arrayListDestino.add(poblado.getEstado());
            }
        }
        adapterDestino = new ArrayAdapter<String>(view.getContext(), R.layout.dropdown_item, arrayListDestino);
        //Establecer un texto inicial como fantasma
        dropDownDestino.setText(adapterDestino.getItem(0));
        dropDownDestino.setAdapter(adapterDestino);

        //Crear el arraylist de municipio y poblado
        arrayListDestinoMunicipio = new ArrayList<>();
        arrayListDestinoPoblado = new ArrayList<>();

        // Al seleccionar un destino, llenar la lista de municipios
        dropDownDestino.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives the blank entry, which the branch below treats as no estado
                // chosen.
                strDestino = adapterDestino.getItem(position);
                Log.e("TAG3", "DatosDestinatarioFragment, strDestino: " + adapterDestino.getItem(position));
                if(!strDestino.equalsIgnoreCase("")){
                    layoutDestinoMunicipio.setVisibility(View.VISIBLE);
                    // A new estado hides the poblado field, since its list still belongs to the
                    // municipio chosen under the previous estado.
                    layoutDestinoPoblado.setVisibility(View.GONE);
                } else{
                    layoutDestinoMunicipio.setVisibility(View.GONE);
                    layoutDestinoPoblado.setVisibility(View.GONE);
                }

                // The same list object is cleared and refilled on every click, then wrapped in a
                // fresh adapter below, with the blank entry again at index 0.
                arrayListDestinoMunicipio.clear();
                arrayListDestinoMunicipio.add("");
                for (Poblado poblado : listaPobladosDigitacion) {
                    // The match is exact and case-sensitive, unlike the blank test above, which
                    // ignores case.
                    if (poblado.getEstado().equals(strDestino)) {
                        if (!arrayListDestinoMunicipio.contains(poblado.getMunicipio())) {
                            arrayListDestinoMunicipio.add(poblado.getMunicipio());
                        }
                    }
                }
                // Here view is the clicked row passed to the listener, shadowing the fragment's
                // view; only its context is used.
                adapterDestinoMunicipio = new ArrayAdapter<String>(view.getContext(), R.layout.dropdown_item, arrayListDestinoMunicipio);
                //Establecer un texto inicial como fantasma
                dropDownDestinoMunicipio.setText(adapterDestinoMunicipio.getItem(0));
                dropDownDestinoMunicipio.setAdapter(adapterDestinoMunicipio);
            }
        });

        // Al seleccionar un municipio, llenar la lista de poblados
        dropDownDestinoMunicipio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                strDestinoMunicipio = adapterDestinoMunicipio.getItem(position);
                Log.e("TAG3", "DatosDestinatarioFragment, strOrigenMunicipio: " + strDestinoMunicipio);
                // Position 0 is the blank municipio, which keeps the poblado field hidden.
                if(!strDestinoMunicipio.equalsIgnoreCase("")){
                    layoutDestinoPoblado.setVisibility(View.VISIBLE);
                } else{
                    layoutDestinoPoblado.setVisibility(View.GONE);
                }

                arrayListDestinoPoblado.clear();
                arrayListDestinoPoblado.add("");
                for (Poblado poblado : listaPobladosDigitacion) {
                    // Both the estado and the municipio name are compared, and entries are not
                    // deduplicated. Every row with that estado and municipio adds one poblado.
                    if (poblado.getEstado().equals(strDestino) && poblado.getMunicipio().equals(strDestinoMunicipio)) {
                        arrayListDestinoPoblado.add(poblado.getPoblado());
                    }
                }
                // Rebuilt on each municipio click so the poblado list reflects the latest estado
                // and municipio pair.
                adapterDestinoPoblado = new ArrayAdapter<String>(view.getContext(), R.layout.dropdown_item, arrayListDestinoPoblado);
                //Establecer un texto inicial como fantasma
                dropDownDestinoPoblado.setText(adapterDestinoPoblado.getItem(0));
                dropDownDestinoPoblado.setAdapter(adapterDestinoPoblado);
            }
        });

        // Guardar el poblado seleccionado
        dropDownDestinoPoblado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the last level, so the choice is only stored and no list is rebuilt.
                strDestinoPoblado = adapterDestinoPoblado.getItem(position);
                Log.e("TAG3", "DatosDestinatarioFragment, strDestinoPoblado: " + adapterDestinoPoblado.getItem(position));
            }
        });

        return view;
    }
}
