package app.data;

/**
 * A guide of the dealer's inventory: its color, days held, date and guide number.
 */
public class InventoryItem {

    private String color;
    private String dias;
    private String fecha;
    private String guia;

    public InventoryItem(String color, String dias, String fecha, String guia) {
        this.color = color;
        this.dias = dias;
        this.fecha = fecha;
        this.guia = guia;
    }

    public String getColor() {
        return color;
    }

    public String getDays() {
        return dias;
    }

    public String getDate() {
        return fecha;
    }

    public String getGuia() {
        return guia;
    }

    public String getGuide() {
        return guia;
    }
}
