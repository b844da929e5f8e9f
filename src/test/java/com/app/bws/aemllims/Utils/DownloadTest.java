/*
 * Runs the download service against the served report files. download sets the file name in
 * Constant, starts the service for the URL and the AEML/ folder, and runs it through the harness.
 * The tests then wait for the toast and either compare the saved bytes with what the server
 * returns or check that a missing report leaves no file.
 */
package com.app.bws.aemllims.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.app.bws.aemllims.AppHarness;
import com.app.bws.aemllims.Commons.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class DownloadTest extends AppHarness {

    private void download(String url, String name) {
        Constant.fileName = name;
        RuntimeEnvironment.getApplication().startService(DownloadSongService.getDownloadService(RuntimeEnvironment.getApplication(), url, "AEML/"));
        runDownload();
    }

    @Test
    public void savesExactlyTheBytesTheServiceSent() throws Exception {
        String url = lims.root() + "/Lab_Stage/Reports_Stage/J2001_report.pdf";
        download(url, "J2001_report.pdf");
        waitFor(() -> "Downloaded AEML/J2001_report.pdf".equals(toast()));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved("AEML/J2001_report.pdf").toPath()));
        }
    }

    @Test
    public void aFailedFetchSavesNothingAndTellsTheUser() {
        download(lims.root() + "/Lab_Stage/Reports_Stage/missing.pdf", "missing.pdf");
        waitFor(() -> "Download failed".equals(toast()));
        assertFalse(saved("AEML/missing.pdf").exists());
    }
}
