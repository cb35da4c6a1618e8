/*
 * Activity that only calls super.onCreate and shows the activity_caja layout, with no listeners or
 * other logic.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.almo.appcaexpaqueteria.R;

public class CajaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caja);
    }
}
