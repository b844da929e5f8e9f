/*
 * Shows a full-screen splash for three seconds, then routes by the stored "iSLogin" preference: an
 * empty value opens IntroPagerActivity and anything else opens DashboardActivity. The splash
 * finishes itself so Back does not return to it, and onDestroy removes the pending callback.
 */
package com.app.bws.aemllims;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.app.bws.aemllims.IntroActivity.IntroPagerActivity;
import com.app.bws.aemllims.Utils.PreferenceConnector;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SplashActivity extends AppCompatActivity {
    /**
     * In milliseconds, so 3000 keeps the splash up for three seconds.
     */
    private final int SPLASH_DISPLAY_LENGTH =3000;
    private static final String TAG = SplashActivity.class.getSimpleName();
    FirebaseCrashlytics crashlytics;
    String isLogin;
    // Kept so that leaving the splash before the delay ends also drops the pending start.
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        // Read once here; the value at creation decides the route, with "" as the default when the
        // key is absent.
        isLogin = PreferenceConnector.readString(SplashActivity.this, "iSLogin","");

        handler.postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {

                // Only an exactly empty string goes to the intro; any other stored value, whatever
                // its content, goes to the dashboard.
                if (isLogin.equals("")){
                    startActivity(new Intent(SplashActivity.this, IntroPagerActivity.class));
                    finish();
                }else {
                    startActivity(new Intent(SplashActivity.this,DashboardActivity.class));
                    finish();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, including the
        // delayed start.
        handler.removeCallbacksAndMessages(null);
    }

}
