/*
 * Hosts one MessagePlayBackAndPreviewFragment and rebuilds it from the current intent's extras. It
 * does this both on creation and whenever a new intent is delivered, so a reused activity shows
 * the latest request.
 */
package com.mm.android.playphone.preview.camera;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.playmodule.R;

@Route(path = "/playModule/activity/MessagePlayBackAndPreviewActivity")
public class MessagePlayBackAndPreviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_playback_and_preview);
        loadFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Needed so that loadFragment, which reads getIntent(), sees the new extras instead of the
        // ones from the first launch.
        setIntent(intent);
        loadFragment();
    }

    private void loadFragment() {
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        if(intent != null){
            // getExtras() returns null when the intent has no extras, so the fragment may receive
            // null here instead of the empty bundle.
            bundle = intent.getExtras();
        }

        replaceFragment(bundle);
    }

    void replaceFragment(Bundle args) {
        Fragment fragmentA = MessagePlayBackAndPreviewFragment.newInstance(args);
        FragmentManager fgMgr = getSupportFragmentManager();
        FragmentTransaction fgTran = fgMgr.beginTransaction();
        fgTran.replace(R.id.content, fragmentA);
        // Each load pushes one back stack entry. Back presses still close the activity because
        // onBackPressed finishes it.
        fgTran.addToBackStack(null);
        fgTran.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super may only pop the fragment back stack, so finish() is called after it to make Back
        // always close the whole screen.
        finish();
    }

}
