/*
 * Collects lab samples one at a time into a shared list and then submits them together as one new
 * job. On open it loads sample types and then test suites, one request after the other, into
 * spinners. Each spinner list has a "-Select-" entry at index 0, and an id list runs alongside it
 * offset by one. Add checks the form and appends a sample model to Constant.arrAddMore. Submit
 * turns each model into JSON, adds a job header and a contact object, and posts them; a success
 * clears the shared state and triggers a mail request, whose success dialog closes the screen.
 * State passes between steps through Constant statics and fields, and one progress dialog covers
 * each pair of chained requests.
 */
package com.app.bws.aemllims;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.bws.aemllims.AddMore.AddMoreAdapter;
import com.app.bws.aemllims.AddMore.AddMoreModelNew;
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

/**
 * The activity handles its own spinner and popup-menu callbacks, so a single onItemSelected serves
 * every spinner and tells them apart by view id.
 */
public class AddMoreActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener {

    ImageView imvHeader;
    TextView textHeader;
    TextView textDateSelect;
    Button btnAddMore, btnSubmit;

    //DatePicker
    private int mYear, mMonth, mDay;

    EditText editSampleIdentification, editArea, editVolume;
    ProgressDialog pDialog;

    Spinner sp_Area, spMethod, spSampleType;
    /**
     * Units for sp_Area; onItemSelected has no branch for that spinner, so its choice is never
     * stored, and the unit saved with a sample comes from spCM instead.
     */
    String[] arr_Area = {"cm\u00B2", "in\u00B2",};
    /**
     * Holds the last in² to cm² conversion made during Submit; it is overwritten for each
     * converted sample and read right after being set.
     */
    double areainCentimeter = 0.0;

