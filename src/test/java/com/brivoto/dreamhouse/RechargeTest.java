/*
 * Drives the mobile recharge flow under Robolectric against the backend Store from AppTestCase,
 * and checks both the widgets and the user's Store record (available, walletLogs, recharges).
 * member seeds a subscribed user before any screen starts, because screens read the backend as
 * they open. rechargeFromTheDrawer waits for the home screen to store the level and creation date,
 * then opens Recharge from drawer row 8. From there each test drives RechargeMobileActivity or
 * ShowModuleScreenActivity, and fill, next, error and row read or write the form and the list
 * without launching the intents they find.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivoto.dreamhouse.activities.RechargeMobileActivity;
import com.brivoto.dreamhouse.activities.ShowModuleScreenActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Store;
import stubs.host.Host;

/** The recharge screen, recharging a phone from the wallet, the Razorpay top-up and the refer popup. */
public class RechargeTest extends AppTestCase {

    /** A subscribed member at this level with this much in the wallet, as the stand-in holds it. */
    private Store.User member(int level, double wallet) {
        Store.User user = signedIn("9876543210", "Asha Rao");
        user.subscribe("SUB1");
        user.level = level;
        user.wallet(wallet, 1, null);
        JsonObject productOrdered = new JsonObject();
        productOrdered.addProperty("Free", true);
        user.orders.add(productOrdered);
        return user;
    }

    /** The home screen (it stores the level and wallet), then the drawer's Recharge. */
    private MainActivity rechargeFromTheDrawer(MainActivity main, int level) {
        // The home screen writes these preferences when its load returns, so waiting for both
        // makes the drawer click come after that load. Comparing against the expected level lets
        // the same helper serve a second visit, as the first test does after its level is already
        // stored.
        assertTrue(waitUntil(() -> prefs.getShared_Int("User_Current_Level") == level
                && !prefs.getShared_String("CreatedDate").isEmpty()));
        ListView drawer = main.findViewById(R.id.listDrawer);
        // getView builds a real row at position 8 so the click listener gets a view to work with;
        // position and id are both 8.
        drawer.performItemClick(drawer.getAdapter().getView(8, null, drawer), 8, 8);
        // The short settle lets the Recharge screen's fragment transaction and its first requests
        // run before callers look for its views.
        Host.settle(50);
        return main;
    }

