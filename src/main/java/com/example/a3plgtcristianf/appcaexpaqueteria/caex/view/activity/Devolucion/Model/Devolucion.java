/*
 * Plain data record for one return, with its numeric id, a uuid, a date kept as text, a state
 * code, the returned guias and a separate count field. Data groups these records by estado, and
 * DevolucionAdapter sorts them by fecha or idDevolucion and shows the size of guiasDevueltas.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Model;

import java.util.List;

public class Devolucion {
    
    /**
     * Set on its own, apart from guiasDevueltas; nothing here keeps the two values in step.
     */
    private int cantidadGuiasDevueltas;

    /**
     * Data treats 1 as processed and 0 as active.
     */
    private int estado;

    private String fecha;

    private List<GuiaDevuelta> guiasDevueltas;

    private int idDevolucion;

    private String uuid;

    public int getCantidadGuiasDevueltas() {
        return cantidadGuiasDevueltas;
    }

    public int getEstado() {
        return estado;
    }

    public String getFecha() {
        return fecha;
    }

    public List<GuiaDevuelta> getGuiasDevueltas() {
        return guiasDevueltas;
    }

    public int getIdDevolucion() {
        return idDevolucion;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCantidadGuiasDevueltas(int cantidadGuiasDevueltas) {
        this.cantidadGuiasDevueltas = cantidadGuiasDevueltas;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setGuiasDevueltas(List<GuiaDevuelta> guiasDevueltas) {
        this.guiasDevueltas = guiasDevueltas;
    }

    public void setIdDevolucion(int idDevolucion) {
        this.idDevolucion = idDevolucion;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
