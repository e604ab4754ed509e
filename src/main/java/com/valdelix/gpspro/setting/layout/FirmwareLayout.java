/*
 * onCreate fills the page from four overridable hooks (title, version, file prefix and upgrade
 * target), picks a firmware file, and enables the button only when a file exists. A click shows a
 * loading popup and hands the file to FirmwareManager with this page as listener. The progress,
 * success and fail callbacks then update and close that popup. ControlFirmwareLayout changes only
 * the hooks.
 */
package com.valdelix.gpspro.setting.layout;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.firmware.FirmwareManager;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.utils.FirmwareUtils;
import com.valdelix.gpspro.utils.ToastUtils;

import java.io.File;

/**
 * Wi-Fi module firmware page: the module's version, and an upgrade with the file in the firmware
 * folder whose name starts with getFilePrefix.
 */
public class FirmwareLayout extends BaseLayout implements FirmwareManager.OnUpgradeListener {

    @BindView(R.id.tv_firmware_title)
    TextView tvFirmwareTitle;
    @BindView(R.id.tv_firmware_version)
    TextView tvFirmwareVersion;
    @BindView(R.id.tv_firmware_file)
    TextView tvFirmwareFile;
    @BindView(R.id.btn_upgrade)
    TextView btnUpgrade;

    /**
     * Stays null when no file matches, which keeps the upgrade button disabled.
     */
    private File mFile;
    private LoadingPopupView mLoadingPopupView;

    public FirmwareLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_firmware_layout;
    }

    protected int getTitle() {
        return R.string.setting_firmware_wifi;
    }

    protected String getVersion() {
        return PlayInfo.firmwareVer;
    }

    protected String getFilePrefix() {
        return "wifi";
    }

    protected int getTarget() {
        return FirmwareManager.TARGET_WIFI;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tvFirmwareTitle.setText(getTitle());
        tvFirmwareVersion.setText(getVersion() == null ? getString(R.string.unknown) : getVersion());
        // A missing folder and a failed listing both give null, and then the loop below does
        // nothing.
        File[] files = FirmwareUtils.getFirmwareDir() == null ? null : FirmwareUtils.getFirmwareDir().listFiles();
        // Stops at the first name that starts with the prefix. listFiles has no set order, so when
        // several files match, which one wins is not fixed.
        for (int i = 0; files != null && mFile == null && i < files.length; i++) {
            if (files[i].getName().startsWith(getFilePrefix())) {
                mFile = files[i];
            }
        }
        tvFirmwareFile.setText(mFile == null ? getString(R.string.setting_firmware_no_file) : mFile.getName());
        // onClick relies on this, since it passes mFile without a null check.
        btnUpgrade.setEnabled(mFile != null);
    }

    @OnClick(R.id.btn_upgrade)
    public void onClick() {
        // Back presses and outside touches can't close the popup, so it stays open until a success
        // or fail callback.
        mLoadingPopupView = new XPopup.Builder(getContext()).dismissOnBackPressed(false)
                .dismissOnTouchOutside(false).asLoading();
        mLoadingPopupView.show();
        // Runs after show, so progress callbacks update a popup that already exists.
        FirmwareManager.getInstance().upgrade(getTarget(), mFile, this);
    }

    @Override
    public void onProgress(int percent) {
        // Shows the percent as the title, so 42 becomes "42%".
        mLoadingPopupView.setTitle(percent + "%");
    }

    @Override
    public void onSuccess() {
        mLoadingPopupView.dismiss();
        ToastUtils.showShort(R.string.setting_firmware_success);
    }

    @Override
    public void onFail() {
        mLoadingPopupView.dismiss();
        ToastUtils.showShort(R.string.setting_firmware_fail);
    }
}
