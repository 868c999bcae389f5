/*
 * Shows the user's wallet balances and their recent recharges, loading both from the backend each
 * time the view is created. onCreateView binds the views in init and then sends two separate
 * Volley POST requests. Their callbacks fill the balance labels and refill the shared albumList
 * behind the RecyclerView adapter. Both requests send the same stored credentials, and both treat
 * error code 11 as an expired session, returning the user to the login screen in a cleared task.
 * The button opens the recharge screen without closing this one.
 */
package com.brivoto.dreamhouse.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.LoginScreenActivity;
import com.brivoto.dreamhouse.activities.RechargeMobileActivity;
import com.brivoto.dreamhouse.adapters.RechargeLogsAdapter;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.pojos.WalletLogsPojo;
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
 * Keeps no saved state: init rebuilds every view field, and the balances and list are fetched
 * again whenever the view is recreated.
 */
public class RechargeMoneyFragment extends Fragment {

    RecyclerView recyclerView;
    ProgressBar progressBarWallet;
    Button buttonRequestWithdrawal;
    TextView txtAvailableAmount;
    TextView txtWithdrawnAmount;
    TextView txtServiceTaxAmount;
    TextView txtReferralAmount;
    TextView txtRoyaltyAmount;
    TextView txtError;
    ProgressBar progressBarDetails;
    /**
     * init passes this list to mAdapter. listRecharges clears and refills this same instance in
     * place and then calls notifyDataSetChanged on mAdapter.
     */
    List<WalletLogsPojo> albumList = new ArrayList<>();
    RechargeLogsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    Allsharedpreference mAllsharedPreference;
    CommonMethods mCommonMethods;


