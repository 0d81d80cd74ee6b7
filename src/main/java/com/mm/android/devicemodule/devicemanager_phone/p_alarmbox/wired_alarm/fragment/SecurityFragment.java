/*
 * Builds the area rows of a wired alarm box off the main thread and shows each one as a plain text
 * row. On each resume a worker thread sets up the shared WiredDeviceManager for the device and
 * reads the bypass modes of all zones. It then builds one DataBean per area, with the arming state
 * read from the box and zone names and camera links read from WiredZonePreferences. The finished
 * list goes back to the UI thread, which replaces the areas field and the adapter together. A row
 * position is therefore also an index into areas for the click handler.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Security tab of a wired alarm box ("device" argument): the box's area with its arming state.
 * The box reports its alarm inputs as zones, all in area 1. A tap opens ZonesAboutActivity;
 * the list is read again from the box each time the tab shows.
 */
public class SecurityFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Only area index 0 is built, so the box is asked for area 1 only and one row is shown.
     */
    private static final int AREA_COUNT = 1;
    /**
     * Read from the "device" argument in onCreateView; when it is null, onResume skips loading and
     * the list stays empty.
     */
    private Device device;
    private ListView listView;
    /**
     * Mirrors the adapter's rows in order; written only on the UI thread in showAreas and read by
     * onItemClick.
     */
    private final List<DataBean> areas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.devicemodule_fragment_wired_list, container, false);
        // Arguments are optional; a missing bundle leaves device null rather than throwing.
        device = getArguments() == null ? null : (Device) getArguments().getSerializable("device");
        listView = (ListView) view.findViewById(R.id.devicemodule_list);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            // Runs on every resume, so names or camera links edited in ZonesAboutActivity appear
            // when the user comes back.
            loadAreas();
        }
    }

    private void loadAreas() {
        // The application context is taken on the main thread, before the worker starts, so
        // preference reads keep working if the activity is gone by then.
        final Context context = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DataBean> result = new ArrayList<>();
                WiredDeviceManager manager = WiredDeviceManager.getInstance();
                // init must succeed before queryBypassModes, and both must succeed before the loop
                // reads the static bypassModes array; if either fails, ok is false and result
                // stays empty.
                boolean ok = manager.init(device) && manager.queryBypassModes();
                for (int area = 0; ok && area < AREA_COUNT; area++) {
                    DataBean bean = new DataBean();
                    bean.setPosition(area);
                    bean.setParentAreaName(WiredZonePreferences.areaName(context, device.getIp(), area));
                    // Areas are 0-based here but 1-based on the box, so area 0 is queried as area
                    // 1.
                    bean.setParentArmingState(manager.queryArmingState(area + 1));
                    ArrayList<DataBean.ChildBean> zones = new ArrayList<>();
                    // The zone count is read from the manager on each pass; zones are numbered 1
                    // to getZoneCount().
                    for (int zone = 1; zone <= manager.getZoneCount(); zone++) {
                        DataBean.ChildBean child = new DataBean.ChildBean();
                        child.setChildZoneNum(zone);
                        child.setChildZoneName(WiredZonePreferences.zoneName(context, device.getIp(), zone));
                        child.setChildZoneBypassState(WiredZonePreferences.bypassText(context,
                                WiredDeviceManager.bypassModes.arrModes[zone - 1]));
                        child.setChildZoneRelativeIPC(WiredZonePreferences.channelText(context,
                                WiredZonePreferences.zoneChannel(context, device.getIp(), zone)));
                        zones.add(child);
                    }
                    bean.setChildBeanArrayList(zones);
                    result.add(bean);
                }
                // A final copy is needed because the anonymous UI runnable can only capture final
                // locals.
                final boolean loaded = ok;
                // The fragment may have been detached while the device calls ran; then there is no
                // activity to post to, and the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment can still detach between the post and the run; getString in
                        // showAreas needs an attached fragment.
                        if (!isAdded()) {
                            return;
                        }
                        if (!loaded) {
                            Toast.makeText(getActivity(), R.string.common_login_failed, Toast.LENGTH_SHORT).show();
                        }
                        // This runs on failure too, so a failed login clears any old rows and
                        // shows an empty list.
                        showAreas(result);
                    }
                });
            }
        }).start();
    }

    private void showAreas(List<DataBean> result) {
        // The list is cleared and refilled rather than appended to, so a later resume does not
        // duplicate rows.
        areas.clear();
        areas.addAll(result);
        List<String> rows = new ArrayList<>();
        for (DataBean bean : areas) {
            // Each row is the area name, two spaces, then the arming text, e.g. "Area 1  "
            // followed by the total-armed text for state 1.
            rows.add(bean.getParentAreaName() + "  " + getString(armingText(bean.getParentArmingState())));
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    /**
     * States 1 and 5 both map to total arming; 0, 6 and any value outside 1–5 fall to the disarmed
     * text.
     */
    private static int armingText(int state) {
        switch (state) {
            case 1:
            case 5:
                return R.string.devicemodule_wired_armed_total;
            case 2:
                return R.string.devicemodule_wired_armed_p1;
            case 3:
                return R.string.devicemodule_wired_armed_p2;
            case 4:
                return R.string.devicemodule_wired_armed_p1_p2;
            default:
                return R.string.devicemodule_wired_disarmed;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ZonesAboutActivity.class);
        intent.putExtra("device", device);
        // DataBean is Serializable, so the whole area with its zone list travels in the intent.
        intent.putExtra("zonesAbout", areas.get(position));
        startActivity(intent);
    }
}
