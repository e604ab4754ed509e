/*
 * Reuses the base consumer's setting bean and send, and only changes the values passed, dividing
 * each one by its multiple.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.gpspro.rx.bite.SaveDataConsumer;

/**
 * Vison's page keeps metres; the drone counts distance and height in steps of the page's
 * multiples, so both are divided by them before they are sent.
 */
public class VisonSaveDataConsumer extends SaveDataConsumer {

    /**
     * Both start at 1, so values go out unchanged until a page sets a multiple; a zero multiple
     * would throw ArithmeticException on the next tick.
     */
    private int mDistanceMultiple = 1;
    private int mHeightMultiple = 1;

    public void setDistanceMultiple(int distanceMultiple) {
        mDistanceMultiple = distanceMultiple;
    }

    public void setHeightMultiple(int heightMultiple) {
        mHeightMultiple = heightMultiple;
    }

    @Override
    public void accept(Long tick) {
        // Integer division truncates: a distance of 505 with a multiple of 10 sends 50.
        send(mSettingBean.getDistance() / mDistanceMultiple, mSettingBean.getHeight() / mHeightMultiple);
    }
}
