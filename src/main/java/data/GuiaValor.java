package data;

/**
 * A guide and its amount in the jsonGuiaValor list of an invoice, the same shape the invoicing
 * screen sends ({guia_madre, valor}). A re-invoiced guide goes with 0.00.
 */
public class GuiaValor {

    private String guia_madre;
    private String valor;

    public GuiaValor(String guia_madre) {
        this.guia_madre = guia_madre;
        this.valor = "0.00";
    }
}
