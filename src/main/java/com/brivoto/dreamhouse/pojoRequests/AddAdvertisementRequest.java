/*
 * Holds the fields of an advertisement submission, which Gson writes to JSON under the keys named
 * in each @SerializedName, such as ApiKey, USERID, SessionID and YouTube_Link. The first three
 * identify the caller and the rest describe the advertisement. Fields left unset stay null, and
 * with Gson's default settings null fields are left out of the JSON.
 */
package com.brivoto.dreamhouse.pojoRequests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddAdvertisementRequest implements Serializable {
    /**
     * Fixed version stamp for Java serialization; changing it makes previously serialized
     * instances unreadable by this class.
     */
    private final static long serialVersionUID = 7618426220325184047L;

    @SerializedName("ApiKey")
    @Expose
    private String apiKey;
    @SerializedName("USERID")
    @Expose
    private String uSERID;
    @SerializedName("SessionID")
    @Expose
    private String sessionID;
    @SerializedName("ImageID")
    @Expose
    private String imageID;
    @SerializedName("YouTube_Link")
    @Expose
    private String youTubeLink;
    @SerializedName("YouTube_Link_Name")
    @Expose
    private String youTubeLinkName;
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * Boxed Integer, so an unset type or amount is null rather than 0 and can be omitted from the
     * JSON.
     */
    @SerializedName("Advertisement_Type")
    @Expose
    private Integer advertisementType;
    @SerializedName("Ad_Amount")
    @Expose
    private Integer adAmount;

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

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public String getYouTubeLink() {
        return youTubeLink;
    }

    public void setYouTubeLink(String youTubeLink) {
        this.youTubeLink = youTubeLink;
    }

    public String getYouTubeLinkName() {
        return youTubeLinkName;
    }

    public void setYouTubeLinkName(String youTubeLinkName) {
        this.youTubeLinkName = youTubeLinkName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getAdvertisementType() {
        return advertisementType;
    }

    public void setAdvertisementType(Integer advertisementType) {
        this.advertisementType = advertisementType;
    }

    public Integer getAdAmount() {
        return adAmount;
    }

    public void setAdAmount(Integer adAmount) {
        this.adAmount = adAmount;
    }

}
