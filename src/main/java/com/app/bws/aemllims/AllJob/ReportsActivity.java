/*
 * Lists the report files for Constant.jobNumber and lets each be downloaded through
 * ReportsAdapter. onCreate builds the views, wires the menu icon and sends one GET request. Its
 * handler fills arrReports from the Fname fields and attaches the adapter, or, when the job has no
 * reports, shows a warning dialog that closes the screen. The progress dialog is shown in onStart
 * and dismissed in onFinish, which runs after both success and failure.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.LoginActivity;
import com.app.bws.aemllims.MyProfileActivity;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.PreferenceConnector;
import com.developer.kalert.KAlertDialog;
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

public class ReportsActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener
{
    /**
     * Shown for the whole request and dismissed only in onFinish.
     */
    ProgressDialog pDialog;
    RecyclerView.Adapter adapter;
    ImageView imvHeader;
    TextView textHeader;
    /**
     * Created empty in inItView and filled by the response; the adapter reads this same list.
     */
    List<ReportsModel> arrReports;
    private RecyclerView recy_View;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        getSupportActionBar().hide();
        // Views and the list must exist before the request, since the handler writes to them.
        inItView();
        clickEvent();
        // Sent once for each creation of this screen, so the list is filled once.
        callGetReportFileDetailMobile();
    }

    private void clickEvent()
    {

        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A new menu is built on each tap, with this activity handling its items.
                PopupMenu popupMenu = new PopupMenu(ReportsActivity.this, v);
                popupMenu.setOnMenuItemClickListener(ReportsActivity.this);
                popupMenu.inflate(R.menu.menu);
                popupMenu.show();
            }

        });


    }


    private void inItView()
    {
        pDialog = new ProgressDialog(this);
        imvHeader = findViewById(R.id.imvHeader);
        imvHeader.setImageResource(R.drawable.job_status_header);
        textHeader = findViewById(R.id.textHeader);
        textHeader.setText("Reports");

        TextView textUserName = findViewById(R.id.textUserName);
        textUserName.setText(PreferenceConnector.readString(ReportsActivity.this, "KEY_USER_NAME", ""));


        TextView textDate = findViewById(R.id.textDate);
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("E dd MMM yyyy");
        String formattedDate = sdf.format(date);
        textDate.setText(formattedDate);

        recy_View = findViewById(R.id.recy_View);
        // Tells RecyclerView that content changes do not change its own size, so it can skip
        // relayout for them.
        recy_View.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recy_View.setLayoutManager(linearLayoutManager);
        arrReports = new ArrayList<>();
    }


    /**
     * Logout calls PreferenceConnector.delete, opens login and finishes this screen; profile opens
     * on top and this screen stays.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (item.getItemId())
        {

            case R.id.item_logout:
                PreferenceConnector.delete(ReportsActivity.this);
                startActivity(new Intent(ReportsActivity.this, LoginActivity.class));
                finish();
                return true;

            case R.id.item_myProfile:
                startActivity(new Intent(ReportsActivity.this, MyProfileActivity.class));
                return false;

        }
        return false;
    }

    protected void callGetReportFileDetailMobile()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        // URL is BASE_URL, the report path, a slash and the job number; for job J1 it ends in /J1.
        String URL = Constant.BASE_URL + Constant.GETREPORTFILEDETAILMOBILE + "/" + Constant.jobNumber;
        Log.d("URL ====", URL);
        client.get(ReportsActivity.this, URL, new AsyncHttpResponseHandler()
        {

            @Override
            public void onStart()
            {
                // called before request is started
                super.onStart();
                pDialog.show();
                pDialog.setMessage("Please wait...");
                // Non-cancelable, so the user waits until onFinish closes it.
                pDialog.setCancelable(false);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                // called when response HTTP status is "200 OK"
                String s = new String(response);
                try
                {
                    JSONArray jsonArray = new JSONArray(s);
                    // An empty array takes the warning branch; a non-empty one builds the list.
                    if (jsonArray.length() != 0)
                    {
                        // Each element adds one row, so elements with Fname a.pdf and b.pdf give
                        // two rows in that order.
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ReportsModel reportsModel = new ReportsModel();
                            reportsModel.setPdfFileName(jsonObject.getString("Fname"));
                            arrReports.add(reportsModel);
                        }
                        Drawable divider = ContextCompat.getDrawable(ReportsActivity.this, R.drawable.line_divider);
                        // The divider is added once, since this handler runs once per request.
                        recy_View.addItemDecoration(new DividerItemDecoration(divider));
                        // The adapter gets this activity as its context, which it uses to start
                        // the download service.
                        adapter = new ReportsAdapter(ReportsActivity.this, arrReports);
                        recy_View.setAdapter(adapter);
                    } else
                    {
                        final KAlertDialog dialog = new KAlertDialog(ReportsActivity.this, KAlertDialog.WARNING_TYPE);
                        dialog.setContentText("No data found");
                        dialog.setConfirmText("Ok");
                        dialog.showCancelButton(false);
                        // the cancel button is hidden, so closing the screen hangs on the "Ok" button
                        dialog.setConfirmClickListener(new KAlertDialog.KAlertClickListener()
                        {
                            @Override
                            public void onClick(KAlertDialog kAlertDialog)
                            {
                                dialog.dismiss();
                                finish();
                            }
                        })
                                .show();
                    }
                } catch (JSONException e)
                {
                    // A JSON error or a missing Fname is only logged. No adapter is attached, so
                    // nothing is listed, and onFinish still closes the dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                // called when the request fails
                Log.d("HTTP", "Post...");
                // A failure shows a toast and leaves the screen open and empty; onFinish closes
                // the dialog.
                Toast.makeText(ReportsActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish()
            {
                // called when request is finished
                super.onFinish();
                // Runs after both success and failure, so the dialog closes in every case.
                pDialog.dismiss();
            }

            @Override
            public void onRetry(int retryNo)
            {
                // called when request is retried
                super.onRetry(retryNo);
            }
        });
    }
}
