/*
 * Filled through setters after the no-arg constructor, one setter per column. Every field is a
 * String, so dates, correlatives and colors arrive unparsed, and a field whose setter is never
 * called stays null. Reads go through a smaller set of getters; getGuia and getGuideNumber both
 * return guia.
 */
package app.data;

/**
 * A row of guias_web_recolecta: a guide collected from a web order.
 */
public class GuiaWebItem {

    private String idConcesionario;
    private String guiaMadre;
    private String guia;
    private String guiaAlterna;
    private String nombreRemitente;
    private String nombreDestinatario;
    private String correlativoGuia;
    private String descripcion;
    private String fechaHoraRecolecta;
    private String estadoGuia;
    private String color;

    public GuiaWebItem() {
    }

    public String getGuia() {
        return guia;
    }

    public String getGuideNumber() {
        return guia;
    }

    /**
     * Returns guiaMadre as it was set; it is independent of guia, and neither value is derived
     * from the other.
     */
    public String getGuiaMadre() {
        return guiaMadre;
    }

    /**
     * Returns correlativoGuia under the shorter name getCorrelativo.
     */
    public String getCorrelativo() {
        return correlativoGuia;
    }

    public String getDescripcion() {
        return descripcion;
    }

    /**
     * getRemitente and getDestinatario return the names given to setNombreRemitente and
     * setNombreDestinatario.
     */
    public String getRemitente() {
        return nombreRemitente;
    }

    public String getDestinatario() {
        return nombreDestinatario;
    }

    /**
     * Returns fechaHoraRecolecta, the string given to setFechaHoraRecolecta, without formatting.
     */
    public String getDate() {
        return fechaHoraRecolecta;
    }

    /**
     * Returns the color string as stored; nothing here checks its format.
     */
    public String getColor() {
        return color;
    }

    public void setIdConcesionario(String idConcesionario) {
        this.idConcesionario = idConcesionario;
    }

    public void setGuiaMadre(String guiaMadre) {
        this.guiaMadre = guiaMadre;
    }

    public void setGuia(String guia) {
        this.guia = guia;
    }

    public void setGuiaAlterna(String guiaAlterna) {
        this.guiaAlterna = guiaAlterna;
    }

    public void setNombreRemitente(String nombreRemitente) {
        this.nombreRemitente = nombreRemitente;
    }

    public void setNombreDestinatario(String nombreDestinatario) {
        this.nombreDestinatario = nombreDestinatario;
    }

    public void setCorrelativoGuia(String correlativoGuia) {
        this.correlativoGuia = correlativoGuia;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setFechaHoraRecolecta(String fechaHoraRecolecta) {
        this.fechaHoraRecolecta = fechaHoraRecolecta;
    }

    public void setEstadoGuia(String estadoGuia) {
        this.estadoGuia = estadoGuia;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
