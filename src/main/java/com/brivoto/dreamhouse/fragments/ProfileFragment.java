/*
 * Reads the stored user name and phone number from shared preferences once, when the view is
 * created, and puts them in two labels. Later changes to those entries show only after the view is
 * rebuilt.
 */
package com.brivoto.dreamhouse.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.utils.Allsharedpreference;

/**
 * Shows the signed-in user's name and phone number as stored by the home screen.
 */
public class ProfileFragment extends Fragment {

    TextView txtUserName;
    TextView txtUserPhoneNumber;
    Allsharedpreference mAllsharedPrefrence;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        mAllsharedPrefrence = new Allsharedpreference(getContext());
        txtUserName = v.findViewById(R.id.txtUserName);
        txtUserPhoneNumber = v.findViewById(R.id.txtUserPhoneNumber);
        // These keys must match the ones used when the values were saved, including the mixed case
        // of USER_PhoneNumber.
        txtUserName.setText(mAllsharedPrefrence.getShared_String("USER_NAME"));
        txtUserPhoneNumber.setText(mAllsharedPrefrence.getShared_String("USER_PhoneNumber"));
        return v;
    }
}
