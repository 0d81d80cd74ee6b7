/*
 * Shows the parts of an alarm device in two room-grouped lists: parts relayed through the current
 * part, and all the others. The user can act on a part from either list. initBundle reads the
 * device and current part, then initData asks the presenter for the part list. showPairedParts
 * filters and groups that list, and refreshPartLists hands the groups to the two adapters. The two
 * result callbacks edit the cached list in place, rebuild both lists, store the relay state
 * locally and broadcast it on the EventBus.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcDevicePairedContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartPairedDevicePresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.PairedRoomAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.UnPairedRoomAdapter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.RoomInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;
import com.mm.db.AlarmPartManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ArcFacMatchActivity extends AbstractMultiPresenterActivity implements View.OnClickListener, ArcDevicePairedContract.View {

    private SwipeRecyclerView pairedRv;

    private SwipeRecyclerView unpairedRv;

    private DeviceEntity device;

    private AlarmPartEntity devicePart;

    private ArcPartInfo arcPartInfo;

    private PairedRoomAdapter pairedAdapter;

    private UnPairedRoomAdapter unpairedAdapter;

    private RelativeLayout emptyContent;

    private TextView pairedTv;

    private TextView unPairedTv;

    @InjectPresenter
    private ArcPartPairedDevicePresenter presenter;

    /**
     * Room groups keyed by RoomInfo. LinkedHashMap keeps rooms in first-seen order, the same order
     * as the matching room lists below, and each adapter receives both a list and its map.
     */
    private Map<RoomInfo, List<ArcPartInfo>> pairedRoomMap = new LinkedHashMap<>();
    private Map<RoomInfo, List<ArcPartInfo>> unpairedRoomMap = new LinkedHashMap<>();

    private List<RoomInfo> pairedRooms = new ArrayList<>();
    private List<RoomInfo> unpairedRooms = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_facility_match);
    }

    @Override
    protected void initView() {
        initTitleBar();
        pairedRv = findViewById(R.id.arc_paired_rv);
        unpairedRv = findViewById(R.id.arc_unpaired_rv);

        emptyContent = findViewById(R.id.emptyContent);
        pairedTv = findViewById(R.id.pairedTv);
        unPairedTv = findViewById(R.id.unPairedTv);

        pairedRv.setLayoutManager(new LinearLayoutManager(this));
        unpairedRv.setLayoutManager(new LinearLayoutManager(this));
        pairedRv.setNestedScrollingEnabled(false);
        unpairedRv.setNestedScrollingEnabled(false);
        pairedAdapter = new PairedRoomAdapter(this);
        unpairedAdapter = new UnPairedRoomAdapter(this);
        // Tapping a part in the paired list passes its serial and the device credentials to the
        // presenter's renamePart. The room argument is not used.
        pairedAdapter.setRoomListener(new PairedRoomDeviceListener() {
            @Override
            public void onRoomDeviceSelected(RoomInfo roomInfo, ArcPartInfo partInfo) {
                presenter.renamePart(device.getSN(), device.getUserName(), device.getPassWord(), partInfo.getSn());
            }
        });
        // Tapping a part in the unpaired list sends its serial with the current part's short
        // address. That same address is what later files a part under the paired list.
        unpairedAdapter.setRoomDeviceListener(new PairedRoomDeviceListener() {
            @Override
            public void onRoomDeviceSelected(RoomInfo roomInfo, ArcPartInfo partInfo) {
                presenter.modifyPartArea(device.getSN(), device.getUserName(), device.getPassWord(), partInfo.getSn(), devicePart.getShortAddr());
            }
        });
        pairedRv.setAdapter(pairedAdapter);
        unpairedRv.setAdapter(unpairedAdapter);
    }

    @Override
    protected void initData() {
        // Reads the device set in initBundle, so initBundle must have run and the "device" extra
        // must be present, or this throws a NullPointerException.
        presenter.loadPairedParts(device.getSN(), device.getUserName(), device.getPassWord());
    }

    @Override
    protected void initBundle() {
        Bundle bundle = getBundle();
        device = (DeviceEntity) bundle.getSerializable("device");
        devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
        arcPartInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
    }

    private void initTitleBar() {
        ImageView back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = findViewById(R.id.title_center);
        title.setText(R.string.part_relay);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }

    public interface PairedDeviceListener {
        public void onPartSelected(ArcPartInfo model);
    }

    public interface PairedRoomDeviceListener {
        public void onRoomDeviceSelected(RoomInfo room, ArcPartInfo model);
    }

    @Override
    public void showPairedParts(List<ArcPartInfo> list) {
        // Stores a reference to the list, not a copy. The removals below therefore also change
        // partList, and the result callbacks later edit that same list and pass it back in here.
        partList = list;
        // Clearing all four collections first lets this run again on the same data without
        // duplicating rooms or parts.
        pairedRoomMap.clear();
        unpairedRoomMap.clear();
        pairedRooms.clear();
        unpairedRooms.clear();
        Iterator<ArcPartInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            ArcPartInfo next = iterator.next();
            // Removing through the iterator avoids a ConcurrentModificationException. The current
            // part itself and every ProRepeater part are dropped before grouping.
            if (next.getSn().equals(devicePart.getSn()) || "ProRepeater".equals(next.getType()))
            //当前防区本身以及ProRepeater类型的防区不显示
            {
                iterator.remove();
            }
        }
        for (ArcPartInfo part : list) {
            // For example, with the current short address 5: a part with relayEnable 1 and
            // relayIndex 5 is paired. A part with relayEnable 1 and relayIndex 3, or with
            // relayEnable 2, goes to the unpaired groups.
            if (part.getRelayEnable() == 1 && devicePart.getShortAddr() == part.getRelayIndex())
            //该防区已中继到当前防区
            {
                List<Integer> areaNumberList = part.getAreaNumber();

                // The room is taken from the first area number and area name only, so both lists
                // must be non-empty. A fresh key finds an existing group only if RoomInfo equality
                // compares these fields.
                RoomInfo roomKey = new RoomInfo();
                roomKey.setId(areaNumberList.get(0));
                roomKey.setName(part.getAreaName().get(0));

                List<ArcPartInfo> list2 = pairedRoomMap.get(roomKey);
                if (list2 == null) {
                    list2 = new ArrayList<>();
                    pairedRoomMap.put(roomKey, list2);
                    // A room enters the ordered list only the first time it gets a map entry, so
                    // each room appears once in the list passed to the adapter.
                    pairedRooms.add(roomKey);
                }
                list2.add(part);
            } else {
                int area = part.getAreaNumber().get(0);

                RoomInfo roomKey = new RoomInfo();
                roomKey.setId(area);
                roomKey.setName(part.getAreaName().get(0));

                List<ArcPartInfo> list2 = unpairedRoomMap.get(roomKey);
                if (list2 == null) {
                    list2 = new ArrayList<>();
                    unpairedRoomMap.put(roomKey, list2);
                    unpairedRooms.add(roomKey);
                }
                list2.add(part);
            }
        }
        refreshPartLists();
    }


    private List<ArcPartInfo> partList;

    public void refreshPartLists() {
        pairedTv.setVisibility(View.VISIBLE);
        unPairedTv.setVisibility(View.VISIBLE);
        pairedAdapter.setData(pairedRooms, pairedRoomMap);
        unpairedAdapter.updateData(unpairedRooms, unpairedRoomMap);
        emptyContent.setVisibility(View.GONE);
        // Both maps empty: the empty view shows and both headers stay visible. Otherwise at most
        // one header is hidden, the one whose group is empty.
        if (pairedRoomMap.size() == 0 && unpairedRoomMap.size() == 0) {
            emptyContent.setVisibility(View.VISIBLE);
        } else if (pairedRoomMap.size() == 0) {
            pairedTv.setVisibility(View.GONE);
        } else if (unpairedRoomMap.size() == 0) {
            unPairedTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPairedName(String sn) {
        // Marks the matched part with relayEnable 2. On the rebuild below it fails the paired test
        // and moves to the unpaired groups. An unmatched serial changes nothing in the list.
        if (partList != null) {
            for (ArcPartInfo part : partList) {
                if (sn.equals(part.getSn())) {
                    part.setRelayEnable(2);
                    break;
                }
            }
        }
        // Rebuild the lists, then persist the new state for this serial, then broadcast it with
        // the device so other screens can update.
        showPairedParts(partList);
        AlarmPartManager.getInstance().updateArcRelayEnable(this, sn, 2);
        Bundle bundle = new Bundle();
        // "string_param" carries the new relay state: 2 here, 1 in showPairError.
        bundle.putInt("string_param", 2);
        bundle.putString("alarmPartSN", sn);
        bundle.putSerializable(AppConstant.DEVICE, device.toDevice());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_relay_enable", bundle));
    }

    @Override
    public void showPairError(String sn) {
        if (partList != null) {
            for (ArcPartInfo part : partList) {
                if (sn.equals(part.getSn())) {
                    // Both fields are set so that the part passes the paired test (relayEnable 1
                    // and relayIndex equal to the current short address) when the lists are
                    // rebuilt.
                    part.setRelayEnable(1);
                    part.setRelayIndex(devicePart.getShortAddr());
                    break;
                }
            }
        }
        showPairedParts(partList);
        AlarmPartManager.getInstance().updateArcRelayEnable(this, sn, 1);
        Bundle bundle = new Bundle();
        bundle.putInt("string_param", 1);
        bundle.putString("alarmPartSN", sn);
        bundle.putSerializable(AppConstant.DEVICE, device.toDevice());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_relay_enable", bundle));
    }

}
