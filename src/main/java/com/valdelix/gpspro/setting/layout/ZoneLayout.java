/*
 * Settings page whose download button opens the activity that fetches no-fly zone data.
 */
package com.valdelix.gpspro.setting.layout;

import android.app.Activity;

import butterknife.OnClick;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.DownloadNoFlyZoneDataActivity;
import com.valdelix.gpspro.setting.BaseLayout;

/**
 * No-fly zone page: opens the download of the zones around the phone.
 */
public class ZoneLayout extends BaseLayout {

    public ZoneLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_zone_layout;
    }

    @OnClick(R.id.btn_download)
    public void onClick() {
        // The cast requires the page's context to be an Activity; any other context throws
        // ClassCastException here.
        DownloadNoFlyZoneDataActivity.start((Activity) getContext());
    }
}
