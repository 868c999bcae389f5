/*
 * Part of the backend stand-in (see Backend.java): device check-in, sign-in and sign-up.
 */
package stubs.backend;

import com.google.gson.JsonObject;

final class Accounts {

    static final int NEW_VERSION_REQUIRED = 36;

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
    }
}
