/*
 * Holds int message codes for gesture actions, flight modes, TF card states and calibration
 * notices. A handler can switch on a code to pick an action. The gesture codes use small values
 * from 0x01 to 0x05, and the others sit in the 0xea60 range.
 */
package com.valdelix.gpspro.constant;

public class MessageWhat {

    public static final int MESSAGE_GESTURE_RESET = 0x01;
    public static final int MESSAGE_GESTURE_PICTURE = 0x02;
    public static final int MESSAGE_GESTURE_VIDEO = 0x03;
    public static final int MESSAGE_GESTURE_START = 0x04;
    public static final int MESSAGE_WHAT_CANCEL = 0x05;
    /**
     * 0xea60 is 60000 in decimal. Each value in the class is distinct, so no two codes can be
     * confused.
     */
    public static final int MESSAGE_WHAT_FOLLOW = 0xea60;
    public static final int MESSAGE_WHAT_AROUND = 0xea61;
    public static final int MESSAGE_WHAT_POINT = 0xea62;
    /**
     * These two are listed out of numeric order (0xea73 before 0xea72), so check the whole list
     * before assigning a new code.
     */
    public static final int MESSAGE_PROGRESS_DISMISS = 0xea73;
    public static final int MESSAGE_TF_REQUEST_SIZE = 0xea72;

    public static final int NOTIFY_TF_STATE_FORMAT = 0xea64;
    public static final int NOTIFY_TF_STATE_NO = 0xea65;
    public static final int NOTIFY_TF_STATE_NORMAL = 0xea66;
    public static final int NOTIFY_TF_STATE_DISMISS = 0xea67;
    public static final int NOTIFY_TF_LOADING_DISMISS = 0xea68;
    public static final int NOTIFY_TF_FORMAT_SUCCESS = 0xea69;
    public static final int NOTIFY_TF_FORMAT_FAIL = 0xea6a;
    public static final int NOTIFY_LEVEL_CALIBRATION = 0xea6b;
    public static final int NOTIFY_GUIDE_CALIBRATION = 0xea6c;
    public static final int NOTIFY_PHOTO_ANIM = 0xea6d;
    public static final int NOTIFY_WIFI_STATE = 0xea6f;
    public static final int MESSAGE_WHAT_RECORD_POINT = 0xea70;
    public static final int MESSAGE_WHAT_FLOW = 0xea71;
    public static final int MESSAGE_FAR_FLY = 0xea74;
    public static final int MESSAGE_SKY_FLY = 0xea75;
    public static final int MESSAGE_SPIRAL_FLY = 0xea76;
    public static final int MESSAGE_SPORT = 0xea77;
    public static final int MESSAGE_CLEAN_FOLLOW_RECT = 0xea78;
    public static final int MESSAGE_CLOSE_SEND_CONTROL = 0xea79;
    public static final int MESSAGE_OBSTACLE_PLAY = 0xea7a;
    public static final int MESSAGE_DRONE_CONNECT = 0xea7b;
}
