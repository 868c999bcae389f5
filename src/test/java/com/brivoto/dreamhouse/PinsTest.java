/*
 * Tests PurchasePinsActivity's lists of available and used pins, its wallet amount, and buying
 * pins of a plan through SubscriptionActivity, either from the wallet or through checkout.
 * pinsScreen waits until every asynchronous load has arrived; PinUseTest reuses it. buyPinsOf
 * walks from the plans tab to the purchase screen. Results are checked against the store: the
 * user's unused pins, the wallet balance, the wallet logs and the bills. The purchase screen
 * reports RESULT_OK, and the pins screen closes on that result, so it is relaunched to see the new
 * state.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivoto.dreamhouse.activities.LoginScreenActivity;
import com.brivoto.dreamhouse.activities.PurchasePinsActivity;
import com.brivoto.dreamhouse.activities.SubscriptionActivity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import stubs.backend.Store;
import stubs.host.Host;

/** The pins screen (available and used pins, wallet) and buying pins of a plan. */
public class PinsTest extends AppTestCase {

    /**
     * Counts the owner's pins that no user has taken yet; this is how bought pins are verified.
     */
    private List<Store.Pin> unused(Store.User owner) {
        return backend.store.pins.values().stream()
                .filter(p -> p.ownerId.equals(owner.id) && p.usedBy == null).collect(Collectors.toList());
    }

    /** The pins screen once its lists, plans and wallet have arrived. */
    static PurchasePinsActivity pinsScreen(int available) {
        PurchasePinsActivity screen = Host.launch(PurchasePinsActivity.class);
        assertTrue(waitUntil(() -> text(screen, R.id.checkboxAvailable).equals("Available Pins ( " + available + " )")
                && text(screen, R.id.checkboxUsed).startsWith("Used Pins (")
                && !text(screen, R.id.txtAvailableAmount).isEmpty()
                && ((RecyclerView) screen.findViewById(R.id.purchasePinsRecyclerView)).getAdapter().getItemCount() == 3));
        Host.settle(100);
        return screen;
    }

