package config;

import app.config.AppState;
import app.config.WebService;

/**
 * Sign-in calls, made to AppState.serverUrl before the login reply gives the pilot's base.
 */
public class ServerClient {

    public static final String apiPath = "api/";
    public static final String scriptName = "servicio.php?";

    private static String functionUrl(String function) {
        return AppState.serverUrl + apiPath + scriptName + "function=" + function;
    }

    /**
     * The regex rows as a JSON array of arrays: [id, descripcion, regex, actividad, idActividad].
     */
    public static String fetchRegexes() {
        return WebService.request(functionUrl("obtenerRegex"), null);
    }

    /**
     * The pilot's row as one "|"-separated line, or "NotFound" when user or password is wrong.
     */
    public static String login(String usuario, String password, String imei) {
        return WebService.request(functionUrl("login"), WebService.form("usuario", usuario, "password", password, "imei", imei));
    }
}
