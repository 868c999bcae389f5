/*
 * Fetches the product the current user is subscribed to and shows its name, description, price and
 * image on this screen. address() packs the stored API key, user ID and session ID into a JSON
 * body, getProduct() sends it through the Retrofit APIService, and the callback fills the views. A
 * successful reply also stores the product ID in shared preferences under Constants.ProductID.
 * Only then does it wire the Add Address button, which opens AddressActivity and closes this
 * screen.
 */
package com.brivoto.dreamhouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.pojoRequests.GiftMeterrequest;
import com.brivoto.dreamhouse.pojos.ListSubscriptionProduct;
import com.brivoto.dreamhouse.services.APIService;
import com.brivoto.dreamhouse.services.RestApiClient;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.Constants;
import com.brivoto.dreamhouse.utils.SharedPrefsData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductSubscribedActivity extends AppCompatActivity {
    Allsharedpreference allsharedpreference;

    ImageView imgOrders;
    TextView txtTitle,txtDescription,txtRate;
    Button btnAddAddress;
    /**
     * Starts false and is set to true only in the success branch of the product reply.
     */
    Boolean go = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_subscribed);
        // Must be created before getProduct(), because address() reads the credentials through it.
        allsharedpreference = new Allsharedpreference(ProductSubscribedActivity.this);
        imgOrders = findViewById(R.id.imgOrders);

        txtTitle = findViewById(R.id.txtTitle);
        txtDescription = findViewById(R.id.txtDescription);
        txtRate = findViewById(R.id.txtRate);
        btnAddAddress = findViewById(R.id.btnAddAddress);

        // The request starts as soon as the screen is created; until a successful reply arrives,
        // btnAddAddress has no click listener.
        getProduct();

    }
    private void getProduct() {

        JsonObject param = address();
        Call<ListSubscriptionProduct> call = RestApiClient.getClient().create(APIService.class).subProduct(param);
        try {
            call.enqueue(new Callback<ListSubscriptionProduct>() {
                @Override
                public void onResponse(Call<ListSubscriptionProduct> call, Response<ListSubscriptionProduct> response) {
                    ListSubscriptionProduct subscriptionProduct = null;

                    // Any exception while reading the reply, such as a null body or a missing
                    // nested object, ends in the catch below and is shown as a toast with its
                    // message.
                    try {
                        subscriptionProduct = response.body();

                        if (subscriptionProduct.getSuccess()) {
                            go = true;
                            txtDescription.setText(subscriptionProduct.getExtras().getData().getProductData().getDescription());
                            txtTitle.setText(subscriptionProduct.getExtras().getData().getProductData().getProductName());
                            // A price of 499 is shown as "Rs 499 /-".
                            txtRate.setText("Rs " + subscriptionProduct.getExtras().getData().getProductData().getProductPrice() + " /-");
                            SharedPrefsData.putString(getApplicationContext(),Constants.ProductID,subscriptionProduct.getExtras().getData().getProductData().getProductID(),Constants.PREF_NAME);
                            // The image is fetched with Picasso only when the flag is true;
                            // otherwise imgOrders keeps whatever the layout gives it.
                            if (subscriptionProduct.getExtras().getData().getProductData().getProductImageAvailable()){
                                Picasso.with(ProductSubscribedActivity.this).load(subscriptionProduct.getExtras().getData().getProductData().getProductImageData().getImage250()).into(imgOrders);
                            }



                            btnAddAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent mIntent = new Intent(ProductSubscribedActivity.this,AddressActivity.class);
                                    startActivity(mIntent);
                                    // Finishing here means Back from the address screen does not
                                    // return to this product view.
                                    finish();
                                }
                            });

                        } else {
                            // The msg code is used as an index into AllVariables.ApiMessages; a
                            // code outside that array throws, and the catch shows the exception
                            // message instead.
                            int msg = subscriptionProduct.getExtras().getMsg();
                            Toast.makeText(ProductSubscribedActivity.this, AllVariables.ApiMessages[msg], Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(ProductSubscribedActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ListSubscriptionProduct> call, Throwable t) {
                    // A transport failure only shows the throwable's message; no retry is made.
                    Toast.makeText(ProductSubscribedActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * The JSON keys are whatever Gson produces for GiftMeterrequest's fields, so the request shape
     * follows that class.
     */
    private JsonObject address() {
        GiftMeterrequest giftMeterrequest = new GiftMeterrequest();
        giftMeterrequest.setApiKey(allsharedpreference.getShared_String("API_KEY"));
        giftMeterrequest.setUSERID(allsharedpreference.getShared_String("USERID"));
        giftMeterrequest.setSessionID(allsharedpreference.getShared_String("SESSION_ID"));
        return new Gson().toJsonTree(giftMeterrequest).getAsJsonObject();
    }


}
