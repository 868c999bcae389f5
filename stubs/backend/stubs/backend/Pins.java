/*
 * Part of the backend stand-in (see Backend.java): buying pins and registering a new user with one.
 */
package stubs.backend;

final class Pins {

    private Pins() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
    }
}
