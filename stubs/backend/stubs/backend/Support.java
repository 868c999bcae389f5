/*
 * Part of the backend stand-in (see Backend.java): help guidelines, royalty and the gift meter.
 * Seed (seed/support.json): "guidelines" ({Title, Description}) and "gift_levels" ({GiftMeterID, SNO, Amount,
 * Referral_Amount_Required, Image}): a level unlocks once the user's referral amount reaches its mark and can be
 * withdrawn to the wallet once.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Serves guidelines, royalty and the gift meter, each after a session check. A gift level is
 * unlocked while the user's referral amount is at least its Referral_Amount_Required. Withdrawing
 * a level pays its Amount into the wallet as type 31, and the giftsWithdrawn set refuses a second
 * withdrawal. A royalty withdrawal takes the amount from trimming (with a 1e-9 tolerance) and adds
 * it to withdrawn and to the wallet as type 32. userAmounts, which Wallet also uses, counts
 * withdrawn levels as the gift amount and unlocked levels not yet withdrawn as the available gift
 * amount.
 */
final class Support {

    static final int NOTHING_TO_WITHDRAW = Store.INSUFFICIENT_BALANCE;
    static final int NO_DATA = 51;
    static final int GIFT_LOCKED = 60;
    static final int GIFT_ALREADY_WITHDRAWN = 61;

    private Support() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // Help: the guidelines, a page at a time.
        backend.on("/app/List_All_Guidelines", req -> {
            store.user(req, Store.SESSION_EXPIRED);
            return Backend.data(Backend.page(store.seedList("guidelines").asList(), req, 20));
        });

        backend.on("/app/Fetch_User_Royality_Information", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            JsonObject data = new JsonObject();
            data.addProperty("_id", user.id);
            data.add("User_Amounts", userAmounts(store, user));
            return Backend.data(data);
        });

        // Royalty: the amount sent leaves the trimming amount still available for the withdrawn amount and the wallet.
        backend.on("/app/Withdraw_Roaylty_Amt", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            double amount = req.number("Amount", NOTHING_TO_WITHDRAW);
            if (amount <= 0 || amount > user.trimming + 1e-9) {
                throw new Backend.Fail(NOTHING_TO_WITHDRAW);
            }
            user.trimming -= amount;
            user.withdrawn += amount;
            user.wallet(amount, 32, null);
            return new JsonObject();
        });

        // Gift meter: every level with the user's standing on it, a page at a time.
        backend.on("/app/List_Gift_Meter", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            JsonArray levels = new JsonArray();
            for (JsonElement item : Backend.page(store.seedList("gift_levels").asList(), req, 20)) {
                JsonObject level = item.getAsJsonObject();
                JsonObject image = new JsonObject();
                image.addProperty("Image250", level.get("Image").getAsString());
                JsonObject datum = new JsonObject();
                datum.add("SNO", level.get("SNO"));
                datum.add("GiftMeterID", level.get("GiftMeterID"));
                datum.add("Amount", level.get("Amount"));
                datum.addProperty("Gift_Meter_Image_Available", true);
                datum.add("Gift_Meter_Image_Data", image);
                datum.addProperty("Withdraw_Available_Status",
                        unlocked(user, level) && !user.giftsWithdrawn.contains(id(level)));
                levels.add(datum);
            }
            return Backend.data(levels);
        });

        // A level's own amount goes to the wallet, once, and only when the level is unlocked.
        backend.on("/app/Withdraw_gift_meter", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            JsonObject level = store.seedItem("gift_levels", "GiftMeterID", req.need("GiftMeterID", NO_DATA));
            if (level == null) {
                throw new Backend.Fail(NO_DATA);
            }
            if (!unlocked(user, level)) {
                throw new Backend.Fail(GIFT_LOCKED);
            }
            if (!user.giftsWithdrawn.add(id(level))) {
                throw new Backend.Fail(GIFT_ALREADY_WITHDRAWN);
            }
            user.wallet(level.get("Amount").getAsDouble(), 31, null);
            return new JsonObject();
        });
    }

    /**
     * The user's amounts under the keys of the app's User_Amounts: royalty is what was earned (Trimming_Amount too),
     * trimming what of it is still available; the gift amount is what the levels withdrawn brought, the available
     * gift amount what the unlocked levels not yet withdrawn hold; Total_Amount is all earned. The stand-in keeps
     * no fees: those are 0. The wallet, pins and recharge screens read the same amounts.
     */
    static JsonObject userAmounts(Store store, Store.User user) {
        double gift = 0, giftAvailable = 0;
        for (JsonElement item : store.seedList("gift_levels")) {
            JsonObject level = item.getAsJsonObject();
            double amount = level.get("Amount").getAsDouble();
            if (user.giftsWithdrawn.contains(id(level))) {
                gift += amount;
            } else if (unlocked(user, level)) {
                giftAvailable += amount;
            }
        }
        JsonObject amounts = new JsonObject();
        amounts.addProperty("Available_Amount", user.available);
        amounts.addProperty("Referral_Amount", user.referral);
        amounts.addProperty("Royalty_Amount", user.royalty);
        amounts.addProperty("Trimming_Amount", user.royalty);
        amounts.addProperty("Available_Withdrawn_Trimming_Amount", user.trimming);
        amounts.addProperty("Gift_Amount", gift);
        amounts.addProperty("Available_Withdrawn_Gift_Amount", giftAvailable);
        amounts.addProperty("Expired_Amount", user.expired);
        amounts.addProperty("Withdrawn_Amount", user.withdrawn);
        amounts.addProperty("Level_One_Amount", user.levelOne);
        amounts.addProperty("Level_Two_Amount", user.levelTwo);
        amounts.addProperty("Service_Fee_and_Taxes_Amount", 0);
        amounts.addProperty("Total_Amount", user.referral + user.royalty + gift);
        return amounts;
    }

    private static boolean unlocked(Store.User user, JsonObject level) {
        return user.referral >= level.get("Referral_Amount_Required").getAsDouble();
    }

    private static String id(JsonObject level) {
        return level.get("GiftMeterID").getAsString();
    }
}
