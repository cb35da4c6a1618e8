/*
 * Shows two pending collection totals read from the local courier database, one for "SC" and one
 * for "CD", each shown as "Q " plus two decimals, and passes a nonzero total on to
 * CajaBoletaActivity. onCreate runs the steps in a fixed order: views and the database are set up,
 * the toolbar is configured, obtenerData reads the totals into fields, and only then are click
 * listeners attached that read those same fields. Leaving through back or the up arrow first asks
 * for confirmation, and the screen closes itself whenever it stops.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.data.CourierDatabase;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class VisorCuentaActivity extends AppCompatActivity {


    private String comentario;
    /**
     * Both totals start at 0, so if a database read throws, its button sees zero and shows the "no
     * pending" toast instead of opening the next screen.
     */
    private double montoTotalSC = 0, montoTotalCD = 0, total = 0;

    private ArrayList<Object> list;
    private ArrayList<String> list1;

    private RequestQueue requestQueue;
    private ProgressDialog dialog;
    private Toolbar toolbar;
    private TextView tvTituloSC, tvTituloCD, tvTipoSC, tvTipoCD, tvValorSC, tvValorCD;
    private Button btnDigitarSC, btnDigitarCD;
    private CourierDatabase conn;

    public VisorCuentaActivity() {
        this.list = new ArrayList<>();
        this.list1 = new ArrayList<>();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     * obtenerData and listeners both rely on conn and the views assigned here.
     */
    private void iniciaUI(){
        conn = new CourierDatabase(getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        tvTituloSC = findViewById(R.id.tvTituloSC);
        tvTituloCD = findViewById(R.id.tvTituloCD);
        tvTipoSC = findViewById(R.id.tvTipoSC);
        tvTipoCD = findViewById(R.id.tvTipoCD);
        tvValorSC = findViewById(R.id.tvValorSC);
        tvValorCD = findViewById(R.id.tvValorCD);
        btnDigitarSC = findViewById(R.id.btnDigitarSC);
        btnDigitarCD = findViewById(R.id.btnDigitarCD);
    }

    private void listeners(){
        btnDigitarSC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Redondeo a 2 decimales antes de comparar con cero
                    BigDecimal bd = new BigDecimal(montoTotalSC);
                        // Rounding means tiny floating remainders count as nothing pending. For
                        // example, 0.004 becomes 0.00 and shows the toast, while 0.126 becomes
                        // 0.13 and proceeds.
                        bd = bd.setScale(2, RoundingMode.HALF_UP);
                    if(bd.doubleValue() != 0.00){
                        Intent intent = new Intent(getApplicationContext(), CajaBoletaActivity.class);
                        intent.putExtra("tipoServicio", "SC");
                        // The unrounded double is sent, not bd, so the next screen receives the
                        // raw database total.
                        intent.putExtra("montoBoleta", montoTotalSC);
                        startActivity(intent);
                        // Finishing here removes this screen from the back stack, so backing out
                        // of the next screen does not land here.
                        finish();
                    } else {
                        Toast.makeText(VisorCuentaActivity.this, "Sin boletas pendientes para digitar", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    Log.e("TAG2","VisorCuenta, btnDigitarSC, Exception: " + e);
                }
            }
        });
        btnDigitarCD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Redondeo a 2 decimales antes de comparar con cero
                    BigDecimal bd = new BigDecimal(montoTotalCD);
                    bd = bd.setScale(2, RoundingMode.HALF_UP);
                    // Same check as the SC button, but applied to montoTotalCD with the "CD"
                    // service tag.
                    if(bd.doubleValue() != 0.00){
                        Intent intent = new Intent(getApplicationContext(), CajaBoletaActivity.class);
                        intent.putExtra("tipoServicio", "CD");
                        intent.putExtra("montoBoleta", montoTotalCD);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(VisorCuentaActivity.this, "Sin boletas pendientes para digitar", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    Log.e("TAG2","VisorCuenta, btnDigitarCD, Exception: " + e);
                }
            }
        });
    }

    private void obtenerData(){
        try {
            // Each total is read in its own try block, so a failure in the SC query still lets the
            // CD total load. On failure the label keeps its layout text.
            montoTotalSC = conn.getMontoTotalGuiasSC();
            Log.e("TAG2","VisorCuentaActivity, obtenerDatos, valorTotalSC:" + montoTotalSC);
            try {
                // String.format uses the default locale, so the decimal separator follows the
                // device settings. The fallback below runs only if format throws.
                tvValorSC.setText("Q ".concat(String.format("%.2f", montoTotalSC)));
            } catch (Exception e){
                tvValorSC.setText("Q ".concat(validarFloat(String.valueOf(montoTotalSC))));
            }
        } catch (Exception e){
            Log.e("TAG2","VisorCuentaActivity, obtenerDatos, SC_Exception: " + e);
        }
        try {
            montoTotalCD = conn.getValorTotalGuiasCD();
            Log.e("TAG2","VisorCuentaActivity, obtenerDatos, valorTotalCD:" + montoTotalCD);
            try {
                tvValorCD.setText("Q ".concat(String.format("%.2f", montoTotalCD)));
            } catch (Exception e){
                tvValorCD.setText("Q ".concat(validarFloat(String.valueOf(montoTotalCD))));
            }
        } catch (Exception e){
            Log.e("TAG2","VisorCuentaActivity, obtenerDatos, CD_Exception: " + e);
        }
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Cuentas de Cobro");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    private void showToast(final String mensaje, final int duracion){
        // A duracion of 1 shows a short toast and 2 a long one. Any other value shows nothing.
        // runOnUiThread lets callers on background threads use this method.
        if (duracion==1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),mensaje,Toast.LENGTH_SHORT).show();
                }
            });
        } else if (duracion==2){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),mensaje,Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    // Completa con un "0" el segundo decimal cuando el valor termina en un solo decimal
    private String validarFloat(String cadena){
        // Appending "0" and then looking for a dot, one digit and a zero detects a value with
        // exactly one decimal. For example, "12.5" becomes "12.50", while "12.25" is unchanged
        // because "12.250" contains no such pattern.
        String validador[] = {".00",".10",".20",".30",".40",".50",".60",".70",".80",".90"};
        for (int i = 0; i < validador.length; i++){
            if ((cadena + "0").contains(validador[i])){
                cadena += "0";
                // Stops after the first match so at most one "0" is ever appended.
                break;
            }
        }
        return cadena;
    }

    @Override
    public void onBackPressed(){
        AlertDialog.Builder builder = new AlertDialog.Builder(VisorCuentaActivity.this);
        builder.setTitle("Accion");
        builder.setMessage("Seguro de Salir?");
        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling before finish dismisses the dialog so it is not left attached to a
                // closing window.
                dialog.cancel();
                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visor_cuenta);
        iniciaUI();
        setToolbar();
        obtenerData();
        listeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Gives the toolbar arrow the same confirmation as the back key.
        if (id == android.R.id.home) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VisorCuentaActivity.this);
            builder.setTitle("Acción");
            builder.setMessage("¿Seguro de Salir?");
            builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }
        // Falls through to the superclass for every item, including home, after the dialog is
        // shown.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop destroys this screen once it leaves view, so the totals are
        // queried again the next time it is opened.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before iniciaUI created the queue. stop halts Volley's
        // dispatcher threads.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
