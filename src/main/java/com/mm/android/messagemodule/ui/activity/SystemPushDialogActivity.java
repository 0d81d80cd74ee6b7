/*
 * Shows a dialog-style screen for one pushed system message and displays its title. The message
 * arrives as a serializable extra under messageInfoKey, and its id is stored in preferences as the
 * last system dialog shown. The activity stays on the EventBus from onCreate until onDestroy and
 * closes itself on a hide event. Tapping the icon or content marks the message as seen, posts an
 * unread-change event, opens the detail screen or the message URL, and finishes; the close button
 * only finishes.
 */
package com.mm.android.messagemodule.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemPushDialogActivity extends Activity {

  public static String messageInfoKey = "uniSystemMessageInfo";
  private UniSystemMessageInfo messageInfo;
  private TextView titleView;
  private RelativeLayout iconLayout;
  private LinearLayout contentLayout;

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(BaseEvent event) {
    // Runs on the main thread, and every event other than the hide event is ignored.
    if (event instanceof UniMessageEvent
        && "event_message_hide_system_message_dialog".equals(event.getCode())) {
      finish();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This registration pairs with the unregister in onDestroy.
    EventBus.getDefault().register(this);
    setContentView(R.layout.message_module_dialog_system_push);
    titleView = (TextView) findViewById(R.id.system_push_title);
    ImageButton close = (ImageButton) findViewById(R.id.system_push_close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    iconLayout = (RelativeLayout) findViewById(R.id.icon_layout);
    contentLayout = (LinearLayout) findViewById(R.id.system_push_content_ll);
    // Both areas share one listener, so a tap on either does the same thing.
    iconLayout.setOnClickListener(contentClickListener);
    contentLayout.setOnClickListener(contentClickListener);
    // bindMessage runs after titleView is found, because it writes the title.
    bindMessage();
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  private View.OnClickListener contentClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Without a message, a tap only closes the dialog. Otherwise the last-time marker is saved
      // and the message type removed before the unread-change event is posted.
      if (null != messageInfo) {
        MessageModuleUtils.saveLastMessageTime(UniMessageInfo.MsgType.SystemMessage.name(),
            messageInfo.getId(), SystemPushDialogActivity.this);
        MessageModuleUtils.removeMsgType(UniMessageInfo.MsgType.SystemMessage);
        EventBus.getDefault().post(new UniMessageEvent("event_message_pushcenter_unread_change"));
        Intent systemMessageDetailIntent = new Intent();
        // An empty URL opens the detail screen with the message under
        // SystemMessageContentFragment.messageInfoKey; any other URL is opened as a web page.
        if (TextUtils.isEmpty(messageInfo.getURL())) {
          systemMessageDetailIntent.setClass(SystemPushDialogActivity.this, DetailActivity.class);
          systemMessageDetailIntent.putExtra("system_message_detail", true);
          systemMessageDetailIntent.putExtra(SystemMessageContentFragment.messageInfoKey, messageInfo);
          startActivity(systemMessageDetailIntent);
        } else {
          Bundle bundle = new Bundle();
          bundle.putString("url", messageInfo.getURL());
          ProviderManager.getAppProvider().openWebPage(SystemPushDialogActivity.this, bundle);
        }
      }
      // The dialog finishes after every tap, whether or not a message is set.
      finish();
    }
  };

    private void bindMessage() {
        // A missing extra leaves messageInfo null and the title at its layout default, and stores
        // no id.
        if (getIntent() != null) {
            messageInfo = (UniSystemMessageInfo) getIntent().getSerializableExtra(messageInfoKey);
            if (messageInfo != null) {
                titleView.setText(messageInfo.getTitle());
                PreferencesHelper.getInstance(SystemPushDialogActivity.this).set("message_module_last_show_system_dialog_message_id", messageInfo.getId());
            }
        }
    }
}
