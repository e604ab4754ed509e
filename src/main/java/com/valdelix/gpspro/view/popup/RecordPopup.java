/*
 * Shows the flight record list inside a centred XPopup. The list is filled in onCreate, after the
 * popup has inflated the layout named by getImplLayoutId.
 */
package com.valdelix.gpspro.view.popup;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.adapter.RecordAdapter;

/**
 * The flight records in a popup; context must be an Activity.
 */
public class RecordPopup extends CenterPopupView {

    public RecordPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        // CenterPopupView inflates this layout as the popup's content before onCreate runs.
        return R.layout.popup_record;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView rvRecord = findViewById(R.id.rv_record);
        rvRecord.setLayoutManager(new LinearLayoutManager(getContext()));
        // RecordAdapter needs an Activity, so a popup built from a non-Activity context fails here
        // with a ClassCastException.
        rvRecord.setAdapter(new RecordAdapter((Activity) getContext()));
    }
}
