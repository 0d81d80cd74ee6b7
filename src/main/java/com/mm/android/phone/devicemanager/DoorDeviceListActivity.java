/*
 * Shows a picker of devices and their channels as a two-level expandable list, and returns the
 * tapped channel's id, number, name and device name to the calling screen through setResult.
 * loadElements and searchElements fill three shared lists from cloud storage and the local device
 * manager: allElements holds every parent and child, topLevelElements only parents, and
 * listElements the rows on screen. DevcieItemClickListener inserts or removes children in
 * listElements to expand or collapse a device, and DeviceListAdapter draws listElements. Channel
 * ids passed in the "openChannels" extra are shown as selected and refused when tapped. A swipe
 * refresh runs DeviceListTask, and deviceListResult reloads the lists on success.
 */
package com.mm.android.phone.devicemanager;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cloud.buss.task.DeviceListTask;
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
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.phone.utility.UIUtility;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the search bar, its own refresh listener for the swipe layout
 * and its own DeviceListTask callback, so all three paths share the same list fields.
 */
public class DoorDeviceListActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, DeviceListTask.DeviceListCallBack {

    private View titleView;
    private ListView listView;
    private DeviceListAdapter adapter;
    /**
     * Rows currently shown, in screen order; a device's children, when expanded, sit directly
     * after it with a higher level.
     */
    private ArrayList<ListElement> listElements = new ArrayList<>();
    /**
     * Parents only; the click handler scans this to find which device is already expanded.
     */
    private ArrayList<ListElement> topLevelElements = new ArrayList<>();
    /**
     * Every parent followed by its children, so index 0 is always a parent; expansion copies
     * children out of here into listElements.
     */
    private ArrayList<ListElement> allElements = new ArrayList<>();
    private ListElement selectedElement;

    private View searchNormalView;
    private View searchView;
    private View searchCancelView;
    private ClearPasswordEditText searchEditText;
    private SwipeRefreshLayout refreshLayout;
    private Context context;

