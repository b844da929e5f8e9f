/*
 * Holds one added sample, with every value kept as a String, including the two id fields and
 * areaCentimeter; AddMoreAdapter reads the display fields for each row and forwards them, with
 * areaCentimeter, to the edit screen.
 */
package com.app.bws.aemllims.AddMore;

public class AddMoreModelNew {
    /**
     * Fields are package-private and start as null, so a getter returns null for anything not yet
     * set, and the adapter passes such values straight to setText and putExtra.
     */
    String sampleIdentification, date, sampleType, method, volume, area,sampleTypeId,methodId,areaCentimeter,itemMethod;

    public String getItemMethod() {
        return itemMethod;
    }

    public void setItemMethod(String itemMethod) {
        this.itemMethod = itemMethod;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaCentimeter() {
        return areaCentimeter;
    }

    public void setAreaCentimeter(String areaCentimeter) {
        this.areaCentimeter = areaCentimeter;
    }

    public String getSampleTypeId() {
        return sampleTypeId;
    }

    public void setSampleTypeId(String sampleTypeId) {
        this.sampleTypeId = sampleTypeId;
    }

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public String getSampleIdentification() {
        return sampleIdentification;
    }

    public void setSampleIdentification(String sampleIdentification) {
        this.sampleIdentification = sampleIdentification;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSampleType() {
        return sampleType;
    }

    public void setSampleType(String sampleType) {
        this.sampleType = sampleType;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
