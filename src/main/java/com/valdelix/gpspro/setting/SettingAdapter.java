/*
 * Rows come from the SettingBean list. mSelected marks one row, and setSelectedUi redraws every
 * row, so the old highlight is cleared and the new one is set through the view's selected state.
 */
package com.valdelix.gpspro.setting;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valdelix.gpspro.R;

import java.util.List;

/**
 * The settings popup's list: one icon per page, the selected one highlighted. A tap on the icon
 * reaches the item-child listener.
 */
public class SettingAdapter extends BaseQuickAdapter<SettingBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int mSelected;

    public SettingAdapter(List<SettingBean> data) {
        super(R.layout.item_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingBean item) {
        helper.setImageResource(R.id.iv_setting, item.getImage())
                .addOnClickListener(R.id.iv_setting);
        // Selected is set on every bind, including false, because recycled views keep their
        // earlier state.
        helper.getView(R.id.iv_setting).setSelected(helper.getAdapterPosition() == mSelected);
    }

    public void setSelectedUi(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }
}
