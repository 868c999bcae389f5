/*
 * Fills a fixed letter layout with the user's name and joining date, both read from
 * Allsharedpreference, and closes when the back arrow is tapped.
 */
package com.brivoto.dreamhouse.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.utils.Allsharedpreference;

/**
 * Welcome letter to the signed-in user with the joining date the home screen stores.
 */
public class WelcomeLetterActivity extends AppCompatActivity {

    ImageView imgBackButton;
    TextView txtUserName, txtJoiningDate;
    Allsharedpreference mAllsharedPrefrence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_letter);
        mAllsharedPrefrence = new Allsharedpreference(getApplicationContext());
        imgBackButton = findViewById(R.id.imgBackButton);
        txtUserName = findViewById(R.id.txtUserName);
        txtJoiningDate = findViewById(R.id.txtJoiningDate);
        // The name stored under "USER_NAME" is framed as a salutation, so a stored name N is shown
        // as "Dear N,".
        txtUserName.setText("Dear " + mAllsharedPrefrence.getShared_String("USER_NAME") + ",");
        // The date is shown exactly as stored under "CreatedDate", with no parsing or formatting.
        txtJoiningDate.setText("Date of joining: " + mAllsharedPrefrence.getShared_String("CreatedDate"));
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
