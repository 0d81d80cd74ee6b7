/*
 * Full-screen image preview: reads a list of file paths and a start index from the launching
 * intent, then builds a JazzyViewPager over PhotoViewPagerAdapter and opens it at that index.
 * onCreate sets the content view before readIntent and setupViewPager, since setup looks up views
 * inside it. The back key and the title bar's back image both finish the activity, and page
 * changes are recorded in currentIndex.
 */
package com.mm.android.phone.localfile;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

/**
 * @Description: (图片预览)
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private JazzyViewPager viewPager;
    private PhotoViewPagerAdapter adapter;
    /**
     * The list from readIntent is handed to the adapter as the same instance, so it is the pager's
     * data source.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loaclfile_image_layout);

        readIntent();
        setupViewPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by returning true after closing; every other key gets the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void readIntent() {
        // Defaults to 0 and only the upper bound is clamped, e.g. index 5 with 3 paths becomes 2;
        // an empty list leaves it at -1, and a negative extra passes through unchanged.
        currentIndex = getIntent().getIntExtra("index", 0);
        imagePaths = getIntent().getStringArrayListExtra("paths");
        // A missing extra becomes an empty list, so the size check and the adapter never see null.
        if (imagePaths == null) {
            imagePaths = new ArrayList<String>();
        }
        if (currentIndex >= imagePaths.size()) {
            currentIndex = imagePaths.size() - 1;
        }
    }

    private void setupViewPager() {
        // The title bar is set up first, before the pager is built.
        setupTitleBar();
        viewPager = (JazzyViewPager) findViewById(R.id.viewpager);
        viewPager.setFadeEnabled(true);
        // Pages fade during scrolling and move with the stack transition.
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        adapter = new PhotoViewPagerAdapter(this, imagePaths, viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // Set after the adapter is attached, so the pager already has pages to move to.
        viewPager.setCurrentItem(currentIndex);
    }

    private void setupTitleBar() {
        View titleBar = findViewById(R.id.title_layout);
        ImageView leftButton = (ImageView) titleBar.findViewById(R.id.title_left_image);
        leftButton.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        leftButton.setOnClickListener(this);
        ((TextView) titleBar.findViewById(com.mm.android.playmodule.R.id.title_center)).setText(com.mm.logic.R.string.localfile_image_tab
        );
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Keeps the index in step with whatever page the user swipes to.
        currentIndex = index;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            closeActivity();
        }
    }
}
