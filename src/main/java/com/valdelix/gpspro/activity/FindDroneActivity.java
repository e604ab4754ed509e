package com.valdelix.gpspro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;

public class FindDroneActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    CustomButton btnBack;
    private LocationUtils mLocationUtils;
    /**
     * The callback returns false for every message, so the 101 and 100 sent in this class trigger
     * nothing.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_drone);
        ButterKnife.bind(this);
        mLocationUtils = new LocationUtils(this);
        mHandler.sendEmptyMessage(101);

    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }




    /**
     * Coordinates are stored as float with default 0, so they carry only float precision after
     * widening to double.
     */
    private void setDroneLocation() {
        double droneLongitude = SPUtils.getInstance(this).getFloat("drone_longitude",0);
        double droneLatitude = SPUtils.getInstance(this).getFloat("drone_latitude",0);

        mHandler.sendEmptyMessage(100);

    }


}
