/*
 * Gson-mapped model of the reply from APIService.fetchRoyality: a top-level success flag plus an
 * extras object, whose Data holds an _id and a User_Amounts block of money totals. Gson fills the
 * nesting RoyalityResponse → Extras → Data → UserAmounts by matching each @SerializedName key, and
 * readers walk it through getExtras().getData().getUserAmounts(). Every level is Serializable, so
 * the whole tree can be passed on as one object. Any key absent from the JSON leaves its field at
 * its Java default.
 */
package com.brivoto.dreamhouse.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoyalityResponse implements Serializable {

    /**
     * Null when the reply has no "extras" key, so callers must check it before going down to Data.
     */
    @SerializedName("extras")
    @Expose
    private Extras extras;
    /**
     * Boxed Boolean: a missing "success" key leaves it null, and unboxing it in a condition would
     * then throw NullPointerException.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Fixed serialization version id; keeping it unchanged lets Java deserialization read
     * instances written before a compatible change to the fields.
     */
    private static final long serialVersionUID = -5843050117614797004L;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    /**
     * Inner, non-static class, so code outside RoyalityResponse needs an enclosing instance to
     * construct one, as in response.new UserAmounts(). Holds the amounts under "User_Amounts";
     * each field is a boxed Double, so an amount the server omits reads as null rather than 0.0.
     */
    public class UserAmounts implements Serializable {
        /**
         * Keys here are capitalised with underscores and are matched case-sensitively, so they
         * must equal the server's spelling exactly.
         */
        @SerializedName("Available_Amount")
        @Expose
        private Double availableAmount;
        @SerializedName("Available_Withdrawn_Gift_Amount")
        @Expose
        private Double availableWithdrawnGiftAmount;
        @SerializedName("Available_Withdrawn_Trimming_Amount")
        @Expose
        private Double availableWithdrawnTrimmingAmount;
        @SerializedName("Expired_Amount")
        @Expose
        private Double expiredAmount;
        @SerializedName("Gift_Amount")
        @Expose
        private Double giftAmount;
        @SerializedName("Level_One_Amount")
        @Expose
        private Double levelOneAmount;
        @SerializedName("Level_Two_Amount")
        @Expose
        private Double levelTwoAmount;
        @SerializedName("Referral_Amount")
        @Expose
        private Double referralAmount;
        @SerializedName("Royalty_Amount")
        @Expose
        private Double royaltyAmount;
        @SerializedName("Service_Fee_and_Taxes_Amount")
        @Expose
        private Double serviceFeeAndTaxesAmount;
        @SerializedName("Total_Amount")
        @Expose
        private Double totalAmount;
        @SerializedName("Trimming_Amount")
        @Expose
        private Double trimmingAmount;
        @SerializedName("Withdrawn_Amount")
        @Expose
        private Double withdrawnAmount;
        /**
         * Each nested class carries its own version id, so its serialized form is versioned apart
         * from the outer class.
         */
        private final static long serialVersionUID = 815075017819531011L;

        public Double getAvailableAmount() {
            return availableAmount;
        }

        public void setAvailableAmount(Double availableAmount) {
            this.availableAmount = availableAmount;
        }

        public Double getAvailableWithdrawnGiftAmount() {
            return availableWithdrawnGiftAmount;
        }

        public void setAvailableWithdrawnGiftAmount(Double availableWithdrawnGiftAmount) {
            this.availableWithdrawnGiftAmount = availableWithdrawnGiftAmount;
        }

        public Double getAvailableWithdrawnTrimmingAmount() {
            return availableWithdrawnTrimmingAmount;
        }

        public void setAvailableWithdrawnTrimmingAmount(Double availableWithdrawnTrimmingAmount) {
            this.availableWithdrawnTrimmingAmount = availableWithdrawnTrimmingAmount;
        }

        public Double getExpiredAmount() {
            return expiredAmount;
        }

        public void setExpiredAmount(Double expiredAmount) {
            this.expiredAmount = expiredAmount;
        }

        public Double getGiftAmount() {
            return giftAmount;
        }

        public void setGiftAmount(Double giftAmount) {
            this.giftAmount = giftAmount;
        }

        public Double getLevelOneAmount() {
            return levelOneAmount;
        }

        public void setLevelOneAmount(Double levelOneAmount) {
            this.levelOneAmount = levelOneAmount;
        }

        public Double getLevelTwoAmount() {
            return levelTwoAmount;
        }

        public void setLevelTwoAmount(Double levelTwoAmount) {
            this.levelTwoAmount = levelTwoAmount;
        }

        public Double getReferralAmount() {
            return referralAmount;
        }

        public void setReferralAmount(Double referralAmount) {
            this.referralAmount = referralAmount;
        }

        public Double getRoyaltyAmount() {
            return royaltyAmount;
        }

        public void setRoyaltyAmount(Double royaltyAmount) {
            this.royaltyAmount = royaltyAmount;
        }

        public Double getServiceFeeAndTaxesAmount() {
            return serviceFeeAndTaxesAmount;
        }

        public void setServiceFeeAndTaxesAmount(Double serviceFeeAndTaxesAmount) {
            this.serviceFeeAndTaxesAmount = serviceFeeAndTaxesAmount;
        }

        public Double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(Double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public Double getTrimmingAmount() {
            return trimmingAmount;
        }

        public void setTrimmingAmount(Double trimmingAmount) {
            this.trimmingAmount = trimmingAmount;
        }

        public Double getWithdrawnAmount() {
            return withdrawnAmount;
        }

        public void setWithdrawnAmount(Double withdrawnAmount) {
            this.withdrawnAmount = withdrawnAmount;
        }

    }

    /**
     * Middle level of the reply: wraps the Data payload under the capitalised "Data" key together
     * with an int msg code.
     */
    public class Extras implements Serializable {
        @SerializedName("Data")
        @Expose
        private Data data;
        /**
         * Primitive int, so a missing or null "msg" leaves it at 0, which cannot be told apart
         * from a real code of 0.
         */
        @SerializedName("msg")
        @Expose
        private int msg;
        private final static long serialVersionUID = -3329451684744968826L;

        public void setMsg(int msg) {
            this.msg = msg;
        }

        public int getMsg() {
            return msg;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

    }

    /**
     * Innermost wrapper: the record id from "_id" plus the UserAmounts block; either is null when
     * its key is absent from the reply.
     */
    public class Data implements Serializable {
        @SerializedName("_id")
        @Expose
        private String id;
        @SerializedName("User_Amounts")
        @Expose
        private UserAmounts userAmounts;
        private final static long serialVersionUID = -2001872405709598065L;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public UserAmounts getUserAmounts() {
            return userAmounts;
        }

        public void setUserAmounts(UserAmounts userAmounts) {
            this.userAmounts = userAmounts;
        }

    }
}
