/*
 * Base for the app's tests: it runs under HostRunner against one backend per test class and resets
 * that backend and the app's preferences before each test. After each test it waits for calls
 * still under way. Helpers seed a signed-in user or a wallet member by writing the preference keys
 * the app reads, read and type into views by id, and follow started screens. For the Razorpay
 * checkout, they read the options the app sent and report a recorded payment to the screen.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.razorpay.PaymentResultListener;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;
import stubs.backend.Store;
import stubs.host.Host;
import stubs.host.HostRunner;

/** Runs the app in its host against a fresh backend stand-in. */
@RunWith(HostRunner.class)
public abstract class AppTestCase {

    /**
     * Shared by every test of the class; freshState resets it rather than replacing it.
     */
    protected static Backend backend;
    protected Allsharedpreference prefs;

    @BeforeClass
    public static void startBackend() {
        backend = Host.backend();
    }

    @Before
    public void freshState() throws ReflectiveOperationException {
        // The reset comes first so the API key and users seeded afterwards land in the fresh
        // store.
        backend.reset();
        // Each test has its own app folders, as a fresh app process would: FileProvider forgets the
        // folders it resolved for an earlier test.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so reflection is needed. Clearing it makes FileProvider
        // resolve its folders again for this test.
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // The key the backend issued is written where the app reads it, so the app's calls carry
        // it.
        prefs = new Allsharedpreference(RuntimeEnvironment.getApplication());
        prefs.setShared_String("API_KEY", backend.store.apiKey);
    }

    /** The app's calls still under way are answered within the test that made them. */
    @After
    public void letCallsFinish() {
        // A short settle lets queued callbacks start. The wait for the backend to report quiet is
        // bounded by 10000, so a late reply is not delivered into the next test.
        Host.settle(300);
        Host.waitUntil(backend::quiet, 10000);
    }

    /** A user with a password who has signed in on this device, as the password screen leaves one. */
    protected Store.User signedIn(String phone, String name) {
        // Writes the session, phone, name and login flags the app checks for a signed-in user.
        Store.User user = backend.store.newUser(phone);
        user.password = "secret1";
        user.name = name;
        prefs.setShared_String("USERID", user.id);
        prefs.setShared_String("SESSION_ID", backend.store.openSession(user));
        prefs.setShared_String("USER_PhoneNumber", phone);
        prefs.setShared_String("USER_NAME", name);
        prefs.setShared_Booleen("IS_ALREADY_LOGIN", true);
        // Basic signup counts as complete only when a name was given.
        prefs.setShared_Booleen("IS_BASIC_SIGNUP_COMPLETE", name != null);
        return user;
    }

    /** A signed-in member whose wallet holds this much, as the login and home screens leave it. */
    protected Store.User member(double wallet) {
        // Always the same phone, so each test has one member. The wallet is set both on the
        // backend user and in Wallet_Money with two decimals, e.g. 500 becomes 500.00.
        Store.User user = signedIn("9876543210", "Asha");
        user.available = wallet;
        prefs.setShared_String("Wallet_Money", String.format("%.2f", wallet));
        return user;
    }

    /** The intent of the next screen the app started, not launched. */
    protected static Intent started() {
        // Returns the next recorded start from the application's queue, or null when none is left;
        // each intent is returned only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String text(View root, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text directly, without key events, replacing whatever the field held.
     */
    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    protected static void type(Activity screen, int id, String value) {
        type(screen.getWindow().getDecorView(), id, value);
    }

    /** The next screen the app opens, launched as the system would. */
    protected static Activity next() {
        // Host.follow launches the screen, waiting with a bound of 10000.
        return Host.follow(10000);
    }

    protected static boolean waitUntil(java.util.function.BooleanSupplier condition) {
        // Returns the wait's outcome; callers assert it.
        return Host.waitUntil(condition, 10000);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for the alert CommonMethods.showalert shows (not a progress dialog) and returns its message. */
    protected static String alert() {
        // A one-element array lets the polling lambda hand back the dialog it found.
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly. Among
                // showing alerts, the last one listed wins.
                if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        // Null when no alert showed before the wait ended.
        return found[0] == null ? null : shadowOf(found[0]).getMessage().toString();
    }

    /** The options the app handed to Razorpay's checkout, which it started and which never completes here. */
    protected static JSONObject checkoutOptions() throws Exception {
        Intent[] started = new Intent[1];
        // Consumes the next started screen, so if anything else was started first the class name
        // assertion fails.
        assertTrue(waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null));
        assertEquals("com.razorpay.CheckoutActivity", started[0].getComponent().getClassName());
        return new JSONObject(started[0].getStringExtra("OPTIONS"));
    }

    /** Razorpay's side records the payment; the app is told as the checkout would tell it. */
    protected static void pay(Store.User user, PaymentResultListener screen) {
        // The payment is recorded before the callback, so the screen's success handling finds it
        // already stored.
        screen.onPaymentSuccess(backend.store.recordLatestPayment(user.id));
    }

    /** The device's last known place, with the location permission granted. */
    protected static void deviceAt(double latitude, double longitude) {
        // Enables the GPS provider and gives it a fix stamped with the current time, so a reader
        // of the last known location gets these coordinates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
