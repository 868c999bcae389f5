/*
 * Drives the advertisement screen end to end against the backend. Each test seeds a member with a
 * set wallet through member and launches AdsActivity. It reaches the posting form or the My Ads
 * list through page, fills fields with fill and type, then checks the toasts, the ad and wallet
 * records the backend store kept, and the screens the app opened. Posting covers a YouTube link,
 * an image cropped by the real crop screen, and a budget above the wallet that goes to the payment
 * checkout. The list tests post ads straight into the store, then page through them, open their
 * viewers and play a video. Replies arrive asynchronously, so checks after a click rely on
 * waitUntil or Host.settle.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brivoto.dreamhouse.activities.AdsActivity;
import com.brivoto.dreamhouse.activities.AdsViewedActivity;
import com.brivoto.dreamhouse.activities.YoutubeViewActivity;
import com.brivoto.dreamhouse.fragments.AdvertisementFragment;
import com.brivoto.dreamhouse.fragments.YourAdvertisementFragment;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import stubs.backend.Ads;
import stubs.backend.Store;
import stubs.host.Host;

public class AdsTest extends AppTestCase {

    /**
     * Returns the view of the first fragment of the given type held by the AdsActivity's support
     * fragment manager. The cast means only AdsActivity screens may be passed, and a missing
     * fragment fails the test with its class name instead of returning null.
     */
    private static View page(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((AdsActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Clicks the view with this id, lets the host settle briefly, then requires the latest toast
     * to equal the expected text. Only the latest toast is read, so a message repeated from an
     * earlier tap still passes, as in the refusal test.
     */
    private static void tap(View form, int id, String expectedToast) {
        form.findViewById(id).performClick();
        Host.settle(50);
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Types a fixed name and description plus the given link and budget. Setting text replaces
     * what an earlier fill left, so one test can refill the form between attempts.
     */
    private static void fill(View form, String link, String budget) {
        type(form, R.id.edtAdName, "Diwali offer");
        type(form, R.id.edtAdDescription, "Two bedroom flats, 10% off this week");
        type(form, R.id.edtYoutubeLink, link);
        type(form, R.id.edtAdBudget, budget);
    }

    @Test
    public void youTubeAdTheWalletCoversIsPostedAndTheScreenCloses() {
        // A wallet of 500 covers the 150 budget below, so no checkout is needed.
        Store.User user = member(500);
        AdsActivity activity = Host.launch(AdsActivity.class);
        View form = page(activity, AdvertisementFragment.class);
        // The balance shown is the Wallet_Money preference that member wrote with two decimals.
        assertEquals("500.00", text(form, R.id.txtAvailablePoints));

        fill(form, "https://youtu.be/dQw4w9WgXcQ", "150");
        // The check accepts the short youtu.be form. A budget of 150 then reads as 150 views, and
        // since 150 fits within 500 the pay label asks for no top-up.
        tap(form, R.id.relativeCheck, "Link Verified");
        assertEquals("150 Views", text(form, R.id.edtUniqueViews));
        assertEquals("Pay and Proceed", text(form, R.id.txtToPay));
        form.findViewById(R.id.relativePayNow).performClick();

        // Posting is asynchronous; the screen finishing marks the end of the post.
        assertTrue(waitUntil(activity::isFinishing));
        assertEquals("Advertisement successfully posted", ShadowToast.getTextOfLatestToast());
        // 500 less the 150 budget leaves 350, and the first wallet log records the 150 taken.
        assertEquals(350, user.available, 0.001);
        assertEquals(150, user.walletLogs.get(0).get("Amount").getAsDouble(), 0.001);
        JsonObject ad = user.ads.get(0);
        // Type 1 is the video kind here (the image test expects 2). The id is cut from the short
        // link and the stored link is rebuilt in the watch?v= form.
        assertEquals(1, ad.get("Advertisement_Type").getAsInt());
        assertEquals("dQw4w9WgXcQ", ad.get("YouTubeID").getAsString());
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", ad.get("YouTube_Link").getAsString());
        assertEquals("Two bedroom flats, 10% off this week", ad.get("Description").getAsString());
        assertEquals(150, ad.get("No_of_Views").getAsInt());
        assertEquals(1, ad.get("Payment_Status").getAsInt());
    }

    /**
     * Native graphics mode makes Bitmap encoding and decoding produce real pixels and sizes, which
     * the crop and the 200 by 200 check on the stored upload need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageAdUploadsTheCroppedImageFirstIsPostedWithItsIdAndShowsInMyAds() throws IOException {
        Store.User user = member(500);
        AdsActivity activity = Host.launch(AdsActivity.class);
        // Both permissions are granted up front so the image button goes on to start the crop
        // screen.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        View form = page(activity, AdvertisementFragment.class);
        // Files already in the store are counted so the entry at that index can be taken as the
        // new upload.
        int served = backend.store.files.size(); // the seed's media

        form.findViewById(R.id.imgAdd).performClick();
        // A 300 by 200 picture goes through the crop; the upload checked below is 200 by 200, a
        // square as tall as the picture.
        cropPicture(activity, picture(300, 200));
        assertTrue(waitUntil(() -> "Image uploaded Successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, form.findViewById(R.id.txtAddImage).getVisibility());
        // Exactly one file is added by the crop's upload.
        assertEquals(served + 1, backend.store.files.size());
        Map.Entry<String, byte[]> upload = new ArrayList<>(backend.store.files.entrySet()).get(served);
        Bitmap stored = BitmapFactory.decodeByteArray(upload.getValue(), 0, upload.getValue().length);
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());

        // No link and a 200 budget: the uploaded image alone meets the form's need for an image or
        // a link.
        fill(form, "", "200");
        form.findViewById(R.id.relativePayNow).performClick();
        assertTrue(waitUntil(activity::isFinishing));
        JsonObject ad = user.ads.get(0);
        assertEquals(2, ad.get("Advertisement_Type").getAsInt());
        // The uploaded file's key ends with the ImageID the ad carries, tying the post to the
        // upload made before it.
        assertTrue(upload.getKey().endsWith("/" + ad.getAsJsonObject("Image_Data").get("ImageID").getAsString()));
        // 500 less the 200 budget leaves 300.
        assertEquals(300, user.available, 0.001);

        // A fresh screen is switched to tab index 1, the user's own ads, where the single ad's
        // thumbnail must load from the stored image.
        AdsActivity again = Host.launch(AdsActivity.class);
        ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView list = page(again, YourAdvertisementFragment.class).findViewById(R.id.recyclerView);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        ImageView thumbnail = row(list, 0).findViewById(R.id.imgOrders);
        assertTrue(waitUntil(() -> thumbnail.getDrawable() != null));
    }

    /** A photo on the device, wider than high. */
    private static File picture(int width, int height) throws IOException {
        // A single colour fill is enough for a valid image; PNG is lossless, so the crop works on
        // exactly these pixels.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        // The fixed name in the cache folder means each call replaces the previous picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // try-with-resources closes the stream so the file is complete before the crop screen
        // reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The crop screen the form opened: it asks for an image, gets the picture and returns its crop. */
    private static void cropPicture(Activity activity, File picture) {
        // Takes the crop request the image button started for a result. This must run right after
        // that click, because the shadow hands out started intents in order and removes each one
        // it returns.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop screen is built from that request and taken through setup, during which it
        // starts its own image pick.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the pick with the file's Uri, as a gallery would; the crop screen then crops and
        // finishes.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(cropper.isFinishing());
        // The crop screen's result code and intent are delivered to the ads screen as the answer
        // to its crop request, after which the caller waits for the upload toast.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(),
                shadowOf(cropper).getResultIntent());
    }

    @Test
    public void budgetAboveTheWalletOpensTheCheckoutForTheShortfallAndItsOutcomeReachesTheForm() throws Exception {
        // Wallet 60 against a budget of 150 leaves a shortfall of 90.
        Store.User user = member(60);
        ActivityController<AdsActivity> controller = Robolectric.buildActivity(AdsActivity.class).setup();
        View form = page(controller.get(), AdvertisementFragment.class);
        fill(form, "https://www.youtube.com/watch?v=M7lc1UVf-VE", "150");
        // 150 minus 60 gives the 90 shown.
        assertEquals("Amount to add :  Rs.90.0", text(form, R.id.txtToPay));
        form.findViewById(R.id.relativePayNow).performClick();

        Intent[] checkout = new Intent[1];
        assertTrue(waitUntil(() -> (checkout[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null));
        assertEquals("com.razorpay.CheckoutActivity", checkout[0].getComponent().getClassName());
        // The checkout amount is the 90 shortfall times 100, that is 9000.
        assertEquals("9000", new JSONObject(checkout[0].getStringExtra("OPTIONS")).getString("amount")); // whole paise
        // The ad is already stored before any payment, with status 0 until a payment is recorded.
        JsonObject ad = user.ads.get(0);
        assertEquals(0, ad.get("Payment_Status").getAsInt());

        // The error callback is called directly, as the checkout would after a cancel; the screen
        // stays open for another try.
        controller.get().onPaymentError(0, "Payment cancelled");
        assertEquals("Payment Failed,Please try after some time", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        assertEquals(60, user.available, 0.001); // a cancelled checkout leaves the wallet whole

        // recreate replaces the activity instance, and later calls go to controller.get(), the new
        // instance, so the payment outcome must reach the recreated screen.
        controller.recreate(); // the system may recreate the screen while the checkout is in front
        // Recording the payment marks the ad paid and leaves the wallet at zero: 60 plus the 90
        // paid, less the 150 budget.
        String paymentId = backend.store.recordLatestPayment(user.id);
        assertEquals(1, ad.get("Payment_Status").getAsInt());
        assertEquals(0, user.available, 0.001);
        // The success callback on the new instance shows its toast and closes the screen.
        controller.get().onPaymentSuccess(paymentId);
        assertEquals("Payment Success", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theFormRefusesMissingFieldsAnInvalidLinkAndABudgetUnder100() {
        Store.User user = member(500);
        View form = page(Host.launch(AdsActivity.class), AdvertisementFragment.class);
        // Each refusal names the first missing field, in order: name, then description, then an
        // image or link.
        tap(form, R.id.relativePayNow, "Please add a name to an add");
        type(form, R.id.edtAdName, "Diwali offer");
        tap(form, R.id.relativePayNow, "Please add description to the advertisement");
        type(form, R.id.edtAdDescription, "Flats");
        tap(form, R.id.relativePayNow, "Please upload an Image or Youtube url for posting your advertisement");

        type(form, R.id.edtYoutubeLink, "https://vimeo.com/76979871");
        // A link the check rejects is also cleared from the field.
        tap(form, R.id.relativeCheck, "Invalid link");
        assertEquals("", text(form, R.id.edtYoutubeLink));
        // Paying with an unchecked bad link is refused too and clears it, so the form asks again
        // for an image or link even though the budget of 150 is valid.
        type(form, R.id.edtYoutubeLink, "https://vimeo.com/76979871");
        type(form, R.id.edtAdBudget, "150");
        tap(form, R.id.relativePayNow, "Please upload an Image or Youtube url for posting your advertisement");
        assertEquals("", text(form, R.id.edtYoutubeLink));

        type(form, R.id.edtYoutubeLink, "https://youtu.be/dQw4w9WgXcQ");
        // 99 is just below the minimum of 100.
        type(form, R.id.edtAdBudget, "99");
        tap(form, R.id.relativePayNow, "Please mention your add Budget higher than RS 100");
        // No refusal posted anything or touched the wallet.
        assertTrue(user.ads.isEmpty());
        assertEquals(500, user.available, 0.001);
    }

    @Test
    public void aLonePointADecimalBudgetAndALinkWithoutAVideoQueryLeaveTheFormWorking() {
        Store.User user = member(500);
        AdsActivity activity = Host.launch(AdsActivity.class);
        View form = page(activity, AdvertisementFragment.class);
        // A budget of only a point is read as zero: 0 views, and no top-up is asked since zero
        // fits the wallet.
        type(form, R.id.edtAdBudget, ".");
        assertEquals("0 Views", text(form, R.id.edtUniqueViews));
        assertEquals("Pay and Proceed", text(form, R.id.txtToPay));
        fill(form, "https://youtu.be/dQw4w9WgXcQ", ".");
        // The same lone point at payment meets the under-100 refusal rather than stopping the
        // form.
        tap(form, R.id.relativePayNow, "Please mention your add Budget higher than RS 100");

        // A shorts link passes the check, but posting it ends with the message the app keeps at
        // index 62 of ApiMessages, and no ad is stored.
        fill(form, "https://www.youtube.com/shorts/dQw4w9WgXcQ", "150");
        tap(form, R.id.relativeCheck, "Link Verified");
        form.findViewById(R.id.relativePayNow).performClick();
        assertTrue(waitUntil(() -> AllVariables.ApiMessages[62].equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(user.ads.isEmpty()); // the stand-in knows no video id in that link

        // A budget of 150.5 posts 150 views and takes 150 from the wallet (500 down to 350); the
        // fraction is dropped.
        fill(form, "https://youtu.be/dQw4w9WgXcQ", "150.5");
        form.findViewById(R.id.relativePayNow).performClick();
        assertTrue(waitUntil(activity::isFinishing));
        assertEquals(150, user.ads.get(0).get("No_of_Views").getAsInt());
        assertEquals(350, user.available, 0.001);
    }

    @Test
    public void myAdsListsTheUsersAdsPageByPageAndOpensTheirViewersAndVideo() {
        Store.User user = member(0);
        // Creates 45 ads with budgets 101 to 145, oldest first, so Ad 45 at index 44 is the newest
        // and shows at row 0.
        for (int i = 1; i <= 45; i++) {
            Ads.post(backend.store, user, 1, null, "https://www.youtube.com/watch?v=clip" + i, "", "Ad " + i, 100 + i);
        }
        Store.User viewer = backend.store.newUser("9123456780");
        viewer.name = "Ravi Kumar";
        // The newest ad gets two views. The second view loses its created_at, so its row must show
        // an empty time.
        Ads.recordView(user.ads.get(44), viewer);
        Ads.recordView(user.ads.get(44), backend.store.newUser("9123456781"));
        user.ads.get(44).getAsJsonArray("ViewedData").get(1).getAsJsonObject().remove("created_at");
        // An ad by another user must not appear among this user's ads, so the full list ends at
        // 45.
        Ads.post(backend.store, backend.store.newUser("9000000000"), 1, null, "https://youtu.be/x", "", "Not mine", 500);

        AdsActivity activity = Host.launch(AdsActivity.class);
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView list = page(activity, YourAdvertisementFragment.class).findViewById(R.id.recyclerView);
        // The first page holds 20 rows.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 20));
        View newest = row(list, 0);
        // Budget 145 reads as 145 views and 145.0/-, and a new ad waits for approval.
        assertEquals("Add Views : 145 users", text(newest, R.id.txtDescription));
        assertEquals("145.0/-", text(newest, R.id.txtRate));
        assertEquals("status = Need to be approved by Admin", text(newest, R.id.txtStatus));

        // Reaching the end loads the next page. Bouncing back and reaching the end again before it
        // arrives must not ask for more, so after settling the count is exactly 40.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -50);
        list.scrollBy(0, 50); // the end again, before the next page has come
        Host.settle(1000);
        assertEquals(40, list.getAdapter().getItemCount());
        // The third page brings the last 5, 45 in all.
        list.scrollBy(0, 100000);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 45));
        list.scrollToPosition(0);
        Host.settle(100);

        // Row 1 is Ad 44, which has no views.
        row(list, 1).findViewById(R.id.imgNext).performClick();
        assertEquals("No views yet", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.imgNext).performClick();
        TimeZone zone = TimeZone.getDefault();
        // The expected time below is formatted in the same default zone the app uses. The zone is
        // restored in finally so later tests keep their own.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // the stand-in's times are UTC
        try {
            Activity viewers = next();
            assertTrue(viewers instanceof AdsViewedActivity);
            RecyclerView viewed = viewers.findViewById(R.id.recyclerAddViews);
            Host.settle(100);
            assertEquals(2, viewed.getAdapter().getItemCount());
            // The first viewer row shows that viewer's name and phone as the store holds them.
            assertEquals("Ravi Kumar", text(row(viewed, 0), R.id.txtName));
            assertEquals("9123456780", text(row(viewed, 0), R.id.txtMob));
            String at = user.ads.get(44).getAsJsonArray("ViewedData").get(0).getAsJsonObject().get("created_at").getAsString();
            // The stored created_at is parsed as an instant and formatted with the app's pattern,
            // so the comparison holds whatever zone is the default.
            assertEquals(new SimpleDateFormat("HH:mm MMM dd, yyyy").format(Date.from(Instant.parse(at))),
                    text(row(viewed, 0), R.id.txtTime));
            assertEquals("", text(row(viewed, 1), R.id.txtTime)); // no time on record
        } finally {
            TimeZone.setDefault(zone);
        }

        // Tapping the thumbnail opens the player, which loads the ad's own watch link into its
        // WebView.
        row(list, 0).findViewById(R.id.imgOrders).performClick();
        Activity player = next();
        assertTrue(player instanceof YoutubeViewActivity);
        WebView webView = player.findViewById(R.id.webView);
        assertEquals("https://www.youtube.com/watch?v=clip45", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Native graphics mode makes the stored banner decode into a real drawable for the image rows.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVideoAdRowKeepsNoThumbnailOfTheImageAdItsRowShowedBefore() {
        Store.User user = member(0);
        // A seeded banner is copied to /images/IMG-1 so the image ads have a thumbnail to load.
        backend.store.files.put("/images/IMG-1", backend.store.files.get("/media/banners/small-1.png"));
        // Ads 16 to 20 are image ads of type 2 and Ads 1 to 15 are video ads. Listed newest first,
        // rows 0 to 4 are images and rows 5 to 19 are videos.
        for (int i = 1; i <= 20; i++) {
            Ads.post(backend.store, user, i > 15 ? 2 : 1, i > 15 ? "IMG-1" : null,
                    i > 15 ? null : "https://www.youtube.com/watch?v=clip" + i, "", "Ad " + i, 100 + i);
        }
        AdsActivity activity = Host.launch(AdsActivity.class);
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView list = page(activity, YourAdvertisementFragment.class).findViewById(R.id.recyclerView);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 20));
        ImageView newest = row(list, 0).findViewById(R.id.imgOrders);
        // The newest row is an image ad, so its thumbnail must load before row views get reused.
        assertTrue(waitUntil(() -> newest.getDrawable() != null));

        // Scrolling down reuses row views that showed images, and each video row bound at
        // positions 5 to 19 must have no drawable left over. Rows not laid out have no holder and
        // are skipped.
        list.scrollBy(0, 100000);
        Host.settle(500);
        for (int position = 5; position < 20; position++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                assertEquals("row " + position, null, ((ImageView) holder.itemView.findViewById(R.id.imgOrders)).getDrawable());
            }
        }
    }

    /**
     * Returns the laid-out row view at an adapter position. A row scrolled off or not yet laid out
     * has no holder and fails the test, naming the position.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }
}
