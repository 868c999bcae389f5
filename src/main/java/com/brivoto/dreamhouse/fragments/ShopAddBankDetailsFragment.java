/*
 * Runs a form where a shop user adds a payout destination, either a bank account (holder name,
 * account number, IFSC) or a UPI address. A radio group switches which input layout is visible.
 * Verify links post the current IFSC or UPI text to a validation endpoint and show a tick on
 * success, and a text watcher hides that tick again on any edit. Save checks the active form
 * locally, then posts it to the matching add endpoint; all four requests carry API key, user id
 * and session id from shared preferences. Failure replies carry a numeric code in extras.msg: 11
 * opens the login screen, 35 marks the IFSC field, and any other code shows an alert from a
 * message table.
 */
package com.brivoto.dreamhouse.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.MainActivity;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.LoginScreenActivity;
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
 * Fragment that is itself the radio group's checked-change listener, registered in init; every
 * view field below is filled by init, so they are only usable once onCreateView has run.
 */
public class ShopAddBankDetailsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Spinners for the two validation requests; each is shown when its request starts and hidden
     * on a response, a network error or a JSON parse failure.
     */
    ProgressBar progressBarIfsc, progressBarUPI;
    TextInputEditText editTextName, editTextAccountNumber, editTextIFSC, editTextUPIName, editTextUPIAddress;
    Button buttonSave;
    RadioGroup radioGroupPaymentType;
    RadioButton radioButtonBank, radioButtonUPI;
    LinearLayout layoutAddNewBankAccount, layoutAddUPIAddress;
    /**
     * Verified ticks; only a successful validation reply makes one visible, and the watcher hides
     * it on the next edit of its field.
     */
    ImageView imageViewVerified, imageViewVerifiedUPI;
    /**
     * Verify links whose visibility the watcher controls: visible while the field has text, gone
     * when it is empty; their state before any typing comes from the layout.
     */
    TextView txtVerifyIFSC, txtVerifyUPI;
    ImageView imgBackButton;
    CommonMethods mCommonMethods;
    /**
     * Source of API_KEY, USERID and SESSION_ID, read inside each getParams, so the values used are
     * those stored when Volley builds the request body.
     */
    Allsharedpreference mAllsharedPreference;
    /**
     * Progress dialog shared by both save requests; it is cancelable, so the user can dismiss it
     * with back while the request keeps running.
     */
    private ProgressDialog pDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root=inflater.inflate(R.layout.fragment_shop_add_bank_details, container, false);
        // init must finish before the view is returned, since it looks up every view and attaches
        // all listeners.
        init(root);
        return root;
    }
    /**
     * Looks up views in the inflated root, builds the helpers with the host activity as context,
     * and wires the radio group, both text watchers and the four click handlers.
     */
    private void init(View root){
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(true);
        mCommonMethods=new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());
        txtVerifyIFSC = root.findViewById(R.id.txtVerifyIFSC);
        txtVerifyUPI = root.findViewById(R.id.txtVerifyUPI);
        imageViewVerified=root.findViewById(R.id.imageViewVerified);
        progressBarIfsc=root.findViewById(R.id.progressBarIfsc);
        imageViewVerifiedUPI=root.findViewById(R.id.imageViewVerifiedUPI);
        progressBarUPI=root.findViewById(R.id.progressBarUPI);
        imgBackButton=root.findViewById(R.id.imgBackButton);
        radioButtonBank=root.findViewById(R.id.radioButtonBank);
        radioButtonUPI=root.findViewById(R.id.radioButtonUPI);
        radioGroupPaymentType=root.findViewById(R.id.radioGroupPaymentType);
        layoutAddNewBankAccount=root.findViewById(R.id.layoutAddNewBankAccount);
        layoutAddUPIAddress=root.findViewById(R.id.layoutAddUPIAddress);
        editTextName=root.findViewById(R.id.editTextName);
        editTextAccountNumber=root.findViewById(R.id.editTextAccountNumber);
        editTextIFSC=root.findViewById(R.id.editTextIFSC);
        editTextUPIName=root.findViewById(R.id.editTextUPIName);
        editTextUPIAddress=root.findViewById(R.id.editTextUPIAddress);

        // Only changes of the checked button switch layouts; changeLayout is not called here, so
        // the layout shown at first is the one the XML sets.
        radioGroupPaymentType.setOnCheckedChangeListener(this);
        // Each field gets its own watcher instance that keeps the field, so afterTextChanged can
        // branch on that field's id.
        editTextIFSC.addTextChangedListener(new GenericTextWatcher(editTextIFSC));
        editTextUPIAddress.addTextChangedListener(new GenericTextWatcher(editTextUPIAddress));

        buttonSave=root.findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the path by which radio button is checked at click time; if neither is
                // checked the click does nothing.
                if(radioButtonBank.isChecked()){
                    addBankDetails();
                }else if(radioButtonUPI.isChecked()){
                    addUPIAddress();
                }
            }
        });
        txtVerifyIFSC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the field holds; unlike Save, there is no local length check
                // before this request.
                validateIfscCode();
            }
        });
        txtVerifyUPI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateUPIAddress();
            }
        });
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id is ignored; 1 selects the bank layout and 2 the UPI layout in changeLayout.
        switch (checkedId) {
            case R.id.radioButtonBank:
                changeLayout(1);
                break;
            case R.id.radioButtonUPI:
                changeLayout(2);
                break;
        }
    }

    private void addBankDetails(){
        // Inputs are trimmed, so leading or trailing spaces do not count toward the length checks
        // below.
        String strAccountHolderName=editTextName.getText().toString().trim();
        String strAccountNumber=editTextAccountNumber.getText().toString().trim();
        String strIfscCode=editTextIFSC.getText().toString().trim();
        // Checks run in the order name, account number, IFSC, and only the first failing field
        // gets an error; for example, an empty name with a bad IFSC marks only the name.
        if(strAccountHolderName.length()!=0){
            // Length must be 12 to 16 inclusive: a 10-character number is rejected, 12 and 16
            // pass, 17 is rejected; only the length is tested, not whether the characters are
            // digits.
            if(strAccountNumber.length()>=12&&strAccountNumber.length()<=16){
                // IFSC must be exactly 11 characters; the verified tick is not consulted, so
                // saving does not require a prior Verify.
                if(strIfscCode.length()!=11){
                    editTextIFSC.setError("Invalid Ifsc code");
                }else {
                    addBankAccountDetails(strAccountHolderName, strIfscCode, strAccountNumber);
                }
            }else {
                editTextAccountNumber.setError("Invalid account number");
            }
        }else {
            editTextName.setError("Name can't be empty");
        }
    }

    /**
     * Posts the bank beneficiary. The dialog is shown first and dismissed on every response and on
     * network error that arrives while this step is added (one that arrives after the user left it
     * is dropped). On success the user is sent to MainActivity and this activity finishes.
     */
    private void addBankAccountDetails(final String strAccountHolderName, final String strIfscCode, final String strAccountNumber){
        // The dialog is shown before the request is queued, so it covers the whole round trip.
        pDialog.show();
        // All four requests in this class use the same queue tag and a HurlStack built from the
        // SSL socket factory supplied by ClientSSLSocketFactory.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/app/User_Add_Beneficiary_Account", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                Log.v("responced", "Login Response: " + response.toString());
                pDialog.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // Reply shape: a boolean success, plus on failure an extras object whose msg
                    // holds a numeric code as a string.
                    boolean success = jObj.getBoolean("success");

                    if (success) {

                        JSONObject extras = jObj.getJSONObject("extras");
                        Toast.makeText(getContext(), "Account details added successfully", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(getActivity(), MainActivity.class);
                        // Clearing the task makes MainActivity the only activity left, so back
                        // does not return to this form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getActivity().finish();

                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extras = jObj.getJSONObject("extras");
                        // The msg string is parsed to an int: "11" means session expired, "35"
                        // marks the IFSC field, and any other value is used as an index into
                        // AllVariables.ApiMessages for the alert text.
                        int statuscode = Integer.parseInt(extras.getString("msg"));
                        if(statuscode==11){
                            // On session expiry the task is cleared and the login screen started,
                            // so the user must sign in again before coming back.
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }else if(statuscode==35){
                            editTextIFSC.setError("Invalid IFSC code");
                        }else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[statuscode]);

                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks success or extras ends here with no message
                    // to the user.
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for network failures and for HTTP error statuses as Volley reports them;
                // the reply body is not read.
                if (!isAdded()) return;
                Log.v("respomcedrt", error.toString());

                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                params.put("IFSC", strIfscCode);
                params.put("Account_Number", strAccountNumber);
                params.put("Name", strAccountHolderName);

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login",new HurlStack(null,ClientSSLSocketFactory.getSocketFactory(getContext())));
    }
    /**
     * Shows the IFSC spinner and posts the field's text to the validation endpoint; success shows
     * the tick, failure codes are handled as in the save requests.
     */
    private void validateIfscCode(){
        progressBarIfsc.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/app/Validate_IFSC_Code", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                Log.v("responced", "Login Response: " + response.toString());
                // The spinner is hidden before parsing, so it goes away whatever the reply holds.
                progressBarIfsc.setVisibility(View.GONE);

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");

                    if (success) {

                        JSONObject extras = jObj.getJSONObject("extras");
                        JSONObject Data = extras.getJSONObject("Data");
                        // The tick is set only here; since the watcher hides it on any edit, a
                        // visible tick means the field has not changed since this reply arrived.
                        imageViewVerified.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "Ifsc code verified", Toast.LENGTH_SHORT).show();


                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extras = jObj.getJSONObject("extras");
                        int statuscode = Integer.parseInt(extras.getString("msg"));
                        // Failure codes are handled the same way as in the bank save.
                        if(statuscode==11){
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }else if(statuscode==35){
                            editTextIFSC.setError("Invalid IFSC code");
                        }else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[statuscode]);

                        }
                    }
                } catch (JSONException e) {
                    // A parse failure only hides the spinner; no tick and no message.
                    progressBarIfsc.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Log.v("respomcedrt", error.toString());
                progressBarIfsc.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                // The IFSC is read from the field when the body is built, not when Verify was
                // tapped.
                params.put("IFSC", editTextIFSC.getText().toString().trim());

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login",new HurlStack(null,ClientSSLSocketFactory.getSocketFactory(getContext())));
    }
    /**
     * Same flow as the bank save but against the UPI endpoint, sending the UPI address and the
     * holder name; success likewise restarts into MainActivity.
     */
    private void addUPIAccountDetails(final String strAccountHolderName, final String strUPIAddress){
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/app/User_Add_Beneficiary_Account_for_UPI_ID", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                Log.v("responced", "Login Response: " + response.toString());
                // Dismissed once the fragment is still added, before the body is parsed, so the
                // dialog clears on every reply handled here.
                pDialog.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");

                    if (success) {

                        JSONObject extras = jObj.getJSONObject("extras");
                        Toast.makeText(getContext(), "UPI Address added successfully", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(getActivity(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getActivity().finish();

                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extras = jObj.getJSONObject("extras");
                        int statuscode = Integer.parseInt(extras.getString("msg"));
                        if(statuscode==11){
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }else if(statuscode==35){
                            // Code 35 is handled the same way as in the bank requests, setting the
                            // error on the IFSC field.
                            editTextIFSC.setError("Invalid IFSC code");
                        }else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[statuscode]);

                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply ends silently, as in the bank save.
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Log.v("respomcedrt", error.toString());

                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                params.put("UPI", strUPIAddress);
                params.put("Name", strAccountHolderName);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login",new HurlStack(null,ClientSSLSocketFactory.getSocketFactory(getContext())));
    }
    /**
     * Shows the UPI spinner and posts the UPI field's text for validation; success shows the UPI
     * tick.
     */
    private void validateUPIAddress(){
        progressBarUPI.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/app/Validate_UPI_ID", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                Log.v("responced", "Login Response: " + response.toString());
                // The spinner is hidden on every reply that reaches this point, before parsing.
                progressBarUPI.setVisibility(View.GONE);

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");

                    if (success) {

                        JSONObject extras = jObj.getJSONObject("extras");
                        JSONObject Data = extras.getJSONObject("Data");
                        // The UPI tick follows the same rule as the IFSC one: shown only after
                        // success, hidden by the next edit.
                        imageViewVerifiedUPI.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "UPI address verified", Toast.LENGTH_SHORT).show();


                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extras = jObj.getJSONObject("extras");
                        int statuscode = Integer.parseInt(extras.getString("msg"));
                        if(statuscode==11){
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }else if(statuscode==35){
                            editTextIFSC.setError("Invalid IFSC code");
                        }else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[statuscode]);

                        }
                    }
                } catch (JSONException e) {
                    // A parse failure only hides the UPI spinner.
                    progressBarUPI.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Log.v("respomcedrt", error.toString());
                progressBarUPI.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                // Read at send time and trimmed, unlike the untrimmed value addUPIAddress passes
                // to the save request.
                params.put("UPI", editTextUPIAddress.getText().toString().trim());

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login",new HurlStack(null,ClientSSLSocketFactory.getSocketFactory(getContext())));
    }
    /**
     * Checks the UPI form and starts the save; both values are taken untrimmed and only tested for
     * emptiness, with no format check on the address.
     */
    private void addUPIAddress(){
        String strUpiAddress=editTextUPIAddress.getText().toString();
        String strAccountHolderName=editTextUPIName.getText().toString();
        // Name is checked before address, and only the first empty field gets an error.
        if(strAccountHolderName.length()!=0){
            if(strUpiAddress.length()!=0){
                addUPIAccountDetails(strAccountHolderName,strUpiAddress);
            }else {
                editTextUPIAddress.setError("UPI Address can't be empty");
            }
        }else {
            editTextUPIName.setError("Name can't be empty");
        }
    }
    /**
     * type 1 shows the bank layout and hides the UPI one, type 2 does the reverse; any other value
     * leaves both unchanged.
     */
    private void changeLayout(int type){
        if(type==1){
            layoutAddNewBankAccount.setVisibility(View.VISIBLE);
            layoutAddUPIAddress.setVisibility(View.GONE);
        }else if(type==2){
            layoutAddNewBankAccount.setVisibility(View.GONE);
            layoutAddUPIAddress.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Watcher bound to one field; only afterTextChanged does work, switching on the bound field's
     * id.
     */
    public class GenericTextWatcher implements TextWatcher {
        /**
         * The watched field, whose id picks the branch in afterTextChanged.
         */
        private View view;

        /**
         * Private, so only the enclosing fragment creates these watchers, in init.
         */
        private GenericTextWatcher(View view) {
            this.view = view;
        }

        /**
         * Not needed; the state is handled once the edit is complete.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Not needed; nothing depends on the text before the change.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher only looks at whether the field is empty; any change drops the tick.
            switch (view.getId()) {
                case R.id.editTextIFSC:
                    // Typing shows the Verify link and hides the tick, which a changed code has
                    // not earned; emptying the field hides both.
                    if(s.length()!=0){
                        imageViewVerified.setVisibility(View.GONE);
                        txtVerifyIFSC.setVisibility(View.VISIBLE);
                    }else {
                        imageViewVerified.setVisibility(View.GONE);
                        txtVerifyIFSC.setVisibility(View.GONE);
                    }
                    break;
                case R.id.editTextUPIAddress:
                    // Same rule for UPI.
                    if(s.length()!=0){
                        imageViewVerifiedUPI.setVisibility(View.GONE);
                        txtVerifyUPI.setVisibility(View.VISIBLE);
                    }else {
                        imageViewVerifiedUPI.setVisibility(View.GONE);
                        txtVerifyUPI.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
