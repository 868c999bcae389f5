/*
 * Lets the user buy a number of pins priced per item, taking from the wallet balance first and
 * paying any shortfall through Razorpay Checkout. The price, subscription ID, version and wallet
 * balance arrive as Intent extras. The quantity watcher recomputes tAmnt and extraAmount on every
 * edit, and getParams reads those fields later to split the amount between wallet and online
 * payment. The purchase POST returns a TransactionID and a Callback flag. With Callback set,
 * makePayment opens checkout for Final_Amount; otherwise the activity returns RESULT_OK at once,
 * the same result onPaymentSuccess gives.
 */
package com.brivoto.dreamhouse.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.application.ClientSSLSocketFactory;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionActivity extends AppCompatActivity implements PaymentResultListener {

    EditText editTextPinQuantity;
    Button buttonPurchasePin;
    TextView txtWalletAmount, extraAmt, totalAmount;
    ImageView imgBackButton;
    /**
     * amountPerItem defaults to 0.0 when the subAmount extra is absent, which makes every total
     * zero.
     */
    Double amountPerItem, totalWalletAmount;
    /**
     * pinValue is the last integer parsed from the quantity field and is sent as no_of_pins.
     */
    int extraamount, pinValue;
    /**
     * Shortfall the wallet cannot cover, paid online; 0 when the wallet covers the whole total.
     */
    double extraAmount;
    Allsharedpreference mAllsharedPreference;
    CommonMethods mCommonMethods;
    String subVersion, subID, tranxID;
    /**
     * tAmnt is the plain String of the total, such as "300.0"; finalAmount is the server's
     * Final_Amount with two decimals, such as "50.00".
     */
    String finalAmount,tAmnt,totlAmount;
    LinearLayout extraAmnt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        mAllsharedPreference = new Allsharedpreference(getApplicationContext());
        mCommonMethods = new CommonMethods(SubscriptionActivity.this);

        editTextPinQuantity = findViewById(R.id.editTextPinQuantity);
        buttonPurchasePin = findViewById(R.id.buttonPurchasePin);
        txtWalletAmount = findViewById(R.id.txtWalletAmount);
        imgBackButton = findViewById(R.id.imgBackButton);

        extraAmt = findViewById(R.id.extraAt);
        totalAmount = findViewById(R.id.totalAmount);
        extraAmnt = findViewById(R.id.extraAmnt);

        // A missing extra yields 0.0, which later makes getParams send Use_From_Wallet false.
        totalWalletAmount = getIntent().getDoubleExtra("walletAmount", 0.0);
        Log.e("wAmount", String.valueOf(totalWalletAmount));
        // A balance of 250 shows as "Rs. 250.00/-".
        txtWalletAmount.setText("Rs. " + String.format("%.2f", totalWalletAmount) + "/-");


        subVersion = getIntent().getStringExtra("subVersion");
        subID = getIntent().getStringExtra("subID");
        amountPerItem = getIntent().getDoubleExtra("subAmount", 0.0);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonPurchasePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No quantity check happens here; the request uses whatever pinValue, tAmnt and
                // extraAmount the watcher last set.
                getTranxID();
            }
        });

        editTextPinQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field updates nothing, so the previous quantity and amounts stay in
                // place until a new number is typed.
                if (s.length() != 0) {
                    pinValue = Integer.parseInt(String.valueOf(s));
                    if (pinValue > 0) {

                        // At 100 per pin and 3 pins, tAmnt becomes "300.0".
                        tAmnt = String.valueOf(pinValue * amountPerItem);
                        // With a wallet of 250 against 300, extraAmount is 50, the row shows "Rs.
                        // 50.00/-" and the button asks the user to pay.
                        if (totalWalletAmount < (pinValue * amountPerItem)) {
                            extraAmount = (pinValue * amountPerItem) - totalWalletAmount;

                            extraAmnt.setVisibility(View.VISIBLE);
                            totalAmount.setText("Rs. " + tAmnt + "/-");
                            extraAmt.setText("Rs. " + String.format("%.2f",extraAmount) + "/-");
                            buttonPurchasePin.setText("Pay and Purchase Pins");

                        }else {
                            // With a wallet of 400 against 300, nothing is owed online, so the
                            // extra row is hidden.
                            extraAmount = 0;
                            buttonPurchasePin.setText("Purchase Pins");
                            extraAmnt.setVisibility(View.GONE);
                            totalAmount.setText("Rs. " + tAmnt + "/-");
                        }

                    }
                }
            }
        });

    }

    private void getTranxID() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.service.example/app/User_Pins_Purchase",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.v("responced", "Login Response: " + response.toString());
                        JSONObject jObj;
                        try {
                            jObj = new JSONObject(response);
                            // JSON success node
                            boolean success = jObj.getBoolean("success");
                            if (success) {
                                JSONObject jobjectextras = jObj.getJSONObject("extras");

                                JSONObject jobjectdata = jobjectextras.getJSONObject("Data");
                                tranxID = jobjectdata.getString("TransactionID");
                                boolean Callback = jobjectdata.getBoolean("Callback");
                                // The amount charged online comes from the server, not from the
                                // local extraAmount.
                                finalAmount = String.format("%.2f", jobjectdata.getDouble("Final_Amount"));
                                // Callback true means an online payment is still needed; false
                                // means the purchase is complete and the caller gets RESULT_OK
                                // straight away.
                                if (Callback) {
                                    makePayment();

                                } else {
                                    Log.e("PaymentSuccess", "Successful");
                                    setResult(Activity.RESULT_OK, new Intent());
                                    finish();
                                }


                            } else {
                                Log.v("responce", "erro4");
                                JSONObject jobjectextras = jObj.getJSONObject("extras");
                                Integer errorcode = Integer.parseInt(jobjectextras.getString("msg"));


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
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                params.put("SubscriptionID", subID);
                params.put("Version", subVersion);
                params.put("no_of_pins", String.valueOf(pinValue));
                params.put("Total_Amount", tAmnt);
                params.put("Total_Wallet_Amount", String.valueOf(totalWalletAmount));
                // With no wallet balance the whole total goes online. Example: wallet 0 and total
                // "300.0" send Amount_Online "300.0" and Amount_Used_From_Wallet "0.0".
                if (totalWalletAmount == 0) {
                    params.put("Use_From_Wallet", String.valueOf(false));
                    params.put("Amount_Online", tAmnt);
                    params.put("Amount_Used_From_Wallet", String.valueOf(totalWalletAmount));
                } else {
                    params.put("Use_From_Wallet", String.valueOf(true));

                    // Wallet 400 and total 300 send Amount_Online "0" and Amount_Used_From_Wallet
                    // "300.0".
                    if (extraAmount == 0) {
                        params.put("Amount_Online", String.valueOf(0));
                        params.put("Amount_Used_From_Wallet", String.valueOf(tAmnt));
                    } else {
                        // Wallet 250 and total 300 send Amount_Online "50.00" and the full wallet
                        // "250.0" as used.
                        params.put("Amount_Online", String.format("%.2f", extraAmount));
                        params.put("Amount_Used_From_Wallet", String.valueOf(totalWalletAmount));
                    }
                }


                return params;
            }

        };
        // The initial timeout is 500000 ms, that is 500 seconds per attempt, with Volley's default
        // retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This request goes through a HurlStack built on the socket factory from
        // ClientSSLSocketFactory rather than the queue's default stack.
        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));


    }

    private void makePayment() {
        /*start payment*/
        final Activity activity = this;

        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", mAllsharedPreference.getShared_String("USER_NAME"));
            JSONObject notes = new JSONObject();
            notes.put("TransactionId", tranxID);
            // uuID is the transaction ID with a "PI_" prefix, so transaction 123 gives "PI_123".
            notes.put("uuID", "PI_" + tranxID);
            notes.put("Application", "DREAMHOUSE");
            options.put("notes", notes);
            options.put("currency", "INR");
            options.put("prefill", new JSONObject());
            // Amount in whole paise
            options.put("amount", String.valueOf(Math.round(Double.valueOf(finalAmount) * 100)));

            // For a finalAmount of "50.00" the amount passed here is "5000". Any exception while
            // building options or opening checkout is only logged, and the screen stays open.
            co.open(activity, options);
        } catch (Exception e) {
            Log.e("payment", "Error in starting Razorpay Checkout", e);
        }
        /*end payment*/
    }

    @Override
    public void onPaymentSuccess(String s) {
        Log.e("PaymentSuccess", "Successful");
        // The empty Intent carries no payment data; the caller only sees RESULT_OK.
        setResult(Activity.RESULT_OK, new Intent());
        finish();


    }

    @Override
    public void onPaymentError(int i, String s) {

    }
}
