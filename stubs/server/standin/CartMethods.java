/*
 * The stand-in backend's methods for cart, coupons, payments and wallet.
 */
package standin;

class CartMethods {

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
