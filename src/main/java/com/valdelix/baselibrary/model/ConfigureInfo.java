package com.valdelix.baselibrary.model;

import com.valdelix.baselibrary.connect.image.RemoteImageHelper;
import com.valdelix.baselibrary.log.LogSaveType;

/**
 * Process-wide switches kept as public static fields and read directly by other classes. A change
 * here takes effect for every later reader, and nothing resets them back to these values.
 */
public class ConfigureInfo {

    /**
     * Kept as a plain long, not as a time value.
     */
    public static long BUILD_DATE = 2405291751L;

    public static String VERSION_NAME = "1.9.7.5";

    /**
     * EXIF MAKE
     */
    public static String EXIF_MAKE =null;

    /**
     * EXIF MODEL
     */
    public static String EXIF_MODEL=null;


    /**
     * check the tcp is connected or not
     */
    public static boolean checkTcp = true;

    public static int exitAppDelayed = 30000;

    /**
     * 设置有关log的类型
     */
    public static LogSaveType LOG_SAVE_TYPE = LogSaveType.DAY;

    /**
     * log:show delete all logs
     */
    public static boolean LOG_SHOW_DELETE_ALL = true;
    /**
     * log:show password
     */
    public static boolean LOG_SHOW_PASSWORD = false;

    /**
     * app.exception:caught the exception or not
     */
    public static boolean CAUGHT_EXCEPTION = true;

    /**
     * video filter
     */
    public static boolean ORIGINAL_FILTER = true;


    /**
     * 副摄像头，是否可以单指缩放
     */
    public static boolean SUB_CAMERA_SCALE = true;

    /**
     * stop the zoom control when the network message couldn't transport to the drone
     */
    public static boolean NETWORK_TRANSPORT_CONTROL = true;

    /**
     * 使用USB数据传输图片和视频数据
     */
    public static boolean USB_TRANSPORT = false;

    /**
     * Off by default, unlike most switches in this class.
     */
    public static boolean WIFI_SCAN = false;

    /**
     * save recording cmd start
     */
    public static boolean RECORD_CMD_START = true;
    /**
     * save recording cmd stop
     */
    public static boolean RECORD_CMD_STOP =true;

    /**
     * 设置存储图像的方式
     */
    public static RemoteImageHelper.SaveType IMAGE_SAVE_TYPE = RemoteImageHelper.SaveType.LOCAL_REMOTE_ORIGINAL;

    /**
     * 是否允许获取视频流数据
     */
    public static boolean isGetVideoStream = true;


}
