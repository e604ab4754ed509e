/*
 * Static helpers that format flight events as text lines and append them all to the base library's
 * log named "flight". Each helper only prefixes labels; write is the single path to the log.
 */
package com.valdelix.gpspro.logs;

/**
 * The flight log: app info, the drone's state, position, distances and calibration.
 */
public class LogManager {

    public static void write(String log) {
        // Every helper ends here, so all entries share one log.
        com.valdelix.baselibrary.log.LogManager.getInstance("flight").addLog(log);
    }

    public static void writeAppInfo(String info) {
        write(info);
    }

    public static void writeException(String message) {
        write("exception: " + message);
    }

    /**
     * Writes both codes on one line so they stay together in the log.
     */
    public static void writeVSPlaneCode(int code, int childCode) {
        write("plane code: " + code + " child code: " + childCode);
    }

    public static void writePlaneProtocol(String protocol) {
        write("plane protocol: " + protocol);
    }

    /**
     * 0 fly, 1 land, 2 GPS mode, 3 indoor mode, 4 follow, 5 point, 6 around, 7 return home,
     * 8 geomagnetic interference, 9 low power.
     */
    public static void writeState(int state) {
        write("state: " + state);
    }

    /**
     * Coordinates are written longitude first.
     */
    public static void writeLocation(float longitude, float latitude, float angle) {
        write("location: " + longitude + "," + latitude + " angle: " + angle);
    }

    public static void writeGPSinfo(int satellites, float voltage) {
        write("satellites: " + satellites + " voltage: " + voltage);
    }

    public static void writeDistance(float distance, float height, float horizontalSpeed, float verticalSpeed) {
        // D is distance, H height, H.S and V.S horizontal and vertical speed, as the parameter
        // names give them.
        write("D: " + distance + " H: " + height + " H.S: " + horizontalSpeed + " V.S: " + verticalSpeed);
    }

    public static void writeCalibrationInfo(int level, int compassX, int compassY) {
        write("calibration level: " + level + " x: " + compassX + " y: " + compassY);
    }
}
