/*
 * onCreate reads the extras into string fields, sets up the toolbar, fills the labels and both
 * spinners from CourierDatabase catalogues, and wires the two buttons. The order matters because
 * initUI prints the fields that getDataIntent fills. The portal form's reply arrives in
 * onActivityResult and is held in the Wsge fields until the save. grabarRecoleccion requires a
 * selected state and an available location. It then turns the typed guides into a "|"-joined
 * string whose first entry serves as the mother guide, maps both spinner texts to codes through
 * the database, inserts the pickup and, when an address came back, a web-user row, then closes the
 * screen.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

import app.config.AppState;
import app.config.GpsLocationService;
import app.data.CourierDatabase;

import com.almo.appcaexpaqueteria.R;

import java.util.ArrayList;

/**
 * Detail of one pickup service of the route, opened from RecoleccionServicioActivity with the
 * service's fields as extras. The pilot picks the pickup state and its observation, lists the
 * guides collected and saves the pickup for the end-of-route sync. When the service asks for the
 * portal user's data, FormularioUsuarioPortalActivity returns the address, poblado and GPS fix,
 * which are stored with the pickup.
 */
public class RecoleccionServicioDetalleActivity extends AppCompatActivity {

    /**
     * Matched in onActivityResult so that only the portal form's reply fills the Wsge fields.
     */
    private static final int REQUEST_USUARIO_PORTAL = 1;

    private TextView tvServicio, tvCliente, tvTelefono, tvDireccion, tvPaquetes, tvSobres, tvListo,
            tvGarita, tvTipoPago, tvPrecio, tvObservacion;
    private Spinner spEstado, spObservacion;
    private EditText etGuias;
    private Button btnUsuarioPortal, btnGrabar;

    private CourierDatabase conn;

    /**
     * All filled by getDataIntent. Bundle.getString with a default gives "" for an absent or null
     * extra, so the labels in initUI show a blank rather than "null".
     */
    private String servicio, telefono, cliente, direccion, paquetes, sobres, listo, garita, keyser,
            tipoPago, precio, destino, observacion, tipoCobro, detalleCobro, codigoCre, updateUserWeb;
    /**
     * Held from onActivityResult until the save. An empty address tells grabarRecoleccion that
     * there is no web-user row to insert.
     */
    private String strDireccionWsge = "", strPobladoWsge = "";
    private double latitudWsge = 0, longitudWsge = 0;

    /**
     * Expects the activity to be started with extras. getExtras() returns null when none were put,
     * and the first getString would then throw.
     */
    private void getDataIntent() {
        Bundle extras = getIntent().getExtras();
        servicio = extras.getString("servicio", "");
        telefono = extras.getString("telefono", "");
        cliente = extras.getString("cliente", "");
        direccion = extras.getString("direccion", "");
        paquetes = extras.getString("paquetes", "");
        sobres = extras.getString("sobres", "");
        listo = extras.getString("listo", "");
        garita = extras.getString("garita", "");
        keyser = extras.getString("keyser", "");
        tipoPago = extras.getString("tipopago", "");
        precio = extras.getString("precio", "");
        destino = extras.getString("destino", "");
        observacion = extras.getString("observacion", "");
        tipoCobro = extras.getString("tipoCobro", "");
        detalleCobro = extras.getString("detalleCobro", "");
        codigoCre = extras.getString("codigoCre", "");
        updateUserWeb = extras.getString("updateUserWeb", "");
    }

