/*
 * The stand-in backend's methods for courses, free trial, passkey registration and profiles.
 */
package standin;

class CourseMethods {

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
