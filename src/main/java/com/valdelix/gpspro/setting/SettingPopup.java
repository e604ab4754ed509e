/*
 * Shows a centred settings dialog with a vertical list of setting categories beside a container
 * that holds the selected category's panel. onCreate builds one entry per category in a fixed
 * order, binds the entries to the list adapter, hands the container to SettingFactory and opens
 * the first entry. Tapping an entry maps its type to a layout class and asks SettingFactory to
 * swap that layout in. For the data category, the class is chosen from the active drone protocol
 * and drone code. Outside status notifications are forwarded to SettingFactory, and dismissing the
 * dialog releases it.
 */
package com.valdelix.gpspro.setting;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.drone.code.DroneCodeManager;
import com.valdelix.gpspro.drone.core.protocol.ProtocolManager;
import com.valdelix.gpspro.setting.layout.AroundLayout;
import com.valdelix.gpspro.setting.layout.BiteDataLayout;
import com.valdelix.gpspro.setting.layout.CalibrationLayout;
import com.valdelix.gpspro.setting.layout.ControlFirmwareLayout;
import com.valdelix.gpspro.setting.layout.FirmwareLayout;
import com.valdelix.gpspro.setting.layout.FsDataLayout;
import com.valdelix.gpspro.setting.layout.LgDataLayout;
import com.valdelix.gpspro.setting.layout.LiHuangDataLayout;
import com.valdelix.gpspro.setting.layout.OtherLayout;
import com.valdelix.gpspro.setting.layout.TFLayout;
import com.valdelix.gpspro.setting.layout.TQDataLayout;
import com.valdelix.gpspro.setting.layout.TrackLayout;
import com.valdelix.gpspro.setting.layout.UnitLayout;
import com.valdelix.gpspro.setting.layout.VisonDataLayout;
import com.valdelix.gpspro.setting.layout.ZoneLayout;
import com.valdelix.gpspro.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置的弹窗
 */
public class SettingPopup extends CenterPopupView {

