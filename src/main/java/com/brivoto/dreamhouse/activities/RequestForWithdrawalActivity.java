/*
 * Lets the user move wallet money either to another registered user, found by phone number, or to
 * one of their saved bank beneficiaries. init binds the views, reads the balance, referral count
 * and level from Allsharedpreference and wires the listeners; onCreate then loads the
 * beneficiaries into albumList, which the adapter shows. withdrawalIndicator (1 friends, 2 bank)
 * and BeneficiaryId are shared state, set by the tab listeners, the adapter callback and the phone
 * lookup, and read when the transfer is posted. The friend path needs two requests in order:
 * validatePhoneNumber resolves the phone to a USERID and only on success calls confirmWithdrawal,
 * while the bank path calls confirmWithdrawal directly.
 */
package com.brivoto.dreamhouse.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.brivoto.dreamhouse.adapters.ChooseBankAccountAdapter;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.application.ClientSSLSocketFactory;
import com.brivoto.dreamhouse.pojos.BankDetailsPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's onBankSelected callback, and passes itself to ChooseBankAccountAdapter
 * as the listener, so a tap on a bank row comes back through onBenificiarySelected.
 */
public class RequestForWithdrawalActivity extends AppCompatActivity implements ChooseBankAccountAdapter.onBankSelected{

