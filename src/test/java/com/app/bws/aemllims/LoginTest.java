/*
 * Tests the login screen and the values it stores through PreferenceConnector. pref reads a stored
 * string with an empty fallback, so a key never written and a cleared key both read as empty. The
 * tests cover what customer, staff and admin logins store, the remember-me flag, a wrong password,
 * the order in which empty fields and a missing connection are refused, and the forgot-password
 * dialog.
 */
package com.app.bws.aemllims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.bws.aemllims.Utils.CustomDialogClass;
import com.app.bws.aemllims.Utils.PreferenceConnector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppHarness {

    private String pref(String key) {
        return PreferenceConnector.readString(RuntimeEnvironment.getApplication(), key, "");
    }

    @Test
    public void customerLogsInAndIsRemembered() throws Exception {
        DashboardActivity dashboard = login("customer", "cust123", true);
        assertEquals("Customer", pref("KEY_GROUP"));
        assertEquals("101", pref("KEY_COMPANY_ID"));
        assertEquals("Northwind Environmental", pref("KEY_COMPANY_NAME"));
        assertEquals("11", pref("KEY_USER_ID"));
        assertEquals("Carol", pref("KEY_F_NAME"));
        assertEquals("Hart", pref("KEY_L_NAME"));
        assertEquals("carol@northwind.example", pref("KEY_EMAIL"));
        assertEquals("Site Manager", pref("KEY_POSITIONS"));
        // With remember me on, iSLogin holds the user name; the next test shows it stays empty
        // when remember me is off.
        assertEquals("customer", pref("iSLogin"));
        assertTrue(texts(dashboard.getWindow().getDecorView()).contains("customer"));
    }

    @Test
    public void staffAndAdminStoreTheirGroupAndNoCompany() throws Exception {
        login("staff", "staff123", false);
        assertEquals("Lab Staff", pref("KEY_GROUP"));
        // Accounts without a company store the literal text NULL rather than an empty value.
        assertEquals("NULL", pref("KEY_COMPANY_ID"));
        assertEquals("", pref("iSLogin"));
        // The second login runs in the same test, so the admin values overwrite the staff ones.
        login("admin", "admin123", false);
        assertEquals("Admin", pref("KEY_GROUP"));
        assertEquals("NULL", pref("KEY_COMPANY_ID"));
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.editEmail, "customer");
        type(screen, R.id.editPassword, "nope");
        tap(screen, R.id.btnLogin);
        // The error arrives in a KAlertDialog once the service replies, so the test waits for that
        // dialog type before it reads the text.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.developer.kalert.KAlertDialog);
        assertTrue(dialogTexts().contains("Invalid username or password"));
        assertNull(started());
    }

    @Test
    public void emptyFieldsAndNoConnectionAreRefusedInOrder() {
        LoginActivity screen = start(LoginActivity.class);
        tap(screen, R.id.btnLogin);
        assertEquals("Please enter username", toast());
        type(screen, R.id.editEmail, "customer");
        tap(screen, R.id.btnLogin);
        assertEquals("Please enter password", toast());
        type(screen, R.id.editPassword, "cust123");
        // Both fields are filled before going offline, so the connection check is reached only
        // after the field checks pass.
        goOffline();
        tap(screen, R.id.btnLogin);
        assertEquals("Please check your internet connection.", toast());
        assertNull(started());
    }

    @Test
    public void forgotPasswordSendsTheUsernameAndShowsTheReply() {
        LoginActivity screen = start(LoginActivity.class);
        tap(screen, R.id.textForgotPass);
        CustomDialogClass dialog = (CustomDialogClass) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter username", toast());
        ((android.widget.EditText) dialog.findViewById(R.id.editUserName)).setText("customer");
        dialog.findViewById(R.id.btnSend).performClick();
        // The dialog closes when the reply arrives, and the toast then shows the address the
        // password was sent to.
        waitFor(() -> !dialog.isShowing());
        assertEquals("Password has been sent to carol@northwind.example", toast());
    }
}
