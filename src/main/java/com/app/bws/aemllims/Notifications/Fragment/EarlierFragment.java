/*
 * Fetches the notification log for the period held in Constant.notificationTab and the stored
 * company ID, and lists each entry vertically. onCreateView inflates the layout and sets up the
 * list and progress dialog, then starts one asynchronous GET. The response callbacks parse a JSON
 * array into TodayModel items and attach a new TodayAdapter. The period is not chosen here:
 * NotificationsActivity writes Constant.notificationTab, as "NULL" for this tab, before committing
 * this fragment, and the value is read when the request URL is built.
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

public class EarlierFragment extends Fragment {

    /**
     * Inflated root, kept so inItView can look up the list inside it.
     */
    View rootview;
    /**
     * Created once per view; shown when the request starts and closed only in onFinish.
     */
    ProgressDialog pDialog;
    private RecyclerView.Adapter adapter;
    private RecyclerView rv_today;
    /**
     * Backing list handed to the adapter; emptied and refilled from each successful response.
     */
    List<TodayModel> arrToday;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_today, container, false);
        // Setup must run first: the request callbacks use pDialog, rv_today and arrToday, which
        // would still be null otherwise.
        inItView();
        clickEvent();
        callNotificationLog();
        return rootview;
    }

    private void inItView() {
        pDialog = new ProgressDialog(getContext());
        rv_today = rootview.findViewById(R.id.rv_today);
        // The list's own size does not depend on its contents, so item changes need no relayout of
        // the list itself.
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
        // Base URL, log endpoint, period and company ID are joined by slashes. For period "TODAY"
        // and company ID "42" the URL ends in "/TODAY/42". With no stored ID the read returns "",
        // leaving a trailing slash.
        String URL = Constant.BASE_URL + Constant.NOTIFICATIOLOG + "/" + Constant.notificationTab + "/" + PreferenceConnector.readString(getContext(), "KEY_COMPANY_ID", "");
        Log.d("URL ====", URL);
        client.get(getContext(), URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                pDialog.show();
                pDialog.setMessage("Please wait...");
                // Not cancelable, so the back key cannot close the dialog while the request runs.
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                try {
                    // Clearing first keeps entries from doubling if the list already held items.
                    arrToday.clear();
                    // The body must be a top-level JSON array; anything else throws JSONException
                    // and lands in the catch block. An empty array yields an empty list.
                    JSONArray jsonarray = new JSONArray(res);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        TodayModel todayModel = new TodayModel();
                        // getString throws when a key is absent, so one entry missing any of these
                        // five fields stops parsing; the adapter is then not attached and the
                        // retry toast is shown.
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
