/*
 * Tests the notifications screen, which lists jobs for the Today, Yesterday and Earlier tabs in
 * one RecyclerView. rows waits until that list holds the expected number of items and returns its
 * text. assertActive checks that the chosen tab is orange and the other two are gray. The tests
 * cover a customer's jobs for each tab, a staff user seeing both J1012 and J2005 today and then
 * logging out, and a reply that arrives after the screen is destroyed.
 */
package com.app.bws.aemllims.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.app.bws.aemllims.AppHarness;
import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.DashboardActivity;
import com.app.bws.aemllims.LoginActivity;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NotificationsTest extends AppHarness {

    private static String rows(NotificationsActivity screen, int count) {
        // The list and its adapter may not exist yet when polling starts, so both are checked for
        // null before the count is read.
        waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.rv_today);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return texts(screen.findViewById(R.id.rv_today));
    }

    private static void assertActive(NotificationsActivity screen, int active) {
        for (int id : new int[]{R.id.btnToday, R.id.btnYesterday, R.id.btnEarlier}) {
            // Each tab's background is read as a ColorDrawable, and its colour is compared with
            // the orange or gray resource colour.
            int colour = ((ColorDrawable) ((Button) screen.findViewById(id)).getBackground()).getColor();
            assertEquals(screen.getColor(id == active ? R.color.orange : R.color.gray), colour);
        }
    }

    @Test
    public void tabsListTheCustomersJobsOfEachPeriod() throws Exception {
        DashboardActivity dashboard = login("customer", "cust123", false);
        tap(dashboard, R.id.imv3);
        NotificationsActivity screen = (NotificationsActivity) follow();
        assertTrue(rows(screen, 1).contains("J1012"));
        assertActive(screen, R.id.btnToday);
        tap(screen, R.id.btnYesterday);
        String yesterday = rows(screen, 1);
        assertTrue(yesterday.contains("J1011") && yesterday.contains("Northwind Environmental"));
        assertActive(screen, R.id.btnYesterday);
        tap(screen, R.id.btnEarlier);
        assertTrue(rows(screen, 10).contains("J1010"));
        assertActive(screen, R.id.btnEarlier);
    }

    @Test
    public void aListArrivingAfterTheScreenClosedIsDropped() throws Exception {
        login("customer", "cust123", false);
        try (SlowService slow = new SlowService()) {
            Constant.BASE_URL = slow.url();
            // The screen is built after BASE_URL points at the slow service, so its list request
            // stays open until it is answered.
            ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class).setup();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog progress = ShadowDialog.getLatestDialog();
            // The screen is destroyed before the reply arrives, so the late empty answer must
            // still be handled and the progress dialog must still close.
            controller.pause().stop().destroy();
            slow.answer("[]");
            waitFor(() -> !progress.isShowing());
        }
    }

    @Test
    public void staffSeeEveryCompanyAndLogoutClearsPrefs() throws Exception {
        login("staff", "staff123", true);
        NotificationsActivity screen = start(NotificationsActivity.class);
        String today = rows(screen, 2);
        assertTrue(today.contains("J1012") && today.contains("J2005"));
        started();
        pickMenuItem(screen, R.id.item_logout);
        assertEquals(LoginActivity.class, follow().getClass());
        assertEquals("", PreferenceConnector.readString(screen, "iSLogin", ""));
    }
}