    static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Plans tab, the plan at this position, then "subscribe": the purchase screen opens. */
    private SubscriptionActivity buyPinsOf(PurchasePinsActivity screen, int position) {
        screen.findViewById(R.id.purchasePinsLayout).performClick();
        RecyclerView plans = screen.findViewById(R.id.purchasePinsRecyclerView);
        Host.settle(100);
        plans.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.subscribe).getVisibility());
        screen.findViewById(R.id.subscribe).performClick();
        return (SubscriptionActivity) next();
    }

    @Test
    public void pinsScreenListsPinsAndWalletAndBuysPinsFromTheWallet() {
        Store.User user = member(2500);
        // One SUB2 pin stays available, and one SUB1 pin is marked as used by another new user.
        Store.Pin available = backend.store.newPin(user, "SUB2");
        Store.Pin used = backend.store.newPin(user, "SUB1");
        used.usedBy = backend.store.newUser("9000000002").id;

        PurchasePinsActivity screen = pinsScreen(1);
        assertEquals("2500.00 Pts", text(screen, R.id.txtAvailableAmount));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(available.code, row(list, 0, R.id.txtPinNumber));
        assertEquals("Gold", row(list, 0, R.id.subType));
        assertEquals("2500", row(list, 0, R.id.amount));
        // Checking "used" swaps the list to the used pins and unchecks "available".
        screen.findViewById(R.id.checkboxUsed).performClick();
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1));
        assertFalse(((CheckBox) screen.findViewById(R.id.checkboxAvailable)).isChecked());
        assertEquals(used.code, row(list, 0, R.id.txtPinNumber));
        // The used row names the phone of the user who took the pin.
        assertEquals("Used for 9000000002", row(list, 0, R.id.txtUsedFor));

        SubscriptionActivity purchase = buyPinsOf(screen, 0);
        // The wallet is shown as "Rs. 2500.00/-", while the total below is formatted with one
        // decimal.
        assertEquals("Rs. 2500.00/-", text(purchase, R.id.txtWalletAmount));
        ((TextView) purchase.findViewById(R.id.editTextPinQuantity)).setText("2");
        // With plan 0 at 1000 per pin, a quantity of 2 costs 2000; the 2500 wallet covers it, so
        // the extra-amount row stays hidden.
        assertEquals("Rs. 2000.0/-", text(purchase, R.id.totalAmount));
        assertEquals(View.GONE, purchase.findViewById(R.id.extraAmnt).getVisibility());
        purchase.findViewById(R.id.buttonPurchasePin).performClick();
        assertTrue(waitUntil(purchase::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
        // The wallet goes from 2500 to 2500 − 2000 = 500, with a type 9 log of 2000. Unused pins
        // go from 1 to 3: the available one plus the two bought.
        assertEquals(500, user.available, 0.001);
        JsonObject log = user.walletLogs.get(0);
        assertEquals(9, log.get("Type").getAsInt());
        assertEquals(2000, log.get("Amount").getAsDouble(), 0.001);
        assertEquals(3, unused(user).size());

        // The pins screen closes on the result; opened again it shows the new pins and the wallet.
        shadowOf(screen).receiveResult(purchase.getIntent(), Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        PurchasePinsActivity again = pinsScreen(3);
        assertEquals("500.00 Pts", text(again, R.id.txtAvailableAmount));
        // Row 1 is one of the newly bought Silver pins.
        assertEquals("Silver", row(again.findViewById(R.id.recyclerView), 1, R.id.subType));
    }

    @Test
    public void shortfallGoesThroughCheckoutAndThePinsFollowThePayment() throws Exception {
        Store.User user = member(500);
        // This user's wallet holds 500, and plan 1 costs 2500, so the shortfall for one pin is
        // 2500 − 500 = 2000.
        SubscriptionActivity purchase = buyPinsOf(pinsScreen(0), 1);
        ((TextView) purchase.findViewById(R.id.editTextPinQuantity)).setText("1");
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.extraAmnt).getVisibility());
        assertEquals("Rs. 2000.00/-", text(purchase, R.id.extraAt));
        assertEquals("Pay and Purchase Pins", text(purchase, R.id.buttonPurchasePin));
        purchase.findViewById(R.id.buttonPurchasePin).performClick();

        JSONObject options = checkoutOptions();
        // The checkout amount is in the currency's smallest unit: 2000 × 100 = "200000".
        assertEquals("200000", options.getString("amount"));
        assertTrue(backend.store.pending.containsKey(options.getJSONObject("notes").getString("TransactionId")));
        // Until the payment completes, no pin is created, the wallet is untouched and the screen
        // stays open.
        assertTrue(unused(user).isEmpty());
        assertEquals(500, user.available, 0.001);
        assertFalse(purchase.isFinishing());

        pay(user, purchase);
        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
        assertEquals("SUB2", unused(user).get(0).planId);
        assertEquals(1, unused(user).size());
        // After payment, one SUB2 pin exists and the whole 500 wallet is spent. The log records
        // that 500; the bill records the full 2500.
        assertEquals(0, user.available, 0.001);
        assertEquals(500, user.walletLogs.get(0).get("Amount").getAsDouble(), 0.001);
        assertEquals("2500", user.bills.get(0).get("Total").getAsString());

        // No pin of this user is used: the available list alone decides whether the list shows.
        PurchasePinsActivity again = pinsScreen(1);
        Host.settle(300);
        assertEquals(View.VISIBLE, again.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(unused(user).get(0).code, row(again.findViewById(R.id.recyclerView), 0, R.id.txtPinNumber));
    }

    @Test
    public void expiredSessionOrDeactivatedAccountSendsThePinsScreenToLogin() {
        // Any session value the backend never issued counts as expired and sends the screen to
        // login with a toast.
        Store.User user = member(0);
        prefs.setShared_String("SESSION_ID", "stale");
        Host.launch(PurchasePinsActivity.class);
        assertTrue(next() instanceof LoginScreenActivity);
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
        // Pending calls from the first launch finish before the session is replaced.
        letCallsFinish();

        // A valid session with a deactivated account also goes to login, with a different toast.
        prefs.setShared_String("SESSION_ID", backend.store.openSession(user));
        user.active = false;
        // Clearing the previously started intents ensures next() sees only the second redirect to
        // login.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Host.launch(PurchasePinsActivity.class);
        assertTrue(next() instanceof LoginScreenActivity);
        assertEquals("Your account has been deactivated", ShadowToast.getTextOfLatestToast());
    }
}
