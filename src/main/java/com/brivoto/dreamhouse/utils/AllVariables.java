/*
 * Holds one lookup table, ApiMessages, filled once in a static initializer when the class is first
 * used: a reply's msg code is the index, so ApiMessages[70] gives the invalid postal code text,
 * and ApiMessages[0], like any unnamed code below 80, gives the generic text.
 */
package com.brivoto.dreamhouse.utils;

import java.util.Arrays;

/**
 * Only static members; nothing here needs an instance.
 */
public class AllVariables {

    /**
     * User-facing text for the server's extras.msg codes, indexed by the code. Codes the app does
     * not name show the generic message; the array reaches the highest known code, 79.
     */
    public static final String[] ApiMessages = new String[80];

    static {
        // The fill must come before the named entries or it would overwrite them; a code of 80 or
        // more, or a negative one, throws ArrayIndexOutOfBoundsException on lookup instead of
        // falling back.
        Arrays.fill(ApiMessages, "Something went wrong, please try again");
        // Codes 6 and 11 share the same text.
        ApiMessages[6] = "Session expired, please log in again";
        ApiMessages[7] = "Your account has been deactivated";
        ApiMessages[11] = "Session expired, please log in again";
        ApiMessages[15] = "Invalid phone number";
        ApiMessages[16] = "Phone number not registered";
        ApiMessages[17] = "Invalid OTP";
        ApiMessages[18] = "Invalid password";
        ApiMessages[19] = "A password is already set, please log in with it";
        ApiMessages[25] = "Invalid user";
        ApiMessages[28] = "Insufficient balance";
        ApiMessages[30] = "Invalid pin";
        ApiMessages[31] = "Pin already used";
        ApiMessages[35] = "Invalid IFSC code";
        ApiMessages[36] = "A new version of the app is available, please update";
        // Only text: the range it names is not checked anywhere in this class.
        ApiMessages[38] = "Withdrawal amount should be between 1000 and 5000";
        ApiMessages[42] = "Recharge failed, please contact the help desk";
        ApiMessages[51] = "No data found";
        ApiMessages[60] = "This gift level is still locked";
        ApiMessages[61] = "This gift level has already been withdrawn";
        ApiMessages[62] = "Please add a description and an image or a valid YouTube link";
        ApiMessages[63] = "The advertisement budget must be at least Rs. 100";
        ApiMessages[64] = "Please fill in all the address details and set the location";
        ApiMessages[65] = "Address not found";
        ApiMessages[66] = "Product not found";
        ApiMessages[67] = "No subscription product, please subscribe to a plan first";
        ApiMessages[70] = "Invalid postal code";
        ApiMessages[73] = "Phone number is already registered";
        ApiMessages[74] = "You are already registered as a shop";
        ApiMessages[75] = "Invalid UPI address";
        ApiMessages[76] = "Please enter the shop's name, address and place";
        ApiMessages[77] = "Please pay the shop upgrade fee first";
        // 79 is the last index an array of 80 can hold.
        ApiMessages[79] = "Cannot transfer money from shop to shop";
    }
}
