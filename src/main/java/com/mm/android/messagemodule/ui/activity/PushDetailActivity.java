/*
 * Opens a message from a push notification. Intent flags choose a personal or system message,
 * whose id is used to fetch fresh data while a progress dialog is shown. When the fetch fails, the
 * copy carried in the intent is shown instead. showMessageContent builds the matching content
 * fragment, or a web view fragment when the message has a URL, and adjusts the title bar and
 * margins to match. onNewIntent repeats the load for a new push, and the back key gives the app
 * provider a chance to consume the press for the current fragment.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PushDetailActivity extends BaseFragmentActivity {
    /**
     * The same container, id comment, is the target of the fragment transaction; its top margin
     * changes with title visibility.
     */
    private View         contentContainer;
    private CommonTitle  titleBar;
    /**
     * The most recently built fragment; onKeyDown uses it to ask the app provider whether back
     * should be intercepted.
     */
    private Fragment contentFragment;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof UniMessageEvent) {
            switch (event.getCode()) {
                case "event_message_title_visibility_change":
                    if (isFinishing()) {
                        return;
                    }
                    if (titleBar == null) {
                        return;
                    }
                    break;
                case "event_message_title_change":
                    if (isFinishing()) {
                        return;
                    }
                    if (titleBar == null) {
                        return;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_message);
        initViews();
        loadIntentData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the original intent and loadIntentData
        // would reload the old message.
        setIntent(intent);
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadIntentData() {
        // The personal flag is checked first, so it wins if both are set; with neither flag the
        // method returns before the dialog is shown.
        if (getIntent().getBooleanExtra("personal_message_push", false)) {
            loadPersonalMessage();
        } else if (getIntent().getBooleanExtra("system_message_push", false)) {
            loadSystemMessage();
        } else {
            return;
        }
        // Shown after the request is sent; both callbacks dismiss it when they run.
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    private void loadSystemMessage() {
        final UniSystemMessageInfo info = (UniSystemMessageInfo) getIntent().getSerializableExtra
                (SystemMessageContentFragment.messageInfoKey);
        if (info == null) {
            return;
        }
        LCBusinessHandler callback = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The finishing check comes first, so no dialog or fragment work is done on a
                // closing activity.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                // On failure the copy from the intent is shown, so the screen still has content.
                if ((msg.what != 1) || (msg.arg1 != 0)) {
                    showMessageContent(info);
                    return;
                }
                UniSystemMessageInfo realInfo = (UniSystemMessageInfo) msg.obj;
                showMessageContent(realInfo);
            }
        };
        ProviderManager.getMessageProvider().requestMessageDetail(info.getId(), callback);
    }

    private void loadPersonalMessage() {
        final UniUserPushMessageInfo info = (UniUserPushMessageInfo) getIntent().getSerializableExtra
                (PersonalMessageContentFragment.USER_PUSH_MESSAGE_INFO_KEY);
        if (info == null) {
            return;
        }
        LCBusinessHandler callback = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if ((msg.what != 1) || (msg.arg1 != 0)) {
                    showMessageContent(info);
                    return;
                }
                UniUserPushMessageInfo realMessageInfo = (UniUserPushMessageInfo) msg.obj;
                showMessageContent(realMessageInfo);
            }
        };
        // Personal messages are refreshed through requestMessageStatus, whereas system messages
        // use requestMessageDetail.
        ProviderManager.getMessageProvider().requestMessageStatus(info.getId(), callback);
    }

    private void initViews() {
        contentContainer = findViewById(R.id.comment);
        titleBar = (CommonTitle) findViewById(R.id.title);
        // Only a left back icon is set, so position 0 is the only click that does anything, and it
        // closes the screen.
        titleBar.initView(R.drawable.mobile_common_title_back, 0, 0);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                if (position == 0) {
                    finish();
                }
            }
        });
    }

    private void showMessageContent(UniMessageInfo msgInfo) {
        if (msgInfo == null) {
            return;
        }

        String url = null;
        String title = null;
        // If the message is neither type, url and title stay null and contentFragment keeps
        // whatever it held before.
        if (msgInfo instanceof UniSystemMessageInfo) {
            UniSystemMessageInfo info = (UniSystemMessageInfo) msgInfo;
            url = info.getURL();
            title = getResources().getString(R.string.message_module_system);
            Bundle bundle = new Bundle();
            bundle.putSerializable(SystemMessageContentFragment.messageInfoKey, info);
            contentFragment = new SystemMessageContentFragment();
            contentFragment.setArguments(bundle);
        } else if (msgInfo instanceof UniUserPushMessageInfo) {
            UniUserPushMessageInfo info = (UniUserPushMessageInfo) msgInfo;
            url = info.getUrl();
            title = getResources().getString(R.string.message_module_personal);
            Bundle bundle = new Bundle();
            bundle.putSerializable(PersonalMessageContentFragment.USER_PUSH_MESSAGE_INFO_KEY, info);
            contentFragment = new PersonalMessageContentFragment();
            contentFragment.setArguments(bundle);
        }

        // With a URL, the native fragment is swapped for the provider's web view fragment only if
        // a native one was built. The title bar is hidden and margins drop to zero; otherwise the
        // title bar shows with a 10 dp top margin.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            if (contentFragment != null) {
                contentFragment = ProviderManager.getAppProvider().getWebViewFragment();
                if (contentFragment != null) {
                    contentFragment.setArguments(bundle);
                }
            }
            titleBar.setVisibility(View.GONE);
            UIUtils.setMargins(contentContainer, 0, 0, 0, 0);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            UIUtils.setMargins(contentContainer, 0, DisplayUtil.dp2px(this, 10), 0, 0);
        }
        // The title is set even when the bar is hidden, so it is already in place if a later call
        // shows the bar.
        titleBar.setTitleTextCenter(title);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment replaces the container's content, so a second call (for example from
        // onNewIntent) swaps in the new fragment.
        if (contentFragment != null) {
            transaction.replace(R.id.comment, contentFragment);
        }
        // Committing with possible state loss lets a callback that arrives after the state is
        // saved still swap the fragment, at the cost of that change not being restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contentFragment != null) {
                // When the provider consumes back for the current fragment, the activity stays
                // open; otherwise back always finishes it and is reported as handled.
                if (ProviderManager.getAppProvider().interceptBackPressed(contentFragment)) {
                    return true;
                }
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
