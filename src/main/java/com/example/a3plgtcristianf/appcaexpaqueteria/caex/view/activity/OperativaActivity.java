/*
 * Declares a fragment-capable activity with no members or behavior of its own.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import androidx.fragment.app.FragmentActivity;

public class OperativaActivity extends FragmentActivity {

}
