package app.data;

/**
 * A guide of a transfer, with the date shown beside it.
 */
public class GuiaModel2 {

    private String guia;
    private String fecha;

    public GuiaModel2(String guia, String fecha) {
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
