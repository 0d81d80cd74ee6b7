/*
 * Lists the channels that have cloud storage for the logged-in account and lets the user filter
 * them by device name. onResume either sends the user to ContainActivity when there is no login
 * account, or takes the presenter's device list and starts an UpdateRunnable thread. Login and
 * device-list events start an UpdateRunnableByMsg thread instead, which first waits on
 * isUpdateDone. Both runnables call queryCloudChannels once per device, merge the channels it
 * returns and post the outcome to messageHandler, which switches the screen between the grid, the
 * empty layout and the error layout on the main thread. The fields channelList, queryResultCode,
 * isUpdateDone and isReceivedLoginMsg carry state between these threads.
 */
package com.mm.android.phone.storage.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.base.mvp.constract.CloudStorageConstract;
import com.mm.android.base.mvp.presenter.CloudStoragePresenter;
import com.mm.android.base.utils.WebviewHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.MyGridView;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.storage.adapter.GridViewAdapter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The presenter type T is only reached through an unchecked cast in initPresenter, so whatever T
 * is bound to must accept a CloudStoragePresenter at runtime.
 */
public class CloudStorageFragment<T extends CloudStorageConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, CloudStorageConstract.View {

    /**
     * Hidden when search mode is entered and shown again by the cancel action and by onResume.
     */
    private View titleLayout;

    /**
     * Shown for an empty result, either from MSG_SHOW_EMPTY or from MSG_CHANNEL_LIST carrying an
     * empty list; it holds the create and what-is links handled in onClick.
     */
    private RelativeLayout newCloudStorageLayout;

    /**
     * Visible only after a non-empty channel list has been delivered to messageHandler.
     */
    private ScrollView gridScrollView;

    private MyGridView cloudStorageGrid;

    /**
     * Shown by MSG_SHOW_ERROR; its reload image starts a fresh UpdateRunnable through onClick.
     */
    private RelativeLayout errorLayout;

    private RelativeLayout searchNormalLayout;  // when normal model show this ,when search model hide this

    private RelativeLayout searchPanel;

    private LinearLayout searchCancelLayout;    // 取消 按钮，点击才改变可见性和显示


    /**
     * Its text drives filterChannels. It is cleared by onResume, onPause and the cancel action.
     */
    private ClearPasswordEditText searchEdit;

    /**
     * Hidden on the empty and error screens and shown together with the grid.
     */
    private View searchLayout;


    /**
     * Replaced in onResume with an adapter built on a null list, and again in the MSG_CHANNEL_LIST
     * branch; only the latter is attached to the grid. The search code swaps its channel list
     * without null checks in the click handlers.
     */
    private GridViewAdapter adapter;

    /**
     * Volatile because worker threads write it while an UpdateRunnableByMsg thread reads it in a
     * loop. It starts false, and the shown code only ever sets it to true, so once one update has
     * finished, later event-driven runs do not wait.
     */
    private volatile boolean isUpdateDone;

    /**
     * what codes for messageHandler, posted by sendChannelList, sendErrorMessage and
     * sendEmptyMessage respectively.
     */
    final private int MSG_CHANNEL_LIST = 123;
    final private int MSG_SHOW_ERROR = 1234;
    final private int MSG_SHOW_EMPTY = 12345;

    /**
     * The full, unfiltered list last delivered to the UI. Each runnable clears it on its worker
     * thread, and the MSG_CHANNEL_LIST branch replaces it with the delivered list. Search filters
     * it and restores from it.
     */
    public volatile List<ChannelEntity> channelList = new ArrayList<ChannelEntity>();

    /**
     * Written by queryCloudChannels as a side channel and read by the runnables after each device.
     * Each run resets it first; -102 ends the run with the error screen.
     */
    private int queryResultCode = -101;// -101 normal error, -102 network error,
    // -103 no order

    private boolean isReceivedLoginMsg = false;

