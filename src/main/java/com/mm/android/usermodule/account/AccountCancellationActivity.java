/*
 * Hosts the account-cancellation flow. On first creation it adds AccountCancellationFragment to
 * the R.id.comment container on the back stack, and later pages replace it there. The back key
 * pops fragments until only that first page remains, then closes the screen. The screen also
 * closes when an event with code accountCancelFailAndRestart arrives on the main thread, or when
 * request 33 returns RESULT_OK.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号注销Activity
 */

@Route(path = "/UserModule/activity/AccountCancellationActivity")
public class AccountCancellationActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_account_cancellation);
        // This runs only on first creation. After recreation the FragmentManager restores the
        // fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            showCancellationFragment();
        }
    }

    private void showCancellationFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = AccountCancellationFragment.newInstance();
        fragmentTransaction.add(R.id.comment, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event != null && event.getCode() != null) {
            if ("accountCancelFailAndRestart".equalsIgnoreCase(event.getCode())) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first fragment is itself on the back stack, so one entry means only the opening page
        // is left. Popping it would leave an empty container, so the activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33 is the request code AccountCancellationFragment passes to
        // UserChangeActivity.startWithInfo, and a successful result closes this screen.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
