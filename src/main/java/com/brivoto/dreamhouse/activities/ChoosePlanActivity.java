/*
 * Lets a signed-in user get a subscription in one of two ways: by picking a plan fetched from the
 * server, or by entering a pin. The server's reply then either sends the user straight to the main
 * screen or starts a Razorpay checkout. The determiner field, switched by the two tab buttons,
 * decides whether subcribe() posts a plan id or a pin. When the reply asks for a callback, its
 * transaction id and total feed startPayment(), and a successful payment leads, after a
 * five-second wait, to getInvoiceData(), which opens the invoice screen for the newest bill. All
 * three requests post the API key, user id and session id from shared preferences, and a failed
 * reply whose msg is 11 sends the user to the login screen.
 */
package com.brivoto.dreamhouse.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.brivoto.dreamhouse.MainActivity;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.adapters.SubcribeAdaptor;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.application.ClientSSLSocketFactory;
import com.brivoto.dreamhouse.pojos.InvoicePojo;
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

/**
 * Implements PaymentResultListener so the checkout reports its outcome through onPaymentSuccess
 * and onPaymentError, and SubcriptionListener so the adapter reports plan taps through
 * selectSubsription.
 */
public class ChoosePlanActivity extends AppCompatActivity implements PaymentResultListener,SubcribeAdaptor.SubcriptionListener {


    RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter in setRecylerview; it is changed in place and then
     * refreshed with notifyDataSetChanged rather than being reassigned.
     */
    ArrayList<SubscriptionPojo> subscriptionmodels;
    RecyclerView.Adapter subscriptionAdapter;
    Allsharedpreference mAllsharedpreference;
    Button subcribeBtn;
    TextView usePinsBtn,buyBtn;
    Button buyPin;
    LinearLayout pinsLL;
    EditText pinEdt;
    /**
     * The plan last reported by selectSubsription; it stays null until the user taps a plan, and
     * the subscribe button will not post in plan mode while it is null.
     */
    SubscriptionPojo subscriptionSelected;
    /**
     * 1 means plan-list mode and 2 means pin mode; it starts at 1 to match the list that is
     * visible at first, and it is read both by the subscribe click handler and inside subcribe's
     * getParams.
     */
    int determiner=1;
    /**
     * Filled from the subscription reply when a payment is required, and copied into the checkout
     * notes.
     */
    String transactionId="";
    CommonMethods commonMethods;
    /**
     * Total_Amount from the subscription reply; startPayment multiplies it by 100 before sending
     * it.
     */
    Double amount=0.0;
    ImageView imgBackButton;
    TextView txtAvailableAmt;

    /**
     * Made non-cancelable in onCreate so the user cannot dismiss it during the five-second wait
     * after payment.
     */
    ProgressDialog pDialog;

