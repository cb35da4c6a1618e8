/*
 * Runs a dialog that records how one shipment guide's charge is collected: cash, using either the
 * guide's own amount or an amount the user types, or credit backed by a code checked with
 * WebService. onViewCreated reads the arguments, fills the collection-type lists from the
 * CourierDatabase "COBROFRAGMENT" configuration rows, applies locks for certain activity ids, and
 * only then attaches the listeners. The switch, spinner, dropdown and code lookup set isCredito,
 * isCreditoActivo and showEditText. The save button reads those flags to pick one of two insert
 * paths, each of which writes through insertMontoFactura and reports to the host activity. Static
 * AppState fields (retryFlag, flagTodoCredito, codigoCredito) carry choices from one dialog
 * instance to the next.
 */
package app.cobro.collect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.config.AppState;
import app.config.WebService;
import app.data.CourierDatabase;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.almo.appcaexpaqueteria.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The host activity must implement OnCobroCollectFragment. Arguments read by this dialog are
 * "guia", "escaneo", "valor", "idActividad", "fullScreen" and "notAlertDialog".
 */
public class CobroCollectFragment extends DialogFragment {

    private TextView tvGuiaMadre;
    private TextInputEditText etCodCredito;
    private EditText etCobro;
    private TextInputLayout inputTipoCobro;
    private ImageView ivStatusCodigoCredito;
    private Switch swTodoContado;
    private TextView tvValorGuia;
    private TextView tvDevolucion;
    private Spinner spTipoCobro;
    private LinearLayout llDetalleTipoCobro;
    /**
     * This editable dropdown is backed by arrayTipoCobro, which loadTipoCobro rebuilds. The
     * separate spinner spTipoCobro gets its own adapter over the same arrayListTipoCobro list.
     */
    private AutoCompleteTextView dropDownTipoCobro;
    private TextInputLayout inputCodCre;
    private TextInputLayout inputCantidadCobro;
    /**
     * This stays null until loadTipoCobro runs, so anything that reads it has to come after that
     * call in onViewCreated.
     */
    private ArrayAdapter arrayTipoCobro;
    /**
     * Holds the "valor" column of each configuration row, in database order. Order matters because
     * the spinner listener gives positions 1 and 2 a fixed meaning.
     */
    private ArrayList<String> arrayListTipoCobro = new ArrayList();
    private CourierDatabase objXDb;
    /**
     * Holds the raw rows from getConfiguracionTabla, read as Maps with a "valor" key.
     */
    private List cobroList;

    private Button btnGuardarCobro;
    private Button btnCancelarCobro;
    /**
     * Receives action 1 after a successful save and action 0, with strGuiaMadre, when the user
     * confirms leaving.
     */
    private OnCobroCollectFragment callback;

    private String strTipoCobro = "";
    /**
     * The guide number from the "guia" argument. It is shown in tvGuiaMadre and is the key every
     * insertMontoFactura call writes under.
     */
    private String strGuiasPendienteGuia = "";
    /**
     * The raw "valor" argument. A zero, "-" or unparsable value means the user has to type the
     * amount.
     */
    private String strValor = "";
    /**
     * Comes from the "escaneo" argument and is only handed back through the callback on cancel.
     */
    private String strGuiaMadre = "";
    /**
     * Filled only when a code is confirmed active by the lookup, or when it is taken from
     * AppState.codigoCredito on a credit selection. Otherwise it stays empty.
     */
    private String strCodigoCredito = "";
    /**
     * The values "2", "4" and "DV" change the initial setup in onViewCreated. Any other value
     * leaves the defaults.
     */
    private String strIdActividad ="";

    private NumberFormat formatoMoneda;
    /**
     * Set when a credit entry is selected, and cleared when a cash entry is selected or the switch
     * forces cash.
     */
    private boolean isCredito = false;
    /**
     * Becomes true after a lookup answers "1" or when a stored AppState.codigoCredito is reused. A
     * save on credit needs this flag or AppState.flagTodoCredito.
     */
    private boolean isCreditoActivo = false;
    /**
     * Once set to true it stays true for this instance. Save then reads the amount from etCobro
     * instead of strValor.
     */
    private boolean showEditText = false;

    public CobroCollectFragment() {
    }

    public interface OnCobroCollectFragment {
        void onCobroCollectFragment(int action , String reference);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cobro_collect, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // If the host activity does not implement the interface, the cast fails and is
            // rethrown as a ClassCastException with an explanatory message.
            callback = (OnCobroCollectFragment) getActivity();
        } catch (Exception e) {
            throw new ClassCastException("Calling Fragment must implement OnCobroCollectFragment");
        }

