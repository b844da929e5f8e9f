package com.app.bws.aemllims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.bws.aemllims.AllJob.ReportsAdapter;
import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.Utils.DownloadSongService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import lims.LimsServer;

/**
 * Runs each test against a fresh LIMS stand-in, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * A new instance is made for every test and stopped after it.
     */
    protected LimsServer lims;

    @Before
    public void startLims() throws Exception {
        lims = new LimsServer();
        pointAt(lims);
        // Constant is process-wide state, which outlives one test here.
        Constant.checkBoxIsCheck = false;
        Constant.IsInDashBoard = "";
        Constant.arrAddMore.clear();
        Constant.jsonArraySamples = new JSONArray();
    }

    /** Points the app's service, PDF and report addresses at the stand-in. */
    public static void pointAt(LimsServer lims) {
        Constant.BASE_URL = lims.baseUrl();
        Constant.GENERAL_PDF_LINK = lims.root() + "/Stage/Reports_Stage/";
        ReportsAdapter.reportURL = lims.root() + "/Lab_Stage/Reports_Stage/";
    }

    @After
    public void stopLims() {
        lims.stop();
    }

    /** Idles the main looper, where loopj delivers answers, until done holds; 10 s at most. */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is 10000 ms. The looper is idled before every check, and the 10 ms sleep
        // lets loopj's background threads finish.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The last screen of this app started since the previous call, or null. */
    public static Intent started() {
        Intent last = null;
        // Every started intent is drained, so a second call sees only later starts. Intents for
        // other packages are skipped.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals("com.app.bws.aemllims")) {
                last = next;
            }
        }
        return last;
    }

    /** Opens a screen as the system would. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name its screen class; an implicit intent has no component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app to start a screen, then opens it. */
    public static Activity follow() throws ClassNotFoundException {
        // The array lets the lambda hand the found intent out.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started()) != null);
        return open(next[0]);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view to tap", view);
        view.performClick();
        idle();
    }

    /** Picks a spinner row as a user does. */
    public static void select(Spinner spinner, int position) {
        // The false argument turns off the animation. idle then runs the selection listener that
        // the spinner posts.
        spinner.setSelection(position, false);
        idle();
    }

    /** Picks the spinner row that shows text. */
    public static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (String.valueOf(spinner.getAdapter().getItem(i)).equals(text)) {
                select(spinner, i);
                return;
            }
        }
        throw new AssertionError("no " + text + " to pick");
    }

    /** Picks a date in the date picker that tapping field opens. */
    public static void pickDate(Activity screen, int field, int year, int month, int day) {
        tap(screen, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is 1-based here, while DatePicker counts from 0, so month 3 is passed as 2.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Idles the main looper once. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls a list to position and returns that row once it is bound. */
    public static View row(RecyclerView list, int position) {
        // The row has a view holder only once the list has laid it out, hence the wait.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls a list to its last row, which binds it, then waits until it holds rows rows. */
    public static void scrollToEnd(RecyclerView list, int rows) {
        // Binding the last row is what makes a list screen ask for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    /** Pulls a list down as a user does, which shows the spinner and calls the screen's refresh listener. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing only shows the spinner and never calls the listener. So the listener is
        // read from the private mListener field and called directly.
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }

    /**
     * With the service unreachable, scrolls a list screen's first page to its last row and checks
     * that the failed second page is told, hides the bottom bar and is the page asked for next.
     */
    protected void failSecondPage(Activity screen, IntSupplier nextPage) {
        // Rows 0 to 9 are the first page; scrolling to row 9 asks for page 2 from the unreachable
        // path.
        Constant.BASE_URL = lims.root() + "/unavailable/";
        ((RecyclerView) screen.findViewById(R.id.recy_View)).scrollToPosition(9);
        waitFor(() -> "Please try again.".equals(toast()));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        // After the failure, the page asked for next must still be 2, not 3.
        assertEquals("the failed page is asked for next", 2, nextPage.getAsInt());
    }

    /** Runs the download the app asked for last, as the system runs a started service. */
    public static void runDownload() {
        // Robolectric only records started services, so the recorded intent is taken and run by
        // hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no download asked for", intent);
        Robolectric.buildService(DownloadSongService.class, intent).create().startCommand(0, 1);
    }

    /** Where the download service saves name. */
    public static File saved(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
    }

    /** The visible texts under root, one a line. */
    public static String texts(View root) {
        // Invisible and gone views are skipped together with everything under them.
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (root instanceof TextView) {
            text.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                text.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The texts of the dialog shown last. */
    public static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the button of the last dialog that shows text. */
    public static void clickDialogButton(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertNotNull("no " + text + " button", found.isEmpty() ? null : found.get(0));
        found.get(0).performClick();
        idle();
    }

    /** Takes the device off the network. */
    public static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A service on this machine that takes requests and answers each only when told, as over a slow network. */
    public static class SlowService implements Closeable {
        /**
         * Port 0 picks a free port, and the service listens on loopback only.
         */
        private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

        /**
         * The field initializer can throw IOException, so every constructor must declare it.
         */
        public SlowService() throws IOException {
        }

        public String url() {
            return "http://127.0.0.1:" + server.getLocalPort() + "/";
        }

        /** Takes the next request and answers it with body. */
        public void answer(String body) throws IOException {
            // Each call serves exactly one request. A call made before the request arrives blocks
            // until it does.
            try (Socket request = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8));
                // The headers are read up to the blank line and ignored. No request body is read.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // Content-Length and Connection: close tell the client where the body ends.
                request.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                request.getOutputStream().write(bytes);
            }
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks an item of the header menu that the shutdown icon opens. */
    public static void pickMenuItem(Activity screen, int item) {
        // The screen must implement the menu listener. Its listener is called with the item, as
        // the popup would call it.
        PopupMenu menu = new PopupMenu(screen, screen.findViewById(R.id.imv_Shutdown));
        menu.inflate(R.menu.menu);
        ((PopupMenu.OnMenuItemClickListener) screen).onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** Logs in on the Login screen and returns the Dashboard it opens. */
    public DashboardActivity login(String user, String password, boolean remember) throws ClassNotFoundException {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.editEmail, user);
        type(login, R.id.editPassword, password);
        // The tap toggles Remember Me on from its unchecked start.
        if (remember) {
            tap(login, R.id.checkBox_rememberMe);
        }
        tap(login, R.id.btnLogin);
        // Login must open the Dashboard, or the cast fails.
        return (DashboardActivity) follow();
    }
}
