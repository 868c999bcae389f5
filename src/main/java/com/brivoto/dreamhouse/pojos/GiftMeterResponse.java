/*
 * Gson maps the reply onto three nested classes. The envelope holds success, Extras holds the
 * message code and the page of levels, and each Datum is one level with an optional image block.
 * Callers check getSuccess, then read either getMsg or getData. All are plain value holders with
 * getters only.
 */
package com.brivoto.dreamhouse.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of List_Gift_Meter: one page of gift levels in extras.Data, or extras.msg on
 * failure.
 */
public class GiftMeterResponse implements Serializable {
    private final static long serialVersionUID = -3828374679709590857L;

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
        private final static long serialVersionUID = -7546942363919820996L;

        /**
         * A primitive int, so a success reply without msg reads 0.
         */
        @SerializedName("msg")
        @Expose
        private int msg;
        @SerializedName("Data")
        @Expose
        private List<Datum> data = null;

        public int getMsg() {
            return msg;
        }

        public List<Datum> getData() {
            return data;
        }
    }

    /**
     * One gift level: its number, amount, image and whether it can be withdrawn now.
     */
    public class Datum implements Serializable {
        private final static long serialVersionUID = -6318204861421624996L;

        /**
         * Boxed Integer serial number of the level, null when absent.
         */
        @SerializedName("SNO")
        @Expose
        private Integer sNO;
        @SerializedName("GiftMeterID")
        @Expose
        private String giftMeterID;
        /**
         * The amount as a Double; the withdrawal body sends amounts with the same type.
         */
        @SerializedName("Amount")
        @Expose
        private Double amount;
        /**
         * Says whether Gift_Meter_Image_Data is meaningful. Read it before calling
         * getGiftMeterImageData, which returns null when that key is absent.
         */
        @SerializedName("Gift_Meter_Image_Available")
        @Expose
        private Boolean giftMeterImageAvailable;
        @SerializedName("Gift_Meter_Image_Data")
        @Expose
        private GiftMeterImageData giftMeterImageData;
        /**
         * A boxed Boolean that is null when the server omits it, so compare it with Boolean.TRUE
         * rather than unboxing.
         */
        @SerializedName("Withdraw_Available_Status")
        @Expose
        private Boolean withdrawAvailableStatus;

        public Integer getSNO() {
            return sNO;
        }

        public String getGiftMeterID() {
            return giftMeterID;
        }

        public Double getAmount() {
            return amount;
        }

        public Boolean getGiftMeterImageAvailable() {
            return giftMeterImageAvailable;
        }

        public GiftMeterImageData getGiftMeterImageData() {
            return giftMeterImageData;
        }

        public Boolean getWithdrawAvailableStatus() {
            return withdrawAvailableStatus;
        }
    }

    /**
     * The level's image in several sizes; only the 250 px one is read.
     */
    public class GiftMeterImageData implements Serializable {
        private final static long serialVersionUID = 8628559007031691034L;

        @SerializedName("Image250")
        @Expose
        private String image250;

        public String getImage250() {
            return image250;
        }
    }
}
