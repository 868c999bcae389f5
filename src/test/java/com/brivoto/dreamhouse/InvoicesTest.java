/*
 * Drives the invoices module through its real screens under Robolectric, against a backend store
 * that each test seeds. Each test signs a user in through AppTestCase helpers and seeds bills or
 * preferences. It then launches a screen with Host, follows the activities it starts, and polls
 * asynchronous loads with waitUntil before asserting. The first test follows one bill from the
 * drawer to the list, the filter dialog, the invoice screen, the saved image and the share intent.
 * The other two check that sharing does nothing before a save, and that a stale session id sends
 * the module screen to login.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoto.dreamhouse.activities.InvoiceDataActivity;
import com.brivoto.dreamhouse.activities.LoginScreenActivity;
import com.brivoto.dreamhouse.activities.ShowModuleScreenActivity;
import com.brivoto.dreamhouse.fragments.HomeFragment2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.backend.Plans;
import stubs.backend.Store;
import stubs.host.Host;

/** The invoices module lists the user's bills, opens one, saves it as an image and shares it. */
public class InvoicesTest extends AppTestCase {

    /**
     * The holder at that position must already be bound, so callers wait or settle first;
     * otherwise findViewHolderForAdapterPosition returns null and this throws a
     * NullPointerException.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    @Test
    public void listsBillsNewestFirstThenOldestFirstOpensSavesAndSharesOne() {
        // Only two of the three bills belong to the signed-in user, so the list count of 2 shows
        // that bills are filtered by owner.
        Store.User user = signedIn("9876543210", "Asha");
        user.subscribe("SUB2");
        // Only this bill gets an explicit created_at, which the invoice screen later shows as its
        // date; the oldest-first filter must put it at row 0.
        Plans.addBill(user, "a1b2c3-d4-e5-f6", "Silver plan: One year membership", 1, 1000)
                .addProperty("created_at", "2023-04-01T10:00:00Z");
        Plans.addBill(user, "0f9e8d-7c-6b-5a", "Gold plan: One year membership", 1, 2500);
        // This bill is owned by a freshly created user and must never appear in this user's list.
        Plans.addBill(backend.store.newUser("9000000001"), "ffff00-00-00-00", "Someone else's bill", 1, 5000);

        // The drawer's Invoices item opens module 1 and leaves the home screen behind it.
        MainActivity main = Host.launch(MainActivity.class);
        ListView drawer = main.findViewById(R.id.listDrawer);
        // getChildAt needs the drawer to be laid out already; position 2 is the Invoices item.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        Activity screen = next();
        assertTrue(screen instanceof ShowModuleScreenActivity);
        // Opening the module must not replace the home fragment underneath.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment2);
        assertEquals("Invoices", text(screen, R.id.txtTitle));
        RecyclerView list = screen.findViewById(R.id.invoiceRecyclerView);
        // The bills arrive asynchronously; the settle afterwards lets the RecyclerView lay out
        // rows so their holders exist.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 2));
        Host.settle(300);
        // The row shows "#" plus the bill id up to its first hyphen, e.g. "0f9e8d-7c-6b-5a"
        // becomes "#0f9e8d". The default order puts the Gold bill before the Silver one.
        assertEquals("#0f9e8d", rowText(list, 0, R.id.invoiceidtxt));
        assertEquals("#a1b2c3", rowText(list, 1, R.id.invoiceidtxt));

        screen.findViewById(R.id.filtersimg).performClick();
        // Choosing the first-invoice option in the filter dialog reloads the list in oldest-first
        // order.
        ShadowDialog.getLatestDialog().findViewById(R.id.firstinvoicetxt).performClick();
        assertEquals(2, list.getAdapter().getItemCount()); // the rows shown, while the reload is under way
        // The holder check guards rowText against rows that are being rebound after the reload.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(0) != null
                && rowText(list, 0, R.id.invoiceidtxt).equals("#a1b2c3")));
        assertEquals("2023-04-01", rowText(list, 0, R.id.invoicedatetxt));

        // After the reorder, row 0 is the Silver bill, so the invoice that opens is the one with a
        // created_at.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity invoice = next();
        assertTrue(invoice instanceof InvoiceDataActivity);
        assertEquals("#a1b2c3", text(invoice, R.id.invoiceidtxt));
        assertEquals("2023-04-01", text(invoice, R.id.invoiceDatetxt));
        assertEquals("Silver plan: One year membership", text(invoice, R.id.descriptiontxt));
        assertEquals("1000", text(invoice, R.id.unitpricetxt));
        // The unit price 1000 shows as plain "1000", the final amount as "Rs.1000", and the words
        // as "One Thousand rupees only".
        assertEquals("Rs.1000", text(invoice, R.id.finalamounttxt));
        assertEquals("One Thousand rupees only", text(invoice, R.id.amountWordstxt));
        assertEquals("Asha", text(invoice, R.id.paidbytxt));
        // The save button stays hidden when an invoice is opened from the list; contrast the first
        // invoice after a plan payment in PlansTest.
        assertEquals(View.GONE, invoice.findViewById(R.id.buttonSave).getVisibility());

        // Save: the storage permission is granted, the invoice is drawn and written as an image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        invoice.findViewById(R.id.screenshotimg).performClick();
        assertEquals("Screenshot Success", ShadowToast.getTextOfLatestToast());
        // Looks in the app's external Pictures directory for names like Image-<digits>.jpg;
        // exactly one non-empty file shows a single write.
        File[] saved = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.matches("Image-\\d+\\.jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        // Share: the preview shown after saving hands the file to the share sheet.
        invoice.findViewById(R.id.image_view).performClick();
        // The started activity is a chooser that wraps the actual ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(invoice).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme()); // a URI the receiving app can open
        assertEquals(FileProvider.getUriForFile(invoice, "com.brivoto.dreamhouse.fileprovider", saved[0]), shared);
        // Without the read grant flag, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void thePreviewSharesNothingBeforeTheInvoiceIsSaved() {
        signedIn("9876543210", "Asha");
        // Launched directly with only the invoice id and total as extras, and with no storage
        // permission granted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceDataActivity.class)
                .putExtra("invID", "#a1b2c3").putExtra("totalPrice", "1000");
        InvoiceDataActivity invoice = Host.launch(InvoiceDataActivity.class, intent);
        invoice.findViewById(R.id.screenshotimg).performClick();
        // With no permission, the save click starts the system permission request and writes no
        // file.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", // asks for the storage permission
                shadowOf(invoice).getNextStartedActivity().getAction());
        invoice.findViewById(R.id.image_view).performClick();
        // With no saved image, tapping the preview starts nothing.
        assertNull(shadowOf(invoice).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionGoesToLoginInANewTask() {
        signedIn("9876543210", "Asha");
        // Any value the backend never issued counts as stale; module 1 selects the invoices
        // module.
        prefs.setShared_String("SESSION_ID", "stale");
        prefs.setShared_Int("MODULE_INDICATOR", 1);
        Host.launch(ShowModuleScreenActivity.class);
        Intent[] login = new Intent[1];
        // The started intent is captured through an array because the lambda can only assign into
        // effectively final state.
        assertTrue(waitUntil(() -> (login[0] = started()) != null));
        assertEquals(LoginScreenActivity.class.getName(), login[0].getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masks both flags so extra flags on the intent don't fail the check, while both must be
        // set.
        assertEquals(task, login[0].getFlags() & task);
    }
}
