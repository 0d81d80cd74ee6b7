/*
 * Lets the user pick channels for a new favorite from a two-level device and channel list, split
 * into a camera tab and a door tab, then hands the picks to FavoriteNewNameActivity. Each time a
 * tab is shown, loadElements rebuilds the rows from the cloud and local device stores.
 * allElements, the device-only deviceElements and the on-screen visibleElements share the same
 * ListElement objects, so a state change on one row shows in every list. Checking a row runs
 * onElementChecked: it clears the other tab, toggles the row, pushes the state down to channels or
 * up to the device, then recounts the picks into cameraSelected or doorSelected and refreshes the
 * tab labels and the Next button. The limits are 256 camera picks and one door pick, and an OK
 * result from the naming screen closes this screen with OK.
 */
package com.mm.android.phone.favorite.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.base.mvp.constract.FavoriteNewTreeConstract;
import com.mm.android.base.mvp.presenter.FavoriteNewTreePresenter;
import com.mm.android.devicemodule.devicemanager_phone.utils.UIUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * MVP view for the favorite channel picker. It is also the click listener for the back arrow, both
 * tab headers and the Next button.
 */
public class FavoriteNewTreeActivity<T extends FavoriteNewTreeConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, FavoriteNewTreeConstract.View {

    /**
     * Rows the ListView shows, in order: device rows, plus the channels of an expanded device
     * inserted right after it.
     */
    private ArrayList<ListElement> visibleElements = new ArrayList<>();
    /**
     * Top-level device rows only. Used to find a channel's parent row and to find which device is
     * currently expanded.
     */
    private ArrayList<ListElement> deviceElements = new ArrayList<>();
    /**
     * Every device row followed by its channel rows for the current tab. This is the source for
     * expanding a device, for select-state counts and for collecting picks.
     */
    private ArrayList<ListElement> allElements = new ArrayList<>();
    protected MyAdapter adapter;
    private ListView listView;
    private View emptyLayout;
    /**
     * With "multi", tapping a channel row toggles its checkbox and the checkbox is shown. Any
     * other value takes the dialog path in the item click listener instead.
     */
    private String mode = "multi";
    /**
     * Checked leaf rows of the camera tab. updateTabTexts replaces the whole list while the camera
     * tab is active, and doorSelected plays the same role for the door tab.
     */
    private ArrayList<ListElement> cameraSelected = new ArrayList<>();
    private ArrayList<ListElement> doorSelected = new ArrayList<>();
    private Button nextButton;
    private TextView cameraText;
    private TextView doorText;
    /**
     * Channel ids treated as already opened. Rows with these ids load checked, and in non-multi
     * mode tapping one shows a dialog instead of selecting it.
     */
    private ArrayList<Integer> openedChannelIds = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.favorite_channel_list);
    }

    @Override
    protected void initView() {
        ImageView imgLeft = (ImageView) findViewById(R.id.title_left_image);
        imgLeft.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        imgLeft.setOnClickListener(this);

        TextView title = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        title.setText(com.mm.logic.R.string.fav_choose_channel);

        emptyLayout = findViewById(R.id.no_group_layout);
        listView = (ListView) findViewById(com.mm.android.playmodule.R.id.fav_list);

        findViewById(com.mm.android.devicemodule.R.id.device_playback_select_text).setVisibility(View.VISIBLE);
        findViewById(R.id.device_playback_type_camera_layout).setOnClickListener(this);
        findViewById(R.id.device_playback_type_door_layout).setOnClickListener(this);

        cameraText = (TextView) findViewById(R.id.device_playback_type_camera_text);
        doorText = (TextView) findViewById(R.id.device_playback_type_door_text);

        findViewById(R.id.title_tag).setVisibility(View.VISIBLE);

        nextButton = (Button) findViewById(R.id.next_btn);
        findViewById(R.id.next_btn_layout).setVisibility(View.VISIBLE);
        // Next starts disabled and dimmed because nothing is picked until a row is checked.
        this.updateNextButton(0);
    }

    @Override
    protected void bindEvent() {
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The presenter gets this activity both as Context and as the view, and it is cast to T
        // because BaseMvpActivity stores it under that type.
        mPresenter = (T) new FavoriteNewTreePresenter<>(this, this);
    }

    @Override
    protected void initData() {
        // The presenter reads the launching intent and later calls back into this view, for
        // example through showTree.
        mPresenter.dispatchIntentData(getIntent());
    }

    /**
     * Builds the rows by loading the camera tab from the device stores through selectCameraTab,
     * then shows either the list or the empty layout. The adapter and item listener are created
     * only on the first call; later calls set the same adapter again so the ListView re-reads
     * visibleElements.
     */
    @Override
    public void showTree(List<ListElement> listElements) {
        selectCameraTab();
        // allElements and visibleElements become empty or non-empty together, because every device
        // row is added to both.
        if (allElements.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        if (this.adapter == null) {
            adapter = new MyAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new DevcieItemClickListener());
        }else{
            listView.setAdapter(adapter);
        }
    }

    /**
     * The camera text is marked selected before loading, because isSelectedInTab reads that flag
     * to restore earlier camera picks while rows are built. Unlike a tab click, this path does not
     * change the text colors.
     */
    private void selectCameraTab(){
        cameraText.setSelected(true);
        doorText.setSelected(false);
        loadElements("cctv");
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId){
            case R.id.title_left_image:
                finish();
                return;
            // The selected flags are set before showTab on purpose: loadElements asks
            // isSelectedInTab which tab is active, and that decides whether cameraSelected or
            // doorSelected restores the checkmarks. Next then reflects the count kept for this
            // tab.
            case R.id.device_playback_type_camera_layout:
                cameraText.setSelected(true);
                doorText.setSelected(false);
                cameraText.setTextColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
                doorText.setTextColor(getResources().getColor(com.mm.logic.R.color.color_common_all_tabbar_text_n));
                showTab("cctv");
                if (cameraSelected != null){
                    updateNextButton(cameraSelected.size());
                }
                return;
            case R.id.device_playback_type_door_layout:

                cameraText.setSelected(false);
                doorText.setSelected(true);
                cameraText.setTextColor(getResources().getColor(com.mm.logic.R.color.color_common_all_tabbar_text_n));
                doorText.setTextColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
                showTab("door");
                if (doorSelected != null){
                    updateNextButton(doorSelected.size());
                }
                return;
            // Sends the picked rows as "datas", the first row's device type as "type", and the
            // active tab as "deviceType" (0 camera, 1 door). The 110 request code is matched in
            // onActivityResult.
            case R.id.next_btn:
                Intent intent = new Intent(this, FavoriteNewNameActivity.class);
                ArrayList<ListElement> selectedElements = getSelectedElements();
                intent.putExtra("datas", selectedElements);
                if (selectedElements != null && selectedElements.size()>0){
                    intent.putExtra("type", selectedElements.get(0).getDeviceType());
                }
                if (cameraText.isSelected()){
                    intent.putExtra("deviceType", 0);
                }else if (doorText.isSelected()){
                    intent.putExtra("deviceType", 1);
                }
                startActivityForResult(intent, 110);
                return;
        }
    }

    /**
     * Reloads rows for the given tab. visibleElements comes back holding only device rows, so
     * channels shown under an expanded device disappear until it is tapped again.
     */
    private void showTab(String type){
        loadElements(type);
        if (visibleElements != null && visibleElements.size() >0){
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The camera list is checked first, so it wins whenever both lists hold rows. Returns null
     * when neither has any.
     */
    private ArrayList<ListElement> getSelectedElements(){
        if (cameraSelected !=null && cameraSelected.size()>0){
            return cameraSelected;
        }else if (doorSelected != null && doorSelected.size()>0){
            return doorSelected;
        }
        return null;
    }

    /**
     * Rebuilds all three row lists for one tab. Cloud devices (only when a cloud account is set)
     * come first, then local devices. Each device row is followed in allElements by its channels,
     * and only device rows go to visibleElements and deviceElements. A channel starts checked if
     * its id is opened or already picked in the active tab. Each device's state is computed only
     * after its channels are in allElements.
     */
    private void loadElements(String type) {
        // An empty account string skips the cloud part entirely, so only local devices are listed.
        String current = ProviderManager.getAccountProvider().getCloudAccount();
        // All three lists are cleared, so rows from the previous tab or load are dropped.
        // Selection survives only through the id lists checked by isOpenedChannel and
        // isSelectedInTab.
        visibleElements.clear();
        allElements.clear();
        deviceElements.clear();
        String auth = null;
        if (type != null && "door".equals(type)){
            // 门铃连接
            if (!TextUtils.isEmpty(current)){
                // Cloud door devices for the account. Rows with device type 6 are skipped and do
                // not appear in this tab.
                List<DeviceEntity> list = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDoorDeviceList();
                for (DeviceEntity se : list) {
                    if (se.getDeviceType() == 6)  {
                        continue;
                    }
                    // Cloud device ids are offset by DeviceEntity.CLOUD_DEVICE_BASE and cloud
                    // channel ids by ChannelEntity.CLOUD_CHANNEL_BASE, keeping them apart from
                    // local ids. Parent -5 marks a cloud device row, and the adapter uses it to
                    // show the owner line; local device rows use -2.
                    ListElement slistElement = new ListElement(se.getId()+DeviceEntity.CLOUD_DEVICE_BASE, -1, se.getDeviceName(), false, true, -5, auth, 0, false, 1, 0, -1, 1);
                    if (se.getIsShared() == 1) {
                        slistElement.setShared(true);
                    } else {
                        slistElement.setShared(false);
                    }
                    visibleElements.add(slistElement);
                    allElements.add(slistElement);
                    deviceElements.add(slistElement);
                    // Channels are looked up by the device serial. Each channel row's parent is
                    // the offset device id, which links it to slistElement for counting and
                    // expansion.
                    List<ChannelEntity> ce = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(se.getSN());
                    List<ListElement> listRemoveList = new ArrayList<ListElement>();
                    for (ChannelEntity c : ce) {
                        ListElement clistElement = new ListElement(c.getId()+ChannelEntity.CLOUD_CHANNEL_BASE, c.getNum(), c.getName(), true, false, se.getId()+DeviceEntity.CLOUD_DEVICE_BASE, se.getDeviceName(), 1, false, 1, 0, -1, 1);
                        // 是否已经开通，已经开通默认打开
                        if (isOpenedChannel(c.getId()+ChannelEntity.CLOUD_CHANNEL_BASE) || isSelectedInTab(c.getId()+ChannelEntity.CLOUD_CHANNEL_BASE)) {
                            clistElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            clistElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }
                        listRemoveList.add(clistElement);
                    }
                    // Channels are appended right after their device row, which keeps the
                    // device-then-channels order that the expand and collapse code relies on.
                    allElements.addAll(listRemoveList);
                    int id = se.getId() + DeviceEntity.CLOUD_DEVICE_BASE;
                    // computeSelectState counts this device's channels in allElements, so it must
                    // run after they were added just above.
                    slistElement.setSelectState(computeSelectState(id, 0));
                }
            }
            // Local door devices use their own ids with no offset, and parent -2 marks them as
            // local device rows.
            List<Device> doorDeviceList = DeviceManager.instance().getAllDevice(1);
            for (Device device : doorDeviceList) {
                ListElement dlistElement = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, auth, 0, false, 1, 0, -1, 1);
                visibleElements.add(dlistElement);
                allElements.add(dlistElement);
                deviceElements.add(dlistElement);
                List<Channel> channelList = ChannelManager.instance().getChannelsByDid(device.getId());
                // A local door device with no stored channels gets one named "Channel 01" saved,
                // and the list is read again, so the device always has a pickable row.
                if (channelList.size() <= 0) {
                    ChannelManager.instance().updateChannelNames(device.getId(), new String[]{"Channel 01"});
                    channelList = ChannelManager.instance().getChannelsByDid(device.getId());
                }
                List<ListElement> listRemoveList = new ArrayList<ListElement>();
                for (Channel c : channelList) {
                    boolean hasParent = true;
                    boolean hasChild = false;
                    ListElement clistElement = new ListElement(c.getId(), c.getNum(), c.getName(), hasParent, hasChild, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1, 1);
                    if (isOpenedChannel(c.getId()) || isSelectedInTab(c.getId())) {
                        clistElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        clistElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    // Rows with a preview number are added to allElements at once, and the rest
                    // are held and appended after the loop. So for each device, preview rows come
                    // first, and every child filter skips them.
                    int previewNum = c.getPreviewNo();
                    if (previewNum != -1) {
                        clistElement.setPreviewNum(previewNum);
                        allElements.add(clistElement);
                    } else {
                        listRemoveList.add(clistElement);
                    }
                }
                allElements.addAll(listRemoveList);
                int id = device.getId();
                dlistElement.setSelectState(computeSelectState(id, 0));
            }
        } else {
            // Same as the door branch except: no type-6 filter, no shared flag, no default channel
            // for empty local devices, and 0 instead of 1 as the final constructor argument.
            if (!TextUtils.isEmpty(current)) {
                List<DeviceEntity> list = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceList();
                for (DeviceEntity se : list) {
                    ListElement slistElement = new ListElement(se.getId() + DeviceEntity.CLOUD_DEVICE_BASE, -1, se.getDeviceName(), false, true, -5, auth, 0, false, 1, 0, -1, 0);
                    visibleElements.add(slistElement);
                    allElements.add(slistElement);
                    deviceElements.add(slistElement);
                    List<ChannelEntity> ce = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(se.getSN());
                    List<ListElement> listRemoveList = new ArrayList<ListElement>();
                    for (ChannelEntity c : ce) {
                        ListElement clistElement = new ListElement(c.getId() + ChannelEntity.CLOUD_CHANNEL_BASE, c.getNum(), c.getName(), true, false, se.getId() + DeviceEntity.CLOUD_DEVICE_BASE, se.getDeviceName(), 1, false, 1, 0, -1, 0);
                        // 是否已经开通，已经开通默认打开
                        if (isOpenedChannel(c.getId() + ChannelEntity.CLOUD_CHANNEL_BASE) || isSelectedInTab(c.getId() + ChannelEntity.CLOUD_CHANNEL_BASE)) {
                            clistElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            clistElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }
                        listRemoveList.add(clistElement);
                    }
                    allElements.addAll(listRemoveList);
                    int id = se.getId() + DeviceEntity.CLOUD_DEVICE_BASE;
                    slistElement.setSelectState(computeSelectState(id, 0));
                }
            }
            // Local camera devices, added in the same order and with the same parent marker -2 as
            // local door devices.
            List<Device> devices = DeviceManager.instance().getAllDevice(0);
            for (Device device : devices) {
                ListElement dlistElement = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, auth, 0, false, 1, 0, -1, 0);
                visibleElements.add(dlistElement);
                allElements.add(dlistElement);
                deviceElements.add(dlistElement);
                List<Channel> channelList = ChannelManager.instance().getChannelsByDid(device.getId());
                List<ListElement> listRemoveList = new ArrayList<ListElement>();
                for (Channel c : channelList) {
                    boolean hasParent = true;
                    boolean hasChild = false;
                    ListElement clistElement = new ListElement(c.getId(), c.getNum(), c.getName(), hasParent, hasChild, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1, 0);
                    if (isOpenedChannel(c.getId()) || isSelectedInTab(c.getId())) {
                        clistElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        clistElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    int previewNum = c.getPreviewNo();
                    if (previewNum != -1) {
                        clistElement.setPreviewNum(previewNum);
                        allElements.add(clistElement);
                    } else {
                        listRemoveList.add(clistElement);
                    }
                }
                allElements.addAll(listRemoveList);
                int id = device.getId();
                dlistElement.setSelectState(computeSelectState(id, 0));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the naming screen closes this one, passing OK on to its own
        // caller. Cancelling the naming screen leaves the picks in place.
        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK){
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Linear scan of openedChannelIds, and a null list means nothing is opened. Each Integer is
     * unboxed before the == comparison, so values are compared rather than references.
     */
    private boolean isOpenedChannel(int channelId) {
        if (openedChannelIds == null) {
            return false;
        }
        for (Integer openedChannel : openedChannelIds) {
            if (openedChannel == channelId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the active tab from which text view is selected and checks whether a picked row there
     * has this id. The null checks cover calls made before initView has bound the views. With
     * neither tab selected, or no list, it answers false.
     */
    private boolean isSelectedInTab(int channelId){
        ArrayList<ListElement> selectedElements = null;
        if (cameraText != null && cameraText.isSelected()){
            selectedElements = cameraSelected;
        }else if (doorText != null && doorText.isSelected()){
            selectedElements = doorSelected;
        }
        if (selectedElements != null){
            for (ListElement element : selectedElements) {
                if (element.getId() == channelId){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Derives a device row's checkbox state from its counted children: those with the given parent
     * and favorite flag, no preview number, and no children of their own. Example: 4 such channels
     * with 2 checked gives HALF_SELECTED, 4 checked gives ALL_SELECTED, and none checked gives
     * NO_SELECTED.
     */
    private ListElement.SELECT_STATE computeSelectState(int id, int favorite) {
        ArrayList<ListElement> matchElements = getChildElements(id, favorite);
        int count = 0;
        for (ListElement element : matchElements) {
            if (element.getParent() != id) {
                continue;
            }
            if (element.getIsFavorite() != favorite) {
                continue;
            }
            if (element.isMhasChild()) {
                continue;
            }
            if (element.previewNum != -1) {
                continue;
            }
            if (isAllSelected(element)) {
                count++;
            }
        }
        if (count == 0) {
            return ListElement.SELECT_STATE.NO_SELECTED;
        } else if (count > 0 && count < matchElements.size()) {
            return ListElement.SELECT_STATE.HALF_SELECTED;
        } else {
            return ListElement.SELECT_STATE.ALL_SELECTED;
        }
    }

    /**
     * Child rows of a device for counting: same parent id, same favorite flag, and no preview
     * number. Preview rows never take part in device-level counts.
     */
    private ArrayList<ListElement> getChildElements(int id, int favorite) {
        ArrayList<ListElement> children = new ArrayList<ListElement>();
        for (ListElement element : this.allElements) {
            if (id != element.getParent()) {
                continue;
            }
            if (favorite != element.getIsFavorite()) {
                continue;
            }
            if (element.previewNum != -1) {
                continue;
            }
            children.add(element);
        }
        return children;
    }

    private boolean isAllSelected(ListElement listElement) {
        return listElement.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED;
    }

    /**
     * The order matters. The other tab is emptied first so the limit checks in toggleElement see
     * only this tab's picks, and the labels are rebuilt from allElements only after the toggle has
     * settled.
     */
    private void onElementChecked(ListElement element) {
        clearOtherTab(element);
        toggleElement(element);
        updateTabTexts();
        adapter.notifyDataSetChanged();
    }

    /**
     * A camera row clears any door picks. A door row clears camera picks and, because only one
     * door pick is allowed, unchecks an existing door pick that is neither this row nor a channel
     * of it. Example: door channel A is picked and the user taps device B, so A is toggled off and
     * the list emptied before B is toggled.
     */
    private void clearOtherTab(ListElement element){
        switch (element.getDeviceType()){
            case 0//camera
                    :
                if (doorSelected.size()>0){
                    doorSelected.clear();
                }
                break;
            case 1//door
                    :
                if (cameraSelected.size() > 0){
                    cameraSelected.clear();
                }
                if (doorSelected.size()>0){
                    ListElement firstDoorElement = doorSelected.get(0);
                    if (firstDoorElement.getParent() != element.getId() && firstDoorElement.getId() != element.getId()){
                        // toggleElement on the old pick unchecks it, since it is ALL_SELECTED, and
                        // its device row is recomputed as well.
                        toggleElement(doorSelected.get(0));
                        doorSelected.clear();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void toggleElement(ListElement element) {
        // Device row. Checking it selects all counted children only if the new total stays within
        // the tab's limit. Example on the camera tab: 10 channels, 2 already checked, 250 picks
        // stored gives 10 - 2 + 250 = 258 > 256, so a toast is shown and nothing changes.
        if (!element.isMhasParent()) {
            if (isAllSelected(element)) {
                element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                updateChildren(element);

            } else if (countChildren(element) - countCheckedChildren(element) + getSelectedCount(element.getDeviceType()) <= getMaxDeviceCount(element.getDeviceType())) {
                element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                updateChildren(element);

            } else {
                showToastInfo(com.mm.logic.R.string.favorite_channel_maxnum, Toast.LENGTH_SHORT);
            }
        } else {
            // Channel row. Unchecking never hits a limit. Checking is limited as described below,
            // and either way the parent device and same-id rows are updated afterwards.
            if (isAllSelected(element)) {
                element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);

            } else {
                // Before a preview row is checked, the channels clearChannelsOfDevice finds for
                // its device are unchecked.
                if (element.previewNum != -1) {
                    int id = element.getId();
                    clearChannelsOfDevice(id);
                }
                // The limit counts every checked leaf now in allElements plus this row. If the
                // total is over, the row stays unchecked and a toast is shown.
                if (collectSelectable().size() + 1 <= getMaxDeviceCount(element.getDeviceType())) {
                    element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    showToastInfo(com.mm.logic.R.string.favorite_channel_maxnum, Toast.LENGTH_SHORT);
                }
            }
            // This runs even when the limit blocked the change, which simply recomputes the same
            // state.
            updateParentState(element);
            syncSameIdElements(element);
        }
    }

    /**
     * Reads the stored lists, which reflect picks as of the last updateTabTexts, not any change
     * made since.
     */
    private int getSelectedCount(int deviceType) {
        int count = 0;
        switch (deviceType) {
            case 0:
                count = cameraSelected.size();
                break;
            case 1:
                count = doorSelected.size();
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * Recounts the picks from allElements, stores them as the active tab's list, and shows the
     * count in that tab's label. Example: 3 checked channels on the camera tab give the camera
     * label with "(3)" appended, and the door label reset to plain text.
     */
    private void updateTabTexts(){
        ArrayList<ListElement> selectedElements = collectSelectable();
        int totalCount = selectedElements.size();
        if (cameraText.isSelected()) {
            // 当前是监控选中状态
            cameraSelected = selectedElements;
            // With zero picks only this tab's label is reset. The other label keeps its text.
            if (totalCount == 0){
                cameraText.setText(com.mm.logic.R.string.mian_menu_camera);
            }else{
                // The door label is reset because a camera pick has already emptied the door list
                // through clearOtherTab.
                doorText.setText(com.mm.logic.R.string.mian_menu_door);
                cameraText.setText(getString(com.mm.logic.R.string.mian_menu_camera)+ "(" + totalCount + ")");
            }
        } else if (doorText.isSelected()) {
            // 当前是门铃选中状态
            doorSelected = selectedElements;
            if (totalCount == 0){
                doorText.setText(com.mm.logic.R.string.mian_menu_door);
            }else{
                // The camera label is reset for the same reason: a door pick has already emptied
                // the camera list.
                cameraText.setText(com.mm.logic.R.string.mian_menu_camera);
                doorText.setText(getString(com.mm.logic.R.string.mian_menu_door)+ "(" + totalCount + ")");
            }
        }
        // Next is enabled exactly when the active tab has at least one pick.
        updateNextButton(totalCount);
    }

    private void updateNextButton(int totalCount){
        nextButton.setText(getResources().getString(com.mm.logic.R.string.smartconfig_next));
        // Enabled at full opacity with picks, or disabled at 20 percent opacity without them.
        if (totalCount > 0){
            nextButton.setEnabled(true);
            nextButton.setAlpha(1.0f);
        }else{
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.20f);
        }
    }

    /**
     * Collects leaf rows that are ALL_SELECTED and not marked favorite. allElements holds only the
     * current tab's rows after loadElements, so the result is that tab's picks.
     */
    private ArrayList<ListElement> collectSelectable(){
        ArrayList<ListElement> selectables = new ArrayList<>();
        for (ListElement element : allElements) {
            if (element.isMhasChild()){
                continue;
            }
            if (!isAllSelected(element)){
                continue;
            }
            if (element.getIsFavorite() == 1) {
                continue;
            }
            if (selectables.contains(element.getId())){
                continue;
            }
            selectables.add(element);
        }
        return selectables;
    }

    /**
     * Copies a device row's state to its children that share its favorite flag. HALF_SELECTED
     * counts as unchecked here. When checking, children with a preview number keep their state;
     * when unchecking, they are cleared too. Each changed child then updates the other rows that
     * share its id.
     */
    private void updateChildren(ListElement element) {
        ArrayList<ListElement> syncElements = new ArrayList<>();
        for (ListElement targetElement : allElements) {
            if (element.getId() != targetElement.getParent()) {
                continue;
            }
            int favorite = element.getIsFavorite();
            if (targetElement.getIsFavorite() != favorite) {
                continue;
            }
            // Example: checking a device leaves its preview channel unchecked, while unchecking
            // the device clears that preview channel as well.
            if (targetElement.previewNum != -1 && isAllSelected(element)) {
                continue;
            }
            targetElement.setSelectState(resolveState(element));
            syncElements.add(targetElement);
        }
        // Syncing happens only after every child was set, so each sync sees the final states of
        // its siblings.
        for (ListElement alement : syncElements) {
            syncSameIdElements(alement);
        }
    }

    /**
     * Only ALL_SELECTED passes through. HALF_SELECTED and NO_SELECTED both become NO_SELECTED.
     */
    private ListElement.SELECT_STATE resolveState(ListElement element) {
        if (element.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED) {
            return ListElement.SELECT_STATE.ALL_SELECTED;
        } else {
            return ListElement.SELECT_STATE.NO_SELECTED;
        }
    }

    /**
     * The same channel id can occur in more than one leaf row of allElements. This gives each
     * other leaf row with that id the source's state and recomputes its device row. Device rows
     * and the source itself are skipped.
     */
    private void syncSameIdElements(ListElement source) {
        for (ListElement element : allElements) {
            if (source == element) {
                continue;
            }
            if (source.getId() != element.getId()) {
                continue;
            }
            if (element.isMhasChild()) {
                continue;
            }
            element.setSelectState(source.getSelectState());
            updateParentState(element);
        }
    }

    /**
     * Recomputes the state of the device row that owns this element. If deviceElements has no row
     * whose id equals the element's parent with the same favorite flag, nothing changes.
     */
    private void updateParentState(ListElement element) {
        int parent = element.getParent();
        ListElement target = findParentElement(element);
        if (target == null) {
            return;
        } else {
            target.setSelectState(computeSelectState(parent, element.getIsFavorite()));
        }
    }

    /**
     * The first device row with matching id and favorite flag wins. Returns null when none
     * matches.
     */
    private ListElement findParentElement(ListElement source) {
        for (ListElement element : deviceElements) {
            if (element.getId() != source.getParent()) {
                continue;
            }
            if (element.getIsFavorite() != source.getIsFavorite()) {
                continue;
            }
            return element;
        }
        return null;
    }

    /**
     * Same filter as getChildElements, counted without building a list. This is the device's total
     * of countable channels for the limit check.
     */
    private int countChildren(ListElement element) {
        int count = 0;
        for (ListElement target : allElements) {
            if (element.getId() != target.getParent()) {
                continue;
            }
            if (element.getIsFavorite() != target.getIsFavorite()) {
                continue;
            }
            if (target.previewNum != -1) {
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * Checked channels among the countable children. Subtracted from the total, it gives how many
     * would be newly picked if the device were checked.
     */
    private int countCheckedChildren(ListElement element) {
        int count = 0;
        for (ListElement target : getChildElements(element.getId(), element.getIsFavorite())) {
            if (isAllSelected(target)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Takes a channel id, finds the local device owning it, and unchecks every leaf row whose id
     * is one of that device's zero channels, syncing same-id rows. Nothing happens when no local
     * device owns the channel.
     */
    private void clearChannelsOfDevice(int channelId) {
        Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
        if (device == null) {
            return;
        }
        List<Channel> zeroChannels = ChannelManager.instance().getZeroChannelsByDid(device.getId());
        for (ListElement element : allElements) {
            for (Channel ch : zeroChannels) {
                if (ch.getId() != element.getId()) {
                    continue;
                }
                if (element.isMhasChild()) {
                    continue;
                }
                element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                syncSameIdElements(element);
            }
        }
    }

    /**
     * Pick limits per tab type: 256 for camera (0) and 1 for door (1). Any other type also gets 1.
     */
    private int getMaxDeviceCount(int deviceType) {
        switch (deviceType){
            case 0:// 摄像头
                return 256;
            case 1://门铃
                return 1;
            default:
                return 1;
        }
    }

    // 更新Item图片和文字
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context context;

        private int downOpenIconRes;
        private int rightOpenIconRes;
        private int channelIconRes;
        private int uncheckedRes;
        private int halfCheckedRes;
        private int checkedRes;

        /**
         * Resolves the expand, channel and checkbox drawable ids once, and getView chooses among
         * them per row.
         */
        public MyAdapter(Context context) {
            this.context = context;
            rightOpenIconRes = R.drawable.selector_rightopen_icon;
            downOpenIconRes = R.drawable.selector_downopen_icon;
            channelIconRes = com.mm.logic.R.drawable.common_list_channel_n;
            uncheckedRes = com.mm.logic.R.drawable.common_body_check_n;
            halfCheckedRes = com.mm.logic.R.drawable.common_body_checkhalf_n;
            checkedRes = com.mm.logic.R.drawable.common_body_check_h;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads visibleElements live, so any change to that list must be followed by a notify
            // call on this adapter.
            return visibleElements == null ? 0 : visibleElements.size();
        }

        @Override
        public Object getItem(int position) {
            return visibleElements.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever rows are inserted or removed
            // by expanding or collapsing.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new row view is inflated only when there is none to reuse, and the ViewHolder
                // caches its child views in the view's tag.
                convertView = mInflater.inflate(R.layout.device_item_new, null);
                holder = new ViewHolder();

                holder.marginView = (ImageView) convertView.findViewById(com.mm.android.devicemodule.R.id.device_magin);
                holder.iconView = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.arrowView = (ImageView) convertView.findViewById(com.mm.android.deviceaddmoudle.R.id.device_arrow);
                holder.extraDescText = (TextView) convertView.findViewById(com.mm.android.messagemodule.R.id.device_item_desc_ex);
                holder.lineView = convertView.findViewById(com.mm.logic.R.id.line);
                holder.rootView = convertView.findViewById(R.id.root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ListElement listElement = visibleElements.get(position);
            holder.descText.setText(listElement.getName());
            // A new listener is set on every bind, so a recycled view's checkbox always acts on
            // the row now shown in it.
            CBoxClickListener listener = new CBoxClickListener(listElement);
            holder.arrowView.setOnClickListener(listener);

            // Shared defaults are restored first, because a recycled view may still carry settings
            // from a -4 row or from a different row kind.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setPadding(0, holder.iconView.getPaddingTop(), 0, holder.iconView.getPaddingBottom());
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.descText.setTextColor(getResources().getColorStateList(com.mm.logic.R.color.color_common_all_tabbar_text_n));

            holder.extraDescText.setVisibility(View.GONE);
            // Rows with id -4 are drawn as plain text with no icon, expander or checkbox and a
            // transparent background. The item click listener ignores them too.
            if (listElement.getId() == -4) {
                holder.iconView.setVisibility(View.GONE);
                holder.marginView.setVisibility(View.GONE);
                holder.descText.setText(listElement.getName());
                holder.descText.setTextColor(getResources().getColorStateList(com.mm.logic.R.color.color_common_all_tabbar_text_n));
                holder.arrowView.setVisibility(View.GONE);
                holder.rootView.setBackgroundResource(com.mm.logic.R.drawable.cameralist_list_transparent_selector);
                return convertView;
            }
            holder.rootView.setBackgroundResource(com.mm.logic.R.drawable.cameralist_list_bg_selector);

            // Device row: the expander image shows down when expanded and right when collapsed,
            // and the channel icon is hidden.
            if (!listElement.isMhasParent()) {
                holder.marginView.setVisibility(View.VISIBLE);

                if (listElement.isExpanded()) {
                    holder.marginView.setBackgroundResource(downOpenIconRes);
                } else {
                    holder.marginView.setBackgroundResource(rightOpenIconRes);
                }
                // Cloud device rows (parent -5) get a second line: a shared-by-others text, or the
                // owner line built from the account email.
                if (listElement.getParent() == -5) {
                    String desc = null;
                    if (listElement.isShared()) {
                        desc = context.getResources().getString(com.mm.logic.R.string.device_moudle_clouddev_othershare);
                    } else {
                        // The account email is passed through StringHelper.getSecretEmail before
                        // it is formatted into the owner string.
                        String temp = StringHelper.getSecretEmail(ProviderManager.getAccountProvider().getEmail());
                        desc = String.format(context.getResources().getString(com.mm.logic.R.string.device_moudle_clouddev_prefiex), temp);
                    }
                    holder.extraDescText.setVisibility(View.VISIBLE);
                    holder.extraDescText.setText(desc);
                } else {
                    holder.extraDescText.setVisibility(View.GONE);
                }
                holder.iconView.setVisibility(View.GONE);
            } else {
                // Channel row: an indent placeholder keeps the layout aligned, and the checkbox
                // shows only in "multi" mode.
                if (mode != null && mode.equals("multi")) { // 多选模式，显示开关按钮
                    holder.arrowView.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowView.setVisibility(View.GONE);
                }
                holder.marginView.setVisibility(View.INVISIBLE);
                holder.iconView.setImageResource(channelIconRes);
                // For favorite rows, the second line shows the owning device's name. Ids at or
                // above CLOUD_CHANNEL_BASE are looked up in the cloud tables after removing the
                // offset and then found by device serial; lower ids are looked up as local
                // channels.
                if (listElement.getIsFavorite() == 1) {
                    if (listElement.getId() >= ChannelEntity.CLOUD_CHANNEL_BASE) {
                        ChannelEntity ce = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelEntityById(listElement.getId() - ChannelEntity.CLOUD_CHANNEL_BASE);

                        if (ce != null) {
                            DeviceEntity e = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(ce.getDeviceSN());
                            if (e != null) {
                                holder.extraDescText.setVisibility(View.VISIBLE);
                                holder.extraDescText.setText(e.getDeviceName());
                            }
                        }
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(com.mm.logic.R.drawable.common_body_list_account_n);
                    } else {
                        Device device = DeviceManager.instance().getDeviceByChannelID(listElement.getId());
                        if (device != null) {
                            holder.extraDescText.setVisibility(View.VISIBLE);
                            holder.extraDescText.setText(device.getDeviceName());
                        }
                        holder.iconView.setVisibility(View.GONE);
                    }
                }
            }
            // The checkbox image follows the row's select state, and any state other than the two
            // named ones shows as unchecked.
            switch (listElement.getSelectState()) {
                case ALL_SELECTED:
                    holder.arrowView.setBackgroundResource(checkedRes);
                    break;
                case HALF_SELECTED:
                    holder.arrowView.setBackgroundResource(halfCheckedRes);
                    break;
                case NO_SELECTED:
                default:
                    holder.arrowView.setBackgroundResource(uncheckedRes);
                    break;
            }
            return convertView;
        }
    }

    /**
     * Caches a row's child views so getView skips findViewById on reused views.
     */
    class ViewHolder {
        ImageView marginView;
        ImageView iconView;
        TextView descText;
        TextView extraDescText;
        ImageView arrowView;
        View lineView;
        View rootView;
    }

    /**
     * Checkbox tap handler. It runs the same onElementChecked as a channel tap in multi mode, and
     * on a device row it toggles the whole device instead of expanding it.
     */
    class CBoxClickListener implements android.view.View.OnClickListener {
        private ListElement element;

        public CBoxClickListener(ListElement ele) {
            element = ele;
        }

        @Override
        public void onClick(View view) {
            onElementChecked(element);
        }
    }

    /**
     * Row tap handler. Channel rows are toggled (in multi mode), device rows are expanded or
     * collapsed, and at most one device stays expanded afterwards.
     */
    class DevcieItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View currentView, int position, long id) {
            // Taps that follow the previous one too quickly are dropped, so one gesture cannot
            // expand and then collapse a row.
            if (UIUtility.isFastDoubleClick()) {
                return;
            }
            ListElement clickItem = visibleElements.get(position);
            if (clickItem.getId() == -4) {
                return;
            }

            // The device expanded before this tap is remembered first, so it can be collapsed once
            // the tapped row has been handled.
            ListElement oldExpandElement = null;
            // 查找展开的设备
            for (ListElement element : deviceElements) {
                if (element.isExpanded()) {
                    oldExpandElement = element;
                    break;
                }
            }

            // Leaf rows never expand. Each branch here returns before the expand and scroll code
            // below.
            if (!clickItem.isMhasChild()) { // 当前选择的是二级菜单
                if (mode != null && mode.equals("multi")) {
                    onElementChecked(clickItem);
                } else {
                    // Non-multi path: an already opened channel shows an alert, with a different
                    // message in "emap" mode. A preview row also stops here if any of its zero
                    // channels is open.
                    int tipMsgId = com.mm.logic.R.string.preview_chn_already_open;
                    for (Integer channelId : openedChannelIds) {
                        if (channelId == clickItem.getId()) {
                            if (mode != null && mode.equals("emap")) {
                                tipMsgId = com.mm.logic.R.string.emap_chn_already_bind;
                            }
                            new CommonAlertDialog.Builder(FavoriteNewTreeActivity.this).setMessage(tipMsgId)
                                    .setCancelable(false).setPositiveButton(com.mm.logic.R.string.common_confirm, null)
                                    .show();
                            return;
                        }
                    }
                    if (clickItem.previewNum != -1) {
                        int channel = clickItem.getId();
                        List<Channel> channles = ChannelManager.instance().getZeroChannelsByCid(channel);
                        for (Channel ch : channles) {
                            if (openedChannelIds.contains(ch.getId())) {
                                return;
                            }
                        }
                    }
                }
                return;
            } else { // 当前是一级菜单
                // Collapse: removes the rows right after this one that have a deeper level,
                // stopping at the first row at the same level or higher. Those are exactly this
                // device's shown channels.
                if (clickItem.isExpanded()) { // 点击已展开的一级菜单，则收起
                    clickItem.setExpanded(false);
                    ArrayList<ListElement> tempExpandChannelList = new ArrayList<ListElement>();
                    for (int i = position + 1; i < visibleElements.size(); i++) {
                        if (clickItem.getLevel() < visibleElements.get(i).getLevel()) {
                            tempExpandChannelList.add(visibleElements.get(i));
                        } else {
                            break;
                        }
                    }
                    visibleElements.removeAll(tempExpandChannelList);
                    adapter.notifyDataSetChanged();
                } else { // 点击未展开的一级菜单，则展开
                    // Expand: the children get this row's level plus one and start collapsed.
                    clickItem.setExpanded(true);
                    int level = clickItem.getLevel() + 1;
                    // Walking allElements backwards and inserting each child at position + 1 keeps
                    // their stored order. Example: children A, B, C are visited as C, B, A and end
                    // up as A, B, C. Index 0 is skipped, which is safe because it always holds a
                    // device row, as each device is added before its channels.
                    for (int i = allElements.size() - 1; i > 0; i--) {
                        int favorite = clickItem.getIsFavorite();
                        if (clickItem.getId() == allElements.get(i).getParent() && allElements.get(i).getIsFavorite() == favorite) {
                            allElements.get(i).setLevel(level);
                            allElements.get(i).setExpanded(false);
                            visibleElements.add(position + 1, allElements.get(i));
                        }
                    }
                }
            }

            // 当前已展开设备不是选择的设备时，折叠已展开的设备
            if (oldExpandElement != null && oldExpandElement.isExpanded() && !oldExpandElement.isMhasParent() && !clickItem.isMhasParent() && oldExpandElement != clickItem) {
                // 折叠已经展开的一级菜单
                oldExpandElement.setExpanded(false);
                // The old row's position is looked up again because the expansion above may have
                // shifted it. Its deeper rows are then removed the same way as in a collapse.
                int expandPosition = visibleElements.indexOf(oldExpandElement);
                ArrayList<ListElement> tempExpandChannelList = new ArrayList<ListElement>();
                for (int i = expandPosition + 1; i < visibleElements.size(); i++) {
                    if (oldExpandElement.getLevel() < visibleElements.get(i).getLevel()) {
                        tempExpandChannelList.add(visibleElements.get(i));
                    } else {
                        break;
                    }
                }
                visibleElements.removeAll(tempExpandChannelList);
            }

            // Scrolls so the tapped row stays in view after rows were added or removed above it.
            for (ListElement ele : visibleElements) {
                if (clickItem == ele) {
                    listView.setSelection(visibleElements.indexOf(ele));
                    break;
                }
            }
            // The whole list is invalidated so every visible row is rebound from the changed
            // visibleElements.
            adapter.notifyDataSetInvalidated();
        }
    }
}
