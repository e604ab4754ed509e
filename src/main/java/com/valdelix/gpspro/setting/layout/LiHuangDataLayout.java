/*
 * Lets the user edit a cached SettingBean that holds a beginner flag, a distance and a height, and
 * saves it through a timed Rx stream. onCreate fills the hint texts and loads the bean from the
 * "setting_data" cache entry, or builds one with defaults. It then sets the seek bar maxima,
 * registers the listeners and pushes the bean into the widgets. Each bar's progress is offset by
 * its minimum, so a bar starts at 0 while its stored value starts at the minimum. Pressing save
 * shows a loading popup and subscribes a LiHuangSaveDataConsumer. The bean is written back to the
 * cache only when onNotifyStatus receives status 3.
 */
package com.valdelix.gpspro.setting.layout;

import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.lihuang.LiHuangSaveDataConsumer;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class LiHuangDataLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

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

    /**
     * Used only to seed the back height of a newly built bean; no widget here edits it.
     */
    private int mBackHeight = 30;

    /**
     * The bar's max is mDistanceMax, but the stored value is progress + mDistanceMin, so distance
     * spans 20..300. The multiplier of 1 makes displayed values equal stored ones.
     */
    private int mDistanceMax = 280;
    private int mDistanceMin = 20;
    private int mDistanceDefault = 30;
    private int mDistanceMultiple = 1;

    /**
     * Height progress 0..110 maps to 10..120, and the default 30 sits at progress 20.
     */
    private int mHeightMax = 110;
    private int mHeightMin = 10;
    private int mHeightDefault = 30;
    private int mHeightMultiple = 1;

    private SettingBean mSettingBean;
    private Disposable mDisposable;
    private LiHuangSaveDataConsumer mSaveDataConsumer;
    private LoadingPopupView mLoadingPopupView;
    /**
     * Set by the save button and cleared in onDestroy; it gates the success toast so a status 3
     * that arrives without a press shows nothing.
     */
    private boolean isPress = false;

    public LiHuangDataLayout(CenterPopupView popupContent) {
        super(popupContent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The format arguments are the default, the minimum and max + min, each times the
        // multiplier: 30, 20 and 300 for distance.
        tvDistanceDefault.setText(String.format(getString(R.string.setting_distance_hint),
                mDistanceDefault * mDistanceMultiple,
                mDistanceMin * mDistanceMultiple,
                (mDistanceMax + mDistanceMin) * mDistanceMultiple));

        tvHeightDefault.setText(String.format(getString(R.string.setting_height_hint),
                mHeightDefault * mHeightMultiple,
                mHeightMin * mHeightMultiple,
                (mHeightMax + mHeightMin) * mHeightMultiple));

        // A null result means nothing has been saved yet, so a bean in beginner mode with default
        // values is used.
        mSettingBean = (SettingBean) mACache.getAsObject("setting_data", null);
        if (mSettingBean == null) {
            mSettingBean = new SettingBean();
            mSettingBean.setBeginner(true);
            mSettingBean.setDistance(mDistanceDefault);
            mSettingBean.setHeight(mHeightDefault);
            mSettingBean.setBackHeight(mBackHeight);
        }

        // The maxima must be set before onDataSetChanged sets the progress, or a value above
        // SeekBar's default max of 100 (for example distance progress 280) would be clamped.
        sbDistance.setMax(mDistanceMax);
        sbHeight.setMax(mHeightMax);

        // The listeners are registered before onDataSetChanged, so a setChecked that changes the
        // switch state runs onCheckedChanged and sets the bars' enabled state.
        switchBeginner.setOnCheckedChangeListener(this);
        sbDistance.setOnSeekBarChangeListener(this);
        sbHeight.setOnSeekBarChangeListener(this);

        onDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("VisonDataLayout");
    }

    /**
     * Stored values become progress by subtracting the minimum: distance 50 gives progress 30.
     * setProgress fires onProgressChanged, which updates the value label and writes the same value
     * back. In beginner mode the bars are set by setBeginnerPro instead.
     */
    private void onDataSetChanged() {
        switchBeginner.setChecked(mSettingBean.isBeginner());
        if (!mSettingBean.isBeginner()) {
            sbDistance.setProgress(mSettingBean.getDistance() - mDistanceMin);
            sbHeight.setProgress(mSettingBean.getHeight() - mHeightMin);
        }
    }

    /**
     * The consumer is handed the current bean. The error and completion callbacks only stop the
     * stream and hide the popup; neither writes the cache nor shows the toast.
     */
    @OnClick(R.id.btn_save)
    public void onClick() {
        isPress = true;
        loadShow();
        mSaveDataConsumer = new LiHuangSaveDataConsumer();
        mSaveDataConsumer.setSettingBean(mSettingBean);
        // Each press replaces mDisposable, and dispose() acts on the one stored last.
        mDisposable = RxThread.getInstance().getObservable(1L, 4L, 0L, 1500L)
                .subscribe(
                        mSaveDataConsumer, new Consumer<Throwable>() {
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

    /**
     * setBeginnerPro's setProgress calls reach onProgressChanged, so switching beginner on also
     * writes the default distance and height into the bean. Switching it off leaves the bars where
     * they are.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setEnabled(isChecked);
        setBeginnerPro(isChecked);
        mSettingBean.setBeginner(isChecked);
    }

    /**
     * fromUser is ignored, so programmatic changes also update the bean. Progress 0 on the
     * distance bar stores 20; progress 110 on the height bar stores 120.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_distance:
                progress += mDistanceMin;
                tvDistanceValue.setText(String.valueOf(progress * mDistanceMultiple));
                mSettingBean.setDistance(progress);
                break;
            case R.id.sb_height:
                progress += mHeightMin;
                tvHeightValue.setText(String.valueOf(progress * mHeightMultiple));
                mSettingBean.setHeight(progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The bars are editable only while beginner mode is off.
     */
    private void setEnabled(boolean isChecked) {
        sbDistance.setEnabled(!isChecked);
        sbHeight.setEnabled(!isChecked);
    }

    private void setBeginnerPro(boolean isChecked) {
        if (isChecked) {
            sbDistance.setProgress(mDistanceDefault - mDistanceMin);
            sbHeight.setProgress(mHeightDefault - mHeightMin);
        }
    }

    /**
     * Builds a new popup on every call; loadDismiss only reaches the most recent one.
     */
    private void loadShow() {
        mLoadingPopupView = new XPopup.Builder(getContext())
                .asLoading();
        mLoadingPopupView.show();
    }

    /**
     * The guard covers a popup that was never created or is already hidden, since dismissal can
     * run from the error path, the completion path, status 3 and onDestroy.
     */
    private void loadDismiss() {
        if (mLoadingPopupView != null && mLoadingPopupView.isShow()) {
            mLoadingPopupView.dismiss();
        }
    }

    private void dispose() {
        RxThread.getInstance().dispose(mDisposable);
    }

    /**
     * Status 3 persists the bean, stops the save stream and hides the popup. Other codes go only
     * to the base class.
     */
    @Override
    public <T> void onNotifyStatus(int what, T data) {
        super.onNotifyStatus(what, data);
        switch (what) {
            case 3:
                mACache.put("setting_data", mSettingBean);
                dispose();
                loadDismiss();
                if (isPress) {
                    ToastUtils.showShortSafe(R.string.save_success);
                }
                break;
        }
    }

    /**
     * Stops any pending save and popup, and resets isPress so a later status 3 shows no toast.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dispose();
        loadDismiss();
        isPress = false;
    }

    /**
     * The inflated layout must contain every id the binding looks up with findRequiredView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.setting_data_layout;
    }
}
