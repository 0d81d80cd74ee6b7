/*
 * Shows a swipeable gallery of image paths handed in by the launching intent, opening at a chosen
 * index. onCreate reads the "paths" list and "index" extra first, then builds the title bar and a
 * JazzyViewPager fed by PhotoViewPagerAdapter. The page listener keeps currentIndex in step with
 * the visible page. Both the title bar's back image and the hardware back key finish the activity.
 */
package com.mm.android.messagemodule.phone.image;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

/**
 *
 * 本地文件---图片查看
 *
 */

public class ImageActivity extends BaseMvpActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Replaced by the intent's list in readIntentExtras, which turns a missing list into an empty
     * one, so later code never sees null.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    private JazzyViewPager viewPager;
    private PhotoViewPagerAdapter adapter;
    /**
     * Index of the page to show; clamped at startup and then updated on every page change.
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_loaclfile_image_layout);
        // Must run before setupViewPager, because the adapter receives paths and setCurrentItem
        // uses currentIndex.
        readIntentExtras();
        setupViewPager();
    }

    /**
     * The BaseMvpActivity hooks stay empty; all setup is done directly in onCreate.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so it finishes the activity through closeActivity rather
        // than reaching the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void readIntentExtras() {
        currentIndex = getIntent().getIntExtra("index", 0);
        paths = getIntent().getStringArrayListExtra("paths");
        if(paths == null){
            paths = new ArrayList<String>();
        }
        // An index past the end is pulled back to the last page: index 5 with 3 paths becomes 2.
        // With an empty list it becomes -1.
        if (currentIndex>=paths.size()) {
            currentIndex = paths.size()-1;
        }
    }

    private void setupViewPager() {
        setupTitleBar();

        viewPager = (JazzyViewPager) findViewById(R.id.viewpager);
        viewPager.setFadeEnabled(true);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        adapter = new PhotoViewPagerAdapter(this, paths, viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // Runs after setAdapter so the pager already knows the page count when the start page is
        // chosen.
        viewPager.setCurrentItem(currentIndex);

    }


    private void setupTitleBar(){
        View titleBar = findViewById(R.id.title_layout);
        ImageView titleLeft = (ImageView) titleBar.findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setOnClickListener(this);
        TextView titleRight = (TextView) titleBar.findViewById(R.id.title_center);
        titleRight.setText(R.string.localfile_image_tab);
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0){
        // Records the selected page so currentIndex always names the image on screen.
        currentIndex = arg0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            closeActivity();
        }
    }

}
