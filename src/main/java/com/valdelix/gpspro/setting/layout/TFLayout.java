/*
 * onCreate disables formatting and asks the Wi-Fi module for the card state. Answers come back
 * through onNotifyStatus, which SettingFactory forwards while this page is shown. A state answer
 * sets the label, the capacity and whether formatting is allowed. Formatting goes through a
 * confirm popup, then a loading popup that is closed by the success or fail notice, or by leaving
 * the page.
 */
package com.valdelix.gpspro.setting.layout;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.constant.MessageWhat;
import com.valdelix.gpspro.drone.wifi.WifiDataSendManager;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.utils.ToastUtils;
import com.valdelix.gpspro.view.popup.TFPopup;

import java.nio.ByteBuffer;

/**
 * TF card page: asks the Wi-Fi module for the card's state on opening and formats it on request.
 * State answers carry [state, total MB u32, free MB u32].
 */
public class TFLayout extends BaseLayout {

    @BindView(R.id.tv_tf_state)
    TextView tvTfState;
    @BindView(R.id.tv_tf_capacity)
    TextView tvTfCapacity;
    @BindView(R.id.btn_format)
    TextView btnFormat;

    private LoadingPopupView mLoadingPopupView;

    public TFLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_tf_layout;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stays disabled until a state answer that reports a card arrives.
        btnFormat.setEnabled(false);
        WifiDataSendManager.getInstance().requestTFState();
    }

    @OnClick(R.id.btn_format)
    public void onClick() {
        TFPopup popup = (TFPopup) new XPopup.Builder(getContext()).asCustom(new TFPopup(getContext()));
        popup.setMessage(getString(R.string.setting_tf_format_confirm));
        popup.setConfirmListener(view -> {
            view.dismiss();
            // The loading popup is created only after the user confirms.
            mLoadingPopupView = new XPopup.Builder(getContext()).asLoading();
            mLoadingPopupView.show();
            WifiDataSendManager.getInstance().formatTF();
        });
        popup.show();
    }

    @Override
    public <T> void onNotifyStatus(int what, T data) {
        super.onNotifyStatus(what, data);
        switch (what) {
            // With no card, formatting stays disabled and the capacity text is cleared.
            case MessageWhat.NOTIFY_TF_STATE_NO:
                setState(R.string.setting_tf_none, false, data);
                break;
            case MessageWhat.NOTIFY_TF_STATE_NORMAL:
                setState(R.string.setting_tf_normal, true, data);
                break;
            // An unformatted card still counts as present, so it can be formatted.
            case MessageWhat.NOTIFY_TF_STATE_FORMAT:
                setState(R.string.setting_tf_unformatted, true, data);
                break;
            case MessageWhat.NOTIFY_TF_FORMAT_SUCCESS:
                loadDismiss();
                ToastUtils.showShort(R.string.setting_tf_format_success);
                break;
            case MessageWhat.NOTIFY_TF_FORMAT_FAIL:
                loadDismiss();
                ToastUtils.showShort(R.string.setting_tf_format_fail);
                break;
        }
    }

    private void setState(int stateText, boolean hasCard, Object data) {
        tvTfState.setText(stateText);
        btnFormat.setEnabled(hasCard);
        // Needs at least 9 bytes: the state byte, then two 4-byte counts. Shorter data, or data
        // that is not a byte array, clears the capacity instead.
        if (hasCard && data instanceof byte[] && ((byte[]) data).length >= 9) {
            // Skips the state byte; a wrapped buffer reads big-endian by default.
            ByteBuffer buffer = ByteBuffer.wrap((byte[]) data, 1, 8);
            // The mask reads the count as unsigned, so values from 0x80000000 up stay positive.
            long total = buffer.getInt() & 0xffffffffL;
            long free = buffer.getInt() & 0xffffffffL;
            // For example, bytes 00 00 3A 98 then 00 00 27 10 give a total of 15000 MB and 10000
            // MB free; the string receives free first, then total.
            tvTfCapacity.setText(String.format(getString(R.string.setting_tf_capacity), free, total));
        } else {
            tvTfCapacity.setText("");
        }
    }

    private void loadDismiss() {
        // Covers notices that arrive with no format in progress or after the popup has already
        // closed.
        if (mLoadingPopupView != null && mLoadingPopupView.isShow()) {
            mLoadingPopupView.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading popup that is still open if the page goes away before the format result
        // arrives.
        loadDismiss();
    }
}
