/*
 * Lists the popup actions, each with an integer position and a string value. getType scans in
 * declaration order and returns the first constant with that position, or null if none matches.
 */
package com.valdelix.gpspro.more;

public enum MoreType {
    REV(0, "rev"),
    _3D(1, "_3d"),
    POINT(2, "point"),
    FOLLOW(3, "follow"),
    AROUND(4, "around"),
    GESTURE(5, "ges"),
    UNLOCK(6, "unlock"),
    ROCKER(7, "rocker"),
    SWITCH_CAMERA(8, "switch_camera"),
    FIND_DRONE(9, "find_drone"),
    CAMERA_ADJUST(10, "camera"),
    SPEED(11, "speed"),
    MUSIC(12, "music"),
    PTZ(13, "ptz"),
    FAR(14, "far"),
    GPS_OFF(15, "gps"),
    HEADLESS(16, "Headless"),
    OBSTACLE(17, "obstacle"),
    /**
     * Its value equals OBSTACLE's, and FAR_FLY, SKY_FLY and SPIRAL_FLY share FAR's, so values do
     * not identify a constant.
     */
    VISION_OBSTACLE(18, "obstacle"),
    FAR_FLY(19, "far"),
    SKY_FLY(20, "far"),
    SPIRAL_FLY(21, "far"),
    /**
     * Shares position 21 with SPIRAL_FLY; getType(21) returns SPIRAL_FLY, since it is declared
     * first.
     */
    SPORT(21, "sport"),
    FOLLOW_TRACK(22, "follow_track"),
    FILTER(23, "filter"),
    AUDIO(24, "audio"),
    ZOOM(25, "zoom"),
    GESTURE_VIDEO(26, "ges_video"),
    HOR_SCREEN(27, "hor_screen"),
    FLY_RECORD(28, "fly_record"),
    LIVE(29, "live");

    private int position;
    private String value;

    private MoreType(int position, String value) {
        this.position = position;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Linear scan; a position none has, such as 30 or -1, gives null.
     */
    public static MoreType getType(int position) {
        for (MoreType type : MoreType.values()) {
            if (type.getPosition() == position) {
                return type;
            }
        }
        return null;
    }
}
