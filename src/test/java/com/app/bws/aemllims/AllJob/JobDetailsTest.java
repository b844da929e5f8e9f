/*
 * Checks the job details and reports screens against the test server. Details must be filled from
 * a chain of requests, and the Reports button must appear only for finished jobs. Unknown jobs and
 * other companies' jobs must be refused, and a reply missing fields must still close the progress
 * dialog. Report files must be listed and downloaded, and a failed or empty reports request must
 * be told to the user. The screens read the job from Constant, so each test sets the job before
 * the screen starts.
 */
package com.app.bws.aemllims.AllJob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.bws.aemllims.AppHarness;
import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.R;
import com.developer.kalert.KAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.file.Files;

public class JobDetailsTest extends AppHarness {

    /**
     * Puts the job number and status in Constant, where the details screen reads them, then builds
     * the screen.
     */
    private JobDetailsActivity details(String jobNo, String status) {
        Constant.jobNumber = jobNo;
        Constant.jobStatus = status;
        ActivityController<JobDetailsActivity> controller = Robolectric.buildActivity(JobDetailsActivity.class);
        // pdfURL is set before setup, because setup runs onCreate, which must already use the
        // server's document path.
        controller.get().pdfURL = lims.root() + "/Lab_Stage/doc/";
        return controller.setup().get();
    }

    @Test
    public void detailsChainFillsTheScreenAndThePdfIconDownloads() throws Exception {
        login("customer", "cust123", false);
        JobDetailsActivity screen = details("J1001", "Finished");
        TextView contact = screen.findViewById(R.id.textContact);
        // Waits for the contact field, which the test takes as the sign that the detail replies
        // have been applied.
        waitFor(() -> contact.getText().toString().equals("Carol Hart"));
        assertEquals("J1001", ((TextView) screen.findViewById(R.id.textJobNumber)).getText().toString());
        assertEquals("Northwind Environmental", ((TextView) screen.findViewById(R.id.textCompany)).getText().toString());
        assertEquals("Finished", ((TextView) screen.findViewById(R.id.textStatus)).getText().toString());
        // J1001 has two entries in the method spinner.
        assertEquals(2, ((Spinner) screen.findViewById(R.id.spMethode)).getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnReports).getVisibility());
        // The PDF icon asks for the download service. runDownload runs that service, and its toast
        // names the path it saved under the external files folder.
        tap(screen, R.id.imv_pdf_download);
        runDownload();
        waitFor(() -> "Downloaded AEML/J1001.pdf".equals(toast()));
        // saved resolves the same path the service writes to.
        assertTrue(saved("AEML/J1001.pdf").exists());
        tap(screen, R.id.btnReports);
        assertEquals(ReportsActivity.class, follow().getClass());
    }

    @Test
    public void reportsOnlyForFinishedJobs() throws Exception {
        login("customer", "cust123", false);
        JobDetailsActivity screen = details("J1006", "Interim");
        TextView contact = screen.findViewById(R.id.textContact);
        waitFor(() -> contact.getText().length() > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.btnReports).getVisibility());
        // textFinish stays empty for a job that is not finished.
        assertEquals("", ((TextView) screen.findViewById(R.id.textFinish)).getText().toString());
    }

    @Test
    public void unknownOrOtherCompanysJobIsNotAvailable() throws Exception {
        login("customer", "cust123", false);
        // J9999 does not exist and J2001 belongs to another company. Both must produce the same
        // refusal toast.
        for (String jobNo : new String[]{"J9999", "J2001"}) {
            details(jobNo, "");
            waitFor(() -> "This job no is not available".equals(toast()));
            // Clears the toasts, so the second job's wait cannot pass on the first job's message.
            org.robolectric.shadows.ShadowToast.reset();
        }
    }

    @Test
    public void anAnswerMissingAFieldClosesTheDialog() throws Exception {
        login("customer", "cust123", false);
        // Fetches a full job-info answer from the test server first, so it can be replayed later
        // through the slow service.
        String info = new String(new URL(lims.baseUrl() + Constant.GETJOBINFODETAILSWITHJOBID + "/J1001/101").openStream().readAllBytes());
        try (SlowService slow = new SlowService()) {
            // The slow service answers each request only when told, so the test chooses when each
            // reply reaches the screen.
            Constant.BASE_URL = slow.url();
            JobDetailsActivity screen = details("J1001", "Finished");
            // An info reply that carries only JobNo must still close the progress dialog.
            slow.answer("{\"JobNo\":\"J1001\"}");
            // Requiring the latest dialog to be this screen's pDialog keeps an earlier closed
            // dialog from satisfying the wait.
            waitFor(() -> ShadowDialog.getLatestDialog() == screen.pDialog && !screen.pDialog.isShowing());

            JobDetailsActivity methods = details("J1001", "Finished");
            // The full info reply fills in the job number. The next request, for the methods, then
            // gets a row that lacks the other fields, and the dialog must close again.
            slow.answer(info);
            waitFor(() -> ((TextView) methods.findViewById(R.id.textJobNumber)).getText().length() > 0);
            slow.answer("[{\"ProjetName\":\"Metals\"}]");
            waitFor(() -> ShadowDialog.getLatestDialog() == methods.pDialog && !methods.pDialog.isShowing());
        }
    }

    @Test
    public void reportsListTheFilesAndEachDownloads() throws Exception {
        login("customer", "cust123", false);
        Constant.jobNumber = "J1001";
        ReportsActivity screen = start(ReportsActivity.class);
        RecyclerView list = screen.findViewById(R.id.recy_View);
        // Two bound children mean both report rows are shown.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertTrue(texts(list).contains("J1001_report.pdf"));
        assertTrue(texts(list).contains("J1001_coc.pdf"));
        // Row 1 is J1001_coc.pdf, so its download icon saves that file.
        row(list, 1).findViewById(R.id.imv_ReportDownload).performClick();
        runDownload();
        waitFor(() -> "Downloaded AEML/J1001_coc.pdf".equals(toast()));
        // The server puts each report's own name in its body, so the saved content shows the right
        // file was fetched.
        assertTrue(new String(Files.readAllBytes(saved("AEML/J1001_coc.pdf").toPath())).contains("J1001_coc.pdf"));
    }

    @Test
    public void aFailedReportRequestIsTold() throws Exception {
        login("customer", "cust123", false);
        Constant.jobNumber = "J1001";
        // A path the server does not serve makes the reports request fail.
        Constant.BASE_URL = lims.root() + "/unavailable/";
        start(ReportsActivity.class);
        waitFor(() -> "Please try again.".equals(toast()));
    }

    @Test
    public void noReportsShowsNoDataAndOkClosesTheScreen() throws Exception {
        login("customer", "cust123", false);
        // J1002 has no reports on the server, so the screen shows its no-data alert.
        Constant.jobNumber = "J1002";
        ReportsActivity screen = start(ReportsActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KAlertDialog);
        assertTrue(dialogTexts().contains("No data found"));
        // Tapping Ok must close the screen as well as the dialog.
        clickDialogButton("Ok");
        assertTrue(screen.isFinishing());
    }
}
