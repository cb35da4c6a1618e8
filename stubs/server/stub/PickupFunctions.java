// Stand-in for the courier's back end (see CourierServer): void lookup, dealer transfers and lots,
// collection-point pickups, typed guides, the tariff and the route's pickup services.
package stub;

import com.google.gson.reflect.TypeToken;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PickupFunctions {
    private PickupFunctions() {
    }

    static void register(CourierServer s) {
        s.on("consultaEntrega", call -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> e : s.all("entregas", "guia", call.get("guia"))) {
                if (call.get("ruta").equalsIgnoreCase(String.valueOf(e.get("ruta")))) data.add(e);
            }
            return Map.of("status", !data.isEmpty(), "data", data);
        });
        s.on("trasladoDetalle", call -> {
            List<Map<String, Object>> detalle = new ArrayList<>();
            for (Map<String, Object> t : s.all("traslados", "idConcesionario", call.get("idConcesionario"))) {
                List<Map<String, Object>> guias = new ArrayList<>();
                for (Object g : (List<?>) t.get("guias")) {
                    if (s.find("inventario", "guia", String.valueOf(g)) == null) guias.add(Map.of("guia", g));
                }
                if (guias.isEmpty()) continue;
                Map<String, Object> row = new LinkedHashMap<>(t);
                row.remove("guias");
                row.put("cantidadPiezas", guias.size());
                row.put("jsonGuias", guias);
                detalle.add(row);
            }
            return Map.of("Estado", true, "Mensaje", detalle.size() + " traslados", "DetalleTraslados", detalle);
        });
        s.on("recibirTraslado", call -> {
            List<Map<String, Object>> lotes = CourierServer.GSON.fromJson(call.get("JSON"),
                    new TypeToken<List<Map<String, Object>>>() {}.getType());
            List<Map<String, Object>> modificados = new ArrayList<>();
            for (Map<String, Object> lote : lotes) {
                s.table("traslados_recibidos").add(lote);
                Map<String, Object> traslado = s.find("traslados", "idTraslado", String.valueOf(lote.get("idTraslado")));
                for (Object o : (List<?>) lote.get("jsonGuias")) {
                    String guia = String.valueOf(((Map<?, ?>) o).get("guia"));
                    if (traslado == null || !((List<?>) traslado.get("guias")).contains(guia)) continue;
                    Map<String, Object> lot = new LinkedHashMap<>();
                    lot.put("guia", guia);
                    lot.put("idConcesionario", lote.get("idConcesionario"));
                    lot.put("idTraslado", lote.get("idTraslado"));
                    lot.put("ruta", lote.get("ruta"));
                    lot.put("piloto", lote.get("piloto"));
                    lot.put("fechaHoraConcesionario", lote.get("fechaHora"));
                    lot.put("Devolucion", "0");
                    lot.put("solicitaPOD", "0");
                    lot.put("dias", "0");
                    lot.put("color", "#43A047");
                    lot.put("estado", "1");
                    s.table("inventario").add(lot);
                    modificados.add(Map.of("idConcesionario", lote.get("idConcesionario"), "ruta", lote.get("ruta"),
                            "guia", guia, "idTraslado", lote.get("idTraslado")));
                }
            }
            return Map.of("Estado", true, "Mensaje", modificados.size() + " guías recibidas", "RegistrosModificados", modificados);
        });
        s.on("obtieneGuiasConcesionario", call -> {
            List<Map<String, Object>> guias = new ArrayList<>();
            for (Map<String, Object> lot : s.all("inventario", "idConcesionario", call.get("idConcesionario"))) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("guia", lot.get("guia"));
                g.put("Devolucion", "0");
                g.put("solicitaPOD", "0");
                g.put("idTraslado", lot.get("idTraslado"));
                g.put("ruta", lot.get("ruta"));
                g.put("piloto", lot.get("piloto"));
                g.put("fechaHoraConcesionario", lot.get("fechaHoraConcesionario"));
                g.put("dias", "0");
                g.put("color", "#43A047");
                g.put("estado", "1");
                guias.add(g);
            }
            return Map.of("estado", 1, "Respuesta", List.of(Map.of("Guias", guias, "FechaHora", now())));
        });
        // The collection point's payment-type lookups: the credit of the guide's sender (0 inactive,
        // 1 active, 2 none) and whether the guide is a prepaid one (1) or not (0).
        s.on("estadoCredito", call -> {
            Map<String, Object> g = s.find("guias_recolecta", "guia", call.get("guia"));
            Map<String, Object> c = g == null ? null : s.find("creditos", "codigo", String.valueOf(g.get("codigoCredito")));
            int estado = c == null ? 2 : "1".equals(c.get("activo")) ? 1 : 0;
            return Map.of("estado", true, "estadoCredito", estado,
                    "mensaje", estado == 2 ? "No existe crédito" : estado == 1 ? "Crédito activo" : "Crédito inactivo");
        });
        s.on("estadoPrepago", call -> {
            Map<String, Object> g = s.find("guias_recolecta", "guia", call.get("guia"));
            int estado = g != null && "1".equals(g.get("prepago")) ? 1 : 0;
            return Map.of("estado", true, "estadoPrepago", estado, "mensaje", estado == 1 ? "Guía prepago" : "No es guía prepago");
        });
        s.on("validaGuias", call -> {
            Map<String, Object> json = CourierServer.GSON.fromJson(call.get("JSON"),
                    new TypeToken<Map<String, Object>>() {}.getType());
            s.table("validaciones").add(json);
            List<Map<String, Object>> validas = new ArrayList<>();
            List<Map<String, Object>> faltantes = new ArrayList<>();
            List<Map<String, Object>> noValidas = new ArrayList<>();
            List<String> tecleadas = new ArrayList<>();
            for (Object o : (List<?>) json.get("jsonArrayGuias")) tecleadas.add(String.valueOf(((Map<?, ?>) o).get("guia")));
            for (String guia : tecleadas) {
                Map<String, Object> g = s.find("guias_recolecta", "guia", guia);
                if (g == null || "1".equals(g.get("recolectada"))) {
                    noValidas.add(guiaWeb(guia, guia, guia, "", "", "0", "Guía no válida", "#E53935", 2));
                    continue;
                }
                validas.add(guiaWeb(g, 1));
                for (Map<String, Object> hermana : s.all("guias_recolecta", "guiaMadre", String.valueOf(g.get("guiaMadre")))) {
                    String otra = String.valueOf(hermana.get("guia"));
                    if (!tecleadas.contains(otra) && faltantes.stream().noneMatch(f -> otra.equals(f.get("guia"))))
                        faltantes.add(guiaWeb(hermana, 0));
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("estado", true);
            reply.put("mensaje", validas.size() + " guías válidas, " + noValidas.size() + " no válidas");
            reply.put("error", "");
            reply.put("GuiasValidas", validas);
            reply.put("GuiasFaltantes", faltantes);
            reply.put("GuiasNoValidas", noValidas);
            return reply;
        });
        s.on("grabaRecolecta", call -> {
            List<Map<String, Object>> guias = CourierServer.GSON.fromJson(call.get("JSON"),
                    new TypeToken<List<Map<String, Object>>>() {}.getType());
            List<Map<String, Object>> recolectadas = new ArrayList<>();
            for (Map<String, Object> guia : guias) {
                Map<String, Object> g = s.find("guias_recolecta", "guia", String.valueOf(guia.get("guia")));
                if (g == null || "1".equals(g.get("recolectada"))) continue;
                g.put("recolectada", "1");
                g.put("fechaHoraRecolecta", now());
                s.table("recolectas").add(guia);
                recolectadas.add(Map.of("guia", g.get("guia"), "guiaAlterna", g.get("guiaAlterna"),
                        "fechaHoraRecolecta", g.get("fechaHoraRecolecta")));
            }
            return Map.of("estado", !recolectadas.isEmpty(), "mensaje", recolectadas.size() + " guías recolectadas",
                    "error", recolectadas.isEmpty() ? "Sin guías para recolectar" : "", "GuiasRecolectadas", recolectadas);
        });
        s.on("existeGuiaDigitada", call -> Map.of("estado", true,
                "existeGuia", s.find("guias_digitadas", "guia", call.get("guia")) != null));
        s.on("obtenerServicios", call -> {
            List<String> records = new ArrayList<>();
            for (Map<String, Object> sv : s.all("servicios", "ruta", call.get("ruta"))) {
                String[] columns = {"servicio", "telefono", "cliente", "direccion", "paquetes", "sobres", "listo", "garita",
                        "longitud", "latitud", "tipoPago", "keyser", "fecha", "destino", "observacion", "tipoCobro",
                        "detalleCobro", "codigoCredito", "updateUserWeb"};
                List<String> fields = new ArrayList<>();
                for (String c : columns) fields.add("fecha".equals(c) ? call.get("fecha") : LoginFunctions.text(sv, c));
                records.add(String.join("|", fields));
            }
            return String.join("~", records);
        });
    }

    private static Map<String, Object> guiaWeb(Map<String, Object> g, int estado) {
        return guiaWeb(String.valueOf(g.get("guiaMadre")), String.valueOf(g.get("guia")), String.valueOf(g.get("guiaAlterna")),
                String.valueOf(g.get("nombreRemitente")), String.valueOf(g.get("nombreDestinatario")),
                String.valueOf(g.get("correlativoGuia")), String.valueOf(g.get("descripcion")), String.valueOf(g.get("color")), estado);
    }

    private static Map<String, Object> guiaWeb(String madre, String guia, String alterna, String remitente, String destinatario,
                                               String correlativo, String descripcion, String color, int estado) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("guiaMadre", madre);
        row.put("guia", guia);
        row.put("guiaAlterna", alterna);
        row.put("nombreRemitente", remitente);
        row.put("nombreDestinatario", destinatario);
        row.put("correlativoGuia", correlativo);
        row.put("descripcion", descripcion);
        row.put("color", color);
        row.put("estadoGuia", estado);
        return row;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
