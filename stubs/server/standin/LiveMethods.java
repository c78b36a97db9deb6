/*
 * The stand-in backend's methods for live classes and video watch time.
 */
package standin;

class LiveMethods {

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
