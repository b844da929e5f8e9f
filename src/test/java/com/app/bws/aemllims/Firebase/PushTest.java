/*
 * Tests how the messaging service turns an incoming push into a system notification, and which
 * screen tapping that notification opens. messagingService resolves the service the manifest
 * declares for the Firebase messaging action and builds it with Robolectric. pushOpens feeds in
 * one data message with a msg field, reads the posted notification from the shadow
 * NotificationManager, checks its channel and text, and returns the class its content intent
 * targets. The target depends on the login state set up beforehand: a remembered login, a
 * dashboard shown without remember me, or no login at all. A token given to onNewToken is checked
 * on the user record after each later login.
 */
package com.app.bws.aemllims.Firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.app.bws.aemllims.AppHarness;
import com.app.bws.aemllims.DashboardActivity;
import com.app.bws.aemllims.LoginActivity;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Notifications.NotificationsActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppHarness {

    /** Creates the service that the manifest declares for the messaging event, as the host does. */
    private static MyFirebaseMessagingService messagingService() {
        // The intent is limited to this app's package, so resolveService looks only at the app's
        // own declaration.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo declared = RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), declared.serviceInfo.name);
        return Robolectric.buildService(MyFirebaseMessagingService.class, event).create().get();
    }

    /** Hands the service a push as the messaging host does, and returns the screen its tap opens. */
    private Class<?> pushOpens(String text) throws Exception {
        MyFirebaseMessagingService service = messagingService();
        service.onMessageReceived(new RemoteMessage.Builder("lims@push").addData("msg", text).build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first entry in the shadow's list is read as this push's notification.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("default_channel", notification.getChannelId());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The intent saved inside the PendingIntent names the target component, and loading that
        // class by name lets tests compare activity classes.
        return Class.forName(shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void rememberedLoginOpensTheDashboard() throws Exception {
        login("customer", "cust123", true);
        assertEquals(DashboardActivity.class, pushOpens("Job J1012 is finished"));
    }

    @Test
    public void dashboardShownWithoutRememberMeOpensNotifications() throws Exception {
        login("customer", "cust123", false);
        assertEquals(NotificationsActivity.class, pushOpens("Job J1011 received"));
    }

    @Test
    public void otherwiseTheTapOpensLogin() throws Exception {
        assertEquals(LoginActivity.class, pushOpens("Job J1011 received"));
    }

    @Test
    public void eachNotificationStillOpensAfterAnotherWasTapped() throws Exception {
        login("customer", "cust123", true);
        MyFirebaseMessagingService service = messagingService();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent[] taps = new PendingIntent[2];
        // Two pushes are posted one after the other, and each one's content intent is kept before
        // the next arrives, so the older intent can be fired after the newer one exists.
        for (int i = 0; i < 2; i++) {
            service.onMessageReceived(new RemoteMessage.Builder("lims@push").addData("msg", "Job J101" + i).build());
            taps[i] = shadowOf(manager).getAllNotifications().get(0).contentIntent;
        }
        taps[0].send();
        taps[1].send();
        // The next started activity must be the dashboard, showing that the earlier notification
        // still launches its screen after the second was posted.
        assertEquals(DashboardActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newTokenIsSentAtTheNextLoginAndKeptThroughLogout() throws Exception {
        // The token arrives before any login, and both the staff login and, after logout, the
        // customer login must carry it to the user record.
        messagingService().onNewToken("token-42");
        DashboardActivity dashboard = login("staff", "staff123", false);
        assertEquals("token-42", lims.user("staff").optString("Token"));
        pickMenuItem(dashboard, R.id.item_logout);
        assertEquals(LoginActivity.class, follow().getClass());
        login("customer", "cust123", false);
        assertEquals("token-42", lims.user("customer").optString("Token"));
    }
}
