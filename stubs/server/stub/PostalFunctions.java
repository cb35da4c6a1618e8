// Stand-in for the courier's back end (see CourierServer): the functions of one part of the app.
// The postal uploads of app.sync.WebServiceClient: each stores the form it receives in the table
// of its name and answers "ok", the reply the app's postal sync waits for.
package stub;

import java.util.LinkedHashMap;

final class PostalFunctions {
    private PostalFunctions() {
    }

    static void register(CourierServer s) {
        for (String name : new String[]{"movil_despacho_calle", "movil_entrega_calle", "grabarReco", "movil_entrega"}) {
            s.on(name, call -> {
                s.table(name).add(new LinkedHashMap<>(call.params));
                return "ok";
            });
        }
    }
}
