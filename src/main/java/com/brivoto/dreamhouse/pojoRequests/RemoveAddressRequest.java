/*
 * Gson body naming one address to deactivate, with the usual ApiKey, USERID and SessionID beside
 * it. Fields are set through setters and read only by serialization.
 */
package com.brivoto.dreamhouse.pojoRequests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of Inactive_Address: credentials and the address to remove.
 */
public class RemoveAddressRequest implements Serializable {
    private final static long serialVersionUID = 2189960672479651460L;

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
     * A string id under the same AddressID key the edit body uses; nothing else about the address
     * is sent.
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

    public void setAddressID(String addressID) {
        this.addressID = addressID;
    }
}
