/*
 * Android screen that collects scanned guias for a buzon, with a state, an anomaly, comments and
 * an optional photo, and writes them through CourierDatabase.insertMailbox. Guias that pass
 * RegexValidator go into the Guias list shown by the txtGridGuias spinner. enviar validates the
 * form, reads GPS, and starts a worker thread that writes the guias in batches of 100; workHnd
 * then resets the form on the main thread. foto, onActivityResult, enviar and the exit dialogs all
 * build the same Pictures/Fotografias path from AppState.buzonPhotoName, so that name must not
 * change between capture and send. Form contents and pilot fields survive recreation through
 * onSaveInstanceState and onRestoreInstanceState.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.BancosNew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.config.AppState;
import app.config.GpsLocationService;
import app.config.RegexValidator;

import app.data.CourierDatabase;

import com.almo.appcaexpaqueteria.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.ibrahimsn.lib.OnItemReselectedListener;
import me.ibrahimsn.lib.OnItemSelectedListener;
import me.ibrahimsn.lib.SmoothBottomBar;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class BuzonActivity_2 extends AppCompatActivity implements View.OnClickListener {

    // Matches the type value that getOutputMediaFile accepts; foto passes the literal 1 rather
    // than this constant.
    public static final int MEDIA_TYPE_IMAGE = 1;
    // Same value as the request code that foto starts the camera with and that onActivityResult
    // checks, both written as the literal 1.
    static final int REQUEST_IMAGE_CAPTURE = 1;
    // Wraps the Guias list itself, so changes to Guias appear in the spinner after
    // notifyDataSetChanged.
    private ArrayAdapter<String> adpGuias;
    private SmoothBottomBar btnBarNav;
    private Button cmdEliminar;
    private Button cmdEnviar;
    private Button cmdFotografia;
    private Button cmdSalir;
    private CourierDatabase conn;
    private ProgressDialog dialog2;
    private Uri fileUri;
    private String imei;
    public JSONArray jsUsuarios;
    private Double latitud;
    private TextView lblBuzonBB;
    private TextView lblContadorEntregas;
    private Double longitud;
    private File mediaStorageDir;
    // Count shown in lblContadorEntregas, kept in step with Guias by hand on add, remove, reset
    // and restore. It starts null and is first set at the end of onCreate, so the key listeners
    // rely on onCreate having finished.
    private Integer no_guias;
    private String size_firma;
    private String size_foto;
    private String size_string;
    private Spinner slAnomalias;
    private Spinner slEstados;
    String strResultado;
    String strResultado2;
    private Integer str_size;
    // Reused buffer for the pipe-joined guias of one batch; the worker thread clears it before the
    // first batch and after each one it sends.
    private StringBuilder strGuias = new StringBuilder();
    private EditText txtBuzon;
    private String clasificacion = "";
    private EditText txtComentarios;
    private EditText txtGuias;
    private Spinner txtGridGuias;
    private EditText txtNombre;
    private boolean flagSameDay = false;
    private boolean flagRutaBancos = true;

    // Guias in scan order; duplicates are kept out by the txtGuias key listener.
    List<String> Guias = new ArrayList();
    List<String> estadosID = new ArrayList();
    List<String> anomaliasID = new ArrayList();
    String codEstado = "";
    String codAnomalia = "";
    String descripcion = "";

    // Resets the form once the background send has finished
    private Handler workHnd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 2 is the only message sent, posted by the enviar worker once every batch has
            // been written.
            if (msg.what == 2) {
                // strResultado holds only the result of the last insertMailbox call, so this toast
                // reports the final batch.
                Toast.makeText(BuzonActivity_2.this, BuzonActivity_2.this.strResultado, Toast.LENGTH_LONG).show();
                // A fresh name makes the next photo go to a new file; the file for the old name is
                // not deleted here.
                AppState.buzonPhotoName = UUID.randomUUID().toString();
                AppState.photoBase64 = "";
                // Guias is cleared here on the main thread, after the worker has finished
                // iterating it.
                BuzonActivity_2.this.Guias.clear();
                BuzonActivity_2.this.txtBuzon.setText("");
                BuzonActivity_2.this.txtComentarios.setText("");
                BuzonActivity_2.this.txtGuias.setText("");
                BuzonActivity_2.this.txtComentarios.setText("");
                BuzonActivity_2.this.txtNombre.setText("");
                BuzonActivity_2.this.no_guias = 0;
                BuzonActivity_2.this.lblContadorEntregas.setText("Guias: " + BuzonActivity_2.this.no_guias.toString());
                BuzonActivity_2.this.adpGuias.notifyDataSetChanged();
                BuzonActivity_2.this.txtBuzon.requestFocus();
                BuzonActivity_2.this.txtBuzon.setText("");
                BuzonActivity_2.this.txtBuzon.setEnabled(true);
                BuzonActivity_2.this.txtNombre.setText("");
                BuzonActivity_2.this.txtGuias.setEnabled(true);
                BuzonActivity_2.this.flagSameDay = false;
                BuzonActivity_2.this.slEstados.setSelection(0);
                // Closes the non-cancelable progress dialog opened in enviar; until then the user
                // cannot touch the form.
                BuzonActivity_2.this.dialog2.dismiss();
            }
        }
    };

    private void conectar() {
        String usuarios = PreferenceManager.getDefaultSharedPreferences(this).getString("REGEX_KEY", "");
        if (AppState.originList.size() > 15) {
            AppState.originList.clear();
            try {
                this.jsUsuarios = new JSONArray(usuarios);
                for (int i = 0; i < this.jsUsuarios.length(); i++) {
                    AppState.originList.add(this.jsUsuarios.getJSONArray(i).getString(2));
                }
                AppState.lastSync = this.jsUsuarios.getJSONArray(0).getString(2);
                AppState.lastNote = this.jsUsuarios.getJSONArray(1).getString(2);
                AppState.userAccount = this.jsUsuarios.getJSONArray(2).getString(2);
                AppState.userPassword = this.jsUsuarios.getJSONArray(3).getString(2);
                AppState.baseCode = this.jsUsuarios.getJSONArray(4).getString(2);
                AppState.lastError = this.jsUsuarios.getJSONArray(5).getString(2);
                Log.d("CARGOAPP", AppState.lastSync);
                Log.d("CARGOAPP", AppState.lastNote);
                Log.d("CARGOAPP", AppState.userAccount);
                Log.d("CARGOAPP", AppState.baseCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            this.jsUsuarios = new JSONArray(usuarios);
            for (int i2 = 0; i2 < this.jsUsuarios.length(); i2++) {
                String nit = this.jsUsuarios.getJSONArray(i2).getString(2);
                if (!AppState.originList.contains(nit)) AppState.originList.add(nit);
            }
            AppState.lastSync = this.jsUsuarios.getJSONArray(0).getString(2);
            AppState.lastNote = this.jsUsuarios.getJSONArray(1).getString(2);
            AppState.userAccount = this.jsUsuarios.getJSONArray(2).getString(2);
            AppState.userPassword = this.jsUsuarios.getJSONArray(3).getString(2);
            AppState.baseCode = this.jsUsuarios.getJSONArray(4).getString(2);
            AppState.lastError = this.jsUsuarios.getJSONArray(5).getString(2);
            Log.d("CARGOAPP", AppState.lastSync);
            Log.d("CARGOAPP", AppState.lastNote);
            Log.d("CARGOAPP", AppState.userAccount);
            Log.d("CARGOAPP", AppState.baseCode);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    private void eliminar() {
        // With no guias there is nothing to select in the spinner, so the dialog is not shown.
        if (this.Guias.size() > 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Accion");
            alertDialogBuilder.setMessage("Eliminar Guia " + this.txtGridGuias.getSelectedItem().toString() + " ?");
            alertDialogBuilder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removes by the spinner's selected position, which matches the index in Guias
                    // because the adapter wraps that list.
                    BuzonActivity_2.this.Guias.remove(BuzonActivity_2.this.txtGridGuias.getSelectedItemPosition());
                    BuzonActivity_2.this.adpGuias.notifyDataSetChanged();
                    BuzonActivity_2 activity = BuzonActivity_2.this;
                    // Keeps the counter equal to the list size after the removal.
                    activity.no_guias = Integer.valueOf(activity.no_guias.intValue() - 1);
                    BuzonActivity_2.this.lblContadorEntregas.setText("Guias: " + BuzonActivity_2.this.no_guias.toString());
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.create().show();
        }
    }

    // The photo for the current buzonPhotoName is deleted before finishing, so an unsent picture is not
    // left in the shared Pictures folder.
    private void salir() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Accion");
        alertDialogBuilder.setMessage("Seguro de Salir?");
        alertDialogBuilder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same path that getOutputMediaFile builds for the current photo name.
                File file = new File(BuzonActivity_2.this.mediaStorageDir.getAbsolutePath() + File.separator + AppState.buzonPhotoName + ".jpg");
                if (file.exists()) {
                    file.delete();
                }
                BuzonActivity_2.this.finish();
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Bancos / Recurrente");
        setSupportActionBar(toolbar);
        // -1 is the ARGB int 0xFFFFFFFF, so the title is drawn in white.
        toolbar.setTitleTextColor(-1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    // The camera writes the full-size picture to the FileProvider URI, which is named after
    // AppState.buzonPhotoName. onActivityResult then reads it back from that same path.
    private void foto() {
        // The action string is MediaStore.ACTION_IMAGE_CAPTURE and the "output" extra is
        // MediaStore.EXTRA_OUTPUT, so the camera writes the full-size image to fileUri instead of
        // returning a thumbnail.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri outputMediaFileUri = getOutputMediaFileUri(1);
        this.fileUri = outputMediaFileUri;
        intent.putExtra("output", outputMediaFileUri);
        intent.putExtra("android.intent.extra.videoQuality", 1);
        // If no camera app can handle the intent, nothing happens and no result comes back.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1);
        }
    }

    private void enviar() {
        // An empty buzon passes this check; whether it may be empty is decided further down by the
        // anomaly code.
        if (!this.txtBuzon.getText().toString().equals("")) {
            String nombreBuzon = this.conn.getBuzonEstado(this.txtBuzon.getText().toString());
            // getBuzonEstado signals an unknown buzon with the string "false"; any other value is
            // taken as the buzon's name.
            if (nombreBuzon.equals("false")) {
                Toast.makeText(this, "Buzon no existe... Revise", Toast.LENGTH_SHORT).show();
                this.txtBuzon.requestFocus();
                return;
            }
        }
        if (this.Guias.size() == 0) {
            Toast.makeText(this, "Guias en blanco", Toast.LENGTH_SHORT).show();
            this.txtGuias.requestFocus();
        } else if (this.slEstados.getSelectedItem().toString().equalsIgnoreCase("SELECCIONE")) {
            Toast.makeText(this, "Seleccione Estado", Toast.LENGTH_SHORT).show();
        } else {
            this.codEstado = this.conn.findCodigoEstadoBanco(this.slEstados.getSelectedItem().toString());
            this.codAnomalia = this.conn.findCodigoAnomalia(this.slAnomalias.getSelectedItem().toString());
            // A buzon becomes mandatory only when the chosen anomaly maps to code "10"; with any
            // other anomaly an empty buzon is sent as is.
            if (this.txtBuzon.getText().toString().equals("") && this.codAnomalia.equals("10")) {
                Toast.makeText(this, "Debe Ingresar un Buzon", Toast.LENGTH_SHORT).show();
                this.txtBuzon.requestFocus();
                return;
            }
            if (this.txtComentarios.getText().toString().equals("")) {
                // An empty comment is sent as "-" rather than as an empty string.
                this.descripcion = "-";
            } else {
                this.descripcion = this.txtComentarios.getText().toString();
            }
            // Coordinates are reset first, but when GPS is not available nothing is sent, so 0.0
            // is never written through this path.
            this.latitud = Double.valueOf(0.0d);
            this.longitud = Double.valueOf(0.0d);
            GpsLocationService gps = new GpsLocationService(this);
            if (gps.isLocationAvailable()) {
                this.latitud = Double.valueOf(gps.getLatitude());
                this.longitud = Double.valueOf(gps.getLongitude());
                File file = new File(this.mediaStorageDir.getAbsolutePath() + File.separator + AppState.buzonPhotoName + ".jpg");
                this.size_foto = "0";
                if (!file.exists()) {
                    // Without a photo file the name becomes "Sin-fotografia" and size_foto stays
                    // "0"; workHnd gives buzonPhotoName a new UUID after the send.
                    AppState.buzonPhotoName = "Sin-fotografia";
                } else {
                    this.size_foto = String.valueOf(file.length());
                }
                this.imei = AppState.getDeviceImei(this);
                this.size_firma = "0";
                this.size_string = "0";
                // Sum of the UTF-8 byte lengths of every field except the guias; each batch adds
                // its own guia string to this to get size_string. For example, with str_size 120
                // and a batch "A1|B2|" of 6 bytes, size_string becomes "126".
                this.str_size = Integer.valueOf(0 + this.txtBuzon.getText().toString().getBytes().length + this.codEstado.getBytes().length + this.codAnomalia.getBytes().length + this.descripcion.getBytes().length + AppState.buzonPhotoName.getBytes().length + AppState.pilotCode.getBytes().length + AppState.pilotRoute.getBytes().length + String.valueOf(this.latitud).getBytes().length + String.valueOf(this.longitud).getBytes().length + this.imei.getBytes().length + this.size_firma.getBytes().length + this.size_foto.getBytes().length);
                // Created before the thread starts and dismissed by workHnd, which blocks input
                // while the batches are written.
                this.dialog2 = new ProgressDialog(this);
                this.dialog2.setMessage("Grabando Informacion..");
                this.dialog2.setCancelable(false);
                this.dialog2.show();
                // The database writes run off the main thread, and the form is reset only after
                // workHnd receives the message.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Guias are sent in batches of 100; only the first batch carries the signature and photo sizes
                        int primerLote = 1;
                        int contador = 0;
                        // Clearing here means no text from an earlier send can leak into the first
                        // batch.
                        BuzonActivity_2.this.strGuias.setLength(0);
                        Iterator<String> iterator = BuzonActivity_2.this.Guias.iterator();
                        while (iterator.hasNext()) {
                            String guia = iterator.next();
                            contador = contador + 1;
                            BuzonActivity_2.this.strGuias.append(guia).append("|");
                            // Trace for 250 guias: batches of 100, 100 and 50 are written. Only
                            // the first keeps size_firma and size_foto; the second and the
                            // remainder send "0". The photo name and photoBase64 go with every
                            // batch.
                            if (contador == 100) {
                                if (primerLote == 1) {
                                    primerLote = 0;
                                } else {
                                    BuzonActivity_2.this.size_firma = "0";
                                    BuzonActivity_2.this.size_foto = "0";
                                }
                                // Recomputed per batch because each batch's guia string has its
                                // own length.
                                BuzonActivity_2.this.size_string = String.valueOf(BuzonActivity_2.this.str_size.intValue() + BuzonActivity_2.this.strGuias.toString().getBytes().length);
                                BuzonActivity_2.this.strResultado = BuzonActivity_2.this.conn.insertMailbox(BuzonActivity_2.this.strGuias.toString(), BuzonActivity_2.this.txtBuzon.getText().toString().toUpperCase(), BuzonActivity_2.this.codEstado, BuzonActivity_2.this.codAnomalia, BuzonActivity_2.this.descripcion, AppState.buzonPhotoName, AppState.photoBase64, "0", AppState.pilotCode, AppState.pilotRoute, String.valueOf(BuzonActivity_2.this.latitud), String.valueOf(BuzonActivity_2.this.longitud), BuzonActivity_2.this.imei, BuzonActivity_2.this.size_firma, BuzonActivity_2.this.size_foto, BuzonActivity_2.this.size_string, "-");
                                BuzonActivity_2.this.strGuias.setLength(0);
                                // Resetting the counter starts the next batch; with exactly 100
                                // guias this leaves 0, so the remainder branch below is skipped.
                                contador = 0;
                            }
                        }
                        // Sends the leftover guias, fewer than 100. If no full batch was sent,
                        // primerLote is still 1 and this single batch keeps the photo and
                        // signature sizes.
                        if (contador != 0) {
                            if (primerLote == 0) {
                                BuzonActivity_2.this.size_firma = "0";
                                BuzonActivity_2.this.size_foto = "0";
                            }
                            BuzonActivity_2.this.size_string = String.valueOf(BuzonActivity_2.this.str_size.intValue() + BuzonActivity_2.this.strGuias.toString().getBytes().length);
                            BuzonActivity_2.this.strResultado = BuzonActivity_2.this.conn.insertMailbox(BuzonActivity_2.this.strGuias.toString(), BuzonActivity_2.this.txtBuzon.getText().toString().toUpperCase(), BuzonActivity_2.this.codEstado, BuzonActivity_2.this.codAnomalia, BuzonActivity_2.this.descripcion, AppState.buzonPhotoName, AppState.photoBase64, "0", AppState.pilotCode, AppState.pilotRoute, String.valueOf(BuzonActivity_2.this.latitud), String.valueOf(BuzonActivity_2.this.longitud), BuzonActivity_2.this.imei, BuzonActivity_2.this.size_firma, BuzonActivity_2.this.size_foto, BuzonActivity_2.this.size_string, "-");
                        }
                        // Posted even when an insert returned an error string, so the form is
                        // reset in either case.
                        BuzonActivity_2.this.workHnd.sendEmptyMessage(2);
                    }
                }.start();
                // Returning here skips the GPS dialog below, which only appears when location is
                // unavailable.
                return;
            }
            gps.showGpsDisabledDialog();
        }
    }

    private File getOutputMediaFile(int type) {
        // Creates Pictures/Fotografias on first use; if that fails it logs and returns null.
        if (!this.mediaStorageDir.exists() && !this.mediaStorageDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        } else if (type != 1) {
            return null;
        } else {
            // Named after the current AppState.buzonPhotoName, so changing that name before the
            // result arrives would make onActivityResult read a different file.
            return new File(this.mediaStorageDir.getAbsolutePath() + File.separator + AppState.buzonPhotoName + ".jpg");
        }
    }

    private Uri getOutputMediaFileUri(int type) {
        // The authority string must match a FileProvider declared for this app, and the camera app
        // receives this content URI rather than a file path.
        return FileProvider.getUriForFile(this, "com.almo.appcaexpaqueteria.fileprovider", getOutputMediaFile(type));
    }

    private void iniciarUI() {
        this.txtBuzon = (EditText) findViewById(R.id.txtBuzonBB);
        this.txtNombre = (EditText) findViewById(R.id.txtNombreBuzonBB);
        this.txtGuias = (EditText) findViewById(R.id.txtGuiaBB);
        this.txtGridGuias = (Spinner) findViewById(R.id.txtGuiasBB);
        this.txtComentarios = (EditText) findViewById(R.id.txtObservacionesBB);
        this.lblBuzonBB = (TextView) findViewById(R.id.lblBuzonBB);
        this.slAnomalias = (Spinner) findViewById(R.id.slAnomalia);
        this.slEstados = (Spinner) findViewById(R.id.slEstadosBB);
        this.lblContadorEntregas = (TextView) findViewById(R.id.lblContadorEntregas);
        this.cmdEnviar = (Button) findViewById(R.id.cmdEnviarBB);
        this.cmdEnviar.setOnClickListener(this);
        // onClick dispatches by view id, not by field name, so each button's action follows its
        // id.
        this.cmdEliminar = (Button) findViewById(R.id.cmdSalirBB);
        this.cmdEliminar.setOnClickListener(this);
        this.cmdSalir = (Button) findViewById(R.id.cmdEliminarBB);
        this.cmdSalir.setOnClickListener(this);
        this.btnBarNav = (SmoothBottomBar) findViewById(R.id.bottomBar);
        // Reselecting the current bottom-bar item triggers the same actions as selecting it: 0
        // deletes a guia, 1 takes a photo, 2 sends.
        this.btnBarNav.setOnItemReselectedListener(new OnItemReselectedListener() {
            @Override
            public void onItemReselect(int i) {
                if (i == 0) {
                    BuzonActivity_2.this.eliminar();
                } else if (i == 1) {
                    BuzonActivity_2.this.foto();
                } else if (i == 2) {
                    BuzonActivity_2.this.enviar();
                }
            }
        });
        this.btnBarNav.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelect(int i) {
                if (i == 0) {
                    BuzonActivity_2.this.eliminar();
                } else if (i == 1) {
                    BuzonActivity_2.this.foto();
                } else if (i == 2) {
                    BuzonActivity_2.this.enviar();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves photoBase64 unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String path = this.mediaStorageDir.getAbsolutePath() + File.separator + AppState.buzonPhotoName + ".jpg";
            // Reads back the file that the camera wrote through the URI created in foto.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // Recompressed at JPEG quality 50 and sent as Base64 in AppState.photoBase64. The file
            // on disk stays at full size, and that full size is what size_foto reports.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bo);
            AppState.photoBase64 = Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
            Toast.makeText(this, "Fotografia grabada correctamente", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Accion");
        alertDialogBuilder.setMessage("Seguro de Salir?");
        alertDialogBuilder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(BuzonActivity_2.this.mediaStorageDir.getAbsolutePath() + File.separator + AppState.buzonPhotoName + ".jpg");
                if (file.exists()) {
                    file.delete();
                }
                BuzonActivity_2.this.finish();
            }
        });
        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one action; any other view is ignored.
        switch (v.getId()) {
            case R.id.cmdEliminarBB:
                eliminar();
                return;
            case R.id.cmdEnviarBB:
                enviar();
                return;
            case R.id.cmdFotografiaBB:
                foto();
                return;
            case R.id.cmdSalirBB:
                salir();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buzon_2);
        // Pilot data and cached lists are loaded before the database, the views and the spinners
        // use them.
        AppState.ensurePilotData(getBaseContext());
        AppState.loadCachedLists(getBaseContext());
        getIntent();
        // Binds the views before anything below reads or sets them.
        iniciarUI();
        this.flagRutaBancos = true;
        this.strResultado2 = "-";
        // Each screen opening starts with a new photo name, so a capture here never overwrites a
        // previous photo.
        AppState.buzonPhotoName = UUID.randomUUID().toString();
        this.conn = new CourierDatabase(this);
        // Runs once each time the screen is created, before any new records are written.
        this.conn.clearSyncedRecords();
        this.mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fotografias");
        // Reads the first row of getPilotos, so at least one pilot row must exist or this throws.
        this.clasificacion = ((Map) this.conn.getPilotos().get(0)).get("clasificacion_ruta").toString();
        Log.e("TAG", "Clasificacion " + this.clasificacion);
        setToolbar();
        new ArrayList();
        ArrayAdapter<String> adaptadorAnomalia = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, this.conn.getAnomalias());
        this.slAnomalias.setAdapter(adaptadorAnomalia);
        new ArrayList();
        ArrayAdapter<String> cmdAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, this.conn.listEstadoBancos());
        this.slEstados.setAdapter(cmdAdapter);
        this.txtNombre.setEnabled(false);
        this.adpGuias = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, this.Guias);
        this.txtGridGuias.setAdapter(this.adpGuias);
        this.txtBuzon.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // 1 is KeyEvent.ACTION_UP and 66 is KEYCODE_ENTER; only the release of Enter looks
                // up the buzon.
                if (keyEvent.getAction() != 1 || i != 66) {
                    return false;
                }
                String nombre = BuzonActivity_2.this.conn.getBuzonEstado(BuzonActivity_2.this.txtBuzon.getText().toString());
                // The lookup fills the read-only name field. Returning false lets the key event
                // carry on to the normal handlers.
                if (nombre.equals("false")) {
                    BuzonActivity_2.this.txtNombre.setText("Buzon no existe....");
                    return false;
                }
                BuzonActivity_2.this.txtNombre.setText(nombre);
                return false;
            }
        });
        this.txtGuias.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() != 1 || i != 66) {
                    return false;
                }
                if (!BuzonActivity_2.this.txtGuias.getText().toString().equals("")) {
                    // Validation uses the uppercase text, but the guia is stored and checked for
                    // duplicates exactly as typed.
                    if (new RegexValidator().matchesPrimaryList(BuzonActivity_2.this.txtGuias.getText().toString().toUpperCase())) {
                        // A duplicate guia is silently dropped; the field is still cleared so the
                        // next scan can follow.
                        if (!BuzonActivity_2.this.Guias.contains(BuzonActivity_2.this.txtGuias.getText().toString())) {
                            BuzonActivity_2.this.Guias.add(BuzonActivity_2.this.txtGuias.getText().toString());
                            BuzonActivity_2.this.adpGuias.notifyDataSetChanged();
                            BuzonActivity_2 activity = BuzonActivity_2.this;
                            activity.no_guias = Integer.valueOf(activity.no_guias.intValue() + 1);
                            BuzonActivity_2.this.lblContadorEntregas.setText("Guias: " + BuzonActivity_2.this.no_guias.toString());
                        }
                        BuzonActivity_2.this.txtGuias.setText("");
                        BuzonActivity_2.this.txtGuias.requestFocus();
                    } else {
                        // An invalid guia gives a 700 ms vibration and an error dialog, and the
                        // field is cleared for a rescan.
                        Vibrator vib = (Vibrator) BuzonActivity_2.this.getSystemService("vibrator");
                        vib.vibrate(700);
                        BuzonActivity_2.this.txtGuias.setText("");
                        BuzonActivity_2.this.txtGuias.requestFocus();
                        AlertDialog.Builder builder = new AlertDialog.Builder(BuzonActivity_2.this);
                        builder.setTitle("Error");
                        builder.setMessage("Guia No Valida... ");
                        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
                // Consumes the Enter release whether or not the guia was valid or the field was
                // empty.
                return true;
            }
        });
        this.cmdFotografia = (Button) findViewById(R.id.cmdFotografiaBB);
        this.cmdFotografia.setOnClickListener(this);
        // Initialises the counter that the key listeners and eliminar increment and decrement.
        this.no_guias = 0;
        this.lblContadorEntregas.setText("Guias: " + this.no_guias.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow asks for confirmation; the call below to the superclass runs
        // without waiting for the answer.
        if (item.getItemId() == android.R.id.home) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Accion");
            alertDialogBuilder.setMessage("Seguro de Salir?");
            alertDialogBuilder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The confirmed exit deletes files before finishing: this one, built from
                    // cameraPhotoDir and signatureName, and the photo for the current buzonPhotoName.
                    File file = new File(AppState.cameraPhotoDir + AppState.signatureName + ".jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    File file2 = new File(BuzonActivity_2.this.mediaStorageDir.getAbsolutePath() + File.separator + AppState.buzonPhotoName + ".jpg");
                    if (file2.exists()) {
                        file2.delete();
                    }
                    BuzonActivity_2.this.finish();
                }
            });
            alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialogBuilder.create().show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Fields are put back from the keys written in onSaveInstanceState; the spinners are
        // matched by their saved text.
        this.txtBuzon.setText(savedInstanceState.getString("_buzon"));
        this.txtNombre.setText(savedInstanceState.getString("_nombre_buzon"));
        this.txtComentarios.setText(savedInstanceState.getString("_observaciones"));
        // The counter is restored from its own key, not from the size of the restored list.
        this.no_guias = Integer.valueOf(savedInstanceState.getInt("_no_guias"));
        Integer posicion = Integer.valueOf(AppState.findSpinnerPosition(this.slEstados, savedInstanceState.getString("_estado")));
        Integer posicion2 = Integer.valueOf(AppState.findSpinnerPosition(this.slAnomalias, savedInstanceState.getString("_anomalia")));
        this.slEstados.setSelection(posicion.intValue());
        this.slAnomalias.setSelection(posicion2.intValue());
        // Restoring the photo name keeps the link to a photo file taken before recreation.
        AppState.buzonPhotoName = savedInstanceState.getString("_buzon_nombre_fotografia");
        AppState.pilotCode = savedInstanceState.getString("_username");
        AppState.pilotId = savedInstanceState.getString("_password");
        AppState.pilotRoute = savedInstanceState.getString("_ruta");
        AppState.pilotName = savedInstanceState.getString("_nombre");
        // Reverses the ":"-joined form written on save. For example, "A1:B2:" splits into A1 and
        // B2, and empty pieces are skipped.
        String[] buffer = savedInstanceState.getString("_guias").split(":");
        this.Guias.clear();
        for (int i = 0; i < buffer.length; i++) {
            if (!buffer[i].isEmpty()) {
                this.Guias.add(buffer[i]);
            }
        }
        this.adpGuias.notifyDataSetChanged();
        this.lblContadorEntregas.setText("Guias: " + this.no_guias.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume with the same path that onCreate uses.
        this.mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fotografias");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String str_buzon = this.txtBuzon.getText().toString();
        String str_nombre_buzon = this.txtNombre.getText().toString();
        String str_observaciones = this.txtComentarios.getText().toString();
        // Spinner selections are saved as text, which onRestoreInstanceState maps back to
        // positions with findSpinnerPosition.
        String str_email = this.slEstados.getSelectedItem().toString();
        String str_txtAnomalia = this.slAnomalias.getSelectedItem().toString();
        Integer noGuias = this.no_guias;
        String str_buzon_nombre_fotografia = AppState.buzonPhotoName;
        String str_username = AppState.pilotCode;
        String str_password = AppState.pilotId;
        String str_ruta = AppState.pilotRoute;
        String str_nombre = AppState.pilotName;
        outState.putString("_buzon", str_buzon);
        outState.putString("_nombre_buzon", str_nombre_buzon);
        outState.putString("_observaciones", str_observaciones);
        outState.putString("_estado", str_email);
        outState.putString("_anomalia", str_txtAnomalia);
        outState.putInt("_no_guias", noGuias.intValue());
        outState.putString("_buzon_nombre_fotografia", str_buzon_nombre_fotografia);
        outState.putString("_username", str_username);
        outState.putString("_password", str_password);
        outState.putString("_ruta", str_ruta);
        outState.putString("_nombre", str_nombre);
        // Each guia is followed by ":", so the saved string ends with a separator that the restore
        // split discards.
        StringBuilder guias = new StringBuilder();
        guias.setLength(0);
        for (String srtGuia : this.Guias) {
            guias.append(srtGuia);
            guias.append(":");
        }
        outState.putString("_guias", guias.toString());
    }
}
