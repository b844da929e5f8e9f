/*
 * Shows the home screen after login: the signed-in user's name, the current date, a set of tiles
 * that each open another screen, and a popup menu for profile and logout. Most tiles set the
 * shared static flag Constant.isVisibleJObListButton just before starting their screen, so that
 * screen sees the value for its own entry point. The job status tile first fetches per-status job
 * counts from the server and copies them into static arrays on Constant. Only then does it open
 * the status screen. Which arrays are filled depends on the company id stored by LoginActivity.
 */
package com.app.bws.aemllims;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.bws.aemllims.AllJob.AllJobListActivity;
import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.Invoice.InvoiceActivity;
import com.app.bws.aemllims.Invoice.InvoiceSearchActivity;
import com.app.bws.aemllims.JobStatus.JobStatusActivity;
import com.app.bws.aemllims.Notifications.NotificationsActivity;
import com.app.bws.aemllims.SearchJob.SearchJobActivity;
import com.app.bws.aemllims.Utils.PreferenceConnector;
import com.developer.kalert.KAlertDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener{
    /**
     * Request code passed to requestPermissions in onCreate; onRequestPermissionsResult only
     * reacts to results carrying this same code.
     */
    private static final  int STORE_PERMISSION_CODE = 1;
    /**
     * Kept as a field because inItView looks it up and clickEvent later attaches its listener; the
     * other tiles are found by id inside clickEvent.
     */
    ImageView imv4;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORE_PERMISSION_CODE) {
            // The grant array can be empty when the permission request is interrupted, so its
            // length is checked before the first entry is read.
            if (grantResults.length > 0) {
                boolean storePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
        }
    }

    /**
     * One progress dialog reused for every job status request: created in inItView, shown in
     * onStart and dismissed in onFinish.
     */
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        /*Erase Action Bar*/
        getSupportActionBar().hide();
        // Records that the dashboard has been reached, both in preferences and in the static
        // Constant field, so other screens can read either copy.
        PreferenceConnector.writeString(this, "KEY_DASHBOADR", "IsInDashBoard");
        Constant.IsInDashBoard= "IsInDashBoard";
        // inItView must run before clickEvent, because clickEvent calls setOnClickListener on
        // imv4, which stays null until inItView assigns it.
        inItView();
        clickEvent();

        // Asks for storage write access on each creation until it has been granted; the answer
        // arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, STORE_PERMISSION_CODE);
        }
    }

    private void clickEvent()
    {
        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
       // The menu is anchored to the tapped shutdown icon, and this activity handles its item
       // clicks in onMenuItemClick.
       PopupMenu popupMenu = new PopupMenu(DashboardActivity.this,view);
         popupMenu.setOnMenuItemClickListener(DashboardActivity.this);
                popupMenu.inflate(R.menu.menu);
                popupMenu.show();
            }
        });

        /*All Job List Click*/
        imv4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Constant.isVisibleJObListButton = false;
                startActivity(new Intent(DashboardActivity.this,AllJobListActivity.class));
            }
        });

        /*Notification*/
        findViewById(R.id.imv3).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Constant.isVisibleJObListButton = false;
                startActivity(new Intent(DashboardActivity.this,NotificationsActivity.class));
            }
        });

        /*Search Job*/
        findViewById(R.id.imv2).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Search and sample registration set the flag to true. All job list,
                // notifications, invoice and job status set it to false. Invoice search and
                // contact us leave it as it was.
                Constant.isVisibleJObListButton = true;
                startActivity(new Intent(DashboardActivity.this,SearchJobActivity.class));
            }
        });

        /**
         * Only Visible customer
         * Sample Registration
         */
        findViewById(R.id.imv_SampleRegistration).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // LoginActivity stores CompanyName through JSONObject.getString, which yields the
                // text "null" when the server sends a JSON null, so those users get the alert
                // instead. An absent key reads as "" and is let through.
                if(!PreferenceConnector.readString(DashboardActivity.this, "KEY_COMPANY_NAME", "").equalsIgnoreCase("null"))
                {
                    Constant.isVisibleJObListButton = true;
                    startActivity(new Intent(DashboardActivity.this,SampleRegistrationActivity.class));
                }else
                    {
                        // Non-customers see an informational alert with a single Ok button; the
                        // cancel listener only dismisses the dialog.
                        final KAlertDialog dialog = new KAlertDialog(DashboardActivity.this, KAlertDialog.NORMAL_TYPE);
                        dialog.setContentText("Only Available For Customers.");
                        dialog.setConfirmText("Ok");
                        dialog.showCancelButton(false);
                        dialog.setCancelClickListener(new KAlertDialog.KAlertClickListener()
                        {
                            @Override
                            public void onClick(KAlertDialog sDialog)
                            {
                                dialog.dismiss();
                            }
                        })
                                .show();
                    }

            }
        });

        /**
         * Job Status
         */
        findViewById(R.id.imv6).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               // No screen is opened here. The status screen is started from the response handler
               // once the counts are loaded, and not at all if the request or the parsing fails.
               callGetJobStatusCount();
            }
        });

        /*INvoice*/
        findViewById(R.id.imv5).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Constant.isVisibleJObListButton = false;
                // Invoice filters are reset to the text "NULL" before the screen opens, so values
                // left from an earlier search are replaced by that marker.
                Constant.strDateRange = "NULL";
                Constant.ProjectName = "NULL";
                Constant.jobNumber = "NULL";
                Constant.invoiceNo= "NULL";
                startActivity(new Intent(DashboardActivity.this,InvoiceActivity.class));
            }
        });

        findViewById(R.id.imv_InvoiceSearch).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(DashboardActivity.this,InvoiceSearchActivity.class));
            }
        });

        findViewById(R.id.imv_ContactUs).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(DashboardActivity.this,ContactUsActivity.class));
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case R.id.item_logout:
                // Clears stored preferences through PreferenceConnector.delete before going back
                // to login. finish removes the dashboard from the back stack, and returning true
                // marks the click as handled.
                PreferenceConnector.delete(DashboardActivity.this);
                startActivity(new Intent(DashboardActivity.this,LoginActivity.class));
                finish();
                return true;

            case R.id.item_myProfile:
                // The profile screen opens on top of the dashboard, which stays in the back stack.
                startActivity(new Intent(DashboardActivity.this,MyProfileActivity.class));
                return false;
            default:
                return false;
        }
    }

    private void inItView()
    {
        pDialog = new ProgressDialog(this);
        imv4 = findViewById(R.id.imv4);
        TextView textDate = findViewById(R.id.textDate);
        TextView textUserName = findViewById(R.id.textUserName);
        textUserName.setText(PreferenceConnector.readString(DashboardActivity.this, "KEY_USER_NAME", ""));
        Date c = Calendar.getInstance().getTime();
        // The pattern gives an abbreviated weekday, a two-digit day, an abbreviated month name and
        // a four-digit year. Names follow the device's default locale because no Locale is passed.
        SimpleDateFormat df = new SimpleDateFormat("E dd MMM yyyy");
        String formattedDate = df.format(c);
        textDate.setText(formattedDate);
    }

    /**
     *
     *Describe  >> GetCount of all jobs per job status.
     */
    protected void callGetJobStatusCount()
    {
        // Sends a GET to BASE_URL + GETJOBSTATUSCOUNT + "/" + company id. For non-customer logins
        // LoginActivity stores "NULL" as the id, so the path ends in "/NULL". With no stored id
        // the path ends in a bare "/".
        AsyncHttpClient client = new AsyncHttpClient();
        String strCompanyId = PreferenceConnector.readString(DashboardActivity.this, "KEY_COMPANY_ID", "");
        client.get(this,Constant.BASE_URL+Constant.GETJOBSTATUSCOUNT +"/"+strCompanyId,new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
                // Shown before the request starts and made non-cancelable, so the user cannot
                // dismiss it while the counts load; onFinish dismisses it after success or
                // failure.
                pDialog.show();
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseBody = new String(response);
                try
                {
                    // The body must be a JSON array of objects with JobStatus and JobCount fields.
                    // Anything else throws JSONException and lands in the catch below.
                    JSONArray jsonArray = new JSONArray(responseBody);
                    for (int i= 0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The same stored id used in the URL, re-read on each pass; "NULL" in
                            // any letter case marks a non-customer login.
                            String storedCompanyId = PreferenceConnector.readString(DashboardActivity.this, "KEY_COMPANY_ID", "");

                            String strJobStatus = jsonObject.getString("JobStatus");

                            if (storedCompanyId.equalsIgnoreCase("null"))
                            {
                                // Non-customers get every status, stored at its index in the
                                // response. The response must not have more entries than
                                // Constant's arrays hold. Otherwise the assignment throws
                                // ArrayIndexOutOfBoundsException, which the JSONException catch
                                // does not handle.
                                Constant.arrSpinner[i] =jsonObject.getString("JobStatus");
                                Constant.count[i] = jsonObject.getString("JobCount");
                            } else
                                {
                                    // Customers skip the Failed Verification row, but i still
                                    // follows the response position, so that slot is left
                                    // untouched. With rows A, Failed Verification, C, arrSpinner1
                                    // gets A at 0 and C at 2, while index 1 keeps its earlier
                                    // value.
                                    if(strJobStatus.equalsIgnoreCase("Failed Verification"))
                                    {
                                        Log.d("ksfjsk","kdsldk");
                                    }else
                                        {
                                            Constant.arrSpinner1[i] =jsonObject.getString("JobStatus");
                                            Constant.count1[i] = jsonObject.getString("JobCount");
                                        }

                                }


                    }
                    Constant.isVisibleJObListButton = false;
                    // Reached only after every row has parsed, so the status screen opens after
                    // the arrays have been refreshed.
                    startActivity(new Intent(DashboardActivity.this,JobStatusActivity.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parsing stops at the first bad row. Rows already written to Constant's
                    // arrays stay there, and the status screen is not opened.
                    Toast.makeText(DashboardActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                // called when the request fails
                Log.d("HTTP","Post...");
                // Non-2xx responses and network errors end here; onFinish still closes the
                // progress dialog.
                Toast.makeText(DashboardActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                super.onRetry(retryNo);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
