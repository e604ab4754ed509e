/*
 * Marks the current language among four rows whose positions are the indexes passed to
 * LanguageUtils. A tap hands its index to toSetLanguage and, when that reports a change,
 * relaunches the app's launch activity in a fresh task before finishing.
 */
package com.valdelix.gpspro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.utils.LanguageUtils;

/**
 * The language choice, in LanguageUtils' order; a change restarts the home screen in the new
 * language.
 */
public class LanguageActivity extends BaseActivity {

    private static final int[] LANGUAGE_IDS = {R.id.language_system, R.id.language_zh, R.id.language_en, R.id.language_es};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so this screen itself appears in the saved language.
        LanguageUtils.setLocale(this);
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_language);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        int current = LanguageUtils.getCurrentLanguage(this);
        for (int i = 0; i < LANGUAGE_IDS.length; i++) {
            // An effectively final copy of i for the lambda.
            int language = i;
            View view = findViewById(LANGUAGE_IDS[i]);
            view.setSelected(i == current);
            view.setOnClickListener(v -> LanguageUtils.toSetLanguage(this, language, update -> {
                if (update) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    // CLEAR_TASK drops the old activities, so every screen is built again in the
                    // new locale.
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                finish();
            }));
        }
    }
}
