/*
 * Wraps each server function in a static method that builds name/value pairs and sends them
 * through one blocking HTTP helper. Most methods go through get or post, which put the function
 * name in the query of functionUrl. get sends the pairs in the query, and post sends them as a
 * URL-encoded form body; facturar instead posts straight to ApiUrls.facturaUrl. No state is kept
 * between calls: each call opens, reads and disconnects its own connection and reads AppState at
 * call time to choose the base.
 */
package app.config;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls to the courier's service script. Each method sends "function=<name>" to
 * AppState.pilotZone (the base the login reply gives; AppState.serverUrl before login) +
 * servicePath + scriptPath and returns the reply body as text, or "" when the server can't be
 * reached.
 */
public class WebService {

    /**
     * functionUrl joins servicePath and scriptPath. apiPath repeats servicePath, and scriptName,
     * serviceEndpoint and methodsPath hold the same text as scriptPath, so changing one does not
     * change its copies.
     */
    public static final String servicePath = "api/";
    public static final String apiPath = servicePath;
    public static final String scriptPath = "servicio.php?";
    public static final String scriptName = scriptPath;
    public static final String serviceEndpoint = scriptPath;
    public static final String methodsPath = scriptPath;
    public static final String basePath = "";
    /**
     * A copy of AppState.serverUrl taken when this class is initialized; functionUrl reads
     * AppState directly instead, so this field does not follow later changes.
     */
    public static String baseUrl = AppState.serverUrl;

    public static final String defaultStorageDir = "/storage/emulated/0/";
    public static final String defaultAppFolder = "CaexPaqueteria/";

    /**
     * Milliseconds, applied separately to connecting and to each read wait. Calls block, so on
     * Android they must run off the main thread: the NetworkOnMainThreadException raised there is
     * not an IOException and is not caught below.
     */
    private static final int TIMEOUT = 30000;

