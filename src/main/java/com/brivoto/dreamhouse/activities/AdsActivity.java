/*
 * Shows a two-page ViewPager, with the ad-posting page and the user's own ads, under a TabLayout,
 * and forwards Razorpay's checkout outcome to one of those pages. The shared field paymentResult
 * decides which page gets the outcome. onCreate points it at the newly built posting fragment, and
 * instantiateItem then repoints it at whatever PaymentResult fragment the pager actually attaches.
 * The page learns only whether the payment succeeded; the payment ID, error code and response text
 * stop here.
 */
package com.brivoto.dreamhouse.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.fragments.AdvertisementFragment;
import com.brivoto.dreamhouse.fragments.YourAdvertisementFragment;
import com.razorpay.PaymentResultListener;

/**
 * Two tabs: post an advertisement and the user's own advertisements. Razorpay delivers the
 * checkout outcome to this activity, which passes it on to the posting fragment.
 */
public class AdsActivity extends AppCompatActivity implements PaymentResultListener {

    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView imgBackButton;
    PaymentResult paymentResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        imgBackButton = findViewById(R.id.imgBackButton);

        final AdvertisementFragment advertisementFragment = new AdvertisementFragment();
        final YourAdvertisementFragment yourAdvertisementFragment = new YourAdvertisementFragment();
        // Set before the adapter exists, so the payment callbacks have a receiver even before the
        // pager has laid out its pages.
        paymentResult = advertisementFragment;

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the posting page. Every other position is the user's ads; given
                // getCount, that means only position 1.
                if (position == 0) {
                    return advertisementFragment;
                }
                return yourAdvertisementFragment;
            }

            // After the activity is recreated (e.g. while the checkout was in front) the pager reuses
            // the restored fragments instead of getItem's: the outcome goes to the one shown.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object fragment = super.instantiateItem(container, position);
                if (fragment instanceof PaymentResult) {
                    paymentResult = (PaymentResult) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Fixed at two pages, so any change here needs matching branches in getItem and
                // getPageTitle.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "Post Ad";
                }
                return "My Ads";
            }
        });
        // The tabs are built from the adapter, so their labels are the strings from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        // The payment ID is not passed on; the fragment only learns that the payment succeeded.
        paymentResult.onResultRecieved(true);
    }

    @Override
    public void onPaymentError(int code, String response) {
        // The error code and response text are dropped; the fragment just receives false.
        paymentResult.onResultRecieved(false);
    }

    /**
     * Implemented by the page that starts a checkout; status is true on success and false on any
     * error.
     */
    public interface PaymentResult {
        void onResultRecieved(boolean status);
    }
}
