/*
 * Lets the user send part of a wallet balance to one shop. onCreate takes the shop from the
 * "ShopDetails" extra, shows its name and address, keeps its USERID as the receiver and reads the
 * balance from shared preferences. The confirm button checks the typed amount against that balance
 * and calls confirmWithdrawal only when every check passes. confirmWithdrawal posts the amount
 * with the API key, user id and session id read from shared preferences, and the reply decides
 * whether the screen closes.
 */
package com.brivoto.dreamhouse.activities;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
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
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.pojos.ShopsPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferMoneyToShopActivity extends AppCompatActivity {
    /**
     * BeneficiaryId is sent as ShopUSERID and keeps its initial value when no shop arrives in the
     * extras.
     */
    String strPhoneNumber,strAmount,strAvailableAmount,BeneficiaryId="";
    ImageView imgBackButton;
    CommonMethods mCommonMethods;
    TextView txtShopName,txtShopAddress,txtWalletAmount;
    Button buttonConfirm;
    Allsharedpreference mAllsharedpreference;
    ShopsPojo shopsPojo;
    TextInputEditText editTextAmount;
   /**
    * Balance used by the confirm check; it stays 0.0 when the stored "Wallet_Money" string is
    * null, so any positive amount is then refused as insufficient.
    */
   double AvailableAmount=0.0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_money_to_shop);
        // The extras may be missing or lack "ShopDetails"; then shopsPojo stays null and the shop
        // labels keep their layout text.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("ShopDetails")) {
                shopsPojo = (ShopsPojo) extras.getSerializable("ShopDetails");
            }

        }
        imgBackButton = findViewById(R.id.imgBackButton);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
         mAllsharedpreference=new Allsharedpreference(getApplicationContext());
         mCommonMethods=new CommonMethods(TransferMoneyToShopActivity.this);
        txtShopName=findViewById(R.id.txtShopName);
        txtShopAddress=findViewById(R.id.txtShopAddress);
        txtWalletAmount=findViewById(R.id.txtWalletAmount);
        editTextAmount=findViewById(R.id.editTextAmount);
        buttonConfirm=findViewById(R.id.buttonConfirm);
        if (shopsPojo!=null){
            txtShopName.setText(shopsPojo.getShop_Name());
            txtShopAddress.setText(shopsPojo.getShop_Address());
            strPhoneNumber=shopsPojo.getPhoneNumber();
            BeneficiaryId=shopsPojo.getUSERID();
        }
        // The stored string is both shown with an "Rs." prefix and parsed, so a stored "500" shows
        // as Rs.500 and sets AvailableAmount to 500.0.
        strAvailableAmount=mAllsharedpreference.getShared_String("Wallet_Money");
        if (strAvailableAmount!=null){
            txtWalletAmount.setText("Rs."+strAvailableAmount);
            AvailableAmount=Double.parseDouble(strAvailableAmount);
        }
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty text, then text that is no number, then the balance.
                // With a balance of 500, "600" gets "Insufficient Wallet Amount", while "250.50"
                // or "500" is posted, since only an amount strictly above the balance is refused.
                if (editTextAmount.getText().toString().length()!=0){
                    double amount;
                    try {
                        amount=Double.parseDouble(editTextAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        // Text that is no number, such as ".", is asked for again like an empty field.
                        editTextAmount.setError("Enter Amount");
                        return;
                    }
                    if (AvailableAmount<amount){
                        editTextAmount.setError("Insufficient Wallet Amount");
                    }else {
                        confirmWithdrawal(Request.Method.POST,
                                "https://api.example/app/User_Amount_Transfer_To_Shop");
                    }
                }else {
                    editTextAmount.setError("Enter Amount");
                }
            }
        });
    }

    /**
     * Posts the transfer. On success it shows a toast and goes back. On failure only message code
     * 79 gets a toast and closes the screen; other codes leave the screen open with no message. A
     * network or server error shows a toast.
     */
    private void confirmWithdrawal(int method, final String apiURL) {

        // The request is built as a POST whatever method is passed, and its form fields come from
        // getParams, which Volley calls while building the body, so the amount sent is the text in
        // the field at that moment.
        StringRequest loginRequest = new StringRequest(Request.Method.POST, apiURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.v("doctorslist", "Roles Response: " + response);
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // A reply whose success is false is read through extras.msg, which is
                            // parsed as an integer; a reply without success or extras ends in the
                            // JSONException handler with only a log line.
                            if (jObject.getBoolean("success")) {
                                Toast.makeText(getApplicationContext(),"Updated Successfully",Toast.LENGTH_SHORT).show();
                                onBackPressed();

                            } else {
                                JSONObject jsonextra = jObject.getJSONObject("extras");
                                Log.v("responce", "erro4");
                                int msg = Integer.parseInt(jsonextra.getString("msg"));
                                if(msg==79) {
                                    Toast.makeText(getApplicationContext(),"Cannot transfer money from shop to shop",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Log.v("responcedf", e.toString());

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a timeout after the single attempt, shows this toast
                // and leaves the screen open.
                Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SESSION_ID"));
                params.put("Amount", editTextAmount.getText().toString());
                params.put("ShopUSERID", BeneficiaryId);
                params.put("Description", "test");
                return params;
            }

        };
        // Adding request to request queue
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The one attempt waits up to 100000 ms (100 s) and is never sent again, so a slow reply
        // cannot move the money twice. The "req_login" tag is also used by the requests in
        // UpgradePlanActivity.
        AppController.getInstance().addToRequestQueue(loginRequest, "req_login");
    }

}
