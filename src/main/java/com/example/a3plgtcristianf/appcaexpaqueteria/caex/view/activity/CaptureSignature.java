/*
 * Captures a handwritten signature in a custom view and hands it back to the caller as a file and
 * as a Base64 string. The drawn path lives only in SignatureView; guardarFirma renders it into a
 * fresh bitmap, compresses it once to JPEG and uses the same bytes for both the file and
 * AppState.signatureBase64. The caller learns the outcome from the result code and the "status"
 * extra, "done" or "cancel".
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppState;

import com.almo.appcaexpaqueteria.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The receiver signs on a drawing view. Guardar writes the signature as a JPEG to
 * AppState.signatureDir + AppState.signatureName + ".jpg", keeps it in Base64 in AppState.signatureBase64
 * (what the delivery saves) and returns RESULT_OK with the extra "status" = "done".
 */
public class CaptureSignature extends AppCompatActivity {

    /**
     * Built in code and added to the flFirma container, since it is not declared in the layout.
     */
    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_signature);
        setTitle("Firma");

        FrameLayout contenedor = findViewById(R.id.flFirma);
        signatureView = new SignatureView(this);
        contenedor.addView(signatureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button btnLimpiar = findViewById(R.id.btnLimpiarFirma);
        Button btnGuardar = findViewById(R.id.btnGuardarFirma);
        Button btnCancelar = findViewById(R.id.btnCancelarFirma);

        btnLimpiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against saving a blank image: the flag turns false only once a touch-down
                // starts a stroke, and Limpiar sets it back.
                if (signatureView.isEmpty()) {
                    Toast.makeText(CaptureSignature.this, "Firme antes de guardar", Toast.LENGTH_SHORT).show();
                    return;
                }
                // On a failed write the screen stays open with the signature intact so the user
                // can retry.
                if (guardarFirma()) {
                    Intent intent = new Intent();
                    intent.putExtra("status", "done");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(CaptureSignature.this, "No se pudo guardar la firma", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Cancelling leaves AppState.signatureBase64 and any earlier file as they were.
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("status", "cancel");
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    private boolean guardarFirma() {
        Bitmap firma = signatureView.getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 50 of 100; the resulting bytes are what both the file and the Base64 string
        // hold, so the two always match.
        firma.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] bytes = stream.toByteArray();

        File directorio = new File(AppState.signatureDir);
        // An existing directory skips creation; the save fails here only when the directory is
        // absent and mkdirs cannot create it.
        if (!directorio.exists() && !directorio.mkdirs()) {
            Log.e("TAG", "CaptureSignature, no se pudo crear " + directorio);
            return false;
        }

        // The name is appended to signatureDir with no separator added, so signatureDir must end
        // with one for the file to land inside it; an existing file of that name is overwritten.
        File archivo = new File(AppState.signatureDir + AppState.signatureName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.e("TAG", "CaptureSignature, guardarFirma: " + e);
            return false;
        }

        // Set only after the file was written, so a failed save never leaves a new Base64 value
        // without its file.
        AppState.signatureBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        return true;
    }

    /**
     * Draws the strokes of a finger or stylus in black on white.
     */
    static class SignatureView extends View {

        private final Paint paint = new Paint();
        private final Path path = new Path();
        private boolean empty = true;

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Round joins and caps keep the 5-pixel strokes smooth at corners and line ends.
            paint.setStrokeWidth(5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    // Returning true for ACTION_DOWN is what makes the view receive the MOVE and
                    // UP events of the same gesture.
                    empty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // One MOVE event can batch several samples; replaying the historical points
                    // keeps fast strokes curved instead of turning them into straight chords
                    // between events.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    path.lineTo(x, y);
                    break;
                default:
                    // Other actions, such as a cancel, add nothing and skip the redraw.
                    return false;
            }
            invalidate();
            return true;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        boolean isEmpty() {
            return empty;
        }

        Bitmap getBitmap() {
            // Before the view is laid out its size is 0, so a 600 by 300 bitmap is used instead,
            // since createBitmap throws on a zero size.
            int ancho = getWidth() > 0 ? getWidth() : 600;
            int alto = getHeight() > 0 ? getHeight() : 300;
            Bitmap bitmap = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view's white background is not part of this bitmap, so it is painted explicitly;
            // without it the transparent pixels would not come out white in the JPEG.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
