/*
 * Searches populated places through CourierDatabase and lists the matches. The search button shows
 * a modal progress dialog and runs the query on a worker thread. That thread stores the raw text
 * in strResultado and posts message 1 to workHnd. On the main thread, workHnd parses the text into
 * HubDetail items in lPoblados, rebinds the list and closes the dialog. The back key and the
 * toolbar arrow both ask for confirmation; on "SI" they delete two photo files whose paths come
 * from AppState, then finish.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import app.adapter.HubDetailAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.data.HubDetail;
import app.data.CourierDatabase;

import app.config.AppState;

import com.almo.appcaexpaqueteria.R;

import java.io.File;
import java.util.ArrayList;

public class CodificadorActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnBuscar, btnSalir, btnLimpiar;
    private CourierDatabase conn;
    /**
     * Holds the fields of the record currently being parsed and is overwritten for each record.
     */
    private String[] poblado;
    /**
     * Backing list for every HubDetailAdapter created here; it is cleared and refilled rather than
     * replaced.
     */
    ArrayList<HubDetail> lPoblados = new ArrayList<HubDetail>();
    private ListView lv1;
    private EditText txtBuscar;
    /**
     * Created only when a search starts, so it is still null if exit is pressed before any search.
     */
    private ProgressDialog vDialogo;
    /**
     * Written by the worker thread and read by workHnd only after message 1 arrives.
     */
    private String strResultado;

    /**
     * Must run after setContentView because it looks the toolbar up in the inflated layout; the
     * home arrow it enables is handled in onOptionsItemSelected.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Codificador");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    /**
     * Does not call super, so back only leaves the screen through the "SI" button.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Accion");
        builder.setMessage("Seguro de Salir?");
        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The path is plain concatenation with no separator added, so the directory value
                // must already end with one for the file to match.
                String cameraPhoto = AppState.cameraPhotoDir + AppState.signatureName + ".jpg";
                File fcameraPhoto = new File(cameraPhoto);
                if (fcameraPhoto.exists()) {
                    fcameraPhoto.delete();
                }

                String oldPhoto = AppState.picturesDirOld + AppState.deliveryPhotoName + ".jpg";
                File foldPhoto = new File(oldPhoto);
                if (foldPhoto.exists()) {
                    foldPhoto.delete();
                }

                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes only the dialog and keeps the activity open.
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cmdSalirCod:
                // The dismiss sits in a try so a null or already closed dialog does not crash the
                // exit.
                finish();
                try {
                    vDialogo.dismiss();
                } catch (Exception e) {
                }

                break;

            case R.id.cmdBuscarCod:

                // Non-cancelable, so the user waits until workHnd dismisses it after the result is
                // parsed.
                vDialogo = new ProgressDialog(this);
                vDialogo.setMessage("Buscando Poblados..");
                vDialogo.setCancelable(false);
                vDialogo.show();


                // Runs the database search off the main thread; the search text is read when the
                // thread runs, not when the button is pressed.
                new Thread() {
                    public void run() {
                        strResultado = conn.searchPopulatedPlaces(
                                txtBuscar.getText().toString());
                        // Hands control back to the main thread through workHnd; 1 is the only
                        // message code it handles.
                        workHnd.sendEmptyMessage(1);
                    }
                }.start();
                break;


        }
    }

    /**
     * Order matters: layout first, then toolbar, database and view lookups, then listeners that
     * use those views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codificador_activity);
        setToolbar();
        conn = new CourierDatabase(this);

        lv1 = (ListView) findViewById(R.id.lstPobladosCod);
        txtBuscar = (EditText) findViewById(R.id.txtBucarCod);

        txtBuscar.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Key listeners fire on both down and up, so checking ACTION_UP makes this act
                // once per delete press.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_DEL)) {

                    if (txtBuscar.getText().toString().equals("")) {
                    } else {
                        try {
                            lPoblados.clear();
                            // A new adapter over the emptied list is what makes the ListView show
                            // nothing.
                            lv1.setAdapter(new HubDetailAdapter(CodificadorActivity.this, lPoblados));
                        } catch (Exception e) {

                        }
                    }

                    // Consumes the delete key-up whether or not the text was empty; every other
                    // key returns false and is processed normally.
                    return true;
                }
                return false;
            }
        });


        btnBuscar = (Button) findViewById(R.id.cmdBuscarCod);
        btnBuscar.setOnClickListener(this);
        btnSalir = (Button) findViewById(R.id.cmdSalirCod);

        btnSalir.setOnClickListener(this);


        btnLimpiar = (Button) findViewById(R.id.cmdLimpiarCod);
        btnLimpiar.setOnClickListener(this);

    }

    /**
     * Created during construction on the main thread, so the no-argument Handler is bound to the
     * main looper and may touch views.
     */
    private Handler workHnd = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {


                // An empty result means no matches: the list is emptied and a toast is shown
                // instead of parsing.
                if (strResultado.equals(""))
                {

                    try {
                        lPoblados.clear();
                        lv1.setAdapter(new HubDetailAdapter(CodificadorActivity.this, lPoblados));
                    } catch (Exception ex) {

                    }


                    Toast.makeText(CodificadorActivity.this,
                            "No hay coincidencias de poblados...",
                            Toast.LENGTH_SHORT).show();
                } else {
                    lPoblados.clear();
                    Integer lon;
                    Integer llon;


                    // Records are separated by "~" and fields by "|", both escaped because split
                    // takes a regex. In "C|N|D|M|H", the code is C (field 0) and the name is N
                    // (field 1). A record with fewer than five fields throws
                    // ArrayIndexOutOfBoundsException here.
                    String[] aux = strResultado.split("\\~");
                    lon = Integer.valueOf(0);

                    // For example, "01|A|Z1|R2|S3~02|B|Z1|R4|S3" splits into two records and
                    // yields two items with codes 01 and 02.
                    for (llon=0; llon< aux.length; llon += 1) {
                        lon += 1;

                        poblado = aux[llon].split("\\|");



                        HubDetail item = new HubDetail();
                        item.setCodigo(poblado[0]);
                        item.setNombre(poblado[1]);
                        // Fields 2, 3 and 4 become the zone, route and branch, in that fixed
                        // order.
                        item.setZona(poblado[2]);
                        item.setRuta(poblado[3]);
                        item.setSucursal(poblado[4]);
                        lPoblados.add(item);

                    }


                    // Rebound once after the loop, so the list updates in a single step.
                    lv1.setAdapter(new HubDetailAdapter(CodificadorActivity.this, lPoblados));
                }

                // Reached in both branches, ending the modal wait started by the search button.
                vDialogo.dismiss();
            }
        }
    };

    /**
     * The toolbar arrow arrives as android.R.id.home and shows the same confirmation as the back
     * key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Accion");
                builder.setMessage("Seguro de Salir?");
                builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String cameraPhoto = AppState.cameraPhotoDir
                                + AppState.signatureName + ".jpg";
                        File fcameraPhoto = new File(cameraPhoto);

                        if (fcameraPhoto.exists()) {
                            fcameraPhoto.delete();
                        }

                        String oldPhoto = AppState.picturesDirOld
                                + AppState.deliveryPhotoName + ".jpg";
                        File foldPhoto = new File(oldPhoto);
                        if (foldPhoto.exists()) {
                            foldPhoto.delete();
                        }

                        finish();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                break;

        }
        // For the home case the dialog is already showing; the superclass result is returned for
        // every item.
        return super.onOptionsItemSelected(item);
    }
}
