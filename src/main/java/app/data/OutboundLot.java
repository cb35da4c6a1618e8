/*
 * Built with the no-arg constructor and filled column by column through setters. Only the guide
 * number and the route can be read back, through getNumeroGuia and getRuta.
 */
package app.data;

/**
 * A guide of the dealer's outbound lot (lote_salida_principal).
 */
public class OutboundLot {

    private String color;
    private String dias;
    private String fecha;
    private String guia;
    private int id;
    private int idAsignacion;
    /**
     * banderaDevolucion, solicitaPOD and sincronizado are shorts, so even a literal must be cast:
     * setSincronizado(1) does not compile, but setSincronizado((short) 1) does.
     */
    private short banderaDevolucion;
    private short solicitaPOD;
    private String idConcesionario;
    /**
     * idTraslado and idConcesionario are Strings while id and idAsignacion are ints, so the
     * matching setters take different types.
     */
    private String idTraslado;
    private String ruta;
    private String piloto;
    private String estado;
    private short sincronizado;

    public OutboundLot() {
    }

    /**
     * Returns guia, the value given to setGuia.
     */
    public String getNumeroGuia() {
        return guia;
    }

    public String getRuta() {
        return ruta;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDias(String dias) {
        this.dias = dias;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setGuia(String guia) {
        this.guia = guia;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdAsignacion(int idAsignacion) {
        this.idAsignacion = idAsignacion;
    }

    public void setBanderaDevolucion(short banderaDevolucion) {
        this.banderaDevolucion = banderaDevolucion;
    }

    public void setSolicitaPOD(short solicitaPOD) {
        this.solicitaPOD = solicitaPOD;
    }

    public void setIdConcesionario(String idConcesionario) {
        this.idConcesionario = idConcesionario;
    }

    public void setIdTraslado(String idTraslado) {
        this.idTraslado = idTraslado;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public void setPiloto(String piloto) {
        this.piloto = piloto;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setSincronizado(short sincronizado) {
        this.sincronizado = sincronizado;
    }
}
