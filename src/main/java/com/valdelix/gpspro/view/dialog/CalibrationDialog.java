/*
 * Builds a title-less dialog from one layout that holds an icon and a line of text. A calibration
 * step chooses both from its type through the public constructor. Subclasses such as
 * CalibrationCompleteDialog pass their own resources to the protected one.
 */
package com.valdelix.gpspro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdelix.gpspro.R;

/**
 * What to do during a calibration step: type 1 compass X, 2 compass Y, 3 level. The drone's status
 * frames open and close it.
 */
public class CalibrationDialog extends Dialog {

    public CalibrationDialog(Context context, int type) {
        // Type 3 picks level and 2 picks compass Y. Any other value, not only 1, falls back to
        // compass X for both the icon and the text.
        this(context, type == 3 ? R.drawable.ic_calibration_level : type == 2 ? R.drawable.ic_calibration_y : R.drawable.ic_calibration_x,
                type == 3 ? R.string.calibration_level : type == 2 ? R.string.calibration_compass_y : R.string.calibration_compass_x);
    }

    protected CalibrationDialog(Context context, int iconId, int textId) {
        super(context);
        // The window feature has to be requested before setContentView, because Android refuses
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_calibration);
        ((ImageView) findViewById(R.id.iv_calibration)).setImageResource(iconId);
        ((TextView) findViewById(R.id.tv_calibration)).setText(textId);
    }
}
