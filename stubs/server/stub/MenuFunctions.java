// Stand-in for the courier's back end (see CourierServer): the functions of the main menu: the
// partial-sync catalogues, the hourly downloads, the returns history and the uploads of the
// end of route (each upload is stored in a table named after its function).
package stub;

import java.util.LinkedHashMap;
import java.util.Map;

final class MenuFunctions {
    private MenuFunctions() {
    }

    static void register(CourierServer s) {
        // Postal uploads (app.sync.WebServiceClient): the form fields are stored as one row.
        for (String name : new String[]{"movil_despacho_calle", "movil_entrega_calle", "movil_entrega", "grabarReco"}) {
            s.on(name, call -> {
                store(s, name, call);
                return "ok";
            });
        }
    }

    /** Appends the call's parameters (without `function`) to the table of that name. */
    static Map<String, Object> store(CourierServer s, String table, CourierServer.Call call) {
        Map<String, Object> row = new LinkedHashMap<>(call.params);
        row.remove("function");
        s.table(table).add(row);
        return row;
    }
}
