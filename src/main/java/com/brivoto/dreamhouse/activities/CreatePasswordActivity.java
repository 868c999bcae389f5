/*
 * Runs one of four password screens on a single layout, chosen by the "Password" extra: sign in
 * with a password, set a first password, reset a forgotten one with an OTP, or change the current
 * one. onCreate shows or hides fields for the chosen flow and wires the Verify button, which
 * checks field lengths and matches locally before it calls one request method. Each request method
 * posts form fields to its endpoint through the shared AppController queue and reads a JSON reply
 * that carries a success flag. Creating and resetting a password both end by calling
 * ValidatePassword with the new password, which stores the session in shared preferences and
 * routes the user onward.
 */
package com.brivoto.dreamhouse.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.MainActivity;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.application.ClientSSLSocketFactory;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePasswordActivity extends AppCompatActivity {
    ImageView imgBackButton;
    /**
     * Verify requires the OTP field to hold exactly 4 characters and each password field at least
     * 6 before it sends anything.
     */
    TextInputEditText edt_create_password,edt_re_enter_password,edt_reset_password,edtOtpValidation;
    /**
     * onCreate and the OTP reply change visibility on these wrapping layouts, not on the inner
     * fields, to control which inputs a flow shows.
     */
    TextInputLayout textInputLayoutpassword,textInputLayoutReEnterPassword,textInputLayoutOtp,textInputLayoutResetpassword;
    CommonMethods mCommonmethods;
    /**
     * The dialog is cancelable. Only ValidatePassword calls show(), and every reply and error
     * handler calls hide(), so the spinner closes when a request ends either way.
     */
    private ProgressDialog pDialog;
    /**
     * Holds the values the requests read (API_KEY, USERID, SESSION_ID, USER_PhoneNumber) and the
     * values ValidatePassword writes after a login.
     */
    Allsharedpreference mAllsharedpreference;
    TextView txt_forgot_password,txtTitle;
    Button btnVerify;
    /**
     * Read again on every Verify click, so the forgot-password link can switch the flow while the
     * screen is open.
     */
    String passwordFlow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_password);

        mAllsharedpreference= new Allsharedpreference(getApplicationContext());
        mCommonmethods=new CommonMethods(this);
        pDialog=new ProgressDialog(this);
        pDialog.setCancelable(true);
        imgBackButton=findViewById(R.id.imgBackButton);
        edt_reset_password=findViewById(R.id.edt_reset_password);
        textInputLayoutResetpassword=findViewById(R.id.textInputLayoutResetpassword);
        textInputLayoutReEnterPassword=findViewById(R.id.textInputLayoutReEnterPassword);
        textInputLayoutOtp=findViewById(R.id.textInputLayoutOtp);
        textInputLayoutpassword=findViewById(R.id.textInputLayoutpassword);
        edt_re_enter_password=findViewById(R.id.edt_re_enter_password);
        edt_create_password=findViewById(R.id.edt_create_password);
        edtOtpValidation=findViewById(R.id.edtOtpValidation);
        btnVerify=findViewById(R.id.btnVerify);
        txt_forgot_password=findViewById(R.id.txt_forgot_password);
        txtTitle=findViewById(R.id.txtTitle);
        // The launching intent must carry a "Password" extra. A missing extras bundle or key
        // throws here or at the equals calls below. Any value other than the four flow names
        // leaves the default layout, and Verify then does nothing.
        passwordFlow = getIntent().getExtras().getString("Password");
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // finish() follows onBackPressed() so the activity closes in either case.
                finish();
            }
        });

        // Only the layout changes here, because the flow string is checked again on every Verify
        // click. For example, OnlyPassword hides the re-entry field and shows the forgot link, and
        // only ResetPassword keeps the back button visible.
        if (passwordFlow.equals("OnlyPassword")){
            textInputLayoutReEnterPassword.setVisibility(View.GONE);
            txt_forgot_password.setVisibility(View.VISIBLE);
            txtTitle.setText("Enter Password");
            imgBackButton.setVisibility(View.INVISIBLE);
        }else if (passwordFlow.equals("ForgotPassword")){
            textInputLayoutOtp.setVisibility(View.VISIBLE);
            imgBackButton.setVisibility(View.INVISIBLE);
        }else if (passwordFlow.equals("ResetPassword")){
            textInputLayoutResetpassword.setVisibility(View.VISIBLE);
        }else if (passwordFlow.equals("CreatePassword")){
            imgBackButton.setVisibility(View.INVISIBLE);
        }
        txt_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OTP request answers later, but the flow switches to ForgotPassword at once.
                // A Verify click made before the reply already expects an OTP, even though the
                // reply has not yet shown the OTP and re-entry fields.
                generateUserOTP();
                // Clears the typed password so the reset starts with an empty new-password field.
                edt_create_password.setText("");
                passwordFlow = "ForgotPassword";
            }
        });

        // Each branch checks its inputs in a fixed order and stops at the first failure with a
        // toast. Only input that passes every check reaches a request.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordFlow.equals("OnlyPassword")){
                    // Six characters is the minimum in every flow. A 5-character entry shows a
                    // toast and sends nothing.
                    if (edt_create_password.getText().toString().length() >= 6){
                        ValidatePassword(edt_create_password.getText().toString());
                    }else {
                        Toast.makeText(CreatePasswordActivity.this, "Password is too short", Toast.LENGTH_SHORT).show();
                    }
                }else if (passwordFlow.equals("CreatePassword")){
                    if (edt_create_password.getText().toString().length() >= 6){
                        // A re-entry shorter than 6 characters gets the mismatch toast, not the
                        // too-short one.
                        if (edt_re_enter_password.getText().toString().length() >= 6){
                            if (edt_create_password.getText().toString().equals(edt_re_enter_password.getText().toString())){
                                // The two texts are equal at this point, so passing the re-entry
                                // value is the same as passing the first one.
                                CreateNewPassword(edt_re_enter_password.getText().toString());
                            }else {
                                Toast.makeText(CreatePasswordActivity.this, "Passwords doesn't match", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(CreatePasswordActivity.this, "Passwords doesn't match", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(CreatePasswordActivity.this, "Password is too short", Toast.LENGTH_SHORT).show();
                    }
                }else if (passwordFlow.equals("ForgotPassword")){
                    // The OTP is only length-checked here. Its value goes to the server later, in
                    // ResetPassword.
                    if (edtOtpValidation.getText().toString().length() == 4){
                        if (edt_create_password.getText().toString().length() >= 6){
                            if (edt_re_enter_password.getText().toString().length() >= 6){
                                if (edt_create_password.getText().toString().equals(edt_re_enter_password.getText().toString())){
                                    ResetPassword(edt_re_enter_password.getText().toString());
                                }else {
                                    Toast.makeText(CreatePasswordActivity.this, "Passwords doesn't match", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(CreatePasswordActivity.this, "Passwords doesn't match", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(CreatePasswordActivity.this, "Password is too short", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(CreatePasswordActivity.this, "Incorrect OTP", Toast.LENGTH_SHORT).show();
                    }
                }else if (passwordFlow.equals("ResetPassword")){
                    // An old password shorter than 6 characters is rejected locally as incorrect,
                    // before any of the new-password checks run.
                    if (edt_reset_password.getText().toString().length() < 6){
                        Toast.makeText(CreatePasswordActivity.this, "Incorrect Old password", Toast.LENGTH_SHORT).show();
                    }else if (edt_create_password.getText().toString().length() >= 6){
                        if (edt_re_enter_password.getText().toString().length() >= 6){
                            if (edt_create_password.getText().toString().equals(edt_re_enter_password.getText().toString())){
                                // UpdatePassword takes no argument. It reads the old and new
                                // password fields itself when the request body is built.
                                UpdatePassword();
                            }else {
                                Toast.makeText(CreatePasswordActivity.this, "Passwords doesn't match", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(CreatePasswordActivity.this, "Passwords doesn't match", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(CreatePasswordActivity.this, "Password is too short", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Logs in with the stored phone number and the given password. On success it saves the
     * session, wallet and login flags, then hands off through movetoactivtywithfinish to
     * MainActivity, ChoosePlanActivity or BasicSignupActivity. On failure it shows the server's
     * message and clears the password field.
     */
    private void ValidatePassword(final String VerifyPassword) {
        // This is the only request that shows the progress dialog.
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.service.example/app/Validate_User_Password", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                Log.v("responced", "Login Response received");
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");

                    // Check for error node in json
                    if (success) {
                        // Fields are read in order. A missing key throws JSONException partway
                        // through, after USERID and SESSION_ID are already saved. The catch only
                        // hides the dialog, so no screen change happens.
                        JSONObject jDataObj = jObj.getJSONObject("extras")
                                .getJSONObject("Data");
                        JSONObject jUserSessionObj = jDataObj.getJSONObject("USER_SESSIONS");
                        String userid=jDataObj.getString("USERID");
                        mAllsharedpreference.setShared_String("USERID",userid);
                        String SessionID = jUserSessionObj.getString("SessionID");
                        mAllsharedpreference.setShared_String("SESSION_ID",SessionID);
                        String PhoneNumber=jDataObj.getString("PhoneNumber");
                        JSONObject jUsersAmountsObj = jDataObj.getJSONObject("User_Amounts");
                        String Available_Amount=jUsersAmountsObj.getString("Available_Amount");
                        mAllsharedpreference.setShared_String("Wallet_Money",Available_Amount);
                        mAllsharedpreference.setShared_String("USER_PhoneNumber",PhoneNumber);
                        boolean User_Basic_Information_Available=jDataObj.getBoolean("User_Basic_Information_Available");
                        boolean User_Image_Available=jDataObj.getBoolean("User_Image_Available");
                        boolean Whether_Referral_Signup=jDataObj.getBoolean("Whether_Referral_Signup");
                        boolean Whether_Subscribed=jDataObj.getBoolean("Whether_Subscribed");
                        pDialog.dismiss();
                        // IS_ALREADY_LOGIN is set to true whichever branch runs below.
                        mAllsharedpreference.setShared_Booleen("IS_ALREADY_LOGIN",true);
                        mAllsharedpreference.setShared_Booleen("IS_BASIC_SIGNUP_COMPLETE",User_Basic_Information_Available);
                        // Routing works as follows. If basic info is missing, the user goes to
                        // BasicSignupActivity and IS_SUBCRIBED is left untouched. If basic info is
                        // present and the user is subscribed, IS_SUBCRIBED becomes true and the
                        // user goes to MainActivity. If basic info is present but the user is not
                        // subscribed, IS_SUBCRIBED becomes false and the user goes to
                        // ChoosePlanActivity.
                        if(User_Basic_Information_Available){
                            if (Whether_Subscribed){
                                mAllsharedpreference.setShared_Booleen("IS_SUBCRIBED",true);
                                mCommonmethods.movetoactivtywithfinish(MainActivity.class);
                            }else {
                                mAllsharedpreference.setShared_Booleen("IS_SUBCRIBED",false);
                                mCommonmethods.movetoactivtywithfinish(ChoosePlanActivity.class);
                            }
                        }else {
                            mCommonmethods.movetoactivtywithfinish(BasicSignupActivity.class);
                        }
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        // msg must be a numeric string, because it is used as an index into
                        // AllVariables.ApiMessages. For example, msg "3" shows ApiMessages[3].
                        String ApiMsg = jObj.getJSONObject("extras").getString("msg");
                        int Api_MSG_STATUSCODE = Integer.parseInt(ApiMsg);
                        Toast.makeText(CreatePasswordActivity.this, AllVariables.ApiMessages[Api_MSG_STATUSCODE], Toast.LENGTH_SHORT).show();
                        // Clears the field so the user retypes the password after a rejection.
                        edt_create_password.setText("");

                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON only hides the dialog and shows no message.
                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the user sees no message.
                Log.v("respomcedrt", error.toString());
                pDialog.hide();
            }
        }) {

            // Volley calls this while building the form body, so the API key and phone number are
            // read from preferences at send time, not when ValidatePassword is called.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                // The country code is fixed; only the phone number comes from preferences.
                params.put("CountryCode", "+91");
                params.put("PhoneNumber", mAllsharedpreference.getShared_String("USER_PhoneNumber"));
                params.put("Password", VerifyPassword);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login",new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }

    /**
     * Sets the first password for a user whose USERID and SESSION_ID are already in preferences.
     * On success it logs in with that same password through ValidatePassword. On failure it shows
     * the server message in an alert rather than a toast.
     */
    private void CreateNewPassword(final String NewPassword) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.service.example/app/Create_User_Password", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");

                    // Check for error node in json
                    if (success) {
                        pDialog.hide();
                        JSONObject jDataObj = jObj.getJSONObject("extras");
                        // Chains straight into login. This screen stays open until
                        // ValidatePassword's reply navigates away.
                        ValidatePassword(NewPassword);
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        String ApiMsg = jObj.getJSONObject("extras").getString("msg");
                        int Api_MSG_STATUSCODE = Integer.parseInt(ApiMsg);
                        mCommonmethods.showalert(AllVariables.ApiMessages[Api_MSG_STATUSCODE]);
                    }
                } catch (JSONException e) {
                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                pDialog.hide();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the request url
                Map<String, String> params = new HashMap<String, String>();
                // These session values are read from preferences at send time and must already be
                // stored.
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                params.put("Password", NewPassword);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login",new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }

    /**
     * Resets a forgotten password using the stored phone number and the OTP typed into
     * edtOtpValidation. On success it logs in with the new password through ValidatePassword.
     */
    private void ResetPassword(final String NewPassword) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.service.example/app/Reset_User_Password", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");

                    // Check for error node in json
                    if (success) {
                        pDialog.hide();
                        JSONObject jDataObj = jObj.getJSONObject("extras");
                        ValidatePassword(NewPassword);
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        String ApiMsg = jObj.getJSONObject("extras").getString("msg");
                        int Api_MSG_STATUSCODE = Integer.parseInt(ApiMsg);
                        mCommonmethods.showalert(AllVariables.ApiMessages[Api_MSG_STATUSCODE]);
                    }
                } catch (JSONException e) {
                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                pDialog.hide();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the request url
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("CountryCode", "+91");
                params.put("PhoneNumber", mAllsharedpreference.getShared_String("USER_PhoneNumber"));
                // The OTP is read from the field when the body is built, rather than passed in
                // like the password.
                params.put("OTP", edtOtpValidation.getText().toString());
                params.put("New_Password", NewPassword);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login",new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }

    /**
     * Asks the server for an OTP for the stored phone number, with Password_Reset set to "true".
     * On success it reshapes the screen for the forgot-password flow: it hides the forgot link,
     * shows the re-entry and OTP fields and changes the title.
     */
    private void generateUserOTP() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.service.example/app/Generate_User_OTP", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");

                    // Check for error node in json
                    if (success) {
                        pDialog.hide();
                        JSONObject jDataObj = jObj.getJSONObject("extras");
                        // If extras lacks an integer Status_Code, getInt throws and the layout
                        // stays unchanged, even though the click handler has already switched the
                        // flow.
                        Integer Status_Code = jDataObj.getInt("Status_Code");
                        txt_forgot_password.setVisibility(View.GONE);
                        textInputLayoutReEnterPassword.setVisibility(View.VISIBLE);
                        txtTitle.setText("Create Password");
                        textInputLayoutOtp.setVisibility(View.VISIBLE);
                        Toast.makeText(CreatePasswordActivity.this, "Otp Generated", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        String ApiMsg = jObj.getJSONObject("extras").getString("msg");
                        int Api_MSG_STATUSCODE = Integer.parseInt(ApiMsg);
                        // Failures are shown as an alert built from the indexed server message, as
                        // in ValidatePassword.
                        mCommonmethods.showalert(AllVariables.ApiMessages[Api_MSG_STATUSCODE]);
                    }
                } catch (JSONException e) {
                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                pDialog.hide();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the request url
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("CountryCode", "+91");
                params.put("PhoneNumber", mAllsharedpreference.getShared_String("USER_PhoneNumber"));
                params.put("Password_Reset", "true");
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login",new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }

    /**
     * Changes the password of the logged-in user by sending the old-password field and the first
     * new-password field with the stored USERID and SESSION_ID. On success it leaves the screen
     * with onBackPressed and finish, without logging in again.
     */
    private void UpdatePassword() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.service.example/app/Update_User_Password", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");

                    // Check for error node in json
                    if (success) {
                        pDialog.hide();
                        JSONObject jDataObj = jObj.getJSONObject("extras");
                        // Leaving the screen is the only success feedback; the user sees no toast
                        // or alert.
                        onBackPressed();
                        finish();
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        String ApiMsg = jObj.getJSONObject("extras").getString("msg");
                        int Api_MSG_STATUSCODE = Integer.parseInt(ApiMsg);
                        mCommonmethods.showalert(AllVariables.ApiMessages[Api_MSG_STATUSCODE]);
                    }
                } catch (JSONException e) {
                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                pDialog.hide();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the request url
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                params.put("Old_Password", edt_reset_password.getText().toString());
                // Sends the first new-password field; Verify has already checked that it equals
                // the re-entry.
                params.put("New_Password", edt_create_password.getText().toString());
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login",new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }
}
