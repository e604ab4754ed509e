/*
 * Plays back one stored flight record. It loads the record by id off the main thread, then steps
 * through its points on the main thread, showing each point's altitude, distance, speeds and state
 * in the chosen units. The record arrives through mHandler, which fills mRecordBean and
 * mPointBeans. Play, the seek bar and the share dialog all read those two fields, so they have
 * nothing to work on until the load message has been handled. mPlayerIndex is shared by the
 * playback loop and the seek bar listener: dragging the bar moves the index, and the next playback
 * tick resumes from there. Sharing writes the record as JSON to a cache file and hands that file
 * to ShareUtils.
 */
package com.valdelix.gpspro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.bean.PointBean;
import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.dao.DroneStateUtils;
import com.valdelix.gpspro.dao.LiteDao;
import com.valdelix.gpspro.utils.ByteUtils;
import com.valdelix.gpspro.utils.LanguageUtils;
import com.valdelix.gpspro.utils.ShareUtils;
import com.valdelix.gpspro.utils.StatusBarUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 飞行轨迹回放
 */
public class TrackMapActivity extends BaseActivity {


    /**
     * Message codes for mHandler: TRACK_DRAW_LINE carries the loaded record in msg.obj, and
     * TRACK_DRONE_PLAY is one playback tick that reschedules itself.
     */
    private static final int TRACK_DRAW_LINE = 1;
    private static final int TRACK_MOVE_DRONE = 2;
    private static final int TRACK_DRONE_PLAY = 3;

