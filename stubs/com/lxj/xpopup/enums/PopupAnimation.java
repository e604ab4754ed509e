/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry here serves: the members
 * this app calls, written from its calls.
 */
package com.lxj.xpopup.enums;

/**
 * How a popup enters: it slides in from that side.
 */
public enum PopupAnimation {
    /**
     * XPopup's own PopupAnimation defines many more values.
     */
    TranslateFromRight
}
