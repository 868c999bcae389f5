/*
 * Part of the backend stand-in (see Backend.java): buying pins and registering a new user with one.
 * A user's pins are the pins the user bought (Store.pins, owner); one is used when someone subscribes
 * with it (Plans.usePin). Pins are paid from the wallet first; what the wallet does not cover goes
 * through Razorpay, and only once that payment is recorded are the pins created.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Pins {

    static final int INVALID_REQUEST = 0;
    static final int DEACTIVATED = 7;
    static final int INVALID_PHONE = 15;
    static final int INVALID_OTP = 17;
    static final int INVALID_PIN = 30;
    static final int PIN_USED = 31;
    static final int NO_DATA = 51;
    static final int INVALID_POSTAL_CODE = 70;
    static final int ALREADY_REGISTERED = 73;

    private Pins() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        // Phones whose OTP Validate_Direct_Ref_OTP accepted, with the ApiKey of that moment: a reset of
        // the stand-in issues a new key, which voids them.
        Map<String, String> verified = new HashMap<>();

        // The pins screen (PurchasePinsActivity) treats 6 as an expired session and 7 as deactivated.
        // PIN_APPLIED_DETAILS: who used the pin, or for a pin not yet used, its owner.
        backend.on("/app/List_all_Available_Pins", req -> {
            Store.User user = member(store, req, Store.SESSION_EXPIRED_OLD);
            List<JsonObject> items = new ArrayList<>();
            for (Store.Pin pin : store.pins.values()) {
                if (pin.ownerId.equals(user.id) && pin.usedBy == null) {
                    JsonObject plan = store.seedItem("plans", "SubscriptionID", pin.planId);
                    JsonObject item = pin(pin, user);
                    item.addProperty("SubscriptionID", pin.planId);
                    item.add("Subscription_Type", plan.get("Subscription_Name"));
                    item.add("Subscription_Amount", plan.get("Subscription_Amount"));
                    items.add(item);
                }
            }
            return Backend.data(Backend.page(items, req));
        });

        backend.on("/app/List_all_Used_Pins", req -> {
            Store.User user = member(store, req, Store.SESSION_EXPIRED_OLD);
            List<JsonObject> items = new ArrayList<>();
            for (Store.Pin pin : store.pins.values()) {
                if (pin.ownerId.equals(user.id) && pin.usedBy != null) {
                    JsonObject item = pin(pin, store.users.get(pin.usedBy));
                    item.addProperty("Used_At", pin.usedAt);
                    items.add(item);
                }
            }
            return Backend.data(Backend.page(items, req));
        });

        // no_of_pins pins of the plan (SubscriptionID at its Current_Version), paid from the wallet
        // first; the amounts the app sends are its own preview and are not trusted. The pins, the
        // wallet debit (type 9) and the bill follow at once (Callback false) or once the rest
        // (Final_Amount) is paid through Razorpay under TransactionID (Callback true).
        backend.on("/app/User_Pins_Purchase", req -> {
            Store.User user = member(store, req, Store.SESSION_EXPIRED);
            String planId = req.need("SubscriptionID", NO_DATA);
            JsonObject plan = store.seedItem("plans", "SubscriptionID", planId);
            if (plan == null || !plan.get("Current_Version").getAsString().equals(req.str("Version"))) {
                throw new Backend.Fail(NO_DATA);
            }
            int count = req.integer("no_of_pins", 0);
            if (count < 1) {
                throw new Backend.Fail(INVALID_REQUEST);
            }
            double price = plan.get("Subscription_Amount").getAsDouble();
            double total = price * count;
            double fromWallet = Math.min(Math.max(user.available, 0), total);
            JsonObject data = new JsonObject();
            Runnable buy = () -> {
                if (fromWallet > 0) {
                    user.wallet(-fromWallet, 9, null);
                }
                for (int i = 0; i < count; i++) {
                    store.newPin(user, planId);
                }
                Plans.addBill(user, data.get("TransactionID").getAsString(),
                        plan.get("Subscription_Name").getAsString() + " plan pins", count, price);
            };
            if (fromWallet < total) {
                data.addProperty("TransactionID", store.awaitPayment(user, total - fromWallet, buy).transactionId);
                data.addProperty("Callback", true);
                data.addProperty("Final_Amount", total - fromWallet);
            } else {
                data.addProperty("TransactionID", UUID.randomUUID().toString());
                data.addProperty("Callback", false);
                data.addProperty("Final_Amount", 0);
                buy.run();
            }
            return Backend.data(data);
        });

        // The OTP Generate_User_OTP sent to the new user's phone (AddUserActivity); a phone that is
        // already a user's is refused first, as that user may have been sent no OTP at all.
        backend.on("/app/Validate_Direct_Ref_OTP", req -> {
            store.checkApiKey(req, Store.SESSION_EXPIRED);
            String phone = Accounts.phone(req);
            if (store.userByPhone(phone) != null) {
                throw new Backend.Fail(ALREADY_REGISTERED);
            }
            String otp = store.otps.get(phone);
            if (otp == null || !otp.equals(req.str("OTP"))) {
                throw new Backend.Fail(INVALID_OTP);
            }
            store.otps.remove(phone);
            verified.put(phone, store.apiKey);
            return new JsonObject();
        });

        // A new user with the verified phone, placed under the signed-in user (referrer and parent),
        // subscribed with one of the signed-in user's unused pins, which becomes used.
        backend.on("/app/Register_User_With_Subscription", req -> {
            Store.User sponsor = member(store, req, Store.SESSION_EXPIRED);
            String phone = Accounts.phone(req);
            if (store.userByPhone(phone) != null) {
                throw new Backend.Fail(ALREADY_REGISTERED);
            }
            if (!store.apiKey.equals(verified.get(phone))) {
                throw new Backend.Fail(INVALID_OTP);
            }
            String name = req.need("Name", INVALID_REQUEST);
            String postalCode = req.need("Postal_Code", INVALID_POSTAL_CODE);
            if (store.seedItem("postal_codes", "Pincode", postalCode) == null) {
                throw new Backend.Fail(INVALID_POSTAL_CODE);
            }
            Store.Pin pin = store.pins.get(req.need("USER_PIN_CODE", INVALID_PIN));
            if (pin == null || !pin.ownerId.equals(sponsor.id)) {
                throw new Backend.Fail(INVALID_PIN);
            }
            if (pin.usedBy != null) {
                throw new Backend.Fail(PIN_USED);
            }
            verified.remove(phone);
            Store.User user = store.newUser(phone);
            user.name = name;
            user.postalCode = postalCode;
            user.state = req.str("State");
            user.city = req.str("City");
            user.area = req.str("Area");
            user.referrerId = sponsor.id;
            user.parentId = sponsor.id;
            Plans.usePin(store, user, pin.code);
            JsonObject data = new JsonObject();
            data.addProperty("USERID", user.id);
            return Backend.data(data);
        });
    }

    /** The signed-in user, refused with the caller's code for an expired session, or 7 when deactivated. */
    private static Store.User member(Store store, Backend.Req req, int expiredCode) throws Backend.Fail {
        Store.User user = store.user(req, expiredCode);
        if (!user.active) {
            throw new Backend.Fail(DEACTIVATED);
        }
        return user;
    }

    /** A pin as the pin lists send it, with the details of the given user. */
    private static JsonObject pin(Store.Pin pin, Store.User user) {
        JsonObject details = new JsonObject();
        details.addProperty("USERID", user.id);
        details.add("Name", Backend.text(user.name));
        details.addProperty("PhoneNumber", user.phone);
        details.addProperty("CountryCode", "+91");
        JsonObject item = new JsonObject();
        item.addProperty("USER_PIN_CODE", pin.code);
        item.addProperty("created_at", pin.createdAt);
        item.add("PIN_APPLIED_DETAILS", details);
        return item;
    }
}
