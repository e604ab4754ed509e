/*
 * Shows the calibration panel and turns its two buttons into integer events posted on RxBus, 1000
 * and 1001. For the LanGuang code "DW0001FX", onCreate replaces the description with a dedicated
 * string; for any other code the layout's own text stays. Nothing here waits for or checks a
 * response to the posted events.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.drone.code.DroneCodeManager;
import com.valdelix.gpspro.rx.RxBus;
import com.valdelix.gpspro.setting.BaseLayout;

public class CalibrationLayout extends BaseLayout {

    @BindView(R.id.tv_calibration_desc)
    TextView tvCalibrationDesc;
    @BindView(R.id.btn_level_calibration)
    TextView btnLevelCalibration;
    @BindView(R.id.btn_guide_calibration)
    TextView btnGuideCalibration;

    public CalibrationLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_calibration_layout;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only this exact code changes the description.
        if (DroneCodeManager.getInstance().isLanGuangEquals("DW0001FX")) {
            tvCalibrationDesc.setText(R.string.guide_calibration_desc_dw);
        }
    }

    @OnClick({R.id.btn_guide_calibration, R.id.btn_level_calibration})
    public void onClick(View view) {
        // Both buttons share this handler and are told apart by view id.
        switch (view.getId()) {
            case R.id.btn_level_calibration:
                // level calibration request
                RxBus.getInstance().post(1000);
                break;
            case R.id.btn_guide_calibration:
                // guided calibration request
                RxBus.getInstance().post(1001);
                break;
        }
    }
}
