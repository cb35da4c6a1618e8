/*
 * Filled through setters after the no-arg constructor, one setter per field, and sorted by its
 * natural order on servicio. Most fields have a Spanish and an English getter that read the same
 * value, such as getCliente and getClient, so the two names are interchangeable. Every field
 * except collectionService is a String, including the counts paquetes and sobres and the price, so
 * callers must parse them before doing any arithmetic.
 */
package app.data;

/**
 * A pickup service of the route as sent by getServiciosByRoute, plus whether it was already
 * collected on this device (collectionService, 1 = collected). Sorted by service number.
 */
public class ServiceDetail implements Comparable<ServiceDetail> {

    private String servicio;
    private String telefono;
    private String cliente;
    private String direccion;
    private String paquetes;
    private String sobres;
    private String listo;
    private String garita;
    /**
     * precio is kept as received text; no currency or decimal format is enforced here.
     */
    private String precio;
    private String tipoPago;
    private String keyser;
    private String fecha;
    /**
     * collectionService is the only int field; it starts at 0 until setCollectionService is
     * called.
     */
    private int collectionService;
    private String destino;
    private String observacion;
    private String tipoCobro;
    private String detalleCobro;
    private String codigoCre;
    private String updateUserWeb;

    public ServiceDetail() {
    }

    /**
     * Compares servicio as text, not as numbers: "10" sorts before "9" because '1' < '9', and
     * "009" sorts before "10". Both objects must have servicio set, because a null receiver or a
     * null argument throws NullPointerException. This order is not consistent with equals, which
     * is inherited from Object.
     */
    @Override
    public int compareTo(ServiceDetail other) {
        return servicio.compareTo(other.servicio);
    }

    public String getServicio() {
        return servicio;
    }

    public String getService() {
        return servicio;
    }

    public void setServicio(String servicio) {
        this.servicio = servicio;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getPhone() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getCliente() {
        return cliente;
    }

    public String getClient() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getAddress() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getPaquetes() {
        return paquetes;
    }

    public String getPackages() {
        return paquetes;
    }

    public void setPaquetes(String paquetes) {
        this.paquetes = paquetes;
    }

    public String getSobres() {
        return sobres;
    }

    public String getEnvelopes() {
        return sobres;
    }

    public void setSobres(String sobres) {
        this.sobres = sobres;
    }

    public String getListo() {
        return listo;
    }

    public String getReady() {
        return listo;
    }

    public void setListo(String listo) {
        this.listo = listo;
    }

    public String getGarita() {
        return garita;
    }

    /**
     * getGatehouse and getGarita return the same field, as do getReady and getListo.
     */
    public String getGatehouse() {
        return garita;
    }

    public void setGarita(String garita) {
        this.garita = garita;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getTipoPago() {
        return tipoPago;
    }

    /**
     * Returns tipoPago, the payment type, not a service or shipment type.
     */
    public String getType() {
        return tipoPago;
    }

    public void setTipoPago(String tipoPago) {
        this.tipoPago = tipoPago;
    }

    public String getKeyser() {
        return keyser;
    }

    public void setKeyser(String keyser) {
        this.keyser = keyser;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    /**
     * Reads collectionService, so the status reported here is the collected flag and nothing else.
     */
    public int getStatus() {
        return collectionService;
    }

    public void setCollectionService(int collectionService) {
        this.collectionService = collectionService;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getTipoCobro() {
        return tipoCobro;
    }

    public void setTipoCobro(String tipoCobro) {
        this.tipoCobro = tipoCobro;
    }

    public String getDetalleCobro() {
        return detalleCobro;
    }

    public void setDetalleCobro(String detalleCobro) {
        this.detalleCobro = detalleCobro;
    }

    public String getCodigoCre() {
        return codigoCre;
    }

    public void setCodigoCre(String codigoCre) {
        this.codigoCre = codigoCre;
    }

    public String getUpdateUserWeb() {
        return updateUserWeb;
    }

    /**
     * Returns updateUserWeb, the same value as getUpdateUserWeb.
     */
    public String getFlag() {
        return updateUserWeb;
    }

    public void setUpdateUserWeb(String updateUserWeb) {
        this.updateUserWeb = updateUserWeb;
    }
}
