/*
 * Holds the popup the page lives in, gives subclasses its context, its strings and an ACache, and
 * owns the ButterKnife binding. createView binds the fields, and destroy runs the page's own
 * onDestroy and then unbinds. Subclasses override only the empty hooks they need.
 */
package com.valdelix.gpspro.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * A page of the settings popup. SettingFactory inflates getLayoutId, binds it, then calls onCreate
 * and onResume; onDestroy comes when another page replaces it or the popup closes.
 */
public abstract class BaseLayout {

    protected ACache mACache;
    private final CenterPopupView mPopupView;
    private Unbinder mUnbinder;

    public BaseLayout(CenterPopupView popupView) {
        mPopupView = popupView;
        mACache = ACache.get(popupView.getContext());
    }

    public abstract int getLayoutId();

    View createView(ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params, and SettingFactory
        // adds the view itself.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), parent, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    void destroy() {
        // onDestroy runs before unbind so subclasses can still use their bound views while tearing
        // down; in the reverse order they would get null fields.
        onDestroy();
        // mUnbinder is set only in createView, so destroy must not run for a page whose view was
        // never created.
        mUnbinder.unbind();
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /**
     * What the drone or the control screen reports while this page is shown.
     */
    public <T> void onNotifyStatus(int what, T data) {
    }

    public Context getContext() {
        return mPopupView.getContext();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }
}
