/*
 * Shows the phone's position and the drone's last saved position on a map. onCreate starts
 * location updates that move the phone marker, then posts 101. The handler for 101 places the
 * drone marker from SPUtils and posts 100, so the map centres on the drone only after the marker
 * is set. onDestroy drops pending messages and stops location updates.
 */
package com.valdelix.gpspro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelix.base_map.MapView;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;

public class FindDroneActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    CustomButton btnBack;
    @BindView(R.id.map_view)
    MapView mMapView;
    private LocationUtils mLocationUtils;
    /**
     * 101 puts the drone's saved position on the map; 100 centres the map on it.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 101) {
                setDroneLocation();
            } else if (msg.what == 100) {
                mMapView.getBaseMap().moveToDrone();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_drone);
        ButterKnife.bind(this);
        mLocationUtils = new LocationUtils(this);
        // Each location update moves the phone marker; updates keep arriving until onDestroy calls
        // stop().
        mLocationUtils.start(location -> mMapView.getBaseMap().setPhoneLocation(location.getLatitude(), location.getLongitude()));
        mHandler.sendEmptyMessage(101);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any 100 or 101 still in the queue, so the handler does not touch the map after
        // the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        mLocationUtils.stop();
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }




    /**
     * Coordinates are stored as float with default 0, so they carry only float precision.
     */
    private void setDroneLocation() {
        // With nothing saved, both values fall back to 0 and the drone is drawn at latitude 0,
        // longitude 0.
        float droneLongitude = SPUtils.getInstance(this).getFloat("drone_longitude",0);
        float droneLatitude = SPUtils.getInstance(this).getFloat("drone_latitude",0);
        mMapView.getBaseMap().setDroneLocation(droneLatitude, droneLongitude, 0);

        mHandler.sendEmptyMessage(100);

    }


}
