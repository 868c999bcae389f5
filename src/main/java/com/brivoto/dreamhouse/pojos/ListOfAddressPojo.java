/*
 * Gson model of the address-list reply, read top down: check success, then take either
 * extras.Data, with one Datum per address, or extras.msg, a code of the kind
 * AllVariables.ApiMessages is indexed by. Every level may be null when the server leaves its key
 * out, so each step down needs its own check. The inner classes are not static, so serializing an
 * Extras or a Datum also writes the enclosing reply; that only works because every level
 * implements Serializable.
 */
package com.brivoto.dreamhouse.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of List_Address: the user's active addresses in extras.Data, or extras.msg on
 * failure.
 */
public class ListOfAddressPojo implements Serializable {
    private final static long serialVersionUID = 1150839691789098209L;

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
        private final static long serialVersionUID = 3013323058308313736L;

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
     * One address. The keys are the ones EditAddAddressRequest sends.
     */
    public class Datum implements Serializable {
        private final static long serialVersionUID = -2765670983550582840L;

        @SerializedName("AddressID")
        @Expose
        private String addressID;
        @SerializedName("Name")
        @Expose
        private String name;
        @SerializedName("PhoneNumber")
        @Expose
        private String phoneNumber;
        @SerializedName("Flat_Details")
        @Expose
        private String flatDetails;
        @SerializedName("Address")
        @Expose
        private String address;
        @SerializedName("Land_Mark")
        @Expose
        private String landMark;
        @SerializedName("City")
        @Expose
        private String city;
        @SerializedName("State")
        @Expose
        private String state;
        @SerializedName("Postal_Code")
        @Expose
        private Integer postalCode;
        @SerializedName("Type")
        @Expose
        private Integer type;

        public String getAddressID() {
            return addressID;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getFlatDetails() {
            return flatDetails;
        }

        public String getAddress() {
            return address;
        }

        public String getLandMark() {
            return landMark;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public Integer getPostalCode() {
            return postalCode;
        }

        public Integer getType() {
            return type;
        }
    }
}
