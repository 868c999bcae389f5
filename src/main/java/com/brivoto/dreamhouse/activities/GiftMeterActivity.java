/*
 * Shows the user's gift-meter entries as a list that loads twenty rows at a time from the server,
 * and lets the user withdraw an entry. onCreate finds the views, then calls Orders, which builds
 * the adapter and layout manager over the shared datumList and asks ShowProducts for the first
 * page. A scroll listener raises skipValue by 20 and requests the next page once the last row is
 * on screen. The loading flag keeps it to one page request in flight. The adapter reports a
 * withdrawal through gifted. On success, the list and offset are reset and Orders runs again, and
 * pageCall lets answers to page requests sent earlier be discarded.
 */
package com.brivoto.dreamhouse.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.adapters.GiftMeterAdapter;
import com.brivoto.dreamhouse.pojoRequests.GiftMeterrequest;
import com.brivoto.dreamhouse.pojoRequests.WithdrawGiftMeterRequest;
import com.brivoto.dreamhouse.pojos.GiftMeterResponse;
import com.brivoto.dreamhouse.pojos.WithdrawGiftMeterResponse;
import com.brivoto.dreamhouse.services.APIService;
import com.brivoto.dreamhouse.services.RestApiClient;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's Gift callback, so a row's withdraw action reaches gifted in this
 * activity.
 */
