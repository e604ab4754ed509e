/*
 * Plain holder filled through setters: image is a drawable resource id that the adapter passes to
 * setImageResource, and type picks which page the row opens.
 */
package com.valdelix.gpspro.setting;

/**
 * One row of the settings popup's list: its icon and the page it opens.
 */
public class SettingBean {

    private int image;
    private SettingType type;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public SettingType getType() {
        return type;
    }

    public void setType(SettingType type) {
        this.type = type;
    }
}
