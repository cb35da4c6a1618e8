/*
 * Builds a cash-on-delivery payment form whose bank, account-type and regex options come from rows
 * loaded from the local database, revealing fields step by step as choices are made. A bank
 * dropdown lists each distinct bank; picking one fills the account-type dropdown with that bank's
 * types, and picking a type shows the account number, confirmation and name fields and records
 * that pair's account regex. When the "remember" flag is stored in the PagoCOD preferences, the
 * saved bank, type, account data, NIT and email are restored and all fields are shown at once. The
 * selected bank and type live in fields shared by both listeners.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Digitacion;

import android.app.ProgressDialog;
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

import app.config.NitValidator;
import app.data.CourierDatabase;
import app.data.BankAccountRegex;

import com.almo.appcaexpaqueteria.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Fragment holding the COD form state; every selection string and list below is written by
 * onCreateView or one of its two dropdown listeners.
 */
public class DatosCodFragment extends Fragment {

    //Sharred Preferences donde se guarda datos COD para que no se vuelvan a pedir
    private final String MyPREFERENCES = "PagoCOD";
    private final String ACTIVITY = "DatosCodFragment";
    //Key sharred preferencess para COD
    private final String KEY_BANCO = "banco";
    private final String KEY_TIPOCUENTA = "tipoCuenta";
    private final String KEY_CUENTA = "cuenta";
    private final String KEY_CONFIRMARCUENTA = "confirmarCuenta";
    private final String KEY_NOMBRECUENTA = "nombreCuenta";
    private final String KEY_NIT = "nit";
    private final String KEY_CORREO = "correo";
    /**
     * Boolean flag read in onCreateView; only when it is true are the other keys read back into
     * the form.
     */
    private final String KEY_RECORDAR = "recordarPagoCod";

    private CourierDatabase conn;
    //Checkbox para recordar los datos en una SharedPreference
    private MaterialCheckBox checkBoxRecordarPagoCOD;
    private boolean isCheckedRecordarPagoCOD = false;
    /**
     * Each row pairs a bank, an account type and an account regex, so one bank can appear in
     * several rows and the lists built from it must drop duplicates.
     */
    private ArrayList<BankAccountRegex> listaBancoCuenta;

    //Input para seleccionar el banco
    private TextInputLayout inputLayoutBanco;
    //DropDown para seleccionar banco
    private AutoCompleteTextView dropDownBanco;
    /**
     * Always starts with an empty string that stands for "no bank chosen"; picking it hides the
     * account-type field.
     */
    private ArrayList<String> arrayListBanco;
    private ArrayAdapter<String> adapterBanco;
    private String strBanco;

    //Input para seleccionar el tipo de cuenta
    private TextInputLayout inputLayoutTipoCuenta;
    //DropDown para seleccionar la cuenta
    private AutoCompleteTextView dropDownTipoCuenta;
    private ArrayList<String> arrayListTipoCuenta;
    private ArrayAdapter<String> adapterTipoCuenta;
    private String strTipoCuenta;
    /**
     * Only assigned in the account-type listener, so after a restore from preferences it stays
     * null until the user picks a type again.
     */
    private String strRegexCuenta;

    //Input para numero cuenta
    private TextInputLayout inputLayoutNumeroCuenta;
    //TextBox numero cuenta
    private TextInputEditText etNumeroCuenta;

    //Input para confirmar numero cuenta
    private TextInputLayout inputLayoutConfirmarNumeroCuenta;
    //TextBox confirmar numero cuenta
    private TextInputEditText etConfirmarNumeroCuenta;

    //Input para nombre cuenta
    private TextInputLayout inputLayoutNombreCuenta;
    //TextBox nombre cuenta
    private TextInputEditText etNombreCuenta;

    //TextBox correo COD
    private TextInputEditText etCorreo;

    //TextBox NIT
    private TextInputEditText etNit;
    private String nit;
    private ProgressDialog dialog;
    private String sNombre;
    private boolean flagNit = false; //Flag donde verifica si el nit es valido
    private NitValidator classNIT;
    private boolean flagSinConexion = false;
    private double total = 0;

    private SharedPreferences sharedPreferences;