    @BindView(R.id.layout_left)
    LinearLayout layoutLeft;
    @BindView(R.id.layout_right)
    RelativeLayout layoutRight;
    @BindView(R.id.btn_back)
    CustomButton btnBack;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_total_mileage)
    TextView tvTotalMileage;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_altitude)
    TextView tvAltitude;
    @BindView(R.id.tv_mileage)
    TextView tvMileage;
    @BindView(R.id.tv_horizontal_speed)
    TextView tvHorizontalSpeed;
    @BindView(R.id.tv_vertical_speed)
    TextView tvVerticalSpeed;
    @BindView(R.id.tv_drone_state)
    TextView tvDroneState;
    @BindView(R.id.sb_track)
    SeekBar sbTrack;
    @BindView(R.id.btn_full)
    CustomButton btnFull;
    @BindView(R.id.btn_play)
    CustomButton btnPlay;
    @BindView(R.id.btn_play_speed)
    CustomButton btnPlaySpeed;
    @BindView(R.id.btn_share)
    CustomButton btnShare;
    @BindView(R.id.layout_track_bottom)
    LinearLayout layoutTrackBottom;

    /**
     * Null until the TRACK_DRAW_LINE message runs; mPointBeans is taken from it at the same
     * moment.
     */
    private RecordBean mRecordBean;
    private ArrayList<PointBean> mPointBeans;
    /**
     * Record id taken from the launching intent; stays -1 when the extra is absent.
     */
    private int mRecordId=-1;

    private boolean isAutoRotate=true;//自动旋转

    private boolean isPlaying;
    /**
     * Index of the next point to show during playback. Every seek bar progress change also
     * overwrites it.
     */
    private int mPlayerIndex=0;
    /**
     * Playback speed factor, cycled 1, 2, 4, 8 by the speed button; each tick waits 1000 /
     * mSpeedMultiple ms.
     */
    private int mSpeedMultiple=1;
    private LocationUtils mLocationUtils;

    /**
     * Puts the id under the "record_id" extra, the same key onCreate reads back.
     */
    public static void startActivity(Activity activity,int record_id){
        Intent intent=new Intent(activity,TrackMapActivity.class);
        intent.putExtra("record_id",record_id);
        activity.startActivity(intent);
    }

    /**
     * Runs on the thread started in onCreate, so the LiteDao read stays off the main thread. The
     * result is posted to mHandler with a 1500 ms delay, and every view update happens in the
     * handler.
     */
    Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(TRACK_DRAW_LINE,
                    LiteDao.getAllById(mRecordId, RecordBean.class)),1500);
        }
    };

    /**
     * Built while the activity is constructed on the main thread; with no looper given it uses
     * that thread's looper, so each case here may touch views.
     */
    Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case TRACK_DRAW_LINE:
                    mRecordBean=(RecordBean)msg.obj;
                    mPointBeans = mRecordBean.getPoints();
                    // A record with no points leaves the seek bar and the per-point fields alone,
                    // but the city and total mileage below are still shown.
                    if(mPointBeans!=null &&  mPointBeans.size()>0){
                        // Max is size - 1 so that progress maps one to one onto point indices; for
                        // example, 5 points give a range of 0..4.
                        sbTrack.setMax(mPointBeans.size()-1);
                        for(int i=0;i<mPointBeans.size();i++){
                            mPointBeans.get(i).getLongitude();
                            mPointBeans.get(i).getLatitude();
                        }
                        mHandler.sendEmptyMessageDelayed(TRACK_MOVE_DRONE,1000);
                        onUpdateUnit(0);
                    }
                    // A null city shows the localized "unknown" string.
                    tvAddress.setText(mRecordBean.getCity()==null?getString(R.string.unknown):mRecordBean.getCity());
                    if(SettingActivity.UNIT_CURRENT == SettingActivity.UNIT_BRITISH){
                        tvTotalMileage.setText(String.format(Locale.ENGLISH,"%s %s",
                                ByteUtils.toFeetString(mRecordBean.getMileage()),
                                "ft"));
                    }else {
                        tvTotalMileage.setText(String.format(Locale.ENGLISH,"%s %s", ByteUtils.getFloatToString(mRecordBean.getMileage()),  "m"));
                    }
                    break;
                case TRACK_MOVE_DRONE:
                    break;
                case TRACK_DRONE_PLAY:
                    // One tick shows point mPlayerIndex, schedules the next tick, then advances.
                    // With 5 points, indices 0..4 are shown and the sixth tick takes the else
                    // branch.
                    if(mPlayerIndex<mPointBeans.size()){
                        sbTrack.setProgress(mPlayerIndex);
                        onUpdateUnit(mPlayerIndex);
                        tvDroneState.setText(DroneStateUtils.getStateText(mPointBeans.get(mPlayerIndex).getState()));
                        // The delay is integer milliseconds: 1000, 500, 250 or 125 for speeds 1,
                        // 2, 4 and 8.
                        mHandler.sendEmptyMessageDelayed(TRACK_DRONE_PLAY,1000/mSpeedMultiple);
                        // setProgress above has already made the listener write this same index
                        // back, so this increment is what moves playback on to the next point.
                        mPlayerIndex++;
                    }else {
                        // At the end of the track, playback stops, the index and the bar return to
                        // the first point, and the play icon is restored.
                        isPlaying=false;
                        mPlayerIndex=0;
                        sbTrack.setProgress(mPlayerIndex);
                        tvDroneState.setText(DroneStateUtils.getStateText(mPointBeans.get(mPlayerIndex).getState()));
                        mHandler.removeMessages(TRACK_DRONE_PLAY);
                        btnPlay.setImageResource(R.drawable.ic_track_play_start);
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // unless overridden.
            return false;
        }
    });

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        StatusBarUtils.setFull(hasFocus,this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        LanguageUtils.setLocale(this);
        setFullscreen();
        super.onCreate(bundle);
        setContentView(R.layout.activity_track_map);
        // Binding has to follow setContentView, because the views are looked up in the window's
        // inflated content.
        ButterKnife.bind(this);

        mRecordId=getIntent().getIntExtra("record_id",-1);
        mLocationUtils=new LocationUtils(getContext());

        // The record is loaded on a new thread, and its result reaches the UI only through
        // mHandler.
        new Thread(mRunnable).start();

        sbTrack.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener=new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for user drags and for setProgress during playback alike, since fromUser is not
            // checked. A drag while playing makes the next tick continue from the dragged point.
            mPlayerIndex=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * position must lie in 0..mPointBeans.size()-1. Units: 0 is feet, 1 is metres, 2 is metres for
     * distances with speeds in km/h. Any other value updates no text.
     */
    private void onUpdateUnit(int position){
        float altitude = mPointBeans.get(position).getAltitude();
        float distance = mPointBeans.get(position).getDistance();
        float horizontalSpeed = mPointBeans.get(position).getHorizontalSpeed();
        float verticalSpeed = mPointBeans.get(position).getVerticalSpeed();
        switch (SettingActivity.UNIT_CURRENT){
            case SettingActivity.UNIT_BRITISH:
                tvTotalMileage.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.toFeetString(mRecordBean.getMileage()),"ft"));
                tvAltitude.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.toFeetString(altitude),"ft"));
                tvMileage.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.toFeetString(distance),"ft"));
                tvHorizontalSpeed.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.toFeetString(horizontalSpeed),"ft/s"));
                tvVerticalSpeed.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.toFeetString(verticalSpeed),"ft/s"));
                break;
            case SettingActivity.UNIT_METRIC_M:
                tvTotalMileage.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.getFloatToString(mRecordBean.getMileage()),"m"));
                tvAltitude.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.getFloatToString(altitude),"m"));
                tvMileage.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.getFloatToString(distance),"m"));
                tvHorizontalSpeed.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.getFloatToString(horizontalSpeed),"m/s"));
                tvVerticalSpeed.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.getFloatToString(verticalSpeed),"m/s"));
                break;
            case SettingActivity.UNIT_METRIC_KM:
                tvTotalMileage.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.getFloatToString(mRecordBean.getMileage()),"m"));
                tvAltitude.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.getFloatToString(altitude),"m"));
                tvMileage.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.getFloatToString(distance),"m"));
                // Speeds are scaled from m/s by 3.6 to get km/h; for example, 5 m/s shows as 18
                // km/h. The distance fields keep metres.
                tvHorizontalSpeed.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.getFloatToString(horizontalSpeed * 3.6f),"km/h"));
                tvVerticalSpeed.setText(String.format(Locale.ENGLISH,"%s %s",ByteUtils.getFloatToString(verticalSpeed * 3.6f),"km/h"));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending playback ticks and any queued load message, so none of them run after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }


    @OnClick({R.id.btn_back, R.id.btn_full, R.id.btn_play, R.id.btn_play_speed, R.id.btn_share, R.id.btn_location})
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_back://返回
                finish();
                break;
            case R.id.btn_full://侧边栏
                // Toggles the side panel between VISIBLE and GONE.
                if(ViewUtils.isVisible(layoutLeft)){
                    layoutLeft.setVisibility(View.GONE);
                }else{
                    layoutLeft.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_play://播放
                // The points are null until the background load arrives, so play does nothing
                // before then, nor for a record without points.
                if(mPointBeans==null || mPointBeans.isEmpty()) return;
                // Each press flips between playing and paused. Pausing only removes the pending
                // tick, so mPlayerIndex is kept and playback resumes from the same point.
                isPlaying=!isPlaying;
                if(isPlaying){
                    btnPlay.setImageResource(R.drawable.ic_track_play_stop);
                    mHandler.sendEmptyMessage(TRACK_DRONE_PLAY);
                }else{
                    btnPlay.setImageResource(R.drawable.ic_track_play_start);
                    mHandler.removeMessages(TRACK_DRONE_PLAY);
                }
                break;
            case R.id.btn_location:
                mHandler.sendEmptyMessage(TRACK_MOVE_DRONE);
                break;
            case R.id.btn_play_speed://播放速度
                // Cycles 1 → 2 → 4 → 8 → 1, and any other value resets to 1. A tick already queued
                // keeps its old delay; the new speed applies from the next one scheduled.
                if(mSpeedMultiple==1){
                    btnPlaySpeed.setImageResource(R.drawable.ic_track_speed_x2);
                    mSpeedMultiple=2;
                }else if(mSpeedMultiple==2){
                    btnPlaySpeed.setImageResource(R.drawable.ic_track_speed_x4);
                    mSpeedMultiple=4;
                }else if(mSpeedMultiple==4){
                    btnPlaySpeed.setImageResource(R.drawable.ic_track_speed_x8);
                    mSpeedMultiple=8;
                }else{
                    btnPlaySpeed.setImageResource(R.drawable.ic_track_speed_x1);
                    mSpeedMultiple=1;
                }
                break;
            case R.id.btn_share://分享
                new AlertDialog.Builder(this.getContext())
                        .setTitle(R.string.prompt)
                        .setMessage(R.string.track_share_dialog_message)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Nothing to share until the background load arrives.
                                if(mRecordBean==null) return;
                                // The whole record is serialized to JSON with Gson.
                                String resultJson =   new Gson().toJson(mRecordBean);
                                // The file name is the record's start time in milliseconds, read
                                // as a Date and formatted with this pattern, plus ".txt". The same
                                // record therefore always maps to the same cache file.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                Date dateTime = new Date(mRecordBean.getStartTime());
                                String timeStr = formatter.format(dateTime);
                                File file=new File(getExternalCacheDir(),timeStr+".txt");
                                // An older copy with the same name is removed first, and the share
                                // runs only when save reports success.
                                if(file.isFile() && file.exists()){
                                    file.delete();
                                }
                                if(save(resultJson,file)){
                                    ShareUtils.shareTxtFile(TrackMapActivity.this,file);
                                }
                            }
                        }).show();
                break;
        }
    }

    /**
     * Returns false, with the IOException printed, when the write failed. The writer uses the
     * platform default charset and is closed either way.
     */
    public static boolean save( String inputString,File outputFile) {
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(outputFile))) {
            writer.write(inputString);
            // Pushes the writer's buffered characters into the file stream before true is
            // returned.
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
