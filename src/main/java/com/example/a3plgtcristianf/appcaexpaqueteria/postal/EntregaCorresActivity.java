/*
 * Declares an activity with no layout and no behaviour beyond what AppCompatActivity provides.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.postal;

import androidx.appcompat.app.AppCompatActivity;

public class EntregaCorresActivity extends AppCompatActivity{

}
