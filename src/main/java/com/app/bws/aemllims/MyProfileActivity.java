/*
 * Shows the signed-in user's profile from values stored in preferences and keeps two notification
 * switches in step with the server. onCreate fills the views through inItView, turns both switches
 * off, and then MobileUserProfie fetches the saved flags and sets the switches from the reply. A
 * tap on either switch reads both switches into loginFlag and finishFlag as "Y" or "N" and sends
 * them through updateMobileNotificationSetting. Both requests share one ProgressDialog. The
 * shutdown icon opens a popup menu whose logout item clears preferences and goes to the login
 * screen.
 */
package com.app.bws.aemllims;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.Utils.PreferenceConnector;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the popup listener itself, so the menu created in the shutdown click handler reports
 * item taps to onMenuItemClick below.
 */
public class MyProfileActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    TextView textFirstName;
    TextView textLastName;
    TextView textPositions;
    TextView textGroup;
    TextView textUserNameProfile;
    TextView textEmail;
    Switch switchLoginNotification;
    Switch switchFinishNotification;
    /**
     * Created in inItView before either request can start; both request handlers show and dismiss
     * this same instance.
     */
    ProgressDialog pDialog;
    /**
     * Holds "Y" or "N" and is set only in the switch click handlers;
     * updateMobileNotificationSetting sends it as the last URL segment.
     */
    String finishFlag;
    /**
     * Same "Y"/"N" rule as finishFlag; it is sent as the second-to-last URL segment.
     */
    String loginFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        getSupportActionBar().hide();
        // Must run before the setChecked calls and listener setup below, because inItView is where
        // the switch fields are assigned.
        inItView();

        // Both switches start off, and they stay off if the profile request fails or its reply
        // cannot be parsed.
        switchLoginNotification.setChecked(false);
        switchFinishNotification.setChecked(false);

        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(MyProfileActivity.this, v);
                popup.setOnMenuItemClickListener(MyProfileActivity.this);   //Implementation of a popup menu item click listener must to be done.
                //Inflating the Popup using xml file
                popup.inflate(R.menu.menu);
                //displaying the popup
                popup.show();
            }
        });

        // A click listener fires only on a user tap, so the setChecked calls made when the profile
        // reply arrives do not send an update back.
        switchLoginNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both switches are read on every tap, so the request always carries the full
                // pair; for example, login on and finish off sends ".../Y/N".
                boolean isCheckedLogin = switchLoginNotification.isChecked();
                boolean isCheckedFinisg = switchFinishNotification.isChecked();

                if (isCheckedLogin){
                    loginFlag = "Y";
                }else {
                    loginFlag = "N";
                }

                if (isCheckedFinisg){
                    finishFlag = "Y";
                }else {
                    finishFlag = "N";
                }

                updateMobileNotificationSetting();
            }
        });

        // Mirrors the login switch handler, so a tap on either switch sends the same pair of
        // flags.
        switchFinishNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isCheckedLogin = switchLoginNotification.isChecked();
                boolean isCheckedFinisg = switchFinishNotification.isChecked();

                if (isCheckedLogin){
                    loginFlag = "Y";
                }else {
                    loginFlag = "N";
                }

                if (isCheckedFinisg){
                    finishFlag = "Y";
                }else {
                    finishFlag = "N";
                }

                updateMobileNotificationSetting();
            }
        });
        // The profile is fetched only after the listeners are attached; its setChecked calls still
        // send nothing because only clicks trigger updates.
        MobileUserProfie();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only item_logout is handled here; any other item id from the shared menu falls through
        // and returns false.
        switch (item.getItemId()) {
            case R.id.item_logout:
                // Stored preferences are cleared before the login screen opens, and finish removes
                // this screen so Back from login does not return to it.
                PreferenceConnector.delete(MyProfileActivity.this);
                startActivity(new Intent(MyProfileActivity.this, LoginActivity.class));
                finish();
                return true;
        }
        return false;
    }
    private void inItView() {
        pDialog = new ProgressDialog(this);
        TextView textHeader = findViewById(R.id.textHeader);
        textHeader.setText("Profile");

        ImageView imvHeader = findViewById(R.id.imvHeader);
        imvHeader.setImageResource(R.drawable.my_propfile_header);

        TextView textDate = findViewById(R.id.textDate);
        TextView textUserName = findViewById(R.id.textUserName);
        textUserName.setText(PreferenceConnector.readString(MyProfileActivity.this,"KEY_USER_NAME",""));

        Date c = Calendar.getInstance().getTime();
        // Formats the current time in the default locale as abbreviated weekday, two-digit day,
        // abbreviated month and four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("E dd MMM yyyy");
        String formattedDate = df.format(c);
        textDate.setText(formattedDate);

        textFirstName = findViewById(R.id.textFirstName);
        textFirstName.setText(PreferenceConnector.readString(MyProfileActivity.this,"KEY_F_NAME",""));

        textLastName = findViewById(R.id.textLastName);
        textLastName.setText(PreferenceConnector.readString(MyProfileActivity.this,"KEY_L_NAME",""));

        textPositions = findViewById(R.id.textPositions);
        textPositions.setText(PreferenceConnector.readString(MyProfileActivity.this,"KEY_POSITIONS",""));

        textGroup = findViewById(R.id.textGroup);
        textGroup.setText(PreferenceConnector.readString(MyProfileActivity.this,"KEY_GROUP",""));

        textUserNameProfile = findViewById(R.id.textUserNameProfile);
        textUserNameProfile.setText(PreferenceConnector.readString(MyProfileActivity.this,"KEY_USER_NAME",""));

        textEmail = findViewById(R.id.textEmail);
        textEmail.setText(PreferenceConnector.readString(MyProfileActivity.this,"KEY_EMAIL",""));


        // The switches are only looked up here, with no text set; onCreate relies on these two
        // assignments before it uses the switches.
        switchLoginNotification = findViewById(R.id.switchLoginNotification);
        switchFinishNotification = findViewById(R.id.switchFinishNotification);

    }

    protected void updateMobileNotificationSetting() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Path is BASE_URL, the endpoint, then user id, login flag and finish flag, each after a
        // slash; a missing user id leaves an empty segment, giving "//".
        String url = Constant.BASE_URL +Constant.UPDATE_MOBILE_NOTIFICATION_SETTING + "/" + PreferenceConnector.readString(MyProfileActivity.this,"KEY_USER_ID","") + "/" + loginFlag+"/" + finishFlag;
        Log.d("URL ====", url);

        client.get(MyProfileActivity.this, url,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {

                        super.onStart();
                        // Shown when the request starts; onFinish dismisses it after either
                        // success or failure.
                        pDialog.show();
                        pDialog.setMessage("Please wait...");
                        pDialog.setCancelable(false);

                    }

                    @Override
                    public void onSuccess(int arg0, Header[] headers, byte[] response) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        Log.d("HTTP", "Post...");
                        // Only failure gives the user feedback; a successful update changes
                        // nothing on screen.
                        Toast.makeText(MyProfileActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                    }

                    @Override
                    public void onFinish() {

                        super.onFinish();
                        pDialog.dismiss();
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                        super.onRetry(retryNo);
                    }
                });
    }

    protected void MobileUserProfie() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Only the stored user id is appended, after a slash, to the profile endpoint.
        String url = Constant.BASE_URL +Constant.MOBILE_USER_PROFILE + "/" + PreferenceConnector.readString(MyProfileActivity.this,"KEY_USER_ID","");
        Log.d("URL ====", url);

        client.get(MyProfileActivity.this, url,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {

                        super.onStart();
                        pDialog.show();
                        pDialog.setMessage("Please wait...");
                        pDialog.setCancelable(false);

                    }

                    @Override
                    public void onSuccess(int arg0, Header[] headers, byte[] response) {
                        // The body is decoded with the platform default charset and must be a
                        // single JSON object.
                        String s = new String(response);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString throws if either key is missing; the catch below then
                            // leaves both switches off, as set in onCreate.
                            String loginFlagAPI  = jsonObject.getString("LoginNotification");
                            String finishFlagAPI  = jsonObject.getString("FinishNotification");

                            // Case-insensitive, so "Y" or "y" checks the switch and any other
                            // value unchecks it.
                            if (loginFlagAPI.equalsIgnoreCase("Y")){
                                switchLoginNotification.setChecked(true);
                            }else {
                                switchLoginNotification.setChecked(false);
                            }

                            if (finishFlagAPI.equalsIgnoreCase("Y")){
                                switchFinishNotification.setChecked(true);
                            }else {
                                switchFinishNotification.setChecked(false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        Log.d("HTTP", "Post...");
                        pDialog.dismiss();
                    }

                    @Override
                    public void onFinish() {

                        super.onFinish();
                        pDialog.dismiss();
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                        super.onRetry(retryNo);
                    }
                });
    }
}
