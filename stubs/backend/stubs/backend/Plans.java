/*
 * Part of the backend stand-in (see Backend.java): plans, subscriptions (with a plan or a pin) and bills.
 */
package stubs.backend;

final class Plans {

    private Plans() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
    }
}
