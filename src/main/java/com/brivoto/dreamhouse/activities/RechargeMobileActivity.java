/*
 * Recharges a mobile number from the user's wallet, topping the wallet up through Razorpay
 * Checkout when the balance is short. init() reads the balance and account level once from shared
 * preferences. The pay button checks the amount and a 10-character number, then shows a referral
 * popup for levels 1, 6 and 7, recharges directly when the balance covers the amount, or opens
 * checkout for the difference. A successful payment calls addMoneyToWallet(), whose success calls
 * confirmRecharge(). strAmount and strPhoneNumber are captured at the tap and read later when the
 * recharge request body is built.
 */
package com.brivoto.dreamhouse.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.MainActivity;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeMobileActivity extends AppCompatActivity implements PaymentResultListener {

    Allsharedpreference mAllsharedpreference;
    CommonMethods mCommonMethods;
    Spinner spinnerNetwork;
    ImageView imgBackButton;
    private RadioGroup radioGroupRecharge;
    private RadioButton radioButtonSpecial, radioButtonTopUp;
    TextInputEditText editTextAmount;
    TextInputEditText editTextPhoneNumber;
    Button buttonPayMoney;
    TextView txtWalletAmount;
    TextView txtExtraAmountToAdd;
    /**
     * Set from the text fields on each pay tap and read in confirmRecharge()'s getParams(),
     * possibly after a checkout and wallet round trip; the raw text, not the parsed number, is
     * sent as Amount.
     */
    String strAmount;
    String strPhoneNumber;


    /**
     * Read once in init() and not refreshed after a wallet top-up, so both the pay check and the
     * amount-to-add hint use the balance from when the screen opened.
     */
    double AvailableAmount = 0;
    String strAvailableAmount;

    /**
     * Account level read from "User_Current_Level"; levels 1, 6 and 7 are routed to the referral
     * popup instead of paying.
     */
    int UserAccountStatus = 0;

    /**
     * Shared by both network calls; each shows it before sending and dismisses it on every reply
     * or error path. It is cancelable, so the user can close it while a request is still running.
     */
    private ProgressDialog pDialog;


    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_mobile);
        // Preloads the checkout resources so that a later startPayment() opens faster.
        Checkout.preload(getApplicationContext());
        init();
    }

    private void init() {

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(true);

        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        strAvailableAmount = mAllsharedpreference.getShared_String("Wallet_Money");

        // The stored balance must be numeric text; "30" becomes 30.0 and is displayed as "30.00"
        // after the format below.
        AvailableAmount = Double.parseDouble(strAvailableAmount);
        strAvailableAmount = String.format("%.2f",AvailableAmount);
        UserAccountStatus = mAllsharedpreference.getShared_Int("User_Current_Level");

        mCommonMethods = new CommonMethods(RechargeMobileActivity.this);

        spinnerNetwork = findViewById(R.id.spinnerNetwork);
        imgBackButton = findViewById(R.id.imgBackButton);
        editTextAmount = findViewById(R.id.editTextAmount);

        buttonPayMoney = findViewById(R.id.buttonPayMoney);
        editTextPhoneNumber = findViewById(R.id.editTextPhoneNumber);
        // Only the amount field gets the watcher that shows how much must be added to the wallet.
        editTextAmount.addTextChangedListener(new GenericTextWatcher(editTextAmount));

        radioGroupRecharge = findViewById(R.id.radioGroupRecharge);
        radioButtonSpecial = findViewById(R.id.radioButtonSpecial);
        radioButtonTopUp = findViewById(R.id.radioButtonTopUp);
        txtWalletAmount = findViewById(R.id.txtWalletAmount);
        // The label uses the two-decimal text, while comparisons use AvailableAmount as parsed.
        txtWalletAmount.setText("Wallet Amount :   Rs." + strAvailableAmount);
        txtExtraAmountToAdd = findViewById(R.id.txtExtraAmountToAdd);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonPayMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strAmount = editTextAmount.getText().toString();
                strPhoneNumber = editTextPhoneNumber.getText().toString();

                // An empty amount gets an error before the phone number is checked.
                if (strAmount.length() != 0) {
                    // Only the length is checked: the number must be exactly 10 characters.
                    if (strPhoneNumber.length() != 0 && strPhoneNumber.length() == 10) {
                        double AmountNeed = 0;
                        try {
                            // Text like "." passes the length check but fails here, so the field
                            // shows an error and nothing is sent.
                            AmountNeed = Double.parseDouble(editTextAmount.getText().toString());
                        } catch (NumberFormatException e) {
                            editTextAmount.setError("Enter Amount");
                            return;
                        }

                        if (UserAccountStatus == 1 || UserAccountStatus == 6 || UserAccountStatus == 7) {
                            popup();
                        } else {
                            // With 30.0 in the wallet and 100 typed, the shortage 70.0 goes to
                            // checkout and the recharge waits for payment and wallet credit; with
                            // 150.0 the recharge is posted at once.
                            if (AvailableAmount < AmountNeed) {

                                double shortage = AmountNeed - AvailableAmount;
                                startPayment(shortage);
                            } else {
                                confirmRecharge();
                            }
                        }
                    } else {
                        editTextPhoneNumber.setError("Invalid Phone number");
                    }
                } else {
                    editTextAmount.setError("Enter Amount");
                }
            }
        });

    }

    /**
     * Builds a new dialog on each call and keeps the latest in alertDialog; its refer button sends
     * a plain-text share intent containing the user's stored phone number as the referral.
     */
    private void popup() {
        dialogBuilder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.layout_user_refer_popup, null);
        Button buttonRefer = v.findViewById(R.id.buttonRefer);
        TextView txtErrorMessage = v.findViewById(R.id.txtErrorMessage);
        dialogBuilder.setView(v);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
        buttonRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Checkout Recharge App ,\n" + "http://link.example" + "\n" + "And add my phone number  " + mAllsharedpreference.getShared_String("USER_PhoneNumber") + "  as your referral and win money by referals");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

    }

    /**
     * Maps the spinner position to the entry at the same index in R.array.network_codes, so that
     * array must list codes in the same order as the spinner items and be at least as long.
     */
    private String getNetworkCode(int selectedItemPosition) {
        final String networkcodes[] = getResources().getStringArray(R.array.network_codes);
        return networkcodes[selectedItemPosition];
    }


    /**
     * Switches on the id of the view it was built for, so one class can watch several fields; here
     * only editTextAmount uses it.
     */
    public class GenericTextWatcher implements TextWatcher {
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {

                case R.id.editTextAmount:
                    // The hint shows the amount minus the wallet balance. For example, typing 100
                    // with 30.0 in the wallet shows "Rs.70.0". It is hidden when the field is
                    // empty or unparsable (a lone ".") or the balance covers the amount.
                    if (editable.length() >= 1) {
                        double AmountNeed;
                        try {
                            AmountNeed = Double.parseDouble(editable.toString());
                        } catch (NumberFormatException e) {
                            txtExtraAmountToAdd.setVisibility(View.GONE);
                            break;
                        }
                        if (AvailableAmount < AmountNeed) {
                            txtExtraAmountToAdd.setVisibility(View.VISIBLE);

                            txtExtraAmountToAdd.setText("Amount to add :  Rs." + String.valueOf(AmountNeed - AvailableAmount));
                        } else {
                            txtExtraAmountToAdd.setVisibility(View.GONE);
                        }
                    } else {
                        txtExtraAmountToAdd.setVisibility(View.GONE);
                    }
                    break;
            }
        }


        /**
         * Required by TextWatcher; the hint is updated only in afterTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }



    /**
     * Posts the recharge as form fields; it runs either straight from the pay tap or after a
     * wallet top-up succeeds.
     */
    private void confirmRecharge() {

        pDialog.show();

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.backend.example/app/User_Recharge_Mobile", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONObject Jobj_extras = jsonObject.getJSONObject("extras");
                        Toast.makeText(RechargeMobileActivity.this, "Your Recharge is Successful", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(RechargeMobileActivity.this, MainActivity.class);
                        // Clearing the task makes MainActivity the only screen, so Back cannot
                        // return to this recharge form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Log.v("responce", "erro4");
                        JSONObject Jobj_extras = jsonObject.getJSONObject("extras");
                        int msg = Jobj_extras.getInt("msg");
                        // Codes other than 11, 28 and 42 show nothing; the progress dialog is
                        // already dismissed.
                        if (msg == 11) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(RechargeMobileActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else if (msg == 28) {
                            Toast.makeText(getApplicationContext(), "Insufficient balance", Toast.LENGTH_SHORT).show();
                        } else if (msg == 42) {
                            Toast.makeText(getApplicationContext(), "Recharge failed contact help desk", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON only logs the error; the user sees no
                    // message.
                    pDialog.dismiss();
                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only dismisses the dialog, with no message to the
                // user.
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                // If neither radio button is checked, ServiceType is left out of the request.
                if(radioButtonTopUp.isChecked()){
                    params.put("ServiceType", "0");
                }else if (radioButtonSpecial.isChecked()){
                    params.put("ServiceType", "1");
                }
                // The spinner position is read when Volley builds the body, not at the time of the
                // tap.
                params.put("ServiceCode", getNetworkCode(spinnerNetwork.getSelectedItemPosition()));

                params.put("RechargePhoneNumber", strPhoneNumber);
                params.put("Amount", strAmount);


                return params;
            }
        };

        // The timeout is 20 * 10000 = 200000 ms, that is 200 seconds, with no retry, so a recharge
        // the server took but answered late is not debited twice.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20 * 10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }

    /**
     * The corresponding methods for Razorpay
     */

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        // The payment ID is passed on to the wallet credit call, which in turn triggers the
        // recharge.
        Toast.makeText(getApplicationContext(), "Payment successfully done! " + razorpayPaymentID, Toast.LENGTH_SHORT).show();

        addMoneyToWallet(razorpayPaymentID);
    }

    @Override
    public void onPaymentError(int code, String response) {
        try {
            // A payment error only shows a toast; neither the wallet credit nor the recharge is
            // sent.
            Toast.makeText(this, "Payment error please try again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("OnPaymentError", "Exception in onPaymentError", e);
        }
    }

    /**
     * Opens checkout for the given rupee amount, converted to paise and rounded, so a shortage of
     * 70.5 is sent as "7050". Any exception while building the options or opening checkout is only
     * logged.
     */
    public void startPayment(double amount) {

        final Activity activity = this;

        final Checkout co = new Checkout();
        co.setFullScreenDisable(true);


        try {
            JSONObject options = new JSONObject();
            options.put("name", "Demo Shop");
            options.put("description", "Order #123456");
            options.put("currency", "INR");

            // Amount in paise
            String payment = String.valueOf(Math.round(amount * 100));

            options.put("amount", payment);

            co.open(activity, options);
        } catch (Exception e) {
            Log.v("ErrorException", "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * Credits the wallet with the completed payment on the server, then chains confirmRecharge(),
     * which shows the progress dialog again for the second request.
     */
    private void addMoneyToWallet(final String paymentID) {


        pDialog.show();

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.backend.example/app/User_Add_Amount_From_Razorpay_To_Wallet", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONObject Jobj_extras = jsonObject.getJSONObject("extras");
                        // The recharge uses strAmount and strPhoneNumber from the tap that started
                        // the payment.
                        confirmRecharge();

                    } else {
                        Log.v("responce", "erro4");
                        JSONObject Jobj_extras = jsonObject.getJSONObject("extras");
                        int msg = Jobj_extras.getInt("msg");
                        // Only code 11 is handled; this branch also adds CLEAR_TOP and finishes
                        // this activity, unlike the matching branch in confirmRecharge().
                        if (msg == 11) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(RechargeMobileActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    // As in the recharge call, a reply that is not the expected JSON is only
                    // logged.
                    pDialog.dismiss();
                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                params.put("PaymentID", paymentID);


                return params;
            }
        };

        // Unlike the recharge request, this one keeps Volley's default retry count, so after a
        // 200-second timeout the same PaymentID is sent again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20 * 10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }
}
