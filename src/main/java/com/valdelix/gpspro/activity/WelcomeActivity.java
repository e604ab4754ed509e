/*
 * Shows the welcome layout full screen in the saved language. Its resources are returned only
 * after AutoSizeCompat has adjusted the global density on every request.
 */
package com.valdelix.gpspro.activity;

import android.content.res.Resources;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.utils.LanguageUtils;

import me.jessyan.autosize.AutoSizeCompat;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is set before super.onCreate, ahead of inflating the layout.
        LanguageUtils.setLocale(this);
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
    }

    @Override
    public Resources getResources() {
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }

}
