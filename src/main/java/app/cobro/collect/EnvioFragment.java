/*
 * Handles the final shipment step of a multi-page flow. It saves the client, sender, recipient,
 * order and shipment rows locally, checks that one scanned code exists per piece, gets guide
 * numbers from the server, links the scanned codes to those guides, and then closes the order with
 * a manual invoice, a server-generated invoice or, for collect service, no invoice. The three
 * parties and the current order id live in shared AppState fields filled by earlier pages, and
 * setUserVisibleHint reads them when this page appears to either create the order or reload it.
 * The chain is confirm, then scanner dialog, then generarGuias, then enviarCodigos on a worker
 * thread, which may call registrarEnvio and generarFactura. Results reach the UI through
 * runOnUiThread or a main-looper Handler, and each success dialog clears the shared state and
 * finishes the activity.
 */
package app.cobro.collect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ShipmentAdapter;
import app.config.AppState;
import app.config.GpsLocationService;
import app.config.RegexValidator;
import app.config.WebService;
import app.data.Address;
import app.data.CourierDatabase;
import app.data.EnvioRecord;
import app.data.FacturaRequest;
import app.data.GuiaRequest;
import app.data.PackageDetails;

import com.almo.appcaexpaqueteria.R;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.EnvioActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnvioFragment extends Fragment {
    /**
     * Reused buffer for the pipe-separated list of scanned codes. registrarEnvio empties it before
     * each block, so one record's codes never carry into the next record.
     */
    private StringBuilder guiasBuilder;
    /**
     * Guide numbers returned by the server. When this list is empty, generarGuias requests new
     * guides. It is mirrored into AppState.pendingGuides so that setUserVisibleHint can restore it
     * after the view is recreated.
     */
    private ArrayList guiaNumbers;
    private ProgressDialog progressDialog;
    /**
     * generarGuias fills these with the device latitude and longitude, or 0.0 when location is
     * off. registrarEnvio writes them into every collection record, but it zeroes both first
     * unless the status is "Recolectando".
     */
    private Double montoSeguro, montoDeclarado;
    private CourierDatabase db;
    /**
     * Shipment entries shown in the list. Index 0 is read as the order's shipment by the service
     * radio listeners, the guide request (for weight) and the manual-invoice path, so each of
     * those needs at least one entry.
     */
    private List items;
    private RecyclerView recyclerView;
    private ShipmentAdapter adapter;

    /**
     * Service label stored on a new shipment. The three service radio listeners keep it in step
     * with tipoServicio.
     */
    private String etiquetaServicio;
    /**
     * tipoServicio is set to 1, 2 or 4 by the standard, collect and special radios, and it is sent
     * in every guide action. A value of 2 skips invoicing in enviarCodigos and empties the guide
     * list in buildFactura. tipoIntent comes from the arguments: 1 makes setUserVisibleHint adopt
     * the first bankAccountList entry, and 2 makes enviarCodigos also write local collection
     * records.
     */
    private int tipoServicio = 1, tipoIntent = 0;
    /**
     * Database ids of the parties and the order. A party id of 0 means that party was never
     * inserted. envioId keys every order query in this class; crearEnvio sets it, or the reload
     * path copies it from AppState.envioId.
     */
    private long clienteId = 0, remitenteId = 0, destinatarioId = 0, envioId;
    /**
     * Payment type sent in each guide action: 1 when cash is checked, 2 for cheque. The default of
     * 1 matches the cash radio checked in onCreateView.
     */
    private int tipoPago = 1;

    private TextView tvCountGuia;
    /**
     * Count of scanned codes shown in the scanner dialog. mostrarEscaner resets it to the pending
     * list size, and each add or delete moves it by one.
     */
    private Integer cantidadGuias;
    /**
     * Backed directly by AppState.pendingRoutes, so adds and removes on that shared list appear in
     * the spinner after notifyDataSetChanged.
     */
    private ArrayAdapter guiasAdapter;

    /**
     * Month and year picked in the date dialog of the card payment section. They are stored only
     * for display on the date button.
     */
    private int month,year;
    private LinearLayout cardLayout;
    /**
     * The activity's pager that holds the flow's pages. generarFactura sends it back to page 0
     * when a NIT lookup returns no data.
     */
    private ViewPager pager;

    /**
     * Fragments need a public no-arg constructor. The buffer is created here, so registrarEnvio
     * never sees it null.
     */
    public EnvioFragment() {
        guiasBuilder=new StringBuilder();
    }

    /**
     * The bundle is expected to carry tipoIntent, read in onCreate, and the keys registrarEnvio
     * reads: guiaMadre, servicio, keyser, estadoServicio, destinos and esGuiaMadre.
     */
    public static EnvioFragment newInstance(Bundle bundle) {
        EnvioFragment fragment = new EnvioFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Writes local collection records for the scanned codes through db.insertRecoleccion. If the
     * status is "Recolectando", codes go out in blocks of 100, one record per block. Every other
     * status sets destinos to "0", so the else path runs and writes a single record with an empty
     * code list. Called only from enviarCodigos on its worker thread, when tipoIntent is 2.
     */
    private void registrarEnvio() {

        Integer contador = 0, selector = 1;
        String codeTiposErvicio, recibirGuiaMadre,fotoBytes, resultado;
        String guiaMadre, servicio, destinos, keyser, estadoServicio, observacion;

        guiaMadre = getArguments().getString("guiaMadre");
        servicio = getArguments().getString("servicio");
        keyser = getArguments().getString("keyser");
        estadoServicio = getArguments().getString("estadoServicio");
        observacion = "";

        // For any status other than "Recolectando", the destination is "0", the observation comes
        // from the status table, and both coordinates reset to 0.0, so those records carry no
        // location.
        if (!estadoServicio.equals("Recolectando")) {

            destinos = "0";

            observacion = db.getObservationStatus(estadoServicio);

            montoSeguro = 0.0;
            montoDeclarado = 0.0;

        } else {

            // Collection records turn the destination name passed in the arguments into its code
            // through the database.
            destinos = db.findCodigoDestino(getArguments().getString("destinos"));

        }

        // Status code for the record, looked up from the same status text that picks the branch
        // above.
        codeTiposErvicio = db.getServiceStatus(estadoServicio);

        guiasBuilder.setLength(0);

        for (String item : (ArrayList<String>) AppState.pendingRoutes) {

            guiasBuilder.append(item).append("|");
        }


        // The boolean argument becomes the "Y" or "N" flag sent in every record.
        recibirGuiaMadre = getArguments().getBoolean("esGuiaMadre") ? "Y" : "N";

        // The photo is looked for at picturesDir + jobId + ".jpg". Its size in bytes, as text,
        // goes into the record; a 48213-byte file gives "48213".
        File file = new File(AppState.picturesDir + AppState.jobId + ".jpg");

        if (!file.exists()) {

            // With no photo, the shared AppState.jobId itself is overwritten, so every record from
            // this call, and any later reader of jobId, sees "Sin-fotografia". The size is "0".
            AppState.jobId = "Sin-fotografia";
            fotoBytes = "0";

        } else {

            fotoBytes = String.valueOf(file.length());

        }

        // Device identifier from AppState.getDeviceImei, sent as the sequence field of every
        // record.
        String secuencia = AppState.getDeviceImei(getActivity());
        String segmentos = "0";

        // Bytes de los campos fijos de cada registro
        int bytesBase = servicio.getBytes().length + AppState.jobId.getBytes().length + AppState.pilotCode.getBytes().length + AppState.pilotRoute.getBytes().length
                + String.valueOf(montoSeguro).getBytes().length + String.valueOf(montoDeclarado).getBytes().length
                + keyser.getBytes().length + destinos.getBytes().length + codeTiposErvicio.getBytes().length + observacion.getBytes().length + recibirGuiaMadre.getBytes().length + guiaMadre.getBytes().length + secuencia.getBytes().length
                + segmentos.getBytes().length + fotoBytes.getBytes().length;

        // bytesBase above sums the default-charset byte lengths of every fixed field. Each record
        // adds the byte length of its own code string, so a base of 180 plus "AB12|CD34|" (10
        // bytes) gives "190". The buffer is cleared here so the first block starts empty.
        guiasBuilder.setLength(0);

        // Las guías se registran en bloques de 100
        if (!destinos.equals("0") || estadoServicio.equals("Recolectando")) {

            // resultado keeps only the return value of the last insert, and only that value is
            // logged at the end.
            resultado = "";

            for (String item : (ArrayList<String>) AppState.pendingRoutes) {

                // Each code is appended with a trailing "|". When the 100th code of a block is
                // added, one record is written and the counter and buffer reset. For example, 250
                // codes give records of 100, 100 and 50 codes.
                contador = contador + 1;

                guiasBuilder.append(item).append("|");

                if (contador == 100) {

                    // Solo el primer bloque lleva el tamaño de la fotografía
                    if (selector == 1) {

                        // selector starts at 1 and drops to 0 at the first full block. That block
                        // keeps fotoBytes, and each later record sends "0", so the photo size is
                        // reported once per call.
                        selector = 0;

                    } else {

                        fotoBytes = "0";

                    }

                    // Byte count for this record: bytesBase plus this block's pipe-joined codes.
                    String bytesValidos = String.valueOf(bytesBase + guiasBuilder.toString().getBytes().length);

                    // Blocked records pass codeTiposErvicio in the position where the
                    // single-record path passes a fixed "38". The next position gets an empty
                    // string here, while the single-record path puts codeTiposErvicio there.
                    resultado = db.insertRecoleccion(servicio, guiasBuilder.toString(), AppState.jobId, AppState.photoBase64, "0",
                            AppState.pilotCode, AppState.pilotRoute, String.valueOf(montoSeguro), String.valueOf(montoDeclarado), keyser, destinos, codeTiposErvicio, ""
                            , recibirGuiaMadre, guiaMadre, secuencia, segmentos, fotoBytes, bytesValidos, "", AppState.newValue);
                    Log.e("TAG", "Q " + servicio + guiasBuilder.toString() + AppState.jobId + AppState.photoBase64 + "0" + AppState.pilotCode + AppState.pilotRoute + montoSeguro + montoDeclarado
                            + keyser + destinos + codeTiposErvicio + recibirGuiaMadre + guiaMadre + secuencia + segmentos + fotoBytes + bytesValidos);
                    // Resetting both keeps the next block's count and codes separate from this
                    // one.
                    contador = 0;
                    guiasBuilder.setLength(0);

                }

            }

            // Writes the final partial block. If no full block was written, selector is still 1
            // and this record keeps the photo size, so 30 codes give one record of 30 with the
            // size. With an empty list no record is written, and "Resultado" logs an empty string.
            if (contador != 0) {
                if (selector == 0) {
                    fotoBytes = "0";

                }
                String bytesValidos = String.valueOf(bytesBase + guiasBuilder.toString().getBytes().length);

                resultado = db.insertRecoleccion(servicio, guiasBuilder.toString(), AppState.jobId, AppState.photoBase64, "0",
                        AppState.pilotCode, AppState.pilotRoute, String.valueOf(montoSeguro), String.valueOf(montoDeclarado), keyser, destinos, codeTiposErvicio, ""
                        , recibirGuiaMadre, guiaMadre, secuencia, segmentos, fotoBytes, bytesValidos, "", AppState.newValue);
                Log.e("TAG", "Q " + servicio + guiasBuilder.toString() + AppState.jobId + AppState.photoBase64 + "0" + AppState.pilotCode + AppState.pilotRoute + montoSeguro + montoDeclarado
                        + keyser + destinos + codeTiposErvicio + recibirGuiaMadre + guiaMadre + secuencia + segmentos + fotoBytes + bytesValidos);

            }

        } else {

            // The buffer is empty on this path, so the byte count equals bytesBase and the record
            // lists no codes.
            String bytesValidos = String.valueOf(bytesBase + guiasBuilder.toString().getBytes().length);

            resultado = db.insertRecoleccion(servicio, guiasBuilder.toString(), AppState.jobId, AppState.photoBase64, "0",
                    AppState.pilotCode, AppState.pilotRoute, String.valueOf(montoSeguro), String.valueOf(montoDeclarado), keyser, destinos, "38", codeTiposErvicio
                    , recibirGuiaMadre, guiaMadre, secuencia, segmentos, fotoBytes, bytesValidos, "", AppState.newValue);
            Log.e("TAG", "Q " + servicio + guiasBuilder.toString() + AppState.jobId + AppState.photoBase64 + "0" + AppState.pilotCode + AppState.pilotRoute + montoSeguro + montoDeclarado
                    + keyser + destinos + codeTiposErvicio + recibirGuiaMadre + guiaMadre + secuencia + segmentos + fotoBytes + bytesValidos);

        }

        Log.e("TAG", "Resultado " + resultado);

    }

    /**
     * Wires the code input of the scanner dialog. It also assigns tvCountGuia, so mostrarEscaner
     * must call it before writing the counter text. A code is taken on the key-up of Enter, and
     * only when the field is not empty.
     */
    private void configurarEscaner(View view) {
        final EditText input = view.findViewById(R.id.etGuia);
        tvCountGuia = view.findViewById(R.id.tvCountGuia);

        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Key-up event on the "enter" button with a non-empty code
                if ((event.getAction() == KeyEvent.ACTION_UP) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER) &&
                        !input.getText().toString().equals("")) {

                    // The format check runs on the upper-cased text. The duplicate checks and the
                    // stored entry use the text as typed.
                    RegexValidator regex = new RegexValidator();

                    if (regex.matchesWithMarker(input.getText().toString().toUpperCase())) {

                        // Ingreso de Guias de validación
                        if (!AppState.pendingRoutes.contains(input.getText().toString())
                                && !db.listScanGuias().contains(input.getText().toString())
                        ) {

                            // The counter, the shared list and the spinner change together, so the
                            // count text always matches the entries shown.
                            ++cantidadGuias;
                            tvCountGuia.setText(getString(R.string.guias, cantidadGuias.toString()));
                            AppState.pendingRoutes.add(input.getText().toString());
                            guiasAdapter.notifyDataSetChanged();


                        }

                        input.setText("");
                        input.requestFocus();

                    } else {

                        // On a format mismatch the device vibrates for 700 ms, the field clears
                        // and keeps focus for the next scan, and an error dialog explains the
                        // rejection.
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(700);

                        input.setText("");
                        input.requestFocus();

                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Error");
                        builder.setMessage("ZZP No Valido... ");
                        builder.setPositiveButton("Aceptar", null);
                        builder.create().show();

                    }


                    // Returning true consumes the Enter key so it triggers nothing else. All other
                    // keys return false and reach the EditText as usual.
                    return true;

                }
                return false;

            }
        });
    }

    /**
     * Shows the scanner dialog over the shared code list. Accept needs the scanned count to equal
     * the order's total pieces before guides are generated. Delete removes the spinner's selected
     * code after a confirmation. Cancel discards every scanned code.
     */
    private void mostrarEscaner() {
        cantidadGuias = AppState.pendingRoutes.size();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View customLayout = getActivity().getLayoutInflater().inflate(R.layout.scan_guia, null);
        builder.setView(customLayout);

        configurarEscaner(customLayout);

        // tvCountGuia is assigned inside configurarEscaner, so this line must stay after that
        // call.
        tvCountGuia.setText(getString(R.string.guias, cantidadGuias.toString()));

        final Button btnAceptar = customLayout.findViewById(R.id.btnAceptar);
        final Button btnBorrar = customLayout.findViewById(R.id.btnBorrar);
        final Button btnCancelar = customLayout.findViewById(R.id.btnCancelar);
        final Spinner spinner = customLayout.findViewById(R.id.spGuias);


        spinner.setAdapter(guiasAdapter);

        final AlertDialog dialog = builder.create();

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppState.hideKeyboard(getActivity());

                // Shipments of 2 and 3 pieces need exactly 5 codes. With 4 scanned, the dialog
                // stays open and an error is shown.
                if (contarPiezas() == AppState.pendingRoutes.size()) {

                    // generarGuias shows the progress dialog and starts its worker thread before
                    // this dialog closes.
                    generarGuias();
                    dialog.dismiss();

                } else {

                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(700);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Error");
                    builder.setMessage("La cantidad de codigos escaneados no coincide con la cantidad de piezas");
                    builder.setPositiveButton("Aceptar", null);
                    builder.create().show();

                }

            }
        });

        btnBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps getSelectedItem from being called on an empty spinner.
                if (AppState.pendingRoutes.size() > 0) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Accion");
                    builder.setMessage("Eliminar Guia " + spinner.getSelectedItem().toString() + " ?");
                    builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Removal goes by spinner position, which matches the shared list
                            // index because the adapter wraps that list. The counter is
                            // decremented before it is shown.
                            AppState.pendingRoutes.remove(spinner.getSelectedItemPosition());
                            guiasAdapter.notifyDataSetChanged();
                            tvCountGuia.setText(getString(R.string.guias, (--cantidadGuias).toString()));
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton("NO", null);
                    builder.create().show();
                }

            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel empties the shared list, so the next time the dialog opens the count
                // starts at zero.
                AppState.pendingRoutes.clear();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Checks, in order, that the client, sender and recipient exist in AppState. At the first
     * missing one it shows a toast, retitles the action bar, vibrates for 500 ms and moves the
     * pager to that party's page (0, 1 or 2). Returns true only when all three are present.
     */
    private boolean validarDatos() {
        final ViewPager viewPager = getActivity().findViewById(R.id.pager);

        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        if (AppState.guideStore == null) {
            Toast.makeText(getActivity(), getString(R.string.error_message3), Toast.LENGTH_SHORT).show();
            ((EnvioActivity) getActivity()).getSupportActionBar().setTitle("Cliente");

            // The page switch is posted 100 ms later, so it happens after this call returns. This
            // method is only called from setUserVisibleHint while a page is becoming visible.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(0);
                }
            }, 100);

            vibrator.vibrate(500);
            return false;

        } else if (AppState.guideStoreBackup == null) {
            Toast.makeText(getActivity(), getString(R.string.error_message4), Toast.LENGTH_SHORT).show();
            ((EnvioActivity) getActivity()).getSupportActionBar().setTitle("Remitente");
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                }
            }, 100);

            vibrator.vibrate(500);
            return false;

        } else if (AppState.guideStoreTemp == null) {
            Toast.makeText(getActivity(), getString(R.string.error_message5), Toast.LENGTH_SHORT).show();
            ((EnvioActivity) getActivity()).getSupportActionBar().setTitle("Destinatario");

            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(2);
                }
            }, 100);

            vibrator.vibrate(500);
            return false;

        }
        return true;
    }

    /**
     * Fetches the rates on a worker thread, then creates the client, sender, recipient, order and
     * shipment rows on the main thread. AppState.envioId holds the current order id, and 0
     * means no order exists yet.
     */
    private void crearEnvio() {
        // The dialog cannot be cancelled. It stays up until the main-thread runnable finishes or
        // the connection-error path dismisses it.
        progressDialog.setMessage("Creando Envio...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // If the server check fails, nothing is written locally. The error dialog's retry
                // runs this method again, which starts a new thread.
                if (AppState.checkServerStatus()) {

                    String json = "";
                    float estandar = 0,collect=0,especial=0 ;

                    Log.e("TAG", "Origen " + AppState.guideStoreBackup.codigoUbicacion);
                    Log.e("TAG", "Destino " + AppState.guideStoreTemp.codigoUbicacion);

                        // Rates are asked for from the sender's location code to the recipient's,
                        // using the weight and declared value of AppState.syncHelper. The literal
                        // 1 and the empty string are passed as given.
                        json = WebService.obtenerTarifa(AppState.guideStoreBackup.codigoUbicacion,
                                AppState.guideStoreTemp.codigoUbicacion, AppState.syncHelper.getPeso(), 1, String.valueOf(AppState.syncHelper.getValorDeclarado() ),"",
                                getContext());
                        Log.e("TAG", "json " + json);

                        // The three rates are parsed in order. If parsing stops, earlier values
                        // stay and the rest remain 0; a reply without "collect" keeps estandar but
                        // zeroes collect and especial. A non-JSON reply leaves all three at 0, and
                        // the shipment is still created.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            estandar = Float.valueOf(jsonObject.getString("estandar"));
                            collect = Float.valueOf(jsonObject.getString("collect"));
                            especial = Float.valueOf(jsonObject.getString("especial"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("TAG", "Error Json tarifa");
                        }


                    Log.e("TAG","estandar "+estandar);
                    Log.e("TAG","collect "+collect);
                    Log.e("TAG","especial "+especial);


                    // Final copies let the anonymous runnable capture the rates.
                    final float finalEstandar = estandar;
                    final float finalCollect = collect;
                    final float finalEspecial = especial;

                    // The database inserts and the list and adapter updates all run on the main
                    // looper through this handler.
                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PackageDetails envioDetail = AppState.syncHelper;

                                // A party with id 0 was never saved, so it is inserted. A non-zero
                                // id is reused as it is, so coming back to this step does not
                                // create duplicate clients.
                                clienteId = AppState.guideStore.id;
                                if (AppState.guideStore.id == 0) {


                                    clienteId = db.insertClient(AppState.guideStore);

                                }

                                remitenteId = AppState.guideStoreBackup.id;
                                if (AppState.guideStoreBackup.id == 0) {


                                    remitenteId = db.insertClient(AppState.guideStoreBackup);

                                }

                                destinatarioId = AppState.guideStoreTemp.id;
                                if (AppState.guideStoreTemp.id == 0) {


                                    destinatarioId = db.insertClient(AppState.guideStoreTemp);

                                }

                                // An order row is inserted only when AppState has no order id.
                                // Otherwise envioId keeps the value already in this field.
                                if (AppState.envioId == 0) {


                                    envioId = db.insertOrden(clienteId, remitenteId, destinatarioId);
                                }

                                envioDetail.setOrdenId(envioId);
                                envioDetail.setServicio(etiquetaServicio);

                                envioDetail.setTarifaEstandar(finalEstandar);
                                envioDetail.setTarifaCollect(finalCollect);
                                envioDetail.setTarifaEspecial(finalEspecial);


                                envioDetail.setTipoServicio(tipoServicio);

                                // The total starts at the standard rate times the pieces, so 25.5
                                // × 3 = 76.5. Picking another service radio recomputes it with
                                // that service's rate.
                                envioDetail.setTotal(envioDetail.getTarifaEstandar() * envioDetail.getPiezas());

                                // The generated row id is kept on the object, and updateShipment
                                // later uses it to find the row.
                                envioDetail.setId(db.insertShipment(envioDetail));

                                items.add(envioDetail);

                                // Setting the adapter again makes the list show the entry just
                                // added.
                                recyclerView.setAdapter(adapter);

                                // The ids are written back to the shared state. A later visit then
                                // sees non-zero ids and an order id, and setUserVisibleHint takes
                                // its reload path instead of creating again.
                                AppState.guideStore.id = clienteId;
                                AppState.guideStoreBackup.id = remitenteId;
                                AppState.guideStoreTemp.id = destinatarioId;
                                AppState.envioId = envioId;
                            } catch (Exception e) {
                                // Any failure here is only logged. The progress dialog still
                                // closes, and the list may show no shipment.
                                Log.e("Exception", e.getMessage());
                            }
                            progressDialog.dismiss();
                        }
                    };
                    mainHandler.post(runnable);

                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Error de conexión");
                    builder.setMessage("No se ha podido conectar con el servidor. Comprueba tu conexion a Internet y vuelve a intentarlo");
                    builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {

                            crearEnvio();
                        }
                    });

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            builder.create().show();
                            progressDialog.dismiss();

                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Builds the guide request from the stored order and records the device location. On a worker
     * thread, it then asks the server for new guide numbers, or, when guiaNumbers already holds
     * some, goes straight to enviarCodigos with them.
     */
    private void generarGuias() {
        progressDialog.setMessage("Generando Guias");
        progressDialog.show();

        // The request is read from database rows and serialized on the calling thread, before the
        // worker starts.
        GuiaRequest solicitudGuias = crearSolicitudGuias();

        Gson gson = new Gson();
        final String json = gson.toJson(solicitudGuias);
        Log.e("TAG", "Datos guia " + json);


        // The coordinates go into montoSeguro and montoDeclarado for registrarEnvio. With location
        // unavailable, the GPS prompt is shown and both become 0.0.
        GpsLocationService localizacion=new GpsLocationService(getActivity());
        if (localizacion.isLocationAvailable()) {
            montoSeguro= localizacion.getLatitude();
            montoDeclarado = localizacion.getLongitude();

        }else{
            localizacion.showGpsDisabledDialog();

            montoSeguro=0.0;
            montoDeclarado = 0.0;
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                String data;


                // A non-empty list means guides were already issued by an earlier attempt or
                // restored from AppState.pendingGuides. They are reused, so a retry does not
                // request a second set.
                if (guiaNumbers.size() == 0) {
                    // The server counts as reachable only when its status text contains "ok".
                    if (WebService.getServerStatus().contains("ok")){

                        data = WebService.solicitarGuias(json,getContext());


                    // A null, empty or "false" reply counts as failure. Otherwise the reply is a
                    // JSON array of objects whose "NoGuia" values become the guide list;
                    // [{"NoGuia":"G1"},{"NoGuia":"G2"}] gives G1 and G2.
                    if (data != null && !data.isEmpty() && !data.equals("false")) {
                        Log.e("Guias", data);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Map<String, String>>>() {
                        }.getType();
                        List<Map<String, String>> guias = gson.fromJson(data, type);
                        guiaNumbers.clear();
                        for (Map<String, String> guia : guias) {
                            guiaNumbers.add(guia.get("NoGuia"));
                        }
                        // Mirroring into the shared list keeps these guides across page
                        // recreation, so later attempts reuse them.
                        AppState.pendingGuides.clear();
                        AppState.pendingGuides.addAll(guiaNumbers);
                        // enviarCodigos runs on this same worker thread, which lets it make
                        // blocking network calls.
                        enviarCodigos();


                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(getString(R.string.error));
                                builder.setMessage("Se ha producido un error al generar las guias");
                                // A retry runs generarGuias again. Since guiaNumbers is still
                                // empty, new guides are requested.
                                builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        generarGuias();
                                    }
                                });
                                builder.create().show();

                            }
                        });
                    }
                    }else{
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Error de conexión");
                        builder.setMessage("No se ha podido conectar con el servidor. Comprueba tu conexion a Internet y vuelve a intentarlo");
                        builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                generarGuias();
                            }
                        });

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                builder.create().show();
                                progressDialog.dismiss();

                            }
                        });

                    }

                    progressDialog.dismiss();


                } else {
                    enviarCodigos();
                }
            }
        }).start();
    }

    /**
     * Sends the scanned codes and guide numbers to the server to be linked, then closes the order
     * according to the service and invoice mode. It runs on a worker thread, and every UI change
     * goes through runOnUiThread. The collect, manual-invoice and generarFactura paths return
     * before the final progress dismiss.
     */
    private void enviarCodigos() {

        try {
            // The codes payload has the form {"ZZP":[{"NoZZ":"CODE"},...]} with each code
            // upper-cased. The guides payload has the form {"guias":[{"NoGuia":"G1"},...]}.
            JSONArray jSONArray = new JSONArray();
            JSONObject jSONObject = new JSONObject();
            for (String item : (ArrayList<String>) AppState.pendingRoutes) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("NoZZ", item.toUpperCase());
                jSONArray.put(jsonObject);
            }
            jSONObject.put("ZZP", jSONArray);
            JSONArray jSONArrayGuias = new JSONArray();
            JSONObject jSONObjectGuias = new JSONObject();
            for (String item : (ArrayList<String>) guiaNumbers) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("NoGuia", item);
                jSONArrayGuias.put(jsonObject);
            }
            jSONObjectGuias.put("guias", jSONArrayGuias);
            String resultado = WebService.asignarCodigos(jSONObjectGuias.toString(), jSONObject.toString());


            // With tipoIntent 2, the local collection records are written whatever the server
            // answered.
            if (tipoIntent==2){
                registrarEnvio();

            }

            // The linking succeeds only if the reply text contains "ok".
            if (resultado.contains("ok")) {
                 // Collect service (code 2) issues no invoice. The order status becomes "1", and
                 // the success dialog's accept button clears shared state and closes the activity.
                 if (tipoServicio==2) {

                     getActivity().runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                             builder.setTitle("Resultado Exitoso");
                             builder.setMessage("Operacion realizada Exitosamente");
                             builder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialogInterface, int i) {
                                     AppState.guideStore = null;
                                     AppState.guideStoreBackup = null;
                                     AppState.guideStoreTemp = null;
                                     AppState.bankAccountList.clear();
                                     AppState.pendingRoutes.clear();
                                     AppState.pendingGuides.clear();
                                     getActivity().finish();
                                 }
                             });
                             builder.create().show();

                             db.updateOrdenStatus(AppState.envioId, "1");

                         }
                     });
                     return;

                }else {

                    // Manual invoice: series, number and amount come from the first shipment
                    // entry, upper-cased, are saved to the order locally, and are then sent with
                    // the guides through asignarFactura. The local save comes first, so a failed
                    // call leaves the invoice data stored but the status unchanged.
                    if (AppState.guideStore.facturaManual) {
                        final PackageDetails ordeInfo = (PackageDetails) items.get(0);
                        db.updateOrdenFactura(ordeInfo.getSerie().toUpperCase(), ordeInfo.getNoFactura().toUpperCase()
                                , "", String.valueOf(ordeInfo.getMonto()), String.valueOf(AppState.envioId), "", "");

                        JSONObject jsonFactura = new JSONObject();
                        jsonFactura.put("NoFactura", ordeInfo.getNoFactura().toUpperCase());
                        jsonFactura.put("Serie", ordeInfo.getSerie().toUpperCase());
                        jsonFactura.put("Monto", ordeInfo.getMonto());
                        jsonFactura.put("FacturaManual", AppState.guideStore.facturaManual);


                        resultado = WebService.asignarFactura(jSONObjectGuias.toString(), jsonFactura.toString());

                        // Only an "ok" reply marks the order status "1" and shows the closing
                        // dialog. Otherwise a toast is shown and the shared state is kept.
                        if (resultado.contains("ok")) {
                            db.updateOrdenStatus(AppState.envioId, "1");

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle("Resultado Exitoso");
                                    builder.setMessage("Operacion realizada Exitosamente");
                                    builder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            AppState.guideStore = null;
                                            AppState.guideStoreBackup = null;
                                            AppState.guideStoreTemp = null;
                                            AppState.bankAccountList.clear();
                                            AppState.pendingRoutes.clear();
                                            AppState.pendingGuides.clear();
                                            getActivity().finish();
                                        }
                                    });
                                    builder.create().show();

                                }
                            });

                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "Se a producido un error al asignar la factura", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                        return;


                    } else {
                        // An automatic invoice is made only when getNumeroOrden returns "N/A" for
                        // this order. Any other value gets a warning, and the flow ends without a
                        // new invoice.
                        if (db.getNumeroOrden(envioId).equals("N/A")) {

                            // This returns with the progress dialog still shown. generarFactura
                            // shows it again with its own message and dismisses it when done.
                            generarFactura();
                            return;

                        } else {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(700);

                                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle("Advertencia");
                                    builder.setMessage("El envio ya posee una factura relacionada");
                                    builder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            AppState.guideStore = null;
                                            AppState.guideStoreBackup = null;
                                            AppState.guideStoreTemp = null;
                                            AppState.bankAccountList.clear();
                                            AppState.pendingRoutes.clear();
                                            AppState.pendingGuides.clear();
                                            getActivity().finish();
                                        }
                                    });
                                    builder.create().show();
                                }
                            });


                        }

                    }
                }

            } else {
                // On a failed link only a toast appears. The guides stay in guiaNumbers, so
                // accepting again skips the guide request and retries the link.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Se a producido un error al asignar los codigos temporales", Toast.LENGTH_SHORT).show();
                    }
                });


            }

            progressDialog.dismiss();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a request with a single guide detail. It holds one item and one action per shipment
     * row of the order, and the sender and recipient are read back from the database. The cursor
     * must have at least one row, because the do-while reads the first row without checking
     * moveToFirst.
     */
    private GuiaRequest crearSolicitudGuias() {
        GuiaRequest solicitudGuias = new GuiaRequest();
        List<GuiaRequest.GuiaDetalle> guiaDetalles = new ArrayList<>();
        List<GuiaRequest.GuiaItem> guiaItems = new ArrayList<>();
        List<GuiaRequest.GuiaAccion> guiaAccions = new ArrayList<>();

        Cursor cursor = db.getEnvioByOrden(envioId);
        GuiaRequest.GuiaDetalle guiaDetalle;
        cursor.moveToFirst();



        do {
            // Every item takes its weight from the first entry of items. Its other three values
            // are columns 3, 4 and 5 of the current row, read as text.
            GuiaRequest.GuiaItem guiaItem = new GuiaRequest().new GuiaItem(
                    cursor.getString(3),
                    String.valueOf(((PackageDetails) items.get(0)).getPeso()),
                    cursor.getString(4),
                    cursor.getString(5)
            );

            // Each action carries the literal "Con", column 5 of the row, the current service code
            // as text and the payment type.
            GuiaRequest.GuiaAccion guiaAccion = new GuiaRequest().new GuiaAccion(
                    "Con",
                    cursor.getString(5),
                    String.valueOf(tipoServicio),
                    tipoPago

            );

            guiaItems.add(guiaItem);
            guiaAccions.add(guiaAccion);


        } while (cursor.moveToNext());
        cursor.close();

        EnvioRecord envioInfo = db.getOrdenInfo(envioId);

        Address remitente = db.getClienteById(envioInfo.getRemitenteId());
        Address destinatario = db.getClienteById(envioInfo.getDestinatarioId());


        // Names, addresses, phones and contacts come from the stored rows. The two location codes
        // come from AppState, recipient's first and then sender's.
        guiaDetalle = new GuiaRequest().new GuiaDetalle(
                "",
                remitente.name,
                remitente.address,
                remitente.phone,
                remitente.contact,
                destinatario.name,
                destinatario.address,
                destinatario.phone,
                destinatario.contact,
                "",
                AppState.guideStoreTemp.codigoUbicacion,
                AppState.guideStoreBackup.codigoUbicacion,
                guiaItems,
                guiaAccions
        );

        guiaDetalles.add(guiaDetalle);

        solicitudGuias.setGuias(guiaDetalles);

        return solicitudGuias;
    }

    /**
     * Builds the invoice request for the order's client, not its sender or recipient. It uses
     * credentials from the first stored "Login" and "Clave" configuration values, the client's tax
     * and address fields, one line item for the order total, and the guide numbers.
     */
    private FacturaRequest buildFactura() {
        EnvioRecord envioInfo = db.getOrdenInfo(envioId);

        FacturaRequest facturaRequest = new FacturaRequest();

        Address cliente = db.getClienteById(envioInfo.getClienteId());


            facturaRequest.setUsuario((String) db.getConfiguracionValues("Login").get(0));
            facturaRequest.setClave((String) db.getConfiguracionValues("Clave").get(0));


        facturaRequest.setTipo("1");

        facturaRequest.setNit(cliente.nit);
        facturaRequest.setNombre(cliente.name);
        facturaRequest.setDireccion(cliente.address);
        facturaRequest.setCorreo(cliente.email);
        facturaRequest.setMunicipio(cliente.municipality);
        facturaRequest.setDepartamento(cliente.department);


        List<FacturaRequest.FacturaItem> items = new ArrayList<>();

        // One line item of quantity "1" whose amount is the order total from getTotalEnvio.
        items.add(new FacturaRequest().new FacturaItem("", "Servicio de Transporte", "Servicio", "1", String.valueOf(db.getTotalEnvio(envioId))));

        facturaRequest.setDetalle(items);

        List<FacturaRequest.FacturaGuia> guiaList = new ArrayList<>();
        // For collect service (code 2) the loop adds nothing, so the request carries an empty
        // guide list.
        for (int i = 0; i < guiaNumbers.size(); i++) {
            if (tipoServicio!=2){
            guiaList.add(new FacturaRequest().new FacturaGuia((String) guiaNumbers.get(i)));
            }
        }

        facturaRequest.setGuias(guiaList);
        return facturaRequest;
    }


    /**
     * Sums the pieces of every shipment in the current order; shipments of 2 and 3 give 5. An
     * order with no shipments gives 0.
     */
    private int contarPiezas() {
        int cantidadTotal = 0;

        List<PackageDetails> items = (List<PackageDetails>) db.getShipmentsByOrder(envioId);

        for (PackageDetails info : items) {

            cantidadTotal = cantidadTotal + info.getPiezas();

        }


        return cantidadTotal;
    }

    /**
     * Requests a server invoice for the order on a worker thread. If the client's NIT is not
     * verified, it is checked first. The invoice is sent only when the order total is positive,
     * and a successful reply's series, number, date, signature and DTE are stored before the order
     * is marked "1". Connection and invoice failures offer a retry that runs this method again.
     */
    private void generarFactura() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // The worker thread cannot touch views, so the progress message and show are
                    // posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressDialog.setMessage("Genarando Factura");
                            progressDialog.show();

                        }
                    });

                    if (AppState.checkServerStatus()) {
                        Cursor ordenInfo = db.getEnvioByOrden(envioId);
                        ordenInfo.moveToFirst();
                        ordenInfo.close();
                        // An unverified NIT is looked up first. Only a reply whose "NIT" field is
                        // empty stops the invoice and offers a return to page 0. An empty, "false"
                        // or unparsable reply lets the invoice go ahead.
                        if (!AppState.guideStore.nitVerificado) {

                            Log.e("ValidandoNit", String.valueOf(AppState.guideStore.nitVerificado));
                            String resultado = WebService.fetchClienteByNit(AppState.guideStore.nit);

                            if (!resultado.isEmpty() && !resultado.equals("false")) {

                                try {
                                    JSONObject jsonObject = new JSONObject(resultado);
                                    if (jsonObject.getString("NIT").equals("")) {
                                        progressDialog.dismiss();
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                builder.setTitle("Nit Invalido");
                                                builder.setMessage("No se han encontrado datos con este Nit");
                                                builder.setNegativeButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        pager.setCurrentItem(0);
                                                    }
                                                });
                                                builder.create().show();
                                            }
                                        });

                                        return;

                                    }
                                } catch (Exception e) {
                                    Log.e("Exception", e.getMessage());
                                }


                            }


                        }


                        FacturaRequest facturaRequest = buildFactura();

                        // Nothing is sent when the order total is 0 or less; the progress dialog
                        // simply closes at the end.
                        if (db.getTotalEnvio(envioId) > 0.0f) {
                            Gson gson = new Gson();
                            String json = gson.toJson(facturaRequest);

                            json = WebService.enviarFactura(json,getContext());
                            Log.e("Data Factura", String.valueOf(json));

                            // A null, "false" or empty reply is a failure. Otherwise the reply is
                            // a JSON object whose "Serie", "Numero", "FechaFac", "Firma" and "DTE"
                            // values are saved to the order along with its total.
                            if (json != null && !json.equals("false") && !json.isEmpty()) {
                                try {
                                    Type type = new TypeToken<Map<String, String>>() {
                                    }.getType();
                                    Map<String, String> factura = new Gson().fromJson(json, type);
                                    db.updateOrdenFactura(factura.get("Serie"), factura.get("Numero"), factura.get("FechaFac"),
                                            String.valueOf(db.getTotalEnvio(AppState.envioId)), String.valueOf(AppState.envioId),
                                            factura.get("Firma"), factura.get("DTE"));
                                    db.updateOrdenStatus(AppState.envioId, "1");

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setTitle("Resultado Exitoso");
                                            // The message joins series and number with a dash;
                                            // series A and number 123 show "Factura A-123 generada
                                            // Exitosamente".
                                            builder.setMessage("Factura " + factura.get("Serie") + "-" + factura.get("Numero") + " generada Exitosamente");
                                            builder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    AppState.guideStore = null;
                                                    AppState.guideStoreBackup = null;
                                                    AppState.guideStoreTemp = null;
                                                    AppState.bankAccountList.clear();
                                                    AppState.pendingRoutes.clear();
                                                    AppState.pendingGuides.clear();
                                                    getActivity().finish();
                                                }
                                            });
                                            builder.create().show();
                                        }
                                    });


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setTitle(getString(R.string.error));
                                        builder.setMessage("Se ha producido un error al generar la factura");
                                        builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // A retry starts the whole method again, including
                                                // the NIT check and the total check.
                                                generarFactura();
                                            }
                                        });
                                        builder.create().show();

                                    }
                                });
                            }
                        }


                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Error de conexión");
                        builder.setMessage("No se ha podido conectar con el servidor. Comprueba tu conexion a Internet y vuelve a intentarlo");
                        builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                generarFactura();
                            }
                        });

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                builder.create().show();
                                progressDialog.dismiss();

                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after every path except the NIT-not-found return, which already
                // dismissed the dialog.
                progressDialog.dismiss();

            }
        }).start();
    }


    /**
     * tipoIntent is read once from the arguments. getInt returns 0 when the key is absent, so
     * neither special mode applies.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            tipoIntent = bundle.getInt("tipoIntent");
        }
    }

    /**
     * Creates the helpers this class shares across its methods and wires the controls. The radios
     * are checked before their listeners are attached, so the standard and cash defaults fire no
     * listener. The field defaults of 1 and 1 already match them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_envio, container, false);

        cantidadGuias = 0;
        // The spinner adapter wraps the shared pending list itself, so the scanner dialog and this
        // adapter always show the same entries.
        guiasAdapter = new ArrayAdapter(getActivity(),android.R.layout.simple_dropdown_item_1line,AppState.pendingRoutes);
        guiaNumbers = new ArrayList();
        db = new CourierDatabase(getActivity());
        items = new ArrayList<>();
        progressDialog = new ProgressDialog(getActivity());

        cardLayout = view.findViewById(R.id.layoutTarjeta);

        // The pager belongs to the activity's layout, not to this fragment's view.
        pager = getActivity().findViewById(R.id.pager);
        adapter = new ShipmentAdapter(getActivity(), items);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        RadioGroup rgTipoServicio = view.findViewById(R.id.rgTipoServicio);
        RadioGroup rgTipoPago = view.findViewById(R.id.rgTipoPago);
        RadioButton rbStandard = view.findViewById(R.id.rbStandar);
        RadioButton rbCollect = view.findViewById(R.id.rbCollect);
        RadioButton rSpecial = view.findViewById(R.id.rbEspecial);
        RadioButton rbEfectivo = view.findViewById(R.id.rbEfectivo);
        RadioButton rbCheque = view.findViewById(R.id.rbCheque);
        RadioButton rbTarjeta = view.findViewById(R.id.rbTarjeta);
        rgTipoServicio.check(R.id.rbStandar);
        rgTipoPago.check(R.id.rbEfectivo);
        final Button btnConfirmar = view.findViewById(R.id.btnConfirmar);
        final Button btnFecha = view.findViewById(R.id.fechaTarjeta);
        recyclerView = view.findViewById(R.id.rvEnvio);
        recyclerView.setLayoutManager(manager);


        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        // Confirm only opens the scanner. The piece-count check happens on the
                        // dialog's accept button.
                        mostrarEscaner();

            }
        });


        btnFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                final LayoutInflater inflater = getActivity().getLayoutInflater();

                final Calendar calendar = Calendar.getInstance();
                View dialogView = inflater.inflate(R.layout.date_picker_dialog, null);
                final NumberPicker monthPicker = (NumberPicker) dialogView.findViewById(R.id.picker_month);
                final NumberPicker yearPicker = (NumberPicker) dialogView.findViewById(R.id.picker_year);

                // Months run from 1 to 12 and start at the current one. Calendar months are
                // zero-based, hence the + 1.
                monthPicker.setMinValue(1);
                monthPicker.setMaxValue(12);
                monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);

                // Years run from the current year up to a fixed upper bound.
                yearPicker.setMinValue(calendar.get(Calendar.YEAR));
                yearPicker.setMaxValue(2027);
                yearPicker.setValue(calendar.get(Calendar.YEAR));

                builder.setView(dialogView)
                        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                month = monthPicker.getValue();
                                year = yearPicker.getValue();
                                // The label shows month and year without zero padding, so month 3
                                // appears as "3/" followed by the year.
                                btnFecha.setText(String.valueOf(month) + "/" + String.valueOf(year));
                            }
                        })
                        .setNegativeButton("Cancelar", null);

                builder.create().show();


            }
        });




        // The default label matches the standard radio checked above, so crearEnvio stores it when
        // no radio was touched.
        etiquetaServicio = getString(R.string.standard);

        rbStandard.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Standard sets code 1. If a shipment exists, its total becomes the standard rate
                // times the pieces and is refreshed in the list and saved. Before any shipment
                // exists, only the code and label change, for crearEnvio to use.
                if (isChecked) {
                    tipoServicio = 1;
                    etiquetaServicio = getString(R.string.standard);
                    if (items.size() > 0) {
                        PackageDetails ordeInfo = (PackageDetails) items.get(0);
                        ordeInfo.setTipoServicio(tipoServicio);
                        ordeInfo.setTotal(ordeInfo.getTarifaEstandar() * ordeInfo.getPiezas());
                        items.set(0, ordeInfo);
                        adapter.notifyItemChanged(0);

                        db.updateShipment(ordeInfo);
                    }
                }
            }
        });

        rbCollect.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Collect sets code 2 and totals with the collect rate. Code 2 also changes
                    // how enviarCodigos and buildFactura finish the order.
                    tipoServicio = 2;
                    etiquetaServicio = getString(R.string.collect);
                    if (items.size() > 0) {
                        PackageDetails ordeInfo = (PackageDetails) items.get(0);
                        ordeInfo.setTipoServicio(tipoServicio);
                        ordeInfo.setTotal(ordeInfo.getTarifaCollect() * ordeInfo.getPiezas());

                        items.set(0, ordeInfo);
                        adapter.notifyItemChanged(0);

                        db.updateShipment(ordeInfo);
                    }
                }
            }
        });

        rSpecial.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Special sets code 4 and totals with the special rate; 12.0 × 2 pieces gives
                    // 24.0.
                    tipoServicio = 4;
                    etiquetaServicio = getString(R.string.especial);
                    if (items.size() > 0) {
                        PackageDetails ordeInfo = (PackageDetails) items.get(0);
                        ordeInfo.setTipoServicio(tipoServicio);
                        ordeInfo.setTotal(ordeInfo.getTarifaEspecial() * ordeInfo.getPiezas());

                        items.set(0, ordeInfo);
                        adapter.notifyItemChanged(0);

                        db.updateShipment(ordeInfo);
                    }
                }
            }
        });

        rbEfectivo.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tipoPago = 1;
                }
            }
        });

        rbCheque.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tipoPago = 2;
                }
            }
        });

        rbTarjeta.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The card fields and date button follow this radio's checked state. They hide
                // again when another payment radio takes the check.
                cardLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                btnFecha.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });


        return view;
    }


    /**
     * Called when the pager shows or hides this page. Work runs only when the fragment is visible
     * and is becoming visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            if (isVisibleToUser) {
                ((EnvioActivity) getActivity()).getSupportActionBar().setTitle("Envio");

                // Guides issued in an earlier attempt are restored, so generarGuias reuses them
                // instead of requesting more.
                if (AppState.pendingGuides.size() > 0) {
                    guiaNumbers.clear();
                    guiaNumbers.addAll(AppState.pendingGuides);
                }
                // A non-null adapter means onCreateView has run, so the views and the database
                // helper exist.
                if (adapter != null) {
                    // With tipoIntent 1, the first bankAccountList entry gets the invoice number
                    // and series of the current syncHelper and then becomes the syncHelper, so
                    // later steps read that entry.
                    if (tipoIntent==1&& AppState.bankAccountList.size() > 0) {
                        PackageDetails portion = (PackageDetails) AppState.bankAccountList.get(0);
                        portion.setNoFactura(AppState.syncHelper.getNoFactura());
                        portion.setSerie(AppState.syncHelper.getSerie());
                        AppState.syncHelper = (PackageDetails) AppState.bankAccountList.get(0);
                    }

                    // With no order yet, the parties are validated and the order is created. A
                    // missing party sends the pager back to its page instead.
                    if (AppState.envioId == 0) {


                        if (validarDatos()) {
                            crearEnvio();
                        }


                    } else {

                        try {

                            // For an existing order, this reloads once while the list is empty. A
                            // filled list means it was already loaded, and nothing runs.
                            if (items.size() <= 0) {
                                envioId = AppState.envioId;
                                // This local dialog shadows the field, leaving the field's dialog
                                // free for the guide and invoice steps.
                                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                                progressDialog.setMessage("Procesando...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PackageDetails envioDetail = AppState.syncHelper;
                                        EnvioRecord envioInfo = db.getOrdenInfo(AppState.envioId);
                                        // The order's first stored shipment supplies the row id to
                                        // update, so at least one shipment row must exist.
                                        PackageDetails ordeInfo = (PackageDetails) db.getShipmentsByOrder(AppState.envioId).get(0);


                                        // Rates are fetched again from the current sender and
                                        // recipient locations, so a changed origin or destination
                                        // gets fresh rates.
                                        String json = WebService.obtenerTarifa(AppState.guideStoreBackup.codigoUbicacion,
                                                AppState.guideStoreTemp.codigoUbicacion, envioDetail.getPeso(), 1, String.valueOf(envioDetail.getValorDeclarado() ),"",
                                                getContext());

                                        float estandar = 0,collect=0,especial=0 ;

                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            estandar = Float.valueOf(jsonObject.getString("estandar"));
                                            collect = Float.valueOf(jsonObject.getString("collect"));
                                            especial = Float.valueOf(jsonObject.getString("especial"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Log.e("TAG", "Error Json tarifa");
                                        }

                                        // The shared party objects take the ids of the stored
                                        // order's rows and overwrite those rows. Edits made on
                                        // earlier pages replace the saved data instead of adding
                                        // new clients.
                                        AppState.guideStore.id = 0;
                                        AppState.guideStore.id = envioInfo.getClienteId();
                                        db.updateClient(AppState.guideStore);
                                        AppState.guideStoreBackup.id = envioInfo.getRemitenteId();
                                        db.updateClient(AppState.guideStoreBackup);
                                        AppState.guideStoreTemp.id = envioInfo.getDestinatarioId();
                                        db.updateClient(AppState.guideStoreTemp);

                                        ordeInfo.setTarifaEstandar(estandar);
                                        envioDetail.setTarifaEstandar(estandar);

                                        ordeInfo.setTarifaCollect(collect);
                                        envioDetail.setTarifaCollect(collect);

                                        ordeInfo.setTarifaEspecial(especial);
                                        envioDetail.setTarifaEspecial(especial);

                                        // The total is the standard rate times the syncHelper's
                                        // pieces. It is saved under the stored shipment's id
                                        // through updateShipment.
                                        envioDetail.setTotal(ordeInfo.getTarifaEstandar() * envioDetail.getPiezas());

                                        envioDetail.setId(ordeInfo.getId());

                                        db.updateShipment(envioDetail);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The list is rebuilt from the database on the UI
                                                // thread. The syncHelper's invoice number and series
                                                // are then copied into the first entry in memory,
                                                // which is where the manual-invoice path in
                                                // enviarCodigos reads them.
                                                items.clear();
                                                items.addAll(db.getShipmentsByOrder(AppState.envioId));

                                                recyclerView.setAdapter(adapter);
                                                adapter.notifyItemInserted(0);

                                                PackageDetails ordeInfo = (PackageDetails) items.get(0);
                                                ordeInfo.setNoFactura(AppState.syncHelper.getNoFactura());
                                                ordeInfo.setSerie(AppState.syncHelper.getSerie());
                                                items.set(0, ordeInfo);
                                            }
                                        });


                                        progressDialog.dismiss();
                                    }
                                }).start();

                            }
                        } catch (Exception ex) {
                            Log.e("Exception", ex.getMessage());
                            ex.printStackTrace();
                        }

                    }
                }
            }
        }
    }


}