public class GiftMeterActivity extends AppCompatActivity implements GiftMeterAdapter.Gift{
    RecyclerView recyclerGiftMeter;
    /**
     * Shared with the adapter. Pages are appended to this same list and the adapter reads it, so
     * it is cleared in place rather than replaced when reloading.
     */
    List<GiftMeterResponse.Datum> datumList=new ArrayList<>();
    GiftMeterAdapter giftMeterAdapter;
    Allsharedpreference allsharedpreference;
    ProgressBar progressBar;
    LinearLayoutManager mLayoutManager;
    ImageView imgBackButton;
    /**
     * Snapshot of the layout manager taken on each downward scroll to decide whether the end of
     * the list is visible.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * True while another page may be requested. It is set false when a page is requested and back
     * to true when that request answers or fails.
     */
    private boolean loading = true;
    /**
     * The page request last sent. An answer to an older one (sent before a withdrawal reloaded the
     * list) is dropped.
     */
    Call<GiftMeterResponse> pageCall;
    /**
     * Offset sent as skip in the next page request. It starts at 0, grows by 20 per page, and goes
     * back to 0 after a withdrawal.
     */
    int skipValue=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_meter);

        allsharedpreference=new Allsharedpreference(GiftMeterActivity.this);
        recyclerGiftMeter=findViewById(R.id.recyclerGiftMeter);
        progressBar=findViewById(R.id.progressBar);
        imgBackButton=findViewById(R.id.imgBackButton);
        // Orders must run before the scroll listener can fire, because onScrolled reads
        // mLayoutManager, which Orders creates.
        Orders();

        recyclerGiftMeter.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //  retrieve the values
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // Example: 8 rows visible, starting at position 12, with 20 loaded gives 8
                        // + 12 = 20 >= 20, so the page at skip 20 is fetched.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount){
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new products
                            progressBar.setVisibility(View.VISIBLE);
                            // Must change before ShowProducts, because address reads skipValue
                            // when it builds the request body. Example: 0 becomes 20 for rows 20
                            // to 39.
                            skipValue = skipValue+20;

                            Log.e("SkipValue---->",String.valueOf(skipValue));
                            // loading stays false until this page's answer arrives, so further
                            // scrolling at the end does not request the next page again.
                            ShowProducts();
                        }
                    }
                }
            }
        });

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
    }

    /**
     * Used both at start and after a withdrawal. Each time it creates a new adapter and layout
     * manager over the same datumList, then loads the page at the current skipValue.
     */
    private void Orders() {
        //Adapter
        giftMeterAdapter = new GiftMeterAdapter(GiftMeterActivity.this, datumList,this);
        mLayoutManager = new LinearLayoutManager(GiftMeterActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerGiftMeter.setLayoutManager(mLayoutManager);
        recyclerGiftMeter.setAdapter(giftMeterAdapter);
        ShowProducts();
    }

    /**
     * Sends one page request built by address and appends the returned rows to datumList. A server
     * refusal shows the message the server's code selects.
     */
    private void ShowProducts() {
        JsonObject gsonObject = address();
        APIService service = RestApiClient.getClient().create(APIService.class);
        // Stored before enqueue so the callback can tell whether its call is still the latest one.
        pageCall = service.gift(gsonObject);
        try {
            pageCall.enqueue(new Callback<GiftMeterResponse>() {
                @Override
                public void onResponse(Call<GiftMeterResponse> call, Response<GiftMeterResponse> response) {
                    // Answers to a call that has since been replaced are dropped without touching
                    // loading or the list.
                    if (call != pageCall) return;
                    // Re-enabled on any current answer, success or not, so scrolling can request
                    // another page.
                    loading = true;
                    try {
                        GiftMeterResponse giftMeterResponse = response.body();
                        if (giftMeterResponse.getSuccess()) {
                            // Rows are added to the end, so pages accumulate in the order their
                            // answers arrive.
                            datumList.addAll(giftMeterResponse.getExtras().getData());
                            progressBar.setVisibility(View.GONE);
                            giftMeterAdapter.notifyDataSetChanged();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            // The server returns a numeric code, used as an index into
                            // AllVariables.ApiMessages to choose the toast text.
                            int msg = giftMeterResponse.getExtras().getMsg();
                            Toast.makeText(GiftMeterActivity.this,
                                    AllVariables.ApiMessages[msg],
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(GiftMeterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GiftMeterResponse> call, Throwable t) {
                    // A transport failure also re-enables paging and hides the spinner.
                    loading = true;
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(GiftMeterActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(GiftMeterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the page request: credentials read from shared preferences plus skip and limit. Gson
     * turns it into a JsonObject, with keys taken from GiftMeterrequest's fields.
     */
    private JsonObject address() {
        GiftMeterrequest request = new GiftMeterrequest();
        request.setApiKey(allsharedpreference.getShared_String("API_KEY"));
        request.setUSERID(allsharedpreference.getShared_String("USERID"));
        request.setSessionID(allsharedpreference.getShared_String("SESSION_ID"));
        request.setSkip(skipValue);
        // The page size here matches the step of 20 in the scroll listener. If one changes without
        // the other, pages will be skipped or repeated.
        request.setLimit(20);
        return new Gson().toJsonTree(request).getAsJsonObject();
    }

    @Override
    public void gifted(String gifId, Double giftAmount) {
        WithDraw(gifId,giftAmount);
    }

    /**
     * Posts a withdrawal for one gift-meter entry. On success the whole list reloads from offset
     * 0. On failure the server's message or the error text is toasted.
     */
    private void WithDraw(String gifId, Double giftAmount) {
        JsonObject gsonObject = withdrawGifts(gifId,giftAmount);
        APIService service = RestApiClient.getClient().create(APIService.class);
        Call<WithdrawGiftMeterResponse> withdrawCall = service.giftWithdraw(gsonObject);
        try {
            withdrawCall.enqueue(new Callback<WithdrawGiftMeterResponse>() {
                @Override
                public void onResponse(Call<WithdrawGiftMeterResponse> call, Response<WithdrawGiftMeterResponse> response) {
                    try {
                        WithdrawGiftMeterResponse withdrawResponse = response.body();
                        if (withdrawResponse.getSuccess()) {
                            // The list is emptied and the offset reset, then the adapter is rebuilt
                            // and the first page loaded again, so the withdrawn entry reflects the
                            // server's current state. On a refusal the rows stay as they are.
                            datumList.clear();
                            // Reset before Orders so that the reload's address call asks for skip
                            // 0.
                            skipValue = 0;
                            Orders();
                            Toast.makeText(GiftMeterActivity.this,"Gift Amount Added to Gift Withdrawn Amount",Toast.LENGTH_SHORT).show();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            int msg = withdrawResponse.getExtras().getMsg();
                            Toast.makeText(GiftMeterActivity.this,
                                    AllVariables.ApiMessages[msg],
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(GiftMeterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<WithdrawGiftMeterResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(GiftMeterActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(GiftMeterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the withdrawal body from the stored credentials, the entry id and the amount,
     * serialized by Gson.
     */
    private JsonObject withdrawGifts(String gifId, Double giftAmount) {
        WithdrawGiftMeterRequest request = new WithdrawGiftMeterRequest();
        request.setApiKey(allsharedpreference.getShared_String("API_KEY"));
        request.setUSERID(allsharedpreference.getShared_String("USERID"));
        request.setSessionID(allsharedpreference.getShared_String("SESSION_ID"));
        request.setGiftMeterID(gifId);
        request.setAmount(giftAmount);
        return new Gson().toJsonTree(request).getAsJsonObject();
    }
}
