/*
 * The stand-in backend's methods for campus tests, their questions, answers and results.
 */
package standin;

class CampusTestMethods {

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
