/*
 * Hosts the shop registration form: onCreate reads the boolean extras Whether_Shop and
 * Whether_Shop_Details_Available, which are false when absent, and goToBankDetails passes them as
 * arguments to a ShopAddShopDetailsFragment placed in fragment_shop_registration.
 */
package com.brivoto.dreamhouse.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.fragments.ShopAddShopDetailsFragment;

public class UpgradeToShop extends AppCompatActivity {
    boolean Whether_Shop, Whether_Shop_Details_Available;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_to_shop);
        Whether_Shop = getIntent().getBooleanExtra("Whether_Shop", false);
        Whether_Shop_Details_Available = getIntent().getBooleanExtra("Whether_Shop_Details_Available", false);
        goToBankDetails();
    }

    private void goToBankDetails() {
        // The tag lookup keeps a second copy from being added when the activity is recreated,
        // since the fragment manager restores the fragment already added under
        // "AddShopBankDetails".
        if (getSupportFragmentManager().findFragmentByTag("AddShopBankDetails") == null) {
            ShopAddShopDetailsFragment shopDetailsFragment = new ShopAddShopDetailsFragment();
            Bundle extras = new Bundle();
            extras.putBoolean("Whether_Shop", Whether_Shop);
            extras.putBoolean("Whether_Shop_Details_Available", Whether_Shop_Details_Available);
            shopDetailsFragment.setArguments(extras);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_shop_registration, shopDetailsFragment, "AddShopBankDetails");
            transaction.commit();
        }
    }
}
