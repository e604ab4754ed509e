/*
 * Settings page with two mutually exclusive unit buttons. onCreate highlights the unit held in
 * SettingActivity.UNIT_CURRENT. A click updates that static, the stored preference and the
 * highlight, and only then posts the event, so the rest of the app sees the new unit.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.SettingActivity;
import com.valdelix.gpspro.rx.RxBus;
import com.valdelix.gpspro.setting.BaseLayout;

/**
 * Unit page: the same choice as the settings screen, stored as "unit" and announced with 1007.
 */
public class UnitLayout extends BaseLayout {

    @BindView(R.id.btn_metric)
    TextView btnMetric;
    @BindView(R.id.btn_inch)
    TextView btnBritish;

    public UnitLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_unit_layout;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setSelected(SettingActivity.UNIT_CURRENT);
    }

    @OnClick({R.id.btn_metric, R.id.btn_inch})
    public void onClick(View view) {
        // Any id other than btn_metric counts as British. The static is written before the post,
        // so any handler of 1007 that reads UNIT_CURRENT gets the new value.
        int unit = view.getId() == R.id.btn_metric ? SettingActivity.UNIT_METRIC_M : SettingActivity.UNIT_BRITISH;
        SettingActivity.UNIT_CURRENT = unit;
        SPUtils.getInstance(getContext()).put("unit", unit);
        setSelected(unit);
        RxBus.getInstance().post(1007);
    }

    private void setSelected(int unit) {
        btnBritish.setSelected(unit == SettingActivity.UNIT_BRITISH);
        btnMetric.setSelected(unit == SettingActivity.UNIT_METRIC_M);
    }
}
