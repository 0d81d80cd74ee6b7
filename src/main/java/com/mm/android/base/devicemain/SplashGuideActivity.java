/*
 * Shows a guide screen whose single button finishes it; the empty onBackPressed swallows back
 * presses, so the button is the only way out.
 */
package com.mm.android.base.devicemain;

import android.view.View;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class SplashGuideActivity extends BaseMvpActivity implements View.OnClickListener {

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.splash_guide);
    }

    @Override
    protected void initView() {
        findViewById(R.id.click_into_btn).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.click_into_btn) {
            finish();
        }
    }
}
