/*
 * Part of the backend stand-in (see Backend.java): mobile recharges and wallet top-ups.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

final class Recharge {

    /** The operator refused the recharge (unknown operator or service type, a number it cannot serve). */
    static final int RECHARGE_FAILED = 42;
    /** No code of its own: the app's generic "Something went wrong, please try again". */
    static final int REFUSED = 0;
    /** List_All_Recharges' TransactionStatus of a recharge done (the screen shows 1, a failed one, in red). */
    static final int DONE = 0;

    private Recharge() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // The user's recharges, newest first, skip/limit.
        backend.on("/app/List_All_Recharges", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            return Backend.data(Backend.page(user.recharges, req));
        });

        // Recharges an Indian mobile number with an operator of the seed, paid from the wallet (log type 14).
        backend.on("/app/User_Recharge_Mobile", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            String serviceType = req.need("ServiceType", RECHARGE_FAILED);
            String serviceCode = req.need("ServiceCode", RECHARGE_FAILED);
            String phone = req.need("RechargePhoneNumber", RECHARGE_FAILED);
            if (!serviceType.matches("[01]") || store.seedItem("recharge_operators", "ServiceCode", serviceCode) == null
                    || !phone.matches("[6-9][0-9]{9}")) {
                throw new Backend.Fail(RECHARGE_FAILED);
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.need("Amount", RECHARGE_FAILED));
            } catch (NumberFormatException e) {
                throw new Backend.Fail(RECHARGE_FAILED);
            }
            if (amount.signum() <= 0) {
                throw new Backend.Fail(RECHARGE_FAILED);
            }
            if (amount.doubleValue() > user.available + 1e-9) {
                throw new Backend.Fail(Store.INSUFFICIENT_BALANCE);
            }
            JsonObject recharge = new JsonObject();
            recharge.addProperty("RechargeID", store.newId("RCH"));
            recharge.addProperty("ServiceType", Integer.parseInt(serviceType));
            recharge.addProperty("ServiceCode", serviceCode);
            recharge.addProperty("RechargePhoneNumber", phone);
            recharge.addProperty("Amount", amount);
            recharge.addProperty("TransactionStatus", DONE);
            recharge.addProperty("created_at", Store.now());
            user.wallet(-amount.doubleValue(), 14, null);
            user.recharges.add(0, recharge);
            return new JsonObject();
        });

        // Credits the wallet (log type 1) with a Razorpay payment recorded as paid, once per payment id.
        backend.on("/app/User_Add_Amount_From_Razorpay_To_Wallet", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            user.wallet(store.claimPayment(req.need("PaymentID", REFUSED), REFUSED), 1, null);
            return new JsonObject();
        });
    }
}
