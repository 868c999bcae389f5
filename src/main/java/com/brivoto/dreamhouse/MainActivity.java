/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a container into which content
 * fragments are swapped. Drawer taps come back through onDrawerItemSelected to displayView.
 * displayView does one of three things: it replaces the fragment in container_body and sets the
 * toolbar title, starts a separate activity, or opens the logout dialog. The toolbar's profile
 * image takes the same fragment path through loadFragment. The activity is also the Razorpay
 * payment listener and passes each outcome on as a boolean to whatever PaymentResult is held in
 * paymentResult.
 */
package com.brivoto.dreamhouse;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivoto.dreamhouse.activities.CreatePasswordActivity;
import com.brivoto.dreamhouse.activities.PurchasePinsActivity;
import com.brivoto.dreamhouse.activities.RequestForWithdrawalActivity;
import com.brivoto.dreamhouse.activities.ShowModuleScreenActivity;
import com.brivoto.dreamhouse.activities.SplashScreenActivity;
import com.brivoto.dreamhouse.activities.NewWalletLogsActivity;
import com.brivoto.dreamhouse.activities.WelcomeLetterActivity;
import com.brivoto.dreamhouse.fragments.ContactUsFragment;
import com.brivoto.dreamhouse.fragments.FragmentDrawer;
import com.brivoto.dreamhouse.fragments.HomeFragment;
import com.brivoto.dreamhouse.fragments.HomeFragment2;
import com.brivoto.dreamhouse.fragments.ProfileFragment;
import com.brivoto.dreamhouse.fragments.RechargeMoneyFragment;
import com.brivoto.dreamhouse.fragments.ReferFriendsFragment;
import com.brivoto.dreamhouse.fragments.ReferralNetworkFragment;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener ,PaymentResultListener {

    private Toolbar mToolbar;
    private FragmentDrawer drawerFragment;
    private CommonMethods mCommonMethods;
    private Allsharedpreference mSharepreference;
    ImageView profile;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    private View view;
    private TextView txtcancel, txtOK;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Receives the outcome relayed by onPaymentSuccess and onPaymentError; nothing in this class
     * assigns it, so it has to be set from outside before a payment ends or the outcome is
     * dropped.
     */
    PaymentResult paymentResult;

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Checkout.preload(getApplicationContext());
        setContentView(R.layout.activity_main);

        mCommonMethods=new CommonMethods(this);
        mCommonMethods.hideSoftKeyboard();
        mSharepreference = new Allsharedpreference(getApplicationContext());
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextAppearance(getApplicationContext(), R.style.ToolbarAppearence);

        profile = findViewById(R.id.profile);

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileFragment fargmentName = new ProfileFragment();

                // The title is set here because loadFragment, unlike displayView, leaves the
                // toolbar title alone.
                getSupportActionBar().setTitle(getString(R.string.Profile));
                loadFragment(fargmentName);
            }
        });

        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

        // setUp ties the drawer to the drawer layout and toolbar; registering this activity as
        // listener routes each drawer selection into onDrawerItemSelected and so into displayView.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        mToolbar.setNavigationIcon(R.drawable.ic_hamburger);
        // display the first navigation drawer view on app launch
        displayView(0);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.action_logout) {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and shows the logout confirmation from logout_screen. OK signs the user out and
     * restarts at the splash screen; cancel only dismisses the dialog.
     */
    private void popup() {
        dialogBuilder = new AlertDialog.Builder(this);

        final View contactPopupView = getLayoutInflater().inflate(R.layout.logout_screen, null);


        dialogBuilder.setView(contactPopupView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();

        txtcancel = contactPopupView.findViewById(R.id.txtcancel);
        txtOK = contactPopupView.findViewById(R.id.txtok);


        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Preferences are cleared first and only then is IS_ALREADY_LOGIN written false,
                // so the flag survives the clear and later readers find an explicit logged-out
                // value.
                mSharepreference.clearAllSharedPreferences();
                mSharepreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                Intent mIntent = new Intent(MainActivity.this, SplashScreenActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity and
                // any screens above it are removed and back cannot return to them after logout.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);

            }
        });

        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }

        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity at once, whatever fragments sit on the back stack,
        // and returning true marks it handled. Any other key returns false, reporting it as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            return true;
        }
        return false;

    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }


    /**
     * Maps a drawer position to its destination. Positions 0, 3, 4, 8 and 10, and any unknown
     * value, choose a fragment and title; 1, 2, 5, 6, 7, 9 and 11 start an activity; 12 opens the
     * logout dialog. The transaction at the end runs only when a fragment was chosen, so positions
     * that start an activity leave the current fragment and title as they were.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        String title = getString(R.string.app_name);
        switch (position) {
            case 0:
                fragment = new HomeFragment2();
                title = getString(R.string.Home);
                break;

            case 1:
                Intent welcomeLetterIntent = new Intent(getApplicationContext(), WelcomeLetterActivity.class);
                startActivity(welcomeLetterIntent);
                break;

            case 2:
                // Positions 2 and 9 open the same ShowModuleScreenActivity and differ only in the
                // MODULE_INDICATOR value written to preferences just before starting it: 1 here, 6
                // for position 9.
                mSharepreference.setShared_Int("MODULE_INDICATOR",1);
                Intent intent = new Intent(this,ShowModuleScreenActivity.class);
                startActivity(intent);
                break;

            case 3:
                fragment = new ReferFriendsFragment();
                title = getString(R.string.ReferFriends);
                break;

            case 4:
                fragment = new ReferralNetworkFragment();
                title = getString(R.string.ReferralNetworks);
                break;

            case 5:
                Intent intent2 = new Intent(this, PurchasePinsActivity.class);
                startActivity(intent2);
                break;

            case 6:
                Intent intent1 = new Intent(getApplicationContext(), NewWalletLogsActivity.class);
                startActivity(intent1);
                title = getString(R.string.WalletAmount);
                break;

            case 7:
                Intent intent3 = new Intent(this, RequestForWithdrawalActivity.class);
                startActivity(intent3);
                break;

            case 8:
                fragment = new RechargeMoneyFragment();
                title = getString(R.string.Recharge);
                break;

            case 9:
                mSharepreference.setShared_Int("MODULE_INDICATOR",6);
                Intent intentpor = new Intent(this,ShowModuleScreenActivity.class);
                startActivity(intentpor);
                break;

            case 10:
                fragment = new ContactUsFragment();
                title = getString(R.string.ContactUs);
                break;
            case 11: {
                Intent intent11 = new Intent(MainActivity.this, CreatePasswordActivity.class);
                intent11.putExtra("Password","ResetPassword");
                startActivity(intent11);

                break;
            }
            case 12: {
                popup();


                break;
            }
            default:
                fragment = new HomeFragment();
                title = getString(R.string.Home);
                break;

        }

        if (fragment != null) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            // Each replacement, including the first one made from onCreate, is added to the back
            // stack.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            getSupportActionBar().setTitle(title);
        }

    }

    /**
     * Runs the same replace-and-push transaction as displayView but sets no title; callers set it
     * themselves, as the profile click does.
     */
    void loadFragment(Fragment fargmentName) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fargmentName);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Toast.makeText(getApplicationContext(), "OnBackPressedCalled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        // Razorpay calls this after a successful payment; the payment ID is not passed on, only
        // true. A NullPointerException when paymentResult is unset, or any other exception from
        // the listener, is caught and ignored.
        try {
          paymentResult.onResultRecieved(true);
        } catch (Exception e) {

        }

    }

    @Override
    public void onPaymentError(int code, String response) {
        try {
            // The error code and response text are not forwarded; the listener only learns that
            // the payment failed.
            paymentResult.onResultRecieved(false);
        } catch (Exception e) {

        }

    }

    /**
     * Callback for whoever started a payment: it receives true after a Razorpay success and false
     * after an error.
     */
    public interface PaymentResult
    {
      void onResultRecieved(boolean Isresult);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
