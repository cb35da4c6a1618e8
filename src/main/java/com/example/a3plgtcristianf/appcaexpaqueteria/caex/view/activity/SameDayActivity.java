/*
 * Collects same-day delivery guide codes for one route and stores them locally through
 * CourierDatabase in batches. The operator types a route and presses Enter, which runs
 * WebService.validateRoute on a worker thread. A confirmed route sets flagSameDay and enables
 * guide entry, where each scanned guide is checked by RegexValidator and added to Guias, the list
 * behind the guide spinner and its counter. An optional camera photo is written to
 * Pictures/Fotografias under AppState.buzonPhotoName and kept as Base64 in AppState.photoBase64.
 * enviar checks the form and GPS, then a worker thread calls insertMailbox once per batch of up to
 * 100 guides and posts message 2 to workHnd, which resets the form on the main thread.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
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

import app.config.AppState;
import app.config.GpsLocationService;
import app.config.RegexValidator;
import app.config.WebService;

import app.data.CourierDatabase;

import com.almo.appcaexpaqueteria.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.ibrahimsn.lib.OnItemReselectedListener;
import me.ibrahimsn.lib.OnItemSelectedListener;
import me.ibrahimsn.lib.SmoothBottomBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the buttons registered in iniciarUI and onCreate share one
 * dispatch method, onClick, which branches on view id.
 */
public class SameDayActivity extends AppCompatActivity implements View.OnClickListener {

    private Button cmdEnviar;
    private Button cmdEliminar;
    private Button cmdSalir;
    private Button cmdFotografia;

    private Uri fileUri;
    private File mediaStorageDir;

    private TextView lblBuzonBB;
    private TextView lblContadorEntregas;
    private Spinner slEstados;
    private EditText txtBuzon;
    private EditText txtNombre;
    private EditText txtGuias;
    private EditText txtComentarios;
    private Spinner txtGridGuias;

    /**
     * Reused by the send thread as the buffer for the current batch: guide codes each followed by
     * "|". It is emptied before the loop and after each batch is stored.
     */
    private StringBuilder strGuias = new StringBuilder();

    private String imei;
    /**
     * Values passed to insertMailbox by enviar: codEstado comes from the selected state, and
     * descripcion is the comments text or "-". Within this class codAnomalia is sent with its
     * initial value.
     */
    String codEstado = "";
    String codAnomalia = "";
    String descripcion = "";

    public JSONArray jsUsuarios;

    /**
     * String sizes sent with every stored batch. The send thread sets size_firma and size_foto to
     * "0" for every batch after the first one.
     */
    private String size_foto;
    private String size_firma;
    private String size_string;

    /**
     * True only after the route service answered with estado true. It is reset to false when a new
     * route check starts and after a send, and enviar refuses to store anything while it is false.
     */
    private boolean flagSameDay = false;

    /**
     * Byte total of the fields that are the same in every batch, computed once per send. Each
     * batch adds its own guide-string bytes to this total to get size_string.
     */
    private Integer str_size;
    /**
     * Counter shown in lblContadorEntregas. It is raised and lowered together with every add to
     * and removal from Guias. It stays null until onCreate sets it to 0, and it is also restored
     * from the saved bundle.
     */
    private Integer no_guias;

    private ProgressDialog dialog2;

    /**
     * Backing list of adpGuias. Every change to it is followed by notifyDataSetChanged so the
     * guide spinner shows the current entries.
     */
    List<String> Guias = new ArrayList<>();
    private ArrayAdapter<String> adpGuias;

    List<String> estadosID = new ArrayList<>();
    List<String> anomaliasID = new ArrayList<>();

    /**
     * Coordinates sent with each batch. enviar sets them to 0.0 and then overwrites them with GPS
     * values only when a location is available.
     */
    private Double latitud;
    private Double longitud;

    /**
     * Result string of the most recent insertMailbox call. workHnd shows it in a toast, so after a
     * multi-batch send only the last batch's result appears.
     */
    String strResultado;
    String strResultado2;

    private CourierDatabase conn;

    private SmoothBottomBar btnBarNav;

