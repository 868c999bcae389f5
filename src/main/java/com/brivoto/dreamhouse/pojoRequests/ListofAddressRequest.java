/*
 * Gson body for a paged list call. The caller sets the credentials plus skip and limit through
 * setters, and only serialization reads the fields.
 */
package com.brivoto.dreamhouse.pojoRequests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body for one page of a list (List_Address, Advertisements_History): credentials, skip and
 * limit.
 */
public class ListofAddressRequest implements Serializable {
    private final static long serialVersionUID = 1922585342192892046L;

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
     * Boxed Integers, so a paging field that is never set is left out of the JSON rather than sent
     * as 0.
     */
    @SerializedName("skip")
    @Expose
    private Integer skip;
    @SerializedName("limit")
    @Expose
    private Integer limit;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUSERID(String uSERID) {
        this.uSERID = uSERID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSkip(Integer skip) {
        this.skip = skip;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
