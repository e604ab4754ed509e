/*
 * Settings page with a single button that opens the flight records list; the binding class routes
 * that button's clicks to onClick.
 */
package com.valdelix.gpspro.setting.layout;

import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.utils.ScreenUtils;
import com.valdelix.gpspro.view.popup.RecordPopup;

/**
 * Flight records page: opens the records list as the settings screen does.
 */
public class TrackLayout extends BaseLayout {

    public TrackLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_track_layout;
    }

    @OnClick(R.id.flight_record)
    public void onClick() {
        // Each click builds a fresh RecordPopup; maxWidth is the full screen width in pixels, so
        // the popup may span the screen as it slides in from the right.
        new XPopup.Builder(getContext())
                .popupAnimation(PopupAnimation.TranslateFromRight)
                .maxWidth(ScreenUtils.getPxWidth(getContext()))
                .asCustom(new RecordPopup(getContext()))
                .show();
    }
}
