/*
 * A dialog without a title bar whose title, message and slide text come from string resources; the
 * unlock listener is passed straight to the slide view.
 */
package com.valdelix.gpspro.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.gpspro.R;

/**
 * A confirmation that needs a slide to the right, for commands that start the motors or change
 * the drone's behaviour.
 */
public class UnLookDialog extends Dialog {

    public UnLookDialog(Context context) {
        super(context);
        // The feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_unlock);
    }

    /**
     * Overrides Dialog.setTitle to write into the layout's own title text, because the window has
     * no title bar.
     */
    @Override
    public void setTitle(int titleId) {
        ((TextView) findViewById(R.id.tv_unlock_title)).setText(titleId);
    }

    public void setMessage(int messageId) {
        ((TextView) findViewById(R.id.tv_unlock_message)).setText(messageId);
    }

    public void setSlideText(int textId) {
        ((SlideUnLockView) findViewById(R.id.slide_unlock)).setText(getContext().getString(textId));
    }

    public void setOnUnLockListener(SlideUnLockView.OnUnLockListener listener) {
        ((SlideUnLockView) findViewById(R.id.slide_unlock)).setOnUnLockListener(listener);
    }
}
