/*
 * Menu fragment whose four bound buttons each open one screen: find drone, flight record, help or
 * language. ButterKnife binds the views in onCreateView and releases them in onDestroyView. Taps
 * reach onClick, which maps the view id to the activity to start.
 */
package com.valdelix.gpspro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.FindDroneActivity;
import com.valdelix.gpspro.activity.HelpActivity;
import com.valdelix.gpspro.activity.LanguageActivity;
import com.valdelix.gpspro.activity.RecordActivity;

public class HelpFragment extends Fragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_find_drone)
    TextView btnFindDrone;
    @BindView(R.id.btn_flight_record)
    TextView btnFlightRecord;
    @BindView(R.id.btn_help)
    TextView btnHelp;
    @BindView(R.id.btn_language)
    TextView btnLanguage;
    Unbinder unbinder;

    public HelpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        // unbinder must be set here because onDestroyView calls unbind on it without a null check.
        unbinder= ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_flight_record, R.id.btn_language, R.id.btn_help, R.id.btn_find_drone})
    public void onClick(View view) {
        // Each case starts a new activity from the hosting activity; any other id does nothing.
        switch (view.getId()) {
            case R.id.btn_find_drone:
                startActivity(new Intent(getActivity(), FindDroneActivity.class));
                break;
            case R.id.btn_flight_record:
                startActivity(new Intent(getActivity(), RecordActivity.class));
                break;
            case R.id.btn_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.btn_language:
                startActivity(new Intent(getActivity(), LanguageActivity.class));
                break;
        }
    }


}
