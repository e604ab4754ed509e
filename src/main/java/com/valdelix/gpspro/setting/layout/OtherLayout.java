/*
 * Settings panel for app language, preview scale, SD card recording resolution, a watermark
 * switch, a flow switch and three overlay toggles. Watermark, screen scale and resolution are
 * stored through SPUtils. Flow and the overlay toggles live in public static fields, with a change
 * posted on RxBus as 1008–1011, and a language change posts 1006. Choosing a resolution sends it
 * through WifiDataSendManager and shows a non-cancelable progress dialog. The dialog closes when
 * onNotifyStatus gets status 8 or after a 15-second timeout on mHandler. onCreate rebuilds the
 * widget state from preferences and the static fields each time the panel is created.
 */
package com.valdelix.gpspro.setting.layout;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenScaleType;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.drone.code.DroneCodeManager;
import com.valdelix.gpspro.drone.wifi.WifiDataSendManager;
import com.valdelix.gpspro.rx.RxBus;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.utils.LanguageUtils;
import com.valdelix.gpspro.utils.ToastUtils;

public class OtherLayout extends BaseLayout implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.btn_chinese)
    TextView btnChinese;
    @BindView(R.id.btn_english)
    TextView btnEnglish;
    @BindView(R.id.btn_spanish)
    TextView btnSpanish;
    @BindView(R.id.btn_system)
    TextView btnSystem;
    @BindView(R.id.btn_full)
    TextView btnFull;
    @BindView(R.id.btn_cut_9_to_16)
    TextView btnCut9to16;
    @BindView(R.id.btn_cut_3_to_4)
    TextView btnCut3to4;
    @BindView(R.id.btn_cut_1_to_1)
    TextView btnCut1to1;
    @BindView(R.id.switch_watermark)
    Switch switchWatermark;
    @BindView(R.id.btn_4k)
    TextView btn4k;
    @BindView(R.id.btn_4k_1)
    TextView btn4k1;
    @BindView(R.id.layout_resolution)
    RelativeLayout layoutResolution;
    @BindView(R.id.layout_watermark)
    RelativeLayout layoutWatermark;
    @BindView(R.id.switch_flow)
    Switch switchFlow;
    @BindView(R.id.layout_flow)
    RelativeLayout layoutFlow;
    @BindView(R.id.btn_27)
    TextView btn27;
    @BindView(R.id.btn_27_1)
    TextView btn271;
    @BindView(R.id.btn_cross)
    ImageView btnCross;

    @BindView(R.id.btn_well)
    ImageView btnWell;
    @BindView(R.id.btn_plus_sign)
    ImageView btnPlusSign;
    /**
     * Read from preferences only in onCreate, to set the initial switch state.
     */
    private boolean isWatermarkChecked;
    private static final int SD_CARD_RESOLUTION_TIMEOUT = 15 * 1000; // 15 seconds
    private static int UP_SPEED_MIN = 2;
    /**
     * Static flag that status 7 applies as enabled state and alpha on the four scale buttons.
     */
    public static boolean PREVIEW_MODE_ENABLED = true;
    private ProgressDialog mSDCardResolutionDialog;
    private Handler mHandler;
    /**
     * Shared by the timeout and by the status 8 confirmation. It dismisses only a dialog that is
     * showing and then drops it, so a second run does nothing.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSDCardResolutionDialog != null && mSDCardResolutionDialog.isShowing()) {
                mSDCardResolutionDialog.dismiss();
                mSDCardResolutionDialog = null;
            }
        }
    };

    /**
     * These are static and not saved to preferences, so they outlive a panel instance but reset
     * when the process restarts.
     */
    public static boolean isFlowChecked;
    public static boolean isCross;

    public static boolean isWell;
    public static boolean isPlusSign;

    public OtherLayout(CenterPopupView popupContent) {
        super(popupContent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Outside this check the watermark row keeps the visibility it has in the layout.
        if (DroneCodeManager.getInstance().isLanGuangEquals("LSLGCY01")) {
            layoutWatermark.setVisibility(View.VISIBLE);
        }
        // A no-argument Handler binds to the looper of the thread running onCreate, so the timeout
        // runnable runs on that thread.
        mHandler = new Handler();

        // The listeners are set before setChecked, so an initial state change fires
        // onCheckedChanged. Watermark then rewrites its preference, and flow posts 1008 again.
        switchWatermark.setOnCheckedChangeListener(this);
        switchFlow.setOnCheckedChangeListener(this);
        isWatermarkChecked = SPUtils.getInstance(getContext()).getBoolean("shoot_watermark", false);

        switchWatermark.setChecked(isWatermarkChecked);
        switchFlow.setChecked(isFlowChecked);

        setSelected(LanguageUtils.getCurrentLanguage(getContext()));
        setScreenScaleSelected(PlayInfo.screenScaleType);

        // Calls its own status handler to apply the preview-mode state at startup.
        onNotifyStatus(7, null);

        // These device checks hide the whole resolution row.
        if (PlayInfo.isNewMr100() || PlayInfo.isMr100()) {
            layoutResolution.setVisibility(View.GONE);
        }

        // Only these two labels are set in code; btn271 and btn4k1 keep their layout text.
        btn27.setText("2.7K/25fps");
        btn4k.setText("4K/30fps");

        // setResolutionSelected also writes the preference, so the stored value is rewritten here,
        // with 3 when none exists.
        setResolutionSelected(SPUtils.getInstance(getContext()).getInt("sd_card_resolution", 3));//默认4k

        btnCross.setBackgroundResource(isCross ? R.drawable.ic_cross_press : R.drawable.ic_cross);
        btnWell.setBackgroundResource(isWell ? R.drawable.ic_well_press : R.drawable.ic_well);
        btnPlusSign.setBackgroundResource(isPlusSign ? R.drawable.ic_plus_sign_press : R.drawable.ic_plus_sign);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_watermark:
                SPUtils.getInstance(getContext()).put("shoot_watermark", isChecked);
                break;
            // The new state is stored in the static field before 1008 is posted, so code reading
            // the field on that event sees the new value.
            case R.id.switch_flow:
                isFlowChecked = isChecked;
                RxBus.getInstance().post(1008);
                break;
        }
    }

    @OnClick({R.id.btn_chinese, R.id.btn_english, R.id.btn_spanish, R.id.btn_system, R.id.btn_full, R.id.btn_cut_9_to_16, R.id.btn_cut_3_to_4, R.id.btn_cut_1_to_1
            , R.id.btn_4k, R.id.btn_4k_1, R.id.btn_27, R.id.btn_27_1, R.id.btn_cross, R.id.btn_well, R.id.btn_plus_sign})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_chinese:
                switchLanguage(1);
                break;
            case R.id.btn_english:
                switchLanguage(2);
                break;
            case R.id.btn_spanish:
                switchLanguage(3);
                break;
            case R.id.btn_system:
                switchLanguage(0);
                break;
            // Each scale button applies the scale, moves the highlight and persists the enum's
            // value.
            case R.id.btn_full:
                FunctionHelper.setScreenScale(ScreenScaleType.FULL);
                setScreenScaleSelected(ScreenScaleType.FULL);
                SPUtils.getInstance(getContext()).put("screen_scale_type", ScreenScaleType.FULL.getValue());
                break;
            case R.id.btn_cut_9_to_16:
                FunctionHelper.setScreenScale(ScreenScaleType.CUT_9_TO_16);
                setScreenScaleSelected(ScreenScaleType.CUT_9_TO_16);
                SPUtils.getInstance(getContext()).put("screen_scale_type", ScreenScaleType.CUT_9_TO_16.getValue());
                break;
            case R.id.btn_cut_3_to_4:
                FunctionHelper.setScreenScale(ScreenScaleType.CUT_3_TO_4);
                setScreenScaleSelected(ScreenScaleType.CUT_3_TO_4);
                SPUtils.getInstance(getContext()).put("screen_scale_type", ScreenScaleType.CUT_3_TO_4.getValue());
                break;
            case R.id.btn_cut_1_to_1:
                FunctionHelper.setScreenScale(ScreenScaleType.CUT_1_TO_1);
                setScreenScaleSelected(ScreenScaleType.CUT_1_TO_1);
                SPUtils.getInstance(getContext()).put("screen_scale_type", ScreenScaleType.CUT_1_TO_1.getValue());
                break;
            // Both 4K buttons send 3 and both 2.7K buttons send 1. The highlight and preference
            // change only later, in status 8, using the value that status carries. The
            // non-cancelable dialog blocks the panel until then or until the timeout.
            case R.id.btn_4k_1:
            case R.id.btn_4k:
                WifiDataSendManager.getInstance().setSDCardResolution(3);
                mSDCardResolutionDialog = new ProgressDialog(getContext());
                mSDCardResolutionDialog.setCancelable(false);
                mSDCardResolutionDialog.setMessage(getString(R.string.saving));
                mSDCardResolutionDialog.show();
                mHandler.postDelayed(mTimeoutRunnable, SD_CARD_RESOLUTION_TIMEOUT);
                break;
            case R.id.btn_27:
            case R.id.btn_27_1:
                WifiDataSendManager.getInstance().setSDCardResolution(1);
                mSDCardResolutionDialog = new ProgressDialog(getContext());
                mSDCardResolutionDialog.setCancelable(false);
                mSDCardResolutionDialog.setMessage(getString(R.string.saving));
                mSDCardResolutionDialog.show();
                mHandler.postDelayed(mTimeoutRunnable, SD_CARD_RESOLUTION_TIMEOUT);
                break;
            // Each overlay button flips its static flag, swaps the drawable to match and posts its
            // own RxBus code.
            case R.id.btn_cross:
                isCross = !isCross;
                btnCross.setBackgroundResource(isCross ? R.drawable.ic_cross_press : R.drawable.ic_cross);
                RxBus.getInstance().post(1009);
                break;
            case R.id.btn_well:
                isWell = !isWell;
                btnWell.setBackgroundResource(isWell ? R.drawable.ic_well_press : R.drawable.ic_well);
                RxBus.getInstance().post(1010);
                break;
            case R.id.btn_plus_sign:
                isPlusSign = !isPlusSign;
                btnPlusSign.setBackgroundResource(isPlusSign ? R.drawable.ic_plus_sign_press : R.drawable.ic_plus_sign);
                RxBus.getInstance().post(1011);
                break;
        }
    }

    /**
     * Codes 0 to 3 match the values onClick passes to switchLanguage for the system, Chinese,
     * English and Spanish buttons.
     */
    public void setSelected(int lang) {
        btnEnglish.setSelected(lang == 2);
        btnSystem.setSelected(lang == 0);
        btnChinese.setSelected(lang == 1);
        btnSpanish.setSelected(lang == 3);
    }

    public void setScreenScaleSelected(ScreenScaleType screenScaleType) {
        btnFull.setSelected(screenScaleType == ScreenScaleType.FULL);
        btnCut9to16.setSelected(screenScaleType == ScreenScaleType.CUT_9_TO_16);
        btnCut3to4.setSelected(screenScaleType == ScreenScaleType.CUT_3_TO_4);
        btnCut1to1.setSelected(screenScaleType == ScreenScaleType.CUT_1_TO_1);
    }


    /**
     * 3 selects both 4K buttons; any other value, for example 1, selects both 2.7K buttons. Every
     * call also persists the value.
     */
    public void setResolutionSelected(int resolution) {
        if (resolution == 3) {
            btn27.setSelected(false);
            btn271.setSelected(false);
            btn4k.setSelected(true);
            btn4k1.setSelected(true);
        } else {
            btn27.setSelected(true);
            btn271.setSelected(true);
            btn4k.setSelected(false);
            btn4k1.setSelected(false);
        }


        SPUtils.getInstance(getContext()).put("sd_card_resolution", resolution);
    }

    // 切换APP内语言
    private void switchLanguage(int language) {
        // 1006 is posted whenever the listener fires, whatever the update flag is.
        LanguageUtils.toSetLanguage(getContext(), language, new LanguageUtils.OnLanguageUpdateListener() {
            @Override
            public void onLanguageUpdate(boolean update) {
                RxBus.getInstance().post(1006);
            }
        });
    }

    /**
     * Status 7 reapplies PREVIEW_MODE_ENABLED. For status 8, data must be a non-null Integer, or
     * the cast or unboxing throws.
     */
    @Override
    public <T> void onNotifyStatus(int what, T data) {
        super.onNotifyStatus(what, data);
        if (what == 7) {
            ViewUtils.setEnabledByAlpha(PREVIEW_MODE_ENABLED, btnFull, btnCut9to16, btnCut3to4, btnCut1to1);
        }

        if (what == 8) {
            ToastUtils.showShort("切换成功");

            int resolution = (Integer) data;
            // removeCallbacks cancels the pending timeout, then post runs the same runnable right
            // away to close the dialog. mHandler is null if status 8 arrives before onCreate.
            if (mHandler != null) {
                mHandler.removeCallbacks(mTimeoutRunnable);
                mHandler.post(mTimeoutRunnable);
            }
            setResolutionSelected(resolution);

        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_other_layout;
    }
}
