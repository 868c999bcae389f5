/*
 * Part of the backend stand-in (see Backend.java): advertisements and their images.
 */
package stubs.backend;

final class Ads {

    private Ads() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
    }
}
