/*
 * Pre-flight screen offering level and compass calibration and a go-fly button. The calibration
 * buttons only post 1000 or 1001 on RxBus. While this screen is resumed it subscribes to the bus,
 * and calibrate turns those events into a timed run of control frames. Go-fly requests location,
 * media or storage, and audio permissions. When all are granted, it prepares the save path, opens
 * GuideActivity and logs the drone's codes and protocol name.
 */
package com.valdelix.gpspro.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.drone.code.DroneCodeManager;
import com.valdelix.gpspro.drone.core.protocol.ProtocolManager;
import com.valdelix.gpspro.logs.LogManager;
import com.valdelix.gpspro.rx.RxBus;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.vison.VisonControlConsumer;
import com.valdelix.gpspro.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class PrepareActivity extends BaseActivity {
    @BindView(R.id.calibration_layout)
    LinearLayout calibrationLayout;
    @BindView(R.id.prepare_top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.btn_level_calibration)
    TextView btnLevelCalibration;
    @BindView(R.id.btn_guide_calibration)
    TextView btnGuideCalibration;
    @BindView(R.id.btn_go_fly)
    TextView goFly;
    @BindView(R.id.tv_calibration_desc)
    TextView tvCalibrationDesc;
    /**
     * mDisposable holds the permission request and is disposed in onDestroy. mBusDisposable holds
     * the bus subscription and lives from onResume to onPause.
     */
    private Disposable mDisposable;
    private Disposable mBusDisposable;


    /**
     * A failed permission request shows the same toast as a refusal.
     */
    Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            ToastUtils.showLongSafe(R.string.permissions_error);
        }
    };

    Consumer<Boolean> consumer = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean granted) {
            // RxPermissions emits true only when every requested permission was granted. The save
            // path is set up before GuideActivity starts.
            if (granted) {
                MyApplication.getInstance().initMainSaveFilePath();
                startActivity(GuideActivity.class);

                LogManager.writeVSPlaneCode(DroneCodeManager.getInstance().getVisonCode(), DroneCodeManager.getInstance().getVisonChildCode());
                LogManager.writePlaneProtocol(ProtocolManager.getInstance().getProtocolName());
            } else {
                ToastUtils.showLongSafe(R.string.permissions_error);
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.setting_calibration_layout);
        ButterKnife.bind(this);
        // Adjusts the shared calibration layout for this screen: the top bar and go-fly button are
        // shown and the background is black.
        topLayout.setVisibility(View.VISIBLE);
        goFly.setVisibility(View.VISIBLE);
        calibrationLayout.setBackgroundResource(R.color.black);

    }

    /**
     * No control screen is open above this one, so this screen receives 1000 and 1001 itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mBusDisposable = RxBus.getInstance().toObservable(Integer.class).subscribe(this::calibrate);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the subscription while paused means that events posted while another screen is
        // on top are not handled here.
        RxThread.getInstance().dispose(mBusDisposable);
    }

    /**
     * Holds the calibration bit in the control frame for one second (20 frames, 50 ms apart), then
     * sends one frame without it, so the next press is a new edge.
     */
    private void calibrate(int event) {
        // The bus carries other Integer events as well. Only these two values start a calibration,
        // and each sets exactly one of the two bits.
        if (event != 1000 && event != 1001) return;
        // Each event gets a fresh consumer, so every run keeps its own bit state.
        VisonControlConsumer consumer = new VisonControlConsumer();
        consumer.setLevelCorrect(event == 1000 ? 1 : 0);
        consumer.setMearthCorrect(event == 1001 ? 1 : 0);
        RxThread.getInstance().getObservable(0, 21, 0, 50).subscribe(tick -> {
            if (tick == 20) {
                consumer.setLevelCorrect(0);
                consumer.setMearthCorrect(0);
            }
            consumer.accept(tick);
        });
    }

    @OnClick({R.id.prepare_back,R.id.btn_go_fly, R.id.btn_guide_calibration, R.id.btn_level_calibration})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go_fly:
                onPlay();
                break;
            case R.id.btn_level_calibration:
                // The press is handled by calibrate through the bus subscription made in onResume.
                RxBus.getInstance().post(1000);//校准水平表示
                break;
            case R.id.btn_guide_calibration://指南针校准
                RxBus.getInstance().post(1001);
                break;
            case R.id.prepare_back:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxThread.getInstance().dispose(mDisposable);
    }


    private void onPlay() {
        // From API 33 (TIRAMISU), the media read permissions are requested instead of the external
        // storage ones. Location and audio permissions are requested in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            // The result is observed on the main thread because consumer starts an activity and
            // shows toasts.
            mDisposable = new RxPermissions(this).request(
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_AUDIO,
                    android.Manifest.permission.RECORD_AUDIO).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, errorConsumer);
        }else {
            mDisposable = new RxPermissions(this).request(
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.RECORD_AUDIO).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, errorConsumer);
        }

    }


}
