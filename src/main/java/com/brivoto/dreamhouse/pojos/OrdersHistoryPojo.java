/*
 * Gson model of the order-history reply: after success, extras.Data is a list with one Datum per
 * order, each pairing a status code with a snapshot of the product. Unlike the subscription
 * reply's product, ProductInformation has no ProductID, so an order row cannot be matched back to
 * a product from this model alone. ProductImageData is declared again here and is a different type
 * from the one in ListSubscriptionProduct, though both map only Image250, so code written for one
 * cannot take the other.
 */
package com.brivoto.dreamhouse.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of Orders_History: the user's orders in extras.Data, or extras.msg on failure.
 * Order_Status is 1 started, 2 accepted, 3 completed, 4 cancelled.
 */
public class OrdersHistoryPojo implements Serializable {
    private final static long serialVersionUID = 7281574073434817715L;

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
        private final static long serialVersionUID = 5207602715383977941L;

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

    public class Datum implements Serializable {
        private final static long serialVersionUID = 9181404862076339930L;

        @SerializedName("Order_Status")
        @Expose
        private Integer orderStatus;
        @SerializedName("Product_Information")
        @Expose
        private ProductInformation productInformation;

        public Integer getOrderStatus() {
            return orderStatus;
        }

        public ProductInformation getProductInformation() {
            return productInformation;
        }
    }

    /**
     * The ordered product as it was when ordered.
     */
    public class ProductInformation implements Serializable {
        private final static long serialVersionUID = -6092709827777255353L;

        @SerializedName("Product_Name")
        @Expose
        private String productName;
        @SerializedName("Description")
        @Expose
        private String description;
        @SerializedName("Product_Price")
        @Expose
        private Double productPrice;
        @SerializedName("Product_Image_Available")
        @Expose
        private Boolean productImageAvailable;
        @SerializedName("Product_Image_Data")
        @Expose
        private ProductImageData productImageData;

        public String getProductName() {
            return productName;
        }

        public String getDescription() {
            return description;
        }

        public Double getProductPrice() {
            return productPrice;
        }

        public Boolean getProductImageAvailable() {
            return productImageAvailable;
        }

        public ProductImageData getProductImageData() {
            return productImageData;
        }
    }

    /**
     * The product image in several sizes; only the 250 px one is read.
     */
    public class ProductImageData implements Serializable {
        private final static long serialVersionUID = -7153092950211698374L;

        @SerializedName("Image250")
        @Expose
        private String image250;

        public String getImage250() {
            return image250;
        }
    }
}
