/*
 * Adds nothing to LiHuangDataLayout; only the class differs, so it can be chosen as a page of its
 * own.
 */
package com.valdelix.gpspro.setting.layout;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * FeiSha's data page: LiHuang's limits and save, which the drone also answers with status 3.
 */
public class FsDataLayout extends LiHuangDataLayout {

    public FsDataLayout(CenterPopupView popupContent) {
        super(popupContent);
    }
}
