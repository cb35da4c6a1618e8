/*
 * Drives the sender form of a shipment screen hosted in a ViewPager: four text fields plus an
 * origin picked through a dialog with a department spinner and a municipio spinner, both filled
 * from CourierDatabase. The department and municipio positions, their names, the poblado code and
 * the derived origin code live in shared fields that the dialog listeners, the restore methods and
 * saveSender all read and overwrite. Saving validates the form, copies everything into an Address
 * stored in AppState.guideStoreBackup, stores the positions in default SharedPreferences and moves
 * the pager to page 2. When the page becomes visible again, setUserVisibleHint refills the form
 * from that backup or from AppState.guideStore.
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

public class SenderFragment extends Fragment {
    private CourierDatabase repository;
    private EditText nameInput;
    private EditText contactInput;
    private EditText addressInput;
    private EditText phoneInput;
    /**
     * Spinner position of the chosen department, not a database id; formatCode turns it into the
     * two-digit code used in repository queries, and 0 counts as no valid choice in the dialog's
     * accept check.
     */
    private int deptoId;
    /**
     * Spinner position of the chosen municipio, also used as the index into municipioCodes.
     */
    private int municipioId;
    private String deptoName;
    private String municipioName;

    /**
     * Codes returned by getMunicipios(2, ...), read by the same index as the names returned by
     * getMunicipios(1, ...), so pobladoCode is only right while the two lists line up.
     */
    private List municipioCodes;
    private Spinner deptSpinner;
    private Spinner municipioSpinner;
    private Button originButton;
    private ViewPager pager;
    private Address senderAddress;
    /**
     * Result of getCodigoPoblado for the chosen origin; saveSender stores it as the address's
     * codigoUbicacion.
     */
    private String origenCode;
    private String pobladoCode;
    private String pobladoName;
    /**
     * 1 means the origin arrives pre-filled through the fragment arguments; any other value leaves
     * it to the dialog or to the restore paths.
     */
    private int tipoIntent = 0;

    /**
     * Left-pads one-digit ids to two characters: 5 gives "05", 0 gives "00", 12 stays "12".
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
        // The spinner listeners write straight into the shared fields while the dialog is open, so
        // these copies let a cancel (back or outside touch) put the earlier origin back;
        // dismissing through the accept button does not run onCancel and keeps the new values.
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

        // ITEM SELECTED LISTENER
        deptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Each department pick rebuilds the municipio spinner, so the municipio fields
                // then follow whatever that new list selects.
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
                // Accept is refused while the department spinner sits at position 0 or the
                // municipio spinner shows its "Seleccione Municipio" entry; on refusal the dialog
                // stays open.
                if (deptoId == 0 || municipioName.equals("Seleccione Municipio")) {
                    Toast.makeText(getActivity(), "Seleccione un departamento y municipio valido",
                            Toast.LENGTH_SHORT).show();
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                } else {
                    // The lookup takes the padded department code plus the poblado code of the
                    // chosen municipio; for example department position 7 is sent as "07".
                    origenCode = repository.getCodigoPoblado(formatCode(deptoId), pobladoCode);
                    Log.e("TAG", "codigoPoblado " + origenCode);
                    originButton.setText("Origen:  \n" + deptoName + ", " + municipioName);
                    // On this path the poblado name is just the municipio name, so saveSender
                    // stores the same text in both fields.
                    pobladoName = municipioName;
                    dialog.dismiss();
                }
            }
        });
    }

    private void loadMunicipios(final Dialog dialog) {
        String depCode = formatCode(deptoId);
        // Two queries with the same department code: mode 1 gives the names shown in the spinner,
        // mode 2 gives the matching codes kept in municipioCodes.
        List<String> municipios = repository.getMunicipios(1, depCode);
        municipioCodes = repository.getMunicipios(2, depCode);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.simple_spinner_item2, municipios);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        municipioSpinner = (Spinner) dialog.findViewById(R.id.spMuni);

        Log.e("vDepDestino", String.valueOf(deptoId));

        municipioSpinner.setAdapter(adapter);

        municipioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                municipioName = municipioSpinner.getSelectedItem().toString();
                municipioId = municipioSpinner.getSelectedItemPosition();
                // Picks the code at the same position as the selected name; with an empty code
                // list or a shorter one, get throws.
                pobladoCode = (String) (municipioCodes.get(municipioId));
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    public static SenderFragment newInstance(Bundle args) {
        SenderFragment senderFragment = new SenderFragment();
        senderFragment.setArguments(args);
        return senderFragment;
    }

    /**
     * Refills the form from the backup written by saveSender and the ...Rem positions saved with
     * it. It rebuilds pobladoCode and origenCode from the stored positions instead of taking
     * codigoUbicacion from the backup, so those positions must still fit the current municipio
     * list.
     */
    private void loadFromState() {
        // A local database object is used here; the field created in onCreateView is not touched.
        CourierDatabase repository = new CourierDatabase(getActivity());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        deptoId = preferences.getInt("DeptoIdRem", 0);
        municipioId = preferences.getInt("MunIdRem", 0);
        nameInput.setText(AppState.guideStoreBackup.name);
        phoneInput.setText(AppState.guideStoreBackup.phone);
        addressInput.setText(AppState.guideStoreBackup.address);
        contactInput.setText(AppState.guideStoreBackup.contact);
        originButton.setText("Origen:  \n" + AppState.guideStoreBackup.deptoName + ", "
                + AppState.guideStoreBackup.municipioName);

        municipioCodes = repository.getMunicipios(2, formatCode(deptoId));
        pobladoCode = (String) municipioCodes.get(municipioId);
        origenCode = repository.getCodigoPoblado(formatCode(deptoId), pobladoCode);

        deptoName = AppState.guideStoreBackup.deptoName;
        municipioName = AppState.guideStoreBackup.municipioName;
        pobladoName = AppState.guideStoreBackup.pobladoName;
    }

    /**
     * Fills the form from AppState.guideStore only when it is present and valid;
     * otherwise the fields stay as they are. It reads the DeptoId/MunId keys, not the ...Rem keys
     * that saveSender writes.
     */
    private void restoreFromStatic() {
        if (AppState.guideStore != null && AppState.guideStore.validOrigin) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            deptoId = preferences.getInt("DeptoId", 0);
            municipioId = preferences.getInt("MunId", 0);
            nameInput.setText(AppState.guideStore.name);
            phoneInput.setText(AppState.guideStore.phone);
            addressInput.setText(AppState.guideStore.address);
            deptoName = AppState.guideStore.deptoName;
            municipioName = AppState.guideStore.municipioName;
            pobladoName = AppState.guideStore.pobladoName;
            origenCode = AppState.guideStore.codigoUbicacion;
            Log.e("TAG", "Depa " + deptoName);
            Log.e("TAG", "Mun " + municipioName);
            Log.e("TAG", "Pob " + pobladoName);
        }
    }

    /**
     * Checks run in this order and stop at the first failure: empty name, non-alphabetic name,
     * empty address, empty phone, missing origin; the failing field gets the error and the focus,
     * and each field that passes has its error cleared. The contact field is never checked. v must
     * be the inflated form root, because the TextInputLayouts are looked up in it.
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

        // Valida nombre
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

        // The names are empty only when onCreate reset them and neither the dialog nor a restore
        // has set them since.
        if (deptoName.isEmpty() || municipioName.isEmpty()) {
            Toast.makeText(getActivity(), "Seleccione Departamento Origen",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            tipoIntent = args.getInt("tipoIntent");
            if (args.getInt("tipoIntent") == 1) {
                deptoId = args.getInt("depOrigen");
                municipioId = args.getInt("munOrigen");
                deptoName = args.getString("descDepOrigen");
                municipioName = args.getString("descMunOrigen");
                pobladoName = args.getString("descPobOrigen");
                return;
            }
        }
        deptoId = 0;
        municipioId = 0;
        deptoName = "";
        municipioName = "";
        pobladoName = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_remitente, container, false);
        repository = new CourierDatabase(getActivity());
        originButton = (Button) v.findViewById(R.id.btnOrigen);
        senderAddress = new Address();
        // The pager belongs to the host activity, so it is looked up there and not in this
        // fragment's layout.
        pager = ((ViewPager) getActivity().findViewById(R.id.pager));
        municipioCodes = new ArrayList<>();
        nameInput = (EditText) v.findViewById(R.id.etNombre);
        contactInput = (EditText) v.findViewById(R.id.etContacto);
        addressInput = (EditText) v.findViewById(R.id.etDireccion);
        phoneInput = (EditText) v.findViewById(R.id.etTelefono);
        Button saveButton = (Button) v.findViewById(R.id.btnGuardar);

        originButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeptDialog();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm(v)) {
                    saveSender();
                } else {
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }
            }
        });

        // Pre-filled origin: the button also shows the poblado name, and the codes are derived
        // from the argument positions the same way the dialog derives them.
        if (getArguments() != null && tipoIntent == 1) {
            originButton.setText("Origen:  \n" + deptoName + ", " + municipioName + ", " + pobladoName);
            municipioCodes = repository.getMunicipios(2, formatCode(deptoId));
            pobladoCode = (String) municipioCodes.get(municipioId);
            origenCode = repository.getCodigoPoblado(formatCode(deptoId), pobladoCode);
        }
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // isVisible is true only once the view exists, so the restore methods below can write to
        // the input fields safely.
        if (visible && isVisible()) {
            // we check that the fragment is becoming visible
            ((EnvioActivity) getActivity()).getSupportActionBar().setTitle("Remitente");
            // Once saveSender has stored a backup, later visits restore from it instead of from
            // AppState.guideStore.
            if (AppState.guideStoreBackup == null)
                restoreFromStatic();
            else
                loadFromState();
        }
    }

    private void saveSender() {
        // Copies the form and the current origin into the one Address created in onCreateView,
        // saves the positions and advances the pager.
        Log.e("TAG", "Depa " + deptoName);
        Log.e("TAG", "Mun " + municipioName);
        Log.e("TAG", "Pob " + pobladoName);
        senderAddress.name = nameInput.getText().toString();
        senderAddress.contact = contactInput.getText().toString();
        senderAddress.address = addressInput.getText().toString();
        senderAddress.phone = phoneInput.getText().toString();

        senderAddress.deptoName = deptoName;
        senderAddress.municipioName = municipioName;
        // The origin poblado code is the one derived from the chosen origin.
        senderAddress.codigoUbicacion = origenCode;
        senderAddress.deptoName = deptoName;
        senderAddress.municipioName = municipioName;
        senderAddress.pobladoName = pobladoName;

        // The Application context opens the same default preferences file that the restore methods
        // read.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplication());
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("DeptoIdRem", deptoId);
        editor.putInt("MunIdRem", municipioId);
        editor.apply();
        //Respaldo de informacion en la instancia principal
        AppState.guideStoreBackup = senderAddress;
        // Moves the pager to page index 2 once the sender is saved.
        pager.setCurrentItem(2);
    }
}
