/*
 * Shows a guide screen in one of two modes, chosen by the boolean extra "isCanCanle". When it is
 * false, a single page shows a button and a countdown text. A Timer thread posts one tick per
 * second to a main-thread Handler, and either the final tick or the button records in the
 * "start_guide" preferences that the guide was seen, then opens home and finishes. The back key is
 * swallowed in this mode. When the extra is true, an image pager is shown with no countdown, and
 * the back key closes it with a back animation.
 */
package com.mm.android.phone.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.phone.more.adapter.ViewPagerAdapter;
import com.mm.android.phone.more.adapter.ViewPagerNewAdapter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPagerAdapter pageAdapter;
    private ViewPagerNewAdapter newPageAdapter;
    private ViewPager guidePager;
    private List<View> pageViews;
    private TextView timeText;
    private int[] guideImages;
    /**
     * Seconds left. The Timer thread writes it, and the main thread reads and resets it.
     */
    private int countdown;
    private boolean canCancel;
    private Timer timer;
    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may update timeText. The Timer thread only sends messages.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The "0" prefix gives two digits only for single-digit values, and the values
                    // used run from 4 down to 0.
                    timeText.setText("0" + msg.arg1);
                    // arg1 holds the value before the timer thread decremented it, and this
                    // check reads arg1 rather than the live field. The first tick at 100 ms
                    // shows 04, and home opens on the tick showing 00, about 4.1 s in.
                    if (msg.arg1 == 0) {
                        // The countdown is reset before leaving. A tick still queued on the
                        // handler carries a different arg1, so it cannot open home a second time.
                        countdown = 4;
                        markFirstInDone();
                        enterHomeAndFinish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        // Must run before the branch below, because it sets canCancel and the starting countdown
        // of 4.
        readIntentExtras();
        if (canCancel) {
            setupNewGuidePager();
        } else {
            setupGuidePager();
            startCountdown();
        }

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        canCancel = intent.getBooleanExtra("isCanCanle", false);
        countdown = 4;
    }

    private void setupGuidePager() {
        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<View>();
        View newView = inflater.inflate(R.layout.guide_new, null);
        pageViews.add(newView);
        View gotoHomeBtn = newView.findViewById(R.id.gudie_btn);
        gotoHomeBtn.setOnClickListener(new goHomeListener());
        // timeText exists only after this page is set up, so setupGuidePager has to run before
        // startCountdown.
        timeText = (TextView) newView.findViewById(R.id.guide_time);
        guidePager = (ViewPager) findViewById(R.id.guide_viewpager);
        pageAdapter = new ViewPagerAdapter(pageViews);
        guidePager.setAdapter(pageAdapter);
        guidePager.setOnPageChangeListener(this);
    }

    private void startCountdown() {
        timer = new Timer();
        // The first tick comes after 100 ms and the rest every 1000 ms. Each run sends the current
        // value and then decrements it, until enterHomeAndFinish cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                message.arg1 = countdown;
                countdownHandler.sendMessage(message);
                --countdown;

            }
        }, 100, 1000);
    }

    private void setupNewGuidePager() {
        guideImages = new int[]{};
        guidePager = (ViewPager) findViewById(R.id.guide_viewpager);
        newPageAdapter = new ViewPagerNewAdapter(guideImages, this);
        guidePager.setAdapter(newPageAdapter);
        guidePager.setOnPageChangeListener(this);
    }

    private void enterHomeAndFinish() {
        // Both callers reach this only with canCancel false, where startCountdown has created the
        // timer. Cancelling it stops further ticks before home opens.
        timer.cancel();
        if (canCancel) {
            finishWithBackAnimation();
        } else {
            ProviderManager.getAppProvider().goToHome(this, null);
            // Finishing removes the guide from the back stack, so back from home does not return
            // to it.
            finish();
        }
    }

    private void finishWithBackAnimation() {
        finish();
        // Called after finish so that the exit uses the back-slide animations.
        overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back);

    }

    private void markFirstInDone() {
        SharedPreferences prefs = getSharedPreferences("start_guide", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isFirstIn", false);
        // commit writes synchronously, so the flag is saved before home opens.
        editor.commit();
    }

    private class goHomeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (canCancel) {
                finishWithBackAnimation();
            } else {
                // Marks the guide as seen before leaving, the same as the countdown path, so both
                // ways out record it.
                markFirstInDone();
                enterHomeAndFinish();
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {


    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {


    }

    @Override
    public void onPageSelected(int arg0) {


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canCancel) {
                finishWithBackAnimation();
            } else {
                // In the countdown mode back is consumed, so the guide can only be left by its
                // button or by the countdown reaching 00.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // timer is null in the cancelable mode, which never starts a countdown. Cancelling here
        // keeps ticks from reaching a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
