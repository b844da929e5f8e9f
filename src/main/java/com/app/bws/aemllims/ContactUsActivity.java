/*
 * Shows the contact screen under the app's common header, which holds a title, the app icon, the
 * stored user name and today's date. Tapping the shutdown icon opens a popup menu, and this
 * activity handles its items. Logout clears the saved values, opens the login screen and closes
 * this one. My Profile opens on top of this screen.
 */
package com.app.bws.aemllims;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.app.bws.aemllims.Utils.PreferenceConnector;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Contact screen: the shared header with its menu.
 */
public class ContactUsActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // The layout draws its own header, so the theme's action bar is hidden.
        getSupportActionBar().hide();

        ((TextView) findViewById(R.id.textHeader)).setText("Contact Us");
        ((ImageView) findViewById(R.id.imvHeader)).setImageResource(R.drawable.appicon);
        ((TextView) findViewById(R.id.textUserName)).setText(PreferenceConnector.readString(this, "KEY_USER_NAME", ""));
        ((TextView) findViewById(R.id.textDate)).setText(new SimpleDateFormat("E dd MMM yyyy").format(Calendar.getInstance().getTime()));

        // Each tap builds a new popup, anchored to the tapped icon, with this activity as its item
        // listener.
        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(ContactUsActivity.this, v);
                popupMenu.setOnMenuItemClickListener(ContactUsActivity.this);
                popupMenu.inflate(R.menu.menu);
                popupMenu.show();
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only logout reports the click as handled by returning true. My Profile and any other
        // item return false.
        switch (item.getItemId()) {
            case R.id.item_logout:
                // PreferenceConnector.delete keeps only the push token, so the stored user name
                // shown in headers is gone before the login screen starts.
                PreferenceConnector.delete(this);
                startActivity(new Intent(this, LoginActivity.class));
                // finish removes this screen, so pressing back from the login screen does not
                // return to it.
                finish();
                return true;
            case R.id.item_myProfile:
                startActivity(new Intent(this, MyProfileActivity.class));
                return false;
            default:
                return false;
        }
    }
}
