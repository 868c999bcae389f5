/*
 * Gson model for the two withdrawal replies, which carry no data beyond a result. A caller checks
 * success, which is null when its key is absent, and otherwise looks up msg in
 * AllVariables.ApiMessages; a missing msg reads as 0 and shows the generic message.
 */
package com.brivoto.dreamhouse.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of Withdraw_gift_meter and Withdraw_Roaylty_Amt: "success", and on failure
 * extras.msg, the message code.
 */
public class WithdrawGiftMeterResponse implements Serializable {
    private final static long serialVersionUID = -6624625754411290495L;

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("extras")
    @Expose
    private Extras extras;

    public Boolean getSuccess() {
        return success;
    }

    public Extras getExtras() {
        return extras;
    }

    public class Extras implements Serializable {
        private final static long serialVersionUID = 158092847045414605L;

        @SerializedName("msg")
        @Expose
        private int msg;

        public int getMsg() {
            return msg;
        }
    }
}
