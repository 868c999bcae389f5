/*
 * Holds one invoice line as seven strings: description, id, unit price, quantity, total price,
 * date and invoiceTotalWords. Every value, prices and quantity included, stays text, so the class
 * does no arithmetic or checks. A caller that needs the total recomputed from unit price and
 * quantity must parse and multiply them itself.
 */
package com.brivoto.dreamhouse.pojos;

public class InvoicePojo {
    /**
     * Package-private fields and no explicit constructor, so each starts null until its setter
     * runs.
     */
    String invoiceDescription,invoiceID,invoiceUnitPrice,invoiceQuantity,invoiceTotalPrice,invoiceDate,invoiceTotalWords;

    public String getInvoiceTotalWords() {
        return invoiceTotalWords;
    }

    public void setInvoiceTotalWords(String invoiceTotalWords) {
        this.invoiceTotalWords = invoiceTotalWords;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceDescription() {
        return invoiceDescription;
    }

    public void setInvoiceDescription(String invoiceDescription) {
        this.invoiceDescription = invoiceDescription;
    }

    public String getInvoiceUnitPrice() {
        return invoiceUnitPrice;
    }

    public void setInvoiceUnitPrice(String invoiceUnitPrice) {
        this.invoiceUnitPrice = invoiceUnitPrice;
    }

    public String getInvoiceQuantity() {
        return invoiceQuantity;
    }

    public void setInvoiceQuantity(String invoiceQuantity) {
        this.invoiceQuantity = invoiceQuantity;
    }

    public String getInvoiceTotalPrice() {
        return invoiceTotalPrice;
    }

    public void setInvoiceTotalPrice(String invoiceTotalPrice) {
        this.invoiceTotalPrice = invoiceTotalPrice;
    }

    public String getInvoiceID() {
        return invoiceID;
    }

    public void setInvoiceID(String invoiceID) {
        this.invoiceID = invoiceID;
    }
}
