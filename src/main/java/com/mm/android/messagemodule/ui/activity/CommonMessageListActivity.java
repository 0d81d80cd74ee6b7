/*
 * Hosts a single message-list fragment in R.id.comment, picking it from boolean intent extras and
 * titling the page to match. onCreate binds the title bar and then calls showContentFragment.
 * After a login result, onActivityResult moves the visitor flag to the matching logged-in flag and
 * calls showContentFragment again, which swaps in the logged-in list. Resultcode 10089 is passed
 * back to this activity's caller, which then closes.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

/**
 * 公共消息列表显示页面
 */
@Route(path = "/MessageModule/activity/CommonMessageListActivity")
public class CommonMessageListActivity extends BaseFragmentActivity {

    /**
     * Holds the last fragment chosen; it is never cleared, so a later call with no matching flag
     * still sees the earlier fragment.
     */
    private BaseFragment contentFragment;
    private CommonTitle titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_message);
        initViews();
        showContentFragment();
    }

    private void initViews() {
        initTitleBar();
    }

    private void initTitleBar() {
        titleView = (CommonTitle) findViewById(R.id.title);
        // Shows the system-message string until showContentFragment sets the title that matches
        // the chosen fragment.
        titleView.initView(R.drawable.mobile_common_title_back, 0, R.string.message_module_system);
        titleView.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int flag) {
                // Only flag 0 finishes the activity; other title clicks are ignored.
                if(flag == 0){
                    finish();
                }
            }
        });
    }

    private void showContentFragment() {
        if(getIntent() == null){
            return;
        }

        String titleName = null;
        // The flags are tested in order and the first true one wins. For example, if both
        // system_message and personal_message are true, the system list is shown.
        if(getIntent().getBooleanExtra("system_message",false)){//系统消息
            contentFragment = new SystemMessageFragment();
            titleName = getResources().getString(R.string.message_module_system);
        }else if(getIntent().getBooleanExtra("personal_message",false)){//个人消息
            contentFragment = new PersonalMessageFragment();
            titleName = getResources().getString(R.string.message_module_personal);
        }else if(getIntent().getBooleanExtra("personal_no_login_message",false)){//游客个人推送消息
            contentFragment = new PersonalMessageNologinFragment();
            titleName = getResources().getString(R.string.message_module_personal);
        }else if(getIntent().getBooleanExtra("video_message",false)){//视频消息
            contentFragment = new PushVideoMessageFragment();
            titleName = getResources().getString(R.string.message_message_videomsg);
        }
        //视频消息
        else if(getIntent().getBooleanExtra("videomsg_no_login_message",false))//游客视频推送消息
        {
            // Visitor video messages reuse the visitor personal fragment; only the title is
            // different.
            contentFragment = new PersonalMessageNologinFragment();
            titleName = getResources().getString(R.string.message_message_videomsg);
        }
        // On a first call with no matching flag, nothing is added and the title stays the
        // system-message one from initTitleBar.
        if (contentFragment == null) {
            return;
        }

        // The fragment gets all the extras, including the flags, so it sees the same intent this
        // activity read.
        contentFragment.setArguments(getIntent().getExtras());

        titleView.setTitleTextCenter(titleName);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.comment,contentFragment);
        // Allows the commit after state has been saved, since this also runs from
        // onActivityResult; the replace is lost on recreation instead of throwing.
        transaction.commitAllowingStateLoss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The logged-in flags are tested earlier in showContentFragment's chain, so setting one to
        // true makes it win. Clearing the visitor flag also keeps a later result from entering
        // this branch again.
        if((requestCode == 10086)&&(resultCode == 10087)){
           //登录成功
            if(getIntent().getBooleanExtra("personal_no_login_message",false)){
                getIntent().putExtra("personal_message",true);
                getIntent().putExtra("personal_no_login_message",false);
                showContentFragment();
                // Other subscribers are told to refresh the push center, since the login changed
                // which messages are visible.
                EventBus.getDefault().post(new UniMessageEvent("event_message_push_center_refresh"));
            }
		    //视频消息
            else if(getIntent().getBooleanExtra("videomsg_no_login_message",false))
            {
                getIntent().putExtra("video_message",true);
                getIntent().putExtra("videomsg_no_login_message",false);
                showContentFragment();
                EventBus.getDefault().post(new UniMessageEvent("event_message_push_center_refresh"));
            }
        }else if(resultCode == 10089){
            setResult(10089);
            finish();
        }
    }
}
