/*
 * Lists an alarm box's parts with a checkbox each for one arming mode, home unless the "mode"
 * argument names another. The parts come from the "alarmBoxInfo" device, and each box starts
 * checked as AlarmBoxHelper.isPartInMode reports. A tap writes the new mode state straight into
 * that part object. getAlarmParts returns those same objects, so the caller reads back every edit
 * made here.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.util.ArrayList;

/**
 * The parts of an alarm box ("alarmBoxInfo") for one of its modes ("mode"): a part is checked when
 * it is armed in that mode, and a tap arms or disarms it there (in the part's mode state).
 */
public class BoxModeFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Stays HOME when the argument is absent or not an AlarmBoxMode.
     */
    private AlarmBoxHelper.AlarmBoxMode mode = AlarmBoxHelper.AlarmBoxMode.HOME;
    /**
     * Stays empty unless both the device and its child list are present, so a missing argument
     * shows an empty list.
     */
    private ArrayList<AlarmPart> alarmParts = new ArrayList<>();
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            if (args.getSerializable("mode") instanceof AlarmBoxHelper.AlarmBoxMode) {
                mode = (AlarmBoxHelper.AlarmBoxMode) args.getSerializable("mode");
            }
            AlarmBoxDevice device = (AlarmBoxDevice) args.getSerializable("alarmBoxInfo");
            if (device != null && device.getChildDevices() != null) {
                // Keeps the device's own list, so edits in onItemClick change those part objects.
                alarmParts = device.getChildDevices();
            }
        }
        listView = new ListView(inflater.getContext());
        // Multiple choice lets each row hold its own checked state, which onItemClick reads.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayList<String> names = new ArrayList<>();
        for (AlarmPart part : alarmParts) {
            names.add(part.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        // Row i is part i, because names was built in the same order; onItemClick relies on that
        // to map a position to a part.
        for (int i = 0; i < alarmParts.size(); i++) {
            listView.setItemChecked(i, AlarmBoxHelper.isPartInMode(mode, alarmParts.get(i)));
        }
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlarmPart part = alarmParts.get(position);
        // The list has already toggled the row when this runs, so isItemChecked gives the wanted
        // state; AlarmBoxHelper derives the part's new mode state from it and the current mode.
        part.setModeState(AlarmBoxHelper.updateModeState(mode, part, listView.isItemChecked(position)));
    }

    /** The box's parts with their mode states as edited here. */
    public ArrayList<AlarmPart> getAlarmParts() {
        return alarmParts;
    }
}
