/*
 * Gson target for the address replies: read success first, then read extras.msg only when success
 * is false.
 */
package com.brivoto.dreamhouse.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of Add_Address, Edit_Address and Inactive_Address: "success", and on failure
 * extras.msg, the message code.
 */
public class AdvertAddressOrderResponse implements Serializable {
    private final static long serialVersionUID = -7553507098585928485L;

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("extras")
    @Expose
    private Extras extras;

    /**
     * Boxed, so this is null when the reply lacks the key; check it before unboxing.
     */
    public Boolean getSuccess() {
        return success;
    }

    public Extras getExtras() {
        return extras;
    }

    public class Extras implements Serializable {
        private final static long serialVersionUID = 7459671235719589202L;

        /**
         * A primitive int, so a reply without msg reads as 0.
         */
        @SerializedName("msg")
        @Expose
        private int msg;

        public int getMsg() {
            return msg;
        }
    }
}
