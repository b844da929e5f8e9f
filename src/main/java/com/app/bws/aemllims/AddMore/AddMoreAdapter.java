/*
 * Shows the samples added so far as rows of text with edit and delete buttons. Edit opens
 * SampleUpdateActivity with the row's values passed as intent extras. Delete removes an entry from
 * the shared Constant.arrAddMore list and redraws the rows. Both buttons also write the row index
 * into the shared static Constant.pos.
 */
package com.app.bws.aemllims.AddMore;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.SampleUpdate.SampleUpdateActivity;

import java.util.List;

/**
 * Holds the caller's list by reference and never copies it, so rows show the owner's later changes
 * once a notify is called.
 */
public class AddMoreAdapter extends RecyclerView.Adapter<AddMoreAdapter.ViewHolder> {
    Context context;
    private List<AddMoreModelNew> list;

    public AddMoreAdapter( Context context,List<AddMoreModelNew> myList) {
        this.list = myList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_more, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position is captured final at bind time, and the listeners below use that captured
        // index; the delete handler calls notifyDataSetChanged, which rebinds the visible rows and
        // so refreshes each captured index.
        final AddMoreModelNew myList = list.get(position);

        holder.textSampleIdentification.setText(myList.getSampleIdentification());
        holder.textDate.setText(myList.getDate());
        holder.textSampleType.setText(myList.getSampleType());
        holder.textMethod.setText(myList.getMethod());
        holder.textVolume.setText(myList.getVolume());
        holder.textArea.setText(myList.getArea());

        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.pos=position;

                // The extras carry the displayed fields plus getAreaCentimeter, which the row
                // itself does not show.
                Intent intent = new Intent(context, SampleUpdateActivity.class);
                intent.putExtra("KEY_SAMPLE_IDENTIFICATION", myList.getSampleIdentification());
                intent.putExtra("KEY_DATE", myList.getDate());
                intent.putExtra("KEY_VOLUME", myList.getVolume());
                intent.putExtra("KEY_AREA", myList.getArea());
                intent.putExtra("KEY_SAMPLE_TYPE", myList.getSampleType());
                intent.putExtra("KEY_METHODE", myList.getMethod());
                intent.putExtra("KEY_AREA_CM", myList.getAreaCentimeter());
                context.startActivity(intent);
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.pos=position;
                // Removal goes to Constant.arrAddMore while getItemCount reads the constructor's
                // list, so the adapter must be built on that same list for the deleted row to
                // disappear.
                Constant.arrAddMore.remove(Constant.pos);
                notifyDataSetChanged();
                final Toast toast = Toast.makeText(context, "Sample Deleted", Toast.LENGTH_SHORT);
                toast.show();

                // Hide the toast after one second
                Handler handler = new Handler();
                // A Handler made with no arguments binds to the looper of the calling thread, here
                // the main thread that runs onClick, so the cancel also runs on the UI thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textSampleIdentification,textDate,textSampleType,textMethod,textVolume,textArea;
        public Button btnEdit,btnDelete;
        public ViewHolder(View view) {
            super(view);
            textSampleIdentification = view.findViewById(R.id.textSampleIdentification);
            textDate = view.findViewById(R.id.textDate);
            textSampleType = view.findViewById(R.id.textSampleType);
            textMethod = view.findViewById(R.id.textMethod);
            textVolume = view.findViewById(R.id.textVolume);
            textArea = view.findViewById(R.id.textArea);

            btnEdit = view.findViewById(R.id.btnEdit);
            btnDelete = view.findViewById(R.id.btnDelete);
        }
    }

}
