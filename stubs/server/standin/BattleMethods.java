/*
 * The stand-in backend's methods for battles.
 */
package standin;

class BattleMethods {

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
