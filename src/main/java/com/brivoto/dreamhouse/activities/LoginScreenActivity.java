/*
 * Runs a phone-number login in two steps: the number is posted to Generate_User_OTP, and the reply
 * either switches this screen to an OTP entry panel or opens CreatePasswordActivity straight away.
 * The entered OTP is then posted to Validate_User_OTP, whose reply stores the user id, session id
 * and phone number in shared preferences and opens CreatePasswordActivity in one of its modes. The
 * Forgot flag, strPhoneNumber and the single pDialog are fields that the click handlers set and
 * the request callbacks read later, so a handler must set them before it queues a request. Both
 * requests carry the stored API key and a fixed +91 country code.
 */
package com.brivoto.dreamhouse.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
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

public class LoginScreenActivity extends AppCompatActivity {
    Button imgButton1, imgButton2, buttonSignUp;
    LinearLayout layoutPhoneNumber, layoutNewOTP;
    EditText editTextPhoneNumber,editTextOTP;
    TextView txtResendOTP, txtPhoneNumber, imgBackLayout,txt_forgot_password, txtTitle, txtSubTitle,text;
    Allsharedpreference mAllsharedpreference;
    CommonMethods mCommonmethods;
    ImageView imageViewLogo;
    private ProgressDialog pDialog;
    /**
     * strPhoneNumber holds the text from the last main-button or forgot-link tap; both requests
     * send it and the OTP panel displays it.
     */
    String strPhoneNumber, strOTP;
    /**
     * Sent to the server as the text "true" or "false" through String.valueOf in the OTP request's
     * parameters.
     */
    Boolean Forgot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        init();
    }

    public void init(){
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        mCommonmethods = new CommonMethods(LoginScreenActivity.this);
        // One dialog is built here and reused by every request; setCancelable(true) lets the back
        // key close it while a request is still pending.
        pDialog = new ProgressDialog(LoginScreenActivity.this);
        pDialog.setCancelable(true);
        txt_forgot_password=findViewById(R.id.txt_forgot_password);
        imgButton1 = findViewById(R.id.imgButton1);
        imgButton2 = findViewById(R.id.imgButton2);
        imageViewLogo=findViewById(R.id.imageViewLogo);
        buttonSignUp = findViewById(R.id.buttonSignUp);
        layoutPhoneNumber = findViewById(R.id.layoutPhoneNumber);
        txtResendOTP = findViewById(R.id.txtResendOTP);
        layoutNewOTP = findViewById(R.id.layoutNewOTP);
        txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
        imgBackLayout =findViewById(R.id.imgBackLayout);
        text = findViewById(R.id.text);
        editTextPhoneNumber = findViewById(R.id.editTextPhoneNumber);
        editTextOTP = findViewById(R.id.editTextOTP);

        // Resend reads nothing from the field and shows no dialog: it reuses strPhoneNumber and
        // Forgot as the last tap left them.
        txtResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateUserOTP();
            }
        });

        txt_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once this link is tapped, OTP requests from this screen ask for a password reset
                // until the main button asks for a login OTP again.
                Forgot = true;
                strPhoneNumber = editTextPhoneNumber.getText().toString();
                // Only the character count is checked, so exactly 10 characters pass and 9 or 11
                // get the field error with no request sent.
                if (strPhoneNumber.length() == 10) {
                    pDialog.setTitle("Loading....");
                    pDialog.show();
                    // Saved before the request goes out; a successful OTP check later overwrites
                    // it with the PhoneNumber the server returns.
                    mAllsharedpreference.setShared_String("USER_PhoneNumber", strPhoneNumber);
                    generateUserOTP();
                }  else {
                    editTextPhoneNumber.setError("Phone number is invalid");
                }
            }
        });

        imgButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared here so that an earlier forgot-password tap does not turn this login
                // request into a reset request.
                Forgot = false;
                strPhoneNumber = editTextPhoneNumber.getText().toString();
                if (strPhoneNumber.length() == 10) {
                    pDialog.setTitle("Loading....");
                    pDialog.show();
                    mAllsharedpreference.setShared_String("USER_PhoneNumber", strPhoneNumber);
                    generateUserOTP();
                } else {
                    editTextPhoneNumber.setError("Phone number is invalid");
                }



            }
        });

        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommonmethods.movetoactivtywithfinish(BasicSignupActivity.class);
            }
        });

        imgBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes the switch made after a sent OTP: phone entry, logo and main button come
                // back, the OTP panel hides, and the typed OTP is cleared so old digits are not
                // sent with the next attempt.
                imgButton1.setVisibility(View.VISIBLE);
                editTextOTP.setFocusable(true);
                layoutPhoneNumber.setVisibility(View.VISIBLE);
                imageViewLogo.setVisibility(View.VISIBLE);
                layoutNewOTP.setVisibility(View.GONE);
                editTextOTP.setText("");

            }
        });

        imgButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text must be exactly 4 characters: " 1234 " trims to 4 and is sent,
                // while "123" gets the field error.
                if (editTextOTP.getText().toString().trim().length() == 4){
                    if (editTextOTP.getText().toString().trim().length() == 0 || editTextOTP.getText().toString().trim().isEmpty()) {
                        editTextOTP.setError("Enter a valid OTP");
                    } else {
                        pDialog.setTitle("Loading....");
                        pDialog.show();
                        validateOTP();
                    }
                }else {
                    editTextOTP.setError("Enter a valid OTP");
                }

            }
        });

    }

    /**
     * The reply is JSON with a boolean success and an extras object. On success, Status_Code and
     * Forgot pick the next step. On failure, extras.msg is a numeric string used as an index into
     * AllVariables.ApiMessages to pick the alert text.
     */
    private void generateUserOTP() {
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://api.backend.example/app/Generate_User_OTP", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // hide() keeps the dialog for the next request. It is dismissed when this screen
                // closes.
                pDialog.hide();
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject objectRoot = new JSONObject(response);
                    boolean isSuccess = objectRoot.getBoolean("success");
                    if (isSuccess) {
                        pDialog.hide();
                        JSONObject objectExtras = objectRoot.getJSONObject("extras");
                        // Status code 1 means the OTP was sent; anything else means a password login is expected
                        int statusCode = objectExtras.getInt("Status_Code");
                        if (statusCode ==1) {
                            // With Forgot set, a sent OTP opens CreatePasswordActivity in
                            // ForgotPassword mode and closes this screen. Otherwise the screen
                            // switches in place to the OTP panel and shows the number the code
                            // went to.
                            if (Forgot){
                                Toast.makeText(LoginScreenActivity.this, "Otp Sent Successfully", Toast.LENGTH_SHORT).show();
                                Intent mIntentPassword = new Intent(LoginScreenActivity.this,CreatePasswordActivity.class);
                                mIntentPassword.putExtra("Password","ForgotPassword");
                                startActivity(mIntentPassword);
                                pDialog.dismiss();
                                finish();
                            }else {
                                Toast.makeText(LoginScreenActivity.this, "Otp Sent Successfully", Toast.LENGTH_SHORT).show();
                                imgButton1.setVisibility(View.GONE);
                                editTextOTP.setFocusable(true);
                                text.setVisibility(View.GONE);
                                layoutPhoneNumber.setVisibility(View.GONE);
                                imageViewLogo.setVisibility(View.GONE);
                                layoutNewOTP.setVisibility(View.VISIBLE);
                                txtPhoneNumber.setText(strPhoneNumber);
                            }
                        }else {
                            // Any status other than 1 skips the OTP step and opens password entry
                            // in OnlyPassword mode.
                            Intent mIntentPassword = new Intent(LoginScreenActivity.this,CreatePasswordActivity.class);
                            mIntentPassword.putExtra("Password","OnlyPassword");
                            startActivity(mIntentPassword);
                            pDialog.dismiss();
                            finish();
                        }
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        JSONObject objectExtras = objectRoot.getJSONObject("extras");
                        int messgenumber = Integer.parseInt(objectExtras.getString("msg"));
                        mCommonmethods.showalert(AllVariables.ApiMessages[messgenumber]);
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON only hides the dialog; the user sees
                    // no message.
                    pDialog.hide();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.v("respomcedrt", volleyError.toString());
                pDialog.hide();
            }
        }) {
            // Volley calls getParams when it builds the POST body, so the phone number and the
            // Forgot flag are read at that moment, not when the request object is created.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("CountryCode", "+91");
                params.put("PhoneNumber", strPhoneNumber);
                params.put("Password_Reset", String.valueOf(Forgot));
                return params;
            }
        };

        // Queued under the tag "req_login" through a HurlStack built on the socket factory from
        // ClientSSLSocketFactory; validateOTP queues its request the same way.
        AppController.getInstance().addToRequestQueue(mStringRequest, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }

    /**
     * Posts the stored number with the trimmed OTP. A successful reply picks the password screen's
     * mode and then stores the session data. A failed reply with msg 17 marks the OTP field.
     */
    private void validateOTP() {
        pDialog.show();
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://api.backend.example/app/Validate_User_OTP", new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            pDialog.hide();
            Log.v("responced", "Login Response received");
            try {
                JSONObject objectRoot = new JSONObject(response);
                boolean isSuccess = objectRoot.getBoolean("success");
                if (isSuccess) {
                    Toast.makeText(LoginScreenActivity.this, "Otp Validated Successfully", Toast.LENGTH_SHORT).show();
                    JSONObject objectExtras = objectRoot.getJSONObject("extras");
                    JSONObject objectData = objectExtras.getJSONObject("Data");

                    // Password_Available true opens password entry in OnlyPassword mode; false, or
                    // a Data object without that key, opens it in CreatePassword mode.
                    if (objectData.has("Password_Available")){
                        boolean passwordAvailable = objectData.getBoolean("Password_Available");
                        if (passwordAvailable) {
                            Intent mIntentPassword = new Intent(LoginScreenActivity.this,CreatePasswordActivity.class);
                            mIntentPassword.putExtra("Password","OnlyPassword");
                            startActivity(mIntentPassword);
                            finish();
                        }else {
                            Intent mIntentPassword = new Intent(LoginScreenActivity.this,CreatePasswordActivity.class);
                            mIntentPassword.putExtra("Password","CreatePassword");
                            startActivity(mIntentPassword);
                            finish();
                        }
                }else {
                        Intent mIntentPassword = new Intent(LoginScreenActivity.this,CreatePasswordActivity.class);
                        mIntentPassword.putExtra("Password","CreatePassword");
                        startActivity(mIntentPassword);
                        finish();
                    }

                    // finish() above only schedules the close, so these lines still run and store
                    // the session values after the next screen has been started. If any key here
                    // is missing, the catch shows the JSON error text in a toast.
                    JSONObject objectSessionId = objectData.getJSONObject("USER_SESSIONS");
                    mAllsharedpreference.setShared_String("USERID", objectData.getString("USERID"));
                    mAllsharedpreference.setShared_String("SESSION_ID", objectSessionId.getString("SessionID"));
                    mAllsharedpreference.setShared_String("USER_PhoneNumber", objectData.getString("PhoneNumber"));
                    final boolean isbasicsignupcomplete = objectData.getBoolean("User_Basic_Information_Available");
                    // These reads keep no value, but each one throws JSONException if its key is
                    // absent or not a boolean, which ends up in the catch below.
                    objectData.getBoolean("User_Image_Available");
                    objectData.getBoolean("Whether_Referral_Signup");
                    objectData.getBoolean("Whether_Subscribed");
                    pDialog.dismiss();
                    layoutPhoneNumber.setVisibility(View.GONE);
                    layoutNewOTP.setVisibility(View.GONE);
                    mAllsharedpreference.setShared_Booleen("IS_BASIC_SIGNUP_COMPLETE", isbasicsignupcomplete);
                } else {
                    Log.v("responce", "erro4");
                    pDialog.hide();
                    JSONObject objectExtras = objectRoot.getJSONObject("extras");
                    int messgenumber = Integer.parseInt(objectExtras.getString("msg"));
                    // Only msg 17 marks the OTP field; any other failure code just hides the
                    // dialog.
                    if (messgenumber == 17){
                        editTextOTP.setError("Invalid OTP");
                    }
                }
            } catch (JSONException e) {
                Toast.makeText(LoginScreenActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                pDialog.hide();
            }


        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Log.v("respomcedrt", volleyError.toString());
            pDialog.hide();
        }
    }) {
        @Override
        protected Map<String, String> getParams() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
            params.put("CountryCode", "+91");
            params.put("PhoneNumber", strPhoneNumber);
            // Read from the field when the body is built, and trimmed the same way as in the
            // length check before the request.
            params.put("OTP", editTextOTP.getText().toString().trim());
            return params;
        }
    };
        AppController.getInstance().addToRequestQueue(mStringRequest, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
}
}
