/*
 * Support screen with two tabs, About Us and Contact Us, which the user switches by tapping their
 * titles. It also has an underlined support email link and a button that opens ViewAppPdfActivity.
 * All view lookups and listeners are set up in init, which onCreate calls right after setting the
 * layout. Each tab listener shows its own layout and indicator view, hides the other tab's, and
 * swaps the orange and grey title colours.
 */
package com.brivoto.dreamhouse.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

public class ApplicationSupportActivity extends AppCompatActivity {

    TextView txtViewAboutUs, txtContactUs;
    View viewAboutUs, viewContactUs;
    LinearLayout layoutAboutUs, layoutContactUs;
    Button buttonViewPdf;
    ImageView imgBackButton;

    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedPreference;
    TextView txtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_support);
        init();
    }

    private void init() {

        txtViewAboutUs = findViewById(R.id.txtViewAboutUs);
        txtContactUs = findViewById(R.id.txtContactUs);

        viewAboutUs = findViewById(R.id.viewAboutUs);
        layoutAboutUs = findViewById(R.id.layoutAboutUs);
        layoutContactUs = findViewById(R.id.layoutContactUs);
        viewContactUs = findViewById(R.id.viewContactUs);
        buttonViewPdf = findViewById(R.id.buttonViewPdf);
        imgBackButton = findViewById(R.id.imgBackButton);
        // The back image behaves the same as the system Back button.
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tab handlers set all six view properties, so the result is the same
                // whichever tab was showing before the tap.
                layoutAboutUs.setVisibility(View.GONE);
                layoutContactUs.setVisibility(View.VISIBLE);
                txtContactUs.setTextColor(getResources().getColor(R.color.orangeish));
                viewContactUs.setVisibility(View.VISIBLE);
                txtViewAboutUs.setTextColor(getResources().getColor(R.color.greyish_three));
                viewAboutUs.setVisibility(View.GONE);
            }
        });

        txtViewAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAboutUs.setVisibility(View.VISIBLE);
                layoutContactUs.setVisibility(View.GONE);
                txtViewAboutUs.setTextColor(getResources().getColor(R.color.orangeish));
                viewAboutUs.setVisibility(View.VISIBLE);
                txtContactUs.setTextColor(getResources().getColor(R.color.greyish_three));
                viewContactUs.setVisibility(View.GONE);
            }
        });
        mCommonMethods = new CommonMethods(this);
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());
        txtEmail = findViewById(R.id.txtEmail);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and only adds the
        // underline, so the address reads as a link.
        txtEmail.setPaintFlags(txtEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String recipientList = "support@mail.example";
                String subject = "";
                String message = "";
                // ACTION_SENDTO with a mailto Uri limits the choices to email apps, and the
                // chooser asks the user to pick one each time. Subject and body are sent empty for
                // the user to fill in.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", recipientList, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });

        buttonViewPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mCommonMethods.movetoactivtywithoutfinish(ViewAppPdfActivity.class);
            }
        });
    }
}
