/*
 * Sets up the app process and acts as the central point for device traffic. onCreate sets shared
 * configuration, initialises the storage, asset and album helpers, restores saved display and unit
 * settings, and starts a periodic stream subscription. Incoming TCP bytes go through protocol
 * detection and then a byte-by-byte parser, and the finished packets go to the drone code manager
 * and observers. UDP data is sent into the same path for some chip types. Outgoing commands are
 * logged when they start with the parser's header byte, and frame-cache timing is chosen from the
 * device type and the stream value.
 */
package com.valdelix.gpspro.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.activity.VideoPlayFilterActivity;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.log.RCLogUtils;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenScaleType;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.gpspro.BuildConfig;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.SettingActivity;
import com.valdelix.gpspro.dao.LiteDao;
import com.valdelix.gpspro.drone.code.DroneCodeManager;
import com.valdelix.gpspro.drone.core.message.MessagePacket;
import com.valdelix.gpspro.drone.core.parse.Parse;
import com.valdelix.gpspro.drone.core.parse.ParseUtils;
import com.valdelix.gpspro.drone.core.protocol.ProtocolManager;
import com.valdelix.gpspro.drone.observer.ObserverManager;
import com.valdelix.gpspro.drone.observer.WifiDataObserver;
import com.valdelix.gpspro.drone.wifi.connect.CheckProtocolManager;
import com.valdelix.gpspro.firmware.FirmwareManager;
import com.valdelix.gpspro.live.kwai.KwaiManager;
import com.valdelix.gpspro.logs.LogManager;
import com.valdelix.gpspro.music.MusicUtils;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.tf.StreamConsumer;
import com.valdelix.gpspro.utils.AssetsUtils;
import com.valdelix.gpspro.utils.FirmwareUtils;
import com.valdelix.gpspro.utils.LanguageUtils;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class MyApplication extends BaseApplication {

    /**
     * Assigned in onCreate only after super.onCreate() returns, so it is still null during the
     * base class's own startup.
     */
    public static MyApplication instance;

    private Disposable mRequestDisposable;

    /**
     * 相册相关设置
     */
    @Override
    protected void initAlbum() {
        super.initAlbum();
        // On API 24 and above the locale is the first entry of the default LocaleList; older
        // versions fall back to Locale.getDefault().
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // The album is only configured when a firmware version is known and the device is not an
        // MR100.
        if (PlayInfo.firmwareVer != null && (!PlayInfo.isMr100())) {
            Setting.getInstance()
                    .locale(locale)
                    .showRemoteAlbum(true)
                    .mp4(VideoPlayFilterActivity.class);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //APP配置语言
        LanguageUtils.setLocale(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // These ConfigureInfo values are set before super.onCreate(), so they are already in place
        // while the base class starts up.
        AppUtils.init(this);
        ConfigureInfo.USB_TRANSPORT = true;
        ConfigureInfo.exitAppDelayed = 3000;
        ConfigureInfo.LOG_SHOW_DELETE_ALL = false;
        super.onCreate();

        instance = this;
        LogManager.writeAppInfo(String.format("APP:%s APP version:%s",
                getString(R.string.app_name), BuildConfig.VERSION_NAME));
        // Logging is on only for the setup calls below and is switched off again once they finish.
        LogUtils.setShowLog(true);
        LiteDao.init(this, true);
        AssetsUtils.copyLoFTR();
        FirmwareUtils.initFile(this);
        MusicUtils.initMusicFile(this);
        LogUtils.setShowLog(false);
        VideoPlayFilterActivity.isShowVr = false;
        KwaiManager.getInstance().init(this);
        initAlbum();
        //获取上次缩放状态并记录
        PlayInfo.screenScaleType = ScreenScaleType.valueOf(SPUtils.getInstance(this).getInt("screen_scale_type", ScreenScaleType.FULL.getValue()));
        SettingActivity.UNIT_CURRENT = SPUtils.getInstance(this).getInt("unit", SettingActivity.UNIT_CURRENT);
        // The returned Disposable is kept in mRequestDisposable.
        mRequestDisposable = RxThread.getInstance().getObservable(0L, 2000L).subscribe(new StreamConsumer());
    }

    /**
     * Read by setCacheFrameInfo. A value of zero makes each branch there use its fixed fallback
     * interval.
     */
    public static int streamValue;

    @Override
    public void onTcpReceiveData(byte[] data) {
        super.onTcpReceiveData(data);
        try {
            //协议识别
            if (ProtocolManager.getInstance().isNone()) {
                ProtocolManager.getInstance().checkProtocol(data);
            }
            if (ProtocolManager.getInstance().hasProtocol()) {
                //解析数据
                DroneCodeManager.getInstance().setProtocol(ProtocolManager.getInstance().getProtocol());
                Parse parse = ParseUtils.getInstance(ProtocolManager.getInstance().getProtocol());
                if (null != parse) {
                    // The parser is fed one byte at a time and returns a packet only when one is
                    // complete, so a single chunk can produce zero or several packets.
                    for (byte b : data) {
                        MessagePacket packet = parse.parse_char(b);
                        if (null != packet) {
                            DroneCodeManager.getInstance().processPacket(packet);
                            //发出解析数据到子线程
                            ObserverManager.getInstance().subscribe(analysisListener, packet);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d("解析异常", e.getMessage());
            LogManager.writeException(e.getMessage());
        }
    }

    @Override
    public void onUdpReceiveData(byte[] data) {
        super.onUdpReceiveData(data);
        CheckProtocolManager.getInstance().startCheckProtocol();
        // chipMaker 3 with chipType 1 and chipMaker 4 cannot both be true, so one datagram is
        // parsed at most once.
        if (PlayInfo.chipMaker == 3 && PlayInfo.chipType == 1) {
            onTcpReceiveData(data);
        }
        if (PlayInfo.chipMaker == 4) {
            onTcpReceiveData(data);
        }
        //固件升级
        FirmwareManager.getInstance().processData(data);
        //WIFI/固件信息包
        if (WifiDataObserver.isWifiData(data)) {
            WifiDataObserver.build(analysisListener, data);
        }
    }


    @Override
    public boolean setDecodeType() {
        return true;
    }


    @Override
    public void writeTCPCmd(byte[] bytes) {
        super.writeTCPCmd(bytes);
        // Only commands whose first byte equals Parse.HEAD are logged.
        if (null != bytes && bytes[0] == Parse.HEAD) {
            RCLogUtils.addLog(bytes);
        }
    }

    @Override
    public void writeUDPCmd(byte[] bytes) {
        super.writeUDPCmd(bytes);
        if (null != bytes && bytes[0] == Parse.HEAD) {
            RCLogUtils.addLog(bytes);
        }
    }

    @Override
    public void setCacheFrameInfo() {
        // The first matching branch wins, so the USB MR100 check is tested before the plain
        // device-id checks. If no branch matches, both cache values stay unchanged.
        LogUtils.i("streamValuessssss", streamValue);
        if (UsbTransportManager.getInstance().isConnected() && PlayInfo.deviceId == PlayInfo.DeviceId.MR100_5G_8822CS_4K.getId()) {
            if (streamValue != 0) {
                // With streamValue 30 this gives 1000000/30 = 33333 by integer division. With 25
                // it gives 40000, the same as the zero fallback.
                FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / streamValue;
            } else {
                FrameCacheManager.FRAME_INTERVAL_TIME = 40 * 1000;
            }
            FrameCacheManager.CACHE_FRAME_SIZE = 4;
        } else if (PlayInfo.deviceId == 63 || PlayInfo.deviceId == 80) {
            if (streamValue != 0) {
                FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / streamValue;
            } else {
                FrameCacheManager.FRAME_INTERVAL_TIME = 50 * 1000;
            }
            FrameCacheManager.CACHE_FRAME_SIZE = 4;
        } else if (DroneCodeManager.getInstance().isVisonChildEquals(2)) {
            if (streamValue != 0) {
                FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / streamValue;
            } else {
                FrameCacheManager.FRAME_INTERVAL_TIME = 40 * 1000;
            }
            FrameCacheManager.CACHE_FRAME_SIZE = 1;
        } else if (PlayInfo.deviceId == 59) {
            if (streamValue != 0) {
                FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / streamValue;
            } else {
                // The fallback is 2000000/30 = 66666.
                FrameCacheManager.FRAME_INTERVAL_TIME = 2000000 / 30;
            }
            FrameCacheManager.CACHE_FRAME_SIZE = 4;
        } else if (PlayInfo.isHisi()) {
            if (streamValue != 0) {
                FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / streamValue;
            } else {
                // The fallback is 1000000/230 = 4347, since integer division drops the fraction.
                FrameCacheManager.FRAME_INTERVAL_TIME = 1000000 / 230;
            }
            FrameCacheManager.CACHE_FRAME_SIZE = 5;
        }
    }

    //设置wifi信道
    public static void setWifiChannel(int channel) {
        // The cast keeps only the low 8 bits of channel; for example 149 becomes the signed byte
        // -107.
        byte[] data = new byte[]{(byte) 0xff, 0x53, 0x54, 0x29, (byte) channel};
        // This goes through the instance's writeUDPCmd override, so the header-byte logging rule
        // applies here too.
        MyApplication.getInstance().writeUDPCmd(data);
    }


    //获取当前分辨率
    public static void getCurrentResolution() {
        byte[] data = new byte[]{(byte) 0xff, 0x53, 0x54, 0x16, 0x10};
        MyApplication.getInstance().writeUDPCmd(data);
    }

}
