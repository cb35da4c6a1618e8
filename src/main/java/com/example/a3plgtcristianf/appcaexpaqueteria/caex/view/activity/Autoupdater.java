/*
 * Empty Activity subclass with no members, layout or behaviour of its own.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.Activity;

public class Autoupdater extends Activity {
}
