/*
 * Shows the wallet balance, the user's available and used pins, and the subscription plans that
 * can be bought as pins. Every list and the balance come from POST requests that carry the stored
 * API key, user id and session id. onCreate runs init, which wires the views, queues the plan,
 * used-pin and available-pin requests, and then fetches the wallet; each reply fills a shared
 * field or list and redraws its view. Two checkboxes swap one RecyclerView between the available
 * and used adapters, and two tab layouts switch between that area and the plan list. A chosen
 * plan's id, version and price go with the wallet amount to SubscriptionActivity, and this screen
 * closes when that activity returns RESULT_OK. A successful Razorpay payment is credited to the
 * wallet, then pins are bought, then the pins and balance are reloaded; each request can send the
 * user to the login screen on a session or deactivation code.
 */
package com.brivoto.dreamhouse.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.adapters.AvailablePinsAdapter;
import com.brivoto.dreamhouse.adapters.SubcribeAdaptor;
import com.brivoto.dreamhouse.adapters.UsedPinsAdapter;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.application.ClientSSLSocketFactory;
import com.brivoto.dreamhouse.pojos.AvailablePinsPojo;
import com.brivoto.dreamhouse.pojos.SubscriptionPojo;
import com.brivoto.dreamhouse.pojos.UsedPinsPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Razorpay reports payment outcomes through PaymentResultListener, and SubcribeAdaptor reports
 * plan taps through selectSubsription.
 */
