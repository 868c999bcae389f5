/*
 * Shows the server's subscription plans and upgrades the user to the one picked. onCreate binds
 * the list to SubcribeAdaptor and calls getSubscriptionDetails, which fills subscriptionmodels;
 * the adapter reports a pick through selectSubsription, which stores subscriptionSelected and
 * reveals the upgrade button. That button calls subcribe, whose reply gives tranxID, finalAmount
 * and a CallBack flag: when it is set, makePayment opens Razorpay Checkout, which answers through
 * onPaymentSuccess or onPaymentError because this activity is the PaymentResultListener; otherwise
 * subcribe calls onPaymentSuccess itself. Both requests go through a HurlStack built on
 * ClientSSLSocketFactory and are tagged "req_login".
 */
package com.brivoto.dreamhouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.adapters.SubcribeAdaptor;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.application.ClientSSLSocketFactory;
import com.brivoto.dreamhouse.pojos.SubscriptionPojo;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradePlanActivity extends AppCompatActivity implements SubcribeAdaptor.SubcriptionListener,PaymentResultListener {
    ImageView imgBackButton;
    Allsharedpreference mAllsharedpreference;
    RecyclerView recyclerView;
    RecyclerView.Adapter subscriptionAdapter;
    CommonMethods commonMethods;
    Button upgradeButton;
    /**
     * List handed to the adapter; rows are added by getSubscriptionDetails and their selection is
     * changed in place by selectSubsription, each followed by notifyDataSetChanged.
     */
    ArrayList<SubscriptionPojo> subscriptionmodels = new ArrayList<SubscriptionPojo>();
    TextView noData, txtAvailableAmt;
    SubscriptionPojo subscriptionSelected;
    /**
     * Set by subcribe from the server reply and read by makePayment, so makePayment depends on a
     * successful subcribe response having run first.
     */
    String tranxID, finalAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_plan);
        upgradeButton = findViewById(R.id.upgradeButton);
        // Hidden until a plan is picked: getParams in subcribe reads subscriptionSelected, and
        // that field is assigned only in selectSubsription.
        upgradeButton.setVisibility(View.GONE);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        commonMethods = new CommonMethods(UpgradePlanActivity.this);
        noData = findViewById(R.id.noData);
        imgBackButton = findViewById(R.id.imgBackButton);
        txtAvailableAmt = findViewById(R.id.txtAvailableAmt);
        // The stored wallet string is shown as it is after the rupee sign; nothing is parsed here.
        txtAvailableAmt.setText("Wallet Amount : \u20B9 " + mAllsharedpreference.getShared_String("Wallet_Money"));
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.subscrib_recylerview);
        subscriptionAdapter = new SubcribeAdaptor(UpgradePlanActivity.this, subscriptionmodels, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(subscriptionAdapter);

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subcribe();
            }
        });
        getSubscriptionDetails();
    }

    /**
     * Called once from onCreate; rows from the reply are appended to subscriptionmodels without
     * clearing it first.
     */
    private void getSubscriptionDetails() {

        StringRequest loginRequest = new StringRequest(Request.Method.POST, "https://api.example/app/List_All_Subscriptions",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.v("responced", "Login Response: " + response.toString());
                        try {
                            JSONObject jObject = new JSONObject(response);
                            if (jObject.getBoolean("success")) {
                                // Each element of extras.Data needs SubscriptionID,
                                // Subscription_Amount, Description and Subscription_Name; a
                                // missing key ends the loop in the JSONException handler, which
                                // shows nothing.
                                JSONArray dataArray = jObject.getJSONObject("extras").getJSONArray("Data");
                                // An empty Data array shows the noData label in place of rows.
                                if (dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject subs = dataArray.getJSONObject(i);
                                        SubscriptionPojo subscription = new SubscriptionPojo();
                                        subscription.setSubscriptionId(subs.getString("SubscriptionID"));
                                        subscription.setPrice(subs.getString("Subscription_Amount"));
                                        subscription.setDescription(subs.getString("Description"));
                                        subscription.setTitle(subs.getString("Subscription_Name"));
                                        subscriptionmodels.add(subscription);
                                    }
                                    subscriptionAdapter.notifyDataSetChanged();
                                } else {
                                    noData.setVisibility(View.VISIBLE);
                                }

                            } else {
                                JSONObject jsonextra = jObject.getJSONObject("extras");
                                Log.v("responce", "erro4");
                                int msg = Integer.parseInt(jsonextra.getString("msg"));
                                // Code 11 is treated as an ended session: the user is sent to
                                // LoginScreenActivity in a new task, the clear flags dropping this
                                // screen and the back stack, and this activity finishes. Other
                                // codes are dropped with no message.
                                if (msg == 11) {
                                    Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();

                                    Intent intrent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                                    intrent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intrent);
                                    finish();

                                }
                            }

                        } catch (JSONException e) {

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the screen shows no message.
                Log.v("respomcedrt", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                params.put("Wether_Pin_Purchase", "false");
                // Fixed filter values: skip "0" and limit "20" ask for one page, and no further
                // page is requested.
                params.put("skip", "0");
                params.put("limit", "20");
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(loginRequest, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }

    /**
     * Asks the server to start the upgrade for subscriptionSelected. On failure the alert text is
     * looked up by the msg code in AllVariables.ApiMessages, and code 11 also leads to the login
     * screen after that alert.
     */
    private void subcribe() {


        StringRequest loginRequest = new StringRequest(Request.Method.POST, "https://api.example/app/User_Subscription",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.v("responced", "Login Response: " + response.toString());
                        try {
                            JSONObject jObject = new JSONObject(response);
                            if (jObject.getBoolean("success")) {
                                boolean callBack;
                                JSONObject dataObject = jObject.getJSONObject("extras").getJSONObject("Data");
                                // tranxID and finalAmount are stored in fields before the branch,
                                // because makePayment reads them from there rather than taking
                                // arguments.
                                tranxID = dataObject.getString("TransactionID");
                                callBack = dataObject.getBoolean("CallBack");
                                finalAmount = dataObject.getString("Total_Amount");
                                // Checkout opens only when the server returns CallBack true;
                                // otherwise the wallet has paid, and the upgrade is reported as a
                                // paid checkout reports it.
                                if (callBack) {
                                    makePayment();
                                } else {
                                    onPaymentSuccess(tranxID);
                                }
                            } else {
                                JSONObject jsonextra = jObject.getJSONObject("extras");
                                Log.v("responce", "erro4");
                                int msg = Integer.parseInt(jsonextra.getString("msg"));
                                commonMethods.showalert(AllVariables.ApiMessages[msg]);
                                if (msg == 11) {
                                    Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();

                                    Intent intrent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                                    intrent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intrent);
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
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                params.put("SubscriptionID", subscriptionSelected.getSubscriptionId());


                return params;
            }

        };
        // Sent once: a resend on timeout would ask for the same upgrade again.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(loginRequest, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));

    }

    /**
     * Builds the Checkout options: the stored USER_NAME as name, notes carrying tranxID as
     * TransactionId and again as uuID with an "RI_" prefix plus fixed Application and Upgrade
     * entries, INR as currency and an empty prefill object.
     */
    private void makePayment() {
        Checkout checkout = new Checkout();
         /* You need to pass current activity in order to let Razorpay create CheckoutActivity */
        try {
            JSONObject options = new JSONObject();
            options.put("name", mAllsharedpreference.getShared_String("USER_NAME"));
            JSONObject notes = new JSONObject();
            notes.put("TransactionId", tranxID);
            notes.put("uuID", "RI_" + tranxID);
            notes.put("Application", "DREAMHOUSE");
            notes.put("Upgrade", "true");
            options.put("notes", notes);
            options.put("currency", "INR");
            options.put("prefill", new JSONObject());
            // The decimal amount is multiplied by 100 for the smallest currency unit and rounded
            // to whole paise: "499" becomes "49900", "499.99" becomes "49999".
            options.put("amount", String.valueOf(Math.round(Double.parseDouble(finalAmount) * 100)));
            // Checkout.open takes this activity, so the result comes back to onPaymentSuccess or
            // onPaymentError; a failure while building the options or opening checkout, such as a
            // finalAmount that does not parse, is only logged and leaves the user on this screen
            // with no message.
            checkout.open(this, options);
        } catch (Exception e) {
            Log.e("payment", "Error in starting Razorpay Checkout", e);
        }
    }
    /**
     * Called by the adapter when a plan is tapped. Rows equal to the pick are marked selected and
     * all others cleared; the button is shown and labelled with the amount string the adapter
     * passed, and the wallet label is read again from shared preferences.
     */
    @Override
    public void selectSubsription(SubscriptionPojo subscriptionSelected, String amount) {
        upgradeButton.setVisibility(View.VISIBLE);
        for (int i = 0; i < subscriptionmodels.size(); i++) {
            SubscriptionPojo pojo = subscriptionmodels.get(i);
            if (pojo.equals(subscriptionSelected)) {
                pojo.setSelected(true);
                this.subscriptionSelected = subscriptionSelected;
                txtAvailableAmt.setText("Wallet Amount : \u20B9 " + mAllsharedpreference.getShared_String("Wallet_Money"));
                upgradeButton.setText(amount);

            } else {
                pojo.setSelected(false);
            }
        }
      subscriptionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPaymentSuccess(String s) {
        Log.e("PaymentSuccess", "Successful");
        setResult(RESULT_OK, new Intent());
        Toast.makeText(getApplicationContext(),"Upgraded Successfully",Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPaymentError(int i, String s) {

    }

}
