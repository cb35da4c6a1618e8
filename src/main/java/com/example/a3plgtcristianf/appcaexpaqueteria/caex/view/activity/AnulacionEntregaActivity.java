/*
 * Screen for cancelling a delivery. The user types a route and a guide number, and a Volley GET
 * fetches the matching delivery record from the server. The record fills a result card, or an
 * error card is shown instead. Pressing the cancel button then stores a local "ANULACION DE
 * ENTREGA" record for the searched guide and route, with the current GPS coordinates, through
 * CourierDatabase. The String fields are shared: the search response writes them, and both the UI
 * runnables and the cancel handler read them. The cancel button only becomes visible after a
 * search returns a record, so it always works on the last searched guide.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.data.CourierDatabase;

import app.config.ApiUrls;
import app.config.AppState;
import app.config.GpsLocationService;
import app.config.RegexValidator;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnulacionEntregaActivity extends AppCompatActivity {

    /**
     * Result-card views, filled from the delivery record that the search returns.
     */
    private TextView tvGuia, tvFecha, tvHora, tvPiloto, tvRecibe, tvDPI;
    private Button btnBuscar, btnAnularEntrega;
    private EditText etRuta, etGuia;
    /**
     * Written by the search response and read by the display runnable. They are reset to "" before
     * each search and after each cancellation, so values from a previous guide never stay on
     * screen.
     */
    private String IdTransac = "", recibeNombre = "", DPIRecibe = "", UsuarioSup= "", fecha = "", hora = "", usuarioPiloto = "";
    /**
     * rutaBuscar and guiaBuscar keep the uppercased inputs of the last search. The cancel handler
     * sends these values, not the current text of the input fields.
     */
    private String strResultado = "", rutaBuscar = "", guiaBuscar = "";
    private RequestQueue requestQueue;
    private CourierDatabase conn;
    private CardView cardTrue, cardFalse;
    private RegexValidator regex;
    private GpsLocationService gps;
    /**
     * Read from gps only when a cancellation is being recorded.
     */
    private Double latitud, longitud;

    /**
     * Binds views and creates the helpers. It must run after setContentView and before linteners,
     * because the listeners use these fields.
     */
    private void iniciaUI() {
        etRuta = (EditText) findViewById(R.id.etGuiaRuta);
        etGuia = (EditText) findViewById(R.id.etNumeroGuia);

        tvGuia = (TextView) findViewById(R.id.tvNumeroGuia);
        tvFecha = (TextView) findViewById(R.id.tvFechaGuia);
        tvHora = (TextView) findViewById(R.id.tvHoraGuia);
        tvPiloto = (TextView) findViewById(R.id.tvUsuarioPiloto);
        tvRecibe = (TextView) findViewById(R.id.tvNombreRecibe);
        tvDPI = (TextView) findViewById(R.id.tvDPIRecibe);

        btnBuscar = (Button) findViewById(R.id.btnBuscarGuia);
        btnAnularEntrega = (Button) findViewById(R.id.btnAnularEntrega);

        cardTrue = (CardView) findViewById(R.id.cardDataGuia);
        cardFalse = (CardView) findViewById(R.id.cardErrorGuia);

        regex = new RegexValidator(this);

        // Queue for the search request; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(getBaseContext());

        conn = new CourierDatabase(this);
        gps = new GpsLocationService(this);
    }

    /**
     * Search asks the server for a record. Cancel writes locally, using what the search left in
     * the fields.
     */
    private void linteners() {

        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide is uppercased and checked against the validator's secondary list. If
                // it fails, only a "Ingrese una Guia correcta" toast appears and no request is
                // sent.
                if (regex.matchesSecondaryList(etGuia.getText().toString().toUpperCase())) {
                    // The route must have more than four characters: a 5-character route passes
                    // and a 4-character one shows the route toast.
                    if (etRuta.getText().length() > 4) {

                        final ProgressDialog dialog = new ProgressDialog(AnulacionEntregaActivity.this);

                        // Clears the previous result first, so a failed or empty response cannot
                        // leave old values to be displayed or cancelled.
                        rutaBuscar = ""; guiaBuscar = ""; hora = ""; usuarioPiloto = ""; IdTransac = "";
                        recibeNombre = ""; DPIRecibe = ""; UsuarioSup = ""; fecha = "";

                        rutaBuscar = etRuta.getText().toString().toUpperCase();
                        guiaBuscar = etGuia.getText().toString().toUpperCase();

                        // Hides both cards and the cancel button, so only the outcome of this
                        // search becomes visible.
                        cardFalse.setVisibility(View.GONE);
                        cardTrue.setVisibility(View.GONE);
                        btnAnularEntrega.setVisibility(View.GONE);

                        // The route is appended straight after ApiUrls.consultaEntregaUrl, followed by the
                        // guide as a guia parameter, both uppercased as typed and URL-encoded.
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                                ApiUrls.consultaEntregaUrl + Uri.encode(rutaBuscar) + "&guia=" + Uri.encode(guiaBuscar), null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("TAG", "Response " + response);
                                try {
                                    // If status is false, the error card is shown. If "status" or
                                    // "data" is missing, a JSONException goes to the outer catch,
                                    // and both cards stay hidden.
                                    if (response.getBoolean("status")){
                                        JSONArray array = response.getJSONArray("data");

                                        // Elements are handled in order, and each one overwrites
                                        // the shared fields. An empty array shows no card at all;
                                        // the dialog is still dismissed at the end.
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = new JSONObject(array.get(i).toString());
                                            // An element with an empty idtransac shows the error
                                            // card and returns, skipping any later elements.
                                            if (object.getString("idtransac").isEmpty() || object.getString("idtransac").equalsIgnoreCase("")){
                                                dialog.dismiss();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        cardFalse.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                                // The early return skips the dismiss at the end of
                                                // the listener, which is why the dialog is dismissed
                                                // just above.
                                                return;
                                            }else {
                                                Log.e("TAG", "Response JSONObject " + object.getString("codpiloto"));
                                                Log.e("TAG", "Response JSONObject " + object.getString("fecha_recepccion"));
                                                Log.e("TAG", "Response JSONObject " + object.getString("hora_reccepcion"));
                                                // If a key is missing here, the exception is caught
                                                // locally. Fields read before it keep their new
                                                // values, the rest stay cleared, and the card is
                                                // still shown.
                                                try {
                                                    IdTransac = object.getString("idtransac");
                                                    fecha = object.getString("fecha_recepccion");
                                                    hora = object.getString("hora_reccepcion");
                                                    usuarioPiloto = object.getString("codpiloto");
                                                    recibeNombre = object.getString("recibe_nombre");
                                                    DPIRecibe = object.getString("recibe_identificacion");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Showing the cancel button here is what makes the
                                                // cancel handler reachable for this guide.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        cardTrue.setVisibility(View.VISIBLE);
                                                        btnAnularEntrega.setVisibility(View.VISIBLE);
                                                        tvGuia.setText(guiaBuscar);
                                                        tvFecha.setText(fecha);
                                                        tvHora.setText(hora);
                                                        tvPiloto.setText(usuarioPiloto);
                                                        tvRecibe.setText(recibeNombre);
                                                        tvDPI.setText(DPIRecibe);
                                                    }
                                                });
                                            }
                                        }
                                    }else{
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                cardFalse.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e("TAG", "Error Response " + e);
                                }
                                // Closes the dialog on every path that does not return early,
                                // including after a JSONException.
                                dialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network and HTTP errors are only logged and close the dialog. No
                                // card is shown, so the screen stays blank.
                                Log.e("TAG", "error response " + error.getMessage());
                                dialog.dismiss();
                            }
                        });
                        // The dialog is non-cancelable. It stays up until the response or error
                        // listener dismisses it.
                        requestQueue.add(request);
                        dialog.setMessage("Obteniendo Informacion");
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        Toast.makeText(AnulacionEntregaActivity.this, "Ingrese una Ruta correcta", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AnulacionEntregaActivity.this, "Ingrese una Guia correcta", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnAnularEntrega.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A cancellation is recorded only when a location is available. Otherwise nothing
                // is saved and the fields keep their values, so the user can retry after enabling
                // GPS.
                if (gps.isLocationAvailable()) {
                    latitud = gps.getLatitude();
                    longitud = gps.getLongitude();

                    // Saves the last searched guide and route with fixed values "2" and "46", the
                    // text "ANULACION DE ENTREGA", the pilot code from AppState, the coordinates
                    // converted to strings and the device IMEI. All other columns are passed as ""
                    // and one as "0".
                    strResultado = conn.saveDelivery(guiaBuscar,
                            "2", "46", "",
                            "", "ANULACION DE ENTREGA",
                            "", "",
                            "", "",
                            "", "",
                            "0", AppState.pilotCode,
                            rutaBuscar, String.valueOf(latitud),
                            String.valueOf(longitud), AppState.getDeviceImei(AnulacionEntregaActivity.this),
                            "", "", "", "", "");

                    Toast.makeText(AnulacionEntregaActivity.this, "Se envio la anulacion correctamente", Toast.LENGTH_SHORT).show();
                    // Clears the fields, inputs and cards after saving, so a further cancellation
                    // needs a new search.
                    rutaBuscar = ""; guiaBuscar = ""; hora = ""; usuarioPiloto = ""; IdTransac = "";
                    recibeNombre = ""; DPIRecibe = ""; UsuarioSup = ""; fecha = "";

                    etRuta.setText(""); etGuia.setText("");

                    cardFalse.setVisibility(View.GONE);
                    cardTrue.setVisibility(View.GONE);
                    btnAnularEntrega.setVisibility(View.GONE);
                }else{
                    gps.showGpsDisabledDialog();
                }
            }
        });
    }

    /**
     * Sets the title and the white back arrow; pressing the arrow is handled in
     * onOptionsItemSelected.
     */
    private void setToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Anulacion de Entregas");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    /**
     * The order matters: the layout must be set before the views are found, and the views must be
     * bound before the listeners use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anulacion_entrega);
        iniciaUI();
        setToolbar();
        linteners();
    }

    /**
     * Stopping the queue halts its dispatchers, so queued requests are not processed once the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * The home arrow asks for confirmation: "SI" finishes the activity and "NO" closes the dialog.
     * Every item is still passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Accion");
            builder.setMessage("Seguro de Salir?");
            builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }
}
