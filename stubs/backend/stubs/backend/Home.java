/*
 * Part of the backend stand-in (see Backend.java): the home screen's details and plots.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;

final class Home {

    static final int NO_DATA = 51;

    private Home() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // The home screen (HomeFragment2 and the older HomeFragment): the user's state, the people above
        // the user, and the news, plots and banners of the seed data.
        backend.on("/app/User_Home_Screen_Details", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            JsonObject plan = user.subscribed() ? store.seedItem("plans", "SubscriptionID", user.planId) : null;
            Instant expiry = plan == null ? null : Instant.parse(user.subscribedAt)
                    .plus(Duration.ofDays(plan.get("Validity_Days").getAsLong()));
            long referrals = store.users.values().stream().filter(u -> user.id.equals(u.referrerId)).count();

            JsonObject amounts = Support.userAmounts(store, user);

            JsonObject subscription = new JsonObject();
            subscription.addProperty("Delivery_Product_Used", Shopping.productDue(store, user) ? 1 : 0);
            subscription.add("Subscription_Name", Backend.text(plan == null ? null : plan.get("Subscription_Name").getAsString()));
            subscription.add("Subscription_Amount", plan == null ? Backend.text(null) : plan.get("Subscription_Amount"));
            subscription.add("Subscription_Expiry_Date", Backend.text(expiry == null ? null : expiry.toString()));

            JsonObject shop = new JsonObject();
            shop.add("Shop_Name", Backend.text(user.shopName));
            shop.add("Shop_Address", Backend.text(user.shopAddress));

            JsonObject data = new JsonObject();
            data.addProperty("USERID", user.id);
            data.add("Name", Backend.text(user.name));
            data.addProperty("PhoneNumber", user.phone);
            data.addProperty("created_at", user.createdAt);
            data.addProperty("User_Account_Registered_Date", user.createdAt);
            data.addProperty("User_Account_Status", user.level);
            data.addProperty("Status", user.active && expiry != null && expiry.isAfter(Instant.now()));
            data.addProperty("diff", expiry == null ? 0 : Math.max(0, Duration.between(Instant.now(), expiry).toDays()));
            data.addProperty("Completed_Referrals", referrals);
            data.addProperty("Total_Required_Referrals", plan == null ? 0 : plan.get("Total_Required_Referrals").getAsInt());
            data.add("User_Amounts", amounts);
            data.add("Subscription_Data", subscription);
            data.addProperty("Whether_Shop", user.shop);
            data.addProperty("Whether_Shop_Details_Available", user.shopName != null);
            data.add("Shop_Information", shop);

            Store.User referrer = store.users.get(user.referrerId);
            JsonObject referral = Backend.person(referrer);
            referral.addProperty("Whether_Referral_Signup", referrer != null);

            JsonArray plots = new JsonArray();
            for (JsonElement item : store.seedList("plots")) {
                JsonObject plot = new JsonObject();
                for (String key : new String[] {"PlotID", "Plot_Name", "Company_Name", "Company_Image_Data"}) {
                    plot.add(key, item.getAsJsonObject().get(key));
                }
                plots.add(plot);
            }

            JsonObject extras = new JsonObject();
            extras.add("UserData", data);
            // The placement parent, else the referrer; with neither the app still reads Name and PhoneNumber.
            extras.add("ParentData", Backend.person(store.users.get(user.parentId != null ? user.parentId : user.referrerId)));
            extras.add("ReferralData", referral);
            extras.add("NewsData", store.seedList("news"));
            extras.add("Plot_Data", plots);
            extras.add("SmallBannerData", store.seedList("small_banners"));
            extras.add("LargeBannerData", store.seedList("large_banners"));
            return extras;
        });

        // One plot with its texts, place, file and images.
        backend.on("/app/Fetch_Single_plot", req -> {
            store.user(req, Store.SESSION_EXPIRED);
            JsonObject plot = store.seedItem("plots", "PlotID", String.valueOf(req.str("PlotID")));
            if (plot == null) {
                throw new Backend.Fail(NO_DATA);
            }
            return Backend.data(plot);
        });
    }
}
