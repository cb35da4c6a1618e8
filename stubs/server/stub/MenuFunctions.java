// Stand-in for the courier's back end (see CourierServer): the functions of the main menu: the
// catalogues of the partial sync, the dealer's guides (inventory, COD and collect values), the
// route's banks, the returns history, the privacy page and the uploads of the end of route and
// of the background timers (each upload is stored in a table named after its function).
package stub;

import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MenuFunctions {
    private MenuFunctions() {
    }

    static void register(CourierServer s) {
        // Catalogues of the partial sync.
        s.on("obtenerMunicipios", call -> s.table("municipios"));
        s.on("obtenerEstadoServicio", call -> rows(s, "estadosServicio", "id", "estado"));
        s.on("obtenerEstadoServicioObs", call -> rows(s, "estadosServicioObs", "id", "observacion"));
        s.on("obtenerMotivos", call -> rows(s, "motivos", "codigo", "motivo"));
        s.on("obtenerAnomalias", call -> rows(s, "anomalias", "id", "anomalia"));
        s.on("obtenerEstadosBancos", call -> rows(s, "estadosBancos", "id", "estado", "modulo"));
        // Every mailbox the courier serves: the routes' banks, whatever their route.
        s.on("obtenerBuzones", call -> rows(s, "bancosRuta", "correlativo", "codigo", "nombre", "codrdi"));
        s.on("obtenerCatalogoMovil", call -> rows(s, "catalogoMovil", "codigo", "descripcion", "tipo"));
        s.on("obtenerClientes", call -> rows(s, "clientesPostal", "codCliente", "nombre"));
        s.on("obtenerDestinos", call -> rows(s, "destinos", "codigo", "agencia"));
        s.on("obtenerPoblados", call -> {
            List<List<Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : s.table("poblados")) {
                rows.add(List.of(r.get("codigo"), r.get("search"), r.get("poblado"), r.get("departamento"),
                        r.get("municipio"), r.get("hub")));
            }
            return rows;
        });
        s.on("obtenerAgencias", call -> Map.of("status", true, "registros", s.table("agencias")));
        s.on("tipoPaquetes", call -> Map.of("status", true, "registros", s.table("tiposPaquete")));
        s.on("catalogoTipoServicio", call -> s.table("tiposServicio"));
        s.on("pobladosDigitacion", call -> s.table("pobladosDigitacion"));
        // The bank catalogue travels as the SQL that fills the app's local bank tables; the
        // deposit banks and their accounts are emptied first, as the app doesn't empty them.
        s.on("catalogoBancos", call -> {
            List<Map<String, Object>> queries = new ArrayList<>();
            queries.add(query("DELETE FROM caja_banco_cuenta"));
            queries.add(query("DELETE FROM caja_banco"));
            for (Map<String, Object> r : s.table("catalogoBancos")) {
                queries.add(query("INSERT INTO concesionario_banco (idBanco, nombreBanco) VALUES ("
                        + r.get("idBanco") + ", " + sql(r.get("nombreBanco")) + ")"));
                queries.add(query("INSERT INTO caja_banco (id_banco, nombre_banco) VALUES ("
                        + r.get("idBanco") + ", " + sql(r.get("nombreBanco")) + ")"));
            }
            for (Map<String, Object> r : s.table("cuentasDeposito")) {
                queries.add(query("INSERT INTO caja_banco_cuenta (id_cuenta, numero_cuenta, id_banco) VALUES ("
                        + r.get("idCuenta") + ", " + sql(r.get("numeroCuenta")) + ", " + r.get("idBanco") + ")"));
            }
            for (Map<String, Object> r : s.table("catalogoTiposCuenta")) {
                queries.add(query("INSERT INTO concesionario_tipo_cuenta (idTipoCuenta, tipoCuenta, tipoMoneda) VALUES ("
                        + r.get("idTipoCuenta") + ", " + sql(r.get("tipoCuenta")) + ", " + sql(r.get("tipoMoneda")) + ")"));
            }
            for (Map<String, Object> r : s.table("catalogoRegexCuenta")) {
                queries.add(query("INSERT INTO concesionario_regex_cuenta (idRegex, regexCuenta, idBanco, idTipoCuenta) VALUES ("
                        + r.get("idRegex") + ", " + sql(r.get("regexCuenta")) + ", " + r.get("idBanco") + ", "
                        + r.get("idTipoCuenta") + ")"));
            }
            return Map.of("estado", true, "query", queries);
        });

        // The dealer's guides: the inventory by transfer lot, with their COD and collect values.
        s.on("inventarioGuias", call -> {
            String dealer = call.get("idConcesionario");
            Map<String, Map<String, Object>> lots = new LinkedHashMap<>();
            for (Map<String, Object> g : s.all("inventario", "idConcesionario", dealer)) {
                Map<String, Object> lot = lots.computeIfAbsent(String.valueOf(g.get("idTraslado")), id -> {
                    Map<String, Object> l = new LinkedHashMap<>();
                    l.put("idTraslado", g.get("idTraslado"));
                    l.put("ruta", g.get("ruta"));
                    l.put("piloto", g.get("piloto"));
                    l.put("jsonGuias", new ArrayList<Map<String, Object>>());
                    l.put("Guias", new ArrayList<Map<String, Object>>());
                    l.put("CD", new ArrayList<Map<String, Object>>());
                    l.put("SC", new ArrayList<Map<String, Object>>());
                    return l;
                });
                Map<String, Object> screen = new LinkedHashMap<>();
                screen.put("numeroGuia", g.get("guia"));
                screen.put("color", g.get("color"));
                screen.put("fechaHoraConcesionario", g.get("fechaHoraConcesionario"));
                screen.put("estado", g.get("estado"));
                list(lot, "jsonGuias").add(screen);
                Map<String, Object> guide = new LinkedHashMap<>(g);
                guide.remove("idConcesionario");
                list(lot, "Guias").add(guide);
                for (Map<String, Object> cd : s.all("guiasCD", "GuiaMadre", String.valueOf(g.get("guia")))) {
                    Map<String, Object> row = new LinkedHashMap<>(cd);
                    row.remove("key");
                    row.remove("idConcesionario");
                    list(lot, "CD").add(row);
                }
                for (Map<String, Object> sc : s.all("guiasSC", "GuiaMadre", String.valueOf(g.get("guia")))) {
                    Map<String, Object> row = new LinkedHashMap<>(sc);
                    row.remove("key");
                    row.remove("idConcesionario");
                    list(lot, "SC").add(row);
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("Estado", !lots.isEmpty());
            reply.put("Mensaje", lots.isEmpty() ? "Sin inventario" : "Inventario del concesionario");
            reply.put("DetalleInventario", new ArrayList<>(lots.values()));
            return reply;
        });
        // COD and collect values newer than the keys the app already holds.
        s.on("obtieneCD_SC_concesionario", call -> {
            String dealer = call.get("idConcesionario");
            long keyCD = number(call.get("keyguimadCOD"));
            long keySC = number(call.get("keyguimadSC"));
            List<Map<String, Object>> cd = new ArrayList<>();
            for (Map<String, Object> r : s.all("guiasCD", "idConcesionario", dealer)) {
                if (number(r.get("key")) <= keyCD) continue;
                keyCD = Math.max(keyCD, number(r.get("key")));
                Map<String, Object> row = new LinkedHashMap<>();
                for (String k : new String[]{"GuiaMadre", "GuiaHija", "GuiaTipo", "Tipo", "facturar"}) row.put(k, r.get(k));
                Map<String, Object> pago = new LinkedHashMap<>();
                for (String k : new String[]{"FormaPago", "Valor", "Tarifa"}) pago.put(k, r.get(k));
                row.put("pago", "H".equals(r.get("GuiaTipo")) ? List.of() : List.of(pago));
                cd.add(row);
            }
            List<Map<String, Object>> sc = new ArrayList<>();
            for (Map<String, Object> r : s.all("guiasSC", "idConcesionario", dealer)) {
                if (number(r.get("key")) <= keySC) continue;
                keySC = Math.max(keySC, number(r.get("key")));
                Map<String, Object> row = new LinkedHashMap<>(r);
                row.remove("key");
                row.remove("idConcesionario");
                sc.add(row);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("estado", true);
            reply.put("mensaje", cd.size() + " COD, " + sc.size() + " collect");
            reply.put("keyguiCD", keyCD);
            reply.put("keyguiSC", keySC);
            reply.put("CD", cd);
            reply.put("SC", sc);
            return reply;
        });
        s.on("bancosRuta", call -> {
            List<Map<String, Object>> banks = new ArrayList<>();
            for (Map<String, Object> r : s.all("bancosRuta", "ruta", call.get("ruta"))) {
                Map<String, Object> row = new LinkedHashMap<>(r);
                row.remove("ruta");
                row.remove("codrdi");
                banks.add(row);
            }
            return banks;
        });
        // Returns of the dealer in the month asked for (body {idConcesionario, fecha: "MM-yyyy"}).
        // The privacy page, at politica/ (a path whose last segment is empty).
        s.on("", call -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Política de Privacidad</title></head>"
                + "<body><h1>Política de Privacidad</h1><p>" + String.join("</p><p>", texts(s, "politica")) + "</p></body></html>");

        // Uploads of the end of route and of the 60-second timer.
        for (String name : new String[]{"grabarEntrega", "grabarCobroEntrega", "grabarBuzon", "grabarRecoleccion",
                "grabarRecoleccionServicio", "grabarFoto", "grabarFirma"}) {
            s.on(name, call -> {
                store(s, name, call);
                return "OK";
            });
        }
        s.on("wsgeUsuarioUpdate", call -> {
            List<Map<String, Object>> updates = CourierServer.GSON.fromJson(call.get("JSON"),
                    new TypeToken<List<Map<String, Object>>>() {}.getType());
            List<Map<String, Object>> reply = new ArrayList<>();
            for (Map<String, Object> update : updates) {
                s.table("wsgeUsuarioUpdate").add(update);
                reply.add(Map.of("estado", true, "idwsge", update.get("id_wsge")));
            }
            return reply;
        });
    }

    /** Appends the call's parameters (without `function`) to the table of that name. */
    static Map<String, Object> store(CourierServer s, String table, CourierServer.Call call) {
        Map<String, Object> row = new LinkedHashMap<>(call.params);
        row.remove("function");
        s.table(table).add(row);
        return row;
    }

    /** The table's rows as arrays of the given columns, in that order. */
    private static List<List<Object>> rows(CourierServer s, String table, String... columns) {
        List<List<Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : s.table(table)) {
            List<Object> row = new ArrayList<>();
            for (String column : columns) row.add(r.get(column));
            rows.add(row);
        }
        return rows;
    }

    private static List<String> texts(CourierServer s, String table) {
        List<String> texts = new ArrayList<>();
        for (Map<String, Object> r : s.table(table)) texts.add(String.valueOf(r.get("texto")));
        return texts;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> row, String key) {
        return (List<Map<String, Object>>) row.get(key);
    }

    private static Map<String, Object> query(String sql) {
        return Map.of("query_data", sql);
    }

    private static String sql(Object text) {
        return "'" + String.valueOf(text).replace("'", "''") + "'";
    }

    private static long number(Object value) {
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
