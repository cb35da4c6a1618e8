// Stand-in for the courier's back end (see CourierServer): the functions of one part of the app:
// quotes and tariffs (from the rate table), customers by NIT, guide numbers, codes and invoices of
// the shipment wizard, the route's bank mailboxes, uploaded mailboxes and route validation.
package stub;

import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class QuoteFunctions {
    private QuoteFunctions() {
    }

    static void register(CourierServer s) {
        s.on("cotizar", call -> unitPrices(s, call.get("tipoPaquete"), number(call.get("peso")), 1));
        s.on("obtenerTarifa", call -> unitPrices(s, "2", number(call.get("peso")), number(call.get("cantidad"))));
        s.on("tarificador", call -> {
            Map<String, Object> body = CourierServer.GSON.fromJson(call.body, new TypeToken<Map<String, Object>>() {}.getType());
            Map<String, Object> rate = s.find("tarifasCotizacion", "tipoPaquete", text(body.get("codigoPieza")));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("Estado", rate != null);
            List<Map<String, Object>> result = new ArrayList<>();
            if (rate != null) {
                double total = price(rate, service(text(body.get("tipoServicio"))), number(text(body.get("pesoTotal"))))
                        * number(text(body.get("cantidadPiezas")));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Moneda", rate.get("moneda"));
                row.put("Total", money(total));
                result.add(row);
            }
            reply.put("Resultado", result);
            reply.put("Mensaje", rate != null ? "" : "Sin tarifa para la pieza");
            return reply;
        });
        s.on("obtenerClienteNit", call -> {
            Map<String, Object> client = s.find("clientesNit", "NIT", call.get("nit"));
            return client != null ? client : Map.of("NIT", "", "Nombre", "", "Direccion", "", "Departamento", "", "Municipio", "");
        });
        s.on("solicitarGuias", call -> {
            Map<String, Object> request = CourierServer.GSON.fromJson(call.get("json"), new TypeToken<Map<String, Object>>() {}.getType());
            List<Map<String, Object>> reply = new ArrayList<>();
            for (Object detail : (List<?>) request.get("guias")) {
                Map<?, ?> d = (Map<?, ?>) detail;
                Map<String, Object> guide = new LinkedHashMap<>();
                guide.put("NoGuia", String.valueOf(30000000001L + s.table("guiasEnvio").size()));
                guide.put("codigoOrigen", d.get("codigoOrigen"));
                guide.put("codigoDestino", d.get("codigoDestino"));
                guide.put("nombreRemitente", d.get("nombreRemitente"));
                guide.put("nombreDestinatario", d.get("nombreDestinatario"));
                s.table("guiasEnvio").add(guide);
                reply.add(Map.of("NoGuia", guide.get("NoGuia")));
            }
            return reply;
        });
        s.on("asignarCodigos", call -> {
            List<Map<String, Object>> guides = list(call.get("guias"), "guias");
            for (Map<String, Object> g : guides) {
                if (s.find("guiasEnvio", "NoGuia", text(g.get("NoGuia"))) == null) return "guia no existe";
            }
            for (Map<String, Object> code : list(call.get("codigos"), "ZZP")) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("NoZZ", code.get("NoZZ"));
                row.put("NoGuia", guides.isEmpty() ? "" : guides.get(0).get("NoGuia"));
                s.table("codigosAsignados").add(row);
            }
            return "ok";
        });
        s.on("asignarFactura", call -> {
            Map<String, Object> invoice = CourierServer.GSON.fromJson(call.get("factura"), new TypeToken<Map<String, Object>>() {}.getType());
            invoice.put("guias", call.get("guias"));
            s.table("facturasEnvio").add(invoice);
            return "ok";
        });
        s.on("enviarFactura", call -> {
            Map<String, Object> request = CourierServer.GSON.fromJson(call.get("json"), new TypeToken<Map<String, Object>>() {}.getType());
            if (request == null || text(request.get("nit")).isEmpty()) return "false";
            Map<String, Object> invoice = new LinkedHashMap<>();
            invoice.put("Serie", "FEL-A");
            invoice.put("Numero", String.valueOf(1001 + s.table("facturasEnvio").size()));
            invoice.put("FechaFac", java.time.LocalDate.now().toString());
            invoice.put("Firma", "FIRMA-" + invoice.get("Numero"));
            invoice.put("DTE", "DTE-" + invoice.get("Numero"));
            Map<String, Object> stored = new LinkedHashMap<>(invoice);
            stored.put("nit", request.get("nit"));
            stored.put("nombre", request.get("nombre"));
            stored.put("municipio", request.get("municipio"));
            stored.put("detalle", request.get("detalle"));
            stored.put("guias", request.get("guias"));
            s.table("facturasEnvio").add(stored);
            return invoice;
        });
        s.on("validarRuta", call -> {
            Map<String, Object> user = s.find("users", "ruta", call.get("ruta"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("estado", user != null);
            reply.put("ruta", user != null ? user.get("nombreRuta") : "");
            reply.put("mensaje", user != null ? "Ruta valida" : "La ruta " + call.get("ruta") + " no existe");
            return reply;
        });
    }

    /** The three unit prices of a piece type, as strings, for the weight, times the quantity. */
    private static Map<String, Object> unitPrices(CourierServer s, String tipoPaquete, double peso, double cantidad) {
        Map<String, Object> rate = s.find("tarifasCotizacion", "tipoPaquete", tipoPaquete);
        if (rate == null) return Map.of();
        Map<String, Object> reply = new LinkedHashMap<>();
        for (String column : new String[] {"estandar", "collect", "especial"}) {
            reply.put(column, money(price(rate, column, peso) * cantidad));
        }
        return reply;
    }

    /** The column's base price plus the price per pound over the weight. */
    private static double price(Map<String, Object> rate, String column, double peso) {
        return number(text(rate.get(column))) + number(text(rate.get("porLibra"))) * peso;
    }

    /** The app's service codes: 1 standard, 2 collect, 4 special. */
    private static String service(String code) {
        return code.equals("2") ? "collect" : code.equals("4") ? "especial" : "estandar";
    }

    private static List<Map<String, Object>> list(String json, String key) {
        Map<String, List<Map<String, Object>>> parsed = CourierServer.GSON.fromJson(json,
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        return parsed == null || parsed.get(key) == null ? new ArrayList<>() : parsed.get(key);
    }

    private static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) return String.valueOf(((Double) value).longValue());
        return value == null ? "" : String.valueOf(value);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
