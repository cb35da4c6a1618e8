/*
 * Gson model of the commissions reply: SerializedName maps each JSON key to a field, the three
 * totals arrive as text, and detalles carries the per-item records as ItemComisionModel objects.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Comision.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComisionesResponse {

    /**
     * Totals stay strings as sent, so no number parsing or rounding happens here.
     */
    @SerializedName("total_comisiones")
    private String totalComisiones;

    @SerializedName("comisiones_pagadas")
    private String comisionesPagadas;

    @SerializedName("comisiones_no_pagadas")
    private String comisionesNoPagadas;

    /**
     * Per-item records; null when the key is absent from the JSON.
     */
    @SerializedName("detalles")
    private List<ItemComisionModel> detalles;

    /**
     * Builds a reply by hand; the list is stored as given, without a copy.
     */
    public ComisionesResponse(String totalComisiones, String comisionesPagadas, String comisionesNoPagadas, List<ItemComisionModel> detalles) {
        this.totalComisiones = totalComisiones;
        this.comisionesPagadas = comisionesPagadas;
        this.comisionesNoPagadas = comisionesNoPagadas;
        this.detalles = detalles;
    }

    public String getComisionesNoPagadas() {
        return comisionesNoPagadas;
    }

    public String getComisionesPagadas() {
        return comisionesPagadas;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<ItemComisionModel> getDetalles() {
        return detalles;
    }

    public String getTotalComisiones() {
        return totalComisiones;
    }

    public void setComisionesNoPagadas(String comisionesNoPagadas) {
        this.comisionesNoPagadas = comisionesNoPagadas;
    }

    public void setComisionesPagadas(String comisionesPagadas) {
        this.comisionesPagadas = comisionesPagadas;
    }

    public void setDetalles(List<ItemComisionModel> detalles) {
        this.detalles = detalles;
    }

    public void setTotalComisiones(String totalComisiones) {
        this.totalComisiones = totalComisiones;
    }
}
