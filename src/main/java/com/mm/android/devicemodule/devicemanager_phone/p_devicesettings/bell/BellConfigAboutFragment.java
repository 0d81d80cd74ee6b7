/*
 * Lets the user pick a chime type and tick door stations for the doorbell, then posts the result
 * back to the configuration screen. initData reads the current SN list and chime index from the
 * fragment arguments. It builds a row for each door-station device in the local device table and
 * pre-checks rows whose SN is in that list. Clicking a chime tile records 1 or 2 and highlights
 * it. Save packs the chime index and the checked SNs into a bell_config_about_select_action event
 * and closes the host activity.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.bell.BellConfigAboutAdapter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class BellConfigAboutFragment extends BaseMvpFragment implements View.OnClickListener{
    /**
     * 1 means mechanical, 2 electronic and -1 none. initData overwrites this default with the
     * argument value.
     */
    private int selectedThirdIndex = -1;
    private View mechanicalChimeView;
    private View electronicChimeView;
    private ArrayList<String> aboutedRingList;
    private ListView aboutListView;
    private TextView noDsText;
    private BellConfigAboutAdapter aboutAdapter;
    private View saveButton;
    @Override
    protected void initPresenter() {

    }

    public static BellConfigAboutFragment createAboutFragment (Bundle arguments) {
        BellConfigAboutFragment fragment = new BellConfigAboutFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_module_bellconfig_about_layout,container,false);
    }

    @Override
    protected void initView(View contentView) {
        mechanicalChimeView = contentView.findViewById(R.id.bellconfig_about_mechanical_chime);
        mechanicalChimeView.setOnClickListener(this);
        electronicChimeView = contentView.findViewById(R.id.bellconfig_about_electronic_chime);
        electronicChimeView.setOnClickListener(this);
        aboutListView = (ListView)contentView.findViewById(R.id.bellconfig_about_list);
        noDsText = (TextView)contentView.findViewById(R.id.no_ds_txt);
        saveButton = contentView.findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        aboutedRingList = (ArrayList<String>) getArguments().getSerializable("aboutedRingList");
        // Bundle.getInt returns 0 when the key is absent. 0 matches neither highlight branch
        // below, so both tiles would stay plain.
        selectedThirdIndex = getArguments().getInt("selectedThirdIndex");
        // Created without data and filled only when at least one door station exists.
        aboutAdapter = new BellConfigAboutAdapter(getActivity(),R.layout.device_module_bellconfig_about_item,null);
        aboutListView.setAdapter(aboutAdapter);

        DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        List<DeviceEntity> deviceEntitys = deviceDao.getALLDeviceList();
        List<AboutDSInfo> doorbellUseableList = new ArrayList<AboutDSInfo>();
        for (int i = 0;i < deviceEntitys.size();i++) {
            // device type 6 is a door station
            if (deviceEntitys.get(i).getDeviceType() == 6) {
                AboutDSInfo aboutDSInfo = new AboutDSInfo();
                aboutDSInfo.setName(deviceEntitys.get(i).getDeviceName());
                aboutDSInfo.setSn(deviceEntitys.get(i).getSN());
                aboutDSInfo.setChecked(false);
                doorbellUseableList.add(aboutDSInfo);
            }
        }
        // SNs are compared ignoring case. A null or empty list leaves every row unchecked.
        if (aboutedRingList != null && aboutedRingList.size() > 0) {
            for (AboutDSInfo ds : doorbellUseableList) {
                for (String sn : aboutedRingList) {
                    if (sn.equalsIgnoreCase(ds.getSn())) {
                        ds.setChecked(true);
                    }
                }
            }
        }
        // With no door stations, the list is swapped for the empty-state text.
        if (doorbellUseableList.size() <= 0) {
            aboutListView.setVisibility(View.GONE);
            noDsText.setVisibility(View.VISIBLE);
        }else {
            aboutListView.setVisibility(View.VISIBLE);
            noDsText.setVisibility(View.GONE);
            aboutAdapter.setData(doorbellUseableList);
        }
        if (selectedThirdIndex == 1) {
            mechanicalChimeView.setBackgroundResource(R.drawable.shape_corner_device_bg_8dp);
            electronicChimeView.setBackgroundResource(R.drawable.shape_corner_white_8dp);
        }
        if (selectedThirdIndex == 2) {
            mechanicalChimeView.setBackgroundResource(R.drawable.shape_corner_white_8dp);
            electronicChimeView.setBackgroundResource(R.drawable.shape_corner_device_bg_8dp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only one tile looks selected at a time. Once a tile is clicked, nothing on this screen
        // sets the index back to -1.
        if (id == R.id.bellconfig_about_mechanical_chime) {
            mechanicalChimeView.setBackgroundResource(R.drawable.shape_corner_device_bg_8dp);
            electronicChimeView.setBackgroundResource(R.drawable.shape_corner_white_8dp);
            selectedThirdIndex = 1;
        }
        if (id == R.id.bellconfig_about_electronic_chime) {
            mechanicalChimeView.setBackgroundResource(R.drawable.shape_corner_white_8dp);
            electronicChimeView.setBackgroundResource(R.drawable.shape_corner_device_bg_8dp);
            selectedThirdIndex = 2;
        }
        if (id == R.id.save_btn) {
            Bundle bundle = new Bundle();
            bundle.putInt("thirdSelected",selectedThirdIndex);
            ArrayList<String> bellSelected = new ArrayList<String>();
            // Checked flags are read back from the adapter's rows, so ticks made in the list are
            // included. SNs keep list order.
            List<AboutDSInfo> data = aboutAdapter.getData();
            for (AboutDSInfo aboutDSInfo : data) {
                if (aboutDSInfo.isChecked()) {
                    bellSelected.add(aboutDSInfo.getSn());
                }
            }
            bundle.putSerializable("bellSelected",bellSelected);
            // AboutDoorBellConfigActivity.onMessageEvent consumes this event. The host activity is
            // finished right after posting.
            new DeviceManagerCommonEvent("bell_config_about_select_action", bundle).notifyEvent();
            getActivity().finish();
        }
    }


}
