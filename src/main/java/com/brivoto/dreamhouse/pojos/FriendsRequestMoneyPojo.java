/*
 * Holds the description, date and amount of one money request as strings, exposed only through
 * getters.
 */
package com.brivoto.dreamhouse.pojos;

/**
 * A friend's request for money as FriendsMoneyRequestAdapter shows it. Nothing in the app fills
 * one yet, so only the getters the adapter reads exist.
 */
public class FriendsRequestMoneyPojo {

    /**
     * All three are plain strings with no formatting applied here.
     */
    private String transactionDescription, transactionDate, transactionAmount;

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }
}
