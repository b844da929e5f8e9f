/*
 * Shows the job list page by page from a paged web service and lets the user pull down to reload
 * it. The first page is asked for in onCreate. Later pages are asked for by the adapter's load(),
 * which runs when the last row is bound and compares countCurrentPage, the next page to request,
 * with totalPageCount taken from the latest non-empty response. Loaded rows are appended to
 * arrSample, the list the adapter draws from, while pull-to-refresh asks for page 1 again and
 * replaces the list. The header menu offers logout and the profile screen.
 */
package com.app.bws.aemllims.AllJob;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.LoginActivity;
import com.app.bws.aemllims.MyProfileActivity;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.InternetConnection;
import com.app.bws.aemllims.Utils.PreferenceConnector;
import com.dgreenhalgh.android.simpleitemdecoration.linear.DividerItemDecoration;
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

public class AllJobListActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    private RecyclerView recy_View;
    RecyclerView.Adapter adapter;
    TextView textHeader;
    ProgressBar progressBar;
    LinearLayoutManager linearLayoutManager;
    ProgressDialog pDialog;
    List<AllJobModel> arrSample;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Text of TotalPageCount from the first object of the last non-empty page read; null until
     * such a page arrives.
     */
    String  totalPageCount;
    /**
     * Number of the next page to request, starting at 1; it moves ahead when a request starts and
     * back when one fails.
     */
    int countCurrentPage = 1;
    /**
     * Makes the swipe spinner show for page 1 only on the first such request.
     */
    int refreshSpinner = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sample);
        getSupportActionBar().hide();
        inItView();
        clickEvent();

        // Looked up before the first request below, because that request's onStart and onFinish
        // use swipeRefreshLayout.
        swipeRefreshLayout = findViewById(R.id.swipe_view);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (InternetConnection.checkConnection(AllJobListActivity.this)) {
                    // A refresh starts over at page 1 and hides the list until the reload has
                    // finished. Offline, the list and paging stay as they are.
                    Constant.CurrentPage = "";
                    countCurrentPage =1;
                    recy_View.setVisibility(View.GONE);
                    callGetAllJobDetailsPullToRefresh();
                    swipeRefreshLayout.setRefreshing(true);
                } else {
                    Toast.makeText(AllJobListActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });

        if (InternetConnection.checkConnection(this)) {
            callGetAllJobDetails();
        } else {
            Toast.makeText(AllJobListActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    private void clickEvent() {
        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(AllJobListActivity.this, v);
                popup.setOnMenuItemClickListener(AllJobListActivity.this);
                popup.inflate(R.menu.menu);
                popup.show();
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_logout:
                // Calls PreferenceConnector.delete, opens the login screen and finishes this one,
                // so Back does not return here.
                PreferenceConnector.delete(AllJobListActivity.this);
                startActivity(new Intent(AllJobListActivity.this, LoginActivity.class));
                finish();
                return true;

            case R.id.item_myProfile:
                // The profile opens on top without finishing this screen, so Back comes back to
                // the list.
                startActivity(new Intent(AllJobListActivity.this, MyProfileActivity.class));
                return false;
            default:
                return false;
        }
    }

    /**
     * Address of one page of the list; SearchJobListActivity asks for its own filters here.
     */
    protected String jobListUrl(String page) {
        return jobListUrl(page, Constant.DateRange, Constant.ProjectName, PreferenceConnector.readString(AllJobListActivity.this, "KEY_COMPANY_ID", ""));
    }

    /**
     * Static, so the overload above shares one order of path segments: base, endpoint, JobType,
     * JobStatus, page, ItemPerPage, date range, project name, company id and IsQC. For page "2"
     * the segment after JobStatus is 2. The values are joined as given, without encoding.
     */
    protected static String jobListUrl(String page, String dateRange, String projectName, String companyId) {
        return Constant.BASE_URL + Constant.GETALLJOBDETAILS + "/" + Constant.JobType + "/" + Constant.JobStatus + "/" + page + "/" + Constant.ItemPerPage + "/" + dateRange + "/" + projectName + "/" + companyId + "/" + Constant.IsQC;
    }

    /**
     * Called for page 1 from onCreate and for later pages from load(); it takes the page from
     * countCurrentPage rather than from a parameter. Trace with totalPageCount "3": page 1 starts
     * and countCurrentPage becomes 2; reaching the last row asks for page 2 (count 3), then page 3
     * (count 4); the next load sees 4 > 3 and stops.
     */
    protected void callGetAllJobDetails() {
        // load() also sets this, but onCreate does not, so it is set here on every call.
        Constant.CurrentPage = String.valueOf(countCurrentPage);
        AsyncHttpClient client = new AsyncHttpClient();

        String URL = jobListUrl(Constant.CurrentPage);
        Log.d("URL ====", URL);

        client.get(AllJobListActivity.this, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                // Moving ahead at start means a second load() asks for the next page; a failed
                // request steps back, so its page is asked for again.
                countCurrentPage++;
                // Page 1 uses the pull-down spinner as its loading sign, and later pages use the
                // bottom progressBar.
                if (Constant.CurrentPage.equals("1")) {
                    if (refreshSpinner == 0) {
                        swipeRefreshLayout.setRefreshing(true);
                        refreshSpinner = refreshSpinner + 1;
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String strResponse = new String(responseBody);

                try {
                    JSONArray jsonArray = new JSONArray(strResponse);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject jsonObj = jsonArray.getJSONObject(i);
                        final AllJobModel model = new AllJobModel();

                        model.setJobNumber(jsonObj.getString("JobNo"));
                        model.setCompany(jsonObj.getString("CompanyName"));
                        model.setReceivedDate(jsonObj.getString("Received"));
                        model.setTotalSample(jsonObj.getString("TotalSamples"));
                        model.setStatus(jsonObj.getString("JobStatus"));
                        model.setProject(jsonObj.getString("ProjectName"));

                        // TotalPageCount is read from the first object only; an empty page leaves
                        // both totalPageCount and the list unchanged.
                        if (i==0)
                        {
                            totalPageCount=jsonObj.getString("TotalPageCount");
                        }
                        // Rows are appended and never replace earlier pages, so arrSample grows by
                        // one page per successful response.
                        arrSample.add(model);
                    }

                    // A JSONException from a missing key stops the loop before this line, so
                    // objects already added stay in arrSample without a redraw until the next
                    // notify.
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("HTTP", "Post...");
                countCurrentPage--;
                Toast.makeText(AllJobListActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                swipeRefreshLayout.setRefreshing(false);
                // Hidden here too, for a page that failed or could not be read.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    /**
     * Always asks for page 1 and sets countCurrentPage to 2 before sending, so the next load()
     * continues at page 2; this method does not move the counter back on failure.
     */
    protected void callGetAllJobDetailsPullToRefresh() {
        countCurrentPage=2;
        AsyncHttpClient client = new AsyncHttpClient();
        String URL = jobListUrl("1");
        Log.d("URL ====", URL);

        client.get(AllJobListActivity.this, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Unlike the paged request, this shows the spinner on every refresh, not only the
                // first.
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String strResponse = new String(responseBody);
                // The old rows are cleared only once a response arrives, so a failed refresh keeps
                // the previous list, and a successful one rebuilds the list from page 1 alone.
                arrSample.clear();

                try {
                    JSONArray jsonArray = new JSONArray(strResponse);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject jsonObj = jsonArray.getJSONObject(i);
                        final AllJobModel model = new AllJobModel();

                        model.setJobNumber(jsonObj.getString("JobNo"));
                        model.setCompany(jsonObj.getString("CompanyName"));
                        model.setReceivedDate(jsonObj.getString("Received"));
                        model.setTotalSample(jsonObj.getString("TotalSamples"));
                        model.setStatus(jsonObj.getString("JobStatus"));
                        model.setProject(jsonObj.getString("ProjectName"));

                        if (i==0)
                        {
                            totalPageCount=jsonObj.getString("TotalPageCount");
                        }
                        arrSample.add(model);
                    }

                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("HTTP", "Post...");
                Toast.makeText(AllJobListActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                swipeRefreshLayout.setRefreshing(false);
                // Shows the list again after success or failure, undoing the hide done in
                // onRefresh.
                recy_View.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    private void inItView() {
        pDialog = new ProgressDialog(AllJobListActivity.this);
        progressBar= findViewById(R.id.progressBar);

        textHeader = findViewById(R.id.textHeader);
        textHeader.setText("All Job");

        ImageView imv = findViewById(R.id.imvHeader);
        imv.setImageResource(R.drawable.all_job_header);

        TextView textUserName = findViewById(R.id.textUserName);
        textUserName.setText(PreferenceConnector.readString(AllJobListActivity.this, "KEY_USER_NAME", ""));

        TextView textDate = findViewById(R.id.textDate);
        Date date = Calendar.getInstance().getTime();
        // Formats today's date as short weekday, two-digit day, short month name and four-digit
        // year, in the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E dd MMM yyyy");
        textDate.setText(simpleDateFormat.format(date));

        recy_View = findViewById(R.id.recy_View);
        // setHasFixedSize lets the RecyclerView skip measuring itself again when rows change,
        // since its size comes from the layout and not from its content.
        recy_View.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        recy_View.setLayoutManager(linearLayoutManager);
        arrSample = new ArrayList<AllJobModel>();

        Drawable dividerLine = ContextCompat.getDrawable(this, R.drawable.line_divider);
        recy_View.addItemDecoration(new DividerItemDecoration(dividerLine));


        // The anonymous subclass supplies load(), which ties the adapter's last-row hook to this
        // activity's paging state.
        adapter = new AllJobAdapter(this, arrSample) {
            @Override
            public void load() {
                // totalPageCount is set by the time this runs: load only runs once rows exist, and
                // any response that added rows set it from its first object.
                int totalPage = Integer.parseInt(totalPageCount);

                // Past the last page nothing is requested, so scrolling to the end of the final
                // page does nothing.
                if (countCurrentPage <= totalPage) {
                    Constant.CurrentPage = String.valueOf(countCurrentPage);
                    callGetAllJobDetails();
                }
            }
        };
        recy_View.setAdapter(adapter);
    }
}
