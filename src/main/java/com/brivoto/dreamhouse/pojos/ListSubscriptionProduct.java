/*
 * Gson model of the subscription-product reply, nested four levels deep: extras holds msg or Data,
 * Data holds Product_Data, and Product_Data holds the price, the text and Product_Image_Data. A
 * caller reaching the picture walks getExtras, getData, getProductData, getProductImageData and
 * getImage250, and each step returns null when its key was absent. The non-static inner classes
 * carry a reference to the enclosing reply, so serializing any of them writes the whole reply.
 */
package com.brivoto.dreamhouse.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of List_Subscription_Product: the product that comes with the user's subscription,
 * in extras.Data.Product_Data, or extras.msg on failure.
 */
public class ListSubscriptionProduct implements Serializable {
    private final static long serialVersionUID = 6556446689746009462L;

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
        private final static long serialVersionUID = -6890707648131396650L;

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
        private final static long serialVersionUID = -2572024171614735723L;

        @SerializedName("Product_Data")
        @Expose
        private ProductData productData;

        public ProductData getProductData() {
            return productData;
        }
    }

    public class ProductData implements Serializable {
        private final static long serialVersionUID = 7691837543905295158L;

        @SerializedName("ProductID")
        @Expose
        private String productID;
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

        public String getProductID() {
            return productID;
        }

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
        private final static long serialVersionUID = -1393478119729560025L;

        @SerializedName("Image250")
        @Expose
        private String image250;

        public String getImage250() {
            return image250;
        }
    }
}