public class PurchasePinsActivity extends AppCompatActivity implements PaymentResultListener , SubcribeAdaptor.SubcriptionListener{
    LinearLayoutManager mLayoutManager ;
    AvailablePinsAdapter mAdapter ;
    UsedPinsAdapter mAdapterUsedPins ;
    Allsharedpreference mAllsharedPreference ;
    TextView txtAvailableAmount , txtWithdrawnAmount, txtServiceTaxAmount , txtReferralAmount , txtRoyaltyAmount ,
    txtWalletAmount,txtExtraAmountToAdd,txtAvailablePins,txtViewPurchasePin;
    CommonMethods mCommonMethods ;
    ImageView imgBackButton;
    RecyclerView recyclerView,purchasePinsRecyclerView;
    CheckBox checkboxAvailable , checkboxUsed;
    LinearLayout purchasePinsLayout,availablePinsLayout,layoutPurchasePin,layoutAvailablePins;
    TextInputEditText editTextPinQuantity;
    Button buttonPurchasePin,subscribe;
    ProgressBar progressBarWallet;
    private ProgressDialog pDialog;
    View viewPurchasePin,viewAvailablePins;
    /**
     * Backs mAdapter; both list loads clear it, and only the available-pins reply refills it.
     */
    List<AvailablePinsPojo> albumList = new ArrayList<AvailablePinsPojo>();
  /**
   * Backs mAdapterUsedPins; both list loads clear it, and only the used-pins reply refills it.
   */
  List<UsedPinsPojo> albumListUsedPins = new ArrayList<UsedPinsPojo>();
    /**
     * Wallet balance rounded to two decimals. It stays 0 until the wallet reply arrives, so before
     * then any positive pin cost counts as more than the balance.
     */
    double AvailableAmount = 0 ;
    /**
     * Account level read once in init; levels 1, 6 and 7 make the quantity watcher ask for the
     * full price whatever the balance.
     */
    int UserAccountStatus = 0 ;
    /**
     * sAmount is the chosen plan's price and wAmount the unrounded wallet balance; each stays null
     * until its own reply or selection sets it.
     */
    Double sAmount ,wAmount;
    String subID ,subAmount,subVersion,walletAmount;
    /**
     * Plan list shared with SubcribeAdaptor; the plan reply appends to it, and selectSubsription
     * toggles the selected flags in place.
     */
    ArrayList<SubscriptionPojo> subscriptionmodels;
    RecyclerView.Adapter subscriptionAdapter;
    private SubscriptionPojo subscriptionSelected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_pins);
        init();
        getWalletInforamtion();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode== 123){
            if(resultCode==RESULT_OK){onBackPressed();}
        }
    }
        

    public void init(){
        pDialog = new ProgressDialog(this);
        // The user can cancel the dialog, but the request keeps running and its reply still calls
        // dismiss.
        pDialog.setCancelable(true);
        mAllsharedPreference  = new Allsharedpreference(getApplicationContext());
        mCommonMethods = new CommonMethods(this);
        txtViewPurchasePin = findViewById(R.id.txtViewPurchasePin);
        txtAvailablePins = findViewById(R.id.txtAvailablePins);
        viewPurchasePin = findViewById(R.id.viewPurchasePin);
        layoutPurchasePin = findViewById(R.id.layoutPurchasePin);
        layoutAvailablePins = findViewById(R.id.layoutAvailablePins);
        viewAvailablePins = findViewById(R.id.viewAvailablePins);
        checkboxUsed = findViewById(R.id.checkboxUsed);
        checkboxAvailable = findViewById(R.id.checkboxAvailable);
        subscribe=findViewById(R.id.subscribe);
        editTextPinQuantity = findViewById(R.id.editTextPinQuantity);
        recyclerView = findViewById(R.id.recyclerView);
        purchasePinsRecyclerView=findViewById(R.id.purchasePinsRecyclerView);
        purchasePinsLayout = findViewById(R.id.purchasePinsLayout);
        availablePinsLayout = findViewById(R.id.availablePinsLayout);
        buttonPurchasePin = findViewById(R.id.buttonPurchasePin);
        progressBarWallet = findViewById(R.id.progressBarWallet);
        txtAvailableAmount = findViewById(R.id.txtAvailableAmount);
        txtWithdrawnAmount = findViewById(R.id.txtWithdrawnAmount);
        txtServiceTaxAmount = findViewById(R.id.txtServiceTaxAmount);
        txtReferralAmount = findViewById(R.id.txtReferralAmount);
        txtRoyaltyAmount = findViewById(R.id.txtRoyaltyAmount);
        txtWalletAmount = findViewById(R.id.txtWalletAmount);
        imgBackButton = findViewById(R.id.imgBackButton);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Read only here, so a level change saved later is not seen by the quantity watcher until
        // the activity is created again.
        UserAccountStatus = mAllsharedPreference.getShared_Int("User_Current_Level");
        txtExtraAmountToAdd = findViewById(R.id.txtExtraAmountToAdd);
        // Starts with the available list selected, which matches the adapter set on recyclerView
        // below.
        checkboxAvailable.setChecked(true);
        setRecylerview();
        // Both list loads clear both backing lists, so each list stays empty until its own reply.
        // mAdapterUsedPins is created further down, and Volley delivers replies asynchronously, so
        // it exists before this reply uses it.
        listUsedPins();
        // Tapping a tab only switches colours and visibility; neither tab reloads data.
        availablePinsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                availablePinsSelect();
            }
        });
        purchasePinsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchasePinsSelect();
            }
        });

        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(getApplicationContext(),SubscriptionActivity.class);
                intent.putExtra("subID", subID);
                intent.putExtra("subVersion", subVersion);
                // The Double fields go in as Serializable extras, so wAmount is null if the wallet
                // reply has not arrived yet.
                intent.putExtra("walletAmount", wAmount);
                intent.putExtra("subAmount", sAmount);
                startActivityForResult(intent,123);

            }
        });

        // A single layout manager serves recyclerView for both the available and used adapters;
        // the checkboxes swap only the adapter.
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL , false);
        mAdapter = new AvailablePinsAdapter(this, albumList);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapterUsedPins = new UsedPinsAdapter(getApplicationContext(),albumListUsedPins);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // progressBarWallet stays visible until this request gets a reply, fails to parse or hits
        // a network error.
        listAvailalePins();

