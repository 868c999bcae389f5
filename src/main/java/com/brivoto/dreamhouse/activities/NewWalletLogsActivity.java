/*
 * Opens a wallet screen that passes its two string extras, noOfrefs and totalrefsReq, unchanged as
 * arguments to a WalletAmountFragment placed in the fragmentWallet container. The back image
 * simply calls onBackPressed.
 */
package com.brivoto.dreamhouse.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.fragments.WalletAmountFragment;

public class NewWalletLogsActivity extends AppCompatActivity {
String totalrefsReq,noOfrefs;
ImageView imgBackButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_wallet_logs);
        imgBackButton =findViewById(R.id.imgBackButton);
        // Either extra is null when the launching intent does not set it, and the fragment then
        // receives null for that key.
        totalrefsReq = getIntent().getStringExtra("totalrefsReq");
        noOfrefs = getIntent().getStringExtra("noOfrefs");
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        gotoWallet();
    }

    private void gotoWallet() {
        Fragment fragment_def = new WalletAmountFragment();
        FragmentTransaction ft_def;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("noOfrefs", noOfrefs);
        args.putString("totalrefsReq", totalrefsReq);
        fragment_def.setArguments(args);
        ft_def = fragmentManager.beginTransaction();
        // replace rather than add leaves a single fragment in the container each time onCreate
        // runs, including after the activity is recreated.
        ft_def.replace(R.id.fragmentWallet, fragment_def);
        ft_def.commit();

    }
}
