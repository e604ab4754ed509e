package com.valdelix.gpspro.setting;

/**
 * The pages the settings popup can list.
 */
public enum SettingType {
    AROUND, CALIBRATION, OTHRE, TF, ZONE, DATA, FIRMWARE, CONTROL_FIRMWARE, UNIT, TRACK
}
