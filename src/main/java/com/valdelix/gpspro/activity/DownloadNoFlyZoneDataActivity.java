/*
 * Lets the user download the no-fly-zone data file for their current area. The download button
 * takes the last known location, and getFlyArea maps it to a grid-cell URL. downFile then saves
 * the result as area.txt in the app's external files directory while a progress dialog blocks the
 * screen. Success sets isDownload and posts message 201, whose handler shows a toast and closes
 * the screen. Until then the back button asks for confirmation before leaving.
 */
package com.valdelix.gpspro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.utils.DownloadUtil;

public class DownloadNoFlyZoneDataActivity extends BaseActivity {
    /**
     * Corners of the longitude/latitude box that getFlyArea splits into a 100 by 100 grid; a
     * position outside this box matches no cell.
     */
    private static double startLongitude = 73.66;
    private static double startLatitude = 3.86;
    private static double endLongitude = 135.05;
    private static double endLatitude = 53.55;

    /**
     * Set only on a successful download; it lets the back button close the screen without asking.
     */
    private boolean isDownload = false;

    /**
     * Created with the activity on the main thread, so posting 201 from the download callback runs
     * the toast and finish() on the main thread.
     */
    Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 201) {
                showToast(R.string.text_download_finish);
                finish();
            }
            return false;
        }
    });


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DownloadNoFlyZoneDataActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_download_no_fly_zone_data);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownload) {
                    finish();
                } else {
                    new AlertDialog.Builder(DownloadNoFlyZoneDataActivity.this)
                            .setTitle(R.string.prompt)
                            .setMessage(R.string.no_fly_zone_data)
                            .setPositiveButton(R.string.albumlibrary_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.albumlibrary_no, null)
                            .show();
                }
            }
        });
        findViewById(R.id.download_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogRecordUtils.addLog("download_btn click");
                // Uses only a cached location fix; when none is available, nothing is downloaded.
                Location location = new LocationUtils(DownloadNoFlyZoneDataActivity.this).getLastKnownLocation();
                if (location == null) {
                    showToast(R.string.未知位置);
                    return;
                }
                double latitude = location.getLatitude(); //纬度
                double longitude = location.getLongitude(); //经度
                downFile(getFlyArea(latitude, longitude));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showToast(int resId) {
        Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        //可以控制 toast 显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    public void downFile(String url) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getString(R.string.text_loading));
        progressDialog.setMessage(getString(R.string.text_hold));
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();
        // Not cancelable, so the dialog stays up until the download either succeeds or fails.
        progressDialog.setCancelable(false);
        DownloadUtil.get().download(this, getContext().getExternalFilesDir(null).getAbsolutePath(), url, "area.txt", new DownloadUtil.OnDownloadListener() {

            @Override
            public void onDownloadSuccess() {//下载成功
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                isDownload = true;
                myHandler.sendEmptyMessage(201);

            }

            @Override
            public void onDownloading(int progress) {//下载中
                progressDialog.setProgress(progress);
            }

            @Override
            public void onDownloadFailed() {//下载失败
                // After a failure isDownload stays false, so the user can press download again and
                // the back button still asks for confirmation.
                progressDialog.dismiss();
                showToast(R.string.text_download_fail);
            }
        });
    }

    /**
     * Finds the grid cell that holds the position and appends its longitude index i and latitude
     * index j, each as two digits. The steps are 0.6139 degrees of longitude and 0.4969 of
     * latitude. So latitude 22.5, longitude 114.0 gives i = 65 (40.34 / 0.6139) and j = 37 (18.64
     * / 0.4969), and the suffix is 6537. Cell edges are inclusive, so a point exactly on a shared
     * edge matches both cells and gets both suffixes. A point outside the box gets the bare base
     * URL.
     */
    public String getFlyArea(double latitude, double longitude) {
        double longitudeStep = (endLongitude - startLongitude) / 100.0;
        double latitudeStep = (endLatitude - startLatitude) / 100.0;
        String longUrl = "http://203.0.113.10:8081/resource/uploads/jsondataCN";
        for (int i = 0; i < 100; i++) {
            double minLon = startLongitude + i * longitudeStep;
            double maxLon = startLongitude + (i + 1) * longitudeStep;

            for (int j = 0; j < 100; j++) {
                double minLat = startLatitude + j * latitudeStep;
                double maxLat = startLatitude + (j + 1) * latitudeStep;

                if (latitude >= minLat && latitude <= maxLat && longitude >= minLon && longitude <= maxLon) {
                    if (i < 10) {
                        longUrl = longUrl + "0" + i ;
                    } else {
                        longUrl = longUrl + i ;
                    }
                    if (j < 10) {
                        longUrl = longUrl + "0" + j;
                    } else {
                        longUrl = longUrl + j;
                    }
                }
            }
        }
        return longUrl;
    }
}
