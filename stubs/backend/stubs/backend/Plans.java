/*
 * Part of the backend stand-in (see Backend.java): plans, subscriptions (with a plan or a pin) and bills.
 * A plan is paid from the wallet first (the plan lists tell the user "Amount to pay" = price - wallet, or
 * "to be deducted from wallet"); what the wallet does not cover goes through Razorpay, and only once that
 * payment is recorded does the subscription begin and its bill appear.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Plans {

    static final int INVALID_PIN = 30;
    static final int PIN_USED = 31;
    static final int NO_DATA = 51;

    private Plans() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // The plans, one page (ChoosePlan, UpgradePlan and PurchasePins send Wether_Pin_Purchase
        // "false"/"true"; every plan is on offer either way).
        backend.on("/app/List_All_Subscriptions", req -> {
            store.user(req, Store.SESSION_EXPIRED);
            List<JsonObject> plans = new ArrayList<>();
            store.seedList("plans").forEach(plan -> plans.add(plan.getAsJsonObject().deepCopy()));
            return Backend.data(Backend.page(plans, req));
        });

        // Subscribes with an unused pin at once, or with a plan: the wallet pays first, the rest
        // (CallBack true, Total_Amount) through Razorpay under TransactionID.
        backend.on("/app/User_Subscription", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            JsonObject data = new JsonObject();
            String pinCode = req.str("USER_PIN_CODE");
            if (pinCode != null) {
                usePin(store, user, pinCode.trim());
                data.addProperty("CallBack", false);
                return Backend.data(data);
            }
            String planId = req.need("SubscriptionID", NO_DATA);
            JsonObject plan = store.seedItem("plans", "SubscriptionID", planId);
            if (plan == null) {
                throw new Backend.Fail(NO_DATA);
            }
            double price = plan.get("Subscription_Amount").getAsDouble();
            double fromWallet = Math.min(Math.max(user.available, 0), price);
            Runnable subscribe = () -> {
                if (fromWallet > 0) {
                    user.wallet(-fromWallet, 2, null);
                }
                user.subscribe(planId);
                addBill(user, data.get("TransactionID").getAsString(),
                        plan.get("Subscription_Name").getAsString() + " plan: " + plan.get("Description").getAsString(),
                        1, price);
            };
            if (fromWallet < price) {
                data.addProperty("TransactionID", store.awaitPayment(user, price - fromWallet, subscribe).transactionId);
                data.addProperty("CallBack", true);
                data.addProperty("Total_Amount", price - fromWallet);
            } else {
                data.addProperty("TransactionID", UUID.randomUUID().toString());
                data.addProperty("CallBack", false);
                data.addProperty("Total_Amount", 0);
                subscribe.run();
            }
            return Backend.data(data);
        });

        // The user's bills: Latest "true" newest first, "false" oldest first; skip and limit.
        backend.on("/app/List_All_Generated_Bills", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            List<JsonObject> bills = new ArrayList<>(user.bills);
            if (req.flag("Latest")) {
                Collections.reverse(bills);
            }
            return Backend.data(Backend.page(bills, req));
        });
    }

    /** The user subscribes to the plan of an unused pin, which is then used (30 unknown, 31 used). */
    static Store.Pin usePin(Store store, Store.User user, String code) throws Backend.Fail {
        Store.Pin pin = store.pins.get(code);
        if (pin == null) {
            throw new Backend.Fail(INVALID_PIN);
        }
        if (pin.usedBy != null) {
            throw new Backend.Fail(PIN_USED);
        }
        pin.usedBy = user.id;
        pin.usedAt = Store.now();
        user.planId = pin.planId;
        user.subscribedAt = pin.usedAt;
        return pin;
    }

    /** A bill of the user, as the invoice screens read it; TransactionID has four or more dash-separated parts. */
    public static JsonObject addBill(Store.User user, String transactionId, String description, int qty, double unitPrice) {
        JsonObject bill = new JsonObject();
        bill.addProperty("TransactionID", transactionId);
        bill.addProperty("created_at", Store.now());
        bill.addProperty("Qty", qty);
        bill.addProperty("Description", description);
        bill.addProperty("Unit_Price", amount(unitPrice));
        bill.addProperty("Total", amount(unitPrice * qty));
        bill.addProperty("Total_Words", words(Math.round(unitPrice * qty)));
        user.bills.add(bill);
        return bill;
    }

    private static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    private static final String[] ONES = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight",
            "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen",
            "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy",
            "Eighty", "Ninety"};
    private static final long[] UNITS = {10000000, 100000, 1000, 100};
    private static final String[] UNIT_NAMES = {"Crore", "Lakh", "Thousand", "Hundred"};

    /** Whole rupees in words, Indian style: 250000 is "Two Lakh Fifty Thousand". */
    static String words(long n) {
        if (n == 0) {
            return "Zero";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < UNITS.length; i++) {
            if (n >= UNITS[i]) {
                text.append(words(n / UNITS[i])).append(' ').append(UNIT_NAMES[i]).append(' ');
                n %= UNITS[i];
            }
        }
        if (n >= 20) {
            text.append(TENS[(int) n / 10]).append(' ');
            n %= 10;
        }
        text.append(ONES[(int) n]);
        return text.toString().trim();
    }
}
