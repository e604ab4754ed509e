/*
 * Plain holder for one entry: icon and text ids, type, selected and enabled state, and the popup
 * showing it. No logic beyond getters and setters.
 */
package com.valdelix.gpspro.more;

/**
 * One entry of the more popup; a tap posts it on RxBus with the popup that shows it.
 */
public class MoreBean {

    private int icon;
    private int text;
    private MoreType type;
    private boolean selected;
    /**
     * Entries are enabled unless set otherwise.
     */
    private boolean enabled = true;
    /**
     * Lets a subscriber receiving the entry reach the popup it came from.
     */
    private MorePopup popupView;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public MoreType getType() {
        return type;
    }

    public void setType(MoreType type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public MorePopup getPopupView() {
        return popupView;
    }

    public void setPopupView(MorePopup popupView) {
        this.popupView = popupView;
    }
}
