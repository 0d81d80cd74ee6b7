/*
 * Runs the device manager screen: a title bar, a search box, popups for adding and filtering
 * devices, a pull-to-refresh device list and a bottom card used to export selected devices. User
 * actions are forwarded to a DeviceListPresenter created in initPresenter. The view methods it
 * implements (showDeviceList, showLoading, showEditMode, removeDevice and the rest) are the entry
 * points through which list data and state come back to the widgets. onMessageEvent reacts to bus
 * events for finished list queries, device synchronisation and online/offline pushes, and the
 * shared resumed flag limits reloads to while the fragment is in the foreground. When the
 * presenter reports edit mode, taps check local devices instead of opening them, up to ten, for
 * export by password card or QR code. onActivityResult routes results from the add, detail and
 * other screens by request and result code.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.DeviceCommonHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceListAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerSynchronizeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.QRCodeActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.eventbus.event.ShowHideBarEvent;
import com.mm.android.mobilecommon.eventbus.event.SynchronizeDeviceEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.BubbleTipView;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.device.DeviceModule;

import java.util.ArrayList;
import java.util.List;

/**
 * T is only ever assigned a DeviceListPresenter cast to T, and showDeviceList casts mPresenter
 * back to DeviceListPresenter, so T must be a type that DeviceListPresenter satisfies.
 */
public class DeviceListFragment<T extends DeviceListConstract.Presenter> extends BaseMvpFragment<T> implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener, DeviceListConstract.View {

    /**
     * Popup offering the ways to add a device; built once in initAddTypePopup, shown under the
     * title's right image and dismissed on destroy or after a choice.
     */
    private PopupWindow addTypePopup;

    /**
     * Popup of device-type filters; built in initFilterTypePopup and shown under the second
     * right-hand title image.
     */
    private PopupWindow filterTypePopup;

    /**
     * Created in initView and used only for delayed work: hiding the refresh tip after 2000 ms and
     * resetting the list 100 ms after a sync event.
     */
    private Handler handler;

    /**
     * Null until the first showDeviceList call creates it; later calls reuse it through
     * replaceData, so several handlers check it for null first.
     */
    DeviceListAdapter adapter;

    /**
     * Export button; hidden when the list is empty, while searching and while in edit mode, where
     * deviceCardView takes its place.
     */
    private ImageView exportImage;

    private ListView deviceListView;

    private ViewGroup rootView;

    /**
     * Bottom export card, visible only in edit mode; enabled at full opacity only while at least
     * one device is checked.
     */
    private View deviceCardView;

    private View searchNormalView;

    private View searchActiveView;

    private View cancelSearchView;

    private ClearPasswordEditText searchEdit;

    private LinearLayout noDeviceTipLayout;

    private TextView noDeviceTipText;

    private ProgressBar loadingProgress;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Banner text shown by showEditMode with a slide-in animation and removed 2000 ms later.
     */
    private TextView refreshTipView;

    /**
     * Search bar container; hidden while selecting devices for export and shown again when that
     * mode is left.
     */
    private View alarmSearchLayout;

    private View titleArea;

    private TextView titleText;

    private ImageView titleLeftImage;

    private ImageView titleRightImage;

    private TextView titleLeftExText;

    private TextView titleRightExText;

    private ImageView titleRightExImage2;

