/*
 * Lists the alarm parts (sensors) of one ARC alarm device in a pull-to-refresh swipe list, with
 * Move and Delete actions on each row and a detail screen on tap. The device arrives through the
 * fragment arguments, and bindEvent builds the adapter from it. initData, pull-to-refresh and some
 * EventBus codes all go through requestAlarmPartList, and the presenter answers through the View
 * callbacks such as showAlarmParts, showEmpty, dismissDialog and refreshPage. showAlarmParts also
 * rewrites the locally stored parts on an io thread, keeping their channel ids. Other EventBus
 * codes patch a single row in place by part SN. Deletion goes through a confirm dialog and the
 * presenter, and then showAreaMode drops the row.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceArcAreaConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceArcAreaPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcAreaListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DeviceArcSensorAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * T is only produced by the unchecked cast in initPresenter, so in practice it is always a
 * DeviceArcAreaPresenter; the host activity must be an AlarmBoxArcHomeActivity, because its area
 * list is read by casting mContext.
 */
public class DeviceArcSensorFragment<T extends DeviceArcAreaConstract.Presenter> extends BaseMvpFragment<T> implements DeviceArcAreaConstract.View, OnRefreshListener {

    /**
     * Assigned from the arguments in bindEvent; initData, onRefresh, the event handler and the
     * swipe and tap actions check it for null before using it.
     */
    private DeviceEntity device;

