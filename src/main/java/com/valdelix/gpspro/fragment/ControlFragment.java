/*
 * Home-screen fragment that checks the aircraft connection when its view appears and gates the
 * main controls behind runtime permissions. onViewCreated starts the connection check with
 * onDroneCheckWifiCallBack. On success, that callback either enables the play button at once or
 * hands off to onDroneCodeCallBack to fetch the control code or version, and the timeout and
 * completion paths of both callbacks enable the play button. Both callbacks share
 * mLoadingPopupView: each finishing step dismisses it and sets it to null before the next stage
 * builds a new one. Taps reach onClick, which opens screens, requests permissions through
 * RxPermissions or counts quick taps on the home icon; onDestroyView stops the check and clears
 * the code callback.
 */
package com.valdelix.gpspro.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.gpspro.BuildConfig;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.HelpActivity;
import com.valdelix.gpspro.activity.LearnFlyVideoPlayActivity;
import com.valdelix.gpspro.activity.PrepareActivity;
import com.valdelix.gpspro.activity.SettingActivity;
import com.valdelix.gpspro.activity.control.VisonActivity;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.drone.code.DroneCodeManager;
import com.valdelix.gpspro.drone.core.protocol.ProtocolManager;
import com.valdelix.gpspro.drone.wifi.connect.CheckConnectManager;
import com.valdelix.gpspro.logs.LogManager;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.utils.ScreenUtils;
import com.valdelix.gpspro.utils.ToastUtils;
import com.valdelix.gpspro.view.dialog.GuideDialog;
import com.valdelix.videoeditor.SelectActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ControlFragment extends Fragment {

    /**
     * Play button; the connection and code callbacks below are the places in this class that
     * enable it, through ViewUtils.setEnabledByAlpha.
     */
    @BindView(R.id.control_btn)
    Button btnPlay;
    @BindView(R.id.iv_home)
    ImageView ivHome;
    @BindView(R.id.tv_dev_info)
    TextView tvDevInfo;
    @BindView(R.id.btn_icp)
    TextView icpBtn;

    /**
     * Time in milliseconds of the previous home-icon tap; it starts at 0, so the first tap always
     * counts as slow and resets clickCount.
     */
    private long clickTime = 0;
    /**
     * Number of home-icon taps that came less than 700 ms after the tap before; the first tap of a
     * run is not counted.
     */
    private int clickCount = 0;
    /**
     * Holds the latest permission request (play or video editor), so onDestroyView can dispose it.
     */
    private Disposable mDisposable;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; the binding throws if
     * it is unbound twice.
     */
    Unbinder unbinder;

    /**
     * Error path of the play permission request: a failure in the request stream ends with the
     * same toast as a denial.
     */
    Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            ToastUtils.showLongSafe(R.string.permissions_error);
        }
    };
    /**
     * Result of the play permission request; RxPermissions emits one Boolean, which is true only
     * when every requested permission was granted.
     */
    Consumer<Boolean> consumer = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean granted) {
            if (granted) {
                // The save path is set up only after the permissions are granted and before the
                // vision screen can be opened.
                MyApplication.getInstance().initMainSaveFilePath();
                GuideDialog guideDialog = new GuideDialog(getActivity());
                guideDialog.setConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The vision screen opens only from the guide dialog's confirm button,
                        // after the dialog is dismissed.
                        guideDialog.dismiss();
                        startActivity(VisonActivity.class);
                    }
                });
                guideDialog.show();
                // These logs are written when the dialog is shown, not when confirm is pressed, so
                // they are recorded whether or not the user goes on.
                LogManager.writeVSPlaneCode(DroneCodeManager.getInstance().getVisonCode(), DroneCodeManager.getInstance().getVisonChildCode());
                LogManager.writePlaneProtocol(ProtocolManager.getInstance().getProtocolName());
            } else {
                ToastUtils.showLongSafe(R.string.permissions_error);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control, container, false);
        // The bindings must exist before onViewCreated writes to tvDevInfo and before any
        // connection callback touches btnPlay.
        unbinder= ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        RxThread.getInstance().dispose(mDisposable);
        // Stopping the check and clearing the code callback here keeps the managers from sending
        // further events to this fragment after its views are unbound.
        CheckConnectManager.getInstance().stopCheck();
        DroneCodeManager.getInstance().setDroneCallBack(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Device info starts with the app version; onComplete later appends the firmware version
        // on a new line.
        tvDevInfo.setText(String.format("App ver: %s", BuildConfig.VERSION_NAME));
        // Starts the aircraft check; its results drive the callback chain below.
        CheckConnectManager.getInstance().startCheck(onDroneCheckWifiCallBack);
    }

    /**
     * Learn, prepare and record share a case with their image views, so the text and the icon open
     * the same screen.
     */
    @OnClick({R.id.learn_btn, R.id.support_btn, R.id.video_editor_btn, R.id.record_ll, R.id.prepare_btn, R.id.control_btn, R.id.iv_home,R.id.learn_img,R.id.record_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.learn_btn:
            case R.id.learn_img:
                LearnFlyVideoPlayActivity.play(getContext(),R.raw.learn_video);
                break;
            case R.id.prepare_btn:
            case R.id.prepare_img:
                startActivity(PrepareActivity.class);
                break;
            case R.id.support_btn:
                startActivity(HelpActivity.class);
                break;
            case R.id.record_ll:
            case R.id.record_img:
                startActivity(SettingActivity.class);
                break;
            case R.id.video_editor_btn:
                // Android 13 (TIRAMISU) and later use the per-media READ_MEDIA_* permissions in
                // place of the external storage ones, so the requested set depends on the SDK
                // level; both branches handle the result the same way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mDisposable = new RxPermissions(getActivity()).request(Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(granted -> {
                                LogUtils.i(granted);
                                if (granted) {
                                    MyApplication.getInstance().initMainSaveFilePath();
                                    // The video editor receives the app save path that was set up
                                    // on the line before.
                                    startActivity(SelectActivity.intent(getContext(), MyApplication.SAVE_PATH));
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.permissions_error), Toast.LENGTH_LONG).show();
                                }
                            }, throwable -> {
                                LogUtils.e(throwable);
                                Toast.makeText(getContext(), getString(R.string.permissions_error), Toast.LENGTH_LONG).show();
                            });
                } else {
                    mDisposable = new RxPermissions(getActivity()).request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(granted -> {
                                LogUtils.i(granted);
                                if (granted) {
                                    MyApplication.getInstance().initMainSaveFilePath();
                                    startActivity(SelectActivity.intent(getContext(), MyApplication.SAVE_PATH));
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.permissions_error), Toast.LENGTH_LONG).show();
                                }
                            }, throwable -> {
                                LogUtils.e(throwable);
                                Toast.makeText(getContext(), getString(R.string.permissions_error), Toast.LENGTH_LONG).show();
                            });
                }
                break;
            case R.id.control_btn:
                onPlay();
                break;
            case R.id.iv_home:
                // Repeated quick taps on the home icon open the log list
                long currentTime = System.currentTimeMillis();
                // Example: a tap long after the last one resets clickCount to 0. Each later tap
                // that comes less than 700 ms after the one before adds one, so nine quick taps
                // bring it to 8 and open the log list. A pause of 700 ms or more starts the count
                // again.
                if (currentTime - clickTime < 700) {
                    clickCount++;
                } else {
                    clickCount = 0;
                }
                clickTime = currentTime;
                if (clickCount >= 8) {
                    // Reset so that opening the log list again needs a full run of quick taps.
                    clickCount = 0;
                    startActivity(LogListActivity.class);
                }
                break;
        }
    }

    /**
     * Requests location, media or storage, and audio permissions in one batch; consumer or
     * errorConsumer handles the single result on the main thread.
     */
    private void onPlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mDisposable = new RxPermissions(getActivity()).request(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.RECORD_AUDIO
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, errorConsumer);
        } else {
            mDisposable = new RxPermissions(getActivity()).request(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, errorConsumer);
        }
    }

    /**
     * Shorthand that launches an activity by class from the hosting activity.
     */
    private void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }


    /**
     * Loading popup shared by both callbacks below; each starting callback builds a new one, and
     * each completion or timeout dismisses it and sets it to null.
     */
    private LoadingPopupView mLoadingPopupView;

    /**
     * Receives the results of the aircraft connection check started in onViewCreated.
     */
    private final CheckConnectManager.OnCheckConnectWifiCallBack onDroneCheckWifiCallBack = new CheckConnectManager.OnCheckConnectWifiCallBack() {
        @Override
        public void onChecking(int attempt) {
        }

        @Override
        public void onStartCheck() {
            // The popup ignores the back key and outside touches, so it stays until a completion
            // or timeout callback dismisses it; its height is capped at half the screen height in
            // pixels.
            mLoadingPopupView= new XPopup.Builder(getContext())
                    .hasShadowBg(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .maxHeight(ScreenUtils.getPxHeight(getActivity()) / 2)
                    .asLoading();
            mLoadingPopupView.setTitle(getString(R.string.connecting_aircraft));
            mLoadingPopupView.show();
        }

        @Override
        public void onComplete(String firmwareVersion) {
            if(mLoadingPopupView!=null){
                mLoadingPopupView.dismiss();
                mLoadingPopupView=null;
            }

            tvDevInfo.append("\nFirmware ver: " + firmwareVersion);

            // When isBite is true, no drone code is requested and play is enabled at once.
            if(ProtocolManager.getInstance().isBite()){
                ViewUtils.setEnabledByAlpha(btnPlay, true);
                return;
            }

            // The callback is registered before the request so that the request's start and result
            // events reach this fragment.
            DroneCodeManager.getInstance().setDroneCallBack(onDroneCodeCallBack);

            DroneCodeManager.getInstance().requestDroneCode();
        }

        @Override
        public void onTimeOut() {
            if(mLoadingPopupView!=null){
                mLoadingPopupView.dismiss();
                mLoadingPopupView=null;
            }
            // After a timeout, the protocol and code come from readProtocol and readCode through
            // the activity, and play is still enabled.
            ProtocolManager.getInstance().readProtocol(getActivity());
            DroneCodeManager.getInstance().readCode(getActivity());
            ToastUtils.showShort(getString(R.string.unconnected_aircraft));

            ViewUtils.setEnabledByAlpha(btnPlay, true);
        }
    };


    /**
     * Receives progress of the control code or version request started in onComplete.
     */
    private final DroneCodeManager.OnDroneCodeCallBack onDroneCodeCallBack = new DroneCodeManager.OnDroneCodeCallBack() {

        @Override
        public void onRequesting(int attempt) {
        }

        @Override
        public void onRequestStart(DroneCodeManager.State state) {
            mLoadingPopupView= new XPopup.Builder(getContext())
                    .hasShadowBg(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .maxHeight(ScreenUtils.getPxHeight(getActivity()) / 2)
                    .asLoading();
            // The title shows the stage: REQUEST_CODE shows the control-code text, and any other
            // state shows the version text.
            if (state == DroneCodeManager.State.REQUEST_CODE) {
                mLoadingPopupView.setTitle(getString(R.string.get_control_code));
            } else {
                mLoadingPopupView.setTitle(getString(R.string.get_control_version));
            }
            mLoadingPopupView.show();
        }

        @Override
        public void onRequestComplete() {
            if(mLoadingPopupView!=null){
                mLoadingPopupView.dismiss();
                mLoadingPopupView=null;
            }
            // saveCode runs only after a successful request; the timeout path calls readCode
            // instead.
            DroneCodeManager.getInstance().saveCode(getActivity());
            ViewUtils.setEnabledByAlpha(btnPlay, true);
        }

        @Override
        public void onTimeOut(DroneCodeManager.State state) {
            if(mLoadingPopupView!=null){
                mLoadingPopupView.dismiss();
                mLoadingPopupView=null;
            }
            // Each timeout state writes its own fixed log message; states other than REQUEST_CODE
            // and REQUEST_VERSION log nothing.
            if (state == DroneCodeManager.State.REQUEST_CODE) {
                LogManager.write("\u6ca1\u6709\u83b7\u53d6\u5230\u5ba2\u6237\u7801");
            }
            if (state == DroneCodeManager.State.REQUEST_VERSION) {
                LogManager.write("\u6ca1\u6709\u83b7\u53d6\u5230\u6167\u6e90\u98de\u63a7\u7248\u672c\u53f7");
            }

            ViewUtils.setEnabledByAlpha(btnPlay, true);

            DroneCodeManager.getInstance().readCode(getActivity());
        }
    };
}
