/*
 * Maps the JSON response of the advertisement-history call: a success flag, plus an extras object
 * with a message code, a Count and a Data array of advertisements. Gson fills the nested types
 * through their @SerializedName keys, so a field is set only when its key appears in the response.
 * Each Datum row holds the advertisement's own fields, an optional Image_Data object of image
 * strings and a ViewedData array of viewer entries. The list fragment reads getSuccess, then
 * either getExtras().getData() for rows or getExtras().getMsg() for an error code.
 */
package com.brivoto.dreamhouse.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdvertisementHistoryPojo implements Serializable {
    /**
     * Fixed version stamp for Java serialization; the nested classes carry their own.
     */
    private final static long serialVersionUID = -5843050117614797004L;

    /**
     * Boxed Boolean: a response without a success key leaves it null.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("extras")
    @Expose
    private Extras extras;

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
     * Payload of the response. The list fragment reads rows from it on success and a message code
     * from it on failure.
     */
    public class Extras implements Serializable {
        private final static long serialVersionUID = 765784740568455718L;

        @SerializedName("msg")
        @Expose
        private int msg;
        public void setMsg(int msg) {
            this.msg = msg;
        }
        public int getMsg() {
            return msg;
        }
        /**
         * Parsed but not read by the list fragment, which decides that paging has ended from an
         * empty Data page instead.
         */
        @SerializedName("Count")
        @Expose
        private Integer count;
        /**
         * Stays null when the response has no Data key.
         */
        @SerializedName("Data")
        @Expose
        private List<Datum> data = null;

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        /**
         * Returns the field itself, not a copy, so the fragment's addAll copies the element
         * references into its own list.
         */
        public List<Datum> getData() {
            return data;
        }

        public void setData(List<Datum> data) {
            this.data = data;
        }

    }

    /**
     * One advertisement row, appended as-is to the list the adapter displays. As a non-static
     * inner class implementing Serializable, a Datum holds a hidden reference to an enclosing
     * AdvertisementHistoryPojo, and Java serialization also writes that outer object whenever the
     * reference is set.
     */
    public class Datum implements Serializable {
        private final static long serialVersionUID = -7636280119056646489L;
        public ImageData getImageData() {
            return imageData;
        }
        public void setImageData(ImageData imageData) {
            this.imageData = imageData;
        }

        /**
         * Nested object; it stays null when the response has no Image_Data key.
         */
        @SerializedName("Image_Data")
        @Expose
        private ImageData imageData;
        /**
         * YouTubeID, YouTube_Link and YouTube_Link_Name arrive as separate keys; nothing here
         * derives one from another.
         */
        @SerializedName("YouTubeID")
        @Expose
        private String youTubeID;

        public String getYouTubeID() {
            return youTubeID;
        }

        public void setYouTubeID(String youTubeID) {
            this.youTubeID = youTubeID;
        }

        public String getYouTubeLinkName() {
            return youTubeLinkName;
        }

        public void setYouTubeLinkName(String youTubeLinkName) {
            this.youTubeLinkName = youTubeLinkName;
        }

        @SerializedName("YouTube_Link_Name")
        @Expose
        private String youTubeLinkName;

        public String getYouTubeLink() {
            return youTubeLink;
        }

        public void setYouTubeLink(String youTubeLink) {
            this.youTubeLink = youTubeLink;
        }

        @SerializedName("YouTube_Link")
        @Expose
        private String youTubeLink;

        /**
         * Most numeric fields are boxed Integers, so a missing key reads as null, and unboxing
         * such a value into an int throws a NullPointerException.
         */
        @SerializedName("SNo")
        @Expose
        private Integer sNo;
        @SerializedName("ViewCount")
        @Expose
        private Integer viewCount;
        /**
         * Boxed Boolean, so three states are possible: true, false or null when the key is absent.
         */
        @SerializedName("Status")
        @Expose
        private Boolean status;
        @SerializedName("Description")
        @Expose
        private String description;
        @SerializedName("USERID")
        @Expose
        private String uSERID;
        @SerializedName("User_Type")
        @Expose
        private Integer userType;
        @SerializedName("Advertisement_Type")
        @Expose
        private Integer advertisementType;
        @SerializedName("Image_Available")
        @Expose
        private Boolean imageAvailable;
        /**
         * Ad_Amount is a Double here, so fractional amounts in the response parse, while the
         * submission request sends it as an Integer.
         */
        @SerializedName("Ad_Amount")
        @Expose
        private Double adAmount;
        @SerializedName("No_of_Views")
        @Expose
        private Integer noOfViews;
        @SerializedName("Available_Views")
        @Expose
        private Integer availableViews;
        /**
         * Status codes stored exactly as received; this class gives no meaning to their values.
         */
        @SerializedName("Admin_Approve")
        @Expose
        private Integer adminApprove;
        @SerializedName("Payment_Status")
        @Expose
        private Integer paymentStatus;
        @SerializedName("TransactionID")
        @Expose
        private String transactionID;
        /**
         * Kept as the raw string from the response; this class does no date parsing.
         */
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        /**
         * Null when ViewedData is absent, and an empty list when the response sends an empty
         * array.
         */
        @SerializedName("ViewedData")
        @Expose
        private List<ViewedDatum> viewedData = null;

        public Integer getSNo() {
            return sNo;
        }

        public void setSNo(Integer sNo) {
            this.sNo = sNo;
        }

        public Integer getViewCount() {
            return viewCount;
        }

        public void setViewCount(Integer viewCount) {
            this.viewCount = viewCount;
        }

        public Boolean getStatus() {
            return status;
        }

        public void setStatus(Boolean status) {
            this.status = status;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUSERID() {
            return uSERID;
        }

        public void setUSERID(String uSERID) {
            this.uSERID = uSERID;
        }

        public Integer getUserType() {
            return userType;
        }

        public void setUserType(Integer userType) {
            this.userType = userType;
        }

        public Integer getAdvertisementType() {
            return advertisementType;
        }

        public void setAdvertisementType(Integer advertisementType) {
            this.advertisementType = advertisementType;
        }

        public Boolean getImageAvailable() {
            return imageAvailable;
        }

        public void setImageAvailable(Boolean imageAvailable) {
            this.imageAvailable = imageAvailable;
        }

        public Double getAdAmount() {
            return adAmount;
        }

        public void setAdAmount(Double adAmount) {
            this.adAmount = adAmount;
        }

        public Integer getNoOfViews() {
            return noOfViews;
        }

        public void setNoOfViews(Integer noOfViews) {
            this.noOfViews = noOfViews;
        }

        public Integer getAvailableViews() {
            return availableViews;
        }

        public void setAvailableViews(Integer availableViews) {
            this.availableViews = availableViews;
        }

        public Integer getAdminApprove() {
            return adminApprove;
        }

        public void setAdminApprove(Integer adminApprove) {
            this.adminApprove = adminApprove;
        }

        public Integer getPaymentStatus() {
            return paymentStatus;
        }

        public void setPaymentStatus(Integer paymentStatus) {
            this.paymentStatus = paymentStatus;
        }

        public String getTransactionID() {
            return transactionID;
        }

        public void setTransactionID(String transactionID) {
            this.transactionID = transactionID;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public List<ViewedDatum> getViewedData() {
            return viewedData;
        }

        public void setViewedData(List<ViewedDatum> viewedData) {
            this.viewedData = viewedData;
        }
    }
    /**
     * Image references for one advertisement, each key copied as an unparsed string; the class
     * does not choose among them.
     */
    public class ImageData implements Serializable {
        private final static long serialVersionUID = -8903027126701232668L;

        @SerializedName("ImageID")
        @Expose
        private String imageID;
        @SerializedName("Image50")
        @Expose
        private String image50;
        @SerializedName("Image100")
        @Expose
        private String image100;
        @SerializedName("Image250")
        @Expose
        private String image250;
        @SerializedName("Image550")
        @Expose
        private String image550;
        @SerializedName("Image900")
        @Expose
        private String image900;
        @SerializedName("ImageOriginal")
        @Expose
        private String imageOriginal;

        public String getImageID() {
            return imageID;
        }

        public void setImageID(String imageID) {
            this.imageID = imageID;
        }

        public String getImage50() {
            return image50;
        }

        public void setImage50(String image50) {
            this.image50 = image50;
        }

        public String getImage100() {
            return image100;
        }

        public void setImage100(String image100) {
            this.image100 = image100;
        }

        public String getImage250() {
            return image250;
        }

        public void setImage250(String image250) {
            this.image250 = image250;
        }

        public String getImage550() {
            return image550;
        }

        public void setImage550(String image550) {
            this.image550 = image550;
        }

        public String getImage900() {
            return image900;
        }

        public void setImage900(String image900) {
            this.image900 = image900;
        }

        public String getImageOriginal() {
            return imageOriginal;
        }

        public void setImageOriginal(String imageOriginal) {
            this.imageOriginal = imageOriginal;
        }

    }
    /**
     * One entry of a Datum's ViewedData list: a user id, name, phone number and creation time, all
     * kept as strings.
     */
    public class ViewedDatum implements Serializable {
        private final static long serialVersionUID = -7110026344122077503L;

        @SerializedName("USERID")
        @Expose
        private String uSERID;
        @SerializedName("Name")
        @Expose
        private String name;
        @SerializedName("PhoneNumber")
        @Expose
        private String phoneNumber;
        @SerializedName("created_at")
        @Expose
        private String createdAt;

        public String getUSERID() {
            return uSERID;
        }

        public void setUSERID(String uSERID) {
            this.uSERID = uSERID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

    }
}