    public RechargeMoneyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recharge_money, container, false);
        // init must run before the two fetches, because both write to views and to the adapter
        // that init sets up.
        init(view);
        // The two requests run at the same time and each has its own progress bar, so either one
        // may finish first.
        getWalletInforamtion();
        listRecharges();
        return view;
    }

    private void init(View v) {
        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());
        buttonRequestWithdrawal = v.findViewById(R.id.buttonRequestWithdrawal);
        txtAvailableAmount = v.findViewById(R.id.txtAvailableAmount);
        txtWithdrawnAmount = v.findViewById(R.id.txtWithdrawnAmount);
        txtServiceTaxAmount = v.findViewById(R.id.txtServiceTaxAmount);
        txtReferralAmount = v.findViewById(R.id.txtReferralAmount);
        txtRoyaltyAmount = v.findViewById(R.id.txtRoyaltyAmount);
        recyclerView = v.findViewById(R.id.recyclerView);
        progressBarWallet = v.findViewById(R.id.progressBarWallet);
        txtError = v.findViewById(R.id.txtError);
        progressBarDetails = v.findViewById(R.id.progressBarDetails);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new RechargeLogsAdapter(getActivity(), albumList);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        buttonRequestWithdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opens the recharge screen on top of this one and waits for no result. Within
                // this class, the balances are fetched only from onCreateView.
                mCommonMethods.movetoactivtywithoutfinish(RechargeMobileActivity.class);
            }
        });

    }

    private void getWalletInforamtion() {
        // Each callback path below hides this bar again, including JSON parse failures and network
        // errors.
        progressBarDetails.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.rewards-backend.example/app/Fetch_User_Wallet_Information", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Stops early if the fragment was detached while the request was running, because
                // getActivity() and getContext() then return null and the views are gone.
                if (!isAdded()) return;
                Log.v("doctorslist", "Roles Response: " + response);

                try {
                    JSONObject object = new JSONObject(response);
                    boolean status = object.getBoolean("success");

                    // When success is false, control goes to the error branch, which reads
                    // extras.msg.
                    if (status) {

                        JSONObject objectExtras = object.getJSONObject("extras");
                        JSONObject jsonObject = objectExtras.getJSONObject("Data");

                        // Each balance is shown with two decimals and a " Pts" suffix, so 12.5
                        // becomes "12.50 Pts". This String.format call uses the default locale, so
                        // the decimal separator follows the device.
                        txtAvailableAmount.setText(String.format("%.2f", jsonObject.getDouble("Available_Amount")) + " Pts");
                        txtReferralAmount.setText(String.format("%.2f", jsonObject.getDouble("Referral_Amount")) + " Pts");
                        // The label named for service tax is filled from Expired_Amount.
                        txtServiceTaxAmount.setText(String.format("%.2f", jsonObject.getDouble("Expired_Amount")) + " Pts");
                        txtRoyaltyAmount.setText(String.format("%.2f", jsonObject.getDouble("Royalty_Amount")) + " Pts");
                        txtWithdrawnAmount.setText(String.format("%.2f", jsonObject.getDouble("Withdrawn_Amount")) + " Pts");
                        double actual_Available_Amount = jsonObject.getDouble("Available_Amount");
                        // Stores the formatted text, not the raw double, so readers of
                        // Wallet_Money get the two-decimal string, with a point whatever the locale.
                        mAllsharedPreference.setShared_String("Wallet_Money", String.format(Locale.US, "%.2f", actual_Available_Amount));
                        progressBarDetails.setVisibility(View.GONE);


                    } else {
                        Log.v("responce", "erro4");
                        // getInt throws JSONException if extras or msg is missing. Control then
                        // goes to the catch, which only hides the progress bar.
                        int msgCode1 = object.getJSONObject("extras").getInt("msg");

                        // Code 11 is handled as an expired session. The flags clear the back stack
                        // so the login screen starts a fresh task, and finish() also closes the
                        // hosting activity.
                        if (msgCode1 == 11) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();


                        }


                        // Also reached for any code other than 11, where it hides the spinner and
                        // shows no message.
                        progressBarDetails.setVisibility(View.GONE);

                    }


                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    progressBarDetails.setVisibility(View.GONE);

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error only hides the spinner and leaves the balance labels
                // as they were.
                progressBarDetails.setVisibility(View.GONE);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The credentials go as form fields in the POST body and are read from shared
                // preferences when Volley builds that body.
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    private void listRecharges() {
        // Clearing first stops a reload from adding to the old entries. The adapter is told about
        // the change only once parsing succeeds.
        albumList.clear();
        progressBarWallet.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.rewards-backend.example/app/List_All_Recharges", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                Log.v("doctorslist", "Roles Response: " + response);

                try {
                    JSONObject object = new JSONObject(response);
                    boolean status = object.getBoolean("success");

                    if (status) {
                        JSONObject objectExtras = object.getJSONObject("extras");
                        JSONArray DataArray = objectExtras.getJSONArray("Data");
                        // An empty Data array hides the list and shows txtError. The loop below
                        // then adds nothing.
                        if (DataArray.length() == 0) {
                            progressBarWallet.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            txtError.setVisibility(View.VISIBLE);
                        } else {
                            txtError.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < DataArray.length(); i++) {
                            WalletLogsPojo mWalletLogsPojo = new WalletLogsPojo();
                            // Each element is cast to JSONObject. An element that is not an object
                            // throws ClassCastException, which the JSONException catch does not
                            // handle.
                            JSONObject jsonObject = (JSONObject) DataArray.get(i);
                            mWalletLogsPojo.setTransactionAmount(jsonObject.getString("Amount"));
                            mWalletLogsPojo.setTransactionDetails("Recharge to " + jsonObject.getString("RechargePhoneNumber"));
                            // The status is stored as an int, and the adapter decides how to show
                            // it.
                            mWalletLogsPojo.setTransactionStatus(jsonObject.getInt("TransactionStatus"));
                            // Keeps only the text before the first "T", so "abcTdef" becomes
                            // "abc". A value with no "T" is kept whole.
                            String[] TransactionDate = jsonObject.getString("created_at").split("T");
                            mWalletLogsPojo.setTransactionDate(TransactionDate[0]);
                            albumList.add(mWalletLogsPojo);

                        }

                        progressBarWallet.setVisibility(View.GONE);
                        // Called only after the whole array is parsed. A parse failure partway
                        // through goes to the catch and skips this call.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Log.v("responce", "erro4");
                        progressBarWallet.setVisibility(View.GONE);

                        int msgCode1 = object.getJSONObject("extras").getInt("msg");

                        // Handles code 11 the same way as the wallet request.
                        if (msgCode1 == 11) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        } else if (msgCode1 == 51) {
                            txtError.setVisibility(View.VISIBLE);
                        }

                    }


                } catch (JSONException e) {
                    progressBarWallet.setVisibility(View.GONE);
                    Log.v("responcedf", e.toString());

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error the spinner is hidden. albumList has already been cleared and
                // is not refilled.
                progressBarWallet.setVisibility(View.GONE);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                // Asks for the first page only, with skip 0 and limit 10. No later page is
                // requested anywhere in this class.
                params.put("skip", "0");
                params.put("limit", "10");
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

}
