/*
 * Collects the header of a new job, lets the user add samples on AddMoreActivity, then posts the
 * whole job and asks the server to send the job mail. State passes through static fields on
 * Constant: Add Sample copies the form into Constant before opening AddMoreActivity, samples
 * collect in Constant.jsonArraySamples, onCreate empties that array, and onRestart recounts it.
 * Create Job validates the form, builds the contact and job-detail JSON, and calls
 * callAddNewJobDetails; on success that chains into callJobDetailsMailSend with the returned body.
 * One progress dialog spans both requests and is closed by the POST's failure handler or by the
 * mail request's onFinish.
 */
package com.app.bws.aemllims;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.Utils.PreferenceConnector;
import com.developer.kalert.KAlertDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SampleRegistrationActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {


    TextView textHeader;
    TextView textSampleCount;
    TextView textCompany;
    ImageView imvHeader;
    EditText editSampledBy;
    EditText editProjectName;
    EditText editProject;
    EditText editPO;
    EditText editComment;

    /**
     * Replaced with a new single-entry array on each Create Job press and emptied again after a
     * successful post.
     */
    JSONArray jsonArrayContactInfo = new JSONArray();
    /**
     * Reused across presses; each press puts the same keys again, so values are overwritten rather
     * than added.
     */
    JSONObject objJobDetailsInfo = new JSONObject();
    /**
     * Never filled here, so it is sent as an empty array under "samplersult".
     */
    JSONArray arrSampleResult = new JSONArray();
    ProgressDialog pDialog;
    /**
     * Raw response body of the job POST; it becomes a URL segment of the mail request and part of
     * the success message.
     */
    String asynchResultJob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampele_registration);
        getSupportActionBar().hide();
        inItView();
        clickEvent();
        // Removes from the highest index down so the remaining indices do not shift; with 3
        // samples it removes 2, then 1, then 0, leaving the array empty.
        for (int i=(Constant.jsonArraySamples.length()-1);i>=0;i--){
            Constant.jsonArraySamples.remove(i);
        }
    }

    private void clickEvent() {

        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(SampleRegistrationActivity.this, v);
                popup.setOnMenuItemClickListener(SampleRegistrationActivity.this);   //Implementation of a popup menu item click listener must to be done.
                //Inflating the Popup using xml file
                popup.inflate(R.menu.menu);
                //displaying the popup
                popup.show();
            }
        });

        findViewById(R.id.btnAddSample).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first empty field, so one press marks at
                // most one field with an error.
                if (editSampledBy.getText().toString().isEmpty()){
                    editSampledBy.setError("Can't be empty");
                }else  if (editProjectName.getText().toString().isEmpty()){
                    editProjectName.setError("Can't be empty");
                }else {
                    // Create Job builds its payload from these static values, so they hold the
                    // form as it was at the latest Add Sample press.
                    Constant.projectHas = editProject.getText().toString().trim();
                    Constant.sampledBy = editSampledBy.getText().toString().trim();
                    Constant.commnet= editComment.getText().toString().trim();
                    Constant.PO = editPO.getText().toString().trim();
                    Constant.SampleRegistraionProjectName = editProjectName.getText().toString().trim();
                    startActivity(new Intent(SampleRegistrationActivity.this, AddMoreActivity.class));
                }
            }
        });

        findViewById(R.id.btnCreateJob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editSampledBy.getText().toString().isEmpty()){
                    editSampledBy.setError("Can't be empty");
                }else  if (editProjectName.getText().toString().isEmpty()){
                    editProjectName.setError("Can't be empty");
                }else if (textSampleCount.getText().toString().equalsIgnoreCase("0")){
                    Toast.makeText(SampleRegistrationActivity.this, "Please add sample", Toast.LENGTH_SHORT).show();
                }else {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        // One contact entry with empty ids. jsonArrayContactInfo is started afresh
                        // on each press, so a retried press does not repeat it.
                        jsonObject.put("JobContactID", "");
                        jsonObject.put("JobId", "");
                        jsonObject.put("ContactID", "");
                        jsonObject.put("subscribed","");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonArrayContactInfo = new JSONArray();
                    jsonArrayContactInfo.put(jsonObject);

                    try {
                        // With org.json, putting null removes the key, so JobId, UnitClient,
                        // InvoiceCompanyID and InvoiceCompanyAddress do not appear in the
                        // serialized payload.
                        objJobDetailsInfo.put("JobId",null);
                        objJobDetailsInfo.put("JobTypeID","1");
                        objJobDetailsInfo.put("JobStatusID","1");
                        objJobDetailsInfo.put("ChemStatusID","1");
                        objJobDetailsInfo.put("CompanyID", PreferenceConnector.readString(SampleRegistrationActivity.this,"KEY_COMPANY_ID",""));
                        objJobDetailsInfo.put("UnitClient",null);
                        // countNoOfSampleAdded is set from the sample array's length in onRestart.
                        objJobDetailsInfo.put("TotalSamples",Constant.countNoOfSampleAdded);
                        objJobDetailsInfo.put("ReTest","0");
                        objJobDetailsInfo.put("ClientProject",Constant.projectHas);
                        objJobDetailsInfo.put("SampledBy",Constant.sampledBy);
                        objJobDetailsInfo.put("AdvisoryNote",Constant.commnet);
                        objJobDetailsInfo.put("CreatedBy",PreferenceConnector.readString(SampleRegistrationActivity.this,"KEY_USER_ID",""));
                        objJobDetailsInfo.put("InvoiceCompanyID",null);
                        objJobDetailsInfo.put("InvoiceCompanyAddress",null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even if a put above threw, in which case the payload is sent with
                    // whatever keys were set before the exception.
                    callAddNewJobDetails();

                }
            }
        });
    }

    private void inItView() {
        pDialog = new ProgressDialog(this);
        imvHeader = findViewById(R.id.imvHeader);
        imvHeader.setImageResource(R.drawable.sample_registration_header);

        textSampleCount = findViewById(R.id.textSampleCount);
        textHeader = findViewById(R.id.textHeader);
        textHeader.setText("Sample Registration");

        textCompany = findViewById(R.id.textCompany);
        textCompany.setText(PreferenceConnector.readString(SampleRegistrationActivity.this,"KEY_COMPANY_NAME",""));

        editSampledBy = findViewById(R.id.editSampledBy);

        editProjectName = findViewById(R.id.editProjectName);

        editProject = findViewById(R.id.editProject);

        editPO = findViewById(R.id.editPO);

        editComment = findViewById(R.id.editComment);

        TextView textUserName = findViewById(R.id.textUserName);
        textUserName.setText(PreferenceConnector.readString(SampleRegistrationActivity.this,"KEY_USER_NAME",""));

        TextView textDate = findViewById(R.id.textDate);
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("E dd MMM yyyy");
        String formattedDate = df.format(c);
        textDate.setText(formattedDate);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            // Opens the profile screen on top of this one without finishing it; break then falls
            // to return false.
            case R.id.item_myProfile:
                startActivity(new Intent(SampleRegistrationActivity.this, MyProfileActivity.class));
                break;
            case R.id.item_logout:
                PreferenceConnector.delete(SampleRegistrationActivity.this);
                startActivity(new Intent(SampleRegistrationActivity.this, LoginActivity.class));
                finish();
                return true;
        }
        return false;

    }

    protected void callAddNewJobDetails() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout is in milliseconds, so 120000 gives the job POST two minutes.
        client.setTimeout(120000);

        JSONObject jsonAddJob = new JSONObject();
        try {
            jsonAddJob.put("NewSiteName","undefined");
            jsonAddJob.put("NewSite","undefined");
            jsonAddJob.put("ContactInfo",jsonArrayContactInfo);
            jsonAddJob.put("JobDetailsInfo",objJobDetailsInfo);
            // The static sample array is sent directly, so it must hold the samples added on
            // AddMoreActivity at the moment Create Job is pressed.
            jsonAddJob.put("samples",Constant.jsonArraySamples);
            jsonAddJob.put("samplersult",arrSampleResult);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strObject = jsonAddJob.toString();
        System.out.println("JSON OBJECT====" + strObject);

        StringEntity entity = null;
        try {
            // String.valueOf gives the same text as toString above; the UTF-8 encoding matches the
            // charset in the content type of the POST.
            entity = new StringEntity(String.valueOf(jsonAddJob), "UTF-8");
        } catch (IllegalArgumentException e) {
            Log.d("HTTP", "StringEntity: IllegalArgumentException");
            // Returning here means no request is made and no progress dialog is shown.
            return;
        }

        String userId = PreferenceConnector.readString(SampleRegistrationActivity.this,"KEY_USER_ID","");


        // POST to BASE_URL + "AddNewJobDetails/" + the stored user id, with the JSON body.
        client.post(this, Constant.BASE_URL + "AddNewJobDetails"+"/" +userId, entity, "application/json; charset=utf-8",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {

                        super.onStart();
                        pDialog.show();
                        pDialog.setMessage("Please wait...");
                        pDialog.setCancelable(false);

                    }

                    @Override
                    public void onSuccess(int arg0, Header[] headers, byte[] response) {
                        // The body is used as-is, untrimmed, in the mail URL and the success text.
                        asynchResultJob = new String(response);
                        // Resets the shared sample state so the next job starts empty; after
                        // clear(), arrAddMore.size() is 0, so the count shows "0".
                        Constant.jsonArraySamples = new JSONArray(new ArrayList());
                        jsonArrayContactInfo = new JSONArray(new ArrayList());
                        Constant.arrAddMore.clear();
                        textSampleCount.setText(Integer.toString(Constant.arrAddMore.size()));
                        // The dialog stays open through the mail request because this handler's
                        // onFinish does not dismiss it.
                        callJobDetailsMailSend();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        Log.d("HTTP", "Post...");
                        // On failure the chain stops here, so this is where the dialog closes for
                        // a failed POST.
                        pDialog.dismiss();
                    }

                    @Override
                    public void onFinish() {

                        super.onFinish();
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                        super.onRetry(retryNo);
                    }
                });

    }

    protected void callJobDetailsMailSend() {
        AsyncHttpClient client = new AsyncHttpClient();

        // The job POST's response body is placed between the endpoint and the fixed trailing
        // segments.
        client.get( this,Constant.BASE_URL +Constant.JOBDETAILSMAILSEND + "/"+ asynchResultJob +"/00/0/8",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {

                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] headers, byte[] response) {
                         // The form is cleared only after the mail request succeeds; if it fails,
                         // the entered values remain.
                         editSampledBy.setText("");
                         editProjectName.setText("");
                         editProject.setText("");
                         editPO.setText("");
                         editComment.setText("");

                        final KAlertDialog dialog =  new KAlertDialog(SampleRegistrationActivity.this,KAlertDialog.SUCCESS_TYPE);
                        // The job text is appended with no separator, so a body of "123" shows
                        // "Job created successfully123".
                        dialog.setContentText("Job created successfully"+ asynchResultJob )
                                .setConfirmText("Ok")
                                .showCancelButton(false)
                                .setConfirmClickListener(new KAlertDialog.KAlertClickListener() {
                                    @Override
                                    public void onClick(KAlertDialog kAlertDialog) {
                                        dialog.dismiss();
                                        // Confirming closes the registration screen after the
                                        // dialog is dismissed.
                                        finish();
                                    }
                                }).setCancelClickListener(new KAlertDialog.KAlertClickListener() {
                            @Override
                            public void onClick(KAlertDialog kAlertDialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // A mail failure is only logged: no message is shown and the form is kept,
                        // while onFinish below still closes the dialog.
                        Log.d("HTTP", "Post...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the dialog opened at the start of the job POST, after either
                        // outcome of the mail request.
                        pDialog.dismiss();
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                        super.onRetry(retryNo);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("qwretry","werty");
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("qwretry","werty");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when coming back from AddMoreActivity, so the count is taken again from
        // the shared sample array.
        if (Constant.jsonArraySamples.length()==0){
            textSampleCount.setText("0");
        }else {
            // For example, two added samples set countNoOfSampleAdded to 2 and show "2", which
            // Create Job then sends as TotalSamples.
            Constant.countNoOfSampleAdded = Constant.jsonArraySamples.length();
            textSampleCount.setText(Integer.toString(Constant.countNoOfSampleAdded));

        }
    }
}
