/*
 * Shows the video messages for one device channel in a pull-to-refresh list. The first page comes
 * from queryMessagesByChannel and later pages from queryMessageHistory, and each result goes to
 * the base class's handleRefreshResult or handleLoadMoreResult. handleData then replaces the
 * adapter contents. While the fragment is visible, new-message events raise an unread counter and
 * show a banner, and tapping the banner reloads the first page. Tapping an item opens media
 * playback, a swipe menu item deletes the message remotely, and a text link opens a shop page
 * picked by the app server host. deviceSnCode and channelIndex are read from the arguments in
 * onCreateView, before the first request uses them.
 */
package com.mm.android.messagemodule.ui.activity;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.VideoMessageAdapter;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodule.utils.MessageParser;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PushVideoMessageFragment extends BaseMessageFragment<VideoMessageInfo> implements
    View.OnClickListener, AdapterView.OnItemClickListener, CommonSwipeAdapter.OnMenuItemClickListener {

  /**
   * An empty string means no device or channel filter was passed, and onMessageEvent then counts
   * every new video message; both values go to the queries unchanged.
   */
  private String deviceSnCode = "";
  private String channelIndex = "";

  private TextView unreadCountView;
  private View unreadLayout;

  /**
   * Each handler is created on its first request and reused for every later refresh or history
   * load.
   */
  private LCBusinessHandler newMessageHandler;
  private LCBusinessHandler historyHandler;
  private FrameLayout emptyView2;
  /**
   * Counts new video messages since the last reset; the banner text shows this number.
   */
  private int unreadCount;

  @Override
  public void onMessageEvent(BaseEvent event) {
    super.onMessageEvent(event);
    // Events that arrive while the fragment is hidden are dropped, so they are not counted.
    if (!isVisible()) {
      return;
    }
    if (event instanceof UniMessageEvent) {
      switch (event.getCode()) {
        case "event_message_new_video_message":
          String messageStr = (String) ((UniMessageEvent) event).getObject();
          MessageParser parser;
          try {
            parser = new MessageParser.Builder(messageStr).build();
            String deviceId = parser.getDeviceId();
            String channelId = parser.getChannelId();

            // When either filter is empty, every parsed message counts.
            if (TextUtils.isEmpty(this.deviceSnCode) || TextUtils.isEmpty(this.channelIndex)) {
              incrementUnreadCount();
            }
            // When a filter is set, a message counts only if both its device id and its channel id
            // match.
            if (TextUtils.equals(deviceId, deviceSnCode) && TextUtils
                .equals(channelId, channelIndex)) {
              incrementUnreadCount();
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Arguments must be read before onViewCreated issues the first request, which sends
    // deviceSnCode and channelIndex.
    readArguments();
    bindViews(rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Starts the first load as soon as the view exists.
    requestNewMessages();
  }

  @Override
  public void onDestroyView() {
    // If the list holds nothing at teardown, an event announces that there are no video messages;
    // with a null adapter nothing is posted.
    if (adapter != null && adapter.getCount() == 0) {
      EventBus.getDefault()
          .post(new UniMessageEvent("event_message_no_video_message"));
    }
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  private void readArguments() {
    Bundle arguments = getArguments();
    if (arguments == null) {
      return;
    }
    if (arguments.containsKey("DEVICE_SNCODE")) {
      deviceSnCode = arguments.getString("DEVICE_SNCODE");
    }
    if (arguments.containsKey("CHANNEL_INDEX")) {
      channelIndex = arguments.getString("CHANNEL_INDEX");
    }
  }

  private void bindViews(View rootView) {
    initHeaderViews(rootView);
    initListView(rootView);
    initUnreadViews(rootView);
  }

  private void initHeaderViews(View rootView) {
    emptyView2 = (FrameLayout) rootView.findViewById(R.id.video_message_empty);
    LinearLayout tipLayout = (LinearLayout) rootView.findViewById(R.id.ll_lechange_tip);
    // The tip layout is always hidden, but the shop link below is still wired to onClick.
    tipLayout.setVisibility(View.GONE);

    TextView shopView = (TextView) rootView.findViewById(R.id.lechange_shop);
    // Underline and anti-aliasing make the shop text look like a link.
    shopView.getPaint().setFlags(
        Paint.UNDERLINE_TEXT_FLAG);
    shopView.getPaint().setAntiAlias(true);
    shopView.setText(R.string.message_module_message_center_lechange_shop);
    shopView.setOnClickListener(this);
  }

  private void initListView(View rootView) {
    // listView is only available after super.onCreateView has run, which is why bindViews is
    // called after it.
    ListView lv = listView.getRefreshableView();
    lv.setCacheColorHint(0);
    lv.setDivider(new ColorDrawable());
    lv.setOnItemClickListener(this);
    lv.setDivider(
        getResources().getDrawable(R.drawable.message_module_message_system_list_item_divider));
    lv.setDividerHeight(1);
  }

  private void initUnreadViews(View rootView) {
    unreadCountView = (TextView) rootView.findViewById(R.id.unknow_message_num);
    unreadLayout = rootView.findViewById(R.id.unknow_new_layout);
    rootView.findViewById(R.id.dissmiss).setOnClickListener(this);
    unreadLayout.setOnClickListener(this);
  }


  private void requestNewMessages() {
    if (newMessageHandler == null) {
      newMessageHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
          handleRefreshResult(msg);
        }
      };
    }
    // The reply goes to handleRefreshResult, which treats it as a first-page result.
    messageApi.queryMessagesByChannel(deviceSnCode, channelIndex, newMessageHandler);
  }


  @Override
  protected void showEmptyView() {
    // The custom empty view replaces the base emptyView, and pulling is disabled while it shows;
    // the error and hide paths below set BOTH again so the user can pull.
    listView.setMode(PullToRefreshBase.Mode.DISABLED);
    emptyView.setVisibility(View.GONE);
    emptyView2.setVisibility(View.VISIBLE);
  }

  @Override
  protected void showErrorView(int errorCode) {
    listView.setMode(PullToRefreshBase.Mode.BOTH);
    super.showErrorView(errorCode);
    emptyView2.setVisibility(View.GONE);
  }

  @Override
  protected void hideEmptyView() {
    listView.setMode(PullToRefreshBase.Mode.BOTH);
    super.hideEmptyView();
    emptyView2.setVisibility(View.GONE);
  }

  private void requestHistory() {
    if (historyHandler == null) {
      historyHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
          handleLoadMoreResult(msg);
        }
      };
    }
    // The reply goes to handleLoadMoreResult, which treats it as a next-page result.
    messageApi.queryMessageHistory(deviceSnCode, channelIndex, historyHandler);
  }

  private void resetUnreadCount() {
    // The banner text is written with the old count before it is zeroed, while the banner is
    // hidden; for example, with a count of 3 the hidden text shows 3 and the count becomes 0.
    updateUnreadVisibility(View.GONE);
    unreadCount = 0;
  }

  private void incrementUnreadCount() {
    // The count goes up before the text is updated, so going from 0 to 1 shows 1.
    unreadCount++;
    updateUnreadVisibility(View.VISIBLE);
  }

  private void updateUnreadVisibility(int visibility) {
    // Skipped while detached or finishing, because getString needs an attached fragment; the count
    // itself still changes.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    if (unreadCountView != null) {
      // The string resource is a format pattern that takes the count as its only argument.
      unreadCountView.setText(String.format(getString(R.string.message_message_list_newmsgandclickedupdate),
          unreadCount));
    }
    if (unreadLayout != null) {
      unreadLayout.setVisibility(visibility);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Subtracts one, so list position 1 maps to adapter item 0 and list position 0 is treated as a
    // non-item row.
    VideoMessageInfo videoInfo = adapter.getItem(position - 1);
    ArrayList<String> picArr = new ArrayList<>();
    picArr.add(videoInfo.mPicUrl);

    // Copies the video message fields into an alarm message passed under MESSAGE_INFO, and wraps
    // the single picture URL in a one-element list.
    UniAlarmMessageInfo alarmMessageInfo = new UniAlarmMessageInfo();
    alarmMessageInfo.setDeviceId(videoInfo.getDeviceSnCode());
    alarmMessageInfo.setChildId(videoInfo.getChanneIndex());
    alarmMessageInfo.setTime(videoInfo.getTime());
    alarmMessageInfo.setId(videoInfo.getId());
    alarmMessageInfo.setRegion(videoInfo.getRegion());
    alarmMessageInfo.setRecordId(videoInfo.getRecordId());
    alarmMessageInfo.setToken(videoInfo.getToken());
    alarmMessageInfo.setName(videoInfo.mChannelName);
    alarmMessageInfo.setRegion(videoInfo.getRegion());
    alarmMessageInfo.setPicurlArray(picArr);

    Bundle bundle = new Bundle();
    bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
    bundle.putBoolean("is_message_switch_support", false);
    bundle.putSerializable("MESSAGE_INFO", alarmMessageInfo);
    bundle.putLong("message_id", videoInfo.getId());
    ARouter.getInstance()
        .build("/playModule/activity/MediaPlayActivity")
        .with(bundle)
        .navigation();
  }

  @Override
  public void onResume() {
    // The adapter's device data is refreshed on every resume, and after each data load in
    // handleData.
    if (adapter != null) {
      ((VideoMessageAdapter) adapter).refreshDeviceId();
    }
    super.onResume();
  }

  @Override
  protected void loadFirstPage() {
    // A pull-down refresh clears the unread banner and count before asking for the first page
    // again.
    resetUnreadCount();
    requestNewMessages();
  }

  @Override
  protected void loadNextPage() {
    requestHistory();
  }

  @Override
  protected CommonSwipeAdapter<VideoMessageInfo> createAdapter(
      ArrayList<VideoMessageInfo> messageList) {
    return new VideoMessageAdapter(R.layout.message_module_listitem_video_msg, messageList,
        getActivity(), this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.message_module_fragment_videotap_message;
  }

  @Override
  protected void handleData(Message msg) {
    // The unchecked cast assumes msg.obj holds the list delivered by the query; the first item's
    // id is saved as the last video message marker, and a null or empty list saves nothing.
    List<VideoMessageInfo> dataList = (List<VideoMessageInfo>) msg.obj;
    if (dataList != null && dataList.size() != 0) {
      MessageModuleUtils.saveLastMessageTime(UniMessageInfo.MsgType.VideoMessage.name(),
          dataList.get(0).getId(), getContext());
    }
    // Replaces the whole list rather than appending to it.
    adapter.replaceData(dataList);
    ((VideoMessageAdapter) adapter).refreshDeviceId();
    adapter.notifyDataSetChanged();
  }


  @Override
  public void onClick(View view) {
    int viewId = view.getId();
    // A banner tap resets the count, syncs state and reloads (loadFirstPage resets again). Dismiss
    // only hides the banner and keeps the count: after 2 messages, a dismiss and 1 more, the
    // banner shows 3.
    if (viewId == R.id.unknow_new_layout) {
      resetUnreadCount();
      syncMessageState();
      loadFirstPage();
    } else if (viewId == R.id.dissmiss) {
      unreadLayout.setVisibility(View.GONE);
    } else if (viewId == R.id.lechange_shop) {
      openShopPage();
    }
  }

  private void openShopPage() {
    String url = getShopUrl();

    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    bundle.putBoolean("IS_SUPORT_SHARE", true);
    ProviderManager.getAppProvider().openWebPage(getActivity(), bundle);
  }

  /**
   * 根据当前服务器地址获取商店地址
   */
  private String getShopUrl() {
    // This default website is also used when the server is empty or matches none of the hosts
    // below.
    int urlRes = R.string.message_module_lechange_shop_website;
    String appServer = ProviderManager.getAppProvider().getAppServer();
    if (TextUtils.isEmpty(appServer)) {
      return getResources().getString(urlRes);
    }
    // Hosts are matched by substring in this order, and the first match wins.
    if (appServer.contains("www.vendor.example")) {
      urlRes = R.string.message_module_lechange_shop_website;
    } else if (appServer.contains("func.vendor.example")) {
      urlRes = R.string.message_module_lechange_shop_website_func;
    } else if (appServer.contains("dvl.vendor-dev.example")) {
      urlRes = R.string.message_module_lechange_shop_website_dvl;
    }
    return getResources().getString(urlRes);
  }

  @Override
  public void onMenuItemClick(int menuItemId, int menuType, int position) {
    showProgressDialog(R.layout.common_progressdialog_layout);
    // Uses the adapter position directly, unlike onItemClick, which subtracts one.
    VideoMessageInfo info = adapter.getItem(position);
    if (info == null) {
      return;
    }
    deleteMessage(info);
  }

  private void deleteMessage(final VideoMessageInfo videoInfo) {
    showProgressDialog(R.layout.common_progressdialog_layout);
    // The remote delete takes a list of ids; here it always holds one.
    List<Long> messageIds = new ArrayList<>();
    messageIds.add(videoInfo.getId());
    messageApi.deleteMessagesRemote(messageIds, new LCBusinessHandler() {
      @Override
      public void handleBusiness(Message msg) {
        // Results that arrive after the fragment is detached or its view is destroyed are ignored.
        if (getActivity() == null || getView() == null) {
          return;
        }
        cancleProgressDialog();
        // A what of 1 means success: that exact object is removed from the adapter data, and an
        // emptied list switches to the empty view, which also disables pulling.
        if (msg.what == 1) {
          adapter.getData().remove(videoInfo);
          adapter.notifyDataSetChanged();
          if (adapter.getCount() == 0) {
            // list became empty after deletion
            showEmptyView();
          }
        } else {
          // On failure the error code is turned into a tip for the log, a short toast is shown,
          // and the list is left as it was.
          LogUtil.d("Message",
              "error code:" + UniBusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
          toast(R.string.message_message_deletefailed, Toast.LENGTH_SHORT);
        }
      }
    });
  }
}
