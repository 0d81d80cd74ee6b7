/*
 * Hosts the recording flow in the R.id.comment container: on first creation it adds
 * CustomRingRecordFragment with the launching extras, and later screens such as the rename step
 * are stacked on top. Back presses go to the top fragment first, and the activity finishes once
 * only the first entry is left.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * Description : 录音界面
 */
public class CustomRingRecordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ringtone);
        // On recreation the fragment manager restores the existing fragment, so adding here only
        // on a fresh start avoids a second recorder on top.
        if(savedInstanceState==null){
            showRecordFragment();
        }
    }

    private void showRecordFragment(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.comment, CustomRingRecordFragment.newInstance(getIntent().getExtras()));
        // Putting the first fragment on the back stack makes the entry count 1 for the recorder
        // alone, which onBackPressed relies on.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        // More than one entry means a later screen such as rename is on top; with one entry left,
        // popping would leave an empty container, so the activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            if(getSupportFragmentManager().findFragmentById(R.id.comment)!=null) {
                // The top fragment gets the back press first; the stack is popped only when that
                // fragment does not consume it.
                if (!((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment)).onBackPressed()) {
                    getSupportFragmentManager().popBackStack();
                }
            }
        } else {
            finish();
        }
    }
}
