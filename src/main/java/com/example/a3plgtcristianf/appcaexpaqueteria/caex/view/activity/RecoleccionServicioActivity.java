package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import app.adapter.ServiceDetailAdapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.ServiceDetail;
import app.data.CourierDatabase;

import app.config.AppState;
import app.config.WebService;

import com.almo.appcaexpaqueteria.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Lists the services for the pilot route on the current day. They are fetched on a worker thread,
 * saved locally and shown through workHnd. The lint suppression covers workHnd, an anonymous
 * Handler that keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class RecoleccionServicioActivity extends AppCompatActivity {

    //definicion de variables.
    private ProgressDialog dialog;
    private ListView lv1;
    private CourierDatabase conn;
    /**
     * workHnd clears and refills it on the main thread. The
     * same instance backs the adapter.
     */
    ArrayList<ServiceDetail> lServicios = new ArrayList<ServiceDetail>();
    /**
     * Holds the raw server reply. The empty string means there is nothing to show, and workHnd
     * then finishes the activity.
     */
    private String strResultado;
    private String destino;

    private SwipeRefreshLayout swipeContainer;

    //se sobreescribe el onCreate.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recoleccion_servicio_activity);

        setToolbar();

        swipeContainer = findViewById(R.id.swipeContainer);

        //asocia las variables.


        conn = new CourierDatabase(this);
        lv1 = findViewById(R.id.listaDeServicios);
        // Offline, only this toast appears. obtenerServicio then leaves strResultado empty and
        // workHnd closes the activity.
        if (!AppState.isNetworkConnected(this)) {
            Toast.makeText(this, "Trabajando en modo offline", Toast.LENGTH_SHORT).show();
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("Cargando Servicios..");
        dialog.setCancelable(false);
        // The user cannot cancel it; only workHnd dismisses it after the first load.
        dialog.show();

        // The web service call must not run on the main thread, where Android throws
        // NetworkOnMainThreadException.
        Thread trd = new Thread() {
            @Override
            public void run() {
                super.run();
                obtenerServicio();
            }
        };
        trd.start();
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        obtenerServicio();
                    }
                }).start();
            }

        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Runs on a worker thread, both for the first load and for each pull-to-refresh. It always
     * ends by stopping the refresh spinner and posting message 1, even when offline.
     */
    private void obtenerServicio() {
        String strResultado = "";

        if (AppState.isNetworkConnected(this)) {
            //obtiene la fecha del dispositivo.
            Calendar cal = Calendar.getInstance();
            // The date comes from the device clock in its default time zone. Services for the
            // route are requested for that day only.
            SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd");
            String sfecha = dtf.format(cal.getTime());

            //obtiene la url del servicio web desde Configuracion.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            AppState.pilotNote = pref.getString("IP_KEY", "");

            //se conecta por medio de la clase para conexion con webservice.
            strResultado = WebService.getServiciosByRoute(AppState.pilotRoute, sfecha, AppState.getDeviceImei(this));
            Log.e("TAG", "Valores " + AppState.pilotRoute + " " + sfecha + " " + AppState.getDeviceImei(this));

            // A non-empty reply is split into records by "~" and each record into fields by "|".
            // split takes a regular expression, so both characters are escaped; an unescaped "|"
            // would split between every character.
            if (!strResultado.equals("")) {

                //separa los servicios por el caracter "~"
                String[] Servicios = strResultado.split("\\~");
                Log.e("TAG", "servicios " + strResultado);
                // The local service table is emptied only when the reply is non-empty. Offline or
                // with an empty reply, the previous rows stay.
                conn.clearServices();

                for (Integer i = 0; i < Servicios.length; i++) {
                    //se recorren los servicios y se separan por el caracter "|"
                    final String[] DetalleServicio = Servicios[i].split("\\|", -1);

                    // Every record needs at least 19 fields, since indexes up to 18 are read here
                    // and in workHnd. The limit -1 keeps trailing empty strings, so a record whose
                    // last fields are empty still yields all of its fields.
                    Log.e("TAG", "Datos de servicio " + DetalleServicio[0] + " " + DetalleServicio[1] + " " + DetalleServicio[2] + " " + DetalleServicio[3] + " " + DetalleServicio[4]
                            + " " + DetalleServicio[5] + " " + DetalleServicio[6] + " " + DetalleServicio[7] + " " + DetalleServicio[8] + " " + DetalleServicio[9] + " " + DetalleServicio[9]
                            + " " + DetalleServicio[10] + " " + DetalleServicio[11] + " " + DetalleServicio[12] + " " + DetalleServicio[13] + " " + DetalleServicio[15] + " " + DetalleServicio[17] + " " + DetalleServicio[18]);

                    destino = DetalleServicio[13];
                    if (destino == null) {
                        destino = "";
                    }

                    Log.e("TAG", "obs " + DetalleServicio[14]);

                    conn.insertServicio(DetalleServicio[0], DetalleServicio[2], DetalleServicio[1], DetalleServicio[3],
                            DetalleServicio[4], DetalleServicio[5], DetalleServicio[6], DetalleServicio[7], DetalleServicio[8]
                            , DetalleServicio[9], DetalleServicio[11],  DetalleServicio[10], DetalleServicio[10], DetalleServicio[11],
                            destino, DetalleServicio[14], DetalleServicio[15], DetalleServicio[17]);
                }
            }
        }
        // SwipeRefreshLayout may only be touched on the UI thread. On the first load it is not
        // refreshing, so this has no visible effect.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        });
        // workHnd was built with the no-argument Handler constructor while the activity was
        // created on the main thread. This message is therefore handled on the main thread, where
        // the list and dialog may be touched.
        workHnd.sendMessage(workHnd.obtainMessage(1, strResultado));
    }


    /**
     * Handles only what == 1. It re-parses strResultado instead of reading the database, so the
     * list shows exactly the last server reply. An empty reply shows a toast and closes the
     * screen.
     */
    private Handler workHnd = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                strResultado = (String) msg.obj;
                if (strResultado.equals("")) {
                    Toast.makeText(RecoleccionServicioActivity.this, "No existen servicios en la base de datos", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    lServicios.clear();
                    String[] Servicios;
                    Servicios = strResultado.split("\\~");
                    for (Integer i = 0; i < Servicios.length; i++) {
                        //se recorren los servicios y se separan por el caracter "|"
                        //DetalleServicio[0] posicion 0 = servicio
                        //DetalleServicio[1] posicion 1 = telefono
                        final String[] DetalleServicio = Servicios[i].split("\\|", -1);

                        ServiceDetail item = new ServiceDetail();
                        item.setServicio(DetalleServicio[0]);
                        item.setCliente(DetalleServicio[2]);
                        item.setTelefono(DetalleServicio[1]);
                        item.setDireccion(DetalleServicio[3]);
                        item.setPaquetes(DetalleServicio[4]);
                        item.setSobres(DetalleServicio[5]);
                        item.setListo(DetalleServicio[6]);
                        item.setGarita(DetalleServicio[7]);
                        item.setPrecio(DetalleServicio[11]); //precio en posicion 11
                        item.setTipoPago(DetalleServicio[10]);
                        item.setKeyser(DetalleServicio[11]);
                        item.setFecha(DetalleServicio[12]);
                        // Looked up in the local database by service number, which is field 0.
                        item.setCollectionService(conn.hasRecoleccionServicio(DetalleServicio[0]));
                        item.setDestino(DetalleServicio[13]);
                        item.setObservacion(DetalleServicio[14]);
                        item.setTipoCobro(DetalleServicio[15]);
                        item.setDetalleCobro(DetalleServicio[16]);
                        item.setCodigoCre(DetalleServicio[17]);
                        item.setUpdateUserWeb(DetalleServicio[18]);
                        lServicios.add(item);
                    }

                    // Requires ServiceDetail to be Comparable. The order it defines is the order
                    // shown and the order that click positions refer to.
                    Collections.sort(lServicios);

                    // A new adapter and click listener replace the previous ones on every refresh.
                    ServiceDetailAdapter adapter = new ServiceDetailAdapter(RecoleccionServicioActivity.this, lServicios);
                    lv1.setAdapter(adapter);
                    lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                            // The item is taken from the adapter, so position refers to the sorted
                            // list.
                            final ServiceDetail item = (ServiceDetail) lv1.getItemAtPosition(position);

                            Intent intent = new Intent(RecoleccionServicioActivity.this, RecoleccionServicioDetalleActivity.class);

                            intent.putExtra("servicio", item.getServicio());
                            intent.putExtra("telefono", item.getTelefono());
                            intent.putExtra("cliente", item.getCliente());
                            intent.putExtra("direccion", item.getDireccion());
                            intent.putExtra("paquetes", item.getPaquetes());
                            intent.putExtra("sobres", item.getSobres());
                            intent.putExtra("listo", item.getListo());
                            intent.putExtra("garita", item.getGarita());
                            intent.putExtra("keyser", item.getKeyser());
                            intent.putExtra("tipopago", item.getTipoPago());
                            intent.putExtra("precio", item.getPrecio());
                            intent.putExtra("destino", item.getDestino());
                            intent.putExtra("destino", item.getDestino());
                            intent.putExtra("observacion", item.getObservacion());
                            intent.putExtra("tipoCobro", item.getTipoCobro());
                            intent.putExtra("detalleCobro", item.getDetalleCobro());
                            intent.putExtra("codigoCre", item.getCodigoCre());
                            intent.putExtra("updateUserWeb", item.getUpdateUserWeb());
                            Log.e("TAG", "Intent tipoCobro" + item.getTipoCobro());
                            startActivity(intent);

                        }
                    });
                }
                // Reached on both branches. Dismissing a dialog that is no longer showing, as
                // after a refresh, has no effect.
                dialog.dismiss();
            }
        }
    };

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Recolección Con Servicio");  //establece un titulo para el actionbar.
        super.setSupportActionBar(toolbar);
        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        toolbar.setTitleTextColor(-1);  //se convierte el color del titulo en el color blanco.
        super.setSupportActionBar(toolbar);
        super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //variable tipo booleana para indicacion si se activara el ActionBar.
        super.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);  //se define un icono para mostrar en el actionbar.
    }

    //funcion que administra el cambio en el actionbar.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving requires confirmation. The super call is still made and its result returned.
        if (item.getItemId() == android.R.id.home) {
            AlertDialog.Builder ad = new AlertDialog.Builder(RecoleccionServicioActivity.this);
            ad.setTitle("Accion");
            ad.setMessage("Seguro de Salir?");
            ad.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    File file = new File(AppState.cameraPhotoDir + AppState.signatureName + ".jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    File filed = new File(AppState.picturesDirOld + AppState.deliveryPhotoName + ".jpg");
                    if (filed.exists()) {
                        filed.delete();
                    }
                    finish();
                }
            });
            ad.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.cancel();
                }
            });
            ad.create().show();
        }
        return super.onOptionsItemSelected(item);
    }

    //funcion que restaura la instancia
    // (regresa despues de haber cambiado havia otros Activitys)
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called only when a saved bundle exists, so it is not null here. The keys must match
        // those written in onSaveInstanceState.
        super.onRestoreInstanceState(savedInstanceState);
        AppState.pilotCode = savedInstanceState.getString("_username");  //carga cual era el valor de el usuario en la variable.
        AppState.pilotId = savedInstanceState.getString("_password");  //carga cual era la clave en la variable.
        AppState.pilotRoute = savedInstanceState.getString("_ruta");  //carga cual era el valor de la ruta en la variable.
        AppState.pilotName = savedInstanceState.getString("_nombre");  //carga cual era el valor de el nombre en la variable.
    }

    //funcion que salva la instancia.
    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState) {
        // Stores the static AppState pilot fields so they can be restored if the activity is
        // recreated.
        super.onSaveInstanceState(savedInstanceState);
        String _username = AppState.pilotCode;  //variable de tipo string para colocar el usuario.
        String _password = AppState.pilotId;  //variable de tipo string para colocar la clave.
        String _ruta = AppState.pilotRoute;  //variable de tipo string para colocar la ruta.
        String _nombre = AppState.pilotName;  //variable de tipo sting para colocar el valor del nombre.
        savedInstanceState.putString("_username", _username);  //se salva el usuario.
        savedInstanceState.putString("_password", _password);  //se salva la clave (password).
        savedInstanceState.putString("_ruta", _ruta);  //se salva el valor de la ruta.
        savedInstanceState.putString("_nombre", _nombre);  //se salva el nombre del usuario.
    }
}
