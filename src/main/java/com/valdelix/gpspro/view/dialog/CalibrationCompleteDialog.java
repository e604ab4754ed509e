/*
 * Shows the calibration-finished message with the OK icon, reusing the CalibrationDialog layout
 * through its protected icon-and-text constructor.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;

import com.valdelix.gpspro.R;

/**
 * Tells that a calibration has ended: type 0 compass, 1 level.
 */
public class CalibrationCompleteDialog extends CalibrationDialog {

    public CalibrationCompleteDialog(Context context, int type) {
        // Only type 1 picks the level text; 0 and any other value fall back to the compass text.
        super(context, R.drawable.ic_calibration_ok, type == 1 ? R.string.calibration_level_complete : R.string.calibration_compass_complete);
    }
}
