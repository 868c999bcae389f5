/*
 * Shows the signed-in user's name, phone number and referral count, all taken from shared
 * preferences. It lets the user share an invitation that contains their phone number to use as a
 * referral. It makes no network calls, so it shows whatever values were stored last.
 */
package com.brivoto.dreamhouse.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.utils.Allsharedpreference;

public class ReferFriendsFragment extends Fragment {

    Button buttonShare;
    TextView txtUserName;
    TextView txtUserPhoneNumber;
    TextView txtUserReferrals;
    Allsharedpreference mAllsharedPrefrence;

    public ReferFriendsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_refer_friends, container, false);
        init(v);
        return v;
    }

    private void init(View v) {
        mAllsharedPrefrence = new Allsharedpreference(getContext());
        buttonShare = v.findViewById(R.id.buttonShare);
        txtUserName = v.findViewById(R.id.txtUserName);
        txtUserPhoneNumber = v.findViewById(R.id.txtUserPhoneNumber);
        txtUserReferrals = v.findViewById(R.id.txtUserReferrals);
        // The values are read once when the view is built. Later changes to the stored preferences
        // appear only after the view is recreated.
        txtUserName.setText(mAllsharedPrefrence.getShared_String("USER_NAME"));
        txtUserPhoneNumber.setText(mAllsharedPrefrence.getShared_String("USER_PhoneNumber"));
        // No_of_ReferraLS (stored by the home screen) is text and shown with a suffix, e.g. "5"
        // becomes "5  friends".
        txtUserReferrals.setText(mAllsharedPrefrence.getShared_String("No_of_ReferraLS") + "  friends");
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An implicit ACTION_SEND intent with type text/plain lets the system offer any
                // app that can receive plain text. The message contains the store link and the
                // stored phone number.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Checkout DreamHouse App ," +
                        "\n https://play.google.com/store/apps/details?id=com.brivoto.dreamhouse&hl=en \n And add my phone number  " +
                        mAllsharedPrefrence.getShared_String("USER_PhoneNumber") + "  as your referral and win points by referrals");
                // The type is set just before startActivity, so the chooser is matched on
                // text/plain.
                intent.setType("text/plain");
                startActivity(intent);
            }
        });
    }


}
