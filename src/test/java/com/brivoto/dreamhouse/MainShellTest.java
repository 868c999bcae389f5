/*
 * Exercises MainActivity's navigation drawer, the profile icon, the welcome letter, contact-us
 * email, logout, and ShowModuleScreenActivity's module selection. Most tests start from main(),
 * which signs a user in, launches MainActivity and waits until the profile details have been
 * copied into preferences. Each drawer tap is followed by a short settle so the fragment
 * transaction commits before the container is inspected. Fragment positions are checked by the
 * container's fragment and the action bar title; activity positions by the started intent. The
 * module test instead sets MODULE_INDICATOR and launches the module screen once per module.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoto.dreamhouse.activities.CreatePasswordActivity;
import com.brivoto.dreamhouse.activities.NewWalletLogsActivity;
import com.brivoto.dreamhouse.activities.PurchasePinsActivity;
import com.brivoto.dreamhouse.activities.RequestForWithdrawalActivity;
import com.brivoto.dreamhouse.activities.ShowModuleScreenActivity;
import com.brivoto.dreamhouse.activities.SplashScreenActivity;
import com.brivoto.dreamhouse.activities.WelcomeLetterActivity;
import com.brivoto.dreamhouse.fragments.ContactUsFragment;
import com.brivoto.dreamhouse.fragments.HomeFragment;
import com.brivoto.dreamhouse.fragments.HomeFragment2;
import com.brivoto.dreamhouse.fragments.InvoicesFragment;
import com.brivoto.dreamhouse.fragments.ListAllShopsFragment;
import com.brivoto.dreamhouse.fragments.ProfileFragment;
import com.brivoto.dreamhouse.fragments.PurchasePinFragment;
import com.brivoto.dreamhouse.fragments.RechargeMoneyFragment;
import com.brivoto.dreamhouse.fragments.ReferFriendsFragment;
import com.brivoto.dreamhouse.fragments.ReferralNetworkFragment;
import com.brivoto.dreamhouse.fragments.WalletAmountFragment;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Store;
import stubs.host.Host;

/** The drawer, profile, welcome letter, contact us and logout, and the module screen. */
public class MainShellTest extends AppTestCase {

    /**
     * Set by main() or by the module test, and read later for the user's id and creation time.
     */
    private Store.User user;

    /**
     * The order with "Free" set to true is added before launch so the app loads it along with the
     * subscription.
     */
    private MainActivity main() {
        user = signedIn("9876543210", "Asha Rao");
        user.subscribe("SUB1");
        JsonObject productOrdered = new JsonObject();
        productOrdered.addProperty("Free", true);
        user.orders.add(productOrdered);
        MainActivity main = Host.launch(MainActivity.class);
        // Waiting for USER_NAME and a non-empty CreatedDate ensures the profile load has finished
        // before any test reads preferences or opens the welcome letter.
        assertTrue(waitUntil(() -> "Asha Rao".equals(prefs.getShared_String("USER_NAME"))
                && !prefs.getShared_String("CreatedDate").isEmpty()));
        return main;
    }

