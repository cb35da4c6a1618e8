/*
 * Lets the user pick the shipment origin through three chained dropdowns, estado, municipio and
 * poblado, whose entries all come from one Poblado list loaded from CourierDatabase in
 * onCreateView. A click on one level stores the picked text in the matching strOrigen field. It
 * then shows or hides the next field depending on whether the pick is the blank first entry, and
 * rebuilds the next level's list and adapter by scanning the whole list again. The municipio and
 * poblado fields start hidden, so the user must pick from the top down to reach them.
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

public class DatosOrigenFragment extends Fragment{

    //Objetos de bd
    private CourierDatabase conn;

    //Objetos del layouts
    private TextInputLayout inputLayoutOrigen, layoutOrigenMunicipio, inputLayoutOrigenPoblado;
    private AutoCompleteTextView dropDownOrigen, dropDownOrigenMunicipio, dropDownOrigenPoblado;
    private ArrayAdapter<String> adapterOrigen, adapterOrigenMunicipio, adapterOrigenPoblado;

    //ArrayList con los datos de los poblados
    private ArrayList<Poblado> listaPobladosDigitacion;

    // ArrayList para guardar los datos del origen
    private ArrayList<String> arrayListOrigenMunicipio, arrayListOrigenPoblado;
    /**
     * Backs adapterOrigen: the blank entry at index 0, then each distinct estado in the order it
     * first appears in the loaded rows.
     */
    private ArrayList<String> arrayListOrigen;
    /**
     * Set only by the listeners below and null before the first click; the municipio and poblado
     * filters compare against these fields.
     */
    private String strOrigen;
    private String strOrigenMunicipio;
    private String strOrigenPoblado;

    private final String ACTIVITY = "DatosOrigenFragment, ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datos_origen, container, false);

        this.conn = new CourierDatabase(view.getContext());
        inputLayoutOrigen = view.findViewById(R.id.textInputLayoutOrigen);
        dropDownOrigen = view.findViewById(R.id.dropDownOrigen);
        layoutOrigenMunicipio = view.findViewById(R.id.textInputLayoutOrigenMunicipio);
        layoutOrigenMunicipio.setVisibility(View.GONE); // Para que no se visualice de primer momento
        dropDownOrigenMunicipio = view.findViewById(R.id.dropDownOrigenMunicipio);
        inputLayoutOrigenPoblado = view.findViewById(R.id.textInputLayoutOrigenPoblado);
        inputLayoutOrigenPoblado.setVisibility(View.GONE); // Para que no se visualice de primer momento
        dropDownOrigenPoblado = view.findViewById(R.id.dropDownOrigenPoblado);

        //Llenar el array de poblados
        listaPobladosDigitacion = new ArrayList<>();
        // Overwrites the empty list created on the line above; later clicks reuse this result
        // instead of querying again.
        listaPobladosDigitacion = conn.listPoblados();
        arrayListOrigen = new ArrayList<>();
        arrayListOrigen.add(""); // Dejar la primera posicion vacia
        for (Poblado poblado : listaPobladosDigitacion){
            // For example, rows with estados X, Y, X give the entries "", X, Y.
            if(!arrayListOrigen.contains(poblado.getEstado())){
                arrayListOrigen.add(poblado.getEstado());
            }
        }
        adapterOrigen = new ArrayAdapter<String>(view.getContext(), R.layout.dropdown_item, arrayListOrigen);
        //Establecer un texto inicial como fantasma
        dropDownOrigen.setText(adapterOrigen.getItem(0));
        dropDownOrigen.setAdapter(adapterOrigen);

        //Crear el arraylist de municipio y poblado
        arrayListOrigenMunicipio = new ArrayList<>();
        arrayListOrigenPoblado  = new ArrayList<>();

        // Al seleccionar un origen, llenar la lista de municipios
        dropDownOrigen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is backed by arrayListOrigen, so position 0 returns the blank entry.
                strOrigen = adapterOrigen.getItem(position);
                Log.e("TAG3", "DatosOrigenFragment, strOrigen: "+strOrigen);
                if(!strOrigen.equalsIgnoreCase("")){
                    layoutOrigenMunicipio.setVisibility(View.VISIBLE);
                }else{
                    layoutOrigenMunicipio.setVisibility(View.GONE);
                    inputLayoutOrigenPoblado.setVisibility(View.GONE);
                }
                // Runs for blank and non-blank picks alike, because a new estado invalidates the
                // poblado list, which was built for the earlier municipio.
                inputLayoutOrigenPoblado.setVisibility(View.GONE); // Para que no se visualice cuando se haga la seleccion
                // Cleared and refilled in place, keeping the blank entry first, then handed to a
                // new adapter below.
                arrayListOrigenMunicipio.clear();
                arrayListOrigenMunicipio.add("");
                for (Poblado poblado : listaPobladosDigitacion){
                    // This is an exact, case-sensitive match, while the blank test above ignores
                    // case.
                    if(poblado.getEstado().equals(strOrigen)){
                        if(!arrayListOrigenMunicipio.contains(poblado.getMunicipio())){
                            arrayListOrigenMunicipio.add(poblado.getMunicipio());
                        }
                    }
                }
                // Here view is the clicked item passed in, not the fragment's root; only its
                // context is needed.
                adapterOrigenMunicipio = new ArrayAdapter<String>(view.getContext(), R.layout.dropdown_item, arrayListOrigenMunicipio);
                //Establecer un texto inicial como fantasma
                dropDownOrigenMunicipio.setText(adapterOrigenMunicipio.getItem(0));
                dropDownOrigenMunicipio.setAdapter(adapterOrigenMunicipio);
            }
        });

        // Al seleccionar un municipio, llenar la lista de poblados
        dropDownOrigenMunicipio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                strOrigenMunicipio = adapterOrigenMunicipio.getItem(position);
                Log.e("TAG3", "DatosOrigenFragment, strOrigenMunicipio: "+strOrigenMunicipio);
                // A pick of the blank first entry keeps the poblado field hidden, though its list
                // is still rebuilt below.
                if(!strOrigenMunicipio.equalsIgnoreCase("")){
                    inputLayoutOrigenPoblado.setVisibility(View.VISIBLE);
                }else{
                    inputLayoutOrigenPoblado.setVisibility(View.GONE);
                }
                arrayListOrigenPoblado.clear();
                arrayListOrigenPoblado.add("");
                for (Poblado poblado : listaPobladosDigitacion){
                    // Poblados are matched on municipio name within the chosen estado, and
                    // duplicates are kept.
                    if(poblado.getEstado().equals(strOrigen) && poblado.getMunicipio().equals(strOrigenMunicipio)){
                        arrayListOrigenPoblado.add(poblado.getPoblado());
                    }
                }
                // A new adapter is made on each click, so the poblado dropdown shows only the
                // poblados of the latest estado and municipio.
                adapterOrigenPoblado = new ArrayAdapter<String>(view.getContext(), R.layout.dropdown_item, arrayListOrigenPoblado);
                //Establecer un texto inicial como fantasma
                dropDownOrigenPoblado.setText(adapterOrigenPoblado.getItem(0));
                dropDownOrigenPoblado.setAdapter(adapterOrigenPoblado);
            }
        });

        // Guardar el poblado seleccionado
        dropDownOrigenPoblado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The final choice is only stored; no further list depends on it.
                strOrigenPoblado = adapterOrigenPoblado.getItem(position);
                Log.e("TAG3", "DatosOrigenFragment, strOrigenPoblado: "+strOrigenPoblado);
            }
        });
        // The listeners keep using the fields set above after this returns.
        return view;
    }
}
