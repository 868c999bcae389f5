/*
 * Copies eight string extras from the launching intent into matching TextViews and closes when the
 * back arrow is tapped. Nothing is computed or fetched here. A missing extra leaves its TextView
 * empty, because getStringExtra returns null and setText(null) shows no text.
 */
package com.brivoto.dreamhouse.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;

/**
 * Shows the expired amount with the subscription, placement user and referrer details passed by
 * the home screen.
 */
public class WhyActivity extends AppCompatActivity {

    ImageView imgBackButton;
    TextView txtExpiryAmount, txtSubName, txtSubAmount, txtSubDate, txtParentName, txtParentPhNo, txtRefName, txtRefPhno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_why);
        imgBackButton = findViewById(R.id.imgBackButton);
        txtExpiryAmount = findViewById(R.id.txtExpiryAmount);
        txtSubName = findViewById(R.id.txtSubName);
        txtSubAmount = findViewById(R.id.txtSubAmount);
        txtSubDate = findViewById(R.id.txtSubDate);
        txtParentName = findViewById(R.id.txtParentName);
        txtParentPhNo = findViewById(R.id.txtParentPhNo);
        txtRefName = findViewById(R.id.txtRefName);
        txtRefPhno = findViewById(R.id.txtRefPhno);

        // Each key must match the one the caller puts in, such as "expiryAmount" for the amount.
        // Values appear exactly as passed, so any formatting is up to the caller.
        txtExpiryAmount.setText(getIntent().getStringExtra("expiryAmount"));
        txtSubName.setText(getIntent().getStringExtra("subName"));
        txtSubAmount.setText(getIntent().getStringExtra("subAmount"));
        txtSubDate.setText(getIntent().getStringExtra("subDate"));
        txtParentName.setText(getIntent().getStringExtra("parentName"));
        txtParentPhNo.setText(getIntent().getStringExtra("parentPhNo"));
        txtRefName.setText(getIntent().getStringExtra("refName"));
        txtRefPhno.setText(getIntent().getStringExtra("refPhno"));

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
