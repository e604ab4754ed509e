/*
 * Shows a title-less confirmation dialog whose message text and both button actions the caller
 * fills in after construction. None of the buttons closes the dialog by itself.
 */
package com.valdelix.gpspro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valdelix.gpspro.R;

/**
 * Asks the user to confirm a raised flight limit; the caller sets the message and both buttons.
 */
public class HeightlimitDialog extends Dialog {

    public HeightlimitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_heightlimit);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setMessage(int resId) {
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(resId);
    }

    public void setConfirmClick(View.OnClickListener listener) {
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(listener);
    }

    /**
     * Cancel does nothing until a listener is set, so the listener must dismiss the dialog if it
     * should close.
     */
    public void setCancelClick(View.OnClickListener listener) {
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(listener);
    }
}
