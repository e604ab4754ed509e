/*
 * Reuses FirmwareLayout's page, file search and upgrade flow, and overrides only the four hooks:
 * the title, the version from DroneCodeManager, the control file prefix and the flight-controller
 * target.
 */
package com.valdelix.gpspro.setting.layout;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.drone.code.DroneCodeManager;
import com.valdelix.gpspro.firmware.FirmwareManager;

/**
 * Flight controller firmware page: the firmware page for the controller's version and files.
 */
public class ControlFirmwareLayout extends FirmwareLayout {

    public ControlFirmwareLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    protected int getTitle() {
        return R.string.setting_firmware_control;
    }

    @Override
    protected String getVersion() {
        // A null version shows as the unknown string on the page.
        return DroneCodeManager.getInstance().getVersion();
    }

    @Override
    protected String getFilePrefix() {
        return "control";
    }

    @Override
    protected int getTarget() {
        return FirmwareManager.TARGET_CONTROL;
    }
}
