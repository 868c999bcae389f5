/*
 * Gson maps the product listing reply onto four classes: an envelope, an Extras with the message
 * code and product list, a Datum per product, and its image block. Callers check getSuccess first,
 * then read getMsg or getData. The classes are plain value holders with getters only, filled by
 * Gson through reflection rather than setters.
 */
package com.brivoto.dreamhouse.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of List_Products: the products on sale in extras.Data, or extras.msg on failure.
 */
public class ListAllProducts implements Serializable {
    private final static long serialVersionUID = -506061546871245222L;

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
        private final static long serialVersionUID = -3034391345327088156L;

        /**
         * A primitive int, so it reads 0 when the key is absent.
         */
        @SerializedName("msg")
        @Expose
        private int msg;
        /**
         * Null rather than empty when the reply carries no Data array.
         */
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
     * One product: id, name, description, price, and an image block guarded by
     * Product_Image_Available.
     */
    public class Datum implements Serializable {
        private final static long serialVersionUID = -879256201626450366L;

        /**
         * PlaceOrderRequest sends this value under the same ProductID key.
         */
        @SerializedName("ProductID")
        @Expose
        private String productID;
        @SerializedName("Product_Name")
        @Expose
        private String productName;
        @SerializedName("Description")
        @Expose
        private String description;
        /**
         * The price as a boxed Double, null when absent; format it before display.
         */
        @SerializedName("Product_Price")
        @Expose
        private Double productPrice;
        /**
         * Read this flag before calling getProductImageData; the image block is null whenever the
         * reply leaves it out.
         */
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
        private final static long serialVersionUID = -6613374596017638074L;

        @SerializedName("Image250")
        @Expose
        private String image250;

        public String getImage250() {
            return image250;
        }
    }
}
