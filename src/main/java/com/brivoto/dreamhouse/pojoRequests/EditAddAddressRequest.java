/*
 * Gson body shared by the add and edit address calls. The caller fills it through setters, and
 * Gson writes each non-null field under its SerializedName key. There are no getters, so only
 * serialization reads the object. Under Gson's default settings, null fields are left out of the
 * JSON, which is how an add request omits AddressID.
 */
package com.brivoto.dreamhouse.pojoRequests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of Add_Address and Edit_Address (AddressID only for an edit). The keys are the ones
 * ListOfAddressPojo.Datum reads back.
 */
public class EditAddAddressRequest implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization of this object stable when fields change.
     */
    private final static long serialVersionUID = -3314765778792488965L;

    /**
     * Every request body in this package carries the ApiKey, USERID and SessionID credentials.
     */
    @SerializedName("ApiKey")
    @Expose
    private String apiKey;
    @SerializedName("USERID")
    @Expose
    private String uSERID;
    @SerializedName("SessionID")
    @Expose
    private String sessionID;
    @SerializedName("AddressID")
    @Expose
    private String addressID;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("PhoneNumber")
    @Expose
    private String phoneNumber;
    /**
     * The country code is sent as its own string, separate from PhoneNumber.
     */
    @SerializedName("CountryCode")
    @Expose
    private String countryCode;
    @SerializedName("Flat_Details")
    @Expose
    private String flatDetails;
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("Land_Mark")
    @Expose
    private String landMark;
    @SerializedName("City")
    @Expose
    private String city;
    @SerializedName("State")
    @Expose
    private String state;
    @SerializedName("Postal_Code")
    @Expose
    private String postalCode;
    /**
     * An Integer rather than an int, so it stays out of the JSON until it is set.
     */
    @SerializedName("Type")
    @Expose
    private Integer type;
    /**
     * Boxed Double coordinates sent under lat and lng; an unset value is left out rather than sent
     * as 0.0.
     */
    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("lng")
    @Expose
    private Double lng;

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

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setFlatDetails(String flatDetails) {
        this.flatDetails = flatDetails;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }
}
