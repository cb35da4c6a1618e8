package app.data;

/**
 * A guide row of the detail lists: the guide number and a second column (route, or amount on the
 * invoicing screens).
 */
public class GuiaModel {

    private String guia;
    private String ruta;

    public GuiaModel(String guia, String ruta) {
        this.guia = guia;
        this.ruta = ruta;
    }

    public String getGuide() {
        return guia;
    }

    public String getRoute() {
        return ruta;
    }
}
