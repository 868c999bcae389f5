/*
 * Lets the user pick, add or delete a delivery address and then place an order against the
 * selected one, paying through Razorpay Checkout when the server asks for it. onCreate wires the
 * buttons and calls LoadAddress, which fetches the address list, preselects the first entry and
 * binds it to the RecyclerView. Adding an address (request code 299) or removing one reloads the
 * list the same way. The pay button hides itself and calls PlaceOrder, which sends the stored
 * credentials, the product ID and the current AddressId. If the reply sets its callback flag,
 * makePayment opens Checkout and the result arrives in onPaymentSuccess or onPaymentError;
 * otherwise the order is complete and the app returns to MainActivity.
 */
package com.brivoto.dreamhouse.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brivoto.dreamhouse.MainActivity;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.adapters.AddressAdapter;
import com.brivoto.dreamhouse.pojoRequests.ListofAddressRequest;
import com.brivoto.dreamhouse.pojoRequests.PlaceOrderRequest;
import com.brivoto.dreamhouse.pojoRequests.RemoveAddressRequest;
import com.brivoto.dreamhouse.pojos.AdvertAddressOrderResponse;
import com.brivoto.dreamhouse.pojos.ListOfAddressPojo;
import com.brivoto.dreamhouse.pojos.OrderPlacedResponse;
import com.brivoto.dreamhouse.services.APIService;
import com.brivoto.dreamhouse.services.RestApiClient;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.Constants;
import com.brivoto.dreamhouse.utils.SharedPrefsData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressActivity extends AppCompatActivity implements AddressAdapter.Toucher, PaymentResultListener {

    /**
     * btnPay's visibility gates ordering: it is shown once an address is selected and after any
     * failure, and hidden while an order or payment is pending or when no address exists.
     */
    Button btnAddAddress,btnPay,btn_yes,btn_no;
    RecyclerView recyclerAddress;
    Allsharedpreference allsharedpreference;
    ProgressBar progressBar;
    /**
     * tranxID and finalAmount are filled from the place-order reply just before makePayment reads
     * them.
     */
    String tranxID,tAmnt,finalAmount;
    AddressAdapter addressAdapter;
    /**
     * Starts empty. LoadAddress sets it to the first address (empties it when none is left), a tap
     * in the list replaces it, and PlaceOrder sends whatever it holds.
     */
    String AddressId = "";
    /**
     * Kept as a field so the yes/no listeners, which are created before the dialog exists, can
     * dismiss it when clicked.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        allsharedpreference = new Allsharedpreference(AddressActivity.this);

        btnAddAddress = findViewById(R.id.btnAddAddress);
        btnPay = findViewById(R.id.btnPay);
        recyclerAddress = findViewById(R.id.recyclerAddress);
        progressBar = findViewById(R.id.progressBar);

        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
                intent.putExtra("edit",false);
                // onActivityResult reloads only when this same request code comes back with
                // RESULT_OK.
                startActivityForResult(intent, 299);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button first stops a second tap from sending a duplicate order while
                // the first is in flight; every failure path below makes it visible again.
                btnPay.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                PlaceOrder();
            }
        });

        LoadAddress();
    }


    private void PlaceOrder() {

        // The body is built before enqueueing, so it carries AddressId as it stands at the moment
        // of the tap.
        JsonObject postParams = plOrder();

        APIService service = RestApiClient.getClient().create(APIService.class);
        Call<OrderPlacedResponse> sendBack = service.placeOrder(postParams);

        try{
            sendBack.enqueue(new Callback<OrderPlacedResponse>() {
                @Override
                public void onResponse(Call<OrderPlacedResponse> call, Response<OrderPlacedResponse> response) {
                    try{
                        // Retrofit gives a null body for a non-2xx reply, so the next line then
                        // throws, and the catch below shows the message and restores the pay
                        // button.
                        OrderPlacedResponse orderPlacedResponse = response.body();
                        if(orderPlacedResponse.getSuccess()){
                            progressBar.setVisibility(View.GONE);
                            //Order Placed Successfully
                            if (orderPlacedResponse.getExtras().getData().getCallBack()){
                                //Callback Payment is required
                                tranxID = orderPlacedResponse.getExtras().getData().getTransactionID();
                                // Kept as a string here and parsed back to a double in
                                // makePayment.
                                finalAmount = String.valueOf(orderPlacedResponse.getExtras().getData().getTotalAmount());
                                // The pay button stays hidden on this path and reappears only
                                // through onPaymentError or an exception inside makePayment.
                                makePayment();
                            }else{
                                Toast.makeText(AddressActivity.this, "Order successfully posted", Toast.LENGTH_SHORT).show();
                                // finish() removes this screen so Back from MainActivity does not
                                // return to a completed order.
                                Intent intent = new Intent(AddressActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }else{
                            progressBar.setVisibility(View.GONE);
                            // The server's integer message code indexes AllVariables.ApiMessages
                            // to pick the toast text; a code of 3, for example, shows
                            // ApiMessages[3].
                            int errorCode = orderPlacedResponse.getExtras().getMsg();
                            btnPay.setVisibility(View.VISIBLE);

                            Toast.makeText(AddressActivity.this, AllVariables.ApiMessages[errorCode], Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        progressBar.setVisibility(View.GONE);
                        btnPay.setVisibility(View.VISIBLE);
                        Toast.makeText(AddressActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<OrderPlacedResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(AddressActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    btnPay.setVisibility(View.VISIBLE);
                }
            });
        }catch (Exception e){
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            btnPay.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Gathers the API key, user ID and session ID from Allsharedpreference, the product ID from
     * SharedPrefsData under PREF_NAME, and the selected AddressId, then uses Gson to turn the
     * request object into a JsonObject tree.
     */
    private JsonObject plOrder() {

        PlaceOrderRequest request = new PlaceOrderRequest();
        request.setApiKey(allsharedpreference.getShared_String("API_KEY"));
        request.setUSERID(allsharedpreference.getShared_String("USERID"));
        request.setSessionID(allsharedpreference.getShared_String("SESSION_ID"));
        request.setProductID(SharedPrefsData.getString(getApplicationContext(), Constants.ProductID, Constants.PREF_NAME));
        request.setAddressID(AddressId);

        return new Gson().toJsonTree(request).getAsJsonObject();
    }


    /**
     * Fetches the address list and rebuilds the screen from it. This is the single place that
     * resets the selection, so it is called again after every add and every delete.
     */
    private void LoadAddress() {

        JsonObject postParams = address();

        APIService service = RestApiClient.getClient().create(APIService.class);
        Call<ListOfAddressPojo> sendbacks = service.listAddress(postParams);

        try{
            sendbacks.enqueue(new Callback<ListOfAddressPojo>() {
                @Override
                public void onResponse(Call<ListOfAddressPojo> call, Response<ListOfAddressPojo> response) {
                    try{
                        ListOfAddressPojo listOfAddressPojo = response.body();
                        if (listOfAddressPojo.getSuccess()){
                            if (listOfAddressPojo.getExtras().getData().size() > 0){
                                // The first address is preselected so the user can pay without
                                // tapping. It is also saved in shared preferences under
                                // Constants.AddressId.
                                AddressId = listOfAddressPojo.getExtras().getData().get(0).getAddressID();
                                SharedPrefsData.putString(getApplicationContext(), Constants.AddressId, AddressId, Constants.PREF_NAME);
                                btnPay.setVisibility(View.VISIBLE);
                                // A new adapter is built on every load, so a reload replaces the
                                // list rather than appending to it. This activity is passed as the
                                // Toucher, so taps on rows reach onToucher.
                                addressAdapter = new AddressAdapter(AddressActivity.this, listOfAddressPojo, AddressActivity.this);
                                recyclerAddress.setLayoutManager(new LinearLayoutManager(AddressActivity.this, LinearLayoutManager.VERTICAL, false));
                                recyclerAddress.setAdapter(addressAdapter);
                                addressAdapter.notifyDataSetChanged();
                            }else{
                                // With no addresses there is nothing to order against, so the pay
                                // button stays hidden and a removed last address leaves the list.
                                btnPay.setVisibility(View.GONE);
                                AddressId = "";
                                recyclerAddress.setAdapter(null);
                            }
                        }else{
                            // The request did not succeed: the server's message code selects the
                            // toast text, as in PlaceOrder. The list and the selection stay
                            // unchanged.
                            int apiMsgCode = listOfAddressPojo.getExtras().getMsg();
                            Toast.makeText(AddressActivity.this, AllVariables.ApiMessages[apiMsgCode], Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Toast.makeText(AddressActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ListOfAddressPojo> call, Throwable t) {
                    Toast.makeText(AddressActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Requests only the first page: skip 0 and limit 20, so at most 20 addresses are shown, and
     * nothing here loads further pages.
     */
    private JsonObject address() {
        ListofAddressRequest request = new ListofAddressRequest();
        request.setApiKey(allsharedpreference.getShared_String("API_KEY"));
        request.setUSERID(allsharedpreference.getShared_String("USERID"));
        request.setSessionID(allsharedpreference.getShared_String("SESSION_ID"));
        request.setSkip(0);
        request.setLimit(20);
        return new Gson().toJsonTree(request).getAsJsonObject();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling the add-address screen, or any other request code, leaves the list as it is.
        if (requestCode==299 && resultCode == RESULT_OK){
            LoadAddress();
        }
    }


    @Override
    public void onToucher(boolean isClicked,String AddId,boolean select,boolean show) {

        if (!isClicked) {
            if (show){
                AddQuatityPopup(AddId);
            }else if (select){
                //Show the Payment Button
                btnPay.setVisibility(View.VISIBLE);
                AddressId = AddId;
            }
        }
    }

    /**
     * Builds the delete confirmation from the delete_item layout. The address ID is captured by
     * the yes listener, so each dialog deletes the row it was opened for.
     */
    private void AddQuatityPopup(String addressID) {
        dialogBuilder = new AlertDialog.Builder(this);
        final View popupView = getLayoutInflater().inflate(R.layout.delete_item, null);

        dialogBuilder.setView(popupView);
        btn_yes = popupView.findViewById(R.id.btn_yes);
        btn_no = popupView.findViewById(R.id.btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Call the Api for delete the Address List Item
                RemoveAddress(addressID);
                alertDialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // The field is assigned here, before show(), and the listeners read it only when clicked,
        // so they dismiss this dialog.
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    //------------------------Removing Address-------------------------------

    private void RemoveAddress(String addressID){
        // When the deletion succeeds, LoadAddress runs again. If the deleted address was the
        // selected one, the selection moves to the new first address or is cleared.
        JsonObject postParams = remaddress(addressID);

        APIService service = RestApiClient.getClient().create(APIService.class);
        Call<AdvertAddressOrderResponse> sendBack = service.removeAddress(postParams);

        try{
            sendBack.enqueue(new Callback<AdvertAddressOrderResponse>() {
                @Override
                public void onResponse(Call<AdvertAddressOrderResponse> call, Response<AdvertAddressOrderResponse> response) {
                    try{
                        AdvertAddressOrderResponse advertAddressOrderResponse = response.body();
                        if(advertAddressOrderResponse.getSuccess()){
                            //Deleted Successfully
                            LoadAddress();
                        }else{
                            int errorCode = advertAddressOrderResponse.getExtras().getMsg();

                            Toast.makeText(AddressActivity.this, AllVariables.ApiMessages[errorCode], Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Toast.makeText(AddressActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<AdvertAddressOrderResponse> call, Throwable t) {
                    Toast.makeText(AddressActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same credential fields as the other requests, plus the ID of the address to delete.
     */
    private JsonObject remaddress(String addressID) {
        RemoveAddressRequest request = new RemoveAddressRequest();
        request.setApiKey(allsharedpreference.getShared_String("API_KEY"));
        request.setUSERID(allsharedpreference.getShared_String("USERID"));
        request.setSessionID(allsharedpreference.getShared_String("SESSION_ID"));
        request.setAddressID(addressID);
        return new Gson().toJsonTree(request).getAsJsonObject();
    }

    @Override
    public void onPaymentSuccess(String s) {
        Toast.makeText(AddressActivity.this, "Order successfully posted", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(AddressActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onPaymentError(int i, String s) {
        // On failure the user stays on this screen with a toast and can pay again.
        btnPay.setVisibility(View.VISIBLE);
        Toast.makeText(AddressActivity.this, "Failed", Toast.LENGTH_SHORT).show();
    }

    //------------------------Order Place Payment--------------------------

    private void makePayment() {
        //You need to pass current activity in order to let Razorpay create CheckoutActivity
        final Activity activity = this;
        final Checkout co = new Checkout();
        try {
            JSONObject options = new JSONObject();
            options.put("name", allsharedpreference.getShared_String("USER_NAME"));
            JSONObject notes = new JSONObject();
            notes.put("TransactionId", tranxID);
            notes.put("uuID", "ORD_" +tranxID);
            notes.put("Application", "DREAMHOUSE");
            options.put("notes", notes);
            options.put("currency", "INR");
            options.put("prefill", new JSONObject());
            // Razorpay takes the amount in whole paise. A finalAmount of "499.5" is sent as "49950".
            options.put("amount", String.valueOf(Math.round(Double.valueOf(finalAmount) * 100)));//pass amount in currency subunits
            // Checkout starts its own activity, and the outcome comes back through the
            // PaymentResultListener methods this class implements.
            co.open(activity, options);
        } catch (Exception e) {
            // Errors building the options or opening Checkout are logged. By then the progress
            // bar is already hidden, and the pay button is shown again.
            btnPay.setVisibility(View.VISIBLE);
            Log.e("payment", "Error in starting Razorpay Checkout", e);
        }
    }

}
