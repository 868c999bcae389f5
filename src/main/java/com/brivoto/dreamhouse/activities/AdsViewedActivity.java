/*
 * Shows a list of viewed advertisements passed in by the previous screen, without making any
 * network call. onCreate reads the ViewedData extra as a serialized list of
 * AdvertisementHistoryPojo.ViewedDatum and binds it to a vertical RecyclerView through
 * AdsViewdAdapter.
 */
package com.brivoto.dreamhouse.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.adapters.AdsViewdAdapter;
import com.brivoto.dreamhouse.pojos.AdvertisementHistoryPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;

import java.util.ArrayList;
import java.util.List;

public class AdsViewedActivity extends AppCompatActivity{

    RecyclerView recyclerAddViews;
    AdsViewdAdapter adsViewdAdapter;
    LinearLayoutManager mLayoutManager;
    ProgressBar progressBar;
    List<AdvertisementHistoryPojo.ViewedDatum> viewedData = new ArrayList<>();
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private boolean loading = true;
    int skipValue = 0;
    Allsharedpreference allsharedpreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_viewed);

        recyclerAddViews = findViewById(R.id.recyclerAddViews);
        progressBar = findViewById(R.id.progressBar);

        allsharedpreference = new Allsharedpreference(AdsViewedActivity.this);

        // The extra replaces the empty list assigned at declaration. The cast is unchecked, so the
        // sender must put a Serializable list of ViewedDatum under exactly this key.
        viewedData = (List<AdvertisementHistoryPojo.ViewedDatum>) getIntent().getSerializableExtra("ViewedData");

        adsViewdAdapter = new AdsViewdAdapter(AdsViewedActivity.this,viewedData);
        mLayoutManager = new LinearLayoutManager(AdsViewedActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerAddViews.setLayoutManager(mLayoutManager);
        recyclerAddViews.setAdapter(adsViewdAdapter);
    }
}
