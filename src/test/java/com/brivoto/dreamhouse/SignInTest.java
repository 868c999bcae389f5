/*
 * Drives phone-and-OTP sign-in and the password screen, whose mode comes from the "Password"
 * intent extra: CreatePassword, OnlyPassword, ForgotPassword or ResetPassword. OTPs are read from
 * the backend store's otps map, so tests can type the right code or a wrong one. After each
 * successful step, the tests check the stored password on the backend user and the session and
 * login flags the app writes to prefs. requestOtp is the usual entry point: it types a number and
 * taps the first login button.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoto.dreamhouse.activities.BasicSignupActivity;
import com.brivoto.dreamhouse.activities.ChoosePlanActivity;
import com.brivoto.dreamhouse.activities.CreatePasswordActivity;
import com.brivoto.dreamhouse.activities.LoginScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Store;
import stubs.host.Host;

/** Signing in by phone and OTP, and the password screen's four modes. */
public class SignInTest extends AppTestCase {

    /**
     * Gives a code that can never match the real one, for example "0000" gives "1111" and any
     * other code gives "0000".
     */
    private static String wrong(String otp) {
        return otp.equals("0000") ? "1111" : "0000";
    }

    private static String mode(Activity screen) {
        return screen.getIntent().getStringExtra("Password");
    }

    private LoginScreenActivity requestOtp(String phone) {
        LoginScreenActivity login = Host.launch(LoginScreenActivity.class);
        type(login, R.id.editTextPhoneNumber, phone);
        click(login, R.id.imgButton1);
        return login;
    }

    /**
     * A user who already has a password is sent to the OnlyPassword mode instead of being sent an
     * OTP.
     */
    private Store.User userWithPassword(String phone) {
        Store.User user = backend.store.newUser(phone);
        user.password = "secret1";
        user.name = "Asha";
        return user;
    }

    @Test
    public void newNumberGetsAnOtpAndCreatesAPassword() {
        LoginScreenActivity login = requestOtp("9123456780");
        assertTrue(waitUntil(() -> shown(login, R.id.layoutNewOTP)));
        assertEquals("9123456780", ((TextView) login.findViewById(R.id.txtPhoneNumber)).getText().toString());
        // The OTP is taken from the backend store, not from the UI, so the test knows the correct
        // code.
        String otp = backend.store.otps.get("9123456780");

        EditText otpField = login.findViewById(R.id.editTextOTP);
        otpField.setText(wrong(otp));
        click(login, R.id.imgButton2);
        // The check is asynchronous, so the test polls for the field error rather than reading it
        // at once.
        assertTrue(waitUntil(() -> "Invalid OTP".equals(String.valueOf(otpField.getError()))));
        otpField.setText(otp);
        click(login, R.id.imgButton2);
        Activity create = next();
        assertEquals("CreatePassword", mode(create));

        type(create, R.id.edt_create_password, "newpass1");
        type(create, R.id.edt_re_enter_password, "newpass1");
        click(create, R.id.btnVerify);
        assertTrue(next() instanceof BasicSignupActivity);
        Store.User user = backend.store.userByPhone("9123456780");
        assertEquals("newpass1", user.password);
        assertEquals(user.id, prefs.getShared_String("USERID"));
        // The session ID stored in prefs must map back to this user in the backend's session
        // table.
        assertEquals(user.id, backend.store.sessions.get(prefs.getShared_String("SESSION_ID")));
        assertTrue(prefs.getShared_Booleen("IS_ALREADY_LOGIN"));
    }

    @Test
    public void loginScreenChecksTheNumberResendsGoesBackAndLinks() {
        // Nine digits are refused before any request is made. After 300 ms of settling, the OTP
        // map is still empty.
        LoginScreenActivity login = requestOtp("912345678");
        assertEquals("Phone number is invalid",
                String.valueOf(((EditText) login.findViewById(R.id.editTextPhoneNumber)).getError()));
        Host.settle(300);
        assertTrue(backend.store.otps.isEmpty());

        type(login, R.id.editTextPhoneNumber, "9123456780");
        click(login, R.id.imgButton1);
        assertTrue(waitUntil(() -> shown(login, R.id.layoutNewOTP)));
        // Clearing the map first means an entry can only come from the resend tap.
        backend.store.otps.clear();
        click(login, R.id.txtResendOTP);
        assertTrue(waitUntil(() -> backend.store.otps.containsKey("9123456780")));
        // Pending calls are allowed to finish so that a late resend reply cannot reset the OTP
        // view after the back tap.
        letCallsFinish();
        type(login, R.id.editTextOTP, "1234");
        click(login, R.id.imgBackLayout);
        assertTrue(shown(login, R.id.layoutPhoneNumber));
        // Going back both shows the phone layout again and clears the half-typed OTP.
        assertEquals("", ((EditText) login.findViewById(R.id.editTextOTP)).getText().toString());

        // The forgot link needs a registered number, then opens the reset mode with an OTP sent.
        click(login, R.id.txt_forgot_password);
        assertEquals("Phone number not registered", alert());
        userWithPassword("9000000002");
        type(login, R.id.editTextPhoneNumber, "9000000002");
        click(login, R.id.txt_forgot_password);
        Activity forgot = next();
        assertEquals("ForgotPassword", mode(forgot));
        assertTrue(shown(forgot, R.id.textInputLayoutOtp));
        assertTrue(backend.store.otps.containsKey("9000000002"));

        // A fresh login screen is used so the sign-up button is not affected by the state the
        // forgot flow left behind.
        click(Host.launch(LoginScreenActivity.class), R.id.buttonSignUp);
        assertTrue(next() instanceof BasicSignupActivity);
    }

