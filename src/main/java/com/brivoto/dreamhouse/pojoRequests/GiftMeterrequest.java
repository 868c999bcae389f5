/*
 * Request body made of the three caller fields, an Address_ID and a skip/limit pair, mapped to
 * JSON keys by @SerializedName. Fields that are never set stay null, and Gson's default settings
 * leave them out.
 */
package com.brivoto.dreamhouse.pojoRequests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftMeterrequest implements Serializable{
    private final static long serialVersionUID = -482594152732720820L;

    @SerializedName("ApiKey")
    @Expose
    private String apiKey;
    @SerializedName("USERID")
    @Expose
    private String uSERID;
    @SerializedName("SessionID")
    @Expose
    private String sessionID;
    @SerializedName("Address_ID")
    @Expose
    private String addressID;
    /**
     * skip and limit are boxed Integers, so leaving either unset sends nothing for that key rather
     * than 0.
     */
    @SerializedName("skip")
    @Expose
    private Integer skip;
    @SerializedName("limit")
    @Expose
    private Integer limit;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getUSERID() {
        return uSERID;
    }

    public void setUSERID(String uSERID) {
        this.uSERID = uSERID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getAddressID() {
        return addressID;
    }

    public void setAddressID(String addressID) {
        this.addressID = addressID;
    }

    public Integer getSkip() {
        return skip;
    }

    public void setSkip(Integer skip) {
        this.skip = skip;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

}
