/*
 * Part of the backend stand-in (see Backend.java): advertisements and their images.
 * An uploaded image is kept as it came and served back at its Image_Data URLs. An ad's budget
 * (Ad_Amount, one view per rupee) is taken from the wallet as far as it goes; the rest is a payment
 * through Razorpay, and the wallet's part is taken and the ad is paid once that payment is recorded.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Ads {

    /** Refusals: no description, or no uploaded image / YouTube link of its type; a budget under 100. */
    static final int INVALID_AD = 62;
    static final int BUDGET_TOO_LOW = 63;
    /** Wallet log of the part of a budget the wallet paid (WalletLogsAdapter names no such type). */
    static final int AD_PAYMENT = 34;
    static final int PAID = 1, UNPAID = 0;
    /** Admin_Approve as YourAdvertisementtAdapter reads it: 1 waits for the admin. */
    static final int AWAITING_APPROVAL = 1;

    private static final String IMAGES = "/images/";
    private static final String HOST = "https://api.backend.example";
    /** A watch or youtu.be link (the app sends short links as watch links). */
    private static final Pattern YOUTUBE =
            Pattern.compile("(https?://)?(www\\.|m\\.)?(youtube\\.com/watch\\?(.*&)?v=|youtu\\.be/)([\\w-]+).*");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private Ads() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // The image part of a multipart upload: kept, and known by a new ImageID.
        backend.on("/upload/Upload_Image", req -> {
            byte[] image = req.files.get("image");
            if (image == null || image.length == 0) {
                throw new Backend.Fail(INVALID_AD);
            }
            String imageId = store.newId("IMG");
            store.files.put(IMAGES + imageId, image);
            JsonObject extras = new JsonObject();
            extras.addProperty("ImageID", imageId);
            return extras;
        });

        backend.on("/app/Add_Advertisement", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            int type = req.integer("Advertisement_Type", 0);
            String imageId = req.str("ImageID");
            String link = req.str("YouTube_Link");
            String description = req.need("Description", INVALID_AD);
            boolean shown = type == 2 ? store.files.containsKey(IMAGES + imageId) : type == 1 && youTubeId(link) != null;
            if (!shown) {
                throw new Backend.Fail(INVALID_AD);
            }
            int amount = req.integer("Ad_Amount", 0);
            if (amount < 100) {
                throw new Backend.Fail(BUDGET_TOO_LOW);
            }
            JsonObject ad = post(store, user, type, type == 2 ? imageId : null, link, req.str("YouTube_Link_Name"),
                    description, amount);
            double fromWallet = Math.max(0, Math.min(user.available, amount));
            // The wallet's part is taken together with the payment of the shortfall, or at once when there is none.
            Runnable pay = () -> {
                if (fromWallet > 0) {
                    user.wallet(-fromWallet, AD_PAYMENT, null);
                }
                ad.addProperty("Payment_Status", PAID);
            };
            double shortfall = amount - fromWallet;
            JsonObject answer = new JsonObject();
            answer.addProperty("CallBack", shortfall > 0);
            if (shortfall > 0) {
                String transactionId = store.awaitPayment(user, shortfall, pay).transactionId;
                ad.addProperty("TransactionID", transactionId);
                answer.addProperty("TransactionID", transactionId);
            } else {
                pay.run();
            }
            answer.addProperty("Total_Amount", shortfall);
            return Backend.data(answer);
        });

        // The user's ads, newest first, a page at a time.
        backend.on("/app/Advertisements_History", req -> {
            Store.User user = store.user(req, Store.SESSION_EXPIRED);
            List<JsonObject> newestFirst = new ArrayList<>(user.ads);
            Collections.reverse(newestFirst);
            JsonObject extras = Backend.data(Backend.page(newestFirst, req, 20));
            extras.addProperty("Count", user.ads.size());
            return extras;
        });
    }

    /**
     * A new ad of the user (type 1 YouTube link, 2 uploaded image), unpaid and waiting for the admin;
     * used by Add_Advertisement, and by tests that need ads to be there.
     */
    public static JsonObject post(Store store, Store.User user, int type, String imageId, String link,
                                  String linkName, String description, int amount) {
        JsonObject ad = new JsonObject();
        ad.addProperty("SNo", user.ads.size() + 1);
        ad.addProperty("USERID", user.id);
        ad.addProperty("User_Type", 1);
        ad.addProperty("Advertisement_Type", type);
        ad.addProperty("Image_Available", imageId != null);
        if (imageId != null) {
            JsonObject image = new JsonObject();
            image.addProperty("ImageID", imageId);
            for (String size : new String[]{"Image50", "Image100", "Image250", "Image550", "Image900", "ImageOriginal"}) {
                image.addProperty(size, HOST + IMAGES + imageId);
            }
            ad.add("Image_Data", image);
        }
        ad.add("YouTubeID", Backend.text(type == 1 ? youTubeId(link) : null));
        ad.add("YouTube_Link", Backend.text(type == 1 ? link : null));
        ad.add("YouTube_Link_Name", Backend.text(linkName));
        ad.add("Description", Backend.text(description));
        ad.addProperty("Ad_Amount", (double) amount);
        ad.addProperty("No_of_Views", amount);
        ad.addProperty("Available_Views", amount);
        ad.addProperty("ViewCount", 0);
        ad.addProperty("Status", true);
        ad.addProperty("Admin_Approve", AWAITING_APPROVAL);
        ad.addProperty("Payment_Status", UNPAID);
        ad.addProperty("TransactionID", "");
        ad.addProperty("created_at", ZonedDateTime.now(ZoneOffset.UTC).format(TIME));
        ad.add("ViewedData", new JsonArray());
        user.ads.add(ad);
        return ad;
    }

    /** Another user has watched the ad (the app offers no way to watch others' ads): tests only. */
    public static void recordView(JsonObject ad, Store.User viewer) {
        JsonObject view = new JsonObject();
        view.addProperty("USERID", viewer.id);
        view.add("Name", Backend.text(viewer.name));
        view.addProperty("PhoneNumber", viewer.phone);
        view.addProperty("created_at", ZonedDateTime.now(ZoneOffset.UTC).format(TIME));
        ad.getAsJsonArray("ViewedData").add(view);
        ad.addProperty("ViewCount", ad.get("ViewCount").getAsInt() + 1);
        ad.addProperty("Available_Views", ad.get("Available_Views").getAsInt() - 1);
    }

    /** The video id of a YouTube watch or youtu.be link, or null when it is neither. */
    static String youTubeId(String link) {
        Matcher m = YOUTUBE.matcher(link == null ? "" : link);
        return m.matches() ? m.group(5) : null;
    }
}
