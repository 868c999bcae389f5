/*
 * Part of the backend stand-in (see Backend.java): the referral network, wallet, bank accounts and withdrawals.
 */
package stubs.backend;

final class Wallet {

    private Wallet() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
    }
}
