/*
 * Builds or displays one return batch of guide numbers for the pilot in AppState.pilotPhone and
 * posts it to the server. Guides come from the text field on Enter or from the camera scanner.
 * Both paths validate the field text, normalize it through limpiarGuiaWeb, and hand it to addItem,
 * which checks it against locally stored outbound lots and the already scanned list.
 * guiasEscaneadas is shared by the adapter, the counter and the request body, so each change is
 * followed by an adapter notify and a counter update. The batch uuid is shown as a QR code and
 * sent with the save request.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.OutboundLot;
import app.data.CourierDatabase;

import app.config.AppState;
import app.config.DocumentIdNormalizer;
import app.config.RegexValidator;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Adapter.GuiaEscaneadaAdapter;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Model.GuiaDevuelta;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Reusable.BaseActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class CRUDDevolucionActivity extends BaseActivity {

    private RecyclerView recyclerViewGuiasADevolver;
    private FloatingActionButton floatingActionButton;
    private TextView textViewCountGuias;
    private Button buttonGuardarDevolucion;
    private GuiaEscaneadaAdapter guiaEscaneadaAdapter;
    /**
     * The same list object the adapter renders. Entries added here carry accion 0; deleteItem
     * removes those outright but sets any other entry to accion 2, which then stays in the list
     * and is still sent.
     */
    private List<GuiaDevuelta> guiasEscaneadas;
    /**
     * Read from the Intent with a false default, so a caller that omits the extra gets a read-only
     * screen.
     */
    private boolean editable;
    private EditText textInputEditTextNumeroGuia;
    private String uuid;
    /**
     * Loaded once in onCreate; addItem rejects any number that has no exact match here.
     */
    private List<OutboundLot> listInventarioGuias;
    /**
     * Created lazily on the first save and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cruddevolucion);

        CourierDatabase cd = new CourierDatabase(getBaseContext());
        listInventarioGuias = cd.getOutboundLots(AppState.pilotPhone);

        guiasEscaneadas = getIntent().getParcelableArrayListExtra("guiasDevueltas");
        // A missing extra becomes an empty list, so the adapter, the size counters and the
        // empty-list check never see null.
        guiasEscaneadas = guiasEscaneadas != null ? guiasEscaneadas : new ArrayList<>();

        editable = getIntent().getBooleanExtra("editable", false);
        uuid = getIntent().getStringExtra("UUID");
        // A null or empty UUID extra gets a fresh random id, so a new batch has an identifier
        // while an existing one keeps its own when resubmitted.
        uuid = uuid != null && !uuid.isEmpty() ? uuid : getUUID();

        View includeBuscar = findViewById(R.id.include_scan_text_edit);
        textInputEditTextNumeroGuia = includeBuscar.findViewById(R.id.textInputEditTextNumeroGuia);
        textInputEditTextNumeroGuia.setOnKeyListener(this::keyEvent);
        TextInputLayout textInputLayoutNumeroGuia = includeBuscar.findViewById(R.id.textInputLayoutNumeroGuia);
        textInputLayoutNumeroGuia.setEndIconOnClickListener(this::scanBarcodeCamera);

        textViewCountGuias = findViewById(R.id.textViewCountGuias);

        floatingActionButton = findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(this::showQRCode);

        // Initialize RecyclerView and Adapter
        guiaEscaneadaAdapter = new GuiaEscaneadaAdapter(this, guiasEscaneadas, this::deleteItem, editable);
        recyclerViewGuiasADevolver = findViewById(R.id.recyclerViewGuiasADevolver);
        recyclerViewGuiasADevolver.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewGuiasADevolver.setAdapter(guiaEscaneadaAdapter);

        buttonGuardarDevolucion = findViewById(R.id.buttonGuardarDevolucion);
        buttonGuardarDevolucion.setOnClickListener(this::solicitarDevolucion);

        AppState.loadCachedLists(getBaseContext());

        setToolbar("Devolucion");
        // Must run after the floating button, save button and counter are looked up, because it
        // hides or sets all three.
        configEdit(includeBuscar);
    }

    private boolean keyEvent(View view, int keyCode, KeyEvent keyEvent) {
        // Acts only on key release of Enter; key-down and every other key return false and fall
        // through to normal text handling.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (!validacionesGuias()) {
                Toast.makeText(view.getContext(), "Guia no valida", Toast.LENGTH_SHORT).show();
                // Returning false leaves the rejected text in the field for the user to correct.
                return false;
            }
            // Applies the same cleanup as validacionesGuias, so the text that was validated is the
            // text added; for example " ab'12\n" becomes "AB12".
            String guia = textInputEditTextNumeroGuia.getText().toString().trim().toUpperCase().replace("'", "").replace("\n", "");
            addItem(limpiarGuiaWeb(guia));

            // Cleared after every valid entry, including ones that addItem then rejects as missing
            // or duplicate.
            textInputEditTextNumeroGuia.setText("");
            return true;
        }
        return false;
    }

    /**
     * Only numbers matching an incident pattern are rewritten by DocumentIdNormalizer; everything
     * else is returned unchanged.
     */
    private String limpiarGuiaWeb(String guia) {
        return new RegexValidator().matchesAnyIncident(guia) ? new DocumentIdNormalizer(getBaseContext()).normalizeDocument(guia) : guia;
    }

    private void scanBarcodeCamera(View view) {
        GmsBarcodeScannerOptions options = new GmsBarcodeScannerOptions.Builder()
                .setBarcodeFormats(1)
                .build();

        GmsBarcodeScanning.getClient(view.getContext(), options)
                .startScan()
                .addOnSuccessListener(barcode -> {
                    Log.e("TAG", "RecoleccionPaquetes, barcodeScanner: " + barcode.getRawValue());
                    // The raw value is put into the field first because validacionesGuias reads
                    // the field, not the barcode.
                    textInputEditTextNumeroGuia.setText(barcode.getRawValue());

                    if (!validacionesGuias()) {
                        Toast.makeText(view.getContext(), "Guia no valida", Toast.LENGTH_SHORT).show();
                    }else {
                        // Unlike the Enter path, the raw value is normalized without trimming,
                        // uppercasing or stripping quotes before it is added.
                        textInputEditTextNumeroGuia.setText(limpiarGuiaWeb(barcode.getRawValue()));
                        addItem(textInputEditTextNumeroGuia.getText().toString());
                    }
                    // The field is cleared on every successful scan, whether the guide was
                    // accepted or not.
                    textInputEditTextNumeroGuia.setText("");
                })
                .addOnCanceledListener(() -> Log.e("TAG", "RecoleccionPaquetes, barcodeScanner, CANCELED"))
                .addOnFailureListener((e) -> Log.e("TAG", "RecoleccionPaquetes, barcodeScanner, FAILURE: " + e));
    }

    /**
     * Accepts the cleaned text when it matches the tertiary list or any incident pattern, and
     * rejects everything else.
     */
    private boolean validacionesGuias() {
        String guia = textInputEditTextNumeroGuia.getText().toString().trim().toUpperCase().replace("'", "").replace("\n", "");
        RegexValidator regexValidator = new RegexValidator();
        if (regexValidator.matchesTertiaryList(guia) || regexValidator.matchesAnyIncident(guia)) {
            return true;
        }
        return false;
    }

    private void addItem(String numeroGuia) {
        // The flag is true when no inventory lot has exactly this number, and that case rejects
        // the guide.
        boolean existeGuiaEnInventario = listInventarioGuias.stream()
                .noneMatch(guia -> guia.getNumeroGuia().equals(numeroGuia));

        if (existeGuiaEnInventario) {
            Toast.makeText(this, "Esta guía no se encuentra en su inventario", Toast.LENGTH_SHORT).show();
            return;
        }

        // Duplicate detection uses exact string equality on numeroGuia, including entries already
        // marked with accion 2.
        boolean exists = guiasEscaneadas.stream()
                .anyMatch(guia -> guia.getNumeroGuia().equals(numeroGuia));
        if (exists) {
            Toast.makeText(this, "Esta guía ya fue escaneada", Toast.LENGTH_SHORT).show();
        } else {
            guiasEscaneadas.add(new GuiaDevuelta(numeroGuia, 0));
            // Only the appended row is notified, since new guides always go at the end.
            guiaEscaneadaAdapter.notifyItemInserted(guiasEscaneadas.size() - 1);

        }
        // The counter is refreshed even when nothing was added.
        textViewCountGuias.setText(guiasEscaneadas.size() + "");
    }

    private void configEdit(View view) {
        if (!editable) {
            view.setVisibility(View.GONE);
            floatingActionButton.setVisibility(View.GONE);
            buttonGuardarDevolucion.setVisibility(View.GONE);
        }
        // Sets the initial count for lists passed in through the Intent, whether or not the screen
        // is editable.
        textViewCountGuias.setText(guiasEscaneadas.size() + "");
    }

    /**
     * Positions come from the adapter callback and index straight into guiasEscaneadas.
     */
    private void deleteItem(int position) {
        if (guiasEscaneadas.get(position).getAccion() == 0) {
            guiasEscaneadas.remove(position);
        } else {
            guiasEscaneadas.get(position).setAccion(2);
        }

        // A full refresh is used because the row may have been removed or may only have changed
        // its accion.
        guiaEscaneadaAdapter.notifyDataSetChanged();
        // Entries marked with accion 2 remain in the list, so they are still counted here.
        textViewCountGuias.setText(guiasEscaneadas.size() + "");
    }

    private void showQRCode(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        LayoutInflater layoutInflater = LayoutInflater.from(view.getContext());
        View vistaInflada = layoutInflater.inflate(R.layout.dialog_qr_code, null);
        builder.setView(vistaInflada);

        ImageView imageViewQrCode = vistaInflada.findViewById(R.id.imageViewQrCode);

        // The QR code encodes only the batch uuid.
        imageViewQrCode.setImageBitmap(generateQRCode(uuid));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns null when the call throws WriterException. showQRCode passes that null straight to the
     * ImageView.
     */
    public Bitmap generateQRCode(String text) {
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // Produces a 600 by 600 pixel QR bitmap.
            return barcodeEncoder.encodeBitmap(text, BarcodeFormat.QR_CODE, 600, 600);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getUUID() {
        return UUID.randomUUID().toString();
    }

    public void solicitarDevolucion(View view) {
        Context context = view.getContext();

        // Blocks saving an empty list; a list whose entries are all marked accion 2 still passes.
        if(guiasEscaneadas.isEmpty()){
            Toast.makeText(context, "Debe de escanear almenos una guia", Toast.LENGTH_SHORT).show();
            return;
        }

        // Counts every entry, including those marked for deletion.
        int cantidadGuiasDevueltas = guiasEscaneadas.size();
        String uuid = this.uuid;
        String url = getURLComplet("solicitarDevolucion");

        // Preparar JSONObject para el cuerpo de la solicitud
        JSONObject body = new JSONObject();
        // The body has the shape {idConcesionario, uuid, data: {cantidadGuiasDevueltas,
        // guiasDevueltas: [{keySer, numeroGuia, accion}]}}. With two newly scanned guides it sends
        // cantidadGuiasDevueltas 2, and each item has accion 0.
        String idConcesionario = AppState.pilotPhone;
        try {
            body.put("idConcesionario", idConcesionario);
            body.put("uuid", uuid);

            JSONObject data = new JSONObject();
            data.put("cantidadGuiasDevueltas", cantidadGuiasDevueltas);

            JSONArray guiasDevueltasArray = new JSONArray();
            for (GuiaDevuelta guiaDevuelta : guiasEscaneadas) {
                JSONObject guiaObj = new JSONObject();
                guiaObj.put("keySer", guiaDevuelta.getKeySer());
                guiaObj.put("numeroGuia", guiaDevuelta.getNumeroGuia());
                guiaObj.put("accion", guiaDevuelta.getAccion());
                guiasDevueltasArray.put(guiaObj);
            }
            data.put("guiasDevueltas", guiasDevueltasArray);

            body.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Error al crear JSON", Toast.LENGTH_SHORT).show();
            // If the body cannot be built, no request is sent.
            return;
        }

        // Crear solicitud POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                body,
                response -> {
                    // Manejar respuesta exitosa
                    Toast.makeText(context, "Solicitud enviada correctamente", Toast.LENGTH_SHORT).show();
                    // Closing on success returns to the list screen, which reloads when it
                    // resumes.
                    finish();
                },
                error -> {
                    // Manejar error
                    Toast.makeText(context, "Error en la solicitud: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
        );

        // Añadir la solicitud a la cola de Volley
        if (requestQueue == null) {
            // The queue is created once and reused for later save attempts from the same activity.
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatch threads, so requests still queued are not
            // processed after the activity is destroyed.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

}
