/*
 * Shows the user's wallet. When the view is created, the fragment reads the referral counts from
 * its arguments or from shared preferences, wires the withdrawal and refer actions, and posts a
 * request for up to 200 wallet log entries that fill a RecyclerView. Each time the fragment
 * resumes, a second request fetches the wallet totals, writes them into the amount TextViews and
 * stores the available amount in shared preferences. Both requests are Volley POSTs that go
 * through the application's queue and send the stored API key, user id and session id. Both
 * success listeners drop replies that arrive once the fragment is no longer added, and both send
 * the user to the login screen when the server returns message code 11.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.LoginScreenActivity;
import com.brivoto.dreamhouse.activities.RequestForWithdrawalActivity;
import com.brivoto.dreamhouse.activities.ShowModuleScreenActivity;
import com.brivoto.dreamhouse.activities.ShowReferralsActivity;
import com.brivoto.dreamhouse.adapters.WalletLogsAdapter;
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

public class WalletAmountFragment extends Fragment {

    TextView completeReferraltxt;
    LinearLayout referLayout;
    TextView referralNumbertxt, refertxt;
    TextView txtAvailableAmount, txtWithdrawnAmount, txtServiceTaxAmount, noData;
    TextView txtReferralAmount, txtGiftAmount, txtRoyaltyAmount, txtLevel1Amount, txtlevel2Amount, txtWithdrawnGiftAmount, txtWithdrawnTrimmingAmount;
    Button buttonRequestWithdrawal;
    RecyclerView recyclerView;
    Allsharedpreference mAllsharedPreference;
    CommonMethods mCommonMethods;
    /**
     * The adapter is built on this exact list instance, and listWalletLogs clears and refills it
     * in place before notifying the adapter, so the list must never be replaced by a new one.
     */
    List<WalletLogsPojo> albumList = new ArrayList<>();
    WalletLogsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    ProgressBar progressBarWallet, progressBarDetails;
    /**
     * The referral counts are kept as strings: they are pasted into the two referral texts and
     * parsed only when the withdrawal button is tapped.
     */
    String noOfrefs, totalrefsReq;

    public WalletAmountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_wallet_money, container, false);
        // init must run before listWalletLogs, because the request callbacks touch the progress
        // bar, the noData text, the RecyclerView and the adapter that init sets up.
        init(v);
        listWalletLogs();
        return v;
    }

    private void init(View v) {

        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());

        buttonRequestWithdrawal = v.findViewById(R.id.buttonRequestWithdrawal);
        txtAvailableAmount = v.findViewById(R.id.txtAvailableAmount);
        txtWithdrawnAmount = v.findViewById(R.id.txtWithdrawnAmount);
        txtServiceTaxAmount = v.findViewById(R.id.txtServiceTaxAmount);
        noData = v.findViewById(R.id.noData);

        referLayout = v.findViewById(R.id.referLayout);
        refertxt = v.findViewById(R.id.refertxt);
        referralNumbertxt = v.findViewById(R.id.referralNumbertxt);
        txtReferralAmount = v.findViewById(R.id.txtReferralAmount);

        progressBarWallet = v.findViewById(R.id.progressBarWallet);
        progressBarDetails = v.findViewById(R.id.progressBarDetails);

        completeReferraltxt = v.findViewById(R.id.completeReferraltxt);
        txtRoyaltyAmount = v.findViewById(R.id.txtRoyaltyAmount);
        txtGiftAmount = v.findViewById(R.id.txtGiftAmount);
        txtLevel1Amount = v.findViewById(R.id.txtLevel1Amount);
        txtlevel2Amount = v.findViewById(R.id.txtlevel2Amount);
        txtWithdrawnGiftAmount = v.findViewById(R.id.txtWithdrawnGiftAmount);
        txtWithdrawnTrimmingAmount = v.findViewById(R.id.txtWithdrawnTrimmingAmount);

        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(true);

        // Values passed as arguments under "noOfrefs" and "totalrefsReq" take precedence over the
        // stored ones.
        if (getArguments() != null) {
            noOfrefs = getArguments().getString("noOfrefs");
            totalrefsReq = getArguments().getString("totalrefsReq");
        }
        // Without the counts (the drawer's wallet, module 5) those the home screen stored are used.
        if (noOfrefs == null) {
            // Both counts are replaced together whenever noOfrefs is missing, so a totalrefsReq
            // argument given without noOfrefs is overwritten by the stored value.
            noOfrefs = mAllsharedPreference.getShared_String("No_of_ReferraLS");
            totalrefsReq = mAllsharedPreference.getShared_String("Total_Required_Referrals");
        }

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter receives albumList itself, so entries added later reach the screen after
        // notifyDataSetChanged.
        mAdapter = new WalletLogsAdapter(getActivity(), albumList);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        referralNumbertxt.setText("You've made " + noOfrefs + " referrals");
        completeReferraltxt.setText("Complete " + totalrefsReq + " referrals to withdraw the points.");

        buttonRequestWithdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string comparison short-circuits, so equal counts open the withdrawal
                // request without parsing. Otherwise both are parsed as integers: "7" made and "5"
                // required gives 7 >= 5 and opens RequestForWithdrawalActivity. "3" and "5"
                // instead opens ShowReferralsActivity, with both counts as extras.
                if (noOfrefs.equals(totalrefsReq) ||
                        Integer.parseInt(noOfrefs) >= Integer.parseInt(totalrefsReq)) {
                    mCommonMethods.movetoactivtywithoutfinish(RequestForWithdrawalActivity.class);
                } else {
                    Intent i = new Intent(getContext(), ShowReferralsActivity.class);
                    i.putExtra("noOfrefs", noOfrefs);
                    i.putExtra("totalrefsReq", totalrefsReq);
                    startActivity(i);
                }
            }
        });

        refertxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Module indicator 3 is written to shared preferences before
                // ShowModuleScreenActivity starts, so the value is already stored when that
                // activity is created.
                mAllsharedPreference.setShared_Int("MODULE_INDICATOR", 3);
                Intent i = new Intent(getActivity(), ShowModuleScreenActivity.class);
                startActivity(i);
            }
        });
    }

    private void listWalletLogs() {
        // Clearing first stops entries from an earlier call being appended twice; after a failed
        // or empty reply the list stays empty.
        albumList.clear();
        progressBarWallet.setVisibility(View.VISIBLE);
        StringRequest req = new StringRequest(com.android.volley.Request.Method.POST,
                "https://api.wallet.example/app/List_All_User_Wallet_Logs", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Once the fragment is detached, getContext and getActivity can return null, so a
                // late reply is ignored rather than used to update views or start activities.
                if (!isAdded()) return;
                Log.v("listWalletLogs", "Roles Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);

                    // On success the entries come from extras.Data as a JSON array; a missing key
                    // at any level throws JSONException and lands in the catch block.
                    if (jObj.getBoolean("success")) {
                        JSONArray dataArray = jObj.getJSONObject("extras").getJSONArray("Data");

                        // An empty array shows the noData text and hides the list instead of
                        // leaving an empty RecyclerView on screen.
                        if(dataArray.length() > 0) {
                            noData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject object = dataArray.getJSONObject(i);
                                WalletLogsPojo pojo = new WalletLogsPojo();

                                // Every entry gets its amount, type and date. The amount is
                                // formatted with two decimals in the default locale (12.5 becomes
                                // "12.50"), and the date is the part of Time before the first "T".
                                // Type 5 stops there, while types 3 and 25 also read names from
                                // the nested Data object.
                                if (object.getInt("Type") != 5) {
                                    pojo.setTransactionAmount(String.format("%.2f", object.getDouble("Amount")));
                                    pojo.setTransactionType(object.getInt("Type"));
                                    String[] strBookingDate = object.getString("Time").split("T");
                                    pojo.setTransactionDate(strBookingDate[0]);

                                    // Type 3 takes Name and PhoneNumber from Data.UserData. Type
                                    // 25 takes the to-name from the Shop_Name of UserData's
                                    // Shop_Information and the from-name from From_UserData.Name.
                                    // Any other type keeps only amount, type and date.
                                    if (object.getInt("Type") == 3) {
                                        JSONObject data = object.getJSONObject("Data");
                                        JSONObject userData = data.getJSONObject("UserData");
                                        pojo.setName(userData.getString("Name"));
                                        pojo.setPhoneNumber(userData.getString("PhoneNumber"));
                                    } else if (object.getInt("Type") == 25) {
                                        JSONObject data = object.getJSONObject("Data");
                                        JSONObject UserData = data.getJSONObject("UserData");
                                        JSONObject shopInformation = UserData.getJSONObject("Shop_Information");
                                        String toName = shopInformation.getString("Shop_Name");

                                        JSONObject fromUserData = data.getJSONObject("From_UserData");
                                        String fromName = fromUserData.getString("Name");

                                        pojo.setToName(toName);
                                        pojo.setFromName(fromName);
                                    }

                                } else {
                                    pojo.setTransactionAmount(String.format("%.2f", object.getDouble("Amount")));
                                    pojo.setTransactionType(object.getInt("Type"));
                                    String[] strBookingDate = object.getString("Time").split("T");
                                    pojo.setTransactionDate(strBookingDate[0]);
                                }
                                albumList.add(pojo);
                            }
                            // The adapter is notified once, after the whole array is parsed. If
                            // parsing throws midway, the entries added so far stay in albumList
                            // without a notify call.
                            mAdapter.notifyDataSetChanged();
                            progressBarWallet.setVisibility(View.GONE);
                        } else{
                            progressBarWallet.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        Log.v("responce", "erro4");
                        progressBarWallet.setVisibility(View.GONE);
                        // A failed reply carries a numeric code in extras.msg. Code 11 is treated
                        // as an expired session, and the three flags clear the task so the login
                        // screen becomes the only activity. Any other code only hides the progress
                        // bar.
                        int msg = jObj.getJSONObject("extras").getInt("msg");
                        if (msg == 11) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getActivity(), LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply only hides the spinner and logs the exception; no message
                    // is shown to the user.
                    progressBarWallet.setVisibility(View.GONE);
                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            // A network error or timeout only hides the progress bar, leaving the list as cleared
            // at the start of the call.
            @Override
            public void onErrorResponse(VolleyError e) {
                // hiding the progress bar
                progressBarWallet.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                // The request asks for the first page only, with at most 200 entries; no further
                // pages are fetched.
                params.put("skip", "0");
                params.put("limit", "200");
                return params;
            }
        };

        // A 100 000 ms socket timeout is paired with Volley's default retry count and backoff
        // multiplier, so one slow reply can keep the spinner visible for a long time.
        int socketTimeout = 100 * 1000; //100 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req, "req_login");
    }

    /**
     * This request sets no retry policy, so Volley's default timeout applies. Its views are filled
     * only on success; on failure they keep their earlier text.
     */
    private void getWalletInforamtion() {
        progressBarDetails.setVisibility(View.VISIBLE);
        StringRequest req = new StringRequest(com.android.volley.Request.Method.POST,
                "https://api.wallet.example/app/Fetch_User_Wallet_Information", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);

                    if (jObj.getBoolean("success")) {
                        JSONObject dataObj = jObj.getJSONObject("extras").getJSONObject("Data");

                        // Point balances get the " Pts" suffix and rupee balances get " Rs", both
                        // with two decimals in the default locale (1234.5 becomes "1234.50 Pts").
                        // Expired_Amount is what fills the service-tax text view.
                        txtAvailableAmount.setText(String.format("%.2f", dataObj.getDouble("Available_Amount")) + " Pts");
                        txtReferralAmount.setText(String.format("%.2f", dataObj.getDouble("Referral_Amount")) + " Pts");
                        txtRoyaltyAmount.setText(String.format("%.2f", dataObj.getDouble("Royalty_Amount")) + " Pts");
                        txtServiceTaxAmount.setText(String.format("%.2f", dataObj.getDouble("Expired_Amount")) + " Pts");
                        txtWithdrawnAmount.setText(String.format("%.2f", dataObj.getDouble("Withdrawn_Amount")) + " Pts");
                        txtGiftAmount.setText(String.format("%.2f", dataObj.getDouble("Gift_Amount")) + " Rs");
                        txtLevel1Amount.setText(String.format("%.2f", dataObj.getDouble("Level_One_Amount")) + " Rs");
                        txtlevel2Amount.setText(String.format("%.2f", dataObj.getDouble("Level_Two_Amount")) + " Rs");
                        txtWithdrawnGiftAmount.setText(String.format("%.2f", dataObj.getDouble("Available_Withdrawn_Gift_Amount")) + " Rs");
                        txtWithdrawnTrimmingAmount.setText(String.format("%.2f", dataObj.getDouble("Available_Withdrawn_Trimming_Amount")) + " Rs");
                        // Available_Amount is saved to shared preferences as "Wallet_Money" with
                        // two decimals and a point whatever the locale, as its readers parse it,
                        // and only when the request succeeds.
                        double availableAmount = dataObj.getDouble("Available_Amount");
                        mAllsharedPreference.setShared_String("Wallet_Money", String.format(Locale.US, "%.2f", availableAmount));
                        progressBarDetails.setVisibility(View.GONE);

                    } else {
                        Log.v("responce", "erro4");
                        progressBarDetails.setVisibility(View.GONE);
                        // An expired session is handled the same way as in listWalletLogs: code 11
                        // shows a toast and restarts at the login screen with a cleared task.
                        int msg = jObj.getJSONObject("extras").getInt("msg");
                        if (msg == 11) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getActivity(), LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    }
                } catch (JSONException e) {
                    progressBarDetails.setVisibility(View.GONE);
                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // hiding the progress bar
                progressBarDetails.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                // Only the three credentials are sent; unlike the log request, there are no skip
                // or limit parameters.
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));

                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req, "req_login");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, including the first one after onCreateView, the
        // totals are refetched whenever the user comes back to the fragment, and the views already
        // exist.
        getWalletInforamtion();
    }
}
