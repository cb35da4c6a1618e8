/*
 * Records the delivery of scanned waybills to a mailbox: the user scans a mailbox code and waybill
 * codes, picks a state and an anomaly, optionally takes a photo, and the data is written through
 * CourierDatabase.insertMailbox. Scanned waybills pass a RegexValidator check and go into the
 * Guias list, which the adpGuias spinner shows and no_guias counts. enviar validates the form,
 * reads GPS, adds up byte sizes and then writes the waybills from a background thread in batches
 * of 100 joined with "|". That thread then updates the mailbox status and either finishes or posts
 * message 2 to workHnd, which resets the form and asks what to do next. The photo path is built
 * from AppState.buzonPhotoName, or from currentPhotoPath on Android 10 and later, and each exit
 * path deletes that file.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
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

import app.data.CourierDatabase;

import app.config.GpsLocationService;
import app.config.AppState;
import app.config.RegexValidator;

import com.almo.appcaexpaqueteria.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.ibrahimsn.lib.OnItemReselectedListener;
import me.ibrahimsn.lib.OnItemSelectedListener;
import me.ibrahimsn.lib.SmoothBottomBar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * HandlerLeak is suppressed for the anonymous Handler subclass held in workHnd.
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class BuzonActivity extends AppCompatActivity implements View.OnClickListener {


    // Passed to getOutputMediaFileUri; getOutputMediaFile builds a file only for this type and
    // returns null for any other.
    public static final int MEDIA_TYPE_IMAGE = 1;
    // Request code for the camera intent, checked again in onActivityResult so that only capture
    // results are decoded.
    static final int REQUEST_IMAGE_CAPTURE = 1;
    // Parsed form of the REGEX_KEY preference, filled by conectar.
    public JSONArray jsUsuarios;
    // Variables / Objetos de la clase
    String strResultado, strResultado2;
    // Content URI given to the camera app on versions before Android 10; it points at
    // mediaStorageDir/<buzonPhotoName>.jpg.
    private Uri fileUri;
    // currentPhotoPath is set by createImageFile on Android 10 and later, saved and restored
    // across recreation, and set back to null by workHnd after a send.
    private String sCorrelativo, imei,
            size_string, size_firma, size_foto, currentPhotoPath;
    // Read from the KEY_STATUS extra with a default of 0; enviar writes it with updateBuzonStatus
    // and moves it from 0 to 1 after the first successful send.
    private int sStatus;
    // no_guias is an Integer that stays null until onCreate sets it to 0, so it must be set before
    // any waybill is added or removed; str_size holds the byte total of the fixed fields computed
    // in enviar.
    private Integer no_guias, str_size;
    // Public Pictures/Fotografias directory used for photo paths before Android 10; onCreate and
    // onResume both rebuild it.
    private File mediaStorageDir;
    private EditText txtBuzon, txtNombre, txtComentarios, txtGuias;
    // txtGridGuias is a Spinner over Guias; its selected position is the entry that eliminar
    // removes.
    private Spinner slEstados, slAnomalias, txtGridGuias;
    // Reusable buffer the send thread fills with one batch of waybills at a time.
    private StringBuilder strGuias = new StringBuilder();
    private SmoothBottomBar btnBarNav;
    private TextView tvBuzonSelect, lblContadorEntregas, lblBuzonBB;
    private Button cmdFotografia, cmdEnviar, cmdEliminar, cmdSalir;
    // sBuzon comes from the KEY_BUZON extra, and enviar refuses to send unless the scanned mailbox
    // text equals it exactly.
    private String clasificacion = "", sBuzon = "";
    private ArrayAdapter<String> adpGuias;
    private CourierDatabase conn;
    private boolean flagSameDay = false, flagRutaBancos = true;
    private ProgressDialog dialog2;
    // Backing list of adpGuias; every change to it is followed by notifyDataSetChanged so the
    // spinner stays in step. Duplicates are rejected when a code is added.
    List<String> Guias = new ArrayList<String>();
    List<String> estadosID = new ArrayList<String>();
    List<String> anomaliasID = new ArrayList<String>();
    // Set in enviar on the UI thread before the send thread starts, and read by that thread.
    String codEstado = "", codAnomalia = "", descripcion = "";
    // Both default to 0.0 in enviar and are overwritten only when GPS is available.
    private Double latitud, longitud;

    // Loads the REGEX_KEY preference as a JSON array of rows and takes column 2 of each row. If
    // originList holds more than 15 entries, it is cleared and refilled from every row; the second
    // block then adds only values not yet present. For example, with 16 entries the list is
    // rebuilt, and the second pass adds nothing new. Rows 0 to 5 fill six AppState fields in
    // order. A missing preference parses "" and throws JSONException, which is caught, so the list
    // and fields keep their old values. With fewer than six rows, the fields assigned before the
    // failing row keep their new values.
    private void conectar() {

        String dir = "";

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        dir = settings.getString("REGEX_KEY", "");
        if (AppState.originList.size() > 15) {
            AppState.originList.clear();

            try {
                jsUsuarios = new JSONArray(dir);
                for (int it = 0; it < jsUsuarios.length(); ++it) {
                    AppState.originList.add(jsUsuarios.getJSONArray(it).getString(2));

                }

                AppState.lastSync = jsUsuarios.getJSONArray(0).getString(2);
                AppState.lastNote = jsUsuarios.getJSONArray(1).getString(2);
                AppState.userAccount = jsUsuarios.getJSONArray(2).getString(2);
                AppState.userPassword = jsUsuarios.getJSONArray(3).getString(2);
                AppState.baseCode = jsUsuarios.getJSONArray(4).getString(2);
                AppState.lastError = jsUsuarios.getJSONArray(5).getString(2);
                Log.d("CARGOAPP", AppState.lastSync);
                Log.d("CARGOAPP", AppState.lastNote);
                Log.d("CARGOAPP", AppState.userAccount);
                Log.d("CARGOAPP", AppState.baseCode);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        try {
            jsUsuarios = new JSONArray(dir);
            for (int it = 0; it < jsUsuarios.length(); ++it) {
                String nit = jsUsuarios.getJSONArray(it).getString(2);
                if (!AppState.originList.contains(nit)) AppState.originList.add(nit);
            }

            AppState.lastSync = jsUsuarios.getJSONArray(0).getString(2);
            AppState.lastNote = jsUsuarios.getJSONArray(1).getString(2);
            AppState.userAccount = jsUsuarios.getJSONArray(2).getString(2);
            AppState.userPassword = jsUsuarios.getJSONArray(3).getString(2);
            AppState.baseCode = jsUsuarios.getJSONArray(4).getString(2);
            AppState.lastError = jsUsuarios.getJSONArray(5).getString(2);
            Log.d("CARGOAPP", AppState.lastSync);
            Log.d("CARGOAPP", AppState.lastNote);
            Log.d("CARGOAPP", AppState.userAccount);
            Log.d("CARGOAPP", AppState.baseCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // File.createTempFile inserts generated characters between the prefix and ".jpg", so the
    // resulting name cannot be rebuilt from buzonPhotoName alone. That is why code for Android 10
    // and later uses currentPhotoPath instead. The file lives in the app-specific Pictures
    // directory.
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = AppState.buzonPhotoName;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path of the new file
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    // Does nothing when the list is empty. Otherwise it asks for confirmation and, on "SI",
    // removes the entry at the spinner's selected position and decrements no_guias to match.
    private void eliminar() {
        if (Guias.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BuzonActivity.this);
            builder.setTitle("Accion");
            builder.setMessage("Eliminar Guia " + txtGridGuias.getSelectedItem().toString() + " ?");
            builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Guias.remove(txtGridGuias.getSelectedItemPosition());
                    adpGuias.notifyDataSetChanged();
                    no_guias = no_guias - 1;
                    lblContadorEntregas.setText("Guias: " + no_guias.toString());
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    // Checks run in this order, and each one returns before anything is written: the mailbox must
    // exist if one is entered, it must equal sBuzon, there must be at least one waybill, a state
    // must be chosen, anomaly code "10" needs a mailbox, and GPS must be available. Only after all
    // of these does it show the progress dialog and start the writing thread.
    private void enviar() {

        if (!txtBuzon.getText().toString().equals("")) {
            // getBuzonEstado returns the text "false" when no mailbox matches; any other value is
            // treated as found.
            String buzon = conn.getBuzonEstado(txtBuzon.getText().toString());
            if (buzon.equals("false")) {
                Toast.makeText(this, "Buzon no existe... Revise", Toast.LENGTH_SHORT).show();
                txtBuzon.requestFocus();
                return;
            }
        }
        // Because of this equality test, an empty mailbox field passes only when sBuzon is also
        // empty.
        if (!txtBuzon.getText().toString().equals(sBuzon)){
            Toast.makeText(this, "Buzon escaneado y buzon seleccionado no son iguales ", Toast.LENGTH_SHORT).show();
            return;
        }
        if( Guias.size() == 0) {
            Toast.makeText(this, "Guias en blanco", Toast.LENGTH_SHORT).show();
            txtGuias.requestFocus();
            return;
        }
        // "SELECCIONE" is the placeholder entry of the state list, compared without regard to
        // case.
        if (slEstados.getSelectedItem().toString().equalsIgnoreCase("SELECCIONE")) {
            Toast.makeText(this, "Seleccione Estado", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both codes are looked up from the text shown in their spinners, so the spinner entries
        // must match the names the database stores.
        codEstado = conn.findCodigoEstadoBanco(slEstados.getSelectedItem().toString());
        codAnomalia = conn.findCodigoAnomalia(slAnomalias.getSelectedItem().toString());
        if (txtBuzon.getText().toString().equals("")) {
            if  (codAnomalia.equals("10")) {
                Toast.makeText(this, "Debe Ingresar un Buzon", Toast.LENGTH_SHORT).show();
                txtBuzon.requestFocus();
                return;
            }
        }
        // An empty comment is sent as "-".
        if (txtComentarios.getText().toString().equals("")) {
            descripcion = "-";
        } else {
            descripcion = txtComentarios.getText().toString();
        }
        latitud = 0.0;
        longitud = 0.0;
        // When location is unavailable, the disabled-GPS dialog is shown and nothing is saved, so
        // the user must enable location and press send again.
        GpsLocationService gps = new GpsLocationService(this);
        if (gps.isLocationAvailable()) {
            latitud = gps.getLatitude();
            longitud = gps.getLongitude();
        } else {
            gps.showGpsDisabledDialog();
            return;
        }

        final String fname = this.mediaStorageDir.getAbsolutePath() + File.separator;
        size_foto = "0";
        File file;
        // On Android 10 and later the photo is found only through currentPhotoPath; if no photo
        // was taken, the path is null and File("") does not exist, which leads to the no-photo
        // case below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = new File(currentPhotoPath != null ? currentPhotoPath : "");
        } else {
            file = new File(fname + AppState.buzonPhotoName + ".jpg");
        }

        // Without a captured file the name sent becomes "Sin-fotografia" and size_foto stays "0".
        // AppState.buzonPhotoName keeps that value until workHnd assigns a new UUID.
        if (!file.exists()) {
            AppState.buzonPhotoName = "Sin-fotografia";
        } else {
            size_foto = String.valueOf(file.length());
        }

        // str_size adds up the byte lengths of the fixed fields sent with every batch; on Android,
        // getBytes uses UTF-8. For example, latitude 0.0 adds 3 bytes for "0.0", and each "0" size
        // adds 1 byte. photoBase64, the literal "0" and sCorrelativo are not counted.
        imei = AppState.getDeviceImei(this);
        size_firma = "0";
        size_string = "0";
        str_size = 0;
        str_size = str_size + txtBuzon.getText().toString().getBytes().length;
        str_size = str_size + codEstado.getBytes().length;
        str_size = str_size + codAnomalia.getBytes().length;
        str_size = str_size + descripcion.getBytes().length;
        str_size = str_size + AppState.buzonPhotoName.getBytes().length;
        str_size = str_size + AppState.pilotCode.getBytes().length;
        str_size = str_size + AppState.pilotRoute.getBytes().length;
        str_size = str_size + String.valueOf(latitud).getBytes().length;
        str_size = str_size + String.valueOf(longitud).getBytes().length;
        str_size = str_size + imei.getBytes().length;
        str_size = str_size + size_firma.getBytes().length;
        str_size = str_size + size_foto.getBytes().length;
        // The dialog cannot be cancelled, so input is blocked until the thread dismisses it itself
        // or hands off to workHnd.
        dialog2 = new ProgressDialog(BuzonActivity.this);
        dialog2.setMessage("Grabando Informacion..");
        dialog2.setCancelable(false);
        dialog2.show();
        new Thread() {
            public void run() {
                super.run();
                // i counts waybills in the current batch, and guia_batch is 1 until the first full
                // batch of 100 has been sent.
                Integer i = 0;
                Integer guia_batch = 1;

                strGuias.setLength(0);
                // For example, 250 waybills give three insertMailbox calls with 100, 100 and 50
                // codes, each string ending in "|", such as "A|B|". Only the first call keeps
                // size_firma and size_foto; the later full batches and the tail set both to "0".
                // With fewer than 100 waybills, only the tail call is made, and it keeps both
                // sizes.
                for (final String guia : Guias) {
                    i++;
                    strGuias.append(guia).append("|");
                    if (i == 100) {
                        if (guia_batch == 1) {
                            guia_batch = 0;
                        } else {
                            size_firma = "0";
                            size_foto = "0";
                        }
                        // size_string is the fixed-field total plus this batch's joined waybill
                        // bytes, so it differs per batch.
                        size_string = String.valueOf(str_size + strGuias.toString().getBytes().length);
                        strResultado = conn.insertMailbox(strGuias.toString(), txtBuzon.getText().toString().toUpperCase(), codEstado, codAnomalia,
                                descripcion, AppState.buzonPhotoName, AppState.photoBase64, "0", AppState.pilotCode, AppState.pilotRoute, String.valueOf(latitud), String.valueOf(longitud), imei,
                                size_firma, size_foto, size_string, sCorrelativo);
                        strGuias.setLength(0);
                        i = 0;
                    }
                }
                // Sends the remaining waybills that did not fill a batch of 100. If the count is
                // an exact multiple of 100, i is 0 here and no extra call is made.
                if (i != 0) {
                    if (guia_batch == 0) {
                        size_firma = "0";
                        size_foto = "0";
                    }

                    size_string = String.valueOf(str_size + strGuias.toString().getBytes().length);
                    strResultado = conn.insertMailbox(strGuias.toString(), txtBuzon.getText().toString().toUpperCase(), codEstado, codAnomalia,
                            descripcion, AppState.buzonPhotoName, AppState.photoBase64, "0", AppState.pilotCode, AppState.pilotRoute, String.valueOf(latitud), String.valueOf(longitud), imei,
                            size_firma, size_foto, size_string, sCorrelativo);
                }
                // The status is written with the value sStatus had when the send began. The
                // activity then sets a result of RESULT_OK with extra "result" = "OK".
                conn.updateBuzonStatus(sBuzon, sStatus);
                Intent intent = new Intent();
                intent.putExtra("result", "OK");
                setResult(RESULT_OK, intent);
                // On the first send (status 0), the status moves to 1 and workHnd resets the form
                // on the UI thread for another send. A send that starts with status 1 closes the
                // activity.
                if (sStatus == 0) {
                    sStatus = 1;
                    workHnd.sendEmptyMessage(2);
                } else {
                    dialog2.dismiss();
                    finish();
                }
            }
        }.start();

    }

    // Starts the camera with an output file. On Android 10 and later, each call creates a new temp
    // file and repoints currentPhotoPath at it, so only the latest capture is read later. It
    // returns silently when no camera activity resolves or the file cannot be created. The result
    // arrives in onActivityResult.
    private void foto() {

        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) == null) {
                return;
            }
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            if (photoFile == null) {
                return;
            }

            // The camera app writes through this content URI, so the file must lie under a path
            // that the FileProvider with this authority exposes; otherwise getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(this, "com.almo.appcaexpaqueteria.fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            if (intent.resolveActivity(getPackageManager()) == null) {
                return;
            }

        }

        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);

    }

    // Creates the Fotografias directory when needed and returns null if that fails. The file name
    // comes from buzonPhotoName, and enviar, salir and onActivityResult rebuild the same path, so
    // the name must not change between capture and send. workHnd replaces it only after a send.
    private File getOutputMediaFile(int type) {
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        if (type == MEDIA_TYPE_IMAGE) {
            final String fname = this.mediaStorageDir.getAbsolutePath() + File.separator;
            return new File(fname + AppState.buzonPhotoName + ".jpg");
        } else {
            return null;
        }
    }

    // Wraps the public file in a FileProvider content URI so the camera app can write to it.
    private Uri getOutputMediaFileUri(int type) {
        return FileProvider.getUriForFile(this, "com.almo.appcaexpaqueteria.fileprovider", getOutputMediaFile(type));
    }

    // Binds views and listeners, and must run after sBuzon is read because it shows it in
    // tvBuzonSelect. Both buttons below use onClick, which dispatches by view id, so the
    // cmdSalirBB view calls salir and the cmdEliminarBB view calls eliminar whatever field holds
    // them.
    private void iniciarUI() {
        txtBuzon = (EditText) findViewById(R.id.txtBuzonBB);
        txtNombre = (EditText) findViewById(R.id.txtNombreBuzonBB);
        txtGuias = (EditText) findViewById(R.id.txtGuiaBB);
        txtGridGuias = (Spinner) findViewById(R.id.txtGuiasBB);
        txtComentarios = (EditText) findViewById(R.id.txtObservacionesBB);
        lblBuzonBB = (TextView) findViewById(R.id.lblBuzonBB);
        tvBuzonSelect = (TextView) findViewById(R.id.tvBuzonSelect);
        Log.e("TAG", "Valor buzon " + sBuzon);
        tvBuzonSelect.setText(sBuzon);
        slAnomalias = (Spinner) findViewById(R.id.slAnomalia);
        slEstados = (Spinner) findViewById(R.id.slEstadosBB);
        lblContadorEntregas = (TextView) findViewById(R.id.lblContadorEntregas);
        cmdEnviar = (Button) findViewById(R.id.cmdEnviarBB);
        cmdEnviar.setOnClickListener(this);
        cmdEliminar = (Button) findViewById(R.id.cmdSalirBB);
        cmdEliminar.setOnClickListener(this);
        cmdSalir = (Button) findViewById(R.id.cmdEliminarBB);
        cmdSalir.setOnClickListener(this);

        // Navigation Bottom
        btnBarNav = (SmoothBottomBar) findViewById(R.id.bottomBar);
        // Tabs 0, 1 and 2 map to delete, photo and send. Reselect is handled as well as select, so
        // tapping the tab that is already active repeats its action.
        btnBarNav.setOnItemReselectedListener(new OnItemReselectedListener() {
            @Override
            public void onItemReselect(int i) {
                if (i == 0) {
                    eliminar();
                } else if (i == 1) {
                    foto();
                } else if (i == 2) {
                    enviar();
                }
            }
        });

        btnBarNav.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelect(int i) {
                if (i == 0) {
                    eliminar();
                } else if (i == 1) {
                    foto();
                } else if (i == 2) {
                    enviar();
                }
            }
        });

    }

    // On confirmation, deletes the current capture file, worked out the same way as in enviar, and
    // then closes the activity.
    private void salir() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BuzonActivity.this);
        builder.setTitle("Accion");
        builder.setMessage("Seguro de Salir?");
        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final String fname = mediaStorageDir.getAbsolutePath() + File.separator;
                File file;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    file = new File(currentPhotoPath != null ? currentPhotoPath : "");
                } else {
                    file = new File(fname + AppState.buzonPhotoName + ".jpg");
                }

                if (file.exists()) {
                    file.delete();
                }
                finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // Home-as-up makes the arrow produce android.R.id.home, which onOptionsItemSelected handles
    // with an exit confirmation.
    private void setToolbar() {
        // añadir el toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Bancos / Recurrente");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Both branches read the file the camera just wrote: currentPhotoPath on Android 10
            // and later, and the path rebuilt from buzonPhotoName before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Image file Create
                Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encodes the photo at JPEG quality 50 and keeps the Base64 text in
                // AppState.photoBase64, which enviar passes to every insertMailbox call.
                // Base64.DEFAULT breaks lines every 76 characters.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos); //bm is the bitmap object
                byte[] byteArrayImage = baos.toByteArray();
                AppState.photoBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                Log.e("TAG", "Base64 " + AppState.photoBase64);
            } else {
                // Image file Create
                final String fname = this.mediaStorageDir.getAbsolutePath() + File.separator;
                Bitmap bitmap = BitmapFactory.decodeFile(fname + AppState.buzonPhotoName + ".jpg");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos); //bm is the bitmap object
                byte[] byteArrayImage = baos.toByteArray();
                AppState.photoBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            }

            Toast.makeText(this, "Fotografia grabada correctamente", Toast.LENGTH_LONG).show();
        }
    }

    // Replaces the default back action with a confirmation. super is not called, so back closes
    // the activity only through "SI", which first deletes the capture file.
    @Override
    public void onBackPressed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Accion");
        builder.setMessage("Seguro de Salir?");
        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final String fname = mediaStorageDir.getAbsolutePath() + File.separator;
                File file;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    file = new File(currentPhotoPath != null ? currentPhotoPath : "");
                } else {
                    file = new File(fname + AppState.buzonPhotoName + ".jpg");
                }

                if (file.exists()) {
                    file.delete();
                }
                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    // Dispatches by view id and not by field, for the buttons bound in iniciarUI and cmdFotografia
    // in onCreate.
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cmdFotografiaBB:
                foto();
                break;
            case R.id.cmdEnviarBB:
                enviar();
                break;
            case R.id.cmdEliminarBB:
                eliminar();
                break;
            case R.id.cmdSalirBB:
                salir();
                break;
        }
    }

    /** called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: AppState is loaded first, the intent extras are read before
        // iniciarUI uses sBuzon, and a fresh UUID photo name is set. The UUID is later replaced if
        // onRestoreInstanceState brings back a saved name, so a photo taken before recreation is
        // still found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buzon_activity);
        AppState.ensurePilotData(getBaseContext());
        AppState.loadCachedLists(getBaseContext());
        Intent i = getIntent();
        sBuzon = i.getStringExtra("KEY_BUZON");
        sCorrelativo = i.getStringExtra("KEY_CORRELATIVO");
        // Logged before assignment, so this shows the field default 0.
        Log.e("TAG", "Status1: " + sStatus);
        sStatus = i.getIntExtra("KEY_STATUS", 0);
        Log.e("TAG", "Status2: " + sStatus);
        iniciarUI();
        flagRutaBancos = true;
        strResultado2 = "-";
        AppState.buzonPhotoName = UUID.randomUUID().toString();
        // The database is opened, and clearSyncedRecords runs on every creation of the activity.
        conn = new CourierDatabase(this);
        conn.clearSyncedRecords();
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fotografias");
        // The route classification is taken from the first row that getPilotos returns.
        clasificacion = ((Map) conn.getPilotos().get(0)).get("clasificacion_ruta").toString();
        Log.e("TAG", "Clasificacion " + clasificacion);
        setToolbar();

        List<String> categories = new ArrayList<String>();


        // The anomaly list feeds slAnomalias and the state list feeds slEstados, whatever the
        // adapter variable names say.
        categories = conn.getAnomalias();

        final ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, categories);
        slAnomalias.setAdapter(adapter_state);


        categories = conn.listEstadoBancos();

        final ArrayAdapter<String> adapter_anomalias = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, categories);
        slEstados.setAdapter(adapter_anomalias);

        txtNombre.setEnabled(false);
        adpGuias = new ArrayAdapter<String>(BuzonActivity.this, android.R.layout.simple_dropdown_item_1line, Guias);
        txtGridGuias.setAdapter(adpGuias);

        // On Enter release, a scan that differs from a non-empty sBuzon vibrates, clears the
        // waybill field and shows an error. Otherwise the mailbox name or "Buzon no existe...." is
        // shown. It returns false, so the EditText still handles the key itself.
        txtBuzon.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!txtBuzon.getText().toString().equals(sBuzon) && !sBuzon.isEmpty()) {
                        txtNombre.setText("Buzon escaneado incorrecto....");
                        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(700);
                        txtGuias.setText("");
                        txtGuias.requestFocus();
                        AlertDialog.Builder builder = new AlertDialog.Builder(BuzonActivity.this);
                        builder.setTitle("Error");
                        builder.setMessage("Buzon escaneado incorrecto... ");
                        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        String buzon = conn.getBuzonEstado(txtBuzon.getText().toString());
                        if (buzon.equals("false")) {
                            txtNombre.setText("Buzon no existe....");
                        } else {
                            txtNombre.setText(buzon);
                        }
                    }
                }
                return false;
            }
        });


        // On Enter release, the code is validated in upper case but stored as typed, so "abc"
        // passes as "ABC" and is stored as "abc", and a later "ABC" counts as a different entry.
        // Duplicates are skipped without a message. It returns true for every Enter release, even
        // with empty input, so the key is consumed and focus stays here.
        txtGuias.setOnKeyListener(new View.OnKeyListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {

                    if (!txtGuias.getText().toString().equals("")) {
                        RegexValidator oRegular = new RegexValidator();
                        if (!oRegular.isBarcode(txtGuias.getText().toString().toUpperCase())) {
                            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(700);
                            txtGuias.setText("");
                            txtGuias.requestFocus();
                            AlertDialog.Builder builder = new AlertDialog.Builder(BuzonActivity.this);
                            builder.setTitle("Error");
                            builder.setMessage("Guia No Valida... ");
                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {
                            if (!Guias.contains(txtGuias.getText().toString())) {
                                Guias.add(txtGuias.getText().toString());
                                adpGuias.notifyDataSetChanged();
                                no_guias++;
                                lblContadorEntregas.setText("Guias: " + no_guias.toString());
                            }
                            txtGuias.setText("");
                            txtGuias.requestFocus();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // The photo button is bound here and not in iniciarUI, and it reaches foto through
        // onClick.
        cmdFotografia = (Button) findViewById(R.id.cmdFotografiaBB);
        cmdFotografia.setOnClickListener(this);

        // Sets the counter last; no waybill can be added before this, since the key listeners fire
        // only after onCreate returns.
        no_guias = 0;
        lblContadorEntregas.setText("Guias: " + no_guias.toString());


    }

    // The up arrow asks for confirmation; on "SI" it deletes the files and finishes. The dialog is
    // shown without waiting, and super runs on every call.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AlertDialog.Builder builder = new AlertDialog.Builder(BuzonActivity.this);
                builder.setTitle("Accion");
                builder.setMessage("Seguro de Salir?");
                builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Besides the capture file, this exit also deletes the image at
                        // AppState.cameraPhotoDir + AppState.signatureName.
                        final String fileName = AppState.cameraPhotoDir + AppState.signatureName + ".jpg";
                        File file = new File(fileName);
                        if (file.exists()) {
                            file.delete();
                        }

                        final String fname = mediaStorageDir.getAbsolutePath() + File.separator;
                        File file2;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            file2 = new File(currentPhotoPath != null ? currentPhotoPath : "");
                        } else {
                            file2 = new File(fname + AppState.buzonPhotoName + ".jpg");
                        }

                        if (file2.exists()) {
                            file2.delete();
                        }
                        finish();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Runs after onCreate, so the adapters and database already exist. The counter comes from the
    // saved int and is not recounted from the list. Spinner positions are found again by their
    // saved text. The bundle also puts pilot fields back into AppState.
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        txtBuzon.setText(savedInstanceState.getString("_buzon"));
        txtNombre.setText(savedInstanceState.getString("_nombre_buzon"));
        txtComentarios.setText(savedInstanceState.getString("_observaciones"));
        no_guias = savedInstanceState.getInt("_no_guias");
        Integer state = (Integer) AppState.findSpinnerPosition(slEstados, savedInstanceState.getString("_estado"));
        Integer anomalia = (Integer) AppState.findSpinnerPosition(slAnomalias, savedInstanceState.getString("_anomalia"));
        slEstados.setSelection(state);
        slAnomalias.setSelection(anomalia);
        AppState.buzonPhotoName = savedInstanceState.getString("_buzon_nombre_fotografia");
        currentPhotoPath = savedInstanceState.getString("_ruta_fotografia");
        AppState.pilotCode = savedInstanceState.getString("_username");
        AppState.pilotId = savedInstanceState.getString("_password");
        AppState.pilotRoute = savedInstanceState.getString("_ruta");
        AppState.pilotName = savedInstanceState.getString("_nombre");
        // The ":" separator matches onSaveInstanceState. String.split drops trailing empty
        // strings, so "A:B:" gives ["A", "B"].
        String[] strGuias = savedInstanceState.getString("_guias").split(":");
        Guias.clear();
        for (Integer i = 0; i < strGuias.length; i++) {
            // An empty saved list splits into a single empty entry
            if (!strGuias[i].isEmpty()) {
                Guias.add(strGuias[i]);
            }
        }
        adpGuias.notifyDataSetChanged();
        lblContadorEntregas.setText("Guias: " + no_guias.toString());

    }

    // Rebuilds the public photo directory each time the activity comes back to the foreground.
    @Override
    protected void onResume() {

        super.onResume();
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fotografias");

    }

    // Keeps the form, the photo name and path, and the pilot fields in AppState; the waybills are
    // stored as one ":"-terminated string that onRestoreInstanceState splits.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String buzon = txtBuzon.getText().toString();
        String nombreBuzon = txtNombre.getText().toString();
        String observaciones = txtComentarios.getText().toString();
        String estado = slEstados.getSelectedItem().toString();
        String anomalia = slAnomalias.getSelectedItem().toString();
        Integer numeroGuias = no_guias;
        String nombreFoto = AppState.buzonPhotoName;
        String ruta = AppState.pilotCode;
        String password = AppState.pilotId;
        String p_ruta = AppState.pilotRoute;
        String p_nombre = AppState.pilotName;

        outState.putString("_buzon", buzon);
        outState.putString("_nombre_buzon", nombreBuzon);
        outState.putString("_observaciones", observaciones);
        outState.putString("_estado", estado);
        outState.putString("_anomalia", anomalia);
        outState.putInt("_no_guias", numeroGuias);
        outState.putString("_buzon_nombre_fotografia", nombreFoto);
        outState.putString("_username", ruta);
        outState.putString("_password", password);
        outState.putString("_ruta", p_ruta);
        outState.putString("_nombre", p_nombre);
        outState.putString("_ruta_fotografia", currentPhotoPath);
        StringBuilder builder = new StringBuilder();
        builder.setLength(0);
        for (final String guia : Guias) {
            builder.append(guia).append(":");
        }
        outState.putString("_guias", builder.toString());
    }

    // Created with the no-argument Handler constructor while the activity is being built, so it
    // runs on the main thread's looper; the send thread posts message 2 to it to update the UI. It
    // shows the last insert result and resets the form with a new photo name and an empty Base64
    // photo. It then offers three choices: close, confirm and write status again before closing,
    // or stay for another send.
    private Handler workHnd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                Toast.makeText(BuzonActivity.this, strResultado, Toast.LENGTH_LONG).show();
                // The new UUID means a later capture uses a new file, and the previous photo no
                // longer feeds later sends.
                AppState.buzonPhotoName = UUID.randomUUID().toString();
                AppState.photoBase64 = "";
                currentPhotoPath = null;
                Guias.clear();
                txtBuzon.setText("");
                txtComentarios.setText("");
                txtGuias.setText("");
                txtComentarios.setText("");
                txtNombre.setText("");
                no_guias = 0;
                lblContadorEntregas.setText("Guias: " + no_guias.toString());
                adpGuias.notifyDataSetChanged();
                txtBuzon.requestFocus();
                txtBuzon.setText("");
                txtBuzon.setEnabled(true);
                txtNombre.setText("");
                txtGuias.setEnabled(true);
                flagSameDay = false;
                slEstados.setSelection(0);
                dialog2.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(BuzonActivity.this);
                builder.setMessage(R.string.menssage_dialog_banco)
                        .setTitle(R.string.title_dialog_banco)
                        .setNeutralButton(R.string.text_neutral_banco, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                finish();
                            }
                        })
                        .setPositiveButton(R.string.text_positive_banco, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // A second confirmation step: its positive button writes the
                                // mailbox status with sStatus, which is 1 by now, and closes the
                                // activity. Its negative button only dismisses.
                                AlertDialog.Builder builder = new AlertDialog.Builder(BuzonActivity.this);
                                builder.setMessage(R.string.menssage_dialog_banco_seguridad)
                                        .setPositiveButton(R.string.text_positive_banco_seguridad, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                conn.updateBuzonStatus(sBuzon, sStatus);
                                                finish();
                                            }
                                        })
                                        .setNegativeButton(R.string.text_negative_banco_seguridad, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                return;
                                            }
                                        });
                                builder.create().show();
                            }
                        })
                        .setNegativeButton(R.string.text_negative_banco, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                return;
                            }
                        });
                builder.create().show();
            }
        }
    };

}
