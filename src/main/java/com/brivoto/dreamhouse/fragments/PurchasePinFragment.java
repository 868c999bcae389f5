/*
 * Holds one button whose tap starts PurchasePinsActivity on top of the current activity. No data
 * is passed and no result comes back.
 */
package com.brivoto.dreamhouse.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.PurchasePinsActivity;

/**
 * Module 4: a button that opens PurchasePinsActivity.
 */
public class PurchasePinFragment extends Fragment {

    /**
     * Looked up in onCreateView and kept only to attach the click listener.
     */
    Button buttonPurchasePin;

    public PurchasePinFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_purchase_pin, container, false);
        buttonPurchasePin = v.findViewById(R.id.buttonPurchasePin);
        buttonPurchasePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain explicit intent with no extras or flags, so Back from
                // PurchasePinsActivity returns to this screen.
                Intent intent = new Intent(getContext(), PurchasePinsActivity.class);
                startActivity(intent);
            }
        });
        return v;
    }
}
