/*
 * The stand-in backend's methods for notifications, push acknowledgements and the server clock.
 */
package standin;

class NotificationMethods {

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
