/*
 * Hosts the personal message list: onCreate sets the title and back button and places a new
 * PersonalMessageFragment into message_layout, and an event-bus hook opens DetailActivity when the
 * list reports a tapped item.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.DetailActivity;
import com.mm.android.messagemodule.ui.activity.PersonalMessageFragment;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

public class PersonMessageActivity extends BaseMvpFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_person_message_layout);

        TextView title = findViewById(R.id.title_center);
        title.setText(R.string.personal_msg_name);
        View backButton = findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        PersonalMessageFragment mPersonalMessageFragment = new PersonalMessageFragment();
        mFragmentTransaction.replace(R.id.message_layout, mPersonalMessageFragment);
        // commitAllowingStateLoss lets the commit go through even after state was saved. Every
        // onCreate, including one after recreation, replaces whatever fragment the manager
        // restored with a fresh one.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /** A message tapped in the list, as the DMSS edition hands it on: the detail page of its bundle, which loads it by its id. */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // The code match ignores case, and the cast assumes any event with this code is a
        // DMSSCommonEvent carrying a bundle, whose extras are copied into the DetailActivity
        // intent.
        if (DMSSCommonEvent.PERSONAL_DETAIL_ACTION.equalsIgnoreCase(event.getCode())) {
            startActivity(new Intent(this, DetailActivity.class).putExtras(((DMSSCommonEvent) event).getBundle()));
        }
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

}
