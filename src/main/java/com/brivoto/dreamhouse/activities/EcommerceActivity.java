/*
 * Shows the shop's products and the user's order history in two RecyclerViews that share one
 * ProgressBar. A TabLayout switches between them by hiding one FrameLayout and showing the other.
 * ShowProducts runs once from onCreate, while ShowOrders runs every time the second tab is
 * selected. Both send the same request body from address(), built from values kept in
 * Allsharedpreference, and on success refill the list their adapter was built with and notify it.
 * A failed reply shows the server's message, looked up by number in AllVariables.ApiMessages; a
 * network or parsing error shows the exception's own message.
 */
package com.brivoto.dreamhouse.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.adapters.HistoryAdapter;
import com.brivoto.dreamhouse.adapters.ProductAdapter;
import com.brivoto.dreamhouse.pojoRequests.GiftMeterrequest;
import com.brivoto.dreamhouse.pojos.ListAllProducts;
import com.brivoto.dreamhouse.pojos.OrdersHistoryPojo;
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
 * Online shop with two tabs: the products on sale (buying one goes on to AddressActivity through
 * ProductAdapter) and the user's orders, reloaded each time that tab is opened.
 */
public class EcommerceActivity extends AppCompatActivity {

    TabLayout tabLayout;
    FrameLayout layoutProducts, layoutOrders;
    RecyclerView recyclerProducts, recyclerOrders;
    TextView txtNoProducts, txtNoOrders;
    ProgressBar progressBar;
    ImageView imgBackButton;
    Allsharedpreference allsharedpreference;
    ProductAdapter productAdapter;
    HistoryAdapter historyAdapter;
    /**
     * The adapters hold these same list objects, so the lists must be cleared and refilled in
     * place. If they were swapped for new lists, the adapters would go on showing the old ones.
     */
    List<ListAllProducts.Datum> productList = new ArrayList<>();
    List<OrdersHistoryPojo.Datum> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecommerce);
        allsharedpreference = new Allsharedpreference(EcommerceActivity.this);
        tabLayout = findViewById(R.id.tabLayout);
        layoutProducts = findViewById(R.id.layoutProducts);
        layoutOrders = findViewById(R.id.layoutOrders);
        recyclerProducts = findViewById(R.id.recyclerProducts);
        recyclerOrders = findViewById(R.id.recyclerOrders);
        txtNoProducts = findViewById(R.id.txtNoProducts);
        txtNoOrders = findViewById(R.id.txtNoOrders);
        progressBar = findViewById(R.id.progressBar);
        imgBackButton = findViewById(R.id.imgBackButton);

        productAdapter = new ProductAdapter(EcommerceActivity.this, productList);
        recyclerProducts.setLayoutManager(new LinearLayoutManager(EcommerceActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerProducts.setAdapter(productAdapter);
        historyAdapter = new HistoryAdapter(EcommerceActivity.this, orderList);
        recyclerOrders.setLayoutManager(new LinearLayoutManager(EcommerceActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerOrders.setAdapter(historyAdapter);

        // The tabs are added before the listener, so the selection that adding the first tab
        // causes does not fire a load; products are loaded by the call at the end of onCreate.
        tabLayout.addTab(tabLayout.newTab().setText("Products"));
        tabLayout.addTab(tabLayout.newTab().setText("My Orders"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows the products without reloading them; any other tab reloads the
                // orders every time it is selected.
                if (tab.getPosition() == 0) {
                    layoutProducts.setVisibility(View.VISIBLE);
                    layoutOrders.setVisibility(View.GONE);
                } else {
                    layoutProducts.setVisibility(View.GONE);
                    layoutOrders.setVisibility(View.VISIBLE);
                    ShowOrders();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the orders tab does not trigger another load.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ShowProducts();
    }

    private void ShowProducts() {
        progressBar.setVisibility(View.VISIBLE);
        // Retrofit's enqueue runs the request off the main thread and delivers onResponse and
        // onFailure back on it, which is why the callbacks can touch the views directly.
        Call<ListAllProducts> call = RestApiClient.getClient().create(APIService.class).listProducts(address());
        try {
            call.enqueue(new Callback<ListAllProducts>() {
                @Override
                public void onResponse(Call<ListAllProducts> call, Response<ListAllProducts> response) {
                    try {
                        // Any exception while reading the reply lands in the catch below and is
                        // shown as a toast. For an HTTP error status, Retrofit's body() is null,
                        // so that case ends there too.
                        ListAllProducts listAllProducts = response.body();
                        progressBar.setVisibility(View.GONE);
                        if (listAllProducts.getSuccess()) {
                            // The list is replaced rather than appended to, so a reload never
                            // shows duplicates.
                            productList.clear();
                            productList.addAll(listAllProducts.getExtras().getData());
                            productAdapter.notifyDataSetChanged();
                            // The empty-state text appears only when the server returns zero
                            // products.
                            if (productList.size() > 0) {
                                txtNoProducts.setVisibility(View.GONE);
                            } else {
                                txtNoProducts.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // getMsg is an index into AllVariables.ApiMessages; the toast shows
                            // the text at that position.
                            int msg = listAllProducts.getExtras().getMsg();
                            Toast.makeText(EcommerceActivity.this, AllVariables.ApiMessages[msg], Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(EcommerceActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ListAllProducts> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(EcommerceActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(EcommerceActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as ShowProducts, applied to the order history and its adapter.
     */
    private void ShowOrders() {
        progressBar.setVisibility(View.VISIBLE);
        Call<OrdersHistoryPojo> call = RestApiClient.getClient().create(APIService.class).OrderHistory(address());
        try {
            call.enqueue(new Callback<OrdersHistoryPojo>() {
                @Override
                public void onResponse(Call<OrdersHistoryPojo> call, Response<OrdersHistoryPojo> response) {
                    try {
                        OrdersHistoryPojo ordersHistoryPojo = response.body();
                        progressBar.setVisibility(View.GONE);
                        if (ordersHistoryPojo.getSuccess()) {
                            // Cleared and refilled on every visit to the tab, so the list shows
                            // the latest reply from the server.
                            orderList.clear();
                            orderList.addAll(ordersHistoryPojo.getExtras().getData());
                            historyAdapter.notifyDataSetChanged();
                            if (orderList.size() > 0) {
                                txtNoOrders.setVisibility(View.GONE);
                            } else {
                                txtNoOrders.setVisibility(View.VISIBLE);
                            }
                        } else {
                            int msg = ordersHistoryPojo.getExtras().getMsg();
                            Toast.makeText(EcommerceActivity.this, AllVariables.ApiMessages[msg], Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(EcommerceActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<OrdersHistoryPojo> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(EcommerceActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(EcommerceActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One page of up to 200 rows from the first, for both lists.
     */
    private JsonObject address() {
        GiftMeterrequest request = new GiftMeterrequest();
        // The API key, user ID and session ID are read from Allsharedpreference again on every
        // call, so each request uses the current stored values.
        request.setApiKey(allsharedpreference.getShared_String("API_KEY"));
        request.setUSERID(allsharedpreference.getShared_String("USERID"));
        request.setSessionID(allsharedpreference.getShared_String("SESSION_ID"));
        request.setSkip(0);
        request.setLimit(200);
        // Gson turns the request object's fields into the JSON body that both endpoints receive.
        return new Gson().toJsonTree(request).getAsJsonObject();
    }
}
