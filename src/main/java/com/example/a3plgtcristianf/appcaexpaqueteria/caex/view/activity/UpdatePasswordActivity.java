/*
 * Changes the driver's password through a form-encoded POST sent with Volley. As the user types
 * the new password, validatepass runs four RegexValidator checks and stores each result in a flag
 * that also colors its label. The button requires a matching confirmation, all four flags, more
 * than 3 characters and an available location. It then posts the driver code from the first local
 * pilot row, the current password from the intent, the new password, the IMEI and the coordinates.
 * An ESTADO of 1 opens LoginActivity and closes this screen; any other reply shows the server
 * message and clears both fields.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.config.AppState;
import app.config.GpsLocationService;
import app.config.RegexValidator;
import app.config.WebService;
import app.data.CourierDatabase;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends AppCompatActivity {

    private EditText etUpdatePass,etConfirmacion;
    private TextView tvMensajeUpdate, tvMayus, tvMinus, tvNumero, tvLongitud;
    private Button btnUpdatePass;
    private RequestQueue requestQueue;
    /**
     * Current password from the launching intent's "password" extra, set at the end of onCreate
     * and sent as the "password" parameter.
     */
    private String password;
    /**
     * New password as submitted; getParams reads it when Volley builds the request body, and a
     * failed attempt resets it to "".
     */
    private String newPass;
    private ProgressDialog dialog;
    private GpsLocationService gps;
    private CourierDatabase conn;
    private String usuario;
    private String respuesta;
    /**
     * Both are reset to 0.00 on each click and replaced by the device's position only when
     * location is available; String.valueOf turns a Double 0.00 into "0.0".
     */
    private Double latitud,longitud;
    private String imei;
    private RegexValidator regex;
    /**
     * Results of the four checks in validatepass; all are false until the first text change, so a
     * click with both fields empty fails at the flag check.
     */
    private boolean boolMayus,boolMinus,boolNumero,boolLongitud;

    /**
     * Creates the helpers and reads usuario and imei once for every request from this screen; if
     * location is off it shows the GPS dialog but carries on.
     */
    private void initUI()
    {
        regex = new RegexValidator();
        tvMensajeUpdate = findViewById(R.id.tvMensajeUpdate);
        btnUpdatePass = findViewById(R.id.btnUpdatePass);
        etUpdatePass = findViewById(R.id.etUpdatePass);
        etConfirmacion = findViewById(R.id.etUpdatePassConfirmacion);
        tvMayus = findViewById(R.id.tvMayus);
        tvMinus = findViewById(R.id.tvMinus);
        tvNumero = findViewById(R.id.tvNumeros);
        tvLongitud = findViewById(R.id.tvLongitud);
        requestQueue = Volley.newRequestQueue(this);
        conn = new CourierDatabase(UpdatePasswordActivity.this);
        gps = new GpsLocationService(UpdatePasswordActivity.this);
        // Valida que GPS/Ubicacion en "On"
        if(!gps.isLocationAvailable())
            gps.showGpsDisabledDialog();

        imei = AppState.getDeviceImei(UpdatePasswordActivity.this);
        List<Map<String, String>> pilotoUser = conn.getPilotos();
        // Only the first pilot row is used; an empty table makes get(0) throw.
        usuario = pilotoUser.get(0).get("codigo_piloto").toString();
    }

    private void listeners()
    {
        etUpdatePass.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Only the first field is validated; the confirmation field is compared only on
                // click. setText("") elsewhere also fires this watcher, so clearing the field
                // re-runs validatepass on an empty string.
                String newPas = etUpdatePass.getText().toString();
                validatepass(newPas);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        btnUpdatePass.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checks run in order: equality, the four flags, length, then location; a request
                // is sent only after all of them pass.
                if(etUpdatePass.getText().toString().equals(etConfirmacion.getText().toString())) // Validacion de iguales
                {
                    if(boolMayus && boolMinus && boolNumero && boolLongitud)
                    {
                        tvMensajeUpdate.setVisibility(View.GONE);
                        // A separate check from matchesAnyStop; a password needs both. At 3
                        // characters or fewer the click shows no message.
                        if(etUpdatePass.getText().toString().length() > 3) // validacion adicional, mas de 3 caracteres
                        {
                            // Reset on each click so the params never carry coordinates from an
                            // earlier attempt.
                            longitud = 0.00;
                            latitud = 0.00;
                            // A new local instance hides the field created in initUI for the rest
                            // of this block.
                            GpsLocationService gps = new GpsLocationService(UpdatePasswordActivity.this);
                            // Valida que GPS/Ubicacion en "On"
                            if(gps.isLocationAvailable())
                            {
                                // obtenemos coordenadas
                                latitud = gps.getLatitude();
                                longitud = gps.getLongitude();

                                dialog = new ProgressDialog(UpdatePasswordActivity.this);
                                dialog.setMessage("Actualizando Contraseña...");
                                dialog.setCancelable(false);
                                // Blocks the screen until the response or error callback dismisses
                                // it.
                                dialog.show();

                                newPass = etUpdatePass.getText().toString();
                                // The URL is AppState.serverUrl, WebService.basePath and
                                // WebService.methodsPath joined, with function=updatePassword
                                // appended.
                                StringRequest updatePassword = new StringRequest(Request.Method.POST,
                                        AppState.serverUrl + WebService.basePath + WebService.methodsPath + "function=updatePassword",
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response)
                                            {
                                                Log.e("TAG", "Response UpdatePasswordActivity "+ response);
                                                try
                                                {
                                                    JSONObject jsonObject = new JSONObject(response);//This line is responsible for creating a new JSON object and pass the server response on it.
                                                    // getInt throws JSONException when ESTADO is missing
                                                    // or not numeric, which sends control to the catch
                                                    // below.
                                                    int status = jsonObject.getInt("ESTADO");
                                                    if (status==1)
                                                    {
                                                        dialog.dismiss();
                                                        runOnUiThread(new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                try
                                                                {
                                                                    // A missing RESPUESTA only loses the toast; the
                                                                    // navigation below still runs.
                                                                    Toast.makeText(UpdatePasswordActivity.this,jsonObject.getString("RESPUESTA"),Toast.LENGTH_SHORT).show();
                                                                }
                                                                catch (JSONException e)
                                                                {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        // On success the app returns to LoginActivity, and
                                                        // finish removes this screen, so Back does not lead
                                                        // here again.
                                                        Intent intent = new Intent(UpdatePasswordActivity.this,LoginActivity.class);
                                                        startActivity(intent);
                                                        finish(); //Cierra esta activity
                                                        //El resultado es exitoso
                                                    }
                                                    else
                                                    {
                                                        runOnUiThread(new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                try
                                                                {
                                                                    // The server's RESPUESTA becomes the visible
                                                                    // message, and both fields and newPass are cleared
                                                                    // for another try.
                                                                    String mssg = jsonObject.getString("RESPUESTA");
                                                                    tvMensajeUpdate.setVisibility(View.VISIBLE);
                                                                    tvMensajeUpdate.setText(mssg);
                                                                    etUpdatePass.setText("");
                                                                    etConfirmacion.setText("");
                                                                    newPass="";
                                                                } catch (JSONException e)
                                                                {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        dialog.dismiss();
                                                    }
                                                }
                                                catch (final JSONException exception_json)
                                                {
                                                    Log.e("TAG", "Respuesta JsonProceso Error "+exception_json);
                                                    // The parse error's message is shown both as a toast
                                                    // and in the message view.
                                                    final String error = exception_json.getMessage();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(UpdatePasswordActivity.this,"Error en Json: "+error,Toast.LENGTH_SHORT).show();
                                                            tvMensajeUpdate.setVisibility(View.VISIBLE);
                                                            tvMensajeUpdate.setText(error);
                                                        }
                                                    });

                                                    dialog.dismiss();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Network errors and timeouts only close the dialog; the
                                        // user sees no message.
                                        Log.e("TAG", "error response "+error);
                                        dialog.dismiss();
                                    }
                                })
                                {
                                    @Override
                                    protected Map<String, String> getParams()
                                    {
                                        // Sent as form fields of the POST body, with the
                                        // coordinates as text such as "14.6".
                                        Map<String, String> params = new HashMap<>();
                                        params.put("usuario", usuario);
                                        params.put("password", password);
                                        params.put("newPassword", newPass);
                                        params.put("imei", imei );
                                        params.put("latitud", String.valueOf(latitud));
                                        params.put("longitud", String.valueOf(longitud));

                                        return params;
                                    }
                                };
                                // A 30000 ms timeout with 0 retries, so a slow or failed call is
                                // not sent a second time.
                                updatePassword.setRetryPolicy(new DefaultRetryPolicy(30000, 0
                                        , DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                requestQueue.add(updatePassword);
                            }else{
                                gps.showGpsDisabledDialog();
                            }
                        }

                    }
                    else
                    {
                        // Shown when any of the four flags is false; both fields are cleared.
                        tvMensajeUpdate.setVisibility(View.VISIBLE);
                        tvMensajeUpdate.setText("La contraseña debe contener Mayusculas, Minusculas, Numeros "+
                                "y cumplir con la longitud. \nIntente de nuevo");
                        etUpdatePass.setText("");
                        etConfirmacion.setText("");
                        newPass="";
                    }
                }
                else
                {
                    // Shown when the two fields differ; only the confirmation field is cleared.
                    etConfirmacion.setError("No coinciden las contraseñas");
                    Toast.makeText(getApplicationContext(), "Confirmación de Contraseña erronea, intenta de nuevo", Toast.LENGTH_SHORT).show();
                    etConfirmacion.setText("");
                }

            }
        });
    }

    /**
     * Sets the title and its white text color; this screen enables no home-as-up button.
     */
    private void setToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Actualizar Contraseña");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
    }

    /**
     * Runs on every text change of the new password field. Each of the four RegexValidator checks
     * sets one flag and colors its label green on pass or the accent color on fail; the flags keep
     * their values until the next change, and the click handler reads them.
     */
    @SuppressLint("ResourceAsColor")
    private void validatepass(String pass)
    {
        // Validaciones
        // Mayusculas
        if (regex.matchesAnyService(pass)){
            tvMayus.setTextColor(Color.parseColor("#008000")); //Verde
            boolMayus = true;
        }else{
            tvMayus.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            boolMayus= false;
        }
        // Minusculas
        if (regex.matchesAnyVehicle(pass)){
            tvMinus.setTextColor(Color.parseColor("#008000")); //Verde
            boolMinus = true;
        }else{
            tvMinus.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            boolMinus= false;
        }
        // Numeros
        if (regex.matchesAnyDriver(pass)){
            tvNumero.setTextColor(Color.parseColor("#008000")); //Verde
            boolNumero = true;
        }else{
            tvNumero.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            boolNumero= false;
        }
        // Longitud
        if (regex.matchesAnyStop(pass)){
            tvLongitud.setTextColor(Color.parseColor("#008000")); //Verde
            boolLongitud = true;
        }else{
            tvLongitud.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            boolLongitud= false;
        }
    }

    /**
     * setToolbar and initUI bind the views and helpers before listeners uses them; the "password"
     * extra is read last but is set before any click can send a request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);

        setToolbar();
        initUI();
        listeners();

        Intent intent = getIntent();
        password = intent.getStringExtra("password");
    }

    /**
     * Stops the Volley queue along with the activity, so requests still waiting in it are not
     * processed.
     */
    @Override
    protected void onDestroy()
    {
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }
}
