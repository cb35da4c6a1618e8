/*
 * Builds the sender-details form: name, phone and address fields plus three linked dropdowns
 * (origin, municipality, settlement) derived from the settlement rows returned by the local
 * database. Each level lists only entries under the choice above it, and the lower levels stay
 * hidden until something is chosen above. When the "recordar" flag is stored in the
 * "DatosRemitente" preferences, the saved text and choices are restored. A settlement model passed
 * to the constructor is applied last, so it overrides the restored choices. Picking a settlement
 * reports a non-international shipment to the callback.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Digitacion;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class DatosRemitenteFragment extends Fragment {

    // CONTROLES VISTA
    private TextInputEditText etNombreRemitente, etTelefonoRemitente, etDireccionRemitente;
    /**
     * The municipality and settlement layouts start hidden and are shown only once a parent level
     * has a choice.
     */
    private TextInputLayout inputLayoutOrigen, inputLayoutOrigenPoblado,layoutOrigenMunicipio;
    private AutoCompleteTextView dropDownOrigen, dropDownOrigenMunicipio, dropDownOrigenPoblado;
    /**
     * Each adapter is replaced with a new instance whenever its list is rebuilt, so listeners must
     * read the field and not a captured copy.
     */
    private ArrayAdapter<String> adapterOrigen, adapterOrigenMunicipio, adapterOrigenPoblado;
    private ArrayList<String> arrayListOrigen, arrayListOrigenMunicipio, arrayListOrigenPoblado;

    /**
     * Set only by the item-click listeners below.
     */
    private String strOrigen, strOrigenMunicipio, strOrigenPoblado;
    private String nombreRemitente, telefonoRemitente, direccionRemitente;
    /**
     * Values restored from preferences, used to filter the lower lists when the form is rebuilt.
     */
    private String origenRemitente, municipioRemitente, pobladoRemitente;

    private MaterialCheckBox checkBoxRecordarRemitente;

    private SharedPreferences sharedPreferences;
    private final String MyPREFERENCES = "DatosRemitente";
    private final String ACTIVITY = "DatosRemitenteFragment, ";

    private boolean isCheckedRecordarRemitente = false;
    private CourierDatabase conn;

    private ArrayList<Poblado> listaPobladosDigitacion;

    /**
     * Null when the no-arg constructor is used, in which case no preset choices are applied.
     */
    private Poblado pobladosDigitacionModel=null;
    private DigitacionCallbak callbak;

    /**
     * Fragments need a public no-arg constructor so the framework can recreate them. In that case
     * no model is set and onCreateView takes the host activity as the callback.
     */
    public DatosRemitenteFragment()
    {

    }

    /**
     * The model's origin, municipality and settlement are preselected at the end of onCreateView.
     */
    public DatosRemitenteFragment(Poblado pobladosDigitacionModel, DigitacionCallbak callbak)
    {
        this.pobladosDigitacionModel=pobladosDigitacionModel;
        this.callbak = callbak;
    }

    /**
     * Returns the matching entry, or the blank entry at index 0 when the value is not in the list.
     */
    private String itemOrBlank(ArrayAdapter<String> adapter, String value)
    {
        int position = adapter.getPosition(value);
        return adapter.getItem(position >= 0 ? position : 0);
    }

    /**
     * Must run after onCreateView has loaded listaPobladosDigitacion and created the municipality
     * and settlement lists, otherwise the loops and clear calls have nothing to work on.
     */
    private void setDefaultDropdownValues()
    {
        if (pobladosDigitacionModel != null)
        {
            dropDownOrigen.setVisibility(View.VISIBLE);
            layoutOrigenMunicipio.setVisibility(View.VISIBLE);
            dropDownOrigenMunicipio.setVisibility(View.VISIBLE);
            inputLayoutOrigenPoblado.setVisibility(View.VISIBLE);
            dropDownOrigenPoblado.setVisibility(View.VISIBLE);

//            origen
            dropDownOrigen.setText(pobladosDigitacionModel.getOrigen(), false);

//            municipio
            arrayListOrigenMunicipio.clear();
            // Index 0 is always the blank "no choice" entry, which itemOrBlank falls back to.
            arrayListOrigenMunicipio.add("");
            // Example: rows (O1,M1,P1), (O1,M1,P2), (O1,M2,P3), (O2,M3,P4) with model origin O1
            // give ["", "M1", "M2"]; contains drops the repeated M1 and keeps first-seen order.
            for (Poblado record : listaPobladosDigitacion) {
                if (
                        (record.getOrigen().equals(pobladosDigitacionModel.getOrigen())) && (!arrayListOrigenMunicipio.contains(record.getMunicipio()))
                ) {
                    arrayListOrigenMunicipio.add(record.getMunicipio());
                }
            }
            adapterOrigenMunicipio = new ArrayAdapter<>(
                    getContext(),
                    R.layout.dropdown_item,
                    arrayListOrigenMunicipio
            );
            // The model's value is shown as given, even when it is absent from the list just
            // built.
            dropDownOrigenMunicipio.setText(pobladosDigitacionModel.getMunicipio());
            dropDownOrigenMunicipio.setAdapter(adapterOrigenMunicipio);

//            poblado
            arrayListOrigenPoblado.clear();
            arrayListOrigenPoblado.add("");
            for (Poblado record : listaPobladosDigitacion)
            {
                // Settlements are matched by origin and municipality name, and are not
                // deduplicated. For M1 above, the list is ["", "P1", "P2"].
                if (record.getOrigen().equals(pobladosDigitacionModel.getOrigen()) && record.getMunicipio().equals(pobladosDigitacionModel.getMunicipio()))
                {
                    arrayListOrigenPoblado.add(record.getPoblado());
                }
            }

            adapterOrigenPoblado = new ArrayAdapter<>(
                    getContext(),
                    R.layout.dropdown_item,
                    arrayListOrigenPoblado
            );
            dropDownOrigenPoblado.setText(pobladosDigitacionModel.getPoblado());
            dropDownOrigenPoblado.setAdapter(adapterOrigenPoblado);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_datos_remitente,container,false);
        // A fragment recreated through the no-arg constructor reports to its host activity.
        if (callbak == null)
            callbak = (DigitacionCallbak) getActivity();
        // A new database helper is opened for each view creation, using the view's context.
        conn = new CourierDatabase(v.getContext());

        checkBoxRecordarRemitente = v.findViewById(R.id.checkBoxRecordarRemitente);
        // Left unchecked unless the stored "recordar" flag turns it on below.
        checkBoxRecordarRemitente.setChecked(false);
        etNombreRemitente=v.findViewById(R.id.txtNombreRemitente);
        etTelefonoRemitente=v.findViewById(R.id.txtTelefonoRemitente);
        etDireccionRemitente=v.findViewById(R.id.txtDireccionRemitente);
        inputLayoutOrigen=v.findViewById(R.id.textInputLayoutOrigen);
        dropDownOrigen=v.findViewById(R.id.dropDownOrigen);

        layoutOrigenMunicipio = v.findViewById(R.id.textInputLayoutOrigenMunicipio);
        layoutOrigenMunicipio.setVisibility(View.GONE);
        dropDownOrigenMunicipio = v.findViewById(R.id.dropDownOrigenMunicipio);

        inputLayoutOrigenPoblado = v.findViewById(R.id.textInputLayoutOrigenPoblado);
        inputLayoutOrigenPoblado.setVisibility(View.GONE);
        dropDownOrigenPoblado= v.findViewById(R.id.dropDownOrigenPoblado);


        listaPobladosDigitacion = new ArrayList<>();
        // Replaces the empty list just created; every dropdown list in this fragment is derived
        // from these rows.
        listaPobladosDigitacion = conn.listPoblados();

        arrayListOrigen = new ArrayList<>();
        // Origins are deduplicated with a linear contains check, so the cost grows with rows times
        // distinct origins.
        arrayListOrigen.add("");
        {
            for (Poblado record : listaPobladosDigitacion)
            {
                if (!arrayListOrigen.contains(record.getOrigen()))
                {
                    arrayListOrigen.add(record.getOrigen());
                }
            }
        }
        adapterOrigen = new ArrayAdapter<>(
                v.getContext(),
                R.layout.dropdown_item,
                arrayListOrigen
        );
        // The form starts on the blank entry, so no origin is preselected.
        dropDownOrigen.setText(adapterOrigen.getItem(0));
        dropDownOrigen.setAdapter(adapterOrigen);

        // Created before both restore branches and all listeners, which clear and refill these
        // same list objects.
        arrayListOrigenMunicipio = new ArrayList<>();
        arrayListOrigenPoblado = new ArrayList<>();

        sharedPreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // A missing key reads as false, so a first run shows an empty form.
        boolean isRecordarRemitente = sharedPreferences.getBoolean("recordar",false);
        Log.e("TAG3", ACTIVITY + " isRecordarRemitente: " + isRecordarRemitente);
        if (isRecordarRemitente)
        {
            checkBoxRecordarRemitente.setChecked(isRecordarRemitente);
            etNombreRemitente.setText(sharedPreferences.getString("nombreRemitente", ""));
            etTelefonoRemitente.setText(sharedPreferences.getString("telefonoRemitente", ""));
            etDireccionRemitente.setText(sharedPreferences.getString("direccionRemitente", ""));

            origenRemitente = sharedPreferences.getString("origenRemitente", "");
            municipioRemitente = sharedPreferences.getString("municipioRemitente", "");
            pobladoRemitente = sharedPreferences.getString("pobladoRemitente", "");
            Log.e("TAG3", ACTIVITY + "origenRemitente: " + origenRemitente);
            Log.e("TAG3", ACTIVITY + "municipioRemitente: " + municipioRemitente);
            Log.e("TAG3", ACTIVITY + "pobladoRemitente: " + pobladoRemitente);

            // Rebuilds the same origin list as above so the saved origin can be looked up in a
            // fresh adapter.
            arrayListOrigen.clear();
            arrayListOrigen.add("");
            {
                for (Poblado record : listaPobladosDigitacion) {
                    if (!arrayListOrigen.contains(record.getOrigen())) {
                        arrayListOrigen.add(record.getOrigen());
                    }
                }
            }
            adapterOrigen = new ArrayAdapter<>(
                    v.getContext(),
                    R.layout.dropdown_item,
                    arrayListOrigen
            );
            // If the saved origin is no longer among the rows, the blank entry is shown instead.
            dropDownOrigen.setText(itemOrBlank(adapterOrigen, origenRemitente));
            dropDownOrigen.setAdapter(adapterOrigen);
            // getPosition returns -1 for a missing value; the result is only logged.
            int posicionOrigen = adapterOrigen.getPosition(origenRemitente);
            Log.e("TAG3", ACTIVITY + "adapterOrigen: " + posicionOrigen);

            arrayListOrigenMunicipio.clear();
            arrayListOrigenMunicipio.add("");
            {
                for (Poblado record : listaPobladosDigitacion)
                {
                    // Only municipalities under the saved origin are offered.
                    if (
                            (record.getOrigen().equals(origenRemitente)) &&
                                    (!arrayListOrigenMunicipio.contains(record.getMunicipio()))
                    )
                    {
                        arrayListOrigenMunicipio.add(record.getMunicipio());
                    }
                }
            }
            adapterOrigenMunicipio = new ArrayAdapter<>(
                    v.getContext(),
                    R.layout.dropdown_item,
                    arrayListOrigenMunicipio
            );
            dropDownOrigenMunicipio.setText(itemOrBlank(adapterOrigenMunicipio, municipioRemitente));
            dropDownOrigenMunicipio.setAdapter(adapterOrigenMunicipio);
            // This local int shadows the adapter field, which is why the field is reached through
            // this.
            int adapterOrigenMunicipio = this.adapterOrigenMunicipio.getPosition(municipioRemitente);
            Log.e("TAG3", ACTIVITY + "adapterOrigenMunicipio: " + adapterOrigenMunicipio);

            arrayListOrigenPoblado.clear();
            arrayListOrigenPoblado.add("");
            {
                for (Poblado record : listaPobladosDigitacion)
                {
                    // Settlements must match both the saved origin and the saved municipality;
                    // with no match the list holds only the blank entry.
                    if (record.getOrigen().equals(origenRemitente) && record.getMunicipio().equals(municipioRemitente))
                    {
                        arrayListOrigenPoblado.add(record.getPoblado());
                    }
                }
            }
            adapterOrigenPoblado = new ArrayAdapter<>(
                    v.getContext(),
                    R.layout.dropdown_item,
                    arrayListOrigenPoblado
            );
            dropDownOrigenPoblado.setText(itemOrBlank(adapterOrigenPoblado, pobladoRemitente));
            dropDownOrigenPoblado.setAdapter(adapterOrigenPoblado);
            int adapterOrigenPoblado = this.adapterOrigenPoblado.getPosition(pobladoRemitente);
            Log.e("TAG3", ACTIVITY + "adapterOrigenPoblado: " + adapterOrigenPoblado);

            // Both lower levels are shown even when the saved values resolved to blank.
            layoutOrigenMunicipio.setVisibility(View.VISIBLE);
            inputLayoutOrigenPoblado.setVisibility(View.VISIBLE);
        }
        // Choosing an origin resets everything below it: the municipality list is rebuilt for that
        // origin and the settlement level is hidden.
        dropDownOrigen.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view1, position, id) -> {
            strOrigen = adapterOrigen.getItem(position);
            Log.e("TAG3", ACTIVITY + "strOrigen: " + strOrigen);
            if (!strOrigen.equalsIgnoreCase(""))
            {
                layoutOrigenMunicipio.setVisibility(View.VISIBLE);
            }
            else
            {
                layoutOrigenMunicipio.setVisibility(View.GONE);
                inputLayoutOrigenPoblado.setVisibility(View.GONE);
            }
            // Runs in both branches, so a settlement can only be picked again after a municipality
            // is chosen, which rebuilds its list.
            inputLayoutOrigenPoblado.setVisibility(View.GONE);

            arrayListOrigenMunicipio.clear();
            arrayListOrigenMunicipio.add("");
            {
                for (Poblado record : listaPobladosDigitacion)
                {
                    if (
                            (record.getOrigen().equals(strOrigen)) &&
                                    (!arrayListOrigenMunicipio.contains(record.getMunicipio()))
                    )
                    {
                            arrayListOrigenMunicipio.add(record.getMunicipio());
                    }
                }
            }
            adapterOrigenMunicipio = new ArrayAdapter<>(
                    view1.getContext(),
                    R.layout.dropdown_item,
                    arrayListOrigenMunicipio
            );
            // The municipality text is reset to the blank entry, since the old choice may not
            // exist under the new origin.
            dropDownOrigenMunicipio.setText(adapterOrigenMunicipio.getItem(0));
            dropDownOrigenMunicipio.setAdapter(adapterOrigenMunicipio);
        });


        // Choosing a municipality rebuilds the settlement list and shows that level only for a
        // non-blank choice.
        dropDownOrigenMunicipio.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view1, position, id) -> {
            strOrigenMunicipio = adapterOrigenMunicipio.getItem(position);
            Log.e("TAG3", ACTIVITY + "strOrigenMunicipio: " + strOrigenMunicipio);
            if (!strOrigenMunicipio.equalsIgnoreCase(""))
            {
                inputLayoutOrigenPoblado.setVisibility(View.VISIBLE);
            }
            else
            {
                inputLayoutOrigenPoblado.setVisibility(View.GONE);
            }
            arrayListOrigenPoblado.clear();
            arrayListOrigenPoblado.add("");
            {
                for (Poblado record : listaPobladosDigitacion) {
                    // The origin is read from the dropdown text, not strOrigen, so this works when
                    // the origin came from preferences or the model without a click.
                    if (record.getOrigen().equals(dropDownOrigen.getText().toString()) && record.getMunicipio().equals(strOrigenMunicipio)) {
                        arrayListOrigenPoblado.add(record.getPoblado());
                    }
                }
            }
            adapterOrigenPoblado = new ArrayAdapter<>(
                    view1.getContext(),
                    R.layout.dropdown_item,
                    arrayListOrigenPoblado
            );
            // Resets the settlement text to the blank entry until one is picked.
            dropDownOrigenPoblado.setText(adapterOrigenPoblado.getItem(0));
            dropDownOrigenPoblado.setAdapter(adapterOrigenPoblado);
        });

        dropDownOrigenPoblado.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view1, position, id) ->
        {
            strOrigenPoblado= adapterOrigenPoblado.getItem(position);
            // The only place the callback is invoked, always with false. callbak comes from the
            // constructor or from the host activity cast, which throws ClassCastException if the
            // host does not implement the interface.
            callbak.setEnvioInternacional(false);
            Log.e("TAG3", ACTIVITY + "strOrigenPoblado: " + strOrigenPoblado);
        });

        if(pobladosDigitacionModel!=null)
        {
            // Runs after the preference restore, so the model's values win over remembered ones.
            setDefaultDropdownValues();
        }
        return v;
    }
}
