/*
 * Walks the shop registration, launched as home would launch it. It either starts the Razorpay
 * checkout for the upgrade or, when the backend already counts the user as a shop, goes straight
 * to the details step. map and details drive the name and address form, the place picker it opens
 * and the map step. The bank step then verifies an IFSC code or UPI address and saves it; the
 * tests read the results from the user record the backend updates. view polls for the visible
 * fragment of a type, so each step's view is fetched only after the previous step has answered.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivoto.dreamhouse.activities.ShopRegistrationSignupActivity;
import com.brivoto.dreamhouse.activities.UpgradeToShop;
import com.brivoto.dreamhouse.fragments.ShopAddBankDetailsFragment;
import com.brivoto.dreamhouse.fragments.ShopAddShopDetailsFragment;
import com.brivoto.dreamhouse.fragments.ShopMapLocationFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Store;
import stubs.host.Host;

/** Becoming a shop: pay the shop upgrade (or go on when paid), the shop's name, address and place, then a bank account or UPI. */
public class BecomeShopTest extends AppTestCase {

    /**
     * Set by each test before registration; the same record the backend updates.
     */
    private Store.User user;

    /** The shop registration as home's shop popup opens it, with the flags home last read. */
    private ShopRegistrationSignupActivity registration(boolean shop) {
        // The map starts at this device place; the place search later moves the marker.
        deviceAt(17.3850, 78.4867); // the map starts at the device, the search moves it
        // Both flags are passed as home would have read them; these tests never mark shop details
        // as available.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRegistrationSignupActivity.class)
                .putExtra("Whether_Shop", shop).putExtra("Whether_Shop_Details_Available", false);
        return Host.launch(ShopRegistrationSignupActivity.class, intent);
    }

