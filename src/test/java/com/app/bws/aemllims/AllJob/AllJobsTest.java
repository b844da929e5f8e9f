/*
 * Drives the All Jobs screen against the test server. It covers paging up to the last page, the
 * row fields and status colours, pull-to-refresh both online and offline, and a failed page being
 * asked for again. Each test logs in first, because what the list holds depends on the user. The
 * customer's list has 12 jobs, 10 of them on the first page. The staff list shows every coloured
 * status within its first ten rows.
 */
package com.app.bws.aemllims.AllJob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.bws.aemllims.AppHarness;
import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.DashboardActivity;
import com.app.bws.aemllims.R;

import org.junit.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AllJobsTest extends AppHarness {

    /**
     * Reads one view of a row, using the row helper, which scrolls the row into place and waits
     * for it to be bound.
     */
    private TextView field(RecyclerView list, int position, int id) {
        return row(list, position).findViewById(id);
    }

    /** Opens All Jobs for the customer and waits for its first page. */
    private AllJobListActivity firstPage() throws Exception {
        login("customer", "cust123", false);
        AllJobListActivity screen = start(AllJobListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recy_View);
        // Ten rows mean the first page has arrived.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        return screen;
    }

    @Test
    public void listsPagesUntilTheLastAndDetailsOpensTheJob() throws Exception {
        DashboardActivity dashboard = login("customer", "cust123", false);
        // imv4 is the dashboard tile this test expects to open All Jobs. follow then opens the
        // screen the app started.
        tap(dashboard, R.id.imv4);
        AllJobListActivity screen = (AllJobListActivity) follow();
        RecyclerView list = screen.findViewById(R.id.recy_View);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The rows run from J1012 at the top down to J1001 at index 11.
        assertEquals("J1012", field(list, 0, R.id.textjobNo).getText().toString());
        assertEquals("Northwind Environmental", field(list, 0, R.id.textCompany).getText().toString());
        assertEquals("Depot Air", field(list, 0, R.id.textProject).getText().toString());
        assertEquals("Interim", field(list, 0, R.id.textStatus).getText().toString());
        // Binding the last row asks for the next page. Twelve rows mean the second, partial page
        // has arrived.
        scrollToEnd(list, 12);
        View last = row(list, 11);
        // Gives any further page request time to start before countCurrentPage is read.
        Thread.sleep(300);
        idle();
        // With two pages loaded, countCurrentPage holds 3, the next page number. It must stay at
        // 3, because no third page exists.
        assertEquals("no page past TotalPageCount is asked for", 3, screen.countCurrentPage);
        assertEquals(12, list.getAdapter().getItemCount());
        // Tapping Details on the last row, J1001, stores that job number in Constant and then
        // starts the details screen.
        last.findViewById(R.id.btnDetails).performClick();
        assertEquals("J1001", Constant.jobNumber);
        assertEquals(JobDetailsActivity.class, follow().getClass());
    }

    @Test
    public void statusesHaveTheirColours() throws Exception {
        login("staff", "staff123", false);
        AllJobListActivity screen = start(AllJobListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recy_View);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Map.of fixes the expected colour for each status. A status outside the map is not
        // checked.
        Map<String, Integer> colours = Map.of("Interim", R.color.blue, "Pending Report", R.color.red_btn_bg_color,
                "Finished", R.color.green, "Pending Analysis", R.color.color_yellow_Bg, "Pending Verification", R.color.calender_blue_bg);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            TextView status = field(list, i, R.id.textStatus);
            Integer colour = colours.get(status.getText().toString());
            if (colour != null) {
                seen.add(status.getText().toString());
                assertEquals(status.getText().toString(), screen.getColor(colour), status.getCurrentTextColor());
            }
        }
        // Every mapped status must appear in the first ten rows, so the test fails if a colour is
        // never exercised.
        assertEquals(colours.keySet(), seen);
    }

    @Test
    public void pullReloadsTheFirstPage() throws Exception {
        AllJobListActivity screen = firstPage();
        RecyclerView list = screen.findViewById(R.id.recy_View);
        scrollToEnd(list, 12);
        // Returns to the top of the list before pulling.
        list.scrollToPosition(0);
        pull(screen.findViewById(R.id.swipe_view));
        // After the pull, the list holds only the reloaded first page of 10 rows, not the 12 it
        // held before.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(list.isShown());
    }

    @Test
    public void pullingWhileOfflineKeepsTheListAndItsPaging() throws Exception {
        AllJobListActivity screen = firstPage();
        RecyclerView list = screen.findViewById(R.id.recy_View);
        // Clears the active network, so a connectivity check sees no network.
        goOffline();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_view);
        pull(swipe);
        // While offline, the refresh spinner must stop, and the rows already shown must stay.
        assertFalse(swipe.isRefreshing());
        assertTrue(list.isShown());
        // The second page still loads after the offline pull, which shows the pull did not break
        // paging.
        scrollToEnd(list, 12);
    }

    @Test
    public void aFailedPageIsToldAndAskedForAgain() throws Exception {
        AllJobListActivity screen = firstPage();
        // failSecondPage points the service at a path the server does not serve, then expects page
        // 2 to be the next page asked for.
        failSecondPage(screen, () -> screen.countCurrentPage);
    }
}
