/*
 * Covers what the Refer dialog of an available pin does: sharing the pin as text, or opening
 * AddUserActivity to register a new member with it. Every test starts from refer(), which creates
 * a SUB1 pin for a signed-in sponsor, opens the pins screen and picks a dialog button.
 * Registration runs in a fixed order: the sign-up fields are filled, the postal-code lookup fills
 * the address, the OTP is requested, and then verified with a code read from the store. The tests
 * check both the successful registration and the refusals, which leave no user behind and the pin
 * unused.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brivoto.dreamhouse.activities.AddUserActivity;
import com.brivoto.dreamhouse.activities.PurchasePinsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Store;

/** An available pin's actions: share it, or register a new user with it after an OTP to the new phone. */
public class PinUseTest extends AppTestCase {

    /**
     * Both fields are set by refer() and read afterwards to check ownership, referral and pin use.
     */
    private Store.User sponsor;
    private Store.Pin pin;

    /** The pins screen's one available pin: "Refer", then the dialog's action. */
    private void refer(int action) {
        sponsor = signedIn("9876543210", "Asha");
        pin = backend.store.newPin(sponsor, "SUB1");
        PurchasePinsActivity screen = PinsTest.pinsScreen(1);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonRefer).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    /**
     * Direct apply pre-fills the form with the pin code and the sponsor's phone as the referral.
     */
    private AddUserActivity addUser() {
        refer(R.id.buttonDirectApply);
        AddUserActivity form = (AddUserActivity) next();
        assertEquals(pin.code, field(form, R.id.editTextPinCode).getText().toString());
        assertEquals("9876543210", field(form, R.id.editTextReferral).getText().toString());
        return form;
    }

    private static EditText field(AddUserActivity form, int id) {
        return form.findViewById(id);
    }

    /** Fills the sign-up form and asks for the OTP: the OTP form shows. */
    private static void signUp(AddUserActivity form, String postalCode, String phone) {
        field(form, R.id.editTextName).setText("Ravi Kumar");
        field(form, R.id.txtPinCode).setText(postalCode);
        assertTrue(waitUntil(() -> !field(form, R.id.state).getText().toString().isEmpty()));
        field(form, R.id.editTextPhoneNumber).setText(phone);
        form.findViewById(R.id.buttonSignUp).performClick();
        assertTrue(waitUntil(() -> form.findViewById(R.id.layoutNewOTP).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, form.findViewById(R.id.layoutSignup).getVisibility());
    }

    private static void verify(AddUserActivity form, String otp) {
        field(form, R.id.editTextOTP).setText(otp);
        form.findViewById(R.id.buttonVerify).performClick();
    }

    @Test
    public void directApplyRegistersANewUserUnderTheSponsorWithThePin() {
        AddUserActivity form = addUser();
        signUp(form, "500081", "9123456780");
        assertEquals("Hyderabad South East", field(form, R.id.area).getText().toString());
        // The correct OTP is the one the store issued for the new phone.
        verify(form, backend.store.otps.get("9123456780"));

        assertTrue(next() instanceof MainActivity);
        Store.User added = backend.store.userByPhone("9123456780");
        assertEquals("Ravi Kumar", added.name);
        assertEquals("500081", added.postalCode);
        assertEquals("Telangana", added.state);
        assertEquals("Hyderabad", added.city);
        // The sponsor is both the referrer and the parent of the new user, and the new user gets
        // the pin's plan.
        assertEquals(sponsor.id, added.referrerId);
        assertEquals(sponsor.id, added.parentId);
        assertEquals("SUB1", added.planId);
        assertEquals(added.id, pin.usedBy);
        // A user registered through a pin starts with no password.
        assertNull(added.password);
    }

    @Test
    public void wrongOtpAndAnAlreadyRegisteredPhoneAreRefused() {
        AddUserActivity form = addUser();
        signUp(form, "500001", "9123456780");
        // This picks a code that cannot match the issued one: if the issued OTP is "1111", "2222"
        // is sent instead.
        verify(form, "1111".equals(backend.store.otps.get("9123456780")) ? "2222" : "1111");
        assertTrue(waitUntil(() -> field(form, R.id.editTextOTP).getError() != null));
        assertEquals("Invalid OTP", field(form, R.id.editTextOTP).getError().toString());

        // Back to the form with the phone of a member who has a password (no OTP is sent to it).
        backend.store.newUser("9000000003").password = "secret9";
        // The back layout returns from the OTP form to the sign-up form, keeping the filled
        // fields.
        form.findViewById(R.id.imgBackLayout).performClick();
        signUp(form, "500001", "9000000003");
        // The code sent here does not matter: the already-registered refusal is what is awaited.
        verify(form, "1234");
        // The latest alert is the progress dialog until the answer's alert shows.
        assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Phone number is already registered"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));

        // After both refusals, no user exists for the first phone, the pin is still unused and
        // nothing has been started.
        assertNull(backend.store.userByPhone("9123456780"));
        assertNull(pin.usedBy);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void formStaysOpenUntilTheRegistrationIsAnswered() {
        AddUserActivity form = addUser();
        field(form, R.id.editTextName).setText("Ravi Kumar");
        // An unknown postal code is entered, and the test does not wait for the lookup to fill the
        // address.
        field(form, R.id.txtPinCode).setText("999999");
        field(form, R.id.editTextPhoneNumber).setText("9123456780");
        form.findViewById(R.id.buttonSignUp).performClick();
        assertTrue(waitUntil(() -> form.findViewById(R.id.layoutNewOTP).getVisibility() == View.VISIBLE));
        verify(form, backend.store.otps.get("9123456780"));
        // The OTP disappearing from the store shows that verification succeeded before the
        // registration was refused.
        assertTrue(waitUntil(() -> !backend.store.otps.containsKey("9123456780")));
        // The OTP is accepted; the registration is refused for the unknown postal code.
        letCallsFinish();
        assertFalse(form.isFinishing());
        assertNull(backend.store.userByPhone("9123456780"));
        assertNull(pin.usedBy);
    }

    @Test
    public void shareSendsThePinWithTheMembersPhone() {
        // The share text carries the sponsor's phone as the referral and ends with the pin code;
        // choosing share also closes the dialog.
        refer(R.id.buttonShare);
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("add my phone number  9876543210 as your referral"));
        assertTrue(text.endsWith("Purchase Pin : " + pin.code));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
