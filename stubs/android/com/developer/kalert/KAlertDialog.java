/*
 * A plain Dialog with a text line, an OK button and a Cancel button that starts hidden. The type
 * constant only picks the title. Either button calls its listener when one is set and otherwise
 * dismisses the dialog.
 */
package com.developer.kalert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the KAlertDialog library, which no registry here serves: a plain dialog with the
 * content text, an Ok button and an optional cancel button. Only the members the app calls.
 */
public class KAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    public interface KAlertClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    private final TextView contentText;
    private final Button confirmButton;
    private final Button cancelButton;
    private KAlertClickListener confirmListener;
    private KAlertClickListener cancelListener;

    public KAlertDialog(Context context, int alertType) {
        super(context);
        setTitle(alertType == ERROR_TYPE ? "Error" : alertType == SUCCESS_TYPE ? "Success"
                : alertType == WARNING_TYPE ? "Warning" : "");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        contentText = new TextView(context);
        confirmButton = new Button(context);
        confirmButton.setText("OK");
        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setVisibility(View.GONE);
        layout.addView(contentText);
        layout.addView(confirmButton);
        layout.addView(cancelButton);
        setContentView(layout);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press(confirmListener);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press(cancelListener);
            }
        });
    }

    /** A button with no listener of its own dismisses the dialog. */
    private void press(KAlertClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public KAlertDialog setContentText(String text) {
        contentText.setText(text);
        return this;
    }

    public KAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public KAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public KAlertDialog setConfirmClickListener(KAlertClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public KAlertDialog setCancelClickListener(KAlertClickListener listener) {
        cancelListener = listener;
        return this;
    }
}
