/*
 * Setters store stick positions and flags in volatile fields, and each tick packs whatever those
 * fields hold into an eight-byte CONTROL payload, so the drone always gets the full current state
 * rather than changes. The fields are read one by one, so a tick that races a setter may mix old
 * and new values, for example the new x of a stick with its old y.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.gpspro.drone.core.message.MessagePacket;

import io.reactivex.functions.Consumer;

/**
 * Sends the CONTROL frame (0x01) on each tick: the four stick channels (0..255, 128 centre), the
 * command bits, the fly modes, the speed level and the rotate code.
 */
public class VisonControlConsumer implements Consumer<Long> {

    public static final int CONTROL = 0x01;

    /**
     * The sticks start centred at 128, so a fresh consumer sends a neutral frame.
     */
    private volatile int roll = 128, pitch = 128, throttle = 128, yaw = 128;
    /**
     * Each flag is expected to be 0 or 1; a larger value would spill into the neighbouring bits of
     * the packed byte.
     */
    private volatile int toFly, toLand, goHome, unLock, levelCorrect, mearthCorrect, gpsSwitch, obstacleSwitch;
    private volatile int farFly, skyFly, spiralFly, speed, rotate;
    private volatile boolean panoramic;

    @Override
    public void accept(Long tick) {
        // Byte 4 packs eight flags from bit 0 upward, so toFly 1 and unLock 1 give 0b00001001 (9).
        // Byte 5 packs the fly-mode bits, with panoramic in bit 3. Each int cast keeps only its
        // low 8 bits.
        byte[] payload = {(byte) roll, (byte) pitch, (byte) throttle, (byte) yaw,
                (byte) (toFly | toLand << 1 | goHome << 2 | unLock << 3 | levelCorrect << 4
                        | mearthCorrect << 5 | gpsSwitch << 6 | obstacleSwitch << 7),
                (byte) (farFly | skyFly << 1 | spiralFly << 2 | (panoramic ? 1 << 3 : 0)),
                (byte) speed, (byte) rotate};
        BaseApplication.getInstance().writeTCPCmd(MessagePacket.pack(CONTROL, payload));
    }

    /** Left stick: x is yaw, y is throttle. */
    public void setLeftRocker(int x, int y) {
        yaw = x;
        throttle = y;
    }

    /** Right stick: x is roll, y is pitch. */
    public void setRightRocker(int x, int y) {
        roll = x;
        pitch = y;
    }

    public void setToFlyValue(int value) {
        toFly = value;
    }

    public void setToLandValue(int value) {
        toLand = value;
    }

    public void setGoHome(int value) {
        goHome = value;
    }

    public void setUnLockValue(int value) {
        unLock = value;
    }

    public void setLevelCorrect(int value) {
        levelCorrect = value;
    }

    public void setMearthCorrect(int value) {
        mearthCorrect = value;
    }

    public void setGpsSwitch(int value) {
        gpsSwitch = value;
    }

    public void setObstacleSwitch(int value) {
        obstacleSwitch = value;
    }

    public void setFarFly(int value) {
        farFly = value;
    }

    public void setSkyFly(int value) {
        skyFly = value;
    }

    public void setSpiralFly(int value) {
        spiralFly = value;
    }

    public void setPanoramic(boolean value) {
        panoramic = value;
    }

    public void setSpeedValue(int value) {
        speed = value;
    }

    public void setRotate(int value) {
        rotate = value;
    }
}
