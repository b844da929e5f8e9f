/*
 * Binds job summaries to rows that have a colored status, a details button and a bottom-of-list
 * hook. Opening details writes the job number and status into static Constant fields before
 * starting JobDetailsActivity. The hook is the abstract load(), which the owning screen supplies;
 * it fires whenever the last row is bound, and that is how further pages get requested.
 * callGetJobContactDetails fetches contact data for Constant.jobNumber and stores it in
 * Constant.contactName, using a progress dialog that the view holders create.
 */
package com.app.bws.aemllims.AllJob;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract so that each owner decides what load() does; the list is held by reference, and the
 * owner appends to it.
 */
public abstract class AllJobAdapter extends RecyclerView.Adapter<AllJobAdapter.ViewHolder> {
    ProgressDialog pDialog;
    Context context;
    private List<AllJobModel> list;


    public AllJobAdapter(Context context,List<AllJobModel> myList) {
        this.list = myList;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sample_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AllJobModel myList = list.get(position);

        holder.textjobNo.setText(myList.getJobNumber());
        holder.textCompany.setText(myList.getCompany());
        holder.textReceivedDate.setText(myList.getReceivedDate());
        holder.textTotalSample.setText(myList.getTotalSample());
        holder.textStatus.setText(myList.getStatus());
        holder.textProject.setText(myList.getProject());


         // Only five status strings, compared ignoring case, set a color; any other status leaves
         // the text color as the view already had it.
         String status=myList.getStatus();

        if (status.equalsIgnoreCase("Interim")) {
            // Context.getColor exists only from API 23 (M) on, so on older devices every status
            // keeps its default color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.textStatus.setTextColor(context.getColor(R.color.blue));
            }
        }
        else if (status.equalsIgnoreCase("Pending Report")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.textStatus.setTextColor(context.getColor(R.color.red_btn_bg_color));
            }
        }
        else if (status.equalsIgnoreCase("Finished")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.textStatus.setTextColor(context.getColor(R.color.green));
            }
        }
        else if (status.equalsIgnoreCase("Pending Analysis")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.textStatus.setTextColor(context.getColor(R.color.color_yellow_Bg));
            }
        }
        else if (status.equalsIgnoreCase("Pending Verification")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.textStatus.setTextColor(context.getColor(R.color.calender_blue_bg));
            }
        }


        holder.btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so the chosen job is handed over through these
                // static fields.
                Constant.jobNumber=myList.getJobNumber();
                Constant.jobStatus=myList.getStatus();
                Intent intent = new Intent(context, JobDetailsActivity.class);
                context.startActivity(intent);
            }
        });

        // Reaching the last item asks for the next page
        if (position>=getItemCount()-1)
        {
            load();
        }
    }

    /**
     * Runs on the main thread during binding each time the last row is bound, rebinds included, so
     * the implementation must guard against asking past the final page or asking twice for one
     * page; with ten rows it runs when position 9 is bound.
     */
    public abstract  void load();

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textjobNo, textCompany, textReceivedDate, textTotalSample, textStatus, textProject;
        public Button btnDetails;
        public ViewHolder(View view) {
            super(view);
            textjobNo = view.findViewById(R.id.textjobNo);
            textCompany = view.findViewById(R.id.textCompany);
            textReceivedDate = view.findViewById(R.id.textReceivedDate);
            textTotalSample = view.findViewById(R.id.textTotalSample);
            textStatus = view.findViewById(R.id.textStatus);
            textProject = view.findViewById(R.id.textProject);



            btnDetails = view.findViewById(R.id.btnDetails);

            // pDialog is set only here, so callGetJobContactDetails needs at least one holder
            // created before it runs; each new holder replaces the adapter's dialog.
            pDialog = new ProgressDialog(context);
        }
    }


    protected void callGetJobContactDetails() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The path is BASE_URL, GERJOBCONTACTDETAILS and the job number, so Constant.jobNumber
        // must be set first, as a details click does.
        String URL = Constant.BASE_URL + Constant.GERJOBCONTACTDETAILS + "/" + Constant.jobNumber;
        Log.d("URL ====", URL);

        client.get(context,URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                pDialog.show();
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String strResponse = new String(responseBody);
                try {
                    JSONArray jsonArray = new JSONArray(strResponse);
                    // Each array element overwrites Constant.contactName, so the last element's
                    // ContactName wins; an empty array or an unreadable body leaves the previous
                    // value.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                       Constant.contactName=jsonObj.getString("ContactName");

                    }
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
                // onFinish runs after both success and failure, so the dialog opened in onStart is
                // closed either way.
                pDialog.dismiss();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }
}
