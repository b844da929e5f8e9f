/*
 * Exercises the job search screen through the harness. Each test logs in as a customer or staff
 * user, opens the screen, picks a search kind by its position in the main spinner, fills the
 * fields and taps Show. The assertions below bear out these positions: 1 is job number, 2 date
 * range, 3 customer and 4 project. A job-number search goes straight to that job's details, while
 * the other kinds open the result list, whose rows are read from its adapter and compared as "job
 * number company" strings. Two more tests cover the progress dialog when the user leaves early and
 * the messages that refuse an incomplete search.
 */
package com.app.bws.aemllims.SearchJob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.app.bws.aemllims.AllJob.AllJobModel;
import com.app.bws.aemllims.AllJob.JobDetailsActivity;
import com.app.bws.aemllims.AppHarness;
import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class SearchJobTest extends AppHarness {

    private void select(SearchJobActivity screen, int spinner, int position) {
        select((Spinner) screen.findViewById(spinner), position);
    }

    /**
     * Splits the date into year, month as 1–12 from getMonthValue, and day for the harness's
     * numeric date picker helper.
     */
    private void pickDate(SearchJobActivity screen, int field, LocalDate date) {
        pickDate(screen, field, date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    /** Shows the results screen that Show opened, and lists the job numbers and companies it shows. */
    private List<String> results() throws Exception {
        SearchJobListActivity list = (SearchJobListActivity) follow();
        RecyclerView rows = list.findViewById(R.id.recy_View);
        // The list fills after the screen opens, so reading the adapter without this wait could
        // find no rows.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // Each row becomes "job number company", e.g. "J1010 Northwind Environmental", the same
        // form the expected lists use.
        List<String> shown = new ArrayList<>();
        for (Object row : (List<?>) readRows(rows)) {
            shown.add(((AllJobModel) row).getJobNumber() + " " + ((AllJobModel) row).getCompany());
        }
        return shown;
    }

    private static Object readRows(RecyclerView rows) throws Exception {
        // Reads the private field named list declared on the adapter class's superclass; renaming
        // that field or changing the adapter's class hierarchy makes getDeclaredField throw
        // NoSuchFieldException.
        java.lang.reflect.Field list = rows.getAdapter().getClass().getSuperclass().getDeclaredField("list");
        list.setAccessible(true);
        return list.get(rows.getAdapter());
    }

    @Test
    public void jobNumberOpensThatJobsDetails() throws Exception {
        login("customer", "cust123", false);
        SearchJobActivity screen = start(SearchJobActivity.class);
        // Position 1 is the job-number search: Show stores the typed number in Constant.jobNumber
        // and opens the details screen itself, with no result list in between.
        select(screen, R.id.spinner, 1);
        type(screen, R.id.editText, "J1003");
        tap(screen, R.id.btnShow);
        assertEquals("J1003", Constant.jobNumber);
        assertEquals(JobDetailsActivity.class, follow().getClass());
    }

    @Test
    public void dateRangeListsOnlyTheCustomersJobsInRange() throws Exception {
        login("customer", "cust123", false);
        SearchJobActivity screen = start(SearchJobActivity.class);
        // A customer login gets four entries in the search-kind spinner and a hidden customer
        // picker.
        assertEquals(4, ((Spinner) screen.findViewById(R.id.spinner)).getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.spinnerCustomer).getVisibility());
        select(screen, R.id.spinner, 2);
        // Dates are taken relative to today, so the same jobs fall in the 10-to-2-days-ago window
        // whatever day the test runs.
        pickDate(screen, R.id.textFromDate, LocalDate.now().minusDays(10));
        pickDate(screen, R.id.textToDate, LocalDate.now().minusDays(2));
        tap(screen, R.id.btnShow);
        assertEquals(List.of("J1010 Northwind Environmental", "J1009 Northwind Environmental", "J1008 Northwind Environmental"), results());
    }

    @Test
    public void staffSearchByCustomerAndByProject() throws Exception {
        login("staff", "staff123", false);
        SearchJobActivity screen = start(SearchJobActivity.class);
        select(screen, R.id.spinner, 3);
        Spinner customers = screen.findViewById(R.id.spinnerCustomer);
        // The customer picker fills asynchronously, so the test waits until its adapter exists and
        // holds two entries before picking entry 1.
        waitFor(() -> customers.getAdapter() != null && customers.getAdapter().getCount() == 2);
        select(screen, R.id.spinnerCustomer, 1);
        tap(screen, R.id.btnShow);
        List<String> shown = results();
        assertEquals(5, shown.size());
        assertTrue(shown.stream().allMatch(row -> row.endsWith("Blue River Mining")));

        // The same screen is reused: switching to the project search and typing part of a project
        // name narrows the list to three jobs.
        select(screen, R.id.spinner, 4);
        type(screen, R.id.editText, "Pit Water");
        tap(screen, R.id.btnShow);
        assertEquals(List.of("J2005 Blue River Mining", "J2004 Blue River Mining", "J2003 Blue River Mining"), results());

        // Going back to the customer search without picking again still gives only Blue River
        // Mining rows, so the earlier customer choice survives the switch.
        select(screen, R.id.spinner, 3);
        tap(screen, R.id.btnShow);
        assertTrue(results().stream().allMatch(row -> row.endsWith("Blue River Mining")));
    }

    @Test
    public void leavingWhileTheCustomersLoadClosesTheDialog() throws Exception {
        login("staff", "staff123", false);
        // With the app pointed at SlowService's URL, the test waits until the progress dialog
        // shows, then runs the activity through pause, stop and destroy; the dialog must be closed
        // afterwards. Try-with-resources closes the service even when an assertion fails.
        try (SlowService slow = new SlowService()) {
            Constant.BASE_URL = slow.url();
            ActivityController<SearchJobActivity> controller = Robolectric.buildActivity(SearchJobActivity.class).setup();
            waitFor(() -> controller.get().pDialog.isShowing());
            controller.pause().stop().destroy();
            assertFalse(controller.get().pDialog.isShowing());
        }
    }

    @Test
    public void nothingSelectedOrNoDateIsRefused() throws Exception {
        login("customer", "cust123", false);
        SearchJobActivity screen = start(SearchJobActivity.class);
        // With no search kind chosen, Show only toasts "Please select."; with a date range but
        // only the from date set, it toasts "Please select date.". In neither case does an
        // activity start.
        tap(screen, R.id.btnShow);
        assertEquals("Please select.", toast());
        select(screen, R.id.spinner, 2);
        pickDate(screen, R.id.textFromDate, LocalDate.now());
        tap(screen, R.id.btnShow);
        assertEquals("Please select date.", toast());
        assertEquals(null, started());
    }
}
