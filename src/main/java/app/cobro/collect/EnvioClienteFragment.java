/*
 * Collects the customer part of a multi-page shipment form, plus package quantity, weight and
 * shipping type for ordinary shipments. Leaving the code field runs loadClienteData, which fills
 * the customer fields either from fixed values for "CF" or from a web lookup done on a worker
 * thread and posted back to the main thread. The origin can also be picked in a dialog whose
 * spinners keep department id, municipality position, municipality code and town code in step. On
 * save, validateForm must pass before saveClienteAndNext writes static AppState slots and default
 * SharedPreferences and turns the ViewPager; restoreState reads them back when the page is shown
 * again. AppState.visibleFlag gates every lookup.
 */
package app.cobro.collect;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.data.Address;
import app.data.CourierDatabase;
import app.data.PackageDetails;

import app.config.AppState;
import app.config.RegexValidator;
import app.config.WebService;

import com.almo.appcaexpaqueteria.R;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.EnvioActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Built through newInstance so that onCreate can read the intent type and the origin from its
 * arguments.
 */
public class EnvioClienteFragment extends Fragment {

    /**
     * A new, non-cancelable dialog is created at the start of each lookup and dismissed on the
     * main thread once that lookup's outcome is handled.
     */
    private ProgressDialog progressDialog;
    /**
     * Opened in onCreateView; the lookup, the origin dialog and the intent-type setup all query
     * it, so they depend on the view having been created.
     */
    private CourierDatabase commonDB;

    private Button originCityButton;
    private EditText invoiceNumberField;
    private EditText invoiceSeriesField;
    private EditText customerCodeField;
    private EditText customerNameField;
    private EditText customerAddressField;
    private EditText customerPhoneField;
    private EditText customerEmailField;
    private EditText packageWeightField;
    private EditText packageQuantityField;
    private Spinner shippingTypeSpinner;
    private Spinner departmentSpinner;
    private Spinner municipalitySpinner;
    private RadioButton invoiceTypeRadio;
    private RadioButton manualDataInputRadio;
    private CheckBox sameSenderCheckbox;
    private TextInputLayout customerCodeInputLayout;
    private TextInputLayout customerNameInputLayout;
    private TextInputLayout customerAddressInputLayout;
    private TextInputLayout customerPhoneInputLayout;
    private TextInputLayout customerEmailInputLayout;
    private ViewPager viewPager;

    /**
     * Read from the "tipoIntent" argument; 0, also the value when the key is absent, means a full
     * shipment with package fields, while 1 means the origin comes from arguments and the package
     * fields are hidden and not saved.
     */
    private int intentType = 0;
    /**
     * Index into commonDB.getDepartmentList(1); zero-padded to two digits, it is also the
     * department code passed to the municipality and town queries. The origin dialog refuses 0.
     */
    private int selectedDepartmentId;
    /**
     * Position in municipalityCodes, the same position the municipality spinner uses; saved as
     * "MunId" so restoreState can recover the code.
     */
    private int selectedMunicipalityId;

    /**
     * Static, so it outlives this instance; rebuilt by each save and replaced by
     * AppState.guideStore in restoreState.
     */
    public static Address currentEnvio;
    private String selectedOriginDepartment;
    private String selectedOriginMunicipality;
    /**
     * Town code from getCodigoPoblado for the chosen department and municipality, saved as
     * codigoUbicacion.
     */
    private String selectedOriginTown;
    /**
     * A municipality code rather than a name, such as the fixed "01" used for "CF"; always paired
     * with the zero-padded department id in queries.
     */
    private String selectedMunicipalityCode = "";
    /**
     * Set to 1 in onCreateView and copied into Address.inputType on save.
     */
    private int clientInputType;
    /**
     * Codes listed in the same order as the municipality names for the current department, so one
     * spinner position indexes both lists.
     */
    private List<String> municipalityCodes;
    /**
     * Set true only by the "CF" shortcut or a successful lookup, and false by any failed lookup;
     * the origin dialog leaves it unchanged. Copied into the saved Address.
     */
    private boolean validOrigin = false;

    /**
     * Formats an id as a two-digit code for database queries, e.g. 7 gives "07", 12 gives "12" and
     * 0 gives "00".
     */
    private String prependZeroIfLessThanTen(int i) {
        return (i <= 9) ? "0" + i : String.valueOf(i);
    }

