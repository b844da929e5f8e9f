/*
 * Presents notifications split into three periods, Today, Yesterday and Earlier, each shown by a
 * fragment swapped into content_frame. onCreate fills the header with the stored user name and the
 * current date, wires the buttons and popup menu, then opens the Today tab. Each tab handler
 * writes a period value into the shared static Constant.notificationTab before committing its
 * fragment, because the fragment reads that value when it builds its request. Each handler paints
 * its own button orange and the other two gray. The popup menu offers logout and the profile
 * screen.
 */
package com.app.bws.aemllims.Notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.LoginActivity;
import com.app.bws.aemllims.MyProfileActivity;
import com.app.bws.aemllims.Notifications.Fragment.EarlierFragment;
import com.app.bws.aemllims.Notifications.Fragment.TodayFragment;
import com.app.bws.aemllims.Notifications.Fragment.YesterDayFragment;
import com.app.bws.aemllims.R;
import com.app.bws.aemllims.Utils.PreferenceConnector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NotificationsActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Tab buttons; background color marks the selected period.
     */
    Button btnToday, btnYesterday, btnEarlier;
    FragmentManager fragmentManager;
    /**
     * Fragment most recently committed; each tab tap replaces it with a new instance.
     */
    Fragment fragment = null;
    TextView textHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        // The layout supplies its own header with title, image, user name and date, so the action
        // bar is hidden.
        getSupportActionBar().hide();
        // inItView must run before clickEvent and the default tab, since both use the buttons it
        // looks up.
        inItView();
        clickEvent();
        fragment = new TodayFragment();
        if (fragment != null) {
            // Set before the commit: the fragment builds its URL from this value when its view is
            // created, which happens only after the transaction runs.
            Constant.notificationTab = "TODAY";
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // replace swaps out whatever fragment the container held; the transaction is not added
            // to the back stack.
            ft.replace(R.id.content_frame, fragment).commit();
            btnToday.setBackgroundColor(getResources().getColor(R.color.orange));
            btnYesterday.setBackgroundColor(getResources().getColor(R.color.gray));
            btnEarlier.setBackgroundColor(getResources().getColor(R.color.gray));
        } else {
            Toast.makeText(this, "Error in creating fragment", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only for logout; the profile item starts its screen but still returns
        // false.
        switch (item.getItemId()) {
            case R.id.item_logout:
                // Logout clears the stored preferences, opens LoginActivity and finishes this
                // screen.
                PreferenceConnector.delete(NotificationsActivity.this);
                Intent intentLogin = new Intent(NotificationsActivity.this, LoginActivity.class);
                startActivity(intentLogin);
                finish();
                return true;
            case R.id.item_myProfile:
                Intent intentMyProfile = new Intent(NotificationsActivity.this, MyProfileActivity.class);
                startActivity(intentMyProfile);
                // This screen stays open beneath the profile screen, unlike with logout.
                return false;
            default:
                return false;
        }
    }

    private void inItView() {
        textHeader = findViewById(R.id.textHeader);
        textHeader.setText("Notifications");
        btnToday = findViewById(R.id.btnToday);
        btnYesterday = findViewById(R.id.btnYesterday);
        btnEarlier = findViewById(R.id.btnEarlier);
        ImageView imvHeader = findViewById(R.id.imvHeader);
        imvHeader.setImageResource(R.drawable.noticefication_header);
        TextView textDate = findViewById(R.id.textDate);

        TextView textUserName = findViewById(R.id.textUserName);


        // Empty when no user name has been stored.
        textUserName.setText(PreferenceConnector.readString(NotificationsActivity.this, "KEY_USER_NAME", ""));
        Date c = Calendar.getInstance().getTime();

        // Pattern gives short weekday, two-digit day, short month name and four-digit year, in the
        // device's default locale, taken from the time the screen is created.
        SimpleDateFormat df = new SimpleDateFormat("E dd MMM yyyy");
        String formattedDate = df.format(c);
        textDate.setText(formattedDate);

    }

    private void clickEvent() {
        // The shutdown icon opens a popup built from R.menu.menu, whose clicks this activity
        // handles in onMenuItemClick.
        findViewById(R.id.imv_Shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(NotificationsActivity.this, v);
                popupMenu.setOnMenuItemClickListener(NotificationsActivity.this);
                popupMenu.inflate(R.menu.menu);
                popupMenu.show();
            }
        });





        btnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new fragment on every tap, so tapping the tab already shown reloads its data
                // with a fresh request.
                fragment = new TodayFragment();
                if (fragment != null) {
                    Constant.notificationTab = "TODAY";
                    fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.content_frame, fragment).commit();
                    btnToday.setBackgroundColor(getResources().getColor(R.color.orange));
                    btnYesterday.setBackgroundColor(getResources().getColor(R.color.gray));
                    btnEarlier.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    Toast.makeText(NotificationsActivity.this, "Error in creating fragment", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnYesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment = new YesterDayFragment();
                if (fragment != null) {
                    // The Yesterday tab sends "YESTER" as the period segment of the request path.
                    Constant.notificationTab = "YESTER";
                    fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.content_frame, fragment).commit();
                    btnToday.setBackgroundColor(getResources().getColor(R.color.gray));
                    btnYesterday.setBackgroundColor(getResources().getColor(R.color.orange));
                    btnEarlier.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    Toast.makeText(NotificationsActivity.this, "Error in creating fragment", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnEarlier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment = new EarlierFragment();
                if (fragment != null) {
                    // The Earlier tab sends the literal text "NULL" as the period segment, not a
                    // null reference.
                    Constant.notificationTab = "NULL";
                    fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.content_frame, fragment).commit();
                    btnToday.setBackgroundColor(getResources().getColor(R.color.gray));
                    btnYesterday.setBackgroundColor(getResources().getColor(R.color.gray));
                    btnEarlier.setBackgroundColor(getResources().getColor(R.color.orange));

                } else {
                    Toast.makeText(NotificationsActivity.this, "Error in creating fragment", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Tab switches never enter the back stack, so back closes this activity instead of
        // stepping through earlier tabs.
        super.onBackPressed();
        finish();
    }
}
