/*
 * Holds one discrepancy lot that is built in a single constructor call and has no setters, so a
 * changed lot means building a new instance. Some fields have two getters that read the same
 * value: getRuta and getRoute, and getTipoOperacion and getOperation. Callers may use either name.
 */
package app.data;

import java.util.List;

/**
 * A lot of a route discrepancy (requestDescuadres): its route, lot ids, operation, counts
 * (initial, scanned, pending, returned, added), date, whether its detail is available
 * (DESCARGADETALLE, 1 = yes), previous lot and guides.
 */
public class DescuadreModel {

    private String ruta;
    private int idLote;
    private int idTipoLote;
    private String tipoOperacion;
    private int inicial;
    private int escaneado;
    private int pendiente;
    private int devolucion;
    private int agregado;
    private String fechaOperacion;
    private int descargaDetalle;
    private int idLoteAnterior;
    /**
     * The constructor stores the caller's list reference, not a copy, so later changes to that
     * list show through getDetalleGuias.
     */
    private List<String> detalleGuias;

    public DescuadreModel(String ruta, int idLote, int idTipoLote, String tipoOperacion, int inicial, int escaneado,
                          int pendiente, int devolucion, int agregado, String fechaOperacion, int descargaDetalle,
                          int idLoteAnterior, List<String> detalleGuias) {
        this.ruta = ruta;
        this.idLote = idLote;
        this.idTipoLote = idTipoLote;
        this.tipoOperacion = tipoOperacion;
        this.inicial = inicial;
        this.escaneado = escaneado;
        this.pendiente = pendiente;
        this.devolucion = devolucion;
        this.agregado = agregado;
        this.fechaOperacion = fechaOperacion;
        this.descargaDetalle = descargaDetalle;
        this.idLoteAnterior = idLoteAnterior;
        this.detalleGuias = detalleGuias;
    }

    public String getRuta() {
        return ruta;
    }

    public String getRoute() {
        return ruta;
    }

    public int getIdLote() {
        return idLote;
    }

    public int getIdTipoLote() {
        return idTipoLote;
    }

    public String getTipoOperacion() {
        return tipoOperacion;
    }

    public String getOperation() {
        return tipoOperacion;
    }

    /**
     * Each count getter returns its constructor argument as given; the class computes no totals or
     * differences between the counts.
     */
    public int getInitialCount() {
        return inicial;
    }

    public int getScannedCount() {
        return escaneado;
    }

    public int getPendingCount() {
        return pendiente;
    }

    public int getReturnCount() {
        return devolucion;
    }

    public int getAddedCount() {
        return agregado;
    }

    /**
     * Returns fechaOperacion exactly as it was passed in; no date parsing or formatting happens
     * here.
     */
    public String getStartDate() {
        return fechaOperacion;
    }

    /**
     * Returns descargaDetalle, the detail-availability flag, under the name getStatus. No other
     * status field exists in this class.
     */
    public int getStatus() {
        return descargaDetalle;
    }

    public List<String> getDetalleGuias() {
        return detalleGuias;
    }
}
