/*
 * Fragment that lists break messages in a pull-to-refresh list and pages through them. Each fetch
 * runs as a task on the shared RxThread. The task asks the SaaS service for a 20-item page, using
 * the page text held by the BreakMessageManager singleton, and posts the result to a handler on
 * the main thread. The manager keeps every loaded page, and the adapter is always given the
 * manager's full list. A first-page load clears the manager first, while a next-page load adds to
 * it without clearing. Star and not-fixed events from the detail screens are applied to matching
 * rows in place, and a row tap opens BreakMsgDetailActivity.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.BreakMessageManager;
import com.mm.android.messagemodule.ui.adapter.BreakMsgAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class BreakMessageFragment extends BaseMessageFragment<BreakMsgBean>
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Kept across view re-creation so onCreateView can return the same tree instead of inflating
     * it again.
     */
    View rootView;
    private TextView unknownMessageNumView;
    private View unknownNewLayout;
    /**
     * Count shown in the new-message banner; the only write in this class sets it back to 0.
     */
    private int newMessageCount;
    /**
     * Created lazily by whichever request runs first and shared by both request methods; uninit is
     * called on it in onDestroy.
     */
    private RxThread rxThread;

    /**
     * Copies the rating and solved state from the bean carried by the event onto every list item
     * with the same id, then redraws. Events that arrive while the adapter is still null are
     * dropped.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof MessageCenterEvent) {
            if ("message_star_set_action".equalsIgnoreCase(event.getCode())) { //星级评价
                BreakMsgBean afterSet = (BreakMsgBean) ((MessageCenterEvent)
                        event).getBundle().getSerializable("afterStarSet");
                if (afterSet != null && adapter != null) {
                    List<BreakMsgBean> msgBeans = adapter.getData();
                    for (BreakMsgBean bean : msgBeans) {
                        if (bean.getId() == afterSet.getId()) {
                            bean.setAppraise(afterSet.getAppraise());
                            bean.setSolved(afterSet.getSolved());
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            // The not-fixed event updates only the solved state and leaves the rating untouched.
            if ("message_not_fix_action".equalsIgnoreCase(event.getCode())) { // 未解决设置
                BreakMsgBean afterSet = (BreakMsgBean) ((MessageCenterEvent)
                        event).getBundle().getSerializable("afterNotFixSet");
                if (afterSet != null && adapter != null) {
                    List<BreakMsgBean> msgBeans = adapter.getData();
                    for (BreakMsgBean bean : msgBeans) {
                        if (bean.getId() == afterSet.getId()) {
                            bean.setSolved(afterSet.getSolved());
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        }
        if (!this.isVisible()) return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On re-creation the cached root is detached from its previous parent, since Android
        // refuses to add a view that already has one. bindViews therefore runs only the first
        // time.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            bindViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches the first page every time a view is created, including when the cached root is
        // reused.
        requestBreakMessages();
    }

    private void bindViews(View view) {
        ((CommonTitle) view.findViewById(R.id.title)).setVisibility(View.GONE);
        // Row clicks are set on the inner ListView of the pull-to-refresh wrapper, not on the
        // wrapper itself.
        ListView lv = (ListView)this.listView.getRefreshableView();
        lv.setCacheColorHint(0);
        lv.setDivider(new ColorDrawable());
        lv.setOnItemClickListener(this);
        lv.setDivider(getResources().getDrawable(R.drawable.common_dividerline));
        lv.setDividerHeight(1);
        unknownMessageNumView = (TextView) view.findViewById(R.id.unknow_message_num);
        unknownNewLayout = view.findViewById(R.id.unknow_new_layout);
        view.findViewById(R.id.dissmiss).setOnClickListener(this);
        unknownNewLayout.setOnClickListener(this);
    }

    /**
     * The banner text is formatted with the old count before the count is zeroed, but the banner
     * is hidden in the same step.
     */
    private void resetNewMessageState() {
        updateUnknownView(View.GONE);
        newMessageCount = 0;
    }

    private void updateUnknownView(int visibility) {
        // getString needs an attached context, so nothing is touched once the activity is gone or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        } else {
            if (unknownMessageNumView != null)
                unknownMessageNumView.setText(String.format(getString(R.string.message_message_list_newmsgandclickedupdate), newMessageCount));
            if (unknownNewLayout != null)
                unknownNewLayout.setVisibility(visibility);
        }
    }


    @Override
    protected void loadFirstPage() {
        // 请求第一页数据
        resetNewMessageState();
        // The banner is cleared first; the manager's stored messages are then reset inside the
        // background task of this request.
        requestBreakMessages();
    }

    @Override
    protected void loadNextPage() {
        // Uses the manager's current page, and reports 4003 without a network call when the
        // manager has no further page.
        refreshBreakMessages();
    }

    @Override
    protected CommonSwipeAdapter<BreakMsgBean> createAdapter(ArrayList<BreakMsgBean> list) {
        return new BreakMsgAdapter(R.layout.message_module_listitem_break_msg_channel, list, getActivity());
    }

    @Override
    protected void handleData(Message msg) {
        // msg.obj must be a List of BreakMsgBean. Both handlers put the manager's full list there,
        // so the adapter shows every loaded page, not just the latest one.
        adapter.replaceData((List<BreakMsgBean>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_fragment_break_message;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Items are read at position - 1, one below the row index the ListView reports. A row
        // whose solved value is "5" opens nothing.
        if ("5".equals(adapter.getItem(position - 1).getSolved()))
            return;
        Intent intent = new Intent();
        intent.putExtra("breakMsgBean", adapter.getItem(position - 1));
        intent.setClass(getActivity(), BreakMsgDetailActivity.class);
        goToActivity(intent);
    }

    @Override
    public void onDestroy() {
        // uninit is called only if a request has ever created the thread.
        if (rxThread != null) {
            rxThread.uninit();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the banner resets it, syncs message state and reloads the first page;
        // loadFirstPage then resets the banner a second time.
        if (id == R.id.unknow_new_layout) {
            resetNewMessageState();
            syncMessageState();
            loadFirstPage();
        } else if (id == R.id.dissmiss) {
            // Dismiss only hides the banner and leaves newMessageCount as it is.
            unknownNewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the first page. The background task clears stored messages, fetches, and posts what=1
     * with the BreakMessageInfo; the handler then fills the list, empties it, or shows an error.
     */
    private void requestBreakMessages() {
        LCBusinessHandler lcHandle = new LCBusinessHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                // Results that arrive after the fragment is detached are ignored, because its
                // views and context may already be gone.
                if (!isAdded() || getActivity() == null) return;

                // For every outcome, the refresh spinner, dialog and progress bar are cleared and
                // the list is made visible before the code branches on msg.what.
                listView.onRefreshComplete();
                dismissProgressDialog();
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                listView.setVisibility(View.VISIBLE);
                switch (msg.what) {
                    case 1:
                        BreakMessageInfo info = (BreakMessageInfo) msg.obj;
                        // A non-empty page is stored in the manager, and on first use the adapter
                        // is created from the manager's list. An empty page clears any existing
                        // rows and shows the empty view.
                        if (info.getBreakMsgBeans().size() > 0) {
                            BreakMessageManager.getInstance().addBreakMessage(info);

                            if (adapter == null) {
                                adapter = createAdapter(BreakMessageManager.getInstance().getAllBreakMsgBeans());
                                listView.setAdapter(adapter);
                            }
                            msg.obj = BreakMessageManager.getInstance().getAllBreakMsgBeans();
                            handleData(msg);
                            hideEmptyView();
                        } else {
                            if (adapter != null) {
                                adapter.clearData();
                                adapter.notifyDataSetChanged();
                            }
                            showEmptyView();
                        }
                        break;
                    default:
                        // Any other what value shows an error looked up from msg.arg1, but only
                        // when no rows are displayed; if rows are already shown, the old list
                        // stays.
                        if (adapter == null || adapter.getCount() == 0) {
                                showErrorView(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                        } else {
                            hideEmptyView();
                        }
                        break;
                }

            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(lcHandle) {
            @Override
            public void doTask() throws BusinessException {
                // Clearing runs on the worker thread before the page text is read, so this request
                // rebuilds the list from scratch.
                BreakMessageManager.getInstance().clearBreakMessages();
                String pageSize = String.valueOf(20);
                String currentPage = BreakMessageManager.getInstance().getCurrentPageText();
                UniUserInfo userInfo = ProviderManager.getUserProvider().getUserInfo();
                // The user is identified by email when one is present, otherwise by phone; for
                // example, an empty email with a phone set sends the phone number.
                String userName = !TextUtils.isEmpty(userInfo.getEmail()) ? userInfo.getEmail() : userInfo.getPhone();
                BreakMessageInfo info = ProviderManager.getSaasService()
                        .getBreakMessageInfo(pageSize, currentPage, userName, 15000);
                // Only the success path posts here, and what=1 matches the handler's success case.
                lcHandle.obtainMessage(1, info).sendToTarget();
            }
        };
        if (null == rxThread) {
            rxThread = new RxThread();
        }
        rxThread.createThread(baseRxOnSubscribe);

    }

    /**
     * Loads the next page into the manager without clearing it, then restores the scroll position.
     */
    private void refreshBreakMessages() {
        LCBusinessHandler lcHandle = new LCBusinessHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) return;
                listView.onRefreshComplete();
                switch (msg.what) {
                    case 1:
                        BreakMessageInfo info = (BreakMessageInfo) msg.obj;
                        // Unlike the first-page path, this one stores and rebinds the page without
                        // checking whether it is empty, and always hides the empty view.
                        BreakMessageManager.getInstance().addBreakMessage(info);
                        if (adapter == null) {
                            adapter = createAdapter(BreakMessageManager.getInstance().getAllBreakMsgBeans());
                            listView.setAdapter(adapter);
                        }

                        // After the full list is rebound, the list is set back to the base class's
                        // selectedPosition so paging doesn't jump to the top.
                        msg.obj = BreakMessageManager.getInstance().getAllBreakMsgBeans();
                        handleData(msg);
                        ((ListView)listView.getRefreshableView()).setSelection(selectedPosition);
                        hideEmptyView();
                        break;
                    case 4003:// 无下一页
                        // 4003 is posted by doTask itself when the manager has no next page, and
                        // the same code looks up the toast text.
                        toast(UniBusinessErrorTip.getErrorTipInt(msg.what), Toast.LENGTH_SHORT);
                        break;
                    default:
                        // Other failures leave existing rows in place and show the empty view only
                        // when nothing is loaded.
                        if (adapter == null || adapter.getCount() == 0) {
                            showEmptyView();
                        }
                        break;
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(lcHandle) {
            @Override
            public void doTask() throws BusinessException {
                // The page check runs before any network call; when there is no next page the
                // handler receives 4003 and the list is unchanged.
                if (!BreakMessageManager.getInstance().hasNextPage()) {
                    lcHandle.obtainMessage(4003).sendToTarget();
                } else {
                    String pageSize = String.valueOf(20);
                    String currentPage = BreakMessageManager.getInstance().getCurrentPageText();
                    UniUserInfo userInfo = ProviderManager.getUserProvider().getUserInfo();
                    String userName = !TextUtils.isEmpty(userInfo.getEmail()) ? userInfo.getEmail() : userInfo.getPhone();
                    BreakMessageInfo info = ProviderManager.getSaasService()
                            .getBreakMessageInfo(pageSize, currentPage, userName, 15000);
                    lcHandle.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        if (null == rxThread) {
            rxThread = new RxThread();
        }
        rxThread.createThread(baseRxOnSubscribe);
    }
}
