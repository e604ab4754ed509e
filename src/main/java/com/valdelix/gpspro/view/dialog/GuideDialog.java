/*
 * Shows the safety-guide layout in a title-less dialog; the caller wires the confirm button after
 * construction.
 */
package com.valdelix.gpspro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.valdelix.gpspro.R;

/**
 * The safety guide shown before the control screen opens; its confirm button is set by the caller.
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_guide);
    }

    /**
     * Works straight after the constructor because the content is already set there. Closing the
     * dialog on confirm is up to the listener.
     */
    public void setConfirmClick(View.OnClickListener listener) {
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(listener);
    }
}
