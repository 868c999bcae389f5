/*
 * Part of the backend stand-in (see Backend.java): the referral network, wallet, bank accounts and withdrawals.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves the referral network, wallet totals and logs, bank accounts and transfers, each after a
 * session check. The network view climbs parentId links from the requested node and refuses the
 * request unless it reaches the caller, so only the caller or someone below the caller can be
 * viewed. Children are found by scanning all users for a matching parentId. Bank and friend
 * transfers share withdrawal, which checks the seed's minimum and maximum before the balance. A
 * friend transfer logs type 11 out and type 12 in. A bank transfer logs type 13 and adds the
 * amount to withdrawn. IFSC codes are upper-cased before they are looked up in the seed.
 */
final class Wallet {

    static final int ACCOUNT_DEACTIVATED = 7;
    static final int PHONE_NOT_REGISTERED = 16;
    static final int INVALID_IFSC = 35;
    static final int AMOUNT_OUT_OF_RANGE = 38;
    /** No code of its own: the app's generic "Something went wrong, please try again". */
    static final int REFUSED = 0;

    private Wallet() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // The children of Network_USERID (the caller or someone below the caller in the network).
        backend.on("/app/User_Network_Heirarchy", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED_OLD);
            if (!user.active) {
                throw new Backend.Fail(ACCOUNT_DEACTIVATED);
            }
            Store.User node = store.users.get(req.need("Network_USERID", Store.INVALID_USER));
            Store.User above = node;
            while (above != null && above != user) {
                above = above.parentId == null ? null : store.users.get(above.parentId);
            }
            if (above == null) {
                throw new Backend.Fail(Store.INVALID_USER);
            }
            JsonArray childData = new JsonArray();
            for (Store.User child : children(store, node)) {
                JsonObject item = Backend.person(child);
                item.addProperty("USERID", child.id);
                JsonObject subscription = new JsonObject();
                JsonObject plan = child.planId == null ? null
                        : store.seedItem("plans", "SubscriptionID", child.planId);
                subscription.add("Subscription_Name", Backend.text(plan == null ? null
                        : plan.get("Subscription_Name").getAsString()));
                item.add("Subscription_Data", subscription);
                item.addProperty("User_Account_Status", child.level);
                item.addProperty("No_of_Child_Network", children(store, child).size());
                childData.add(item);
            }
            JsonObject extras = new JsonObject();
            extras.add("ParentData", Backend.person(node));
            extras.add("ChildData", childData);
            return extras;
        });

        // The user's totals; the wallet, pins and recharge screens read them.
        backend.on("/app/Fetch_User_Wallet_Information", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            return Backend.data(Support.userAmounts(store, user));
        });

        backend.on("/app/List_All_User_Wallet_Logs", req ->
                Backend.data(Backend.page(store.user(req, Store.SESSION_EXPIRED).walletLogs, req)));

        backend.on("/app/List_All_Beneficiary_Accounts", req ->
                Backend.data(Backend.page(store.user(req, Store.SESSION_EXPIRED).beneficiaries, req)));

        backend.on("/app/Validate_IFSC_Code", req -> {
            store.user(req, Store.SESSION_EXPIRED);
            return Backend.data(ifsc(store, req).deepCopy());
        });

        backend.on("/app/User_Add_Beneficiary_Account", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            JsonObject account = ifsc(store, req).deepCopy();
            account.addProperty("BeneficiaryID", store.newId("BEN"));
            account.addProperty("Name", req.need("Name", REFUSED));
            account.addProperty("Account_Number", req.need("Account_Number", REFUSED));
            account.addProperty("created_at", Store.now());
            user.beneficiaries.add(account);
            return Backend.data(account);
        });

        backend.on("/app/User_Amount_Transfer_To_Bank", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            String beneficiaryId = req.need("BeneficiaryID", REFUSED);
            JsonObject account = null;
            for (JsonObject item : user.beneficiaries) {
                if (item.get("BeneficiaryID").getAsString().equals(beneficiaryId)) {
                    account = item;
                }
            }
            if (account == null) {
                throw new Backend.Fail(REFUSED);
            }
            double amount = withdrawal(store, req, user);
            JsonObject data = new JsonObject();
            data.addProperty("BeneficiaryID", beneficiaryId);
            user.wallet(-amount, 13, data);
            user.withdrawn += amount;
            return new JsonObject();
        });

        // The registered user with this phone number (a friend to transfer to).
        backend.on("/app/Fetch_Phone_Number", req -> {
            store.user(req, Store.SESSION_EXPIRED);
            Store.User friend = store.userByPhone(req.need("PhoneNumber", PHONE_NOT_REGISTERED));
            if (friend == null) {
                throw new Backend.Fail(PHONE_NOT_REGISTERED);
            }
            JsonObject data = Backend.person(friend);
            data.addProperty("USERID", friend.id);
            return Backend.data(data);
        });

        // BeneficiaryID: the friend's USERID, as Fetch_Phone_Number gave it.
        backend.on("/app/Transfer_Amount_To_Friend", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            Store.User friend = store.users.get(req.need("BeneficiaryID", PHONE_NOT_REGISTERED));
            if (friend == null) {
                throw new Backend.Fail(PHONE_NOT_REGISTERED);
            }
            if (friend == user) {
                throw new Backend.Fail(REFUSED);
            }
            double amount = withdrawal(store, req, user);
            user.wallet(-amount, 11, withUser(friend));
            friend.wallet(amount, 12, withUser(user));
            return new JsonObject();
        });
    }

    /** The Amount of a withdrawal: within the seed's range (else 38) and the available amount (else 28). */
    private static double withdrawal(Store store, Backend.Req req, Store.User user) throws Backend.Fail {
        double amount = req.number("Amount", AMOUNT_OUT_OF_RANGE);
        JsonObject range = store.seed.getAsJsonObject("withdrawal_range");
        if (amount < range.get("minimum").getAsDouble() || amount > range.get("maximum").getAsDouble()) {
            throw new Backend.Fail(AMOUNT_OUT_OF_RANGE);
        }
        if (amount > user.available) {
            throw new Backend.Fail(Store.INSUFFICIENT_BALANCE);
        }
        return amount;
    }

    /** The seed's entry (IFSC, BANK, BRANCH) for the IFSC parameter; unknown codes are refused with 35. */
    private static JsonObject ifsc(Store store, Backend.Req req) throws Backend.Fail {
        JsonObject entry = store.seedItem("ifsc_codes", "IFSC",
                req.need("IFSC", INVALID_IFSC).toUpperCase(Locale.ROOT));
        if (entry == null) {
            throw new Backend.Fail(INVALID_IFSC);
        }
        return entry;
    }

    /** The users placed directly under this one in the network. */
    private static List<Store.User> children(Store store, Store.User user) {
        List<Store.User> children = new ArrayList<>();
        for (Store.User other : store.users.values()) {
            if (user.id.equals(other.parentId)) {
                children.add(other);
            }
        }
        return children;
    }

    private static JsonObject withUser(Store.User user) {
        JsonObject data = new JsonObject();
        data.add("UserData", Backend.person(user));
        return data;
    }
}
