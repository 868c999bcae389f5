/*
 * Part of the backend stand-in (see Backend.java): the in-memory state shared by all endpoint groups:
 * seed data, the API key, users, sessions and the billing side of payments.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {

    /** Codes of the app's message table (AllVariables.ApiMessages) that the core uses. */
    public static final int SESSION_EXPIRED = 11;
    public static final int SESSION_EXPIRED_OLD = 6;
    public static final int INVALID_USER = 25;
    public static final int INSUFFICIENT_BALANCE = 28;

    public JsonObject seed;
    public String apiKey;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** Payments awaiting Razorpay, by TransactionID. */
    public final Map<String, Pending> pending = new LinkedHashMap<>();
    /** Payment ids that Razorpay's side (a test) recorded as paid, with their amount in rupees. */
    public final Map<String, Double> paid = new LinkedHashMap<>();
    private int counter;

    Store() {
        reset();
    }

    synchronized void reset() {
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(
                    Paths.get(System.getProperty("backend.data", "stubs/backend/seed.json"))),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend seed data missing", e);
        }
        apiKey = UUID.randomUUID().toString();
        users.clear();
        sessions.clear();
        pending.clear();
        paid.clear();
        counter = 0;
    }

    public String newId(String prefix) {
        return prefix + (++counter);
    }

    public static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    public JsonArray seedList(String name) {
        return seed.getAsJsonArray(name);
    }

    public User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public User newUser(String phone) {
        User user = new User(newId("U"), phone);
        users.put(user.id, user);
        return user;
    }

    public String openSession(User user) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.id);
        return session;
    }

    /** Checks ApiKey, USERID and SessionID; a mismatch is refused with the code the caller expects. */
    public User user(Backend.Req req, int expiredCode) throws Backend.Fail {
        String userId = req.str("USERID");
        if (!apiKey.equals(req.str("ApiKey")) || userId == null
                || !userId.equals(sessions.get(req.str("SessionID")))) {
            throw new Backend.Fail(expiredCode);
        }
        return users.get(userId);
    }

    public void checkApiKey(Backend.Req req, int code) throws Backend.Fail {
        if (!apiKey.equals(req.str("ApiKey"))) {
            throw new Backend.Fail(code);
        }
    }

    /** A payment the app must take through Razorpay; its effect runs once it is recorded as paid. */
    public Pending awaitPayment(User user, double amount, Runnable effect) {
        Pending p = new Pending(UUID.randomUUID().toString(), user.id, amount, effect);
        pending.put(p.transactionId, p);
        return p;
    }

    /** Razorpay's side (tests only): the transaction is paid; its effect runs and a payment id is returned. */
    public synchronized String recordPayment(String transactionId) {
        Pending p = pending.remove(transactionId);
        if (p == null) {
            throw new IllegalArgumentException("no pending transaction " + transactionId);
        }
        p.effect.run();
        return recordPaidAmount(p.amount);
    }

    /** Razorpay's side (tests only): the latest pending transaction of the user is paid. */
    public synchronized String recordLatestPayment(String userId) {
        String latest = null;
        for (Pending p : pending.values()) {
            if (p.userId.equals(userId)) {
                latest = p.transactionId;
            }
        }
        return recordPayment(latest);
    }

    /** Razorpay's side (tests only): a payment of this amount went through; returns its payment id. */
    public synchronized String recordPaidAmount(double amount) {
        String paymentId = "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
        paid.put(paymentId, amount);
        return paymentId;
    }

    /** The amount of a paid, not yet claimed payment id; each one is claimed once. */
    public double claimPayment(String paymentId, int code) throws Backend.Fail {
        Double amount = paid.remove(paymentId);
        if (amount == null) {
            throw new Backend.Fail(code);
        }
        return amount;
    }

    public static final class Pending {
        public final String transactionId;
        public final String userId;
        public final double amount;
        final Runnable effect;

        Pending(String transactionId, String userId, double amount, Runnable effect) {
            this.transactionId = transactionId;
            this.userId = userId;
            this.amount = amount;
            this.effect = effect;
        }
    }

    /** A user of the app. Money is in rupees. */
    public static final class User {
        public final String id;
        public final String phone;
        public final String createdAt = now();
        public String password;
        public String name;
        public String postalCode, state, city, area;
        /** Who referred this user at sign-up (may be null). */
        public String referrerId;
        public boolean active = true;
        public int level = 1;
        public String planId;
        public String subscribedAt;
        public double available, referral, royalty, expired, withdrawn;
        public final List<JsonObject> walletLogs = new ArrayList<>();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }

        public boolean basicInformation() {
            return name != null;
        }

        public boolean subscribed() {
            return planId != null;
        }

        /** Moves money in or out of the wallet and logs it with the app's log type. */
        public void wallet(double amount, int type, String description) {
            available += amount;
            JsonObject log = new JsonObject();
            log.addProperty("Amount", Math.abs(amount));
            log.addProperty("Type", type);
            log.addProperty("Description", description);
            log.addProperty("created_at", now());
            walletLogs.add(0, log);
        }
    }
}
