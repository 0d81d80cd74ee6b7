/*
 * A bottom-sheet style activity that shows HistoryMessageFragment for one device. onCreate picks a
 * theme by orientation before inflating, then loadIntentParams copies four string extras into a
 * bundle, sizes the window for the requested window type, and adds the fragment. Back presses and
 * every finish play a slide-to-bottom animation.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.ConstantHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

public class HistoryMessageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that the layout inflates with it; portrait and
        // landscape each get their own dialog theme.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTheme(R.style.BottomDialogTheme);
        }
        else {
            setTheme(R.style.DeviceListBottomDialogTheme);
        }
        setContentView(R.layout.common_fragment_layout);


        // A touch outside the window closes the activity.
        setFinishOnTouchOutside(true);

        loadIntentParams();
    }

    private void loadIntentParams() {
        Intent intent = getIntent();

        if(intent == null) {
            return;
        }

        // Without the extra, the window uses the playdialog layout.
        int windowType = intent.getIntExtra("integer_param",
                                            ConstantHelper.DeviceListWindowType.playdialog.ordinal());



        // Only these four extras reach the fragment; a missing one is stored as null.
        Bundle bundle = new Bundle();
        bundle.putString("deviceId",intent.getStringExtra("deviceId"));
        bundle.putString("devSN",intent.getStringExtra("devSN"));
        bundle.putString("channelNum", intent.getStringExtra("channelNum"));
        bundle.putString("uid", intent.getStringExtra("uid"));

        configureWindow(windowType);
        showFragment(bundle);
    }

    private void showFragment(Bundle bundle) {
        HistoryMessageFragment fragment =  HistoryMessageFragment.newInstance(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content,fragment);
        // onBackPressed finishes the activity directly, so back closes everything instead of
        // popping this entry.
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commitAllowingStateLoss();
    }

    private void configureWindow(int windowType) {
        Window window = getWindow();
        // Playdialog sits at the bottom at full width. In portrait it takes 70% of the window
        // height, so a 2000 px window gives 1400 px, and it gets rounded top corners. In landscape
        // it takes the full height. Any other type only has its window background removed.
        if(windowType == ConstantHelper.DeviceListWindowType.playdialog.ordinal()) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams l = window.getAttributes();
            l.width = WindowManager.LayoutParams.MATCH_PARENT;
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                l.height = (int)(UIUtils.getWindowHeight(this) * 0.7);
                window.setBackgroundDrawable(getDrawable(R.drawable.shape_corner_up_white_15dp));
            }
            else {
                l.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            window.setAttributes(l);
        }
        else {
            window.setBackgroundDrawable(null);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Each finish, including one from onBackPressed, slides the page out toward the bottom.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }
}
