package app.data;

/**
 * A typed (digitada) guide: its number (GuiaAlt), its amount (Tarifa / valor) and its date.
 * The English and Spanish getters read the same fields.
 */
public class GuiaDigitada {

    private String guia;
    private String valor;
    private String fecha;

    public GuiaDigitada() {
    }

    public GuiaDigitada(String guia, String valor) {
        this.guia = guia;
        this.valor = valor;
    }

    public String getGuia() {
        return guia;
    }

    public String getGuide() {
        return guia;
    }

    public String getGuideNumber() {
        return guia;
    }

    public String getValor() {
        return valor;
    }

    public String getValue() {
        return valor;
    }

    public String getAmount() {
        return valor;
    }

    public String getDate() {
        return fecha;
    }

    public void setGuiaAlt(String guia) {
        this.guia = guia;
    }

    public void setTarifa(String valor) {
        this.valor = valor;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
