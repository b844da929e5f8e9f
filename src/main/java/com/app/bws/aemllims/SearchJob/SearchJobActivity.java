/*
 * Builds a job search screen where the user picks a search mode from a spinner (job number, date
 * range, customer or project name), and the matching input views are shown for it. On start it
 * fetches the full customer list over HTTP into two parallel lists that back the customer spinner,
 * showing a blocking progress dialog meanwhile. Pressing Show writes the chosen filter into shared
 * static fields on Constant, setting the filters it does not use to the text "NULL". It then opens
 * the job details screen for a job number, or the search result list for the other modes. A popup
 * menu offers the profile screen and logout.
 */
package com.app.bws.aemllims.SearchJob;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.app.bws.aemllims.AllJob.JobDetailsActivity;
import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.LoginActivity;
import com.app.bws.aemllims.MyProfileActivity;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.InternetConnection;
import com.app.bws.aemllims.Utils.PreferenceConnector;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchJobActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,PopupMenu.OnMenuItemClickListener {

    /**
     * Text of the mode currently picked in spinner; it is set only in onItemSelected and compared
     * by exact string in the Show handler, so it must match the entries of searchModes.
     */
    String item;
    EditText editText;
    TextView textFromDate, textToDate, textHeader;
    Button btnShow;
    Spinner spinner,spinnerCustomer;
    /**
     * The Show handler and onItemSelected compare against these exact strings; an entry not
     * matched explicitly, here "Project Name", falls to their final else branch.
     */
    String[] searchModes = { "-Select-","Job Number", "Date Range", "Customer", "Project Name"};
    /**
     * Used instead of searchModes when the stored company id is anything but the text "null", so
     * the Customer mode is not offered.
     */
    String[] searchModesWithoutCustomer = {"-Select-", "Job Number", "Date Range", "Project Name"};
    /**
     * Public static copies of the last dates sent to the search, in MM/dd/yyyy form; onResume
     * clears the text views but not these.
     */
    public static String fromDate = "";
    public static String toDate = "";
    /**
     * Hold the last date picked for each bound and seed the picker when it is opened again, so
     * reopening starts from the previous choice.
     */
    final Calendar myCalendar = Calendar.getInstance();
    final Calendar myCalendar1 = Calendar.getInstance();
    ProgressDialog pDialog ;
    String companyId;
    /**
     * Filled in the same order as arrCustomerName, which backs the customer spinner adapter, so a
     * spinner position indexes the matching model here.
     */
    ArrayList<CustomerNameModel> arrCustome = new ArrayList<>();
    ArrayList<String> arrCustomerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_job);

        getSupportActionBar().hide();

        // inItView must run before callAllCompany, since the request's onStart shows pDialog and
        // onFinish binds spinnerCustomer, both created there.
        inItView();
        clickEvent();

        // Without a connection no request is made, so the customer list stays empty and the
        // customer spinner gets no adapter.
        if (InternetConnection.checkConnection(this)) {
            callAllCompany();
        } else {
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }

        // The listeners are assigned after clickEvent wired the clicks, which works because each
        // click handler reads date or date1 only when it runs.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePickerDialog passes a zero-based month, the same base Calendar.MONTH uses,
                // so the values are copied straight in.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel1();
            }
        };

    }



    @Override
    protected void onResume() {
        super.onResume();

        // Clears the inputs each time the screen comes back to the front, such as after returning
        // from the results; the calendars keep their last picked dates and the selected mode stays
        // as it was.
        editText.setText("");
        textFromDate.setText("");
        textToDate.setText("");

    }

    /**
     * Closes the dialog of a customer list still loading, so it does not outlive this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pDialog.dismiss();
    }

    private void clickEvent() {
        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(SearchJobActivity.this,v);
                menu.setOnMenuItemClickListener(SearchJobActivity.this);
                menu.inflate(R.menu.menu);
                menu.show();
            }
        });

        textFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SearchJobActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();



            }
        });

        textToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SearchJobActivity.this, date1, myCalendar1
                        .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show();


            }
        });

        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


               // Compared with equals on item, so item must have been set by onItemSelected before
               // Show is pressed.
               if (item.equals("-Select-")) {
                    Toast.makeText(SearchJobActivity.this, "Please select.", Toast.LENGTH_SHORT).show();
                } else if (item.equals("Date Range")) {

                   // Each mode sets the filters it does not use to the text "NULL" because the
                   // Constant fields are static and keep values from earlier searches.
                   Constant.CompanyID = "NULL";
                   Constant.strCustomer = "NULL";
                    if (textFromDate.getText().toString().length() > 0
                            && textToDate.getText().toString().length() > 0) {
                        fromDate = textFromDate.getText().toString().trim();
                        toDate = textToDate.getText().toString().trim();

                        // Slashes become pipes and the two dates are joined by a comma, so a range
                        // gives "MM|dd|yyyy,MM|dd|yyyy". Both fields must be non-empty, but their
                        // order is not checked.
                        Constant.strDateRange = fromDate.replace("/", "|") + "," + toDate.replace("/", "|");
                        startActivity(new Intent(SearchJobActivity.this, SearchJobListActivity.class));
                    } else {

                        Toast.makeText(SearchJobActivity.this, "Please select date.", Toast.LENGTH_SHORT).show();
                    }
                } else if (item.equals("Customer")) {
                    // The customer filter works through Constant.CompanyID, which is set when a
                    // row is picked in spinnerCustomer, and again here from the row shown, since
                    // another search may have reset it; strCustomer is cleared so only the
                    // company id narrows the list.
                    Constant.strDateRange = "NULL";
                    Constant.strCustomer = "NULL";
                    if (spinnerCustomer.getSelectedItemPosition() >= 0) {
                        Constant.CompanyID = arrCustome.get(spinnerCustomer.getSelectedItemPosition()).getCustomerId();
                    }
                    startActivity(new Intent(SearchJobActivity.this, SearchJobListActivity.class));
                } else if (item.equals("Job Number")) {
                    Constant.strDateRange = "NULL";
                    Constant.CompanyID = "NULL";
                    // Job number search skips the list and opens the details screen directly; an
                    // empty field is passed on as an empty string, and strCustomer keeps whatever
                    // an earlier search set.
                    Constant.jobNumber = editText.getText().toString().trim();
                    startActivity(new Intent(SearchJobActivity.this, JobDetailsActivity.class));
                } else {
                    // Reached only for "Project Name", the one mode left; the typed text goes into
                    // strCustomer, not a field of its own.
                    Constant.strDateRange = "NULL";
                    Constant.CompanyID = "NULL";
                    Constant.strCustomer = editText.getText().toString().trim();
                   startActivity(new Intent(SearchJobActivity.this, SearchJobListActivity.class));
                }
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Returns true only for logout; the profile case breaks out and returns false after
        // starting the profile screen.
        switch (menuItem.getItemId()){
            case R.id.item_myProfile:
                startActivity(new Intent(this,MyProfileActivity.class));
                break;
            case R.id.item_logout:
                // Clears the stored preferences, opens login and finishes this screen so Back does
                // not return to it.
                PreferenceConnector.delete(this);
                startActivity(new Intent(this,LoginActivity.class));
                finish();
                return true;

        }
        return false;
    }

    DatePickerDialog.OnDateSetListener date;

    private void updateLabel() {
        // Month/day/year with US digits; the Show handler later swaps the slashes for pipes.
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        textFromDate.setText(sdf.format(myCalendar.getTime()));

    }

    DatePickerDialog.OnDateSetListener date1;

    private void updateLabel1() {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        textToDate.setText(sdf.format(myCalendar1.getTime()));
    }

    private void inItView() {
        pDialog = new ProgressDialog(this);
        arrCustomerName = new ArrayList<>();
        textHeader = findViewById(R.id.textHeader);
        textHeader.setText("Search Job");

        TextView textUserName = findViewById(R.id.textUserName);
        textUserName.setText(PreferenceConnector.readString(this,"KEY_USER_NAME",""));

        TextView textDate = findViewById(R.id.textDate);
        Date d = Calendar.getInstance().getTime(); // Now date
        // Header date uses the device locale: abbreviated weekday, two-digit day, abbreviated
        // month and four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("E dd MMM yyyy"); // SimpleDateFormat
        String strDate = sdf.format(d); // format output
        textDate.setText(strDate);

        editText = findViewById(R.id.editText);
        textFromDate = findViewById(R.id.textFromDate);
        textToDate = findViewById(R.id.textToDate);
        btnShow = findViewById(R.id.btnShow);
        spinner = findViewById(R.id.spinner);
        spinnerCustomer = findViewById(R.id.spinnerCustomer);
        spinnerCustomer.setOnItemSelectedListener(this);
        spinner.setOnItemSelectedListener(this);


       // The stored company id decides which mode list is shown; a missing value reads as "" and
       // so also takes the else branch.
       companyId = PreferenceConnector.readString(this,"KEY_COMPANY_ID","");

        if(companyId.equalsIgnoreCase("null")){

            ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, searchModes);

            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //Setting the ArrayAdapter data on the Spinner
            spinner.setAdapter(aa);


        }else{

            // Hides the customer spinner for users whose stored id is not the text "null", since
            // their mode list has no Customer entry.
            spinnerCustomer.setVisibility(View.GONE);
            ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, searchModesWithoutCustomer);

            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //Setting the ArrayAdapter data on the Spinner
            spinner.setAdapter(aa);

        }

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // One listener serves both spinners, told apart by view id.
        switch (adapterView.getId()){
            case R.id.spinner:
                item = spinner.getSelectedItem().toString();

                // The placeholder changes no visibility, leaving whatever the last mode showed.
                if (item.equals("-Select-")) {

                } else if (item.equals("Job Number")) {
                    editText.setVisibility(View.VISIBLE);
                    textFromDate.setVisibility(View.GONE);
                    textToDate.setVisibility(View.GONE);
                    spinnerCustomer.setVisibility(View.GONE);
                }else if (item.equals("Date Range")) {
                    editText.setVisibility(View.GONE);
                    textFromDate.setVisibility(View.VISIBLE);
                    textToDate.setVisibility(View.VISIBLE);
                    spinnerCustomer.setVisibility(View.GONE);
                } else if (item.equals("Customer")) {
                    editText.setVisibility(View.GONE);
                    textFromDate.setVisibility(View.GONE);
                    textToDate.setVisibility(View.GONE);
                    spinnerCustomer.setVisibility(View.VISIBLE);
                } else {
                    editText.setVisibility(View.VISIBLE);
                    textFromDate.setVisibility(View.GONE);
                    textToDate.setVisibility(View.GONE);
                    spinnerCustomer.setVisibility(View.GONE);
                }

                break;
            case R.id.spinnerCustomer:

                // Position i indexes arrCustome because arrCustomerName, the adapter's data, was
                // filled in the same order.
                Constant.CompanyID = arrCustome.get(i).getCustomerId();

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    protected void callAllCompany() {

        AsyncHttpClient client = new AsyncHttpClient();

        // A plain GET with no parameters; the whole customer list comes back in one response.
        String strUrl = Constant.BASE_URL + Constant.GERALLCOMPANY;
        Log.d("URL ====", strUrl);
        client.get(this, strUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started

                super.onStart();
                pDialog.show();
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String response1 = new String(response);
                try {
                    // The response must be a JSON array of objects, each with string fields Name
                    // and CompanyId; a JSONException stops the loop, keeping the entries already
                    // added.
                    JSONArray cdArr = new JSONArray(response1);

                    for (int i = 0; i < cdArr.length(); i++){
                        CustomerNameModel model = new CustomerNameModel();
                        JSONObject obj = cdArr.getJSONObject(i);

                        model.setCustomerName(obj.getString("Name"));

                        model.setCustomerId(obj.getString("CompanyId"));

                        // Both lists grow together in one step per object so their indices stay
                        // aligned.
                        arrCustome.add(model);

                        arrCustomerName.add(obj.getString("Name"));

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // On failure the lists stay empty, and onFinish still binds an empty adapter to
                // the customer spinner.
                Log.d("HTTP", "Post...");
                Toast.makeText(SearchJobActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so the dialog is dismissed and the
                // spinner bound in both cases.
                pDialog.dismiss();
                companyId = PreferenceConnector.readString(SearchJobActivity.this,"KEY_COMPANY_ID","");


                // Both branches bind the same list, so the customer adapter is set whatever the
                // stored id, even when the spinner is hidden.
                if(companyId.equalsIgnoreCase("null")){

                    ArrayAdapter aa = new ArrayAdapter(SearchJobActivity.this, android.R.layout.simple_spinner_item, arrCustomerName);

                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    //Setting the ArrayAdapter data on the Spinner
                    spinnerCustomer.setAdapter(aa);


                }else{

                    ArrayAdapter aa = new ArrayAdapter(SearchJobActivity.this, android.R.layout.simple_spinner_item, arrCustomerName);

                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    //Setting the ArrayAdapter data on the Spinner
                    spinnerCustomer.setAdapter(aa);

                }

            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                super.onRetry(retryNo);
            }
        });
    }


}
