/*
 * Gson body for placing an order: credentials plus one product id and one address id, all strings,
 * set through setters and read only by serialization.
 */
package com.brivoto.dreamhouse.pojoRequests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of Place_Order: credentials, the product and the delivery address.
 */
public class PlaceOrderRequest implements Serializable {
    private final static long serialVersionUID = 7719751610558938745L;

    @SerializedName("ApiKey")
    @Expose
    private String apiKey;
    @SerializedName("USERID")
    @Expose
    private String uSERID;
    @SerializedName("SessionID")
    @Expose
    private String sessionID;
    /**
     * There is a single ProductID, so each request orders exactly one product.
     */
    @SerializedName("ProductID")
    @Expose
    private String productID;
    /**
     * Uses the same key that the address request bodies use for an address id.
     */
    @SerializedName("AddressID")
    @Expose
    private String addressID;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUSERID(String uSERID) {
        this.uSERID = uSERID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setAddressID(String addressID) {
        this.addressID = addressID;
    }
}
