/*
 * Feeds the method spinner from two parallel arrays: row i shows projectNames[i] and
 * guidelines[i]. The row count comes from projectNames, so guidelines must be at least as long.
 */
package com.app.bws.aemllims.AllJob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.bws.aemllims.R;

public class SpinnerAdapter extends BaseAdapter
{
    String[] projectNames;
    String[] guidelines;
    Context context;
    LayoutInflater inflter;

    public SpinnerAdapter(Context context, String[] projectNames, String[] guidelines)
    {
        this.context = context;
        this.projectNames = projectNames;
        this.guidelines = guidelines;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount()
    {
        // For an empty response the spinner has no rows.
        return projectNames.length;
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int i, android.view.View view, android.view.ViewGroup viewGroup)
    {
        // Each call inflates a new row from item_spinner and fills both text fields from index i.
        view = inflter.inflate(R.layout.item_spinner, null);
        TextView textCount = view.findViewById(R.id.textCount);
        TextView textView = view.findViewById(R.id.textView);
        textCount.setText(projectNames[i]);
        textView.setText(guidelines[i]);
        return view;
    }
}
