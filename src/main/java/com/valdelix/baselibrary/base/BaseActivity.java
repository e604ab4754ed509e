/*
 * Base for every screen. onCreate starts the USB video link when ConfigureInfo.USB_TRANSPORT is
 * set. Subclasses call setFullscreen before setContentView, and small helpers show toasts and
 * start screens by class.
 */
package com.valdelix.baselibrary.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.model.ConfigureInfo;

/**
 * Base of the app's screens.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Hides the status and navigation bars and keeps the screen on.
     */
    protected void setFullscreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // IMMERSIVE_STICKY lets a swipe show the bars briefly and hides them again without the app
        // resetting the flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * A screen that opens looks for the remote controller's USB video link when the app uses one,
     * so the control screen's stream takes it when the remote is plugged in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ConfigureInfo.USB_TRANSPORT) {
            UsbTransportManager.getInstance().start(this);
        }
    }

    public Context getContext() {
        return this;
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts a screen by class with an intent that carries no extras.
     */
    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
