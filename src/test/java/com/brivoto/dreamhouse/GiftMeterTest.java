/*
 * Drives the gift meter screen against seeded levels and checks paging, each row's locked or
 * unlocked state, and what a withdrawal does to the signed-in user's wallet. levels() must run
 * first: it replaces the seeded level list and signs the user in with a referral amount that
 * unlocks exactly levels 1 and 2. open() then launches a screen and waits for its first page.
 * row() brings a position into view and returns its bound view, and toast() waits for a given
 * message. The tests cover a normal withdrawal, refusals from a screen opened before another one
 * withdrew, and reaching the end again while a page is still loading.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivoto.dreamhouse.activities.GiftMeterActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Store;
import stubs.host.Host;

public class GiftMeterTest extends AppTestCase {

    /**
     * Set by levels(); the tests read its available balance and wallet logs after each withdrawal.
     */
    private Store.User user;

    /** Levels of 100 x n each, level n unlocked from a referral amount of 1000 x n; the user has 2000. */
    private void levels(int count) {
        JsonArray list = backend.store.seedList("gift_levels");
        // The seeded list is emptied in place so only the levels built below exist. With a
        // referral of 2000, level 1 (needs 1000) and level 2 (needs 2000) are unlocked, and level
        // 3 (needs 3000) is not.
        while (list.size() > 0) {
            list.remove(0);
        }
        for (int n = 1; n <= count; n++) {
            JsonObject level = new JsonObject();
            level.addProperty("GiftMeterID", "L" + n);
            level.addProperty("SNO", n);
            level.addProperty("Amount", 100 * n);
            level.addProperty("Referral_Amount_Required", 1000 * n);
            level.addProperty("Image", "https://api.backend.example/images/level" + n + ".png");
            list.add(level);
        }
        user = signedIn("9876543210", "Asha");
        user.referral = 2000;
    }

    private static RecyclerView open(int rows) {
        GiftMeterActivity screen = Host.launch(GiftMeterActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerGiftMeter);
        // Waiting for laid-out children as well as the item count means row() has views to scroll
        // among.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0));
        return list;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A holder exists only once its position is laid out, so the scroll is awaited before the
        // view is read.
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean toast(String text) {
        return waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsLevelsPageByPageAndWithdrawsAnUnlockedOne() {
        levels(25);
        // 25 levels arrive as a first page of 20; the remaining 5 load only when the list is
        // scrolled to its end.
        RecyclerView list = open(20);
        View first = row(list, 0);
        assertEquals("Level : 1", text(first, R.id.txtLevel));
        assertEquals("100.0", text(first, R.id.txtPoints));
        assertEquals("Withdraw", text(first, R.id.txtWithdraw));
        assertEquals(View.GONE, first.findViewById(R.id.relativeUnlocked).getVisibility());
        View third = row(list, 2);
        assertEquals("Level : 3", text(third, R.id.txtLevel));
        assertEquals("Locked", text(third, R.id.txtWithdraw));
        assertEquals(View.VISIBLE, third.findViewById(R.id.relativeUnlocked).getVisibility());
        assertFalse(third.findViewById(R.id.relativeWithdraw).isEnabled());

        list.scrollBy(0, 100000);
        // 20 + 5 = 25 once the second page is appended.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 25));
        assertEquals("Level : 25", text(row(list, 24), R.id.txtLevel));

        // Scrolling back rebinds row 0, possibly with a holder that showed a locked level, so the
        // test checks that Withdraw and the enabled state come back.
        list.scrollBy(0, -100000);
        first = row(list, 0);
        assertEquals("Withdraw", text(first, R.id.txtWithdraw)); // a recycled locked row is unlocked again
        assertTrue(first.findViewById(R.id.relativeWithdraw).isEnabled());

        first.findViewById(R.id.relativeWithdraw).performClick();
        assertTrue(toast("Gift Amount Added to Gift Withdrawn Amount"));
        // Level 1 pays 100 x 1 = 100 into the available balance, logged as type 31 at the head of
        // the wallet logs.
        assertEquals(100, user.available, 0);
        assertEquals(31, user.walletLogs.get(0).get("Type").getAsInt());
        assertEquals(100, user.walletLogs.get(0).get("Amount").getAsDouble(), 0);
        // After a withdrawal the list reloads from its first page, so the count drops back to 20;
        // the first row is then expected to read Locked and the second still Withdraw.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0));
        assertEquals("Locked", text(row(list, 0), R.id.txtWithdraw));
        assertEquals("Withdraw", text(row(list, 1), R.id.txtWithdraw));
    }

    @Test
    public void refusesALockedOrAlreadyWithdrawnLevelWithItsMessageAndKeepsTheList() {
        levels(25);
        RecyclerView stale = open(20);
        RecyclerView list = open(20);
        row(list, 0).findViewById(R.id.relativeWithdraw).performClick();
        assertTrue(toast("Gift Amount Added to Gift Withdrawn Amount"));

        row(stale, 0).findViewById(R.id.relativeWithdraw).performClick(); // this screen still offers level 1
        assertTrue(toast("This gift level has already been withdrawn"));
        View locked = row(stale, 2);
        assertFalse(locked.findViewById(R.id.relativeWithdraw).isEnabled());
        locked.findViewById(R.id.relativeWithdraw).performClick(); // the row's listener, as a tap that gets through
        assertTrue(toast("This gift level is still locked"));
        // Neither refusal changes the stale list or adds a wallet log, so the only log is still
        // the first withdrawal.
        assertEquals(20, stale.getAdapter().getItemCount());
        assertEquals(1, user.walletLogs.size());

        row(stale, 1).findViewById(R.id.relativeWithdraw).performClick();
        assertTrue(toast("Gift Amount Added to Gift Withdrawn Amount"));
        // Level 2 adds 100 x 2 = 200 to the earlier 100, making 300, and its log is now the first
        // entry.
        assertEquals(300, user.available, 0);
        assertEquals(200, user.walletLogs.get(0).get("Amount").getAsDouble(), 0);
    }

    @Test
    public void scrollingOnAtTheEndWhileThePageIsOnItsWayFetchesItOnce() {
        levels(45);
        RecyclerView list = open(20);
        list.scrollBy(0, 100000);
        list.scrollBy(0, -50);
        list.scrollBy(0, 50); // the end is reached again before the next page has arrived
        // Reaching the end twice must still add only one page of 20 to the first 20.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() >= 40));
        Host.settle(300);
        // After the settle, a duplicate request would have pushed the count past 40. Exactly 40
        // shows page two was appended once and no further page followed.
        assertEquals(40, list.getAdapter().getItemCount());
        assertEquals("Level : 40", text(row(list, 39), R.id.txtLevel));
    }
}
