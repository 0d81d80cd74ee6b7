/*
 * Lets the user choose which subsystem (area) a device part is controlled under. initData reads
 * the device, the part and the ArcPartInfo from the bundle, then calls loadSubsystems. That method
 * fetches the device's areas on an RxThread, and on the handler it inserts an "all" entry, filters
 * the list into authorizedAreas, shows it and preselects the part's current subsystem. Confirm
 * sends the chosen id to saveSubsystem, which skips the request when the id equals the preselected
 * one; otherwise, on success, it posts a device_arc_part_modify_subsystem event and closes. Both
 * network calls follow the same steps: a progress dialog, a background task, then a handler reply
 * where what 1 carries the result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.AllocationAreaAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ArcControlAuthorityActivity extends BaseMvpActivity implements View.OnClickListener {

    private SwipeRecyclerView authorityRecyclerView;
    private TextView rightTitleText;
    private AllocationAreaAdapter adapter;
    /**
     * The filtered list the adapter shows; adapter positions are indices into this list, not into
     * allAreas.
     */
    private ArrayList<AreaRoomBean> authorizedAreas;
    /**
     * The full fetched list, including the synthetic "all" entry at index 0.
     */
    private ArrayList<AreaRoomBean> allAreas;
    private DeviceEntity device;
    private AlarmPartEntity devicePart;
    private ArcPartInfo partInfo;
    private View emptyView;
    /**
     * Holds the id of the subsystem the part already belongs to, set while loading. Its start
     * value of -2 differs from the -1 of the "all" entry, so when nothing was preselected, any
     * confirmed choice, including "all", triggers a save.
     */
    private int selectedSubsystemId = -2;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_control_authority);
    }

    @Override
    protected void initView() {
        initTitleBar();
        authorityRecyclerView = (SwipeRecyclerView) findViewById(R.id.arc_control_authority_rv);
        authorityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AllocationAreaAdapter(R.layout.allocation_area_item);
        authorityRecyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.no_content_rl);
    }

    @Override
    protected void initData() {
        Bundle bundle = getBundle();
        if (null != bundle) {
            device = (DeviceEntity) bundle.getSerializable("device");
            devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        }
        allAreas = new ArrayList<>();
        authorizedAreas = new ArrayList<>();
        loadSubsystems();
    }

    private void initTitleBar() {
        ImageView leftTitleBack = findViewById(R.id.title_left_image);
        leftTitleBack.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftTitleBack.setOnClickListener(this);

        TextView title = findViewById(R.id.title_center);
        title.setText(R.string.control_authority);

        rightTitleText = findViewById(R.id.title_right_text);
        rightTitleText.setText(getResources().getString(R.string.common_confirm));
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // With no row selected, the save-failed toast is shown and the screen stays open.
            if (adapter.getSelectedItem() == null) {
                showToast(R.string.motion_area_save_failed);
            } else {
                saveSubsystem(adapter.getSelectedItem().getId());
            }
        }
    }

    public void saveSubsystem(final int subsystemId) {
        // Confirming the subsystem that is already assigned closes the screen without a request;
        // for example, preselected 2 and confirmed 2.
        if (selectedSubsystemId == subsystemId) {
            finish();
        } else {
            showProgressDialog(R.string.common_msg_wait, false);
            final LCBusinessHandler handler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(final Message msg) {
                    hideProgressDialog();
                    // doTask replies with what 1; any other message is treated as a failure.
                    if (msg.what == 1) {
                        boolean result = (boolean) msg.obj;

                        if (result) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("integer_param", subsystemId);
                            // Subscribers receive the new subsystem id under integer_param.
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_subsystem", bundle));
                            finish();
                        } else {
                            showToast(R.string.motion_area_save_failed);
                        }
                    } else {
                        showToast(R.string.motion_area_save_failed);
                    }
                }
            };

            BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    String deviceSn = device.getSN();
                    String userName = device.getUserName();
                    String password = device.getRealPwd();
                    boolean result = ProviderManager.getSaasService().setArcPartSubsystem(deviceSn, userName, password, devicePart.getSn(), subsystemId, 15000);
                    // The boolean result from the device call goes back to the handler as the
                    // message object under what 1.
                    handler.obtainMessage(1, result).sendToTarget();
                }
            };

            RxThread taskRunner = new RxThread();
            taskRunner.createThread(task);
        }
    }

    public void loadSubsystems() {
        showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(final Message msg) {
                hideProgressDialog();
                if (msg.what == 1) {
                    ArrayList<AreaRoomBean> areas = (ArrayList<AreaRoomBean>) msg.obj;
                    // A null list adds no rows and does not show the empty view.
                    if (null != areas) {
                        // A synthetic entry with id -1 is always enabled and named from
                        // sub_system_all. It is inserted at index 0, so it becomes the first row
                        // and passes both filters below.
                        AreaRoomBean allArea = new AreaRoomBean();
                        allArea.setId(-1);
                        allArea.setEnable(true);
                        allArea.setName(getResources().getString(R.string.sub_system_all));
                        areas.add(0, allArea);
                        allAreas = areas;

                        for (AreaRoomBean areaRoomBean : areas) {
                            // For remote controls, only enabled areas are kept that are either the
                            // "all" entry or have a zone list containing the part's short address
                            // minus one; with short address 3, an area is kept if its zone holds
                            // 2. Every other part type sees all enabled areas.
                            if ("RemoteControl".equalsIgnoreCase(partInfo.getType())) {
                                if (areaRoomBean.isEnable() && (areaRoomBean.getId() == -1 || (areaRoomBean.getZone() != null && areaRoomBean.getZone().contains(partInfo.getShortAddr() - 1)))) {
                                    authorizedAreas.add(areaRoomBean);
                                }
                            } else {
                                if (areaRoomBean.isEnable()) {
                                    authorizedAreas.add(areaRoomBean);
                                }
                            }
                        }

                        // The adapter shows authorizedAreas, so the indices used in the selection
                        // loop below line up with adapter positions.
                        adapter.refreshDatas(authorizedAreas);

                        // Each authorized area whose id is in the part's subsystems is marked
                        // selected and its id recorded; when several match, selectedSubsystemId
                        // keeps the last one.
                        if (partInfo.getSubSystems() != null) {
                            for (int i = 0; i < authorizedAreas.size(); i++) {
                                if (partInfo.getSubSystems().contains(authorizedAreas.get(i).getId())) {
                                    adapter.setSelectedPosition(i);
                                    selectedSubsystemId = authorizedAreas.get(i).getId();
                                }
                            }
                        }
                    }
                } else {
                    // The empty view is shown only when the reply is not what 1.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceSn = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                ArrayList<AreaRoomBean> areas = ProviderManager.getSaasService().getArcAreaRooms(deviceSn, userName, password, 15000);

                // The fetched list, which may be null, is sent back unchanged as the message
                // object.
                handler.obtainMessage(1, areas).sendToTarget();
            }
        };

        RxThread taskRunner = new RxThread();
        taskRunner.createThread(task);
    }
}