    /**
     * Must run after getDataIntent, since the labels print its fields. The spinner entries come
     * from database catalogues, so an empty catalogue leaves a spinner with no selection, which
     * grabarRecoleccion checks for the state spinner.
     */
    private void initUI() {
        conn = new CourierDatabase(this);

        tvServicio = findViewById(R.id.tvServicioDetalle);
        tvCliente = findViewById(R.id.tvClienteDetalle);
        tvTelefono = findViewById(R.id.tvTelefonoDetalle);
        tvDireccion = findViewById(R.id.tvDireccionDetalle);
        tvPaquetes = findViewById(R.id.tvPaquetesDetalle);
        tvSobres = findViewById(R.id.tvSobresDetalle);
        tvListo = findViewById(R.id.tvListoDetalle);
        tvGarita = findViewById(R.id.tvGaritaDetalle);
        tvTipoPago = findViewById(R.id.tvTipoPagoDetalle);
        tvPrecio = findViewById(R.id.tvPrecioDetalle);
        tvObservacion = findViewById(R.id.tvObservacionDetalle);

        spEstado = findViewById(R.id.spEstadoRecServicio);
        spObservacion = findViewById(R.id.spEstadoRecServicioObs);
        etGuias = findViewById(R.id.etGuiasServicio);
        btnUsuarioPortal = findViewById(R.id.btnUsuarioPortal);
        btnGrabar = findViewById(R.id.btnGrabarRecoleccion);

        tvServicio.setText("Servicio: " + servicio);
        tvCliente.setText("Cliente: " + cliente);
        tvTelefono.setText("Teléfono: " + telefono);
        tvDireccion.setText("Dirección: " + direccion);
        tvPaquetes.setText("Paquetes: " + paquetes);
        tvSobres.setText("Sobres: " + sobres);
        tvListo.setText("Listo: " + listo);
        tvGarita.setText("Dejar en garita: " + garita);
        tvTipoPago.setText("Tipo de pago: " + tipoPago + " " + tipoCobro);
        tvPrecio.setText("Precio: " + precio);
        tvObservacion.setText("Observación: " + observacion);

        ArrayList<String> estados = conn.getEstadosRecServicio();
        spEstado.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, estados));
        ArrayList<String> observaciones = conn.getEstadosRecServicioObs();
        spObservacion.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, observaciones));

        // The portal user's data is asked for only when the service is flagged for it.
        btnUsuarioPortal.setVisibility("1".equals(updateUserWeb) ? View.VISIBLE : View.GONE);
    }

    /**
     * The portal button opens the form for a result. Its answer lands in onActivityResult, not in
     * this listener.
     */
    private void listeners() {
        btnUsuarioPortal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecoleccionServicioDetalleActivity.this, FormularioUsuarioPortalActivity.class);
                startActivityForResult(intent, REQUEST_USUARIO_PORTAL);
            }
        });

        btnGrabar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grabarRecoleccion();
            }
        });
    }

    /**
     * Guides are typed one per line (or separated by spaces or commas) and stored joined with a
     * trailing separator, as in "A|B|".
     */
    private String getGuias() {
        StringBuilder guias = new StringBuilder();
        // Example: "a1, b2" plus a blank line plus "c3" uppercases, splits on runs of whitespace
        // or commas into A1, B2, C3 and yields "A1|B2|C3|". A leading separator produces an empty
        // first token, and an empty field gives one empty token; the isEmpty check drops both.
        for (String guia : etGuias.getText().toString().toUpperCase().split("[\\s,]+")) {
            if (!guia.isEmpty()) {
                guias.append(guia).append("|");
            }
        }
        return guias.toString();
    }

    private void grabarRecoleccion() {
        // Only the state is required. The observation falls back to code "0" below when its
        // spinner has no selection.
        if (spEstado.getSelectedItem() == null) {
            Toast.makeText(this, "Seleccione el estado de la recolección", Toast.LENGTH_SHORT).show();
            return;
        }

        // The pickup is stored with the device's current position. Without a location nothing is
        // saved, and showGpsDisabledDialog is shown instead.
        GpsLocationService gps = new GpsLocationService(this);
        if (!gps.isLocationAvailable()) {
            gps.showGpsDisabledDialog();
            return;
        }
        String latitud = String.valueOf(gps.getLatitude());
        String longitud = String.valueOf(gps.getLongitude());

        String guias = getGuias();
        // With "A1|B2|C3|", indexOf finds the first "|" at 2, giving "A1". With no guides the
        // string stays empty and indexOf is never reached; it would return -1 there and make
        // substring throw.
        String guiaMadre = guias.isEmpty() ? "" : guias.substring(0, guias.indexOf("|"));
        // The spinners hold display texts. These lookups turn the selected text into the code
        // values passed to insertRecoleccion.
        String codigoEstado = conn.getServiceStatus(spEstado.getSelectedItem().toString());
        String codigoObservacion = spObservacion.getSelectedItem() == null ? "0"
                : conn.getObservationStatus(spObservacion.getSelectedItem().toString());

        // The mother guide fills both positions after the observation code. The pilot code, route
        // and device IMEI come from AppState, and the returned text is both logged and shown in
        // the toast.
        String resultado = conn.insertRecoleccion(servicio, guias, "Sin-fotografia", "", "0",
                AppState.pilotCode, AppState.pilotRoute, latitud, longitud, keyser, destino,
                codigoEstado, codigoObservacion, guiaMadre, guiaMadre,
                AppState.getDeviceImei(this), "0", "0", "0", "", "");
        Log.e("TAG", "RecoleccionServicioDetalle, insertRecoleccion: " + resultado);

        // Runs only when the portal form returned a non-empty address. The row uses the mother
        // guide and keyser, so with no guides typed it goes with an empty guide.
        if (!strDireccionWsge.isEmpty()) {
            Log.e("TAG", "RecoleccionServicioDetalle, conn.insertarWsgeUsuarios: " + conn.insertUsuarioWeb(guiaMadre, keyser,
                    strDireccionWsge, strPobladoWsge, String.valueOf(latitudWsge), String.valueOf(longitudWsge), "0"));
        }

        Toast.makeText(this, resultado, Toast.LENGTH_LONG).show();
        // finish runs whatever text resultado carries, so the toast is the only report of the
        // insert's outcome.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs RESULT_OK and a non-null Intent. Any other return leaves earlier values in place,
        // so a later cancel keeps a previously returned address.
        if (requestCode == REQUEST_USUARIO_PORTAL && resultCode == Activity.RESULT_OK && data != null) {
            // Cancel in the form returns an empty address, which leaves nothing to store.
            strDireccionWsge = data.getStringExtra("direccion") == null ? "" : data.getStringExtra("direccion");
            strPobladoWsge = data.getStringExtra("poblado") == null ? "" : data.getStringExtra("poblado");
            // A missing coordinate extra reads as 0.
            latitudWsge = data.getDoubleExtra("latitud", 0);
            longitudWsge = data.getDoubleExtra("longitud", 0);
            Log.e("TAG", "RecoleccionServicioDetalle, direccion: " + strDireccionWsge + " poblado: " + strPobladoWsge);
        }
    }

    /**
     * Must run after setContentView, since it looks up the toolbar in the inflated layout. The up
     * arrow it enables is handled in onOptionsItemSelected.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_detalle);
        toolbar.setTitle("Detalle de Servicio");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recoleccion_servicio_detalle);
        // Extras first, because initUI prints them. The toolbar is set before any action-bar use,
        // and the listeners are wired last, once the buttons are found.
        getDataIntent();
        setToolbar();
        initUI();
        listeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving, so typed guides and any portal data are
        // dropped.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
