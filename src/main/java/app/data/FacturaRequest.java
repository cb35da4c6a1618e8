/*
 * Callers build the request with the no-arg constructor and setters, and it has no getters, so the
 * serializer reads its fields only by reflection. The line items and guides are non-static inner
 * classes. Each instance therefore needs an enclosing request and is created as request.new
 * FacturaItem(...) or request.new FacturaGuia(...).
 */
package app.data;

import java.util.List;

/**
 * The invoice of a shipment's client, sent as JSON (Gson) to enviarFactura: credentials, the
 * client's NIT, name, address, e-mail and location codes, the line items and the guides.
 */
public class FacturaRequest {

    /**
     * By default Gson uses these field names as the JSON keys, so renaming any field changes the
     * payload the server receives.
     */
    private String usuario;
    private String clave;
    private String tipo;
    private String nit;
    private String nombre;
    private String direccion;
    private String correo;
    private String municipio;
    private String departamento;
    /**
     * Lists that are never set stay null, and by default Gson leaves out null fields rather than
     * writing empty arrays.
     */
    private List<FacturaItem> detalle;
    private List<FacturaGuia> guias;

    public FacturaRequest() {
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public void setDetalle(List<FacturaItem> detalle) {
        this.detalle = detalle;
    }

    public void setGuias(List<FacturaGuia> guias) {
        this.guias = guias;
    }

    public class FacturaItem {
        private String codigo;
        private String descripcion;
        private String tipo;
        /**
         * Quantity and price are Strings, so they go into the JSON as strings, not numbers.
         */
        private String cantidad;
        private String precio;

        public FacturaItem(String codigo, String descripcion, String tipo, String cantidad, String precio) {
            this.codigo = codigo;
            this.descripcion = descripcion;
            this.tipo = tipo;
            this.cantidad = cantidad;
            this.precio = precio;
        }
    }

    public class FacturaGuia {
        private String guia;

        public FacturaGuia(String guia) {
            this.guia = guia;
        }
    }
}
