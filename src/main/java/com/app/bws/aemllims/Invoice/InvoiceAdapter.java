/*
 * Shows a list of invoices, one row per model, and lets the user fetch an invoice's PDF by tapping
 * that row's PDF field. Binding a row fills its text views and turns the posting flag into a
 * status label. A tap copies the row's invoice number into a shared field, which
 * callGenerateInvoicePdf then reads to ask the server for the PDF's file name. On success it
 * starts a download service for that file. Binding the last row calls the abstract load(), so a
 * subclass decides what happens when the list reaches its end.
 */
package com.app.bws.aemllims.Invoice;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.DownloadSongService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public abstract class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so items a subclass adds to this same list are what
     * getItemCount and onBindViewHolder read.
     */
    private List<InvoiceModel> list;
    Context context;
    /**
     * One field shared by all rows. Each PDF tap overwrites it just before the request is built,
     * so it always holds the most recently tapped invoice number.
     */
    String invoiceNo;
    /**
     * Reassigned in every ViewHolder constructor, so this refers to the dialog built by the most
     * recently created holder.
     */
    ProgressDialog pDialog;

    public InvoiceAdapter(Context context, List<InvoiceModel> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public InvoiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_list, parent, false);
        InvoiceAdapter.ViewHolder viewHolder = new InvoiceAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InvoiceAdapter.ViewHolder holder, final int position) {
        final InvoiceModel myList = list.get(position);

        holder.textCustomer.setText(myList.getCustomer());
        holder.textInvoiceNo.setText(myList.getInvoiceNumber());
        holder.textInvoiceDate.setText(myList.getInvoiceDate());
        holder.textProject.setText(myList.getProject());
        holder.textJobNumber.setText(myList.getJobNumber());
        // No number formatting is done; an amount string "12.5" shows as "$ 12.5".
        holder.textAmount.setText("$ " + myList.getAmount());
        holder.textCreaedBy.setText(myList.getCreatedBy());
        holder.textPdf.setText(myList.getPdf());
        // This raw value is always replaced by the status label set just below.
        holder.textQuickBook.setText(myList.getQuickBook());

        // "Y" shows OPEN and "N" shows NOT POSTED. Any other value, including an empty string,
        // shows PAID, each in its own color.
        String status = myList.getQuickBook();
        if (status.equals("Y")) {
            holder.textQuickBook.setText("OPEN");
            holder.textQuickBook.setTextColor(Color.parseColor("#FAE531"));
        } else if (status.equals("N")) {
            holder.textQuickBook.setText("NOT POSTED");
            holder.textQuickBook.setTextColor(Color.parseColor("#F51606"));
        } else {
            holder.textQuickBook.setText("PAID");
            holder.textQuickBook.setTextColor(Color.parseColor("#02770e"));
        }

        holder.textPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // myList is final, so the listener uses the model bound at this position. Its
                // invoice number must be in the field before the call, because the URL is built
                // from the field.
                invoiceNo = myList.getInvoiceNumber();
                callGenerateInvoicePdf();
            }
        });

        // True only for the last position. With 10 items, binding position 9 calls load(), and it
        // fires again whenever that row is bound anew.
        if (position >= getItemCount() - 1) {
            load();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Called from onBindViewHolder when the last row is bound; the adapter itself loads nothing.
     */
    public abstract void load();

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textCustomer, textInvoiceNo, textInvoiceDate, textProject, textJobNumber, textAmount,
                textCreaedBy, textPdf, textQuickBook;

        public ViewHolder(View itemView) {
            super(itemView);

            textCustomer = itemView.findViewById(R.id.textCustomer);
            textInvoiceNo = itemView.findViewById(R.id.textInvoiceNo);
            textInvoiceDate = itemView.findViewById(R.id.textInvoiceDate);
            textProject = itemView.findViewById(R.id.textProject);
            textJobNumber = itemView.findViewById(R.id.textJobNumber);
            textAmount = itemView.findViewById(R.id.textAmount);
            textCreaedBy = itemView.findViewById(R.id.textCreaedBy);
            textPdf = itemView.findViewById(R.id.textPdf);
            textQuickBook = itemView.findViewById(R.id.textQuickBook);

            // Uses the adapter's context, not the parent view's, for the dialog.
            pDialog = new ProgressDialog(context);
        }
    }

    protected void callGenerateInvoicePdf() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The invoice number becomes the final path segment: invoice "1001" gives BASE_URL +
        // GENERALINVOICEPDF + "/1001".
        String serviceUrl = Constant.BASE_URL + Constant.GENERALINVOICEPDF + "/" + invoiceNo;
        Log.d("URL ====", serviceUrl);
        client.get(context, serviceUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shown on start and dismissed in onFinish; onFailure also dismisses it before
                // onFinish runs.
                pDialog.show();
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                // The response is the quoted file name of the generated PDF
                String s = new String(responseBody);
                // Removes every double quote, so a body of "\"a.pdf\"" becomes a.pdf, which is
                // then appended to GENERAL_PDF_LINK.
                s = s.replace("\"", "");
                String url = Constant.GENERAL_PDF_LINK + s;
                // Kept in the static Constant.fileName, so code outside this adapter can read the
                // last generated name.
                Constant.fileName = s;
                // The service gets the full PDF link and the folder string "AEML/".
                context.startService(DownloadSongService.getDownloadService(context, url,
                        "AEML".concat("/")));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("HTTP", "Post...");
                // The user sees only a retry prompt; no error detail is shown.
                Toast.makeText(context, "Please try again.", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pDialog.dismiss();
            }
        });
    }
}