    /**
     * Runs on the main thread because of ThreadMode.MAIN, but the real work is deferred by 100 ms
     * through messageHandler. The event is dropped if the fragment is no longer visible or
     * attached by then.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BaseEvent event) {
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isVisible() || !isAdded()) {
                    return;
                }
                if (event instanceof AuthErrorEvent) {
                    // An auth error only dismisses the waiting dialog shown by onResume or an
                    // earlier event.
                    hideProgressDialog();
                } else if (event instanceof LoginSuccessEvent) {
                    LogHelper.d("blue", "onMessageEvent login success", null);
                    // Set before the thread starts, so an UpdateRunnable still running will not
                    // publish its non-empty list; the event-driven run publishes instead and
                    // clears the flag when it ends.
                    isReceivedLoginMsg = true;
                    showProgressDialog(R.string.common_msg_wait, false);
                    // After a login success, the update starts only if the application reports the
                    // device list query as finished. Otherwise the dialog stays up until a
                    // QueryDeviceListEvent arrives.
                    if (MyApplication.getInstance().isDeviceListQueryFinished()) {
                        startUpdateByMsg(mPresenter.loadDeviceList("cctv"));
                    }
                } else if (event instanceof QueryDeviceListEvent) {
                    // Only this event code starts an update. It does so without checking
                    // isDeviceListQueryFinished.
                    if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                        isReceivedLoginMsg = true;
                        showProgressDialog(R.string.common_msg_wait, false);
                        LogHelper.d("blue", "onMessageEvent QueryDeviceListEvent true", null);
                        startUpdateByMsg(mPresenter.loadDeviceList("cctv"));
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears keep-screen-on on the host window. The check skips this when the fragment is not
        // yet attached.
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the parent inserts the returned view
        // itself.
        return inflater.inflate(com.mm.android.direct.cspssplus.R.layout.cloud_storage_layout, container, false);
    }
    /**
     * Nothing is loaded here; data is fetched in onResume and by event handlers.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked because of generic erasure, so a mismatch would only fail
        // where the presenter is used as T.
        mPresenter = (T) new CloudStoragePresenter(this);
    }

    /**
     * Looks up the layouts the handler toggles. Create, what-is and reload all route to this
     * fragment's onClick. The transparent selector removes the grid's press highlight.
     */
    @Override
    protected void initView(View rootView) {
        initTitleBar(rootView);
        initSearchViews(rootView);
        newCloudStorageLayout = (RelativeLayout) rootView.findViewById(com.mm.android.direct.cspssplus.R.id.new_cloud_storage_rl);
        TextView create = (TextView) rootView.findViewById(com.mm.android.direct.cspssplus.R.id.create_cloud_storage_tv);
        create.setOnClickListener(this);
        TextView whatis = (TextView) rootView.findViewById(com.mm.android.direct.cspssplus.R.id.what_is_cloud_storage_tv);
        whatis.setOnClickListener(this);
        gridScrollView = (ScrollView) rootView.findViewById(com.mm.android.direct.cspssplus.R.id.gridview_sv);
        cloudStorageGrid = (MyGridView) rootView.findViewById(com.mm.android.direct.cspssplus.R.id.cloud_storage_gv);
        cloudStorageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        errorLayout = (RelativeLayout) rootView.findViewById(com.mm.android.direct.cspssplus.R.id.error_rl);

        ImageView reload = (ImageView) rootView.findViewById(com.mm.android.direct.cspssplus.R.id.reload_img);
        reload.setOnClickListener(this);
    }

