/*
 * Edits a radius value stored under "around_radius" with a seek bar offset by a minimum of 5, so
 * progress 0..45 covers 5..50. onCreate reads the stored value, shows it in metres or feet
 * depending on SettingActivity.UNIT_CURRENT, and positions the bar. Each progress change
 * recomputes mAroundValue and the value label. The save button writes mAroundValue back and shows
 * a toast.
 */
package com.valdelix.gpspro.setting.layout;

import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.SettingActivity;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.utils.ToastUtils;
import com.valdelix.gpspro.utils.TransformationUtils;

public class AroundLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.tv_around_label)
    TextView tvAroundLabel;
    @BindView(R.id.tv_around_default)
    TextView tvAroundDefault;
    @BindView(R.id.sb_around)
    SeekBar sbAround;
    @BindView(R.id.tv_around_value)
    TextView tvAroundValue;

    /**
     * These bounds are in metres. mAroundMax is the seek bar maximum, not the top value; the top
     * value is mAroundMax + mAroundMin = 50.
     */
    private int mAroundMin = 5;
    private int mAroundDefault = 5;
    private int mAroundMax = 45;
    /**
     * This is the value written on save, and only onProgressChanged sets it.
     */
    private int mAroundValue;

    public AroundLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_around_layout;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.sbAround.setMax(mAroundMax);
        this.sbAround.setOnSeekBarChangeListener(this);
        int around = SPUtils.getInstance(getContext()).getInt("around_radius", mAroundDefault);
        // A stored 0 is treated as 5 for both the label and the bar position.
        if (around == 0) {
            around = 5;
        }
        // UNIT_METRIC_M shows metres. Otherwise the metre value goes through toFeet, is truncated
        // to int, and is labelled ft.
        if (SettingActivity.UNIT_CURRENT == SettingActivity.UNIT_METRIC_M) {
            this.tvAroundValue.setText(around + "m");
            this.tvAroundDefault.setText(String.format(getString(R.string.setting_around_hint), mAroundDefault, mAroundMin, mAroundMax + mAroundMin));
        } else {
            this.tvAroundValue.setText((int) TransformationUtils.toFeet(around) + "ft");
            this.tvAroundDefault.setText(String.format(getString(R.string.setting_around_hint_ft), (int) TransformationUtils.toFeet(mAroundDefault), (int) TransformationUtils.toFeet(mAroundMin), (int) TransformationUtils.toFeet(mAroundMax + mAroundMin)));
        }
        // Bar progress is the offset from the minimum, so 25 m becomes progress 20. When the
        // progress actually changes, this call also fires onProgressChanged, which fills
        // mAroundValue.
        this.sbAround.setProgress(around - mAroundMin);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_around:
                // For example, progress 20 gives 25, shown as "25m" or as the truncated feet
                // figure.
                mAroundValue = mAroundMin + progress;
                if (SettingActivity.UNIT_CURRENT == SettingActivity.UNIT_METRIC_M) {
                    this.tvAroundValue.setText(String.valueOf(mAroundValue) + "m");
                } else {
                    this.tvAroundValue.setText((int) TransformationUtils.toFeet(mAroundValue) + "ft");
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @OnClick(R.id.btn_save)
    public void onClick() {
        // The value is saved in metres whatever unit is on screen.
        SPUtils.getInstance(getContext()).put("around_radius", mAroundValue);
        ToastUtils.showShortSafe(R.string.save_success);
    }

}