    public DatosCodFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datos_cod, container, false);

        // The database helper gets the inflated view's context, so it is created before any list
        // is read from it.
        conn = new CourierDatabase(view.getContext());
        classNIT = new NitValidator();

        checkBoxRecordarPagoCOD = view.findViewById(R.id.checkBoxRecordarPagoCOD);
        // Unchecked by default; it is set back to true only when the stored remember flag is true.
        checkBoxRecordarPagoCOD.setChecked(false);

        inputLayoutBanco = view.findViewById(R.id.textInputLayoutBanco);
        dropDownBanco = view.findViewById(R.id.dropDownBanco);

        inputLayoutTipoCuenta = view.findViewById(R.id.textInputLayoutTipoCuenta);
        // Dependent fields start hidden and are shown only once the previous choice is non-empty
        // or data is restored.
        inputLayoutTipoCuenta.setVisibility(View.GONE);
        dropDownTipoCuenta = view.findViewById(R.id.dropDownTipoCuenta);

        inputLayoutNumeroCuenta = view.findViewById(R.id.textInputLayoutNumeroCuenta);
        inputLayoutNumeroCuenta.setVisibility(View.GONE);
        etNumeroCuenta = view.findViewById(R.id.txtNumeroCuenta);

        inputLayoutConfirmarNumeroCuenta = view.findViewById(R.id.textInputLayoutConfirmarNumeroCuenta);
        inputLayoutConfirmarNumeroCuenta.setVisibility(View.GONE);
        etConfirmarNumeroCuenta = view.findViewById(R.id.txtConfirmarNumeroCuenta);

        inputLayoutNombreCuenta = view.findViewById(R.id.textInputLayoutNombreCuenta);
        inputLayoutNombreCuenta.setVisibility(View.GONE);
        etNombreCuenta = view.findViewById(R.id.txtNombreCuenta);

        etCorreo = view.findViewById(R.id.txtCorreoCod);

        etNit = view.findViewById(R.id.txtNit);

        //******************************************LOGICA********************************************

        listaBancoCuenta = new ArrayList<>();
        // Replaces the empty list created on the line above with the rows from the database.
        listaBancoCuenta = conn.getBankAccountRegexes();

        arrayListBanco = new ArrayList<>();
        // Empty entry first, then each bank once. Example: rows (A, X), (A, Y), (B, X) give ["",
        // A, B].
        arrayListBanco.add("");
        for (BankAccountRegex dh : listaBancoCuenta) {
            if (!arrayListBanco.contains(dh.getBanco())) {
                arrayListBanco.add(dh.getBanco());
            }
        }

        adapterBanco = new ArrayAdapter<>(view.getContext(), R.layout.dropdown_item, arrayListBanco);
        // Starts the dropdown on position 0, the empty entry, so no bank is preselected.
        dropDownBanco.setText(adapterBanco.getItem(0));
        dropDownBanco.setAdapter(adapterBanco);

        //Lista de tipos de cuenta del banco seleccionado
        arrayListTipoCuenta = new ArrayList<>();

        //Cargar los datos de las SharedPreferences del COD si esta seleccionado el checkbox
        sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // A missing key reads as false, so the first run shows the empty form.
        boolean isRecordarPagoCOD = sharedPreferences.getBoolean(KEY_RECORDAR, false);
        Log.e("TAG3", ACTIVITY + " isRecordarPagoCOD: " + isRecordarPagoCOD);

        if (isRecordarPagoCOD) {
            checkBoxRecordarPagoCOD.setChecked(isRecordarPagoCOD);
            strBanco = sharedPreferences.getString(KEY_BANCO, "");
            strTipoCuenta = sharedPreferences.getString(KEY_TIPOCUENTA, "");
            Log.e("TAG3", ACTIVITY + "strBanco: " + strBanco);
            Log.e("TAG3", ACTIVITY + "strTipoCuenta: " + strTipoCuenta);
            etNumeroCuenta.setText(sharedPreferences.getString(KEY_CUENTA, ""));
            etConfirmarNumeroCuenta.setText(sharedPreferences.getString(KEY_CONFIRMARCUENTA, ""));
            etNombreCuenta.setText(sharedPreferences.getString(KEY_NOMBRECUENTA, ""));
            etNit.setText(sharedPreferences.getString(KEY_NIT, ""));
            etCorreo.setText(sharedPreferences.getString(KEY_CORREO, ""));
            //Cargar los bancos
            arrayListBanco.clear();
            arrayListBanco.add("");
            for (BankAccountRegex dh : listaBancoCuenta) {
                if (!arrayListBanco.contains(dh.getBanco())) {
                    arrayListBanco.add(dh.getBanco());
                }
            }
            adapterBanco = new ArrayAdapter<>(view.getContext(), R.layout.dropdown_item, arrayListBanco);
            // The saved bank must still be in the list: getPosition returns -1 for an unknown
            // value, and getItem(-1) on the backing list throws.
            dropDownBanco.setText(adapterBanco.getItem(adapterBanco.getPosition(strBanco)));
            dropDownBanco.setAdapter(adapterBanco);
            Log.e("TAG3", ACTIVITY + "adapterBanco: " + adapterBanco.getPosition(strBanco));
            //Cargar los tipos de cuenta
            arrayListTipoCuenta.clear();
            // Only the types of the saved bank are listed. With the rows above and saved bank A,
            // the list is ["", X, Y].
            arrayListTipoCuenta.add("");
            for (BankAccountRegex dh : listaBancoCuenta) {
                if (dh.getBanco().equals(strBanco)) {
                    if (!arrayListTipoCuenta.contains(dh.getTipoCuenta())) {
                        arrayListTipoCuenta.add(dh.getTipoCuenta());
                    }
                }
            }
            adapterTipoCuenta = new ArrayAdapter<>(view.getContext(), R.layout.dropdown_item, arrayListTipoCuenta);
            // As with the bank, the saved type must be one of the saved bank's types, or the -1
            // position makes getItem throw.
            dropDownTipoCuenta.setText(adapterTipoCuenta.getItem(adapterTipoCuenta.getPosition(strTipoCuenta)));
            dropDownTipoCuenta.setAdapter(adapterTipoCuenta);
            Log.e("TAG3", ACTIVITY + "adapterTipoCuenta: " + adapterTipoCuenta.getPosition(strTipoCuenta));
            // All four dependent fields are shown because the restored values already fill them.
            inputLayoutTipoCuenta.setVisibility(View.VISIBLE);
            inputLayoutNumeroCuenta.setVisibility(View.VISIBLE);
            inputLayoutConfirmarNumeroCuenta.setVisibility(View.VISIBLE);
            inputLayoutNombreCuenta.setVisibility(View.VISIBLE);
        }

        dropDownBanco.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen bank is kept in the shared field, since the account-type listener
                // needs it to match the regex row.
                strBanco = adapterBanco.getItem(i);
                Log.e("TAG3", ACTIVITY + "strBanco: " + strBanco);
                // The empty entry hides the account-type field; any real bank shows it.
                if (!strBanco.equalsIgnoreCase("")) {
                    inputLayoutTipoCuenta.setVisibility(View.VISIBLE);
                } else {
                    inputLayoutTipoCuenta.setVisibility(View.GONE);
                }
                // Any bank pick, even the same bank again, clears and hides the account fields,
                // because they belonged to the previous type.
                inputLayoutNumeroCuenta.setVisibility(View.GONE);
                etNumeroCuenta.setText("");
                inputLayoutConfirmarNumeroCuenta.setVisibility(View.GONE);
                etConfirmarNumeroCuenta.setText("");
                inputLayoutNombreCuenta.setVisibility(View.GONE);
                etNombreCuenta.setText("");
                // The shared type list is cleared and refilled in place, then wrapped in a new
                // adapter, so old types never stay in the dropdown.
                arrayListTipoCuenta.clear();
                arrayListTipoCuenta.add("");
                for (BankAccountRegex dh : listaBancoCuenta) {
                    if (dh.getBanco().equals(strBanco)) {
                        if (!arrayListTipoCuenta.contains(dh.getTipoCuenta())) {
                            arrayListTipoCuenta.add(dh.getTipoCuenta());
                        }
                    }
                }
                adapterTipoCuenta = new ArrayAdapter<>(view.getContext(), R.layout.dropdown_item, arrayListTipoCuenta);
                // The type dropdown shows the empty entry again, but strTipoCuenta and
                // strRegexCuenta keep their last values until a type is picked.
                dropDownTipoCuenta.setText(adapterTipoCuenta.getItem(0));
                dropDownTipoCuenta.setAdapter(adapterTipoCuenta);
            }
        });

        dropDownTipoCuenta.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the adapter that was current when the list was opened,
                // which is the one this listener reads.
                strTipoCuenta = adapterTipoCuenta.getItem(i);
                Log.e("TAG3", ACTIVITY + "strTipoCuenta: " + strTipoCuenta);
                int visibility;
                // One visibility value drives all three account fields, so they appear or hide
                // together.
                if (!strTipoCuenta.equalsIgnoreCase("")) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                inputLayoutNumeroCuenta.setVisibility(visibility);
                etNumeroCuenta.setText("");
                inputLayoutConfirmarNumeroCuenta.setVisibility(visibility);
                etConfirmarNumeroCuenta.setText("");
                inputLayoutNombreCuenta.setVisibility(visibility);
                etNombreCuenta.setText("");
                // A row matches on both type and bank, since the same type name can exist for
                // several banks. The loop never breaks, so if several rows match, the last one's
                // regex is kept. If none matches, as for the empty entry, the old regex stays.
                for (BankAccountRegex dh : listaBancoCuenta) {
                    if (dh.getTipoCuenta().equals(strTipoCuenta) && dh.getBanco().equals(strBanco)) {
                        strRegexCuenta = dh.getRegexCuenta();
                        Log.e("TAG3", ACTIVITY + "strRegexCuenta: " + strRegexCuenta);
                    }
                }
            }
        });

        // Both listeners capture the fragment's fields rather than locals, so the lists and
        // adapters they use must stay assigned while the view is alive.
        return view;
    }
}