    /**
     * MEDIA_TYPE_IMAGE selects the .jpg branch in getOutputMediaFile. REQUEST_IMAGE_CAPTURE is the
     * request code that onActivityResult matches when the camera returns.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * Binds the layout views and wires the button and bottom-bar actions. The field cmdEliminar is
     * bound to R.id.cmdSalirBB and cmdSalir to R.id.cmdEliminarBB. onClick switches on the view
     * id, so the action that runs follows the id, not the field name.
     */
    private void iniciarUI() {

        txtBuzon = (EditText) findViewById(R.id.txtBuzonBB);
        txtNombre = (EditText) findViewById(R.id.txtNombreBuzonBB);

        txtGuias = (EditText) findViewById(R.id.txtGuiaBB);

        txtGridGuias = (Spinner) findViewById(R.id.txtGuiasBB);
        txtComentarios = (EditText) findViewById(R.id.txtObservacionesBB);
        lblBuzonBB = (TextView) findViewById(R.id.lblBuzonBB);

        slEstados = (Spinner) findViewById(R.id.slEstadosBB);
        lblContadorEntregas = (TextView) findViewById(R.id.lblContadorEntregas);

        cmdEnviar = (Button) findViewById(R.id.cmdEnviarBB);
        cmdEnviar.setOnClickListener(this);

        cmdEliminar = (Button) findViewById(R.id.cmdSalirBB);
        cmdEliminar.setOnClickListener(this);

        cmdSalir = (Button) findViewById(R.id.cmdEliminarBB);
        cmdSalir.setOnClickListener(this);

        btnBarNav = findViewById(R.id.bottomBar);

        // The same index mapping is set for reselect and for select, so tapping the bar item that
        // is already selected still runs its action: 0 deletes a guide, 1 takes a photo, 2 sends.
        btnBarNav.setOnItemReselectedListener(new OnItemReselectedListener() {
            @Override public void onItemReselect(int i) {

                switch(i){

                    case 0:

                        eliminar();

                        break;

                    case 1:

                        foto();

                        break;

                    case 2:

                        enviar();

                        break;

                }

            }
        });

        btnBarNav.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override public void onItemSelect(int i) {

                switch(i){

                    case 0:

                        eliminar();

                        break;

                    case 1:

                        foto();

                        break;

                    case 2:

                        enviar();

                        break;

                }

            }
        });

    }


    /**
     * Handles only a photo capture that returned RESULT_OK; a cancelled capture leaves
     * AppState.photoBase64 unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {

            Bitmap Image;
            // Reads the file the camera wrote through the Uri from foto(). buzonPhotoName must not change
            // between foto() and this result.
            Image = BitmapFactory.decodeFile(mediaStorageDir.getAbsolutePath()+File.separator + AppState.buzonPhotoName+".jpg");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The image is re-encoded as JPEG at quality 50 before the Base64 step. Only this
            // smaller copy goes into AppState.photoBase64, which enviar passes to insertMailbox.
            Image.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
            byte[] blob = byteArrayOutputStream.toByteArray();
            AppState.photoBase64 =  Base64.encodeToString(blob, Base64.DEFAULT);
            Toast.makeText(SameDayActivity.this, "Fotografia grabada correctamente", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Asks for confirmation before leaving. Choosing NO cancels the dialog, and the activity stays
     * open with its form intact.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Accion");
        alertDialogBuilder.setMessage("Seguro de Salir?");

        alertDialogBuilder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Leaving deletes the photo for the current buzonPhotoName, so an unsent capture is not
                // left in the shared Pictures folder.
                File photoFile = new File(mediaStorageDir.getAbsolutePath()+File.separator + AppState.buzonPhotoName+".jpg");
                if (photoFile.exists())
                    photoFile.delete();

                SameDayActivity.this.finish();

            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialogBuilder.create().show();

    }

    /**
     * Single dispatcher for the buttons registered with this listener. Each case calls the same
     * method that the matching bottom-bar item uses.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.cmdEliminarBB:
                eliminar();
                break;

            case R.id.cmdEnviarBB:

                enviar();

                break;

            case R.id.cmdFotografiaBB:
                foto();

                break;

            case R.id.cmdSalirBB:

                salir();
                break;


        }

    }

    /**
     * Order matters here. AppState data is loaded before the UI uses it. iniciarUI must run before
     * setToolbar, because setToolbar writes to lblBuzonBB. mediaStorageDir must be set before any
     * photo or exit path builds a file path from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_day);

        AppState.ensurePilotData(getBaseContext());
        AppState.loadCachedLists(getBaseContext());

        iniciarUI();
        strResultado2="-";



        // A fresh UUID for each activity instance gives this session's photo its own file name in
        // the shared Pictures folder.
        AppState.buzonPhotoName=UUID.randomUUID().toString();

        conn=new CourierDatabase(this);
        // Clears records that are already synced before this screen starts adding new ones through
        // insertMailbox.
        conn.clearSyncedRecords();

        mediaStorageDir=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"Fotografias");

        setToolbar();

        // "SELECCIONE" sits at position 0 as a placeholder. enviar refuses to send while it is
        // selected, and workHnd resets the spinner to it after a send.
        List<String> list = new ArrayList<String>();

        list.add("SELECCIONE");
        list.addAll(conn.listEstadoBancosSameday());
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,list);
        slEstados.setAdapter(dataAdapter);

        txtNombre.setEnabled(false);

        // Guias is passed by reference, so later changes to the list appear in the spinner once
        // notifyDataSetChanged is called.
        adpGuias =    new ArrayAdapter<>(this,android.R.layout.simple_dropdown_item_1line, Guias);
        txtGridGuias.setAdapter(adpGuias);

        // Runs only on the release of the Enter key, so one key press starts one route check.
        txtBuzon.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, final int keyCode, final KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP) {

                    if ((keyCode == KeyEvent.KEYCODE_ENTER))   {

                        // Clearing the flag first means a route that was confirmed earlier cannot
                        // be sent while a new check is still running or after it fails.
                        flagSameDay = false;

                        dialog2 = new ProgressDialog(SameDayActivity.this);
                        dialog2.setMessage("Validando ruta...");
                        dialog2.setCancelable(false);
                        dialog2.show();

                        // The network call runs on a separate thread. Only the view updates are
                        // posted back with runOnUiThread.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                // Uppercased once here. The same value is both sent to the service
                                // and written back into the field on success.
                                final String ruta = txtBuzon.getText().toString().toUpperCase();

                                final String webResponse = WebService.validateRoute(ruta);


                                try {

                                    final JSONObject jsonObject = new JSONObject(webResponse);

                                    // On success the route field is locked, the route name from
                                    // the "ruta" key fills txtNombre, and guide entry is enabled.
                                    // On failure the route is cleared and the "mensaje" text is
                                    // shown in txtNombre and as a toast.
                                    if (jsonObject.getBoolean("estado")){

                                        flagSameDay = true;

                                        SameDayActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {

                                                try {

                                                    txtBuzon.setText(ruta);
                                                    txtBuzon.setEnabled(false);

                                                    txtNombre.setText(jsonObject.getString("ruta"));
                                                    txtNombre.setEnabled(false);

                                                    txtGuias.setEnabled(true);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    } else {

                                        SameDayActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {

                                                try {

                                                    txtBuzon.setText("");
                                                    txtBuzon.setEnabled(true);

                                                    txtNombre.setText(jsonObject.getString("mensaje"));
                                                    txtNombre.setEnabled(false);

                                                    txtGuias.setEnabled(false);

                                                    Toast.makeText(getApplicationContext(),   jsonObject.getString("mensaje"), Toast.LENGTH_SHORT).show();

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    }

                                    // Closes the progress dialog once either branch has been
                                    // posted. The catch block below also closes it when the
                                    // response cannot be parsed as JSON.
                                    dialog2.dismiss();

                                } catch (JSONException ex) {

                                    ex.printStackTrace();
                                    dialog2.dismiss();

                                }


                            }
                        };
                        thread.start();

                    }
                }
                // Returning false lets the EditText still handle the key after this listener runs.
                return false;
            }
        });

        // Adds one guide for each Enter release, only when the field is not empty and the
        // uppercased text passes matchesPrimaryList.
        txtGuias.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, final int keyCode, final KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP) {

                    if ((keyCode == KeyEvent.KEYCODE_ENTER))   {

                        if (!txtGuias.getText().toString().equals("")) {

                            if (new RegexValidator().matchesPrimaryList(txtGuias.getText().toString().toUpperCase())) {

                                // The list stores the text as typed, and the uppercase form is
                                // used only for validation, so the duplicate check is
                                // case-sensitive. A repeated code is not added, but the field is
                                // still cleared.
                                if (!Guias.contains(txtGuias.getText().toString())) {
                                    Guias.add(txtGuias.getText().toString());
                                    adpGuias.notifyDataSetChanged();
                                    no_guias++;
                                    lblContadorEntregas.setText("Guias: " + no_guias.toString());
                                }

                                txtGuias.setText("");
                                txtGuias.requestFocus();

                            } else {

                                // An invalid code makes the device vibrate for 700 ms, clears the
                                // field and shows an error dialog, so the next scan starts from an
                                // empty field.
                                Vibrator vb = (Vibrator)getSystemService(VIBRATOR_SERVICE);

                                vb.vibrate(700);

                                txtGuias.setText("");
                                txtGuias.requestFocus();

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SameDayActivity.this);
                                alertDialogBuilder.setTitle("Error");
                                alertDialogBuilder.setMessage("Guia No Valida... ");
                                alertDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                // Showing Alert Message
                                alertDialogBuilder.create().show();

                            }

                        }

                        // Every Enter release is consumed here, including one on an empty field.
                        return true;

                    }
                }
                return false;
            }
        });

        cmdFotografia = (Button) findViewById(R.id.cmdFotografiaBB);
        cmdFotografia.setOnClickListener(this);

        // Must be set before the first guide is added, because the guide listener increments this
        // Integer. The listeners only fire on user input, which comes after onCreate returns.
        no_guias = 0;
        lblContadorEntregas.setText("Guias: " + no_guias.toString());

    }

    /**
     * Handles the toolbar's home arrow, enabled in setToolbar. The dialog is only shown here; the
     * files are deleted and the activity finishes only if SI is chosen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //Called when the action bar's Home/Up button is pressed.
            case android.R.id.home:

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Accion");
                alertDialogBuilder.setMessage("Seguro de Salir?");

                alertDialogBuilder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Besides the session photo, this path also deletes the file named by
                        // AppState.cameraPhotoDir and AppState.signatureName, if it exists.
                        File file =new File(AppState.cameraPhotoDir+AppState.signatureName+".jpg");

                        if(file.exists())   {
                            file.delete();
                        }

                        // Same cleanup as onBackPressed: the current buzonPhotoName's photo is deleted
                        // before finishing.
                        File photoFile = new File(mediaStorageDir.getAbsolutePath()+File.separator+ AppState.buzonPhotoName+".jpg");
                        if (photoFile.exists())
                            photoFile.delete();

                        SameDayActivity.this.finish();

                    }
                });

                alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                    }
                });

                // Showing Alert Message
                alertDialogBuilder.create().show();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recomputes the same Pictures/Fotografias directory that onCreate set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mediaStorageDir=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"Fotografias");

    }


    /**
     * Reads the keys written by onSaveInstanceState. It also writes the pilot fields back into
     * AppState, so the shared state matches the form after recreation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        txtBuzon.setText(savedInstanceState.getString("_buzon"));
        txtNombre.setText(savedInstanceState.getString("_nombre_buzon"));
        txtComentarios.setText(savedInstanceState.getString("_observaciones"));

        no_guias=savedInstanceState.getInt("_no_guias");

        // Selects the saved state by its text. findSpinnerPosition maps that text back to a
        // position in the current spinner list.
        Integer indice=  AppState.findSpinnerPosition(slEstados,savedInstanceState.getString("_estado"));
        slEstados.setSelection(indice);

        // Restoring buzonPhotoName keeps the photo path consistent with the file taken before recreation.
        AppState.buzonPhotoName=savedInstanceState.getString("_buzon_nombre_fotografia");
        AppState.pilotCode =savedInstanceState.getString("_username");
        AppState.pilotId =savedInstanceState.getString("_password");
        AppState.pilotRoute =savedInstanceState.getString("_ruta");
        AppState.pilotName =savedInstanceState.getString("_nombre");

        // Guides were saved joined by ":" with a trailing colon. For example, "A1:B2:" splits into
        // A1 and B2. A saved empty list "" splits into one empty string, which the filter skips,
        // so Guias stays empty.
        String[] lote=savedInstanceState.getString("_guias").split(":");

        Guias.clear();

        for (int x = 0; x < lote.length; x++) {
            if (!lote[x].equals(""))
                Guias.add(lote[x]);
        }

        adpGuias.notifyDataSetChanged();
        lblContadorEntregas.setText("Guias: "+no_guias.toString());


    }

    /**
     * Same confirm-and-delete flow as onBackPressed, started from the button with id cmdSalirBB.
     */
    private void salir() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Accion");
        alertDialogBuilder.setMessage("Seguro de Salir?");

        alertDialogBuilder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                File photoFile = new File(mediaStorageDir.getAbsolutePath()+File.separator + AppState.buzonPhotoName+".jpg");
                if (photoFile.exists())
                    photoFile.delete();

                SameDayActivity.this.finish();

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

    /**
     * Does nothing when Guias is empty. Otherwise the dialog names the guide currently selected in
     * the spinner.
     */
    private void eliminar() {

        if (Guias.size() > 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SameDayActivity.this);
            alertDialogBuilder.setTitle("Accion");
            alertDialogBuilder.setMessage("Eliminar Guia " + txtGridGuias.getSelectedItem().toString() + " ?");

            alertDialogBuilder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    // Removes by index using the spinner's selected position, which matches the
                    // position in Guias because the spinner's adapter is backed by that list.
                    Guias.remove(txtGridGuias.getSelectedItemPosition());
                    adpGuias.notifyDataSetChanged();
                    no_guias--;
                    lblContadorEntregas.setText("Guias: " + no_guias.toString());

                    dialog.dismiss();

                }
            });

            alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    dialog.dismiss();

                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
        }

    }

    /**
     * Points the camera app at a file Uri so the full-size image is written to the path that
     * onActivityResult later reads from the same buzonPhotoName.
     */
    private void foto() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); // create a file to save the image

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);  // set the image file name

        takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // start the image capture Intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Starts the camera only when some app can handle the capture intent. Otherwise the
            // call does nothing.
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }


    }


    /**
     * Create a file Uri for saving an image or video
     */
    private Uri getOutputMediaFileUri(int type) {
        // FileProvider turns the file into a content Uri that the camera app can write to. The
        // authority string must match the provider declared for the app.
        return FileProvider.getUriForFile(this,
                "com.almo.appcaexpaqueteria.fileprovider",getOutputMediaFile(type));
    }

    /** Create a File for saving an image or video */
    private File getOutputMediaFile(int type) {

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getAbsolutePath()+File.separator +AppState.buzonPhotoName+".jpg");
        }
        else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Checks run in order, and only the first failure is reported: route confirmed, at least one
     * guide, a real state selected. Even after all checks pass, nothing is stored unless GPS
     * reports a location.
     */
    private void enviar() {

        // A route that is empty or was not confirmed by the service is rejected.
        if (txtBuzon.getText().toString().equals("") || ! flagSameDay)  {
            Toast.makeText( SameDayActivity.this, "Revisar ruta Seleccionada, validar nuevamente", Toast.LENGTH_SHORT).show();
        }
        else if (Guias.size() == 0)  {
            Toast.makeText( SameDayActivity.this, "Guias en blanco", Toast.LENGTH_SHORT).show();
            txtGuias.requestFocus();
        }

        else if (slEstados.getSelectedItem().toString().equalsIgnoreCase("SELECCIONE")) {
            Toast.makeText( SameDayActivity.this, "Seleccione Estado", Toast.LENGTH_SHORT).show();
        }

        else {


            // Turns the selected state text into its code through the local database.
            codEstado = conn.findCodigoEstadoBanco(slEstados.getSelectedItem().toString());

            descripcion = (txtComentarios.getText().toString().equals(""))? "-":txtComentarios.getText().toString();

            latitud = 0.0;
            longitud = 0.0;

            GpsLocationService gpsLocationService= new GpsLocationService(this);

            if (gpsLocationService.isLocationAvailable()) {

                latitud = gpsLocationService.getLatitude();
                longitud = gpsLocationService.getLongitude();

                // Must match the path used by getOutputMediaFile and onActivityResult: picture
                // directory + buzonPhotoName + ".jpg".
                final String nombreFoto=  mediaStorageDir.getAbsolutePath()+File.separator + AppState.buzonPhotoName+".jpg";

                // Without a photo file, the name sent becomes "Sin-fotografia" and the Base64 is
                // emptied, so an earlier photo's data is not attached to this send. With a file,
                // size_foto is its length in bytes.
                size_foto = "0";

                File photoPilot = new File(nombreFoto);
                if (!(photoPilot.exists())) {
                    AppState.buzonPhotoName = "Sin-fotografia";
                    AppState.photoBase64 = "";
                }
                else {

                    size_foto = String.valueOf(photoPilot.length());

                }

                imei = AppState.getDeviceImei(SameDayActivity.this);

                size_firma = "0";
                size_string = "0";

                // Byte lengths of the fields that are the same in every batch. For example, route
                // "R12" (3 bytes) plus the strings "0.0" and "0.0" for the coordinates (3 bytes
                // each) add 9 to the total before the other fields are counted.
                str_size = (0
                        + txtBuzon.getText().toString().getBytes().length
                        + codEstado.getBytes().length
                        + codAnomalia.getBytes().length
                        + descripcion.getBytes().length
                        + AppState.buzonPhotoName.getBytes().length
                        + AppState.pilotCode.getBytes().length
                        + AppState.pilotRoute.getBytes().length
                        + String.valueOf(latitud).getBytes().length
                        + String.valueOf(longitud).getBytes().length
                        + imei.getBytes().length
                        + size_firma.getBytes().length
                        + size_foto.getBytes().length
                );

                // The progress dialog cannot be cancelled and stays up until workHnd closes it
                // after the last batch.
                dialog2 = new ProgressDialog(SameDayActivity.this);
                dialog2.setMessage("Grabando Informacion..");
                dialog2.setCancelable(false);
                dialog2.show();

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        strGuias.setLength(0);

                        Integer contador = 0;
                        Integer firstTime = 1;
                        // guides are sent in batches of this size
                        int tamanoLote = 100;

                        // Sends guides in batches of tamanoLote. With 250 guides, the loop stores
                        // two batches of 100, and the code after the loop stores the remaining 50,
                        // for three insertMailbox calls.
                        for (String destino : Guias) {

                            contador++;

                            strGuias.append(destino).append("|");

                            if (contador == tamanoLote) {

                                // Only the first batch keeps the real photo and signature sizes.
                                // Each later batch sends "0" for both, while the photo name and
                                // Base64 are still passed every time.
                                if (firstTime == 1) {
                                    firstTime = 0;
                                } else {
                                    size_firma = "0";
                                    size_foto = "0";
                                }

                                // Size of this record: the fixed-field total plus the bytes of
                                // this batch's guide string.
                                size_string = String.valueOf(str_size + strGuias.toString().getBytes().length);


                                strResultado = conn.insertMailbox(strGuias.toString(),
                                        txtBuzon.getText().toString().toUpperCase(),
                                        codEstado,
                                        codAnomalia,
                                        descripcion,
                                        AppState.buzonPhotoName,
                                        AppState.photoBase64,
                                        "0",
                                        AppState.pilotCode,
                                        AppState.pilotRoute,
                                        String.valueOf(latitud),
                                        String.valueOf(longitud),
                                        imei,
                                        size_firma,
                                        size_foto,size_string,"");

                                strGuias.setLength(0);

                                contador = 0;

                            }

                        }

                        // Stores the leftover guides. For exactly 100 guides, contador is 0 after
                        // the loop, so no extra call is made. For 40 guides, no batch was sent in
                        // the loop, firstTime is still 1, and this call keeps the real sizes.
                        if (contador != 0) {

                            if (firstTime == 0) {
                                size_firma = "0";
                                size_foto = "0";
                            }

                            size_string = String.valueOf(str_size + strGuias.toString().getBytes().length);

                            strResultado = conn.insertMailbox(strGuias.toString(),
                                    txtBuzon.getText().toString().toUpperCase(),
                                    codEstado,
                                    codAnomalia,
                                    descripcion,
                                    AppState.buzonPhotoName,
                                    AppState.photoBase64,
                                    "0",
                                    AppState.pilotCode,
                                    AppState.pilotRoute,
                                    String.valueOf(latitud),
                                    String.valueOf(longitud),
                                    imei,
                                    size_firma,
                                    size_foto,size_string, "");

                        }

                        // A Handler created with the no-argument constructor belongs to the thread
                        // that built the activity, the main thread, so the reset in workHnd runs
                        // where views may be changed.
                        workHnd.sendEmptyMessage(2);


                    } };
                thread.start();

            }

            else{
                gpsLocationService.showGpsDisabledDialog();

            }

        }

    }

    /**
     * Message 2 is the only case handled: it shows the last result and returns the form to its
     * starting state for the next route.
     */
    private Handler workHnd = new Handler() {
        @Override	public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2:


                    Toast.makeText( SameDayActivity.this, strResultado, Toast.LENGTH_LONG).show();

                    // A new buzonPhotoName gives the next capture a new photo file name. It also replaces
                    // "Sin-fotografia" if that was set for the send.
                    AppState.buzonPhotoName=UUID.randomUUID().toString();

                    // The route field is re-enabled and flagSameDay cleared, so the next route has
                    // to be validated again before another send.
                    Guias.clear();
                    txtBuzon.setText("");
                    txtComentarios.setText("");
                    txtGuias.setText("");
                    txtComentarios.setText("");
                    txtNombre.setText("");
                    no_guias=0;
                    lblContadorEntregas.setText("Guias: "+no_guias.toString());
                    adpGuias.notifyDataSetChanged();

                    txtBuzon.requestFocus();
                    txtBuzon.setText("");
                    txtBuzon.setEnabled(true);

                    txtNombre.setText("");
                    txtNombre.setEnabled(true);

                    txtGuias.setEnabled(true);

                    flagSameDay=false;

                    slEstados.setSelection(0);

                    dialog2.dismiss();

                    break;

            }

        }};

    /**
     * Writes the form and AppState pilot fields under the keys that onRestoreInstanceState reads.
     * The keys "_username" and "_password" hold pilotCode and pilotId.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        String str_buzon = txtBuzon.getText().toString();
        String str_nombre_buzon = txtNombre.getText().toString();
        String str_observaciones = txtComentarios.getText().toString();
        String str_estado = slEstados.getSelectedItem().toString();
        Integer int_no_guias = no_guias;
        String str_buzon_nombre_fotografia = AppState.buzonPhotoName;
        String str_user_name= AppState.pilotCode;
        String str_password= AppState.pilotId;
        String str_ruta= AppState.pilotRoute;
        String str_nombre= AppState.pilotName;
        outState.putString("_buzon", str_buzon);
        outState.putString("_nombre_buzon", str_nombre_buzon);
        outState.putString("_observaciones", str_observaciones);
        outState.putString("_estado", str_estado);
        outState.putInt("_no_guias", int_no_guias);
        outState.putString("_buzon_nombre_fotografia",str_buzon_nombre_fotografia);
        outState.putString("_username",str_user_name);
        outState.putString("_password",str_password);
        outState.putString("_ruta", str_ruta);
        outState.putString("_nombre", str_nombre);

        // This local StringBuilder shadows the field of the same name, so saving state leaves the
        // send buffer alone. Guides are joined with ":" after each one; for example, A1 and B2
        // become "A1:B2:".
        StringBuilder strGuias = new StringBuilder();
        strGuias.setLength(0);

        for (String guia : Guias) {
                strGuias.append(guia);
                strGuias.append(":");
        }

            outState.putString("_guias", strGuias.toString());

    }

    /**
     * Sets the "SAMEDAY" title, the route label text and the back arrow. Pressing the arrow goes
     * to the android.R.id.home case in onOptionsItemSelected.
     */
    private void setToolbar()
    {
        // Find our toolbar
        Toolbar toolbar;

        toolbar = (Toolbar) findViewById(R.id.toolbar_detalle);

        toolbar.setTitle("SAMEDAY");
        lblBuzonBB.setText("Ruta / Codigo :");

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);


    }



}