    private void loadClienteData() {
        // Returns at once unless the flag is set, so focus loss while the page is hidden or in
        // manual-invoice mode starts no lookup.
        if (AppState.visibleFlag) {
            Log.e("TAG", "getDatosCliente");

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            //Chequear si la factura sea es consumidor final ó nit
            if (customerCodeField.getText().toString().toUpperCase().equals("CF")) {
                // Input is matched case-insensitively, so "cf" is normalized to "CF"; this branch
                // needs no network and fills a fixed name, address and origin.
                customerCodeField.setText("CF");
                customerNameField.setText("CONSUMIDOR FINAL");
                customerAddressField.setText("CIUDAD");
                selectedOriginDepartment = "Guatemala";
                selectedOriginMunicipality = "Guatemala";
                selectedDepartmentId = 7;
                selectedMunicipalityCode = "01";
                // Here the town code comes from the first stored "poblado_origen" configuration
                // value instead of a location query.
                selectedOriginTown = commonDB.getConfiguracionValues("poblado_origen").get(0);

                // Button text puts department and municipality on a second line.
                originCityButton.setText("Origen:  " + "\n" + selectedOriginDepartment + ", " + selectedOriginMunicipality);
                progressDialog.dismiss();
                validOrigin = true;
            } else {
                // The web call runs on a new thread to keep network work off the main thread;
                // every view change is posted back to the main thread.
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                //Chequear conectividad al servidor
                                if (AppState.checkServerStatus()) {
                                    // Blocking call; the result is held in a final local so that
                                    // the posted Runnable can read it.
                                    final String response = WebService.fetchClienteByNit(customerCodeField.getText().toString());
                                    // A handler on the main looper, so the posted code may touch
                                    // views.
                                    final Handler mainHandler = new Handler(Looper.getMainLooper());

                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The screen was left while the lookup ran.
                                            if (!isAdded()) return;
                                            // Both "false" and an empty body count as failure; the
                                            // retry button calls loadClienteData again, which
                                            // shows a fresh progress dialog.
                                            if (response.equals("false") || response.isEmpty()) {
                                                validOrigin = false;

                                                final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                                alert.setTitle(getString(R.string.error));
                                                alert.setMessage("Se a producido un error intente nuevamente");
                                                alert.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        loadClienteData();
                                                    }
                                                });
                                                alert.setNegativeButton(getString(R.string.strCancelar), null);
                                                alert.create().show();
                                            } else {
                                                //Datos del cliente
                                                try {
                                                    // JSONObject.getString throws for a missing key, so
                                                    // a reply lacking NIT, Nombre, Direccion,
                                                    // Departamento or Municipio ends in the catch below.
                                                    JSONObject jObject = new JSONObject(response);
                                                    // An empty NIT in an otherwise valid reply means no
                                                    // customer was found.
                                                    if (!jObject.getString("NIT").equals("")) {
                                                        customerCodeField.setText(jObject.getString("NIT"));
                                                        customerNameField.setText(jObject.getString("Nombre"));
                                                        customerAddressField.setText(jObject.getString("Direccion"));
                                                        // The department name is trimmed and lowercased for
                                                        // the code lookup, then replaced by the list entry
                                                        // at that id to get its display form.
                                                        selectedOriginDepartment = jObject.getString("Departamento").trim().toLowerCase();
                                                        selectedDepartmentId = commonDB.getDepartmentCode(selectedOriginDepartment);
                                                        selectedOriginDepartment = commonDB.getDepartmentList(1).get(selectedDepartmentId);
                                                        selectedOriginMunicipality = jObject.getString("Municipio").trim().toLowerCase();
                                                        // Both the code and its position come from the
                                                        // zero-padded department id; selectedMunicipalityId
                                                        // is the code's position in the same codes list that
                                                        // restoreState and the dialog index.
                                                        selectedMunicipalityCode = commonDB.getMunicipioCodigo(prependZeroIfLessThanTen(selectedDepartmentId), selectedOriginMunicipality);
                                                        selectedMunicipalityId = commonDB.getMunicipios(2, prependZeroIfLessThanTen(selectedDepartmentId)).indexOf(selectedMunicipalityCode);
                                                        // Capitalizes only the first letter for display,
                                                        // e.g. "santa lucia" becomes "Santa lucia".
                                                        selectedOriginMunicipality = selectedOriginMunicipality.substring(0, 1).toUpperCase() + selectedOriginMunicipality.substring(1);

                                                        originCityButton.setText("Origen:  " + "\n" + selectedOriginDepartment + ", " + selectedOriginMunicipality);

                                                        // The town query needs the resolved municipality
                                                        // code, so it must follow the lines above.
                                                        selectedOriginTown = commonDB.getCodigoPoblado(prependZeroIfLessThanTen(selectedDepartmentId), selectedMunicipalityCode);

                                                        Log.e("TAG", "CodPob " + selectedOriginTown);
                                                        validOrigin = true;
                                                    } else {
                                                        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                                        alert.setTitle("Nit Invalido");
                                                        alert.setMessage("No se han encontrado datos con este Nit");
                                                        alert.setPositiveButton(getString(R.string.accept), null);
                                                        alert.create().show();
                                                        validOrigin = false;
                                                    }
                                                } catch (Exception ex) {
                                                    // Parsing and database errors land here: the failure
                                                    // is only logged, no dialog is shown, and the origin
                                                    // is marked invalid.
                                                    Log.e("Exception", ex.getMessage());
                                                    validOrigin = false;
                                                }
                                            }
                                            // Runs after every posted outcome, success or failure.
                                            progressDialog.dismiss();
                                        }
                                    });
                                } else {
                                    // Server unreachable; this branch still runs on the worker
                                    // thread.
                                    validOrigin = false;
                                    final Activity activity = getActivity();
                                    // getActivity() is null once the fragment is detached; the
                                    // lookup then ends without a dialog.
                                    if (activity == null) return;

                                    // The dialog is only configured here; it is created and shown
                                    // on the UI thread below.
                                    final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                                    alert.setTitle("Error de conexión");
                                    alert.setMessage("No se ha podido conectar con el servidor. Comprueba tu conexion a Internet y vuelve a intentarlo");
                                    alert.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadClienteData();
                                        }
                                    });
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The fragment may have been removed between the check
                                            // above and this run.
                                            if (!isAdded()) return;
                                            alert.create().show();
                                            progressDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }
                ).start();
            }
        }
    }

    /**
     * Called only after validateForm passes. Builds a fresh Address and PackageDetails from the
     * form, publishes them through AppState, stores the origin ids in preferences and advances the
     * pager.
     */
    private void saveClienteAndNext() {
        currentEnvio = new Address();
        PackageDetails syncClass = new PackageDetails();
        String itemCount;
        // The weight field is visible only for "Paquetes"; other shipping types save a weight of
        // 1.
        if (packageWeightField.getVisibility() == View.VISIBLE) {
            itemCount = packageWeightField.getText().toString();
        } else {
            itemCount = "1";
        }

        currentEnvio.facturaManual = manualDataInputRadio.isChecked();
        // Package fields are skipped for intentType 1, where onCreateView hides them.
        if (intentType != 1) {
            syncClass.setWeight(Integer.valueOf(itemCount));
            syncClass.setQuantity(Integer.valueOf(packageQuantityField.getText().toString()));
            // Spinner position 0 maps to shipping type id 1, position 1 to 2, and so on.
            syncClass.setShippingTypeId(shippingTypeSpinner.getSelectedItemPosition() + 1);
            syncClass.setShippingType(shippingTypeSpinner.getSelectedItem().toString());
        }
        syncClass.setInvoiceNumber(invoiceNumberField.getText().toString());
        syncClass.setInvoiceSeries(invoiceSeriesField.getText().toString());
        currentEnvio.name = customerNameField.getText().toString();
        currentEnvio.nit = customerCodeField.getText().toString();
        currentEnvio.address = customerAddressField.getText().toString();
        currentEnvio.phone = customerPhoneField.getText().toString();
        currentEnvio.email = customerEmailField.getText().toString();
        // The department is saved as its two-digit code, e.g. id 7 becomes "07", and the
        // municipality as its code.
        currentEnvio.department = prependZeroIfLessThanTen(selectedDepartmentId);
        currentEnvio.municipality = selectedMunicipalityCode;
        currentEnvio.copyClient = sameSenderCheckbox.isChecked();
        currentEnvio.inputType = clientInputType;
        currentEnvio.deptoName = selectedOriginDepartment;
        currentEnvio.municipioName = selectedOriginMunicipality;
        currentEnvio.pobladoName = selectedOriginMunicipality;
        currentEnvio.codigoUbicacion = selectedOriginTown;

        // The puts are batched in this editor and written only by apply() at the end.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplication()).edit();

        currentEnvio.validOrigin = validOrigin;
        // Read back by restoreState to rebuild the municipality code.
        editor.putInt("DeptoId", selectedDepartmentId);
        editor.putInt("MunId", selectedMunicipalityId);

        AppState.guideStore = null;
        // These slots carry the form to the other pages: the Address for the customer, syncClass
        // for package and invoice data.
        AppState.guideStore = currentEnvio;
        AppState.syncHelper = syncClass;

        AppState.hideKeyboard(getActivity());
        // Cleared before the page changes, so the code field losing focus on the way out does not
        // start a lookup.
        AppState.visibleFlag = false;

        // When the sender is copied from this customer, the page titled "Remitente" is skipped,
        // and the same Address is kept as guideStoreBackup with its ids under the "Rem" keys.
        if (sameSenderCheckbox.isChecked() == true) {
            editor.putInt("DeptoIdRem", selectedDepartmentId);
            editor.putInt("MunIdRem", selectedMunicipalityId);

            AppState.guideStoreBackup = null;
            AppState.guideStoreBackup = currentEnvio;
            viewPager.setCurrentItem(2);
            ((EnvioActivity) getActivity()).getSupportActionBar().setTitle("Destinatario");
        } else {
            viewPager.setCurrentItem(1);
            ((EnvioActivity) getActivity()).getSupportActionBar().setTitle("Remitente");
        }

        // Applied after the puts of either branch, as one asynchronous write.
        editor.apply();
    }

    /**
     * Opens the origin picker. Spinner listeners overwrite the selection fields as the user
     * browses, so they are snapshotted first and restored if the dialog is cancelled; Accept is
     * the only path that computes the town code and updates the button.
     */
    private void showDeptoDialog() {
        final Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.l_departamento);
        dialog.setTitle("Seleccione Departamento");

        final ArrayAdapter<String> deptoAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item2, commonDB.getDepartmentList(1));
        // The field is pointed at this dialog's spinner each time the dialog opens.
        departmentSpinner = (Spinner) dialog.findViewById(R.id.spDepa);
        deptoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        departmentSpinner.setAdapter(deptoAdapter);
        // selectedOriginTown is left out of the snapshot because only Accept changes it.
        final int prevDepartmentId = selectedDepartmentId;
        final int prevMunicipalityId = selectedMunicipalityId;
        final String prevOriginDepartment = selectedOriginDepartment;
        final String prevOriginMunicipality = selectedOriginMunicipality;
        final String prevMunicipalityCode = selectedMunicipalityCode;
        final List<String> prevMunicipalityCodes = municipalityCodes;
        // Cancelling, e.g. with the back key, restores the snapshot; dismiss() after Accept does
        // not call this listener, so accepted choices stay.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                selectedDepartmentId = prevDepartmentId;
                selectedMunicipalityId = prevMunicipalityId;
                selectedOriginDepartment = prevOriginDepartment;
                selectedOriginMunicipality = prevOriginMunicipality;
                selectedMunicipalityCode = prevMunicipalityCode;
                municipalityCodes = prevMunicipalityCodes;
            }
        });
        dialog.show();

        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The department id is the spinner position, so the order of the department list
                // defines the ids.
                selectedDepartmentId = departmentSpinner.getSelectedItemPosition();

                selectedOriginDepartment = departmentSpinner.getSelectedItem().toString();
                // Each department change rebuilds the municipality spinner and its codes list.
                loadMunicipios(dialog);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button btnAceptar = (Button) dialog.findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both id 0 and the "Seleccione Municipio" entry are rejected as not selected.
                if (selectedDepartmentId != 0 && !selectedOriginMunicipality.equals("Seleccione Municipio")) {
                    selectedOriginTown = commonDB.getCodigoPoblado(prependZeroIfLessThanTen(selectedDepartmentId), selectedMunicipalityCode);

                    Log.e("TAG", "codigoPoblado " + selectedOriginTown);

                    originCityButton.setText("Origen:  " + "\n" + selectedOriginDepartment + ", " + selectedOriginMunicipality);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Seleccione un departamento y municipio valido", Toast.LENGTH_SHORT).show();
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }
            }
        });
    }

    /**
     * Fills the municipality spinner for the current department from two queries, names (type 1)
     * and codes (type 2); they must list municipalities in the same order, since the spinner
     * position indexes the codes list. E.g. department 5 is queried as "05".
     */
    private void loadMunicipios(Dialog dialog) {
        List<String> municipios = commonDB.getMunicipios(1, prependZeroIfLessThanTen(selectedDepartmentId));
        municipalityCodes = commonDB.getMunicipios(2, prependZeroIfLessThanTen(selectedDepartmentId));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item2, municipios);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Looked up in the dialog's layout, not the fragment view.
        municipalitySpinner = (Spinner) dialog.findViewById(R.id.spMuni);
        Log.e("vDepDestino", String.valueOf(selectedDepartmentId));
        Log.e("codMunicipioOrigen", String.valueOf(municipalityCodes.size()));
        municipalitySpinner.setAdapter(dataAdapter);

        municipalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps name, position and code in step; the code is what gets saved and queried.
                selectedOriginMunicipality = municipalitySpinner.getSelectedItem().toString();
                selectedMunicipalityId = municipalitySpinner.getSelectedItemPosition();
                selectedMunicipalityCode = municipalityCodes.get(selectedMunicipalityId);

                Log.e("TAG", "CodMun " + selectedMunicipalityCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The bundle becomes the fragment arguments that onCreate reads: "tipoIntent" and, for type 1,
     * the origin keys.
     */
    public static EnvioClienteFragment newInstance(Bundle arguments) {
        EnvioClienteFragment f = new EnvioClienteFragment();
        f.setArguments(arguments);

        return f;
    }

    /**
     * Does nothing until saveClienteAndNext has stored an Address; then refills name, phone,
     * address and the origin button from it, and rebuilds the municipality and town codes from the
     * "DeptoId" and "MunId" preferences, which default to 0.
     */
    private void restoreState() {
        if (AppState.guideStore != null) {

            CourierDatabase db = new CourierDatabase(getActivity());

            currentEnvio = AppState.guideStore;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            selectedDepartmentId = pref.getInt("DeptoId", 0);
            selectedMunicipalityId = pref.getInt("MunId", 0);
            originCityButton.setText("Origen:  " + "\n" + currentEnvio.deptoName + ", " + currentEnvio.municipioName);
            customerNameField.setText(currentEnvio.name);
            customerPhoneField.setText(currentEnvio.phone);
            customerAddressField.setText(currentEnvio.address);

            municipalityCodes = db.getMunicipios(2, prependZeroIfLessThanTen(selectedDepartmentId));
            selectedMunicipalityCode = municipalityCodes.get(selectedMunicipalityId);
            selectedOriginTown = db.getCodigoPoblado(prependZeroIfLessThanTen(selectedDepartmentId), selectedMunicipalityCode);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, which gets its error text
     * and the focus before false is returned; checks that pass clear their error state, so at most
     * one new error shows at a time.
     */
    public boolean validateForm(View view) {
        final TextInputLayout textInputLayoutCantidad = (TextInputLayout) view.findViewById(R.id.tilCantidad);
        final TextInputLayout textInputLayoutPeso = (TextInputLayout) view.findViewById(R.id.tilPeso);

        // The code is required only for electronic invoices, the rbElectronica radio.
        if (customerCodeField.getText().toString().equals("") && invoiceTypeRadio.isChecked()) {
            customerCodeInputLayout.setError(getString(R.string.error_message1));
            customerCodeInputLayout.setErrorEnabled(true);
            customerCodeField.requestFocus();
            return false;
        } else {
            customerCodeInputLayout.setErrorEnabled(false);
        }

        if (customerNameField.getText().toString().equals("")) {
            customerNameInputLayout.setError(getString(R.string.error_message1));
            customerNameInputLayout.setErrorEnabled(true);
            customerNameField.requestFocus();
            return false;
        } else {
            customerNameInputLayout.setErrorEnabled(false);
        }

        // Reached only once the name is known to be non-empty.
        if (!RegexValidator.isAlphabeticName(customerNameField.getText().toString())) {
            customerNameInputLayout.setError(getString(R.string.error_message2));
            customerNameInputLayout.setErrorEnabled(true);
            customerNameField.requestFocus();
            return false;
        } else {
            customerNameInputLayout.setErrorEnabled(false);
        }

        if (customerAddressField.getText().toString().equals("")) {
            customerAddressInputLayout.setError(getString(R.string.error_message1));
            customerAddressInputLayout.setErrorEnabled(true);
            customerAddressField.requestFocus();
            return false;
        } else {
            customerAddressInputLayout.setErrorEnabled(false);
        }

        if (customerPhoneField.getText().toString().equals("")) {
            customerPhoneInputLayout.setError(getString(R.string.error_message1));
            customerPhoneInputLayout.setErrorEnabled(true);
            customerPhoneField.requestFocus();
            return false;
        } else {
            customerPhoneInputLayout.setErrorEnabled(false);
        }

        // Email is required and format-checked only for electronic invoices; the else branch of
        // the format check clears the error left by either check.
        if (customerEmailField.getText().toString().equals("") && invoiceTypeRadio.isChecked()) {
            customerEmailInputLayout.setError(getString(R.string.error_message1));
            customerEmailInputLayout.setErrorEnabled(true);
            customerEmailField.requestFocus();
            return false;
        }

        if (!RegexValidator.isEmailAddress(customerEmailField.getText().toString()) && invoiceTypeRadio.isChecked()) {
            customerEmailInputLayout.setError(getString(R.string.error_message6));
            customerEmailInputLayout.setErrorEnabled(true);
            customerEmailField.requestFocus();
            return false;
        } else {
            customerEmailInputLayout.setErrorEnabled(false);
        }

        // Quantity is required only for intentType 0.
        if (packageQuantityField.getText().toString().equals("") && intentType == 0) {
            textInputLayoutCantidad.setError(getString(R.string.error_message1));
            textInputLayoutCantidad.setErrorEnabled(true);
            packageQuantityField.requestFocus();
            return false;
        } else {
            textInputLayoutCantidad.setErrorEnabled(false);
        }

        // Weight is required only when spinner position 1 is chosen in an intentType 0 flow.
        if (packageWeightField.getText().toString().equals("") && shippingTypeSpinner.getSelectedItemPosition() == 1 && intentType == 0) {

            textInputLayoutPeso.setError(getString(R.string.error_message1));
            textInputLayoutPeso.setErrorEnabled(true);
            packageWeightField.requestFocus();
            return false;
        } else {
            textInputLayoutPeso.setErrorEnabled(false);
        }

        // Final gate on the origin names: the empty strings set in onCreate mean no origin was
        // chosen yet. A toast is used because the origin has no input layout.
        if (selectedOriginDepartment.isEmpty() || selectedOriginMunicipality.isEmpty()) {
            Toast.makeText(getActivity(), "Seleccione Departamento Origen", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent "tipoIntent" means 0.
            intentType = arguments.getInt("tipoIntent");
            if (getArguments().getInt("tipoIntent") == 1) {
                // For type 1 the origin comes from the caller, and the return skips the reset
                // below.
                selectedDepartmentId = arguments.getInt("depOrigen");
                selectedMunicipalityId = arguments.getInt("munOrigen");

                selectedOriginDepartment = arguments.getString("descDepOrigen");
                selectedOriginMunicipality = arguments.getString("descMunOrigen");
                return;
            }
        }

        // validateForm treats these empty names as a missing origin.
        selectedDepartmentId = 0;
        selectedMunicipalityId = 0;

        selectedOriginDepartment = "";
        selectedOriginMunicipality = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_cliente, container, false);

        // Created before any listener that queries it is attached.
        commonDB = new CourierDatabase(getActivity());

        originCityButton = (Button) view.findViewById(R.id.btnOrigen);

        final LinearLayout invoiceNumberLayout = (LinearLayout) view.findViewById(R.id.layoutFactura);

        municipalityCodes = new ArrayList<>();

        TextView packageTypeLabel = (TextView) view.findViewById(R.id.tvTipoEnvio);

        RadioGroup invoiceTypeRadioGroup = (RadioGroup) view.findViewById(R.id.rgFactura);

        // Checked before the radio listeners are attached, so this initial state neither changes
        // visibility nor sets the flag through them.
        invoiceTypeRadioGroup.check(R.id.rbElectronica);

        String array_spinner[] = getResources().getStringArray(R.array.tipo_pieza);

        // Looked up in the hosting activity's layout, not in this fragment's view.
        viewPager = (ViewPager) getActivity().findViewById(R.id.pager);

        invoiceNumberField = (EditText) view.findViewById(R.id.etFactura);
        invoiceSeriesField = (EditText) view.findViewById(R.id.etSerie);
        sameSenderCheckbox = (CheckBox) view.findViewById(R.id.chkCopyClient);
        customerCodeField = (EditText) view.findViewById(R.id.etCodigoCliente);
        customerNameField = (EditText) view.findViewById(R.id.etNombreCliente);
        customerAddressField = (EditText) view.findViewById(R.id.etDireccionCliente);
        customerPhoneField = (EditText) view.findViewById(R.id.etTelefonoCliente);
        customerEmailField = (EditText) view.findViewById(R.id.etEmailCliente);
        packageWeightField = (EditText) view.findViewById(R.id.etPeso);
        packageQuantityField = (EditText) view.findViewById(R.id.etCantidad);
        shippingTypeSpinner = (Spinner) view.findViewById(R.id.spTipoEnvio);
        invoiceTypeRadio = (RadioButton) view.findViewById(R.id.rbElectronica);
        customerCodeInputLayout = view.findViewById(R.id.tilCodigoCliente);
        customerNameInputLayout = view.findViewById(R.id.tilNombreCliente);
        customerAddressInputLayout = view.findViewById(R.id.tilDireccionCliente);
        customerPhoneInputLayout = view.findViewById(R.id.tilTelefonoCliente);
        customerEmailInputLayout = view.findViewById(R.id.tilEmailCliente);
        manualDataInputRadio = (RadioButton) view.findViewById(R.id.rbManual);

        Button buttonGuardar = (Button) view.findViewById(R.id.btnGuardarCliente);

        clientInputType = 1;

        originCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeptoDialog();
            }
        });

        buttonGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm looks up the quantity and weight input layouts in this inflated
                // view.
                if (validateForm(view)) {
                    saveClienteAndNext();
                } else {
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }
            }
        });

        // Leaving the code field starts the lookup; loadClienteData checks the visibility flag
        // itself.
        customerCodeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    loadClienteData();
                }
            }
        });

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, array_spinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shippingTypeSpinner.setAdapter(dataAdapter);
        shippingTypeSpinner.setSelection(0);

        shippingTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Matched by item text, so the weight field follows the "Paquetes" entry of the
                // tipo_pieza array wherever it sits.
                if (shippingTypeSpinner.getSelectedItem().toString().equals("Paquetes")) {
                    packageWeightField.setVisibility(View.VISIBLE);
                } else {
                    packageWeightField.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        invoiceTypeRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Electronic invoice mode enables lookups and shows the code and email fields
                // while hiding the invoice number block.
                if (isChecked) {
                    AppState.visibleFlag = true;
                    customerCodeInputLayout.setVisibility(View.VISIBLE);
                    invoiceNumberLayout.setVisibility(View.GONE);
                    customerEmailInputLayout.setVisibility(View.VISIBLE);

                    customerCodeField.requestFocus();
                }
            }
        });

        manualDataInputRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Manual invoice mode disables lookups, hides code and email, and shows the
                // invoice number block.
                if (isChecked) {
                    AppState.visibleFlag = false;
                    customerCodeInputLayout.setVisibility(View.GONE);
                    invoiceNumberLayout.setVisibility(View.VISIBLE);
                    customerEmailInputLayout.setVisibility(View.GONE);

                    invoiceNumberField.requestFocus();
                }
            }
        });


        if (getArguments() != null) {
            // Type 1 hides the package fields and derives the municipality and town codes from the
            // argument ids that onCreate stored.
            if (intentType == 1) {
                packageTypeLabel.setVisibility(View.GONE);
                packageQuantityField.setVisibility(View.GONE);
                shippingTypeSpinner.setVisibility(View.GONE);

                originCityButton.setText("Origen:  " + "\n" + selectedOriginDepartment + ", " + selectedOriginMunicipality);

                municipalityCodes = commonDB.getMunicipios(2, prependZeroIfLessThanTen(selectedDepartmentId));
                selectedMunicipalityCode = municipalityCodes.get(selectedMunicipalityId);
                selectedOriginTown = commonDB.getCodigoPoblado(prependZeroIfLessThanTen(selectedDepartmentId), selectedMunicipalityCode);
            }
        }

        return view;
    }

    @Override
    public void onPause() {
        // Cleared so that focus changes while leaving the screen start no lookup.
        AppState.visibleFlag = false;
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is set even before the view exists (a new wizard's first page), so its lookup
        // runs. isVisible() guards against such early calls, since restoreState touches the views.
        if (isVisibleToUser) AppState.visibleFlag = true;
        if (isVisible() && isVisibleToUser) {
            ((EnvioActivity) getActivity()).getSupportActionBar().setTitle("Cliente");
            // Refills the form from the last saved Address when the user comes back to this page.
            restoreState();
        }
    }

}