    String [] invID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_plan);
        pDialog = new ProgressDialog(ChoosePlanActivity.this);
        pDialog.setCancelable(false);
        recyclerView=findViewById(R.id.subscrib_recylerview);

        // Must run before getSubscriptionDetails at the end of onCreate, so the reply has a list
        // and an adapter to fill.
        setRecylerview();

        mAllsharedpreference=new Allsharedpreference(getApplicationContext());
        subcribeBtn=findViewById(R.id.subscribe);
        usePinsBtn=findViewById(R.id.use_pins);
        buyPin=findViewById(R.id.buyPin);
        buyBtn=findViewById(R.id.buy_plan);
        pinsLL=findViewById(R.id.pins);
        pinEdt=findViewById(R.id.pin);
        imgBackButton=findViewById(R.id.imgBackButton);
        txtAvailableAmt=findViewById(R.id.txtAvailableAmt);

        commonMethods=new CommonMethods(this);
        // The screen starts in plan mode: the list is shown, the pin panel is hidden and the
        // wallet line is invisible.
        recyclerView.setVisibility(View.VISIBLE);
        pinsLL.setVisibility(View.GONE);
        txtAvailableAmt.setVisibility(View.INVISIBLE);

        // The wallet text is built from the stored Wallet_Money, though the view stays invisible
        // after the line above.
        txtAvailableAmt.setText("Wallet Amount : \u20b9"+mAllsharedpreference.getShared_String("Wallet_Money"));

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Everything stored is wiped first, and only then is IS_ALREADY_LOGIN written as
                // false, so that flag survives the wipe.
                mAllsharedpreference.clearAllSharedPreferences();
                mAllsharedpreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                Intent mIntent = new Intent(ChoosePlanActivity.this, SplashScreenActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so the
                // splash screen starts fresh with nothing behind it.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
                finish();
            }
        });

        usePinsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights the pin tab and un-highlights the plan tab; the buy tab handler below
                // does the reverse.
                usePinsBtn.setBackground(getResources().getDrawable(R.drawable.roundapp_background));
                buyBtn.setBackground(getResources().getDrawable(R.drawable.white_brown_bg));

                recyclerView.setVisibility(View.GONE);
                pinsLL.setVisibility(View.VISIBLE);
                // Switches to pin mode, so the next subcribe() posts USER_PIN_CODE instead of
                // SubscriptionID.
                determiner=2;
            }
        });

        buyPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts at once without the empty-pin check of the subscribe button; this button
                // only becomes visible through the text watcher below.
                subcribe();
            }
        });

        pinEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reveals buyPin only when the text length is exactly nine characters.
                if(pinEdt.getText().toString().length()==9){
                    buyPin.setVisibility(View.VISIBLE);
                }
            }
        });


        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyBtn.setBackground(getResources().getDrawable(R.drawable.roundapp_background));
                usePinsBtn.setBackground(getResources().getDrawable(R.drawable.white_brown_bg));

                recyclerView.setVisibility(View.VISIBLE);
                pinsLL.setVisibility(View.GONE);
                determiner=1;
            }
        });

        subcribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The two ifs are separate, but determiner is only ever set to 1 or 2, so at most
                // one branch runs per click.
                if(determiner==1){
                    if(subscriptionSelected==null)
                    {
                        Toast.makeText(getApplicationContext(),"Select a plan",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        subcribe();
                    }

                }
                if(determiner==2){
                    if(pinEdt.getText().toString().isEmpty()){
                        pinEdt.setError("Plese give pin");
                    }
                    else{
                        subcribe();
                    }

                }
            }
        });

        // The plan request is sent last, after every view and listener is ready, so its reply can
        // fill the list straight away.
        getSubscriptionDetails();
    }

    private void setRecylerview() {

        subscriptionmodels=new ArrayList<>();
        // This activity is passed as the listener, so taps on a plan row come back through
        // selectSubsription.
        subscriptionAdapter= new SubcribeAdaptor(ChoosePlanActivity.this,subscriptionmodels,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(subscriptionAdapter);
    }


    @Override
    public void selectSubsription(SubscriptionPojo subscriptionSelected, String tag) {
        // The subscribe button is shown as soon as any plan is chosen.
        subcribeBtn.setVisibility(View.VISIBLE);
        // Marks only the entries that equal the chosen plan as selected and clears every other
        // entry, so earlier selections are cleared.
        for(int i=0;i<subscriptionmodels.size();i++)
        {
            SubscriptionPojo subscriptionPojo=subscriptionmodels.get(i);
            if(subscriptionPojo.equals(subscriptionSelected))
            {
                subscriptionPojo.setSelected(true);
                this.subscriptionSelected=subscriptionSelected;
            }
            else
            {
                subscriptionPojo.setSelected(false);
            }
        }
        // A full refresh is needed because rows other than the tapped one may have changed state.
        subscriptionAdapter.notifyDataSetChanged();
    }


    private void getSubscriptionDetails(){
        StringRequest plansReq = new StringRequest(Request.Method.POST, "https://api.example/app/List_All_Subscriptions",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("responced", "Login Response: " + response.toString());
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // A missing success field throws JSONException, which the empty catch
                            // swallows, leaving the list as it was.
                            boolean success=jsonObj.getBoolean("success");
                            if(success)
                            {
                                // Each item of extras.Data becomes a SubscriptionPojo with id,
                                // price, description and title, and is appended to the existing
                                // list.
                                JSONArray jsonArray=jsonObj.getJSONObject("extras").getJSONArray("Data");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject obj=jsonArray.getJSONObject(i);
                                    SubscriptionPojo subscriptionPojo= new SubscriptionPojo();
                                    subscriptionPojo.setSubscriptionId(obj.getString("SubscriptionID"));
                                    subscriptionPojo.setPrice(obj.getString("Subscription_Amount"));
                                    subscriptionPojo.setDescription(obj.getString("Description"));
                                    subscriptionPojo.setTitle(obj.getString("Subscription_Name"));
                                    subscriptionmodels.add(subscriptionPojo);
                                }
                                // The adapter is refreshed once, after all items have been added.
                                subscriptionAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                Log.v("responce","erro4");

                                // msg arrives as a string and is parsed to an int; a value of 11
                                // is handled as an expired session, which shows a toast, opens the
                                // login screen and closes this one.
                                if(Integer.parseInt(jsonObj.getJSONObject("extras").getString("msg"))==11){
                                    Toast.makeText(getApplicationContext(),"Session Expired",Toast.LENGTH_SHORT).show();
                                    Intent mIntent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(mIntent);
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
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                // Besides the credentials, the request asks for the first page of up to ten plans,
                // starting at skip 0, with Wether_Pin_Purchase set to false.
                params.put("Wether_Pin_Purchase", "false");
                params.put("skip", "0");
                params.put("limit", "10");
                return params;
            }
        };


        // The request is queued with a HurlStack built on ClientSSLSocketFactory's socket factory,
        // so its HTTPS connections use that factory.
        AppController.getInstance().addToRequestQueue(plansReq, "req_login",new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));

    }

    private void subcribe(){
        // Posts either the chosen plan id or the typed pin; getParams picks between them by
        // determiner.
        StringRequest subscribeReq = new StringRequest(Request.Method.POST, "https://api.example/app/User_Subscription",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("responced", "Login Response: " + response.toString());
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            boolean success=jsonObj.getBoolean("success");
                            if(success)
                            {
                                JSONObject Obj=jsonObj.getJSONObject("extras").getJSONObject("Data");

                                // When CallBack is true a payment is needed, so the transaction id
                                // and total are stored before startPayment runs; when it is false
                                // the subscription is already done and the user goes straight to
                                // the main screen.
                                if(Obj.getBoolean("CallBack"))
                                {
                                    transactionId = Obj.getString("TransactionID");

                                    invID = transactionId.split("-");

                                    // getDouble accepts either a JSON number or a numeric string
                                    // for Total_Amount.
                                    amount=Obj.getDouble("Total_Amount");

                                    startPayment();

                                }
                                else {

                                    Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
                                    // IS_SUBCRIBED is saved as true before the main screen is
                                    // opened.
                                    mAllsharedpreference.setShared_Booleen("IS_SUBCRIBED",true);
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(mIntent);

                                    finish();
                                }
                            }
                            else
                            {
                                Log.v("responce","erro4");
                                // The error code doubles as an index into AllVariables.ApiMessages
                                // to pick the alert text.
                                int errorCode = Integer.parseInt(jsonObj.getJSONObject("extras").getString("msg"));
                                commonMethods.showalert(AllVariables.ApiMessages[errorCode]);
                                // The alert above is shown first, so a code of 11 shows both that
                                // alert and the session toast before leaving for login.
                                if(errorCode==11){
                                    Toast.makeText(getApplicationContext(),"Session Expired",Toast.LENGTH_SHORT).show();
                                    Intent mIntent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(mIntent);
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
                // getParams is called when Volley builds the request body, so determiner, the
                // selection and the pin text are read at send time, not when subcribe() was
                // called.
                if(determiner==1)
                {
                    // Mode 1 relies on subscriptionSelected being set; the subscribe click handler
                    // checks this before calling subcribe().
                    params.put("SubscriptionID", subscriptionSelected.getSubscriptionId());
                }
                if(determiner==2)
                {
                    params.put("USER_PIN_CODE",pinEdt.getText().toString().trim());

                }
                return params;
            }
        };


        AppController.getInstance().addToRequestQueue(subscribeReq, "req_login",new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));

    }


    //region paymentMethods

    @SuppressWarnings("unused")
    public void startPayment() {

        // A new Checkout is created for each payment attempt.
        final Checkout checkout = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", mAllsharedpreference.getShared_String("USER_NAME"));
            JSONObject notes=new JSONObject();
            // The notes carry the server transaction id, the same id with an RI_ prefix, the
            // application name and an Upgrade flag of false.
            notes.put("TransactionId",transactionId);
            notes.put("uuID","RI_"+transactionId);
            notes.put("Application","DREAMHOUSE");
            notes.put("Upgrade","false");
            options.put("notes",notes);

            options.put("currency", "INR");

            // An empty prefill object is sent, so the checkout form starts with no customer
            // details filled in.
            options.put("prefill", new JSONObject());

            // Razorpay expects the amount in paise
            double total = amount*100.00;

            // Rounded to whole paise: a Total_Amount of 499.0 is sent as "49900".
            options.put("amount", String.valueOf(Math.round(total)));

            // Opens the checkout with this activity as host; the result arrives through
            // onPaymentSuccess or onPaymentError.
            checkout.open(this, options);

        } catch (Exception e) {
            // Any failure while building the options or opening the checkout is logged and
            // swallowed, so no payment starts and the user stays on this screen.
            Log.e("payment", "Error in starting Razorpay Checkout", e);
        }
    }

    // Razorpay callbacks

    @Override
    public void onPaymentSuccess(String s) {
        // Shows the blocking dialog, then uses a Handler on the current thread's looper to run
        // getInvoiceData after 5000 ms.
        pDialog.setTitle("Preparing your Invoice");
        pDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                pDialog.setTitle("Loading the Invoice");
                getInvoiceData();
            }
        }, 5000);
    }

    private void getInvoiceData() {
        // The dialog is dismissed before the bills request is sent, so it does not stay up while
        // the request runs.
        pDialog.dismiss();
        StringRequest billsReq = new StringRequest(Request.Method.POST, "https://api.example/app/List_All_Generated_Bills",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("listWalletLogs", "Roles Response: " + response);
                        try {
                            JSONObject responseobj = new JSONObject(response);
                            boolean sucesstatus=responseobj.getBoolean("success");
                            if(sucesstatus){
                                JSONObject extra= responseobj.getJSONObject("extras");
                                JSONArray dataArray=extra.getJSONArray("Data");

                                // For each bill in Data, an invoice intent is built and started,
                                // and this activity is finished.
                                if(dataArray.length()>0) {
                                    for (int i = 0; i < dataArray.length(); i++) {

                                        JSONObject eachObj = dataArray.getJSONObject(i);
                                        InvoicePojo invoicePojo = new InvoicePojo();
                                        // The invoice id is the first hyphen-separated segment of
                                        // TransactionID with "#" in front; for example
                                        // "AB12-x-y-z" becomes "#AB12".
                                        String[] invN=eachObj.getString("TransactionID").split("-");

                                        String date=eachObj.getString("created_at");
                                        // Splitting created_at on "T" keeps only the date part of
                                        // a timestamp written in the date-T-time form.
                                        String[] inveDate=date.split("T");

                                        invoicePojo.setInvoiceID("#"+invN[0]);
                                        Log.e("InvID", invN[0]+" "+invN[1]+" "+invN[2]+" "+invN[3]);

                                        Intent mIntent = new Intent(getApplicationContext(), InvoiceDataActivity.class);
                                        // IS_SUBCRIBED is saved as true before the invoice screen
                                        // opens.
                                        mAllsharedpreference.setShared_Booleen("IS_SUBCRIBED",true);
                                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        mIntent.putExtra("qty",eachObj.getString("Qty"));
                                        mIntent.putExtra("invDes",eachObj.getString("Description"));
                                        mIntent.putExtra("invID","#"+invN[0]);
                                        mIntent.putExtra("invDate",inveDate[0]);
                                        mIntent.putExtra("unitPrice",eachObj.getString("Unit_Price"));
                                        mIntent.putExtra("totalPrice",eachObj.getString("Total"));
                                        mIntent.putExtra("TotalPriceWords",eachObj.getString("Total_Words"));
                                        // firstSignup is sent as true to tell InvoiceDataActivity
                                        // which flow opened it.
                                        mIntent.putExtra("firstSignup",true);

                                        startActivity(mIntent);

                                        finish();
                                    }
                                }
                                else {
                                    // invoice not generated yet, ask again
                                    getInvoiceData();
                                }


                            }else{
                                Log.v("responce","erro4");
                                // getInt accepts msg as either a number or a numeric string; a
                                // value of 11 opens the login screen with a session toast.
                                int code = responseobj.getJSONObject("extras").getInt("msg");
                                if(code==11){
                                    Toast.makeText(getApplicationContext(),"Session Expired",Toast.LENGTH_SHORT).show();

                                    Intent mIntent=new Intent(getApplicationContext(),LoginScreenActivity.class);
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(mIntent);

                                }
                            }

                        } catch (JSONException e) {
                            Log.v("responcedf", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                // Asks for the latest bills, on the first page of up to 200.
                params.put("skip", "0");
                params.put("limit", "200");
                params.put("Latest", "true");
                return params;
            }
        };

        // Each attempt may take up to 100000 ms, using Volley's default retry count and backoff
        // multiplier.
        billsReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This request is queued without the custom HurlStack that the other two requests pass in.
        AppController.getInstance().addToRequestQueue(billsReq, "req_login");
    }

    /**
     * A failed or cancelled payment causes no action, so the user stays on this screen and can
     * start again.
     */
    @Override
    public void onPaymentError(int i, String s) {
    }

    //endregion
}
