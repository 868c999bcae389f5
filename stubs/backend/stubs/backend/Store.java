/*
 * Part of the backend stand-in (see Backend.java): the in-memory state shared by all endpoint groups:
 * seed data (every JSON file of stubs/backend/seed/), the files it serves (seed/media/ and uploads), the API key,
 * users, sessions, pins and the billing side of payments.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * Holds the state that all endpoint groups share. reset rebuilds it from the JSON files and media
 * folder named by the backend.data property: it merges top-level keys, so a key found in several
 * files keeps the value of the one read last. It also creates a fresh random API key and empties
 * every map. Store.user accepts a request only when its ApiKey matches and its SessionID maps to
 * its USERID. Payments take two steps: awaitPayment parks a Pending under a TransactionID, and
 * recordPayment removes it, runs its effect and adds a pay_ id to paid. claimPayment then removes
 * that id, so each id is claimed once. User.wallet adds the amount and puts the newest log first.
 */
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
    /** Subscription pins by their code. */
    public final Map<String, Pin> pins = new LinkedHashMap<>();
    /** Payments awaiting Razorpay, by TransactionID. */
    public final Map<String, Pending> pending = new LinkedHashMap<>();
    /** Payment ids that Razorpay's side (a test) recorded as paid, with their amount in rupees. */
    public final Map<String, Double> paid = new LinkedHashMap<>();
    /** The latest OTP sent to each phone number (also printed on the console); used once. */
    public final Map<String, String> otps = new LinkedHashMap<>();
    /** Files the stand-in serves as they are (seed/media/ and uploaded images), by URL path. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private int counter;
    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();

    Store() {
        reset();
    }

    synchronized void reset() {
        seed = new JsonObject();
        files.clear();
        Path folder = Paths.get(System.getProperty("backend.data", "stubs/backend/seed"));
        try (DirectoryStream<Path> jsons = Files.newDirectoryStream(folder, "*.json");
             Stream<Path> media = Files.walk(folder.resolve("media"))) {
            for (Path file : jsons) {
                JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                part.entrySet().forEach(entry -> seed.add(entry.getKey(), entry.getValue()));
            }
            // seed/media/a/b.png is served at https://api.backend.example/media/a/b.png
            for (Path file : (Iterable<Path>) media.filter(Files::isRegularFile)::iterator) {
                files.put("/" + folder.relativize(file).toString().replace(File.separatorChar, '/'),
                        Files.readAllBytes(file));
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend seed data missing", e);
        }
        apiKey = UUID.randomUUID().toString();
        users.clear();
        sessions.clear();
        pins.clear();
        pending.clear();
        paid.clear();
        otps.clear();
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

    /** The seed entry of the named list whose key has the given value, or null. */
    public JsonObject seedItem(String list, String key, String value) {
        for (JsonElement item : seedList(list)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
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

    /** A new pin of the plan for its owner: a unique 9-character code. */
    public Pin newPin(User owner, String planId) {
        String code;
        do {
            code = "DH" + (1000000 + RANDOM.nextInt(9000000));
        } while (pins.containsKey(code));
        Pin pin = new Pin(code, owner.id, planId);
        pins.put(code, pin);
        return pin;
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
        /** Who referred this user at sign-up, and under whom the user sits in the network (may be null). */
        public String referrerId, parentId;
        public boolean active = true;
        /** The account status the home screen shows, 1 to 7. */
        public int level = 1;
        /** The plan (SubscriptionID of seed/plans.json) and when it began; null until subscribed. */
        public String planId;
        public String subscribedAt;
        public double available, referral, royalty, expired, withdrawn;
        /** The network's level 1 and level 2 shares the wallet screen shows. */
        public double levelOne, levelTwo;
        public final List<JsonObject> walletLogs = new ArrayList<>();
        /** The user's bills (List_All_Generated_Bills), oldest first; see Plans.addBill. */
        public final List<JsonObject> bills = new ArrayList<>();
        /** Royalty (trimming) not yet withdrawn (royalty is all earned), and the gift levels (GiftMeterID) withdrawn. */
        public double trimming;
        public final Set<String> giftsWithdrawn = new HashSet<>();
        /** Bank accounts to withdraw to: BeneficiaryID, Name, Account_Number, IFSC, BANK, BRANCH, created_at. */
        public final List<JsonObject> beneficiaries = new ArrayList<>();
        /** The user's advertisements (Advertisements_History), oldest first; see Ads.post. */
        public final List<JsonObject> ads = new ArrayList<>();
        /** Shop status: the upgrade fee is paid (shop), and the shop's details. */
        public boolean shop;
        public String shopName, shopAddress;
        public double shopLat, shopLng;
        /** UPI addresses to pay the shop's money out to: BeneficiaryID, Name, UPI, created_at. */
        public final List<JsonObject> upiAddresses = new ArrayList<>();
        /** The online shop: addresses as List_Address sends them (with "Active"), and paid orders, newest first. */
        public final List<JsonObject> addresses = new ArrayList<>();
        public final List<JsonObject> orders = new ArrayList<>();
        /** Mobile recharges as List_All_Recharges sends them, newest first; see Recharge.java. */
        public final List<JsonObject> recharges = new ArrayList<>();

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

        public void subscribe(String planId) {
            this.planId = planId;
            subscribedAt = now();
        }

        /**
         * Moves money in (positive) or out (negative) of the available amount and logs it, newest first,
         * with the log type the app's WalletLogsAdapter shows (1 Razorpay top-up, 2 subscription, 3 credit
         * from a referred user's subscription, 9 pin purchase, 11/12 friend transfer out/in, 13 bank transfer,
         * 14 recharge, 15 recharge refund, 25/26 shop payment in/out, 31 gift, 32 royalty, ...).
         * data: the log's "Data" object (types 3 and 25), or null.
         */
        public void wallet(double amount, int type, JsonObject data) {
            available += amount;
            JsonObject log = new JsonObject();
            log.addProperty("Type", type);
            log.addProperty("Amount", Math.abs(amount));
            log.addProperty("Time", now());
            if (data != null) {
                log.add("Data", data);
            }
            walletLogs.add(0, log);
        }
    }

    /** A subscription pin: bought by its owner for a plan, used once by a user who subscribes with it. */
    public static final class Pin {
        public final String code;
        public final String ownerId;
        public final String planId;
        public final String createdAt = now();
        public String usedBy;
        public String usedAt;

        public Pin(String code, String ownerId, String planId) {
            this.code = code;
            this.ownerId = ownerId;
            this.planId = planId;
        }
    }
}
