/*
 * Holds one job-list row as six plain strings, filled through setters and read back through
 * getters for display. No value is checked or converted, so any field that is never set reads as
 * null.
 */
package com.app.bws.aemllims.AllJob;

/**
 * One row of a job list.
 */
public class AllJobModel {
    /**
     * The fields are package-private, so code in this package can also read or assign them
     * directly. The sample count is kept as text, not as a number.
     */
    String jobNumber, company, receivedDate, totalSample, status, project;

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public String getTotalSample() {
        return totalSample;
    }

    public void setTotalSample(String totalSample) {
        this.totalSample = totalSample;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }
}
