/*
 * Drives a two-step form that signs up a new user on the signed-in user's behalf. The name, pin
 * code and phone number are checked locally, an OTP is requested for the phone, and once the
 * entered OTP is confirmed the user is registered with a subscription. Each step is a Volley form
 * POST whose response handler starts the next step, so the calls run in a fixed order:
 * generateUserOTP, then validateOTP, then registerUserWithSubscription. Separately, a
 * six-character pin code in txtPinCode triggers a lookup that fills the state, city and area
 * fields sent at registration. The phone number captured on the sign-up click is kept in a field
 * and reused by both OTP requests, and one progress dialog is shared by every request.
 */
package com.brivoto.dreamhouse.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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

/**
 * Switches between two panels in one layout, layoutSignup for the form and layoutNewOTP for OTP
 * entry, by toggling their visibility instead of starting another screen.
 */
public class AddUserActivity extends AppCompatActivity {
    ImageView imgBackButton;
    TextInputEditText editTextName, editTextOTP, editTextPinCode, editTextPhoneNumber, editTextReferral, txtPinCode,
            state, city, area;
    /**
     * Shared by every request in this activity; it is cancelable, so the user can close it while a
     * request is still running.
     */
    private ProgressDialog pDialog;
    Allsharedpreference mAllsharedpreference;
    CommonMethods mCommonmethods;
    Button buttonSignUp, buttonVerify, buttonSubmitPin, buttonPayMoney;
    LinearLayout layoutNewOTP, layoutSignup;
    int Subscription_Type = 0;
    /**
     * Decides whether registration sends the typed phone number or an empty string; it starts as
     * true.
     */
    boolean Whether_Referral_Signup = true;
    /**
     * Pin code passed in by the starting intent. It prefills editTextPinCode and is sent as
     * USER_PIN_CODE at registration, separately from the looked-up txtPinCode that is sent as
     * Postal_Code.
     */
    String SubscriptionPinCode = "";
    /**
     * strPhoneNumber is captured on the sign-up click and read later by the OTP request bodies. A
     * resend or verify therefore uses the number as it was at the last sign-up click, even if the
     * field was edited since.
     */
    String strOTP, strPhoneNumber;
    TextView txtPhoneNumber;
    TextView imgBackLayout;
    TextView txtResendOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        init();
    }

    /**
     * Binds views, prefills fields and attaches every listener; the request methods below read the
     * fields set here.
     */
    public void init() {
        // The starting intent must carry extras, because getExtras() is dereferenced directly.
        SubscriptionPinCode = getIntent().getExtras().getString("PinCode");
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(true);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        mCommonmethods = new CommonMethods(AddUserActivity.this);
        layoutNewOTP = findViewById(R.id.layoutNewOTP);
        layoutSignup = findViewById(R.id.layoutSignup);
        txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
        imgBackLayout = findViewById(R.id.imgBackLayout);
        txtResendOTP = findViewById(R.id.txtResendOTP);
        txtResendOTP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                generateUserOTP();
            }
        });
        txtPinCode = findViewById(R.id.txtPinCode);
        state = findViewById(R.id.state);
        city = findViewById(R.id.city);
        area = findViewById(R.id.area);

        editTextName = findViewById(R.id.editTextName);
        editTextOTP = findViewById(R.id.editTextOTP);
        editTextPhoneNumber = findViewById(R.id.editTextPhoneNumber);
        editTextPinCode = findViewById(R.id.editTextPinCode);
        editTextReferral = findViewById(R.id.editTextReferral);
        imgBackButton = findViewById(R.id.imgBackButton);

        buttonSignUp = findViewById(R.id.buttonSignUp);
        buttonVerify = findViewById(R.id.buttonVerify);
        // Prefills the referral field with the phone number stored for the signed-in user.
        editTextReferral.setText(mAllsharedpreference.getShared_String("USER_PhoneNumber"));
        editTextPinCode.setText(SubscriptionPinCode);
        // Returns from the OTP panel to the sign-up form without sending any request, so the user
        // can correct details and sign up again.
        imgBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextOTP.setFocusable(true);
                layoutSignup.setVisibility(View.VISIBLE);
                layoutNewOTP.setVisibility(View.GONE);
            }
        });
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Watches the pin code field that drives the address lookup; only afterTextChanged acts.
        txtPinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A complete 6-digit pin code triggers the address lookup
                if (s.length() == 6) {
                    validatePinCode();

                }
            }
        });
        // Checks run in the order name, pin code, phone, and only the first failing field gets an
        // error. For example, a filled name, pin "560001" and phone "98765" show the phone error
        // and send nothing.
        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before validation so that both OTP requests send this exact value.
                strPhoneNumber = editTextPhoneNumber.getText().toString();

                if (editTextName.getText().toString().length() == 0 && editTextName.getText().toString().isEmpty()) {
                    editTextName.setError("Enter Name");
                } else if (txtPinCode.getText().toString().length() != 0 && !txtPinCode.getText().toString().isEmpty()) {
                    // Accepts the number only when it is exactly 10 characters long; the other two
                    // conditions follow from that.
                    if (strPhoneNumber.length() != 0 && strPhoneNumber.length() == 10 && !strPhoneNumber.isEmpty()) {
                        generateUserOTP();
                    } else {
                        editTextPhoneNumber.setError("Enter valid Phone number");
                    }
                } else {
                    txtPinCode.setError("Enter valid Pin Code");
                }

            }
        });
        // Sends the OTP only when the trimmed entry has exactly 4 characters. For example, " 1234
        // " passes, while "123" shows an error.
        buttonVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (editTextOTP.getText().toString().trim().length() == 4 && editTextOTP.getText().toString().trim().length() != 0 && !editTextOTP.getText().toString().trim().isEmpty()) {
                    pDialog.setTitle("Loading....");
                    pDialog.show();
                    validateOTP();

                } else {
                    editTextOTP.setError("Enter a valid OTP");
                }

            }


        });

    }

    /**
     * Posts the API key and the txtPinCode text. On success it writes the looked-up State,
     * District and Division into the state, city and area fields. On a failure flag, a parse error
     * or a network error, nothing is shown to the user and the fields keep their values.
     */
    private void validatePinCode() {
        StringRequest postReq = new StringRequest(Request.Method.POST, "https://api.service.example/app/Pincode", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());

                try {

                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException when success is missing, and the empty catch
                    // below then leaves the address fields unchanged.
                    boolean success = jObj.getBoolean("success");

                    if (success) {

                        JSONObject extras = jObj.getJSONObject("extras");
                        Toast.makeText(AddUserActivity.this, "pin code details", Toast.LENGTH_SHORT).show();
                        // District goes into the city field and Division into the area field;
                        // these are the values later sent as City and Area.
                        JSONObject jsonObject = extras.getJSONObject("Status");
                        state.setText(jsonObject.getString("State"));
                        city.setText(jsonObject.getString("District"));
                        area.setText(jsonObject.getString("Division"));

                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extras = jObj.getJSONObject("extras");
                        String MSG = extras.getString("msg");
                        int msgValue = Integer.parseInt(MSG);


                    }

                } catch (JSONException e) {
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());

            }
        }) {

            // Volley calls getParams when it builds the form body, so the pin code is read at send
            // time, not when the request is created.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("PinCode", txtPinCode.getText().toString()
                );
                return params;
            }

        };
        // Queued with a HurlStack built on the socket factory from ClientSSLSocketFactory, like
        // the other requests except validatePin; every request here uses the same tag.
        AppController.getInstance().addToRequestQueue(postReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));


    }


    /**
     * Requests an OTP for strPhoneNumber; it is called both from the sign-up click and from the
     * resend link. On success the form panel is hidden and the OTP panel is shown with the number
     * displayed. On a server failure, the message code picks the alert text.
     */
    private void generateUserOTP() {
        StringRequest postReq = new StringRequest(Request.Method.POST, "https://api.service.example/app/Generate_User_OTP", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden first so the dialog closes whichever branch follows; hide keeps the
                // dialog object for later requests.
                pDialog.hide();
                Log.v("responced", "Login Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        pDialog.hide();
                        Toast.makeText(AddUserActivity.this, "Otp Sent Successfully", Toast.LENGTH_SHORT).show();
                        editTextOTP.setFocusable(true);
                        layoutSignup.setVisibility(View.GONE);
                        layoutNewOTP.setVisibility(View.VISIBLE);
                        // Displays the number the OTP was sent to, taken from strPhoneNumber
                        // rather than from the live field.
                        txtPhoneNumber.setText(strPhoneNumber);
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        JSONObject extras = jObj.getJSONObject("extras");
                        String MSG = extras.getString("msg");
                        int msgValue = Integer.parseInt(MSG);
                        // The server returns msg as a numeric string that indexes
                        // AllVariables.ApiMessages; for example, "5" shows ApiMessages[5].
                        mCommonmethods.showalert(AllVariables.ApiMessages[msgValue]);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                // The country code is fixed, so only the 10-character local number varies between
                // requests.
                params.put("CountryCode", "+91");
                params.put("PhoneNumber", strPhoneNumber);
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(postReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));

    }

    /**
     * Checks the entered OTP against the server for strPhoneNumber. On success it goes straight on
     * to registration with the stored user and session ids. Message code 17 marks the OTP field
     * invalid and 73 shows an already-registered alert; any other code shows nothing.
     */
    private void validateOTP() {
        // The verify click has already shown the dialog, so this call leaves it showing.
        pDialog.show();
        StringRequest postReq = new StringRequest(Request.Method.POST, "https://api.service.example/app/Validate_Direct_Ref_OTP", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                Log.v("responced", "Login Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        Toast.makeText(AddUserActivity.this, "Otp Validated Successfully", Toast.LENGTH_SHORT).show();
                        mCommonmethods.hideSoftKeyboard();
                        JSONObject extras = jObj.getJSONObject("extras");
                        pDialog.dismiss();
                        // These ids come from shared preferences, not from the OTP response, so
                        // registration is sent under the signed-in user's session.
                        String userId = mAllsharedpreference.getShared_String("USERID");
                        String sessionId = mAllsharedpreference.getShared_String("SESSION_ID");
                        registerUserWithSubscription(1, userId, sessionId);

                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        JSONObject extras = jObj.getJSONObject("extras");
                        String MSG = extras.getString("msg");
                        int msgValue = Integer.parseInt(MSG);
                        if (msgValue == 17) {
                            editTextOTP.setError("Invalid OTP");

                        } else if (msgValue == 73) {
                            mCommonmethods.showalert("Phone number is already registered");
                        }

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
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("CountryCode", "+91");
                params.put("PhoneNumber", strPhoneNumber);
                // Trimmed the same way as the length check in the verify click, so the 4
                // characters that were checked are the ones sent.
                params.put("OTP", editTextOTP.getText().toString().trim());

                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(postReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));


    }


    /**
     * Registers the new user under the given user id and session. On success the task is cleared
     * and MainActivity starts. Code 11 clears the task and opens LoginScreenActivity, and code 73
     * shows a toast. Each callback dismisses the dialog.
     */
    private void registerUserWithSubscription(final int i, final String UserId, final String SeessionId) {
        pDialog.show();

        StringRequest postReq = new StringRequest(Request.Method.POST, "https://api.service.example/app/Register_User_With_Subscription", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                // Dismissed before parsing, so the dialog closes whichever branch follows.
                pDialog.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        JSONObject extras = jObj.getJSONObject("extras");

                        Intent mainIntent = new Intent(AddUserActivity.this, MainActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes the activities in the current
                        // task before MainActivity starts, so Back cannot return to this form.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                        finish();
                        Toast.makeText(AddUserActivity.this, "User have registered successfully", Toast.LENGTH_SHORT).show();


                    } else {
                        Log.v("responce", "erro4");
                        JSONObject jsonObject = jObj.getJSONObject("extras");
                        String MSG = jsonObject.getString("msg");
                        int msgIndex = Integer.parseInt(MSG);
                        // Code 11 is handled as an expired session: the user is sent to
                        // LoginScreenActivity with the task cleared, just as MainActivity is
                        // started on success.
                        if (msgIndex == 11) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent loginIntent = new Intent(AddUserActivity.this, LoginScreenActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginIntent);
                            finish();

                        } else if (msgIndex == 73) {
                            Toast.makeText(getApplicationContext(), "Phone Number Already INUse", Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (JSONException e) {
                    pDialog.dismiss();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                pDialog.dismiss();

            }
        }) {

            // Every field is read when Volley builds the body, so the values sent are those on
            // screen at send time, after the OTP step.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", UserId);
                params.put("SessionID", SeessionId);
                params.put("Name", editTextName.getText().toString().trim());
                // The flag is sent as the text "true" or "false", produced by String.valueOf.
                params.put("Whether_Referral_Signup", String.valueOf(Whether_Referral_Signup));
                if (Whether_Referral_Signup) {
                    params.put("PhoneNumber", editTextPhoneNumber.getText().toString().trim());
                } else {
                    params.put("PhoneNumber", "");
                }


                // USER_PIN_CODE carries the pin code from the starting intent, while Postal_Code
                // carries the looked-up txtPinCode, so the two can differ.
                params.put("USER_PIN_CODE", SubscriptionPinCode);
                params.put("CountryCode", "+91");
                params.put("State", state.getText().toString());
                params.put("City", city.getText().toString());
                params.put("Area", area.getText().toString());
                params.put("Postal_Code", txtPinCode.getText().toString());
                return params;
            }

        };
        // The initial timeout is given in milliseconds, so 500000 allows 500 seconds per attempt,
        // with Volley's default retry count and backoff multiplier.
        postReq.setRetryPolicy(new DefaultRetryPolicy(500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(postReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));


    }

    /**
     * Posts a user pin code with the given user and session ids. On success it calls
     * registerUserWithSubscription with the stored ids. Codes 11, 30 and 31 lead to the login
     * screen, an invalid-pin alert and an already-used alert respectively.
     */
    private void validatePin(final String Pincode, final String UserId, final String SeessionId) {
        pDialog.show();

        StringRequest postReq = new StringRequest(Request.Method.POST, "https://api.service.example/app/Validate_User_Pin_Add_Money_To_Wallet", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {

                        JSONObject extras = jObj.getJSONObject("extras");
                        String userId = mAllsharedpreference.getShared_String("USERID");
                        String sessionId = mAllsharedpreference.getShared_String("SESSION_ID");
                        // Registration then shows and dismisses the same shared dialog, so it
                        // stays up across both requests.
                        registerUserWithSubscription(1, userId, sessionId);


                    } else {
                        pDialog.hide();
                        Log.v("responce", "erro4");
                        JSONObject jsonObject = jObj.getJSONObject("extras");
                        // Unlike the other handlers, msg is read with getInt, which in org.json
                        // accepts either a JSON number or a numeric string.
                        int MSG = jsonObject.getInt("msg");

                        if (MSG == 11) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent loginIntent = new Intent(AddUserActivity.this, LoginScreenActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginIntent);
                            finish();

                        } else if (MSG == 30) {
                            mCommonmethods.showalert("Invalid Pin code");

                        } else if (MSG == 31) {
                            mCommonmethods.showalert("Pin code already used");

                        }

                    }

                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());

                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", UserId);
                params.put("SessionID", SeessionId);
                params.put("USER_PIN_CODE", Pincode);

                return params;
            }

        };
        // Queued without the HurlStack argument, unlike the other requests in this activity.
        AppController.getInstance().addToRequestQueue(postReq, "req_login");

    }


}
