/*
 * Collects the recipient's name, contact, address, phone and destination for a shipment. The
 * destination is chosen in a dialog where each department pick refills the municipio spinner from
 * the repository. Aceptar then looks up destinoCode from the two-digit department code and the
 * chosen municipio's code. Saving validates the form, copies the fields into an Address and stores
 * both spinner positions in default SharedPreferences. When the page becomes visible again, the
 * form is rebuilt from those positions and the stored Address.
 */
package app.cobro.collect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.data.Address;
import app.data.CourierDatabase;
import app.config.AppState;
import app.config.RegexValidator;

import com.almo.appcaexpaqueteria.R;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.EnvioActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Recipient (destination) step of the shipment pager, the third page. It mirrors SenderFragment:
 * the destination department and municipio are spinner positions plus display names, and
 * destinoCode is derived from the repository when a municipio is picked or restored. The saved
 * address is published as AppState.guideStoreTemp.
 */
public class RecipientFragment extends Fragment {
    private CourierDatabase repository;
    private EditText nameInput;
    private EditText contactInput;
    private EditText addressInput;
    private EditText phoneInput;
    /**
     * These are spinner positions, not codes. Department position 0 is treated as "nothing
     * chosen".
     */
    private int deptoId;
    private int municipioId;
    private String deptoName;
    private String municipioName;

    /**
     * This list runs parallel to the municipio names in the spinner, so the code at a position
     * belongs to the name at the same position.
     */
    private List municipioCodes;
    private Spinner deptSpinner;
    private Spinner municipioSpinner;
    private Button destinationButton;
    private ViewPager pager;
    private Address recipientAddress;
    /**
     * destinoCode becomes codigoUbicacion on save. pobladoCode is the municipio code used to look
     * it up.
     */
    private String destinoCode;
    private String pobladoCode;
    private String pobladoName;

    /**
     * Pads to two digits: 5 becomes "05", while 12 stays "12".
     */
    private String formatCode(int id) {
        return id <= 9 ? "0" + id : String.valueOf(id);
    }

