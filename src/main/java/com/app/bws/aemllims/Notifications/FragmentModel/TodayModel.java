/*
 * Holds one notification row as five strings, passed through setters and getters without any
 * checks.
 */
package com.app.bws.aemllims.Notifications.FragmentModel;

/**
 * One notification row: a received job with its sample count.
 */
public class TodayModel {
    /**
     * createdOn is a plain string, so any ordering or formatting of dates happens outside this
     * class.
     */
    String sampleReceive, jobNumber, client, createdBy, createdOn;

    public String getSampleReceive() {
        return sampleReceive;
    }

    public void setSampleReceive(String sampleReceive) {
        this.sampleReceive = sampleReceive;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }
}