    @Test
    public void loginButtonAfterAFailedForgotRequestAsksForALoginOtp() {
        LoginScreenActivity login = Host.launch(LoginScreenActivity.class);
        type(login, R.id.editTextPhoneNumber, "9123456780");
        click(login, R.id.txt_forgot_password);
        assertEquals("Phone number not registered", alert());
        // The refused forgot request must not change what the login button does: it still sends an
        // ordinary login OTP.
        click(login, R.id.imgButton1);
        assertTrue(waitUntil(() -> shown(login, R.id.layoutNewOTP)));
        assertTrue(backend.store.otps.containsKey("9123456780"));
    }

    @Test
    public void userWithAPasswordLogsInWithIt() {
        Store.User user = userWithPassword("9000000002");
        user.subscribe("SUB1");
        user.available = 250;
        requestOtp("9000000002");
        Activity password = next();
        assertEquals("OnlyPassword", mode(password));
        assertTrue(shown(password, R.id.txt_forgot_password));
        // A user with a password goes straight to the password screen, and no OTP is sent.
        assertTrue(backend.store.otps.isEmpty());

        EditText field = password.findViewById(R.id.edt_create_password);
        field.setText("wrong12");
        click(password, R.id.btnVerify);
        assertTrue(waitUntil(() -> "Invalid password".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong password shows a toast and clears the field, so the retry types into an empty
        // field.
        assertEquals("", field.getText().toString());
        field.setText("secret1");
        click(password, R.id.btnVerify);
        assertTrue(next() instanceof MainActivity);
        assertEquals(user.id, backend.store.sessions.get(prefs.getShared_String("SESSION_ID")));
        assertTrue(prefs.getShared_Booleen("IS_SUBCRIBED"));
        // The wallet balance is stored as a string, and parsing it back gives 250.
        assertEquals(250, Double.parseDouble(prefs.getShared_String("Wallet_Money")), 0);
    }

    @Test
    public void forgotPasswordResetsItThroughAnOtp() {
        Store.User user = userWithPassword("9000000002");
        // The screen is launched directly, so the phone number the forgot link uses is put into
        // prefs by hand.
        prefs.setShared_String("USER_PhoneNumber", "9000000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePasswordActivity.class)
                .putExtra("Password", "OnlyPassword");
        Activity screen = Host.launch(CreatePasswordActivity.class, intent);
        click(screen, R.id.txt_forgot_password);
        assertTrue(waitUntil(() -> shown(screen, R.id.textInputLayoutOtp)));
        assertTrue(shown(screen, R.id.textInputLayoutReEnterPassword));
        String otp = backend.store.otps.get("9000000002");

        type(screen, R.id.edtOtpValidation, wrong(otp));
        type(screen, R.id.edt_create_password, "fresh12");
        type(screen, R.id.edt_re_enter_password, "fresh12");
        click(screen, R.id.btnVerify);
        // A wrong OTP shows an alert and the backend password stays "secret1".
        assertEquals("Invalid OTP", alert());
        assertEquals("secret1", user.password);
        type(screen, R.id.edtOtpValidation, otp);
        click(screen, R.id.btnVerify);
        // The app logs in with the new password and routes the unsubscribed user to the plans.
        assertTrue(next() instanceof ChoosePlanActivity);
        assertEquals("fresh12", user.password);
        assertTrue(prefs.getShared_Booleen("IS_ALREADY_LOGIN"));
    }

    @Test
    public void drawerChangesThePasswordWithTheOldOne() {
        Store.User user = signedIn("9000000002", "Asha");
        MainActivity main = Host.launch(MainActivity.class);
        ListView drawer = main.findViewById(R.id.listDrawer);
        // ListView.performItemClick needs a row view, so the adapter builds the one at index 11,
        // which opens the ResetPassword mode.
        drawer.performItemClick(drawer.getAdapter().getView(11, null, drawer), 11, 11);
        Activity screen = next();
        assertEquals("ResetPassword", mode(screen));
        assertTrue(shown(screen, R.id.textInputLayoutResetpassword));

        type(screen, R.id.edt_reset_password, "nope123");
        type(screen, R.id.edt_create_password, "better1");
        type(screen, R.id.edt_re_enter_password, "better1");
        click(screen, R.id.btnVerify);
        // The old password is checked first. A wrong one stops the change even though both new
        // entries match.
        assertEquals("Invalid password", alert());
        type(screen, R.id.edt_reset_password, "secret1");
        click(screen, R.id.btnVerify);
        assertTrue(waitUntil(screen::isFinishing));
        assertEquals("better1", user.password);
    }
}
