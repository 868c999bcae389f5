/*
 * Gson target for the image upload reply. Callers check getSuccess, then take the id from
 * getExtras().getImageID().
 */
package com.brivoto.dreamhouse.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of upload/Upload_Image: "success" and the stored image's id in extras.ImageID.
 */
public class ImageUploadResponse implements Serializable {
    private final static long serialVersionUID = -6907145164057095462L;

    /**
     * Boxed, so null when the reply has no success key.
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

    public Extras getExtras() {
        return extras;
    }

    public class Extras implements Serializable {
        private final static long serialVersionUID = 5550002303837182850L;

        /**
         * The id is kept as a string. It is null if extras lacks ImageID, and getExtras itself
         * returns null if the reply has no extras.
         */
        @SerializedName("ImageID")
        @Expose
        private String imageID;

        public String getImageID() {
            return imageID;
        }
    }
}
