/*
 * Shows the signed-in user's personal push messages as a list built on BaseMessageFragment, which
 * supplies listView, adapter and messageApi and calls back into loadFirstPage, loadNextPage,
 * createAdapter, handleData and getLayoutId. A first-page load goes through newMessageHandler,
 * which passes the result to handleRefreshResult and then saves the top item's id as the last-seen
 * marker. Next pages go through readStatusHandler to handleLoadMoreResult. Event-bus events either
 * bump the "new messages" banner counter or rewrite the messageStatus of a listed item. Tapping an
 * item first fetches its status, then opens a detail screen chosen by app flavour and message
 * type.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.PersonalMessageAdapter;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodulephone.p_detail.ApplyPermissionDetailActivity;
import com.mm.android.messagemodulephone.p_detail.DepositMessageDetailActivity;
import com.mm.android.messagemodulephone.p_detail.UnBindDeviceMessageDetailActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMessageFragment extends BaseMessageFragment<UniUserPushMessageInfo>
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Cached across view recreation so that bindViews and its listeners run once per fragment
     * instance; onCreateView returns the same view every time.
     */
    View          rootView;
    CommonTitle   titleBar;
    private View unknownNewLayout;
    private TextView unknownMessageNumView;
    /**
     * Number of new-message events received since the banner was last reset; it drives the banner
     * text.
     */
    private int unknownMessageCount;

    /**
     * Both handlers are created lazily and reused for every later request of their kind.
     */
    private LCBusinessHandler newMessageHandler;
    private LCBusinessHandler readStatusHandler;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Events that arrive while the fragment is not visible are dropped, so the banner counter
        // only grows while it is on screen.
        if (!isVisible()) {
            return;
        }
        if (event instanceof UniMessageEvent) {
            String key = event.getCode();
            if ("event_message_new_personal_message".equals(key)) {
                showUnknownMessage();
            } else if ("event_message_personal_reverse_share_device".equals(key)) {
                if (adapter != null) {
                    Bundle bundle = ((UniMessageEvent) event).getBundle();
                    // Bundle.getLong returns 0 when the key is absent; the loop updates only the
                    // first item whose id matches, then stops.
                    long msgid = bundle.getLong("msgId");
                    boolean reverseStatus = bundle.getBoolean("reverseStatus");
                    List<UniUserPushMessageInfo> infoList = adapter.getData();
                    for (UniUserPushMessageInfo info : infoList) {
                        if (info.getId() == msgid) {
                            // true becomes "01" and false becomes "02"; the adapter is refreshed
                            // afterwards even when no item matched.
                            String messageStatus = reverseStatus ? "01" : "02";
                            info.setMessageStatus(messageStatus);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if ("event_message_personal_unbind_device".equals(key)) {
                if (adapter != null) {
                    Bundle bundle = ((UniMessageEvent) event).getBundle();
                    long msgid = bundle.getLong("msgId");
                    boolean messageStatus = bundle.getBoolean("messageStatus");
                    List<UniUserPushMessageInfo> infoList = adapter.getData();
                    for (UniUserPushMessageInfo info : infoList) {
                        if (info.getId() == msgid) {
                            String status = messageStatus ? "01" : "02";
                            info.setMessageStatus(status);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached root is detached from its previous
        // container before it is returned again; otherwise adding it would throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            doNothing();
            bindViews(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each newly created view triggers a first-page request without waiting for a
        // pull-to-refresh.
        registerNewMessageHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViews(View v) {
        initTitleBar(v);
        initListView(v);
        initUnknownView(v);
    }

    private void initTitleBar(View v) {
        titleBar = (CommonTitle) v.findViewById(R.id.title);
        // The title bar is shown only inside the DMSS app; otherwise it is hidden.
        if (ProviderManager.getDMSSCompatibleProvider().isDmssApp()) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.initView(0, 0, R.string.setting_system_message);
            titleBar.setBackgroundResource(R.color.color_common_all_page_bg);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    private void initListView(View v) {
        // The base class's listView wraps the real ListView, which getRefreshableView returns;
        // click and divider settings must go on that inner list.
        ListView listView = (ListView) this.listView.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        listView.setDivider(getResources().getDrawable(R.drawable.common_dividerline));
        // Divider height is in pixels, so each row is separated by a 1 px line drawn with the
        // common divider drawable.
        listView.setDividerHeight(1);
    }

    private void initUnknownView(View v) {
        unknownMessageNumView = (TextView) v.findViewById(R.id.unknow_message_num);
        unknownNewLayout = v.findViewById(R.id.unknow_new_layout);
        View dissmissBtn = v.findViewById(R.id.dissmiss);
        dissmissBtn.setOnClickListener(this);
        unknownNewLayout.setOnClickListener(this);
    }

    private void registerNewMessageHandler() {
        if (newMessageHandler == null) {
            newMessageHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    handleRefreshResult(msg);
                    // Once the base class has handled the refresh, the id of item 0, the top of
                    // the list, is stored as the last-seen marker under the UserPushMessage type
                    // name. An empty or null list skips this step.
                    if (adapter != null && adapter.getData() != null && adapter.getData().size() != 0) {
                        UniUserPushMessageInfo info = adapter.getData().get(0);
                        MessageModuleUtils.saveLastMessageTime(UniMessageInfo.MsgType.UserPushMessage.name(),
                                info.getId(), ProviderManager.getAppProvider().getAppContext());
                    }
                }
            };
        }
        // Sends the first-page request; its result comes back through newMessageHandler.
        messageApi.requestChannelList(newMessageHandler);
    }

    private void registerReadStatusHandler() {
        if (readStatusHandler == null) {
            this.readStatusHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message message) {
                    handleLoadMoreResult(message);
                }
            };
        }
        // Sends the next-page request; its result comes back through readStatusHandler.
        messageApi.requestMessageSettings(readStatusHandler);
    }

    /**
     * The view is updated before the count is reset, but the banner is hidden at that point, so
     * the stale number is never shown.
     */
    private void hideUnknownMessages() {
        updateUnknownView(View.GONE);
        unknownMessageCount = 0;
    }

    private void showUnknownMessage() {
        unknownMessageCount++;
        updateUnknownView(View.VISIBLE);
    }

    private void updateUnknownView(int visibility) {
        // getString needs an attached fragment, so nothing is updated once the activity is gone or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (unknownMessageNumView != null) {
            // The localized format receives the current count; after three new-message events it
            // is formatted with 3.
            unknownMessageNumView.setText(String.format(getString(R.string
                    .message_message_list_newmsgandclickedupdate), unknownMessageCount));
        }
        if (unknownNewLayout != null) {
            unknownNewLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, final int position, long id) {
        // List positions are one ahead of adapter indexes, so tapping the row at position 1 reads
        // adapter item 0.
        showProgressDialog(R.layout.common_progressdialog_layout);
        final UniUserPushMessageInfo info = adapter.getItem(position - 1);
        if (info == null) {
            dismissProgressDialog();
            return;
        }
        LCBusinessHandler callback = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dismissProgressDialog();
                // The dialog is dismissed before the guards, so it never stays up when the result
                // is ignored.
                if (!isVisible() || isCanceled()) {
                    return;
                }
                // Navigation happens only when what is 1 and arg1 is 0; any other result silently
                // opens nothing.
                if ((msg.what != 1) || (msg.arg1 != 0)) {
                    return;
                }
                UniUserPushMessageInfo uniUserPushMessageInfo = (UniUserPushMessageInfo) msg.obj;
                // Re-read from the adapter at the same index. The DMSS path and the default
                // DetailActivity path pass this list copy, while the other branches pass the
                // object returned by the request.
                UniUserPushMessageInfo pushMessageInfo = adapter.getItem(position - 1);
                // Inside the DMSS app, the detail is requested through a common event rather than
                // by starting an activity here.
                if (ProviderManager.getDMSSCompatibleProvider().isDmssApp()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(PersonalMessageContentFragment.USER_PUSH_MESSAGE_INFO_KEY, pushMessageInfo);
                    bundle.putBoolean("personal_message_detail", true);
                    CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.PERSONAL_DETAIL_ACTION, bundle);
                } else {
                    // The checks run in order: the type "reverseShareDevice", then the content
                    // JSON msgType, then msgSubType. For example, content
                    // {"msgType":"equipmentEntrusting"} opens DepositMessageDetailActivity, and
                    // anything unmatched falls through to DetailActivity.
                    if ("reverseShareDevice".equalsIgnoreCase(uniUserPushMessageInfo.getType())) {
                        Intent intent = new Intent();
                        intent.putExtra("detail", uniUserPushMessageInfo);
                        intent.setClass(getActivity(), ApplyPermissionDetailActivity.class);
                        goToActivity(intent);
                    } else if (isEquipmentEntrusting(uniUserPushMessageInfo.getContent())) {//寄存
                        Intent intent = new Intent();
                        intent.putExtra("detailContent", uniUserPushMessageInfo.getContent());
                        intent.setClass(getActivity(), DepositMessageDetailActivity.class);
                        goToActivity(intent);
                    } else if ("unbindAffirm".equalsIgnoreCase(getMsgSubType(uniUserPushMessageInfo.getContent()))) {//解绑确认
                        Intent intent = new Intent();
                        intent.putExtra("detail", uniUserPushMessageInfo);
                        intent.setClass(getActivity(), UnBindDeviceMessageDetailActivity.class);
                        goToActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), DetailActivity.class);
                        intent.putExtra("personal_message_detail", true);
                        intent.putExtra(PersonalMessageContentFragment.USER_PUSH_MESSAGE_INFO_KEY, pushMessageInfo);
                        startActivity(intent);
                    }
                }
            }
        };
        // The status request is keyed by the tapped item's id; only its response decides which
        // screen opens.
        ProviderManager.getMessageProvider().requestMessageStatus(info.getId(), callback);
    }

    @Override
    protected void loadFirstPage() {
        // The banner is cleared and its counter reset before the list is reloaded from the first
        // page.
        hideUnknownMessages();
        registerNewMessageHandler();
    }

    @Override
    protected void loadNextPage() {
        registerReadStatusHandler();
    }

    @Override
    protected CommonSwipeAdapter<UniUserPushMessageInfo> createAdapter(ArrayList<UniUserPushMessageInfo> data) {
        return new PersonalMessageAdapter(R.layout.message_module_listitem_sys_msg, data, getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_fragment_personal_message;
    }

    @Override
    protected void handleData(Message msg) {
        // msg.obj is cast unchecked to a list of push messages and replaces the adapter's whole
        // data set.
        adapter.replaceData((List<UniUserPushMessageInfo>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.unknow_new_layout) {
            hideUnknownMessages();
            // Tapping the banner hides it, syncs message state, then reloads the first page.
            syncMessageState();
            loadFirstPage();
        } else if (id == R.id.dissmiss) {
            // Dismissing only hides the banner and keeps unknownMessageCount. If the count is 2
            // and one more event arrives, the banner reappears showing 3.
            unknownNewLayout.setVisibility(View.GONE);
        }
    }

    private void doNothing() {
    }

    /**
     * Returns false when the content cannot be parsed as JSON or has no msgType, since getString
     * throws JSONException for a missing key.
     */
    private boolean isEquipmentEntrusting(String content) {
        boolean equipmentEntrusting = false;
        try {
            JSONObject object = new JSONObject(content);
            equipmentEntrusting = "equipmentEntrusting".equalsIgnoreCase(object.getString("msgType"));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return equipmentEntrusting;
    }

    /**
     * Returns "" when parsing fails or msgSubType is absent, which never equals "unbindAffirm".
     */
    private String getMsgSubType(String content) {
        String subType = "";
        try {
            JSONObject object = new JSONObject(content);
            subType = object.getString("msgSubType");
        } catch (JSONException e) {
            e.printStackTrace();
            return subType;
        }
        return subType;
    }
}
