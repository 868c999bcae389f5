package com.brivoto.dreamhouse;

import android.app.Activity;

import com.brivoto.dreamhouse.utils.Allsharedpreference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;
import stubs.backend.Store;
import stubs.host.Host;
import stubs.host.HostRunner;

/** Runs the app in its host against a fresh backend stand-in. */
@RunWith(HostRunner.class)
public abstract class AppTestCase {

    protected static Backend backend;
    protected Allsharedpreference prefs;

    @BeforeClass
    public static void startBackend() {
        backend = Host.backend();
    }

    @Before
    public void freshState() {
        backend.reset();
        prefs = new Allsharedpreference(RuntimeEnvironment.getApplication());
        prefs.setShared_String("API_KEY", backend.store.apiKey);
    }

    /** The app's calls still under way are answered within the test that made them. */
    @After
    public void letCallsFinish() {
        Host.settle(300);
        Host.waitUntil(backend::quiet, 10000);
    }

    /** A user with a password who has signed in on this device, as the password screen leaves one. */
    protected Store.User signedIn(String phone, String name) {
        Store.User user = backend.store.newUser(phone);
        user.password = "secret1";
        user.name = name;
        prefs.setShared_String("USERID", user.id);
        prefs.setShared_String("SESSION_ID", backend.store.openSession(user));
        prefs.setShared_String("USER_PhoneNumber", phone);
        prefs.setShared_String("USER_NAME", name);
        prefs.setShared_Booleen("IS_ALREADY_LOGIN", true);
        prefs.setShared_Booleen("IS_BASIC_SIGNUP_COMPLETE", name != null);
        return user;
    }

    /** The next screen the app opens, launched as the system would. */
    protected static Activity next() {
        return Host.follow(10000);
    }

    protected static boolean waitUntil(java.util.function.BooleanSupplier condition) {
        return Host.waitUntil(condition, 10000);
    }
}
