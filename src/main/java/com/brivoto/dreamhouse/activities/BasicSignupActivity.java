/*
 * Runs a two-step basic signup screen. Step one takes a name and a pin code; step two takes an
 * optional referral phone number; the sign-up button then posts everything to the registration
 * endpoint. Text watchers start a lookup as soon as the pin code reaches six characters or the
 * referral number reaches ten. The pin code reply fills the state field and the city and area
 * fields kept on the activity. The referral reply sets the flag that decides whether the number is
 * sent. All three requests read their credentials from shared preferences and go through the app
 * controller's Volley queue with a HurlStack built on ClientSSLSocketFactory.
 */
package com.brivoto.dreamhouse.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.application.ClientSSLSocketFactory;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;
import com.razorpay.Checkout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views of both signup steps, plus the values the two lookups collect, until
 * registerUser reads them into its request body.
 */
public class BasicSignupActivity extends AppCompatActivity {
    EditText referlNumberEdt;
    ImageView imgBackButton,isVerifiedImg;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    LinearLayout restrationOne,registrationTwo;
    TextView txtpressbutton,txtnote;
    TextInputEditText editTextName, editTextPinCode,stateTv,cityTv,areaTv;
    Button buttonGoToStepTwo, buttonSignUp;
    Allsharedpreference mAllsharedpreference;
    CommonMethods mCommonmethods;
    private ProgressDialog pDialog;
    /**
     * Set only by a successful pin code reply, from District and Division. They start empty and
     * are not cleared when the pin code is edited afterwards.
     */
    String city = "", area = "";
    /**
     * True only after the referral lookup succeeds for the number currently in the field. The
     * watcher resets it at any length other than ten, and so does a failed reply. registerUser
     * uses it to choose the PhoneNumber value.
     */
    boolean Whether_Referral_Signup=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preloads Razorpay's Checkout resources when the screen is created. Nothing else in this
        // class uses Checkout.
        Checkout.preload(getApplicationContext());
        setContentView(R.layout.activity_basic_signup);
        // Must come after setContentView, because init looks up views that exist only once the
        // layout is inflated.
        init();

    }


    public void init() {
        // Cancelable, so the user can dismiss it while registration is still waiting. Only
        // registerUser shows it, and each of its reply paths dismisses it.
        pDialog = new ProgressDialog(BasicSignupActivity.this);
        pDialog.setCancelable(true);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        mCommonmethods = new CommonMethods(BasicSignupActivity.this);
        restrationOne = findViewById(R.id.registration_one);
        txtpressbutton=findViewById(R.id.txtpressbutton);
        txtnote=findViewById(R.id.txtnote);
        registrationTwo = findViewById(R.id.registration_two);
        buttonGoToStepTwo=findViewById(R.id.step_two);
        referlNumberEdt=findViewById(R.id.referal_phone);
        isVerifiedImg=findViewById(R.id.is_Verified);
        editTextName=findViewById(R.id.editTextName);
        editTextPinCode=findViewById(R.id.editTextPinCode);
        // Both fields share one watcher class. Each instance keeps its own view, so
        // afterTextChanged can tell the fields apart by id.
        editTextPinCode.addTextChangedListener( new GenericTextWatcher(editTextPinCode));
        referlNumberEdt.addTextChangedListener( new GenericTextWatcher(referlNumberEdt));
        imgBackButton=findViewById(R.id.imgBackButton);
        buttonSignUp=findViewById(R.id.buttonSignUp);
        stateTv=findViewById(R.id.state);
        cityTv=findViewById(R.id.city);
        areaTv=findViewById(R.id.area);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Leaving the screen wipes every stored preference, including the API key and
               // session, and marks the user as logged out. The splash screen then starts in a
               // cleared task, so Back cannot return here.
               mAllsharedpreference.clearAllSharedPreferences();
               mAllsharedpreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        });
        buttonGoToStepTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here, and the pin code lookup runs on its own from the
                // watcher. Step two can therefore open before State, City and Area have been
                // filled.
                if(!editTextName.getText().toString().isEmpty()){
                    if(!editTextPinCode.getText().toString().isEmpty()){
                        restrationOne.setVisibility(View.GONE);
                        registrationTwo.setVisibility(View.VISIBLE);
                    }
                    else {
                        Toast.makeText(getApplicationContext(),"Enter correct pin code",Toast.LENGTH_SHORT).show();
                    }


                }
                else {
                    editTextName.setError("Enter Name");
                }

            }
        });
        // Registration is sent whether or not a referral was verified; the referral flag decides
        // what goes into the request body.
        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerUser();
            }
        });

    }

    /**
     * Only afterTextChanged does any work. It switches on the watched view's id, so adding another
     * field requires a new case here.
     */
    public class GenericTextWatcher implements TextWatcher {

        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            switch(view.getId()){

                case R.id.editTextPinCode:
                    // A lookup runs whenever the text is exactly six characters after an edit.
                    // Replacing one digit of a six-digit code sends a new request. At five or
                    // seven characters nothing is sent, and the earlier state, city and area stay
                    // as they were.
                    if(editable.length() == 6)
                        validatePinCode();
                    break;
                case R.id.referal_phone:
                    // Reaching ten characters sends the referral lookup. Any other length drops
                    // the referral at once: going from 10 to 9 digits sets the flag false,
                    // relabels the button "Register Without Referal" and hides the tick.
                    if(editable.length() == 10)
                        validateRefferalPhoneNumber();
                    else {
                        Whether_Referral_Signup=false;
                        buttonSignUp.setText("Register Without Referal");
                        isVerifiedImg.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    }
    /**
     * Inflates register_popup into an alert dialog whose Continue button only dismisses it.
     */
    private void registerPopup() {
        dialogBuilder = new AlertDialog.Builder(getApplicationContext());
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.register_popup, null);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
        Button continueBtn=dialogView.findViewById(R.id.continueBtn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


    }

    /**
     * Posts the API key and the pin code. getParams reads the field when Volley builds the body,
     * so it sends the text present at that moment.
     */
    private void validatePinCode() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.signup.example/app/Pincode", new Response.Listener<String>() {
            @Override
            public void onResponse(String responce) {
                Log.v("responced", "Login Response: " + responce.toString());
                try {
                    JSONObject obj = new JSONObject(responce);
                    boolean success = obj.getBoolean("success");
                    if (success) {

                        // The reply is expected to nest extras.Status with State, District and
                        // Division. State goes to the view and is also shown as a toast; District
                        // becomes city and Division becomes area.
                        JSONObject detailsObject=obj.getJSONObject("extras").getJSONObject("Status");
                        stateTv.setText(detailsObject.getString("State"));
                        city=detailsObject.getString("District");
                        area=detailsObject.getString("Division");
                        Toast.makeText(BasicSignupActivity.this,detailsObject.getString("State"),Toast.LENGTH_SHORT).show();

                    } else {
                        Log.v("responce", "erro4");
                        // The failure message is parsed as a numeric code. Code 11 ends the
                        // session and opens the login screen in a cleared task. Code 70 shows the
                        // matching text from AllVariables.ApiMessages. Any other code is ignored.
                        String errorMsg = obj.getJSONObject("extras").getString("msg");
                        int errrorValue = Integer.parseInt(errorMsg);
                        if (errrorValue == 11) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(BasicSignupActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                        if(errrorValue==70){
                            mCommonmethods.showalert(AllVariables.ApiMessages[errrorValue]);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the state, city and area from any earlier
                // lookup remain in place.
                Log.v("respomcedrt", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("PinCode", editTextPinCode.getText().toString());
                return params;
            }

        };

        // Adding request to request queue
        HurlStack hurlStack = new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext()));
        // The tag req_login is shared by all three requests in this class. Each request is passed
        // with a HurlStack using the app's SSL socket factory.
        AppController.getInstance().addToRequestQueue(strReq, "req_login",hurlStack);
    }

    private void validateRefferalPhoneNumber() {
        // Captured once, when the lookup starts. It serves both as the posted number and as the
        // value the reply is checked against, so a reply about an older number is ignored.
        final String phoneNumber = referlNumberEdt.getText().toString().trim();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.signup.example/app/Validate_Referral_Phone_Number", new Response.Listener<String>() {
            @Override
            public void onResponse(String responce) {
                Log.v("responced", "Login Response: " + responce.toString());
                // The number was edited since: the watcher has already dropped this referral.
                if (!phoneNumber.equals(referlNumberEdt.getText().toString().trim())) return;
                try {
                    JSONObject obj = new JSONObject(responce);
                    boolean success = obj.getBoolean("success");
                    if (success) {
                        // Success requires only that extras is present. If it is missing,
                        // getJSONObject throws and the catch leaves the referral unapplied.
                        obj.getJSONObject("extras");
                        Whether_Referral_Signup =true;
                        buttonSignUp.setText("Continue With Referal");
                        txtnote.setVisibility(View.GONE);
                        txtpressbutton.setVisibility(View.GONE);
                        // Context.getColorStateList(int) needs API level 23 or higher.
                        buttonSignUp.setBackgroundTintList(getColorStateList(R.color.green));
                        isVerifiedImg.setVisibility(View.VISIBLE);

                        Toast.makeText(BasicSignupActivity.this,"Referral added successfully ",Toast.LENGTH_SHORT).show();
                    } else {
                        Log.v("responce", "erro4");
                        // A rejected number resets the same state the watcher resets for a wrong
                        // length, then handles code 11 like the pin code lookup does.
                        Whether_Referral_Signup=false;
                        buttonSignUp.setText("Register Without Referal");
                        isVerifiedImg.setVisibility(View.GONE);
                        String errorMsg = obj.getJSONObject("extras").getString("msg");
                        int errrorValue = Integer.parseInt(errorMsg);
                        if (errrorValue == 11) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(BasicSignupActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                // Unlike the pin code lookup, this request also sends the stored user id and
                // session id.
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                params.put("PhoneNumber", phoneNumber);
                return params;
            }

        };

        // Adding request to request queue
        HurlStack hurlStack = new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext()));
        AppController.getInstance().addToRequestQueue(strReq, "req_login",hurlStack);
    }
    /**
     * Shows the progress dialog, then posts the form. The success, failure, parse-error and
     * network-error paths each dismiss the dialog.
     */
    private void registerUser() {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.signup.example/app/Register_User", new Response.Listener<String>() {
            @Override
            public void onResponse(String responce) {
                Log.v("responced", "Login Response: " + responce.toString());
                pDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(responce);
                    boolean success = obj.getBoolean("success");
                    if (success) {
                        obj.getJSONObject("extras");
                        // Records that basic signup is done and stores the trimmed name. It then
                        // opens ChoosePlanActivity and finishes, so Back does not come back to the
                        // form.
                        mAllsharedpreference.setShared_Booleen("IS_BASIC_SIGNUP_COMPLETE",true);
                        mAllsharedpreference.setShared_String("USER_NAME",editTextName.getText().toString().trim());
                        Toast.makeText(BasicSignupActivity.this,"You have registered successfully",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), ChoosePlanActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        Log.v("responce", "erro4");
                        String errorMsg = obj.getJSONObject("extras").getString("msg");
                        // The raw message is shown to the user before it is parsed as a code; only
                        // code 11 leads anywhere further.
                        Toast.makeText(BasicSignupActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
                        int errrorValue = Integer.parseInt(errorMsg);
                        if (errrorValue == 11) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(BasicSignupActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                params.put("Name",  editTextName.getText().toString().trim());
                // The flag is sent as "true" or "false". A number typed in but not verified is
                // replaced by an empty PhoneNumber. For example, with a nine-digit entry,
                // Whether_Referral_Signup is "false" and PhoneNumber is "".
                params.put("Whether_Referral_Signup", String.valueOf(Whether_Referral_Signup));
                if(Whether_Referral_Signup)
                params.put("PhoneNumber", referlNumberEdt.getText().toString().trim());
                else
                params.put("PhoneNumber","");
                params.put("Postal_Code", editTextPinCode.getText().toString().trim());
                // Taken from the view text set by the pin code lookup, which is empty if no lookup
                // has succeeded.
                params.put("State", stateTv.getText().toString());
                // City and area are filled only by a successful pin code lookup and keep the last
                // value it returned; they are empty until one succeeds.
                params.put("City", city);
                params.put("Area", area);
                return params;
            }
        };
        // Only this request overrides Volley's default policy. The first attempt may wait 500000
        // ms, which is 500 s. DefaultRetryPolicy then grows the timeout by timeout times the
        // multiplier, so the single retry waits 500000 + 500000 × 1.0 = 1000000 ms.
        int socketTimeout = 500000;
       int maxNumberOfRetries = 1;

        float backoffMultiplier = 1.0f;
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, maxNumberOfRetries, backoffMultiplier);
        strReq.setRetryPolicy(retryPolicy);
                // Adding request to request queue
            HurlStack hurlStack = new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext()));
        // Queued like the two lookups, with the same tag and an SSL-configured HurlStack.
        AppController.getInstance().addToRequestQueue(strReq, "req_login",hurlStack);
    }
}
