/*
 * Checks the shops list (module 6) and paying a shop from the wallet. shopsScreen seeds three
 * listed shops around a fixed device position, records a 750 wallet both in the backend and in the
 * stored Wallet_Money, and launches the module screen. The tests then read rows through rows and
 * shops, which wait for the adapter to settle. They drive the transfer screen through pay and
 * amount, and assert on both backend balances and wallet logs. The stored wallet string and the
 * backend balance are separate state, and one test lets them disagree on purpose.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivoto.dreamhouse.activities.ShowModuleScreenActivity;
import com.brivoto.dreamhouse.activities.TransferMoneyToShopActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Store;
import stubs.host.Host;

/** Shops around the device or a searched place, nearest first, and paying one from the wallet. */
@Config(qualifiers = "w360dp-h800dp") // all three shops in view
public class ShopsListTest extends AppTestCase {

    /**
     * Kept as fields so tests can read and change the member's and the nearest shop's backend
     * balances after the screen is up.
     */
    private Store.User user, ravi;

    /** The shops list (module 6) on a device in central Hyderabad, for a member with 750 in the wallet. */
    private ShowModuleScreenActivity shopsScreen() {
        user = signedIn("9876543210", "Asha");
        user.wallet(750, 1, null);
        prefs.setShared_String("Wallet_Money", "750.00");
        ravi = shop("9000000001", "Ravi Kirana", "Abids Road, Hyderabad", 17.3930, 78.4760);
        shop("9000000002", "Asha Stores", "Madhapur, Hyderabad", 17.4483, 78.3915);
        shop("9000000003", "Sai Medicals", "Secunderabad", 17.4399, 78.4983);
        // rows(screen, 3) waits for exactly three rows, so listing this shop as a fourth row would
        // make every wait time out.
        backend.store.newUser("9000000004").shop = true; // paid, but no details yet: not listed
        deviceAt(17.3850, 78.4867);
        prefs.setShared_Int("MODULE_INDICATOR", 6);
        return Host.launch(ShowModuleScreenActivity.class);
    }

    @Test
    public void listsShopsNearestFirstAroundTheDeviceAndAroundASearchedPlace() {
        ShowModuleScreenActivity screen = shopsScreen();
        // Distances rise left to right (1.4 < 6.2 < 12.3), so the adapter order is nearest first
        // from the device point.
        assertEquals("Ravi Kirana 1.4 kms, Sai Medicals 6.2 kms, Asha Stores 12.3 kms", shops(screen, 3));
        View first = rows(screen, 3).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Abids Road, Hyderabad", text(first, R.id.txtShopAddress));
        assertEquals("9000000001", text(first, R.id.txtphoneNumber));

        screen.findViewById(R.id.search).performClick();
        // The search button opens a separate picker activity. Its form is the first child of the
        // content view, with name, latitude and longitude fields followed by the submit view at
        // index 3.
        Activity picker = next();
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Hitech City");
        ((EditText) form.getChildAt(1)).setText("17.4435");
        ((EditText) form.getChildAt(2)).setText("78.3772");
        form.getChildAt(3).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not route the picker's result back by itself, so the finished picker's
        // request intent, result code and data are handed to the list screen by hand.
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());

