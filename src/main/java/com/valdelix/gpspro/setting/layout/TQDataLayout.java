/*
 * Adds nothing of its own: every view, field and behaviour comes from LgDataLayout, with the popup
 * passed straight through.
 */
package com.valdelix.gpspro.setting.layout;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * The data page of LanGuang's TQK3R drones, the LanGuang page as it is.
 */
public class TQDataLayout extends LgDataLayout {

    public TQDataLayout(CenterPopupView popupView) {
        super(popupView);
    }
}
