/*
 * Holds the drone state code that is stamped on each recorded point and turns such a code into
 * display text. setCurrentState stores the code, LiteOrmManager.addPoint reads sCurrentState
 * directly, and getStateText needs LiteDao.init to have run first because it uses LiteDao's
 * context.
 */
package com.valdelix.gpspro.dao;

import com.valdelix.gpspro.R;

/**
 * The drone's state for flight records, with the codes VisonActivity sets (0 fly, 1 land, 4 follow,
 * 5 point, 6 around, 7 return home, 8 connected).
 */
public class DroneStateUtils {

    /**
     * Starts as 8, connected, so points logged before any setCurrentState call carry that state.
     */
    static int sCurrentState = 8;

    public static void setCurrentState(int state) {
        sCurrentState = state;
    }

    /**
     * The text of a state code in the app's language.
     */
    public static String getStateText(int state) {
        // Codes 2, 3 and any value not listed fall to unknown.
        int text;
        switch (state) {
            case 0:
                text = R.string.fly_mode;
                break;
            case 1:
                text = R.string.land_mode;
                break;
            case 4:
                text = R.string.follow_mode;
                break;
            case 5:
                text = R.string.point_mode;
                break;
            case 6:
                text = R.string.around_mode;
                break;
            case 7:
                text = R.string.turn_back_mode;
                break;
            case 8:
                text = R.string.connected;
                break;
            default:
                text = R.string.unknown;
        }
        return LiteDao.sContext.getString(text);
    }
}
