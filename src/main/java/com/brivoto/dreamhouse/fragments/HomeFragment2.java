/*
 * Shows the signed-in user's home dashboard: on each resume it posts the stored API key, user id
 * and session id to a home-details endpoint. From the JSON reply it fills the subscription text,
 * the placement and referral lines, the expired amount, a news marquee, a three-column plot grid
 * and two image sliders. Many reply values are also saved to shared preferences or kept in fields
 * that tile click handlers later pass as intent extras, so those extras hold null or defaults
 * until a load succeeds. Tiles either start activities or swap in another fragment on the back
 * stack, and a session error code in the reply sends the user to the login screen with the task
 * cleared.
 */
package com.brivoto.dreamhouse.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.AdsActivity;
import com.brivoto.dreamhouse.activities.EcommerceActivity;
import com.brivoto.dreamhouse.activities.GiftMeterActivity;
import com.brivoto.dreamhouse.activities.HelpActivity;
import com.brivoto.dreamhouse.activities.LoginScreenActivity;
import com.brivoto.dreamhouse.activities.ProductSubscribedActivity;
import com.brivoto.dreamhouse.activities.PurchasePinsActivity;
import com.brivoto.dreamhouse.activities.RechargeMobileActivity;
import com.brivoto.dreamhouse.activities.RequestForWithdrawalActivity;
import com.brivoto.dreamhouse.activities.RoyalityActivity;
import com.brivoto.dreamhouse.activities.ShopRegistrationSignupActivity;
import com.brivoto.dreamhouse.activities.ShowModuleScreenActivity;
import com.brivoto.dreamhouse.activities.UpgradePlanActivity;
import com.brivoto.dreamhouse.activities.NewWalletLogsActivity;
import com.brivoto.dreamhouse.activities.WhyActivity;
import com.brivoto.dreamhouse.adapters.AgentsAdapter;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.pojos.PlotsPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment2 extends Fragment implements ViewPagerEx.OnPageChangeListener {

    /**
     * The three page-change callbacks are required by ViewPagerEx.OnPageChangeListener, which both
     * sliders register in setSliderImages; they do nothing, so page changes have no side effects
     * here.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The first indicator serves the top slider and the second the bottom slider, attached with
     * setCustomIndicator in setSliderImages.
     */
    PagerIndicator custom_indicator,custom_indicatorTwo;
    SliderLayout mDemoSlider,mDemoSliderTwo;
    /**
     * The first list holds small-banner URLs for the top slider and the second holds large-banner
     * URLs for the bottom slider; each is refilled on every successful load.
     */
    ArrayList<String> bannerImages,bannerImagesbuttom;
    Allsharedpreference mAllsharedPrefrence;
    LinearLayout layoutWallet, layoutReferalNetwork, layoutPurchasePin, layoutRecharge, layoutUpgrade, layoutHelp, layoutRoyalityMoney, layoutEcommerce, layoutAds, layoutWithdrawAmount, layoutGiftMeter;
    RecyclerView agentsRV;
    LinearLayout layoutshopping;
    /**
     * This same list object is handed to AgentsAdapter, so the response handler changes its
     * contents in place and then notifies the adapter instead of replacing the list.
     */
    ArrayList<PlotsPojo> Plots;
    RecyclerView.Adapter agentsAdapter;
    TextView amountTxt, subTxt;

    TextView refer, why;

    AlertDialog.Builder dialogBuilder;
    TextView parentNametxt, parentPhNotxt, refPhnotxt, refnametxt;
    TextView marquee;
    /**
     * Filled from Subscription_Data by homeScreenDetails and forwarded to WhyActivity; they stay
     * null until the first successful load.
     */
    String subName, subAmount;
    String[] subDate;
    LinearLayout referAndEarn;
    /**
     * noOfrefs and totalrefsReq come from UserData and go to NewWalletLogsActivity; shopname and
     * shopAdrress are set only when both shop flags are true, and otherwise keep their earlier
     * value, null before any match.
     */
    String noOfrefs, totalrefsReq,shopname,shopAdrress;
    /**
     * Both flags default to false and are passed to ShopRegistrationSignupActivity by the popup's
     * continue button.
     */
    boolean Whether_Shop, Whether_Shop_Details_Available;
    TextView upgradebutton;
    String refName, refphno, parentName, parentPhNo;
    String amount;
    ProgressBar progressBar;
    AlertDialog alertDialog;
    String createdDate;
    /**
     * Set from Subscription_Data's Delivery_Product_Used on each load; a value of 1 can open
     * ProductSubscribedActivity once.
     */
    Integer DeliveryProductUsed = 0;
    /**
     * Lives only as long as this fragment instance, so a recreated fragment may open
     * ProductSubscribedActivity again.
     */
    boolean productScreenOpened;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; view lookups and listeners
        // are all done in onViewCreated.
        return inflater.inflate(R.layout.fragment_home_fragment2, container, false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from the upgrade button; code 300 is handled the same way. Only
        // RESULT_OK triggers a reload, so a cancelled screen leaves the current data as it is.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                homeScreenDetails();
            }
        } else if(requestCode == 300){
            if (resultCode == Activity.RESULT_OK) {
                homeScreenDetails();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        custom_indicator = view.findViewById(R.id.custom_indicator_one);
        mDemoSlider = view.findViewById(R.id.slider_one);
        mDemoSliderTwo = view.findViewById(R.id.slider_two);
        custom_indicatorTwo = view.findViewById(R.id.custom_indicator_two);
        marquee = view.findViewById(R.id.marquee);
        // A TextView marquee scrolls only while the view is selected, so this is needed for the
        // news text to move.
        marquee.setSelected(true);
        amountTxt = view.findViewById(R.id.amount);
        subTxt = view.findViewById(R.id.subTxt);
        // The banner lists are created here, before the first load fills them.
        mAllsharedPrefrence = new Allsharedpreference(getContext());
        bannerImages = new ArrayList<>();
        bannerImagesbuttom = new ArrayList<>();
        agentsRV = view.findViewById(R.id.agents_recylerview);
        // Must run after agentsRV is looked up, since it sets the grid's layout manager and
        // adapter on that view.
        setRecylerview();
        layoutWallet = view.findViewById(R.id.layoutWallet);
        layoutRecharge = view.findViewById(R.id.layoutRecharge);
        progressBar = view.findViewById(R.id.progressBar);
        upgradebutton = view.findViewById(R.id.upgradebutton);
        referAndEarn = view.findViewById(R.id.refer_and_earn);
        refer = view.findViewById(R.id.refer);
        why = view.findViewById(R.id.why);
        parentNametxt = view.findViewById(R.id.parentNametxt);
        parentPhNotxt = view.findViewById(R.id.parentPhNotxt);
        refPhnotxt = view.findViewById(R.id.refPhnotxt);
        refnametxt = view.findViewById(R.id.refnametxt);
        layoutshopping = view.findViewById(R.id.layoutshopping);

        layoutUpgrade = view.findViewById(R.id.layoutUpgrade);
        layoutWithdrawAmount = view.findViewById(R.id.layoutWithdrawAmount);
        layoutPurchasePin = view.findViewById(R.id.layoutPurchasePin);
        layoutReferalNetwork = view.findViewById(R.id.layoutReferalNetwork);
        layoutHelp = view.findViewById(R.id.layoutHelp);
        layoutRoyalityMoney = view.findViewById(R.id.layoutRoyalityMoney);
        layoutEcommerce = view.findViewById(R.id.layoutEcommerce);
        layoutAds = view.findViewById(R.id.layoutAds);
        layoutGiftMeter = view.findViewById(R.id.layoutGiftMeter);

        // The upgrade tile stays disabled until homeScreenDetails runs and enables it, which
        // happens as the request is sent, not when it succeeds.
        layoutUpgrade.setEnabled(false);


        layoutHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), HelpActivity.class);
                startActivity(intent);
            }
        });
        layoutRoyalityMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), RoyalityActivity.class);
                startActivity(intent);
            }
        });
        layoutEcommerce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), EcommerceActivity.class);
                startActivity(intent);
            }
        });
        layoutAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AdsActivity.class);
                startActivity(intent);
            }
        });
        layoutGiftMeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), GiftMeterActivity.class);
                startActivity(intent);
            }
        });
        why.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WhyActivity.class);
                // Every extra here comes from the last successful load; before one finishes, the
                // strings are null.
                intent.putExtra("expiryAmount", amount);
                intent.putExtra("subName", subName);
                intent.putExtra("subAmount", subAmount);
                intent.putExtra("parentName", parentName);
                intent.putExtra("parentPhNo", parentPhNo);
                intent.putExtra("refName", refName);
                intent.putExtra("refPhno", refphno);
                // subDate is only set once the home screen details have loaded
                intent.putExtra("subDate", subDate != null ? subDate[0] : null);
                startActivity(intent);
            }
        });
        upgradebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UpgradePlanActivity.class);
                // Started for a result so that onActivityResult can reload the home details with
                // request code 100 when the plan screen returns RESULT_OK.
                startActivityForResult(intent, 100);
            }
        });
        refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new ReferFriendsFragment();
                // The refer link and the refer-and-earn tile both open a new ReferFriendsFragment
                // through loadFragment.
                loadFragment(fragment);
            }
        });
        layoutWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), NewWalletLogsActivity.class);
                // The referral counts are the strings from the last load, null if no load has
                // finished yet.
                intent.putExtra("noOfrefs", noOfrefs);
                intent.putExtra("totalrefsReq", totalrefsReq);
                startActivity(intent);
            }
        });
        layoutRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), RechargeMobileActivity.class);
                startActivity(intent);
            }
        });
        layoutshopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The module indicator is written before the launch, so the value is already
                // stored when ShowModuleScreenActivity starts.
                mAllsharedPrefrence.setShared_Int("MODULE_INDICATOR", 6);
                Intent modeulesIntent = new Intent(getActivity(), ShowModuleScreenActivity.class);
                startActivity(modeulesIntent);
            }
        });

        referAndEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new ReferFriendsFragment();
                loadFragment(fragment);
            }
        });

        layoutUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shop tile shows a confirmation popup first; the popup's button then starts
                // shop registration.
                shoppopup();
            }
        });
        layoutWithdrawAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), RequestForWithdrawalActivity.class);
                startActivity(intent);
            }
        });
        layoutPurchasePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PurchasePinsActivity.class);
                startActivity(intent);
            }
        });
        layoutReferalNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new ReferralNetworkFragment();
                loadFragment(fragment);
            }
        });
    }

    /**
     * Builds and shows a new dialog on each call and reassigns alertDialog, so the continue button
     * dismisses the dialog it belongs to. The shop flags and shop name and address it forwards
     * come from the last successful load, so before one they are false and null.
     */
    private void shoppopup() {
        dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the dialog supplies its own window and root.
        final View view = inflater.inflate(R.layout.shop_popup, null);
        dialogBuilder.setView(view);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
        Button btn = view.findViewById(R.id.continueBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ShopRegistrationSignupActivity.class);
                intent.putExtra("Whether_Shop", Whether_Shop);
                intent.putExtra("Whether_Shop_Details_Available", Whether_Shop_Details_Available);
                intent.putExtra("shopname", shopname);
                intent.putExtra("shopAdrress",  shopAdrress);
                startActivity(intent);
                // The dialog is dismissed after the registration activity is started, so the popup
                // does not stay behind when the user returns.
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Replaces whatever is in container_body through the fragment manager that holds this
     * fragment; adding to the back stack lets the Back key bring this dashboard back.
     */
    void loadFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Sets up both sliders with the same accordion transform, bottom-centre indicator and
     * description animation, turns off auto cycling so slides move only by swipe, and adds one
     * DefaultSliderView per URL. It adds slides but does not remove any, so callers empty the
     * sliders first, as homeScreenDetails does.
     */
    public void setSliderImages(ArrayList<String> bannerImages,ArrayList<String> bannerImagesbuttom) {
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomIndicator(custom_indicator);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.addOnPageChangeListener(this);
        mDemoSlider.stopAutoCycle();
        // URLs are keyed by their list index, 0 to size minus 1, and slides are added in the order
        // the HashMap yields those keys.
        HashMap<Integer, String> imgList = new HashMap<Integer, String>();
        for (int i = 0; i < bannerImages.size(); i++) {
            imgList.put(i, bannerImages.get(i));
        }

        for (Integer name : imgList.keySet()) {
            DefaultSliderView textSliderView = new DefaultSliderView(getContext());
            textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
            // Each slide loads its image from the URL and scales it to fit the slider's bounds.
            textSliderView.image(imgList.get(name)).setScaleType(BaseSliderView.ScaleType.Fit);
            mDemoSlider.addSlider(textSliderView);

        }
        mDemoSliderTwo.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSliderTwo.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSliderTwo.setCustomIndicator(custom_indicatorTwo);
        mDemoSliderTwo.setCustomAnimation(new DescriptionAnimation());
        mDemoSliderTwo.addOnPageChangeListener(this);
        mDemoSliderTwo.stopAutoCycle();
        // Same steps as the top slider, applied to the large-banner URLs and the second indicator.
        HashMap<Integer, String> imgListbuttom = new HashMap<Integer, String>();
        for (int i = 0; i < bannerImagesbuttom.size(); i++) {
            imgListbuttom.put(i, bannerImagesbuttom.get(i));
        }

        for (Integer name : imgListbuttom.keySet()) {
            DefaultSliderView textSliderView = new DefaultSliderView(getContext());
            textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
            textSliderView.image(imgListbuttom.get(name)).setScaleType(BaseSliderView.ScaleType.Fit);
            mDemoSliderTwo.addSlider(textSliderView);

        }
    }

    /**
     * Creates the empty plot list, wraps it in AgentsAdapter and shows it as a vertical grid of
     * three columns; the rows appear later when homeScreenDetails fills the list and notifies the
     * adapter.
     */
    private void setRecylerview() {
        Plots = new ArrayList<>();
        agentsAdapter = new AgentsAdapter(getContext(), Plots);
        agentsRV.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        agentsRV.setAdapter(agentsAdapter);
    }

    /**
     * Posts the session parameters to the YouTube ad endpoint and reads the ad's id, title, link
     * and description from extras.Data when success is true.
     */
    private void getYoutubeAddUrl() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.service-host.example/app/Fetch_YouTube_Ad", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean status = jObj.getBoolean("success");
                    if (status) {
                        JSONObject extraObj = jObj.getJSONObject("extras");
                        JSONObject dataObj = extraObj.getJSONObject("Data");

                        String youtubeId = dataObj.getString("YouTubeID");
                        String youtubeTitle = dataObj.getString("YouTube_Link_Name");
                        String youtubeLink = dataObj.getString("YouTube_Link");
                        String youtubeDescription = dataObj.getString("Description");



                    } else {
                        Log.v("responce", "erro4");
                        // On failure the reply's extras.msg holds a numeric code; code 11 means
                        // the session has expired.
                        JSONObject extras = jObj.getJSONObject("extras");
                        int errorCode = extras.getInt("msg");
                        if (errorCode == 11) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            // These flags clear the whole task, so Back cannot return to the
                            // logged-in screens after the login screen opens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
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

            }
        }) {

            /**
             * Passing the session parameters
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Parameters are read from shared preferences when Volley builds the request body,
                // so they reflect the values stored at send time.
                params.put("ApiKey", mAllsharedPrefrence.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPrefrence.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPrefrence.getShared_String("SESSION_ID"));

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }


    /**
     * Shows the progress bar and posts the session parameters to the home-details endpoint. On
     * success it parses the reply from top to bottom, updating fields, shared preferences and
     * views as it goes. A missing key throws JSONException part way through, which hides the
     * progress bar but leaves every update made before that key in place. On a failure reply,
     * codes 11 and 25 send the user to login and any other code only hides the progress bar.
     */
    private void homeScreenDetails() {

        layoutUpgrade.setEnabled(true);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.service-host.example/app/User_Home_Screen_Details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has been detached; returning here keeps
                // it from touching views and getContext when the fragment is no longer attached.
                if (!isAdded()) return;
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean status = jObj.getBoolean("success");
                    if (status) {
                        progressBar.setVisibility(View.GONE);
                        JSONObject extras = jObj.getJSONObject("extras");
                        JSONObject userData = extras.getJSONObject("UserData");
                        createdDate = userData.getString("created_at");
                        // A timestamp such as a date, then T, then a time keeps only the date part
                        // in createdDate; a value with no T splits into one element, so the whole
                        // string is kept.
                        String[] splitStr = createdDate.split("T");

                        createdDate = splitStr[0];
                        mAllsharedPrefrence.setShared_String("CreatedDate", createdDate);

                        JSONObject referralData = extras.getJSONObject("ReferralData");
                        JSONObject ParentData = extras.getJSONObject("ParentData");

                        parentName = ParentData.getString("Name");
                        // USER_NAME and USER_PhoneNumber are first set to the parent's values and
                        // then overwritten further down by the user's own Name and PhoneNumber
                        // from UserData.
                        mAllsharedPrefrence.setShared_String("USER_NAME", parentName);

                        parentPhNo = ParentData.getString("PhoneNumber");
                        mAllsharedPrefrence.setShared_String("USER_PhoneNumber", parentPhNo);

                        refName = referralData.getString("Name");
                        refphno = referralData.getString("PhoneNumber");

                        boolean whetherReferralSignup = referralData.getBoolean("Whether_Referral_Signup");
                        noOfrefs = userData.getString("Completed_Referrals");
                        totalrefsReq = userData.getString("Total_Required_Referrals");

                        mAllsharedPrefrence.setShared_String("No_of_ReferraLS", noOfrefs);
                        mAllsharedPrefrence.setShared_String("Total_Required_Referrals", totalrefsReq);


                        // The parent lines are hidden only when both name and phone are empty;
                        // otherwise the name view shows a combined two-line text and the phone
                        // view gets its text but stays hidden.
                        if (parentName.isEmpty() && parentPhNo.isEmpty()) {
                            parentPhNotxt.setVisibility(View.GONE);
                            parentNametxt.setVisibility(View.GONE);
                        } else {
                            parentPhNotxt.setVisibility(View.VISIBLE);
                            parentNametxt.setVisibility(View.VISIBLE);
                            parentNametxt.setText("Placement User name is " + parentName + " \n" + "Parent User Phone number is " + parentPhNo);
                            parentPhNotxt.setVisibility(View.GONE);
                            parentPhNotxt.setText("Placement User Phone number is " + parentPhNo);
                        }

                        // The referral lines depend only on Whether_Referral_Signup, not on
                        // whether the name or phone are empty; when shown, the name view carries
                        // both values and the phone view stays hidden.
                        if (!whetherReferralSignup) {
                            refPhnotxt.setVisibility(View.GONE);
                            refnametxt.setVisibility(View.GONE);
                        } else {
                            refPhnotxt.setVisibility(View.VISIBLE);
                            refnametxt.setVisibility(View.VISIBLE);
                            refnametxt.setText("Referred by " + refName + "\nReferral Phone number is " + refphno);
                            refPhnotxt.setVisibility(View.GONE);
                            refPhnotxt.setText("Referral Phone number is " + refphno);
                        }

                        JSONObject useramounts = userData.getJSONObject("User_Amounts");
                        String userName = userData.getString("Name");
                        mAllsharedPrefrence.setShared_String("USER_NAME", userName);

                        String userPhNo = userData.getString("PhoneNumber");
                        mAllsharedPrefrence.setShared_String("USER_PhoneNumber", userPhNo);

                        int userAccoutnLevel = userData.getInt("User_Account_Status");
                        // The account status number is stored under User_Current_Level for use
                        // outside this fragment.
                        mAllsharedPrefrence.setShared_Int("User_Current_Level", userAccoutnLevel);

                        boolean subscriptiomPlanExpried = userData.getBoolean("Status");
                        JSONObject subscriptedata = userData.getJSONObject("Subscription_Data");

                        DeliveryProductUsed = subscriptedata.getInt("Delivery_Product_Used");

                        subName = subscriptedata.getString("Subscription_Name");
                        subAmount = subscriptedata.getString("Subscription_Amount");
                        String day = subscriptedata.getString("Subscription_Expiry_Date");
                        // The whole array is kept; the why link sends only element 0, the part
                        // before T.
                        subDate = day.split("T");

                        subTxt.setText("Your current subscription is  " + subName + " with Amount Rs. " + subAmount + "/-. ");

                        Whether_Shop = userData.getBoolean("Whether_Shop");

                        Whether_Shop_Details_Available  = userData.getBoolean("Whether_Shop_Details_Available");

                        JSONObject shopinfobj  = userData.getJSONObject("Shop_Information");

                        // Shop name and address are read only when the user is a shop and its
                        // details exist, though Shop_Information must be present in either case or
                        // parsing stops here.
                        if(Whether_Shop && Whether_Shop_Details_Available){

                            shopname = shopinfobj.getString("Shop_Name");
                            shopAdrress = shopinfobj.getString("Shop_Address");

                        }
                        JSONObject userAmounts = userData.getJSONObject("User_Amounts");

                        // The available amount is only saved to preferences; the expired amount is
                        // both shown and kept in amount for the why screen.
                        mAllsharedPrefrence.setShared_String("Wallet_Money",userAmounts.getString("Available_Amount"));
                        amount = userAmounts.getString("Expired_Amount");
                        amountTxt.setText(userAmounts.getString("Expired_Amount"));


                        JSONArray newsdat = extras.getJSONArray("NewsData");
                        String newsText = "";

                        // Each news item adds a leading space, then Title, a colon and space,
                        // Description and a comma and space; items A with a and B with b give " A:
                        // a,  B: b, ".
                        for (int i = 0; i < newsdat.length(); i++) {
                            JSONObject newsItem = newsdat.getJSONObject(i);
                            String title = newsItem.getString("Title");
                            String description = newsItem.getString("Description");
                            newsText = newsText + " " + title + ":" + " " + description + ", ";
                        }
                        // The text is empty only when NewsData has no items, and in that case the
                        // placeholder message is shown instead.
                        if (newsText.isEmpty()) {
                            newsText = "There is no news to show at Present";
                        }
                        marquee.setText(newsText);


                        JSONArray plotData = extras.getJSONArray("Plot_Data");
                        // The grid list is emptied here, next to its notify, so rows from a
                        // previous load never mix with the new ones.
                        Plots.clear();
                        for (int i = 0; i < plotData.length(); i++) {
                            JSONObject plotObject = plotData.getJSONObject(i);
                            // Each plot row takes company name, plot name, plot id and the
                            // original company image URL from Company_Image_Data.
                            PlotsPojo pojo = new PlotsPojo();
                            pojo.setCompanyName(plotObject.getString("Company_Name"));
                            pojo.setPlotName(plotObject.getString("Plot_Name"));
                            pojo.setPlotID(plotObject.getString("PlotID"));

                            JSONObject imageData = plotObject.getJSONObject("Company_Image_Data");
                            String originalUrl = imageData.getString("ImageOriginal");

                            pojo.setImageURL(originalUrl);
                            Plots.add(pojo);
                        }
                        // One full notify after the loop redraws the grid with the new list in a
                        // single pass.
                        agentsAdapter.notifyDataSetChanged();

                        // Both sliders and both banner lists are emptied before they are filled,
                        // so a second load that overlaps this one adds no banner twice.
                        mDemoSlider.removeAllSliders();
                        mDemoSliderTwo.removeAllSliders();
                        bannerImages.clear();
                        bannerImagesbuttom.clear();
                        JSONArray smallBannerDataArray = extras.getJSONArray("SmallBannerData");
                        for (int i = 0; i < smallBannerDataArray.length(); i++) {
                            JSONObject jsonObject = smallBannerDataArray.getJSONObject(i);
                            JSONObject imageData = jsonObject.getJSONObject("ImageData");
                            String originalUrl = imageData.getString("ImageOriginal");
                            bannerImages.add(originalUrl);
                        }

                        JSONArray largeBannerDataArray = extras.getJSONArray("LargeBannerData");
                        for (int i = 0; i < largeBannerDataArray.length(); i++) {
                            JSONObject jsonObject = largeBannerDataArray.getJSONObject(i);
                            JSONObject imageData = jsonObject.getJSONObject("ImageData");
                            String originalUrl = imageData.getString("ImageOriginal");
                            bannerImagesbuttom.add(originalUrl);
                        }

                        // A slider is hidden when its list has no URLs; these lines hide it but
                        // never make it visible again.
                        if(bannerImages.size()==0){
                            mDemoSlider.setVisibility(View.GONE);
                        }
                        if(bannerImagesbuttom.size()==0){
                            mDemoSliderTwo.setVisibility(View.GONE);
                        }

                        // Both sliders were emptied above, so this adds exactly one slide per URL
                        // from this reply.
                        setSliderImages(bannerImages,bannerImagesbuttom);

                        // A value of 1 opens ProductSubscribedActivity on the first load that
                        // reports it, not again each time the screen resumes.
                        if(DeliveryProductUsed==1 && !productScreenOpened){
                            productScreenOpened = true;
                            Intent intent = new Intent(getActivity(),ProductSubscribedActivity.class);
                            startActivity(intent);

                        }


                    } else {
                        // The progress bar is hidden on every failure reply, whether or not the
                        // code leads to the login screen.
                        progressBar.setVisibility(View.GONE);
                        Log.v("responce", "erro4");
                        JSONObject extras = jObj.getJSONObject("extras");
                        int errorCode = extras.getInt("msg");
                        if (errorCode == 11) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        } else if (errorCode == 25) {
                            Toast.makeText(getContext(), "Invalid User", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key stops parsing here; fields and views
                    // already updated keep their new values.
                    progressBar.setVisibility(View.GONE);
                    // JSON error
                    Log.v("responcedf", e.toString());
                }

            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure only the progress bar is hidden, and the screen
                // keeps its earlier data until the next load.
                progressBar.setVisibility(View.GONE);

            }
        }) {

            /**
             * Passing the session parameters
             */
            @Override
            protected Map<String, String> getParams() {
                // The same three session values as the ad request are sent, read from shared
                // preferences when the request body is built.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPrefrence.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPrefrence.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPrefrence.getShared_String("SESSION_ID"));


                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }


    /**
     * Reloads on every return to the screen. The sliders, banner lists and plots need no clearing
     * here, since the response handler empties them before it fills them.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Also covers the first display, since onResume follows onViewCreated, so every view and
        // list used by the response handler exists before the request is sent.
        homeScreenDetails();
    }
}
