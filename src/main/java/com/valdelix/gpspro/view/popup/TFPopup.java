/*
 * Shows a message with cancel and confirm buttons in a centred XPopup. The message and listeners
 * may be set before the popup is shown: the message is kept in a field and applied in onCreate.
 * The buttons read their listener fields only when tapped, so a listener set or replaced after
 * showing still takes effect.
 */
package com.valdelix.gpspro.view.popup;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;

/**
 * A message with cancel and confirm buttons. Without a listener a button just closes the popup.
 */
public class TFPopup extends CenterPopupView {

    public interface OnPopupClickListener {
        void onClick(TFPopup popup);
    }

    /**
     * Holds the message until the views exist; onCreate copies it into the text view.
     */
    private String mMessage;
    private OnPopupClickListener mCancelListener;
    private OnPopupClickListener mConfirmListener;

    public TFPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_tf;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setMessage(mMessage);
        // The lambdas read the listener fields when tapped, not when created.
        findViewById(R.id.tv_popup_cancel).setOnClickListener(v -> click(mCancelListener));
        findViewById(R.id.tv_popup_confirm).setOnClickListener(v -> click(mConfirmListener));
    }

    /**
     * A set listener replaces the default close, so it must call dismiss itself if the popup
     * should close.
     */
    private void click(OnPopupClickListener listener) {
        if (listener == null) {
            dismiss();
        } else {
            listener.onClick(this);
        }
    }

    public void setMessage(String message) {
        mMessage = message;
        // Before onCreate the layout isn't inflated and the text view is null; the message then
        // waits in mMessage.
        TextView textView = findViewById(R.id.tv_popup_message);
        if (textView != null) {
            textView.setText(message);
        }
    }

    public void setCancelListener(OnPopupClickListener listener) {
        mCancelListener = listener;
    }

    public void setConfirmListener(OnPopupClickListener listener) {
        mConfirmListener = listener;
    }
}
