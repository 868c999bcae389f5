/*
 * Gson body for the two withdrawal calls, filled through setters and read only by serialization.
 * One class serves both calls by leaving GiftMeterID unset when it is not needed.
 */
package com.brivoto.dreamhouse.pojoRequests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of Withdraw_gift_meter (GiftMeterID and Amount) and Withdraw_Roaylty_Amt (Amount).
 */
public class WithdrawGiftMeterRequest implements Serializable {
    private final static long serialVersionUID = -4862331405374978759L;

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
     * Same key as GiftMeterResponse.Datum's GiftMeterID, so an id taken from that reply can be
     * sent back here.
     */
    @SerializedName("GiftMeterID")
    @Expose
    private String giftMeterID;
    /**
     * A boxed Double, written as a JSON number.
     */
    @SerializedName("Amount")
    @Expose
    private Double amount;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUSERID(String uSERID) {
        this.uSERID = uSERID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setGiftMeterID(String giftMeterID) {
        this.giftMeterID = giftMeterID;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
