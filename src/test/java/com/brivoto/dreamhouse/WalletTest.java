/*
 * Checks the wallet screen's totals and logs, its log adapters, and the referral gate in front of
 * withdrawals. The referral count and the required count reach the wallet as string extras from
 * the home tile, or from values the home screen stored when the wallet is opened from the drawer.
 * Request withdrawal compares the two and opens either the referral progress screen or the
 * withdrawal screen. Totals come from fields on the backend user, and the wallet copies the
 * available amount into the Wallet_Money pref that later screens read.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivoto.dreamhouse.activities.NewWalletLogsActivity;
import com.brivoto.dreamhouse.activities.RequestForWithdrawalActivity;
import com.brivoto.dreamhouse.activities.ShowModuleScreenActivity;
import com.brivoto.dreamhouse.activities.ShowReferralsActivity;
import com.brivoto.dreamhouse.adapters.ExpiryLogsAdapter;
import com.brivoto.dreamhouse.adapters.WalletLogsAdapter;
import com.brivoto.dreamhouse.pojos.WalletLogsPojo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stubs.backend.Store;
import stubs.host.Host;

/** The wallet's totals and logs, and the referral gate before a withdrawal. */
public class WalletTest extends AppTestCase {

    /** The wallet as the home screen's tile opens it. */
    private static Activity wallet(String referrals, String required) {
        // Both counts are passed as strings, the way the home tile sends them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWalletLogsActivity.class)
                .putExtra("noOfrefs", referrals).putExtra("totalrefsReq", required);
        return Host.launch(NewWalletLogsActivity.class, intent);
    }

    @Test
    public void showsTheTotalsAndLogsOfTheUsersWallet() {
        Store.User user = signedIn("9876543210", "Asha");
        JsonObject data = new JsonObject();
        JsonObject referred = new JsonObject();
        referred.addProperty("Name", "Ravi");
        referred.addProperty("PhoneNumber", "9123456780");
        data.add("UserData", referred);
        // The credit carries the referred user's name and phone, which the log message is built
        // from.
        user.wallet(2500, 3, data);
        user.referral = 2500;
        user.wallet(-1000, 13, null);
        user.withdrawn = 1000;
        user.levelOne = 2500;

        Activity screen = wallet("2", "3");
        // Available is 2500 − 1000 = 1500. The screen shows it with two decimals and a " Pts"
        // suffix.
        assertTrue(waitUntil(() -> "1500.00 Pts".equals(text(screen, R.id.txtAvailableAmount))));
        assertEquals("2500.00 Pts", text(screen, R.id.txtReferralAmount));
        assertEquals("1000.00 Pts", text(screen, R.id.txtWithdrawnAmount));
        assertEquals("2500.00 Rs", text(screen, R.id.txtLevel1Amount));
        // The wallet screen also stores the available amount for other screens.
        assertEquals("1500.00", prefs.getShared_String("Wallet_Money"));
        assertEquals("You've made 2 referrals", text(screen, R.id.referralNumbertxt));

        RecyclerView logs = screen.findViewById(R.id.recyclerView);
        assertTrue(waitUntil(() -> logs.getAdapter().getItemCount() == 2
                && logs.findViewHolderForAdapterPosition(1) != null));
        // The newest entry is shown first: the 1000 debit is row 0 and the earlier credit is row
        // 1.
        assertEquals("User Amount Bank Transfer 1000.00", log(logs, 0));
        assertEquals("Amount credited from subscription for 9123456780( Ravi ) 2500.00", log(logs, 1));
    }

    @Test
    public void requestWithdrawalOpensTheReferralProgressUntilEnoughReferrals() {
        signedIn("9876543210", "Asha").wallet(3000, 1, null);
        Activity few = wallet("2", "3");
        few.findViewById(R.id.buttonRequestWithdrawal).performClick();
        Activity progress = next();
        assertTrue(progress instanceof ShowReferralsActivity);
        // Two of the three required referrals is below the limit, so the progress screen opens and
        // shows "2/3".
        assertEquals("2/3", text(progress, R.id.referCounttxt));
        progress.findViewById(R.id.refertxt).performClick();
        Activity refer = next();
        assertTrue(refer instanceof ShowModuleScreenActivity);
        assertTrue(waitUntil(() -> refer.findViewById(R.id.buttonShare) != null));

        Activity enough = wallet("10", "3");
        // The withdrawal screen shows the stored Wallet_Money, so the test waits for the wallet to
        // store 3000.00 before tapping.
        assertTrue(waitUntil(() -> "3000.00".equals(prefs.getShared_String("Wallet_Money"))));
        enough.findViewById(R.id.buttonRequestWithdrawal).performClick();
        Activity withdrawal = next();
        assertTrue(withdrawal instanceof RequestForWithdrawalActivity);
        assertEquals("Available Wallet Amount :  Rs.3000.00", text(withdrawal, R.id.txtWalletAmount));
    }

    @Test
    public void theDrawersWalletUsesTheReferralCountsHomeStored() {
        Store.User user = signedIn("9876543210", "Asha");
        user.subscribe("SUB1");
        Host.launch(MainActivity.class);
        // Without extras, the wallet relies on counts the home screen stores. The test waits until
        // the required count of 3 is stored.
        assertTrue(waitUntil(() -> "3".equals(prefs.getShared_String("Total_Required_Referrals"))));

        Activity wallet = Host.launch(NewWalletLogsActivity.class);
        // With no referral count stored, the wallet shows 0, and 0 < 3 sends the button to the
        // progress screen.
        assertEquals("You've made 0 referrals", text(wallet, R.id.referralNumbertxt));
        wallet.findViewById(R.id.buttonRequestWithdrawal).performClick();
        assertTrue(next() instanceof ShowReferralsActivity);
    }

    @Test
    public void logRowsBindAtTheirPositionAndARowOfAnUnlistedTypeKeepsNoOtherRowsMessage() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        List<WalletLogsPojo> logs = Arrays.asList(new WalletLogsPojo("1000.00", null, "2024-03-10", 13),
                new WalletLogsPojo("50.00", null, "2024-03-11", 15));
        WalletLogsAdapter wallet = new WalletLogsAdapter(context, logs);
        WalletLogsAdapter.MyViewHolder row = wallet.createViewHolder(parent, 0);
        // The row number is the bound position plus one, so position 1 shows "2.".
        wallet.bindViewHolder(row, 1); // bound before the list has placed it, as while a refresh is pending
        assertEquals("2. 50.00", row.txtPosition.getText() + " " + row.txtTransactionAmount.getText());

        ExpiryLogsAdapter expiry = new ExpiryLogsAdapter(context, logs);
        ExpiryLogsAdapter.MyViewHolder recycled = expiry.createViewHolder(parent, 0);
        // The same holder is bound twice, so the second bind has to overwrite the message from the
        // first.
        expiry.bindViewHolder(recycled, 0);
        assertEquals("User Amount Bank Transfer", recycled.txtTransactionMessage.getText().toString());
        expiry.bindViewHolder(recycled, 1);
        // A type the expiry adapter does not list gives an empty message in the default black
        // color, not the previous row's text.
        assertEquals("", recycled.txtTransactionMessage.getText().toString());
        assertEquals(context.getResources().getColor(R.color.black), recycled.txtTransactionMessage.getCurrentTextColor());
    }

    private static String log(RecyclerView logs, int position) {
        android.view.View row = logs.findViewHolderForAdapterPosition(position).itemView;
        // Joins a row's message and amount with a single space, matching the strings the tests
        // expect.
        return ((TextView) row.findViewById(R.id.txtTransactionMessage)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtTransactionAmount)).getText();
    }
}
