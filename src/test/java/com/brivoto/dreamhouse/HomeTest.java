/*
 * Checks MainActivity's home screen and the plot details screen against a seeded backend. It
 * covers the details, plots, news and banners shown, the values written to shared preferences for
 * other screens, and where each tile leads. It also covers reloads, a shop user, a due
 * subscription product, failed connections and a stale session. member() builds the user most
 * tests need and must run before any screen is launched; home() launches MainActivity and waits
 * for its three plots. slides(), answered() and offline() go round a slider, let pending replies
 * arrive, and make every HTTPS call fail for a block of steps.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivoto.dreamhouse.activities.AdsActivity;
import com.brivoto.dreamhouse.activities.EcommerceActivity;
import com.brivoto.dreamhouse.activities.GiftMeterActivity;
import com.brivoto.dreamhouse.activities.HelpActivity;
import com.brivoto.dreamhouse.activities.LoginScreenActivity;
import com.brivoto.dreamhouse.activities.NewWalletLogsActivity;
import com.brivoto.dreamhouse.activities.PlotDetailsActivity;
import com.brivoto.dreamhouse.activities.ProductSubscribedActivity;
import com.brivoto.dreamhouse.activities.PurchasePinsActivity;
import com.brivoto.dreamhouse.activities.RechargeMobileActivity;
import com.brivoto.dreamhouse.activities.RequestForWithdrawalActivity;
import com.brivoto.dreamhouse.activities.RoyalityActivity;
import com.brivoto.dreamhouse.activities.ShopRegistrationSignupActivity;
import com.brivoto.dreamhouse.activities.ShowModuleScreenActivity;
import com.brivoto.dreamhouse.activities.UpgradePlanActivity;
import com.brivoto.dreamhouse.activities.WhyActivity;
import com.brivoto.dreamhouse.fragments.ReferFriendsFragment;
import com.brivoto.dreamhouse.fragments.ReferralNetworkFragment;
import com.daimajia.slider.library.SliderLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Store;
import stubs.host.Host;

/** The home screen (HomeFragment2 in MainActivity) and a plot's details. */
public class HomeTest extends AppTestCase {

    /**
     * Set by member() or by the shop test; the current user whose details home shows.
     */
    private Store.User user;

    /** A subscribed user placed under a parent, referred by another member. */
    private Store.User member() {
        // The current user is signed in last, after its referrer and parent, and home is expected
        // to show this last user's own name and phone.
        Store.User referrer = signedIn("9000000002", "Meena Shah");
        Store.User parent = signedIn("9000000001", "Ravi Kumar");
        user = signedIn("9876543210", "Asha Rao");
        user.subscribe("SUB1");
        // The Why screen is expected to show a subscription date one year after this value.
        user.subscribedAt = "2025-03-10T09:30:00Z";
        user.available = 250.5;
        // Shown as 40.0 in home's amount field and on the Why screen.
        user.expired = 40;
        user.referrerId = referrer.id;
        user.parentId = parent.id;
        return user;
    }

    private static MainActivity home() {
        MainActivity main = Host.launch(MainActivity.class);
        RecyclerView plots = main.findViewById(R.id.agents_recylerview);
        // The seeded store holds three plots, so three children mean the list has loaded.
        assertTrue(waitUntil(() -> plots.getChildCount() == 3));
        return main;
    }

    /** The images of a slider, as the user sees them going round it. */
    private static Set<String> slides(SliderLayout slider) {
        Set<String> urls = new HashSet<>();
        // Three steps round the slider visit every image of a two-image or one-image slider at
        // least once. The set drops repeats, giving 2 and 1 URLs.
        for (int i = 0; i < 3; i++) {
            urls.add(slider.getCurrentSlider().getUrl());
            // Passing false moves without animation, so the next current slide can be read at
            // once.
            slider.moveNextPosition(false);
        }
        return urls;
    }

    /** Lets the app's calls under way be answered. */
    private static void answered() {
        // Settle, wait for the backend to fall quiet, then settle again so replies sent at the end
        // are handled on the main thread.
        Host.settle(1000);
        waitUntil(backend::quiet);
        Host.settle(300);
    }

