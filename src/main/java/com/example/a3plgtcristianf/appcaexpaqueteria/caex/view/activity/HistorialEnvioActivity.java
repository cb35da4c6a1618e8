/*
 * Shows the order history stored in the local courier database as a list and lets the user inspect
 * one entry at a time. onCreate loads every order record into envioList and gives that list to the
 * history adapter. A row tap maps the tapped view back to its adapter position and calls
 * showDetails, which indexes the same list. showDetails keeps the chosen record in the envio
 * field, and the nested items dialog later reads its order id from there. The back key and the
 * toolbar up arrow both ask for confirmation before the screen closes.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import app.adapter.ShipmentAdapter;
import app.adapter.ShipmentHistoryAdapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.Address;
import app.data.CourierDatabase;
import app.data.EnvioRecord;

import app.config.AppState;

import com.almo.appcaexpaqueteria.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistorialEnvioActivity extends AppCompatActivity {

    private RecyclerView rvHistorialEnvio;
    /**
     * Order records loaded once in onCreate; their positions are the positions the history adapter
     * shows.
     */
    private List<EnvioRecord> envioList;
    private CourierDatabase conn;
    /**
     * Record chosen in the last showDetails call; the items button listener reads its order id
     * when clicked, not when the dialog is built.
     */
    private EnvioRecord envio;

    /**
     * Installs the layout toolbar as the action bar with a white title and a back-arrow up
     * indicator; taps on that arrow arrive in onOptionsItemSelected as android.R.id.home.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Historial");

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

    /**
     * The header values (order number, date, total) come from separate database lookups keyed by
     * the record's order id, and the customer block comes from the client row matching its client
     * id; pos must be a valid index into envioList.
     */
    private void showDetails(int pos) {
        envio = envioList.get(pos);
        Address clienteDetalle = conn.getClienteById(envio.getClientId());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_envio_details, null);
        builder.setView(view);

        final Button btnVerItem = view.findViewById(R.id.btnVerItem);
        final TextView tvFactura = view.findViewById(R.id.tvFactura);
        final TextView tvFecha = view.findViewById(R.id.tvFecha);
        final TextView tvTotal = view.findViewById(R.id.tvTotal);
        // Currency format for the Spanish language and the country code held in AppState, so the
        // total's symbol and separators follow the configured country.
        final NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));

        tvFactura.setText(conn.getNumeroOrden(envio.getOrderId()));
        tvFecha.setText(envio.getDate());
        tvTotal.setText(nf.format(conn.getTotalEnvio(envio.getOrderId())));

        final TextView tvCliente = view.findViewById(R.id.tvCliente);
        final TextView tvNit = view.findViewById(R.id.tvNit);
        final TextView tvTelefono = view.findViewById(R.id.tvTelefono);
        final TextView tvDireccion = view.findViewById(R.id.tvDireccion);
        final TextView tvEmail = view.findViewById(R.id.tvEmail);

        tvCliente.setText(clienteDetalle.name);
        tvNit.setText(clienteDetalle.nit);
        tvTelefono.setText(clienteDetalle.phone);
        tvDireccion.setText(clienteDetalle.address);
        tvEmail.setText(clienteDetalle.email);

        // Opens a second dialog over the details dialog, listing the selected order's shipments
        // through ShipmentAdapter; the shipments are fetched again on every click.
        btnVerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HistorialEnvioActivity.this);
                List itemList = new ArrayList<>();
                LinearLayoutManager llm = new LinearLayoutManager(HistorialEnvioActivity.this);

                itemList.addAll(conn.getShipmentsByOrder(envio.getOrderId()));
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_item_envio, null);
                builder.setView(dialogView);

                RecyclerView rvEnvio = dialogView.findViewById(R.id.rvEnvio);
                ShipmentAdapter envioAdapter = new ShipmentAdapter(HistorialEnvioActivity.this, itemList);

                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvEnvio.getContext(), llm.getOrientation());
                rvEnvio.setLayoutManager(llm);
                rvEnvio.addItemDecoration(dividerItemDecoration);
                rvEnvio.setAdapter(envioAdapter);
                builder.create().show();
            }
        });

        // The dialog is created only after every view is filled, then faded in through its
        // window's decor view, which exists once show() has run.
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().getDecorView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

    }

    /**
     * Confirmation shared by the back key and the up arrow: SI finishes the activity, NO only
     * cancels the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HistorialEnvioActivity.this);
        builder.setTitle(getString(R.string.action));
        builder.setMessage("Seguro de Salir?");
        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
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

    /**
     * Replaces the default back behavior, so the screen closes only through the SI button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_envio);

        setToolbar();

        final LinearLayoutManager llm = new LinearLayoutManager(this);

        conn = new CourierDatabase(this);
        rvHistorialEnvio = findViewById(R.id.rvHistorialEnvio);
        envioList = conn.listOrdenes();
        ShipmentHistoryAdapter shipmentHistoryAdapter = new ShipmentHistoryAdapter(this, envioList);

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvHistorialEnvio.getContext(), llm.getOrientation());
        rvHistorialEnvio.addItemDecoration(dividerItemDecoration);
        rvHistorialEnvio.setLayoutManager(llm);
        rvHistorialEnvio.setItemAnimator(new DefaultItemAnimator());
        rvHistorialEnvio.setAdapter(shipmentHistoryAdapter);

        shipmentHistoryAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the clicked row back to its adapter position, which indexes envioList
                // because the adapter was built on that same list.
                int pos = rvHistorialEnvio.getChildAdapterPosition(v);
                showDetails(pos);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow shows the confirmation instead of closing the screen; the superclass result
        // is still returned for every item.
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
        }
        return super.onOptionsItemSelected(item);
    }

}
