/*
 * Sets HelpActivity's viewPager and indicatorView from the view tree and keeps the back button, so
 * unbind() can remove its listener and clear all three references. The one-argument constructor
 * searches the window's decor view.
 */
package com.valdelix.gpspro.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.IndicatorView;
import com.valdelix.gpspro.R;

/**
 * Binds HelpActivity's pager and indicator, and sends clicks on btn_back to target.onClick().
 */
public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;

    private View btnBackView;

    public HelpActivity_ViewBinding(HelpActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HelpActivity_ViewBinding(final HelpActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view is of another type; the
        // string names the field in that error.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.indicatorView = Utils.findRequiredViewAsType(source, R.id.indicator_view, "field 'indicatorView'", IndicatorView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        btnBackView = view;
        // DebouncingOnClickListener drops a click that follows too closely on another.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        HelpActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.indicatorView = null;

        btnBackView.setOnClickListener(null);
        btnBackView = null;
    }
}
