/*
 * Shows a three-page guide on first launch. Each page is a fragment built from a tip string and a
 * guide image paired by index, and a ViewPager shows the pages with a RectIndicator. On the last
 * page the indicator is hidden and a next button appears, and tapping that button finishes the
 * activity. bindEvent uses the views found in initView and the tips array set in initData.
 */
package com.mm.android.base.devicemain;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mm.android.base.views.RectIndicator;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.phone.main.fragment.NewSplashGuideFragment;

import java.util.ArrayList;
import java.util.List;

public class NewSplashGuideActivity extends BaseMvpActivity {
    private ViewPager viewPager;
    private RectIndicator indicator;
    private String[] tips;
    private int[]    guideImages;
    private ImageView nextButton;

    @Override
    protected void initLayout() {
        setContentView(R.layout.new_splash_guide);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        indicator = (RectIndicator) findViewById(R.id.ri_indicator);
        nextButton = (ImageView) findViewById(R.id.iv_next);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        tips = new String[]{getString(com.mm.logic.R.string.new_splash_guide_tips1),
                getString(com.mm.logic.R.string.new_splash_guide_tips2),
                getString(com.mm.logic.R.string.new_splash_guide_tips3)
        };
        // guideImages is indexed by the tips loop, so it must hold at least as many entries as
        // tips.
        guideImages = new int[]{com.mm.logic.R.drawable.guide_1, com.mm.logic.R.drawable.guide_2, com.mm.logic.R.drawable.guide_3};
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < tips.length; i++) {
            fragments.add(NewSplashGuideFragment.newInstance(guideImages[i], tips[i]));
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        // With the limit equal to the page count, all three fragments stay alive while the user
        // swipes.
        viewPager.setOffscreenPageLimit(tips.length);
        indicator.setIndicatorCount(tips.length);
        indicator.setIndicatorIndex(0);
        indicator.setUpViewPager(viewPager);
    }

    @Override
    protected void bindEvent() {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // With three tips, position 2 is the last page. Only there is the next button
                    // shown instead of the indicator.
                    if (position == tips.length - 1) {
                        if (indicator != null) {
                            indicator.setVisibility(View.GONE);
                            nextButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (indicator != null) {
                            indicator.setVisibility(View.VISIBLE);
                            nextButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        // nextButton must already be found by initView, or this call throws NullPointerException.
        nextButton.setOnClickListener(view -> onNextClick(view));
    }

    ///下一步-
    private void onNextClick(View view) {
        finish();
    }

    /**
     * getItem returns the fragment prebuilt in initData at that position rather than creating a
     * new one, and getCount follows the list size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
