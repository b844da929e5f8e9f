/*
 * Pairs a customer's name with its id for a spinner entry. The name can be set, but there is no
 * getter for it here.
 */
package com.app.bws.aemllims.SearchJob;

/**
 * One customer company of the search spinner.
 */
public class CustomerNameModel {
    String customerName, customerId;

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
