/*
 * Carries four flight limit settings as plain mutable fields; it implements Serializable, so an
 * instance can be written whole by Java serialization, and toString prints every field.
 */
package com.valdelix.gpspro.bean;

import java.io.Serializable;

/**
 * The flight limits of the data pages: beginner mode, distance, height and return height.
 */
public class SettingBean implements Serializable {

    /**
     * Every field starts at false or 0 until set, since the class declares no constructor.
     */
    private boolean beginner;
    private int distance;
    private int height;
    private int backHeight;

    public boolean isBeginner() {
        return beginner;
    }

    public void setBeginner(boolean beginner) {
        this.beginner = beginner;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBackHeight() {
        return backHeight;
    }

    public void setBackHeight(int backHeight) {
        this.backHeight = backHeight;
    }

    @Override
    public String toString() {
        // A fresh instance prints SettingBean{beginner=false, distance=0, height=0, backHeight=0}.
        return "SettingBean{beginner=" + beginner + ", distance=" + distance + ", height=" + height
                + ", backHeight=" + backHeight + '}';
    }
}
