/*
 * Shows the stored activation time and saves the current time as that value the first time the
 * screen opens while a device is connected.
 */
package com.valdelix.gpspro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.utils.SettingSPUtils;
import com.valdelix.gpspro.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActiveActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        TextView textView = findViewById(R.id.active_time);
        // With no device connected and no time saved yet, there is nothing to show, so only a
        // toast appears. Once a time has been saved, it is shown whether or not a device is
        // connected, and it is never overwritten here.
        if (!MyApplication.isDeviceConnected() && SettingSPUtils.getInstance().getActiveTime().equals("")) {
            ToastUtils.showLong(R.string.unconnected_aircraft);
        } else {
            Calendar calendar = Calendar.getInstance();
            Date time = calendar.getTime();
            SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeNow = sdf.format(time);
            if (SettingSPUtils.getInstance().getActiveTime().equals("")) {
                SettingSPUtils.getInstance().saveActiveTime(timeNow);
            }
            // The suffix takes characters 5 to 12 of the millisecond clock. For a 13-digit value
            // that is its last eight digits, so the suffix changes every time the screen opens.
            textView.setText(getString(R.string.text_active_time) + SettingSPUtils.getInstance().getActiveTime() + "  XL" + String.valueOf(System.currentTimeMillis()).substring(5, 13));

        }
        findViewById(R.id.active_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
