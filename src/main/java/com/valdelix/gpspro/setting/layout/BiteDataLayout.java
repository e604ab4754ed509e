/*
 * Edits distance and height limits plus a beginner switch, all kept in a SettingBean cached under
 * "setting_data", and sends them out through a SaveDataConsumer subscribed to an RxThread
 * observable. onCreate loads the cached bean or builds defaults, wires the controls and syncs
 * them, and the seek bar and switch callbacks write straight into the bean. Save shows a loading
 * popup and subscribes the consumer. The bean is cached only when a type 6 status reaches
 * onNotifyStatus. Error, completion, status 6 and onDestroy each dispose the subscription and hide
 * the popup.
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
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.bite.SaveDataConsumer;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class BiteDataLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {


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

    //返航高度
    private int mBackHeight = 30;

    //固定距离
    private int mDistanceMax = 280;
    /**
     * Both seek bar ranges are offset by their minimum. Distance progress 0..280 maps to 20..300,
     * and height progress 0..110 maps to 10..120.
     */
    private int mDistanceMin = 20;
    private int mDistanceDefault = 30;
    /**
     * Display multipliers. At 1 the shown numbers equal the stored ones, so the distance hint
     * reads 30, 20 and 300.
     */
    private int mDistanceMultiple = 1;

    //固定高度
    private int mHeightMax = 110;
    private int mHeightMin = 10;
    private int mHeightDefault = 30;
    private int mHeightMultiple = 1;

    private LoadingPopupView mLoadingPopupView;
    /**
     * Set by the save button and cleared in onDestroy. The success toast appears for a status 6
     * only while this is true.
     */
    private boolean isPress = false;
    private SaveDataConsumer mSaveDataConsumer;
    private SettingBean mSettingBean;
    private Disposable mDisposable;

    public BiteDataLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_data_layout;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The hint's maximum is (max + min) * multiple, which is the real top of the bar's range,
        // not the bar maximum.
        tvDistanceDefault.setText(String.format(getString(R.string.setting_distance_hint), mDistanceDefault * mDistanceMultiple, mDistanceMin * mDistanceMultiple, (mDistanceMax + mDistanceMin) * mDistanceMultiple));
        tvHeightDefault.setText(String.format(getString(R.string.setting_height_hint), mHeightDefault * mHeightMultiple, mHeightMin * mHeightMultiple, (mHeightMax + mHeightMin) * mHeightMultiple));
        // When nothing is cached, falls back to beginner mode with the default distance, height
        // and return height.
        mSettingBean = (SettingBean) mACache.getAsObject("setting_data", null);
        if (mSettingBean == null) {
            mSettingBean = new SettingBean();
            mSettingBean.setBeginner(true);
            mSettingBean.setDistance(mDistanceDefault);
            mSettingBean.setHeight(mHeightDefault);
            mSettingBean.setBackHeight(mBackHeight);
        }
        // The maxima are set before the listeners and before onDataSetChanged, so the progress
        // values set below are not clamped to the SeekBar default maximum of 100.
        this.sbDistance.setMax(mDistanceMax);
        this.sbHeight.setMax(mHeightMax);
        this.switchBeginner.setOnCheckedChangeListener(this);
        this.sbDistance.setOnSeekBarChangeListener(this);
        this.sbHeight.setOnSeekBarChangeListener(this);
        onDataSetChanged();
    }

    private void onDataSetChanged() {
        // In beginner mode, the switch listener resets both bars to their defaults. Those
        // setProgress calls then write the defaults back into the bean through onProgressChanged,
        // replacing the stored distance and height.
        this.switchBeginner.setChecked(mSettingBean.isBeginner());
        if (!mSettingBean.isBeginner()) {
            // Progress is the stored value minus the minimum, so a distance of 100 becomes
            // progress 80.
            this.sbDistance.setProgress(mSettingBean.getDistance() - mDistanceMin);
            this.sbHeight.setProgress(mSettingBean.getHeight() - mHeightMin);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_distance:
                // Progress is turned back into a value and written into the bean at once, so the
                // bean holds what the bars show. For example, height progress 20 gives 30.
                int distance = mDistanceMin + progress;
                this.tvDistanceValue.setText(String.valueOf(distance * mDistanceMultiple));
                mSettingBean.setDistance(distance);
                break;
            case R.id.sb_height:
                int height = mHeightMin + progress;
                this.tvHeightValue.setText(String.valueOf(height * mHeightMultiple));
                mSettingBean.setHeight(height);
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
        isPress = true;
        loadShow();
        // A new consumer is built on each press and carries the bean as it currently stands.
        mSaveDataConsumer = new SaveDataConsumer();
        mSaveDataConsumer.setSettingBean(mSettingBean);
        // Error and completion end the wait the same way, by disposing the subscription and hiding
        // the loading popup. Neither caches the bean or shows a toast.
        mDisposable = RxThread.getInstance().getObservable(1L, 4L, 0L, 1500L).subscribe(mSaveDataConsumer, new Consumer<Throwable>() {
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
    public void onCheckedChanged(CompoundButton button, boolean check) {
        // Checking the switch disables both bars and resets them to their defaults. Unchecking it
        // enables them and leaves their positions as they are.
        setEnabled(check);
        setBeginnerPro(check);
        mSettingBean.setBeginner(check);
    }


    private void setEnabled(boolean check) {
        this.sbDistance.setEnabled(!check);
        this.sbHeight.setEnabled(!check);
    }

    private void setBeginnerPro(boolean check) {
        // Only entering beginner mode resets the bars.
        if (!check) {
            return;
        }
        this.sbDistance.setProgress(mDistanceDefault - mDistanceMin);
        this.sbHeight.setProgress(mHeightDefault - mHeightMin);
    }

    private void loadShow() {
        mLoadingPopupView = new XPopup.Builder(getContext())
                .asLoading();
        mLoadingPopupView.show();
    }

    private void loadDismiss() {
        // Does nothing if no popup has been created or if it is already hidden.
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
        switch (type) {
            // Status 6 marks the save as finished. The bean is cached only here, after which the
            // subscription and popup are cleaned up.
            case 6:
                mACache.put("setting_data", mSettingBean);
                dispose();
                loadDismiss();
                if (isPress) {
                    ToastUtils.showShortSafe(R.string.save_success);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending save and hides the popup so that neither outlives the panel. Resetting
        // isPress means a later status 6 shows no toast.
        dispose();
        loadDismiss();
        isPress = false;
    }
}