    private void showDeptDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.l_departamento);
        dialog.setTitle("Seleccione Departamento");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.simple_spinner_item2, repository.getDepartmentList(1));
        deptSpinner = (Spinner) dialog.findViewById(R.id.spDepa);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deptSpinner.setAdapter(adapter);
        // Takes a snapshot of the current selection, because the spinner listeners overwrite the
        // fields while the dialog is open. Cancelling the dialog puts this snapshot back.
        // destinoCode is left out because only Aceptar changes it.
        final int prevDeptoId = deptoId;
        final int prevMunicipioId = municipioId;
        final String prevDeptoName = deptoName;
        final String prevMunicipioName = municipioName;
        final String prevPobladoCode = pobladoCode;
        final List prevMunicipioCodes = municipioCodes;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                deptoId = prevDeptoId;
                municipioId = prevMunicipioId;
                deptoName = prevDeptoName;
                municipioName = prevMunicipioName;
                pobladoCode = prevPobladoCode;
                municipioCodes = prevMunicipioCodes;
            }
        });
        dialog.show();

        // Every department pick updates deptoId and deptoName, then rebuilds the municipio spinner
        // for that department.
        deptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                deptoId = deptSpinner.getSelectedItemPosition();
                deptoName = deptSpinner.getSelectedItem().toString();
                loadMunicipios(dialog);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        Button btnAceptar = (Button) dialog.findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects department position 0 and the municipio placeholder text. On rejection
                // the dialog stays open, so the user can pick again.
                if (deptoId == 0 || municipioName.equals("Seleccione Municipio")) {
                    Toast.makeText(getActivity(), "Seleccione un departamento y municipio valido",
                            Toast.LENGTH_SHORT).show();
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                } else {
                    // For example, department position 5 and municipio code C look up
                    // getCodigoPoblado("05", C).
                    destinoCode = repository.getCodigoPoblado(formatCode(deptoId), pobladoCode);
                    Log.e("TAG", "codigoPoblado " + destinoCode);
                    destinationButton.setText("Destino:  \n" + deptoName + ", " + municipioName);
                    // The municipio name doubles as pobladoName for the saved address.
                    pobladoName = municipioName;
                    dialog.dismiss();
                }
            }
        });
    }

    private void loadMunicipios(final Dialog dialog) {
        String depCode = formatCode(deptoId);
        // The first list is what the spinner shows, and the second is indexed by the same position
        // to get pobladoCode. Both must therefore have the same order and length.
        List<String> municipios = repository.getMunicipios(1, depCode);
        municipioCodes = repository.getMunicipios(2, depCode);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.simple_spinner_item2, municipios);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Each reload looks up the municipio spinner again and gives it a new adapter and
        // listener, replacing the old ones.
        municipioSpinner = (Spinner) dialog.findViewById(R.id.spMuni);
        municipioSpinner.setAdapter(adapter);

        municipioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                municipioName = municipioSpinner.getSelectedItem().toString();
                municipioId = municipioSpinner.getSelectedItemPosition();
                // A position beyond the end of the code list throws IndexOutOfBoundsException.
                pobladoCode = (String) (municipioCodes.get(municipioId));
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    public static RecipientFragment newInstance(Bundle args) {
        RecipientFragment recipientFragment = new RecipientFragment();
        recipientFragment.setArguments(args);
        return recipientFragment;
    }

    /**
     * Restores the form from AppState.guideStoreTemp and the spinner positions saveRecipient
     * wrote.
     */
    private void loadFromState() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Both positions default to 0 when saveRecipient has never run.
        deptoId = preferences.getInt("DeptoIdDes", 0);
        municipioId = preferences.getInt("MunIdDes", 0);
        nameInput.setText(AppState.guideStoreTemp.name);
        phoneInput.setText(AppState.guideStoreTemp.phone);
        addressInput.setText(AppState.guideStoreTemp.address);
        contactInput.setText(AppState.guideStoreTemp.contact);
        deptoName = AppState.guideStoreTemp.deptoName;
        municipioName = AppState.guideStoreTemp.municipioName;
        pobladoName = AppState.guideStoreTemp.pobladoName;
        destinationButton.setText("Destino:  \n" + deptoName + ", " + municipioName);

        // The codes are derived again from the stored positions rather than kept, so they follow
        // the current repository contents.
        municipioCodes = repository.getMunicipios(2, formatCode(deptoId));
        pobladoCode = (String) municipioCodes.get(municipioId);
        destinoCode = repository.getCodigoPoblado(formatCode(deptoId), pobladoCode);
    }

    /**
     * Checks run in this order: name empty, name alphabetic, address empty, phone empty,
     * destination names. It stops at the first failure and focuses that field. Contact is not
     * checked. v must be the fragment's root view, because the TextInputLayouts are looked up in
     * it.
     */
    public boolean validateForm(View v) {
        TextInputLayout nameLayout = (TextInputLayout) v.findViewById(R.id.tilNombre);
        TextInputLayout addressLayout = (TextInputLayout) v.findViewById(R.id.tilDireccion);
        TextInputLayout phoneLayout = (TextInputLayout) v.findViewById(R.id.tilTelefono);

        if (nameInput.getText().toString().equals("")) {
            nameLayout.setError(getString(R.string.error_message1));
            nameLayout.setErrorEnabled(true);
            nameInput.requestFocus();
            return false;
        } else
            nameLayout.setErrorEnabled(false);

        if (!RegexValidator.isAlphabeticName(nameInput.getText().toString())) {
            nameLayout.setError(getString(R.string.error_message2));
            nameLayout.setErrorEnabled(true);
            nameInput.requestFocus();
            return false;
        } else
            nameLayout.setErrorEnabled(false);

        if (addressInput.getText().toString().equals("")) {
            addressLayout.setError(getString(R.string.error_message1));
            addressLayout.setErrorEnabled(true);
            addressInput.requestFocus();
            return false;
        } else
            addressLayout.setErrorEnabled(false);

        if (phoneInput.getText().toString().equals("")) {
            phoneLayout.setError(getString(R.string.error_message1));
            phoneLayout.setErrorEnabled(true);
            phoneInput.requestFocus();
            return false;
        } else
            phoneLayout.setErrorEnabled(false);

        // Both names start as "" in onCreate, so this rejects a form whose destination was never
        // chosen or restored.
        if (deptoName.isEmpty() || municipioName.isEmpty()) {
            Toast.makeText(getActivity(), "Seleccione Departamento Destino",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start values for the dialog's cancel snapshot and for the empty-name checks in
        // validateForm.
        deptoId = 0;
        municipioId = 0;
        deptoName = "";
        municipioName = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_destinatario, container, false);
        repository = new CourierDatabase(getActivity());
        destinationButton = (Button) v.findViewById(R.id.btnDestino);
        recipientAddress = new Address();
        // The pager is found in the activity's layout, not in this fragment's view; saveRecipient
        // uses it to change page.
        pager = ((ViewPager) getActivity().findViewById(R.id.pager));
        municipioCodes = new ArrayList<>();
        nameInput = (EditText) v.findViewById(R.id.etNombre);
        contactInput = (EditText) v.findViewById(R.id.etContacto);
        addressInput = (EditText) v.findViewById(R.id.etDireccion);
        phoneInput = (EditText) v.findViewById(R.id.etTelefono);
        Button saveButton = (Button) v.findViewById(R.id.btnGuardar);

        destinationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeptDialog();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // v is the root view captured above, not the clicked button, because validateForm
                // looks up its layouts in it.
                if (validateForm(v)) {
                    saveRecipient();
                } else {
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }
            }
        });
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // The ViewPager calls this when the page becomes current. isVisible() skips calls made
        // before the view is attached, when the inputs are still null. The cast below throws if
        // the host is not EnvioActivity.
        super.setUserVisibleHint(visible);

        if (visible && isVisible()) {
            ((EnvioActivity) getActivity()).getSupportActionBar().setTitle("Destinatario");
            if (AppState.guideStoreTemp != null)
                loadFromState();
        }
    }

    /**
     * Copies the form into recipientAddress, persists the spinner positions for loadFromState,
     * publishes the address as AppState.guideStoreTemp and moves the pager to the shipment page.
     */
    private void saveRecipient() {
        recipientAddress.name = nameInput.getText().toString();
        recipientAddress.contact = contactInput.getText().toString();
        recipientAddress.address = addressInput.getText().toString();
        recipientAddress.phone = phoneInput.getText().toString();
        recipientAddress.deptoName = deptoName;
        recipientAddress.municipioName = municipioName;
        recipientAddress.pobladoName = pobladoName;
        recipientAddress.codigoUbicacion = destinoCode;

        // The application context gives the same default preferences file that loadFromState opens
        // through the activity.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplication());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("DeptoIdDes", deptoId);
        editor.putInt("MunIdDes", municipioId);
        // apply writes to disk in the background, but the new values are readable in memory at
        // once.
        editor.apply();

        AppState.guideStoreTemp = recipientAddress;
        // Index 3 is the page after this one, which sits at index 2.
        pager.setCurrentItem(3);
    }
}
