/*
 * Binds each MoreBean to an item_more cell: the icon, the text from a string id, and the selected,
 * enabled and alpha state from the bean. Taps on the cell are registered as child clicks, so they
 * reach the adapter's child-click listener rather than an item-click listener.
 */
package com.valdelix.gpspro.activity.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.more.MoreBean;

import java.util.List;

/**
 * The more popup's grid cells: icon and text, highlighted while selected, dimmed and not tappable
 * while disabled.
 */
public class MoreAdapter extends BaseQuickAdapter<MoreBean, BaseViewHolder> {

    private final Context mContext;

    public MoreAdapter(List<MoreBean> data, Context context) {
        super(R.layout.item_more, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoreBean item) {
        helper.setImageResource(R.id.iv_more_icon, item.getIcon())
                .setText(R.id.tv_more_text, item.getText() == 0 ? "" : mContext.getString(item.getText()))
                .addOnClickListener(R.id.layout_more_item);
        View cell = helper.getView(R.id.layout_more_item);
        cell.setSelected(item.isSelected());
        // A disabled cell ignores taps and is drawn at 40% opacity.
        cell.setEnabled(item.isEnabled());
        cell.setAlpha(item.isEnabled() ? 1f : 0.4f);
    }
}
