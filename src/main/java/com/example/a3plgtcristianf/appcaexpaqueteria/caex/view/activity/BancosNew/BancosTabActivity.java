/*
 * Shows the bank mailboxes of AppState.pilotRoute in three panes switched by a tab bar: a tappable
 * list, a draggable order list and a map fragment that is added only when first shown. Both lists
 * are refilled from the database on every onResume and after each order save, so they follow the
 * stored statuses and orden. The two lists hold separate Bank objects built from the same rows.
 * The order pane writes positions back through updateBuzonOrden, keyed by mailbox code.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.BancosNew;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BankAdapter;
import app.adapter.BankOrderAdapter;
import app.adapter.DragCallback;
import app.adapter.ItemClickListener;
import app.cobro.collect.MapBancosFragment;
import app.config.AppState;
import app.data.Bank;
import app.data.CourierDatabase;

import com.almo.appcaexpaqueteria.R;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.BuzonActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * Bank mailboxes of the pilot's route (buzones_bancos, filled by the banks download), in three
 * tabs: the list, where a tap opens BuzonActivity for that mailbox; the route order, where rows
 * are dragged and the order saved; and the map.
 */
public class BancosTabActivity extends AppCompatActivity {

    /**
     * Opened in onCreate before any list is loaded; every database read and write on this screen
     * goes through it.
     */
    private CourierDatabase conn;
    private TabLayout tabLayout;
    private RecyclerView rvBancos, rvOrdenBancos;
    private LinearLayout layoutOrden;
    private FrameLayout layoutMapa;
    private TextView tvSinBuzones;
    /**
     * listaBuzones backs the Buzones tab and listaOrden the Orden tab; the adapters keep
     * references to these exact lists, so they are cleared and refilled in place rather than
     * reassigned.
     */
    private ArrayList<Bank> listaBuzones = new ArrayList<>();
    private ArrayList<Bank> listaOrden = new ArrayList<>();
    private BankAdapter bankAdapter;
    private BankOrderAdapter bankOrderAdapter;

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Bancos");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        }
    }

    /**
     * The state is fixed at "1" for every row; status is parsed from text, so a missing or
     * non-numeric status column throws NumberFormatException and stops the load.
     */
    private Bank toBank(Map<String, String> fila) {
        return new Bank(fila.get("correlativo"), fila.get("codigo"), fila.get("nombre"), fila.get("grupo"), "1",
                Integer.parseInt(fila.get("status")));
    }

    /**
     * Reloads both lists from buzones_bancos for the pilot's route, in route order.
     */
    private void cargarBuzones() {
        listaBuzones.clear();
        listaOrden.clear();
        // Each row is converted twice so the order pane gets its own list; reordering listaOrden
        // leaves positions in listaBuzones, which abrirBuzon indexes by, unchanged.
        for (Object fila : conn.getMailboxes(0, AppState.pilotRoute)) {
            listaBuzones.add(toBank((Map<String, String>) fila));
            listaOrden.add(toBank((Map<String, String>) fila));
        }
        // Every reload, including the one after saving the order, empties AppState.pendingUploads.
        AppState.pendingUploads.clear();
        bankAdapter.notifyDataSetChanged();
        bankOrderAdapter.notifyDataSetChanged();
        // The empty-state text shows only when the query returned no rows.
        tvSinBuzones.setVisibility(listaBuzones.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void abrirBuzon(int position) {
        // position comes from the Buzones tab adapter, so it indexes listaBuzones, not the
        // possibly reordered listaOrden.
        Bank bank = listaBuzones.get(position);
        Intent intent = new Intent(this, BuzonActivity.class);
        intent.putExtra("KEY_BUZON", bank.getCode());
        intent.putExtra("KEY_CORRELATIVO", bank.getId());
        // Status travels as an int extra, while the code and correlative go as strings.
        intent.putExtra("KEY_STATUS", bank.getStatus());
        startActivity(intent);
    }

    /**
     * Stores the dragged order: the row at position i gets orden i + 1.
     */
    private void guardarOrden() {
        // Orden values are 1-based positions in the current drag order: with rows dragged to B, A,
        // C, B is stored as "1", A as "2" and C as "3".
        for (int i = 0; i < listaOrden.size(); i++) {
            conn.updateBuzonOrden(listaOrden.get(i).getCode(), String.valueOf(i + 1));
        }
        Toast.makeText(this, "Orden de ruta guardado", Toast.LENGTH_SHORT).show();
        // Reloading after the writes brings both panes back in line with what was stored.
        cargarBuzones();
    }

    private void mostrarTab(int position) {
        rvBancos.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        layoutOrden.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        layoutMapa.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        // The map fragment is added only the first time the Mapa tab is shown; the
        // findFragmentById check stops a second MapBancosFragment from being stacked into
        // flMapaBancos on later visits or after the activity is recreated with its fragments
        // restored.
        if (position == 2 && getSupportFragmentManager().findFragmentById(R.id.flMapaBancos) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flMapaBancos, new MapBancosFragment())
                    .commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bancos_tab);
        // Called first, ahead of the reads of AppState.pilotRoute that cargarBuzones makes from
        // onResume.
        AppState.ensurePilotData(getBaseContext());
        conn = new CourierDatabase(this);
        setToolbar();

        tabLayout = findViewById(R.id.tabBancos);
        rvBancos = findViewById(R.id.rvBancos);
        rvOrdenBancos = findViewById(R.id.rvOrdenBancos);
        layoutOrden = findViewById(R.id.layoutOrdenBancos);
        layoutMapa = findViewById(R.id.flMapaBancos);
        tvSinBuzones = findViewById(R.id.tvSinBuzones);
        Button btnGuardarOrden = findViewById(R.id.btnGuardarOrden);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvBancos.setLayoutManager(llm);
        rvBancos.addItemDecoration(new DividerItemDecoration(this, llm.getOrientation()));
        // Both adapters must exist before onResume runs cargarBuzones, which notifies them;
        // onCreate always precedes onResume, so they are never null there.
        bankAdapter = new BankAdapter(this, listaBuzones);
        bankAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                abrirBuzon(position);
            }
        });
        rvBancos.setAdapter(bankAdapter);

        rvOrdenBancos.setLayoutManager(new LinearLayoutManager(this));
        bankOrderAdapter = new BankOrderAdapter(listaOrden, this);
        // DragCallback ties drag gestures on the order pane to bankOrderAdapter; the order pane's
        // database write happens only in guardarOrden, from the Guardar button.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragCallback(bankOrderAdapter));
        itemTouchHelper.attachToRecyclerView(rvOrdenBancos);
        rvOrdenBancos.setAdapter(bankOrderAdapter);

        btnGuardarOrden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardarOrden();
            }
        });

        tabLayout.addTab(tabLayout.newTab().setText("Buzones"));
        tabLayout.addTab(tabLayout.newTab().setText("Orden"));
        tabLayout.addTab(tabLayout.newTab().setText("Mapa"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mostrarTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first added tab is selected before the listener is attached, so onTabSelected never
        // fires for it; this call sets the initial pane visibility by hand.
        mostrarTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cargarBuzones();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