    /**
     * Runs on the main thread and closes the picker when another play page or the device manager
     * is opened, so this screen does not linger behind them.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            if (DMSSCommonEvent.OTHER_PLAY_PAGE_START.equalsIgnoreCase(code) ||
                    DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START.equalsIgnoreCase(code)) {
                finish();
            }
        }
    }

    /**
     * The extras are read before loadElements because isChannelOpened consults openChannelIds
     * while children are built, and loadElements runs before initViews so the adapter created
     * there finds rows ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.door_device_channel_list);
        getWindow().setBackgroundDrawable(null);
        context = ProviderManager.getAppProvider().getAppContext();
        type = getIntent().getStringExtra("type");
        // Replaces the empty default list with the caller's open channel ids; if the extra is
        // absent this is null, which isChannelOpened and the click handler both check for.
        openChannelIds = getIntent().getIntegerArrayListExtra("openChannels");
        loadElements();
        initViews();
    }

    /**
     * Rebuilds the lists from storage on every resume, so a device added through the add button
     * shows up on return; the new lists hold only parents, so every device appears collapsed.
     */
    @Override
    protected void onResume() {
        loadElements();
        exitSearchMode();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Result code 1000 from any child screen is passed on unchanged to this screen's caller and
     * the picker closes; other results, including the add-device request, only reach super, and
     * onResume then reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1000) {
            setResult(1000, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancel leaves search mode and restores the full list; the search icon enters search mode
     * with an empty list until the user types.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.mm.logic.R.id.device_search_cancel:
                searchView.setVisibility(View.GONE);
                searchNormalView.setVisibility(View.VISIBLE);
                searchCancelView.setVisibility(View.GONE);
                // setText fires the TextWatcher, which with empty text clears every list;
                // loadElements must come after this call or the watcher would empty the reloaded
                // list.
                searchEditText.setText("");
                hindSoftKeyboard();
                loadElements();
                adapter.notifyDataSetChanged();
                titleView.setVisibility(View.VISIBLE);
                break;
            case com.mm.logic.R.id.device_search_normal:
                searchView.setVisibility(View.VISIBLE);
                searchNormalView.setVisibility(View.GONE);
                searchCancelView.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                searchEditText.setText("");
                showInputMethod();
                // The empty query goes through clearElements, so search mode starts with no rows
                // rather than the full list.
                searchElements("");
                titleView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds all three lists from scratch; only parents go into listElements, so children stay
     * hidden until a device is tapped.
     */
    private void loadElements() {
        listElements.clear();
        allElements.clear();
        topLevelElements.clear();
        // Cloud devices are read only when a password is stored and DeviceRuntime is not running;
        // otherwise only local devices are listed.
        if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getPassword()) && !DeviceRuntime.getInstance().getRunning()) {
            List<DeviceEntity> devices = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getAllDeviceListWithNeed(5,12,15);
            for (DeviceEntity device : devices) {
                // Cloud ids are offset by CLOUD_DEVICE_BASE so they stay distinct from local
                // device ids in the shared lists; parent marker -5 tells the adapter to draw the
                // cloud owner line.
                ListElement parent = new ListElement(device.getId() + DeviceEntity.CLOUD_DEVICE_BASE, -1, device.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                if(device.getIsShared() == 1)
                    parent.setShared(true);
                else
                    parent.setShared(false);
                listElements.add(parent);
                allElements.add(parent);
                topLevelElements.add(parent);
                List<ChannelEntity> channels = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(device.getSN());
                List<ListElement> children = new ArrayList();
                for (ChannelEntity channel : channels) {
                    // The child's parent field uses the same offset id as the device row, because
                    // the click handler matches children by getParent() equal to the parent's
                    // getId().
                    ListElement child = new ListElement(channel.getId() + ChannelEntity.CLOUD_CHANNEL_BASE, channel.getNum(), channel.getName(), true, false, device.getId() + DeviceEntity.CLOUD_DEVICE_BASE, device.getDeviceName(), 1, false, 1, 0, -1);
                    // A channel already open elsewhere is drawn as checked, every other one as
                    // unchecked.
                    if (isChannelOpened(channel.getId() + ChannelEntity.CLOUD_CHANNEL_BASE))
                        child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    else
                        child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    children.add(child);
                }
                // Children go only into allElements; listElements receives them later when the
                // device is expanded.
                allElements.addAll(children);
            }
        }
        List<Device> p2pDevices = DeviceManager.instance().getAllDevice(1);
        Iterator deviceIterator = p2pDevices.iterator();
        while (deviceIterator.hasNext()) {
            Device device = (Device) deviceIterator.next();
            // Local devices use their raw id and parent marker -2, so the adapter shows no owner
            // line for them.
            ListElement parent = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1);
            listElements.add(parent);
            allElements.add(parent);
            topLevelElements.add(parent);
            List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
            // A local device with no stored channels gets one default channel name written and the
            // channels are queried again, giving it a child row when that write creates one.
            if (channels.size() <= 0) {
                ChannelManager.instance().updateChannelNames(device.getId(), new String[]{"Channel 01"});
                channels = ChannelManager.instance().getChannelsByDid(device.getId());
            }
            List<ListElement> children = new ArrayList();
            Iterator channelIterator = channels.iterator();
            // The outer loop runs exactly once: the inner loop consumes every channel and the
            // break follows.
            while (true) {
                while (channelIterator.hasNext()) {
                    Channel channel = (Channel) channelIterator.next();
                    ListElement child = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);
                    if (isChannelOpened(channel.getId()))
                        child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    else
                        child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    // Only channels whose preview number is -1 become rows; other channels of the
                    // device are left out of the list.
                    if (channel.getPreviewNo() == -1) {
                        children.add(child);
                    }
                }
                allElements.addAll(children);
                break;
            }
        }
    }

    /**
     * Runs on every keystroke from the TextWatcher; empty text clears the list instead of showing
     * all devices, and a non-empty query rebuilds the lists from name-matching devices with all
     * children of each match.
     */
    private void searchElements(String text) {
        if ("".equals(text)) {
            clearElements();
        } else {
            listElements.clear();
            allElements.clear();
            topLevelElements.clear();

            List<DeviceEntity> devices;
            List channelEntities;
            Iterator channelIterator;
            // Unlike loadElements, this cloud branch checks only the stored password and not
            // DeviceRuntime.
            if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getPassword())) {
                // Matching is by device name through the DAO; channel names are not searched, and
                // each matching device brings all its channels.
                devices = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDoorDeviceListLikeName(text);

                Iterator cloudIterator = devices.iterator();
                while (cloudIterator.hasNext()) {
                    DeviceEntity device = (DeviceEntity) cloudIterator.next();
                    ListElement parent = new ListElement(device.getId() + DeviceEntity.CLOUD_DEVICE_BASE, -1, device.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                    if(device.getIsShared() == 1)
                        parent.setShared(true);
                    else
                        parent.setShared(false);
                    listElements.add(parent);
                    allElements.add(parent);
                    topLevelElements.add(parent);
                    channelEntities = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(device.getSN());
                    List<ListElement> children = new ArrayList();
                    channelIterator = channelEntities.iterator();
                    while (channelIterator.hasNext()) {
                        ChannelEntity channel = (ChannelEntity) channelIterator.next();
                        ListElement child = new ListElement(channel.getId() + ChannelEntity.CLOUD_CHANNEL_BASE, channel.getNum(), channel.getName(), true, false, device.getId() + DeviceEntity.CLOUD_DEVICE_BASE, device.getDeviceName(), 1, false, 1, 0, -1);
                        if (isChannelOpened(channel.getId() + ChannelEntity.CLOUD_CHANNEL_BASE)) {
                            child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }
                        children.add(child);
                    }
                    allElements.addAll(children);
                }
            }
            List<Device> p2pDevices = DeviceManager.instance().getDeviceByLike(text, 1);
            Iterator deviceIterator = p2pDevices.iterator();
            while (deviceIterator.hasNext()) {
                Device device = (Device) deviceIterator.next();
                ListElement parent = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1);
                listElements.add(parent);
                allElements.add(parent);
                topLevelElements.add(parent);
                List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
                if (channels.size() <= 0) {
                    // The default channel name seeded here differs from the one loadElements
                    // writes, so the first of the two paths to run for an empty device decides the
                    // stored name.
                    ChannelManager.instance().updateChannelNames(device.getId(), new String[]{"channel1"});
                    channels = ChannelManager.instance().getChannelsByDid(device.getId());
                }
                List<ListElement> children = new ArrayList();
                channelIterator = channels.iterator();
                while (channelIterator.hasNext()) {
                    Channel channel = (Channel) channelIterator.next();
                    ListElement child = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);
                    if (isChannelOpened(channel.getId())) {
                        child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    // Same preview-number rule as in loadElements, so search and the full list
                    // offer the same channels.
                    if (channel.getPreviewNo() == -1) {
                        children.add(child);
                    }
                }
                allElements.addAll(children);
            }
        }
    }

    /**
     * Empties all three lists and redraws at once, because the empty-query path has no caller that
     * notifies the adapter.
     */
    private void clearElements() {
        listElements.clear();
        allElements.clear();
        topLevelElements.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Request code passed to the add-device screen; onActivityResult does not check it and acts on
     * the result code only.
     */
    private static final int REQUEST_CDE_ADD_DEVICE = 100;
    private String type;
    private ArrayList<Integer> openChannelIds = new ArrayList<>();

    /**
     * Turns a tap into one of three actions: ignore it, return a channel, or expand and collapse a
     * device.
     */
    class DevcieItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Rapid repeat taps are dropped so one selection cannot finish the screen or toggle a
            // device twice.
            if (UIUtility.isFastClick()) {
                return;
            }
            selectedElement = listElements.get(position);
            // Rows with id -4 are drawn by the adapter as plain text without icons and do nothing
            // when tapped.
            if ( selectedElement.getId() == -4) {
                return;
            }
            // The expanded device is found before this tap changes any state, so it can be
            // collapsed afterwards to keep one device open at a time.
            ListElement oldElement = null;
            for (ListElement element : topLevelElements) {
                if (element.isExpanded()) {
                    oldElement = element;
                    break;
                }
            }

            // A row without children is a channel: it is refused if already open, otherwise its
            // data is returned and the picker closes.
            if (!selectedElement.isMhasChild()) {
                if (openChannelIds != null && openChannelIds.size() > 0) {
                    for (Integer openChannelId : openChannelIds) {
                        if (openChannelId == selectedElement.getId()) {
                            new CommonAlertDialog.Builder(DoorDeviceListActivity.this)
                                    .setMessage(com.mm.logic.R.string.preview_chn_already_open)
                                    .setCancelable(false)
                                    .setPositiveButton(com.mm.logic.R.string.common_confirm, null)
                                    .show();
                            return;
                        }
                    }
                }
                hindSoftKeyboard();
                Intent data = new Intent();
                data.putExtra("channelId", selectedElement.getId());
                data.putExtra("channelNum", selectedElement.getNum());
                data.putExtra("channelName", selectedElement.getName());
                data.putExtra("deviceName", selectedElement.getParentName());
                setResult(RESULT_OK, data);
                // Lists are cleared and nulled before finish; the adapter's getCount treats a null
                // list as zero rows.
                releaseResources();
                finish();
            } else {
                int selectParentLevel;
                // Collapse removes the run of rows after the tap whose level is greater than the
                // device's; for example, a device at position 2 with level 0 and channels at 3 and
                // 4 with level 1 loses both, and the next device at 5 with level 0 stops the scan.
                if (selectedElement.isExpanded()) {
                    selectedElement.setExpanded(false);
                    selectParentLevel = position + 1;
                    List<ListElement> children = new ArrayList();

                    while (selectParentLevel < listElements.size() && selectedElement.getLevel() < listElements.get(selectParentLevel).getLevel()) {
                        children.add(listElements.get(selectParentLevel));
                        ++selectParentLevel;
                    }
                    listElements.removeAll(children);
                    adapter.notifyDataSetChanged();
                } else {
                    // Expansion walks allElements from the end, inserting each child at position +
                    // 1, which keeps their stored order: with [D1, c1, c2, D2] and D1 at 0, c2
                    // goes to 1, then c1 goes to 1 and pushes c2 to 2.
                    selectedElement.setExpanded(true);
                    ListElement parent = selectedElement;
                    selectParentLevel = selectedElement.getLevel() + 1;
                    // The loop stops before index 0, which always holds a parent, so no child is
                    // skipped.
                    for (int i = allElements.size() - 1; i > 0; i--) {
                        int isFavorite = parent.getIsFavorite();
                        // A child must also carry the same favorite flag as the tapped row to be
                        // inserted.
                        if (parent.getId() == allElements.get(i).getParent() && allElements.get(i).getIsFavorite() == isFavorite) {
                            allElements.get(i).setLevel(selectParentLevel);
                            allElements.get(i).setExpanded(false);
                            listElements.add(position + 1, allElements.get(i));
                        }
                    }
                }

                // If a different top-level device was already open, its rows are removed as in the
                // collapse path; when the tapped device was itself the open one it is now
                // collapsed, so isExpanded fails and nothing more is removed.
                if (oldElement != null && oldElement.isExpanded() && !oldElement.isMhasParent() && !selectedElement.isMhasParent()) {
                    if (oldElement != selectedElement) {
                        oldElement.setExpanded(false);
                        selectParentLevel = listElements.indexOf(oldElement);
                        List<ListElement> children = new ArrayList<>();
                        for (int i = selectParentLevel + 1; i < listElements.size() && oldElement.getLevel() < listElements.get(i).getLevel(); i++) {
                            children.add(listElements.get(i));
                        }
                        listElements.removeAll(children);
                    }
                }

                // Scrolls so the tapped device is at the top of the view, which keeps its newly
                // inserted channels visible.
                for (ListElement element : listElements) {
                    if (selectedElement == element) {
                        listView.setSelection(listElements.indexOf(element));
                        break;
                    }
                }
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Linear scan of the open ids; each Integer is unboxed for the comparison, so values rather
     * than object identities are compared, and a null or empty list means nothing is open.
     */
    private boolean isChannelOpened(int channelId) {
        if (openChannelIds != null && openChannelIds.size() > 0) {
            for (Integer openChannelId : openChannelIds) {
                if (openChannelId == channelId) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Empties and drops the lists and the selection just before the activity finishes, then asks
     * the runtime for a garbage collection; the adapter is redrawn while listElements is null,
     * which getCount reports as zero rows.
     */
    private void releaseResources() {
        if (listElements != null) {
            listElements.clear();
            listElements = null;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if (allElements != null) {
            allElements.clear();
            allElements = null;
        }
        if (topLevelElements != null) {
            topLevelElements.clear();
            topLevelElements = null;
        }
        selectedElement = null;
        System.gc();
    }

    /**
     * Binds the title bar, list, search bar and refresh layout and must run after setContentView;
     * the back button finishes without setting a result.
     */
    private void initViews() {
        titleView = (View) this.findViewById(com.mm.android.deviceaddmoudle.R.id.dev_tree_title);
        ImageView leftImage = (ImageView) this.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoorDeviceListActivity.this.hindSoftKeyboard();
                DoorDeviceListActivity.this.finish();
            }
        });

        ((TextView) this.findViewById(com.mm.android.playmodule.R.id.title_center)).setText(com.mm.logic.R.string.common_dev_list);
        ImageView addButton = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        addButton.setBackgroundResource(com.mm.logic.R.drawable.title_add_btn);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-device flow with REQUEST_CDE_ADD_DEVICE; the list is rebuilt in
                // onResume when the user comes back.
                ProviderManager.getDeviceAddProvider().startDeviceAddActivity(DoorDeviceListActivity.this, REQUEST_CDE_ADD_DEVICE);
            }
        });

        listView = (ListView) findViewById(R.id.list_tree);
        adapter = new DeviceListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DevcieItemClickListener());

        searchNormalView = findViewById(com.mm.logic.R.id.device_search_normal);
        searchNormalView.setOnClickListener(this);
        searchView = findViewById(com.mm.logic.R.id.device_search_search);
        searchCancelView = findViewById(com.mm.logic.R.id.device_search_cancel);
        searchCancelView.setOnClickListener(this);
        searchEditText = (ClearPasswordEditText) findViewById(com.mm.logic.R.id.device_search_search_edit);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, including programmatic setText calls, reruns the storage queries
                // and redraws the list.
                searchElements(s.toString());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.door_device_channel_list_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(com.mm.logic.R.color.color_common_default_main_bg);
    }

    /**
     * Restores the normal title and search bar and hides the keyboard; it leaves the query text
     * and the lists as they are.
     */
    private void exitSearchMode() {
        searchView.setVisibility(View.GONE);
        searchNormalView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        hindSoftKeyboard();
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Holds a row's child views so a recycled row is filled without repeated findViewById lookups;
     * stored as the row's tag.
     */
    class ViewHolder {
        View rootView;
        ImageView marginImage;
        ImageView iconImage;
        TextView nameText;
        TextView detailText;
        ImageView arrowImage;
        View dividerView;
    }

    /**
     * Draws listElements; getItem and getItemId return placeholders, so the click handler indexes
     * listElements by position itself.
     */
    private class DeviceListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int collapsedIcon;
        private int expandedIcon;
        private int channelIcon;
        private int checkedIcon;
        private int halfCheckedIcon;
        private int uncheckedIcon;
        private Context context;

        /**
         * Drawable ids for arrows, channel and checkbox states are resolved once here and reused
         * for every row.
         */
        public DeviceListAdapter(Context context) {
            this.context = context;
            collapsedIcon = R.drawable.selector_rightopen_icon;
            expandedIcon = R.drawable.selector_downopen_icon;
            channelIcon = com.mm.logic.R.drawable.common_list_channel_n;
            checkedIcon = com.mm.logic.R.drawable.common_body_check_h;
            halfCheckedIcon = com.mm.logic.R.drawable.common_body_checkhalf_n;
            uncheckedIcon = com.mm.logic.R.drawable.common_body_check_n;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listElements == null ? 0 : listElements.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled between headers, devices and channels, so each call first resets
         * visibility, colour and padding before applying the row's own look.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewgroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_item, null);
                viewHolder = new ViewHolder();
                viewHolder.marginImage = (ImageView) convertView.findViewById(com.mm.android.devicemodule.R.id.device_magin);
                viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.device_icon);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.device_item_desc);
                viewHolder.arrowImage = (ImageView) convertView.findViewById(com.mm.android.deviceaddmoudle.R.id.device_arrow);
                viewHolder.detailText = (TextView) convertView.findViewById(com.mm.android.messagemodule.R.id.device_item_desc_ex);
                viewHolder.rootView = convertView.findViewById(R.id.root);
                viewHolder.dividerView = convertView.findViewById(com.mm.logic.R.id.line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ListElement element = listElements.get(position);
            viewHolder.dividerView.setVisibility(View.GONE);
            viewHolder.nameText.setText(element.getName());
            viewHolder.marginImage.setVisibility(View.GONE);
            viewHolder.iconImage.setVisibility(View.VISIBLE);
            viewHolder.iconImage.setPadding(0, viewHolder.iconImage.getPaddingTop(), 0,
                    viewHolder.iconImage.getPaddingBottom());
            viewHolder.arrowImage.setVisibility(View.VISIBLE);

            viewHolder.nameText.setTextColor(getResources().getColorStateList(com.mm.logic.R.color.color_common_all_tabbar_text_n));
            viewHolder.detailText.setVisibility(View.GONE);

            int paddingTop = getResources().getDimensionPixelOffset(com.mm.logic.R.dimen.device_item_top_padding);
            int paddingLeft = getResources().getDimensionPixelOffset(com.mm.logic.R.dimen.device_item_left_padding);
            // Rows with id -4 get smaller text, half the left padding, no icons and a transparent
            // background, and return early.
            if (element.getId() == -4) {
                viewHolder.iconImage.setVisibility(View.GONE);
                viewHolder.marginImage.setVisibility(View.GONE);
                viewHolder.nameText.setText(element.getName());
                viewHolder.nameText.setTextColor(getResources().getColorStateList(com.mm.logic.R.color.color_common_all_tabbar_text_n));
                viewHolder.nameText.setTextSize(14f);
                viewHolder.nameText.setPadding(paddingLeft / 2, 0, 0, 0);
                viewHolder.arrowImage.setVisibility(View.GONE);
                viewHolder.rootView.setBackgroundResource(com.mm.logic.R.drawable.cameralist_list_transparent_selector);
                convertView.setPadding(0, 0,0,0);
                return convertView;
            } else {
                viewHolder.nameText.setPadding(0, 0, 0, 0);
                viewHolder.nameText.setTextSize(18f);
                viewHolder.rootView.setBackgroundResource(com.mm.logic.R.drawable.cameralist_list_bg_selector);
            }

            // Rows without a parent are devices: the margin image shows the open or closed arrow
            // matching the expanded state.
            if (!element.isMhasParent()) {

                viewHolder.arrowImage.setVisibility(View.GONE);
                viewHolder.marginImage.setVisibility(View.VISIBLE);
                if (element.isExpanded())
                    viewHolder.marginImage.setBackgroundResource(expandedIcon);
                else
                    viewHolder.marginImage.setBackgroundResource(collapsedIcon);

                // For cloud devices the second line says either that the device is shared by
                // someone else or that it belongs to the current account, masked by
                // StringHelper.getSecretEmail and formatted into the prefix string.
                if (element.getParent() == -5) {
                    //云设备
                    viewHolder.detailText.setVisibility(View.VISIBLE);
                    String sharePrefix;
                    if(element.isShared()){
                        sharePrefix = this.context.getResources().getString(com.mm.logic.R.string.device_moudle_clouddev_othershare);
                    }else{
                        String phone = StringHelper.getSecretEmail(ProviderManager.getUserProvider().getAccount());
                        sharePrefix = String.format(this.context.getResources().getString(com.mm.logic.R.string.device_moudle_clouddev_prefiex), phone);
                    }
                    viewHolder.detailText.setText(sharePrefix);
                } else {
                    viewHolder.detailText.setVisibility(View.GONE);
                }

                viewHolder.iconImage.setVisibility(View.GONE);
            } else {
                viewHolder.arrowImage.setVisibility(View.GONE);
                viewHolder.marginImage.setVisibility(View.GONE);
                viewHolder.iconImage.setBackgroundResource(channelIcon);
                if (element.getIsFavorite() == 1) {
                    Device device = DeviceManager.instance().getDeviceByChannelID(element.getId());
                    if (device != null) {
                        viewHolder.detailText.setVisibility(View.VISIBLE);
                        viewHolder.detailText.setText(device.getDeviceName());
                    }
                }
            }
            // Maps the select state to the checked, half-checked or unchecked drawable; any other
            // state falls back to unchecked.
            switch (element.getSelectState()) {
                case NO_SELECTED:
                    viewHolder.arrowImage.setBackgroundResource(uncheckedIcon);
                    break;
                case ALL_SELECTED:
                    viewHolder.arrowImage.setBackgroundResource(checkedIcon);
                    break;
                case HALF_SELECTED:
                    viewHolder.arrowImage.setBackgroundResource(halfCheckedIcon);
                    break;
                default:
                    viewHolder.arrowImage.setBackgroundResource(uncheckedIcon);
                    break;
            }

            return convertView;
        }
    }

    /**
     * Started by the swipe gesture; the password is logged only as a mask, and the task reports
     * back through deviceListResult.
     */
    @Override
    public void onRefresh() {
        String username = ProviderManager.getAccountCustomProvider().getUsername(3);
        String password = ProviderManager.getUserProvider().getPassword();
        LogHelper.i("info",username + "---" + (TextUtils.isEmpty(password) ? "" : "***"),null);
        DeviceListTask deviceListTask = new DeviceListTask(this, username, password, this);
        deviceListTask.execute("");
    }

    /**
     * Returns early if the screen is closing, since the views may already be torn down; the
     * spinner is stopped for every other result.
     */
    @Override
    public void deviceListResult(int code) {
        if(isFinishing()){
            return;
        }
        refreshLayout.setRefreshing(false);
        // On success the search text is cleared first, which empties the lists through the
        // TextWatcher, and then loadElements refills the full list.
        if (code == 20000) { //刷新请求成功
            searchEditText.setText("");
            loadElements();
            adapter.notifyDataSetChanged();
        } else if (code == 40004 || code == 40005) {
            // no failure toast for these result codes
        }else{
            // Any code other than success, 40004 and 40005 shows the refresh-failed toast.
            showToast(com.mm.logic.R.string.cloud_device_list_refresh_fail_toast, Toast.LENGTH_SHORT);
        }
    }
}