    /**
     * True between onResume and onPause; list-query and online/offline events are applied only
     * while it is true.
     */
    private boolean resumed;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.device_module_device_manager_list, container, false);
    }

    @Override
    protected void initView(View fragmentView) {
        // The Handler binds to the looper of the thread calling initView, so the runnables it
        // posts touch views on that same thread.
        handler = new Handler();
        rootView = (ViewGroup) fragmentView.findViewById(R.id.root_view);
        // rootView is set before showAddTipBubble runs, since the bubble is anchored inside
        // rootView to the title's right image set up here.
        initTitleBar(fragmentView);
        initSearchViews(fragmentView);
        initExportViews(fragmentView);
        initListViews(fragmentView);
        initRefreshLayout(fragmentView);
        initAddTypePopup();
        initFilterTypePopup();
        // The tip is shown only while the app provider reports it as not yet shown; the flag is
        // set right after display so later calls skip it.
        showAddTipBubble();
    }

    private void initTitleBar(View v) {
        titleArea = v.findViewById(R.id.title_area);
        titleArea.setOnClickListener(this);
        titleRightExImage2 = v.findViewById(R.id.title_rightex_image2);
        titleRightExImage2.setOnClickListener(this);
        titleText = v.findViewById(R.id.title_center);
        titleText.setText(R.string.fun_dev_manage);

        titleLeftImage = v.findViewById(R.id.title_left_image);
        // INVISIBLE rather than GONE keeps the image's space, so the centred title does not shift.
        titleLeftImage.setVisibility(View.INVISIBLE);
        titleLeftImage.setOnClickListener(this);
        titleRightImage = v.findViewById(R.id.title_right_image);
        titleRightImage.setBackgroundResource(R.drawable.title_add_btn);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleLeftExText = v.findViewById(R.id.title_leftex_txt);
        titleLeftExText.setOnClickListener(this);
        titleRightExText = v.findViewById(R.id.title_rightex_image);
        titleRightExText.setOnClickListener(this);
    }

    private void initExportViews(View v) {
        exportImage = v.findViewById(R.id.device_export_img);
        exportImage.setOnClickListener(this);
        deviceCardView = v.findViewById(R.id.device_manager_device_card);
        deviceCardView.setOnClickListener(this);
        // The card starts hidden; updateSelectButton shows it only when the presenter is in edit
        // mode.
        deviceCardView.setVisibility(View.GONE);
    }

    private void initSearchViews(View v) {
        alarmSearchLayout = v.findViewById(R.id.alarm_device_search_layout);
        searchNormalView = v.findViewById(R.id.device_search_normal);
        searchNormalView.setOnClickListener(this);
        searchActiveView = v.findViewById(R.id.device_search_search);
        cancelSearchView = v.findViewById(R.id.device_search_cancel);
        cancelSearchView.setOnClickListener(this);

        searchEdit = v.findViewById(R.id.device_search_search_edit);
        searchEdit.addTextChangedListener(this);
        // Filtering already runs on every keystroke through onTextChanged, so the IME search key
        // only needs to close the keyboard; returning true consumes the action.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyBoard();
                    return true;
                }
                return false;
            }
        });
    }

    private void initListViews(View v) {
        deviceListView = v.findViewById(R.id.device_listview);
        deviceListView.setOnItemClickListener(this);
        deviceListView.setOnItemLongClickListener(this);
        noDeviceTipLayout = v.findViewById(R.id.no_device_tip);
        noDeviceTipText = v.findViewById(R.id.no_device_tip_txt);
        loadingProgress = v.findViewById(R.id.loading_progress);
    }

    private void initRefreshLayout(View v) {
        refreshLayout = v.findViewById(R.id.devicemanager_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_common_default_main_bg);
        refreshTipView = v.findViewById(R.id.list_refresh_tip);
    }

    private void initAddTypePopup() {
        // WRAP_CONTENT sizes the popup to its inflated layout rather than to the screen.
        addTypePopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.device_module_device_manager_device_add_type_pop, null);
        addTypePopup.setContentView(view);
        // A non-null (transparent) background is what lets setOutsideTouchable dismiss the popup
        // on outside taps across Android versions.
        addTypePopup.setBackgroundDrawable(new ColorDrawable(0));
        addTypePopup.setOutsideTouchable(true);
        // The popup's root layout is also routed to onClick, where tapping it just dismisses the
        // popup.
        view.findViewById(R.id.device_manager_add_device_type_layout).setOnClickListener(this);
        view.findViewById(R.id.device_manager_add_device_type_scan).setOnClickListener(this);
        view.findViewById(R.id.device_manager_add_device_type_ip).setOnClickListener(this);
        view.findViewById(R.id.device_manager_add_device_type_online).setOnClickListener(this);
        // The import entry is hidden unless the app provider supports it; once shown, the online
        // row is no longer the last item and gets the middle-item background.
        if (ProviderManager.getAppProvider().isSupportDeviceImport()) {
            View importView = view.findViewById(R.id.device_manager_add_device_type_import);
            importView.setOnClickListener(this);
            importView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.device_manager_add_device_type_online).setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
        }
    }

    private void initFilterTypePopup() {
        // Built the same way as the add popup: content-sized, transparent background, dismissed on
        // outside touch.
        filterTypePopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.device_module_device_manager_filterdevice_type_pop, null);
        filterTypePopup.setContentView(view);
        filterTypePopup.setBackgroundDrawable(new ColorDrawable(0));
        filterTypePopup.setOutsideTouchable(true);
        view.findViewById(R.id.device_manager_filter_device_type_layout).setOnClickListener(this);
        view.findViewById(R.id.device_manager_filter_device_type_all).setOnClickListener(this);
        view.findViewById(R.id.device_manager_filter_device_type_cctv).setOnClickListener(this);
        view.findViewById(R.id.device_manager_filter_device_type_vto).setOnClickListener(this);
        view.findViewById(R.id.device_manager_filter_device_type_alarm).setOnClickListener(this);
        view.findViewById(R.id.device_manager_filter_device_type_dooraccess).setOnClickListener(this);
    }

    private void showAddTipBubble() {
        // Shown once: the provider flag is set as soon as the bubble is displayed.
        if (!ProviderManager.getAppProvider().isAddDeviceTipShown()) {
            BubbleTipView tipView = new BubbleTipView(getActivity());
            tipView.showBubbleTipAsDropDown(getResources().getString(R.string.device_module_add_tips), rootView, R.id.title_right_image);
            ProviderManager.getAppProvider().setAddDeviceTipShown(true);
        }
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is always a DeviceListPresenter whatever T is declared as.
        mPresenter = (T) new DeviceListPresenter(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Collapses the search bar back to its idle look and lets updateSelectButton pick between the
     * export button and the card for the current mode.
     */
    private void resetSearchState() {
        searchActiveView.setVisibility(View.GONE);
        searchNormalView.setVisibility(View.VISIBLE);
        cancelSearchView.setVisibility(View.GONE);
        updateSelectButton();
        hideSoftKeyBoard();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (titleArea != null) {
            titleArea.setVisibility(View.VISIBLE);
        }
        // Each resume resets the type filter to all devices, discarding any filter chosen before
        // the pause.
        mPresenter.setDeviceType(DeviceConstantHelper.DeviceType.all);
        alarmSearchLayout.setVisibility(View.VISIBLE);
        // These steps match the title_rightex_image branch of onClick, so returning to the screen
        // always restores the normal title bar and search bar.
        mPresenter.setRefreshing(false);
        if (titleRightExImage2 != null) {
            titleRightExImage2.setVisibility(View.VISIBLE);
        }
        titleText.setText(R.string.fun_dev_manage);
        titleLeftExText.setVisibility(View.GONE);
        titleLeftImage.setVisibility(View.INVISIBLE);
        titleRightExText.setVisibility(View.GONE);
        titleRightImage.setVisibility(View.VISIBLE);
        resetSearchState();
        resumed = true;
        // Pull-to-refresh is allowed only when the OEM build needs a cloud account and a non-empty
        // user account is present.
        if (refreshLayout != null)
            refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderManager.getAccountProvider().getUserAccount()));
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Sends the show-card action on pause so a bar hidden when export selection began is
        // restored when the screen is left.
        new ShowHideBarEvent("device_manager_card_show_action").notifyEvent();
    }

    @Override
    public void onDestroy() {
        // Popups are dismissed before the fragment goes away so their windows do not outlive it.
        dismissPopups();
        super.onDestroy();
    }

    @Override
    public void showDeviceList(List<Device> deviceList, boolean searching) {
        // An empty list shows the no-device tip, whose text depends on whether the list is a
        // search result, and hides and disables the export button.
        if (deviceList.size() <= 0) {
            deviceListView.setVisibility(View.GONE);
            noDeviceTipLayout.setVisibility(View.VISIBLE);
            exportImage.setVisibility(View.GONE);
            setExportButtonEnabled(false);
            exportImage.setVisibility(View.GONE);
            if (searching) {
                noDeviceTipText.setText(R.string.device_module_no_search_device_tip);
            } else {
                noDeviceTipText.setText(R.string.device_module_no_device_tip_lead);
            }
        } else {
            deviceListView.setVisibility(View.VISIBLE);
            // The export button stays hidden in edit mode because the bottom card replaces it
            // there.
            if (!mPresenter.isEditMode()) {
                exportImage.setVisibility(View.VISIBLE);
            }
            noDeviceTipLayout.setVisibility(View.GONE);
            setExportButtonEnabled(true);
        }
        // The adapter is built once with the presenter attached; later lists replace its data so
        // scroll position and listeners stay in place.
        if (adapter == null) {
            adapter = new DeviceListAdapter(R.layout.device_module_device_item, deviceList, getActivity());
            adapter.setPresenter((DeviceListPresenter) mPresenter);
            deviceListView.setAdapter(adapter);
        } else {
            adapter.replaceData(deviceList);
        }
        // Re-applies the local/cloud section state chosen through the header rows to the new data.
        adapter.applyListMode();
    }

    @Override
    public void showLoading(boolean enable) {
        refreshLayout.setRefreshing(enable);
    }

    @Override
    public void showEmpty() {
        // The watcher is detached while the text is cleared and reattached afterwards, so clearing
        // does not fire onTextChanged and start a new empty search.
        searchEdit.setTextWathcher(null);
        searchEdit.removeTextChangedListener(this);
        searchEdit.setText("");
        searchEdit.setTextWathcher(this);
    }

    @Override
    public void hideLoading() {
        // In edit mode a finished load resets the select-all toggle to its unselected label.
        if (mPresenter.isEditMode()) {
            titleLeftExText.setSelected(false);
            titleLeftExText.setText(getResources().getText(R.string.device_module_select_all));
        }
    }

    @Override
    public void showError() {
        // Reports an error by opening the synchronise dialog fragment on the activity's fragment
        // manager.
        DeviceManagerSynchronizeFragment synchronizeFragment = new DeviceManagerSynchronizeFragment();
        synchronizeFragment.show(getActivity().getSupportFragmentManager(), "deviceManagerSynchronizeFragment");
    }

    @Override
    public void showEditMode(boolean editMode) {
        // The flag only picks which message the banner shows; in both cases it slides in and is
        // hidden 2000 ms later.
        if (editMode) {
            refreshTipView.setText(R.string.device_module_list_refresh_tip);
        } else {
            refreshTipView.setText(R.string.cloud_device_list_refresh_fail_toast);
        }
        TranslateAnimation animation = DeviceCommonHelper.getShowAnimation();
        refreshTipView.setAnimation(animation);
        refreshTipView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation animation = DeviceCommonHelper.getHideAnimation();
                refreshTipView.setAnimation(animation);
                refreshTipView.setVisibility(View.GONE);

            }
        }, 2000);
    }

    @Override
    public void showDevice(final Device device) {
        // Asks for confirmation before acting on the device: the positive button passes it to
        // selectDevice, while cancel does nothing and the dialog cannot be dismissed by tapping
        // outside.
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.device_delete_push_cancel).setCancelable(false)
                .setPositiveButton(R.string.common_title_del,
                        new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dlg, int which) {
                                mPresenter.selectDevice(device);
                            }
                        }
                ).setNegativeButton(R.string.common_cancel,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dlg, int which) {
                    }
                }).show();

    }

    @Override
    public void removeDevice(Device device) {
        // The adapter may not exist before the first list is shown, in which case there is nothing
        // to remove.
        if (adapter != null) {
            adapter.removeDevice(device);
        }
    }

    @Override
    public void setSelectAll(boolean selectAll) {
        // While select-all runs, the progress bar is shown and the no-device tip is hidden so they
        // do not overlap.
        if (selectAll) {
            setNoDeviceTipVisible(false);
        }
        loadingProgress.setVisibility(selectAll ? View.VISIBLE : View.GONE);
    }

    public void setNoDeviceTipVisible(boolean visible) {
        noDeviceTipLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof QueryDeviceListEvent) {
            // Only a query-finished code is handled, and only while resumed; the event's
            // manual-refresh flag is passed on to setDeviceFilter.
            if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode()) && resumed) {
                mPresenter.setDeviceFilter(20000, ((QueryDeviceListEvent) event).ismIsManualRefresh());
            }
        } else if (event instanceof SynchronizeDeviceEvent) {
            // 100 ms after a sync event, the list goes back to both sections expanded, the
            // all-devices filter and a full redraw.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.setListMode(DeviceListAdapter.ListMode.showAll);
                    }
                    mPresenter.setDeviceType(DeviceConstantHelper.DeviceType.all);
                    if (adapter != null) {
                        adapter.showAllDevices();
                        adapter.notifyDataSetChanged();
                    }
                }
            }, 100);
        } else if (event instanceof DMSSCommonEvent) {
            String strAction = event.getCode();
            if (DMSSCommonEvent.DEVICE_ONLINE_OFFLINE_ACTION.equalsIgnoreCase(strAction)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                // A push without a bundle carries no device id, so it is ignored.
                if (null == bundle) {
                    return;
                }
                String pushDevId = (String) bundle.get("deviceId");
                String pushContent = (String) bundle.get("isOnlineStr");
                // The pushed online state is passed to renameDevice only while the screen is in
                // the foreground.
                if (resumed) {
                    mPresenter.renameDevice(pushDevId, pushContent);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Both pull-to-refresh and request code 112 in onActivityResult reload through this
        // method.
        mPresenter.loadDevices();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the title bar, search views, export controls and both popups, told
        // apart by view id.
        int id = v.getId();
        if (id == R.id.device_manager_add_device_type_layout) {
            addTypePopup.dismiss();
        } else if (id == R.id.device_manager_filter_device_type_layout) {
            filterTypePopup.dismiss();
        } else if (id == R.id.device_manager_add_device_type_scan) {
            // Each add option passes its own type number, 100 to 103, to the add-device provider,
            // which then dismisses the popup.
            startAddDevice(100);
        } else if (id == R.id.device_manager_add_device_type_ip) {
            startAddDevice(101);
        } else if (id == R.id.device_manager_add_device_type_online) {
            startAddDevice(102);
        } else if (id == R.id.device_manager_add_device_type_import) {
            startAddDevice(103);
        } else if (id == R.id.device_manager_filter_device_type_all) {
            // Each filter row maps to one DeviceType; filterByType applies it and closes the
            // popup.
            filterByType(DeviceConstantHelper.DeviceType.all);
        } else if (id == R.id.device_manager_filter_device_type_cctv) {
            filterByType(DeviceConstantHelper.DeviceType.all_common);
        } else if (id == R.id.device_manager_filter_device_type_vto) {
            filterByType(DeviceConstantHelper.DeviceType.all_door);
        } else if (id == R.id.device_manager_filter_device_type_alarm) {
            filterByType(DeviceConstantHelper.DeviceType.all_alarm);
        } else if (id == R.id.device_manager_filter_device_type_dooraccess) {
            filterByType(DeviceConstantHelper.DeviceType.local_door_access);
        } else if (id == R.id.title_right_image) {
            // The popup drops below the tapped image, shifted right by the image's x position in
            // the window.
            int[] location = getLocationInWindowArray(v);
            int x = location[0];
            int y = location[1];
            addTypePopup.showAsDropDown(v, x, 0);
        } else if (id == R.id.title_rightex_image2) {
            int[] location = getLocationInWindowArray(v);
            int x = location[0];
            int y = location[1];
            filterTypePopup.showAsDropDown(v, x, 0);
        } else if (id == R.id.title_leftex_txt) {
            // Select-all counts only real local devices: ids -1 and -2 are the section header rows
            // and cloud devices are skipped. With 12 such devices it shows a toast and changes
            // nothing; with 3 it toggles all of them.
            List<Device> checkedDevices = new ArrayList<>();
            for (Device device : adapter.getDisplayList()) {
                if (device.getId() != -1 && device.getId() != -2) {
                    if (!device.isFromCloud()) {
                        checkedDevices.add(device);
                    }
                }
            }
            if (checkedDevices.isEmpty()) {
                return;
            }
            if (checkedDevices.size() > 10) {
                showToastInfo(R.string.dev_ouput_max);
                return;
            }
            // The toggle's selected state records whether everything is currently checked, and the
            // card is enabled only after checking all.
            if (titleLeftExText.isSelected()) {
                titleLeftExText.setSelected(false);
                titleLeftExText.setText(getResources().getText(R.string.device_module_select_all));
                adapter.setAllChecked(false);
                setAddButtonEnabled(false);
            } else {
                titleLeftExText.setSelected(true);
                titleLeftExText.setText(getResources().getText(R.string.device_module_unselect_all));
                adapter.setAllChecked(true);
                setAddButtonEnabled(true);
            }
            // The title shows the checked count, for example the card title followed by " (3)".
            String format = String.format(getResources().getString(R.string.dev_device_card_title) + " (%s)", adapter.getCheckedCount());
            titleText.setText(format);
        } else if (id == R.id.title_rightex_image) {
            // Leaves export selection: restores the search bar, filter button, title and add
            // button, then asks for the bottom bar to be shown again.
            alarmSearchLayout.setVisibility(View.VISIBLE);
            mPresenter.setRefreshing(false);
            if (titleRightExImage2 != null) {
                titleRightExImage2.setVisibility(View.VISIBLE);
            }
            titleText.setText(R.string.fun_dev_manage);
            titleLeftExText.setVisibility(View.GONE);
            titleLeftImage.setVisibility(View.INVISIBLE);
            titleRightExText.setVisibility(View.GONE);
            titleRightImage.setVisibility(View.VISIBLE);
            updateSelectButton();
            new ShowHideBarEvent("device_manager_card_show_action").notifyEvent();
        } else if (id == R.id.device_export_img || id == R.id.device_manager_device_card) {
            // In edit mode the card or export button exports the checked devices; outside it the
            // same tap enters selection mode.
            if (mPresenter.isEditMode()) {
                // Re-applies the list mode first, so the scan below reads the display list as
                // currently shown.
                adapter.normalizeListMode();
                adapter.applyListMode();
                List<Device> checkedDevices = new ArrayList<>();
                for (Device device : adapter.getDisplayList()) {
                    if (device.getId() != -1 && device.getId() != -2 && device.isCheck()) {
                        checkedDevices.add(device);
                    }
                }
                // Exporting needs between 1 and 10 checked devices; outside that range it returns,
                // with a toast when there are more than 10.
                if (checkedDevices.isEmpty()) {
                    return;
                }
                if (checkedDevices.size() > 10) {
                    showToastInfo(R.string.dev_ouput_max, Toast.LENGTH_SHORT);
                    return;
                }
                // A final ArrayList copy is captured by both dialog buttons and passed as a
                // Serializable extra to the password screen.
                final ArrayList<Device> exportList = new ArrayList<>();
                exportList.addAll(checkedDevices);
                new CommonAlertDialog.Builder(getActivity())
                        .setMessage(R.string.device_manager_export_device_tips)
                        .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dlg, int which) {
                                // Confirm sends the list to the password-card screen; cancel
                                // instead encodes the list into a string with an empty second
                                // argument and shows it on the QR code screen.
                                Intent intent = new Intent();
                                intent.putExtra("allDevice", exportList);
                                intent.setClass(getActivity(), DeviceManagerDeviceCardPwdActivity.class);
                                goToActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dlg, int which) {
                                String url = DeviceModule.instance().encodeDeviceList(exportList, "");
                                Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                                intent.putExtra("encodeResult", url);
                                goToActivity(intent);
                            }
                        })
                        .show();

            } else {
                // Entering selection scrolls the list to position getDeviceCount, hides search and
                // filter, shows the select-all and exit controls, starts the title count at 0 and
                // clears all checks.
                deviceListView.smoothScrollToPositionFromTop(mPresenter.getDeviceCount(), 0);
                alarmSearchLayout.setVisibility(View.GONE);
                mPresenter.setRefreshing(true);
                if (titleRightExImage2 != null) {
                    titleRightExImage2.setVisibility(View.GONE);
                }
                titleLeftImage.setVisibility(View.INVISIBLE);
                titleLeftExText.setVisibility(View.VISIBLE);
                titleRightExText.setVisibility(View.VISIBLE);
                titleRightImage.setVisibility(View.INVISIBLE);
                String format = String.format(getResources().getString(R.string.dev_device_card_title) + " (%s)", 0);
                titleText.setText(format);
                titleLeftExText.setSelected(false);
                titleLeftExText.setText(getResources().getText(R.string.device_module_select_all));
                adapter.setAllChecked(false);
                updateSelectButton();
                // Asks for the bottom bar to be hidden while selecting; onPause and the exit
                // button send the matching show action.
                new ShowHideBarEvent("device_manager_card_hide_action").notifyEvent();
            }
        } else if (id == R.id.device_search_normal) {
            // Opening search clears the text, which runs a search for an empty string through
            // onTextChanged, and hides the export button and the whole title area.
            searchActiveView.setVisibility(View.VISIBLE);
            searchNormalView.setVisibility(View.GONE);
            cancelSearchView.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            showSoftKeyBoard();
            searchEdit.setText("");
            exportImage.setVisibility(View.GONE);
            titleArea.setVisibility(View.GONE);
        } else if (id == R.id.device_search_cancel) {
            // Cancelling search restores the title and export button and resets the type filter to
            // all devices.
            searchActiveView.setVisibility(View.GONE);
            searchNormalView.setVisibility(View.VISIBLE);
            cancelSearchView.setVisibility(View.GONE);
            exportImage.setVisibility(View.VISIBLE);
            hideSoftKeyBoard();
            mPresenter.setDeviceType(DeviceConstantHelper.DeviceType.all);
            titleArea.setVisibility(View.VISIBLE);
        } else if (id == R.id.title_area) {
            // A fast double tap on the title scrolls back to the top when the list has items.
            if (UIUtils.isFastDoubleClick()) {
                if (adapter != null && adapter.getCount() > 0) {
                    deviceListView.smoothScrollToPosition(0);
                }
            }
        }
    }

    private int[] getLocationInWindowArray(View v) {
        // getLocationInWindow fills index 0 with x and index 1 with y.
        int[] location = new int[2];
        v.getLocationInWindow(location);
        return location;
    }

    private void startAddDevice(int type) {
        ProviderManager.getDeviceAddProvider().startAddDeviceActivity(getActivity(), type);
        // The popup is closed after the add screen is launched.
        addTypePopup.dismiss();
    }

    private void filterByType(DeviceConstantHelper.DeviceType type) {
        mPresenter.setDeviceType(type);
        filterTypePopup.dismiss();
    }

    /**
     * Each popup is checked for null because onDestroy can run before initView has built them.
     */
    private void dismissPopups() {
        if (addTypePopup != null) {
            addTypePopup.dismiss();
        }
        if (filterTypePopup != null) {
            filterTypePopup.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ids below zero are section header rows: -1 is the local header and -2 the cloud header.
        Device device = (Device) parent.getItemAtPosition(position);
        if (device == null) {
            return;
        }
        // 分类标签
        if (device.getId() < 0) {
            // 本地设备
            if (device.getId() == -1) {
                // The local header swaps showAll with showLocal and showNone with showCloud.
                switch (adapter.getListMode()) {
                    case showAll:
                        adapter.setListMode(DeviceListAdapter.ListMode.showLocal);
                        break;
                    case showNone:
                        adapter.setListMode(DeviceListAdapter.ListMode.showCloud);
                        break;
                    case showCloud:
                        adapter.setListMode(DeviceListAdapter.ListMode.showNone);
                        break;
                    case showLocal:
                        adapter.setListMode(DeviceListAdapter.ListMode.showAll);
                        break;
                }
            }
            // 云设备
            else if (device.getId() == -2) {
                // The cloud header swaps showAll with showCloud and showNone with showLocal. For
                // example, from showAll a local tap gives showLocal, then a cloud tap gives
                // showNone, then a local tap gives showCloud.
                switch (adapter.getListMode()) {
                    case showAll:
                        adapter.setListMode(DeviceListAdapter.ListMode.showCloud);
                        break;
                    case showNone:
                        adapter.setListMode(DeviceListAdapter.ListMode.showLocal);
                        break;
                    case showCloud:
                        adapter.setListMode(DeviceListAdapter.ListMode.showAll);
                        break;
                    case showLocal:
                        adapter.setListMode(DeviceListAdapter.ListMode.showNone);
                        break;
                }
            }
            adapter.applyListMode();
        }
        // 普通设备
        else {
            // In edit mode only local devices can be checked, at most 10. With 10 checked, tapping
            // a checked device unchecks it (leaving 9) and tapping an unchecked one leaves it
            // unchecked; the limit toast is shown in both cases.
            if (mPresenter.isEditMode()) {
                if (!device.isFromCloud()) {
                    if (adapter.getCheckedCount() >= 10) {
                        if (device.isCheck()) {
                            device.setCheck(!device.isCheck());
                        }
                        showToastInfo(R.string.dev_ouput_max);
                    } else {
                        device.setCheck(!device.isCheck());
                    }
                    String format = String.format(getResources().getString(R.string.dev_device_card_title) + " (%s)", adapter.getCheckedCount());
                    titleText.setText(format);
                    adapter.notifyDataSetChanged();
                    // After the change, the select-all label follows whether the adapter reports
                    // every device as checked.
                    boolean isChecked = adapter.isAllChecked();
                    titleLeftExText.setSelected(isChecked);
                    if (isChecked) {
                        titleLeftExText.setText(getResources().getText(R.string.device_module_unselect_all));
                    } else {
                        titleLeftExText.setText(getResources().getText(R.string.device_module_select_all));
                    }
                    List<Device> checkedDevices = new ArrayList<>();
                    for (Device d : adapter.getDisplayList()) {
                        if (d.getId() != -1 && d.getId() != -2 && d.isCheck()) {
                            checkedDevices.add(d);
                        }
                    }
                    // The card is enabled only while at least one non-header device is checked.
                    if (checkedDevices.size() > 0) {
                        setAddButtonEnabled(true);
                    } else {
                        setAddButtonEnabled(false);
                    }
                }
            } else {
                // Outside edit mode a tap closes the keyboard and opens the device's detail
                // screen.
                searchEdit.clearFocus();
                hideSoftKeyBoard();
                openDeviceDetail(device);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Device device = (Device) parent.getItemAtPosition(position);
        if (device == null) {
            return false;
        }
        // A long press closes the keyboard and lets the presenter open the device from the
        // activity.
        searchEdit.clearFocus();
        hideSoftKeyBoard();
        mPresenter.openDevice(device, getActivity());
        return true;
    }

    private void openDeviceDetail(Device device) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(getActivity(), DeviceFunctionCombineActivity.class);
        // Ids at or above CLOUD_DEVICE_BASE use request code 201 and others use 200;
        // onActivityResult handles both the same way.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            goToActivityForResult(intent, 201);
        } else {
            goToActivityForResult(intent, 200);
        }
    }

    /**
     * Switches the bottom controls with the mode: edit mode shows a disabled card in place of the
     * export button, while normal mode hides the card.
     */
    private void updateSelectButton() {
        if (mPresenter.isEditMode()) {
            deviceCardView.setVisibility(View.VISIBLE);
            exportImage.setVisibility(View.GONE);
            setAddButtonEnabled(false);
        } else {
            deviceCardView.setVisibility(View.GONE);
            // The export button returns only if the list itself is showing, so an empty list keeps
            // it hidden.
            if (deviceListView.getVisibility() != View.GONE) {
                exportImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setAddButtonEnabled(boolean enabled) {
        deviceCardView.setEnabled(enabled);
        // A disabled control is drawn at half opacity: 0.5 against 1.0 when enabled.
        float alpha = enabled ? 1f : 0.5f;
        deviceCardView.setAlpha(alpha);
    }

    private void setExportButtonEnabled(boolean enabled) {
        exportImage.setEnabled(enabled);
        float alpha = enabled ? 1f : 0.5f;
        exportImage.setAlpha(alpha);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change, including clearing the box, re-runs the presenter's search with the
        // full current text.
        mPresenter.searchDevices(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 8 returns at once and is the only case that skips super.onActivityResult.
        if (requestCode == 8) {
            return;
        } else if ((requestCode == 100 || requestCode == 102) && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean bScan = data.getBooleanExtra("DeviceScan", false);
                int scanNum = data.getIntExtra("DeviceScanNum", 0);
                if (bScan) {
                    String tip = String.format(getResources().getString(R.string.dev_import_num), scanNum);
                    (new CommonAlertDialog.Builder(getActivity()))
                            .setCancelable(false)
                            .setMessage(tip)
                            .setPositiveButton(
                                    com.mm.android.devicemodule.R.string.common_confirm,
                                    new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dlg, int which) {
                                            dlg.dismiss();
                                        }
                                    }).show();
                }
            }
            mPresenter.setDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ((requestCode == 100 || requestCode == 104) && resultCode == 101) {
            String device_type;
            device_type = data.getStringExtra("back_device_list");
            if (device_type != null && device_type.equals("true")) {
                mPresenter.setDeviceType(DeviceConstantHelper.DeviceType.all);
            } else {
                mPresenter.handleArgs(data.getExtras(), AppDefine.PlayType.preview.ordinal());
            }
        } else if ((requestCode == 200 || requestCode == 201) && resultCode == 101) {
            // Detail screens (200/201) returning 101 are checked in order: back to the list, then
            // AlarmBox, then Door, with preview as the fallback.
            LogHelper.d("blue", "edit device result start preview", null);

            String device_type;
            device_type = data.getStringExtra("back_device_list");
            if (device_type != null && device_type.equals("true")) {
                mPresenter.setDeviceType(DeviceConstantHelper.DeviceType.all);
            } else if (("AlarmBox").equals(data.getStringExtra("DeviceType"))) {
                // The alarm box device is looked up by the returned box_id, with -1 when the extra
                // is missing, and passed to the alarm box screen.
                Device alarmBoxDevice = DeviceManager.instance().getDeviceByID(data.getIntExtra("box_id", -1));
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmBoxInfo", alarmBoxDevice);
                ProviderManager.getAlarmBoxProvider().startAlarmBoxActivity(getActivity(), bundle, 4);
            } else if (("Door").equals(data.getStringExtra("DeviceType"))) {
                mPresenter.handleArgs(data.getExtras(), AppDefine.PlayType.door.ordinal());
            } else {
                mPresenter.handleArgs(data.getExtras(), AppDefine.PlayType.preview.ordinal());
            }
        } else if (requestCode == 301 && resultCode == 1000) {
            // Request 301 with result 1000 starts the door play type with the returned extras.
            mPresenter.handleArgs(data.getExtras(), AppDefine.PlayType.door.ordinal());
        } else if (requestCode == 302 && resultCode == 101) {
            // Request 302 returning 101 opens the alarm box screen the same way as the AlarmBox
            // case of the detail result.
            Device alarmBoxDevice = DeviceManager.instance().getDeviceByID(data.getIntExtra("box_id", -1));
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", alarmBoxDevice);
            ProviderManager.getAlarmBoxProvider().startAlarmBoxActivity(getActivity(), bundle, 4);
        } else if (requestCode == 303 && resultCode == 101) {
            mPresenter.handleArgs(data.getExtras(), AppDefine.PlayType.preview.ordinal());
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Request 1001 only refreshes the list when the result is OK.
            mPresenter.refreshList();
        } else if (requestCode == 112) {
            // Request 112 reloads whatever the result, showing the refresh spinner first.
            showLoading(true);
            onRefresh();
        }

        // Every request code except 8 also reaches the superclass handler after its own branch.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