    /**
     * GET when form is null, otherwise POST of form as application/x-www-form-urlencoded.
     */
    public static String request(String url, String form) {
        // Declared outside the try so finally can disconnect it. It stays null when the URL is
        // malformed, and that MalformedURLException is an IOException, so the call returns "".
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Matches the encoding that form() produces, so the server decodes '+' and percent
                // escapes as UTF-8.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or above reads the error stream, so an error page comes back as text
            // just like a success. getErrorStream can be null, which leaves the body empty and
            // returns "".
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                in.close();
            }
            // Decodes as UTF-8 whatever charset the reply declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            // Only IOException is caught; other runtime exceptions reach the caller. This ""
            // cannot be told apart from an empty successful body.
            Log.e("WebService", "request " + url + ": " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Name/value pairs as form text: form("guia", "A1", "ruta", "R 2") gives "guia=A1&ruta=R+2".
     */
    public static String form(String... pairs) {
        StringBuilder text = new StringBuilder();
        try {
            // Stops before a trailing name that has no value, so form("a","1","b") gives "a=1"; no
            // pairs give "".
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (text.length() > 0) {
                    text.append('&');
                }
                // String.valueOf turns a null value into the text "null", which is what the server
                // then receives.
                text.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime is required to support UTF-8, so encode does not throw here; the
            // catch only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
        return text.toString();
    }

    private static String functionUrl(String function) {
        // pilotZone must not be null; empty means there is no login base yet. With base "B/" and
        // function "status" the result is "B/api/servicio.php?function=status", so the base must
        // end with '/'.
        String base = AppState.pilotZone.isEmpty() ? AppState.serverUrl : AppState.pilotZone;
        return base + servicePath + scriptPath + "function=" + function;
    }

    private static String get(String function, String... pairs) {
        String query = form(pairs);
        // Adds '&' only when there are pairs: get("validarRuta", "ruta", "R 2") ends in
        // "function=validarRuta&ruta=R+2", and get("status") ends in "function=status".
        return request(functionUrl(function) + (query.isEmpty() ? "" : "&" + query), null);
    }

    private static String post(String function, String... pairs) {
        // The function name stays in the URL query while the pairs go in the body. A non-null form
        // is what makes request use POST, even when it is "".
        return request(functionUrl(function), form(pairs));
    }

    /**
     * Because an error body also comes back as text, a non-empty reply alone does not show the
     * server is up.
     */
    public static String getServerStatus() {
        return get("status");
    }

    public static String fetchMunicipios(Context context) {
        return get("obtenerMunicipios");
    }

    /**
     * This call and the catalogue calls after it send the device imei as their only query pair, so
     * it appears in the request URL.
     */
    public static String fetchEstadoServicio(String imei) {
        return get("obtenerEstadoServicio", "imei", imei);
    }

    public static String fetchEstadoServicioObs(String imei) {
        return get("obtenerEstadoServicioObs", "imei", imei);
    }

    public static String fetchMotivos(String imei) {
        return get("obtenerMotivos", "imei", imei);
    }

    public static String fetchAnomalias(String imei) {
        return get("obtenerAnomalias", "imei", imei);
    }

    public static String fetchEstadosBancos(String imei) {
        return get("obtenerEstadosBancos", "imei", imei);
    }

    public static String fetchBuzones(String imei) {
        return get("obtenerBuzones", "imei", imei);
    }

    public static String fetchCatalogoMovil(String imei) {
        return get("obtenerCatalogoMovil", "imei", imei);
    }

    public static String fetchClientes(String imei) {
        return get("obtenerClientes", "imei", imei);
    }

    public static String fetchDestinos(String imei) {
        return get("obtenerDestinos", "imei", imei);
    }

    public static String fetchPoblados(String imei) {
        return get("obtenerPoblados", "imei", imei);
    }

    public static String fetchGuias(String idConcesionario) {
        return get("obtieneGuiasConcesionario", "idConcesionario", idConcesionario);
    }

    public static String consultarNit(String nit) {
        return get("consultaNit", "nit", nit);
    }

    public static String consultarEstadoCredito(String codigoCredito) {
        return get("consultarEstadoCredito", "codigoCredito", codigoCredito);
    }

    public static String fetchClienteByNit(String nit) {
        return get("obtenerClienteNit", "nit", nit);
    }

    /**
     * The int arguments are sent as decimal text. The String ones are encoded as given, with null
     * becoming "null".
     */
    public static String obtenerTarifa(String origen, String destino, int peso, int cantidad, String valorDeclarado, String codigoCliente, Context context) {
        return get("obtenerTarifa", "origen", origen, "destino", destino, "peso", String.valueOf(peso),
                "cantidad", String.valueOf(cantidad), "valorDeclarado", valorDeclarado, "codigoCliente", codigoCliente);
    }

    /**
     * Same shape as obtenerTarifa, but the function is cotizar, and here it is tipoPaquete, not
     * peso, that is converted from int.
     */
    public static String calculateQuote(String origen, String destino, int tipoPaquete, int cantidad, String peso, String codigoCliente, Context context) {
        return get("cotizar", "origen", origen, "destino", destino, "tipoPaquete", String.valueOf(tipoPaquete),
                "cantidad", String.valueOf(cantidad), "peso", peso, "codigoCliente", codigoCliente);
    }

    /**
     * POST keeps the JSON, URL-encoded, in the body instead of the URL.
     */
    public static String solicitarGuias(String json, Context context) {
        return post("solicitarGuias", "json", json);
    }

    /**
     * Both lists go as single form values, exactly as the caller formatted them; nothing here
     * splits or checks them.
     */
    public static String asignarCodigos(String guias, String codigos) {
        return post("asignarCodigos", "guias", guias, "codigos", codigos);
    }

    public static String asignarFactura(String guias, String factura) {
        return post("asignarFactura", "guias", guias, "factura", factura);
    }

    public static String enviarFactura(String json, Context context) {
        return post("enviarFactura", "json", json);
    }

    /**
     * Posts the invoice form that FacturacionActivity sends to ApiUrls.facturaUrl.
     */
    public static String facturar(String idEmpresa, String montoConIva, String idPiloto, String agencia, String nit,
                                  String nombre, String direccion, String correo, String jsonGuias,
                                  String jsonGuiasCredito, String codigoCredito, String telefono,
                                  String idActividad, String hash, String jsonGuiaValor, String ruta) {
        // Skips functionUrl: the target is ApiUrls.facturaUrl, which was fixed from
        // AppState.serverUrl when ApiUrls was initialized, so pilotZone does not apply. Key
        // spelling, including the capitals in MontoConIva, JsonGuias and JsonGuiasCredito, is sent
        // exactly as written.
        return request(ApiUrls.facturaUrl, form("idEmpresa", idEmpresa, "MontoConIva", montoConIva,
                "idPiloto", idPiloto, "agencia", agencia, "nit", nit, "nombre", nombre, "direccion", direccion,
                "correo", correo, "JsonGuias", jsonGuias, "JsonGuiasCredito", jsonGuiasCredito,
                "codigoCredito", codigoCredito, "telefono", telefono, "idActividad", idActividad, "hash", hash,
                "jsonGuiaValor", jsonGuiaValor, "ruta", ruta));
    }

    public static String enviaGuiasCuadre(String idAsignacion, String usuario, String hub, String ruta,
                                          String nombreRuta, String codPiloto, String nombrePiloto,
                                          String codAuxiliar, String nombreAuxiliar,
                                          String codAuxiliar2, String nombreAuxiliar2, String barempPiloto,
                                          String barempAuxiliar, String barempAuxiliar2, String usuarioRegistro,
                                          String imei, String unidad, String tipoLogin,
                                          String idLoteActual, String idLoteAnterior, String baremp,
                                          String manifiesto, String guias, String tipoOperacion) {
        // Values are matched to names by their position in the pair list. An argument left out or
        // added shifts every later value under the wrong name, and form() silently drops a
        // trailing unmatched name.
        return post("enviaGuiasCuadre", "idAsignacion", idAsignacion, "usuario", usuario, "hub", hub, "ruta", ruta,
                "nombreRuta", nombreRuta, "codPiloto", codPiloto, "nombrePiloto", nombrePiloto,
                "codAuxiliar", codAuxiliar, "nombreAuxiliar", nombreAuxiliar,
                "codAuxiliar2", codAuxiliar2, "nombreAuxiliar2", nombreAuxiliar2, "barempPiloto", barempPiloto,
                "barempAuxiliar", barempAuxiliar, "barempAuxiliar2", barempAuxiliar2, "usuarioRegistro", usuarioRegistro,
                "imei", imei, "unidad", unidad, "tipoLogin", tipoLogin,
                "idLoteActual", idLoteActual, "idLoteAnterior", idLoteAnterior, "baremp", baremp,
                "manifiesto", manifiesto, "guias", guias, "tipoOperacion", tipoOperacion);
    }

    public static String obtieneModosOperacion() {
        return get("obtieneModosOperacion");
    }

    public static String obtieneRutasTransbordo(String usuario, String idAsignacion) {
        return get("obtieneRutasTransbordo", "usuario", usuario, "idAsignacion", idAsignacion);
    }

    /**
     * POST, so a long list of routes stays out of the URL.
     */
    public static String obtieneDestinosDisponibles(String rutas) {
        return post("obtieneDestinosDisponibles", "rutas", rutas);
    }

    /**
     * Takes the same arguments as transferRoute below, but reads them with GET under the function
     * obtieneResumenRuta.
     */
    public static String getRouteSummary(String idAsignacion, String tipoOperacion) {
        return get("obtieneResumenRuta", "idAsignacion", idAsignacion, "tipoOperacion", tipoOperacion);
    }

    public static String transferRoute(String idAsignacion, String tipoOperacion) {
        return post("transbordaRuta", "idAsignacion", idAsignacion, "tipoOperacion", tipoOperacion);
    }

    public static String requestDescuadres(String opcion, String ruta) {
        return post("procesoDescuadreRuta", "opcion", opcion, "ruta", ruta);
    }

    /**
     * Coordinates travel as text, exactly as the caller formatted them.
     */
    public static String updateRoute(String usuario, String incidencias, String ruta, String imei, String latitud, String longitud) {
        return post("actualizaIncidenciaRuta", "usuario", usuario, "incidencias", incidencias, "ruta", ruta,
                "imei", imei, "latitud", latitud, "longitud", longitud);
    }

    public static String validateRoute(String ruta) {
        return get("validarRuta", "ruta", ruta);
    }

    public static String getInvoicesByRoute(String ruta) {
        return get("obtenerFacturasRuta", "ruta", ruta);
    }

    /**
     * GET, so ruta, fecha and imei all appear in the URL; the date is sent in whatever format the
     * caller gives.
     */
    public static String getServiciosByRoute(String ruta, String fecha, String imei) {
        return get("obtenerServicios", "ruta", ruta, "fecha", fecha, "imei", imei);
    }

    public static String sendEntrega(String guias, String montoEntrega, String codConcesionario, String receptor,
                                     String firma, String foto, String observaciones, String cajas, String tipo,
                                     String nombre, String direccion, String empresa, String codGuia, String guia,
                                     String entregado, String estado, String motivo, String montoCobro, String dpi,
                                     String crucero, String destino, String valor, String latitud, String longitud,
                                     String servicio) {
        // firma and foto travel in the POST body with the rest. The whole body is built in memory
        // before sending, so large images raise memory use to match.
        return post("grabarEntrega", "guias", guias, "montoEntrega", montoEntrega, "codConcesionario", codConcesionario,
                "receptor", receptor, "firma", firma, "foto", foto, "observaciones", observaciones, "cajas", cajas,
                "tipo", tipo, "nombre", nombre, "direccion", direccion, "empresa", empresa, "codGuia", codGuia,
                "guia", guia, "entregado", entregado, "estado", estado, "motivo", motivo, "montoCobro", montoCobro,
                "dpi", dpi, "crucero", crucero, "destino", destino, "valor", valor, "latitud", latitud,
                "longitud", longitud, "servicio", servicio);
    }

    public static String sendCobroEntrega(String id, String guia, String tipo, String nombre, String dpi,
                                          String montoCobro, String montoEntrega, String montoCredito, String longitud) {
        return post("grabarCobroEntrega", "id", id, "guia", guia, "tipo", tipo, "nombre", nombre, "dpi", dpi,
                "montoCobro", montoCobro, "montoEntrega", montoEntrega, "montoCredito", montoCredito, "longitud", longitud);
    }

    public static String sendBuzon(String guias, String tipoMoneda, String latitud, String longitud, String tipoOperacion,
                                   String montoCheque, String montoBoleta, String direccionOficina, String nombreOficina,
                                   String tipoDetalle, String concesionario, String bolsa, String observacion, String sello,
                                   String montoDejado, String fechaHora, String estadoBuzon, String traslado,
                                   String idBuzon, String urlFoto) {
        // Twenty values, with the same positional pairing as above; fechaHora is forwarded as
        // given rather than stamped here.
        return post("grabarBuzon", "guias", guias, "tipoMoneda", tipoMoneda, "latitud", latitud, "longitud", longitud,
                "tipoOperacion", tipoOperacion, "montoCheque", montoCheque, "montoBoleta", montoBoleta,
                "direccionOficina", direccionOficina, "nombreOficina", nombreOficina, "tipoDetalle", tipoDetalle,
                "concesionario", concesionario, "bolsa", bolsa, "observacion", observacion, "sello", sello,
                "montoDejado", montoDejado, "fechaHora", fechaHora, "estadoBuzon", estadoBuzon, "traslado", traslado,
                "idBuzon", idBuzon, "urlFoto", urlFoto);
    }

    /**
     * tipo "1" is a pickup without service, "2" a pickup with service; digitacion holds the
     * guides typed in with it.
     */
    public static String sendCollection(String tipo, String recoleccion, String digitacion) {
        return post("grabarRecoleccion", "tipo", tipo, "recoleccion", recoleccion, "digitacion", digitacion);
    }

    public static String syncCollection(String guia, String idServicio, String keyser, String cantidadPiezas,
                                        String recibe, String identificacion, String estado, String nombreRecibe,
                                        String piloto, String idFactura) {
        // Posts the delivery data of one collected guide under grabarRecoleccionServicio, separate
        // from the batch that sendCollection sends.
        return post("grabarRecoleccionServicio", "guia", guia, "idServicio", idServicio, "keyser", keyser,
                "cantidadPiezas", cantidadPiezas, "recibe", recibe, "identificacion", identificacion, "estado", estado,
                "nombreRecibe", nombreRecibe, "piloto", piloto, "idFactura", idFactura);
    }

    public static String sendPhoto(String nombre, String foto) {
        return post("grabarFoto", "nombre", nombre, "foto", foto);
    }

    /**
     * The argument order here is signature then guide, the reverse of sendPhoto's name then photo
     * data.
     */
    public static String sendSignature(String firma, String guia) {
        return post("grabarFirma", "firma", firma, "guia", guia);
    }
}
