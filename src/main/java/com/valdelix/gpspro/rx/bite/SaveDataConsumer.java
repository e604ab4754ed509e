/*
 * Meant as a timer subscriber: on each tick it reads distance, height, return height and beginner
 * mode from the bean and writes one packet to the drone through the application's TCP link.
 */
package com.valdelix.gpspro.rx.bite;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.drone.core.message.MessagePacket;

import io.reactivex.functions.Consumer;

/**
 * Sends the bean's limits as SAVE_DATA (0x08) on each tick; the drone answers with notify 4013.
 */
public class SaveDataConsumer implements Consumer<Long> {

    /**
     * Must be set before the first tick; accept reads it without a null check.
     */
    protected SettingBean mSettingBean;

    public void setSettingBean(SettingBean settingBean) {
        mSettingBean = settingBean;
    }

    @Override
    public void accept(Long tick) {
        // The tick value is ignored; each tick resends the same limits.
        send(mSettingBean.getDistance(), mSettingBean.getHeight());
    }

    /**
     * Payload: distance, height and return height u16 big-endian, then beginner 0/1.
     */
    protected void send(int distance, int height) {
        // Return height and beginner mode always come from the bean, even when a subclass passes
        // its own distance and height.
        int backHeight = mSettingBean.getBackHeight();
        // Each value keeps its low 16 bits, high byte first: 500 becomes 0x01 0xF4.
        byte[] payload = {(byte) (distance >> 8), (byte) distance, (byte) (height >> 8), (byte) height,
                (byte) (backHeight >> 8), (byte) backHeight, (byte) (mSettingBean.isBeginner() ? 1 : 0)};
        BaseApplication.getInstance().writeTCPCmd(MessagePacket.pack(0x08, payload));
    }
}