    /**
     * Category entries in display order. The adapter position indexes straight into this list, so
     * the list order must stay in step with the adapter's.
     */
    private List<SettingBean> mSettingBeans;
    private SettingAdapter mAdapter;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.layout_setting_container)
    FrameLayout layoutContainer;

    public SettingPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_setting_layout;
    }

    /**
     * Width is the screen width minus half the screen height. For example, a 2400x1080 px screen
     * gives 2400 - 540 = 1860 px.
     */
    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getPxWidth(getContext()) - ScreenUtils.getPxHeight(getContext()) / 2;
    }

    @Override
    protected int getMaxHeight() {
        return ScreenUtils.getPxHeight(getContext());
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Views are bound against the popup's content container. recyclerView and layoutContainer
        // stay null until this call, and every step below depends on them.
        ButterKnife.bind(this, centerPopupContainer);
        mSettingBeans = new ArrayList<>();
        // The order of these calls is the list order. DATA ends up sixth, and index 0 (AROUND) is
        // the entry opened by default below.
        createSettingBean(SettingType.AROUND);
        createSettingBean(SettingType.CALIBRATION);
        createSettingBean(SettingType.OTHRE);
        createSettingBean(SettingType.TF);
        createSettingBean(SettingType.ZONE);
        createSettingBean(SettingType.DATA);
        createSettingBean(SettingType.FIRMWARE);
        createSettingBean(SettingType.CONTROL_FIRMWARE);
        createSettingBean(SettingType.UNIT);
        createSettingBean(SettingType.TRACK);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SettingAdapter(mSettingBeans);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(onItemChildClickListener);
        // The highlight and the panel both start on position 0. They must name the same index, or
        // the list and the panel disagree.
        mAdapter.setSelectedUi(0);
        // SettingFactory has to receive the container before any switchLayout call, including the
        // one just below.
        SettingFactory.init(layoutContainer, this);
        switchLayout(mSettingBeans.get(0));
    }

    private void createSettingBean(SettingType settingType) {
        SettingBean settingBean = new SettingBean();
        settingBean.setImage(getImage(settingType));
        settingBean.setType(settingType);
        mSettingBeans.add(settingBean);
    }

    /**
     * Maps a category to its list icon. Both firmware types share one icon, and DATA, like any
     * type not listed, falls to the default parameter icon.
     */
    private int getImage(SettingType settingType) {
        int imageId;
        switch (settingType) {
            case FIRMWARE:
                imageId = R.drawable.ic_setting_firmware;
                break;
            case CONTROL_FIRMWARE:
                imageId = R.drawable.ic_setting_firmware;
                break;
            case UNIT:
                imageId = R.drawable.ic_setting_unit;
                break;
            case TRACK:
                imageId = R.drawable.ic_setting_track;
                break;
            case AROUND:
                imageId = R.drawable.ic_setting_around;
                break;
            case ZONE:
                imageId = R.drawable.ic_setting_zone;
                break;
            case TF:
                imageId = R.drawable.ic_setting_tf;
                break;
            case CALIBRATION:
                imageId = R.drawable.ic_setting_calibration;
                break;
            case OTHRE:
                imageId = R.drawable.ic_setting_other;
                break;
            default:
                imageId = R.drawable.ic_setting_parameter;
                break;
        }
        return imageId;
    }

    /**
     * Swaps the panel first, then moves the highlight. The position comes from the adapter and is
     * used directly as an index into mSettingBeans.
     */
    BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switchLayout(mSettingBeans.get(position));
            mAdapter.setSelectedUi(position);
        }
    };

    /**
     * Maps a category to the layout class SettingFactory should show. A type with no case leaves
     * the current panel in place.
     */
    private void switchLayout(SettingBean settingBean) {
        switch (settingBean.getType()) {
            case CONTROL_FIRMWARE:
                SettingFactory.switchLayout(ControlFirmwareLayout.class);
                break;
            case FIRMWARE:
                SettingFactory.switchLayout(FirmwareLayout.class);
                break;
            case UNIT:
                SettingFactory.switchLayout(UnitLayout.class);
                break;
            case TRACK:
                SettingFactory.switchLayout(TrackLayout.class);
                break;
            case AROUND:
                SettingFactory.switchLayout(AroundLayout.class);
                break;
            case ZONE:
                SettingFactory.switchLayout(ZoneLayout.class);
                break;
            case TF:
                SettingFactory.switchLayout(TFLayout.class);
                break;
            case CALIBRATION:
                SettingFactory.switchLayout(CalibrationLayout.class);
                break;
            case OTHRE:
                SettingFactory.switchLayout(OtherLayout.class);
                break;
            // The protocol checks run in order and the first match wins: LiHuang, then LanGuang,
            // then Bite, then FeiSha. When none matches, the Vison panel is shown.
            case DATA:
                if (ProtocolManager.getInstance().isLiHuang()) {
                    SettingFactory.switchLayout(LiHuangDataLayout.class);
                } else if (ProtocolManager.getInstance().isLanGuang()) {
                    // Among LanGuang drones, these four codes get the TQ data panel, and every
                    // other LanGuang code gets the LG panel.
                    if (DroneCodeManager.getInstance().isLanGuangEquals("TQK3RXFX") || DroneCodeManager.getInstance().isLanGuangEquals("TQK3RZFX")
                            || DroneCodeManager.getInstance().isLanGuangEquals("TQK3RCFX") || DroneCodeManager.getInstance().isLanGuangEquals("TQK3RBFX")) {
                        SettingFactory.switchLayout(TQDataLayout.class);
                    } else {
                        SettingFactory.switchLayout(LgDataLayout.class);
                    }
                } else if (ProtocolManager.getInstance().isBite()) {
                    SettingFactory.switchLayout(BiteDataLayout.class);
                } else if (ProtocolManager.getInstance().isFeiSha()) {
                    SettingFactory.switchLayout(FsDataLayout.class);
                } else {
                    SettingFactory.switchLayout(VisonDataLayout.class);
                }
                break;
        }
    }

    /**
     * Relays a status code and its payload to SettingFactory unchanged. Interpreting the payload's
     * type is left to whatever handles it there.
     */
    public <T> void setNotifyStatus(int status, T data) {
        SettingFactory.onNotifyStatus(status, data);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Releasing the factory here ties the lifetime of the panels to the dialog, so their
        // resources are released whenever the dialog closes.
        SettingFactory.onRelease();
    }
}
