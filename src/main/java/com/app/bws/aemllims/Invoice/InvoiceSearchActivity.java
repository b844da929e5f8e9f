/*
 * Lets the user search invoices by job number, date range, invoice number or project name. The
 * search mode is chosen in a spinner, whose selection decides which inputs are visible and which
 * branch the Show button takes. On Show, the chosen filter is written into static fields of
 * Constant, the other filters are set to "NULL", and InvoiceActivity opens with no Intent extras,
 * so the criteria reach it only through those shared fields. Two date pickers each keep their own
 * Calendar and write the picked date as MM/dd/yyyy into the from and to fields. A popup menu on
 * the header icon opens the profile or logs out. callAllCompany fetches companies as name and id
 * pairs and fills a customer spinner from the names.
 */
package com.app.bws.aemllims.Invoice;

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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.LoginActivity;
import com.app.bws.aemllims.MyProfileActivity;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.SearchJob.CustomerNameModel;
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

public class InvoiceSearchActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        PopupMenu.OnMenuItemClickListener {
    Spinner spinnerCustomer;
    TextView textHeader,textFromDate,textToDate;

    Button btnShow;
    Spinner spinner;
    EditText editText;
    /**
     * Text of the current spinner entry, set in onItemSelected. The Show handler compares it with
     * the searchModes strings, so an entry renamed in one place must also be renamed in the other.
     */
    String item;
    ProgressDialog pDialog;
    String[] searchModes = {"-Select-", "Job Number", "Date Range","Invoice Number","Project Name"};
    DatePickerDialog.OnDateSetListener date;
    DatePickerDialog.OnDateSetListener date1;
    /**
     * myCalendar backs the from-date and myCalendar1 the to-date. Each keeps the last picked date,
     * so its picker reopens there; before any pick it starts on the current date.
     */
    final Calendar myCalendar = Calendar.getInstance();
    final Calendar myCalendar1 = Calendar.getInstance();
    /**
     * Static, and set only when a date-range search is submitted, to the trimmed MM/dd/yyyy text
     * of each field.
     */
    public static String fromDate = "";
    public static String toDate = "";
    ArrayList<String> arrCustomerName;
    ArrayList<CustomerNameModel> arrCustome = new ArrayList<>();
    int REQUEST_READ_PHONE_STATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_serch);
        // The action bar is hidden; the layout supplies its own header, filled in inItView.
        getSupportActionBar().hide();
        inItView();
        clickEvent();


        // monthOfYear is zero-based, as Calendar.MONTH is, so it is stored unchanged before
        // updateLabel formats it.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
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
        // Runs on each return to the foreground, for example coming back from InvoiceActivity. It
        // clears the typed text and both date labels, but the spinner choice and the two Calendars
        // are kept.
        editText.setText("");
        textFromDate.setText("");
        textToDate.setText("");
    }

    private void clickEvent() {
        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap; this activity handles its item clicks.
                PopupMenu popupMenu = new PopupMenu(InvoiceSearchActivity.this, v);
                popupMenu.setOnMenuItemClickListener(InvoiceSearchActivity.this);
                popupMenu.inflate(R.menu.menu);
                popupMenu.show();
            }
        });

        textFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DatePickerDialog(InvoiceSearchActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        textToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(InvoiceSearchActivity.this, date1, myCalendar1
                        .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show();


            }
        });

        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "-Select-" placeholder is rejected before any Constant field is changed.
                if (item.equals("-Select-")) {
                    Toast.makeText(InvoiceSearchActivity.this, "Please select.", Toast.LENGTH_SHORT).show();
                } else {
                    if (item.equals("Date Range")) {
                        // Date Range resets the company and the other filters and clears the text
                        // box, so values left in Constant by an earlier search do not narrow it.
                        Constant.CompanyID = "NULL";
                        Constant.jobNumber = "NULL";
                        Constant.invoiceNo = "NULL";
                        Constant.ProjectName = "NULL";
                        editText.setText("");
                        // Both date labels must be non-empty; onResume clears them, so dates must
                        // be picked again after returning.
                        if (textFromDate.getText().toString().length() > 0 && textToDate.getText().toString().length() > 0) {
                            fromDate = textFromDate.getText().toString().trim();
                            toDate = textToDate.getText().toString().trim();
                            // Slashes become "|" and the two dates are joined by a comma, giving
                            // "MM|dd|yyyy,MM|dd|yyyy".
                            Constant.strDateRange = fromDate.replace("/","|") + "," + toDate.replace("/","|");
                            startActivity(new Intent(InvoiceSearchActivity.this, InvoiceActivity.class));
                        } else {
                            Toast.makeText(InvoiceSearchActivity.this, "Please select date.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (item.equals("Invoice Number")) {
                        // An empty invoice number is refused here. This branch, like the two after
                        // it, leaves Constant.CompanyID as it was.
                        if (editText.getText().toString().length() > 0) {
                            Constant.strDateRange = "NULL";
                            Constant.jobNumber = "NULL";
                            Constant.ProjectName = "NULL";
                            Constant.invoiceNo = editText.getText().toString().trim();
                            startActivity(new Intent(InvoiceSearchActivity.this, InvoiceActivity.class));
                        } else {
                            Toast.makeText(InvoiceSearchActivity.this, "Please enter invoice no", Toast.LENGTH_SHORT).show();
                        }
                    } else if (item.equals("Job Number")) {
                        // Job Number has no empty check, so an empty box stores "" as the job
                        // number, not "NULL".
                        Constant.strDateRange = "NULL";
                        Constant.invoiceNo = "NULL";
                        Constant.ProjectName = "NULL";
                        Constant.jobNumber = editText.getText().toString().trim();
                        startActivity(new Intent(InvoiceSearchActivity.this, InvoiceActivity.class));
                    } else {
                        Constant.strDateRange = "NULL";
                        Constant.invoiceNo = "NULL";
                        Constant.jobNumber = "NULL";
                        Constant.ProjectName = editText.getText().toString().trim();
                        startActivity(new Intent(InvoiceSearchActivity.this, InvoiceActivity.class));
                    }
                }
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Profile opens on top of this screen and returns false after the break. Logout deletes
        // the stored preferences, opens login and finishes this activity, so back does not return
        // here.
        switch (item.getItemId()) {
            case R.id.item_myProfile:
                startActivity(new Intent(InvoiceSearchActivity.this,MyProfileActivity.class));
                break;

            case R.id.item_logout:
                PreferenceConnector.delete(this);
                startActivity(new Intent(InvoiceSearchActivity.this, LoginActivity.class));
                finish();
                return true;
        }
        return false;
    }

    private void updateLabel() {

        // Same pattern as updateLabel1. The Show handler relies on its "/" separators when it
        // turns them into "|".
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        textFromDate.setText(sdf.format(myCalendar.getTime()));
    }

    private void updateLabel1() {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        textToDate.setText(sdf.format(myCalendar1.getTime()));

    }

    private void inItView() {

        pDialog = new ProgressDialog(this);
        arrCustomerName = new ArrayList<>();

        textHeader = findViewById(R.id.textHeader);
        textHeader.setText("Search Invoice ");

        ImageView imv = findViewById(R.id.imvHeader);
        imv.setImageResource(R.drawable.invoice_search_header_icon);

        TextView textUserName = findViewById(R.id.textUserName);
        textUserName.setText(PreferenceConnector.readString(InvoiceSearchActivity.this, "KEY_USER_NAME", ""));

        TextView textDate = findViewById(R.id.textDate);
        Date todayDate = Calendar.getInstance().getTime();
        // No Locale is given, so the day and month names follow the device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("E dd MMM yyyy");
        String strToday = formatter.format(todayDate);
        textDate.setText(strToday);

        editText = findViewById(R.id.editText);
        textFromDate = findViewById(R.id.textFromDate);
        textToDate = findViewById(R.id.textToDate);
        btnShow = findViewById(R.id.btnShow);

        spinner = findViewById(R.id.spinner);
        // The listener is set before the adapter, so selections made as the spinner is filled
        // reach onItemSelected.
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, searchModes);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(
                aa);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the search-mode spinner is handled; item is updated even for the placeholder, which
        // the Show handler then rejects.
        if (parent.getId() == R.id.spinner) {
            item = spinner.getSelectedItem().toString();
            // Choosing the placeholder leaves the inputs' visibility as it was.
            if (!item.equals("-Select-")) {
                if (item.equals("Job Number")) {
                    editText.setVisibility(View.VISIBLE);
                    textFromDate.setVisibility(View.GONE);
                    textToDate.setVisibility(View.GONE);
                } else if (item.equals("Date Range")) {
                    editText.setVisibility(View.GONE);
                    textFromDate.setVisibility(View.VISIBLE);
                    textToDate.setVisibility(View.VISIBLE);
                } else if (item.equals("Invoice Number")) {
                    editText.setVisibility(View.VISIBLE);
                    textFromDate.setVisibility(View.GONE);
                    textToDate.setVisibility(View.GONE);
                } else {
                    editText.setVisibility(View.VISIBLE);
                    textFromDate.setVisibility(View.GONE);
                    textToDate.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    protected void callAllCompany() {
        AsyncHttpClient client = new AsyncHttpClient();
        String serviceUrl = Constant.BASE_URL + Constant.GERALLCOMPANY;
        // Only arrCustome is cleared here; arrCustomerName is not, so each call appends names
        // after those already in it.
        arrCustome.clear();
        Log.d("URL ====", serviceUrl);
        client.get(this, serviceUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

            @Override
            public void onStart() {
                super.onStart();
                pDialog.show();
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                try {
                    // Expects a JSON array of objects with "Name" and "CompanyId". A parse error
                    // stops the loop, and entries added before it stay in both lists.
                    JSONArray jsonArray = new JSONArray(s);
                    for (int index = 0; index < jsonArray.length(); index++) {
                        CustomerNameModel model = new CustomerNameModel();
                        JSONObject object = jsonArray.getJSONObject(index);
                        model.setCustomerName(object.getString("Name"));
                        model.setCustomerId(object.getString("CompanyId"));
                        arrCustome.add(model);
                        arrCustomerName.add(object.getString("Name"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("HTTP", "Post...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pDialog.dismiss();
                // onFinish follows both success and failure, so the customer spinner is rebuilt
                // from whatever names the list holds, which is none after a failed first call.
                ArrayAdapter aaCustomer = new ArrayAdapter(InvoiceSearchActivity.this, android.R.layout.simple_spinner_item, arrCustomerName);
                aaCustomer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCustomer.setAdapter(aaCustomer);
            }
        });
    }
}