    private RecyclerView recy_View;
    LinearLayoutManager linearLayoutManager;
    RecyclerView.Adapter adapter;
    /**
     * Sent as "ContactInfo"; Submit rebuilds it and a successful post empties it.
     */
    JSONArray jsonArrayContactInfo = new JSONArray();
    /**
     * Sent as "JobDetailsInfo"; it lives across submits, and each Submit overwrites the same keys
     * before posting.
     */
    JSONObject objJobDetailsInfo = new JSONObject();
    /**
     * Body of the job-creation response as text; the mail request puts it in its URL and the
     * success message appends it.
     */
    String asynchResultJob;
    // The placeholder until a list loads and reports a selection, so Add asks for one.
    String itemSampleType = "-Select-", itemMethod = "-Select-", itmeCM;
    /**
     * Filled from R.array.measures; its selected text becomes itmeCM, which stays null until this
     * spinner reports a selection.
     */
    Spinner spCM;
    /**
     * Nothing in this class adds to this array, so "samplersult" is always posted as an empty
     * list.
     */
    JSONArray arrSampleResult = new JSONArray();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_more);
        getSupportActionBar().hide();

        // Views must be bound before clickEvent attaches listeners to them and before any network
        // callback touches pDialog.
        inItView();
        clickEvent();

        // The callbacks of this request arrive on the main thread after onCreate returns, so the
        // clears below run first, and the callbacks then add a fresh placeholder and entries.
        callGetAllSampleType();

        // The id lists are cleared with the name lists, so position - 1 indexes only this load's
        // ids.
        Constant.arr_method.clear();
        Constant.arr_sampleType.clear();
        Constant.arr_methodID.clear();
        Constant.arr_sampleTypeID.clear();

        // Within this class the array becomes non-empty when a Submit built samples and no
        // successful post has reset it since; in that case the earlier samples are kept so they
        // can be submitted again.
        if (Constant.jsonArraySamples.length() == 0) {
            Constant.arrAddMore.clear();
        }



    }


    /**
     * Wires the menu icon, the date field, Submit and Add; they share values through Constant and
     * the fields rather than passing them to each other.
     */
    private void clickEvent() {

        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on popup items go to this activity's onMenuItemClick.
                PopupMenu popup = new PopupMenu(AddMoreActivity.this, v);
                popup.setOnMenuItemClickListener(AddMoreActivity.this);
                popup.inflate(R.menu.menu);
                popup.show();
            }
        });


        textDateSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // Calendar months count from 0, and the picker takes the same zero-based month, so
                // the dialog opens on today's date.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(AddMoreActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so +1 gives the calendar month: day 5
                                // of month index 2 shows as "3/5/" plus the year, with no zero
                                // padding. Add later reads the date back from this view's text.
                                textDateSelect.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                                Constant.strDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The array is rebuilt from Constant.arrAddMore on each press, so it reflects the
                // list as it is now, and an empty list sends an empty array.
                Constant.jsonArraySamples = new JSONArray();

                for (int i = 0; i < Constant.arrAddMore.size(); i++) {
                    AddMoreModelNew item = Constant.arrAddMore.get(i);

                    JSONObject objSample = new JSONObject();
                    try {
                        // SampleNo and JobID go out as empty strings, and ProjectID carries the
                        // chosen method id.
                        objSample.put("SampleNo", "");
                        objSample.put("SampleTypesId", item.getSampleTypeId());
                        objSample.put("JobID", "");
                        objSample.put("ProjectID", item.getMethodId());
                        // With Android's org.json, putting a null value removes the key, so
                        // TurnAroundTime, StartedDate and DueDate are left out rather than sent as
                        // JSON null.
                        objSample.put("TurnAroundTime", null);
                        // The collected and received dates both use the date text saved with that
                        // row.
                        objSample.put("CollectedDate", item.getDate());
                        objSample.put("ReceivedDate", item.getDate());
                        objSample.put("StartedDate", null);
                        objSample.put("DueDate", null);
                        objSample.put("PO", Constant.PO);
                        objSample.put("ProjectName", Constant.SampleRegistraionProjectName + " " + Constant.projectHas);

                        // AreaCentimeter holds the spCM text saved by Add, and the method is
                        // matched by its display name.
                        String spareaCMType = item.getAreaCentimeter();
                        String spareaMethodType = item.getMethod().trim();

                        // Areas entered in square inches are sent converted to square centimetres
                        if (spareaCMType.equalsIgnoreCase("in\u00B2") && (spareaMethodType.equalsIgnoreCase("S001") || spareaMethodType.equalsIgnoreCase("S002"))) {
                            // The conversion applies only when the saved unit text equals in²,
                            // ignoring case. Any other unit text falls through to the next branch,
                            // which sends the area as typed.
                            double areaSent = Double.parseDouble(item.getArea().trim());
                            // 6.4516 is the exact number of cm² in one in², so 10 in² becomes
                            // 64.516 and is sent as "64.52", and 2.5 in² is sent as "16.13".
                            areainCentimeter = areaSent * 6.4516;
                            // String.format uses the device's default locale, which decides the
                            // decimal separator.
                            objSample.put("Description", String.format("%.2f", areainCentimeter));
                        } else if (spareaMethodType.equalsIgnoreCase("S001") || (spareaMethodType.equalsIgnoreCase("S002"))) {
                            objSample.put("Description", item.getArea().trim());
                        } else if (spareaMethodType.equalsIgnoreCase("A001") || (spareaMethodType.equalsIgnoreCase("A002"))) {
                            objSample.put("Description", item.getVolume().trim());
                        } else {
                            objSample.put("Description", item.getVolume().trim());
                        }

                        // CustomerSample carries the sample identification the user typed.
                        objSample.put("CustomerSample", item.getSampleIdentification());


                    } catch (JSONException e) {
                        // A failed put leaves the object partly filled, and it is still appended
                        // below.
                        e.printStackTrace();
                    }
                    Constant.jsonArraySamples.put(objSample);
                }
                System.out.println("JSON===" + Constant.jsonArraySamples.toString());

                // A single contact whose fields are all empty strings.
                JSONObject objContactData = new JSONObject();
                try {
                    objContactData.put("JobContactID", "");
                    objContactData.put("JobId", "");
                    objContactData.put("ContactID", "");
                    objContactData.put("subscribed", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // jsonArrayContactInfo is started afresh on each submit, so it holds one blank
                // contact object however often a failed submit is retried.
                jsonArrayContactInfo = new JSONArray();
                jsonArrayContactInfo.put(objContactData);

                try {

                    // As with the samples, null values remove their keys, so JobId, UnitClient and
                    // both invoice fields are absent from the posted header.
                    objJobDetailsInfo.put("JobId", null);
                    objJobDetailsInfo.put("JobTypeID", "1");
                    objJobDetailsInfo.put("JobStatusID", "1");
                    objJobDetailsInfo.put("ChemStatusID", "1");
                    // The company and creator ids come from preferences and fall back to empty
                    // text when missing.
                    objJobDetailsInfo.put("CompanyID", PreferenceConnector.readString(AddMoreActivity.this, "KEY_COMPANY_ID", ""));
                    objJobDetailsInfo.put("UnitClient", null);
                    // TotalSamples comes from Constant.countNoOfSampleAdded, not from the size of
                    // the samples array built above.
                    objJobDetailsInfo.put("TotalSamples", Constant.countNoOfSampleAdded);
                    objJobDetailsInfo.put("ReTest", "0");
                    objJobDetailsInfo.put("ClientProject", Constant.projectHas);
                    objJobDetailsInfo.put("SampledBy", Constant.sampledBy);
                    objJobDetailsInfo.put("AdvisoryNote", Constant.commnet);
                    objJobDetailsInfo.put("CreatedBy", PreferenceConnector.readString(AddMoreActivity.this, "KEY_USER_ID", ""));
                    objJobDetailsInfo.put("InvoiceCompanyID", null);
                    objJobDetailsInfo.put("InvoiceCompanyAddress", null);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The post reads jsonArrayContactInfo, objJobDetailsInfo and
                // Constant.jsonArraySamples, so all three must be filled before this call.
                callAddNewJobDetails();

            }
        });

        // Checks run in a fixed order and only the first problem is reported; each accepted sample
        // is appended to the shared list.
        btnAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked, so text made only of spaces passes and is saved
                // trimmed to empty.
                if (editSampleIdentification.getText().toString().isEmpty()) {
                    editSampleIdentification.setError("Can't be empty");
                } else if (textDateSelect.getText().length() == 0) {
                    Toast.makeText(AddMoreActivity.this, "Please select date", Toast.LENGTH_SHORT).show();
                } else if (itemSampleType.equalsIgnoreCase("-Select-")) {
                    Toast.makeText(AddMoreActivity.this, "Please select sample type", Toast.LENGTH_SHORT).show();
                } else if (itemMethod.equalsIgnoreCase("-Select-")) {
                    Toast.makeText(AddMoreActivity.this, "Please select method", Toast.LENGTH_SHORT).show();
                } else if (itemMethod.equalsIgnoreCase("S001") || (itemMethod.equalsIgnoreCase("S002"))) {
                    // Area methods clear the volume field so no stale volume is saved with the
                    // sample; the area must be filled.
                    editVolume.setText("");

                    if (editArea.getText().toString().isEmpty()) {
                        editArea.setError("Can't be empty");
                    } else {

                        // An area of spaces alone passes the empty check but has a trimmed length
                        // of 0, so it skips the unit check and is added with empty area.
                        if ((editArea.getText().toString().trim().length() > 0) && itmeCM.equalsIgnoreCase("-Select-")) {
                            showToast("Please select area");
                        } else {
                            AddMoreModelNew addMoreModel = new AddMoreModelNew();
                            addMoreModel.setSampleIdentification(editSampleIdentification.getText().toString().trim());
                            addMoreModel.setDate(textDateSelect.getText().toString().trim());
                            addMoreModel.setSampleType(itemSampleType);
                            // The ids are the Constant values last set by onItemSelected; picking
                            // the placeholder does not reset them, but the placeholder checks
                            // above block that case.
                            addMoreModel.setSampleTypeId(Constant.sampleTypeId);
                            addMoreModel.setMethod(itemMethod);
                            addMoreModel.setMethodId(Constant.itemMethodID);
                            addMoreModel.setVolume(editVolume.getText().toString().trim());
                            addMoreModel.setArea(editArea.getText().toString().trim());
                            addMoreModel.setAreaCentimeter(itmeCM);

                            Constant.arrAddMore.add(addMoreModel);
                            // A new adapter is built over the same shared list on each add, which
                            // redraws the whole list.
                            adapter = new AddMoreAdapter(AddMoreActivity.this, Constant.arrAddMore);
                            recy_View.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            showToast("Sample Added");
                        }


                    }
                } else if (itemMethod.equalsIgnoreCase("A001") || (itemMethod.equalsIgnoreCase("A002"))) {
                    // Volume methods clear the area so only the volume is kept; only the volume is
                    // required.
                    editArea.setText("");// user input Volume
                    if (editVolume.getText().toString().isEmpty()) {
                        editVolume.setError("Can't be empty");
                    } else {
                        AddMoreModelNew addMoreModel = new AddMoreModelNew();
                        addMoreModel.setSampleIdentification(editSampleIdentification.getText().toString().trim());//input
                        addMoreModel.setDate(textDateSelect.getText().toString().trim());//input
                        addMoreModel.setSampleType(itemSampleType);//input
                        addMoreModel.setSampleTypeId(Constant.sampleTypeId);
                        addMoreModel.setMethod(itemMethod);//input
                        addMoreModel.setMethodId(Constant.itemMethodID);
                        addMoreModel.setVolume(editVolume.getText().toString().trim());//input
                        addMoreModel.setArea(editArea.getText().toString().trim());//input
                        addMoreModel.setAreaCentimeter(itmeCM);//input

                        Constant.arrAddMore.add(addMoreModel);
                        adapter = new AddMoreAdapter(AddMoreActivity.this, Constant.arrAddMore);
                        recy_View.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        showToast("Sample Added");
                    }
                } else {
                    // Any other method skips both the area and volume checks and saves whatever
                    // the fields hold.
                    AddMoreModelNew addMoreModel = new AddMoreModelNew();
                    addMoreModel.setSampleIdentification(editSampleIdentification.getText().toString().trim());//input
                    addMoreModel.setDate(textDateSelect.getText().toString().trim());//input
                    addMoreModel.setSampleType(itemSampleType);//input
                    addMoreModel.setSampleTypeId(Constant.sampleTypeId);
                    addMoreModel.setMethod(itemMethod);//input
                    addMoreModel.setMethodId(Constant.itemMethodID);
                    addMoreModel.setVolume(editVolume.getText().toString().trim());//input
                    addMoreModel.setArea(editArea.getText().toString().trim());//input
                    addMoreModel.setAreaCentimeter(itmeCM);//input

                    Constant.arrAddMore.add(addMoreModel);
                    adapter = new AddMoreAdapter(AddMoreActivity.this, Constant.arrAddMore);
                    recy_View.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    showToast("Sample Added");
                }


            }
        });

    }

    public void showToast(String msg) {
        final Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
        Handler handler = new Handler();
        // Cancelling after 1000 ms keeps the toast up for about a second, shorter than the
        // LENGTH_SHORT time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 1000);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only logout returns true; the profile item opens its screen but reports the click as not
        // handled.
        switch (item.getItemId()) {
            case R.id.item_logout:
                // Preferences are cleared before the login screen opens, and finish removes this
                // screen from the back stack.
                PreferenceConnector.delete(AddMoreActivity.this);
                Intent intent1 = new Intent(AddMoreActivity.this, LoginActivity.class);
                startActivity(intent1);
                finish();
                return true;

            case R.id.item_myProfile:
                Intent intent = new Intent(this, MyProfileActivity.class);
                this.startActivity(intent);
                break;

            default:
                break;

        }
        return false;
    }

    private void inItView() {

        // Created first because the network callbacks show and dismiss this dialog.
        pDialog = new ProgressDialog(AddMoreActivity.this);

        imvHeader = findViewById(R.id.imvHeader);
        imvHeader.setImageResource(R.drawable.add_sample);

        textHeader = findViewById(R.id.textHeader);
        textHeader.setText("Add Sample");

        TextView textUserName = findViewById(R.id.textUserName);
        textUserName.setText(PreferenceConnector.readString(AddMoreActivity.this, "KEY_USER_NAME", ""));

        TextView textDate = findViewById(R.id.textDate);
        Date today = Calendar.getInstance().getTime();
        // The pattern gives the short weekday, a two-digit day, the short month name and a
        // four-digit year, in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("E dd MMM yyyy");
        textDate.setText(formatter.format(today));

        textDateSelect = findViewById(R.id.textDateSelect);
        spSampleType = findViewById(R.id.spSampleType);

        sp_Area = findViewById(R.id.sp_Area);

        spMethod = findViewById(R.id.spMethod);
        editSampleIdentification = findViewById(R.id.editSampleIdentification);


        editArea = findViewById(R.id.editArea);
        editVolume = findViewById(R.id.editVolume);
        btnAddMore = findViewById(R.id.btnAddMore);
        btnSubmit = findViewById(R.id.btnSubmit);

        // These spinners, and spCM below, all report to this activity's onItemSelected.
        spSampleType.setOnItemSelectedListener(this);
        spMethod.setOnItemSelectedListener(this);
        sp_Area.setOnItemSelectedListener(this);


        ArrayAdapter aa2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arr_Area);
        aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_Area.setAdapter(aa2);

        // Measurement unit spinner
        spCM = findViewById(R.id.spCM);
        spCM.setOnItemSelectedListener(this);
        ArrayAdapter adapterMeasurement = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.measures));
        spCM.setAdapter(adapterMeasurement);

        //RecyclerView items
        recy_View = findViewById(R.id.recy_View);
        recy_View.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recy_View.setLayoutManager(linearLayoutManager);
        // The adapter wraps the shared Constant.arrAddMore, so samples kept from an unsuccessful
        // submit show at once.
        adapter = new AddMoreAdapter(this, Constant.arrAddMore);
        recy_View.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The name lists are the same objects the adapters display, so get(position) returns the
        // text shown at that position.
        if (parent.getId() == R.id.spSampleType) {

            itemSampleType = Constant.arr_sampleType.get(position);

            // Position 0 is the "-Select-" placeholder, so ids are offset by one
            if (position != 0) {
                // With names [-Select-, X, Y] and ids [10, 20], position 2 gives name Y and id 20,
                // the id at index 1.
                Constant.sampleTypeId = Constant.arr_sampleTypeID.get(position - 1);
            }

        } else if (parent.getId() == R.id.spMethod) {

            itemMethod = Constant.arr_method.get(position);
            // Same offset as for sample types; choosing the placeholder leaves the earlier method
            // id in place.
            if (position != 0) {
                Constant.itemMethodID = Constant.arr_methodID.get(position - 1);
            }
        } else if (parent.getId() == R.id.spCM) {
            // Stores the displayed text, which Add saves as the sample's unit.
            itmeCM = parent.getItemAtPosition(position).toString(); //Measurement User Select cm and inCH

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Posts the job, its contact and its samples; success hands off to callJobDetailsMailSend.
     */
    protected void callAddNewJobDetails() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Allows up to 120 seconds for the post.
        client.setTimeout(120 * 1000);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("NewSiteName", "undefined");
            jsonParams.put("NewSite", "undefined");
            jsonParams.put("ContactInfo", jsonArrayContactInfo);
            jsonParams.put("JobDetailsInfo", objJobDetailsInfo);
            jsonParams.put("samples", Constant.jsonArraySamples);
            jsonParams.put("samplersult", arrSampleResult);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strPostData = jsonParams.toString();
        System.out.println("JSON OBJECT====" + strPostData);

        StringEntity entity = null;
        try {
            // If the entity can't be built the method returns before the request starts, so no
            // progress dialog shows and the samples stay for another try.
            entity = new StringEntity(String.valueOf(jsonParams), "UTF-8");
        } catch (java.lang.IllegalArgumentException e) {
            Log.d("HTTP", "StringEntity: IllegalArgumentException");
            return;
        }

        String UserID = PreferenceConnector.readString(AddMoreActivity.this, "KEY_USER_ID", "");

        // The user id from preferences is appended; an empty id leaves the URL ending in
        // "AddNewJobDetails/".
        String url = Constant.BASE_URL + "AddNewJobDetails/" + UserID;
        client.post(this, url, entity, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // After a success the dialog stays up through the mail request, whose onFinish
                // dismisses it.
                pDialog.show();
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                asynchResultJob = new String(response);
                // Emptying the shared samples, contacts and list once the job exists stops the
                // same samples being sent again, and makes onCreate's check clear the list next
                // time.
                Constant.jsonArraySamples = new JSONArray(new ArrayList());
                jsonArrayContactInfo = new JSONArray(new ArrayList());

                Constant.arrAddMore.clear();

                // The mail request starts only after a successful job post.
                callJobDetailsMailSend();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.d("HTTP", "Post...");
                // On failure the samples, contacts and list are kept, so Submit can be pressed
                // again.
                pDialog.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

        });

    }

    /**
     * Asks the server to send the job details for the job just created, then shows the outcome.
     */
    protected void callJobDetailsMailSend() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Built from the base URL, the endpoint, the job response text as is, and a fixed
        // "/00/0/8" suffix.
        String url = Constant.BASE_URL + Constant.JOBDETAILSMAILSEND + "/" + asynchResultJob + "/00/0/8";

        client.get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Confirming closes this activity; the cancel button is hidden.
                final KAlertDialog dialog = new KAlertDialog(AddMoreActivity.this, KAlertDialog.SUCCESS_TYPE);
                // The text has no separator, so a response of 123 shows as "Job created
                // successfully123".
                dialog.setContentText("Job created successfully" + asynchResultJob);
                dialog.setConfirmText("Ok");
                dialog.showCancelButton(false);
                dialog.setConfirmClickListener(new KAlertDialog.KAlertClickListener() {
                    @Override
                    public void onClick(KAlertDialog sDialog) {
                        dialog.dismiss();
                        finish();
                    }
                });

                dialog.setCancelClickListener(new KAlertDialog.KAlertClickListener() {
                    @Override
                    public void onClick(KAlertDialog sDialog) {
                        dialog.dismiss();
                    }
                }).show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // On failure only a log line is written; the job already exists and the samples
                // were cleared.
                Log.d("HTTP", "Post...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, closing the dialog the job post opened.
                pDialog.dismiss();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    /**
     * First of the two chained list loads; it fills sample type names and ids.
     */
    protected void callGetAllSampleType() {
        AsyncHttpClient client = new AsyncHttpClient();

        String url = Constant.BASE_URL + Constant.GETALLSAMPLETYPE;
        Log.d("URL ====", url);

        client.get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                pDialog.show();
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String str = new String(response);
                // The placeholder goes first, so each name sits one index after its id.
                Constant.arr_sampleType.add("-Select-");
                try {
                    JSONArray jsonArray = new JSONArray(str);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);

                        // Name and id are appended in the same pass so the two lists stay aligned.
                        String sampleType = jobj.getString("SampleTypes");
                        Constant.arr_sampleType.add(sampleType);

                        String sampleTypeId = jobj.getString("SampleTypesId");
                        Constant.arr_sampleTypeID.add(sampleTypeId);

                    }

                    ArrayAdapter aa = new ArrayAdapter(AddMoreActivity.this, android.R.layout.simple_spinner_item, Constant.arr_sampleType);
                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spSampleType.setAdapter(aa);

                } catch (JSONException e) {
                    // On a parse error no adapter is set, although the placeholder has already
                    // been added.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.d("HTTP", "Post...");
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // onFinish runs after success or failure, so test suites always load next and only
                // after this request; the dialog stays up until they finish.
                callGetAllTestSuite();

            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws from the shared Constant.arrAddMore when the activity returns to the foreground.
        adapter.notifyDataSetChanged();
    }

    /**
     * Second list load; it fills method names and ids and ends the shared progress dialog.
     */
    protected void callGetAllTestSuite() {
        AsyncHttpClient client = new AsyncHttpClient();

        String url = Constant.BASE_URL + Constant.GETALLTESTSUITE;
        Log.d("URL ====", url);

        client.get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String str = new String(bytes);
                try {

                    // Same layout as sample types: placeholder at 0, ids offset by one.
                    Constant.arr_method.add("-Select-");

                    JSONArray jsonArray = new JSONArray(str);

                    for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                        JSONObject jobj = jsonArray.getJSONObject(i1);
                        String testSuiteName = jobj.getString("TestSuiteName");
                        Constant.arr_method.add(testSuiteName);

                        String testSuiteId = jobj.getString("TestSuiteId");
                        Constant.arr_methodID.add(testSuiteId);

                    }

                    ArrayAdapter aa1 = new ArrayAdapter(AddMoreActivity.this, android.R.layout.simple_spinner_item, Constant.arr_method);
                    aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spMethod.setAdapter(aa1);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.d("HTTP", "Post...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog shown in callGetAllSampleType's onStart, on success or
                // failure.
                pDialog.dismiss();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });

    }
}
