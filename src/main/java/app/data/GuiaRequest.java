/*
 * Builds a request tree: a GuiaRequest holds a list of GuiaDetalle, and each detail holds its own
 * lists of GuiaItem and GuiaAccion. All three nested types are non-static inner classes whose
 * state is set only by their constructors. They are created through an existing request, as
 * request.new GuiaDetalle(...), and cannot be changed afterwards. setGuias fills the request
 * itself. No getters exist, so the values are read only by reflective serialization.
 */
package app.data;

import java.util.List;

/**
 * The guide request of a shipment, sent as JSON (Gson) to solicitarGuias: one detail per guide
 * with its sender, recipient, origin and destination poblado codes, items and actions.
 */
public class GuiaRequest {

    private List<GuiaDetalle> guias;

    public GuiaRequest() {
    }

    public void setGuias(List<GuiaDetalle> guias) {
        this.guias = guias;
    }

    /**
     * Constructor argument order matters: codigoDestino comes before codigoOrigen, and both are
     * Strings, so swapping the two arguments still compiles.
     */
    public class GuiaDetalle {
        private String noGuia;
        private String nombreRemitente;
        private String direccionRemitente;
        private String telefonoRemitente;
        private String contactoRemitente;
        private String nombreDestinatario;
        private String direccionDestinatario;
        private String telefonoDestinatario;
        private String contactoDestinatario;
        private String observaciones;
        private String codigoDestino;
        private String codigoOrigen;
        /**
         * The detail keeps both lists by reference, so items or actions added to them after
         * construction are still serialized.
         */
        private List<GuiaItem> items;
        private List<GuiaAccion> acciones;

        public GuiaDetalle(String noGuia, String nombreRemitente, String direccionRemitente, String telefonoRemitente,
                           String contactoRemitente, String nombreDestinatario, String direccionDestinatario,
                           String telefonoDestinatario, String contactoDestinatario, String observaciones,
                           String codigoDestino, String codigoOrigen, List<GuiaItem> items, List<GuiaAccion> acciones) {
            this.noGuia = noGuia;
            this.nombreRemitente = nombreRemitente;
            this.direccionRemitente = direccionRemitente;
            this.telefonoRemitente = telefonoRemitente;
            this.contactoRemitente = contactoRemitente;
            this.nombreDestinatario = nombreDestinatario;
            this.direccionDestinatario = direccionDestinatario;
            this.telefonoDestinatario = telefonoDestinatario;
            this.contactoDestinatario = contactoDestinatario;
            this.observaciones = observaciones;
            this.codigoDestino = codigoDestino;
            this.codigoOrigen = codigoOrigen;
            this.items = items;
            this.acciones = acciones;
        }
    }

    public class GuiaItem {
        private String piezas;
        private String peso;
        private String pesoEnvio;
        private String valor;

        public GuiaItem(String piezas, String peso, String pesoEnvio, String valor) {
            this.piezas = piezas;
            this.peso = peso;
            this.pesoEnvio = pesoEnvio;
            this.valor = valor;
        }
    }

    public class GuiaAccion {
        private String accion;
        private String monto;
        private String tipoServicio;
        /**
         * tipoPago is the only int in an action, so it serializes as a JSON number while monto and
         * tipoServicio serialize as strings.
         */
        private int tipoPago;

        public GuiaAccion(String accion, String monto, String tipoServicio, int tipoPago) {
            this.accion = accion;
            this.monto = monto;
            this.tipoServicio = tipoServicio;
            this.tipoPago = tipoPago;
        }
    }
}
