/*
 * Sets up the postal drawer screen, with a repeating timer that starts SyncTask in the background
 * and a route-closing sync the user triggers from the drawer. onCreate builds the toolbar and
 * drawer in initViews, reads the device id from AppState, then calls callAsynchronousTask, whose
 * Timer keeps running until onDestroy cancels it. The timer task and the confirm dialog both read
 * and replace the shared syncTask field inside a block synchronized on the activity, so neither
 * starts a sync while the other's reports isRunning. Each drawer selection either opens a screen
 * or asks for confirmation before syncing or finishing, and the drawer is closed afterwards in
 * every case.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.postal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.config.AppState;

import com.almo.appcaexpaqueteria.R;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.CotizadorActivity;
import com.google.android.material.navigation.NavigationView;

import app.sync.SyncTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Drawer menu for the postal module. It routes drawer items to their screens and schedules a
 * background sync every minute for as long as the activity lives.
 */
public class MenuPostalActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    private TextView lblUserRoute;
    private TextView tvVersion;

    private FrameLayout mainFrame;
    private Context context;
    private SyncTask syncTask;
    private TelephonyManager telephonyManager;
    private String deviceId;
    private Timer timer;


    /**
     * Must run after setContentView, because every lookup reads the inflated layout. The toggle
     * ties the toolbar's navigation icon to the drawer, and syncState draws its initial indicator.
     * The version label sits in the NavigationView header at index 0, so it is found through that
     * header view rather than the activity.
     */
    private void initViews() {


        lblUserRoute = (TextView) this.findViewById(R.id.lblUsuarioRuta);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Postal Movil");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        mainFrame = (FrameLayout) this.findViewById(R.id.flFondo);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) this.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View hView = navigationView.getHeaderView(0);
        tvVersion = (TextView) hView.findViewById(R.id.tvVersion);
        tvVersion.setText("Version " + AppState.getAppVersion());
    }

    /**
     * Called from onCreate after deviceId is set, because each periodic run passes deviceId to
     * SyncTask. The created Timer is kept in the timer field so that onDestroy can cancel it. If a
     * NullPointerException is raised while scheduling, the activity starts a fresh copy of itself
     * and finishes this one.
     */
    public void callAsynchronousTask() {
        try {
            final Handler handler = new Handler();
            timer = new Timer();
            // Starts a background sync every minute unless one is still running
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    // Locking on the activity makes the null/isRunning check and the replacement
                    // one step, which the dialog's click handler also locks on, so the two paths
                    // cannot interleave.
                    synchronized (MenuPostalActivity.this) {
                        if (syncTask == null || !syncTask.isRunning()) {
                            // The false flag separates this periodic run from the drawer's
                            // route-closing call, which passes true.
                            syncTask = new SyncTask(getBaseContext(), deviceId, false);
                            syncTask.execute();
                        }
                    }
                }
            };
            // The first run comes after 60000 ms (one minute), then one every 60000 ms, so no sync
            // starts at launch.
            timer.schedule(doAsynchronousTask, 60000, 60000);

        } catch (NullPointerException e) {
            startActivity(new Intent(getApplicationContext(), MenuPostalActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_postal);
        initViews();
        context = this;
        telephonyManager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
        // Read before callAsynchronousTask, because the timer task hands this value to each
        // SyncTask it creates.
        deviceId = AppState.getDeviceImei(this.getApplicationContext());
        try {
            callAsynchronousTask();
        } catch (Exception e) {
            Log.d("Error", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops future timer runs when the screen goes away. A SyncTask that has
        // already started is not touched here.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.cotizador) {
            intent = new Intent(getApplication(), CotizadorActivity.class);
            startActivity(intent);
        } else if (id == R.id.auto_despacho) {
            intent = new Intent(getApplicationContext(), AutoDespachoActivity.class);
            startActivity(intent);
        } else if (id == R.id.cuadre_correspondencia) {
            intent = new Intent(getApplicationContext(), CuadrePostalActivity.class);
            startActivity(intent);
        } else if (id == R.id.entrega_correspondencia) {
            intent = new Intent(getApplicationContext(), EntregaCorresActivity.class);
            startActivity(intent);
        } else if (id == R.id.devolucion_masiva) {
            intent = new Intent(getApplicationContext(), DevolucionMasivaActivity.class);
            startActivity(intent);
        } else if (id == R.id.recoleccion_postal) {
            intent = new Intent(getApplicationContext(), RecoleccionPostalActivity.class);
            startActivity(intent);
        } else if (id == R.id.sincronizacion_postal) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Accion");
            builder.setMessage("Seguro de relizar cierre de ruta?");
            builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // On SI, a sync that is still running only shows a toast. Otherwise a new
                    // SyncTask with true, the mode the dialog calls closing the route, replaces
                    // syncTask.
                    synchronized (MenuPostalActivity.this) {
                        if (syncTask != null && syncTask.isRunning()) {
                            Toast.makeText(getBaseContext(), "Sincronizando", Toast.LENGTH_SHORT).show();
                        } else {
                            // Unlike the timer task, this reads the IMEI from AppState again
                            // instead of using the cached deviceId.
                            syncTask = new SyncTask(context, AppState.getDeviceImei(getApplicationContext()), true);
                            syncTask.execute();
                        }
                    }


                }
            });


            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert11 = builder.create();
            alert11.show();


        } else if (id == R.id.salir_sistema_postal) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Accion");
            builder.setMessage("Seguro de Salir?");
            builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only this activity closes. Its timer is then cancelled through onDestroy.
                    finish();

                }
            });


            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // 8388611 is GravityCompat.START
        drawer.closeDrawer(8388611);
        return true;
    }
}
