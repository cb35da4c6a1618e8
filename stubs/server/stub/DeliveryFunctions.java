// Stand-in for the courier's back end (see CourierServer): deliveries and their charges, COD
// values, NIT and credit lookups, invoices (issue, re-issue, void, e-mail, list) and deposit slips.
package stub;

import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DeliveryFunctions {
    private DeliveryFunctions() {
    }

    static void register(CourierServer s) {
        s.on("obtieneValor_concesionario", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : s.all("valoresCod", "guia", call.get("guia"))) {
                rows.add(Map.of("FormaPago", r.get("FormaPago"), "Valor", r.get("Valor"), "Tarifa", r.get("Tarifa")));
            }
            return rows;
        });
        s.on("consultaNit", call -> {
            Map<String, Object> n = s.find("nits", "nit", call.get("nit"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("resultado", n != null);
            reply.put("nit", n == null ? call.get("nit") : n.get("nit"));
            reply.put("nombre", n == null ? "NIT no encontrado" : n.get("nombre"));
            reply.put("direccion_completa", n == null ? "" : n.get("direccion"));
            return reply;
        });
        s.on("consultarEstadoCredito", call -> {
            Map<String, Object> c = s.find("creditos", "codigo", call.get("codigoCredito"));
            return c == null ? "2" : String.valueOf(c.get("activo"));
        });
        s.on("facturar", call -> emitir(s, call, ""));
        s.on("refacturar", call -> emitir(s, call, call.get("idFacturaAnterior")));
        s.on("anularFactura", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            Map<String, Object> f = null;
            for (Map<String, Object> r : s.all("facturas", "SERIE", call.get("serie"))) {
                if (String.valueOf(r.get("NUMERO")).equals(call.get("numero"))) f = r;
            }
            if (f == null || "ANULADA".equals(f.get("ESTADOFACTURA"))) {
                reply.put("estado", false);
                reply.put("mensaje", f == null ? "Factura no existe" : "Factura ya anulada");
            } else {
                f.put("ESTADOFACTURA", "ANULADA");
                f.put("ESTADO", 2);
                f.put("MOTIVO", call.get("motivo"));
                f.put("USUARIOANULA", call.get("usuarioPiloto"));
                reply.put("estado", true);
                reply.put("mensaje", "Factura " + f.get("SERIE") + "-" + f.get("NUMERO") + " anulada");
            }
            return reply;
        });
        s.on("correoFactura", call -> {
            s.table("correosFactura").add(new LinkedHashMap<>(call.params));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("estado", true);
            reply.put("respuesta", "Factura enviada a " + call.get("correo"));
            return reply;
        });
        s.on("obtenerFactura", call -> {
            Map<String, Object> f = s.find("facturas", "IDFACTURA", call.get("idFactura"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("estado", f != null);
            List<Object> guias = new ArrayList<>();
            if (f != null) {
                for (Object g : (List<?>) f.get("GUIAS")) guias.add(((Map<?, ?>) g).get("guia_madre"));
            }
            reply.put("JSONGUIAS", CourierServer.GSON.toJson(guias));
            return reply;
        });
        s.on("obtenerFacturasRuta", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : s.all("facturas", "RUTA", call.get("ruta"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String k : new String[]{"IDFACTURA", "SERIE", "NUMERO", "MONTO", "NIT", "NOMBRE_NIT",
                        "DIRECCION_NIT", "CORREO", "ESTADOFACTURA", "ESTADO"}) {
                    row.put(k, f.get(k));
                }
                rows.add(row);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("estado", !rows.isEmpty());
            reply.put("data", CourierServer.GSON.toJson(rows));
            return reply;
        });
        s.on("cajaBoleta", call -> {
            List<Map<String, Object>> slips = CourierServer.GSON.fromJson(call.get("JSON"),
                    new TypeToken<List<Map<String, Object>>>() {}.getType());
            List<Map<String, Object>> reply = new ArrayList<>();
            for (Map<String, Object> slip : slips) {
                boolean repetida = s.find("boletas", "no_boleta", String.valueOf(slip.get("no_boleta"))) != null;
                if (!repetida) s.table("boletas").add(slip);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("estado", !repetida);
                r.put("id_boleta", slip.get("id_boleta"));
                r.put("tipo_servicio", slip.get("tipo_servicio"));
                reply.add(r);
            }
            return reply;
        });
    }

    /** Issues an invoice (series and next number) for the form, or records a credit request. */
    private static Object emitir(CourierServer s, CourierServer.Call call, String anterior) {
        Map<String, Object> result = new LinkedHashMap<>();
        Map<String, Object> reply = new LinkedHashMap<>();
        if (call.get("MontoConIva").isEmpty() && !call.get("JsonGuiasCredito").isEmpty()) {
            s.table("solicitudesCredito").add(new LinkedHashMap<>(call.params));
            result.put("ResultadoExitoso", true);
            reply.put("Mensaje", "Solicitud de credito " + call.get("codigoCredito") + " registrada");
            reply.put("ResultadoOperacion", result);
            return reply;
        }
        List<Map<String, Object>> facturas = s.table("facturas");
        long numero = 1001;
        long id = 1;
        for (Map<String, Object> f : facturas) {
            numero = Math.max(numero, Long.parseLong(String.valueOf(f.get("NUMERO"))) + 1);
            id = Math.max(id, Long.parseLong(String.valueOf(f.get("IDFACTURA"))) + 1);
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("IDFACTURA", id);
        f.put("SERIE", "FACE-" + call.get("idEmpresa"));
        f.put("NUMERO", String.valueOf(numero));
        f.put("MONTO", Double.parseDouble(call.get("MontoConIva").isEmpty() ? "0" : call.get("MontoConIva")));
        f.put("NIT", call.get("nit"));
        f.put("NOMBRE_NIT", call.get("nombre"));
        f.put("DIRECCION_NIT", call.get("direccion"));
        f.put("CORREO", call.get("correo"));
        f.put("ESTADOFACTURA", "EMITIDA");
        f.put("ESTADO", 1);
        f.put("RUTA", call.get("ruta"));
        f.put("HASH", call.get("hash"));
        f.put("IDFACTURAANTERIOR", anterior);
        f.put("GUIAS", guias(call.get("jsonGuiaValor")));
        facturas.add(f);
        result.put("ResultadoExitoso", true);
        reply.put("FacturaSerie", f.get("SERIE"));
        reply.put("FacturaNumero", f.get("NUMERO"));
        reply.put("idFactura", String.valueOf(id));
        reply.put("ResultadoOperacion", result);
        return reply;
    }

    /** The invoiced guides and their amounts, as obtenerFactura hands them back. */
    private static List<Map<String, Object>> guias(String json) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (json.isEmpty()) return rows;
        try {
            List<Map<String, Object>> sent = CourierServer.GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType());
            for (Map<String, Object> r : sent) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("guia_madre", r.get("guia_madre"));
                g.put("valor", r.get("valor"));
                rows.add(g);
            }
        } catch (RuntimeException notAList) {
            return rows;
        }
        return rows;
    }
}
