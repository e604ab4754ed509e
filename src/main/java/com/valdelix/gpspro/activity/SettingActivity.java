/*
 * Shows the settings screen, lets the user pick a measurement unit, and opens the flight record,
 * log list, bundled manuals or an email composer. The chosen unit lives in the static UNIT_CURRENT
 * and in shared preferences under "unit", and other components are told about a change through an
 * RxBus event. onCreate must bind the views before setSelected runs, because setSelected
 * highlights the two unit buttons.
 */
package com.valdelix.gpspro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.rx.RxBus;
import com.valdelix.gpspro.utils.ScreenUtils;
import com.valdelix.gpspro.view.popup.RecordPopup;

public class SettingActivity extends BaseActivity {

    public static final int UNIT_BRITISH = 0;
    public static final int UNIT_METRIC_M = 1;
    public static final int UNIT_METRIC_KM = 2;
    /**
     * Static, so other classes can read the current unit without an instance; it starts as metres
     * until onCreate restores the stored choice.
     */
    public static int UNIT_CURRENT = UNIT_METRIC_M;

    @BindView(R.id.btn_metric)
    TextView btnMetricM;
    @BindView(R.id.btn_inch)
    TextView btnBritish;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.setting_activity);
        ButterKnife.bind(this);

        // The in-memory value is the fallback, so a first launch with nothing stored keeps metres.
        UNIT_CURRENT = SPUtils.getInstance(getContext()).getInt("unit", UNIT_CURRENT);
        setSelected(UNIT_CURRENT);
    }

    @OnClick({R.id.btn_metric, R.id.btn_inch,
            R.id.flight_record, R.id.log,
            R.id.setting_back,
            R.id.drone_manual,
            R.id.app_manual,
            R.id.support_email
    })
    public void click(View v) {
        // event code telling listeners that the unit changed
        Integer unitChangedEvent = 1007;
        // Every id in the @OnClick list is handled below; an id that is not matched does nothing.
        switch (v.getId()) {
            case R.id.setting_back:
                finish();
                break;

            case R.id.flight_record:
                new XPopup.Builder(getContext())
                        .popupAnimation(PopupAnimation.TranslateFromRight)
                        .maxWidth(ScreenUtils.getPxWidth(getContext()))
                        .asCustom(new RecordPopup(getContext()))
                        .show();
                break;

            // setSelected runs first so that UNIT_CURRENT and the stored preference already hold
            // the new unit when listeners receive the event.
            case R.id.btn_metric:
                setSelected(SettingActivity.UNIT_METRIC_M);
                RxBus.getInstance().post(unitChangedEvent);
                break;

            case R.id.btn_inch:
                setSelected(SettingActivity.UNIT_BRITISH);
                RxBus.getInstance().post(unitChangedEvent);
                break;

            case R.id.log:
                startActivity(LogListActivity.class);
                break;

            case R.id.app_manual:
                startActivity(ShowPDFActivity.intent("APP Manual", "APP_Manual.pdf"));
                break;

            case R.id.drone_manual:
                startActivity(ShowPDFActivity.intent("Drone Manual", "Drone_Manual.pdf"));
                break;

            case R.id.support_email:
                // The empty string becomes both the subject and the body of the draft.
                composeEmail(new String[]{"support@mail.example"}, "");
                break;
        }

    }

    /**
     * Only UNIT_BRITISH and UNIT_METRIC_M have buttons, so with UNIT_METRIC_KM both stay
     * unselected, though the value is still stored.
     */
    public void setSelected(int type) {
        btnBritish.setSelected(type == UNIT_BRITISH);
        btnMetricM.setSelected(type == UNIT_METRIC_M);

        UNIT_CURRENT = type;
        // Writing on every call means the restore in onCreate also rewrites the same value.
        SPUtils.getInstance(getContext()).put("unit", type);
    }


    /**
     * The subject is sent both as EXTRA_SUBJECT and as EXTRA_TEXT, so the mail body repeats it.
     */
    public void composeEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, subject);
        startActivity(intent);
    }


}
