/*
 * Builds the rows of the job-status spinner. Each row shows a status name and its job count, and
 * the count's background drawable is chosen from the status name. Which mapping applies depends on
 * the company ID stored in preferences, which is read again for every row.
 */
package com.app.bws.aemllims.JobStatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.PreferenceConnector;

/**
 * Spinner adapter that pairs each status name with its job count; count and statusNames are read
 * by the same index, so statusNames must be at least as long as count.
 */
public class CustomAdapter extends BaseAdapter {
    Context context;
    String[] count;
    String[] statusNames;
    LayoutInflater inflter;

    public CustomAdapter(Context applicationContext,String[] count,String[] statusNames) {
        this.context = applicationContext;
        this.count = count;
        this.statusNames = statusNames;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // Row count comes from count alone; a shorter statusNames array throws
        // ArrayIndexOutOfBoundsException in getView.
        return count.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view passed in is not reused. A
        // null parent means the row's root layout params are not applied.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        TextView textCount = view.findViewById(R.id.textCount);
        TextView textView = view.findViewById(R.id.textView);
        // An empty default means that, with no stored company ID, the second mapping below is
        // used.
        String strCompanyID = PreferenceConnector.readString(context, "KEY_COMPANY_ID", "");
        String job_statutName = statusNames[i];
        // The stored ID equal to "null" in any letter case picks the first mapping, where unknown
        // names get the failed-verification drawable. Any other ID picks the second, where they
        // get the finished drawable. For example, "Failed Verification" shows failed_verification
        // when the ID is "NULL" and fnished when it is "42".
        if (strCompanyID.equalsIgnoreCase("null")){
            if (job_statutName.equals("All")){
                textCount.setBackgroundResource(R.drawable.all);
            }else if (job_statutName.equals("Interim")){
                textCount.setBackgroundResource(R.drawable.interim);
            }else if (job_statutName.equals("Pending Analysis")){
                textCount.setBackgroundResource(R.drawable.pending_analysis);
            }else if (job_statutName.equals("Pending Verification")){
                textCount.setBackgroundResource(R.drawable.pending_verifcaion);
            }else if (job_statutName.equals("Pending Report")){
                textCount.setBackgroundResource(R.drawable.pending_reoport);
            }else if (job_statutName.equals("Finished")){
                textCount.setBackgroundResource(R.drawable.fnished);
            }else{
                textCount.setBackgroundResource(R.drawable.failed_verification);
            }
        }else{
            if (job_statutName.equals("All")){
                textCount.setBackgroundResource(R.drawable.all);
            }else if (job_statutName.equals("Interim")){
                textCount.setBackgroundResource(R.drawable.interim);
            }else if (job_statutName.equals("Pending Analysis")){
                textCount.setBackgroundResource(R.drawable.pending_analysis);
            }else if (job_statutName.equals("Pending Verification")){
                textCount.setBackgroundResource(R.drawable.pending_verifcaion);
            }else if (job_statutName.equals("Pending Report")){
                textCount.setBackgroundResource(R.drawable.pending_reoport);
            }else{
                textCount.setBackgroundResource(R.drawable.fnished);
            }

        }

        // The count text comes from the parallel array at the same index as the name.
        textCount.setText(count[i]);
        textView.setText(statusNames[i]);
        return view;
}}
