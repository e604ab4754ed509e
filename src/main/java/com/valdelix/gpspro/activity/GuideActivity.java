/*
 * Shows the guide layout full screen; back closes it, and start opens VisonActivity and closes
 * this screen, so going back from the control screen doesn't return here.
 */
package com.valdelix.gpspro.activity;

import android.os.Bundle;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.control.VisonActivity;

/**
 * The flight guide; its button opens the control screen in its place.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_guide);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.btn_guide_start).setOnClickListener(v -> {
            startActivity(VisonActivity.class);
            finish();
        });
    }
}
