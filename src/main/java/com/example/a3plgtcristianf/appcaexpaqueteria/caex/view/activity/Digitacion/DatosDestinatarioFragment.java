/*
 * Collects the recipient's name, phone and address, and picks a destination through three linked
 * drop-downs: department, then municipality, then poblado, all filtered from the Poblado rows that
 * CourierDatabase.listPoblados returns. A checkbox switches the first drop-down to the foreign
 * rows from listPobladosExtranjeros and passes the choice to the callback's setEnvioInternacional.
 * In that mode a postal-code field appears when the chosen country's RequiereCodigoPostal is "1".
 * Each list starts with an empty string that stands for "nothing selected". Selections rebuild the
 * lower lists and adapters held in fields shared by the listeners, and a Poblado given to the
 * constructor is preselected once onCreateView has attached them.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Digitacion;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.data.CourierDatabase;
import app.data.Poblado;

import app.config.AppState;

import com.almo.appcaexpaqueteria.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class DatosDestinatarioFragment extends Fragment {

    /**
     * Prefix added to every Log.e message from this fragment.
     */
    private final String ACTIVITY = "DatosDestinatarioFragment, ";

    /**
     * Receives setEnvioInternacional. It is still null after no-arg construction until
     * onCreateView fills it from the activity.
     */
    private DigitacionCallbak callbak;

    private AutoCompleteTextView dropDownDestino, dropDownDestinoMunicipio, dropDownDestinoPoblado;
    private ArrayAdapter<String> adapterDestino, adapterDestinoMunicipio, adapterDestinoPoblado;
    /**
     * Backing lists for the three adapters. Each is rebuilt with "" at index 0, so getItem(0)
     * resets a drop-down to blank. arrayListDestino is reused for both domestic departments and
     * foreign countries.
     */
    private ArrayList<String>  arrayListDestinoMunicipio, arrayListDestinoPoblado, arrayListDestino;
    private String strDestino, strDestinoMunicipio, strDestinoPoblado;
    /**
     * The current mode, set only by the checkbox listener. The department handler reads it to
     * decide whether listaPobladosInternacionales is consulted.
     */
    private boolean isDestinoInternacional = false;
    private TextInputEditText etNombreDestinatario, etTelefonoDestinatario, etDirecccionDestinatario, etCodigoPostalDestinatario;
    private MaterialCheckBox chkDestinoInternacional;
    private CourierDatabase conn;
    /**
     * Destination to preselect. Null means the drop-downs start blank.
     */
    private Poblado pobladosDigitacionModel = null;
    /**
     * Domestic rows, loaded once per onCreateView. Every municipality and poblado list is filtered
     * from this list.
     */
    private ArrayList<Poblado> listaPobladosDigitacion;
    private ArrayList<Object> listDestinoInternacional;
    /**
     * Reloaded each time the checkbox is checked. The department handler only reads it when
     * isDestinoInternacional is true, which happens only after such a load.
     */
    private ArrayList<Poblado> listaPobladosInternacionales;
    private TextInputLayout layoutDestino, layoutDestinoMunicipio, layoutDestinoPoblado, layoutCodigoPostal;

    public DatosDestinatarioFragment(Poblado getPoblado, DigitacionCallbak callbak) {
        this.pobladosDigitacionModel = getPoblado;
        this.callbak = callbak;
    }

    /**
     * Android recreates fragments through the no-arg constructor. In that case
     * pobladosDigitacionModel stays null, so nothing is preselected, and onCreateView takes the
     * host activity as callbak.
     */
    public DatosDestinatarioFragment() {

    }

    /**
     * Needs adapterDestino, so it only works after onCreateView. Item 0 is "", so the destination
     * and postal code both end up blank.
     */
    private void clearViews(){

        dropDownDestino.setText(adapterDestino.getItem(0));
        etCodigoPostalDestinatario.setText("");
    }

    /**
     * Rebuilds the municipality and poblado lists from the preselected row. For example, with rows
     * (A,m1,p1), (A,m1,p2) and (A,m2,p3) and a preselected (A,m1,p2), municipalities become ["",
     * m1, m2] and poblados ["", p1, p2]. setText does not fire item-click listeners, so strDestino
     * and strDestinoMunicipio stay unset here.
     */
    private void setDefaultDropdownValues(){

        if(this.pobladosDigitacionModel != null){
            dropDownDestino.setText(pobladosDigitacionModel.getDepartamento());
            arrayListDestinoMunicipio.clear();
            arrayListDestinoMunicipio.add("");
            for(Poblado row: listaPobladosDigitacion){
                // Municipalities are de-duplicated because many poblado rows share one
                // municipality.
                if(row.getDepartamento().equals(pobladosDigitacionModel.getDepartamento()) && !arrayListDestinoMunicipio.contains(row.getMunicipio())){
                    arrayListDestinoMunicipio.add(row.getMunicipio());
                }
            }
            adapterDestinoMunicipio = new ArrayAdapter<>(getContext(), R.layout.dropdown_item, arrayListDestinoMunicipio);
            dropDownDestinoMunicipio.setText(pobladosDigitacionModel.getMunicipio());
            dropDownDestinoMunicipio.setAdapter(adapterDestinoMunicipio);
            arrayListDestinoPoblado.clear();
            arrayListDestinoPoblado.add("");
            for(Poblado row: listaPobladosDigitacion){
                // Poblados are not de-duplicated, so repeated rows would show repeated entries.
                if(row.getDepartamento().equals(pobladosDigitacionModel.getDepartamento()) && row.getMunicipio().equals(pobladosDigitacionModel.getMunicipio())){
                    arrayListDestinoPoblado.add(row.getPoblado());
                }
            }
            adapterDestinoPoblado = new ArrayAdapter<>(getContext(), R.layout.dropdown_item, arrayListDestinoPoblado);
            dropDownDestinoPoblado.setText(pobladosDigitacionModel.getPoblado());
            dropDownDestinoPoblado.setAdapter(adapterDestinoPoblado);
        }
        // Shown even when nothing is preselected, which differs from the hidden state onCreateView
        // leaves.
        dropDownDestino.setVisibility(View.VISIBLE);
        dropDownDestinoMunicipio.setVisibility(View.VISIBLE);
        dropDownDestinoPoblado.setVisibility(View.VISIBLE);
        layoutDestinoMunicipio.setVisibility(View.VISIBLE);
        layoutDestinoPoblado.setVisibility(View.VISIBLE);
    }

    private void setVisibilityViews(boolean isDestinoInternacional){

        // Poblado and postal code share one visibility: both shown for international, both gone
        // otherwise.
        int  visibility = isDestinoInternacional ? View.VISIBLE: View.GONE;
        layoutDestinoPoblado.setVisibility(visibility);
        layoutCodigoPostal.setVisibility(visibility);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_datos_destinatario, container, false);
        // A fragment recreated through the no-arg constructor reports to its host activity.
        if (callbak == null)
            callbak = (DigitacionCallbak) getActivity();
        conn = new CourierDatabase(view.getContext());
        chkDestinoInternacional = view.findViewById(R.id.chkDestinoInternacional);
        // Unchecked before the listener is attached, so this does not call setEnvioInternacional.
        chkDestinoInternacional.setChecked(false);

        // When AppState.syncedFlag is set, the checkbox is hidden and international mode cannot be
        // entered.
        if(AppState.syncedFlag)
            chkDestinoInternacional.setVisibility(View.GONE);

        etNombreDestinatario = view.findViewById(R.id.txtNombreDestinatario);
        etTelefonoDestinatario = view.findViewById(R.id.txtTelefonoDestinatario);
        etDirecccionDestinatario = view.findViewById(R.id.txtDireccionDestinario);
        layoutDestino = view.findViewById(R.id.textInputLayoutDestino);
        dropDownDestino = view.findViewById(R.id.dropDownDestino);
        layoutDestinoMunicipio = view.findViewById(R.id.textInputLayoutDestinoMunicipio);
        // Lower levels stay hidden until a department is chosen.
        layoutDestinoMunicipio.setVisibility(View.GONE);
        dropDownDestinoMunicipio = view.findViewById(R.id.dropDownDestinoMunicipio);
        layoutDestinoPoblado = view.findViewById(R.id.textInputLayoutDestinoPoblado);
        layoutDestinoPoblado.setVisibility(View.GONE);
        dropDownDestinoPoblado = view.findViewById(R.id.dropDownDestinoPoblado);
        layoutCodigoPostal = view.findViewById(R.id.inLayoutCodigoPostal);
        layoutCodigoPostal.setVisibility(View.GONE);
        etCodigoPostalDestinatario = view.findViewById(R.id.etCodigoPostal);

        listaPobladosDigitacion = new ArrayList<>();
        // The list created on the line above is replaced by the database result.
        listaPobladosDigitacion = conn.listPoblados();
        arrayListDestino = new ArrayList<>();
        // Builds unique departments behind a blank first entry. For example, rows with departments
        // A, A, B give ["", "A", "B"].
        arrayListDestino.add("");
        for(Poblado row: listaPobladosDigitacion){
            if(!arrayListDestino.contains(row.getDepartamento())){
                arrayListDestino.add(row.getDepartamento());
            }
        }

        adapterDestino = new ArrayAdapter<>(view.getContext(), R.layout.dropdown_item, arrayListDestino);
        dropDownDestino.setText(adapterDestino.getItem(0));
        dropDownDestino.setAdapter(adapterDestino);
        arrayListDestinoMunicipio = new ArrayList<>();
        arrayListDestinoPoblado = new ArrayList<>();

        //ClickListeners
        chkDestinoInternacional.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // The callback hears about the new mode before the lists are rebuilt.
            callbak.setEnvioInternacional(isChecked);
            if(isChecked){
                layoutDestino.setHint("Seleccionar País");
                dropDownDestino.setText(adapterDestino.getItem(0));
                layoutDestinoMunicipio.setVisibility(View.GONE);
                layoutDestinoPoblado.setVisibility(View.GONE);
                layoutCodigoPostal.setVisibility(View.GONE);
                etCodigoPostalDestinatario.setText("");
                listaPobladosInternacionales = new ArrayList<>();
                listaPobladosInternacionales = conn.listPobladosExtranjeros();
                // Clearing and refilling the same list the old adapter wraps, then building a new
                // adapter, makes the drop-down show only countries.
                arrayListDestino.clear();
                arrayListDestino.add("");
                for(Poblado row: listaPobladosInternacionales){
                    if(!arrayListDestino.contains(row.getDepartamento())){
                        arrayListDestino.add(row.getDepartamento());
                    }
                }
                adapterDestino = new ArrayAdapter<>(view.getContext(), R.layout.dropdown_item, arrayListDestino);
                dropDownDestino.setText(adapterDestino.getItem(0));
                dropDownDestino.setAdapter(adapterDestino);
                isDestinoInternacional = true;
            }else{
                layoutDestino.setHint("Seleccionar Departamento");
                // Both branches reset to item 0 of the current adapter. That item is "" whichever
                // list it wraps.
                dropDownDestino.setText(adapterDestino.getItem(0));
                layoutDestinoMunicipio.setVisibility(View.GONE);
                layoutDestinoPoblado.setVisibility(View.GONE);
                layoutCodigoPostal.setVisibility(View.GONE);
                etCodigoPostalDestinatario.setText("");
                arrayListDestino.clear();
                arrayListDestino.add("");
                // Restores departments from the cached domestic rows, without another database
                // query.
                for(Poblado row: listaPobladosDigitacion){
                    if(!arrayListDestino.contains(row.getDepartamento())){
                        arrayListDestino.add(row.getDepartamento());
                    }
                }
                adapterDestino = new ArrayAdapter<>(view.getContext(), R.layout.dropdown_item, arrayListDestino);
                dropDownDestino.setText(adapterDestino.getItem(0));
                dropDownDestino.setAdapter(adapterDestino);
                isDestinoInternacional = false;
            }
        });

        dropDownDestino.setOnItemClickListener((adapterView, view1, i, l) -> {
            // The selected text comes from the adapter by position, so it is always one of the
            // listed entries.
            strDestino = adapterDestino.getItem(i);
            Log.e("TAG3", ACTIVITY + "strDestino: " + adapterDestino.getItem(i));
            // Choosing the blank entry hides every lower level.
            if(!strDestino.equalsIgnoreCase(""))
                layoutDestinoMunicipio.setVisibility(View.VISIBLE);
            else{
                layoutDestinoMunicipio.setVisibility(View.GONE);
                layoutDestinoPoblado.setVisibility(View.GONE);
                layoutCodigoPostal.setVisibility(View.GONE);
            }
            // The poblado level is always hidden because its municipality list is about to be
            // replaced.
            layoutDestinoPoblado.setVisibility(View.GONE);
            arrayListDestinoMunicipio.clear();
            arrayListDestinoMunicipio.add("");

            // Municipalities are always filtered from the domestic rows. In international mode the
            // block below then hides them.
            for(Poblado row: listaPobladosDigitacion){
                if(row.getDepartamento().equals(strDestino) && !arrayListDestinoMunicipio.contains(row.getMunicipio())){
                    arrayListDestinoMunicipio.add(row.getMunicipio());
                }

            }

            adapterDestinoMunicipio = new ArrayAdapter<>(view1.getContext(), R.layout.dropdown_item, arrayListDestinoMunicipio);
            dropDownDestinoMunicipio.setText(adapterDestinoMunicipio.getItem(0));
            dropDownDestinoMunicipio.setAdapter(adapterDestinoMunicipio);
            // In international mode only the country matters, so municipality and poblado are
            // hidden and the old postal code is cleared.
            if(isDestinoInternacional) {
                layoutDestinoMunicipio.setVisibility(View.GONE);
                layoutDestinoPoblado.setVisibility(View.GONE);
                layoutCodigoPostal.setVisibility(View.GONE);
                etCodigoPostalDestinatario.setText("");
            }

            if(isDestinoInternacional){
                // Each row matching the country sets the postal-code visibility, so with duplicate
                // rows the last match decides.
                for(Poblado model: listaPobladosInternacionales){
                    if(model.getDepartamento().equals(strDestino)){
                        if(model.getRequiereCodigoPostal().equals("1")){
                            layoutCodigoPostal.setVisibility(View.VISIBLE);

                        }else{
                            layoutDestinoMunicipio.setVisibility(View.GONE);
                            layoutDestinoPoblado.setVisibility(View.GONE);
                            layoutCodigoPostal.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        dropDownDestinoMunicipio.setOnItemClickListener((adapterView, view1, i, l) -> {
            strDestinoMunicipio = adapterDestinoMunicipio.getItem(i);
            Log.e("TAG3", ACTIVITY + "strOrigenMunicipio: " + strDestinoMunicipio);

            // A blank municipality hides the poblado level. A real one shows it.
            if(!strDestinoMunicipio.equalsIgnoreCase(""))
                layoutDestinoPoblado.setVisibility(View.VISIBLE);
            else
                layoutDestinoPoblado.setVisibility(View.GONE);

            arrayListDestinoPoblado.clear();
            arrayListDestinoPoblado.add("");

            for(Poblado row: listaPobladosDigitacion){
                // Uses the department text instead of strDestino, so this also works after
                // setDefaultDropdownValues, where strDestino is never set.
                if(row.getDepartamento().equals(dropDownDestino.getText().toString()) && row.getMunicipio().equals(strDestinoMunicipio)){
                    arrayListDestinoPoblado.add(row.getPoblado());
                }
            }
            
            // A new adapter over the refilled list. The drop-down is reset to the blank entry
            // before it is attached.
            adapterDestinoPoblado = new ArrayAdapter<>(view1.getContext(), R.layout.dropdown_item, arrayListDestinoPoblado);
            dropDownDestinoPoblado.setText(adapterDestinoPoblado.getItem(0));
            dropDownDestinoPoblado.setAdapter(adapterDestinoPoblado);
        });

        dropDownDestinoPoblado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                strDestinoPoblado = adapterDestinoPoblado.getItem(i);
                // Choosing a poblado always reports a domestic shipment, whatever the checkbox
                // state.
                callbak.setEnvioInternacional(false);
                Log.e("TAG3", ACTIVITY + "strDestinoPoblado: " + adapterDestinoPoblado.getItem(i));
            }
        });

        //End Click Listeners

        if(pobladosDigitacionModel != null){
            // Runs after the listeners are attached. Because setText fires no item clicks, the
            // preselected values are not reset by the cascade.
            setDefaultDropdownValues();
        }

        return view;
    }
}