    @Test
    public void paidUpgradeLeadsToTheShopDetailsPlaceAndBankAccount() throws Exception {
        user = signedIn("9876543210", "Asha");
        ShopRegistrationSignupActivity registration = registration(false);
        JSONObject options = checkoutOptions();
        // The upgrade is sent as 50000, that is 500 rupees in paise.
        assertEquals("50000", options.getString("amount"));
        assertFalse(user.shop);
        // The payment is recorded under the TransactionId the app put in the checkout notes, and
        // the returned id goes to the success callback.
        registration.onPaymentSuccess(backend.store.recordPayment(options.getJSONObject("notes").getString("TransactionId")));
        assertTrue(user.shop);
        assertTrue(registration.isFinishing());
        // A successful payment closes registration and opens UpgradeToShop, which carries the same
        // steps.
        UpgradeToShop upgrade = (UpgradeToShop) next();

        View bank = details(upgrade, "Asha Stores", "12 Market Road, Madhapur", 17.4483, 78.3915);
        // Saving the map step stored the name, the address and the coordinates typed into the
        // picker.
        assertEquals("Asha Stores, 12 Market Road, Madhapur, 17.4483, 78.3915", user.shopName + ", "
                + user.shopAddress + ", " + user.shopLat + ", " + user.shopLng);

        type(bank, R.id.editTextName, "Asha Rao");
        type(bank, R.id.editTextAccountNumber, "50100234567890");
        type(bank, R.id.editTextIFSC, "HDFC0004417");
        // Verifying a known IFSC shows the verified mark once the backend replies.
        bank.findViewById(R.id.txtVerifyIFSC).performClick();
        assertTrue(waitUntil(() -> bank.findViewById(R.id.imageViewVerified).getVisibility() == View.VISIBLE));
        bank.findViewById(R.id.buttonSave).performClick();
        assertTrue(next() instanceof MainActivity);
        assertEquals("Account details added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.beneficiaries.size());
        // The bank name comes from the IFSC lookup, not from anything typed.
        assertEquals("HDFC Bank", user.beneficiaries.get(0).get("BANK").getAsString());
    }

    @Test
    public void aUserWhoPaidGoesStraightToTheDetailsAndTheRefusalsThenSavesAUpiAddress() {
        user = signedIn("9876543210", "Asha");
        user.shop = true;
        // The backend already has the user as a shop while the extra says not, so no checkout
        // starts and the details step shows at once.
        ShopRegistrationSignupActivity registration = registration(false); // home read the flags before the payment
        View details = view(registration, ShopAddShopDetailsFragment.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no checkout

        type(details, R.id.editTextShopAddress, "12 Market Road, Madhapur");
        // With the name empty, Show map sets an error on the name field and opens no picker, even
        // after a settle.
        details.findViewById(R.id.buttonShowMap).performClick();
        assertEquals("Name can't be empty", error(details, R.id.editTextShopName));
        Host.settle(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no map step

        View bank = details(registration, "Asha Stores", "12 Market Road, Madhapur", 17.4483, 78.3915);
        type(bank, R.id.editTextName, "Asha Rao");
        type(bank, R.id.editTextAccountNumber, "50100234567890");
        type(bank, R.id.editTextIFSC, "ABCD0123456");
        bank.findViewById(R.id.txtVerifyIFSC).performClick();
        // An unknown IFSC gets an error on the field once the backend answers.
        assertTrue(waitUntil(() -> "Invalid IFSC code".equals(error(bank, R.id.editTextIFSC))));
        ((EditText) bank.findViewById(R.id.editTextIFSC)).setError(null);
        // The error was cleared first, so this shows Save checks the IFSC again instead of leaving
        // the old error in place.
        bank.findViewById(R.id.buttonSave).performClick();
        assertTrue(waitUntil(() -> "Invalid IFSC code".equals(error(bank, R.id.editTextIFSC))));
        assertEquals(View.GONE, bank.findViewById(R.id.imageViewVerified).getVisibility());
        assertTrue(user.beneficiaries.isEmpty());

        // Choosing UPI reveals the UPI form.
        bank.findViewById(R.id.radioButtonUPI).performClick();
        assertEquals(View.VISIBLE, bank.findViewById(R.id.layoutAddUPIAddress).getVisibility());
        type(bank, R.id.editTextUPIName, "Asha Rao");
        type(bank, R.id.editTextUPIAddress, "asha.okaxis");
        bank.findViewById(R.id.txtVerifyUPI).performClick();
        // An address without @ is refused with an alert by both verify and save. Dismissing
        // between them makes the next alert() find the new dialog, since it takes any showing
        // alert.
        assertEquals("Invalid UPI address", alert());
        dismissDialogs();
        bank.findViewById(R.id.buttonSave).performClick();
        assertEquals("Invalid UPI address", alert());
        dismissDialogs();
        assertTrue(user.upiAddresses.isEmpty());

        type(bank, R.id.editTextUPIAddress, "asha.rao@okaxis");
        bank.findViewById(R.id.txtVerifyUPI).performClick();
        // A well-formed address verifies, and Save then stores it with the name typed in the UPI
        // form.
        assertTrue(waitUntil(() -> bank.findViewById(R.id.imageViewVerifiedUPI).getVisibility() == View.VISIBLE));
        bank.findViewById(R.id.buttonSave).performClick();
        assertTrue(next() instanceof MainActivity);
        assertEquals("UPI Address added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("asha.rao@okaxis", user.upiAddresses.get(0).get("UPI").getAsString());
        assertEquals("Asha Rao", user.upiAddresses.get(0).get("Name").getAsString());
    }

    @Test
    public void leavingTheMapOrBankStepBeforeItsReplyKeepsTheAppRunning() {
        user = signedIn("9876543210", "Asha");
        user.shop = true;
        ShopRegistrationSignupActivity registration = registration(false);
        // The map step's Save is clicked and the step is left before its reply. The test then
        // waits until the backend has stored the shop and has no call left, and requires the
        // registration screen to still be running.
        View map = map(registration, "Asha Stores", "12 Market Road, Madhapur", 17.4483, 78.3915);
        map.findViewById(R.id.buttonSave).performClick();
        leave(map, R.id.img_back_arrow);
        assertTrue(waitUntil(() -> "Asha Stores".equals(user.shopName) && backend.quiet()));
        Host.settle(300);
        assertFalse(registration.isFinishing());

        View bank = details(registration, "Asha Stores", "12 Market Road, Madhapur", 17.4483, 78.3915);
        type(bank, R.id.editTextName, "Asha Rao");
        type(bank, R.id.editTextAccountNumber, "50100234567890");
        type(bank, R.id.editTextIFSC, "HDFC0004417");
        bank.findViewById(R.id.buttonSave).performClick();
        // The same departure from the bank step, before its save returns.
        leave(bank, R.id.imgBackButton);
        assertTrue(waitUntil(() -> user.beneficiaries.size() == 1 && backend.quiet()));
        Host.settle(300);
        assertFalse(registration.isFinishing());
    }

    /** Cancels the step's progress dialog and goes back, before the step's reply arrives. */
    private static void leave(View step, int back) {
        // Cancels the latest dialog, expected to be the step's progress dialog, and only then
        // presses the step's back control.
        ShadowDialog.getLatestDialog().cancel();
        step.findViewById(back).performClick();
    }

    /**
     * Name and address, then the place search the map step opens, then Save; returns the bank step's
     * view once it shows.
     */
    private static View details(AppCompatActivity host, String name, String address, double lat, double lng) {
        // Saves the map step and waits for the bank step to be shown.
        View map = map(host, name, address, lat, lng);
        map.findViewById(R.id.buttonSave).performClick();
        View bank = view(host, ShopAddBankDetailsFragment.class);
        // The map step's save shows this same toast.
        assertEquals("Account details added successfully", ShadowToast.getTextOfLatestToast());
        return bank;
    }

    /** Name and address, then the place search the map step opens; returns the map step's view. */
    private static View map(AppCompatActivity host, String name, String address, double lat, double lng) {
        View details = view(host, ShopAddShopDetailsFragment.class);
        type(details, R.id.editTextShopName, name);
        type(details, R.id.editTextShopAddress, address);
        details.findViewById(R.id.buttonShowMap).performClick();

        // next launches the place picker. Its content's first child holds three text fields
        // (search text, latitude, longitude) and a button at index 3, filled and clicked by
        // position.
        Activity picker = next();
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Madhapur");
        ((EditText) form.getChildAt(1)).setText(String.valueOf(lat));
        ((EditText) form.getChildAt(2)).setText(String.valueOf(lng));
        form.getChildAt(3).performClick();
        // The picker finishes on its button; its result is passed back to host as the answer to
        // the request that started it.
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());

        View map = view(host, ShopMapLocationFragment.class);
        GoogleMap[] shown = new GoogleMap[1];
        ((MapView) map.findViewById(R.id.map)).getMapAsync(ready -> shown[0] = ready);
        // The marker titled with the search text and the camera at the typed latitude show that
        // the picked place reached the map step.
        assertTrue(waitUntil(() -> shown[0] != null));
        assertEquals("Madhapur", shown[0].getMarkers().get(0).getTitle());
        assertEquals(lat, shown[0].getCameraPosition().target.latitude, 1e-9);
        return map;
    }

    /** The view of the host's fragment of this type, once it is added and shown. */
    private static View view(AppCompatActivity host, Class<? extends Fragment> type) {
        // Polls until a fragment of the type has a view and is not hidden; if several match, the
        // last one wins. The wait's result is asserted, so a step that never shows fails the test.
        View[] found = new View[1];
        assertTrue(waitUntil(() -> {
            for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null && !fragment.isHidden()) {
                    found[0] = fragment.getView();
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /**
     * Dismisses every dialog shown so far so that alert() cannot return an old one.
     */
    private static void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    private static String error(View parent, int id) {
        // Null when the field has no error set.
        CharSequence error = ((EditText) parent.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
