/*
 * Drives the wallet-withdrawal flows end to end under Robolectric against the backend store: each
 * case signs a user in, seeds a balance in that store and a balance and referral count in the
 * shared preferences, launches a screen through Host, then types and clicks. Results are checked
 * on screen (field errors, toasts, the next Activity the app starts) and in the store's user
 * record (available, withdrawn, the Type of the first wallet log). Steps whose effect comes later
 * are wrapped in waitUntil, and Activities the app starts are read from Robolectric's queue of
 * started Intents rather than launched.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivoto.dreamhouse.activities.AddNewBankAccountActivity;
import com.brivoto.dreamhouse.activities.NewWalletLogsActivity;
import com.brivoto.dreamhouse.activities.RequestForWithdrawalActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stubs.backend.Store;
import stubs.host.Host;

/** Bank accounts, transfers to the bank and to a friend, and their refusals. */
public class WithdrawalTest extends AppTestCase {

    /**
     * The record signedIn returned for the signed-in phone; tests read its available, withdrawn
     * and walletLogs after the app acts, and it is reassigned each time a screen is set up.
     */
    private Store.User user;

    /** The withdrawal screen with the balance and referral count the wallet and home screens stored. */
    private RequestForWithdrawalActivity withdrawal(double balance, String referrals) {
        user = signedIn("9876543210", "Asha");
        user.wallet(balance, 1, null);
        // String.format with no Locale uses the default one, so 3000 is stored as "3000.00" here;
        // the German-locale case lets the wallet screen write this value instead.
        prefs.setShared_String("Wallet_Money", String.format("%.2f", balance));
        prefs.setShared_String("No_of_ReferraLS", referrals);
        return Host.launch(RequestForWithdrawalActivity.class);
    }

    @Test
    public void addsABankAccountAfterItsIfscCheckAndTransfersToIt() {
        // Twelve referrals pass the referral check; the refusal case uses "3" to get the refer
        // popup.
        RequestForWithdrawalActivity screen = withdrawal(3000, "12");
        click(screen, R.id.txtTransferToBank);
        click(screen, R.id.layoutAddNewBankAccount);
        Activity add = next();
        assertTrue(add instanceof AddNewBankAccountActivity);
        type(add, R.id.editTextIfscCode, "HDFC0004417");
        click(add, R.id.txtVerify);
        // The IFSC check replies later, and the details panel only becomes visible once it
        // succeeds, so the bank and branch texts are read after this wait.
        assertTrue(waitUntil(() -> add.findViewById(R.id.layoutAccountDetails).getVisibility() == View.VISIBLE));
        assertEquals("Bank Name : HDFC Bank", text(add, R.id.txtBankName));
        assertEquals("Branch Name : Kukatpally, Hyderabad", text(add, R.id.txtBranchName));
        type(add, R.id.editTextAccountHolderName, "Asha Rao");
        type(add, R.id.editTextAccountNumber, "50100234567890");
        click(add, R.id.buttonSave);
        assertTrue(waitUntil(add::isFinishing));
        // Robolectric does not deliver a finished Activity's result to the Activity that started
        // it, so the add screen's result code and Intent are handed over here; the account row
        // checked next depends on it.
        shadowOf(screen).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        RecyclerView accounts = screen.findViewById(R.id.recyclerView);
        // The row may not be bound right after the result arrives, so position 0 is polled until
        // its ViewHolder exists.
        assertTrue(waitUntil(() -> accounts.findViewHolderForAdapterPosition(0) != null));
        View row = accounts.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha Rao 50100234567890 HDFC0004417", text(row, R.id.txtAccountHolderName) + " "
                + text(row, R.id.txtAccountNumber) + " " + text(row, R.id.txtBankName));

