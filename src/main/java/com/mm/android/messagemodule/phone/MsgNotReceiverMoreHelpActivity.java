/*
 * A static help page opened from the tip screen; it only sets its layout and a back button that
 * finishes the activity, and leaves the base-class init hooks empty.
 */
package com.mm.android.messagemodule.phone;

import android.os.Bundle;
import android.view.View;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class MsgNotReceiverMoreHelpActivity extends BaseMvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_msg_not_receiver_more_help);
        initBackButton();
    }

    private void initBackButton() {
        // The title bar's left image becomes a visible back arrow that closes this page.
        View back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_back_btn_s);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }
}
