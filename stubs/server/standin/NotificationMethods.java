/*
 * The stand-in backend's methods for notifications, push acknowledgements and the server clock.
 */
package standin;

class NotificationMethods {

    static void register(BackendServer server) {
        Store store = server.store;

        // The server clock, as TimerService parses it ("yyyy-MM-dd HH:mm:ss").
        server.on("getCurrentTime", p -> "OK-" + SignInMethods.now());
    }
}
