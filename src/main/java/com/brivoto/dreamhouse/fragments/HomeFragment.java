/*
 * Shows the home dashboard. Each time the fragment resumes it posts the saved API key, user id and
 * session id to a server, then fills the status, wallet, referral and level views from the JSON
 * reply. onCreateView inflates the layout, and init binds the views and sets click handlers that
 * share a referral message or open other screens, some after writing a MODULE_INDICATOR index to
 * shared preferences. The reply handler writes name, phone number, level, wallet amount,
 * registration date and referral count back to the same preferences, and the share handler later
 * reads the stored phone number from there.
 */
package com.brivoto.dreamhouse.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.card.MaterialCardView;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.ApplicationSupportActivity;
import com.brivoto.dreamhouse.activities.LoginScreenActivity;
import com.brivoto.dreamhouse.activities.PurchasePinsActivity;
import com.brivoto.dreamhouse.activities.ShowModuleScreenActivity;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.utils.Allsharedpreference;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no data of its own beyond view references and a preferences helper. All dashboard values
 * come from the server reply on every resume and are written straight into the views.
 */
public class HomeFragment extends Fragment {
    /**
     * Layout references bound in init. Which level layouts show depends on the level number in the
     * latest reply.
     */
    LinearLayout layoutRecharge, layoutPurchasePin, layoutWallet, layoutSupport, layoutReferFriends, layoutFirstLevel, layoutTotal, layoutThirdLevel, layoutSecondLevel, AfterSecondLayout, AfterfirstLayout, FirsLayoutText,layoutBlackAccount;
    MaterialCardView cardViewPurpleLevel, cardViewGreenLevel, cardViewBlueLevel, cardViewYellowLevel;
    Button buttonReferFriends,buttonSecondLevel,buttonThirdLevel,buttonThirdLevelTitle,buttonSecondLevelTitle;
    ProgressBar progressBarMainLayout;
    TextView txtAccountStatus, txtWalletBalance, txtThirdLevelNumber, txtReferralLevel, txtDaysRemaining, txtSecondLevelNumber, txtActiveReferrals,txtWalletPoints,txtBlackAccountDescription;
    /**
     * Created in init before any listener is set. The click handlers and the request parameters
     * read from it only when they run, not when they are set.
     */
    Allsharedpreference mAllsharedPrefrence;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Views are bound and listeners attached before the view is returned. The first load in
        // onResume then finds every field set.
        init(view);
        return view;
    }

    private void init(View view) {
        layoutRecharge = view.findViewById(R.id.layoutRecharge);
        layoutReferFriends = view.findViewById(R.id.layoutReferFriends);
        layoutPurchasePin = view.findViewById(R.id.layoutPurchasePin);
        layoutSupport = view.findViewById(R.id.layoutSupport);
        layoutWallet = view.findViewById(R.id.layoutWallet);
        layoutFirstLevel = view.findViewById(R.id.layoutFirstLevel);
        layoutTotal = view.findViewById(R.id.layoutTotal);
        layoutBlackAccount = view.findViewById(R.id.layoutBlackAccount);
        txtWalletPoints = view.findViewById(R.id.txtWalletPoints);
        txtBlackAccountDescription = view.findViewById(R.id.txtBlackAccountDescription);
        buttonThirdLevelTitle = view.findViewById(R.id.buttonThirdLevelTitle);
        buttonSecondLevelTitle = view.findViewById(R.id.buttonSecondLevelTitle);
        progressBarMainLayout = view.findViewById(R.id.progressBarMainLayout);
        txtAccountStatus = view.findViewById(R.id.txtAccountStatus);
        txtWalletBalance = view.findViewById(R.id.txtWalletBalance);
        txtActiveReferrals = view.findViewById(R.id.txtActiveReferrals);
        txtReferralLevel = view.findViewById(R.id.txtReferralLevel);
        txtDaysRemaining = view.findViewById(R.id.txtDaysRemaining);
        txtThirdLevelNumber = view.findViewById(R.id.txtThirdLevelNumber);
        txtSecondLevelNumber = view.findViewById(R.id.txtSecondLevelNumber);
        AfterSecondLayout = view.findViewById(R.id.AfterSecondLayout);
        AfterfirstLayout = view.findViewById(R.id.AfterfirstLayout);
        FirsLayoutText = view.findViewById(R.id.FirsLayoutText);

        // Built from the fragment's context, so this needs the fragment attached, as it is inside
        // onCreateView.
        mAllsharedPrefrence = new Allsharedpreference(getContext());

        layoutThirdLevel = view.findViewById(R.id.layoutThirdLevel);
        layoutSecondLevel = view.findViewById(R.id.layoutSecondLevel);
        cardViewPurpleLevel = view.findViewById(R.id.cardViewPurpleLevel);
        cardViewGreenLevel = view.findViewById(R.id.cardViewGreenLevel);
        cardViewBlueLevel = view.findViewById(R.id.cardViewBlueLevel);
        cardViewYellowLevel = view.findViewById(R.id.cardViewYellowLevel);

        buttonReferFriends = view.findViewById(R.id.buttonReferFriends);
        buttonThirdLevel = view.findViewById(R.id.buttonThirdLevel);
        buttonSecondLevel = view.findViewById(R.id.buttonSecondLevel);


        // Sends a plain-text share intent. Its message embeds the phone number saved by the last
        // successful home reply, read at click time.
        buttonReferFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Checkout Buytm App ,\n http://share.example/app \n And add my phone number  "+mAllsharedPrefrence.getShared_String("USER_PhoneNumber")+"  as your referral and win money by referrals");
                shareIntent.setType("text/plain");
                startActivity(shareIntent);

            }
        });

        layoutSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inIntent = new Intent(getActivity(), ApplicationSupportActivity.class);
                startActivity(inIntent);
            }
        });

        // The recharge, refer, purchase-pin and wallet entries each save a distinct index (2, 3,
        // 4, 5) under MODULE_INDICATOR before starting their screen. The value is therefore
        // already stored when the new activity starts.
        layoutRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAllsharedPrefrence.setShared_Int("MODULE_INDICATOR", 2);
                Intent inIntent = new Intent(getActivity(), ShowModuleScreenActivity.class);
                startActivity(inIntent);
            }
        });

        layoutReferFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAllsharedPrefrence.setShared_Int("MODULE_INDICATOR", 3);
                Intent inIntent = new Intent(getActivity(), ShowModuleScreenActivity.class);
                startActivity(inIntent);
            }
        });

        // Unlike its neighbours, this handler opens PurchasePinsActivity rather than
        // ShowModuleScreenActivity, though it still writes index 4 first.
        layoutPurchasePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAllsharedPrefrence.setShared_Int("MODULE_INDICATOR", 4);
                Intent inIntent = new Intent(getActivity(), PurchasePinsActivity.class);
                startActivity(inIntent);
            }
        });

        layoutWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAllsharedPrefrence.setShared_Int("MODULE_INDICATOR", 5);
                Intent inIntent = new Intent(getActivity(), ShowModuleScreenActivity.class);
                startActivity(inIntent);
            }
        });
    }

    /**
     * Posts the stored credentials and fills the dashboard from the reply. The progress bar stays
     * up and layoutTotal stays hidden until the success path, the server-error path, the parse
     * error catch or the network error listener restores them.
     */
    private void showWalletAmount() {
        // Shows the spinner and hides the dashboard while the request is in flight, so old values
        // are not shown as current.
        progressBarMainLayout.setVisibility(View.VISIBLE);
        layoutTotal.setVisibility(View.GONE);
        String tag_json_arry = "doctorslist";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.example/app/User_Home_Screen_Details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has been detached, for example when the
                // user leaves the screen. Calls such as getResources would then fail, so the reply
                // is dropped.
                if (!isAdded()) return;
                Log.v(tag_json_arry, "Roles Response: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any missing key below throws JSONException and jumps to the catch.
                    // Preferences written before that point stay saved even though the dashboard
                    // is not filled.
                    if (jsonObject.getBoolean("success")) {
                        JSONObject extrasObject = jsonObject.getJSONObject("extras");
                        JSONObject userObject = extrasObject.getJSONObject("UserData");
                        JSONObject userAmountObject = userObject.getJSONObject("User_Amounts");
                        String name = userObject.getString("Name");
                        mAllsharedPrefrence.setShared_String("USER_NAME", name);
                        String User_PhoneNumber = userObject.getString("PhoneNumber");
                        mAllsharedPrefrence.setShared_String("USER_PhoneNumber", User_PhoneNumber);
                        // Saved for other screens and used below to pick the level layout. A value
                        // outside 1 to 7 matches no branch, so only the shared fields after the
                        // chain are filled.
                        int level = userObject.getInt("User_Account_Status");
                        mAllsharedPrefrence.setShared_Int("User_Current_Level", level);

                        boolean status = userObject.getBoolean("Status");
                        if(status){
                            txtAccountStatus.setText("Active");
                        }
                        else {
                            txtAccountStatus.setText("In active");
                        }
                        double available_Amount = userAmountObject.getDouble("Available_Amount");
                        // Stored with two decimals and a point whatever the locale, e.g. 12.5 becomes
                        // "12.50", as its readers parse it.
                        mAllsharedPrefrence.setShared_String("Wallet_Money", String.format(Locale.US, "%.2f", available_Amount));
                        String Referral_Amount = userAmountObject.getString("Referral_Amount");
                        String Royalty_Amount = userAmountObject.getString("Royalty_Amount");
                        String Total_Amount = userAmountObject.getString("Total_Amount");

                        // Keeps only the text before the first "T". For example, "abcTdef" stores
                        // "abc". A value with no "T" is stored whole, since split then returns a
                        // single element.
                        String[] dateAndTimeArray = userObject.getString("User_Account_Registered_Date").split("T");

                        mAllsharedPrefrence.setShared_String("UserRegisteredDate", dateAndTimeArray[0]);

                        // Level 1 shows the first-level layout with its inner parts as laid out.
                        // Levels 2 to 7 call closeviewotherlayoutofFirstElement to hide those
                        // inner parts first.
                        if (level == 1) {// Red level
                            layoutFirstLevel.setVisibility(View.VISIBLE);
                            txtReferralLevel.setText("Red");
                            txtReferralLevel.setTextColor(getResources().getColor(R.color.red));
                            layoutBlackAccount.setVisibility(View.GONE);


                        } else if (level == 2) {// Yellow level
                            // Levels 2 and 3 share the second-level layout and differ only in
                            // which card is shown, the colour, and the number text ("2.1" or
                            // "2.2").
                            closeviewotherlayoutofFirstElement();
                            txtReferralLevel.setText("Yellow");
                            txtReferralLevel.setTextColor(getResources().getColor(R.color.dandelion));
                            layoutSecondLevel.setVisibility(View.VISIBLE);
                            cardViewYellowLevel.setVisibility(View.VISIBLE);
                            cardViewBlueLevel.setVisibility(View.GONE);
                            buttonSecondLevel.setVisibility(View.GONE);
                            txtSecondLevelNumber.setText("2.1");
                            buttonSecondLevelTitle.setText("Current Level");
                            layoutBlackAccount.setVisibility(View.GONE);


                        } else if (level == 3) {// Blue level
                            closeviewotherlayoutofFirstElement();
                            txtReferralLevel.setText("Blue");
                            txtReferralLevel.setTextColor(getResources().getColor(R.color.dark_sky_blue));
                            layoutSecondLevel.setVisibility(View.VISIBLE);
                            cardViewBlueLevel.setVisibility(View.VISIBLE);
                            cardViewYellowLevel.setVisibility(View.GONE);
                            buttonSecondLevel.setVisibility(View.GONE);
                            txtSecondLevelNumber.setText("2.2");
                            buttonSecondLevelTitle.setText("Current Level");
                            layoutBlackAccount.setVisibility(View.GONE);


                        } else if (level == 4) {// Green level
                            // Levels 4 and 5 use the third-level layout and hide the second-level
                            // one. Each shows its own card and number ("3.1" or "3.2").
                            closeviewotherlayoutofFirstElement();
                            txtReferralLevel.setText("Green");
                            txtReferralLevel.setTextColor(getResources().getColor(R.color.green));
                            layoutThirdLevel.setVisibility(View.VISIBLE);
                            cardViewGreenLevel.setVisibility(View.VISIBLE);
                            layoutSecondLevel.setVisibility(View.GONE);
                            cardViewPurpleLevel.setVisibility(View.GONE);
                            buttonThirdLevel.setVisibility(View.GONE);
                            txtThirdLevelNumber.setText("3.1");
                            buttonThirdLevelTitle.setText("Current Level");
                            layoutBlackAccount.setVisibility(View.GONE);


                        } else if (level == 5) {// Purple level
                            closeviewotherlayoutofFirstElement();
                            txtReferralLevel.setText("Purple");
                            txtReferralLevel.setTextColor(getResources().getColor(R.color.lighter_purple));
                            layoutThirdLevel.setVisibility(View.VISIBLE);
                            cardViewPurpleLevel.setVisibility(View.VISIBLE);
                            cardViewGreenLevel.setVisibility(View.GONE);
                            buttonThirdLevel.setVisibility(View.GONE);
                            txtThirdLevelNumber.setText("3.2");
                            layoutBlackAccount.setVisibility(View.GONE);


                        } else if (level == 6) {// Black account
                            closeviewotherlayoutofFirstElement();
                            txtReferralLevel.setText("Black");
                            txtReferralLevel.setTextColor(getResources().getColor(R.color.black));
                            layoutThirdLevel.setVisibility(View.VISIBLE);
                            cardViewBlueLevel.setVisibility(View.VISIBLE);
                            buttonThirdLevelTitle.setText("Current Level");
                            // For level 6 the description counts referrals still needed as
                            // required minus completed. For example, 10 required and 4 completed
                            // gives "Please refer remaining 6 to renew your account".
                            layoutTotal.setVisibility(View.GONE);
                            layoutBlackAccount.setVisibility(View.VISIBLE);
                            // Formats with the device's default locale, so the decimal separator
                            // here can differ from the point-based Wallet_Money string saved
                            // above.
                            txtWalletPoints.setText(String.format("%.2f", available_Amount)+" Pts");
                            int totalReferrals = userObject.getInt("Total_Required_Referrals");
                            int Completed_Referrals = userObject.getInt("Completed_Referrals");
                            int remainingReferrels = totalReferrals-Completed_Referrals;
                            txtBlackAccountDescription.setText("Please refer remaining "+String.valueOf(remainingReferrels)+" to renew your account");

                        } else if (level == 7) {
                            closeviewotherlayoutofFirstElement();
                            txtReferralLevel.setText("Yellow");
                            txtReferralLevel.setTextColor(getResources().getColor(R.color.dandelion));
                            layoutThirdLevel.setVisibility(View.VISIBLE);
                            cardViewBlueLevel.setVisibility(View.VISIBLE);


                        }

                        // These shared fields are filled after the level branch for every
                        // successful reply, whatever the level.
                        txtWalletBalance.setText(String.format("%.2f", available_Amount) + " Pts");
                        // getString also returns numeric JSON values as text, so integer counts
                        // work here. For example, 4 and 10 show as "4 / 10".
                        txtActiveReferrals.setText(userObject.getString("Completed_Referrals") + " / " + userObject.getString("Total_Required_Referrals"));
                        mAllsharedPrefrence.setShared_String("User_Referrals", userObject.getString("Completed_Referrals"));
                        // Shows the reply's "diff" value as a day count, e.g. "12 days".
                        txtDaysRemaining.setText(userObject.getString("diff") + " days");
                        // Hiding the spinner and showing the dashboard is the last step of the
                        // success path. A parse failure anywhere above skips it and leaves the
                        // restore to the catch.
                        progressBarMainLayout.setVisibility(View.GONE);
                        layoutTotal.setVisibility(View.VISIBLE);

                    } else {

                        // A reply with success false must still carry extras.msg as an int. Only
                        // code 11 triggers an action here; any other code just restores the
                        // layout.
                        Log.v("responce", "erro4");
                        JSONObject errorResponseObject = jsonObject.getJSONObject("extras");
                        // A "msg" that is not an int throws JSONException, and the catch below
                        // restores the UI.
                        int errorIndicator = errorResponseObject.getInt("msg");
                        progressBarMainLayout.setVisibility(View.GONE);
                        layoutTotal.setVisibility(View.VISIBLE);
                        // 11 means the session has expired
                        if (errorIndicator == 11) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears the current task before
                            // login opens, so Back cannot return to this dashboard.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // The hosting activity is finished as well, so it does not stay behind
                            // the login screen.
                            getActivity().finish();
                        }


                    }
                } catch (JSONException e) {
                    // Restores the layout on a reply it cannot read, as the error listener does,
                    // and says so.
                    progressBarMainLayout.setVisibility(View.GONE);
                    layoutTotal.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only restores the layout and shows no message. The
                // dashboard keeps whatever the views held before.
                progressBarMainLayout.setVisibility(View.GONE);
                layoutTotal.setVisibility(View.VISIBLE);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields in the POST body. The three values come from
                // preferences at send time, so a new session id saved elsewhere is picked up on
                // the next resume.
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedPrefrence.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPrefrence.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPrefrence.getShared_String("SESSION_ID"));
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().
                addToRequestQueue(strReq, "req_login");
    }

    /**
     * Shows the first-level layout but hides its three inner sections. Levels 2 to 7 use this so
     * that only the outer first-level part appears alongside their own cards.
     */
    private void closeviewotherlayoutofFirstElement(){
        layoutFirstLevel.setVisibility(View.VISIBLE);
        AfterSecondLayout.setVisibility(View.GONE);
        AfterfirstLayout.setVisibility(View.GONE);
        FirsLayoutText.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // Reloading here rather than in onCreateView refreshes the dashboard each time the user
        // returns from any screen the handlers open.
        super.onResume();
        // Each call queues a new request. Leaving and returning quickly can leave several replies
        // pending, and each one that arrives while the fragment is added updates the views.
        showWalletAmount();
    }
}
