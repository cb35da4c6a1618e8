/*
 * Hosts a four-page ViewPager for a shipment: client, sender, recipient and shipment fragments,
 * each built from the same intent extras. Back and the up arrow step back one page, and on the
 * first page they ask before exiting. Confirming clears the shared guide and pending data in
 * AppState. Each resume starts a background thread. It reloads AppState's origin list and account
 * fields from a JSON string kept in default preferences. On a day change since the last run, it
 * also clears local tables and deletes stored invoice files. On destroy, orders left without
 * guides are removed from the database.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapter.FragmentListPagerAdapter;
import app.cobro.collect.EnvioClienteFragment;
import app.cobro.collect.EnvioFragment;
import app.cobro.collect.RecipientFragment;
import app.cobro.collect.SenderFragment;
import app.config.AppState;
import app.data.CourierDatabase;
import app.sync.DateUtil;

import com.almo.appcaexpaqueteria.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class EnvioActivity extends AppCompatActivity {
    private ViewPager pager;
    private CourierDatabase database;
    /**
     * Loaded from the database's "Login" and "Clave" configuration in onCreate. conectar falls
     * back to the "USR" and "PASS" preferences when they are empty.
     */
    private String usr, pass;


    /**
     * Parses the preference "REGEX_KEY" as an array of arrays and takes element 2 of each inner
     * array. Every row's value goes into the origin list. Rows 0 to 5 also fill lastSync,
     * lastNote, userAccount, userPassword, baseCode and lastError, in that order. A parse error,
     * or fewer than six rows, is printed and ends the block. Fields assigned before the failure
     * keep their new values.
     */
    private void conectar () {
        SharedPreferences prefe = PreferenceManager
                .getDefaultSharedPreferences (this);

        String respuesta = prefe.getString ("REGEX_KEY", "");

        // Runs on the resume thread, so usr must already be non-null from onCreate for isEmpty to
        // be called.
        if (usr.isEmpty () || usr.equals ("")) {
            SharedPreferences prefero = PreferenceManager
                    .getDefaultSharedPreferences (this);

            usr = prefero.getString ("USR", "");

        }
        if (pass.isEmpty () || pass.equals ("")) {
            SharedPreferences preferop = PreferenceManager
                    .getDefaultSharedPreferences (this);

            pass = preferop.getString ("PASS", "");
        }

        // The list is emptied here once it holds more than 15 entries. The block below adds only
        // rows the list does not hold yet.
        if (AppState.originList.size () > 15) {
            AppState.originList.clear ();
            try {
                JSONArray jsonArray = new JSONArray (respuesta);

                for (int i = 0; i < jsonArray.length (); i++) {

                    JSONArray jsonArray1 = jsonArray.getJSONArray (i);
                    String nit = jsonArray1.getString (2);
                    AppState.originList.add (nit);
                }

                // When this block runs, the same six fields are assigned again by the second block
                // below, from the same string.
                AppState.lastSync = jsonArray.getJSONArray (0).getString (2);
                AppState.lastNote = jsonArray.getJSONArray (1).getString (2);
                AppState.userAccount = jsonArray.getJSONArray (2).getString (2);
                AppState.userPassword = jsonArray.getJSONArray (3).getString (2);
                AppState.baseCode = jsonArray.getJSONArray (4).getString (2);
                AppState.lastError = jsonArray.getJSONArray (5).getString (2);

                Log.d ("CARGOAPP", AppState.lastSync);
                Log.d ("CARGOAPP", AppState.lastNote);
                Log.d ("CARGOAPP", AppState.userAccount);
                Log.d ("CARGOAPP", AppState.baseCode);


            } catch (JSONException e) {
                e.printStackTrace ();
            }
        }

        // Runs on every call. It merges the stored rows into the origin list without duplicates
        // and refreshes the AppState fields.
        try {
            JSONArray jsonArray = new JSONArray (respuesta);

            for (int i = 0; i < jsonArray.length (); i++) {

                JSONArray jsonArray1 = jsonArray.getJSONArray (i);
                String nit = jsonArray1.getString (2);
                if (!AppState.originList.contains (nit)) AppState.originList.add (nit);
            }

            AppState.lastSync = jsonArray.getJSONArray (0).getString (2);
            AppState.lastNote = jsonArray.getJSONArray (1).getString (2);
            AppState.userAccount = jsonArray.getJSONArray (2).getString (2);
            AppState.userPassword = jsonArray.getJSONArray (3).getString (2);
            AppState.baseCode = jsonArray.getJSONArray (4).getString (2);
            AppState.lastError = jsonArray.getJSONArray (5).getString (2);

            Log.d ("CARGOAPP", AppState.lastSync);
            Log.d ("CARGOAPP", AppState.lastNote);
            Log.d ("CARGOAPP", AppState.userAccount);
            Log.d ("CARGOAPP", AppState.baseCode);

        } catch (JSONException e) {
            e.printStackTrace ();
        }
    }


        /**
         * Deletes every file in the invoice folder whose name contains "Factura_", for example
         * "Factura_12.pdf". Other files, and the folder itself, stay. Each delete's result is not
         * checked.
         */
        private void deleteFiles() {
        File directory = new File(AppState.facturasPath);    // ruta de almacenamiento de facturas.

        if (directory.exists()) {
            File[] list = directory.listFiles();
            for (File file : list) {
                String nombre = file.getName();

                if (nombre.contains("Factura_")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Keeps a "DATE_KEY_CORRES" preference holding the day of the last reset. The first run only
     * stores today's date. Later runs compare it with today. On a mismatch, they clear local
     * tables, store today's date and delete invoice files. A same-day resume changes nothing.
     */
    private void obtieneFecha() {
        DateUtil dateUtil = new DateUtil();
        String date = dateUtil.getCurrentDate();
        Log.e("FechaDB", date);

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        String savedMarchDate = sharedPreferences.getString("DATE_KEY_CORRES", "");

        if (savedMarchDate.isEmpty()) {
            SharedPreferences prefer = PreferenceManager
                    .getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = prefer.edit();
            edit.putString("DATE_KEY_CORRES", date);
            edit.apply();
        } else {
            if (!date.equals(savedMarchDate)) {
                Log.e("KEY", savedMarchDate);
                database.clearLocalTables();

                SharedPreferences prefer = PreferenceManager
                        .getDefaultSharedPreferences(this);
                SharedPreferences.Editor edit = prefer.edit();
                edit.putString("DATE_KEY_CORRES", date);

                edit.apply();
                deleteFiles();
            }
        }
    }


    private void setToolbar() {
        Toolbar toolbar = findViewById (R.id.toolbar);
        toolbar.setTitle ("Cliente");
        toolbar.setTitleTextColor (0xffffffff);
        setSupportActionBar (toolbar);
        getSupportActionBar ().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled. On page 0 it asks to exit; on a later page it moves back
        // one page, for example from page 2 to page 1.
        if (item.getItemId () == android.R.id.home) {

            if (pager.getCurrentItem () == 0) {
                showExitDialog ();
            } else {
                pager.setCurrentItem (pager.getCurrentItem () - 1);
            }
        }
        return super.onOptionsItemSelected (item);
    }

    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem () == 0) {
            showExitDialog ();
        } else {
            pager.setCurrentItem (pager.getCurrentItem () - 1);
        }
    }

    private void showExitDialog () {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder (this);

        alertDialog.setTitle (getString (R.string.action));
        alertDialog.setMessage ("Seguro de Salir?");
        alertDialog.setPositiveButton("SI",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored guide data and pending lists live in static AppState and
                        // outlive this activity, so they are reset before finishing.
                        AppState.guideStore=null;
                        AppState.guideStoreBackup=null;
                        AppState.guideStoreTemp=null;
                        AppState.bankAccountList.clear();
                        AppState.pendingRoutes.clear();
                        AppState.pendingGuides.clear();

                        finish ();
                    }
                });
        alertDialog.setNegativeButton("NO",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel ();
                    }
                });
        // Showing Alert Message
        alertDialog.create().show ();;

    }

    /**
     * Método principal cuando se crea la clase.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        Bundle extras = getIntent().getExtras();

        setContentView (R.layout.activity_envio);

        setToolbar ();
        database = new CourierDatabase(this);
        AppState.loadCachedLists(getBaseContext());
        // get(0) needs at least one stored row for "Login" and for "Clave", or it throws.
        usr = database.getConfiguracionValues("Login").get(0);
        pass = database.getConfiguracionValues("Clave").get(0);
        pager = findViewById (R.id.pager);

        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter (
                getSupportFragmentManager ());

        // Insertion order fixes the page indexes: 0 client, 1 sender, 2 recipient, 3 shipment.
        // Back navigation and isFirstPage rely on page 0 being the client page.
        pagerAdapter.addFragment (EnvioClienteFragment.newInstance (extras));
        pagerAdapter.addFragment (SenderFragment.newInstance (extras));
        pagerAdapter.addFragment (RecipientFragment.newInstance (extras));
        pagerAdapter.addFragment (EnvioFragment.newInstance (extras));

        pager.setAdapter (pagerAdapter);

        pager.addOnPageChangeListener (new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled (int i , float v , int i1) {

            }

            @Override
            public void onPageSelected (int i) {
                AppState.isFirstPage = i == 0;
            }

            @Override
            public void onPageScrollStateChanged (int i) {

            }
        });
        // The listener only reports page changes, so the starting page sets the flag directly.
        AppState.isFirstPage = true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs each time the activity is destroyed, whatever page the user was on.
        database.deleteOrdenesSinGuias();
    }

    @Override
    protected void onResume () {
        super.onResume ();
        // Preference reads, JSON parsing, table clearing and file deletion run off the UI thread.
        // They run again on every resume.
        Thread t = new Thread(new Runnable() {

            public void run() {

                conectar ();
                obtieneFecha ();
            }
        });
        t.start();
    }
}
