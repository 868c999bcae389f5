/*
 * Holds one wallet transaction entry as text fields (amount, details, date, from and to names,
 * name and phone) plus int type and status codes. Constructors fill only amount, details and date,
 * and optionally the type; everything else must be set afterwards through setters.
 */
package com.brivoto.dreamhouse.pojos;

public class WalletLogsPojo {


    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    /**
     * No constructor sets fromName or toName; both stay null until their setters run.
     */
    String fromName,toName;

	String TransactionAmount,TransactionDetails,TransactionDate,Name,PhoneNumber;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public WalletLogsPojo(){}

    /**
     * Left at 0 by the no-argument and three-argument constructors, so a reader cannot tell a type
     * given as 0 from one never given.
     */
    int TransactionType;

    public int getTransactionStatus() {
        return TransactionStatus;
    }

    public void setTransactionStatus(int transactionStatus) {
        TransactionStatus = transactionStatus;
    }

    /**
     * No constructor sets the status; it reads 0 until setTransactionStatus is called.
     */
    int TransactionStatus;
	/**
	 * The date parameter goes into TransactionDate; the amount is kept as the caller's String,
	 * with no parsing or formatting.
	 */
	public WalletLogsPojo(String transactionAmount,String transactionDetails,String date,int type){
		TransactionAmount=transactionAmount;
		TransactionDetails=transactionDetails;
		TransactionDate=date;
		TransactionType=type;
	}

	public WalletLogsPojo(String transactionAmount,String transactionDetails,String date){
		TransactionAmount=transactionAmount;
		TransactionDetails=transactionDetails;
		TransactionDate=date;
	}

	public String getTransactionAmount() {
		return TransactionAmount;
	}

	public void setTransactionAmount(String transactionAmount) {
		TransactionAmount = transactionAmount;
	}

	public String getTransactionDetails() {
		return TransactionDetails;
	}

	public String getTransactionDate() {
		return TransactionDate;
	}

	public void setTransactionDate(String transactionDate) {
		TransactionDate = transactionDate;
	}

	public void setTransactionDetails(String transactionDetails) {
		TransactionDetails = transactionDetails;
	}

	public int getTransactionType() {
		return TransactionType;
	}

	public void setTransactionType(int transactionType) {
		TransactionType = transactionType;
	}
	
	
}
