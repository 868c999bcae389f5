/*
 * Shows referral progress as "made/required", built from two string intent extras, with a sentence
 * giving how many referrals are needed to withdraw points. The refer link stores 3 under
 * MODULE_INDICATOR and then starts ShowModuleScreenActivity, which reads that value in onCreate to
 * pick its referral fragment; this screen then closes.
 */
package com.brivoto.dreamhouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.utils.Allsharedpreference;

public class ShowReferralsActivity extends AppCompatActivity {
    TextView referCounttxt, refertxt,completeReferraltxt;
    ImageView backimg;
    String totalrefsReq, noOfrefs;
    Allsharedpreference mAllsharedPrefrence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_referrals);
        mAllsharedPrefrence = new Allsharedpreference(getApplicationContext());
        refertxt = findViewById(R.id.refertxt);
        completeReferraltxt = findViewById(R.id.completeReferraltxt);
        referCounttxt = findViewById(R.id.referCounttxt);
        backimg = findViewById(R.id.backimg);
        totalrefsReq = getIntent().getStringExtra("totalrefsReq");
        noOfrefs = getIntent().getStringExtra("noOfrefs");
        // For example, noOfrefs "2" and totalrefsReq "5" show "2/5"; a missing extra appears as
        // "null" because string concatenation renders null that way.
        referCounttxt.setText(noOfrefs + "/" + totalrefsReq);
        completeReferraltxt.setText("Complete " + totalrefsReq + " referrals to withdraw points.");
        refertxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This must be written before startActivity, because the target reads
                // MODULE_INDICATOR in its onCreate.
                mAllsharedPrefrence.setShared_Int("MODULE_INDICATOR", 3);
                Intent intent = new Intent(getApplicationContext(), ShowModuleScreenActivity.class);
                startActivity(intent);
                finish();
            }
        });
        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
