/*
 * Lets a courier send one dealer's web-scanned collection guides to a server. onCreate builds the
 * views, a two-tab pager and a Volley queue, and reads the dealer id from the first stored pilot
 * row. The bottom bar's first item then starts enviarRecolecta, which checks local counts, may ask
 * for confirmation, and posts the unsynced guides as JSON. A successful reply marks the returned
 * guides as synced, clears the dealer's scanned and inactive local guides and closes the screen.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import app.adapter.ServicePagerAdapter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.data.CourierDatabase;

import app.config.ApiUrls;

import me.ibrahimsn.lib.OnItemReselectedListener;
import me.ibrahimsn.lib.OnItemSelectedListener;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import me.ibrahimsn.lib.SmoothBottomBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecolectaGuiasWebActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private CourierDatabase conn;
    private SmoothBottomBar btnBarNav;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Recreated on each send. Both response listeners dismiss it, so it stays up, not cancelable,
     * until Volley answers.
     */
    private ProgressDialog dialog;
    private FragmentStateAdapter pagerAdapter;
    /**
     * One queue for this activity's requests, stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * Read once in initUI. Every local count, query and delete in this activity is scoped by it.
     */
    private String idConcesionario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visor_punto_recolecta);

        initUI();
        setToolbar();
        listeners();
    }

    private void initUI() {
        conn = new CourierDatabase(this);
        requestQueue = Volley.newRequestQueue(this);
        btnBarNav = findViewById(R.id.bottomBar);
        tabLayout = findViewById(R.id.tablayoutPuntoRecolecta);
        viewPager = findViewById(R.id.viewPagerPuntoRecolecta);

        // The page count is read from the tabs in the layout before attach() runs. The mediator
        // then rebuilds the tabs from the adapter and titles positions 0 and 1 only.
        pagerAdapter = new ServicePagerAdapter(this, tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                switch (position) {
                    case 0:
                        tab.setText("PENDIENTES");
                        Log.e("TAG", "onConfigureTab: " + position);
                        break;
                    case 1:
                        tab.setText("APROBADAS");
                        Log.e("TAG", "onConfigureTab: " + position);
                        break;
                }
            }
        }).attach();
        // Needs getPilotos() to return at least one row whose entry is a Map holding
        // idConcesionario. An empty list or a missing key throws here, so onCreate fails.
        idConcesionario = ((Map) conn.getPilotos().get(0)).get("idConcesionario").toString();
    }

    private void listeners() {
        // Selecting and reselecting item 0 both send, so tapping it again starts another attempt.
        // Other items do nothing here.
        btnBarNav.setOnItemReselectedListener(new OnItemReselectedListener() {
            @Override
            public void onItemReselect(int i) {
                if (i == 0) {
                    enviarRecolecta();
                }
            }
        });

        btnBarNav.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelect(int i) {
                if (i == 0) {
                    enviarRecolecta();
                }
            }
        });
    }

    private void enviarRecolecta() {
        // There are three cases. When countPendingRecolecta is zero, it asks whether to continue:
        // SI only closes the dialog, and NO discards the dealer's local guides and leaves. When
        // unresolved guides exist, it asks before sending. Otherwise the send starts with no
        // prompt.
        if (conn.countPendingRecolecta(idConcesionario) == 0) {
            new MaterialAlertDialogBuilder(RecolectaGuiasWebActivity.this)
                    .setTitle("Recolecta Parcial")
                    .setMessage("No existen guías aprobadas \n ¿Continuar con la recolecta?")
                    .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Both deletes run before finish(), so the screen closes with this dealer's
                    // local scanned and inactive guides gone and nothing sent.
                    conn.deleteGuiasEscaneadasByConcesionario(idConcesionario);
                    conn.deleteGuiasWebRecolectaInactivas(idConcesionario);
                    finish();
                }
            }).show();
        } else if (conn.countUnresolvedRecolecta(idConcesionario) > 0) {
            new MaterialAlertDialogBuilder(RecolectaGuiasWebActivity.this)
                    .setTitle("Recolecta Parcial")
                    .setMessage("¿Seguro de enviar la recolecta?")
                    .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The JSON is built when SI is tapped, so it reflects the local tables
                            // at that moment, not when the dialog opened.
                            peticionGrabaRecolecta(createJsonRecolecta());
                            dialog.dismiss();
                        }
                    }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            peticionGrabaRecolecta(createJsonRecolecta());
        }
    }

    private String createJsonRecolecta() {
        Gson gson = new Gson();
        // Gson serializes whatever getUnsyncedGuias returns. An empty list becomes [] and is still
        // sent.
        String json = gson.toJson(conn.getUnsyncedGuias(idConcesionario));
        Log.e("TAG", "RecolectaGuiasWeb, createJsonRecolecta, jsonRecolecta: " + json);

        return json;
    }

    private void peticionGrabaRecolecta(final String jsonGuiasRecolecta) {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Enviando...");
        dialog.setCancelable(false);
        dialog.show();
        // The JSON goes out twice: appended to the URL percent-encoded, and as the form field "JSON" from
        // getParams.
        Log.e("TAG", "PuntoRecolecta, peticionEnvioRecolecta URL: " + ApiUrls.recolectaUrl + jsonGuiasRecolecta);

        // The response handler expects a JSON object with estado and mensaje, plus
        // GuiasRecolectadas when estado is true.
        Request r = new StringRequest(Request.Method.POST,
                ApiUrls.recolectaUrl + Uri.encode(jsonGuiasRecolecta),  /*se establece la ruta en donde se hara la peticion.*/
                new Response.Listener<String>() { /*se establece un override  para capturar las respuestas del webservice.*/
                    @Override
                    public void onResponse(String response) {
                        Log.e("TAG", "RecolectaGuiasWeb, Response" + response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);  //JsonObject donde se almacena todo el json como tal.
                            // getBoolean and getString throw JSONException when a key is missing
                            // or has the wrong type. The catch then shows the exception text
                            // instead of mensaje.
                            boolean statusRequest = jsonResponse.getBoolean("estado");  //se obtiene el estado del request.
                            String mensaje = jsonResponse.getString("mensaje");  //se obtiene el mensaje de respuesta.
                            if (statusRequest) {  //realiza una validacion del estado, si el estado es true.
                                JSONArray jsonArray = jsonResponse.getJSONArray("GuiasRecolectadas");  //se obtiene el Array con las guias recolectadas.
                                for (int i = 0; i < jsonArray.length(); i++) {  //ciclo para recorrer el array de los registros obtenidos.
                                    JSONObject jsonObjectFinal = jsonArray.getJSONObject(i);  //se obtiene el registro de la posicion i.
                                    //se obtienen los valores de la guia recolectada.
                                    String guia = jsonObjectFinal.getString("guia");
                                    String guiaAlterna = jsonObjectFinal.getString("guiaAlterna");
                                    String fechaHorarecolecta = jsonObjectFinal.getString("fechaHoraRecolecta");
                                    // The deletes and finish() sit inside the loop, so they run
                                    // once per returned guide. An empty GuiasRecolectadas array
                                    // leaves the local tables as they are and the screen open,
                                    // while mensaje is still shown.
                                    conn.markCollectionSynced(guia, guiaAlterna, fechaHorarecolecta);
                                    conn.deleteGuiasEscaneadasByConcesionario(idConcesionario);
                                    conn.deleteGuiasWebRecolectaInactivas(idConcesionario);
                                    finish();
                                }
                            } else {
                                // If the error key is absent, this getString throws into the
                                // catch, so mensaje is not shown in that case.
                                Log.e("TAG", "PuntoRecolecta, requestValidaGuias, error: " + jsonResponse.getString("error"));
                            }

                            // Shown whether estado was true or false.
                            Toast.makeText(RecolectaGuiasWebActivity.this, mensaje, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            Toast.makeText(RecolectaGuiasWebActivity.this, "Error, " + e.getMessage(), Toast.LENGTH_LONG).show();
                        } finally {
                            // Runs after success, a false estado and parse failures alike, so the
                            // blocking dialog is removed after any response.
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {  /*sobreescritura del metodo para administracion de errores en la peticion.*/
                //in the case of failure.
                dialog.dismiss();
                String errorMessage;  /*se crea un String para obtener el mensaje que se mostrara.*/

                // Maps the Volley error type to a user message. Any other type falls back to the
                // error's own message, which may be null and then reads "Error, null".
                if (error instanceof TimeoutError)
                    errorMessage = "Error, tiempo de espera agotado";
                else if (error instanceof NoConnectionError)
                    errorMessage = "Sin conexión a internet,\nNo se puede enviar recolecta";
                else if (error instanceof ParseError) {
                    errorMessage = "Error, en Json " + error.getMessage();
                } else
                    errorMessage = "Error, " + error.getMessage();

                Toast.makeText(RecolectaGuiasWebActivity.this, errorMessage, Toast.LENGTH_SHORT).show();  //se crea un Toast con el mensaje leido.
                Log.e("TAG", "PuntoRecolecta, peticionEnvioRecolecta, onErrorResponse: " + error.getMessage());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {  //Se administran los parametros que se enviaran al webservice.
                // Volley calls getParams for POST requests and sends these as the form-encoded
                // body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("JSON", jsonGuiasRecolecta);
                return params;
            }
        };
        // A timeout of 90,000 ms with zero retries means one attempt per tap. The backoff
        // multiplier of 1.0 has no effect when nothing is retried.
        r.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                0,
                1.0f));
        requestQueue.add(r);
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Recolecta Guías Web");  //establece un titulo para el actionbar.
        // getSupportActionBar returns this toolbar's bar only after setSupportActionBar, so the
        // two calls below depend on this order.
        super.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(-1);  //se convierte el color del titulo en el color blanco.
        super.setSupportActionBar(toolbar);
        super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //variable tipo booleana para indicacion si se activara el ActionBar.
        super.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);  //se define un icono para mostrar en el actionbar.
    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in initUI before the activity is torn down, so it dispatches no
        // further requests for this screen.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes at once, without the confirmation or local deletes that enviarRecolecta's
        // dialogs perform.
        finish();
    }

    //funcion que administra el cambio en el actionbar.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves like back. Returning true marks the item as handled, so the
            // superclass is not consulted.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
