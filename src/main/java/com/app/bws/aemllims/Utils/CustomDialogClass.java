/*
 * Shows the forgot-password layout in a dialog tied to the given activity. Tapping Send trims the
 * typed username and refuses an empty one with a toast. Otherwise it sends a GET request and shows
 * the reply in a toast. The dialog closes only after a successful reply; on failure it stays open
 * so the user can send again.
 */
package com.app.bws.aemllims.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Forgot-password dialog: sends the typed username to the service, which mails the password, and
 * shows the service's reply.
 */
public class CustomDialogClass extends Dialog {
    /**
     * Used as the context for every toast and for the request, which loopj ties to this activity.
     */
    Activity activity;
    EditText editUserName;

    public CustomDialogClass(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forgot_password);
        // Looked up after setContentView, because before that call the dialog has no views to
        // find.
        editUserName = findViewById(R.id.editUserName);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of the trim, a username of only spaces counts as empty and is refused.
                String strUserName = editUserName.getText().toString().trim();
                if (strUserName.isEmpty()) {
                    Toast.makeText(activity, "Please enter username", Toast.LENGTH_SHORT).show();
                } else {
                    callSendMailUsingUsername(strUserName);
                }
            }
        });
    }

    protected void callSendMailUsingUsername(String userName) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The trimmed username is appended as one path segment, e.g. BASE_URL +
        // SENDMAILUSINGUSERNAME + "/" + "jsmith".
        String URL = Constant.BASE_URL + Constant.SENDMAILUSINGUSERNAME + "/" + userName;
        Log.d("URL ====", URL);
        client.get(activity, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The reply is a JSON string; its quotes are dropped before it is shown.
                Toast.makeText(activity, new String(response).replace("\"", ""), Toast.LENGTH_LONG).show();
                dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                // The status and body are ignored, so every failure gets the same message, and the
                // dialog is not dismissed.
                Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