        type(screen, R.id.editTextAmount, "1200");
        // No phone number is typed, so confirming takes the bank path chosen with
        // txtTransferToBank, as the toast and Type below show.
        click(screen, R.id.buttonConfirm);
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("Amount is transferred successfully to your bank", ShadowToast.getTextOfLatestToast());
        // 3000 − 1200 leaves 1800 available and 1200 counted as withdrawn; the bank path must log
        // Type 13, against 11 and 12 in the friend transfer.
        assertEquals(1800, user.available, 0.001);
        assertEquals(1200, user.withdrawn, 0.001);
        assertEquals(13, user.walletLogs.get(0).get("Type").getAsInt());
    }

    @Test
    public void anUnknownIfscIsMarkedAndShowsNoAccountFields() {
        signedIn("9876543210", "Asha");
        // Launched directly, without the withdrawal screen in front of it.
        Activity add = Host.launch(AddNewBankAccountActivity.class);
        type(add, R.id.editTextIfscCode, "ABCD0123456");
        click(add, R.id.txtVerify);
        // The progress bar hiding marks the reply as handled; the error and the hidden panel are
        // only asserted after it.
        assertTrue(waitUntil(() -> add.findViewById(R.id.progressBarIfsc).getVisibility() == View.GONE));
        assertEquals("Invalid IFSC code", error(add, R.id.editTextIfscCode));
        assertEquals(View.GONE, add.findViewById(R.id.layoutAccountDetails).getVisibility());
    }

    @Test
    public void transfersToAFriendByPhone() {
        // Created before the screen so the phone lookup on confirm finds a registered user.
        Store.User friend = backend.store.newUser("9123456780");
        RequestForWithdrawalActivity screen = withdrawal(3000, "12");
        type(screen, R.id.editTextAmount, "2000");
        type(screen, R.id.editTextPhoneNumber, "9123456780");
        click(screen, R.id.buttonConfirm);
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("Amount is transferred successfully", ShadowToast.getTextOfLatestToast());
        // The sender goes from 3000 to 1000 and the friend's available shows the 2000.
        assertEquals(1000, user.available, 0.001);
        assertEquals(2000, friend.available, 0.001);
        assertEquals(11, user.walletLogs.get(0).get("Type").getAsInt());
        assertEquals(12, friend.walletLogs.get(0).get("Type").getAsInt());
    }

    @Test
    public void refusesBadAmountsUnregisteredPhonesAndTooFewReferrals() {
        RequestForWithdrawalActivity screen = withdrawal(3000, "12");
        // Nothing typed: the empty-amount error is the first refusal.
        click(screen, R.id.buttonConfirm);
        assertEquals("Enter Amount", error(screen, R.id.editTextAmount));
        type(screen, R.id.editTextAmount, "3500");
        click(screen, R.id.buttonConfirm);
        // 3500 exceeds the 3000 seeded balance.
        assertEquals("Insufficient Wallet Amount", error(screen, R.id.editTextAmount));

        type(screen, R.id.editTextAmount, "2000");
        type(screen, R.id.editTextPhoneNumber, "9000000001");
        click(screen, R.id.buttonConfirm);
        // The phone check needs a reply, so the field error is waited for rather than read at
        // once.
        assertTrue(waitUntil(() -> "Phone number not registered".equals(error(screen, R.id.editTextPhoneNumber))));

        // Registering the phone first means the next refusal can only come from the amount range:
        // 500 lies below 1000.
        backend.store.newUser("9123456780");
        type(screen, R.id.editTextAmount, "500");
        type(screen, R.id.editTextPhoneNumber, "9123456780");
        click(screen, R.id.buttonConfirm);
        assertTrue(waitUntil(() -> "Withdrawal amount should be between 1000 and 5000"
                .equals(ShadowToast.getTextOfLatestToast())));
        // None of the refused attempts changed the balance.
        assertEquals(3000, user.available, 0.001);

        // withdrawal() signs in again and reseeds 3000, now with only 3 referrals.
        RequestForWithdrawalActivity few = withdrawal(3000, "3");
        type(few, R.id.editTextAmount, "2000");
        click(few, R.id.buttonConfirm);
        // Too few referrals open a dialog instead of a field error; its refer button starts a
        // share Intent.
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.buttonRefer).performClick();
        // The shared text must carry the signed-in user's phone.
        assertTrue(awaitStarted().getStringExtra(Intent.EXTRA_TEXT).contains("9876543210"));
    }

    @Test
    public void aLoneDecimalPointIsTakenAsNoAmount() {
        RequestForWithdrawalActivity screen = withdrawal(3000, "12");
        // A lone "." counts as no amount, giving the empty-amount error rather than a parse
        // failure.
        type(screen, R.id.editTextAmount, ".");
        click(screen, R.id.buttonConfirm);
        assertEquals("Enter Amount", error(screen, R.id.editTextAmount));
    }

    @Test
    public void aDeviceWritingDecimalCommasStillWithdrawsFromTheWallet() {
        Locale locale = Locale.getDefault();
        // GERMANY writes decimals with a comma; the default Locale is global to the JVM, so the
        // finally block restores it for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            Store.User friend = backend.store.newUser("9123456780");
            user = signedIn("9876543210", "Asha");
            user.wallet(3000, 1, null);
            prefs.setShared_String("No_of_ReferraLS", "12");
            // 12 referrals against 3 required, passed as String extras; this screen, not the test,
            // writes Wallet_Money under the German locale.
            Activity wallet = Host.launch(NewWalletLogsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    NewWalletLogsActivity.class).putExtra("noOfrefs", "12").putExtra("totalrefsReq", "3"));
            // The withdrawal screen reads the balance from preferences, so it must be stored
            // before the button is clicked.
            assertTrue(waitUntil(() -> !prefs.getShared_String("Wallet_Money").isEmpty()));
            click(wallet, R.id.buttonRequestWithdrawal);
            Activity screen = next();
            type(screen, R.id.editTextAmount, "1200");
            type(screen, R.id.editTextPhoneNumber, "9123456780");
            click(screen, R.id.buttonConfirm);
            assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
            // The friend receives 1200, so the balance written with a decimal comma was still read
            // as enough.
            assertEquals(1200, friend.available, 0.001);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The next screen the app starts, without launching it. */
    private static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the Intent out; getNextStartedActivity
        // removes what it returns, so each call consumes one started Activity.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        // getError gives a CharSequence that may be styled, so it is turned into a String for
        // assertEquals; no error gives null.
        return error == null ? null : error.toString();
    }
}
