/*
 * Settings page for flight distance, height, return height and orbit radius. It restores values
 * from a cache and shared preferences, lets the user change them with seek bars, and on save hands
 * them to VisonSaveDataConsumer. The three main bars all write into one shared SettingBean through
 * onProgressChanged. The cancel path of the limit warning and onCheckedChanged rely on this when
 * they move bars in code. setDefaultValue must run before the ranges are read, since it replaces
 * the field initial values. A save caches the values and starts an Rx subscription, and a type-1
 * status in onNotifyStatus ends it and confirms.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.SettingActivity;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.drone.code.DroneCodeManager;
import com.valdelix.gpspro.drone.code.VsDroneCode;
import com.valdelix.gpspro.logs.LogManager;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.vison.VisonSaveDataConsumer;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.utils.LanguageUtils;
import com.valdelix.gpspro.utils.ToastUtils;
import com.valdelix.gpspro.utils.TransformationUtils;
import com.valdelix.gpspro.view.dialog.HeightlimitDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * 数据设置页面
 *
 */
public class VisonDataLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.switch_beginner)
    Switch switchBeginner;
    @BindView(R.id.tv_distance_label)
    TextView tvDistanceLabel;
    @BindView(R.id.tv_distance_default)
    TextView tvDistanceDefault;
    @BindView(R.id.sb_distance)
    SeekBar sbDistance;
    @BindView(R.id.tv_distance_value)
    TextView tvDistanceValue;

    @BindView(R.id.tv_height_label)
    TextView tvHeightLabel;
    @BindView(R.id.tv_height_default)
    TextView tvHeightDefault;
    @BindView(R.id.sb_height)
    SeekBar sbHeight;
    @BindView(R.id.tv_height_value)
    TextView tvHeightValue;

    @BindView(R.id.tv_return_label)
    TextView tvReturnLabel;
    @BindView(R.id.tv_return_default)
    TextView tvReturnDefault;
    @BindView(R.id.sb_return)
    SeekBar sbReturn;
    @BindView(R.id.tv_return_value)
    TextView tvReturnValue;

    @BindView(R.id.layout_distance)
    RelativeLayout layoutDistance;
    @BindView(R.id.tv_around_label)
    TextView tvAroundLabel;
    @BindView(R.id.tv_around_default)
    TextView tvAroundDefault;
    @BindView(R.id.sb_around)
    SeekBar sbAround;
    @BindView(R.id.tv_around_value)
    TextView tvAroundValue;
    @BindView(R.id.layout_around)
    RelativeLayout layoutAround;

    private VisonSaveDataConsumer mSaveDataConsumer;
    private Disposable mDisposable;
    private SettingBean mSettingBean;

    /**
     * Orbit radius as progress plus mAroundMin, so bar positions 0..45 give 5..50. It is written
     * to preferences on save.
     */
    private int mAroundValue;
    /**
     * Each bar holds value minus its minimum as progress, so every max is the span above the
     * minimum and the top value is max + min. setDefaultValue replaces the distance, height and
     * return figures, while mBackHeight and the around range keep these values.
     */
    private int mBackHeight = 30;
    private int mReturnMin = 10;
    private int mReturnMax = 110;
    private int mReturnDefault = 30;
    private int mDistanceMin = 10;
    private int mDistanceMax = 140;
    private int mDistanceDefault = 15;
    private int mHeightMin = 10;
    private int mHeightMax = 110;
    private int mHeightDefault = 30;
    private int mAroundMin = 5;
    private int mAroundMax = 45;

    /**
     * Set by a save tap and cleared only in onDestroy. It decides whether a type-1 status caches
     * the bean and shows the success toast.
     */
    private boolean isPress = false;

    private LoadingPopupView mLoadingPopupView;

    private HeightlimitDialog mHeightlimitDialog;

    /**
     * Static and public, so the values setDefaultValue writes (100 and 2) are shared by every
     * instance. They are passed to the save consumer with the bean.
     */
    public static int mDistanceMultiple = 2;
    public static int mHeightMultiple = 1;

    public VisonDataLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setDefaultValue();
        // A missing cache entry gives a new bean in beginner mode, with default distance and
        // height and a return height of mBackHeight (30).
        mSettingBean = (SettingBean) mACache.getAsObject("setting_vs_data", null);
        if (mSettingBean == null) {
            mSettingBean = new SettingBean();
            mSettingBean.setBeginner(true);
            mSettingBean.setDistance(mDistanceDefault);
            mSettingBean.setHeight(mHeightDefault);
            mSettingBean.setBackHeight(mBackHeight);
        }
        // With setDefaultValue the spans map as follows: distance 0..19980 to 20..20000, height
        // 0..490 to 10..500, return 0..110 to 10..120, around 0..45 to 5..50.
        sbDistance.setMax(mDistanceMax);
        sbHeight.setMax(mHeightMax);
        sbReturn.setMax(mReturnMax);
        sbAround.setMax(mAroundMax);
        // Listeners are attached before any setProgress below, so those calls run
        // onProgressChanged and fill the value labels and the bean.
        sbAround.setOnSeekBarChangeListener(this);
        switchBeginner.setOnCheckedChangeListener(this);
        sbDistance.setOnSeekBarChangeListener(this);
        sbHeight.setOnSeekBarChangeListener(this);
        sbReturn.setOnSeekBarChangeListener(this);
        int aroundRadius = SPUtils.getInstance(getContext()).getInt("around_radius", mAroundMin);
        // Keep the saved radius when the seek bar position does not change
        mAroundValue = aroundRadius;
        if (SettingActivity.UNIT_CURRENT == SettingActivity.UNIT_METRIC_M) {
            // Hints pass min and max + min so they show the real range, e.g. distance default 800,
            // from 20 to 20000.
            tvDistanceDefault.setText(String.format(getString(R.string.setting_distance_hint), mDistanceDefault, mDistanceMin, mDistanceMax + mDistanceMin));
            tvHeightDefault.setText(String.format(getString(R.string.setting_height_hint), mHeightDefault, mHeightMin, mHeightMax + mHeightMin));
            tvReturnDefault.setText(String.format(getString(R.string.setting_height_hint), mReturnDefault, mReturnMin, mReturnMax + mReturnMin));
            tvAroundDefault.setText(String.format(getString(R.string.setting_around_hint), mAroundMin, mAroundMin, mAroundMax + mAroundMin));
            tvAroundValue.setText(String.valueOf(aroundRadius));
        } else {
            // Imperial hints convert each figure with TransformationUtils.toFeet and truncate. For
            // distance, the +1 on default and minimum is matched in onProgressChanged at progress
            // 780 and 0.
            tvDistanceDefault.setText(String.format(getString(R.string.setting_distance_hint_ft), (int) TransformationUtils.toFeet(mDistanceDefault) + 1, (int) TransformationUtils.toFeet(mDistanceMin) + 1, (int) TransformationUtils.toFeet(mDistanceMax + mDistanceMin)));
            tvHeightDefault.setText(String.format(getString(R.string.setting_height_hint_ft), (int) (TransformationUtils.toFeet(mHeightDefault)), (int) TransformationUtils.toFeet(mHeightMin) + 1, (int) TransformationUtils.toFeet(mHeightMax + mHeightMin)));
            tvReturnDefault.setText(String.format(getString(R.string.setting_height_hint_ft), (int) (TransformationUtils.toFeet(mReturnDefault)), (int) TransformationUtils.toFeet(mReturnMin) + 1, (int) TransformationUtils.toFeet(mReturnMax + mReturnMin)));
            // The around hint uses the same unconverted figures in both unit systems.
            tvAroundDefault.setText(String.format(getString(R.string.setting_around_hint), mAroundMin, mAroundMin, mAroundMax + mAroundMin));
            // If setProgress below changes the bar position, onProgressChanged replaces this text
            // with the unconverted value.
            tvAroundValue.setText(String.valueOf(TransformationUtils.toFeet(aroundRadius)));
        }
        // Example: a saved radius of 20 gives progress 15.
        sbAround.setProgress(aroundRadius - mAroundMin);
        onDataSetChanged();
        // There is no else branch, so the around row becomes visible only when
        // VsDroneCode.AoSenMa.isASM_DE() returns true.
        if (VsDroneCode.AoSenMa.isASM_DE()) {
            layoutAround.setVisibility(View.VISIBLE);
        }
        // One dialog is reused for both limit warnings. Confirm only closes it, keeping the new
        // value, and each warning installs its own cancel handler.
        mHeightlimitDialog = new HeightlimitDialog(getContext());
        mHeightlimitDialog.setConfirmClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeightlimitDialog.dismiss();
            }
        });
    }

    /**
     * Must run before anything reads the ranges. Each max is stored as top minus min so progress +
     * min never passes the top, e.g. mDistanceMax = 20000 - 20 = 19980.
     */
    private void setDefaultValue() {
        mDistanceMultiple = 100;
        mDistanceMin = 20;
        mDistanceMax = 20000 - mDistanceMin;
        mDistanceDefault = 800;
        mHeightMultiple = 2;
        mHeightMin = 10;
        mHeightMax = 500 - mHeightMin;
        mHeightDefault = 100;
        mReturnMin = mHeightMin;
        mReturnMax = 120 - mReturnMin;
        mReturnDefault = 30;
    }

    /**
     * Restores the switch. A stored beginner mode turns it on, and its handler leaves beginner
     * mode, so the bean's values are then applied to the three bars.
     */
    private void onDataSetChanged() {
        switchBeginner.setChecked(mSettingBean.isBeginner());
        if (!mSettingBean.isBeginner()) {
            // Progress is value minus minimum; a stored distance of 3000 becomes progress 2980.
            sbDistance.setProgress(mSettingBean.getDistance() - mDistanceMin);
            sbHeight.setProgress(mSettingBean.getHeight() - mHeightMin);
            sbReturn.setProgress(mSettingBean.getBackHeight() - mReturnMin);
        }
    }

    /**
     * Last values written by onProgressChanged, including moves made in code. onStopTrackingTouch
     * compares them with the drag-start values.
     */
    private int mLastDistance;
    private int mLastHeight;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for every setProgress call, so it is the one place that keeps
        // labels and mSettingBean in step with bar positions. fromUser is not checked.
        switch (seekBar.getId()) {
            case R.id.sb_around:
                mAroundValue = progress + mAroundMin;
                tvAroundValue.setText(String.valueOf(mAroundValue));
                break;
            case R.id.sb_distance:
                mLastDistance = progress + mDistanceMin;
                if (SettingActivity.UNIT_CURRENT == SettingActivity.UNIT_METRIC_M) {
                    tvDistanceValue.setText(String.valueOf(mLastDistance));
                } else {
                    // Progress 0 and 780 are distance 20 and 800, the minimum and default that the
                    // imperial hint rounds up by one, so the label agrees with the hint there.
                    // Elsewhere feet are truncated.
                    if (progress == 0 || progress == 780) {
                        tvDistanceValue.setText(String.valueOf((int) TransformationUtils.toFeet(mLastDistance) + 1));
                    } else {
                        tvDistanceValue.setText(String.valueOf((int) TransformationUtils.toFeet(mLastDistance)));
                    }
                }
                mSettingBean.setDistance(mLastDistance);
                break;
            case R.id.sb_height:
                mLastHeight = progress + mHeightMin;
                if (SettingActivity.UNIT_CURRENT == SettingActivity.UNIT_METRIC_M) {
                    tvHeightValue.setText(String.valueOf(mLastHeight));
                } else {
                    // Progress 0 and 110 are height 10 and 120. At these two positions the
                    // truncated feet value is raised by one.
                    if (progress == 0 || progress == 110) {
                        tvHeightValue.setText(String.valueOf((int) TransformationUtils.toFeet(mLastHeight) + 1));
                    } else {
                        tvHeightValue.setText(String.valueOf((int) TransformationUtils.toFeet(mLastHeight)));
                    }
                }
                mSettingBean.setHeight(mLastHeight);
                break;
            case R.id.sb_return:
                // Return height is shown unconverted in either unit system.
                int backHeight = progress + mReturnMin;
                tvReturnValue.setText(String.valueOf(backHeight));
                mSettingBean.setBackHeight(backHeight);
                break;
        }
    }

    /**
     * Values at the start of a drag, used as the reference for the limit checks and restored if a
     * warning is cancelled.
     */
    private int mStartDistance;
    private int mStartHeight;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sb_distance:
                // Read from the bar before the touch moves it, so this is the pre-drag value.
                mStartDistance = sbDistance.getProgress() + mDistanceMin;
                break;
            case R.id.sb_height:
                mStartHeight = sbHeight.getProgress() + mHeightMin;
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sb_distance:
                // Returns from the whole method, not just this case.
                if (mHeightlimitDialog == null) {
                    return;
                }
                // Warns only when a drag starts strictly below 3000 or 5000 and ends strictly
                // above it, e.g. 2800 to 3500 or 3200 to 5200. Ending exactly at 3000 or dragging
                // down does not warn, and 2000 to 6000 shows one dialog.
                if ((mStartDistance < 3000 && mLastDistance > 3000 && !mHeightlimitDialog.isShowing()) ||
                        (mStartDistance < 5000 && mLastDistance > 5000 && !mHeightlimitDialog.isShowing())) {
                    mHeightlimitDialog.setMessage(R.string.您正在修改最高飞行距离);
                    mHeightlimitDialog.setCancelClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHeightlimitDialog.dismiss();
                            // setProgress runs onProgressChanged, which also puts the bean's
                            // distance back to the start value.
                            sbDistance.setProgress(mStartDistance - mDistanceMin);
                        }
                    });
                    mHeightlimitDialog.show();
                }
                break;
            case R.id.sb_height:
                if (mHeightlimitDialog == null) {
                    return;
                }
                // Same rule with 120: a drag from 100 to 200 warns, a drag from 120 upward does
                // not.
                if (mStartHeight < 120 && mLastHeight > 120 && !mHeightlimitDialog.isShowing()) {
                    mHeightlimitDialog.setMessage(R.string.您正在修改最高飞行高度);
                    mHeightlimitDialog.setCancelClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHeightlimitDialog.dismiss();
                            sbHeight.setProgress(mStartHeight - mHeightMin);
                        }
                    });
                    mHeightlimitDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.btn_save)
    public void onClick() {
        isPress = true;
        loadShow();
        // A new consumer is built on each tap and given the bean and both multiples.
        mSaveDataConsumer = new VisonSaveDataConsumer();
        mSaveDataConsumer.setSettingBean(mSettingBean);
        mSaveDataConsumer.setDistanceMultiple(mDistanceMultiple);
        mSaveDataConsumer.setHeightMultiple(mHeightMultiple);
        LogManager.write("手动设置数据" + " SettingBean = " + mSettingBean.toString() + " mDistanceMultiple = " + mDistanceMultiple + " mHeightMultiple = " + mHeightMultiple);
        SettingBean cacheSettingBean = new SettingBean();
        // Cached unscaled, as onCreate reads it back; only the send applies the multiples.
        cacheSettingBean.setHeight(mSettingBean.getHeight());
        cacheSettingBean.setDistance(mSettingBean.getDistance());
        cacheSettingBean.setBackHeight(mSettingBean.getBackHeight());
        cacheSettingBean.setBeginner(mSettingBean.isBeginner());
        // Both stores are written before the send starts, so the cached values change even if the
        // send later fails.
        mACache.put("setting_vs_data", cacheSettingBean);
        //环绕保存
        SPUtils.getInstance(getContext()).put("around_radius", mAroundValue);
        // mDisposable is replaced on each tap. The error and completion handlers only dispose and
        // close the popup; caching the full bean and the toast happen only in onNotifyStatus.
        mDisposable = RxThread.getInstance().getObservable(1, 8, 0, 1000).subscribe(mSaveDataConsumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dispose();
                loadDismiss();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                dispose();
                loadDismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is ignored, so any toggle enables all three bars, clears beginner, and moves
        // distance to 3000 and height to 120, which onProgressChanged writes into the bean.
        // setEnabled inverts its argument, and setBeginnerPro(false) returns at once.
        setEnabled(false);
        setBeginnerPro(false);
        mSettingBean.setBeginner(false);
        // The extra notice appears only when isVisonEquals(48) is true and the device language is
        // Spanish.
        if (DroneCodeManager.getInstance().isVisonEquals(48) && LanguageUtils.isSpanish(getContext())) {
            ToastUtils.showShort("Distancia de vuelo limitada, por favor resetea la distancia en la configuración de la APP");
        }
        // Progress 2980 and 110 give distance 3000 and height 120.
        sbDistance.setProgress(3000 - mDistanceMin);
        sbHeight.setProgress(120 - mHeightMin);
    }

    /**
     * Inverted: false enables the bars, true disables them.
     */
    private void setEnabled(boolean isChecked) {
        sbDistance.setEnabled(!isChecked);
        sbHeight.setEnabled(!isChecked);
        sbReturn.setEnabled(!isChecked);
    }

    /**
     * Acts only when isChecked is true, resetting all three bars to their defaults.
     */
    private void setBeginnerPro(boolean isChecked) {
        if (!isChecked) {
            return;
        }
        sbDistance.setProgress(mDistanceDefault - mDistanceMin);
        sbHeight.setProgress(mHeightDefault - mHeightMin);
        sbReturn.setProgress(mReturnDefault - mReturnMin);
    }

    private void loadShow() {
        // Builds a new popup on each call, and the field keeps only the latest, which is the one
        // loadDismiss closes.
        mLoadingPopupView = new XPopup.Builder(getContext()).asLoading();
        mLoadingPopupView.show();
    }

    private void loadDismiss() {
        // The check lets callers run this at any time, including onDestroy before any save.
        if (mLoadingPopupView != null && mLoadingPopupView.isShow()) {
            mLoadingPopupView.dismiss();
        }
    }

    private void dispose() {
        RxThread.getInstance().dispose(mDisposable);
    }

    @Override
    public <T> void onNotifyStatus(int type, T data) {
        super.onNotifyStatus(type, data);
        if (type == 1) {
            dispose();
            loadDismiss();
            if (isPress) {
                mACache.put("setting_vs_data", mSettingBean);
                ToastUtils.showShortSafe(R.string.save_success);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running send and popup, and resets isPress so a later status is not treated as
        // a saved result.
        dispose();
        loadDismiss();
        isPress = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_data_layout;
    }
}
