/*
 * The stand-in backend's methods for mock tests.
 */
package standin;

class MockMethods {

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
