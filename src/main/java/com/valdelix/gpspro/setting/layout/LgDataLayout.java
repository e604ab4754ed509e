/*
 * Adds nothing to BiteDataLayout; only the class differs, so it can be chosen as a page of its
 * own.
 */
package com.valdelix.gpspro.setting.layout;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * LanGuang's data page: Bite's limits and save, which the drone also answers with status 6.
 */
public class LgDataLayout extends BiteDataLayout {

    public LgDataLayout(CenterPopupView popupView) {
        super(popupView);
    }
}
