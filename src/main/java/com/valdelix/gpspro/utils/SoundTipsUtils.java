/*
 * play filters repeats within each group, then maps the code to a raw sound and hands it to
 * SoundPoolUtils; synchronized keeps the two remembered codes consistent across threads.
 */
package com.valdelix.gpspro.utils;

import com.valdelix.gpspro.R;

/**
 * Voice tips by code: 1 indoor mode, 2 GPS mode, 3 take-off, 4 landing, 5 low battery,
 * 6 obstacle, 7 attention, 9 take-off with GPS. The status frames repeat, so a tip is played only
 * when it differs from the last one of its kind: the mode tips (1, 2) and the others.
 */
public class SoundTipsUtils {

    private static int mLastMode;
    private static int mLastState;

    public static synchronized void play(int code) {
        boolean isMode = code == 1 || code == 2;
        // E.g. the codes 2, 2, 3, 1, 3 play 2, 3 and 1. The second 2 repeats the mode, and the
        // last 3 repeats the other group, because the 1 changed only the mode. Both fields start
        // at 0, so a first code of 0 is dropped.
        if (code == (isMode ? mLastMode : mLastState)) {
            return;
        }
        if (isMode) {
            mLastMode = code;
        } else {
            mLastState = code;
        }
        SoundPoolUtils.play(getSound(code));
    }

    private static int getSound(int code) {
        switch (code) {
            case 1:
                return R.raw.sound_indoor;
            case 2:
                return R.raw.sound_gps;
            case 3:
            case 9:
                return R.raw.sound_take_off;
            case 4:
                return R.raw.sound_land;
            case 5:
                return R.raw.sound_low_battery;
            case 6:
                return R.raw.sound_obstacle;
            default:
                return R.raw.sound_tip;
        }
    }
}