        // The list reloads asynchronously after the new place arrives, so the test polls until the
        // Madhapur shop (12.3 kms before) leads, then checks the full order.
        assertTrue(waitUntil(() -> shops(screen, 3).startsWith("Asha Stores")));
        assertEquals("Asha Stores 1.6 kms, Ravi Kirana 11.9 kms, Sai Medicals 12.9 kms", shops(screen, 3));
        assertEquals("Shops near Hitech City", text(screen.findViewById(android.R.id.content), R.id.txtLocation));
    }

    @Test
    public void payingTheNearestShopMovesTheAmountToItsWallet() {
        TransferMoneyToShopActivity pay = pay(shopsScreen());
        assertEquals("Ravi Kirana", text(pay.findViewById(android.R.id.content), R.id.txtShopName));
        assertEquals("Rs.750.00", text(pay.findViewById(android.R.id.content), R.id.txtWalletAmount));
        amount(pay, "200");
        assertTrue(waitUntil(pay::isFinishing));
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());

        // 750 − 200 leaves 550 for the member, and the shop starts at 0 and gains 200. Each side
        // gets its own log entry with a different type code.
        assertEquals(550, user.available, 0.001);
        assertEquals(200, ravi.available, 0.001);
        assertEquals(26, user.walletLogs.get(0).get("Type").getAsInt());
        JsonObject credit = ravi.walletLogs.get(0);
        assertEquals(25, credit.get("Type").getAsInt());
        JsonObject data = credit.getAsJsonObject("Data");
        assertEquals("Ravi Kirana", data.getAsJsonObject("UserData").getAsJsonObject("Shop_Information")
                .get("Shop_Name").getAsString());
        assertEquals("Asha", data.getAsJsonObject("From_UserData").get("Name").getAsString());
    }

    @Test
    public void anAmountAboveTheWalletOrAShopPayingAShopMovesNothing() {
        ShowModuleScreenActivity screen = shopsScreen();
        TransferMoneyToShopActivity pay = pay(screen);
        EditText field = amount(pay, "800");
        // 800 is above the stored 750, so the screen refuses it locally with a field error.
        assertEquals("Insufficient Wallet Amount", String.valueOf(field.getError()));

        user.available = 100; // spent since the home screen stored 750: the stand-in refuses (28)
        // 300 passes the local check against the stored 750, but the backend holds only 100. After
        // a second of settling, the screen stays open and the balance is unchanged.
        amount(pay, "300");
        Host.settle(1000);
        assertFalse(pay.isFinishing());
        assertEquals(100, user.available, 0.001);

        // With the payer marked as a shop, the transfer is refused. The screen still closes, which
        // is why the test waits for finishing, not for an error.
        user.shop = true;
        pay = pay(screen);
        amount(pay, "50");
        assertTrue(waitUntil(pay::isFinishing));
        assertEquals("Cannot transfer money from shop to shop", ShadowToast.getTextOfLatestToast());
        assertEquals(100, user.available, 0.001);
        assertEquals(0, ravi.available, 0.001);
        assertTrue(ravi.walletLogs.isEmpty());
    }

    @Test
    public void anAmountThatIsNoNumberOrAFailedTransferIsToldAndMovesNothing() {
        TransferMoneyToShopActivity pay = pay(shopsScreen());
        // A lone "." cannot be read as an amount and gets the same error as an empty field.
        assertEquals("Enter Amount", String.valueOf(amount(pay, ".").getError()));

        // Marking the transfer route as failing makes the backend error out. The app must keep the
        // screen open, show a generic toast and leave both balances as they were.
        backend.failing.add("/app/User_Amount_Transfer_To_Shop");
        amount(pay, "200");
        assertTrue(waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pay.isFinishing());
        assertEquals(750, user.available, 0.001);
        assertEquals(0, ravi.available, 0.001);
    }

    /**
     * Registers a listed shop. The owner's name differs from the shop name, so asserts on
     * Shop_Name show that the shop name is the one used.
     */
    private Store.User shop(String phone, String name, String address, double lat, double lng) {
        Store.User shop = backend.store.newUser(phone);
        shop.name = name + " owner";
        shop.shop = true;
        shop.shopName = name;
        shop.shopAddress = address;
        shop.shopLat = lat;
        shop.shopLng = lng;
        return shop;
    }

    /** Pay Cash on the first row opens the transfer screen. */
    private static TransferMoneyToShopActivity pay(ShowModuleScreenActivity screen) {
        // Row 0 is the nearest shop after sorting, so this always pays that shop.
        rows(screen, 3).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonPayCash).performClick();
        return (TransferMoneyToShopActivity) next();
    }

    /**
     * Returns the field so callers can read the validation error left after confirming.
     */
    private static EditText amount(Activity pay, String amount) {
        EditText field = pay.findViewById(R.id.editTextAmount);
        field.setText(amount);
        pay.findViewById(R.id.buttonConfirm).performClick();
        return field;
    }

    /** The list the module screen shows now, once it holds the given number of rows. */
    private static RecyclerView rows(ShowModuleScreenActivity screen, int count) {
        // A one-element array lets the lambda hand back the list it found, since captured locals
        // must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(waitUntil(() -> {
            list[0] = screen.getSupportFragmentManager().findFragmentById(R.id.fragmentMain)
                    .getView().findViewById(R.id.recyclerView);
            // Both the item count and a bound holder for the last row are needed.
            // findViewHolderForAdapterPosition returns null until layout has placed that row.
            return list[0].getAdapter().getItemCount() == count
                    && list[0].findViewHolderForAdapterPosition(count - 1) != null;
        }));
        return list[0];
    }

    private static String shops(ShowModuleScreenActivity screen, int count) {
        RecyclerView list = rows(screen, count);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < count; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Builds the "name distance" string joined by ", ", for example "Ravi Kirana 1.4 kms,
            // Sai Medicals 6.2 kms".
            shown.append(i == 0 ? "" : ", ").append(text(row, R.id.txtShopName)).append(' ')
                    .append(text(row, R.id.txtdistance));
        }
        return shown.toString();
    }
}
