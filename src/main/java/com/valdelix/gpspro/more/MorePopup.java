/*
 * Centered popup showing feature buttons in a 10-column grid. initView builds a list of MoreBean
 * in fixed order, adding some entries only for a Chinese locale or a given device id. Tapping an
 * item's child view posts that bean on RxBus. Each bean holds this popup, so whoever receives it
 * can call the setUi methods, which find rows by type and refresh them. Those methods do nothing
 * until onCreate has made the adapter.
 */
package com.valdelix.gpspro.more;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.adapter.MoreAdapter;
import com.valdelix.gpspro.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

public class MorePopup extends CenterPopupView {

    private List<MoreBean> mList;
    private MoreAdapter mMoreAdapter;

    public MorePopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    @Override
    protected int getMaxWidth() {
        // Integer math after multiplying: a 1080 px wide screen gives 1080 * 2 / 3 = 720 px.
        return getResources().getDisplayMetrics().widthPixels * 2 / 3;
    }

    @Override
    protected int getMaxHeight() {
        // For example a 2340 px tall screen gives 2340 * 2 / 5 = 936 px.
        return getResources().getDisplayMetrics().heightPixels * 2 / 5;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_more);
        LinearLayout linearLayout = findViewById(R.id.ll_more);
        linearLayout.setBackgroundResource(R.drawable.draw_control_top_bg);
        // The list holds 17 to 19 items depending on the two conditions below, so at 10 columns
        // the grid shows two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 10));

        mList = new ArrayList<>();

        // Call order fixes display order, and each list index is also the adapter position.
        addMoreArray(MoreType.OBSTACLE);
        addMoreArray(MoreType.FOLLOW);
        addMoreArray(MoreType.FOLLOW_TRACK);
        addMoreArray(MoreType.AROUND);
        addMoreArray(MoreType.POINT);
        addMoreArray(MoreType.GESTURE);
        addMoreArray(MoreType.GESTURE_VIDEO);
        addMoreArray(MoreType.ZOOM);

        // device 63 has no camera switch
        if (AppUtils.isChinese() && PlayInfo.deviceId != 63) {
            addMoreArray(MoreType.SWITCH_CAMERA);
        }

        addMoreArray(MoreType.FAR_FLY);
        addMoreArray(MoreType.SKY_FLY);
        addMoreArray(MoreType.SPIRAL_FLY);
        addMoreArray(MoreType.HOR_SCREEN);
        addMoreArray(MoreType.FILTER);
        addMoreArray(MoreType.MUSIC);
        addMoreArray(MoreType._3D);
        addMoreArray(MoreType.REV);

        addMoreArray(MoreType.FIND_DRONE);
        // Added last, so when left out no other position changes.
        if (AppUtils.isChinese()) {
            addMoreArray(MoreType.LIVE);
        }

