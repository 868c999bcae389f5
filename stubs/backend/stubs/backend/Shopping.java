/*
 * Part of the backend stand-in (see Backend.java): the online shop: products, addresses and orders.
 * Products come from seed/shopping.json; a plan (seed/plans.json) names the product that comes with it,
 * which its subscriber orders once for free. Any other order is paid through Razorpay and is placed
 * (listed in Orders_History) only once the payment is recorded.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.List;

final class Shopping {

    static final int MISSING_DETAILS = 64;
    static final int ADDRESS_NOT_FOUND = 65;
    static final int PRODUCT_NOT_FOUND = 66;
    static final int NO_SUBSCRIPTION_PRODUCT = 67;
    static final int INVALID_POSTAL_CODE = 70;

    private Shopping() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        backend.on("/app/List_Products", req -> {
            store.user(req, Store.SESSION_EXPIRED);
            return Backend.data(Backend.page(store.seedList("products").asList(), req).deepCopy());
        });

        // The product that comes with the user's plan.
        backend.on("/app/List_Subscription_Product", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            JsonObject product = planProduct(store, user);
            if (product == null) {
                throw new Backend.Fail(NO_SUBSCRIPTION_PRODUCT);
            }
            JsonObject data = new JsonObject();
            data.add("Product_Data", product.deepCopy());
            return Backend.data(data);
        });

        backend.on("/app/List_Address", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            return Backend.data(Backend.page(active(user), req).deepCopy());
        });

        backend.on("/app/Add_Address", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            JsonObject address = new JsonObject();
            address.addProperty("AddressID", store.newId("ADR"));
            address.addProperty("Type", 0);
            fill(address, req);
            address.addProperty("Active", true);
            address.addProperty("created_at", Store.now());
            user.addresses.add(0, address);
            return new JsonObject();
        });

        backend.on("/app/Edit_Address", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            fill(address(user, req), req);
            return new JsonObject();
        });

        backend.on("/app/Inactive_Address", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            address(user, req).addProperty("Active", false);
            return new JsonObject();
        });

        // An order of a product to one of the user's addresses. The plan's product is free the first
        // time; otherwise the app takes the price through Razorpay and the order is placed once paid.
        backend.on("/app/Place_Order", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            String productId = req.str("ProductID");
            JsonObject product = productId == null ? null : store.seedItem("products", "ProductID", productId);
            if (product == null) {
                throw new Backend.Fail(PRODUCT_NOT_FOUND);
            }
            JsonObject address = address(user, req);
            boolean free = product == planProduct(store, user) && !freeProductOrdered(user);
            double price = product.get("Product_Price").getAsDouble();

            JsonObject order = new JsonObject();
            order.addProperty("OrderID", store.newId("ORD"));
            order.addProperty("ProductID", productId);
            order.addProperty("AddressID", address.get("AddressID").getAsString());
            order.addProperty("Order_Status", 1);
            order.add("Product_Information", product.deepCopy());
            order.addProperty("Total_Amount", free ? 0 : price);
            order.addProperty("Free", free);
            order.addProperty("created_at", Store.now());

            JsonObject data = new JsonObject();
            data.addProperty("CallBack", !free);
            if (free) {
                user.orders.add(0, order);
            } else {
                Store.Pending payment = store.awaitPayment(user, price, () -> user.orders.add(0, order));
                order.addProperty("TransactionID", payment.transactionId);
                data.addProperty("TransactionID", payment.transactionId);
                data.addProperty("Total_Amount", price);
            }
            return Backend.data(data);
        });

        backend.on("/app/Orders_History", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            return Backend.data(Backend.page(user.orders, req).deepCopy());
        });
    }

    /** The seed product of the user's plan, or null when the user has no plan. */
    private static JsonObject planProduct(Store store, Store.User user) {
        JsonObject plan = user.subscribed() ? store.seedItem("plans", "SubscriptionID", user.planId) : null;
        return plan == null ? null : store.seedItem("products", "ProductID", plan.get("ProductID").getAsString());
    }

    /** The plan's product is due: the user has a plan whose product has not been ordered yet. */
    static boolean productDue(Store store, Store.User user) {
        return planProduct(store, user) != null && !freeProductOrdered(user);
    }

    private static boolean freeProductOrdered(Store.User user) {
        for (JsonObject order : user.orders) {
            if (order.get("Free").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> active(Store.User user) {
        List<JsonObject> active = new java.util.ArrayList<>();
        for (JsonObject address : user.addresses) {
            if (address.get("Active").getAsBoolean()) {
                active.add(address);
            }
        }
        return active;
    }

    /** The user's active address named by AddressID. */
    private static JsonObject address(Store.User user, Backend.Req req) throws Backend.Fail {
        String id = req.str("AddressID");
        for (JsonObject address : active(user)) {
            if (address.get("AddressID").getAsString().equals(id)) {
                return address;
            }
        }
        throw new Backend.Fail(ADDRESS_NOT_FOUND);
    }

    /** Checks an address form (name, phone, flat, postal code, state, city, location) and stores it. */
    private static void fill(JsonObject address, Backend.Req req) throws Backend.Fail {
        String[] required = {"Name", "PhoneNumber", "Flat_Details", "State", "City"};
        JsonObject values = new JsonObject();
        for (String key : required) {
            values.addProperty(key, req.need(key, MISSING_DETAILS));
        }
        String postalCode = req.need("Postal_Code", MISSING_DETAILS);
        if (!postalCode.matches("[1-9][0-9]{5}")) {
            throw new Backend.Fail(INVALID_POSTAL_CODE);
        }
        double lat = req.number("lat", MISSING_DETAILS);
        double lng = req.number("lng", MISSING_DETAILS);
        values.entrySet().forEach(entry -> address.add(entry.getKey(), entry.getValue()));
        address.addProperty("Postal_Code", Integer.parseInt(postalCode));
        address.addProperty("CountryCode", req.str("CountryCode") == null ? "+91" : req.str("CountryCode"));
        address.add("Address", Backend.text(trimmed(req.str("Address"))));
        address.add("Land_Mark", Backend.text(trimmed(req.str("Land_Mark"))));
        if (req.str("Type") != null) {
            address.addProperty("Type", req.integer("Type", 0));
        }
        address.addProperty("lat", lat);
        address.addProperty("lng", lng);
    }

    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }
}
