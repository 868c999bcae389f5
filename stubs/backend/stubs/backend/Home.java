/*
 * Part of the backend stand-in (see Backend.java): the home screen's details and plots.
 */
package stubs.backend;

final class Home {

    private Home() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
    }
}
