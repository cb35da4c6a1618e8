/*
 * Shared base for screens that need a toolbar, a confirm-before-leaving Up button, web service
 * URLs and cleanup of returned waybills. setToolbar installs the toolbar with a white title and a
 * back arrow, and once it is set the Up button reaches onOptionsItemSelected, which asks before
 * closing and removes leftover photos. getURLComplet joins the configured base URL, service path
 * and script name with a function parameter. processDevoluciones deletes from the local database
 * each waybill number listed under a batch of returns.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Reusable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.config.AppState;
import app.config.WebService;
import app.data.CourierDatabase;

import com.almo.appcaexpaqueteria.R;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Model.Devolucion;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Model.GuiaDevuelta;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * Formats as a two-digit month, a dash and a four-digit year using the device's default
     * locale, so any date in March gives a string starting with "03-".
     */
    public String getMonthAndYearServicesFormat(Date date) {
        return new SimpleDateFormat("MM-yyyy", Locale.getDefault()).format(date);
    }

    public String getURLComplet(String function) {


        // No separator is added before "function=", so scriptName must already end with the query
        // start; the function value is appended as given, without URL encoding.
        String url = WebService.baseUrl + WebService.servicePath + WebService.scriptName
                + "function=" + function;
        return url;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the Up/home item is handled here, and the superclass is still called afterwards;
        // the dialog is asynchronous, so the method returns before the user answers.
        if (item.getItemId() == android.R.id.home) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Accion");
            builder.setMessage("Seguro de Salir?");
            // On SI, deletes the camera photo named signatureName and the delivery photo if they
            // exist, then closes. The delete results are not checked.
            builder.setPositiveButton("SI", (dialog, which) -> {
                File foto = new File(AppState.cameraPhotoDir + AppState.signatureName + ".jpg");

                if (foto.exists()) {
                    foto.delete();
                }


                // The delivery photo is looked up in picturesDirOld, a different folder from the
                // signature photo above.
                File foto2 = new File(AppState.picturesDirOld + AppState.deliveryPhotoName + ".jpg");
                if (foto2.exists()) {
                    foto2.delete();
                }

                finish();
            });


            // NO only cancels the dialog; the screen stays open and both photos are kept.
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        return super.onOptionsItemSelected(item);
    }

    public void processDevoluciones(List<Devolucion> list) {
        // A database helper is created on every call, even when the list turns out to be null or
        // empty.
        CourierDatabase db = new CourierDatabase(getBaseContext());

        if (list != null && !list.isEmpty()) {
            // Flattens every return's guide list into waybill numbers, skipping returns with a
            // null list and null or empty numbers; a number listed twice is passed to
            // deleteLoteSalida twice, and each result is only printed.
            list.stream()
                    .filter(devolucion -> devolucion.getGuiasDevueltas() != null)
                    .flatMap(devolucion -> devolucion.getGuiasDevueltas().stream())
                    .map(GuiaDevuelta::getNumeroGuia)
                    .filter(guia -> guia != null && !guia.isEmpty())
                    .forEach(guia -> {
                        boolean eliminado = db.deleteLoteSalida(guia);
                        if (eliminado) {
                            System.out.println("Guía " + guia + " eliminada correctamente.");
                        } else {
                            System.out.println("No se encontró la guía " + guia + " para eliminar.");
                        }
                    });
        }


    }

    public void setToolbar(String title) {
        // The layout must contain toolbar_detalle2; otherwise findViewById returns null and
        // setTitle throws.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalle2);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was just set as the support action
        // bar; enabling home-as-up makes the arrow deliver android.R.id.home to
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
    }

}
