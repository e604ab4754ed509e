/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry here serves: the members
 * this app calls, written from its calls.
 */
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * The options that XPopup.Builder collects for one popup.
 */
public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public int maxWidth;
    public int maxHeight;
    public PopupAnimation popupAnimation;
}
