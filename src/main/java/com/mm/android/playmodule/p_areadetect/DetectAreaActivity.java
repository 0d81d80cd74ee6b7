/*
 * Hosts the detect-area screen as a full-screen landscape activity. initData reads the motion
 * info, region info, new-area flag and channel (default -1) from the intent. It then builds a
 * DetectAreaFragment from them and places it in the content container. Back presses go only to
 * that fragment.
 */
package com.mm.android.playmodule.p_areadetect;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;

@Route(path = "/DMSSPlayModule/activity/ DetectAreaPlayActivity")
public class DetectAreaActivity extends BaseMvpFragmentActivity {

    BaseMvpFragment contentFragment;

    @Override
    protected void initLayout() {
        setContentView(R.layout.common_fragment_activity);
    }

    @Override
    protected void initData() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
        CFG_MOTION_INFO mExtra = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
        RegionInfo regionInfo = (RegionInfo) getIntent().getSerializableExtra("regionInfo");
        boolean isPerson = getIntent().getBooleanExtra("is_from_new_area_detect", false);
        int mCurrentChannel = getIntent().getIntExtra("channel_id", -1);
        contentFragment = DetectAreaFragment.newInstance(mExtra, mCurrentChannel, regionInfo, isPerson);
        showFragment(contentFragment);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    /**
     * commitAllowingStateLoss lets the replace go through even after the activity state was saved,
     * at the risk of the change being lost on restore.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * super.onBackPressed is never called, so back leaves only if the fragment finishes the
     * activity, and with no fragment it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (contentFragment != null) {
            contentFragment.onBackPressed();
        }
    }
}
