/*
 * Lists the user's advertisement records in a vertical RecyclerView and loads them from the server
 * in pages of 20. onCreateView wires the adapter and layout manager and sends the first request at
 * offset 0. A scroll listener then asks for the next page once the last row is on screen. Each
 * request body combines three values from shared preferences with skipValue and the fixed limit,
 * and Retrofit delivers the answer asynchronously. The loading flag and skipValue are shared
 * between the listener and the callbacks, and datumList is shared with the adapter.
 */
package com.brivoto.dreamhouse.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.adapters.YourAdvertisementtAdapter;
import com.brivoto.dreamhouse.pojoRequests.ListofAddressRequest;
import com.brivoto.dreamhouse.pojos.AdvertisementHistoryPojo;
import com.brivoto.dreamhouse.services.APIService;
import com.brivoto.dreamhouse.services.RestApiClient;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YourAdvertisementFragment extends Fragment {
    RecyclerView recyclerView;
    YourAdvertisementtAdapter productAdapter;
    ProgressBar progressBar;
    TextView txtNoOrders;
    LinearLayoutManager mLayoutManager;
    /**
     * Handed to the adapter by reference; this class only appends to it, so the rows of all pages
     * accumulate in arrival order.
     */
    ArrayList<AdvertisementHistoryPojo.Datum> datumList = new ArrayList<>();
    /**
     * When true, the scroll listener may start a request. It is cleared when a request starts and
     * set again after a non-empty page, a server error, a failure or a caught exception.
     */
    private boolean loading = true;
    /**
     * skipValue is the row offset sent to the server and grows in steps of 20 to match the limit
     * set in address().
     */
    int visibleItemCount,totalItemCount, pastVisiblesItems,skipValue=0;
    Allsharedpreference allsharedpreference;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.for_viewpagers,container,false);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        txtNoOrders = view.findViewById(R.id.txtNoOrders);
        allsharedpreference = new Allsharedpreference(getActivity());
        // Creates mLayoutManager, which the scroll listener below reads, and sends the first
        // request with skipValue 0.
        Orders();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // Example: with 20 rows loaded, the first visible row at position 14 and 6
                        // rows shown, 14 + 6 = 20 >= 20, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared first so that further scroll events during this network call
                            // send no duplicate request.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            progressBar.setVisibility(View.VISIBLE);
                            // Raised before ShowProducts because address() reads it: the second
                            // page goes out with skip 20, the third with skip 40.
                            skipValue+=20;
                            Log.e("SkipValue---->", String.valueOf(skipValue));
                            ShowProducts();
                        }
                    }
                }
            }
        });
        return view;
    }

    private void Orders() {
        productAdapter = new YourAdvertisementtAdapter(getActivity(),datumList);
        mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(productAdapter);
        ShowProducts();
    }
    /**
     * Retrofit on Android runs these callbacks on the main thread, which is why they can update
     * views directly.
     */
    private void ShowProducts() {
        JsonObject object = address();
        Call<AdvertisementHistoryPojo> call = RestApiClient.getClient().create(APIService.class).addhistory(object);
        try {
            call.enqueue(new Callback<AdvertisementHistoryPojo>() {
                @Override
                public void onResponse(Call<AdvertisementHistoryPojo> call, Response<AdvertisementHistoryPojo> response) {
                    try{
                        // body() is null for a non-2xx response; the calls below then throw, and
                        // the catch block hides the spinner and resets the flag.
                        AdvertisementHistoryPojo POJO = response.body();
                        if (POJO.getSuccess()){
                            progressBar.setVisibility(View.GONE);
                            // Among the success paths, only a non-empty page re-arms the flag, so
                            // paging continues only while pages bring rows.
                            if (POJO.getExtras().getData().size()>0){
                                datumList.addAll(POJO.getExtras().getData());
                                txtNoOrders.setVisibility(View.GONE);
                                productAdapter.notifyDataSetChanged();
                                loading = true;
                            }else if (datumList.isEmpty()){
                                // An empty page ends the paging; the empty message shows only when no
                                // rows are loaded.
                                txtNoOrders.setVisibility(View.VISIBLE);
                            }

                        }else {
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                            // The code is used as an index into AllVariables.ApiMessages to pick
                            // the toast text.
                            int apiMsg = POJO.getExtras().getMsg();
                            Toast.makeText(getActivity(), AllVariables.ApiMessages[apiMsg], Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        progressBar.setVisibility(View.GONE);
                        loading = true;
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
                @Override
                public void onFailure(Call<AdvertisementHistoryPojo> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    loading = true;
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    private JsonObject address() {
        ListofAddressRequest premiumRequest= new ListofAddressRequest();
        premiumRequest.setApiKey(allsharedpreference.getShared_String("API_KEY"));
        premiumRequest.setUSERID(allsharedpreference.getShared_String("USERID"));
        premiumRequest.setSessionID(allsharedpreference.getShared_String("SESSION_ID"));
        premiumRequest.setSkip(skipValue);
        premiumRequest.setLimit(20);
        return  new Gson().toJsonTree(premiumRequest).getAsJsonObject();
    }
}
