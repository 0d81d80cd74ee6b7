/*
 * Shows the account's cloud and local devices as a two-level list of devices and their channels.
 * The user either picks one channel or, when the type extra is "multiopen", ticks several channels
 * to open together. loadDevices or searchDevices builds every device and channel row into
 * allElements and every device row into parentElements. displayElements holds only the rows on
 * screen, and the item click listener grows or shrinks it as devices expand and collapse. Tick
 * state lives on each ListElement: toggleSelect changes it, updateChildrenSelect,
 * updateParentSelect and syncSameIdElements keep devices, channels and duplicate rows in step, and
 * getSelectedIds reads the result before setResult hands it back to the caller.
 */
package com.mm.android.phone.devicemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.devicemodule.devicebase.helper.DeviceRuntime;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the refresh listener so a pull-down calls onRefresh, and the DeviceListTask callback
 * so deviceListResult receives the outcome of that refresh.
 */
public class DeviceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DeviceListTask.DeviceListCallBack {

    private ListView treeList;
    private MyAdapter adapter;//设备列表的适配器指针
    /**
     * Rows the ListView shows right now, in screen order; a device's channels follow it here only
     * while it is expanded.
     */
    private ArrayList<ListElement> displayElements = new ArrayList<>();
    /**
     * Device rows only; findParent and the item click listener look devices up here.
     */
    private ArrayList<ListElement> parentElements = new ArrayList<>();
    /**
     * Every device row followed by its channel rows, in load order. All selection logic scans this
     * list, so a channel keeps its tick while its device is collapsed.
     */
    private ArrayList<ListElement> allElements = new ArrayList<>();
    /**
     * Row tapped last; onActivityResult reads its id, number and names after the date page
     * returns.
     */
    private ListElement selectedElement;
    /**
     * Cloud devices captured by the last loadDevices(false); loadDevices(true) and searchDevices
     * reuse them instead of querying the database again.
     */
    private ArrayList<DeviceEntity> cloudDevices = new ArrayList<>();
    /**
     * Local devices captured the same way as cloudDevices, for the same two readers.
     */
    private ArrayList<Device> localDevices = new ArrayList<>();
    /**
     * Ids of channels the caller already has open. Loading ticks them, and single-pick mode
     * refuses them.
     */
    private ArrayList<Integer> openChannelIds;
    /**
     * Compared with "multiopen" to enable ticking and with "emap" to choose which already-used
     * message to show.
     */
    private String openType;
    private String source; // live, playback, playpitcure, emap
    private Context context;
    /**
     * Set on the first tap of the start button so that later taps return at once.
     */
    private boolean mPlaying = false;
    private TextView startPreview; // 开始预览按钮
    private LinearLayout startParent;
    private LinearLayout addParent;
    /**
     * Holds the checkbox listener created most recently in getView.
     */
    private View.OnClickListener checkClickListener;
    private View searchNormal;
    private View searchView;
    private View searchCancel;
    private ClearPasswordEditText searchEdit;
    private View treeTitle;
    private SwipeRefreshLayout refreshLayout;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent e) {
        // Only the two listed codes close the page, compared ignoring case; other DMSSCommonEvent
        // codes and other event types are ignored.
        if (e instanceof DMSSCommonEvent) {
            String code = e.getCode();
            if (DMSSCommonEvent.OTHER_PLAY_PAGE_START.equalsIgnoreCase(code) || DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START.equalsIgnoreCase(code)) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏顶部状态栏
        setContentView(R.layout.device_channel_list);
        getWindow().setBackgroundDrawable(null);
        // The application context, not this activity, is what the DAO singletons and the adapter's
        // lookups receive.
        context = ProviderManager.getAppProvider().getAppContext();
        // Read once here. isChannelOpened and the click listener iterate this list directly, so
        // the launching intent is expected to supply the openChannels extra.
        openChannelIds = getIntent().getIntegerArrayListExtra("openChannels");
        openType = getIntent().getStringExtra("type");
        source = getIntent().getStringExtra("source");
        initViews();
    }

    @Override
    protected void onResume() {
        // Each return to the page closes the search box and rebuilds the list from the database,
        // so devices changed elsewhere show up. loadDevices creates new elements, so every device
        // starts collapsed again.
        resetSearchView();
        loadDevices(false);
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Empties and drops every list and the tapped row before the page finishes. The adapter is
     * notified after displayElements is set to null, which getCount answers with 0.
     */
    private void clearData() {
        if (null != displayElements) {
            displayElements.clear();
            displayElements = null;
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }

        if (null != allElements) {
            allElements.clear();
            allElements = null;
        }

        if (null != parentElements) {
            parentElements.clear();
            parentElements = null;
        }

        if (null != cloudDevices) {
            cloudDevices.clear();
            cloudDevices = null;
        }

        if (null != localDevices) {
            localDevices.clear();
            localDevices = null;
        }
        selectedElement = null;
        System.gc();
    }


    //通道列表返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 comes back from the device-add flow opened by the title's add button.
        // Any other code with RESULT_OK is treated as the date page, which the item click opened
        // with code 0.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            // Result 101 ends the add flow. Unless its back_device_list extra is the text "true",
            // the data goes on to this page's caller with result code 1 and this page closes too.
            if (resultCode == 101) {
                String value = data.getStringExtra("back_device_list");
                if (value == null || !value.equals("true")) { //其他页面返回主界面
                    setResult(1, data);
                    clearData();
                    DeviceListActivity.this.finish();
                } else { // 返回到当前界面并刷新列表
                    loadDevices(false);
                    adapter.notifyDataSetChanged();
                }

            } else if (resultCode == RESULT_OK) { // 返回到当前界面并重新刷新列表
                loadDevices(false);
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK && data != null) {
            // selectedElement is the channel tapped before the date page opened. The playback type
            // stays 1 when DeviceManager finds no device for that channel id.
            Device device = DeviceManager.instance().getDeviceByChannelID(selectedElement.getId());
            int subType = 1;
            if(null != device) {
                subType = device.getPlaybackType();
            }
            // The date page's own extras stay in data; the channel's id, number and names are
            // added before the whole intent goes back to the caller.
            data.putExtra("subType",subType);
            data.putExtra("channelId", selectedElement.getId());
            data.putExtra("channelNum", selectedElement.getNum());
            data.putExtra("channelName", selectedElement.getName());
            data.putExtra("deviceName", selectedElement.getParentName());
            setResult(RESULT_OK, data);
            clearData();
            DeviceListActivity.this.finish();
        }
    }


    //加载列表方法
    private void loadDevices(boolean useCache) {
        // Rebuilds the three element lists from scratch. With useCache false, devices come from
        // the database and are also copied into cloudDevices and localDevices; with true, only
        // those copies are used. Channels are read from the database either way. Ticks come only
        // from openChannelIds.
        String account = ProviderManager.getAccountProvider().getCloudAccount();
        displayElements.clear();
        allElements.clear();
        parentElements.clear();
        if (!useCache) {
            localDevices.clear();
            cloudDevices.clear();
        }

        // Cloud devices are listed only when a cloud account is set and DeviceRuntime reports not
        // running; local devices are listed after them in either case.
        if (!TextUtils.isEmpty(account) && !DeviceRuntime.getInstance().getRunning()) { //云设备
            List<DeviceEntity> entities = new ArrayList<>();
            if (useCache) {
                entities.addAll(cloudDevices);
            } else {
                entities = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceList();
            }
            for (DeviceEntity device : entities) {
                //云设备
                ListElement parentDevice = new ListElement(device.getId() + 1000000, -1, device.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                // Any value other than 1 counts as not shared.
                if (device.getIsShared() == 1) {
                    parentDevice.setShared(true);
                } else {
                    parentDevice.setShared(false);
                }
                displayElements.add(parentDevice);
                allElements.add(parentDevice);
                parentElements.add(parentDevice);
                if (!useCache) {
                    cloudDevices.add(device);
                }

                //通道
                List<ChannelEntity> channels = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(device.getSN());
                List<ListElement> childs = new ArrayList<>();
                for (ChannelEntity channel : channels) {
                    // A channel starts ticked only if its raised id is in openChannelIds.
                    ListElement child = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false, device.getId() + 1000000, device.getDeviceName(), 1, false, 1, 0, -1);
                    if (isChannelOpened(channel.getId() + 1000000)) {
                        child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    childs.add(child);
                }
                allElements.addAll(childs);

                //设置设备的选择状态
                ListElement.SELECT_STATE select = computeSelectState(device.getId() + 1000000, 0);
                parentDevice.setSelectState(select);
            }
        }

        //本地设备
        List<Device> devices = new ArrayList<>();
        if (useCache) {
            devices.addAll(localDevices);
        } else {
            devices = DeviceManager.instance().getAllDevice(0);
        }
        for (Device device : devices) {
            //设备
            ListElement parentDevice = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1);
            displayElements.add(parentDevice);
            allElements.add(parentDevice);
            parentElements.add(parentDevice);
            if (!useCache) {
                localDevices.add(device);
            }

            //通道
            List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
            List<ListElement> childs = new ArrayList<>();
            for (Channel channel : channels) {
                ListElement child = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);
                if (isChannelOpened(channel.getId())) {
                    child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                }
                // A preview number of -1 marks an ordinary channel. Any other value marks a zero
                // channel, which is kept only when source is live: it carries its preview number,
                // enters allElements ahead of the ordinary channels, and is left out of
                // computeSelectState, countChildren and getChildren.
                int previewNo = channel.getPreviewNo();
                if (previewNo == -1) {
                    childs.add(child);
                } else if ("live".equals(source)) {
                    child.setPreviewNum(previewNo);
                    allElements.add(child);
                }
            }
            allElements.addAll(childs);

            //设置设备的选择状态
            ListElement.SELECT_STATE select = computeSelectState(device.getId(), 0);
            parentDevice.setSelectState(select);
        }
    }


    //加载搜索获取设备列表
    private void searchDevices(String name) {
        // An empty query clears the list rather than showing everything, so opening the search box
        // starts blank; clearList also notifies the adapter.
        if ("".equals(name)) {
            clearList();
            return;
        }
        displayElements.clear();
        allElements.clear();
        parentElements.clear();

        String account = ProviderManager.getAccountProvider().getCloudAccount();
        // Unlike loadDevices, this cloud branch depends only on a cloud account being set.
        if (!TextUtils.isEmpty(account)) {
            List<DeviceEntity> entities = new ArrayList<>();

            // With cached cloud devices, matching is done in memory: type 2, 3, 7 or 10 and a
            // non-empty name containing the query, ignoring case. Example: "cam" matches "Front
            // Camera". With an empty cache the database name search runs instead.
            if (cloudDevices != null && cloudDevices.size() > 0) {
                for (DeviceEntity device : cloudDevices) {
                    String deviceName = device.getDeviceName();
                    if ((device.getDeviceType() == 2 || device.getDeviceType() == 3 || device.getDeviceType() == 7 || device.getDeviceType() == 10)
                            && !TextUtils.isEmpty(deviceName) && deviceName.toLowerCase().contains(name.toLowerCase())) {
                        entities.add(device);
                    }
                }
            } else {
                entities = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceListLikeName(name);
            }


            // Rows are built as in loadDevices, with the same 1000000 raise. Nothing is added to
            // the device caches, so a later loadDevices(true) still sees the full lists.
            for (DeviceEntity device : entities) {
                //云设备
                ListElement parentDevice = new ListElement(device.getId() + 1000000, -1, device.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                if (device.getIsShared() == 1) {
                    parentDevice.setShared(true);
                } else {
                    parentDevice.setShared(false);
                }
                displayElements.add(parentDevice);
                allElements.add(parentDevice);
                parentElements.add(parentDevice);

                //通道
                List<ChannelEntity> channels = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(device.getSN());
                List<ListElement> childs = new ArrayList<>();
                for (ChannelEntity channel : channels) {
                    ListElement child = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false, device.getId() + 1000000, device.getDeviceName(), 1, false, 1, 0, -1);
                    if (isChannelOpened(channel.getId() + 1000000)) {
                        child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    childs.add(child);
                }
                allElements.addAll(childs);

                //设置设备的选择状态
                ListElement.SELECT_STATE select = computeSelectState(device.getId() + 1000000, 0);
                parentDevice.setSelectState(select);
            }
        }

        List<Device> devices = new ArrayList<>();
        // Cached local devices match on type 0 and a case-insensitive name substring; with an
        // empty cache the database search runs.
        if (localDevices != null && localDevices.size() > 0) {
            for (Device device : localDevices) {
                String deviceName2 = device.getDeviceName();
                if (device.getType() == 0 && !TextUtils.isEmpty(deviceName2) && deviceName2.toLowerCase().contains(name.toLowerCase())) {
                    devices.add(device);
                }
            }
        } else {
            devices = DeviceManager.instance().getDeviceByLike(name, 0);
        }
        for (Device device : devices) {
            //设备
            ListElement parentDevice = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1);
            displayElements.add(parentDevice);
            allElements.add(parentDevice);
            parentElements.add(parentDevice);

            //通道
            List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
            List<ListElement> childs = new ArrayList<>();
            for (Channel channel : channels) {
                ListElement child = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);
                if (isChannelOpened(channel.getId())) {
                    child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                }
                // Zero channels are kept or dropped by the same rule as in loadDevices.
                int previewNo = channel.getPreviewNo();
                if (previewNo == -1) {
                    childs.add(child);
                } else if ("live".equals(source)) {
                    child.setPreviewNum(previewNo);
                    allElements.add(child);
                }
            }
            allElements.addAll(childs);

            //设置设备的选择状态
            ListElement.SELECT_STATE select = computeSelectState(device.getId(), 0);
            parentDevice.setSelectState(select);
        }
    }


    //清空列表
    private void clearList() {
        // Empties the visible and working lists but keeps the device caches, so cancelling search
        // can restore them through loadDevices(true).
        displayElements.clear();
        allElements.clear();
        parentElements.clear();
        String account = ProviderManager.getAccountProvider().getCloudAccount();
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs from onCreate before any data is loaded, so the getSelectedIds call below sees an empty
     * allElements and returns 0.
     */
    private void initViews() {
        //成员变量init
        treeTitle = findViewById(R.id.dev_tree_title);

        //初始化UI组件
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setVisibility(View.INVISIBLE);//添加一个看不见的返回键，显示title位置
        findViewById(R.id.title_left_image).setVisibility(View.GONE);
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.common_dev_list);
        ImageView titleRight = (ImageView) findViewById(R.id.title_right_image);
        titleRight.setBackgroundResource(R.drawable.title_add_btn);

        treeList = (ListView) findViewById(R.id.list_tree);
        // Created here because onResume and every list change call notifyDataSetChanged on it.
        adapter = new MyAdapter(this);

        treeList.setAdapter(adapter);
        treeList.setOnItemClickListener(new DevcieItemClickListener());
        //添加事件
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hindSoftKeyboard();
                finish();
            }
        });

        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the device-add flow with request code 100, which onActivityResult handles.
                ProviderManager.getDeviceAddProvider().goDeviceAdd(DeviceListActivity.this, 100);
            }
        });
        // The add button stays hidden unless the source is live.
        if (!"live".equals(source)) {
            titleRight.setVisibility(View.INVISIBLE);
        }

        addParent = (LinearLayout) findViewById(R.id.add_parent);
        startParent = (LinearLayout) findViewById(com.mm.android.devicemodule.R.id.start_parent);
        startPreview = (TextView) findViewById(com.mm.android.devicemodule.R.id.start_preview);
        int selectedCount = getSelectedIds().size();
        String text = getString(R.string.dev_start_preview);
        startPreview.setText(text);
        // Multi-open mode shows the start button beside the add area and splits the side padding
        // 10 and 5 dp between them; otherwise the add area gets 10 dp on both sides.
        boolean mode = openType != null && openType.equals("multiopen");
        if (mode) {
            startParent.setVisibility(View.VISIBLE);
            addParent.setPadding(dpToPx(10f), dpToPx(12f), dpToPx(5f), dpToPx(12f));
            startParent.setPadding(dpToPx(5f), dpToPx(12f), dpToPx(10f), dpToPx(12f));
            // Starts disabled and half transparent while nothing is ticked; updatePreviewButton
            // changes this later.
            if (selectedCount == 0) {
                startParent.setEnabled(false);
                startParent.setAlpha(0.5f);
            }
        } else {
            addParent.setPadding(dpToPx(10f), dpToPx(12f), dpToPx(10f), dpToPx(12f));
        }

        startParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogHelper.d("dmssopt", "DeviceListActivity.onClick, begin play channels...", null);
                if (mPlaying) {
                    return;
                } else {
                    mPlaying = true;
                }
                ArrayList<Integer> selectedIds = getSelectedIds();
                if (selectedIds.size() == 0) {
                    mPlaying = true;
                    return;
                }
                // Sends the ticked channel ids under gIds with result code 1. clearData runs only
                // after getSelectedIds has built its own list.
                Intent data = new Intent();
                data.putIntegerArrayListExtra("gIds", selectedIds);
                setResult(1, data);
                clearData();
                DeviceListActivity.this.finish();
            }
        });

        //搜索功能
        searchNormal = findViewById(R.id.device_search_normal);
        searchNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setVisibility(View.VISIBLE);
                treeTitle.setVisibility(View.GONE);
                searchNormal.setVisibility(View.GONE);
                searchCancel.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                showInputMethod();
                // Opening search shows an empty list until text is typed, because searchDevices
                // clears on an empty query.
                searchDevices("");
                adapter.notifyDataSetChanged();
                updatePreviewButton();
            }
        });

        searchView = findViewById(R.id.device_search_search);
        searchCancel = findViewById(R.id.device_search_cancel);

        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setVisibility(View.GONE);
                treeTitle.setVisibility(View.VISIBLE);
                searchNormal.setVisibility(View.VISIBLE);
                searchCancel.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged, which empties the lists; loadDevices
                // below then refills them, so this order matters.
                searchEdit.setText("");
                hindSoftKeyboard();
                // Restores the full list from the cached devices instead of the database. Every
                // element is rebuilt, so ticks then come only from openChannelIds.
                loadDevices(true);
                adapter.notifyDataSetChanged();
                updatePreviewButton();
            }
        });

        searchEdit = (ClearPasswordEditText) findViewById(R.id.device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Every change to the text rebuilds the list, so expansion state starts over each
                // time.
                searchDevices(text.toString());
                adapter.notifyDataSetChanged();
                updatePreviewButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.device_channel_list_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_common_default_main_bg);

    }

    /**
     * Makes the same view changes as the cancel button without reloading. The empty text still
     * passes through onTextChanged and clears the lists, and onResume reloads them afterwards.
     */
    private void resetSearchView() {
        searchView.setVisibility(View.GONE);
        treeTitle.setVisibility(View.VISIBLE);
        searchNormal.setVisibility(View.VISIBLE);
        searchCancel.setVisibility(View.GONE);
        searchEdit.setText("");
        hindSoftKeyboard();
    }

    /**
     * Adds 0.5 before truncating so the result rounds to nearest. Example: density 2.625 and 12 dp
     * give 31.5 + 0.5 = 32 pixels.
     */
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onRefresh() {
        // The task gets the login name and cloud account and reports back through
        // deviceListResult.
        String loginName = ProviderManager.getAccountCustomProvider().getUsername(3);
        String cloudAccount = ProviderManager.getAccountProvider().getCloudAccount();
        LogHelper.i("info", loginName + "---" + cloudAccount, null);
        new DeviceListTask(this, loginName, cloudAccount, this).execute("");
    }

    @Override
    public void deviceListResult(int errorCode) {
        // The task can finish after the page has begun closing; returning early leaves a finishing
        // page alone.
        if (isFinishing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // 20000 is treated as success: the search text is cleared, the list reloads from the
        // database, and two events go out asking other screens to check sharing and refresh their
        // lists. Codes 40004 and 40005 end without a message; any other code shows the
        // refresh-failure toast.
        if (errorCode == 20000) {
            searchEdit.setText("");
            loadDevices(false);
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new CheckMessageEvent("checkShare"));
            DMSSCommonEvent event = new DMSSCommonEvent(DMSSCommonEvent.LIST_REFRESH_ACTION);
            EventBus.getDefault().post(event);
        } else if (errorCode != 40004
                && errorCode != 40005) {
            showToast(R.string.cloud_device_list_refresh_fail_toast, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the shared database helper before dropping the lists.
        DBHelper.instance().close();
        clearData();
        super.onDestroy();
        System.gc();
    }


    /**
     * 打开预览时触发的动作
     *
     * @param element
     */
    private void toggleSelect(ListElement element) {
        // A device tap ticks or unticks all its ordinary channels; a channel tap flips that
        // channel and then updates its device. At most 256 channels may end up ticked. Example:
        // with 250 ticked, a device with 8 ordinary channels gives 258, so a toast shows and
        // nothing changes, while a single channel gives 251 and is allowed.
        if (!element.isMhasParent()) { // 设备
            if (isSelected(element)) {
                element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);

                updateChildrenSelect(element);
            } else {
                // countChildren counts every ordinary child of the device, including ones already
                // ticked.
                int childCount = countChildren(element);
                int openedCount = getSelectedIds().size();
                int count = childCount + openedCount;
                if (count <= 256) {
                    element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    updateChildrenSelect(element);
                } else {
                    showToast(R.string.preview_atmost_open_max_camera, Toast.LENGTH_SHORT);
                }
            }
        } else { // 通道
            if (isSelected(element)) {
                element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
            } else {
                // Choosing a zero channel first unticks the zero channels ChannelManager lists for
                // the owning device.
                if (element.previewNum != -1) {// 零通道
                    deselectZeroChannels(element.getId());
                }
                int openedCount = getSelectedIds().size();
                int count = openedCount + 1;
                if (count <= 256) {
                    element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    showToast(R.string.preview_atmost_open_max_camera, Toast.LENGTH_SHORT);
                }
            }
            // These run whether or not the tick changed, so the device row and any duplicate rows
            // match this channel's current state.
            updateParentSelect(element);
            syncSameIdElements(element);
        }
        updatePreviewButton();
        adapter.notifyDataSetChanged();
    }

    // 更新预览按钮的名字
    private void updatePreviewButton() {
        // Example: with 3 ids ticked the label is the start text followed by (3); with none, the
        // plain text shows and the button is disabled at half alpha.
        String text = getString(R.string.dev_start_preview);
        int selectedCount = getSelectedIds().size();
        if (selectedCount == 0) {
            startParent.setEnabled(false);
            startParent.setAlpha(0.5f);
        } else {
            startParent.setEnabled(true);
            startParent.setAlpha(1f);
            text += "(" + selectedCount + ")";
        }
        startPreview.setText(text);
    }

    /**
     * 通过element找出其所有children，并更新children的选中状态
     *
     * @param element
     */
    private void updateChildrenSelect(ListElement element) {
        // Copies the device's new state to each child with the same parent id and favourite flag.
        // A newly ticked device skips zero channels, leaving them as they were; an unticked device
        // clears every child, zero channels included. Duplicate rows are synced in a second pass.
        List<ListElement> unfold = new ArrayList<>();
        for (ListElement node : allElements) {
            final int selectedIsfavorites = element.getIsFavorite();
            if (element.getId() == node.getParent() && node.getIsFavorite() == selectedIsfavorites) {// 同一设备：父节点ID与收藏标记都相同
                if (node.previewNum == -1 || !isSelected(element)) {// 选中设备时不勾选零通道
                    ListElement.SELECT_STATE state = getChildSelectState(element);
                    node.setSelectState(state);
                    unfold.add(node);
                }
            }
        }
        for (ListElement node : unfold) {
            syncSameIdElements(node);
        }
    }

    // 同步其他相同id的通道的选中状态
    private void syncSameIdElements(ListElement node) {
        // Rows with the same channel id act as one channel: each non-device copy takes the state
        // and its own device is recomputed. updateParentSelect does not call back into this
        // method, so there is no recursion.
        for (ListElement e : allElements) {
            if (node != e && node.getId() == e.getId() && !e.isMhasChild()) {
                e.setSelectState(node.getSelectState());
                updateParentSelect(e);
            }
        }
    }

    /**
     * 根据子节点更新父节点的选中状态
     *
     * @param element
     */
    private void updateParentSelect(ListElement element) {
        // Does nothing when no row in parentElements has the child's parent id and favourite flag.
        final int parentId = element.getParent();
        final ListElement parent = findParent(element);
        if (parent == null) {
            return;
        }
        final ListElement.SELECT_STATE state = computeSelectState(parentId, element.getIsFavorite());
        parent.setSelectState(state);
    }

    /**
     * 根据子节点状态计算父节点的选中状态
     */
    private ListElement.SELECT_STATE computeSelectState(int parentId, int isFavorites) {
        // Counts ticked ordinary channels among the children of parentId with the given favourite
        // flag. None gives NO_SELECTED, all give ALL_SELECTED, and anything in between gives
        // HALF_SELECTED. Example: 2 of 4 ticked gives HALF_SELECTED. A device with no ordinary
        // channels gets NO_SELECTED, since its count is 0.
        ArrayList<ListElement> children = getChildren(parentId, isFavorites);

        int count = 0;
        for (ListElement child : children) {
            if (child.getParent() == parentId && child.getIsFavorite() == isFavorites && !child.isMhasChild()) {
                if (child.previewNum == -1 && isSelected(child)) {
                    count++;
                }
            }
        }
        ListElement.SELECT_STATE state;
        if (count == 0) {
            state = ListElement.SELECT_STATE.NO_SELECTED;
        } else if (count > 0 && count < children.size()) {
            state = ListElement.SELECT_STATE.HALF_SELECTED;
        } else {
            state = ListElement.SELECT_STATE.ALL_SELECTED;
        }
        return state;
    }

    /**
     * 查找element父级
     */
    private ListElement findParent(ListElement element) {
        // Returns the first match, or null if none.
        for (ListElement node : parentElements) {
            if (node.getId() == element.getParent() && node.getIsFavorite() == element.getIsFavorite()) {
                return node;
            }
        }
        return null;
    }

    /**
     * 统计element的所有children
     *
     * @param element
     * @return
     */
    private int countChildren(ListElement element) {
        // Zero channels are left out, so the 256 check in toggleSelect counts only the channels a
        // device tick would change.
        int count = 0;
        for (ListElement node : allElements) {
            if (element.getId() == node.getParent() && element.getIsFavorite() == node.getIsFavorite()) {
                if (node.previewNum == -1) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取element的所有children
     *
     * @param parentId
     * @return
     */
    private ArrayList<ListElement> getChildren(int parentId, int isFavorites) {
        // Returns ordinary channels only, so zero channels never affect a device's tick state.
        ArrayList<ListElement> children = new ArrayList<ListElement>();
        for (ListElement node : allElements) {
            if (parentId == node.getParent() && isFavorites == node.getIsFavorite()) {
                if (node.previewNum == -1) {
                    children.add(node);
                }
            }
        }
        return children;
    }


    /**
     * openChannelIds is iterated directly. Each Integer is unboxed for the comparison, so ids
     * match by value.
     */
    private boolean isChannelOpened(int id) {
        for (Integer openedId : openChannelIds) {
            if (openedId == id) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取element中被选中的id集合（childId）
     */
    private ArrayList<Integer> getSelectedIds() {
        // Walks allElements rather than the visible rows, so ticked channels under collapsed
        // devices count. Device rows, unticked rows and rows with favourite flag 1 are skipped,
        // and a channel present in several rows is listed once, in first-seen order.
        ArrayList<Integer> ids = new ArrayList<>();
        for (ListElement e : allElements) {
            if (e.isMhasChild() || !isSelected(e)) {
                continue;
            }

            if (e.getIsFavorite() == 1) {
                continue;
            }

            if (!ids.contains(e.getId())) {
                ids.add(e.getId());
            }
        }
        return ids;
    }

    /**
     * 将该通道所属设备的零通道取消勾选
     *
     * @param virtualId
     */
    private void deselectZeroChannels(int virtualId) {
        // Nothing changes when DeviceManager finds no device for the channel id. Every element
        // whose id matches one of that device's zero channels is unticked, and syncSameIdElements
        // passes this on to duplicates and their devices.
        Device dev = DeviceManager.instance().getDeviceByChannelID(virtualId);
        if (dev == null) {
            return;
        }
        List<Channel> channels = ChannelManager.instance().getZeroChannelsByDid(dev.getId());
        for (ListElement element : allElements) {
            for (Channel channel : channels) {
                if (channel.getId() == element.getId() && !element.isMhasChild()) {
                    element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    syncSameIdElements(element);
                }
            }
        }
    }

    /**
     * 获取channel的选中状态
     */
    private ListElement.SELECT_STATE getChildSelectState(ListElement element) {
        // HALF_SELECTED maps to NO_SELECTED, so a partly ticked device passes no tick down to its
        // children.
        ListElement.SELECT_STATE state;
        if (element.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED) {
            state = ListElement.SELECT_STATE.ALL_SELECTED;
        } else {
            state = ListElement.SELECT_STATE.NO_SELECTED;
        }
        return state;
    }

    /**
     * 判断element是否是选中状态
     */
    private boolean isSelected(ListElement element) {
        // Only ALL_SELECTED counts, so a half-ticked device is not selected and tapping it in
        // toggleSelect ticks all its channels.
        return element.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED;
    }


    //deivce and channel list adapter
    private class MyAdapter extends BaseAdapter {
        /**
         * Binds displayElements to device_item rows. The constructor stores the drawable ids once,
         * and getView chooses among them by expansion and tick state.
         */
        private LayoutInflater inflater;
        private int rightIconRes;
        private int downIconRes;
        private int channelIconRes;
        private int checkAllRes;
        private int checkHalfRes;
        private int checkNoneRes;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            rightIconRes = R.drawable.selector_rightopen_icon;
            downIconRes = R.drawable.selector_downopen_icon;
            channelIconRes = R.drawable.common_list_channel_n;
            checkAllRes = R.drawable.common_body_check_h;
            checkHalfRes = R.drawable.common_body_checkhalf_n;
            checkNoneRes = R.drawable.common_body_check_n;

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 once clearData has set the list to null, so a late redraw finds no rows.
            return displayElements == null ? 0 : displayElements.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep settings from their last element, so visibility, padding, colour
            // and text size are reset below before the element-specific branches.
            ViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.device_item, null);
                holder = new ViewHolder();
                holder.marginIcon = (ImageView) view.findViewById(com.mm.android.devicemodule.R.id.device_magin);
                holder.icon = (ImageView) view.findViewById(R.id.device_icon);
                holder.desc = (TextView) view.findViewById(R.id.device_item_desc);
                holder.arrow = (ImageView) view.findViewById(R.id.device_arrow);
                holder.descEx = (TextView) view.findViewById(R.id.device_item_desc_ex);
                holder.lineView = view.findViewById(R.id.line);
                holder.rootView = view.findViewById(R.id.root);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ListElement element = displayElements.get(position);
            holder.lineView.setVisibility(View.GONE);
            holder.desc.setText(element.getName());
            // A new listener on each bind ties the checkbox to this row's current element, not the
            // one the recycled view showed before.
            checkClickListener = new CBoxClickListener(element);
            holder.arrow.setOnClickListener(checkClickListener);
            holder.marginIcon.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setPadding(0, holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
            holder.arrow.setVisibility(View.VISIBLE);
            holder.desc.setTextColor(getResources().getColorStateList(R.color.color_common_all_tabbar_text_n));
            holder.descEx.setVisibility(View.GONE);
            int paddingTop = getResources().getDimensionPixelOffset(R.dimen.device_item_top_padding);
            int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
            // Rows with id -4 are section labels: smaller text, no icons or checkbox, and nothing
            // more is bound.
            if (element.getId() == -4) {// 页签
                holder.icon.setVisibility(View.GONE);
                holder.marginIcon.setVisibility(View.GONE);
                holder.desc.setText(element.getName());
                holder.desc.setTextColor(getResources().getColorStateList(R.color.color_common_all_tabbar_text_n));
                holder.desc.setTextSize(14);
                holder.desc.setPadding(paddingLeft / 2, 0, 0, 0);
                holder.arrow.setVisibility(View.GONE);
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
                view.setPadding(0, 0, 0, 0);

                return view;
            } else {
                holder.desc.setPadding(0, 0, 0, 0);
                holder.desc.setTextSize(18);
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
            }
            // The checkbox shows only in multiopen mode. The margin arrow points down when the
            // device is expanded and right when it is collapsed.
            if (!element.isMhasParent()) {// 设备
                if (openType != null && openType.equals("multiopen")) {
                    holder.arrow.setVisibility(View.VISIBLE);
                } else {
                    holder.arrow.setVisibility(View.GONE);
                }

                holder.marginIcon.setVisibility(View.VISIBLE);
                if (element.isExpanded()) {
                    holder.marginIcon.setBackgroundResource(downIconRes);
                } else {
                    holder.marginIcon.setBackgroundResource(rightIconRes);
                }
                // Cloud device rows (parent -5) get a second line: a fixed text when the device is
                // shared, otherwise the user email passed through StringHelper.getSecretEmail into
                // a format string.
                if(element.getParent() == -5){// 云设备
                    holder.descEx.setVisibility(View.VISIBLE);
                    String familyState;
                    if (element.isShared()) {
                         familyState = this.context.getResources().getString(R.string.device_moudle_clouddev_othershare);
                    } else {
                        String cloudAccount = ProviderManager.getAccountProvider().getUserEmail();
                        String account = StringHelper.getSecretEmail(cloudAccount);
                        String text = context.getResources().getString(R.string.device_moudle_clouddev_prefiex);
                        familyState =  String.format(text, account);
                    }
                    holder.descEx.setText(familyState);
                    }else{
                    holder.descEx.setVisibility(View.GONE);
                }
                holder.icon.setVisibility(View.GONE);
            } else {// 通道
                if (openType != null && openType.equals("multiopen")) {
                    holder.arrow.setVisibility(View.VISIBLE);
                } else {
                    holder.arrow.setVisibility(View.GONE);
                }

                holder.marginIcon.setVisibility(View.GONE);
                holder.icon.setBackgroundResource(channelIconRes);
                // Only rows with favourite flag 1 show their device name. Ids at or above 1000000
                // are looked up as cloud channels after removing the offset, so row 1000007 reads
                // channel entity 7 and gets an account icon; lower ids use the local device table.
                if (element.getIsFavorite() == 1) {
                    if (element.getId() >= 1000000) {
                        ChannelEntity ce = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelEntityById(element.getId() - 1000000);

                        if (ce != null) {
                            DeviceEntity de = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(ce.getDeviceSN());
                            if (de != null) {
                                holder.descEx.setVisibility(View.VISIBLE);
                                holder.descEx.setText(de.getDeviceName());
                            }
                        }
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.icon.setBackgroundResource(R.drawable.common_body_list_account_n);
                    } else {
                        Device device = DeviceManager.instance().getDeviceByChannelID(element.getId());
                        if (device != null) {
                            holder.descEx.setVisibility(View.VISIBLE);
                            holder.descEx.setText(device.getDeviceName());
                        }
                        holder.icon.setVisibility(View.GONE);
                    }
                }
            }

            // The checkbox image follows the three tick states; any other value shows as unticked.
            switch (element.getSelectState()) {
                case ALL_SELECTED:
                    holder.arrow.setBackgroundResource(checkAllRes);
                    break;
                case HALF_SELECTED:
                    holder.arrow.setBackgroundResource(checkHalfRes);
                    break;
                case NO_SELECTED:
                    holder.arrow.setBackgroundResource(checkNoneRes);
                    break;
                default:
                    holder.arrow.setBackgroundResource(checkNoneRes);
                    break;
            }

            return view;
        }
    }

    /**
     * Keeps the element it was built with, so a checkbox tap toggles the row that was bound when
     * the listener was created.
     */
    class CBoxClickListener implements View.OnClickListener {
        private ListElement element;

        public CBoxClickListener(ListElement element) {
            this.element = element;
        }

        @Override
        public void onClick(View clickView) {
            toggleSelect(element);
        }
    }

    /**
     * Stored as the row's tag so getView skips the findViewById calls when a view is reused.
     */
    class ViewHolder {
        View rootView;
        ImageView icon;
        TextView desc;
        TextView descEx;
        ImageView arrow;
        ImageView marginIcon;
        View lineView;
    }


    //设置设备和通道点击事件
    class DevcieItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * A channel tap picks it or, in multiopen mode, toggles its tick. A device tap expands or
         * collapses it, and any other expanded device is then collapsed so at most one stays open.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Taps that come too soon after the previous one are dropped.
            if (UIUtility.isRapidClickLogged()) {
                return;
            }

            selectedElement = displayElements.get(position);
            if (selectedElement.getId() == -4) {// 页签项不处理
                return;
            }

            // Remembers the first device expanded before this tap; it is collapsed at the end if a
            // different device was tapped.
            ListElement unflod = null;
            for (ListElement element : parentElements) {
                if (element.isExpanded()) {
                    unflod = element;
                    break;
                }
            }
            if (!selectedElement.isMhasChild()) {
                if (openType != null && openType.equals("multiopen")) {
                    toggleSelect(selectedElement);
                } else {
                    // In single-pick mode a channel the caller already has open is refused with a
                    // dialog; emap callers see the already-bound message instead.
                    for (Integer i : openChannelIds) {
                        if (i == (selectedElement.getId())) {
                            int resId = (openType != null && openType.equals("emap")) ?
                                    R.string.emap_chn_already_bind : R.string.preview_chn_already_open;
                            new CommonAlertDialog.Builder(DeviceListActivity.this)
                                    .setMessage(resId)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.common_confirm, null)
                                    .show();
                            return;
                        }
                    }
                    // A zero channel is refused without a message when any channel ChannelManager
                    // links to it is already open.
                    if (selectedElement.previewNum != -1) {// 零通道
                        int virtualId = selectedElement.getId();
                        List<Channel> channels = ChannelManager.instance().getZeroChannelsByCid(virtualId);
                        for (Channel c : channels) {
                            if (openChannelIds.contains(c.getId())) {
                                return;
                            }
                        }
                    }
                    // live and emap return the channel at once. playback and playpitcure first
                    // open DateActivity with request code 0, and onActivityResult completes the
                    // pick when it returns RESULT_OK. Any other source value does nothing.
                    if ("live".equals(source) || "emap".equals(source)) {// 返回所选通道
                        hindSoftKeyboard();
                        Intent data = new Intent();
                        data.putExtra("channelId", selectedElement.getId());
                        data.putExtra("channelNum", selectedElement.getNum());
                        data.putExtra("channelName", selectedElement.getName());
                        data.putExtra("deviceName", selectedElement.getParentName());
                        setResult(RESULT_OK, data);
                        clearData();
                        DeviceListActivity.this.finish();
                    } else if ("playback".equals(source) || "playpitcure".equals(source)) {
                        boolean isPicture = "playpitcure".equals(source) ? true : false;
                        Intent intent = new Intent();
                        intent.putExtra("picture", isPicture);
                        intent.setClass(DeviceListActivity.this, DateActivity.class);
                        startActivityForResult(intent, 0);
                    }
                }
                // Channel taps return here, so the expansion code below only ever handles device
                // rows.
                return;
            } else if (selectedElement.isExpanded()) {
                selectedElement.setExpanded(false);
                ArrayList<ListElement> toBeRemoved = new ArrayList<ListElement>();
                // Removes the rows after the device that sit at a deeper level, stopping at the
                // first one that does not. Example: display [D1, C1a, C1b, D2] and a tap on D1
                // removes C1a and C1b, stopping at D2.
                for (int i = position + 1; i < displayElements.size() && selectedElement.getLevel() < displayElements.get(i).getLevel(); i++) {
                    toBeRemoved.add(displayElements.get(i));
                }
                displayElements.removeAll(toBeRemoved);
                adapter.notifyDataSetChanged();
            } else {
                selectedElement.setExpanded(true);
                int childLevel = selectedElement.getLevel() + 1;
                // Walks allElements backwards, inserting each child right after the device, so
                // children end up in allElements order. Example: allElements [D1, C1a, C1b, D2,
                // C2a] and a tap on D1 at position 0 inserts C1b and then C1a at 1, giving [D1,
                // C1a, C1b, D2]. Index 0 is skipped; both loaders put a device row there.
                for (int i = allElements.size() - 1; i > 0; i--) {
                    final int selectedIsfavorites = selectedElement.getIsFavorite();
                    if (selectedElement.getId() == (allElements.get(i).getParent()) && allElements.get(i).getIsFavorite() == selectedIsfavorites) {
                        allElements.get(i).setLevel(childLevel);
                        allElements.get(i).setExpanded(false);
                        displayElements.add(position + 1, allElements.get(i));
                    }
                }
            }

            // The earlier device is collapsed after the new expansion, so its index is looked up
            // again in the changed list.
            if (unflod != null && unflod.isExpanded() && !unflod.isMhasParent() && !selectedElement.isMhasParent() && unflod != selectedElement) {
                unflod.setExpanded(false);
                int index = displayElements.indexOf(unflod);
                ArrayList<ListElement> toBeRemoved = new ArrayList<ListElement>();
                for (int i = index + 1; i < displayElements.size() && unflod.getLevel() < displayElements.get(i).getLevel(); i++) {
                    toBeRemoved.add(displayElements.get(i));
                }
                displayElements.removeAll(toBeRemoved);
            }
            // Moves the list to the tapped row once the rows have shifted.
            for (ListElement element : displayElements) {
                if (selectedElement == element) {
                    treeList.setSelection(displayElements.indexOf(element));
                    break;
                }
            }
            adapter.notifyDataSetInvalidated();
        }
    }

}
