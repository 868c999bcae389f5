/*
 * Checks the royalty screen against the backend user's royalty and trimming amounts. open signs
 * in, seeds both amounts, launches RoyalityActivity and waits until txtWithdraw shows the
 * available amount as String.valueOf prints a double, so 250.5 shows as 250.5 and 300 as 300.0. A
 * withdrawal moves the whole trimming amount into withdrawn and available and logs type 32, while
 * a request the backend cannot cover is refused with a toast and changes nothing.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brivoto.dreamhouse.activities.RoyalityActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Store;
import stubs.host.Host;

public class RoyaltyTest extends AppTestCase {

    /**
     * This is set by open, so each test can read the backend record after it drives the screen.
     */
    private Store.User user;

    private RoyalityActivity open(double royalty, double available) {
        user = signedIn("9876543210", "Asha");
        user.royalty = royalty;
        user.trimming = available;
        RoyalityActivity screen = Host.launch(RoyalityActivity.class);
        assertTrue(waitUntil(() -> shows(screen, R.id.txtWithdraw, String.valueOf(available))));
        return screen;
    }

    private static boolean shows(RoyalityActivity screen, int id, String text) {
        return text.equals(((TextView) screen.findViewById(id)).getText().toString());
    }

    private static boolean toast(String text) {
        // The latest toast is polled, so a toast left over from earlier with the same text would
        // pass at once.
        return waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsTheAmountsAndAWithdrawalMovesTheAvailableAmountToTheWallet() {
        RoyalityActivity screen = open(800, 250.5);
        assertTrue(shows(screen, R.id.txtRoyality, "800.0"));

        screen.findViewById(R.id.relativeWithdraw).performClick();
        assertTrue(toast("Royalty/Trimmer Amount Added to Trimmer Withdrawn Amount"));
        // Trimming drops to 0.0 on screen while the royalty stays at 800.0.
        assertTrue(waitUntil(() -> shows(screen, R.id.txtWithdraw, "0.0")));
        assertTrue(shows(screen, R.id.txtRoyality, "800.0"));
        assertEquals(0, user.trimming, 0);
        // Starting from zero, withdrawn and available both become 250.5, the whole trimming
        // amount.
        assertEquals(250.5, user.withdrawn, 0);
        assertEquals(250.5, user.available, 0);
        JsonObject log = user.walletLogs.get(0);
        assertEquals(32, log.get("Type").getAsInt());
        assertEquals(250.5, log.get("Amount").getAsDouble(), 0);
    }

    @Test
    public void refusesMoreThanIsAvailableAndNothing() {
        RoyalityActivity screen = open(800, 300);
        // The backend now holds less than the screen shows, so the withdrawal is refused and
        // leaves 100.
        user.trimming = 100; // withdrawn in part elsewhere since the screen loaded
        screen.findViewById(R.id.relativeWithdraw).performClick();
        assertTrue(toast("Insufficient balance"));
        assertEquals(100, user.trimming, 0);

        screen = open(800, 0);
        // Clearing toasts keeps the first refusal's identical toast from satisfying the next
        // check.
        ShadowToast.reset();
        screen.findViewById(R.id.relativeWithdraw).performClick();
        assertTrue(toast("Insufficient balance"));
        assertEquals(0, user.available, 0);
        assertTrue(user.walletLogs.isEmpty());
    }
}
