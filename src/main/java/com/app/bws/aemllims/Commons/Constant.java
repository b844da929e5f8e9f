/*
 * Holds process-wide static state shared by screens and services: the service base address and the
 * endpoint names appended to it, list filters and paging values for requests, the push token, and
 * scratch fields. Every field is a plain mutable static with no synchronisation, so the last
 * writer wins. InvoiceActivity, for one, writes CurrentPage and reads the filters into its request
 * path.
 */
package com.app.bws.aemllims.Commons;

import com.app.bws.aemllims.AddMore.AddMoreModelNew;

import java.util.ArrayList;

import org.json.JSONArray;

public class Constant {

    /**
     * Endpoint names are appended straight after this base, so it must end with "/".
     */
    public static String BASE_URL = "https://lims.example/Service_Stage/SLIMSService.svc/";
    public static ArrayList<AddMoreModelNew> arrAddMore = new ArrayList<>();
    public static ArrayList<String> arr_method = new ArrayList<>();
    public static ArrayList<String> arr_methodID = new ArrayList<>();
    public static ArrayList<String> arr_sampleType = new ArrayList<>();
    public static ArrayList<String> arr_sampleTypeID = new ArrayList<>();

    public static JSONArray jsonArraySamples = new JSONArray();

    public static String notificationTab="";

    public static String projectHas = "";
    public static String PO = "";
    public static int refreshPage = 0;


    // Job List Part
    public static String JobType = "Bio";
    public static String JobStatus = "AllJobs";
    /**
     * Page number as text. InvoiceActivity sets it from its counter before each paged invoice
     * request and empties it on pull to refresh.
     */
    public static String CurrentPage = "";
    public static String ItemPerPage = "10";
    /**
     * Filters default to the literal text "NULL". The invoice request puts strDateRange,
     * ProjectName, jobNumber and invoiceNo into its path unchanged, so "NULL" is what the service
     * receives when a filter is unset.
     */
    public static String DateRange = "NULL";
    public static String ProjectName = "NULL";
    public static String CompanyID = "NULL";
    public static String IsQC = "Bio";
    public static String strDateRange="NULL";

            // General Invoice
    public static String strCustomer="";
    public static String strPdfFile="";
    public static String fileName="";

    public static String contactName = "";
    public static String jobNumber = "NULL";
    public static String invoiceNo = "NULL";

            // Item part
    public static String itemOnJobNumber = "";

    /**
     * Written by the messaging service's onNewToken; it stays empty in a process where that has
     * not run.
     */
    public static String token = "" ;


    public static boolean isVisibleJObListButton = false;




            //arrSpinner
    public static String[] arrSpinner = new String[7];
    public static String[] count = new String[7];

    public static String[] arrSpinner1 = new String[6];
    public static String[] count1 = new String[6];

    public static String LOGIN = "LoginUser";

    public static String GETALLINVOICESPAGING = "GetAllInvoicesPaging";

    public static String GENERALINVOICEPDF = "GenerateInvoicePdf";


    public static String GENERAL_PDF_LINK = "https://lims.example/Stage/Reports_Stage/";


    public static String MOBILE_USER_PROFILE = "MobileUserProfie";
    public static String GETALLSAMPLETYPE = "GetAllSampleType";


    public static String GETALLTESTSUITE = "GetAllTestSuite";

    public static String GETALLJOBDETAILS = "GetAllJobDetails";

    public static String GETJOBINFODETAILSWITHJOBID = "GetJobInfoDetailsWithJobIDMobile";

    public static String GETREPORTFILEDETAILMOBILE = "GetReportFileDetailMobile";

    public static String GETJOBSTATUSCOUNT = "GetJobStatusCountByCompany";

    public static String JOBDETAILSMAILSEND = "JobDetailsMailSend";

    /**
     * The messaging service compares this with "IsInDashBoard", ignoring case, when it chooses the
     * screen a notification tap opens.
     */
    public static String IsInDashBoard = "";

    public static String SENDMAILUSINGUSERNAME = "SendMailUsingUsername";

    /**
     * Unlike the other endpoint names this one ends in "/", so its argument is appended directly.
     */
    public static String GERSAMPLEINFO = "GetSampleInfo/";

    public static String GERALLCOMPANY = "GetAllCompany";

    public static String SELECTJOBMETHODEDETAILS = "SelectJobMethodDetails";

    public static String GERJOBCONTACTDETAILS = "GetJobContactDetails";


    public static int countNoOfSampleAdded = 0;

    /**
     * Fields without an initialiser start as null, 0 or false until some code assigns them.
     */
    public static String SampleRegistraionProjectName;
    public static String itemMethodID;
    public static int pos = 0;
    public static String volume;
    public static String sampledBy;
    public static String sampleIdentification;
    public static String commnet;
    public static String strDate;
    public static boolean checkBoxIsCheck = false ;
    public static String sampleTypeId;

    public static String NOTIFICATIOLOG = "NotificationLog";

    public static String UPDATE_MOBILE_NOTIFICATION_SETTING = "UpdateMobileNotificationSetting";

    public static String jobStatus = "";

}
