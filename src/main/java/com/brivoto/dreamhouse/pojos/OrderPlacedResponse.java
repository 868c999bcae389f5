/*
 * Gson model shared by the order and advertisement replies: a caller checks success, then reads
 * extras.Data and, when CallBack is true, starts a payment with TransactionID and Total_Amount.
 * extras.msg is a code of the kind AllVariables.ApiMessages is indexed by; a missing msg reads as
 * 0.
 */
package com.brivoto.dreamhouse.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of Place_Order and Add_Advertisement. On success extras.Data says whether a payment
 * must follow (CallBack) and, if so, for which transaction and total; on failure extras.msg
 * holds the message code.
 */
public class OrderPlacedResponse implements Serializable {
    private final static long serialVersionUID = -6253438417090454437L;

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
        private final static long serialVersionUID = 5481407794407684823L;

        @SerializedName("msg")
        @Expose
        private int msg;
        @SerializedName("Data")
        @Expose
        private Data data;

        public int getMsg() {
            return msg;
        }

        public Data getData() {
            return data;
        }
    }

    public class Data implements Serializable {
        private final static long serialVersionUID = -460589307238722493L;

        @SerializedName("CallBack")
        @Expose
        private Boolean callBack;
        @SerializedName("TransactionID")
        @Expose
        private String transactionID;
        @SerializedName("Total_Amount")
        @Expose
        private Double totalAmount;

        public Boolean getCallBack() {
            return callBack;
        }

        public String getTransactionID() {
            return transactionID;
        }

        public Double getTotalAmount() {
            return totalAmount;
        }
    }
}