    /** The app's calls fail as with no connection: the server's certificate is trusted by nothing. */
    private static void offline(Runnable steps) throws Exception {
        SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext none = SSLContext.getInstance("TLS");
        // A TLS context given an empty trust manager array has nothing to accept a server
        // certificate, so each HTTPS handshake fails.
        none.init(null, new TrustManager[0], null);
        HttpsURLConnection.setDefaultSSLSocketFactory(none.getSocketFactory());
        try {
            steps.run();
        } finally {
            // The original default factory is restored even when an assertion fails, so later
            // tests connect normally.
            HttpsURLConnection.setDefaultSSLSocketFactory(online);
        }
    }

    private static Set<String> set(String... urls) {
        return new HashSet<>(Arrays.asList(urls));
    }

    @Test
    public void homeShowsTheUsersDetailsPlotsNewsAndBanners() {
        member();
        // Two users referred by the current one give the referral count of 2 stored below.
        backend.store.newUser("9000000003").referrerId = user.id;
        backend.store.newUser("9000000004").referrerId = user.id;
        MainActivity main = home();

        RecyclerView plots = main.findViewById(R.id.agents_recylerview);
        String[] names = {"Green Acres", "Lake View", "Palm Meadows"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) plots.getChildAt(i).findViewById(R.id.txtPlotName)).getText().toString());
        }
        assertEquals("Blue Bay Builders",
                ((TextView) plots.getChildAt(1).findViewById(R.id.txtCompanyName)).getText().toString());
        // Each news item is rendered as a leading space, its title, a colon and its text, then a
        // comma and a space, and the items are joined end to end.
        assertEquals(" New layout: Palm Meadows plots are open for booking,  Holiday: Offices stay closed on Sunday, ",
                text(main, R.id.marquee));
        assertEquals("Your current subscription is  Silver with Amount Rs. 1000/-. ", text(main, R.id.subTxt));
        assertEquals("40.0", text(main, R.id.amount));
        assertEquals("Placement User name is Ravi Kumar \nParent User Phone number is 9000000001",
                text(main, R.id.parentNametxt));
        assertEquals("Referred by Meena Shah\nReferral Phone number is 9000000002", text(main, R.id.refnametxt));

        // Two small banners and one large one, as slides() collects them.
        assertEquals(set("https://api.backend.example/media/banners/small-1.png",
                "https://api.backend.example/media/banners/small-2.png"),
                slides(main.findViewById(R.id.slider_one)));
        assertEquals(set("https://api.backend.example/media/banners/large-1.png"), slides(main.findViewById(R.id.slider_two)));

        // what other screens read: the user's own name and phone (not the parent's), referrals, wallet, joining date
        assertEquals("Asha Rao", prefs.getShared_String("USER_NAME"));
        assertEquals("9876543210", prefs.getShared_String("USER_PhoneNumber"));
        assertEquals("2", prefs.getShared_String("No_of_ReferraLS"));
        assertEquals("250.5", prefs.getShared_String("Wallet_Money"));
        // Only the date part before T of the creation timestamp is stored.
        assertEquals(user.createdAt.split("T")[0], prefs.getShared_String("CreatedDate"));
    }

    @Test
    public void whyShowsTheValuesHomePassed() {
        member();
        MainActivity main = home();
        main.findViewById(R.id.why).performClick();
        Activity why = next();
        assertTrue(why instanceof WhyActivity);
        assertEquals("40.0", text(why, R.id.txtExpiryAmount));
        assertEquals("Silver", text(why, R.id.txtSubName));
        assertEquals("1000", text(why, R.id.txtSubAmount));
        assertEquals("2026-03-10", text(why, R.id.txtSubDate));
        assertEquals("Ravi Kumar", text(why, R.id.txtParentName));
        assertEquals("9000000001", text(why, R.id.txtParentPhNo));
        assertEquals("Meena Shah", text(why, R.id.txtRefName));
        assertEquals("9000000002", text(why, R.id.txtRefPhno));
        why.findViewById(R.id.imgBackButton).performClick();
        // The back button finishes the Why screen rather than starting another.
        assertTrue(why.isFinishing());
    }

    @Test
    public void eachTileOpensItsModule() {
        member();
        MainActivity main = home();
        Object[][] tiles = {{R.id.layoutRecharge, RechargeMobileActivity.class},
                {R.id.layoutWithdrawAmount, RequestForWithdrawalActivity.class},
                {R.id.layoutPurchasePin, PurchasePinsActivity.class}, {R.id.layoutHelp, HelpActivity.class},
                {R.id.layoutRoyalityMoney, RoyalityActivity.class}, {R.id.layoutEcommerce, EcommerceActivity.class},
                {R.id.layoutAds, AdsActivity.class}, {R.id.layoutGiftMeter, GiftMeterActivity.class},
                {R.id.upgradebutton, UpgradePlanActivity.class}, {R.id.layoutshopping, ShowModuleScreenActivity.class}};
        // started() is read after each click, so each tile is matched against its own intent.
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), started().getComponent().getClassName());
        }
        assertEquals(6, prefs.getShared_Int("MODULE_INDICATOR"));
        main.findViewById(R.id.layoutWallet).performClick();
        Intent wallet = started();
        assertEquals(NewWalletLogsActivity.class.getName(), wallet.getComponent().getClassName());
        // No user is referred by the member in this test, so the referral count passed on is 0.
        assertEquals("0", wallet.getStringExtra("noOfrefs"));
        assertEquals("3", wallet.getStringExtra("totalrefsReq"));

        int[] referTiles = {R.id.refer, R.id.refer_and_earn, R.id.layoutReferalNetwork};
        Class<?>[] fragments = {ReferFriendsFragment.class, ReferFriendsFragment.class, ReferralNetworkFragment.class};
        for (int i = 0; i < referTiles.length; i++) {
            main.findViewById(referTiles[i]).performClick();
            // The fragment transaction needs a short settle before the container holds the new
            // fragment.
            Host.settle(50);
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());
            // Popping the back stack returns to home, so the next tile is clicked from the same
            // state.
            main.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void aShopWithoutParentOrReferrerGetsTheShopPopupAndNoPeopleText() {
        // No parent or referrer is set for this user, so both lines about people stay hidden.
        user = signedIn("9876543210", "Asha Rao");
        user.subscribe("SUB2");
        user.shop = true;
        user.shopName = "Asha Stores";
        user.shopAddress = "12 Market Road, Hyderabad";
        MainActivity main = home();
        assertEquals(View.GONE, main.findViewById(R.id.parentNametxt).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.refnametxt).getVisibility());
        assertEquals("Asha Rao", prefs.getShared_String("USER_NAME"));

        main.findViewById(R.id.layoutUpgrade).performClick();
        // On this account the upgrade tile opens a dialog. Its continue button leads to shop
        // registration, with the shop's details passed as extras.
        ShadowDialog.getLatestDialog().findViewById(R.id.continueBtn).performClick();
        Intent shop = started();
        assertEquals(ShopRegistrationSignupActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(shop.getBooleanExtra("Whether_Shop", false));
        assertTrue(shop.getBooleanExtra("Whether_Shop_Details_Available", false));
        assertEquals("Asha Stores", shop.getStringExtra("shopname"));
        assertEquals("12 Market Road, Hyderabad", shop.getStringExtra("shopAdrress"));
    }

    @Test
    public void aDueSubscriptionProductOpensItsScreenOnce() {
        member();
        // setup() runs the activity through create, start and resume; the member's due
        // subscription product opens its screen straight away.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(next() instanceof ProductSubscribedActivity);
        // back on home: it reloads, but leaves the user there
        home.pause().resume();
        // Pausing and resuming reloads home; once its replies are handled, no further screen is
        // started.
        answered();
        assertNull(started());
    }

    @Test
    public void comingBackToHomeKeepsItsRowsAndShowsEachPlotAndBannerOnce() {
        member();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        RecyclerView plots = main.findViewById(R.id.agents_recylerview);
        assertTrue(waitUntil(() -> plots.getChildCount() == 3));
        // Holding the backend's monitor holds back its replies, so the item count is read while
        // the reload is still pending.
        synchronized (backend) { // the rows shown stay in the grid while the reload is under way
            home.pause().resume();
            assertEquals(3, plots.getAdapter().getItemCount());
        }
        answered();

        // back from an upgrade that went through
        main.findViewById(R.id.upgradebutton).performClick();
        Intent upgrade = shadowOf(main).getNextStartedActivityForResult().intent;
        synchronized (backend) {
            home.pause();
            // The upgrade result arrives while home is paused, and the resume then reloads it, as
            // when returning from a completed upgrade.
            shadowOf(main).receiveResult(upgrade, Activity.RESULT_OK, new Intent());
            home.resume();
        }
        answered();
        assertEquals(3, plots.getAdapter().getItemCount());
        // One indicator dot per banner: 2 small and 1 large. Banners added again on reload would
        // show 4 and 2.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.custom_indicator_one)).getChildCount());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.custom_indicator_two)).getChildCount());
    }

    @Test
    public void leavingTheDashboardBeforeItsReplyIsSafe() {
        member();
        prefs.setShared_Int("MODULE_INDICATOR", 0);
        synchronized (backend) { // the stand-in answers once the user has left
            // The screen is created and destroyed while its request is held back. answered() then
            // delivers the reply to a destroyed screen, and the test passes if nothing throws.
            Robolectric.buildActivity(ShowModuleScreenActivity.class).setup().pause().stop().destroy();
        }
        answered();
    }

    @Test
    public void aPlotOpensItsDetails() {
        member();
        MainActivity main = home();
        ((RecyclerView) main.findViewById(R.id.agents_recylerview)).getChildAt(0).performClick();
        Activity plot = next();
        assertTrue(plot instanceof PlotDetailsActivity);
        // The name is awaited because details load after launch; a hidden progress bar then marks
        // the load as finished.
        assertTrue(waitUntil(() -> text(plot, R.id.plot_name).equals("Green Acres")));
        assertEquals(View.GONE, plot.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Sunrise Estates", text(plot, R.id.company_name));
        assertEquals("Gated layout of 120 plots with parks and wide roads", text(plot, R.id.description));
        assertEquals("Survey 14, Shamshabad, Hyderabad", text(plot, R.id.address));
        assertEquals(set("https://api.backend.example/media/plots/green-acres-1.png",
                "https://api.backend.example/media/plots/green-acres-2.png"),
                slides(plot.findViewById(R.id.slider_one)));

        plot.findViewById(R.id.view_pdf).performClick();
        // The PDF button starts a view intent whose data is the plot's document URL.
        assertEquals("https://api.backend.example/media/plots/green-acres.pdf", started().getData().toString());
        plot.findViewById(R.id.navigationlayout).performClick();
        Intent navigate = started();
        // Navigation uses a google.navigation URI built from the plot's latitude and longitude,
        // limited to the Google Maps package.
        assertEquals("google.navigation:q=17.2403,78.4294", navigate.getData().toString());
        assertEquals("com.google.android.apps.maps", navigate.getPackage());
    }

    @Test
    public void aPlotThatCannotLoadSaysSo() throws Exception {
        member();
        // The plot extra names which plot the details screen loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlotDetailsActivity.class).putExtra("plot", "PLT1");
        offline(() -> {
            Activity plot = Host.launch(PlotDetailsActivity.class, intent);
            assertTrue(waitUntil(() -> plot.findViewById(R.id.progressBar).getVisibility() == View.GONE));
            // With every connection failing, the progress bar is still hidden and a generic error
            // toast is shown.
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void aStaleSessionOnHomeOrOnAPlotGoesToLogin() {
        member();
        // A session id the backend does not accept sends both home and plot details to the login
        // screen.
        prefs.setShared_String("SESSION_ID", "stale");
        Host.launch(MainActivity.class);
        assertTrue(next() instanceof LoginScreenActivity);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlotDetailsActivity.class).putExtra("plot", "PLT1");
        Host.launch(PlotDetailsActivity.class, intent);
        assertTrue(next() instanceof LoginScreenActivity);
    }
}
