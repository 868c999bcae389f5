/*
 * Shows the signed-in user's trimming amount and the part of it available to withdraw, and lets
 * the user withdraw that available part. On creation it wires the back and withdraw controls and
 * at once fetches the amounts with a Retrofit call. The call's JSON body carries the API key, user
 * id and session id read from shared preferences. Tapping withdraw sends the amount currently
 * shown in the withdraw text view, so the fetch must have filled that view first. A successful
 * withdrawal re-runs the fetch so both figures refresh, and server-side failures are shown by
 * indexing AllVariables.ApiMessages with the response's msg code.
 */
package com.brivoto.dreamhouse.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.pojoRequests.GiftMeterrequest;
import com.brivoto.dreamhouse.pojoRequests.WithdrawGiftMeterRequest;
import com.brivoto.dreamhouse.pojos.RoyalityResponse;
import com.brivoto.dreamhouse.pojos.WithdrawGiftMeterResponse;
import com.brivoto.dreamhouse.services.APIService;
import com.brivoto.dreamhouse.services.RestApiClient;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoyalityActivity extends AppCompatActivity {
    Allsharedpreference allsharedpreference;
    /**
     * txtWithdraw is both a display and the source of the amount that withdrawGifts sends, so
     * whatever text it holds becomes the withdrawal amount.
     */
    TextView txtRoyality,txtWithdraw;
    ImageView imgBackButton;
    ProgressBar progressBar;
    RelativeLayout relativeWithdraw;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_royality);
        allsharedpreference=new Allsharedpreference(this);
        imgBackButton=findViewById(R.id.imgBackButton);
        relativeWithdraw=findViewById(R.id.relativeWithdraw);
        txtRoyality=findViewById(R.id.txtRoyality);
        txtWithdraw=findViewById(R.id.txtWithdraw);
        progressBar=findViewById(R.id.progressBar);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() after onBackPressed() closes this screen even if back handling is
                // changed to keep it open.
                onBackPressed();
                finish();
            }
        });
        relativeWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithDraw();
            }
        });
        // The first fetch starts only after every view is bound, because its callbacks write to
        // progressBar and both text views.
        RoyalityCalculator();
    }
    /**
     * enqueue runs the request off the main thread, and Retrofit on Android delivers onResponse
     * and onFailure on the main thread, so the callbacks can update views directly.
     */
    private void RoyalityCalculator() {
        JsonObject jsonObject = address();
        Call<RoyalityResponse> call = RestApiClient.getClient().create(APIService.class).fetchRoyality(jsonObject);
        try {
            call.enqueue(new Callback<RoyalityResponse>() {
                @Override
                public void onResponse(Call<RoyalityResponse> call, Response<RoyalityResponse> response) {
                    // Any exception while reading the body, such as a missing nested object, is
                    // caught below and its message shown as a toast instead of ending the
                    // activity.
                    try {
                        RoyalityResponse royalityResponse = response.body();
                        progressBar.setVisibility(View.GONE);
                        if (royalityResponse.getSuccess()){
                            // The text written here is what withdrawGifts later parses with
                            // Double.valueOf, so this value must stay a plain number with no
                            // formatting added.
                            txtRoyality.setText(String.valueOf(royalityResponse.getExtras().getData().getUserAmounts().getTrimmingAmount()));
                            txtWithdraw.setText(String.valueOf(royalityResponse.getExtras().getData().getUserAmounts().getAvailableWithdrawnTrimmingAmount()));
                        }else {

                            progressBar.setVisibility(View.GONE);
                            // msg is used as an index into AllVariables.ApiMessages; for example,
                            // msg 3 shows ApiMessages[3].
                            int value = royalityResponse.getExtras().getMsg();
                            Toast.makeText(RoyalityActivity.this, AllVariables.ApiMessages[value], Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception ex){
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(RoyalityActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<RoyalityResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RoyalityActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }catch(Exception e){
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Serializes a GiftMeterrequest with Gson into a JsonObject so the Retrofit call receives the
     * credentials from the API_KEY, USERID and SESSION_ID preference keys as JSON fields.
     */
    private JsonObject address() {
        GiftMeterrequest pojoForAddressRequest = new GiftMeterrequest();
        pojoForAddressRequest.setApiKey(allsharedpreference.getShared_String("API_KEY"));
        pojoForAddressRequest.setUSERID(allsharedpreference.getShared_String("USERID"));
        pojoForAddressRequest.setSessionID(allsharedpreference.getShared_String("SESSION_ID"));
        return new Gson().toJsonTree(pojoForAddressRequest).getAsJsonObject();
    }
    /**
     * Sends the withdrawal and, on success, chains into RoyalityCalculator so both figures are
     * refetched from the server rather than adjusted locally.
     */
    private void WithDraw() {
        JsonObject jsonObject = withdrawGifts();
        Call<WithdrawGiftMeterResponse> call = RestApiClient.getClient().create(APIService.class).royaltyWithdraw(jsonObject);
        try {
            call.enqueue(new Callback<WithdrawGiftMeterResponse>() {
                @Override
                public void onResponse(Call<WithdrawGiftMeterResponse> call, Response<WithdrawGiftMeterResponse> response) {
                    try {
                        WithdrawGiftMeterResponse withdrawResponse = response.body();
                        if (withdrawResponse.getSuccess()){
                            RoyalityCalculator();
                           // The confirmation toast appears as soon as the refresh is enqueued,
                           // before the new figures have arrived.
                           Toast.makeText(RoyalityActivity.this, "Royalty/Trimmer Amount Added to Trimmer Withdrawn Amount", Toast.LENGTH_SHORT).show();
                        }else {
                            progressBar.setVisibility(View.GONE);
                            int value = withdrawResponse.getExtras().getMsg();
                            Toast.makeText(RoyalityActivity.this, AllVariables.ApiMessages[value], Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception ex){
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(RoyalityActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<WithdrawGiftMeterResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RoyalityActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }catch(Exception e){
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Uses the same three credentials as address(), plus the amount parsed from txtWithdraw; for
     * example, the text "120.5" becomes 120.5.
     */
    private JsonObject withdrawGifts() {
        WithdrawGiftMeterRequest withdrawGiftMeterRequest = new WithdrawGiftMeterRequest();
        withdrawGiftMeterRequest.setApiKey(allsharedpreference.getShared_String("API_KEY"));
        withdrawGiftMeterRequest.setUSERID(allsharedpreference.getShared_String("USERID"));
        withdrawGiftMeterRequest.setSessionID(allsharedpreference.getShared_String("SESSION_ID"));
        withdrawGiftMeterRequest.setAmount(Double.valueOf(txtWithdraw.getText().toString()));
        return new Gson().toJsonTree(withdrawGiftMeterRequest).getAsJsonObject();
    }
}
