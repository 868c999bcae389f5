/*
 * Seeds a given number of help guidelines and opens the help screen once its progress bar is
 * hidden. The tests check that only the first 20 are listed as groups, that tapping a group
 * expands it to show its title and description, and that an empty list shows the no-data view.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.brivoto.dreamhouse.activities.HelpActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubs.host.Host;

public class HelpTest extends AppTestCase {

    private HelpActivity open(int guidelines) {
        JsonArray list = backend.store.seedList("guidelines");
        // The seeded list is emptied first so the count passed in is the exact number of
        // guidelines.
        while (list.size() > 0) {
            list.remove(0);
        }
        for (int i = 1; i <= guidelines; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("Title", "Topic " + i);
            item.addProperty("Description", "How topic " + i + " works");
            list.add(item);
        }
        signedIn("9876543210", "Asha");
        HelpActivity help = Host.launch(HelpActivity.class);
        assertTrue(waitUntil(() -> help.findViewById(R.id.progressBarWallet).getVisibility() == View.GONE));
        return help;
    }

    @Test
    public void listsTheFirstTwentyGuidelinesAndAGroupExpandsToItsDescription() {
        // 21 are seeded so that one falls past the 20 the list is expected to hold.
        HelpActivity help = open(21);
        ExpandableListView list = help.findViewById(R.id.expandableListView);
        assertTrue(waitUntil(() -> list.getChildCount() > 1));
        assertEquals(20, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Topic 1", text(list.getChildAt(0), R.id.txtHelpTitle));
        assertEquals("Topic 2", text(list.getChildAt(1), R.id.txtHelpTitle));
        assertEquals(View.GONE, help.findViewById(R.id.noData).getVisibility());

        // Clicking flat position 1 toggles group 1, which starts collapsed.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertTrue(waitUntil(() -> list.findViewById(R.id.txtHelpDescription) != null));
        assertTrue(list.isGroupExpanded(1));
        // With group 1 expanded, its child row sits at index 2, right after groups 0 and 1.
        View child = list.getChildAt(2);
        assertEquals("Topic 2", text(child, R.id.txtHelpChildTitle));
        assertEquals("How topic 2 works", text(child, R.id.txtHelpDescription));
    }

    @Test
    public void noGuidelinesShowsNoData() {
        HelpActivity help = open(0);
        assertEquals(View.VISIBLE, help.findViewById(R.id.noData).getVisibility());
        assertEquals(0, ((ExpandableListView) help.findViewById(R.id.expandableListView))
                .getExpandableListAdapter().getGroupCount());
    }
}
