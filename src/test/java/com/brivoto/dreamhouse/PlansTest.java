/*
 * Tests ChoosePlanActivity and UpgradePlanActivity: subscribing with a pin, paying a plan from the
 * wallet or through checkout, the refusals, and upgrades. plans waits for the plan list and
 * tapPlan selects a row. Checkout is captured with checkoutOptions and completed with pay from
 * AppTestCase. The plan amount is charged first from the wallet, and only the rest goes through
 * checkout. Each outcome is checked in the store (plan id, wallet, logs, bills, pending
 * transactions) and in the screen the app moves to.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivoto.dreamhouse.activities.ChoosePlanActivity;
import com.brivoto.dreamhouse.activities.InvoiceDataActivity;
import com.brivoto.dreamhouse.activities.UpgradePlanActivity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.Store;
import stubs.host.Host;

/** Choosing a plan (pin or Razorpay, then the invoice) and upgrading the plan. */
public class PlansTest extends AppTestCase {

    /** The plan list once it shows this many plans. */
    static RecyclerView plans(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.subscrib_recylerview);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == count));
        Host.settle(300);
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    static void tapPlan(RecyclerView list, int position) {
        // The settle gives the RecyclerView a layout pass, so the holder at that position exists
        // before it is tapped.
        Host.settle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void unusedPinSubscribesAtOnceAndOpensMain() {
        Store.User user = member(0);
        // The pin belongs to a different user, so any unused pin is expected to subscribe this
        // user.
        Store.Pin pin = backend.store.newPin(backend.store.newUser("9000000001"), "SUB2");
        ChoosePlanActivity screen = Host.launch(ChoosePlanActivity.class);
        plans(screen, 3);
        screen.findViewById(R.id.use_pins).performClick();
        ((EditText) screen.findViewById(R.id.pin)).setText(pin.code);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buyPin).getVisibility());
        screen.findViewById(R.id.buyPin).performClick();

        assertTrue(next() instanceof MainActivity);
        assertTrue(prefs.getShared_Booleen("IS_SUBCRIBED"));
        assertEquals("SUB2", user.planId);
        assertEquals(user.id, pin.usedBy);
        // Subscribing with a pin creates no bill.
        assertTrue(user.bills.isEmpty());
    }

    @Test
    public void planIsPaidByRazorpayThenTheAppWaitsForTheBillAndOpensTheInvoice() throws Exception {
        Store.User user = member(0);
        ChoosePlanActivity screen = Host.launch(ChoosePlanActivity.class);
        RecyclerView list = plans(screen, 3);
        assertEquals("Gold", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tittle)).getText().toString());
        tapPlan(list, 1);
        screen.findViewById(R.id.subscribe).performClick();

        JSONObject options = checkoutOptions();
        // Gold costs 2500 and the wallet is empty, so checkout asks for 2500 × 100 = "250000". The
        // plan and the bills stay unchanged until payment.
        assertEquals("250000", options.getString("amount"));
        String transactionId = options.getJSONObject("notes").getString("TransactionId");
        assertTrue(backend.store.pending.containsKey(transactionId));
        assertNull(user.planId);
        assertTrue(user.bills.isEmpty());

        pay(user, screen);
        // Advancing the main looper's clock by five seconds lets the delayed work run that opens
        // the invoice once the bill exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity invoice = next();
        assertTrue(invoice instanceof InvoiceDataActivity);
        assertEquals("SUB2", user.planId);
        assertTrue(prefs.getShared_Booleen("IS_SUBCRIBED"));
        // The invoice id is "#" plus the transaction id up to its first hyphen, and the date is
        // today's date part of Store.now().
        assertEquals("#" + transactionId.split("-")[0], text(invoice, R.id.invoiceidtxt));
        assertEquals(Store.now().split("T")[0], text(invoice, R.id.invoiceDatetxt));
        assertEquals("Rs.2500", text(invoice, R.id.finalamounttxt));
        assertEquals("Two Thousand Five Hundred rupees only", text(invoice, R.id.amountWordstxt));
        assertEquals("Gold plan: One year membership with a premium product", text(invoice, R.id.descriptiontxt));

        // The first invoice has no back button: its button goes on to the home screen.
        assertEquals(View.GONE, invoice.findViewById(R.id.imgBackButton).getVisibility());
        invoice.findViewById(R.id.buttonSave).performClick();
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void walletThatCoversThePlanPaysItWithoutCheckout() {
        // Plan 0 costs 1000 and the wallet holds 1500, so no checkout runs. The wallet ends at
        // 500, with a type 2 log of 1000 and a bill totalled "One Thousand".
        Store.User user = member(1500);
        ChoosePlanActivity screen = Host.launch(ChoosePlanActivity.class);
        tapPlan(plans(screen, 3), 0);
        screen.findViewById(R.id.subscribe).performClick();

        assertTrue(next() instanceof MainActivity);
        assertEquals("SUB1", user.planId);
        assertEquals(500, user.available, 0.001);
        JsonObject log = user.walletLogs.get(0);
        assertEquals(2, log.get("Type").getAsInt());
        assertEquals(1000, log.get("Amount").getAsDouble(), 0.001);
        assertEquals("One Thousand", user.bills.get(0).get("Total_Words").getAsString());
    }

    @Test
    public void refusalsOnTheChoosePlanScreen() {
        // Nine copies of the first seeded plan, SUB4 to SUB12, are added before launch; the screen
        // is then expected to list ten plans.
        for (int i = 4; i <= 12; i++) {
            JsonObject plan = backend.store.seedList("plans").get(0).getAsJsonObject().deepCopy();
            plan.addProperty("SubscriptionID", "SUB" + i);
            backend.store.seedList("plans").add(plan);
        }
        Store.User user = member(0);
        Store.Pin used = backend.store.newPin(user, "SUB1");
        // The pin is marked used by some other id, so redeeming it must be refused.
        used.usedBy = "U99";
        ChoosePlanActivity screen = Host.launch(ChoosePlanActivity.class);
        plans(screen, 10);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.subscribe).getVisibility());
        // Subscribing with no plan selected only shows a toast.
        screen.findViewById(R.id.subscribe).performClick();
        assertEquals("Select a plan", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.use_pins).performClick();
        screen.findViewById(R.id.subscribe).performClick();
        // In pin mode, an empty pin field is rejected on the field itself, with the message
        // exactly as the app sets it.
        assertEquals("Plese give pin", ((EditText) screen.findViewById(R.id.pin)).getError().toString());

        ((EditText) screen.findViewById(R.id.pin)).setText(used.code);
        screen.findViewById(R.id.buyPin).performClick();
        assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Pin already used", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The alert record is reset, so the wait below sees only the alert from the next attempt.
        ShadowAlertDialog.reset();
        ((EditText) screen.findViewById(R.id.pin)).setText("DH0000000");
        screen.findViewById(R.id.buyPin).performClick();
        assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Invalid pin", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // After all the refusals, the user has no plan and the subscribed flag is still false.
        assertNull(user.planId);
        assertFalse(prefs.getShared_Booleen("IS_SUBCRIBED"));
    }

    @Test
    public void upgradePaysWhatTheWalletLeavesThroughRazorpay() throws Exception {
        Store.User user = member(1000);
        user.subscribe("SUB1");
        UpgradePlanActivity screen = Host.launch(UpgradePlanActivity.class);
        tapPlan(plans(screen, 3), 1);
        Button upgrade = screen.findViewById(R.id.upgradeButton);
        // On SUB1 (1000) with 1000 in the wallet, upgrading to the 2500 plan leaves 2500 − 1000 =
        // 1500 to pay, shown with two decimals.
        assertEquals("Amount to pay ₹ 1500.00", upgrade.getText().toString());
        upgrade.performClick();

        JSONObject options = checkoutOptions();
        assertEquals("150000", options.getString("amount"));
        // The notes mark the checkout as an upgrade; the plan stays SUB1 until payment.
        assertEquals("true", options.getJSONObject("notes").getString("Upgrade"));
        assertEquals("SUB1", user.planId);

        pay(user, screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("SUB2", user.planId);
        // The wallet's 1000 is used up, with a type 2 log, and the bill carries the full 2500 plan
        // price.
        assertEquals(0, user.available, 0.001);
        assertEquals(2, user.walletLogs.get(0).get("Type").getAsInt());
        assertEquals("2500", user.bills.get(0).get("Total").getAsString());
    }

    /** The upgrade screen of a member on the 1000 plan with 3000 in the wallet, the 2500 plan chosen. */
    private UpgradePlanActivity upgradeTheWalletCovers(Store.User user) {
        user.subscribe("SUB1");
        UpgradePlanActivity screen = Host.launch(UpgradePlanActivity.class);
        tapPlan(plans(screen, 3), 1);
        return screen;
    }

    @Test
    public void upgradeThatTheWalletCoversIsReported() {
        Store.User user = member(3000);
        // Here the 3000 wallet covers the 2500 plan, so the upgrade completes without checkout and
        // leaves 500.
        UpgradePlanActivity screen = upgradeTheWalletCovers(user);
        screen.findViewById(R.id.upgradeButton).performClick();
        assertTrue(waitUntil(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("SUB2", user.planId);
        assertEquals(500, user.available, 0.001);
    }

    @Test
    public void aSlowUpgradeIsAskedForOnce() throws Exception {
        Store.User user = member(3000);
        UpgradePlanActivity screen = upgradeTheWalletCovers(user);
        synchronized (backend) { // the stand-in answers after the app's timeout
            screen.findViewById(R.id.upgradeButton).performClick();
            Thread.sleep(3000);
        }
        // Settling and then waiting for the backend to go quiet lets any repeated request arrive
        // before the checks.
        Host.settle(1000);
        assertTrue(waitUntil(backend::quiet));
        // The wallet charged once (3000 − 2500 = 500) and no pending transaction show that the
        // upgrade was not requested a second time.
        assertEquals(500, user.available, 0.001);
        assertTrue(backend.store.pending.isEmpty()); // no second upgrade awaiting a payment
    }
}
