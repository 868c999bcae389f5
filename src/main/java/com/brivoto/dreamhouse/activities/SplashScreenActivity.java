/*
 * Gathers the installed version code, a device name and the Android ID, posts them to the splash
 * endpoint, and picks the next screen from the reply. getosanddeviceid fills the fields that
 * getParams later reads, so it must finish before sendtoDatabase queues the request. On success
 * the returned API key is saved in shared preferences for later requests. The
 * Whether_Latest_Version flag then chooses between routing straight away and showing an update
 * dialog. Routing itself follows the stored login, basic-signup and subscription flags, the
 * progress bar moves in fixed steps as each stage is reached, and failures only change the status
 * text.
 */
package com.brivoto.dreamhouse.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.MainActivity;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;
import com.razorpay.Checkout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView statusText;
    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    /**
     * DeviceName, DeviceID and versionid are written by getosanddeviceid and read later, on the
     * request thread's behalf, when Volley builds the POST body in getParams.
     */
    private String OSName, DeviceID, DeviceName, versionid;
    /**
     * Holds whichever update dialog was built last; both the optional-update branch and
     * opensettingsversion assign it.
     */
    private MaterialDialog mMaterialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Warms up Razorpay Checkout at launch so that a later Checkout.open on the subscription
        // screen has less to load.
        Checkout.preload(getApplicationContext());
        progressBar = findViewById(R.id.ProgressBar);
        statusText = findViewById(R.id.statusText);
        mCommonMethods = new CommonMethods(SplashScreenActivity.this);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());

        // Starts the whole chain at once: device details are read and the splash request is sent
        // with no delay in between.
        getosanddeviceid();
    }

    private void getosanddeviceid() {

        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 0 asks for no extra package details; only versionCode is needed here.
            info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);

            // versionCode is widened to double, so a code of 12 is logged and posted as "12.0",
            // not "12".
            double version = info.versionCode;
            Log.v("appversioncode", String.valueOf(version));
            versionid = String.valueOf(version);
            Log.v("appversionresponced", versionid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        progressBar.setProgress(10);
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        int version = android.os.Build.VERSION.SDK_INT;
        String versionRelease = android.os.Build.VERSION.RELEASE;
        this.OSName = "ANDROID";
        progressBar.setProgress(20);

        // The empty string adds no separator, so manufacturer "ABC" and model "X1" give "ABCX1".
        this.DeviceName = manufacturer + "" + model;
        progressBar.setProgress(30);
        // ANDROID_ID comes from secure settings and is posted as DeviceID.
        this.DeviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        progressBar.setProgress(40);
        // Called last so that every field getParams reads has already been set.
        sendtoDatabase();
    }

    private void sendtoDatabase() {
        // Volley delivers both listeners on the main thread, which is why they can update the
        // progress bar and status text directly.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.service.example/app/Splash_Screen",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setProgress(60);
                        // The response carries the API key, so its body is not logged
                        Log.v("responced", "Login Response received");
                        JSONObject jObj = null;
                        try {
                            progressBar.setProgress(70);
                            jObj = new JSONObject(response);
                            // JSON success node
                            boolean success = jObj.getBoolean("success");
                            if (success) {
                                progressBar.setProgress(90);

                                JSONObject jobjectextras = jObj.getJSONObject("extras");

                                String apikey = jobjectextras.getString("ApiKey");
                                progressBar.setProgress(95);
                                // Stored under API_KEY, which SubscriptionActivity's getParams
                                // reads back for its own requests.
                                mAllsharedpreference.setShared_String("API_KEY", apikey);


                                Boolean whetherlastversion = jobjectextras.getBoolean("Whether_Latest_Version");
                                // Up to date: a logged-in user with basic signup done and
                                // IS_SUBCRIBED true goes to MainActivity. If IS_SUBCRIBED is false
                                // the user goes to ChoosePlanActivity. Without basic signup the
                                // user goes to BasicSignupActivity, and without login to
                                // LoginScreenActivity.
                                if (whetherlastversion) {
                                    if (mAllsharedpreference.getShared_Booleen("IS_ALREADY_LOGIN")) {
                                        if (mAllsharedpreference.getShared_Booleen("IS_BASIC_SIGNUP_COMPLETE")) {
                                            if (mAllsharedpreference.getShared_Booleen("IS_SUBCRIBED")) {
                                                mCommonMethods.movetoactivtywithfinish(MainActivity.class);
                                            } else {
                                                mCommonMethods.movetoactivtywithfinish(ChoosePlanActivity.class);
                                            }
                                        } else {
                                            mCommonMethods.movetoactivtywithfinish(BasicSignupActivity.class);
                                        }

                                    } else {
                                        mCommonMethods.movetoactivtywithfinish(LoginScreenActivity.class);
                                    }
                                } else {
                                    // Not cancelable, so back and outside taps do nothing; the
                                    // user must pick the store link or Skip.
                                    mMaterialDialog = new MaterialDialog.Builder(SplashScreenActivity.this)
                                            .title("NEW VERSION IS AVAILABLE IN PLAY STORE")
                                            .content("Please update.")
                                            .positiveText("Click here")
                                            .negativeText("Skip")
                                            .titleGravity(GravityEnum.CENTER)
                                            .cancelable(false)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    movetoappStore();
                                                }
                                            })
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // Skip routes without checking IS_SUBCRIBED, so a
                                                    // logged-in user with basic signup complete goes
                                                    // straight to MainActivity even when no plan is
                                                    // stored.
                                                    if (mAllsharedpreference.getShared_Booleen("IS_ALREADY_LOGIN")) {
                                                        if (mAllsharedpreference.getShared_Booleen("IS_BASIC_SIGNUP_COMPLETE")) {
                                                            mCommonMethods.movetoactivtywithfinish(MainActivity.class);
                                                        } else {
                                                            mCommonMethods.movetoactivtywithfinish(BasicSignupActivity.class);
                                                        }
                                                    } else {
                                                        mCommonMethods.movetoactivtywithfinish(LoginScreenActivity.class);
                                                    }

                                                }
                                            })
                                            .show();
                                }


                            } else {
                                Log.v("responce", "erro4");
                                JSONObject jobjectextras1 = jObj.getJSONObject("extras");

                                // msg carries a numeric code as text; only 36 leads to a reaction,
                                // and any other code leaves the splash screen showing its current
                                // progress.
                                Integer errorcode = Integer.parseInt(jobjectextras1.getString("msg"));
                                if (errorcode == 36) {
                                    // This path offers no Skip, unlike the dialog shown when
                                    // Whether_Latest_Version is false.
                                    opensettingsversion();

                                }


                            }
                        } catch (JSONException e) {
                            // JSON error
                            Log.v("ErrorRespomce ", e.toString());
                            // Text is forced to black so the message stands out on the splash
                            // layout; no retry or navigation follows.
                            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                            statusText.setText("Something went wrong..Json Exception");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                // Only the status text changes; the progress bar stays at 40 and no screen is
                // opened.
                statusText.setText("Something went wrong..please wait");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {


                // Posting parameters to splash screen url
                Map<String, String> params = new HashMap<String, String>();
                // DeviceType is always the literal "1" from this screen.
                params.put("DeviceType", "1");
                params.put("DeviceName", DeviceName);
                params.put("DeviceID", DeviceID);
                params.put("AppVersion", versionid);

                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }

    /**
     * Update prompt with a single positive button and cancelable false, so the store link is the
     * only way out of the dialog.
     */
    private void opensettingsversion() {
        mMaterialDialog = new MaterialDialog.Builder(SplashScreenActivity.this)
                .title("NEW VERSION IS AVAILABLE IN PLAY STORE")
                .content("Please update.")
                .positiveText("Click here")
                .titleGravity(GravityEnum.CENTER)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        movetoappStore();
                    }
                })
                .show();

    }

    private void movetoappStore() {

        final String appPackageName = getPackageName();
        try {
            // The market URI opens the Play Store app. When no activity can handle it, the catch
            // opens the same listing over https instead. The splash activity is not finished here,
            // so returning to the app comes back to this screen.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


}
