/*
 * Hosts a stack of fragments in part_detail_fragment_content, starting with a PartEditFragment
 * that receives the launch intent's extras. Every fragment shown through showFragment goes on the
 * back stack. The back key pops the stack until only the first entry is left, then finishes with
 * RESULT_CANCELED. onAttachFragment and a back-stack listener set the screen orientation and the
 * keep-screen-on flag, based on the fragment provider and on whether the app has locked
 * orientation.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PartDetailActivity extends BaseFragmentActivity implements View.OnClickListener{

    // 当前fragment
    private Fragment currentFragment;
    /**
     * Extras from the launching intent, handed only to PartEditFragment instances; setArguments
     * replaces them for any PartEditFragment shown later.
     */
    private Bundle arguments;
    public String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_part_detail_layout);
        addBackStackListener();
        arguments = getIntent().getExtras();
        // On recreation the fragment manager restores the stack itself, so the first fragment is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            showFragment(new PartEditFragment(), -1);
        }
    }

    public void addBackStackListener(){
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fragmentManager = PartDetailActivity.this.getSupportFragmentManager();
                if (fragmentManager != null) {
                    Fragment currentFragment = fragmentManager.findFragmentById(R.id.part_detail_fragment_content);
                    // After any push or pop, the fragment now on top decides the mode: if it does
                    // not need the screen kept on and orientation is not locked, the activity
                    // returns to portrait and lets the screen sleep.
                    if (!ProviderManager.getFragmentProvider().isKeepScreenOnFragment(currentFragment)
                            && !ProviderManager.getAppProvider().isOrientationLocked()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }
        });
    }

    /**
     * 显示指定的fragment
     * @param fragment
     */
    public void showFragment(Fragment fragment, int animIn) {
        this.currentFragment = fragment;
        // Only a PartEditFragment receives the stored arguments; other fragments keep whatever
        // arguments the caller gave them.
        if(this.currentFragment!=null&&this.currentFragment instanceof PartEditFragment){
            fragment.setArguments(arguments);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.part_detail_fragment_content, fragment);
        // Every fragment, the first one included, is pushed on the back stack, which is why
        // onKeyDown treats a count of 1 as the first screen.
        fragmentTransaction.addToBackStack(null);
        // The commit is allowed after state has been saved, so the transaction can be lost if the
        // activity is then recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setArguments(Bundle args) {
        this.arguments = args;
    }

    private void finishWithResult() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // One entry left means the first fragment is showing, so back closes the activity
            // instead of popping to an empty container.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finishWithResult();
            } else {
                getSupportFragmentManager().popBackStack();
            }
            // In both cases back is handled here and super is not called.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keep-screen-on fragments follow the sensor unless orientation is locked, and they always
        // keep the screen on; other fragments go to portrait and clear the flag only when
        // orientation is not locked.
        if (ProviderManager.getFragmentProvider().isKeepScreenOnFragment(fragment)) {
            if (!ProviderManager.getAppProvider().isOrientationLocked()){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            if (!ProviderManager.getAppProvider().isOrientationLocked()){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }
}
