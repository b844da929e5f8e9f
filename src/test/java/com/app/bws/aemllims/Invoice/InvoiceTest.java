/*
 * Tests the invoice list and invoice search screens. invoices collects invoice numbers in list
 * order from InvoiceActivity.arrInvoice. search picks a mode in the spinner, types a value, taps
 * Show and waits until the InvoiceActivity it opens has rows. The tests cover the first page of
 * ten rows and its coloured status labels, scrolling to 11 rows and pulling back to ten, the PDF
 * download through Constant.fileName, an offline pull, each search mode, and the refusals shown
 * before a search starts.
 */
package com.app.bws.aemllims.Invoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.bws.aemllims.AppHarness;
import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.DashboardActivity;
import com.app.bws.aemllims.R;

import org.junit.Test;

import java.nio.file.Files;
import java.time.LocalDate;

public class InvoiceTest extends AppHarness {

    /**
     * Reads arrInvoice directly, so the result follows the model order rather than what the
     * RecyclerView has laid out.
     */
    private static String[] invoices(InvoiceActivity screen) {
        String[] rows = new String[screen.arrInvoice.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = screen.arrInvoice.get(i).getInvoiceNumber();
        }
        return rows;
    }

    private InvoiceActivity search(InvoiceSearchActivity screen, String mode, String text) throws Exception {
        select((Spinner) screen.findViewById(R.id.spinner), mode);
        type(screen, R.id.editText, text);
        tap(screen, R.id.btnShow);
        InvoiceActivity list = (InvoiceActivity) follow();
        // Callers expect at least one match, which is why refusalsAndNoMatch follows its no-result
        // search by hand instead of using this helper.
        waitFor(() -> !list.arrInvoice.isEmpty());
        return list;
    }

    @Test
    public void invoicesPageWithTheirLabelsAndThePdfLinkDownloads() throws Exception {
        DashboardActivity dashboard = login("customer", "cust123", false);
        tap(dashboard, R.id.imv5);
        InvoiceActivity screen = (InvoiceActivity) follow();
        RecyclerView list = screen.findViewById(R.id.recy_View);
        waitFor(() -> screen.arrInvoice.size() == 10);
        String first = texts(row(list, 0));
        for (String field : new String[]{"Northwind Environmental", "INV-5011", "Mill Creek Water", "J1011", "$ 210.00", "ada", "PAID"}) {
            assertTrue(field, first.contains(field));
        }
        // Rows 0 to 2 hold one invoice of each status, and each expected label is paired by index
        // with the colour parsed at the same position.
        String[] labels = {"PAID", "OPEN", "NOT POSTED"};
        int[] colours = {Color.parseColor("#02770e"), Color.parseColor("#FAE531"), Color.parseColor("#F51606")};
        for (int i = 0; i < 3; i++) {
            TextView quickBook = row(list, i).findViewById(R.id.textQuickBook);
            assertEquals(labels[i], quickBook.getText().toString());
            assertEquals(colours[i], quickBook.getCurrentTextColor());
        }
        // scrollToEnd is given 11, the row count expected once the next page loads, and the pull
        // that follows must reset the list to its first page of 10.
        scrollToEnd(list, 11);
        list.scrollToPosition(0);
        pull(screen.findViewById(R.id.swipe_view));
        waitFor(() -> screen.arrInvoice.size() == 10);

        TextView pdf = row(list, 0).findViewById(R.id.textPdf);
        assertEquals("PDF", pdf.getHint().toString());
        pdf.performClick();
        // Tapping PDF sets Constant.fileName to the invoice number plus .pdf. runDownload then
        // completes the download, and the toast names the path under AEML.
        waitFor(() -> "INV-5011.pdf".equals(Constant.fileName));
        runDownload();
        waitFor(() -> "Downloaded AEML/INV-5011.pdf".equals(toast()));
        // The saved file must hold the served body, which is checked by looking for the file name
        // in its text.
        assertTrue(new String(Files.readAllBytes(saved("AEML/INV-5011.pdf").toPath())).contains("INV-5011.pdf"));
    }

    @Test
    public void pullingWhileOfflineKeepsTheListAndStopsTheSpinner() throws Exception {
        tap(login("customer", "cust123", false), R.id.imv5);
        InvoiceActivity screen = (InvoiceActivity) follow();
        waitFor(() -> screen.arrInvoice.size() == 10);
        goOffline();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_view);
        pull(swipe);
        // When offline, the pull must show the connection toast, stop the refresh spinner and
        // leave the ten loaded rows visible.
        assertEquals("Please check your internet connection.", toast());
        assertFalse(swipe.isRefreshing());
        assertEquals(10, screen.arrInvoice.size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recy_View).getVisibility());
    }

    @Test
    public void eachSearchModeFiltersByItsValueOnly() throws Exception {
        login("staff", "staff123", false);
        InvoiceSearchActivity screen = start(InvoiceSearchActivity.class);
        assertArrayEquals(new String[]{"INV-6002"}, invoices(search(screen, "Invoice Number", "INV-6002")));
        assertArrayEquals(new String[]{"INV-5003"}, invoices(search(screen, "Job Number", "J1003")));
        // A project name search matches part of a name, so Ridge returns two invoices, INV-6002
        // and then INV-6001.
        assertArrayEquals(new String[]{"INV-6002", "INV-6001"}, invoices(search(screen, "Project Name", "Ridge")));
        select((Spinner) screen.findViewById(R.id.spinner), "Date Range");
        // The range runs from eight days to five days before today, so it moves with the clock;
        // three invoices fall inside it, in the order listed.
        LocalDate from = LocalDate.now().minusDays(8);
        LocalDate to = LocalDate.now().minusDays(5);
        pickDate(screen, R.id.textFromDate, from.getYear(), from.getMonthValue(), from.getDayOfMonth());
        pickDate(screen, R.id.textToDate, to.getYear(), to.getMonthValue(), to.getDayOfMonth());
        tap(screen, R.id.btnShow);
        InvoiceActivity range = (InvoiceActivity) follow();
        waitFor(() -> !range.arrInvoice.isEmpty());
        assertArrayEquals(new String[]{"INV-5009", "INV-6003", "INV-5008"}, invoices(range));
    }

    @Test
    public void refusalsAndNoMatch() throws Exception {
        login("customer", "cust123", false);
        InvoiceSearchActivity screen = start(InvoiceSearchActivity.class);
        tap(screen, R.id.btnShow);
        assertEquals("Please select.", toast());
        select((Spinner) screen.findViewById(R.id.spinner), "Invoice Number");
        tap(screen, R.id.btnShow);
        assertEquals("Please enter invoice no", toast());
        select((Spinner) screen.findViewById(R.id.spinner), "Date Range");
        tap(screen, R.id.btnShow);
        assertEquals("Please select date.", toast());
        // None of the three refusals launched a screen.
        assertEquals(null, started());
        select((Spinner) screen.findViewById(R.id.spinner), "Invoice Number");
        type(screen, R.id.editText, "INV-6001");
        tap(screen, R.id.btnShow);
        // A search that matches nothing still opens the list screen, which then shows the No data
        // found toast.
        follow();
        waitFor(() -> "No data found".equals(toast()));
    }
}
