/*
 * Binds report file names from a ReportsModel list to rows that each have a download icon. A tap
 * on the icon joins reportURL with that row's name, stores the name in Constant.fileName and
 * starts the download service with the folder text AEML/.
 */
package com.app.bws.aemllims.AllJob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.DownloadSongService;

import java.util.List;

public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.ViewHolder>
{
    private List<ReportsModel> list;
    /**
     * Base for report downloads; the row's file name is appended to it.
     */
    public static String reportURL = "https://lims.lab.example/Lab_Stage/Reports_Stage/";
    Context context;

    public ReportsAdapter(Context context, List<ReportsModel> listdata)
    {
        this.list = listdata;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.item_reports, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // The row's model is captured on each bind, so a recycled holder's new listener always
        // uses its current item.
        final ReportsModel myList = list.get(position);
        holder.textFileName.setText(myList.getPdfFileName());

        holder.imv_ReportDownload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String pdfFile = reportURL + myList.getPdfFileName();
                // Each tap overwrites the shared Constant.fileName, which JobDetailsActivity also
                // sets to the job PDF name.
                Constant.fileName = myList.getPdfFileName();
                context.startService(DownloadSongService.getDownloadService(context, pdfFile, "AEML" + "/"));
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    /**
     * Finds the two row views once, so a bind does not search for them again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView textFileName;
        public ImageView imv_ReportDownload;

        public ViewHolder(View itemView)
        {
            super(itemView);
            this.textFileName = itemView.findViewById(R.id.textFileName);
            this.imv_ReportDownload = itemView.findViewById(R.id.imv_ReportDownload);
        }
    }
}
