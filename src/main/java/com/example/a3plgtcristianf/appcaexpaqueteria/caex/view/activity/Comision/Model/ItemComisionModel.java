/*
 * Holds one commission row as Gson parses it: Gson fills the private fields by reflection from the
 * JSON keys named in each @SerializedName, and with no setters or constructor the getters only
 * expose what the parse produced.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Comision.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one commission in the "detalles" list. Estado 0 is unpaid, any other value paid.
 */
public class ItemComisionModel {

    @SerializedName("fecha")
    private String fecha;

    @SerializedName("moneda")
    private String moneda;

    /**
     * Amount and date stay strings, so they show as received and any arithmetic must parse them
     * first.
     */
    @SerializedName("monto")
    private String monto;

    @SerializedName("descripcion")
    private String descripcion;

    @SerializedName("numero_guia")
    private String numeroGuia;

    /**
     * If the reply omits estado, Gson leaves the int at 0, which reads as unpaid.
     */
    @SerializedName("estado")
    private int estado;

    public String getFecha() {
        return fecha;
    }

    public String getMoneda() {
        return moneda;
    }

    public String getMonto() {
        return monto;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getNumeroGuia() {
        return numeroGuia;
    }

    public int getEstado() {
        return estado;
    }
}
