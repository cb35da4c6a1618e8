// Stand-in for the courier's back end (see CourierServer): registers each part's functions.
package stub;

final class Functions {
    private Functions() {
    }

    static void register(CourierServer server) {
        LoginFunctions.register(server);
        MenuFunctions.register(server);
        PostalFunctions.register(server);
        DeliveryFunctions.register(server);
        PickupFunctions.register(server);
        QuoteFunctions.register(server);
        LoadFunctions.register(server);
    }
}
