package app.data;

/**
 * A guide of a transfer, with the date shown beside it.
 */
public class GuiaTransferencia {

    private String guia;
    private String fecha;

    public GuiaTransferencia(String guia, String fecha) {
        this.guia = guia;
        this.fecha = fecha;
    }

    public String getGuia() {
        return guia;
    }

    public String getGuide() {
        return guia;
    }

    public String getDate() {
        return fecha;
    }
}
