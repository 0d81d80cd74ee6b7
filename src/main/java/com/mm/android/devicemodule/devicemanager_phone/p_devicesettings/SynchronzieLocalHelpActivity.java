/*
 * Shows a static help layout whose only wired control is the title bar's left image, now styled as
 * a close button, which finishes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class SynchronzieLocalHelpActivity extends BaseMvpActivity implements View.OnClickListener {


    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_synchronize_local_help);
    }

    @Override
    protected void initView() {
        ImageView closeBtn = findViewById(R.id.title_left_image);
        closeBtn.setBackgroundResource(R.drawable.common_title_close);
        closeBtn.setOnClickListener(this);
    }

    /**
     * Nothing to load, since the help content comes entirely from the layout.
     */
    @Override
    protected void initData() {

    }

    /**
     * No presenter is created, so mPresenter stays unset for this screen.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        int viewid= v.getId();
        if (viewid==R.id.title_left_image){
            finish();
        }
    }

}
