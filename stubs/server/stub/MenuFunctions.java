// Stand-in for the courier's back end (see CourierServer): the functions of one part of the app.
package stub;

final class MenuFunctions {
    private MenuFunctions() {
    }

    static void register(CourierServer s) {
    }
}
