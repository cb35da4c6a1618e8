/*
 * Collects how the amount in the KEY_VALOR extra is paid across cash, cheque and voucher, checks
 * the entered figures and hands them back to the calling activity. onCreate reads the extras, then
 * iniciaVars binds the views and prefills the fields from stored operations, iniciaSpinner builds
 * the charge-mode spinner and formaPago shapes the screen for the tipoPantalla, flag and aviso
 * codes; the last two use views bound by iniciaVars. The flags cambioCobro, cobroEfectivo and
 * sinCobro are written by the spinner listener and formaPago and read by the accept button, which
 * either warns and vibrates or calls enviaPagos to return RESULT_OK with the amounts. Back, home
 * and cancel return RESULT_CANCELED.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.data.CourierDatabase;

import app.config.AppState;

import com.almo.appcaexpaqueteria.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements View.OnClickListener so the accept and cancel buttons share the single onClick
 * dispatcher below.
 */
public class DetalleCobroActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Entries returned by conn.getGuiasHijas in onCreate; when empty, their section is hidden and
     * their spinner gets no adapter.
     */
    private List<String> guias_hijas = new ArrayList<>();
    private Spinner spGuiaHija;
    private Spinner spTipoCobro;
    private LinearLayout lLayoutTipoPago;
    private LinearLayout lModificarCobro;
    private TextView tvTotalCobro;
    private EditText etCheque;
    private EditText etVoucher;
    private EditText etEfectivo;
    private EditText etNoCheque;
    private EditText etNoVoucher;
    private TextView tvGuiaMadre;
    private TextView tvFormaPago;
    private TextView tvTotalEnvio;
    private TextView tvDiferencia;
    private LinearLayout lLayoutEfectivo;
    private LinearLayout lLayoutCheque;
    private LinearLayout lLayoutVoucher;
    /**
     * Alert code from KEY_AVISO; 9 and 11 change both the layout and the accept rules.
     */
    private int aviso;
    /**
     * Payment-type code from KEY_TIPO_PAGO: 1, 2 and 3 fix a single method, 4 reads the split from
     * the database, 0 and 10 depend on aviso, and the range 1 to 7 selects the fixed-method accept
     * rules.
     */
    private int tipoPantalla;
    private String guia_madre;
    private String escaneo;
    /**
     * Amount due, kept as text and parsed with Double.valueOf wherever it is used, so the extra
     * must hold a string that Double.valueOf accepts.
     */
    private String valor;
    /**
     * Amounts put into the result; onClick zeroes them at the start of every accept, so a rejected
     * attempt leaves nothing behind for the next one.
     */
    private double efectivo = 0.00;
    private double cheque = 0.00;
    private double voucher = 0.00;
    /**
     * Sent as _guiaSinCobro: 0.01 marks a no-charge result and 0 otherwise.
     */
    private double noCobrar = 0.00;
    /**
     * Set by spinner position 2; onClick then charges the whole amount as cash unless aviso is 9
     * or tipoPantalla is 10.
     */
    private boolean cobroEfectivo;
    /**
     * True when the user may type their own split; formaPago sets it for alert screens and spinner
     * position 1 sets it, while the other positions clear it, so whichever of the two writes last
     * decides it.
     */
    private boolean cambioCobro = false;
    /**
     * Set only by spinner position 3, which exists only in the four-option list used when flag is
     * 2.
     */
    private boolean sinCobro = false;
    private Vibrator vib;
    /**
     * Starts from KEY_SOLO_EFECTIVO and then follows the switch, which also stores it under
     * SOLO_EFECTIVO in the default shared preferences.
     */
    private boolean soloEfectivo;
    private String noCheque;
    private String noVoucher;
    /**
     * When true, a modified split on a fixed-method screen is refused if cheque exceeds
     * totalCheque or voucher exceeds totalVoucher; with tipoPantalla 1 both totals stay 0, so any
     * cheque or voucher amount is refused.
     */
    private boolean validaCheque_Voucher = false;
    private NumberFormat formatter;
    /**
     * Expected per-method amounts set by formaPago; used as the limits above and as the amounts
     * sent when the split is left unmodified.
     */
    private double totalVoucher;
    private double totalCheque;
    private double totalEfectivo;
    /**
     * From KEY_FLAG: 1 replaces the payment rows with the alerta11 message, 2 adds the no-charge
     * option to the spinner.
     */
    private int flag;
    private TextView tvEfectivo;
    private TextView tvCheque;
    private TextView tvVoucher;
    /**
     * Spinner labels read from configuration; their order fixes the positions handled by the
     * spinner listener.
     */
    private String[] estado1 = new String[3];
    private String[] estado2 = new String[4];
    /**
     * Database helper used for configuration texts, stored payments and the child entries.
     */
    private CourierDatabase conn;

    /**
     * Packs the three amounts, cheque and voucher numbers, the scan value, guia_madre and the
     * no-charge marker into the result, sets the global AppState.offlineFlag and closes the
     * screen.
     */
    private void enviaPagos() {
        Intent intResult = new Intent();
        AppState.offlineFlag = true;
        intResult.putExtra("_efectivo", efectivo);
        intResult.putExtra("_cheque", cheque);
        intResult.putExtra("_voucher", voucher);
        intResult.putExtra("_escaneo", escaneo);
        intResult.putExtra("_noCheque", noCheque);
        intResult.putExtra("_noVoucher", noVoucher);
        intResult.putExtra("_guiaMadre", guia_madre);
        intResult.putExtra("_guiaSinCobro", noCobrar);
        setResult(RESULT_OK, intResult);
        finish();
    }

    /**
     * Checks flag first: flag 1 shows the alerta11 message with the amount and returns early,
     * ignoring tipoPantalla. For tipoPantalla 1 to 3 only the matching row stays visible, showing
     * the full amount as its total; tipoPantalla 0 without alert 9 or 11, and codes other than 0
     * to 4 and 10, change nothing.
     */
    private void formaPago() {
        String mensaje;
        if (flag == 1) {
            lLayoutTipoPago.setVisibility(View.GONE);
            tvFormaPago.setVisibility(View.VISIBLE);
            mensaje = conn.getConfiguracionValues("alerta11").get(0) + this.formatter.format(Double.valueOf(valor));
            tvFormaPago.setText(mensaje);
            tvFormaPago.setBackgroundColor(Color.parseColor("#8BC34A"));
            lModificarCobro.setVisibility(View.VISIBLE);
            return;
        }
        switch (tipoPantalla) {
            case 0:
                // Only alerts 9 and 11 get the red message and open the edit section on screen 0.
                if (aviso == 9 || aviso == 11) {
                    lLayoutTipoPago.setVisibility(View.GONE);
                    tvFormaPago.setVisibility(View.VISIBLE);
                    mensaje = conn.getConfiguracionValues("alerta9").get(0) + this.formatter.format(Double.valueOf(valor));
                    tvFormaPago.setText(mensaje);
                    lModificarCobro.setVisibility(View.VISIBLE);
                    tvFormaPago.setBackgroundColor(Color.parseColor("#D32F2F"));
                    cambioCobro = true;
                    return;
                }
                return;
            case 1:
                tvEfectivo.setText(this.formatter.format(Double.valueOf(valor)));
                lLayoutCheque.setVisibility(View.GONE);
                lLayoutVoucher.setVisibility(View.GONE);
                totalEfectivo = Double.valueOf(valor);
                validaCheque_Voucher = true;
                return;
            case 2:
                tvCheque.setText(this.formatter.format(Double.valueOf(valor)));
                lLayoutEfectivo.setVisibility(View.GONE);
                lLayoutVoucher.setVisibility(View.GONE);
                totalCheque = Double.valueOf(valor);
                return;
            case 3:
                tvVoucher.setText(this.formatter.format(Double.valueOf(valor)));
                lLayoutEfectivo.setVisibility(View.GONE);
                lLayoutCheque.setVisibility(View.GONE);
                totalVoucher = Double.valueOf(valor);
                return;
            case 4:
                // Each row carries TIPO_PAGO and VALOR; all three rows are hidden first and only
                // the methods found in the rows are shown again.
                List<Map<String, Object>> formaPago = conn.getFormaPagos(guia_madre);
                lLayoutEfectivo.setVisibility(View.GONE);
                lLayoutVoucher.setVisibility(View.GONE);
                lLayoutCheque.setVisibility(View.GONE);


                // Rows are matched against configured labels, with two labels accepted for cash. A
                // second row of the same method overwrites the shown text and total, so the last
                // one wins; a row matching no label is skipped.
                for (int i = 0; i < formaPago.size(); i++) {
                    String tipoPago = formaPago.get(i).get("TIPO_PAGO").toString();
                    if (tipoPago.equals(conn.getConfiguracionValues("efectivo1").get(0))
                            || tipoPago.equals(conn.getConfiguracionValues("efectivo2").get(0))) {
                        lLayoutEfectivo.setVisibility(View.VISIBLE);
                        tvEfectivo.setText(formatter.format(Double.valueOf(formaPago.get(i).get("VALOR").toString())));
                        totalEfectivo = Double.valueOf(formaPago.get(i).get("VALOR").toString());
                        continue;
                    }
                    if (tipoPago.equals(conn.getConfiguracionValues("cheque").get(0))) {
                        lLayoutCheque.setVisibility(View.VISIBLE);
                        tvCheque.setText(formatter.format(Double.valueOf(formaPago.get(i).get("VALOR").toString())));
                        totalCheque = Double.valueOf(formaPago.get(i).get("VALOR").toString());
                        // Only cheque and voucher rows turn on the per-method limit check.
                        validaCheque_Voucher = true;
                        continue;
                    }
                    if (tipoPago.equals(conn.getConfiguracionValues("voucher").get(0))) {
                        lLayoutVoucher.setVisibility(View.VISIBLE);
                        tvVoucher.setText(formatter.format(Double.valueOf(formaPago.get(i).get("VALOR").toString())));
                        totalVoucher = Double.valueOf(formaPago.get(i).get("VALOR").toString());
                        validaCheque_Voucher = true;
                        continue;
                    }
                }
                return;
            // Screen 10 shows the alerta10 text without an amount and opens the edit section.
            case 10:
                lLayoutTipoPago.setVisibility(View.GONE);
                tvFormaPago.setVisibility(View.VISIBLE);


                tvFormaPago.setText((CharSequence) conn.getConfiguracionValues("alerta10").get(0));
                tvFormaPago.setBackgroundColor(Color.parseColor("#F57F17"));
                lModificarCobro.setVisibility(View.VISIBLE);
                cambioCobro = true;
                return;
        }

    }

    /**
     * Prefills the amount fields from operations stored for guia_madre, adding each row to what
     * the matching field already holds: cash rows "10" and "5.5" give "10.00", then 5.5 + 10.00 =
     * 15.5, shown as "15.50". Rows whose tipoPago is not "1", "2" or "3" still count in the total
     * but fill no field.
     */
    private void getDetalleCobro() {
        double totalCobro = 0;
        ArrayList<Map<String, Object>> pagos = conn.findOperadasByGuia(guia_madre);

        for (Map pago : pagos) {
            double valor = 0;
            String tipoPago = pago.get("tipoPago").toString();

            // Padding happens before parsing, so it only shapes the text, not the number.
            String valorString = validarFloat(pago.get("valor").toString());
            valor = Double.valueOf(valorString);
            totalCobro += valor;

            switch (tipoPago) {
                case "1":
                    valor += etEfectivo.getText().toString().isEmpty() ? 0 : Double.valueOf(etEfectivo.getText().toString());
                    etEfectivo.setText(validarFloat(String.valueOf(valor)));
                    break;
                case "2":
                    valor += etCheque.getText().toString().isEmpty() ? 0 : Double.valueOf(etCheque.getText().toString());
                    etCheque.setText(validarFloat(String.valueOf(valor)));
                    break;
                case "3":
                    valor += etVoucher.getText().toString().isEmpty() ? 0 : Double.valueOf(etVoucher.getText().toString());
                    etVoucher.setText(validarFloat(String.valueOf(valor)));
                    break;
            }
        }

        tvTotalCobro.setText(formatter.format(totalCobro));
        // Outside the loop, valor is the field again, so this is the amount due minus the stored
        // total.
        tvDiferencia.setText(formatter.format(Double.valueOf(valor) - totalCobro));
    }

    // Agrega un cero final a los valores que terminan con un solo decimal
    private String validarFloat(String precio) {
        // Appends "0" and looks for a dot followed by a digit and 0: "15.5" gives "15.50", which
        // matches and is returned, while "12.35" gives "12.350", which matches nothing, so the
        // input comes back unchanged, as does an empty string.
        String valor = "";
        String validarArray[] = {".00", ".10", ".20", ".30", ".40", ".50", ".60", ".70", ".80", ".90"};

        for (int i = 0; i < validarArray.length; i++) {
            if ((precio + "0").contains(validarArray[i])) {
                valor = precio + "0";
                break;
            } else {
                valor = precio;
            }
        }
        return valor;
    }

    /**
     * Refreshes the difference from the current efectivo, cheque and voucher fields, which callers
     * set first, and shows the message as a short toast.
     */
    private void setCobro(String mensaje) {
        tvDiferencia.setText(formatter.format(Double.valueOf(valor) -
                (efectivo + cheque + voucher)));

        Toast.makeText(getBaseContext(), mensaje, Toast.LENGTH_SHORT).show();

    }

    /**
     * Copies the typed amounts into the fields, turning empty or unparseable text into 0. The
     * cheque and voucher numbers change only when their field has text, so they otherwise keep the
     * "" that onClick sets before calling this.
     */
    private void getTiposDePagos() {
        try {
            efectivo = etEfectivo.getText().toString().isEmpty() ? 0.00 : Double.valueOf(etEfectivo.getText().toString());
        } catch (NumberFormatException nfe) {
            efectivo = 0.00;
        }
        try {
            cheque = etCheque.getText().toString().isEmpty() ? 0.00 : Double.valueOf(etCheque.getText().toString());
        } catch (NumberFormatException nfe) {
            cheque = 0.00;
        }
        try {
            voucher = etVoucher.getText().toString().isEmpty() ? 0.00 : Double.valueOf(etVoucher.getText().toString());
        } catch (NumberFormatException nfe) {
            voucher = 0.00;
        }
        if (!etNoCheque.getText().toString().isEmpty())
            noCheque = etNoCheque.getText().toString();
        if (!etNoVoucher.getText().toString().isEmpty())
            noVoucher = etNoVoucher.getText().toString();
    }

    /**
     * Both label arrays are filled from configuration; the four-entry list is used only when flag
     * is 2, so position 3 can be chosen only then.
     */
    private void iniciaSpinner() {
        estado1[0] = (String) conn.getConfiguracionValues("Original").get(0);
        estado1[1] = (String) conn.getConfiguracionValues("Modificar").get(0);
        estado1[2] = (String) conn.getConfiguracionValues("Efectivo").get(0);

        estado2[0] = (String) conn.getConfiguracionValues("Original").get(0);
        estado2[1] = (String) conn.getConfiguracionValues("Modificar").get(0);
        estado2[2] = (String) conn.getConfiguracionValues("Efectivo").get(0);
        estado2[3] = (String) conn.getConfiguracionValues("SinCobro").get(0);

        ArrayAdapter<String> adaptador;
        if (flag == 2) {
            adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, estado2);
        } else {
            adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, estado1);
        }
        spTipoCobro.setAdapter(adaptador);


        spTipoCobro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow the label arrays (0 original, 1 modify, 2 cash, 3 no charge),
                // and each case sets all three mode flags so only one mode is active.
                switch (position) {
                    case 0:
                        // On screens 0 and 10 with alert 9 or 11 the message stays in place of the
                        // payment rows; otherwise the rows come back.
                        if (tipoPantalla == 0 || tipoPantalla == 10) {
                            if (aviso == 9 || aviso == 11) {
                                tvFormaPago.setVisibility(View.VISIBLE);
                            } else {
                                lLayoutTipoPago.setVisibility(View.VISIBLE);
                            }
                        } else {
                            lLayoutTipoPago.setVisibility(View.VISIBLE);
                        }
                        lModificarCobro.setVisibility(View.GONE);
                        cambioCobro = false;
                        cobroEfectivo = false;
                        sinCobro = false;
                        break;
                    // Modify hides the fixed rows and opens the editable fields.
                    case 1:
                        lLayoutTipoPago.setVisibility(View.GONE);
                        lModificarCobro.setVisibility(View.VISIBLE);
                        cambioCobro = true;
                        cobroEfectivo = false;
                        sinCobro = false;
                        break;
                    case 2:
                        if (tipoPantalla == 0 || tipoPantalla == 10) {
                            if (aviso == 9 || aviso == 11) {
                                tvFormaPago.setVisibility(View.VISIBLE);
                            } else {
                                lLayoutTipoPago.setVisibility(View.VISIBLE);
                            }
                        } else {
                            lLayoutTipoPago.setVisibility(View.VISIBLE);
                        }
                        lModificarCobro.setVisibility(View.GONE);
                        cambioCobro = false;
                        cobroEfectivo = true;
                        sinCobro = false;
                        break;
                    // No charge hides both the fixed rows and the edit section; accepting then
                    // sends 0.01 as _guiaSinCobro.
                    case 3:
                        sinCobro = true;
                        lModificarCobro.setVisibility(View.GONE);
                        cambioCobro = false;
                        cobroEfectivo = false;
                        lLayoutTipoPago.setVisibility(View.GONE);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Screens that always need a typed split start on position 1, so the listener applies the
        // modify state.
        if (tipoPantalla == 10 || aviso == 11) {
            spTipoCobro.setSelection(1);
        }

        // The child spinner gets an adapter only when entries exist; iniciaVars has already hidden
        // the section otherwise.
        if (guias_hijas.size() > 0) {
            ArrayAdapter<String> adaptadorHijas = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, guias_hijas);
            adaptadorHijas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spGuiaHija.setAdapter(adaptadorHijas);
        }

    }

    /**
     * Binds views, wires listeners and prefills amounts; iniciaSpinner and formaPago run
     * afterwards and depend on the views bound here.
     */
    private void iniciaVars() {
        SwitchCompat swSoloCobroEfectivo = (SwitchCompat) findViewById(R.id.swSoloEfectivo);
        // The state is set before the listener is attached at the end, so this initial value is
        // not written back to preferences.
        swSoloCobroEfectivo.setChecked(soloEfectivo);

        spGuiaHija = (Spinner) findViewById(R.id.spHijas);
        spTipoCobro = (Spinner) findViewById(R.id.spCobro);
        lModificarCobro = (LinearLayout) findViewById(R.id.lLayoutModificarCobro);
        lLayoutEfectivo = (LinearLayout) findViewById(R.id.lLayoutEfectivo);
        lLayoutCheque = (LinearLayout) findViewById(R.id.lLayoutCheque);
        lLayoutVoucher = (LinearLayout) findViewById(R.id.lLayoutVoucher);
        lLayoutTipoPago = (LinearLayout) findViewById(R.id.lLayoutTipoPago);
        LinearLayout lLayoutHijas = (LinearLayout) findViewById(R.id.lLayoutHijas);

        tvGuiaMadre = (TextView) findViewById(R.id.tvGuiaMadre);
        tvFormaPago = (TextView) findViewById(R.id.tvFormaPago);
        tvTotalEnvio = (TextView) findViewById(R.id.tvTotalEnvio);
        tvTotalCobro = (TextView) findViewById(R.id.tvTotalCobro);
        tvDiferencia = (TextView) findViewById(R.id.tvDiferencia);

        Button btnAceptar = (Button) findViewById(R.id.btnAceptarDetalle);
        Button btnCancelar = (Button) findViewById(R.id.btnCancelarDetalle);

        etEfectivo = (EditText) findViewById(R.id.etEfectivo);
        etCheque = (EditText) findViewById(R.id.etCheque);
        etVoucher = (EditText) findViewById(R.id.etVoucher);
        etNoCheque = (EditText) findViewById(R.id.etNoCheque);
        etNoVoucher = (EditText) findViewById(R.id.etNoVoucher);

        tvEfectivo = (TextView) findViewById(R.id.tvEfectivo);
        tvCheque = (TextView) findViewById(R.id.tvCheque);
        tvVoucher = (TextView) findViewById(R.id.tvVoucher);

        if (guias_hijas.size() <= 0) {
            lLayoutHijas.setVisibility(View.GONE);
        }

        // Each key event on an amount field re-reads all three fields and refreshes total and
        // difference, e.g. amount 30 with 10 cash and 5 cheque shows total 15 and difference 15;
        // returning false lets the field still handle the key.
        etEfectivo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                getTiposDePagos();
                tvTotalCobro.setText(formatter.format(efectivo + cheque + voucher));
                tvDiferencia.setText(formatter.format(Double.valueOf(valor) -
                        (efectivo + cheque + voucher)));
                return false;
            }
        });

        etCheque.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                getTiposDePagos();
                tvTotalCobro.setText(formatter.format(efectivo + cheque + voucher));
                tvDiferencia.setText(formatter.format(Double.valueOf(valor) -
                        (efectivo + cheque + voucher)));
                return false;
            }
        });

        etVoucher.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                getTiposDePagos();
                tvTotalCobro.setText(formatter.format(efectivo + cheque + voucher));
                tvDiferencia.setText(formatter.format(Double.valueOf(valor) -
                        (efectivo + cheque + voucher)));
                return false;
            }
        });


        // Called after the fields are bound; setText raises no key events, so the total and
        // difference shown come from the stored rows themselves.
        getDetalleCobro();

        btnAceptar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);

        swSoloCobroEfectivo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                soloEfectivo = isChecked;

                // apply writes the preference in the background without blocking the switch.
                SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(DetalleCobroActivity.this).edit();
                prefs.putBoolean("SOLO_EFECTIVO", soloEfectivo);
                prefs.apply();

            }
        });


    }

    /**
     * Sets the title and the up arrow; the arrow is handled in onOptionsItemSelected.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Detalle de Cobro");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    /**
     * Charges the whole amount as cash with no cheque or voucher, so the difference shows 0, then
     * returns the result.
     */
    private void soloEfectivo() {
        Toast.makeText(getBaseContext(), "Cobro Guardado Con Exito!", Toast.LENGTH_SHORT).show();
        tvTotalCobro.setText(formatter.format(Double.valueOf(valor)));
        efectivo = Double.valueOf(valor);
        cheque = 0;
        voucher = 0;
        tvDiferencia.setText(formatter.format(Double.valueOf(valor) -
                (efectivo + cheque + voucher)));

        enviaPagos();
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation; only SI returns RESULT_CANCELED, while NO just closes the
        // dialog.
        new MaterialAlertDialogBuilder(this)
                .setTitle("Acción")
                .setMessage("¿Seguro de Salir?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED, null);
                        finish();
                    }
                })
                .setNegativeButton("NO", null)
                .show();

    }

    @Override
    public void onClick(View v) {
        // Accept tries the modes in a fixed order: quick cash, spinner cash and no charge, each
        // returning right after sending, then the rules for tipoPantalla 1 to 7, for alert 9 or
        // screen 10, and for alert 11 on screen 0.
        switch (v.getId()) {
            case R.id.btnAceptarDetalle:

                double totalCobro;
                // Reset before every attempt so no amounts or numbers from an earlier try reach
                // the result.
                efectivo = 0.00;
                cheque = 0.00;
                voucher = 0.00;
                noCobrar = 0.00;
                noCheque = "";
                noVoucher = "";
                //Cobrar Sin escribir datos
                if (soloEfectivo && aviso == 11 && tipoPantalla == 0) {
                    // Quick cash: with the switch on, alert 11 on screen 0 and all three fields
                    // empty, the whole amount is taken as cash; if any field has text the later
                    // rules apply instead.
                    if (etCheque.getText().toString().isEmpty()
                            && etEfectivo.getText().toString().isEmpty()
                            && etVoucher.getText().toString().isEmpty()) {
                        soloEfectivo();
                        return;
                    }
                }
                //Cobro en efectivo seleccionado
                if (cobroEfectivo && aviso != 9 && tipoPantalla != 10) {
                    // The cash option is not honoured on alert 9 or screen 10, which go on to the
                    // typed-split rules below.
                    soloEfectivo();
                    return;
                }
                // The total shows 0.01 while the difference is forced to 0, and only noCobrar
                // carries the marker.
                if (sinCobro) {
                    Toast.makeText(getBaseContext(), "Guia sin cobro guardada!", Toast.LENGTH_SHORT).show();
                    tvTotalCobro.setText(formatter.format(0.01));
                    efectivo = 0.00;
                    cheque = 0.00;
                    voucher = 0.00;
                    noCobrar = 0.01;
                    tvDiferencia.setText(formatter.format(0));

                    enviaPagos();
                    return;
                }

                // On fixed-method screens a modified split must match the amount, while an
                // unmodified one sends the totals formaPago set.
                if (tipoPantalla >= 1 && tipoPantalla <= 7) {
                    if (cambioCobro) {

                        getTiposDePagos();
                        boolean totales = true;
                        totalCobro = Double.valueOf(valor);
                        double totalCobroCaex = efectivo + cheque + voucher;

                        // Limits are checked before the sum, so with amount 30 and totalCheque 20,
                        // typing 25 cheque and 5 cash reports too much cheque even though the sum
                        // matches.
                        if (validaCheque_Voucher) {
                            if (cheque > totalCheque) {
                                setCobro("Cobrando mas en cheque");
                                vib.vibrate(500);
                                totales = false;
                            } else if (voucher > totalVoucher) {
                                setCobro("Cobrando mas en Voucher");
                                vib.vibrate(500);
                                totales = false;
                            }
                        }

                        if (totales) {
                            // The sums are compared in whole cents. With valor "30", 10 cash plus 20
                            // cheque is saved; any other sum only warns and vibrates, and nothing
                            // is sent.
                            if (Math.round(totalCobro * 100) != Math.round(totalCobroCaex * 100)) {
                                if (totalCobro < totalCobroCaex) {
                                    setCobro("Cobrando mas");
                                } else {
                                    setCobro("Cobrando menos ");
                                }
                                vib.vibrate(500);
                            } else {
                                setCobro("Cobro Guardado Con Exito!");
                                enviaPagos();
                            }
                        }

                    } else {
                        Toast.makeText(getBaseContext(), "Cobro Guardado Con Exito!", Toast.LENGTH_SHORT).show();
                        tvTotalCobro.setText(formatter.format(Double.valueOf(valor)));
                        // Sends the split formaPago derived; for tipoPantalla 1, totalEfectivo
                        // equals the amount, so the difference shows 0.
                        efectivo = totalEfectivo;
                        cheque = totalCheque;
                        voucher = totalVoucher;
                        tvDiferencia.setText(formatter.format(Double.valueOf(valor) -
                                (efectivo + cheque + voucher)));

                        enviaPagos();


                    }
                }

                // Alert 9 or screen 10 accepts any positive typed total without comparing it to
                // the amount; a total of 0, or no modify state, only warns.
                if (aviso == 9 || tipoPantalla == 10) {
                    if (cambioCobro) {
                        getTiposDePagos();

                        totalCobro = efectivo + cheque + voucher;
                        Log.e("TAG", "Total cobro " + totalCobro);
                        if (totalCobro > 0) {
                            setCobro("Cobro Guardado Con Exito!");
                            enviaPagos();
                        } else {
                            Toast.makeText(getBaseContext(), "Insertar Detalle de Cobro", Toast.LENGTH_SHORT).show();
                            vib.vibrate(500);
                        }

                    } else {
                        Toast.makeText(getBaseContext(), "Insertar Detalle de Cobro", Toast.LENGTH_SHORT).show();
                        vib.vibrate(500);
                    }
                }
                // Alert 11 on screen 0 needs the modify state and an exact match in cents.
                if (aviso == 11 && tipoPantalla == 0) {
                    if (!cambioCobro) {
                        Toast.makeText(getBaseContext(), "Insertar Detalle de Cobro", Toast.LENGTH_SHORT).show();
                    } else {
                        getTiposDePagos();
                        totalCobro = efectivo + cheque + voucher;

                        // With amount "30.30", typing 10.1 cash and 20.2 cheque sums to
                        // 30.299999999999997, which rounds to 3030 cents like the amount, so it is
                        // saved.
                        if (Math.round(Double.valueOf(valor) * 100) == Math.round(totalCobro * 100)) {
                            setCobro("Cobro Guardado Con Exito!");
                            enviaPagos();
                            return;
                        } else if (Double.valueOf(valor) < totalCobro) {
                            setCobro("Cobrando mas ");
                        } else {
                            setCobro("Cobrando menos ");
                        }
                    }
                    // Reached for every unsaved outcome of this branch, including the
                    // missing-modify warning.
                    vib.vibrate(500);
                }
                break;
            // Cancel leaves without the confirmation that back and home ask for.
            case R.id.btnCancelarDetalle:
                setResult(RESULT_CANCELED, null);
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Currency text uses Spanish with the country from AppState; it must exist before
        // iniciaVars, whose prefill formats totals.
        formatter = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));
        conn = new CourierDatabase(this);
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        setContentView(R.layout.activity_detalle_cobro);

        Intent intent = getIntent();
        tipoPantalla = 0;
        aviso = 0;
        // getExtras() is used without a check, so the launching intent must carry extras.
        guia_madre = intent.getExtras().getString("KEY_GUIA_MADRE");
        String guiasHijas = intent.getExtras().getString("KEY_GUIA_HIJA");
        escaneo = intent.getExtras().getString("ESCANEO");
        Log.e("TAG", "Guia hijas " + guiasHijas);
        valor = intent.getExtras().getString("KEY_VALOR");
        tipoPantalla = intent.getExtras().getInt("KEY_TIPO_PAGO");
        aviso = intent.getExtras().getInt("KEY_AVISO");
        soloEfectivo = intent.getExtras().getBoolean("KEY_SOLO_EFECTIVO");
        flag = intent.getExtras().getInt("KEY_FLAG");

        Log.e("TAG", "Flag " + flag);

        // Loaded before iniciaVars, which hides the child section when this list is empty.
        guias_hijas = conn.getGuiasHijas(guiasHijas);
        iniciaVars();
        setToolbar();
        iniciaSpinner();
        tvGuiaMadre.setText(guia_madre);
        // Runs after iniciaVars and iniciaSpinner, since it changes views bound there and sets
        // flags the spinner listener also writes.
        formaPago();
        // Shows the full amount due, formatted as currency.
        tvTotalEnvio.setText(formatter.format(Double.valueOf(valor)));



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow goes through the same exit confirmation as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