    private SmartRefreshLayout srl;
    /**
     * Shared panel for both the empty state and the offline state; tv_tips decides which message
     * it shows.
     */
    private View ll_no_area;
    private TextView tv_tips;
    private SwipeRecyclerView rv;
    private DeviceArcSensorAdapter adapter;
    /**
     * Devices shared with the user (isShared == 1) get no swipe buttons, so their parts cannot be
     * moved or deleted from this list.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            if (device != null && device.getIsShared() == 1) {
                return;
            }
            // Both buttons use this fixed width and fill the row height.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_75);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // 2.2.为侧拉菜单添加子项。注意：一定要在哪一边添加，就使用：menu.addMenuItem()
            swipeRightMenu.addMenuItem(new SwipeMenuItem(mContext) // 创建菜单
                    .setBackground(R.drawable.selector_blue)
                    .setText(getString(R.string.device_arc_area_detail_move))
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(height)); // 添加一个按钮到右侧菜单。
            // Added second, so this red Delete button is menu position 1, and the blue Move button
            // above is position 0; mItemMenuClickListener depends on this order.
            swipeRightMenu.addMenuItem(new SwipeMenuItem(mContext)
                    .setBackground(R.drawable.selector_red)
                    .setText(getString(R.string.message_message_deletemsg))
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(height));
        }
    };


    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // Closes the menu first so the row slides back even when the action is refused below.
            menuBridge.closeMenu();
            // Every action is refused with a toast while any enabled area is in mode p1 or T.
            if (isDefenceSettable()) {

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                if (direction == SwipeRecyclerView.RIGHT_DIRECTION) { // 如果是右侧菜单。
                    // Move passes the part's short address and the device to the area list screen.
                    if (device != null && menuPosition == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("alarmPartShortAddr", ((AlarmPartEntity) adapter.getData(adapterPosition)).getShortAddr());
                        bundle.putSerializable(AppConstant.DEVICE, device);
                        goToActivity(ArcAreaListActivity.class, bundle);
                    } else if (device != null && menuPosition == 1) {
                        // Delete asks for confirmation first, passing the part SN and the row
                        // position along.
                        showDeleteConfirm(device, ((AlarmPartEntity) adapter.getData(adapterPosition)).getSn(), adapterPosition);
                    }
                }
            } else {
                showToastInfo(R.string.defence_is_setting_please_dis);
            }

        }
    };

    /**
     * Stores the device under BUNDLE_KEY, the same key bindEvent reads it back from.
     */
    public static DeviceArcSensorFragment newInstance(DeviceEntity deviceEntity) {
        DeviceArcSensorFragment fragment = new DeviceArcSensorFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.BUNDLE_KEY, deviceEntity);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Only DeviceManagerCommonEvent codes are handled. The first branch matches its codes ignoring
     * case, while the others need an exact match.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof DeviceManagerCommonEvent) {
            if ("device_arc_part_delete".equalsIgnoreCase(event.getCode())
                    || "add_alarm_part_action".equalsIgnoreCase(event.getCode())) {
                if (device == null) {
                    return;
                }
                // Shows the refresh header and reloads the list directly.
                srl.autoRefresh();
                requestAlarmPartList();
            } else if ("device_arc_part_modifyname".equals(event.getCode())) {
                // A rename updates only the first row whose SN matches and rebinds just that row;
                // if no row matches, nothing changes.
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                if (bundle != null && bundle.containsKey("alarmPartSN") && bundle.containsKey("alarmPartName")) {
                    String sn = bundle.getString("alarmPartSN");
                    String name = bundle.getString("alarmPartName");
                    List<AlarmPartEntity> list = adapter.getDatas();
                    for (int i = 0; i < adapter.getDataSize(); i++) {
                        if (sn.equals(list.get(i).getSn())) {
                            list.get(i).setName(name);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } else if ("device_arc_part_modify_defenceswitch24h".equals(event.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                if (bundle != null && bundle.containsKey("alarmPartSN") && bundle.containsKey("bool_param")) {
                    String sn = bundle.getString("alarmPartSN");
                    boolean enable = bundle.getBoolean("bool_param");
                    // string_param is optional here and replaces the alarm type only when it is
                    // non-empty.
                    String alarmType = bundle.getString("string_param");
                    List<AlarmPartEntity> list = adapter.getDatas();
                    for (int i = 0; i < adapter.getDataSize(); i++) {
                        if (sn.equals(list.get(i).getSn())) {
                            list.get(i).setFullDayAlarm(enable);
                            if (!TextUtils.isEmpty(alarmType)) {
                                list.get(i).setAlarmType(alarmType);
                            }
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } else if ("device_arc_part_modify_enable_config".equals(event.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                // This branch needs string_param present, because it carries the new smart-device
                // status.
                if (bundle != null && bundle.containsKey("alarmPartSN") && bundle.containsKey("string_param")) {
                    String sn = bundle.getString("alarmPartSN");
                    String status = bundle.getString("string_param");
                    List<AlarmPartEntity> list = adapter.getDatas();
                    for (int i = 0; i < adapter.getDataSize(); i++) {
                        if (sn.equals(list.get(i).getSn())) {
                            list.get(i).setSmartDevStatus(status);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } else if ("device_arc_part_modify_relay_enable".equals(event.getCode())) {
                // A relay change reloads the whole list instead of patching a row.
                requestAlarmPartList();
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_arc_sensor_fragment, container, false);
    }

    @Override
    protected void initView(View contentView) {

        srl = (SmartRefreshLayout) contentView.findViewById(R.id.srl);
        // Only pull-down refresh is enabled; load-more stays off because each request returns the
        // full part list.
        srl.setEnableRefresh(true);
        srl.setEnableAutoLoadMore(false);
        srl.setEnableLoadMore(false);
        srl.setOnRefreshListener(this);
        rv = (SwipeRecyclerView) contentView.findViewById(R.id.rv);
        ll_no_area = contentView.findViewById(R.id.ll_no_area);
        tv_tips = (TextView) contentView.findViewById(R.id.tv_tips);
    }

    @Override
    protected void bindEvent() {
        // Throws if the fragment was created without arguments, so use newInstance.
        device = (DeviceEntity) getArguments().getSerializable(AppConstant.BUNDLE_KEY);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setSwipeMenuCreator(mSwipeMenuCreator);
        rv.setOnItemMenuClickListener(mItemMenuClickListener);
        // The device's caps JSON is parsed once here and handed to the adapter for all rows.
        adapter = new DeviceArcSensorAdapter(R.layout.adapter_device_arc_sensor, Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int adapterPosition) {
                if(device!=null){
                    // The detail screen class comes from the provider. It receives the host
                    // activity's area list, the device and the tapped part.
                    Intent intent = new Intent(getActivity(),         ProviderManager.getDMSSDeviceCompatibleProvider().getAlarmPartDetailActivity());
                    intent.putExtra("allAreaDatas", ((AlarmBoxArcHomeActivity) mContext).getAreaList());
                    intent.putExtra("device", device);
                    intent.putExtra("device_part", (Serializable) adapter.getData(adapterPosition));
                    goToActivity(intent);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Closes any open swipe menu when the fragment is hidden, so it is not still open when the
        // fragment is shown again.
        if (hidden) {
            if (rv != null) {
                rv.smoothCloseMenu();
            }
        }
    }

    /**
     * Returns false as soon as an enabled area has mode p1 or T (ignoring case); disabled areas
     * are skipped and an empty list gives true. For example, areas [enabled "t", disabled "p1"]
     * give false from the first entry.
     */
    private boolean isDefenceSettable() {
        ArrayList<AreaRoomBean> list = ((AlarmBoxArcHomeActivity) mContext).getAreaList();
        boolean result = true;
        for (AreaRoomBean item : list) {
            if (item.isEnable()) {
                if ("p1".equalsIgnoreCase(item.getMode()) || "T".equalsIgnoreCase(item.getMode())) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    private void showDeleteConfirm(DeviceEntity device, String partSn, int itemPosition) {
        // The dialog cannot be cancelled by tapping outside it; only the delete button sends the
        // request, along with the row index.
        new CommonAlertDialog.Builder(mContext).setMessage(R.string.message_msg_del_confirm)
                .setCancelable(false)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog arg0, int arg1) {
                        mPresenter.deleteAlarmPart(new ArcDeleteAlarmPartReq(device.getSN(), device.getUserName(), device.getRealPwd(), partSn), itemPosition);
                    }
                })
                .show();
    }


    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is always a DeviceArcAreaPresenter, whatever T is declared
        // as.
        mPresenter = (T) new DeviceArcAreaPresenter(mContext, this);
    }

    @Override
    protected void initData() {
        if (device == null) {
            return;
        }
        // A non-cancelable wait dialog is shown before the first load.
        showProgressDialog(R.string.common_msg_wait, false);
        LogUtil.i("devPassword decode");
        requestAlarmPartList();
    }

    private void requestAlarmPartList() {
        // Authenticates with the device SN, user name and real password; the last field is passed
        // as null.
        mPresenter.loadAlarmParts(new AreaAlarmPartListReq(device.getSN(), device.getUserName(), device.getRealPwd(), null));
    }

    private void hideRefresh() {
        if (srl != null) {
            // Ends the refresh animation after a 200 ms delay.
            srl.finishRefresh(200);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (device == null) {
            return;
        }
        requestAlarmPartList();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showModeResult(int id, ArcDeviceAreaModeReq req) {

    }

    @Override
    public void showModeError(ArcDeviceAreaModeReq req, ArcSetModeBean bean) {

    }

    @Override
    public void showModeDetail(ArcDeviceAreaModeReq req) {

    }

    /**
     * Runs with the row index of the deleted part: it drops the row, tells the home page to
     * refresh, then re-checks the empty panel.
     */
    @Override
    public void showAreaMode(final int index) {
        //从内存中删除这个产品并刷新列表
        removeAlarmPartAt(index);
        //通知设备列表刷新
        sendDeviceRefreshEvent();
        //更新无设备加载
        updateEmptyState();
    }

    @Override
    public void showSetModeResult(ArcDeviceAreaModeReq req, ArcSetModeBean bean) {

    }

    @Override
    public void showAreaRooms(List<AreaRoomBean> list) {

    }


    @Override
    public void showAlarmParts(final List<AlarmPartEntity> list) {
        // Stops the refresh animation first, on every result, whether the list is empty or not.
        hideRefresh();

        //刷新首页
        Observable.just(device.getSN()).map(new Func1<String, List<AlarmPartEntity>>() {
            @Override
            public List<AlarmPartEntity> call(String deviceSn) {
                //用数据库中已有配件的通道号补全新列表，再重新保存
                List<AlarmPartEntity> partEntities = AlarmPartManager.getInstance().getArcPartsByDeviceSn(mContext, deviceSn);
                if (partEntities != null && partEntities.size() > 0) {
                    if (list != null && list.size() > 0) {

                        for (int i = 0; i < partEntities.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                // Every new part whose SN equals a stored part's SN takes that
                                // stored channel id, and every new part gets the device SN. For
                                // example, stored {A: channel 3} and new {A, B} give A channel 3,
                                // while B keeps its own. This only happens when both lists are
                                // non-empty.
                                if (partEntities.get(i).getSn().equals(list.get(j).getSn())) {
                                    list.get(j).setChannelId(partEntities.get(i).getChannelId());
                                }
                                list.get(j).setDeviceSn(deviceSn);
                            }
                        }
                    }
                }
                // Delete-then-save replaces the device's stored parts with the new list; a null
                // list leaves the device with no stored parts.
                AlarmPartManager.getInstance().deleteArcGatewayPartsByDeviceSn(mContext, deviceSn);
                if (list != null) {
                    AlarmPartManager.getInstance().saveArcGatewayParts(mContext, list);
                }

                Bundle bundle = new Bundle();
                bundle.putString("refreshDeviceSn", deviceSn);
                // Tells the home page which device to refresh, once the stored parts are
                // rewritten.
                EventBus.getDefault().post(new DeviceManagerCommonEvent("device_refresh_home", bundle));

                return partEntities;
            }
        }).subscribeOn(Schedulers.io()).subscribe();

        // With a null or empty result only the empty panel is shown, and the adapter's current
        // rows are left as they are.
        if (list == null || list.size() <= 0) {
            ll_no_area.setVisibility(View.VISIBLE);
            tv_tips.setText(getString(R.string.common_no_project));
        } else {
            ll_no_area.setVisibility(View.GONE);
            adapter.refreshDatas(list);
        }

    }

    @Override
    public void showEmpty() {
        hideRefresh();

        // A failed load shows the no-project panel and also a failure toast.
        ll_no_area.setVisibility(View.VISIBLE);
        tv_tips.setText(getString(R.string.common_no_project));
        showToastInfo(R.string.text_get_failed);
    }

    @Override
    public void dismissDialog() {
        hideRefresh();
        // Shows the offline message in the panel itself, whereas refreshPage only shows it as a
        // toast.
        ll_no_area.setVisibility(View.VISIBLE);
        tv_tips.setText(getString(R.string.mobile_common_bec_device_offline));
    }

    @Override
    public void refreshPage() {
        hideRefresh();

        showToastInfo(R.string.mobile_common_bec_device_offline);
    }

    @Override
    public void hideLoading() {

    }


    /**
     * 更新当前列表 无数据加载页
     */
    private void updateEmptyState() {
        // A null adapter falls to the else branch and hides the panel.
        if (adapter != null && adapter.getDataSize() <= 0) {
            ll_no_area.setVisibility(View.VISIBLE);
        } else {
            ll_no_area.setVisibility(View.GONE);
        }
    }

    private void removeAlarmPartAt(int index) {
        // After the removal, the rows from index onward are rebound so they show their new
        // positions. For example, removing index 1 of 5 rebinds the range (1, 4).
        adapter.removeData(index);
        adapter.notifyItemRangeChanged(index, adapter.getDataSize());

    }


    private void sendDeviceRefreshEvent() {
        if (device == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Sends the converted device under the DEVICE key. This code differs from
        // device_arc_part_delete, so this fragment's own handler does not reload the list on it.
        bundle.putSerializable(AppConstant.DEVICE, device.toDevice());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_delete_only_refresh_home", bundle));
    }
}
