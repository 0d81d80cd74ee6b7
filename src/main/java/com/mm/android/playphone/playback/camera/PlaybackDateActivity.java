package com.mm.android.playphone.playback.camera;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;

/**
 * The playback date and record-type picker page. The caller's "seria_param" bundle becomes the
 * fragment's arguments, and the fragment sets this activity's result.
 */
public class PlaybackDateActivity extends BaseMvpFragmentActivity {
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.play_file_activity);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        Fragment fragment = PlaybackDateFragment.newInstance(getIntent().getBundleExtra("seria_param"));
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }
}
