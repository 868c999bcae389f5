/*
 * Collects a beneficiary bank account (holder name, account number, IFSC) and posts it to a remote
 * service, along with an API key, user id and session id read from shared preferences. The IFSC
 * field drives a two-step flow. A text watcher shows the verify button once 11 characters are
 * typed, and verification posts the code. On success it reveals the bank and branch and the
 * account detail section, then locks the field. Saving checks the three inputs locally before
 * posting them. Both requests treat a failed reply whose message is 11 as an expired session and
 * reopen the login screen on a cleared task.
 */
package com.brivoto.dreamhouse.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.card.MaterialCardView;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.application.ClientSSLSocketFactory;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IFSC lookup and the save request share this activity's view fields and stored credentials;
 * the view references are only valid after init has run.
 */
public class AddNewBankAccountActivity extends AppCompatActivity {
    ImageView imgBackButton;
    LinearLayout layoutAccountDetails;
    MaterialCardView layoutAction;
    ImageView imageViewVerified;
    ProgressBar progressBarIfsc;
    Button txtVerify;
    TextInputEditText editTextAccountHolderName, editTextAccountNumber, editTextIfscCode;
    TextView txtCancel, txtBankName, txtBranchName;
    LinearLayout layoutBankInfo;
    Button buttonSave;
    CommonMethods mCommonmethods;
    /**
     * Trimmed input captured when Save is clicked; the save request's parameter builder reads
     * these later, not the live field text.
     */
    String strAccountHolderName, strAccountNumber, strIfscCode;
    /**
     * Blocking progress shown only while the save request is in flight; it is cancelable, so the
     * user can dismiss it before a reply arrives.
     */
    private ProgressDialog pDialog;
    Allsharedpreference mAllsharedpreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_bank_account);
        init();

    }

    /**
     * Binds views and listeners; it must run after setContentView, since every lookup here
     * resolves against the inflated layout.
     */
    private void init() {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(true);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        mCommonmethods = new CommonMethods(AddNewBankAccountActivity.this);
        imgBackButton = findViewById(R.id.imgBackButton);
        layoutAccountDetails = findViewById(R.id.layoutAccountDetails);
        layoutAction = findViewById(R.id.layoutAction);
        imageViewVerified = findViewById(R.id.imageViewVerified);
        progressBarIfsc = findViewById(R.id.progressBarIfsc);
        txtVerify = findViewById(R.id.txtVerify);
        editTextAccountHolderName = findViewById(R.id.editTextAccountHolderName);
        editTextAccountNumber = findViewById(R.id.editTextAccountNumber);
        editTextIfscCode = findViewById(R.id.editTextIfscCode);
        // The watcher is given the IFSC field itself, so its id switch matches the IFSC case.
        editTextIfscCode.addTextChangedListener(new GenericTextWatcher(editTextIfscCode));
        txtCancel = findViewById(R.id.txtCancel);
        txtBankName = findViewById(R.id.txtBankName);
        txtBranchName = findViewById(R.id.txtBranchName);
        buttonSave = findViewById(R.id.buttonSave);
        layoutBankInfo = findViewById(R.id.layoutBankInfo);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means leading or trailing spaces never count toward the length
                // checks below.
                strAccountHolderName = editTextAccountHolderName.getText().toString().trim();
                strAccountNumber = editTextAccountNumber.getText().toString().trim();
                strIfscCode = editTextIfscCode.getText().toString().trim();

                // Checks run in order: name, account number, IFSC. The first failure sets an error
                // on its field and stops, so one click flags at most one field.
                if (strAccountHolderName.length() != 0) {

                    // Only length is tested, not content. For example, an 11-character number
                    // fails, 12 through 16 pass, and 17 fails.
                    if (strAccountNumber.length() >= 12 && strAccountNumber.length() <= 16) {
                        // Exactly 11 characters, the same length the text watcher uses to offer
                        // verification.
                        if (strIfscCode.length() != 11) {
                            editTextIfscCode.setError("Invalid Ifsc code");
                        } else {
                            addBankAccountDetails();

                        }

                    } else {
                        editTextAccountNumber.setError("Invalid account number");
                    }

                } else {
                    editTextAccountHolderName.setError("Name can't be empty");
                }
            }
        });
        txtVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateIfscCode();
            }
        });

    }

    /**
     * Shows the inline spinner, then queues a POST of the current IFSC code. The reply either
     * fills in bank details, reports an error, or ends the session.
     */
    private void validateIfscCode() {
        progressBarIfsc.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, "https://api.service.example/app/Validate_IFSC_Code", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                // Hiding the spinner before parsing clears it on the success and failure replies
                // alike.
                progressBarIfsc.setVisibility(View.GONE);
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean successstatus = jObj.getBoolean("success");
                    if (successstatus) {
                        JSONObject extras = jObj.getJSONObject("extras");
                        JSONObject jsondata = extras.getJSONObject("Data");
                        imageViewVerified.setVisibility(View.VISIBLE);
                        layoutAction.setVisibility(View.VISIBLE);
                        layoutAccountDetails.setVisibility(View.VISIBLE);
                        // Making the field unfocusable stops keyboard edits, so the watcher will
                        // not hide the verified mark after a successful check.
                        editTextIfscCode.setFocusable(false);
                        txtVerify.setVisibility(View.GONE);
                        layoutBankInfo.setVisibility(View.VISIBLE);
                        // Bank and branch names come from extras.Data under the keys BANK and
                        // BRANCH.
                        txtBankName.setText("Bank Name : " + jsondata.getString("BANK"));
                        txtBranchName.setText("Branch Name : " + jsondata.getString("BRANCH"));
                        Toast.makeText(AddNewBankAccountActivity.this, "Ifsc code verified", Toast.LENGTH_SHORT).show();

                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extras = jObj.getJSONObject("extras");
                        String msg = extras.getString("msg");
                        // The server sends the failure code as a string, so it is parsed to an
                        // int. Codes other than 11 and 35 give no visible feedback.
                        int msgcode = Integer.parseInt(msg);
                        if (msgcode == 11) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent login_intent = new Intent(AddNewBankAccountActivity.this, LoginScreenActivity.class);
                            // Clear-task with new-task leaves the login screen as the only
                            // activity, so Back cannot return to this form.
                            login_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(login_intent);
                            finish();
                        } else if (msgcode == 35) {
                            editTextIfscCode.setError("Invalid IFSC code");
                        }

                    }
                } catch (JSONException e) {

                    // Malformed or incomplete JSON lands here; the spinner is hidden again and a
                    // generic message is shown.
                    progressBarIfsc.setVisibility(View.GONE);
                    Toast.makeText(AddNewBankAccountActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                progressBarIfsc.setVisibility(View.GONE);
                Toast.makeText(AddNewBankAccountActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();


            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the IFSC is read from the
                // field at that moment rather than when verify was tapped.
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                params.put("IFSC", editTextIfscCode.getText().toString().trim());

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance(). addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));    }

    /**
     * Watches the IFSC field and toggles the verify button and verified mark by input length.
     * Non-IFSC views fall through the switch with no effect.
     */
    public class GenericTextWatcher implements TextWatcher {

        private View view;

        /**
         * Keeps the watched view so afterTextChanged can branch on its id.
         */
        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {

                case R.id.editTextIfscCode:
                    // Typing the 11th character shows Verify. Deleting one, leaving 10, hides both
                    // Verify and the verified tick, which forces a fresh check for any changed
                    // code.
                    if (editable.length() == 11) {
                        txtVerify.setVisibility(View.VISIBLE);
                    } else {
                        imageViewVerified.setVisibility(View.GONE);
                        txtVerify.setVisibility(View.GONE);
                    }
                    break;


            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }

    /**
     * Posts the values captured by the Save click. Success returns to the caller, and failures
     * reuse the session-expired and invalid-IFSC handling used by verification.
     */
    private void addBankAccountDetails() {
        // Every listener path below dismisses this dialog: success, server failure, parse error
        // and network error.
        pDialog.show();
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, "https://api.service.example/app/User_Add_Beneficiary_Account", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean successstatus = jObj.getBoolean("success");
                    if (successstatus) {
                        jObj.getJSONObject("extras");
                        Toast.makeText(AddNewBankAccountActivity.this, "Account details added successfully", Toast.LENGTH_SHORT).show();
                        // The caller receives result code 2 with an empty intent, and this screen
                        // then closes.
                        setResult(2, new Intent());
                        finish();

                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extras = jObj.getJSONObject("extras");
                        String msg = extras.getString("msg");
                        int msgcode = Integer.parseInt(msg);
                        if (msgcode == 11) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent login_intent = new Intent(AddNewBankAccountActivity.this, LoginScreenActivity.class);
                            login_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(login_intent);
                            finish();
                        } else if (msgcode == 35) {
                            // A code of 35 from the save call is shown on the IFSC field.
                            editTextIfscCode.setError("Invalid IFSC code");
                        }

                    }
                } catch (JSONException e) {

                    // A parse failure only dismisses the dialog; no message is shown and the form
                    // stays open.
                    pDialog.dismiss();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                Toast.makeText(AddNewBankAccountActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();


                // The dialog is dismissed after the toast, so the form remains for another
                // attempt.
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                // These are the values trimmed at click time, already checked for length by the
                // Save handler.
                params.put("IFSC", strIfscCode);
                params.put("Account_Number", strAccountNumber);
                params.put("Name", strAccountHolderName);
                return params;
            }

        };

        // Queued with the tag "req_login" on an HurlStack built from the app's client socket
        // factory, the same setup the IFSC lookup uses.
        AppController.getInstance(). addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }
}
