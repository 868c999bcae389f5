/*
 * Part of the backend stand-in (see Backend.java): mobile recharges and wallet top-ups.
 */
package stubs.backend;

final class Recharge {

    private Recharge() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
    }
}
