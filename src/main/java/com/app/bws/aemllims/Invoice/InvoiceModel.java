/*
 * Carries one invoice's fields as strings, filled through setters and read through getters for
 * display in the invoice list.
 */
package com.app.bws.aemllims.Invoice;

/**
 * One row of the invoice list. Nothing sets pdf, so the PDF link shows no text of its own.
 */
public class InvoiceModel {
    /**
     * pdf has a getter but no setter, so it stays null unless code in this package assigns the
     * package-private field directly.
     */
    String customer, invoiceNumber, invoiceDate, project, jobNumber, amount, createdBy, quickBook, pdf;

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The amount is kept as text exactly as it is given. No currency or number format is applied
     * here.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getQuickBook() {
        return quickBook;
    }

    public void setQuickBook(String quickBook) {
        this.quickBook = quickBook;
    }

    /**
     * Returns null while the pdf field has not been assigned.
     */
    public String getPdf() {
        return pdf;
    }
}
