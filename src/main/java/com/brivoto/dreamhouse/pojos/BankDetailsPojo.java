/*
 * Plain holder for a bank account's holder name, account number, bank name, BankIfscCode and
 * BeneficiaryId. It has no Gson annotations, so any JSON mapping uses the field names as written.
 */
package com.brivoto.dreamhouse.pojos;

public class BankDetailsPojo {
    String BankIfscCode,BeneficiaryId,AccountHolderName,AccountNumber,BankName;

    /**
     * Sets three of the five fields; BankIfscCode and BeneficiaryId stay null until their setters
     * run.
     */
    public BankDetailsPojo(String accountHolderName, String accountNumber, String bankName) {
        AccountHolderName = accountHolderName;
        AccountNumber = accountNumber;
        BankName = bankName;
    }

    /**
     * Leaves every field null, for callers that fill it through the setters.
     */
    public BankDetailsPojo() {
    }

    public String getBankIfscCode() {
        return BankIfscCode;
    }

    public String getBeneficiaryId() {
        return BeneficiaryId;
    }

    public void setBeneficiaryId(String beneficiaryId) {
        BeneficiaryId = beneficiaryId;
    }

    public void setBankIfscCode(String bankIfscCode) {
        BankIfscCode = bankIfscCode;
    }

    public String getAccountHolderName() {
        return AccountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        AccountHolderName = accountHolderName;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        AccountNumber = accountNumber;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }
}
