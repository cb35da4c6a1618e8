/*
 * Holds one invoice whose values are fixed at construction, with no setters. numero, monto and
 * nombreNit each have a Spanish and an English getter that read one field.
 */
package app.data;

/**
 * An invoice of the route as listed by getInvoicesByRoute (IDFACTURA, SERIE, NUMERO, MONTO, NIT,
 * NOMBRE_NIT, DIRECCION_NIT, CORREO, ESTADOFACTURA, ESTADO). Status 2 is a voided invoice.
 */
public class Invoice {

    private int id;
    private String serie;
    private String numero;
    /**
     * The amount is a double, so sums over many invoices can pick up binary rounding; for example,
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double monto;
    private String detalle;
    private String nit;
    private String nombreNit;
    private String direccionNit;
    private String correo;
    /**
     * getStatus reads the int estado, not the String estadoFactura; the constructor sets the two
     * fields independently.
     */
    private String estadoFactura;
    private int estado;

    /**
     * The constructor takes eleven positional arguments, with runs of adjacent Strings among them,
     * so the order at the call site must match the parameter list exactly.
     */
    public Invoice(int id, String serie, String numero, double monto, String detalle, String nit, String nombreNit,
                   String direccionNit, String correo, String estadoFactura, int estado) {
        this.id = id;
        this.serie = serie;
        this.numero = numero;
        this.monto = monto;
        this.detalle = detalle;
        this.nit = nit;
        this.nombreNit = nombreNit;
        this.direccionNit = direccionNit;
        this.correo = correo;
        this.estadoFactura = estadoFactura;
        this.estado = estado;
    }

    public int getId() {
        return id;
    }

    public String getSerie() {
        return serie;
    }

    public String getNumero() {
        return numero;
    }

    public String getNumber() {
        return numero;
    }

    public double getMonto() {
        return monto;
    }

    public double getAmount() {
        return monto;
    }

    public String getDetail() {
        return detalle;
    }

    public String getNit() {
        return nit;
    }

    public String getNombreNit() {
        return nombreNit;
    }

    public String getNitName() {
        return nombreNit;
    }

    public String getDireccionNit() {
        return direccionNit;
    }

    public String getCorreo() {
        return correo;
    }

    public int getStatus() {
        return estado;
    }
}
