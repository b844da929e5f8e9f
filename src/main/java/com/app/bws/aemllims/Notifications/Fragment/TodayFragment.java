/*
 * Loads the Today notification log and shows it as a vertical list; NotificationsActivity opens
 * this tab by default and on the Today button. onCreateView inflates the layout and prepares the
 * list and a progress dialog, then sends one asynchronous GET. On success the JSON array in the
 * body becomes TodayModel items behind a fresh TodayAdapter; on a parse error or failed request a
 * toast asks the user to retry. The period in the URL comes from Constant.notificationTab, which
 * the activity sets to "TODAY" before committing this fragment.
 */
package com.app.bws.aemllims.Notifications.Fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.Notifications.FragmentAdapter.TodayAdapter;
import com.app.bws.aemllims.Notifications.FragmentModel.TodayModel;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.PreferenceConnector;
import com.dgreenhalgh.android.simpleitemdecoration.linear.DividerItemDecoration;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayFragment extends Fragment {
    View rootview;
    /**
     * Progress dialog for the single request; only onFinish closes it.
     */
    ProgressDialog pDialog;
    private RecyclerView.Adapter adapter;
    private RecyclerView rv_today;
    /**
     * Items shown by the adapter; rebuilt from scratch on each successful response.
     */
    List<TodayModel> arrToday;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_today, container, false);
        // Must precede callNotificationLog, whose callbacks read pDialog, rv_today and arrToday.
        inItView();
        clickEvent();
        callNotificationLog();
        return rootview;
    }

    private void inItView() {
        pDialog = new ProgressDialog(getContext());
        rv_today = rootview.findViewById(R.id.rv_today);
        // The list's dimensions do not depend on its contents, so adapter changes do not force it
        // to re-measure.
        rv_today.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv_today.setLayoutManager(llm);

        arrToday = new ArrayList<>();
        arrToday.clear();
    }

    private void clickEvent() {
    }

    protected void callNotificationLog() {
        final AsyncHttpClient client = new AsyncHttpClient();
        // Built as base URL, log endpoint, period and company ID separated by slashes. For
        // example, period "TODAY" with company ID "7" ends in "/TODAY/7". A missing company ID
        // reads as "" and leaves the path ending in a slash.
        String URL = Constant.BASE_URL + Constant.NOTIFICATIOLOG + "/" + Constant.notificationTab + "/" + PreferenceConnector.readString(getContext(), "KEY_COMPANY_ID", "");
        Log.d("URL ====", URL);
        client.get(getContext(), URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                pDialog.show();
                pDialog.setMessage("Please wait...");
                // The dialog cannot be dismissed by the user; it stays up until onFinish.
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                try {
                    // Emptied before parsing so a later response replaces the entries instead of
                    // appending to them.
                    arrToday.clear();
                    // Expects a JSON array at the top level; any other body throws JSONException,
                    // handled below. An empty array produces an empty list.
                    JSONArray jsonarray = new JSONArray(res);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        TodayModel todayModel = new TodayModel();
                        // Each getString throws if its key is missing, ending the loop early; the
                        // catch then skips attaching the adapter and shows the toast.
                        todayModel.setSampleReceive(jsonObject.getString("TotalSamples"));
                        todayModel.setJobNumber(jsonObject.getString("JobNo"));
                        todayModel.setClient(jsonObject.getString("CompanyID"));
                        todayModel.setCreatedBy(jsonObject.getString("CreatedBy"));
                        todayModel.setCreatedOn(jsonObject.getString("Received"));
                        arrToday.add(todayModel);
                    }
                    // The list's own context stays valid if the fragment was detached before the
                    // response arrived, when getActivity() is null.
                    Drawable dividerDrawable = ContextCompat.getDrawable(rv_today.getContext(), R.drawable.line_divider);
                    rv_today.addItemDecoration(new DividerItemDecoration(dividerDrawable));
                    adapter = new TodayAdapter(arrToday);
                    rv_today.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(rv_today.getContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("HTTP", "Post...");
                Toast.makeText(rv_today.getContext(), "Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pDialog.dismiss();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }
}