        mMoreAdapter = new MoreAdapter(mList, getContext());
        recyclerView.setAdapter(mMoreAdapter);
        // Posts the bean itself; receivers tell the action apart by its type.
        mMoreAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            RxBus.getInstance().post(mList.get(position));
        });

    }


    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * 添加到数据集合
     */
    private void addMoreArray(MoreType moreType) {
        mList.add(getMoreBean(moreType));
    }

    /**
     * 构造列表
     */
    private MoreBean getMoreBean(MoreType moreType) {
        // Types with no case here, such as UNLOCK, still get a bean with type and popup but no
        // icon or text. FLY_RECORD has a case but initView never adds it.
        MoreBean bean = new MoreBean();
        switch (moreType) {
            case FOLLOW:
                bean.setIcon(R.drawable.ic_more_follow);
                bean.setText(R.string.more_follow);
                break;
            case FOLLOW_TRACK:
                bean.setIcon(R.drawable.ic_more_follow_track);
                bean.setText(R.string.follow_track);
                break;

            case AROUND:
                bean.setIcon(R.drawable.ic_more_around);
                bean.setText(R.string.more_around);
                break;

            case POINT:
                bean.setIcon(R.drawable.ic_more_point);
                bean.setText(R.string.more_point);
                break;

            case GESTURE:
                bean.setIcon(R.drawable.ic_more_ges);
                bean.setText(R.string.more_gestures);
                break;

            case GESTURE_VIDEO:
                bean.setIcon(R.drawable.ic_more_ges_video);
                bean.setText(R.string.more_gestures_video);
                break;

            case ZOOM:
                bean.setIcon(R.drawable.ic_more_zoom);
                bean.setText(R.string.more_zoom);
                break;

            case FAR_FLY:
                bean.setIcon(R.drawable.ic_more_far);
                bean.setText(R.string.more_far);
                break;

            case SKY_FLY:
                bean.setIcon(R.drawable.ic_more_sky);
                bean.setText(R.string.more_sky);
                break;

            case SPIRAL_FLY:
                bean.setIcon(R.drawable.ic_more_spiral);
                bean.setText(R.string.more_spiral);
                break;
            case HOR_SCREEN:
                bean.setIcon(R.drawable.ic_more_hor_screen);
                bean.setText(R.string.text_hor_screen);
                break;

            case FILTER:
                bean.setIcon(R.drawable.ic_more_filter);
                bean.setText(R.string.more_filter);
                break;

            case MUSIC:
                bean.setIcon(R.drawable.ic_more_music);
                bean.setText(R.string.more_music);
                break;

            case OBSTACLE:
                bean.setIcon(R.drawable.ic_more_vision_obstacle);
                bean.setText(R.string.more_obstacle);
                break;

            case _3D:
                bean.setIcon(R.drawable.ic_more_3d);
                bean.setText(R.string.more_3d);
                break;

            case SWITCH_CAMERA:
                bean.setIcon(R.drawable.ic_more_switch_camera);
                bean.setText(R.string.more_switch_camera);
                break;

            case REV:
                bean.setIcon(R.drawable.ic_more_rev);
                bean.setText(R.string.more_reverse);
                break;

            case FIND_DRONE:
                bean.setIcon(R.drawable.ic_more_find_drone);
                bean.setText(R.string.find_drone);
                break;

            case FLY_RECORD:
                bean.setIcon(R.drawable.ic_control_record);
                bean.setText(R.string.text_fly_record);
                break;

            case LIVE:
                bean.setIcon(R.drawable.ic_live_off);
                bean.setText(R.string.live);
                break;

            default:
                break;
        }

        bean.setType(moreType);
        // Lets RxBus subscribers reach back to this popup to update the row.
        bean.setPopupView(this);

        return bean;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_more_layout;
    }


    @Deprecated
    public void setUiSelected(int position, boolean isSelected) {
        if (mMoreAdapter == null) return;
        mList.get(position).setSelected(isSelected);
        mMoreAdapter.notifyItemChanged(position);
    }

    public void setUiSelected(MoreType moreType, boolean isSelected) {
        // Every bean of that type is updated, but only beans whose state actually changes trigger
        // a row refresh.
        if (mMoreAdapter == null || moreType == null) return;
        for (int i = 0; i < mList.size(); i++) {
            MoreBean moreBean = mList.get(i);
            if (moreBean.getType() == moreType) {
                if (moreBean.isSelected() == isSelected) continue;
                moreBean.setSelected(isSelected);
                mMoreAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Unlike setUiSelected, each matching row is refreshed even if the icon is the same.
     */
    public void setUiIcon(MoreType moreType, int iconId) {
        if (mMoreAdapter == null || moreType == null) return;
        for (int i = 0; i < mList.size(); i++) {
            MoreBean moreBean = mList.get(i);
            if (moreBean.getType() == moreType) {
                moreBean.setIcon(iconId);
                mMoreAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Refreshes each matching row whether or not the flag changed.
     */
    public void setUiEnabled(MoreType moreType, boolean enabled) {
        if (mMoreAdapter == null || moreType == null) return;
        for (int i = 0; i < mList.size(); i++) {
            MoreBean moreBean = mList.get(i);
            if (moreBean.getType() == moreType) {
                moreBean.setEnabled(enabled);
                mMoreAdapter.notifyItemChanged(i);
            }
        }
    }
}
