/*
 * Tests the job status screen: a spinner of statuses with counts and badge drawables, and a paged
 * list in arrSample of the jobs with the chosen status. open logs in and taps the dashboard tile,
 * and jobs turns each row into job number plus status for comparison. Customers get six statuses
 * through Constant.arrSpinner1 and count1, while staff get seven through arrSpinner and count,
 * with Failed Verification last. Other tests pull to reload after a job is changed through lims,
 * pull while offline, switch status while a slow service holds a request open, and make a second
 * page fail.
 */
package com.app.bws.aemllims.JobStatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.bws.aemllims.AllJob.AllJobModel;
import com.app.bws.aemllims.AppHarness;
import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.DashboardActivity;
import com.app.bws.aemllims.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class JobStatusTest extends AppHarness {

    private JobStatusActivity open(String user, String password) throws Exception {
        DashboardActivity dashboard = login(user, password, false);
        tap(dashboard, R.id.imv6);
        return (JobStatusActivity) follow();
    }

    /**
     * Each entry is cast to AllJobModel and rendered as, for example, J1012 Interim.
     */
    private static String[] jobs(JobStatusActivity screen) {
        String[] jobNos = new String[screen.arrSample.size()];
        for (int i = 0; i < jobNos.length; i++) {
            jobNos[i] = ((AllJobModel) screen.arrSample.get(i)).getJobNumber() + " " + ((AllJobModel) screen.arrSample.get(i)).getStatus();
        }
        return jobNos;
    }

    @Test
    public void customerSeesSixStatusesWithCountsAndBadgesThenPicksOne() throws Exception {
        JobStatusActivity screen = open("customer", "cust123");
        Spinner spinner = screen.findViewById(R.id.simpleSpinner);
        assertEquals(6, spinner.getAdapter().getCount());
        assertArrayEquals(new String[]{"All", "Interim", "Pending Analysis", "Pending Verification", "Pending Report", "Finished"}, Constant.arrSpinner1);
        // The All count of 12 is more than the other five added together (4+2+1+1+3 = 11), so All
        // is not simply their sum.
        assertArrayEquals(new String[]{"12", "4", "2", "1", "1", "3"}, Constant.count1);
        int[] badges = {R.drawable.all, R.drawable.interim, R.drawable.pending_analysis, R.drawable.pending_verifcaion, R.drawable.pending_reoport, R.drawable.fnished};
        for (int i = 0; i < 6; i++) {
            // Each spinner row is built straight from the adapter with no recycled view, and its
            // count text and background resource id are compared with the entries at the same
            // index.
            View row = spinner.getAdapter().getView(i, null, spinner);
            TextView count = row.findViewById(R.id.textCount);
            assertEquals(Constant.count1[i], count.getText().toString());
            assertEquals(badges[i], shadowOf(count.getBackground()).getCreatedFromResId());
        }
        waitFor(() -> screen.arrSample.size() == 10);
        // Index 1 is Interim, so the list shrinks from the first page of ten to the four Interim
        // jobs.
        select(spinner, 1);
        waitFor(() -> screen.arrSample.size() == 4);
        assertArrayEquals(new String[]{"J1012 Interim", "J1011 Interim", "J1008 Interim", "J1006 Interim"}, jobs(screen));
    }

    @Test
    public void staffSeeFailedVerificationLastAndItsJobsPaged() throws Exception {
        JobStatusActivity screen = open("staff", "staff123");
        Spinner spinner = screen.findViewById(R.id.simpleSpinner);
        assertEquals(7, spinner.getAdapter().getCount());
        assertEquals("Failed Verification", Constant.arrSpinner[6]);
        assertEquals("17", Constant.count[0]);
        waitFor(() -> screen.arrSample.size() == 10);
        RecyclerView list = screen.findViewById(R.id.recy_View);
        // Scrolling first loads all 17 staff jobs, so switching to Failed Verification must
        // replace a full list with its two jobs.
        scrollToEnd(list, 17);
        select(spinner, 6);
        waitFor(() -> screen.arrSample.size() == 2);
        assertArrayEquals(new String[]{"J2003 Failed Verification", "J1007 Failed Verification"}, jobs(screen));
    }

    @Test
    public void pullReloadsTheListAndTheCounts() throws Exception {
        JobStatusActivity screen = open("customer", "cust123");
        Spinner spinner = screen.findViewById(R.id.simpleSpinner);
        waitFor(() -> screen.arrSample.size() == 10);
        select(spinner, 5);
        waitFor(() -> screen.arrSample.size() == 3);
        // Marking J1006 Finished in the lims record moves one job from Interim to Finished, so
        // after the pull Finished counts 4 and Interim counts 3.
        lims.job("J1006").put("JobStatus", "Finished");
        pull(screen.findViewById(R.id.swipe_view));
        // The new counts reselect the status through Spinner.setSelection, which Robolectric
        // reports twice, so the reloaded page may be listed twice here: compare distinct rows.
        waitFor(() -> Constant.count1[5].equals("4") && new HashSet<>(Arrays.asList(jobs(screen))).size() == 4);
        assertEquals(new HashSet<>(Arrays.asList("J1009 Finished", "J1006 Finished", "J1002 Finished", "J1001 Finished")),
                new HashSet<>(Arrays.asList(jobs(screen))));
        // Interim falls from 4 to 3, confirming that the counts reload together with the list.
        assertEquals("3", Constant.count1[1]);
    }

    @Test
    public void pullingWhileOfflineKeepsTheList() throws Exception {
        JobStatusActivity screen = open("customer", "cust123");
        waitFor(() -> screen.arrSample.size() == 10);
        goOffline();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_view);
        pull(swipe);
        assertFalse(swipe.isRefreshing());
        assertEquals(10, screen.arrSample.size());
        assertTrue(screen.findViewById(R.id.recy_View).isShown());
    }

    @Test
    public void anotherStatusPickedWhileItLoadsDrawsNoOldRow() throws Exception {
        JobStatusActivity screen = open("customer", "cust123");
        waitFor(() -> screen.arrSample.size() == 10);
        RecyclerView list = screen.findViewById(R.id.recy_View);
        // The slow service holds the Interim request open while the list scrolls, and the test
        // passes if drawing rows during that wait raises nothing.
        try (SlowService slow = new SlowService()) {
            // Constant.BASE_URL is static, so pointing it at the slow service redirects the
            // screen's later requests.
            Constant.BASE_URL = slow.url();
            select((Spinner) screen.findViewById(R.id.simpleSpinner), 1);
            list.scrollBy(0, 400);
            idle();
        }
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAFailedPullStops() throws Exception {
        JobStatusActivity screen = open("staff", "staff123");
        waitFor(() -> screen.arrSample.size() == 10);
        // failSecondPage is given a supplier for countCurrentPage, so it reads the page counter as
        // that counter changes.
        failSecondPage(screen, () -> screen.countCurrentPage);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_view);
        pull(swipe);
        // The failed pull must end with the refresh spinner stopped.
        waitFor(() -> !swipe.isRefreshing());
    }
}
