/*
 * Shows a paged list of jobs fetched from a web service, filtered by the status picked in a
 * spinner. A spinner selection maps the status name to a service key in jobStatus, resets paging
 * to 1, clears arrSample and calls callGetAllJobDetails. The list adapter's load() hook then
 * fetches further pages while countCurrentPage does not exceed totalPageCount, which is taken from
 * the first row of a response. Pull-to-refresh reloads page 1 through
 * callGetAllJobDetailsPullToRefresh, which chains to callGetJobStatusCount. That call rewrites the
 * spinner names and counts held in Constant and reselects the last chosen position.
 */
package com.app.bws.aemllims.JobStatus;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.bws.aemllims.AllJob.AllJobAdapter;
import com.app.bws.aemllims.AllJob.AllJobModel;
import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.LoginActivity;
import com.app.bws.aemllims.MyProfileActivity;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.InternetConnection;
import com.app.bws.aemllims.Utils.PreferenceConnector;
import com.dgreenhalgh.android.simpleitemdecoration.linear.DividerItemDecoration;
import com.google.android.gms.common.util.ArrayUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobStatusActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, AdapterView.OnItemSelectedListener {
    private RecyclerView recy_View;
    RecyclerView.Adapter adapter;
    LinearLayoutManager linearLayoutManager;
    ProgressDialog pDialog;
    List<AllJobModel> arrSample;
    TextView textHeader;
    Spinner spin;
    private boolean loading = true;
    /**
     * The next page to request. It is raised in the request's onStart and lowered again on
     * failure.
     */
    int countCurrentPage = 1;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Holds the page total as text and is parsed only in load(). It stays null until a response
     * with a usable first row arrives.
     */
    String totalPageCount;
    int refreshDropDown = 0;
    String companyID;
    String jobStatus;
    ProgressBar progressBar;
    String totalCount;
    String srtJoBStatus;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The spinner position last chosen. It is restored after the counts reload and the spinner
     * adapter is replaced.
     */
    int itemPostision = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_status);
        getSupportActionBar().hide();
        // The spinner listener attached in inItView fires for the initial selection once layout
        // runs, which triggers the first page load. By then swipeRefreshLayout, used by the
        // request callbacks, has been assigned.
        inItView();
        clickEvent();
        swipeRefreshLayout = findViewById(R.id.swipe_view);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (InternetConnection.checkConnection(JobStatusActivity.this)) {
                    // Pull-to-refresh starts over from page 1; the list is hidden until the
                    // refresh's onFinish shows it again. Offline, the list and paging stay.
                    Constant.CurrentPage = "";
                    countCurrentPage = 1;
                    arrSample.clear();
                    recy_View.setVisibility(View.GONE);
                    callGetAllJobDetailsPullToRefresh();
                    swipeRefreshLayout.setRefreshing(true);
                } else {
                    Toast.makeText(JobStatusActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    // The pull gesture started the spinner, and no request will stop it.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }});


    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The "null" company ID picks arrSpinner/count, and any other picks arrSpinner1/count1.
        // This matches the adapter built in inItView, so position indexes the same arrays the
        // spinner shows.
        String strCompanyID = PreferenceConnector.readString(this, "KEY_COMPANY_ID", "");
        if (strCompanyID.equalsIgnoreCase("null")){
            itemPostision = spin.getSelectedItemPosition();
            // Display names are mapped to the service's status keys, for example "Pending
            // Analysis" becomes "PendingAnalysis".
            String srtJoBStatus = Constant.arrSpinner[position];
            if (srtJoBStatus.equals("All")){
                jobStatus = "AllJobs";
                countCurrentPage =1;
                // Only "All" keeps the stored company ID in companyID. Every other status sets it
                // to "NULL".
                companyID = PreferenceConnector.readString(this,"KEY_COMPANY_ID","");
                totalCount = Constant.count[position];
                arrSample.clear();
            }else if(srtJoBStatus.equals("Interim")){
                jobStatus ="InterimJobs";
                totalCount = Constant.count[position];
                companyID = "NULL";
                countCurrentPage =1;
                arrSample.clear();
            }else if (srtJoBStatus.equals("Pending Analysis")){
                jobStatus = "PendingAnalysis";
                totalCount = Constant.count[position];
                companyID = "NULL";
                countCurrentPage =1;
                arrSample.clear();
            }else if (srtJoBStatus.equals("Pending Verification")){
                jobStatus = "PendingVerification";
                totalCount = Constant.count[position];
                companyID = "NULL";
                countCurrentPage =1;
                arrSample.clear();
            }else if (srtJoBStatus.equals("Pending Report")){
                jobStatus = "PendingReport";
                totalCount = Constant.count[position];
                companyID = "NULL";
                countCurrentPage =1;
                arrSample.clear();
            }else if (srtJoBStatus.equals("Finished")){
                jobStatus = "Finished";
                totalCount = Constant.count[position];
                companyID = "NULL";
                countCurrentPage =1;
                arrSample.clear();
            }else{
                //Failed Verification
                jobStatus = "FailedVerification";
                totalCount = Constant.count[position];
                companyID = "NULL";
                countCurrentPage =1;
                arrSample.clear();
            }

        }else{
            itemPostision = spin.getSelectedItemPosition();
            // This list has no failed-verification case, so any unmatched name falls to
            // "Finished".
            String srtJoBStatus = Constant.arrSpinner1[position];
            if (srtJoBStatus.equals("All")){
                jobStatus = "AllJobs";
                countCurrentPage =1;
                companyID = PreferenceConnector.readString(this,"KEY_COMPANY_ID","");
                totalCount = Constant.count1[position];
                arrSample.clear();
            }else if(srtJoBStatus.equals("Interim")){
                jobStatus ="InterimJobs";
                totalCount = Constant.count1[position];
                companyID = "NULL";
                countCurrentPage =1;
                arrSample.clear();
            }else if (srtJoBStatus.equals("Pending Analysis")){
                jobStatus = "PendingAnalysis";
                totalCount = Constant.count1[position];
                companyID = "NULL";
                countCurrentPage =1;
                arrSample.clear();
            }else if (srtJoBStatus.equals("Pending Verification")){
                jobStatus = "PendingVerification";
                totalCount = Constant.count1[position];
                companyID = "NULL";
                countCurrentPage =1;
                arrSample.clear();
            }else if (srtJoBStatus.equals("Pending Report")){
                jobStatus = "PendingReport";
                totalCount = Constant.count1[position];
                companyID = "NULL";
                countCurrentPage =1;
                arrSample.clear();
            }else{
                jobStatus ="Finished";
                totalCount = Constant.count1[position];
                companyID = "NULL";
                countCurrentPage =1;
                arrSample.clear();
            }
        }
        // Offline, jobStatus and paging have already changed and the list is cleared, but nothing
        // is fetched or redrawn.
        if (InternetConnection.checkConnection(this)) {
            arrSample.clear();
            // The list is told at once, so it draws no row of the old status meanwhile.
            adapter.notifyDataSetChanged();
            callGetAllJobDetails();
        }  else {
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    private void inItView() {
        pDialog = new ProgressDialog(this);
        progressBar = findViewById(R.id.progressBar);
        textHeader = findViewById(R.id.textHeader);
        textHeader.setText("Status");
        ImageView imvHeader = findViewById(R.id.imvHeader);
        imvHeader.setImageResource(R.drawable.job_status_header);
        TextView textUserName = findViewById(R.id.textUserName);
        textUserName.setText(PreferenceConnector.readString(this, "KEY_USER_NAME",""));
        TextView textDate = findViewById(R.id.textDate);
        Date c = Calendar.getInstance().getTime();
        // Formats as weekday, day, month and year, with names taken from the device locale.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("E dd MMM yyyy");
        String formattedDate = df.format(c);
        textDate.setText(formattedDate);

        spin = findViewById(R.id.simpleSpinner);
        spin.setOnItemSelectedListener(this);

        // The same company-ID test as in onItemSelected, so the arrays shown and the arrays
        // indexed stay the same pair.
        String strCompanyID = PreferenceConnector.readString(this, "KEY_COMPANY_ID", "");
        if (strCompanyID.equalsIgnoreCase("null")){

            CustomAdapter customAdapter=new CustomAdapter(getApplicationContext(),Constant.count,Constant.arrSpinner);
            spin.setAdapter(customAdapter);
        }else{
            CustomAdapter customAdapter=new CustomAdapter(getApplicationContext(),Constant.count1,Constant.arrSpinner1);
            spin.setAdapter(customAdapter);
        }

        recy_View = findViewById(R.id.recy_View);
        recy_View.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recy_View.setLayoutManager(linearLayoutManager);
        // Created before any selection callback can run, since onItemSelected clears it.
        arrSample = new ArrayList<AllJobModel>();

        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.line_divider);
        recy_View.addItemDecoration(new DividerItemDecoration(dividerDrawable));

        adapter = new AllJobAdapter(this, arrSample) {
            @Override
            public void load() {
                // Needs a response with a usable first row to have set totalPageCount, since
                // parsing null throws NumberFormatException. For example, with "3" pages and page
                // 1 loaded, countCurrentPage is 2, so load() fetches 2 and then 3. At 4 it does
                // nothing.
                int totalPage = Integer.parseInt(totalPageCount);
                if (countCurrentPage <= totalPage) {
                    Constant.CurrentPage = String.valueOf(countCurrentPage);
                    callGetAllJobDetails();
                }

            }
        };
        recy_View.setAdapter(adapter);

    }

    private void clickEvent() {
        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the shutdown icon, and its item clicks go to
                // onMenuItemClick.
                PopupMenu pm = new PopupMenu(JobStatusActivity.this, view);
                pm.setOnMenuItemClickListener(JobStatusActivity.this);
                pm.inflate(R.menu.menu);
                pm.show();
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.item_logout:
                // The stored preferences are deleted before opening login. finish() takes this
                // screen off the back stack.
                PreferenceConnector.delete(this);
                Intent intent = new Intent(JobStatusActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.item_myProfile:
                Intent intent1 = new Intent(this, MyProfileActivity.class);
                startActivity(intent1);
                break;

            default:
        }
        return false;
    }

    protected void callGetAllJobDetails() {
        // CurrentPage mirrors countCurrentPage before the URL is built. onStart compares it with
        // "1" to choose which progress indicator to show.
        Constant.CurrentPage = String.valueOf(countCurrentPage);
        AsyncHttpClient client = new AsyncHttpClient();
        // Parameters are sent as path segments in a fixed order, for example
        // .../PendingReport/2/... for page 2. The company segment is read from preferences, not
        // from the companyID field.
        String Url = Constant.BASE_URL + Constant.GETALLJOBDETAILS +
                "/" + Constant.JobType +
                "/" + jobStatus +
                "/" + Constant.CurrentPage +
                "/" + Constant.ItemPerPage +
                "/" + Constant.DateRange +
                "/" + Constant.ProjectName +
                "/" +  PreferenceConnector.readString(this,"KEY_COMPANY_ID","") +
                "/" + Constant.IsQC;
        Log.d("URL ====", Url);

        // The request starts on the UI thread, so loopj delivers these callbacks there and they
        // touch views directly.
        client.get(this, Url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Incremented at request start, so a second load() asks for the next page; a
                // failed request steps back, so its page is asked for again.
                countCurrentPage++;
                // The first page shows the pull-to-refresh spinner, and later pages show the
                // bottom progress bar.
                if (Constant.CurrentPage.equals("1")) {
                    swipeRefreshLayout.setRefreshing(true);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (refreshDropDown ==1){
                    arrSample.clear();
                }
                try {
                    // The body must be a JSON array. Anything else throws JSONException and ends
                    // in the "Please try again." toast.
                    JSONArray jsonarray = new JSONArray(response);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        AllJobModel details = new AllJobModel();

                        String JobNo = jsonobject.getString("JobNo");
                        // A JobNo of JSON null reads back as the text "null". Such a row marks no
                        // data, shows a toast and is not added.
                        if (JobNo.equals("null")) {
                            Toast.makeText(JobStatusActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                        } else {
                            details.setJobNumber(jsonobject.getString("JobNo"));
                            details.setCompany(jsonobject.getString("CompanyName"));
                            details.setReceivedDate(jsonobject.getString("Received"));
                            details.setTotalSample(jsonobject.getString("TotalSamples"));
                            details.setStatus(jsonobject.getString("JobStatus"));
                            details.setProject(jsonobject.getString("ProjectName"));
                            // The page total is read from row 0 only, and only when that row
                            // carries a real job number.
                            if (i == 0){
                                totalPageCount = jsonobject.getString("TotalPageCount");
                            }
                            arrSample.add(details);

                        }

                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(JobStatusActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("HTTP", "Post...");
                countCurrentPage--;
                Toast.makeText(JobStatusActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either success or failure, so the refresh spinner always
                // stops here.
                swipeRefreshLayout.setRefreshing(false);
                // Hidden here too, for a page that failed, could not be read or came back empty.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    protected void callGetAllJobDetailsPullToRefresh() {
        // Page 1 is hard-coded in the URL, so the next load() must ask for page 2. This handler
        // neither raises nor lowers the counter, so it stays 2 even if the refresh fails.
        countCurrentPage = 2;
        AsyncHttpClient client = new AsyncHttpClient();

        String Url = Constant.BASE_URL + Constant.GETALLJOBDETAILS +
                "/" + Constant.JobType +
                "/" + jobStatus +
                "/" + 1 +
                "/" + Constant.ItemPerPage +
                "/" + Constant.DateRange +
                "/" + Constant.ProjectName +
                "/" + PreferenceConnector.readString(this,"KEY_COMPANY_ID","") +
                "/" + Constant.IsQC;
        Log.d("URL ====", Url);
        client.get(this, Url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                swipeRefreshLayout.setRefreshing(true);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    // Cleared again on arrival, so the fetched page replaces whatever rows exist.
                    arrSample.clear();
                    JSONArray jsonarray = new JSONArray(response);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        AllJobModel details = new AllJobModel();
                        String JobNo = jsonobject.getString("JobNo");
                        if (JobNo.equals("null")) {
                            Toast.makeText(JobStatusActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                        } else {
                            details.setJobNumber(jsonobject.getString("JobNo"));
                            details.setCompany(jsonobject.getString("CompanyName"));
                            details.setReceivedDate(jsonobject.getString("Received"));
                            details.setTotalSample(jsonobject.getString("TotalSamples"));
                            details.setStatus(jsonobject.getString("JobStatus"));
                            details.setProject(jsonobject.getString("ProjectName"));
                            if (i == 0){
                                totalPageCount = jsonobject.getString("TotalPageCount");
                            }
                            arrSample.add(details);
                        }

                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                    }
                    // Counts are refreshed only after page 1 parsed. That request's onFinish stops
                    // the spinner.
                    callGetJobStatusCount();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The count request, which stops the spinner, is not made.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("HTTP", "Post...");
                // On failure no count request follows, so the spinner must be stopped here.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Undoes the GONE set in onRefresh, whatever the outcome.
                recy_View.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    protected void callGetJobStatusCount(){
        AsyncHttpClient client = new AsyncHttpClient();
        String companyId = PreferenceConnector.readString(JobStatusActivity.this, "KEY_COMPANY_ID", "");
        // Only the stored company ID is sent, and the response lists every status with its count.
        String Url = Constant.BASE_URL + Constant.GETJOBSTATUSCOUNT + "/" + companyId;
        client.get(this,Url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Constant.arrSpinner =  ArrayUtils.removeAll(Constant.arrSpinner,new String[]{});
                Constant.count =  ArrayUtils.removeAll(Constant.count,new String[]{});
                Constant.arrSpinner1 =  ArrayUtils.removeAll(Constant.arrSpinner1,new String[]{});
                Constant.count1 =  ArrayUtils.removeAll(Constant.count1,new String[]{});

                try {
                    JSONArray jsonarray = new JSONArray(response);
                    // Row i overwrites slot i of the existing Constant arrays, so their current
                    // lengths bound how many rows fit.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        String strCompanyID = PreferenceConnector.readString(JobStatusActivity.this, "KEY_COMPANY_ID", "");
                        String strjobStatus = jsonobject.getString("JobStatus");
                        // With the "null" company ID every row is stored. Otherwise a "Failed
                        // Verification" row is skipped, and its slot i keeps its previous value.
                        if (strCompanyID.equalsIgnoreCase("null")){
                            Constant.arrSpinner[i] = jsonobject.getString("JobStatus");
                            Constant.count[i] = jsonobject.getString("JobCount");

                        }else if (strjobStatus.equalsIgnoreCase("Failed Verification")){
                            Log.d("ksfjsk","kdsldk");
                        } else{


                            Constant.arrSpinner1[i] = jsonobject.getString("JobStatus");
                            Constant.count1[i] = jsonobject.getString("JobCount");

                        }
                    }

                    String strCompanyID = PreferenceConnector.readString(JobStatusActivity.this, "KEY_COMPANY_ID", "");
                    if (strCompanyID.equalsIgnoreCase("null")){
                        // A new adapter over the rewritten arrays replaces the old one.
                        // setSelection then brings back the status chosen before the refresh.
                        CustomAdapter customAdapter=new CustomAdapter(getApplicationContext(),Constant.count,Constant.arrSpinner);
                        spin.setAdapter(customAdapter);
                        spin.setSelection(itemPostision);
                    }else{
                        CustomAdapter customAdapter=new CustomAdapter(getApplicationContext(),Constant.count1,Constant.arrSpinner1);
                        spin.setAdapter(customAdapter);
                        spin.setSelection(itemPostision);

                    }

                    progressBar.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("HTTP", "Post...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the spinner started by pull-to-refresh, on success or failure.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }
}
