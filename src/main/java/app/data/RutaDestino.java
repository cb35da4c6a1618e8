package app.data;

/**
 * An accepted same-day destination, sent as JSON (Gson) with the same-day manifest request.
 */
public class RutaDestino {

    private String ruta;
    private String origen;
    private String idAsignacion;

    public RutaDestino(String ruta, String origen, String idAsignacion) {
        this.ruta = ruta;
        this.origen = origen;
        this.idAsignacion = idAsignacion;
    }
}
