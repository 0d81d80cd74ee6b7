/*
 * Hosts a single file-playback fragment in a screen that stays on. The fragment is built from the
 * launching intent, both on first creation and whenever a new intent arrives. A "fileName" extra
 * is used ahead of the "play_param" bundle.
 */
package com.mm.android.playphone.pfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.R;

@Route(path = "/DMSSPlayModule/activity/ DMSSFilePlayActivity")
public class FilePlayActivity extends BaseMvpFragmentActivity {
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.play_file_activity);
    }

    @Override
    protected void initView() {
        // Keeps the display awake for as long as this activity's window is shown, so playback is
        // not interrupted by the screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces, rather than adds, so a new intent swaps out the previous play fragment instead
        // of stacking a second one in the content container.
        transaction.replace(R.id.content, fragment);
        // Allows the commit after the state has been saved, for example when onNewIntent arrives
        // while the activity is stopped. Such a transaction can be lost if the activity is later
        // restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getBundleExtra("play_param");
        String fileName = getIntent().getStringExtra("fileName");
        Fragment playFragment;
        // A non-null file name wins, and the bundle is then ignored. A null bundle is passed on
        // unchecked, because newInstance substitutes an empty one.
        if (fileName != null) {
            playFragment = FilePlayFragment.newInstanceWithFile(fileName);
        } else {
            playFragment = FilePlayFragment.newInstance(bundle);
        }
        showFragment(playFragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("FilePlayFragment", "onNewIntent is enter");
        // Stores the new intent first, so the getIntent calls below and any later ones read the
        // new extras instead of the launching ones.
        setIntent(intent);
        Bundle bundle = getIntent().getBundleExtra("play_param");
        String fileName = getIntent().getStringExtra("fileName");
        Fragment playFragment;
        if (fileName != null) {
            playFragment = FilePlayFragment.newInstanceWithFile(fileName);
        } else {
            playFragment = FilePlayFragment.newInstance(bundle);
        }
        showFragment(playFragment);
    }
}