        objXDb=new CourierDatabase(getActivity());
        // Spanish currency formatting for the country in AppState.countryCode. It is used only for
        // the live amount preview in tvValorGuia.
        formatoMoneda = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));

        spTipoCobro = (Spinner) view.findViewById(R.id.spTipoCobroCollect);
        llDetalleTipoCobro = (LinearLayout) view.findViewById(R.id.llDetalleTipoCobro);
        inputTipoCobro = (TextInputLayout)view.findViewById(R.id.textInputLayoutTipoCobro);
        dropDownTipoCobro = (AutoCompleteTextView) view.findViewById(R.id.dropDownTipoCobro);

        inputCodCre = (TextInputLayout)view.findViewById(R.id.textInputLayoutCodigoCredito);
        // The credit-code field starts hidden and appears only when credit is selected or forced
        // by activity "4".
        inputCodCre.setVisibility(View.GONE);
        etCodCredito = (TextInputEditText) view.findViewById(R.id.etCodCreCollect);

        inputCantidadCobro = (TextInputLayout)view.findViewById(R.id.textInputLayoutCantidadCobro);
        // The amount field starts hidden. ReadArguments or a cash selection shows it when the
        // guide carries no usable amount.
        inputCantidadCobro.setVisibility(View.GONE);
        etCobro = (EditText)view.findViewById(R.id.etCobroCollect);
        ivStatusCodigoCredito = (ImageView)view.findViewById(R.id.ivStatusCodCre);
        tvGuiaMadre = (TextView)view.findViewById(R.id.tvGuiaMadreCollect);
        tvValorGuia = (TextView)view.findViewById(R.id.tvValorGuia);
        btnGuardarCobro = (Button)view.findViewById(R.id.btnGuardarCollect);
        btnCancelarCobro = (Button)view.findViewById(R.id.btnCancelarCollect);
        swTodoContado = (Switch)view.findViewById(R.id.swtTodoContado);
        tvDevolucion = (TextView)view.findViewById(R.id.tvDevolucion);

        // A retryFlag left set by an earlier save or switch change starts the switch on. The
        // listeners are attached only at the end of onViewCreated, so this call does not lock the
        // selectors as a user toggle would.
        if(AppState.retryFlag){
            swTodoContado.setChecked(true);
        }

        arrayListTipoCobro.clear();
        // Fills the spinner's list here. loadTipoCobro below runs the same query again, then
        // clears and refills the same list for the dropdown.
        cobroList = objXDb.getConfiguracionTabla("COBROFRAGMENT", "1");
        for (int i = 0; i < cobroList.size(); i++) {
            arrayListTipoCobro.add(((Map) cobroList.get(i)).get("valor").toString());
        }

        ArrayAdapter<String> adaptTipoCobro = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,arrayListTipoCobro);
        spTipoCobro.setAdapter(adaptTipoCobro);

        // Must run before the idActividad checks, because it is what sets strIdActividad. It also
        // decides the first visibility of the amount field.
        ReadArguments();
        // Creates arrayTipoCobro, which the activity "4" branch reads through getPosition and
        // getItem.
        loadTipoCobro();

        // Activity "2" forces cash: the switch is turned on and disabled, retryFlag is set, and
        // both type selectors are locked. The amount field keeps whatever visibility ReadArguments
        // gave it.
        if(strIdActividad.equals("2")){
            swTodoContado.setEnabled(false);
            swTodoContado.setChecked(true);
            AppState.retryFlag = true;
            spTipoCobro.setEnabled(false);
            inputTipoCobro.setEnabled(false);
        }
        // Activity "4" forces credit with the stored AppState.codigoCredito, and the field cannot be
        // edited. If no "CREDITO" entry is configured, the dropdown keeps its first item.
        if(strIdActividad.equals("4")){
            swTodoContado.setEnabled(false);
            isCredito = true;
            AppState.flagTodoCredito = true;
            // indexOf here matches "Credito" exactly. The dropdown lookup below matches "CREDITO"
            // exactly. Each selector is positioned only by its own spelling.
            spTipoCobro.setSelection(arrayListTipoCobro.indexOf("Credito"));
            spTipoCobro.setEnabled(false);
            int posCredito = arrayTipoCobro.getPosition("CREDITO");
            if (posCredito >= 0) {
                dropDownTipoCobro.setText((CharSequence) arrayTipoCobro.getItem(posCredito), false);
            }
            inputTipoCobro.setEnabled(false);
            etCodCredito.setText(AppState.codigoCredito);
            etCodCredito.setEnabled(false);
            inputCodCre.setVisibility(View.VISIBLE);
            inputCantidadCobro.setVisibility(View.GONE);
        }

        // "DV" only reveals the return notice. It changes no flags.
        if(strIdActividad.equals("DV")){
            tvDevolucion.setVisibility(View.VISIBLE);
        }

        // Attached last so that the programmatic changes above do not run the listener logic.
        setupListeners();
    }

    /**
     * Each argument overwrites its default only when it is present and non-empty. For "valor", a
     * failed parse leaves value at 0. So "125.50" keeps the guide amount, while "0.00", "-" or
     * "abc" all turn on the typed-amount field. tvValorGuia shows the raw string in every case.
     */
    private void ReadArguments() {
        if(getArguments() != null) {
            if (!TextUtils.isEmpty(getArguments().getString("guia"))) {
                strGuiasPendienteGuia = getArguments().getString("guia");
                tvGuiaMadre.setText(strGuiasPendienteGuia);
            }
            if (!TextUtils.isEmpty(getArguments().getString("escaneo"))) {
                strGuiaMadre = getArguments().getString("escaneo");
            }
            if (!TextUtils.isEmpty(getArguments().getString("valor"))) {
                strValor = getArguments().getString("valor");
                double value = 0;
                try {
                    value = Double.parseDouble(strValor);
                }catch(Exception e){
                }
                if(value == 0 || strValor.equals("-")){
                    showEditText = true;
                    inputCantidadCobro.setVisibility(View.VISIBLE);
                }
                tvValorGuia.setText(strValor);
            }
            if (!TextUtils.isEmpty(getArguments().getString("idActividad"))) {
                strIdActividad = getArguments().getString("idActividad");
            }
        }
    }

    private void setupListeners(){

        swTodoContado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on takes any credit selection back to the first list entry,
                // hides the credit code, shows the amount field and locks both type selectors.
                // AppState.retryFlag follows the switch state.
                if (swTodoContado.isChecked()) {
                    // This matches the spinner's text "Credito". The next check matches the
                    // dropdown's strTipoCobro without regard to case. Either one drops back to
                    // cash.
                    if(spTipoCobro.getSelectedItem().toString().equals("Credito")){
                        spTipoCobro.setSelection(0);
                        inputCodCre.setVisibility(View.GONE);
                        isCredito = false;
                    }
                    if(strTipoCobro.equalsIgnoreCase("CREDITO")){
                        // Rebuilding the adapter puts the dropdown text back on the first
                        // configured entry. strTipoCobro itself is left as it was.
                        loadTipoCobro();
                        inputCantidadCobro.setFocusable(true);
                        inputCantidadCobro.requestFocus();
                        inputCodCre.setVisibility(View.GONE);
                        isCredito = false;
                    }

                    AppState.retryFlag =true;
                    spTipoCobro.setEnabled(false);
                    inputTipoCobro.setEnabled(false);
                    inputCantidadCobro.setVisibility(View.VISIBLE);
                } else{
                    AppState.retryFlag =false;
                    spTipoCobro.setEnabled(true);
                    inputTipoCobro.setEnabled(true);
                }
            }
        });

        // strTipoCobro takes the adapter item at the clicked position. When AppState.codigoCredito
        // already holds a code from an earlier active lookup, choosing credit prefills it, locks
        // the field and marks the credit active without a new lookup.
        dropDownTipoCobro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                strTipoCobro = (String) arrayTipoCobro.getItem(position);
                Log.e("TAG", "CobroCollect, strTipoCobro: "+strTipoCobro);
                if (strTipoCobro.equalsIgnoreCase("CREDITO")) {
                    Log.e("TAG", "CobroCollect, strTipoCobro.equals(): "+strTipoCobro);
                    inputCodCre.setVisibility(View.VISIBLE);
                    inputCantidadCobro.setVisibility(View.GONE);
                    isCredito = true;
                    // Validar si ya se tiene codigo de credito
                    if(!AppState.codigoCredito.equals("")){
                        etCodCredito.setText(AppState.codigoCredito);
                        etCodCredito.setEnabled(false);
                        isCreditoActivo = true;
                        strCodigoCredito = AppState.codigoCredito;
                    }
                } else {
                    Log.e("TAG", "CobroCollect, strTipoCobro.equals(): "+strTipoCobro);
                    isCredito = false;
                    inputCodCre.setVisibility(View.GONE);
                    // The guide value is parsed again on each cash choice. The amount field is
                    // shown only for a zero, "-" or unparsable value and is never re-hidden here.
                    // With a real guide amount, save ignores the field anyway, because
                    // showEditText stays false.
                    double value = 0;
                    try {
                        value = Double.parseDouble(strValor);
                    } catch (Exception e) {
                    }

                    if (value == 0 || strValor.equals("-")){
                        showEditText = true;
                        inputCantidadCobro.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Works by position, not text. Position 1 is credit and reuses a stored code. Position 2
        // is credit with an editable, empty-started code and does not touch the amount field or
        // isCreditoActivo. Every other position is cash, with the same amount check as the
        // dropdown.
        spTipoCobro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 1){
                    inputCodCre.setVisibility(View.VISIBLE);
                    inputCantidadCobro.setVisibility(View.GONE);
                    isCredito = true;
                    // Validar si ya se tiene codigo de credito
                    if(!AppState.codigoCredito.equals("")){
                        etCodCredito.setText(AppState.codigoCredito);
                        etCodCredito.setEnabled(false);
                        isCreditoActivo = true;
                        strCodigoCredito = AppState.codigoCredito;
                    }
                } else if (i == 2){
                    isCredito = true;
                    inputCodCre.setVisibility(View.VISIBLE);
                    etCodCredito.setEnabled(true);
                } else{
                    isCredito = false;
                    inputCodCre.setVisibility(View.GONE);
                    double value = 0;
                    try {
                        value = Double.parseDouble(strValor);
                    }catch(Exception e){
                    }

                    if(value == 0 || strValor.equals("-")){
                        showEditText = true;
                        inputCantidadCobro.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Acts on the Enter key's ACTION_UP. The code length must be 7 to 10 characters, so 6 or
        // 11 characters clear the field with a prompt. Returning false lets the field handle the
        // key as usual.
        etCodCredito.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if(etCodCredito.getText().toString().length() >= 7 && etCodCredito.getText().toString().length() < 11) {
                        // The progress dialog cannot be cancelled. Each outcome posted back from
                        // the worker, including the exception path, dismisses it.
                        final ProgressDialog progress = new ProgressDialog(getActivity());
                        progress.setMessage(getString(R.string.verificando_codigo));
                        progress.setCancelable(false);
                        progress.show();

                        // The network check, the server check and the web-service call run on a
                        // separate thread. Results go back through the main looper, because views
                        // can only be changed there.
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (AppState.isNetworkConnected(getActivity()) && AppState.checkServerStatus()) {
                                        // The code is trimmed for the lookup. On an active answer,
                                        // the untrimmed text is what gets stored below.
                                        final String estado = WebService.consultarEstadoCredito(etCodCredito.getText().toString().trim());
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // "1" is the only answer that marks the credit
                                                // active. It also stores the code in
                                                // AppState.codigoCredito, where later credit
                                                // selections pick it up prefilled and locked. Any
                                                // answer other than "0" or "1" clears the field.
                                                switch (estado) {
                                                    case "0":
                                                        Log.e("TAG", "estado Credito  0");
                                                        ivStatusCodigoCredito.setImageResource(R.drawable.circle_red);
                                                        inputCodCre.setEndIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                                                        Toast toast2 = Toast.makeText(getActivity(), "Credito Desactivado", Toast.LENGTH_SHORT);
                                                        toast2.show();
                                                        isCreditoActivo = false;
                                                        break;
                                                    case "1":
                                                        Log.e("TAG", "estado Credito  1");
                                                        ivStatusCodigoCredito.setImageResource(R.drawable.circle_green);
                                                        inputCodCre.setEndIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGreen)));
                                                        Toast.makeText(getActivity(), "Credito Activo", Toast.LENGTH_SHORT).show();
                                                        isCreditoActivo = true;
                                                        strCodigoCredito = etCodCredito.getText().toString();
                                                        AppState.codigoCredito = strCodigoCredito;
                                                        break;
                                                    default:
                                                        Log.e("TAG", "Codigo no Existe");
                                                        ivStatusCodigoCredito.setImageResource(R.drawable.circle_white);
                                                        inputCodCre.setEndIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                                                        etCodCredito.setText("");
                                                        Toast toast4 = Toast.makeText(getActivity(), "Codigo no Existe", Toast.LENGTH_SHORT);
                                                        toast4.show();
                                                        isCreditoActivo = false;
                                                        break;
                                                }
                                                progress.dismiss();
                                            }
                                        });
                                    } else {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getActivity(), "Sin acceso a internet, intente de nuevo", Toast.LENGTH_SHORT).show();
                                                progress.dismiss();
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    // On any exception the progress dialog is closed without a
                                    // message to the user, and the credit flags stay as they were.
                                    Log.e("TAG", "Error en peticion " + e);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.dismiss();
                                        }
                                    });
                                }
                            }
                        });
                        t1.start();
                    }else{
                        Toast.makeText(getContext(), "Ingrese un codigo valido", Toast.LENGTH_SHORT).show();
                        etCodCredito.setText("");
                    }
                }
                return false;
            }
        });

        // Asks for confirmation first. "SI" reports action 0 with strGuiaMadre and then dismisses
        // this dialog. "NO" closes only the confirmation.
        btnCancelarCobro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(getActivity());
                alertBuilder.setTitle("Acción")
                        .setMessage("¿Seguro de Salir?")
                        .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                callback.onCobroCollectFragment(0, strGuiaMadre);
                                getDialog().dismiss();
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });

        // showEditText chooses between the typed amount and the guide amount. Type "0" means
        // credit and "1" means cash. A credit save needs isCreditoActivo or
        // AppState.flagTodoCredito. Without either, the tap does nothing, with no message: for
        // example, credit selected with an unverified code and the flag off.
        btnGuardarCobro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(showEditText){ // Valor ingresado por el usuario
                    if(isCredito){
                        // validar si es credito activo
                        if(isCreditoActivo || AppState.flagTodoCredito) {
                            insertarCobroIngresado("0", strCodigoCredito);
                        }
                    } else{
                        insertarCobroIngresado("1","");
                    }
                } else { // Valor de la guia
                    if(isCredito){
                        // validar si es credito activo
                        if(isCreditoActivo || AppState.flagTodoCredito) {
                            insertarDetalle("0", strCodigoCredito);
                        }
                    }else {
                        insertarDetalle("1", "");
                    }
                }
            }
        });

        etCobro.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // This runs on every key event. An empty field shows "0.00", and anything that parses
                // as a number is formatted in the Spanish currency format for AppState.countryCode.
                try {
                    // This updates only the preview. tvValorGuia starts out showing the raw
                    // strValor, and the save path reads etCobro directly.
                    tvValorGuia.setText((etCobro.getText().length() > 0) ? formatoMoneda.format(Double.valueOf(etCobro.getText().toString())) : "0.00");
                } catch (NumberFormatException e) {
                }
                return false;
            }
        });
    }

    /**
     * Needs at least one configuration row, because getItem(0) is read to set the dropdown's
     * starting text. The new adapter uses R.layout.dropdown_item over the list shared with the
     * spinner.
     */
    private void loadTipoCobro() {
        arrayListTipoCobro.clear();
        cobroList = objXDb.getConfiguracionTabla("COBROFRAGMENT", "1");
        for (int i = 0; i < cobroList.size(); i++) {
            arrayListTipoCobro.add(((Map) cobroList.get(i)).get("valor").toString());
        }
        arrayTipoCobro = new ArrayAdapter<>(getActivity(), R.layout.dropdown_item, arrayListTipoCobro);
        dropDownTipoCobro.setText((String)arrayTipoCobro.getItem(0));
        dropDownTipoCobro.setAdapter(arrayTipoCobro);
    }

    // Guarda el cobro con el valor de la guia
    private void insertarDetalle(String tipoCobro, String codigoW) {
        // Only a verified code in this dialog stores a zero amount with the credit code. A credit
        // save allowed by AppState.flagTodoCredito alone goes to the else branch, stores strValor and
        // sets retryFlag.
        if(isCreditoActivo && isCredito){
            AppState.flagTodoCredito = true;
            AppState.codigoCredito = codigoW;
            // insertMontoFactura receives the guide, the type as an int (always "0" or "1" from
            // the save handler), the amount string and the code. The verified-credit path stores
            // "0" as the amount.
            objXDb.insertMontoFactura(strGuiasPendienteGuia, Integer.parseInt(tipoCobro), "0", codigoW );
        } else {
            AppState.retryFlag = true;
            // Example: guide value "150" with cash selected. insertarDetalle("1", "") stores type
            // 1, amount "150" and an empty code, and sets retryFlag.
            objXDb.insertMontoFactura(strGuiasPendienteGuia, Integer.parseInt(tipoCobro), strValor, codigoW );
        }
        // The toast is shown, then the dialog is dismissed, then the host receives action 1.
        Toast.makeText(getContext(), "Se guardo el cobro, correctamente", Toast.LENGTH_LONG).show();
        getDialog().dismiss();
        callback.onCobroCollectFragment(1, "");
    }

    // Guarda el cobro con el valor ingresado por el usuario
    private void insertarCobroIngresado(String tipoCobro, String codigoW) {
        // A verified credit, while credit is selected, saves type 0 with amount "0", whatever
        // etCobro holds.
        if(isCreditoActivo && isCredito){
            // The type is written as 0 directly, not parsed from tipoCobro. The code is also kept
            // in AppState so later credit selections reuse it.
            objXDb.insertMontoFactura(strGuiasPendienteGuia, 0, "0", codigoW );
            AppState.flagTodoCredito = true;
            AppState.codigoCredito = codigoW;
            getDialog().dismiss();
            callback.onCobroCollectFragment(1, "");
        } else if (etCobro.getText().length() > 0) {
            try {
                double dblCobroIngresado = Double.parseDouble(normalizeAmount(etCobro.getText().toString()));
                if(dblCobroIngresado > 0) {
                    // Ingresar Valor Contado ingresado
                    AppState.retryFlag = true;
                    // The parsed double is stored as text, so "25.5" is normalized to "25.50",
                    // parsed to 25.5 and saved as "25.5". Unlike insertarDetalle, no success toast
                    // is shown here.
                    objXDb.insertMontoFactura(strGuiasPendienteGuia, Integer.parseInt(tipoCobro), String.valueOf(dblCobroIngresado), codigoW );
                    getDialog().dismiss();
                    callback.onCobroCollectFragment(1, "");
                } else{
                    Toast.makeText(getContext(), "Ingrese el valor correcto a cobrar", Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                Log.e("TAG","Error cobro "+e.getMessage());
                Toast.makeText(getContext(), "Ocurrio un error intente de nuevo, con valor correcto", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), "Ingrese el valor a cobrar", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Appends one "0" when the text with a trailing "0" contains a dot followed by one of the
     * listed tenths. Example: "7.5" becomes "7.50", "7.50" becomes "7.500", and "7.25" or "7"
     * stays the same. The parsed number is the same in each case.
     */
    private String normalizeAmount(String cadena) {
        String [] patron = new String [] {".00",".10",".20",".30",".40",".50",".60",".70",".80",".90"};
        for (int x=0; x < patron.length;x++) {
            if ((cadena+"0").contains(patron[x])) {
                cadena += "0";
                break;
            }
        }
        return cadena;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("API123","onCreate");

        Boolean fullScreen = false;
        // Without arguments, or without "fullScreen" set to true, the dialog keeps its default
        // style.
        if (getArguments() != null) {
            fullScreen = getArguments().getBoolean("fullScreen");
        }
        if(fullScreen){
                int style = STYLE_NORMAL;
                setStyle(style, android.R.style.Theme_NoTitleBar_Fullscreen);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Home button shows the same confirmation as the cancel button and reports the
            // same action 0. The method always returns the superclass result.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // set title
                alertDialogBuilder.setTitle("Accion");
                // set dialog message
                alertDialogBuilder
                        .setMessage("Seguro de Salir?")
                        .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callback.onCobroCollectFragment(0, strGuiaMadre);
                                getDialog().dismiss();
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show alert
                alertDialog.show();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog is null when the fragment is shown embedded rather than as a dialog. Only the
        // dialog case gets its window sized to popup_width by popup_height.
        if (getDialog() == null) {
            return;
        }
        int width = getResources().getDimensionPixelSize(R.dimen.popup_width);
        int height = getResources().getDimensionPixelSize(R.dimen.popup_height);
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Only when "notAlertDialog" is true does the default DialogFragment dialog get built.
        // Otherwise a fixed AlertDialog is returned, whose two buttons both just dismiss the
        // fragment.
        if (getArguments() != null) {
            if(getArguments().getBoolean("notAlertDialog")){
                return super.onCreateDialog(savedInstanceState);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

        builder.setTitle("Alert Dialog");
        builder.setMessage("Alert Dialog inside DialogFragment");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        return builder.create();

    }

}
