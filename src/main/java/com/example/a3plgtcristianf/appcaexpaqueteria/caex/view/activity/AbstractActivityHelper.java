/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

public abstract class AbstractActivityHelper {
}
