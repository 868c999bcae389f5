/*
 * Part of the backend stand-in (see Backend.java): the shops list, paying a shop and becoming one.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers the shop endpoints, and each one first checks the session through Store.user. The list
 * keeps users who have both the shop flag and a shop name. It sorts them by great-circle distance
 * (Earth radius 6371 km) from the request's lat/lng and rounds each distance to one decimal. A
 * shop payment is refused when the payer is a shop, the amount is not positive or the amount
 * exceeds the available amount. Otherwise it logs type 26 out of the payer's wallet and type 25
 * into the shop's wallet, each with its own copy of the Data object. An upgrade parks a pending
 * payment whose effect sets the shop flag, so a user only appears in the list once that payment is
 * recorded and Update_Shop_Information has set a name.
 */
final class Shops {

    /** No code of its own: the app's generic "Something went wrong, please try again". */
    static final int REFUSED = 0;
    static final int ALREADY_A_SHOP = 74;
    static final int INVALID_UPI = 75;
    static final int SHOP_DETAILS_MISSING = 76;
    static final int NOT_A_SHOP = 77;
    static final int SHOP_TO_SHOP = 79;

    private Shops() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // Shops (users who paid the upgrade and gave their details) around lat/lng, nearest first.
        backend.on("/app/List_All_Shops", req -> {
            store.user(req, Store.SESSION_EXPIRED);
            double lat = req.number("lat", REFUSED);
            double lng = req.number("lng", REFUSED);
            List<Store.User> shops = new ArrayList<>();
            for (Store.User user : store.users.values()) {
                if (listed(user)) {
                    shops.add(user);
                }
            }
            shops.sort(Comparator.comparingDouble(shop -> kilometres(lat, lng, shop.shopLat, shop.shopLng)));
            JsonArray data = new JsonArray();
            for (Store.User shop : shops) {
                JsonObject item = new JsonObject();
                item.addProperty("USERID", shop.id);
                item.addProperty("Shop_Name", shop.shopName);
                item.addProperty("Shop_Address", shop.shopAddress);
                item.addProperty("PhoneNumber", shop.phone);
                // One decimal, as the list shows it ("3.5 kms").
                item.addProperty("distance", Math.round(kilometres(lat, lng, shop.shopLat, shop.shopLng) * 10) / 10.0);
                item.addProperty("shoplat", shop.shopLat);
                item.addProperty("shoplon", shop.shopLng);
                data.add(item);
            }
            return Backend.data(data);
        });

        // Amount moves from the user's wallet to the shop's; a shop may not pay a shop.
        backend.on("/app/User_Amount_Transfer_To_Shop", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            if (user.shop) {
                throw new Backend.Fail(SHOP_TO_SHOP);
            }
            Store.User shop = store.users.get(req.need("ShopUSERID", Store.INVALID_USER));
            if (shop == null || !listed(shop)) {
                throw new Backend.Fail(Store.INVALID_USER);
            }
            double amount = req.number("Amount", REFUSED);
            if (amount <= 0) {
                throw new Backend.Fail(REFUSED);
            }
            if (amount > user.available) {
                throw new Backend.Fail(Store.INSUFFICIENT_BALANCE);
            }
            JsonObject shopInformation = new JsonObject();
            shopInformation.addProperty("Shop_Name", shop.shopName);
            shopInformation.addProperty("Shop_Address", shop.shopAddress);
            JsonObject to = Backend.person(shop);
            to.add("Shop_Information", shopInformation);
            JsonObject data = new JsonObject();
            data.add("UserData", to);
            data.add("From_UserData", Backend.person(user));
            user.wallet(-amount, 26, data);
            shop.wallet(amount, 25, data.deepCopy());
            return new JsonObject();
        });

        // The upgrade fee, paid through Razorpay: the user becomes a shop once the payment is recorded.
        backend.on("/app/Shop_Upgrade", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            if (user.shop) {
                throw new Backend.Fail(ALREADY_A_SHOP);
            }
            int fee = store.seed.getAsJsonObject("shop_upgrade").get("fee").getAsInt();
            Store.Pending payment = store.awaitPayment(user, fee, () -> user.shop = true);
            JsonObject data = new JsonObject();
            data.addProperty("Total_Amount", String.valueOf(fee));
            data.addProperty("TransactionID", payment.transactionId);
            return Backend.data(data);
        });

        // The shop's name, address and place (only for a user who paid the upgrade).
        backend.on("/app/Update_Shop_Information", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            if (!user.shop) {
                throw new Backend.Fail(NOT_A_SHOP);
            }
            String name = req.need("Shop_Name", SHOP_DETAILS_MISSING);
            String address = req.need("Shop_Address", SHOP_DETAILS_MISSING);
            double lat = req.number("lat", SHOP_DETAILS_MISSING);
            double lng = req.number("lng", SHOP_DETAILS_MISSING);
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new Backend.Fail(SHOP_DETAILS_MISSING);
            }
            user.shopName = name;
            user.shopAddress = address;
            user.shopLat = lat;
            user.shopLng = lng;
            return new JsonObject();
        });

        backend.on("/app/Validate_UPI_ID", req -> {
            store.user(req, Store.SESSION_EXPIRED);
            JsonObject data = new JsonObject();
            data.addProperty("UPI", upi(req));
            return Backend.data(data);
        });

        backend.on("/app/User_Add_Beneficiary_Account_for_UPI_ID", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            JsonObject account = new JsonObject();
            account.addProperty("UPI", upi(req));
            account.addProperty("BeneficiaryID", store.newId("BEN"));
            account.addProperty("Name", req.need("Name", REFUSED));
            account.addProperty("created_at", Store.now());
            user.upiAddresses.add(account);
            return Backend.data(account);
        });
    }

    /** A shop others can find and pay: the upgrade is paid and the details are given. */
    private static boolean listed(Store.User user) {
        return user.shop && user.shopName != null;
    }

    /** The UPI parameter in the name@handle form, else 75. */
    private static String upi(Backend.Req req) throws Backend.Fail {
        String upi = req.need("UPI", INVALID_UPI);
        if (!upi.matches("[A-Za-z0-9._-]{2,256}@[A-Za-z][A-Za-z0-9]{1,63}")) {
            throw new Backend.Fail(INVALID_UPI);
        }
        return upi;
    }

    /** Great-circle distance in kilometres. */
    private static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }
}
