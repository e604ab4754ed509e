/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry here serves: the members
 * this app calls, written from its calls.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * A popup drawn over the activity's content: show() adds it to the window's content view, on top,
 * and dismiss() removes it; both may be called from any thread. onCreate runs on the first show,
 * before the popup is visible.
 */
public abstract class BasePopupView extends FrameLayout {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public PopupInfo popupInfo = new PopupInfo();
    private boolean isCreated;
    private boolean isShow;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                    && popupInfo.dismissOnBackPressed) {
                dismiss();
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
    }

    /**
     * The view placed in the middle of the popup; it takes its own touches.
     */
    protected abstract View getPopupContentView();

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /**
     * The content keeps its own size up to getMaxWidth and getMaxHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 0) return;
        View child = getChildAt(0);
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        if (getMaxWidth() > 0) width = Math.min(width, getMaxWidth());
        if (getMaxHeight() > 0) height = Math.min(height, getMaxHeight());
        if (width != child.getMeasuredWidth() || height != child.getMeasuredHeight()) {
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(this::show);
            return this;
        }
        if (isShow) return this;
        Activity activity = getActivity(getContext());
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (!isCreated) {
            isCreated = true;
            View popupContent = getPopupContentView();
            popupContent.setClickable(true);
            // A layout whose root is match_parent fills the popup's maximum size.
            View root = popupContent instanceof ViewGroup && ((ViewGroup) popupContent).getChildCount() > 0
                    ? ((ViewGroup) popupContent).getChildAt(0) : popupContent;
            ViewGroup.LayoutParams rootParams = root.getLayoutParams();
            LayoutParams params = new LayoutParams(
                    size(rootParams == null ? LayoutParams.WRAP_CONTENT : rootParams.width, getMaxWidth()),
                    size(rootParams == null ? LayoutParams.WRAP_CONTENT : rootParams.height, getMaxHeight()),
                    popupInfo.popupAnimation == PopupAnimation.TranslateFromRight ? Gravity.END : Gravity.CENTER);
            addView(popupContent, params);
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? Color.argb(0x7f, 0, 0, 0) : Color.TRANSPARENT);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A layout set after the show (setContentView still running) would cover the popup.
        MAIN.post(() -> {
            if (isShow && getParent() == content) bringToFront();
        });
        requestFocus();
        isShow = true;
        onShow();
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(this::dismiss);
            return;
        }
        if (!isShow) return;
        isShow = false;
        ViewGroup parent = (ViewGroup) getParent();
        // Removes the view and calls onDismiss at once. The library runs the dismiss animation
        // first.
        if (parent != null) parent.removeView(this);
        onDismiss();
    }

    private static int size(int layoutSize, int max) {
        if (layoutSize != LayoutParams.MATCH_PARENT) return LayoutParams.WRAP_CONTENT;
        return max > 0 ? max : LayoutParams.MATCH_PARENT;
    }

    public boolean isShow() {
        return isShow;
    }

    private static Activity getActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