    private static void tapDrawer(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.listDrawer);
        // The row view is built from the adapter rather than taken with getChildAt, so positions
        // beyond the visible children, such as logout at 12, can still be tapped.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.settle(50);
    }

    private static Fragment shown(AppCompatActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void eachDrawerPositionOpensWhatDisplayViewMapsItTo() {
        MainActivity main = main();
        // Each row is indexed by drawer position and gives the expected class. A fragment row adds
        // the action bar title; a module-screen row adds the MODULE_INDICATOR value. For example,
        // positions 2 and 9 open the same module screen with indicators 1 and 6.
        Object[][] positions = {
                {HomeFragment2.class, "Home"}, {WelcomeLetterActivity.class}, {ShowModuleScreenActivity.class, 1},
                {ReferFriendsFragment.class, "Refer Friends"}, {ReferralNetworkFragment.class, "Referral Network"},
                {PurchasePinsActivity.class}, {NewWalletLogsActivity.class}, {RequestForWithdrawalActivity.class},
                {RechargeMoneyFragment.class, "Recharge"}, {ShowModuleScreenActivity.class, 6},
                {ContactUsFragment.class, "Contact Us"}, {CreatePasswordActivity.class}};
        // All positions are tapped in order on one MainActivity, so each fragment replaces the
        // previous one in the container.
        for (int position = 0; position < positions.length; position++) {
            Class<?> expected = (Class<?>) positions[position][0];
            tapDrawer(main, position);
            if (Fragment.class.isAssignableFrom(expected)) {
                assertEquals("position " + position, expected, shown(main, R.id.container_body).getClass());
                assertEquals(positions[position][1], main.getSupportActionBar().getTitle());
                // A fragment position must not also start an activity.
                assertNull("position " + position, started());
                continue;
            }
            Intent intent = started();
            assertEquals("position " + position, expected.getName(), intent.getComponent().getClassName());
            if (expected == ShowModuleScreenActivity.class) {
                assertEquals(positions[position][1], prefs.getShared_Int("MODULE_INDICATOR"));
            }
            if (position == 11) {
                // Position 11 reuses the password screen, with the "ResetPassword" extra selecting
                // reset mode.
                assertEquals("ResetPassword", intent.getStringExtra("Password"));
            }
        }

        // Contact Us is shown again so its email link is present in the container.
        tapDrawer(main, 10);
        main.findViewById(R.id.txtEmail).performClick();
        // The email goes through a chooser whose wrapped intent is a mailto SENDTO.
        Intent email = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("support@mail.example", email.getData().getSchemeSpecificPart());

        // Position 12, past the table, is logout: it shows a confirmation dialog rather than
        // navigating.
        tapDrawer(main, 12);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileIconShowsTheProfileWithItsTitle() {
        MainActivity main = main();
        // The profile icon opens the profile fragment in the same container as the drawer's
        // fragments.
        main.findViewById(R.id.profile).performClick();
        Host.settle(50);
        Fragment profile = shown(main, R.id.container_body);
        assertTrue(profile instanceof ProfileFragment);
        assertEquals("Profile", main.getSupportActionBar().getTitle());
        assertEquals("Asha Rao", ((TextView) profile.getView().findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("9876543210",
                ((TextView) profile.getView().findViewById(R.id.txtUserPhoneNumber)).getText().toString());

        // Going back to Home must restore its title, not leave "Profile".
        tapDrawer(main, 0);
        assertEquals("Home", main.getSupportActionBar().getTitle());
    }

    @Test
    public void welcomeLetterShowsTheNameAndJoiningDate() {
        MainActivity main = main();
        tapDrawer(main, 1);
        Activity letter = next();
        assertTrue(letter instanceof WelcomeLetterActivity);
        assertEquals("Dear Asha Rao,", ((TextView) letter.findViewById(R.id.txtUserName)).getText().toString());
        // The joining date is the part of the user's createdAt before "T".
        assertEquals("Date of joining: " + user.createdAt.split("T")[0],
                ((TextView) letter.findViewById(R.id.txtJoiningDate)).getText().toString());
        letter.findViewById(R.id.imgBackButton).performClick();
        assertTrue(letter.isFinishing());
    }

    @Test
    public void logoutCancelKeepsTheUserInAndOkRestartsAtTheSplashScreen() {
        MainActivity main = main();
        tapDrawer(main, 12);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Cancel only dismisses the dialog: nothing starts and the stored user id is unchanged.
        popup.findViewById(R.id.txtcancel).performClick();
        assertFalse(popup.isShowing());
        assertNull(started());
        assertEquals(user.id, prefs.getShared_String("USERID"));

        tapDrawer(main, 12);
        // OK clears the session and restarts at the splash screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtok).performClick();
        assertTrue(next() instanceof SplashScreenActivity);
        assertEquals("", prefs.getShared_String("USERID"));
        assertEquals("", prefs.getShared_String("SESSION_ID"));
        // USERID and SESSION_ID read back as empty and the login flag as false, so the next launch
        // does not treat the user as signed in.
        assertFalse(prefs.getShared_Booleen("IS_ALREADY_LOGIN"));
    }

    @Test
    public void moduleScreenShowsEachModuleWithItsTitle() {
        user = signedIn("9876543210", "Asha Rao");
        user.subscribe("SUB1");
        // No MainActivity is launched here. The wallet value 250.5 must be shown with two decimals
        // as "250.50 Pts".
        user.available = 250.5;
        // The index is the MODULE_INDICATOR value; note that index 3 shows ReferFriendsFragment
        // but titled "Referral Network".
        Object[][] modules = {{HomeFragment.class, "Home"}, {InvoicesFragment.class, "Invoices"},
                {RechargeMoneyFragment.class, "Recharge"}, {ReferFriendsFragment.class, "Referral Network"},
                {PurchasePinFragment.class, "Purchase Pins"}, {WalletAmountFragment.class, "Wallet"},
                {ListAllShopsFragment.class, "Shops"}};
        for (int module = 0; module < modules.length; module++) {
            prefs.setShared_Int("MODULE_INDICATOR", module);
            // The indicator is read when the screen launches, so each module needs a fresh launch.
            ShowModuleScreenActivity screen = Host.launch(ShowModuleScreenActivity.class);
            assertEquals(modules[module][0], shown(screen, R.id.fragmentMain).getClass());
            assertEquals(modules[module][1], ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
            if (module == 0) { // the older home reads the same details
                TextView balance = screen.findViewById(R.id.txtWalletBalance);
                assertTrue(waitUntil(() -> balance.getText().toString().equals("250.50 Pts")));
                assertEquals("Active", ((TextView) screen.findViewById(R.id.txtAccountStatus)).getText().toString());
                // The active-referral count reads "0 / 3" for a user with no referrals.
                assertEquals("0 / 3", ((TextView) screen.findViewById(R.id.txtActiveReferrals)).getText().toString());
            }
            if (module == 6) {
                // The shops module's search opens the Places autocomplete screen for a result.
                screen.findViewById(R.id.search).performClick();
                assertEquals(AutocompleteActivity.class.getName(),
                        shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
            }
            // The back button must finish each screen before the next module is launched.
            screen.findViewById(R.id.imgBackButton).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