// The two checkboxes work as a pair of radio buttons. Tapping the checked one re-checks it, and
// tapping the other unchecks its partner, reloads that list from the server and swaps the adapter.
checkboxAvailable.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        if(checkboxAvailable.isChecked()){
            if(checkboxUsed.isChecked()){
                checkboxUsed.setChecked(false);
                listAvailalePins();
                recyclerView.setAdapter(mAdapter);
            }
        } else{
            checkboxAvailable.setChecked(true);
        }
    }
});
        checkboxUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkboxUsed.isChecked()){
                    if(checkboxAvailable.isChecked()){
                        checkboxAvailable.setChecked(false);
                        listUsedPins();
                        recyclerView.setAdapter(mAdapterUsedPins);

                    }
                } else{
                    checkboxUsed.setChecked(true);

                }
            }
        });
    }

    /**
     * Switches to the plan tab by showing purchasePinsRecyclerView and hiding the available-pins
     * area. The subscribe button keeps the visibility left by the last selection or by
     * availablePinsSelect, and txtAvailablePins ends up greyish_three because that colour is set
     * last.
     */
    private void purchasePinsSelect(){
        purchasePinsLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        availablePinsLayout.setBackgroundColor(getResources().getColor(R.color.white));

        txtAvailablePins.setTextColor(getResources().getColor(R.color.pinkish_grey));
        purchasePinsRecyclerView.setVisibility(View.VISIBLE);
        layoutAvailablePins.setVisibility(View.GONE);

        txtViewPurchasePin.setTextColor(getResources().getColor(R.color.white));
        viewPurchasePin.setVisibility(View.VISIBLE);
        txtAvailablePins.setTextColor(getResources().getColor(R.color.greyish_three));
        viewAvailablePins.setVisibility(View.GONE);
    }
    /**
     * Also hides subscribe, so on the plan tab the button stays hidden until a plan is tapped
     * again, even though that plan keeps its selected flag.
     */
    private void  availablePinsSelect(){
        subscribe.setVisibility(View.GONE);
        availablePinsLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        purchasePinsLayout.setBackgroundColor(getResources().getColor(R.color.white));
        txtViewPurchasePin.setTextColor(getResources().getColor(R.color.pinkish_grey));
        layoutAvailablePins.setVisibility(View.VISIBLE);
        purchasePinsRecyclerView.setVisibility(View.GONE);

        txtAvailablePins.setTextColor(getResources().getColor(R.color.white));
        viewAvailablePins.setVisibility(View.VISIBLE);
        txtViewPurchasePin.setTextColor(getResources().getColor(R.color.pinkish_grey));
        viewPurchasePin.setVisibility(View.GONE);
    }
    /**
     * Prices the pin quantity field at 10 per pin and compares the total with AvailableAmount; the
     * switch acts only when the watched view is editTextPinQuantity.
     */
    public class GenericTextWatcher implements TextWatcher {

        private View view;
        /**
         * Keeps the view it was built for, so one class can tell which field fired.
         */
        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch(view.getId()){
                case R.id.editTextPinQuantity:
                    // Empty text hides the extra-amount line. Integer.parseInt throws
                    // NumberFormatException on text that is not a plain int, and a quantity above
                    // Integer.MAX_VALUE / 10 wraps when multiplied by 10.
                    if(editable.length()>=1){
                        int totalAmount =  Integer.parseInt(editable.toString())*10;
                        // Example: 5 pins cost 50. With a balance of 12.5 at another level, 12.5 <
                        // 50, so the else branch shows Rs.37.5 and relabels the button; with a
                        // balance of 80 the line is hidden and the button reads Purchase Pins.
                        if(UserAccountStatus==1 || UserAccountStatus==6  || UserAccountStatus==7 || AvailableAmount<totalAmount){

                            // Levels 1, 6 and 7 always see the full price, e.g. 3 pins show Rs.30,
                            // and here the button label is left unchanged.
                            if(UserAccountStatus==1 || UserAccountStatus==6 || UserAccountStatus==7 ){
                                txtExtraAmountToAdd.setVisibility(View.VISIBLE);

                                txtExtraAmountToAdd.setText( "Amount to add :   Rs."+String.valueOf(totalAmount));

                            }else {
                                txtExtraAmountToAdd.setVisibility(View.VISIBLE);
                                txtExtraAmountToAdd.setText("Amount to add :   Rs."+String.valueOf(totalAmount - AvailableAmount ));
                                buttonPurchasePin.setText("Pay and Purchase Pins");
                            }
                        }else {
                            buttonPurchasePin.setText("Purchase Pins");
                            txtExtraAmountToAdd.setVisibility(View.GONE);
                        }
                    }else{
                        txtExtraAmountToAdd.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Creates the plan list and its adapter. getSubscriptionDetails only queues a request, and its
     * reply relies on subscriptionAdapter, which is assigned right after.
     */
    private void setRecylerview(){
        subscriptionmodels = new ArrayList<>();
        getSubscriptionDetails();
        subscriptionAdapter=new SubcribeAdaptor(this,subscriptionmodels,this);
        purchasePinsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
        purchasePinsRecyclerView.setAdapter(subscriptionAdapter);
    }

    @Override
    public void selectSubsription(SubscriptionPojo selected, String description) {
        for (int i = 0 ; i< subscriptionmodels.size() ; i++){
            SubscriptionPojo subscription =subscriptionmodels.get(i);
            if(subscription.equals(selected)){
                subscription.setSelected(true);
                subscribe.setVisibility(View.VISIBLE);
                subID=subscription.getSubscriptionId();
                subVersion=subscription.getVersion();
                subAmount=subscription.getPrice();
                sAmount= Double.parseDouble(subAmount);

                subscriptionSelected = selected ;
            }else{
                subscription.setSelected(false);
            }
        }
        subscriptionAdapter.notifyDataSetChanged();
    }
    /**
     * Asks for up to 10 plans marked for pin purchase, starting at 0, and appends them without
     * clearing; it runs only once, from setRecylerview.
     */
    private void getSubscriptionDetails() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/app/List_All_Subscriptions", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean status = jObj.getBoolean("success");

                    if (status) {

                        JSONObject jsonObjectExtras = jObj.getJSONObject("extras");
                        JSONArray jsonArrayData = jsonObjectExtras.getJSONArray("Data");
                        for(int i = 0 ; i < jsonArrayData.length() ; i++){
                            JSONObject obj = jsonArrayData.getJSONObject(i);
                            SubscriptionPojo subscriptionPojo=new SubscriptionPojo();                           
                            subscriptionPojo.setSubscriptionId(obj.getString("SubscriptionID"));
                           subscriptionPojo.setPrice(obj.getString("Subscription_Amount"));
                            subscriptionPojo.setDescription(obj.getString("Description"));
                            subscriptionPojo.setTitle(obj.getString("Subscription_Name"));
                            subscriptionPojo.setVersion(obj.getString("Current_Version"));
                            subscriptionmodels.add(subscriptionPojo);

                        }


                        subscriptionAdapter.notifyDataSetChanged();

                    } else {
                        Log.v("responce", "erro4");
                        JSONObject jsonObjectExtras = jObj.getJSONObject("extras");
                        // In this reply msg is a string holding the code. Code 11 means the
                        // session expired: login replaces the whole task and this activity also
                        // finishes.
                        int ErrorCode = Integer.parseInt(jsonObjectExtras.getString("msg"));
                        if (ErrorCode == 11) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(), com.brivoto.dreamhouse.activities.LoginScreenActivity.class);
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
                // Network failures are only logged, and the plan list stays as it was.
                Log.v("respomcedrt", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                params.put("skip", "0");
                params.put("Wether_Pin_Purchase", String.valueOf(true));
                params.put("limit", "10");
                return params;
            }
        };


        // Uses a HurlStack built on ClientSSLSocketFactory's socket factory; the other requests
        // here use the two-argument overload.
        AppController.getInstance().addToRequestQueue(strReq,
                "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }

    /**
     * Fetches at most 200 used pins and rebuilds albumListUsedPins. The checkbox label shows the
     * count, for example "Used Pins ( 4 )". An empty result hides the shared recyclerView while
     * the used list is shown.
     */
    private void listUsedPins(){
        // Clears the available list too, so it stays empty until the next listAvailalePins reply.
        albumListUsedPins.clear();
        albumList.clear();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://backend.example/app/List_all_Used_Pins",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("doctorslist", "Roles Response: " +response);

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean status = jObj.getBoolean("success");
                            if (status) {

                                JSONObject jsonObjectExtras = jObj.getJSONObject("extras");
                                JSONArray jsonArrayData = jsonObjectExtras.getJSONArray("Data");
                                checkboxUsed.setText("Used Pins ( "+String.valueOf(jsonArrayData.length())+" )");
                                // Only while the used list is the one shown: the screen opens on the
                                // available list, whose own answer sets the visibility.
                                if(checkboxUsed.isChecked()){
                                if(jsonArrayData.length()==0){
                                    recyclerView.setVisibility(View.GONE);
                                }else{
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                }
                                for(int i= 0; i < jsonArrayData.length(); i++){
                                    UsedPinsPojo albumn = new UsedPinsPojo();

                                    JSONObject jsonObjectData = (JSONObject) jsonArrayData.get(i);


                                    JSONObject jsonObjectUser = jsonObjectData.getJSONObject("PIN_APPLIED_DETAILS");
                                    // USERID and CountryCode are read and discarded. getString
                                    // throws JSONException when a key is missing, which ends the
                                    // loop, keeps earlier entries and skips notifyDataSetChanged.
                                    jsonObjectUser.getString("USERID");
                                    String phoneNumber = jsonObjectUser.getString("PhoneNumber");
                                    albumn.setPinUsedFor(phoneNumber);
                                    jsonObjectUser.getString("CountryCode");


                                    String pinApplied= jsonObjectData.getString("USER_PIN_CODE");
                                    albumn.setPinNumber(pinApplied);
                                    albumListUsedPins.add(albumn);

                                }

                                mAdapterUsedPins.notifyDataSetChanged();
                            } else {
                                Log.v("responce", "erro4");
                                JSONObject jsonObjectExtras = jObj.getJSONObject("extras");
                                // Here msg is read with getInt. Code 6 means the session expired
                                // and 7 a deactivated account; both open login in a new task, and
                                // FLAG_ACTIVITY_CLEAR_TASK clears the existing activities without
                                // a finish call.
                                int ErrorCode = jsonObjectExtras.getInt("msg");
                                if (ErrorCode==6) {
                                    Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(PurchasePinsActivity.this, LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else{
                                    if(ErrorCode==7){
                                        Toast.makeText(getApplicationContext(), "Your account has been deactivated", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(PurchasePinsActivity.this, LoginScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.v("responcedf", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A network error leaves the just-cleared list empty and the label unchanged.
                    @Override
                    public void onErrorResponse(VolleyError error) {



                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                params.put("skip", "0");
                params.put("limit", "200");
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Reloads up to 200 available pins after clearing both backing lists. It runs at startup, when
     * the available checkbox is chosen and after a purchase.
     */
    private void listAvailalePins(){
        albumList.clear();
        albumListUsedPins.clear();
        progressBarWallet.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://backend.example/app/List_all_Available_Pins",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("doctorslist", "Roles Response: " +response);

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean status = jObj.getBoolean("success");
                            if (status) {

                                JSONObject jsonObjectExtras = jObj.getJSONObject("extras");
                                JSONArray jsonArrayData = jsonObjectExtras.getJSONArray("Data");
                                // The label shows the number of entries in the reply, for example
                                // "Available Pins ( 3 )".
                                checkboxAvailable.setText("Available Pins ( "+String.valueOf(jsonArrayData.length())+" )");
                                // This reply sets recyclerView visibility from its count whichever
                                // checkbox is checked.
                                if(jsonArrayData.length()==0){
                                    recyclerView.setVisibility(View.GONE);
                                }else{
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                for(int i= 0; i < jsonArrayData.length(); i++){
                                    AvailablePinsPojo albumn = new AvailablePinsPojo();

                                    JSONObject jsonObjectData = (JSONObject) jsonArrayData.get(i);


                                    JSONObject jsonObjectUser = jsonObjectData.getJSONObject("PIN_APPLIED_DETAILS");
                                    // These keys are read only so that a missing one throws; the
                                    // catch block then hides the progress bar and the list keeps
                                    // what was added so far.
                                    jsonObjectUser.getString("USERID");
                                    jsonObjectUser.getString("Name");
                                  jsonObjectUser.getString("CountryCode");
                                    // Amount and type are stored as the server's strings, with no
                                    // parsing.
                                    String subamount= jsonObjectData.getString("Subscription_Amount");
                                    String subType= jsonObjectData.getString("Subscription_Type");

                                String pinNumber= jsonObjectData.getString("USER_PIN_CODE");
                                    albumn.setPinNumber(pinNumber);
                                    albumn.setSubAmount(subamount);
                                    albumn.setSubType(subType);
                                    albumList.add(albumn);

                                }

                                mAdapter.notifyDataSetChanged();
                                progressBarWallet.setVisibility(View.GONE);
                            } else {
                                progressBarWallet.setVisibility(View.GONE);
                                Log.v("responce", "erro4");
                                JSONObject jsonObjectExtras = jObj.getJSONObject("extras");
                                int ErrorCode = jsonObjectExtras.getInt("msg");
                                if (ErrorCode==6) {
                                    Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(PurchasePinsActivity.this, LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else{
                                    if(ErrorCode==7){
                                        Toast.makeText(getApplicationContext(), "Your account has been deactivated", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(PurchasePinsActivity.this, LoginScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            progressBarWallet.setVisibility(View.GONE);
                            Log.v("responcedf", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressBarWallet.setVisibility(View.GONE);

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                params.put("skip", "0");
                params.put("limit", "200");
                return params;
            }

        };
        // Initial timeout 50 * 10000 = 500,000 ms (500 s), with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Buys the number of pins typed in editTextPinQuantity; addMoneyToWallet calls it once the
     * wallet credit succeeds. The dialog stays up until a reply or a network error.
     */
    private void purchasePins(){
        pDialog.show();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://backend.example/app/User_Purchase_Pins",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first, so every reply path closes the dialog; the dismiss in
                        // the catch block repeats it.
                        pDialog.dismiss();
                        Log.v("doctorslist", "Roles Response: " +response);

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean status = jObj.getBoolean("success");
                            if (status) {

                                jObj.getJSONObject("extras");
                                Toast.makeText(getApplicationContext(),"Pins Purchased Successfully",Toast.LENGTH_SHORT).show();
                                // Clearing the field runs any TextWatcher attached to it with
                                // empty text.
                                editTextPinQuantity.setText("");
                                txtExtraAmountToAdd.setVisibility(View.GONE);
                                // Shows the available pins directly instead of calling
                                // availablePinsSelect, so the tab backgrounds and the subscribe
                                // button stay as they were.
                                layoutPurchasePin.setVisibility(View.GONE);
                                layoutAvailablePins.setVisibility(View.VISIBLE);

                                txtAvailablePins.setTextColor(getResources().getColor(R.color.orangeish));
                                viewAvailablePins.setVisibility(View.VISIBLE);
                                txtViewPurchasePin.setTextColor(getResources().getColor(R.color.greyish_three));
                                viewPurchasePin.setVisibility(View.GONE);
                                // Both reloads run only after a successful purchase, so the new
                                // pins and the updated balance appear.
                                listAvailalePins();
                                getWalletInforamtion();
                            } else {
                                Log.v("responce", "erro4");
                                JSONObject jsonObjectExtras = jObj.getJSONObject("extras");
                                // Codes 6 and 7 are handled here as in the list requests; other
                                // codes only close the dialog.
                                int ErrorCode = jsonObjectExtras.getInt("msg");
                                if (ErrorCode==6) {
                                    Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(PurchasePinsActivity.this, LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else{
                                    if(ErrorCode==7){
                                        Toast.makeText(getApplicationContext(), "Your account has been deactivated", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(PurchasePinsActivity.this, LoginScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Log.v("responcedf", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pDialog.dismiss();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                // Volley reads this when it builds the request body, not when purchasePins runs,
                // and sends the trimmed text without checking it.
                params.put("no_of_pins", editTextPinQuantity.getText().toString().trim());
                return params;
            }

        };
        // Initial timeout 10 * 10000 = 100,000 ms (100 s).
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Fetches the wallet and sets three values from Available_Amount: the raw wAmount, the
     * two-decimal label ending in " Pts", and AvailableAmount for the quantity watcher.
     */
    private void getWalletInforamtion(){

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://backend.example/app/Fetch_User_Wallet_Information",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("doctorslist", "Roles Response: " +response);

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean status = jObj.getBoolean("success");
                            if (status) {

                                JSONObject jsonObjectExtras = jObj.getJSONObject("extras");
                                JSONObject jsonObjectData = jsonObjectExtras.getJSONObject("Data");
                                wAmount= jsonObjectData.getDouble("Available_Amount");
                                Log.e("wAmount", String.valueOf(wAmount));

                                // Formatted in the default locale, so the label can show a comma
                                // as the decimal mark while AvailableAmount below comes from a
                                // Locale.US string.
                                txtAvailableAmount.setText(String.format("%.2f", jsonObjectData.getDouble("Available_Amount"))+" Pts");

                                // fixed locale so the rounded value always parses back
                                String AAmount =String.format(Locale.US, "%.2f",jsonObjectData.getDouble("Available_Amount"));
                                // Example: 37.456 becomes "37.46" and then 37.46, the figure the
                                // watcher compares with and subtracts from the pin cost.
                                AvailableAmount= Double.parseDouble(AAmount);

                            } else {
                                Log.v("responce", "erro4");
                                JSONObject jsonObjectExtras = jObj.getJSONObject("extras");
                                int ErrorCode = jsonObjectExtras.getInt("msg");
                                if (ErrorCode==6) {
                                    Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(PurchasePinsActivity.this, LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else{
                                    if(ErrorCode==7){
                                        Toast.makeText(getApplicationContext(), "Your account has been deactivated", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(PurchasePinsActivity.this, LoginScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.v("responcedf", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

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

        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Opens Razorpay Checkout in INR for amount rupees; the result comes back through
     * onPaymentSuccess or onPaymentError on this activity. Any exception while building the
     * options or opening the checkout is only logged.
     */
    public void startPayment(double amount) {
        final Checkout co = new Checkout();
        co.setFullScreenDisable(true);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Example Store");
            options.put("description", "Order #123456");
            options.put("currency", "INR");
            double total = amount;
            // amount is sent in the smallest currency unit
            total = total * 100;
            // Rounded to whole paise: 17.5 rupees is sent as "1750".
            options.put("amount", String.valueOf(Math.round(total)));
            co.open(this, options);
        } catch (Exception e) {
            Log.v("ErrorException", "Error in starting Razorpay Checkout", e);
        }
    }

/**
 * Credits a completed Razorpay payment to the wallet on the server and then, only on success, buys
 * the pins. The dialog is dismissed here and shown again by purchasePins, so it briefly closes
 * between the two calls. In this call session expiry is code 11.
 */
private void addMoneyToWallet(String PaymentId){
    pDialog.show();
    StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://backend.example/app/User_Add_Amount_From_Razorpay_To_Wallet",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    Log.v("doctorslist", "Roles Response: " +response);

                    try {
                        JSONObject jObj = new JSONObject(response);
                        boolean status = jObj.getBoolean("success");
                        if (status) {

                            jObj.getJSONObject("extras");
                            // Pins are bought only after the server accepts the payment id, and
                            // purchasePins shows the dialog again.
                            purchasePins();

                        } else {
                            Log.v("responce", "erro4");
                            JSONObject jsonObjectExtras = jObj.getJSONObject("extras");
                            int ErrorCode = jsonObjectExtras.getInt("msg");
                            // Only code 11 is handled; any other failure code leaves the user here
                            // with the dialog closed and no pins bought.
                            if (ErrorCode==11) {
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PurchasePinsActivity.this, LoginScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        Log.v("responcedf", e.toString());
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();

                }
            }) {

        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
            params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
            params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
            // Razorpay payment id passed in from onPaymentSuccess.
            params.put("PaymentID", PaymentId);
            return params;
        }

    };
    // Same 100 s initial timeout as purchasePins.
    stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    AppController.getInstance().addToRequestQueue(stringRequest, "req_login");

}

    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int i, String s) {
        try {
            Toast.makeText(this.getApplicationContext(), "Payment error please try again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("OnPaymentError", "Exception in onPaymentError", e);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Toast.makeText(this.getApplicationContext(), "Payment successfully done! " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
            addMoneyToWallet(razorpayPaymentID);
        } catch (Exception e) {
            Log.e("OnPaymentError", "Exception in onPaymentError", e);
        }
    }
}
