/*
 * Only inflates the activity_individual_order layout. It has no behaviour of its own.
 */
package com.brivoto.dreamhouse.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivoto.dreamhouse.R;

public class IndividualOrder extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_order);
    }
}
