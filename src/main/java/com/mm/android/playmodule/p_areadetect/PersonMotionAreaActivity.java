/*
 * Opens a fullscreen landscape screen that builds an AIMotionAreaSettingFragment from its launch
 * intent extras and places it in the content container. The device, motion config, channel, region
 * info and new-area flag pass straight through, and back presses are forwarded to the fragment.
 */
package com.mm.android.playmodule.p_areadetect;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.playmodule.R;

@Route(path = "/DMSSPlayModule/activity/ PersonMotionAreaActivity")
public class PersonMotionAreaActivity extends BaseMvpFragmentActivity {

    /**
     * Kept so back presses can be forwarded; it is null until initData runs.
     */
    private BaseMvpFragment fragment;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.common_fragment_activity);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // 告诉这个 Activity 需要横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Fullscreen hides the status bar, so the landscape video gets the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CFG_MOTION_INFO motion_info = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
        RegionInfo regionInfo = (RegionInfo) getIntent().getSerializableExtra("regionInfo");
        // A missing channel extra gives -1 and a missing new-area flag gives false; missing
        // serializable extras arrive as null.
        int channelId = getIntent().getIntExtra("channel_id", -1);
        fragment = AIMotionAreaSettingFragment.newInstance((Device) getIntent().getSerializableExtra(AppConstant.DEVICE), motion_info, channelId, regionInfo,
                getIntent().getBooleanExtra("is_from_new_area_detect", false));
        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, though the transaction may then not be restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, and the fragment still receives the back press
        // afterwards.
        super.onBackPressed();
        if (fragment != null) {
            fragment.onBackPressed();
        }
    }
}
