/*
 * Part of the backend stand-in (see Backend.java): help guidelines, royalty and the gift meter.
 */
package stubs.backend;

final class Support {

    private Support() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
    }
}
