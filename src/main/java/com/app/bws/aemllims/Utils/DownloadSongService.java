/*
 * An IntentService that streams one HTTP download to a file on its worker thread, then posts a
 * toast to the main thread. Callers build the start intent with getDownloadService, which fixes
 * the URL and the relative file path up front. onHandleIntent reads both back and writes the body
 * under the app's external files folder. If the transfer fails, it removes the partial file.
 */
package com.app.bws.aemllims.Utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.app.bws.aemllims.Commons.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in the background and saves it under the app's external storage as the given
 * folder followed by Constant.fileName, then tells the user how it went.
 */
public class DownloadSongService extends IntentService {
    /**
     * Extra keys shared by getDownloadService and onHandleIntent, so both must use the same
     * strings.
     */
    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_FILE = "KEY_FILE";

    public DownloadSongService() {
        super("DownloadSongService");
    }

    /**
     * The file name is taken from Constant.fileName now, when the download is asked for.
     */
    public static Intent getDownloadService(Context context, String url, String folder) {
        Intent intent = new Intent(context, DownloadSongService.class);
        intent.putExtra(KEY_URL, url);
        // The folder and the name are joined with no separator, so a subfolder needs its own
        // trailing slash, e.g. "AEML/" + "J1001.pdf" gives AEML/J1001.pdf.
        intent.putExtra(KEY_FILE, folder + Constant.fileName);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra(KEY_FILE);
        // The relative path from the intent is resolved under the app-specific external files
        // directory.
        File file = new File(getExternalFilesDir(null), fileName);
        String message;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(intent.getStringExtra(KEY_URL)).openConnection();
            // Any status other than 200 is thrown as an IOException, so an error body is never
            // saved as the file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // Creates the subfolders of the path. If they cannot be made, opening the output
            // stream throws an IOException and the failure branch runs.
            file.getParentFile().mkdirs();
            // Try-with-resources closes both streams even when the copy throws.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies up to 8192 bytes per read until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            message = "Downloaded " + fileName;
        } catch (IOException e) {
            // Deletes any partial file, so a failed download leaves nothing half-written.
            file.delete();
            message = "Download failed";
        }
        final String text = message;
        // onHandleIntent runs off the main thread, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
