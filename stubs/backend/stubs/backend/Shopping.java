/*
 * Part of the backend stand-in (see Backend.java): the online shop: products, addresses and orders.
 */
package stubs.backend;

final class Shopping {

    private Shopping() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
    }
}
