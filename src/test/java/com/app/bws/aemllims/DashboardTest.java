/*
 * Robolectric tests of the dashboard and profile screens, driven through AppHarness helpers: each
 * test logs in with a fixed account, then taps a tile or picks a header menu item and checks which
 * activity class is launched. All eight tile checks run against one dashboard, each through
 * tileOpens. The logout test then reads PreferenceConnector to confirm the login flag and user id
 * are empty. The profile test checks that a switch change reaches the user record that lims
 * returns and shows again on a fresh screen.
 */
package com.app.bws.aemllims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Switch;

import com.app.bws.aemllims.AllJob.AllJobListActivity;
import com.app.bws.aemllims.Invoice.InvoiceActivity;
import com.app.bws.aemllims.Invoice.InvoiceSearchActivity;
import com.app.bws.aemllims.JobStatus.JobStatusActivity;
import com.app.bws.aemllims.Notifications.NotificationsActivity;
import com.app.bws.aemllims.SearchJob.SearchJobActivity;
import com.app.bws.aemllims.Utils.PreferenceConnector;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DashboardTest extends AppHarness {

    /**
     * Runs started(), taps the tile and returns the class of the activity that follow() yields, so
     * callers compare classes rather than intents.
     */
    private Class<?> tileOpens(Activity screen, int tile) throws Exception {
        started();
        tap(screen, tile);
        return follow().getClass();
    }

    @Test
    public void everyTileOpensItsScreen() throws Exception {
        DashboardActivity dashboard = login("customer", "cust123", false);
        String shown = texts(dashboard.getWindow().getDecorView());
        assertTrue(shown.contains("customer"));
        // The expected date is formatted at test time with the same pattern, so the check follows
        // the clock rather than a fixed day.
        assertTrue(shown.contains(new SimpleDateFormat("E dd MMM yyyy").format(new Date())));
        assertEquals(AllJobListActivity.class, tileOpens(dashboard, R.id.imv4));
        assertEquals(NotificationsActivity.class, tileOpens(dashboard, R.id.imv3));
        assertEquals(SearchJobActivity.class, tileOpens(dashboard, R.id.imv2));
        assertEquals(SampleRegistrationActivity.class, tileOpens(dashboard, R.id.imv_SampleRegistration));
        assertEquals(JobStatusActivity.class, tileOpens(dashboard, R.id.imv6));
        assertEquals(InvoiceActivity.class, tileOpens(dashboard, R.id.imv5));
        assertEquals(InvoiceSearchActivity.class, tileOpens(dashboard, R.id.imv_InvoiceSearch));
        assertEquals(ContactUsActivity.class, tileOpens(dashboard, R.id.imv_ContactUs));
    }

    @Test
    public void staffAreRefusedSampleRegistration() throws Exception {
        DashboardActivity dashboard = login("staff", "staff123", false);
        started();
        tap(dashboard, R.id.imv_SampleRegistration);
        // Staff are refused with a dialog, and the null from started() confirms that no activity
        // was launched.
        assertTrue(dialogTexts().contains("Only Available For Customers."));
        assertNull(started());
    }

    @Test
    public void headerMenuOpensProfileAndLogoutClearsEverything() throws Exception {
        DashboardActivity dashboard = login("customer", "cust123", true);
        started();
        pickMenuItem(dashboard, R.id.item_myProfile);
        assertEquals(MyProfileActivity.class, follow().getClass());
        pickMenuItem(dashboard, R.id.item_logout);
        assertEquals(LoginActivity.class, follow().getClass());
        // The empty-string fallback means a missing key and a cleared key both pass.
        assertTrue(PreferenceConnector.readString(dashboard, "iSLogin", "").isEmpty());
        assertTrue(PreferenceConnector.readString(dashboard, "KEY_USER_ID", "").isEmpty());
    }

    @Test
    public void profileShowsStoredFieldsAndKeepsSwitchChanges() throws Exception {
        login("customer", "cust123", false);
        MyProfileActivity profile = start(MyProfileActivity.class);
        Switch loginSwitch = profile.findViewById(R.id.switchLoginNotification);
        Switch finishSwitch = profile.findViewById(R.id.switchFinishNotification);
        // The test waits until the login switch shows checked before it reads the finish switch,
        // because the switch states are not set at start.
        waitFor(loginSwitch::isChecked);
        assertTrue(!finishSwitch.isChecked());
        String shown = texts(profile.getWindow().getDecorView());
        for (String field : new String[]{"Carol", "Hart", "Site Manager", "Customer", "carol@northwind.example"}) {
            assertTrue(field, shown.contains(field));
        }
        finishSwitch.performClick();
        // Tapping the finish switch must store Y on the user record and leave the login flag at Y.
        waitFor(() -> lims.user("customer").optString("FinishNotification").equals("Y"));
        assertEquals("Y", lims.user("customer").optString("LoginNotification"));
        // A second profile screen must show the finish switch checked, proving the change was
        // stored and not only shown on the first screen.
        MyProfileActivity reopened = start(MyProfileActivity.class);
        Switch finishAgain = reopened.findViewById(R.id.switchFinishNotification);
        waitFor(finishAgain::isChecked);
    }
}
