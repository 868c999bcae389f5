/*
 * Drives the shop-upgrade signup. Two boolean intent extras decide whether it goes straight to the
 * shop details fragment or first asks the backend for a transaction id and total amount, then
 * starts a Razorpay checkout for that amount. Volley posts the credentials from shared preferences
 * through a HurlStack built on ClientSSLSocketFactory, and the JSON reply is parsed by hand.
 * Checkout reports back through the PaymentResultListener methods: success opens UpgradeToShop
 * with the same two flags, and an error goes back. One server msg code also leads to the details
 * fragment, and another sends the user to login with the task cleared.
 */
package com.brivoto.dreamhouse.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.brivoto.dreamhouse.fragments.ShopAddShopDetailsFragment;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopRegistrationSignupActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, PaymentResultListener {

    Allsharedpreference mAllsharedPreference;
    CommonMethods mCommonMethods;
    ImageView imageViewArrowBack;
    private ProgressDialog pDialog;
    String shopname;
    String shopAddress;
    /**
     * Both flags come from intent extras that default to false, and they are passed unchanged to
     * the details fragment and to UpgradeToShop.
     */
    boolean Whether_Shop;
    boolean Whether_Shop_Details_Available;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_registration_signup);
        imageViewArrowBack=findViewById(R.id.imgBackButton);
        mAllsharedPreference=new Allsharedpreference(getApplicationContext());
        mCommonMethods=new CommonMethods(this);
        pDialog=new ProgressDialog(this);
        pDialog.setCancelable(true);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        Whether_Shop=getIntent().getBooleanExtra("Whether_Shop",false);
        Whether_Shop_Details_Available=getIntent().getBooleanExtra("Whether_Shop_Details_Available",false);
        // Both shop branches open the details fragment; only when details are available are
        // shopname and shopAddress read, otherwise they stay null and the fragment receives null
        // strings.
        if (Whether_Shop){
            if (Whether_Shop_Details_Available){
                shopname=getIntent().getStringExtra("shopname");
                // The address is read under the key "shopAdrress" exactly as spelled here, while
                // it is passed on to the fragment as "shopAddress".
                shopAddress=getIntent().getStringExtra("shopAdrress");
                goToBankDetails();
            }else {
                goToBankDetails();
            }

        }else {
            // A user who is not yet a shop must pay before reaching the details fragment.
            getAmountDetails();
        }

        imageViewArrowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void goToBankDetails(){
        // The tag check stops a second copy being added, for example when the fragment manager has
        // already restored the fragment after recreation, or when the msg 74 path calls this after
        // onCreate did.
        if (getSupportFragmentManager().findFragmentByTag("AddShopBankDetails")==null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ShopAddShopDetailsFragment shopDetailsFragment=new ShopAddShopDetailsFragment();
            Bundle bundle=new Bundle();
            bundle.putString("shopAddress",shopAddress);
            bundle.putString("shopname",shopname);
            bundle.putBoolean("Whether_Shop",Whether_Shop);
            bundle.putBoolean("Whether_Shop_Details_Available",Whether_Shop_Details_Available);
            shopDetailsFragment.setArguments(bundle);
            // add, not replace, puts the fragment into fragment_shop_registration under the tag
            // that the check above looks for.
            transaction.add(R.id.fragment_shop_registration, shopDetailsFragment, "AddShopBankDetails");
            transaction.commit();
        }
    }



    /**
     * Shows the dialog and posts the three credentials; on success it reads Total_Amount and
     * TransactionID from extras.Data and passes them to makePayment, which opens checkout.
     */
    private void getAmountDetails() {
        pDialog.show();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/app/Shop_Upgrade", new Response.Listener<String>() {
            @Override
            public void onResponse(String responce) {
                Log.v("responced", "Login Response: " + responce.toString());
                try {
                    JSONObject jsonObject1 = new JSONObject(responce);
                    boolean success = jsonObject1.getBoolean("success");
                    if (success) {
                        JSONObject jsonObject = jsonObject1.getJSONObject("extras");
                        // hide() rather than dismiss() keeps the same dialog instance, which can
                        // be shown again.
                        pDialog.hide();
                        JSONObject object = jsonObject.getJSONObject("Data");
                        String Total_Amount = object.getString("Total_Amount");
                        String TransactionID = object.getString("TransactionID");
                        makePayment(TransactionID,Total_Amount);

                    }else {
                        pDialog.hide();
                        Log.v("responce", "erro4");
                        JSONObject jsonObject = jsonObject1.getJSONObject("extras");

                        // msg arrives as a string and is parsed to an int: 11 shows Session
                        // Expired and opens login with the task cleared, 74 opens the details
                        // fragment, and any other value indexes ApiMessages for an alert.
                        int value = Integer.parseInt(jsonObject.getString("msg"));
                        if (value==11){
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ShopRegistrationSignupActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }else if (value==74){
                            goToBankDetails();
                        }
                        else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[value]);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply only hides the dialog and shows nothing to the user.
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
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                return params;
            }
        };

        // Each attempt may wait 500000 ms (500 seconds) before timing out, and Volley's default
        // retry count and backoff multiplier apply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The HurlStack has no URL rewriter and uses the socket factory from
        // ClientSSLSocketFactory; the request joins the app-wide queue under the tag "req_login".
        HurlStack hurlStack = new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext()));
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login", hurlStack);
    }

    /**
     * Builds the Razorpay Checkout options: the payer name from USER_NAME, notes holding the
     * transaction id, a uuID of "SP_" plus that id and the application label, INR as currency, and
     * an empty prefill.
     */
    private void makePayment(String TransactionID,String Total_Amount) {
        final Activity activity = this;

        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", mAllsharedPreference.getShared_String("USER_NAME"));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TransactionId", TransactionID);
            jsonObject.put("uuID", "SP_"+TransactionID);
            jsonObject.put("Application", "DREAMHOUSE");
            options.put("notes", jsonObject);
            options.put("currency", "INR");
            options.put("prefill", new JSONObject());
            // Total_Amount must be an integer string: "499" becomes "49900" subunits, while
            // something like "499.00" throws inside the try and is only logged, so checkout does
            // not open.
            options.put("amount", String.valueOf(Integer.parseInt(Total_Amount)*100));//pass amount in currency subunits
            co.open(activity, options);

        } catch (Exception e) {
            Log.e("payment", "Error in starting Razorpay Checkout", e);
        }
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public void onPaymentSuccess(String s) {
        try {
            Intent intent=new Intent(getApplicationContext(),UpgradeToShop.class);
            intent.putExtra("Whether_Shop",Whether_Shop);
            intent.putExtra("Whether_Shop_Details_Available",Whether_Shop_Details_Available);
            startActivity(intent);
            finish();
        }catch (Exception e){}
    }

    @Override
    public void onPaymentError(int i, String s) {
        // On a checkout error, the description is logged and the screen goes back.
        Log.v("PaymentSuccess", s);
        onBackPressed();
    }
}
