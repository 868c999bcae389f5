/*
 * Retrofit interface for the backend calls: each method sends its Gson JsonObject as the JSON body
 * of a POST to the given path and returns a Call that, once executed or enqueued, yields the reply
 * parsed into the named response type. Several endpoints share a response type, such as the three
 * address calls and the two withdrawal calls. The paths have no leading slash, so Retrofit
 * resolves them against the base URL set in RestApiClient.
 */
package com.brivoto.dreamhouse.services;

import com.brivoto.dreamhouse.pojos.AdvertAddressOrderResponse;
import com.brivoto.dreamhouse.pojos.AdvertisementHistoryPojo;
import com.brivoto.dreamhouse.pojos.GiftMeterResponse;
import com.brivoto.dreamhouse.pojos.ImageUploadResponse;
import com.brivoto.dreamhouse.pojos.ListAllProducts;
import com.brivoto.dreamhouse.pojos.ListOfAddressPojo;
import com.brivoto.dreamhouse.pojos.ListSubscriptionProduct;
import com.brivoto.dreamhouse.pojos.OrderPlacedResponse;
import com.brivoto.dreamhouse.pojos.OrdersHistoryPojo;
import com.brivoto.dreamhouse.pojos.RoyalityResponse;
import com.brivoto.dreamhouse.pojos.WithdrawGiftMeterResponse;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIService {


    /**
     * Paths are sent verbatim, so their spelling and case must match the server's routes exactly;
     * this one's reply fills RoyalityResponse.
     */
    @POST("app/Fetch_User_Royality_Information")
    Call<RoyalityResponse> fetchRoyality(@Body JsonObject map);

    @POST("app/Add_Advertisement")
    Call<OrderPlacedResponse> AddAds(@Body JsonObject map);

    @POST("app/Inactive_Address")
    Call<AdvertAddressOrderResponse> removeAddress(@Body JsonObject map);

    @POST("app/Edit_Address")
    Call<AdvertAddressOrderResponse> editaddress(@Body JsonObject map);

    @POST("app/Add_Address")
    Call<AdvertAddressOrderResponse> addAddress(@Body JsonObject map);

    @POST("app/Orders_History")
    Call<OrdersHistoryPojo> OrderHistory(@Body JsonObject map);

    @POST("app/Advertisements_History")
    Call<AdvertisementHistoryPojo> addhistory(@Body JsonObject map);

    @POST("app/List_Address")
    Call<ListOfAddressPojo> listAddress(@Body JsonObject map);

    @POST("app/List_Subscription_Product")
    Call<ListSubscriptionProduct> subProduct(@Body JsonObject map);

    @POST("app/List_Products")
    Call<ListAllProducts> listProducts(@Body JsonObject map);

    @POST("app/Place_Order")
    Call<OrderPlacedResponse> placeOrder(@Body JsonObject map);

    @POST("app/List_Gift_Meter")
    Call<GiftMeterResponse> gift(@Body JsonObject jsonObject);

    @POST("app/Withdraw_gift_meter")
    Call<WithdrawGiftMeterResponse> giftWithdraw(@Body JsonObject jsonObject);

    @POST("app/Withdraw_Roaylty_Amt")
    Call<WithdrawGiftMeterResponse> royaltyWithdraw(@Body JsonObject jsonObject);

    @Multipart
    @POST("upload/Upload_Image")
    Call<ImageUploadResponse> upload(@Part MultipartBody.Part file);

}
