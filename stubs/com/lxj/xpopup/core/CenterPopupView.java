/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry here serves: the members
 * this app calls, written from its calls.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A popup in the middle of the screen; the layout of getImplLayoutId is inflated into
 * centerPopupContainer before onCreate.
 */
public class CenterPopupView extends BasePopupView {

    protected FrameLayout centerPopupContainer;

    public CenterPopupView(Context context) {
        super(context);
        centerPopupContainer = new FrameLayout(context);
    }

    @Override
    protected View getPopupContentView() {
        if (getImplLayoutId() != 0 && centerPopupContainer.getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), centerPopupContainer, true);
        }
        return centerPopupContainer;
    }
}
