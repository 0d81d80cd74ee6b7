/*
 * Shows one message's detail. For system and personal messages it first asks the message provider
 * for fresh data, then builds the content fragment from the intent extras. loadDetail either sends
 * a request whose handler writes the reply into the intent and calls showContentFragment, or, for
 * general alarm messages, calls showContentFragment at once. Both methods test the same flags in
 * the same order, so the fragment always matches the request that was made. onNewIntent swaps in
 * the new intent and repeats the whole load.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * 消息详情页面
 */
public class DetailActivity extends BaseFragmentActivity {
    /**
     * Replaced on each showContentFragment call; the fragment manager holds the shown instance.
     */
    private BaseFragment contentFragment;
    private CommonTitle titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_message);
        initTitleBar();
        loadDetail();
    }

    private void loadDetail() {
        // Runs when the provider answers. A reply with what == 1 and arg1 == 0 overwrites the
        // message extra with the fetched object. Any other reply keeps the object the activity was
        // launched with. Either way the fragment is shown, so a failed request still displays the
        // old data.
        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply that arrives after finish() touches neither the dialog nor the
                // fragments.
                if(isFinishing()){
                    return;
                }
                dismissProgressDialog();
                if(msg.what == 1 && msg.arg1 == 0){
                    if(getIntent().getBooleanExtra("system_message_detail",false)){//系统消息详情
                        UniSystemMessageInfo systemMessageInfo = (UniSystemMessageInfo) msg.obj;
                        // The key matches what SystemMessageContentFragment reads, because
                        // showContentFragment later copies these same extras into its arguments.
                        getIntent().putExtra(SystemMessageContentFragment.messageInfoKey,systemMessageInfo);
                    }else if(getIntent().getBooleanExtra("personal_message_detail",false) || getIntent().getBooleanExtra("personal_message_push",false)){//个人消息详情
                        UniUserPushMessageInfo userPushMessageInfo = (UniUserPushMessageInfo) msg.obj;
                        getIntent().putExtra(PersonalMessageContentFragment.USER_PUSH_MESSAGE_INFO_KEY,userPushMessageInfo);
                    }
                }
                showContentFragment();
            }
        };
        // This order of flag checks mirrors showContentFragment, so the handler, the title and the
        // fragment all follow the same branch.
        if(getIntent().getBooleanExtra("system_message_detail",false)){//系统消息详情
            titleView.setTitleTextCenter(getResources().getString(R.string.message_module_system));

            UniSystemMessageInfo systemMsg = (UniSystemMessageInfo) getIntent().getSerializableExtra(SystemMessageContentFragment.messageInfoKey);
            // Without a message object, nothing is requested, no dialog is shown and no fragment
            // is added.
            if (systemMsg == null) {
                return;
            }
            ProviderManager.getMessageProvider().requestMessageDetail(systemMsg.getId(),businessHandler);
            // The handler dismisses this dialog, including when the request fails.
            showProgressDialog(R.layout.common_progressdialog_layout);
        }else if(getIntent().getBooleanExtra("personal_message_detail",false) || getIntent().getBooleanExtra("personal_message_push",false)){//个人消息详情
            titleView.setTitleTextCenter(getResources().getString(R.string.personal_msg_name));

            UniUserPushMessageInfo pushMessageInfo = (UniUserPushMessageInfo) getIntent().getSerializableExtra(PersonalMessageContentFragment.USER_PUSH_MESSAGE_INFO_KEY);
            if (pushMessageInfo == null) {
                return;
            }
            // Personal messages use requestMessageStatus with the message id, not
            // requestMessageDetail.
            ProviderManager.getMessageProvider().requestMessageStatus(pushMessageInfo.getId(),businessHandler);
            showProgressDialog(R.layout.common_progressdialog_layout);
        }else if(getIntent().getBooleanExtra("general_message_detail",false)){//消息详情
            // General alarm messages need no request: the message is already complete in the
            // intent, and its name becomes the title.
            UniAlarmMessageInfo messageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
            if (messageInfo == null) {
                return;
            }
            titleView.setTitleTextCenter(messageInfo.getName());
            showContentFragment();
        }
    }

    /**
     * Handles a new intent delivered to the running activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that every getIntent() in loadDetail and
        // showContentFragment reads the new flags. Each call replaces the fragment in
        // R.id.comment.
        super.onNewIntent(intent);
        setIntent(intent);
        loadDetail();
    }

    private void initTitleBar() {
        titleView = (CommonTitle) findViewById(R.id.title);
        titleView.setVisibleBottom(0);
        titleView.initView(R.drawable.mobile_common_title_back, 0, R.string.message_message_title);
        titleView.setBackgroundResource(R.color.color_common_all_page_bg);
        titleView.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int flag) {
                if(flag == 0){
                    finish();
                }
            }
        });
    }

    /**
     * Builds the fragment from the current extras, which by now may contain data written by
     * loadDetail's handler.
     */
    private void showContentFragment() {
        if(getIntent() == null){
            return;
        }

        if(getIntent().getBooleanExtra("system_message_detail",false)){//系统消息详情
            contentFragment = new SystemMessageContentFragment();
            contentFragment.setArguments(getIntent().getExtras());
        }else if(getIntent().getBooleanExtra("personal_message_detail",false) || getIntent().getBooleanExtra("personal_message_push",false)){//个人消息详情
            contentFragment = new PersonalMessageContentFragment();
            contentFragment.setArguments(getIntent().getExtras());
        }else if(getIntent().getBooleanExtra("general_message_detail",false)){//通用消息详情
            UniAlarmMessageInfo messageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
            //PM2.5异常消息、空气质量异常消息的消息详细界面
            if(TextUtils.equals(messageInfo.getAlarmMessageType(), "pm2.5Abnormal") || TextUtils.equals(messageInfo.getAlarmMessageType(), UniAlarmMessageType.vocAbnormal.toString())){
                contentFragment = new AD2MessageContentFragment();
                contentFragment.setArguments(getIntent().getExtras());
            }else{
                contentFragment = new GeneralMessageContentFragment();
                contentFragment.setArguments(getIntent().getExtras());
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.comment,contentFragment);
        transaction.commitAllowingStateLoss();
    }
}
