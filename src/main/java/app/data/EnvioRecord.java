/*
 * A mutable bean filled field by field through setters after the no-arg constructor. Each id has a
 * Spanish and an English getter that read one field: getId and getOrderId, getClienteId and
 * getClientId, getRemitenteId and getSenderId, and getDestinatarioId and getRecipientId.
 */
package app.data;

/**
 * An order of the ordenes table: the ids of its client, sender and recipient in Cliente, its
 * date and hour (FechaHora, which listOrdenes sets through setNumero) and its status.
 */
public class EnvioRecord {

    /**
     * Primitive fields start at 0 and fechaHora starts at null, so a record read before its
     * setters run reports ids and a status of 0.
     */
    private long id;
    private String fechaHora;
    private long datosCliente;
    private long datosRemitente;
    private long datosDestinatario;
    private int estado;

    public EnvioRecord() {
    }

    public long getId() {
        return id;
    }

    public long getOrderId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDate() {
        return fechaHora;
    }

    /**
     * getDate returns exactly this value; no separate numero field exists.
     */
    public void setNumero(String fechaHora) {
        this.fechaHora = fechaHora;
    }

    public long getClienteId() {
        return datosCliente;
    }

    public long getClientId() {
        return datosCliente;
    }

    public void setDatosCliente(long datosCliente) {
        this.datosCliente = datosCliente;
    }

    public long getRemitenteId() {
        return datosRemitente;
    }

    public long getSenderId() {
        return datosRemitente;
    }

    public void setDatosRemitente(long datosRemitente) {
        this.datosRemitente = datosRemitente;
    }

    public long getDestinatarioId() {
        return datosDestinatario;
    }

    public long getRecipientId() {
        return datosDestinatario;
    }

    public void setDatosDestinatario(long datosDestinatario) {
        this.datosDestinatario = datosDestinatario;
    }

    public int getStatus() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }
}
