/*
 * Drives the two-step basic signup form. The postal code is looked up to fill the state field
 * before step two opens. A referral number is checked as it is typed, and the result shows in the
 * sign-up button's label and a verified mark. nameAndPostalCode performs the first step and waits
 * for the lookup. Tests then assert on the backend user's saved fields and on the flags the app
 * writes to prefs.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.brivoto.dreamhouse.activities.BasicSignupActivity;
import com.brivoto.dreamhouse.activities.ChoosePlanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Store;
import stubs.host.Host;

/** Basic signup with the postal lookup and an optional referrer. */
public class SignUpTest extends AppTestCase {

    private BasicSignupActivity nameAndPostalCode(String name, String postalCode, String state) {
        BasicSignupActivity signup = Host.launch(BasicSignupActivity.class);
        type(signup, R.id.editTextName, name);
        type(signup, R.id.editTextPinCode, postalCode);
        TextView stateField = signup.findViewById(R.id.state);
        // The state field is filled asynchronously by the postal lookup, so the test waits for the
        // expected state before moving on.
        assertTrue(waitUntil(() -> state.equals(stateField.getText().toString())));
        click(signup, R.id.step_two);
        assertTrue(shown(signup, R.id.registration_two));
        return signup;
    }

    /**
     * The button label reports the referral check's result, "Continue With Referal" or "Register
     * Without Referal".
     */
    private static boolean buttonSays(BasicSignupActivity signup, String text) {
        return text.equals(((Button) signup.findViewById(R.id.buttonSignUp)).getText().toString());
    }

    @Test
    public void registersWithPostalDetailsAndAReferrer() {
        Store.User referrer = backend.store.newUser("9000000001");
        referrer.name = "Meena";
        // A null name means the member has not done basic signup yet, so saved values can be told
        // apart from seeded ones.
        Store.User user = signedIn("9123456780", null);
        BasicSignupActivity signup = nameAndPostalCode("Ravi Kumar", "500001", "Telangana");
        type(signup, R.id.referal_phone, "9000000001");
        assertTrue(waitUntil(() -> buttonSays(signup, "Continue With Referal")));
        assertTrue(shown(signup, R.id.is_Verified));

        click(signup, R.id.buttonSignUp);
        assertTrue(next() instanceof ChoosePlanActivity);
        assertEquals("Ravi Kumar", user.name);
        assertEquals("500001", user.postalCode);
        assertEquals("Telangana", user.state);
        // City and area are not typed. They come from the postal lookup for 500001.
        assertEquals("Hyderabad", user.city);
        assertEquals("Hyderabad City", user.area);
        assertEquals(referrer.id, user.referrerId);
        assertEquals(referrer.id, user.parentId); // listed in the referrer's network
        assertTrue(prefs.getShared_Booleen("IS_BASIC_SIGNUP_COMPLETE"));
        assertEquals("Ravi Kumar", prefs.getShared_String("USER_NAME"));
    }

    @Test
    public void unknownPostalCodeIsRefusedAndOnlyAUserCanRefer() {
        backend.store.newUser("9000000001").name = "Meena";
        Store.User user = signedIn("9123456780", null);
        BasicSignupActivity signup = Host.launch(BasicSignupActivity.class);
        type(signup, R.id.editTextPinCode, "999999");
        // An unknown code shows an alert and leaves the state blank.
        assertEquals("Invalid postal code", alert());
        assertEquals("", ((TextView) signup.findViewById(R.id.state)).getText().toString());

        // A known code fills the state; the referral must be another user's number.
        BasicSignupActivity form = nameAndPostalCode("Ravi Kumar", "560001", "Karnataka");
        type(form, R.id.referal_phone, "9000000001");
        assertTrue(waitUntil(() -> buttonSays(form, "Continue With Referal")));
        type(form, R.id.referal_phone, "9000000009");
        assertTrue(waitUntil(() -> buttonSays(form, "Register Without Referal")));
        assertFalse(shown(form, R.id.is_Verified));
        // The member's own number is not accepted as a referrer. The label is already "Register
        // Without Referal", so the test waits a fixed 500 ms and checks that it has not changed.
        type(form, R.id.referal_phone, "9123456780");
        Host.settle(500);
        assertTrue(buttonSays(form, "Register Without Referal"));

        click(form, R.id.buttonSignUp);
        assertTrue(next() instanceof ChoosePlanActivity);
        assertEquals("Karnataka", user.state);
        // Signing up after a refused referral saves no referrer.
        assertNull(user.referrerId);
    }

    @Test
    public void registeringWithAShortPostalCodeGetsTheServersAnswer() {
        Store.User user = signedIn("9123456780", null);
        BasicSignupActivity signup = Host.launch(BasicSignupActivity.class);
        type(signup, R.id.editTextName, "Ravi Kumar");
        // Five digits never resolve a state, and the test skips the wait. This shows that the
        // register request is still sent and that the server's reply decides.
        type(signup, R.id.editTextPinCode, "50000");
        click(signup, R.id.step_two);
        click(signup, R.id.buttonSignUp);
        // The server refuses the postal code with its message 70.
        assertTrue(waitUntil(() -> "70".equals(ShadowToast.getTextOfLatestToast())));
        // The refused request leaves the backend name unset.
        assertNull(user.name);
    }
}
