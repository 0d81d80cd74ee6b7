/*
 * Shows the break-message list as its own screen: it sets a titled layout with a back button that
 * finishes the activity, then places a new BreakMessageFragment into the message container.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.BreakMessageFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

public class BreakMessageActivity extends BaseMvpFragmentActivity {

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_person_message_layout);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.break_msg);
        View back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BreakMessageFragment fragment = new BreakMessageFragment();
        ft.replace(R.id.message_layout, fragment);
        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved, but the change can be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }
}
