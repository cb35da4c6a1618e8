// Stand-in for the courier's back end (see CourierServer): load assignment and transfer, route
// discrepancy lots, the warehouse count, dealers' returns and pilots' commissions.
package stub;

import com.google.gson.reflect.TypeToken;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LoadFunctions {
    private LoadFunctions() {
    }

    static void register(CourierServer s) {
        s.on("obtieneModosOperacion", call -> s.table("modosOperacion"));
        s.on("obtieneRutasTransbordo", call -> {
            List<Map<String, Object>> rutas = new ArrayList<>();
            for (Map<String, Object> a : s.all("asignaciones", "usuario", call.get("usuario"))) {
                Map<String, Object> r = new LinkedHashMap<>(a);
                r.remove("usuario");
                rutas.add(r);
            }
            return Map.of("estado", 1, "rutasTransbordo", rutas);
        });
        s.on("guiasLote", call -> {
            List<String> ids = CourierServer.GSON.fromJson(call.get("idAsignacion"), new TypeToken<List<String>>() {}.getType());
            List<Map<String, Object>> rutas = new ArrayList<>();
            for (String id : new java.util.LinkedHashSet<>(ids)) {
                Map<String, Object> a = s.find("asignaciones", "IDRUTAASIGNACION", id);
                if (a == null) continue;
                rutas.add(route(s, a, guides(s, id, call.get("tipoOperacion"), false)));
            }
            if (rutas.isEmpty()) {
                return Map.of("estado", 2, "rutas", rutas, "mensaje", "No tiene carga asignada", "tituloMensaje", "Atencion");
            }
            return Map.of("estado", 1, "rutas", rutas, "mensaje", "", "tituloMensaje", "");
        });
        s.on("obtieneDestinosDisponibles", call -> {
            List<Map<String, Object>> pedidas = CourierServer.GSON.fromJson(call.get("rutas"), new TypeToken<List<Map<String, Object>>>() {}.getType());
            List<Map<String, Object>> destinos = new ArrayList<>();
            for (Map<String, Object> p : pedidas) {
                for (Map<String, Object> d : s.all("destinosSameDay", "Origen", String.valueOf(p.get("Origen")))) {
                    if (d.get("Ruta").equals(p.get("Ruta"))) destinos.add(d);
                }
            }
            return destinos;
        });
        s.on("guiasSameDay", call -> {
            List<Map<String, Object>> destinos = CourierServer.GSON.fromJson(call.get("destinos"), new TypeToken<List<Map<String, Object>>>() {}.getType());
            List<Map<String, Object>> rutas = new ArrayList<>();
            for (Map<String, Object> d : destinos) {
                Map<String, Object> a = s.find("asignaciones", "RUTA", String.valueOf(d.get("ruta")));
                if (a == null) continue;
                List<Object> guias = new ArrayList<>();
                for (Map<String, Object> m : s.all("manifiestos", "idAsignacion", String.valueOf(a.get("IDRUTAASIGNACION")))) {
                    if ("4".equals(m.get("tipoOperacion")) && String.valueOf(d.get("origen")).equals(m.get("origen"))) guias.add(m.get("guia"));
                }
                rutas.add(Map.of("estado", 1, "rutas", List.of(route(s, a, guias))));
            }
            return rutas;
        });
        s.on("enviaGuiasCuadre", call -> {
            String id = call.get("idAsignacion");
            String tipo = call.get("tipoOperacion");
            List<String> enviadas = CourierServer.GSON.fromJson(call.get("guias"), new TypeToken<List<String>>() {}.getType());
            if (enviadas.isEmpty()) return Map.of("respuesta", true, "fin", 0);
            List<Object> pendientes = new ArrayList<>();
            int inicial = 0;
            for (Map<String, Object> m : s.all("manifiestos", "idAsignacion", id)) {
                if (!tipo.equals(m.get("tipoOperacion"))) continue;
                inicial++;
                if (enviadas.contains(String.valueOf(m.get("guia")))) m.put("escaneado", true);
                if (!Boolean.TRUE.equals(m.get("escaneado"))) pendientes.add(m.get("guia"));
            }
            Map<String, Object> lote = new LinkedHashMap<>();
            lote.put("IDLOTE", String.valueOf(9000 + s.table("lotes").size() + 1));
            lote.put("IDASIGNACION", id);
            lote.put("RUTA", call.get("ruta"));
            lote.put("IDTIPOLOTE", "1");
            lote.put("TIPOOPERACION", tipo);
            lote.put("INICIAL", String.valueOf(inicial));
            lote.put("ESCANEADO", String.valueOf(inicial - pendientes.size()));
            lote.put("PENDIENTE", String.valueOf(pendientes.size()));
            lote.put("DEVOLUCION", "0");
            lote.put("AGREGADO", "0");
            lote.put("FECHAOPERACION", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            lote.put("IDLOTEANTERIOR", call.get("idLoteAnterior"));
            lote.put("ESTADO", pendientes.isEmpty() ? "CUADRADO" : "DESCUADRE");
            lote.put("usuario", call.get("usuario"));
            lote.put("guias", pendientes);
            s.table("lotes").add(lote);
            return Map.of("respuesta", true, "fin", 1);
        });
        s.on("obtieneResumenRuta", call -> Map.of("estado", 1,
                "Respuesta", List.of(Map.of("ESCANEADO", String.valueOf(cargados(s, call.get("idAsignacion"), call.get("tipoOperacion")).size())))));
        s.on("transbordaRuta", call -> {
            List<Map<String, Object>> carga = cargados(s, call.get("idAsignacion"), call.get("tipoOperacion"));
            for (Map<String, Object> m : carga) m.put("transbordado", true);
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("idAsignacion", call.get("idAsignacion"));
            t.put("tipoOperacion", call.get("tipoOperacion"));
            t.put("piezas", carga.size());
            s.table("transbordos").add(t);
            return Map.of("estado", 1, "Respuesta", List.of(Map.of("Respuesta", "Se transbordaron " + carga.size() + " piezas")));
        });
        s.on("procesoDescuadreRuta", call -> {
            if (call.get("opcion").equals("3")) {
                Map<String, Object> lote = s.find("lotes", "IDLOTE", call.get("IdLote"));
                if (lote == null) return Map.of("estado", false, "data", Map.of("RESPUESTA", "Lote no encontrado"));
                lote.put("ESTADO", "CERRADO");
                lote.put("cerradoPor", call.get("usuario"));
                return Map.of("estado", true, "data", Map.of("RESPUESTA", "Lote " + call.get("IdLote") + " cerrado"));
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> lote : s.all("lotes", "RUTA", call.get("ruta"))) {
                if (!"DESCUADRE".equals(lote.get("ESTADO"))) continue;
                Map<String, Object> info = new LinkedHashMap<>(lote);
                List<?> guias = (List<?>) info.remove("guias");
                info.remove("ESTADO");
                info.remove("usuario");
                info.remove("IDASIGNACION");
                List<Map<String, Object>> detalle = new ArrayList<>();
                for (Object g : guias) detalle.add(Map.of("GUIA", g));
                data.add(Map.of("informacion", List.of(info), "DESCARGADETALLE", 1, "detalle", detalle));
            }
            return Map.of("estado", !data.isEmpty(), "data", data);
        });
        s.on("incidenciasRuta", call -> {
            Map<String, Object> r = s.find("incidenciasRuta", "ruta", call.get("ruta"));
            if (r == null) return Map.of("resultado", 0);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("resultado", 1);
            reply.put("hub", r.get("hub"));
            reply.put("empleados", CourierServer.GSON.toJson(r.get("empleados")));
            reply.put("guias", CourierServer.GSON.toJson(r.get("guias")));
            reply.put("idIncidencia", CourierServer.GSON.toJson(r.get("idIncidencia")));
            return reply;
        });
        s.on("actualizaIncidenciaRuta", call -> {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("ruta", call.get("ruta"));
            a.put("usuario", call.get("usuario"));
            a.put("incidencias", call.get("incidencias"));
            s.table("incidenciasAprobadas").add(a);
            Map<String, Object> r = s.find("incidenciasRuta", "ruta", call.get("ruta"));
            List<String> ids = CourierServer.GSON.fromJson(call.get("incidencias"), new TypeToken<List<String>>() {}.getType());
            if (r != null && ids.containsAll((List<?>) r.get("idIncidencia"))) s.table("incidenciasRuta").remove(r);
            return "ok";
        });
        s.on("asignado", call -> List.of(String.valueOf(s.all("bodega", "ruta", call.get("ruta")).size())));
        s.on("guias", call -> {
            List<Object> guias = new ArrayList<>();
            for (Map<String, Object> b : s.all("bodega", "ruta", call.get("ruta"))) guias.add(b.get("guia"));
            return guias;
        });
        s.on("historicoDevoluciones", call -> {
            Map<String, Object> body = CourierServer.GSON.fromJson(call.body, new TypeToken<Map<String, Object>>() {}.getType());
            List<Map<String, Object>> devoluciones = new ArrayList<>();
            for (Map<String, Object> d : s.all("devoluciones", "idConcesionario", String.valueOf(body.get("idConcesionario")))) {
                if (String.valueOf(d.get("fecha")).endsWith(String.valueOf(body.get("fecha")))) {
                    Map<String, Object> r = new LinkedHashMap<>(d);
                    r.remove("idConcesionario");
                    devoluciones.add(r);
                }
            }
            return Map.of("estado", true, "mensaje", "", "data", Map.of("devoluciones", devoluciones, "diasAntiguedad", 30));
        });
        s.on("solicitarDevolucion", call -> {
            Map<String, Object> body = CourierServer.GSON.fromJson(call.body, new TypeToken<Map<String, Object>>() {}.getType());
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) body.get("data");
            List<Map<String, Object>> guias = new ArrayList<>();
            for (Object g : (List<?>) data.get("guiasDevueltas")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> guia = new LinkedHashMap<>((Map<String, Object>) g);
                if (!Long.valueOf(2).equals(guia.get("accion"))) {
                    guia.put("accion", 1);
                    guias.add(guia);
                }
            }
            Map<String, Object> d = s.find("devoluciones", "uuid", String.valueOf(body.get("uuid")));
            if (d == null) {
                d = new LinkedHashMap<>();
                d.put("idConcesionario", String.valueOf(body.get("idConcesionario")));
                d.put("idDevolucion", s.table("devoluciones").size() + 1);
                d.put("uuid", body.get("uuid"));
                d.put("fecha", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
                d.put("estado", 0);
                s.table("devoluciones").add(d);
            }
            d.put("cantidadGuiasDevueltas", guias.size());
            d.put("guiasDevueltas", guias);
            return Map.of("estado", true, "mensaje", "Devolucion registrada");
        });
        s.on("obtenerComisiones", call -> {
            Map<String, Object> body = CourierServer.GSON.fromJson(call.body, new TypeToken<Map<String, Object>>() {}.getType());
            double total = 0, pagadas = 0;
            List<Map<String, Object>> detalles = new ArrayList<>();
            for (Map<String, Object> c : s.all("comisiones", "usuario", String.valueOf(body.get("usuario")))) {
                double monto = Double.parseDouble(String.valueOf(c.get("monto")));
                total += monto;
                if (Long.valueOf(1).equals(c.get("estado"))) pagadas += monto;
                Map<String, Object> r = new LinkedHashMap<>(c);
                r.remove("usuario");
                detalles.add(r);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total_comisiones", String.format("%.2f", total));
            data.put("comisiones_pagadas", String.format("%.2f", pagadas));
            data.put("comisiones_no_pagadas", String.format("%.2f", total - pagadas));
            data.put("detalles", detalles);
            return Map.of("estado", true, "mensaje", "", "data", data);
        });
    }

    /** The guides of an assignment's manifest for a mode (only those not yet scanned, or all). */
    private static List<Object> guides(CourierServer s, String id, String tipo, boolean all) {
        List<Object> guias = new ArrayList<>();
        for (Map<String, Object> m : s.all("manifiestos", "idAsignacion", id)) {
            if (tipo.equals(m.get("tipoOperacion")) && (all || !Boolean.TRUE.equals(m.get("escaneado")))) guias.add(m.get("guia"));
        }
        return guias;
    }

    private static Map<String, Object> route(CourierServer s, Map<String, Object> a, List<Object> guias) {
        String id = String.valueOf(a.get("IDRUTAASIGNACION"));
        String lote = "0";
        for (Map<String, Object> l : s.all("lotes", "IDASIGNACION", id)) lote = String.valueOf(l.get("IDLOTE"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("ruta", a.get("RUTA"));
        r.put("loteActual", lote);
        r.put("loteAnterior", lote);
        r.put("Data", guias);
        return r;
    }

    /** The scanned guides of an assignment's manifest for a mode that were not transferred yet. */
    private static List<Map<String, Object>> cargados(CourierServer s, String id, String tipo) {
        List<Map<String, Object>> carga = new ArrayList<>();
        for (Map<String, Object> m : s.all("manifiestos", "idAsignacion", id)) {
            if (tipo.equals(m.get("tipoOperacion")) && Boolean.TRUE.equals(m.get("escaneado"))
                    && !Boolean.TRUE.equals(m.get("transbordado"))) carga.add(m);
        }
        return carga;
    }
}
