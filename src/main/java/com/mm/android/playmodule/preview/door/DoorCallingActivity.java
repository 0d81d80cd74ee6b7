/*
 * Hosts a door-call screen: it reads the "msg" extra, finishes at once when that extra is missing,
 * and otherwise puts a door fragment built by the play provider into the content container. A new
 * intent to the running instance replaces the stored intent and runs the same path, so each new
 * message swaps in a fresh fragment.
 */
package com.mm.android.playmodule.preview.door;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;

@Route(path = "/DMSSPlayModule/activity/ DoorCallingActivity")
public class DoorCallingActivity extends BaseMvpFragmentActivity {
    Fragment fragment;

    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.play_door_activity);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        String msg = getIntent().getStringExtra("msg");
        // This also runs from onNewIntent, so a new intent without msg finishes the running
        // screen.
        if (msg == null) {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        showDoorFragment(bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Needed so that initData's getIntent reads the new extras rather than the launching ones.
        setIntent(intent);
        initData();
    }

    private void showDoorFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }
        Fragment f = ProviderManager.getDMSSPlayCompatibleProvider().createDoorFragment(bundle);
        ft.replace(R.id.content, f);
        // Allows the swap even after state has been saved, at the cost of the change possibly
        // being lost on restore.
        ft.commitAllowingStateLoss();
    }
}
