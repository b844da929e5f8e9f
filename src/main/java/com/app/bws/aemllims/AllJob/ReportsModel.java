/*
 * Holds one report's file name, parsed from the Fname field in ReportsActivity.
 */
package com.app.bws.aemllims.AllJob;

public class ReportsModel
{
    String pdfFileName;

    public String getPdfFileName()
    {
        return pdfFileName;
    }

    public void setPdfFileName(String pdfFileName)
    {
        this.pdfFileName = pdfFileName;
    }
}
