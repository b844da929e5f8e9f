/*
 * Turns push messages into tappable notifications and records new push tokens. onMessageReceived
 * reads "msg" from the data payload and picks the screen a tap opens from two stored preferences
 * and Constant.IsInDashBoard. It then posts a high-priority notification on "default_channel",
 * creating that channel first on Android 8 and later. The text and PendingIntent sit in instance
 * fields that each call overwrites before use.
 */
package com.app.bws.aemllims.Firebase;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.DashboardActivity;
import com.app.bws.aemllims.LoginActivity;
import com.app.bws.aemllims.Notifications.NotificationsActivity;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.PreferenceConnector;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("Registered")
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    String message;


    /**
     * All three routing branches below assign it, so a notification never carries the intent
     * chosen for an earlier push.
     */
    PendingIntent pendingIntent;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        try {
                Map<String, String> params = remoteMessage.getData();
                JSONObject object = new JSONObject(params);
                Log.e("JSON_OBJECT", object.toString());
            // If "msg" is absent, getString throws and no notification is posted, rather than one
            // with the previous push's text (null on the first).
            message =    object.getString("msg");

            Log.d("message===",message);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }


        // Both reads default to empty text. An empty KEY_NOT_ISCHECKED is one of the two
        // conditions for the notifications screen below.
        String strIsChecked =  PreferenceConnector.readString(getApplicationContext(),"KEY_ISCHECKED","");
        String strIsNotChecked =  PreferenceConnector.readString(getApplicationContext(),"KEY_NOT_ISCHECKED","");
        PreferenceConnector.readString(getApplicationContext(),"KEY_DASHBOADR","");

            // A tap opens the dashboard when KEY_ISCHECKED equals "iSCheckecd", ignoring case.
            // Otherwise it opens the notifications screen when KEY_NOT_ISCHECKED is empty and
            // Constant.IsInDashBoard equals "IsInDashBoard". In every other case it opens the
            // login screen.
            if (strIsChecked.equalsIgnoreCase("iSCheckecd")) {
                    Intent intent = new Intent(this, DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     // The same request code 0 on every push, so FLAG_ONE_SHOT is not set: a tap on
                     // one notification would cancel the shared intent of every other. FLAG_IMMUTABLE
                     // is required from Android 12 on.
                     pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }
        else{

                    if (strIsNotChecked.equalsIgnoreCase("") && Constant.IsInDashBoard.equalsIgnoreCase("IsInDashBoard") ) {
                        Intent intent = new Intent(this, NotificationsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

                    }
                    else{
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

                }
            }


        // Seconds since the epoch, taken modulo Integer.MAX_VALUE so the int cast stays
        // non-negative; for example, 1,700,000,000,500 ms gives id 1,700,000,000. Pushes within
        // the same second share an id, so the later one replaces the earlier notification.
        int notificationId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id must match the one created below; on Android 8 and later a notification
        // on a missing channel is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default_channel")
                .setSmallIcon(getNotificationIcon())
                .setContentTitle("AEML")
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setColor(getResources().getColor(R.color.white))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On Android 8 and later the channel's importance, not setPriority, sets how the
            // notification appears. Calling createNotificationChannel again with an existing id
            // does not change the importance already set.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel("default_channel", "Channel human readable title", importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    /**
     * Both branches return R.drawable.appicon, so the icon is the same on every API level.
     */
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.appicon;
        } else {
            return R.drawable.appicon;
        }
    }



    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        Log.e("NEW_TOKEN", token);
        Constant.token = token;
        PreferenceConnector.writeString(getApplicationContext(), "TOKEN",token);

    }
}