    TextView txtTransferToBank,txtTransferToFriends,txtWalletAmount;
    View viewTransferToFriends,viewTransferToBank;
    LinearLayout layoutTransferToFriends,layoutTransferToBank,layoutAddNewBankAccount;
    RecyclerView recyclerView;
    LinearLayoutManager mLayoutManager;
    ChooseBankAccountAdapter mAdapter;
    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled in place and
     * then followed by notifyDataSetChanged, never replaced.
     */
    List<BankDetailsPojo> albumList = new ArrayList<>();
    TextInputEditText editTextAmount,editTextPhoneNumber;
    /**
     * strAvailableAmount is the raw stored balance, AvailableAmount its two-decimal form, and
     * strAmount the amount text captured on Confirm, which is what gets posted as Amount.
     */
    String strAvailableAmount,strAmount,AvailableAmount;
    Button buttonConfirm;
    private ProgressDialog pDialog;
    Allsharedpreference mAllsharedpreference;
    /**
     * Empty means no beneficiary is chosen. It holds a bank BeneficiaryID on the bank tab, or the
     * friend's USERID after a successful phone lookup.
     */
    String BeneficiaryId="";
    AlertDialog.Builder dialogBuilder;
    CommonMethods mCommonMethods;
    AlertDialog alertDialog;
    /**
     * withdrawalIndicator is 1 for the friends tab and 2 for the bank tab; it starts at 1, so
     * Confirm takes the friend path until the bank tab is tapped.
     */
    int withdrawalIndicator = 1,UserAccountStatus=0;
    /**
     * noOfrefs is kept as text and parsed as an int on each Confirm; below 10 the referral popup
     * is shown instead of any transfer.
     */
    String strPhoneNumber,noOfrefs;
    ImageView imgBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_for_withdrawal);
        // init must run first, because the list response handler uses mAdapter and recyclerView,
        // which init creates and binds.
        init();
        listBenificiaryAccounts();
    }

    /**
     * Binds the views, reads the stored values, sets up the list and attaches every listener. It
     * must run after setContentView, or findViewById returns nothing to bind.
     */
    public void init(){
        pDialog = new ProgressDialog(this);
        // Cancelable lets the user dismiss the spinner with Back; nothing here cancels the queued
        // request when that happens.
        pDialog.setCancelable(true);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        mCommonMethods = new CommonMethods(this);
        txtTransferToFriends = findViewById(R.id.txtTransferToFriends);
        txtTransferToBank = findViewById(R.id.txtTransferToBank);
        viewTransferToFriends = findViewById(R.id.viewTransferToFriends);
        layoutTransferToFriends = findViewById(R.id.layoutTransferToFriends);
        layoutTransferToBank = findViewById(R.id.layoutTransferToBank);
        viewTransferToBank = findViewById(R.id.viewTransferToBank);
        txtWalletAmount = findViewById(R.id.txtWalletAmount);
        layoutAddNewBankAccount = findViewById(R.id.layoutAddNewBankAccount);
        recyclerView = findViewById(R.id.recyclerView);
        editTextAmount = findViewById(R.id.editTextAmount);
        editTextPhoneNumber = findViewById(R.id.editTextPhoneNumber);
        buttonConfirm = findViewById(R.id.buttonConfirm);
        UserAccountStatus = mAllsharedpreference.getShared_Int("User_Current_Level");
        // The stored Wallet_Money must be numeric text, since parseDouble below throws otherwise
        // and init stops there.
        strAvailableAmount = mAllsharedpreference.getShared_String("Wallet_Money");
        noOfrefs = mAllsharedpreference.getShared_String("No_of_ReferraLS");
        // Rounds the stored balance to two decimals. Every later balance check compares against
        // this rounded string, e.g. "1234.567" becomes "1234.57", with a point whatever the locale.
        AvailableAmount = String.format(Locale.US,"%.2f",Double.parseDouble(strAvailableAmount));
        txtWalletAmount.setText("Available Wallet Amount :  Rs."+AvailableAmount);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The activity is passed twice, once as the context and once as the onBankSelected
        // listener.
        mAdapter = new ChooseBankAccountAdapter(RequestForWithdrawalActivity.this,albumList,RequestForWithdrawalActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Checks the amount as it is typed; the Confirm handler repeats the same balance check
        // before sending.
        editTextAmount.addTextChangedListener(new GenericTextWatcher(editTextAmount));

        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strAmount = editTextAmount.getText().toString();
               // An empty field gets the error at the bottom, and nothing is sent.
               if(strAmount.length()!=0)
               {

                   double Amount;
                   try {
                       // Text such as "abc" or a lone "." throws here and is reported as a missing
                       // amount.
                       Amount = Double.parseDouble(editTextAmount.getText().toString());
                   } catch (NumberFormatException e) {
                       editTextAmount.setError("Enter Amount");
                       return;
                   }

                   // The check uses the rounded balance, e.g. with "500.00" available, an entry of
                   // 500.005 is refused as insufficient.
                   double availableWalletAmount = Double.valueOf(AvailableAmount);

                    if(availableWalletAmount<Amount) {
                        editTextAmount.setError("Insufficient Wallet Amount");
                    }else {
                        // E.g. "9" referrals opens the popup, while "10" goes on to the transfer;
                        // text that is not an integer throws here.
                        if (Integer.parseInt(noOfrefs) < 10) {
                            popup();
                        }
                        else {
                            // On the friends tab the phone is looked up first, and the lookup
                            // goes on to the friend transfer. On the bank tab an empty
                            // BeneficiaryId means no account is chosen. It is set by the bank tab
                            // preselect or by onBenificiarySelected.
                            if (withdrawalIndicator == 1) {
                                strPhoneNumber = editTextPhoneNumber.getText().toString();
                                validatePhoneNumber();
                            } else if (BeneficiaryId.equals("")) {
                                Toast.makeText(RequestForWithdrawalActivity.this, "Select bank to transfer money", Toast.LENGTH_SHORT).show();
                            } else {
                                confirmWithdrawal(withdrawalIndicator, "https://api.backend.example/app/User_Amount_Transfer_To_Bank");
                            }
                        }
                    }
               }
               else {
                   editTextAmount.setError("Enter Amount");
               }

            }
        });

        imgBackButton = findViewById(R.id.imgBackButton);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Calls the framework's back handling directly, which by default finishes this
              // activity.
              RequestForWithdrawalActivity.super.onBackPressed();
            }
        });

        txtTransferToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting the friends tab switches the mode to 1, shows the phone entry and the
                // Confirm button, and moves the orange highlight and underline to this tab.
                withdrawalIndicator = 1;
                buttonConfirm.setVisibility(View.VISIBLE);
                layoutTransferToFriends.setVisibility(View.VISIBLE);
                layoutTransferToBank.setVisibility(View.GONE);
                txtTransferToFriends.setTextColor(getResources().getColor(R.color.orangeish));
                viewTransferToFriends.setVisibility(View.VISIBLE);
                txtTransferToBank.setTextColor(getResources().getColor(R.color.greyish_three));
                viewTransferToBank.setVisibility(View.GONE);
            }
        });

        layoutAddNewBankAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RequestForWithdrawalActivity.this, AddNewBankAccountActivity.class);
                // Request code 2 is matched in onActivityResult, which reloads the list whatever
                // the result code.
                startActivityForResult(intent,2);
            }
        });
        txtTransferToBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting the bank tab switches the mode to 2 and hides the keyboard opened for
                // the amount or phone field.
                withdrawalIndicator = 2;
                mCommonMethods.hideSoftKeyboard();
                layoutTransferToFriends.setVisibility(View.GONE);
                layoutTransferToBank.setVisibility(View.VISIBLE);
                txtTransferToBank.setTextColor(getResources().getColor(R.color.orangeish));
                viewTransferToBank.setVisibility(View.VISIBLE);
                txtTransferToFriends.setTextColor(getResources().getColor(R.color.greyish_three));
                viewTransferToFriends.setVisibility(View.GONE);
                // The first account is preselected, so Confirm works without a tap. With no
                // accounts, BeneficiaryId and the button's visibility are left as they were.
                if(albumList.size() !=0) {
                    buttonConfirm.setVisibility(View.VISIBLE);
                    BeneficiaryId = albumList.get(0).getBeneficiaryId();
                }
            }
        });
    }

    /**
     * Shows the refer dialog built from layout_user_refer_popup. Its Refer button opens the system
     * share sheet, and nothing here dismisses the dialog, so it stays up after sharing.
     */
    private void popup(){
        dialogBuilder = new AlertDialog.Builder(this);
        View layoutView = getLayoutInflater().inflate(R.layout.layout_user_refer_popup, null);

        dialogBuilder.setView(layoutView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();

        Button buttonRefer = layoutView.findViewById(R.id.buttonRefer);

        TextView errorMessageView = layoutView.findViewById(R.id.txtErrorMessage);

        buttonRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The shared text carries the stored USER_PhoneNumber, which recipients are asked
                // to enter as their referral.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Checkout Recharge App ,\nhttp://link.toabcdesfg\n" +
                                "And add my phone number " + " "+ mAllsharedpreference.getShared_String("USER_PhoneNumber") + " "+
                        " as your referral and win money by referals");
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });

    }

    /**
     * Reloads the saved bank beneficiaries into albumList. The list is cleared before posting, so
     * a reload after adding an account does not duplicate rows. It asks for the first 10 entries
     * (skip 0, limit 10).
     */
    private void listBenificiaryAccounts() {

        albumList.clear();

        String tag_string_req = "req_login";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.backend.example/app/List_All_Beneficiary_Accounts", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    JSONObject extras;
                    if (success) {
                        extras = jObj.getJSONObject("extras");
                        String  strDateStr;
                        JSONArray userLists = extras.getJSONArray("Data");
                        // An empty result hides the list, leaving only the add-account row to act
                        // on.
                        if(userLists.length()==0){
                            recyclerView.setVisibility(View.GONE);
                        }
                        else {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        // Each JSON entry becomes a BankDetailsPojo holding account number, holder
                        // name, BeneficiaryID and IFSC. A missing key throws JSONException, which
                        // ends the loop and is only logged below.
                        for (int i = 0; i < userLists.length(); i++) {
                            BankDetailsPojo bankDetails = new BankDetailsPojo();
                            JSONObject object = (JSONObject) userLists.get(i);
                            bankDetails.setAccountNumber(object.getString("Account_Number"));
                            bankDetails.setAccountHolderName(object.getString("Name"));
                            bankDetails.setBeneficiaryId(object.getString("BeneficiaryID"));
                            strDateStr = object.getString("created_at");
                            String[] date = strDateStr.split("T");
                            bankDetails.setBankIfscCode(object.getString("IFSC"));

                            albumList.add(bankDetails);
                        }

                        mAdapter.notifyDataSetChanged();

                    } else {
                        Log.v("responce", "erro4");
                        extras = jObj.getJSONObject("extras");
                        int msg= extras.getInt("msg");
                        // Code 11 sends the user to the login screen in a cleared task, so Back
                        // cannot return here.
                        if(msg== 11){ //  Session Expired
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(RequestForWithdrawalActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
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
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Each request here sends the same stored ApiKey, USERID and SessionID trio to
                // identify the session.
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                params.put("skip", "0");
                params.put("limit", "10");
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Posts the transfer to the given URL. The indicator parameter shadows the field and is final
     * so the callback can choose the success message. getParams runs when Volley builds the body,
     * so BeneficiaryId and strAmount are read at send time, not at this call.
     */
    private void confirmWithdrawal(final int withdrawalIndicator, String URL) {
        pDialog.show();

        String tag_string_req = "req_login";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    JSONObject extras;
                    if (success) {
                        extras = jObj.getJSONObject("extras");
                        // The mode only picks the wording of the message; both outcomes then
                        // restart MainActivity in a cleared task.
                        if(withdrawalIndicator==1){

                            Toast.makeText(getApplicationContext(), "Amount is transferred successfully", Toast.LENGTH_SHORT).show();
                        }
                        else if(withdrawalIndicator==2){

                            Toast.makeText(getApplicationContext(), "Amount is transferred successfully to your bank", Toast.LENGTH_SHORT).show();
                        }

                        Intent intent = new Intent(RequestForWithdrawalActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        Log.v("responce", "erro4");
                        extras = jObj.getJSONObject("extras");
                        int msg= extras.getInt("msg");
                        if(msg== 11){ //  Session Expired
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(RequestForWithdrawalActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }else if(msg==38){
                            Toast.makeText(getApplicationContext(), "Withdrawal amount should be between 1000 and 5000", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Log.v("responcedf", e.toString());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            // On a network error or timeout only the spinner is dismissed, and the user gets no
            // message.
            pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                params.put("BeneficiaryID", BeneficiaryId);
                params.put("Amount", strAmount);
                return params;
            }
        };
        // Timeout is 100000 ms with no retry, so a transfer the server took but answered late is
        // not sent a second time.
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the add-account screen started from layoutAddNewBankAccount, so the
        // beneficiaries are fetched again.
        if(requestCode == 2)
        {
            listBenificiaryAccounts();
        }
    }
    /**
     * Switches on the watched view's id, so one class could serve several fields; only
     * editTextAmount has a case.
     */
    public class GenericTextWatcher implements TextWatcher
    {

        private View view;
        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            // Any other view id falls through the switch and nothing happens.
            switch(view.getId()){

                case R.id.editTextAmount:
                    // Empty or unparsable text (a lone ".") is skipped because parsing it would throw.
                    // The error is only ever set here, never cleared.
                    if(editable.length() >= 1)
                    {
                        double amount;
                        try {
                            amount = Double.parseDouble(editable.toString());
                        } catch (NumberFormatException e) {
                            break;
                        }
                        double availableWalletAmount = Double.valueOf(AvailableAmount);

                        // E.g. with 100.00 available, typing "150" sets the error, while "100"
                        // does not, since equal is allowed.
                        if(availableWalletAmount<amount) {
                            editTextAmount.setError("Insufficient Wallet Amount");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBenificiarySelected(BankDetailsPojo bank) {

        for (int i = 0; i< albumList.size(); i++)
        {
            if(albumList.get(i).equals(bank))
            {
                BeneficiaryId = bank.getBeneficiaryId();
            }
        }
    }
    /**
     * Looks up strPhoneNumber on the server and, on success, hands the friend's USERID to
     * confirmWithdrawal. This request alone goes through a HurlStack built with the socket factory
     * from ClientSSLSocketFactory.
     */
    private void validatePhoneNumber() {
        pDialog.show();
        String tag_string_req = "req_login";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.backend.example/app/Fetch_Phone_Number", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    JSONObject extras;
                    if (success) {
                        extras = jObj.getJSONObject("extras");
                        JSONObject jsonObjectData = extras.getJSONObject("Data");
                        // The friend found is the transfer's beneficiary.
                        BeneficiaryId = jsonObjectData.getString("USERID");

                        // The spinner dismissed above is shown again by confirmWithdrawal, so it
                        // reappears for the second request.
                        confirmWithdrawal(withdrawalIndicator, "https://api.backend.example/app/Transfer_Amount_To_Friend");
                    } else {
                        Log.v("responce", "erro4");
                        extras = jObj.getJSONObject("extras");
                        // Here msg is read as a string and parsed, unlike the integer read in the
                        // other handlers.
                        int msg= Integer.parseInt(extras.getString("msg"));
                        if(msg== 11){ //  Session Expired
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(RequestForWithdrawalActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // This session-expiry path also finishes the activity.
                            finish();
                        }else if (msg == 16){
                            // Phonenumber not registered
                            editTextPhoneNumber.setError("Phone number not registered");
                        }

                    }
                } catch (JSONException e) {
                    pDialog.dismiss();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt",error.toString());
                pDialog.dismiss();

                // Network failures and timeouts on the lookup show a general message and nothing
                // is transferred.
                Toast.makeText(RequestForWithdrawalActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference. getShared_String("SESSION_ID"));
                params.put("PhoneNumber", strPhoneNumber);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }
}
