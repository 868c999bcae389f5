/*
 * Covers the refer-friends screen and the referral network opened from drawer row 4.
 * Refer-friends, as module 3 of ShowModuleScreenActivity, shows the referral count stored in
 * preferences and shares an invite holding the user's phone. The network tests build a small tree
 * of users in the backend with member and walk it through the list's View and Back buttons,
 * reading rows through rowView and row. rows returns −1 while the list is hidden, so a wait never
 * passes on a list that is not showing.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoto.dreamhouse.activities.ShowModuleScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Store;
import stubs.host.Host;

/** Refer friends and the referral network. */
public class ReferralTest extends AppTestCase {

    @Test
    public void referFriendsShowsTheCountHomeStoredAndSharesTheInvite() {
        signedIn("9876543210", "Asha");
        // The count comes from this preference, not from the backend, and the screen prints it
        // with two spaces before friends.
        prefs.setShared_String("No_of_ReferraLS", "4");
        prefs.setShared_Int("MODULE_INDICATOR", 3);
        Activity screen = Host.launch(ShowModuleScreenActivity.class);
        assertTrue(waitUntil(() -> screen.findViewById(R.id.txtUserReferrals) != null));
        assertEquals("Asha", text(screen, R.id.txtUserName));
        assertEquals("4  friends", text(screen, R.id.txtUserReferrals));

        screen.findViewById(R.id.buttonShare).performClick();
        // The share intent is started synchronously on the click, so no wait is needed.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("add my phone number  9876543210  as your referral"));
    }

    @Test
    public void networkListsChildrenOpensAChildsLevelAndGoesBack() {
        Store.User me = signedIn("9876543210", "Asha");
        // The tree is the signed-in user with two children, where only the first child has a child
        // of its own, on plan SUB1.
        Store.User ravi = member(me, "9123456780", "Ravi", "SUB2", 3);
        member(me, "9123456781", "Meena", null, 1);
        member(ravi, "9123456782", "Kiran", "SUB1", 2);
        MainActivity main = Host.launch(MainActivity.class);
        ListView drawer = main.findViewById(R.id.listDrawer);
        // Position 4 opens the network; a null view is enough for the listener.
        drawer.performItemClick(null, 4, 4);

        assertTrue(waitUntil(() -> rows(main) == 2 && "Asha".equals(text(main, R.id.txtParentName))));
        assertEquals("1", text(main, R.id.txtNetworkLevel));
        assertEquals(View.GONE, main.findViewById(R.id.txtBack).getVisibility());
        // Rows read name|phone|plan label|child count: SUB2 shows Gold, SUB1 shows Silver, and a
        // user with no plan shows an empty label.
        assertEquals("Ravi|9123456780|Gold|1", row(main, 0));
        assertEquals("Meena|9123456781||0", row(main, 1));

        rowView(main, 1).findViewById(R.id.txtView).performClick();
        // A row with no children gives a toast instead of opening a level.
        assertEquals("There are no networks to view", ShadowToast.getTextOfLatestToast());

        rowView(main, 0).findViewById(R.id.txtView).performClick();
        // Opening the first child lists its children one level down, with that child as the parent
        // and level 2.
        assertTrue(waitUntil(() -> "Ravi".equals(text(main, R.id.txtParentName)) && rows(main) == 1));
        assertEquals("2", text(main, R.id.txtNetworkLevel));
        assertEquals("Kiran|9123456782|Silver|0", row(main, 0));

        main.findViewById(R.id.txtBack).performClick();
        assertTrue(waitUntil(() -> "Asha".equals(text(main, R.id.txtParentName)) && rows(main) == 2));
        assertEquals("1", text(main, R.id.txtNetworkLevel));
        // Going back returns to level 1 and hides Back again.
        assertEquals(View.GONE, main.findViewById(R.id.txtBack).getVisibility());
    }

    @Test
    public void rowsReusedForAnotherLevelShowTheirOwnStatus() {
        Store.User me = signedIn("9876543210", "Asha");
        // Top-level rows at levels 7 and 8 show the child details and hide the name; a level down
        // the same holders must show the name and phone again.
        Store.User ravi = member(me, "9123456780", "Ravi", "SUB2", 7);
        member(me, "9123456781", "Meena", "SUB1", 7);
        member(ravi, "9123456782", "Kiran", "SUB1", 2);
        member(ravi, "9123456783", "Gita", "SUB1", 8);
        MainActivity main = Host.launch(MainActivity.class);
        ((ListView) main.findViewById(R.id.listDrawer)).performItemClick(null, 4, 4);
        assertTrue(waitUntil(() -> rows(main) == 2 && "Asha".equals(text(main, R.id.txtParentName))));
        assertEquals(View.VISIBLE, rowView(main, 1).findViewById(R.id.layoutChildDetails).getVisibility());
        assertEquals(View.GONE, rowView(main, 1).findViewById(R.id.txtUsername).getVisibility());

        rowView(main, 0).findViewById(R.id.txtView).performClick();
        assertTrue(waitUntil(() -> "Ravi".equals(text(main, R.id.txtParentName)) && rows(main) == 2));
        // Each bind has to set both visibilities, because holders come back carrying the state of
        // the other level.
        for (int position = 0; position < 2; position++) {
            View row = rowView(main, position);
            assertEquals(View.GONE, row.findViewById(R.id.layoutChildDetails).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.txtUsername).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.txtPhoneNumber).getVisibility());
        }
        // The reused row ends with no profile image set.
        assertNull(((ImageView) rowView(main, 1).findViewById(R.id.imageProfile)).getDrawable());
    }

    @Test
    public void refusalArrivingAfterTheUserLeftIsIgnored() {
        Store.User me = signedIn("9876543210", "Asha");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Earlier calls are drained so that only the refused network request is left for the
        // screen to receive.
        letCallsFinish();
        me.active = false;
        ((ListView) controller.get().findViewById(R.id.listDrawer)).performItemClick(null, 4, 4);
        // Running pending transactions starts the network fragment and its request before the
        // activity is torn down.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy();
        // The refusal is let through only after destroy, and the main looper is idled so any
        // callback it posts has run.
        letCallsFinish();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started());
    }

    private static Store.User member(Store.User parent, String phone, String name, String plan, int level) {
        // A new backend user is linked to the parent by id, and a null plan is allowed, leaving
        // the user unsubscribed.
        Store.User user = backend.store.newUser(phone);
        user.name = name;
        user.parentId = parent.id;
        user.subscribe(plan);
        user.level = level;
        return user;
    }

    private static int rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : -1;
    }

    private static View rowView(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The wait's result is not asserted; the next line reads the holder directly.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String row(Activity screen, int position) {
        View row = rowView(screen, position);
        return ((TextView) row.findViewById(R.id.txtUsername)).getText() + "|"
                + ((TextView) row.findViewById(R.id.txtPhoneNumber)).getText() + "|"
                + ((TextView) row.findViewById(R.id.txtReferralLevel)).getText() + "|"
                + ((TextView) row.findViewById(R.id.txtChildCount)).getText();
    }
}
