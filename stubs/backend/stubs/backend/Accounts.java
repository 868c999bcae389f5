/*
 * Part of the backend stand-in (see Backend.java): device check-in, sign-in and sign-up.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class Accounts {

    static final int NEW_VERSION_REQUIRED = 36;
    static final int INVALID_REQUEST = 0;
    static final int DEACTIVATED = 7;
    static final int INVALID_PHONE = 15;
    static final int PHONE_NOT_REGISTERED = 16;
    static final int INVALID_OTP = 17;
    static final int INVALID_PASSWORD = 18;
    static final int PASSWORD_EXISTS = 19;
    static final int INVALID_POSTAL_CODE = 70;
    static final int ALREADY_REGISTERED = 73;
    /** Generate_User_OTP's Status_Code: an OTP was sent, or the user has a password to log in with. */
    static final int OTP_SENT = 1, HAS_PASSWORD = 2;

    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // The device checks in: it gets the API key and learns whether its version is the latest.
        backend.on("/app/Splash_Screen", req -> {
            req.need("DeviceID", NEW_VERSION_REQUIRED);
            double version = req.number("AppVersion", NEW_VERSION_REQUIRED);
            JsonObject app = store.seed.getAsJsonObject("app");
            if (version < app.get("minimum_version").getAsDouble()) {
                throw new Backend.Fail(NEW_VERSION_REQUIRED);
            }
            JsonObject extras = new JsonObject();
            extras.addProperty("ApiKey", store.apiKey);
            extras.addProperty("Whether_Latest_Version", version >= app.get("latest_version").getAsDouble());
            return extras;
        });

        // A new OTP for the number, unless a user with a password asks to log in (not to reset it).
        backend.on("/app/Generate_User_OTP", req -> {
            store.checkApiKey(req, Store.SESSION_EXPIRED);
            String phone = phone(req);
            Store.User user = store.userByPhone(phone);
            boolean reset = req.flag("Password_Reset");
            if (reset && user == null) {
                throw new Backend.Fail(PHONE_NOT_REGISTERED);
            }
            JsonObject extras = new JsonObject();
            if (!reset && user != null && user.password != null) {
                extras.addProperty("Status_Code", HAS_PASSWORD);
                return extras;
            }
            String otp = String.format("%04d", RANDOM.nextInt(10000));
            store.otps.put(phone, otp);
            System.out.println("backend stand-in: OTP for +91 " + phone + " is " + otp);
            extras.addProperty("Status_Code", OTP_SENT);
            return extras;
        });

        // The right OTP signs the number in, creating its user the first time.
        backend.on("/app/Validate_User_OTP", req -> {
            store.checkApiKey(req, Store.SESSION_EXPIRED);
            String phone = phone(req);
            useOtp(store, phone, req);
            Store.User user = store.userByPhone(phone);
            if (user == null) {
                user = store.newUser(phone);
            }
            return signIn(store, user);
        });

        backend.on("/app/Validate_User_Password", req -> {
            store.checkApiKey(req, Store.SESSION_EXPIRED);
            Store.User user = store.userByPhone(phone(req));
            if (user == null) {
                throw new Backend.Fail(PHONE_NOT_REGISTERED);
            }
            if (user.password == null || !user.password.equals(req.str("Password"))) {
                throw new Backend.Fail(INVALID_PASSWORD);
            }
            JsonObject extras = signIn(store, user);
            JsonObject amounts = new JsonObject();
            amounts.addProperty("Available_Amount", user.available);
            extras.getAsJsonObject("Data").add("User_Amounts", amounts);
            return extras;
        });

        // The first password, set within the session the OTP opened.
        backend.on("/app/Create_User_Password", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            if (user.password != null) {
                throw new Backend.Fail(PASSWORD_EXISTS);
            }
            user.password = req.need("Password", INVALID_PASSWORD);
            return new JsonObject();
        });

        // A forgotten password: the OTP sent for the reset proves the number.
        backend.on("/app/Reset_User_Password", req -> {
            store.checkApiKey(req, Store.SESSION_EXPIRED);
            String phone = phone(req);
            Store.User user = store.userByPhone(phone);
            if (user == null) {
                throw new Backend.Fail(PHONE_NOT_REGISTERED);
            }
            useOtp(store, phone, req);
            user.password = req.need("New_Password", INVALID_PASSWORD);
            return new JsonObject();
        });

        backend.on("/app/Update_User_Password", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            if (user.password == null || !user.password.equals(req.str("Old_Password"))) {
                throw new Backend.Fail(INVALID_PASSWORD);
            }
            user.password = req.need("New_Password", INVALID_PASSWORD);
            return new JsonObject();
        });

        // State, district and division of a postal code from the postal data.
        backend.on("/app/Pincode", req -> {
            store.checkApiKey(req, Store.SESSION_EXPIRED);
            JsonObject place = postal(store, req.need("PinCode", INVALID_POSTAL_CODE));
            JsonObject status = new JsonObject();
            status.add("State", place.get("State"));
            status.add("District", place.get("District"));
            status.add("Division", place.get("Division"));
            JsonObject extras = new JsonObject();
            extras.add("Status", status);
            return extras;
        });

        backend.on("/app/Validate_Referral_Phone_Number", req -> {
            referrer(store, store.user(req, Store.SESSION_EXPIRED), req);
            return new JsonObject();
        });

        // Basic information: name, postal details and, optionally, the referrer.
        backend.on("/app/Register_User", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            if (user.basicInformation()) {
                throw new Backend.Fail(ALREADY_REGISTERED);
            }
            String name = req.need("Name", INVALID_REQUEST);
            String postalCode = req.need("Postal_Code", INVALID_POSTAL_CODE);
            postal(store, postalCode);
            Store.User referrer = req.flag("Whether_Referral_Signup") ? referrer(store, user, req) : null;
            user.name = name;
            user.postalCode = postalCode;
            user.state = req.str("State");
            user.city = req.str("City");
            user.area = req.str("Area");
            user.referrerId = referrer == null ? null : referrer.id;
            // Placed under the referrer, as a pin's registration places the new member under its sponsor.
            user.parentId = user.referrerId;
            return new JsonObject();
        });
    }

    static String phone(Backend.Req req) throws Backend.Fail {
        String phone = req.need("PhoneNumber", INVALID_PHONE);
        if (!phone.matches("[0-9]{10}")) {
            throw new Backend.Fail(INVALID_PHONE);
        }
        return phone;
    }

    /** The OTP last sent to the number must be the one given; it is then used up. */
    private static void useOtp(Store store, String phone, Backend.Req req) throws Backend.Fail {
        String otp = store.otps.get(phone);
        if (otp == null || !otp.equals(req.str("OTP"))) {
            throw new Backend.Fail(INVALID_OTP);
        }
        store.otps.remove(phone);
    }

    /** A new session for the user, with the user's state as the sign-in screens read it. */
    private static JsonObject signIn(Store store, Store.User user) throws Backend.Fail {
        if (!user.active) {
            throw new Backend.Fail(DEACTIVATED);
        }
        JsonObject session = new JsonObject();
        session.addProperty("SessionID", store.openSession(user));
        JsonObject data = new JsonObject();
        data.addProperty("USERID", user.id);
        data.addProperty("PhoneNumber", user.phone);
        data.add("USER_SESSIONS", session);
        data.addProperty("Password_Available", user.password != null);
        data.addProperty("User_Basic_Information_Available", user.basicInformation());
        data.addProperty("User_Image_Available", false);
        data.addProperty("Whether_Referral_Signup", user.referrerId != null);
        data.addProperty("Whether_Subscribed", user.subscribed());
        return Backend.data(data);
    }

    private static JsonObject postal(Store store, String code) throws Backend.Fail {
        JsonObject place = store.seedItem("postal_codes", "Pincode", code);
        if (place == null) {
            throw new Backend.Fail(INVALID_POSTAL_CODE);
        }
        return place;
    }

    /** The user whose number is given as the referrer: someone registered, not the user. */
    private static Store.User referrer(Store store, Store.User user, Backend.Req req) throws Backend.Fail {
        Store.User referrer = store.userByPhone(phone(req));
        if (referrer == null) {
            throw new Backend.Fail(PHONE_NOT_REGISTERED);
        }
        if (referrer == user) {
            throw new Backend.Fail(Store.INVALID_USER);
        }
        return referrer;
    }
}
