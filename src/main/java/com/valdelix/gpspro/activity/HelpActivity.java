/*
 * Shows a swipeable set of help images with a page indicator. onCreate applies the app locale,
 * then uses four images when AppUtils.isChinese() is true and three otherwise. It builds a
 * MyAdapter over the chosen images and sizes the indicator to the same count before binding it to
 * the pager.
 */
package com.valdelix.gpspro.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.widgets.IndicatorView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.indicator_view)
    IndicatorView indicatorView;
    private int[] imageArray = new int[]{
            R.drawable.ic_help_1,
            R.drawable.ic_help_2,
            R.drawable.ic_help_3,
            R.drawable.ic_help_4,
    };

    private int[] imageArrayEn = new int[] {
      R.drawable.ic_help,
      R.drawable.ic_help_1,
      R.drawable.ic_help_2
    };

    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LanguageUtils.setLocale(this);

        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);

        if (AppUtils.isChinese()) {
            mAdapter = new MyAdapter(imageArray);
            viewPager.setAdapter(mAdapter);
            // The indicator size must match the adapter's page count: 4 in this branch and 3 in
            // the other.
            indicatorView.setSize(imageArray.length);
            indicatorView.bindViewPager(viewPager);
        } else {
            mAdapter = new MyAdapter(imageArrayEn);
            viewPager.setAdapter(mAdapter);
            indicatorView.setSize(imageArrayEn.length);
            indicatorView.bindViewPager(viewPager);
        }

    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }



    /**
     * Builds one ImageView per drawable up front and keeps them for the adapter's lifetime. The
     * pager adds and removes these same views instead of creating new ones.
     */
    private class MyAdapter extends PagerAdapter {
        private List<View> mListViews = new ArrayList<>();

        public MyAdapter(int[] resourceId) {
            for (int i : resourceId) {
                ImageView bgView = new ImageView(getContext());
                bgView.setBackgroundResource(i);
                mListViews.add(bgView);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; it stays in mListViews and is added again if
            // the page comes back.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The returned object is the view itself, which is why isViewFromObject can compare by
            // identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
