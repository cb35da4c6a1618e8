/*
 * Shows one guide's details in a dialog-styled activity whose data arrives entirely as intent
 * string extras. onCreate binds the views, reads the extras into fields, then applies them, so
 * setViews depends on both earlier steps. The close icon finishes the activity. When there is no
 * parent guide, the correlative and parent-guide rows are hidden.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almo.appcaexpaqueteria.R;

/**
 * Each extra is read with getString, so the caller must supply "color" and "guiaMadre". setViews
 * dereferences both.
 */
public class DialogGuiaWebActivity extends Activity {

    private RelativeLayout relativeLayout;
    private ImageView imgClose;
    private LinearLayout lLayoutDetalleGuia;
    private TextView tvGuia,tvCorrelativo,tvGuiaMadre,tvDescripcion,tvRemitente,tvDestinatario;
    /**
     * The "" defaults are replaced by the bundle values, including null for any key the caller
     * omits.
     */
    private String color="",guia="",correlativoGuia="",guiaMadre="",descripcion="",remitente="",destinatario="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_guia_web);

        initUI();
        obtenerDataIntent();
        setViews();
        listeners();

    }

    private void initUI(){
        relativeLayout = findViewById(R.id.relativeLayout);
        imgClose = findViewById(R.id.imgClose);
        lLayoutDetalleGuia = findViewById(R.id.lLayoutDetalleGuia);
        tvGuia= findViewById(R.id.tvGuia);
        tvCorrelativo= findViewById(R.id.tvCorrelativo);
        tvGuiaMadre= findViewById(R.id.tvGuiaMadre);
        tvDescripcion= findViewById(R.id.tvDescripcion);
        tvRemitente= findViewById(R.id.tvRemitente);
        tvDestinatario= findViewById(R.id.tvDestinatario);

    }

    private void listeners(){

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void obtenerDataIntent(){

        Bundle bundle = getIntent().getExtras();
        color = bundle.getString("color");
        guia = bundle.getString("guia");
        correlativoGuia = bundle.getString("correlativoGuia");
        guiaMadre = bundle.getString("guiaMadre");
        descripcion = bundle.getString("descripcion");
        remitente = bundle.getString("remitente");
        destinatario = bundle.getString("destinatario");

    }

    private void setViews(){

        // Color.parseColor accepts forms like "#RRGGBB", "#AARRGGBB" or a known color name. Any
        // other text throws IllegalArgumentException and stops onCreate.
        relativeLayout.setBackgroundColor(Color.parseColor(color));

        // Without a parent guide, the correlative has no meaning, so both rows are removed. Their
        // text is still set below but not displayed.
        if(guiaMadre.isEmpty()){
            tvCorrelativo.setVisibility(View.GONE);
            tvGuiaMadre.setVisibility(View.GONE);
        }

        tvGuia.setText(guia);
        tvCorrelativo.setText(correlativoGuia);
        tvGuiaMadre.setText(guiaMadre);
        tvDescripcion.setText(descripcion);
        tvRemitente.setText(remitente);
        tvDestinatario.setText(destinatario);

    }
}
