// Stand-in for the courier's back end (see CourierServer): sign in, the catalogues the login
// loads, and the password change.
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LoginFunctions {
    private LoginFunctions() {
    }

    static void register(CourierServer s) {
        s.on("status", call -> "ok");
        s.on("obtenerRegex", call -> {
            List<List<Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : s.table("regex")) {
                rows.add(List.of(r.get("id"), r.get("descripcion"), r.get("regex"), r.get("actividad"), r.get("idActividad")));
            }
            return rows;
        });
        s.on("login", call -> {
            Map<String, Object> u = s.find("users", "usuario", call.get("usuario"));
            if (u == null || !u.get("password").equals(call.get("password"))) return "NotFound";
            return String.join("|", text(u, "codigo"), text(u, "id"), text(u, "ruta"), text(u, "nombre"),
                    text(u, "pais"), s.url(), text(u, "estado"), text(u, "poblado_origen"), text(u, "tipo"),
                    text(u, "unidad"), text(u, "empleado"), text(u, "actualizar"), text(u, "cambiarClave"),
                    text(u, "idConcesionario"), text(u, "concesionario"), text(u, "idRutaAsignacion"),
                    text(u, "hub"), text(u, "nombreRuta"), text(u, "clasificacion"));
        });
        s.on("obtener_configuracion_tabla", call -> Map.of("resultado", s.table("configuracion_tabla")));
        s.on("obtenerCredenciales", call -> s.table("credenciales"));
        s.on("ObtenerDepartamentos", call -> s.table("departamentos"));
        s.on("colores", call -> {
            List<Object> colours = new ArrayList<>();
            for (Map<String, Object> r : s.table("colores")) colours.add(r.get("color"));
            return colours;
        });
        s.on("obtener_configuracion", call -> Map.of("resultado", s.table("configuracion").get(0)));
        s.on("ObtenerAlertas", call -> s.table("alertas"));
        s.on("ObtenerTipoCobro", call -> s.table("tiposCobro"));
        s.on("updatePassword", call -> {
            // The app sends the pilot code of its stored pilot (login reply field 0) as usuario.
            Map<String, Object> u = s.find("users", "codigo", call.get("usuario"));
            Map<String, Object> reply = new LinkedHashMap<>();
            if (u == null || !u.get("password").equals(call.get("password"))) {
                reply.put("ESTADO", 0);
                reply.put("RESPUESTA", "Usuario o contraseña actual incorrectos");
            } else {
                u.put("password", call.get("newPassword"));
                u.put("cambiarClave", "0");
                reply.put("ESTADO", 1);
                reply.put("RESPUESTA", "Contraseña actualizada");
            }
            return reply;
        });
    }

    static String text(Map<String, Object> row, String column) {
        Object value = row.get(column);
        return value == null ? "" : String.valueOf(value);
    }
}
