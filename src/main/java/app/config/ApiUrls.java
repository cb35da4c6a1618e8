/*
 * Holds the fixed service URLs that screens call directly, each made by joining one base prefix
 * with an endpoint name. Callers concatenate their own values onto these plain strings and pass
 * the result to an HTTP client such as WebService.request.
 */
package app.config;

/**
 * Full URLs of the services the screens call directly; each is AppState.serverUrl + "api/<name>".
 * Those ending in "=" get their value appended by the caller.
 */
public class ApiUrls {

    /**
     * Evaluated once when the class is initialized, so every URL below keeps the server address of
     * that moment; a later change to AppState.serverUrl does not reach them.
     */
    private static final String api = AppState.serverUrl + "api/";

    public static String facturaUrl = api + "facturar";
    public static String URL_REFACTURAR = api + "refacturar";
    public static String anularFactura = api + "anularFactura";
    public static String correoFactura = api + "correoFactura";
    public static String urlObtenerFactura = api + "obtenerFactura";
    public static String URL_WSGE_USUARIO_UPDATE = api + "wsgeUsuarioUpdate";
    public static String cajaBoleta = api + "cajaBoleta";
    public static String bancosUrl = api + "bancosRuta?ruta=";
    public static String catalogoBancosUrl = api + "catalogoBancos";
    public static String inventarioGuiasUrl = api + "inventarioGuias?idConcesionario=";
    public static String trasladoDetalleUrl = api + "trasladoDetalle?idConcesionario=";
    public static String recibirTrasladoUrl = api + "recibirTraslado";
    public static String consultaEntregaUrl = api + "consultaEntrega?ruta=";
    public static String urlIncidenciasRuta = api + "incidenciasRuta?ruta=";
    public static String urlEstadoCredito = api + "estadoCredito?guia=";
    public static String urlEstadoPrepago = api + "estadoPrepago?guia=";
    public static String urlValidaGuias = api + "validaGuias?JSON=";
    public static String recolectaUrl = api + "grabaRecolecta?JSON=";
    public static String urlGuiasLote = api + "guiasLote?idAsignacion=";
    /**
     * Not a URL but a second query parameter that starts with '&', so it fits only after a URL
     * that already carries a '?' query, such as urlGuiasLote plus its id.
     */
    public static String paramTipoOperacion = "&tipoOperacion=";
    public static String urlGuiasSameDay = api + "guiasSameDay?destinos=";
}
