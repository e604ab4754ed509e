/*
 * Matches the Vison code and child code held by DroneCodeManager against known customer models.
 */
package com.valdelix.gpspro.drone.code;

/**
 * Vison codes of the customers whose drones the screens treat apart.
 */
public class VsDroneCode {

    public static class AoSenMa {

        public static final int CODE = 21;
        public static final int CHILD_DE = 2;

        /**
         * The AoSenMa DE model: no fly or filter button on the control screen.
         */
        public static boolean isASM_DE() {
            // Both codes are 0 until an answer or readCode fills them, so this gives false before
            // then.
            DroneCodeManager manager = DroneCodeManager.getInstance();
            return manager.isVisonEquals(CODE) && manager.isVisonChildEquals(CHILD_DE);
        }
    }
}
