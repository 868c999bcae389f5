/*
 * A plain holder of three strings, set one field at a time by whatever parses the pins reply and
 * read back through getters.
 */
package com.brivoto.dreamhouse.pojos;

/**
 * One unused pin with the plan it belongs to, filled from List_all_Available_Pins.
 */
public class AvailablePinsPojo {

    /**
     * The amount and type stay as the raw strings from the reply, so any arithmetic must parse
     * them first.
     */
    private String pinNumber, subAmount, subType;

    public String getPinNumber() {
        return pinNumber;
    }

    public void setPinNumber(String pinNumber) {
        this.pinNumber = pinNumber;
    }

    public String getSubAmount() {
        return subAmount;
    }

    public void setSubAmount(String subAmount) {
        this.subAmount = subAmount;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
