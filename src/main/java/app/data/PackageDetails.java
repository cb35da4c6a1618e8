/*
 * A mutable bean in which several fields are reached through more than one alias. setQuantity and
 * setPieceCount both write piezas; setShippingTypeId and setPackageType both write tipoEnvio.
 * valor is read by getValor, getValue, getMonto and getAmount. Because the aliases share storage,
 * a write through any setter is seen by every matching getter, and the last write wins.
 */
package app.data;

/**
 * A shipment of an order (a row of the Envio table) plus the invoice and rate data the shipment
 * wizard keeps with it. The English and Spanish accessors read and write the same fields:
 * tipoServicio (service type), tipoEnvio (1 envelopes, 2 packages), piezas, peso, valor (the
 * total) and the three rates, stored in the SubTotal columns.
 */
public class PackageDetails {

    private long id;
    private int tipoServicio;
    private int tipoEnvio;
    /**
     * tipoEnvioNombre is separate from the numeric tipoEnvio: setShippingType takes the name
     * string, while setShippingTypeId and setPackageType set the number, so setting one never
     * changes the other.
     */
    private String tipoEnvioNombre;
    private int piezas;
    /**
     * Weight is an int, so a fractional weight must be reduced before setWeight is called; for
     * example, (int) 2.7 gives 2.
     */
    private int peso;
    /**
     * The money fields are floats with about seven significant digits, so large totals drift in
     * the cents; for example, 123456.78f is stored as 123456.78125.
     */
    private float valor;
    private float valorDeclarado;
    private float seguro;
    private float empaque;
    private long idOrden;
    private String tipoPago;
    private float tarifaEstandar;
    private float tarifaCollect;
    private float tarifaEspecial;
    private String servicio;
    private String noFactura;
    private String serie;

    /**
     * Numeric fields default to 0 and String fields to null until they are set.
     */
    public PackageDetails() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTipoServicio() {
        return tipoServicio;
    }

    public int getServiceType() {
        return tipoServicio;
    }

    public void setTipoServicio(int tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public void setServiceType(int tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public int getTipoEnvio() {
        return tipoEnvio;
    }

    public int getShipmentType() {
        return tipoEnvio;
    }

    /**
     * Returns tipoEnvio, the same value as getTipoEnvio and getShipmentType, not tipoServicio.
     */
    public int getType() {
        return tipoEnvio;
    }

    public void setShippingTypeId(int tipoEnvio) {
        this.tipoEnvio = tipoEnvio;
    }

    public void setPackageType(int tipoEnvio) {
        this.tipoEnvio = tipoEnvio;
    }

    public void setShippingType(String tipoEnvioNombre) {
        this.tipoEnvioNombre = tipoEnvioNombre;
    }

    public int getPiezas() {
        return piezas;
    }

    public int getPieces() {
        return piezas;
    }

    public void setQuantity(int piezas) {
        this.piezas = piezas;
    }

    public void setPieceCount(int piezas) {
        this.piezas = piezas;
    }

    public int getPeso() {
        return peso;
    }

    public int getWeight() {
        return peso;
    }

    public void setWeight(int peso) {
        this.peso = peso;
    }

    public float getValor() {
        return valor;
    }

    public float getValue() {
        return valor;
    }

    public float getMonto() {
        return valor;
    }

    public float getAmount() {
        return valor;
    }

    /**
     * Writes valor, so it changes the result of all four amount getters.
     */
    public void setTotal(float valor) {
        this.valor = valor;
    }

    public float getValorDeclarado() {
        return valorDeclarado;
    }

    public float getSeguro() {
        return seguro;
    }

    public float getEmpaque() {
        return empaque;
    }

    public long getIdOrden() {
        return idOrden;
    }

    public long getOrderId() {
        return idOrden;
    }

    public void setOrdenId(long idOrden) {
        this.idOrden = idOrden;
    }

    public void setOrderId(long idOrden) {
        this.idOrden = idOrden;
    }

    public String getTipoPago() {
        return tipoPago;
    }

    public float getTarifaEstandar() {
        return tarifaEstandar;
    }

    /**
     * getTarifaEstandar, getSubTotalEstandard and getStandardSubtotal all return tarifaEstandar.
     * The collect and special rates follow the same pattern of three getters per field.
     */
    public float getSubTotalEstandard() {
        return tarifaEstandar;
    }

    public float getStandardSubtotal() {
        return tarifaEstandar;
    }

    public void setTarifaEstandar(float tarifaEstandar) {
        this.tarifaEstandar = tarifaEstandar;
    }

    public float getTarifaCollect() {
        return tarifaCollect;
    }

    public float getSubTotalCollect() {
        return tarifaCollect;
    }

    public float getCollectSubtotal() {
        return tarifaCollect;
    }

    public void setTarifaCollect(float tarifaCollect) {
        this.tarifaCollect = tarifaCollect;
    }

    public float getTarifaEspecial() {
        return tarifaEspecial;
    }

    public float getSubTotalEspecial() {
        return tarifaEspecial;
    }

    public float getSpecialSubtotal() {
        return tarifaEspecial;
    }

    public void setTarifaEspecial(float tarifaEspecial) {
        this.tarifaEspecial = tarifaEspecial;
    }

    /**
     * servicio is a name string set independently from the int tipoServicio; changing one leaves
     * the other as it was.
     */
    public void setServicio(String servicio) {
        this.servicio = servicio;
    }

    public String getNoFactura() {
        return noFactura;
    }

    public void setNoFactura(String noFactura) {
        this.noFactura = noFactura;
    }

    /**
     * setInvoiceNumber and setNoFactura both write noFactura, just as setInvoiceSeries and
     * setSerie both write serie.
     */
    public void setInvoiceNumber(String noFactura) {
        this.noFactura = noFactura;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public void setInvoiceSeries(String serie) {
        this.serie = serie;
    }
}
