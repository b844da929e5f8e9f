package com.app.bws.aemllims.SearchJob;

import android.os.Bundle;
import android.widget.TextView;

import com.app.bws.aemllims.AllJob.AllJobListActivity;
import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.PreferenceConnector;

/**
 * Search result list: the jobs for the date range, project name (Constant.strCustomer) and
 * company chosen on SearchJobActivity, paged like All Jobs. A "NULL" company falls back to the
 * stored one, so a customer only ever sees their own jobs.
 */
public class SearchJobListActivity extends AllJobListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super builds the All Jobs screen with its own header text, so the title can only be
        // replaced after it.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.textHeader)).setText("Search Job");
    }

    @Override
    protected String jobListUrl(String page) {
        // The literal text "NULL" marks that no company was chosen. If no company id is stored
        // either, an empty id is sent.
        String companyId = Constant.CompanyID.equals("NULL") ? PreferenceConnector.readString(this, "KEY_COMPANY_ID", "") : Constant.CompanyID;
        return jobListUrl(page, Constant.strDateRange, Constant.strCustomer, companyId);
    }
}