    @Test
    public void rechargeWithinTheBalanceIsDebitedAndShowsInTheRecentRecharges() {
        Store.User user = member(3, 500);
        user.referral = 200;
        user.withdrawn = 120;
        MainActivity main = rechargeFromTheDrawer(Host.launch(MainActivity.class), 3);
        // The screen formats amounts with two decimals and a Pts suffix, so 500 shows as 500.00
        // Pts.
        assertTrue(waitUntil(() -> "500.00 Pts".equals(text(main, R.id.txtAvailableAmount))));
        assertEquals("200.00 Pts", text(main, R.id.txtReferralAmount));
        assertEquals("120.00 Pts", text(main, R.id.txtWithdrawnAmount));
        // With no recharges on file, the screen shows the error text and hides the list.
        assertTrue(waitUntil(() -> main.findViewById(R.id.txtError).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, main.findViewById(R.id.recyclerView).getVisibility());

        // On this screen, buttonRequestWithdrawal is the button that opens the recharge form.
        main.findViewById(R.id.buttonRequestWithdrawal).performClick();
        Activity form = next();
        assertTrue(form instanceof RechargeMobileActivity);
        assertEquals("Wallet Amount :   Rs.500.00", text(form, R.id.txtWalletAmount));
        fill(form, "9123456780", "199");
        ((Spinner) form.findViewById(R.id.spinnerNetwork)).setSelection(2);
        // Network position 2 and the special radio are what appear later in the saved recharge as
        // ServiceCode JO and ServiceType 1.
        form.findViewById(R.id.radioButtonSpecial).performClick();
        // 199 fits inside the 500 wallet, so no extra-amount line is shown and paying goes
        // straight to the recharge.
        assertEquals(View.GONE, form.findViewById(R.id.txtExtraAmountToAdd).getVisibility());
        form.findViewById(R.id.buttonPayMoney).performClick();

        Activity home = next();
        assertTrue(home instanceof MainActivity);
        assertTrue(form.isFinishing());
        assertEquals("Your Recharge is Successful", ShadowToast.getTextOfLatestToast());
        // The balance is debited by the recharge amount: 500 − 199 = 301.
        assertEquals(301, user.available, 0.001);
        // Wallet logs are read newest first, so index 0 is the debit for this recharge, logged as
        // type 14.
        assertEquals(14, user.walletLogs.get(0).get("Type").getAsInt());
        assertEquals(199, user.walletLogs.get(0).get("Amount").getAsDouble(), 0.001);
        JsonObject recharge = user.recharges.get(0);
        assertEquals("JO", recharge.get("ServiceCode").getAsString());
        assertEquals(1, recharge.get("ServiceType").getAsInt());

        // The second visit goes through the home activity the form started, and it waits for the
        // balance to reload as 301.00 Pts.
        MainActivity again = rechargeFromTheDrawer((MainActivity) home, 3);
        assertTrue(waitUntil(() -> "301.00 Pts".equals(text(again, R.id.txtAvailableAmount))));
        RecyclerView list = again.findViewById(R.id.recyclerView);
        // Both the item count and a bound first holder are awaited, because row reads the holder's
        // views directly.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null));
        // The row's date is the date part, before the T, of the backend's current timestamp.
        assertEquals("1. Recharge to 9123456780 Rs. 199 " + Store.now().split("T")[0], row(list, 0));
    }

    @Test
    public void moduleTwoListsTheTenNewestRechargesFirst() {
        Store.User user = member(3, 0);
        // Each recharge is inserted at index 0, so the last one made (i = 11, amount 21) ends up
        // first, as the backend holds newest first.
        for (int i = 0; i < 12; i++) {
            JsonObject recharge = new JsonObject();
            recharge.addProperty("RechargePhoneNumber", "91234567" + (10 + i));
            recharge.addProperty("Amount", 10 + i);
            // Only the newest recharge carries status 1; the rest carry 0.
            recharge.addProperty("TransactionStatus", i == 11 ? 1 : 0);
            recharge.addProperty("created_at", "2024-03-" + (10 + i) + "T09:30:00Z");
            user.recharges.add(0, recharge);
        }
        // MODULE_INDICATOR 2 makes ShowModuleScreenActivity show the recharge list.
        prefs.setShared_Int("MODULE_INDICATOR", 2);
        Activity screen = Host.launch(ShowModuleScreenActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Twelve are stored but only ten are listed: i = 11 down to i = 2.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 10
                && list.findViewHolderForAdapterPosition(0) != null));
        assertEquals("1. Recharge to 9123456721 Rs. 21 2024-03-21", row(list, 0));
        TextView failed = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtTransactionMessage);
        // The status 1 row is coloured red_two.
        assertEquals(screen.getResources().getColor(R.color.red_two), failed.getCurrentTextColor());
        // Scrolling is needed so the tenth row gets a bound holder for row to read.
        list.scrollToPosition(9);
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(9) != null));
        // The last listed row is i = 2: the phone ends in 12 and the amount is 10 + 2 = 12.
        assertEquals("10. Recharge to 9123456712 Rs. 12 2024-03-12", row(list, 9));
        // Opening the list also stores the wallet as two decimals, here 0.00 from the member's
        // empty wallet.
        assertEquals("0.00", prefs.getShared_String("Wallet_Money"));
    }

    @Test
    public void aShortWalletPaysTheDifferenceByRazorpayThenCreditsAndRecharges() {
        Store.User user = member(2, 30);
        // The form is launched directly, so the Wallet_Money preference that the recharge screen
        // would normally store is set by hand.
        prefs.setShared_String("Wallet_Money", "30.00");
        RechargeMobileActivity form = Host.launch(RechargeMobileActivity.class);
        fill(form, "9123456780", "100");
        // The shortfall is the amount minus the stored wallet, 100 − 30 = 70, printed as a double.
        assertEquals("Amount to add :  Rs.70.0", text(form, R.id.txtExtraAmountToAdd));
        form.findViewById(R.id.buttonPayMoney).performClick();
        // A shortfall sends pay to the payment checkout rather than recharging, and the backend
        // balance stays at 30.
        Intent checkout = next(form);
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        assertEquals(30, user.available, 0.001);

        form.onPaymentSuccess("pay_NeverPaid000"); // an id Razorpay never recorded as paid
        Host.settle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(30, user.available, 0.001);
        assertTrue(user.recharges.isEmpty());

        // recordPaidAmount(70) yields a payment id the backend holds as paid for 70, so this
        // success credits the wallet and then recharges.
        form.onPaymentSuccess(backend.store.recordPaidAmount(70));
        assertTrue(next() instanceof MainActivity);
        assertEquals("Your Recharge is Successful", ShadowToast.getTextOfLatestToast());
        // 30 + 70 − 100 = 0; the credit (type 1, 70) is the older log at index 1, and the recharge
        // debit (type 14) is the newest at index 0.
        assertEquals(0, user.available, 0.001);
        assertEquals(1, user.walletLogs.get(1).get("Type").getAsInt());
        assertEquals(70, user.walletLogs.get(1).get("Amount").getAsDouble(), 0.001);
        assertEquals(14, user.walletLogs.get(0).get("Type").getAsInt());
        // With the default network and radio left untouched, the recharge is saved as AT with
        // ServiceType 0.
        assertEquals("AT", user.recharges.get(0).get("ServiceCode").getAsString());
        assertEquals(0, user.recharges.get(0).get("ServiceType").getAsInt());
    }

    @Test
    public void aUserAtLevelSixGetsTheReferPopupInsteadOfARecharge() {
        Store.User user = member(6, 500);
        MainActivity main = rechargeFromTheDrawer(Host.launch(MainActivity.class), 6);
        main.findViewById(R.id.buttonRequestWithdrawal).performClick();
        Activity form = next();
        fill(form, "9123456780", "50");
        // At level 6, pay shows the refer popup instead of calling the recharge.
        form.findViewById(R.id.buttonPayMoney).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Settling gives any late recharge call time to land before the checks confirm nothing was
        // charged.
        Host.settle(300);
        assertTrue(user.recharges.isEmpty());
        assertEquals(500, user.available, 0.001);

        popup.findViewById(R.id.buttonRefer).performClick();
        // The popup's refer button starts a share intent whose text includes the member's phone
        // number.
        Intent share = next(form);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("9876543210"));
    }

    @Test
    public void theFormRefusesABadPhoneAnEmptyAmountAndTheStandInsRefusals() {
        Store.User user = member(4, 50);
        // The stored 500 lets the form's own balance check pass, so the backend's refusal of 100
        // against its 50 is the one exercised.
        prefs.setShared_String("Wallet_Money", "500.00"); // spent elsewhere since the recharge screen stored it
        RechargeMobileActivity form = Host.launch(RechargeMobileActivity.class);
        fill(form, "912345678", "");
        // With both fields bad, the empty amount is reported first.
        form.findViewById(R.id.buttonPayMoney).performClick();
        assertEquals("Enter Amount", error(form, R.id.editTextAmount));
        fill(form, "912345678", "100");
        form.findViewById(R.id.buttonPayMoney).performClick();
        assertEquals("Invalid Phone number", error(form, R.id.editTextPhoneNumber));

        // A ten-character number passes the form's length check, so the refusal comes from the
        // backend and is shown as a toast.
        fill(form, "0123456789", "100"); // ten characters, but no mobile number
        form.findViewById(R.id.buttonPayMoney).performClick();
        assertTrue(waitUntil(() -> "Recharge failed contact help desk".equals(ShadowToast.getTextOfLatestToast())));

        fill(form, "9123456780", "100");
        form.findViewById(R.id.buttonPayMoney).performClick();
        assertTrue(waitUntil(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(user.recharges.isEmpty());
        assertEquals(50, user.available, 0.001);
        // The only wallet log is the one member's wallet call made, so the refused recharge logged
        // nothing and the form stays open.
        assertEquals(1, user.walletLogs.size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aDecimalAmountShowsItsShortfallAndChecksOutInWholePaise() throws Exception {
        member(2, 30);
        prefs.setShared_String("Wallet_Money", "30.00");
        RechargeMobileActivity form = Host.launch(RechargeMobileActivity.class);
        fill(form, "9123456780", ".");
        // A lone dot is not an amount, so no shortfall is shown and pay reports Enter Amount.
        assertEquals(View.GONE, form.findViewById(R.id.txtExtraAmountToAdd).getVisibility());
        form.findViewById(R.id.buttonPayMoney).performClick();
        assertEquals("Enter Amount", error(form, R.id.editTextAmount));
        fill(form, "9123456780", "100.5");
        // 100.5 − 30 = 70.5 is the shortfall shown.
        assertEquals("Amount to add :  Rs.70.5", text(form, R.id.txtExtraAmountToAdd));
        form.findViewById(R.id.buttonPayMoney).performClick();
        // The checkout amount is in paise: 70.5 × 100 = 7050.
        assertEquals("7050", checkoutOptions().getString("amount"));
    }

    @Test
    public void leavingTheRechargeOrWalletScreenBeforeAnExpiredSessionsAnswersArriveIsQuiet() {
        member(3, 500);
        // An expired session makes the backend refuse the requests these screens send when they
        // open.
        prefs.setShared_String("SESSION_ID", "expired");
        // Modules 2 and 5 are the recharge and wallet screens.
        for (int module : new int[] {2, 5}) {
            prefs.setShared_Int("MODULE_INDICATOR", module);
            synchronized (backend) { // the stand-in answers once the screen is gone
                // While the backend's lock is held, the screen is built, started, paused, stopped
                // and destroyed before any answer can reach it.
                Robolectric.buildActivity(ShowModuleScreenActivity.class).setup().pause().stop().destroy();
            }
            Host.settle(1000);
            // After the answers land, no screen, such as a login redirect, may have been started.
            assertNull(started());
        }
    }

    private static void fill(Activity form, String phone, String amount) {
        ((TextView) form.findViewById(R.id.editTextPhoneNumber)).setText(phone);
        ((TextView) form.findViewById(R.id.editTextAmount)).setText(amount);
    }

    /** The next activity the form starts, as an intent (the checkout and the share sheet are not ours). */
    private static Intent next(Activity form) {
        // The one-slot array lets the lambda hand out the intent it polled, since
        // getNextStartedActivity removes it from the queue.
        Intent[] started = new Intent[1];
        assertTrue(waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null));
        return started[0];
    }

    private static String error(Activity screen, int id) {
        // String.valueOf turns a missing error into the text null, so comparisons fail instead of
        // throwing.
        return String.valueOf(((TextView) screen.findViewById(id)).getError());
    }

    private static String row(RecyclerView list, int position) {
        // A holder must already be bound at this position; the four texts are joined with single
        // spaces.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.txtPosition)).getText() + " "
                + ((TextView) item.findViewById(R.id.txtTransactionMessage)).getText() + " "
                + ((TextView) item.findViewById(R.id.txtTransactionAmount)).getText() + " "
                + ((TextView) item.findViewById(R.id.txtTransactionDate)).getText();
    }
}
