/*
 * Shows the company's invoices as a paged list fetched from the GetAllInvoicesPaging service. Each
 * request builds its path from Constant's filter fields, the page number and the stored company
 * id. It parses the JSON array into InvoiceModel rows and adds them to arrInvoice, which is given
 * to InvoiceAdapter. The adapter's load() hook requests the next page while countCurrentPage has
 * not passed TotalPageCount from a response's first row. Pull to refresh empties the list and
 * refetches page 1 through a separate request, which leaves the counter at 2. The header menu
 * offers logout and profile.
 */
package com.app.bws.aemllims.Invoice;

import android.annotation.SuppressLint;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    RecyclerView.Adapter adapter;
    /**
     * Passed to InvoiceAdapter when it is created. Each response adds to or clears this same list
     * and then calls notifyDataSetChanged, so the list is emptied in place rather than replaced.
     */
    List<InvoiceModel> arrInvoice;
    ProgressDialog pDialog;
    ProgressBar progressBar;
    int totalItemCount;
    int visibleItemCount;
    /**
     * Never assigned.
     */
    int pastVisiblesItems;
    /**
     * Taken as text from TotalPageCount of a response's first row, and only when that row's Client
     * is not the text "null". load() parses it, so a response must have set it before the first
     * load().
     */
    String totalPageCount;

    private RecyclerView recy_View;

    private boolean loading = true;
    /**
     * Number of the next page to request, starting at 1. callGetAllInvoices raises it when its
     * request starts and lowers it on failure; a pull to refresh sets it to 1 and then to 2.
     */
    int countCurrentPage = 1;
    TextView textHeader;

    SwipeRefreshLayout swipeRefreshLayout;

    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        getSupportActionBar().hide();
        // inItView must run first: the refresh listener and callGetAllInvoices both use
        // arrInvoice, recy_View, progressBar and adapter, which it creates.
        inItView();
        clickEvent();

        swipeRefreshLayout = findViewById(R.id.swipe_view);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

              if (InternetConnection.checkConnection(InvoiceActivity.this)) {
                    // A refresh resets paging, empties the list and hides it until onFinish shows
                    // it again. Offline, the list and paging stay as they are.
                    Constant.CurrentPage = "";

                    countCurrentPage =1;
                    arrInvoice.clear();
                    recy_View.setVisibility(View.GONE);

                    callGetAllInvoicesPullToRefresh();
                    swipeRefreshLayout.setRefreshing(true);

                } else {
                    Toast.makeText(InvoiceActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);

                }
            }
        });

        // The first load asks for page 1, since countCurrentPage starts at 1. Offline, nothing is
        // requested and the list stays empty until a refresh.
        if (InternetConnection.checkConnection(InvoiceActivity.this))

        {
            callGetAllInvoices();
        } else {
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    private void clickEvent() {
        // The header icon opens a popup built from R.menu.menu, and onMenuItemClick handles its
        // choices.
        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(InvoiceActivity.this, v);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(InvoiceActivity.this);
                popup.inflate(R.menu.menu);
                popup.show();
            }
        });
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.item_logout: {
                PreferenceConnector.delete(InvoiceActivity.this);
                Intent intent = new Intent(InvoiceActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                return true;
            }
            case R.id.item_myProfile:
                startActivity(new Intent(this, MyProfileActivity.class));
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Builds the header and the list. The adapter is an anonymous InvoiceAdapter whose load()
     * override requests the next page.
     */
    private void inItView() {

        pDialog = new ProgressDialog(this);
        progressBar = findViewById(R.id.progressBar);
        textHeader = findViewById(R.id.textHeader);
        textHeader.setText("Invoice");


        ImageView imageView  = findViewById(R.id.imvHeader);
        imageView.setImageResource(R.drawable.invoce_header);


        TextView textView = findViewById(R.id.textUserName);
        textView.setText(PreferenceConnector.readString(this,"KEY_USER_NAME",""));

        TextView textDate = findViewById(R.id.textDate);
        Date date = Calendar.getInstance().getTime();
        // No Locale is given, so the weekday and month names follow the device's default locale.
        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("E dd MMM yyyy");
        String strDate = dateFormat.format(date);
        textDate.setText(strDate);

        recy_View = findViewById(R.id.recy_View);
        recy_View.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recy_View.setLayoutManager(linearLayoutManager);

        arrInvoice = new ArrayList<>();

        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.line_divider);
        recy_View.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        adapter = new InvoiceAdapter(InvoiceActivity.this, arrInvoice) {
            @Override
            public void load() {
                // Integer.parseInt throws NumberFormatException on null or non-numeric text.
                int countPageTotal = Integer.parseInt(totalPageCount);

                // With TotalPageCount "3", pages 1, 2 and 3 are requested. Once page 3's request
                // has started the counter is 4, so 4 <= 3 fails and no further request is made.
                if (countCurrentPage <= countPageTotal) {
                    Constant.CurrentPage = String.valueOf(countCurrentPage);
                    callGetAllInvoices();
                }
            }
        };

        recy_View.setAdapter(adapter);


    }


    /**
     * Reloads page 1 in place of the list. The page number is the literal 1 in the path, and
     * Constant.CurrentPage is left empty, as onRefresh set it.
     */
    protected void callGetAllInvoicesPullToRefresh() {

        // Set to 2 before the request because this call loads page 1, so the next load() asks for
        // page 2. Unlike in callGetAllInvoices, a failure does not step it back.
        countCurrentPage = 2;

        AsyncHttpClient client = new AsyncHttpClient();

        String strInvoiceUrl =  Constant.BASE_URL + Constant.GETALLINVOICESPAGING + "/" +1+"/"+ Constant.ItemPerPage + "/" + Constant.strDateRange + "/" + Constant.ProjectName+ "/"
                + PreferenceConnector.readString(this, "KEY_COMPANY_ID", "") + "/" + Constant.jobNumber + "/" + Constant.invoiceNo;

        Log.d("INVOICE URL ====",strInvoiceUrl);
        client.get(InvoiceActivity.this, strInvoiceUrl,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {

                        super.onStart();
                        swipeRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String strResponse = new String(response);
                        // Cleared again so only this response's rows remain, even if rows were
                        // added after onRefresh emptied the list.
                        arrInvoice.clear();

                        try {
                            JSONArray jsonArray = new JSONArray(strResponse);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                InvoiceModel invoiceModel = new InvoiceModel();
                                // A row whose Client is the text "null" is not added and shows "No
                                // data found" instead; other rows become InvoiceModel entries. A
                                // missing key throws JSONException, which stops parsing but keeps
                                // the rows already added.
                                if (jsonObject.getString("Client").equals("null")) {

                                    Toast.makeText(InvoiceActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                                } else {
                                    invoiceModel.setCustomer(jsonObject.getString("Client"));
                                    invoiceModel.setInvoiceNumber(jsonObject.getString("InvoiceId"));
                                    invoiceModel.setInvoiceDate(jsonObject.getString("InvoiceDate"));
                                    invoiceModel.setProject(jsonObject.getString("ProjectID"));
                                    invoiceModel.setJobNumber(jsonObject.getString("JobNo"));
                                    invoiceModel.setAmount(jsonObject.getString("Total"));
                                    invoiceModel.setCreatedBy(jsonObject.getString("CreatedBy"));
                                    invoiceModel.setQuickBook(jsonObject.getString("QB"));

                                    // Only the first row's TotalPageCount is read; values on later
                                    // rows are ignored.
                                    if (i == 0) {
                                        totalPageCount = jsonObject.getString("TotalPageCount");
                                    }
                                    arrInvoice.add(invoiceModel);
                                }
                                // Runs once per row inside the loop. For an empty array neither
                                // the notify nor the hiding happens.
                                adapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(InvoiceActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                        Log.d("HTTP", "Post...");
                        // After a failure the list stays empty, since onRefresh cleared it, and
                        // countCurrentPage stays at 2.
                        Toast.makeText(InvoiceActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        swipeRefreshLayout.setRefreshing(false);
                        // Shows the list that onRefresh hid, whether the request succeeded or
                        // failed.
                        recy_View.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onRetry(int retryNo) {

                        super.onRetry(retryNo);
                    }


                });
    }

    /**
     * Adds the page numbered countCurrentPage to the end of the list. It is used for the first
     * load and by load() for every later page.
     */
    protected void callGetAllInvoices() {

        // Copied before the path is built, so the URL and Constant.CurrentPage both carry the
        // counter's value at call time, before onStart raises it.
        Constant.CurrentPage = String.valueOf(countCurrentPage);

        AsyncHttpClient client = new AsyncHttpClient();

        // The path segments, in order, are page, page size, date range, project, company id, job
        // number and invoice number. If the stored company id reads as empty, that segment is
        // empty, giving "//" in the path.
        String strInvoiceUrl =  Constant.BASE_URL + Constant.GETALLINVOICESPAGING + "/" + Constant.CurrentPage + "/" + Constant.ItemPerPage + "/" + Constant.strDateRange + "/" + Constant.ProjectName+ "/"
                + PreferenceConnector.readString(this, "KEY_COMPANY_ID", "") + "/" + Constant.jobNumber + "/" + Constant.invoiceNo;

        Log.d("INVOICE URL ====",strInvoiceUrl);
        client.get(InvoiceActivity.this, strInvoiceUrl,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {

                        super.onStart();
                        // The counter is advanced at the start of the request, so a second load()
                        // asks for the next page; a failed request steps it back.
                        countCurrentPage++;
                        // Tests the page set at call time, not the raised counter, so page 1 shows
                        // the pull-to-refresh spinner and later pages show the bottom progress
                        // bar.
                        if(Constant.CurrentPage.equals("1")){
                            swipeRefreshLayout.setRefreshing(true);
                        }else {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String strResponse = new String(response);

                        try {
                            JSONArray jsonArray = new JSONArray(strResponse);
                            // Rows are appended without clearing, so pages build up in the order
                            // their responses arrive.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                InvoiceModel invoiceModel = new InvoiceModel();
                                // Uses the same row rules as the refresh response: rows whose
                                // Client is "null" are skipped, and the first row supplies
                                // TotalPageCount.
                                if (jsonObject.getString("Client").equals("null")) {

                                    Toast.makeText(InvoiceActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                                } else {
                                    invoiceModel.setCustomer(jsonObject.getString("Client"));
                                    invoiceModel.setInvoiceNumber(jsonObject.getString("InvoiceId"));
                                    invoiceModel.setInvoiceDate(jsonObject.getString("InvoiceDate"));
                                    invoiceModel.setProject(jsonObject.getString("ProjectID"));
                                    invoiceModel.setJobNumber(jsonObject.getString("JobNo"));
                                    invoiceModel.setAmount(jsonObject.getString("Total"));
                                    invoiceModel.setCreatedBy(jsonObject.getString("CreatedBy"));
                                    invoiceModel.setQuickBook(jsonObject.getString("QB"));

                                    if (i == 0) {
                                        totalPageCount = jsonObject.getString("TotalPageCount");
                                    }
                                    arrInvoice.add(invoiceModel);
                                }
                                adapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(InvoiceActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                        Log.d("HTTP", "Post...");
                        // The page was not loaded, so the next load() asks for it again.
                        countCurrentPage--;
                        Toast.makeText(InvoiceActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hidden here too, for a page that failed or came back empty.
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onRetry(int retryNo) {

                        super.onRetry(retryNo);
                    }


                });
    }
}
