/*
 * Binds a list of TodayModel entries to rows inflated from item_today_notification, copying five
 * getter values into five text views per row. The list is kept by reference, so changes made to it
 * elsewhere show only after the caller notifies the adapter. getItemCount reads the list's size on
 * each call.
 */
package com.app.bws.aemllims.Notifications.FragmentAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.bws.aemllims.Notifications.FragmentModel.TodayModel;
import com.app.bws.aemllims.R;

import java.util.List;

public class TodayAdapter extends RecyclerView.Adapter<TodayAdapter.ViewHolder> {

    private List<TodayModel> list;

    public TodayAdapter(List<TodayModel> list) {
        this.list = list;
    }

    /**
     * Holds the five text views found once per inflated row, so binding a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textReceived, textJobNumber, textClientName, textCreatedBy, textCreatedOn;

        public ViewHolder(View view) {
            super(view);
            textReceived = view.findViewById(R.id.textReceived);
            textJobNumber = view.findViewById(R.id.textJobNumber);
            textClientName = view.findViewById(R.id.textClientName);
            textCreatedBy = view.findViewById(R.id.textCreatedBy);
            textCreatedOn = view.findViewById(R.id.textCreatedOn);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is still passed so that the layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_today_notification, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodayModel m = list.get(position);
        holder.textReceived.setText(m.getSampleReceive());
        holder.textJobNumber.setText(m.getJobNumber());
        holder.textClientName.setText(m.getClient());
        holder.textCreatedBy.setText(m.getCreatedBy());
        holder.textCreatedOn.setText(m.getCreatedOn());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
