/*
 * Shows one lab job's details, loaded through three chained GET requests keyed by
 * Constant.jobNumber: job info, then the method list for the spinner, then the contact name. Each
 * request starts only from the previous one's success handler. A failure or a JSON error at any
 * step ends the chain, so that step must close the progress dialog and the swipe spinner itself;
 * at the normal end, the contact step's onFinish closes both. The job info step also stores the
 * PDF address and file name in Constant for the header download icon. A popup menu offers logout
 * and profile, and a Reports button, shown only for finished jobs, opens ReportsActivity.
 */
package com.app.bws.aemllims.AllJob;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.LoginActivity;
import com.app.bws.aemllims.MyProfileActivity;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.DownloadSongService;
import com.app.bws.aemllims.Utils.InternetConnection;
import com.app.bws.aemllims.Utils.PreferenceConnector;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the popup menu's item listener, registered in clickEvent each time the menu is built.
 */
public class JobDetailsActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Created in inItView and shown only by the first load, not by a pull to refresh; every end of
     * the fetch chain dismisses it.
     */
    ProgressDialog pDialog;
    TextView textHeader, textJobNumber, textCompany, textProject, textSampleDate, textContact, textStatus, textRecDate, textP_Analysis, textP_Varifications, textP_Report, textFinish, textTotalSample, textCOC;
    Spinner spMethode;
    Button btnReports;
    SwipeRefreshLayout pull_to_refresh;
    /**
     * Stays 0 until the first pull to refresh, then stays 1 for the rest of this screen's life;
     * the job info request's onStart reads it to decide whether to show the progress dialog.
     */
    int pullToRefresh = 0;

    /**
     * Request code sent with the permission request in onCreate, so the permission result can be
     * matched to this request.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    /**
     * Prefix for the job PDF; the BaseName from the job info response is appended to it to form
     * Constant.strPdfFile.
     */
    String pdfURL = "https://lims.lab.example/Lab_Stage/doc/";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_details);
        getSupportActionBar().hide();
        // Views must be found before clickEvent sets listeners on them and before any response
        // handler writes to them, so inItView runs first.
        inItView();
        clickEvent();
        // Starts with the swipe spinner off; the first load uses the progress dialog instead.
        pull_to_refresh.setRefreshing(false);
        // Without a connection no request is sent, the fields stay empty and only a toast is
        // shown; a pull to refresh can retry.
        if (InternetConnection.checkConnection(this))
        {
            callGetJobInfoDetailsWithJobID();
        } else
        {
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
        // Runtime permissions exist only from API 23 (M). The check looks at read storage alone,
        // and if that is not granted, all six permissions below are requested together with code
        // 112.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int writePermissionCheck = ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writePermissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                                Manifest.permission.INTERNET},
                        REQUEST_WRITE_STORAGE);
            }
        }

        pull_to_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The work is posted to the layout's message queue. pullToRefresh = 1 then makes
                // onStart skip the dialog, so the swipe spinner is the only progress sign.
                pull_to_refresh.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pull_to_refresh.setRefreshing(true);
                        pullToRefresh = 1;
                        if (InternetConnection.checkConnection(JobDetailsActivity.this))
                        {
                            callGetJobInfoDetailsWithJobID();
                        } else
                        {
                            Toast.makeText(JobDetailsActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                            // No request starts, so no handler would stop the spinner; it is
                            // stopped here.
                            pull_to_refresh.setRefreshing(false);
                        }

                    }
                });
            }
        });

    }

    /**
     * Last step of the chain, started only from callMethode's success handler.
     */
    protected void callGetJobContactDetails()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        // URL is BASE_URL, the contact path, a slash and the job number; for job number J1 it ends
        // in /J1.
        String URL = Constant.BASE_URL + Constant.GERJOBCONTACTDETAILS + "/" + Constant.jobNumber;
        Log.d("URL ====", URL);
        client.get(JobDetailsActivity.this, URL, new AsyncHttpResponseHandler()
        {

            @Override
            public void onStart()
            {
                // called before request is started
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                // called when response HTTP status is "200 OK"
                String s = new String(response);
                try
                {
                    JSONArray jsonArray = new JSONArray(s);
                    // Each element overwrites Constant.contactName and the text, so with three
                    // contacts the third name is shown; an empty array leaves the previous contact
                    // text in place.
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Constant.contactName = jsonObject.getString("ContactName");
                        textContact.setText(Constant.contactName);
                    }
                } catch (JSONException e)
                {
                    // Bad JSON is only logged here; onFinish still closes the dialog and the
                    // spinner.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                // called when the request fails
                Log.d("HTTP", "Post...");
                // onFinish below runs after a failure too, so the dialog is dismissed there and
                // the chain always ends at this step.
                pull_to_refresh.setRefreshing(false);
            }

            @Override
            public void onFinish()
            {
                // called when request is finished
                super.onFinish();
                // A fully successful chain closes the dialog here; the two earlier steps leave it
                // open while the next request runs.
                pDialog.dismiss();
                pull_to_refresh.setRefreshing(false);

            }

            @Override
            public void onRetry(int retryNo)
            {
                // called when request is retried
                super.onRetry(retryNo);
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }

    /**
     * Second step: fetches the job's method list, fills the spinner, then starts the contact step.
     */
    protected void callMethode()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        String URL = Constant.BASE_URL + Constant.SELECTJOBMETHODEDETAILS + "/" + Constant.jobNumber;
        Log.d("URL ====", URL);
        client.get(JobDetailsActivity.this, URL, new AsyncHttpResponseHandler()
        {

            @Override
            public void onStart()
            {
                // called before request is started
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                // called when response HTTP status is "200 OK"
                String s = new String(response);
                try
                {
                    JSONArray jsonArray = new JSONArray(s);
                    // Two parallel arrays sized to the response, so index i of each comes from the
                    // same JSON object; with two elements, row 1 shows the second ProjetName
                    // beside its Guideline.
                    String[] projectNames = new String[jsonArray.length()];
                    String[] guidelines = new String[jsonArray.length()];

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String projetName = jsonObject.getString("ProjetName");
                        String guideline = jsonObject.getString("Guideline");
                        projectNames[i] = projetName;
                        guidelines[i] = guideline;
                    }

                    // An empty array gives an adapter with no rows, and the chain still continues
                    // below.
                    SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getApplicationContext(), projectNames, guidelines);
                    spMethode.setAdapter(spinnerAdapter);

                    // The contact request starts only after the spinner is filled. A JSON error
                    // above skips it, so the catch below closes the dialog and the spinner.
                    if (InternetConnection.checkConnection(JobDetailsActivity.this))
                    {
                        callGetJobContactDetails();
                    } else
                    {
                        Toast.makeText(JobDetailsActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e)
                {
                    e.printStackTrace();
                    pDialog.dismiss();
                    pull_to_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                // called when the request fails
                Log.d("HTTP", "Post...");
                // The dialog and the spinner must be closed here because this step's onFinish does
                // not close them.
                pDialog.dismiss();
                pull_to_refresh.setRefreshing(false);
            }

            @Override
            public void onFinish()
            {
                // called when request is finished
                super.onFinish();

            }

            @Override
            public void onRetry(int retryNo)
            {
                // called when request is retried
                super.onRetry(retryNo);
            }
        });
    }

    /**
     * Wires the header icons and the Reports button; called once from onCreate after inItView.
     */
    private void clickEvent()
    {

        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A new menu is built on each tap, anchored to the tapped icon, with this activity
                // handling its items.
                PopupMenu popupMenu = new PopupMenu(JobDetailsActivity.this, v);
                popupMenu.setOnMenuItemClickListener(JobDetailsActivity.this);
                popupMenu.inflate(R.menu.menu);
                popupMenu.show();
            }

        });

        findViewById(R.id.imv_pdf_download).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Constant.strPdfFile is set in this class only after a job info response
                // succeeds, so a tap before that uses whatever value it held before.
                startService(DownloadSongService.getDownloadService(JobDetailsActivity.this, Constant.strPdfFile, "AEML" + "/"));
            }
        });

        btnReports.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ReportsActivity reads Constant.jobNumber itself, so no extras are passed.
                startActivity(new Intent(JobDetailsActivity.this, ReportsActivity.class));
            }
        });
    }

    /**
     * Handles the shutdown icon's menu. Logout calls PreferenceConnector.delete, opens login and
     * finishes this screen; profile opens on top and this screen stays.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (item.getItemId())
        {

            case R.id.item_logout:
                PreferenceConnector.delete(JobDetailsActivity.this);
                startActivity(new Intent(JobDetailsActivity.this, LoginActivity.class));
                finish();
                return true;

            case R.id.item_myProfile:
                startActivity(new Intent(JobDetailsActivity.this, MyProfileActivity.class));
                return false;

        }
        return false;
    }

    protected void callGetJobInfoDetailsWithJobID()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        Context context = getApplicationContext();
        // URL appends the job number and the stored company id as two path parts; for job J1 and
        // company 7 it ends in /J1/7.
        String URL = Constant.BASE_URL + Constant.GETJOBINFODETAILSWITHJOBID + "/" + Constant.jobNumber + "/" + PreferenceConnector.readString(JobDetailsActivity.this, "KEY_COMPANY_ID", "");
        Log.d("URL ====", URL);
        client.get(context, URL, new AsyncHttpResponseHandler()
        {

            @Override
            public void onStart()
            {
                // called before request is started
                super.onStart();
                // The dialog shows only before any pull to refresh; later refreshes rely on the
                // swipe spinner. It is made non-cancelable so the user waits for the chain to end.
                if (pullToRefresh == 0)
                {
                    pDialog.show();
                    pDialog.setMessage("Please wait...");
                    pDialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                // called when response HTTP status is "200 OK"
                String s = new String(response);
                try
                {
                    JSONObject jsonObject = new JSONObject(s);
                    String jobNumber = jsonObject.getString("JobNo");
                    // A JobNo equal to the text null, in any letter case, means the job was not
                    // found; only the else branch below handles that.
                    if (!jobNumber.equalsIgnoreCase("null"))
                    {
                        String companyName = jsonObject.getString("CompanyName");
                        String projectName = jsonObject.getString("ProjectName");
                        String received = jsonObject.getString("Received");
                        String jobStatus = jsonObject.getString("JobStatus");
                        String pAnalysis = jsonObject.getString("PAnalysis");
                        String pVerification = jsonObject.getString("PVerification");
                        String pReport = jsonObject.getString("PReport");
                        String finished = jsonObject.getString("Finished");
                        String totalSamples = jsonObject.getString("TotalSamples");

                        textJobNumber.setText(jobNumber);
                        textCompany.setText(companyName);
                        textProject.setText(projectName);
                        // Received fills both the sample date and the received date fields.
                        textSampleDate.setText(received);
                        textStatus.setText(jobStatus);
                        textRecDate.setText(received);
                        textP_Analysis.setText(pAnalysis);
                        textP_Varifications.setText(pVerification);
                        textP_Report.setText(pReport);
                        // The fixed value compared here marks a job with no finish date and is
                        // shown as empty; any other value is shown as sent.
                        if (finished.equalsIgnoreCase("0001-01-01"))
                        {
                            textFinish.setText("");
                        } else
                        {
                            textFinish.setText(finished);
                        }

                        textTotalSample.setText(totalSamples);

                        // Both shared fields are set here. The download service names the saved
                        // file after fileName, and the reports adapter overwrites it for each
                        // report download.
                        Constant.strPdfFile = pdfURL + jsonObject.getString("BaseName");
                        Constant.fileName = jsonObject.getString("BaseName");

                        // The method request starts only after this job's fields are set, which
                        // keeps the three steps in order.
                        if (InternetConnection.checkConnection(JobDetailsActivity.this))
                        {
                            callMethode();
                        } else
                        {
                            Toast.makeText(JobDetailsActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                        }

                    } else
                    {
                        Toast.makeText(JobDetailsActivity.this, "This job no is not available", Toast.LENGTH_SHORT).show();
                        // The chain ends here, so this branch must close the dialog and the spinner
                        // itself.
                        pDialog.dismiss();
                        pull_to_refresh.setRefreshing(false);
                    }
                } catch (JSONException e)
                {
                    // A missing key or bad JSON ends the chain here, so the dialog and the spinner
                    // are closed.
                    e.printStackTrace();
                    pDialog.dismiss();
                    pull_to_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                // called when the request fails
                Log.d("HTTP", "Post...");
                // A network or HTTP error ends the chain at the first step, and this step's
                // onFinish does nothing, so both indicators are closed here.
                pDialog.dismiss();
                pull_to_refresh.setRefreshing(false);
            }

            @Override
            public void onFinish()
            {
                // called when request is finished
                super.onFinish();
            }

            @Override
            public void onRetry(int retryNo)
            {
                // called when request is retried
                super.onRetry(retryNo);
            }
        });
    }


    /**
     * Finds every view, fills the header, user name and today's date, and sets whether the Reports
     * button shows; must run before the rest of onCreate.
     */
    private void inItView()
    {
        // One dialog instance is reused by all three requests on this screen.
        pDialog = new ProgressDialog(this);
        textHeader = findViewById(R.id.textHeader);
        textHeader.setText("Job Details");

        ImageView imvHeader = findViewById(R.id.imvHeader);
        imvHeader.setImageResource(R.drawable.my_samples_header);

        TextView textUserName = findViewById(R.id.textUserName);
        textUserName.setText(PreferenceConnector.readString(JobDetailsActivity.this, "KEY_USER_NAME", ""));

        TextView textDate = findViewById(R.id.textDate);
        Date date = Calendar.getInstance().getTime();
        // Pattern gives the short weekday name, a two-digit day, the short month name and a
        // four-digit year, in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("E dd MMM yyyy");
        String formattedDate = sdf.format(date);
        textDate.setText(formattedDate);

        pull_to_refresh = findViewById(R.id.pull_to_refresh);
        textJobNumber = findViewById(R.id.textJobNumber);
        textCompany = findViewById(R.id.textCompany);
        textProject = findViewById(R.id.textProject);
        textSampleDate = findViewById(R.id.textSampleDate);
        textContact = findViewById(R.id.textContact);
        textStatus = findViewById(R.id.textStatus);
        spMethode = findViewById(R.id.spMethode);
        textRecDate = findViewById(R.id.textRecDate);
        textP_Analysis = findViewById(R.id.textP_Analysis);
        textP_Varifications = findViewById(R.id.textP_Varifications);
        textP_Report = findViewById(R.id.textP_Report);
        textFinish = findViewById(R.id.textFinish);
        textTotalSample = findViewById(R.id.textTotalSample);
        textCOC = findViewById(R.id.textCOC);
        btnReports = findViewById(R.id.btnReports);

        // Constant.jobStatus is read once here. The status fetched later only fills textStatus, so
        // a refresh does not change whether the Reports button shows.
        if (Constant.jobStatus.equalsIgnoreCase("Finished"))
        {
            btnReports.setVisibility(View.VISIBLE);
        } else
        {
            btnReports.setVisibility(View.GONE);
        }

    }
}
