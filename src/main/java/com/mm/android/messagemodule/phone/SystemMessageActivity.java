/*
 * Hosts the system-message list. It sets the layout, titles the bar, shows a back button that
 * closes the screen, and places a new SystemMessageFragment into message_layout.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.SystemMessageFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

public class SystemMessageActivity extends BaseMvpFragmentActivity {
    @Override
    protected void initLayout() { setContentView(R.layout.message_module_person_message_layout); }

    @Override
    protected void initView() {
        TextView titleText = findViewById(R.id.title_center);
        titleText.setText(R.string.system_msg_name);
        View returnBtn = findViewById(R.id.title_left_image);
        returnBtn.setBackgroundResource(R.drawable.title_btn_back);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so fragments don't stack.
        transaction.replace(R.id.message_layout,new SystemMessageFragment());
        // Unlike commit, this doesn't throw after state has been saved; the change may then be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