    /**
     * The search-entry listener refers to searchPanel, searchCancelLayout and searchEdit, which
     * are assigned further down in this method. This works because the listener runs only on a
     * click, after the method has returned.
     */
    private void initSearchViews(View rootView) {
        searchLayout = rootView.findViewById(com.mm.android.devicemodule.R.id.search_layout);
        searchNormalLayout = (RelativeLayout) rootView.findViewById(R.id.device_search_normal);
        searchNormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering search mode empties the grid, so nothing is listed until text is typed.
                // The title bar is hidden to give the panel room.
                searchPanel.setVisibility(View.VISIBLE);
                searchNormalLayout.setVisibility(View.GONE);
                searchCancelLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                showSoftKeyBoard();
                titleLayout.setVisibility(View.GONE);
                adapter.setChannels(new ArrayList<ChannelEntity>());
                adapter.notifyDataSetChanged();
            }
        });
        searchPanel = (RelativeLayout) rootView.findViewById(R.id.device_search_search);
        searchCancelLayout = (LinearLayout) rootView.findViewById(R.id.device_search_cancel);
        searchCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first, and the layout is restored 100 ms later on a
                // Handler bound to this thread's looper. Restoring brings back the full
                // channelList rather than the filtered one.
                hideSoftKeyBoard();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchNormalLayout.setVisibility(View.VISIBLE);
                        searchPanel.setVisibility(View.GONE);
                        searchCancelLayout.setVisibility(View.GONE);
                        searchEdit.setText("");
                        adapter.setChannels(channelList);
                        adapter.notifyDataSetChanged();
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        });
        searchEdit = (ClearPasswordEditText) rootView.findViewById(R.id.device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty query filters the list. An empty one shows an empty grid, the same
                // state as just after entering search mode.
                if (!s.toString().equals("")) {
                    filterChannels(s.toString());
                } else {
                    LogHelper.d("blue", "onTextChanged else = " + s.toString(), null);
                    if (adapter != null) {
                        adapter.setChannels(new ArrayList<ChannelEntity>());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Matches on the name of the owning device, not on the channel. The name is found through
     * DeviceDao by the channel's serial number and compared case-insensitively as a substring. For
     * example, the filter "cam" keeps every channel of a device named "Front CAM". Order follows
     * channelList.
     */
    private void filterChannels(String filter) {
        List<ChannelEntity> filterChannels = new ArrayList<ChannelEntity>();
        for (int i = 0; i < channelList.size(); i++) {
            ChannelEntity channelEntity = channelList.get(i);
            String deviceName = DeviceDao.getInstance(getContext(), ProviderManager.getLogicAccountCustomProvider().getUsername(3)).getDeviceBySN(channelEntity.getDeviceSN()).getDeviceName();
            if (deviceName.toUpperCase().contains(filter.toUpperCase())) {
                filterChannels.add(channelEntity);
            }
        }
        if (adapter != null) {
            adapter.setChannels(filterChannels);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 初始化title
     */
    private void initTitleBar(View rootView) {
        // The left image finishes the activity through onClick. When the "from_home_page" argument
        // is true it shows the home icon instead. The right image opens the order page.
        titleLayout = rootView.findViewById(com.mm.android.direct.cspssplus.R.id.cloud_storage_layout_title);
        ImageView leftImg = (ImageView) rootView.findViewById(com.mm.android.direct.cspssplus.R.id.title_left_image);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(this);
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            leftImg.setBackgroundResource(R.drawable.common_nav_home_selector);
        }
        TextView titleName = (TextView) rootView.findViewById(com.mm.android.playmodule.R.id.title_center);
        titleName.setText(R.string.fun_cloud_storage);
        ImageView rightImg = (ImageView) rootView.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        rightImg.setBackgroundResource(R.drawable.cloudstorage_body_order_selector);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so the title bar is restored after search mode and a
        // fresh unattached adapter replaces the old one.
        super.onResume();
        if (titleLayout != null) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        adapter = new GridViewAdapter(getActivity(), null);
        adapter.notifyDataSetChanged();
        // Without a login account, no query runs; ContainActivity is started with the index type
        // and bundle this code passes, and the screen keeps whatever it last showed.
        if (TextUtils.isEmpty(ProviderManager.getLoginProvider().getLoginAccount())) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", 3);
            Intent intent = new Intent(getActivity(), ContainActivity.class);
            intent.putExtra("index_type", 10);
            intent.putExtra("index_params", bundle);
            startActivity(intent);
        } else {
            showProgressDialog(R.string.common_msg_wait, false);
            LogHelper.d("blue", "CloudStoragFragment onResume", null);
            // If the device list is not ready yet, isUpdateDone is set so that the
            // UpdateRunnableByMsg started by the later QueryDeviceListEvent does not wait forever.
            if (MyApplication.getInstance().isDeviceListQueryFinished()) {
                LogHelper.d("blue", "ismIsQueryDeviceListOver true", null);
                startUpdate(mPresenter.loadDeviceList("cctv"));
            } else {
                LogHelper.d("blue", "CloudStoragFragment onResume not get device list ", null);
                isUpdateDone = true;
            }
            LogHelper.d("blue", "CloudStoragFragment onResume end", null);
        }
        // Clearing the search text here applies to both branches above.
        searchEdit.setText("");
    }

    @Override
    public void onPause() {
        // Leaves search mode and hides the keyboard so that the screen reopens in normal mode. The
        // title bar is restored by onResume.
        super.onPause();
        searchNormalLayout.setVisibility(View.VISIBLE);
        searchPanel.setVisibility(View.GONE);
        searchCancelLayout.setVisibility(View.GONE);
        searchEdit.setText("");
        hideSoftKeyBoard();
    }

    /**
     * The background load started by startUpdate from onResume and from reload. It holds the
     * fragment only weakly, and all UI changes go through messageHandler messages.
     */
    class UpdateRunnable implements Runnable {

        List<DeviceListBean> deviceList;
        private WeakReference<Fragment> fragmentRef;

        UpdateRunnable(List<DeviceListBean> deviceList, Fragment fragment) {
            this.deviceList = deviceList;
            fragmentRef = new WeakReference<Fragment>(fragment);

        }

        @Override
        public void run() {
            CloudStorageFragment fragment = (CloudStorageFragment) fragmentRef.get();
            // When the fragment has been collected, it still marks the update done so that a
            // waiting event-driven run can continue.
            if (fragment == null) {
                isUpdateDone = true;
                return;
            }
            try {
                // The previous list is cleared before querying, so a search during the load
                // filters an empty list.
                channelList.clear();
                queryResultCode = -101;
                List<ChannelEntity> channels = new ArrayList<ChannelEntity>();
                // Devices are queried one after another on this thread. A -102 result for any
                // device aborts the whole run, drops the channels gathered so far and shows the
                // error screen.
                if (deviceList != null && deviceList.size() > 0) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        List<ChannelEntity> purchasedChannles = queryCloudChannels(deviceList, i);
                        if (queryResultCode == -102) {
                            hideProgressDialog();
                            sendErrorMessage();
                            isUpdateDone = true;
                            return;
                        }
                        if (purchasedChannles.size() > 0) {
                            for (int y = 0; y < purchasedChannles.size(); y++) {
                                // A channel is kept only if no kept channel has the same number
                                // and a serial number that is equal ignoring case. For example,
                                // channel 0 of "ab12" then channel 0 of "AB12" keeps one entry,
                                // while channel 1 of "AB12" adds a second.
                                boolean isHasChannlesInfo = false;
                                for (int x = 0; x < channels.size(); x++) {
                                    if (purchasedChannles.get(y).getNum() == channels.get(x).getNum()) {
                                        if (purchasedChannles.get(y).getDeviceSN().equalsIgnoreCase(channels.get(x).getDeviceSN())) {
                                            isHasChannlesInfo = true;
                                        }
                                    }
                                }
                                if (!isHasChannlesInfo) {
                                    channels.add(purchasedChannles.get(y));
                                }
                            }
                        }
                    }
                }

                if (channels.size() > 0) {
                    LogHelper.d("blue", "UpdateRunnable isReceivedLoginMsg" + isReceivedLoginMsg, null);
                    // While an event-driven run is pending, a non-empty result is not published.
                    // An empty result still sends the empty message.
                    if (!isReceivedLoginMsg) {
                        sendChannelList((ArrayList<ChannelEntity>) channels);
                    }
                } else {
                    sendEmptyMessage();
                }
                hideProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                hideProgressDialog();
                sendErrorMessage();
            }
            // isUpdateDone is set at the normal end, after a caught exception, after a -102 result
            // and when the fragment is already gone. It releases any UpdateRunnableByMsg spinning
            // on it.
            isUpdateDone = true;

        }
    }

    /**
     * The load started by onMessageEvent. It repeats the UpdateRunnable merge, but always
     * publishes its result and leaves isUpdateDone untouched.
     */
    class UpdateRunnableByMsg implements Runnable {

        List<DeviceListBean> deviceList;
        private WeakReference<Fragment> fragmentRef;

        UpdateRunnableByMsg(List<DeviceListBean> deviceList, Fragment fragment) {
            this.deviceList = deviceList;
            fragmentRef = new WeakReference<Fragment>(fragment);

        }

        @Override
        public void run() {
            // The fragment is read from the weak reference before the wait and checked after it.
            CloudStorageFragment fragment = (CloudStorageFragment) fragmentRef.get();
            // wait until the update started in onResume has finished
            while (!isUpdateDone) {

            }
            // A collected fragment ends the run silently, and isReceivedLoginMsg then stays set.
            if (fragment == null) {
                return;
            }
            channelList.clear();
            queryResultCode = -101;
            List<ChannelEntity> channels = new ArrayList<ChannelEntity>();
            if (deviceList != null && deviceList.size() > 0) {
                for (int i = 0; i < deviceList.size(); i++) {
                    List<ChannelEntity> purchasedChannles = queryCloudChannels(deviceList, i);
                    // On a -102 result it clears isReceivedLoginMsg before returning, so
                    // UpdateRunnable publishes again afterwards.
                    if (queryResultCode == -102) {
                        hideProgressDialog();
                        sendErrorMessage();
                        isReceivedLoginMsg = false;
                        return;
                    }
                    if (purchasedChannles.size() > 0) {
                        for (int y = 0; y < purchasedChannles.size(); y++) {
                            boolean isHasChannlesInfo = false;
                            for (int x = 0; x < channels.size(); x++) {
                                if (purchasedChannles.get(y).getNum() == channels.get(x).getNum()) {
                                    if (purchasedChannles.get(y).getDeviceSN().equalsIgnoreCase(channels.get(x).getDeviceSN())) {
                                        isHasChannlesInfo = true;
                                    }
                                }
                            }
                            if (!isHasChannlesInfo) {
                                channels.add(purchasedChannles.get(y));
                            }
                        }
                    }
                }
            }

            if (channels.size() > 0) {
                sendChannelList((ArrayList<ChannelEntity>) channels);
            } else {
                sendEmptyMessage();
            }
            hideProgressDialog();
            LogHelper.d("blue", "UpdateRunnableByMsg isReceivedLoginMsg set false", null);
            // This reopens publishing for later UpdateRunnable runs. A run stopped by a -102
            // result reopens it as well.
            isReceivedLoginMsg = false;
        }
    }

    /**
     * Each call starts a new thread. Only isUpdateDone and isReceivedLoginMsg coordinate it with
     * other runs.
     */
    private void startUpdate(ArrayList<DeviceListBean> deviceList) {
        new Thread(new UpdateRunnable(deviceList, this)).start();
    }

    private void startUpdateByMsg(ArrayList<DeviceListBean> deviceList) {
        new Thread(new UpdateRunnableByMsg(deviceList, this)).start();
    }

    /**
     * The list is passed through the message's Bundle so that the main-thread handler receives it.
     * This is why putParcelableArrayList needs ChannelEntity to be Parcelable.
     */
    private void sendChannelList(ArrayList<ChannelEntity> celist) {
        Message msg = messageHandler.obtainMessage();
        msg.what = MSG_CHANNEL_LIST;

        Bundle data = new Bundle();
        data.putParcelableArrayList("celist", celist);
        msg.setData(data);

        messageHandler.sendMessage(msg);
    }

    /**
     * Carries no data; the handler switches to the error layout.
     */
    private void sendErrorMessage() {
        Message msg = messageHandler.obtainMessage();
        msg.what = MSG_SHOW_ERROR;
        messageHandler.sendMessage(msg);
    }

    /**
     * Carries no data; the handler switches to the empty layout.
     */
    private void sendEmptyMessage() {
        Message msg = messageHandler.obtainMessage();
        msg.what = MSG_SHOW_EMPTY;
        messageHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. That
     * thread is the main thread, so the worker threads can post here and handleMessage may touch
     * views.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHANNEL_LIST:
                    ArrayList<ChannelEntity> celist = msg.getData().getParcelableArrayList("celist");
                    // A null or empty list shows the same views as MSG_SHOW_EMPTY.
                    if (celist == null || celist.size() <= 0) {
                        newCloudStorageLayout.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.GONE);
                        gridScrollView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    } else {
                        searchLayout.setVisibility(View.VISIBLE);
                        newCloudStorageLayout.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);
                        gridScrollView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        // The adapter is rebuilt only while attached. channelList then takes the
                        // delivered list, which search later filters and restores.
                        if (getActivity() != null) {
                            LogHelper.d("blue", "celist = " + celist.size(), null);
                            adapter = new GridViewAdapter(getActivity(), celist);
                        }
                        channelList = celist;
                        cloudStorageGrid.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_SHOW_ERROR:
                    // Everything else is hidden, and the reload image inside the error layout is
                    // the way out.
                    newCloudStorageLayout.setVisibility(View.GONE);
                    gridScrollView.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                case MSG_SHOW_EMPTY:
                    newCloudStorageLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    gridScrollView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);

                    break;
            }
        }

    };

    /**
     * Fetches the cloud package for one device synchronously with GetCloudPackage, parses the JSON
     * and returns the matching channels from ChannelDao. A missing or non-20000 "Result", or
     * unparseable JSON, sets -102. Each "Channels" entry is handled on its own, so the last entry
     * decides queryResultCode.
     */
    private List<ChannelEntity> queryCloudChannels(List<DeviceListBean> deviceList, int queryIndex) {
        List<ChannelEntity> purchasedChannels = new ArrayList<ChannelEntity>();
        ChannelDao channelDao = ChannelDao.getInstance(getContext(), ProviderManager.getAccountCustomProvider().getUsername(3));

        String result = Easy4IpComponentApi.instance().GetCloudPackage(deviceList.get(queryIndex).deviceEntity.getSN(), 0, "");
        LogHelper.d("blue", "purchasedChannles" + deviceList.get(queryIndex).deviceEntity.getSN() + "-result:" + result, null);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int ret = jsonObject.optInt("Result", 404);
            switch (ret) {
                case 20000: {
                    // With no "Channels" array, the result is -101 with an empty list, and the run
                    // continues to the next device.
                    if (jsonObject.has("Channels")) {
                        JSONArray channels = jsonObject.getJSONArray("Channels");
                        for (int i = 0; i < channels.length(); i++) {
                            JSONObject object = channels.getJSONObject(i);
                            // optInt yields 0 when "ChannelID" is absent, so such an entry is
                            // treated as channel 0.
                            int realChannle = channels.getJSONObject(i).optInt("ChannelID");
                            // "Package" may be a single object or an array. Each form gets its own
                            // branch, and an entry with neither is skipped.
                            if (object.optJSONObject("Package") != null) {
                                String restdays = channels.getJSONObject(i).optJSONObject("Package").optString("RemainingDays");
                                // For example, {"ChannelID":2,"Package":{"RemainingDays":"30"}}
                                // sets 20000, and channel 2 of this device is stored with cloud
                                // state 2 and returned. A value of "0" sets -103 and adds nothing.
                                if (!"0".equals(restdays)) {
                                    queryResultCode = 20000;
                                    if (realChannle >= 0) {
                                        ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceList.get(queryIndex).deviceEntity.getSN(), (int) realChannle);
                                        if (channelEntity != null) {
                                            // The updated state is written back to the database
                                            // before the channel is returned.
                                            channelEntity.setCloudState(2);
                                            channelDao.updateChannel(channelEntity);
                                            purchasedChannels.add(channelEntity);
                                        }
                                    }
                                } else {
                                    queryResultCode = -103;
                                }

                            } else if (object.optJSONArray("Package") != null) {
                                JSONArray packageJsonArray = object.getJSONArray("Package");
                                for (int w = 0; w < packageJsonArray.length(); w++) {
                                    JSONObject packageJsonObject = packageJsonArray.getJSONObject(w);
                                    // For each package of the channel, Condition 1 marks and
                                    // returns the channel like the single-object form. Condition 2
                                    // only sets -101. Condition 0 sets -103 but still returns the
                                    // channel unchanged. Other values change nothing.
                                    if (packageJsonObject.optInt("Condition") == 1) {
                                        queryResultCode = 20000;
                                        if (realChannle >= 0) {
                                            ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceList.get(queryIndex).deviceEntity.getSN(), (int) realChannle);
                                            if (channelEntity != null) {
                                                channelEntity.setCloudState(2);
                                                channelDao.updateChannel(channelEntity);
                                                purchasedChannels.add(channelEntity);
                                            }
                                        }
                                    } else if (packageJsonObject.optInt("Condition") == 2) {
                                        queryResultCode = -101;
                                    } else if (packageJsonObject.optInt("Condition") == 0) {
                                        queryResultCode = -103;
                                        // Unlike the branches above, this lookup has no check for
                                        // a negative channel id and does not update the stored
                                        // cloud state.
                                        ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceList.get(queryIndex).deviceEntity.getSN(), realChannle);
                                        if (channelEntity != null) {
                                            purchasedChannels.add(channelEntity);
                                        }
                                    }
                                }

                            }

                        }
                    } else {
                        queryResultCode = -101;
                    }
                }
                break;
                default:
                    // Any Result other than 20000, including the 404 used when the key is missing,
                    // makes the calling runnable stop with the error screen.
                    queryResultCode = -102;
                    break;
            }

        } catch (JSONException e) {
            queryResultCode = -102;
            e.printStackTrace();
        }
        return purchasedChannels;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.direct.cspssplus.R.id.title_left_image:
                // Dereferences getActivity() without a check, so it relies on the fragment being
                // attached while clickable.
                getActivity().finish();
                break;
            case com.mm.android.playmodule.R.id.title_right_image:
                WebviewHelper.openOrderPage(getActivity());
                break;
            case com.mm.android.direct.cspssplus.R.id.create_cloud_storage_tv:
                Intent intent = new Intent();
                // Opens ContainActivity with the index type this code passes and no other
                // parameters.
                intent.putExtra("index_type", 11);
                intent.setClass(getActivity(), ContainActivity.class);
                getActivity().startActivity(intent);
                break;
            case com.mm.android.direct.cspssplus.R.id.what_is_cloud_storage_tv:
                WebviewHelper.openHelpPage(getActivity());
                break;
            case com.mm.android.direct.cspssplus.R.id.reload_img:
                // A retry reloads the device list from the presenter and runs UpdateRunnable
                // again. isReceivedLoginMsg still decides whether its non-empty result is
                // published.
                showProgressDialog(R.string.common_msg_wait, false);
                startUpdate(mPresenter.loadDeviceList("cctv"));
                break;
        }
    }

}
