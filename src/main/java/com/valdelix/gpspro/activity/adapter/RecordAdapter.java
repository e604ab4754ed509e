/*
 * Takes its list from LiteDao.getRecords() once, in the constructor, and shows each record's start
 * time and city. Tapping a row opens TrackMapActivity with the record's id.
 */
package com.valdelix.gpspro.activity.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.TrackMapActivity;
import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.dao.LiteDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The saved flight records, newest first; a tap opens the record's replay.
 */
public class RecordAdapter extends BaseQuickAdapter<RecordBean, BaseViewHolder> {

    private final Activity mActivity;

    public RecordAdapter(Activity activity) {
        super(R.layout.item_record, LiteDao.getRecords());
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecordBean item) {
        // A formatter is made per row in the device's locale; Date reads getStartTime as epoch
        // milliseconds.
        helper.setText(R.id.tv_record_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(item.getStartTime())));
        // A record without a city shows the unknown string.
        helper.setText(R.id.tv_record_city, item.getCity() == null ? mActivity.getString(R.string.unknown) : item.getCity());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMapActivity.startActivity(mActivity, item.getId());
            }
        });
    }
}
