/*
 * Checks where the app goes at launch. The splash screen waits about three seconds, then opens the
 * intro pager, or the dashboard when the login was saved. The intro's login button opens the login
 * screen.
 */
package com.app.bws.aemllims;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.bws.aemllims.IntroActivity.IntroPagerActivity;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppHarness {

    private String afterSplash() {
        started();
        start(SplashActivity.class);
        // Idling 2900 ms must start nothing, and 100 ms more must start the next screen, which
        // pins the splash delay to more than 2.9 s and at most 3 s. The started() call before
        // start discards any start recorded earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return started().getComponent().getClassName();
    }

    @Test
    public void splashOpensIntroWithoutSavedLogin() {
        assertEquals(IntroPagerActivity.class.getName(), afterSplash());
    }

    @Test
    public void splashOpensDashboardWhenLoginIsSaved() throws Exception {
        login("customer", "cust123", true);
        assertEquals(DashboardActivity.class.getName(), afterSplash());
    }

    @Test
    public void introLoginButtonOpensLogin() {
        IntroPagerActivity intro = start(IntroPagerActivity.class);
        tap(intro, R.id.btnLogin);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }
}
