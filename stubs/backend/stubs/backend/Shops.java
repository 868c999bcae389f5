/*
 * Part of the backend stand-in (see Backend.java): the shops list, paying a shop and becoming one.
 */
package stubs.backend;

final class Shops {

    private Shops() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
    }
}
