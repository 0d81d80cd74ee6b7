/*
 * Shows and switches a wired alarm box's programmable outputs. On creation a thread logs in
 * through WiredDeviceManager.init and reads one state per alarm output of the login handle; the UI
 * thread then builds one checkable row per state. Taps are queued on a single-thread writer, so
 * writes run one at a time in tap order, each starting from the last states the box accepted.
 * Results reach the UI through post, which drops them once the fragment is no longer added.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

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
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * PGM tab of a wired alarm box ("device" argument): one checkable row per programmable output of
 * the box; a tap switches that output and the row is reset when the box refuses.
 */
public class PGMFragment extends Fragment implements AdapterView.OnItemClickListener {

    private Device device;
    private ListView listView;
    /**
     * The last states the box is known to hold; always replaced whole, never changed in place, and
     * volatile because the load thread, the writer and the UI thread all read it.
     */
    private volatile boolean[] states = new boolean[0];
    /**
     * One thread, so two quick taps cannot both start from the same old states and undo each
     * other.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.devicemodule_fragment_wired_list, container, false);
        device = getArguments() == null ? null : (Device) getArguments().getSerializable("device");
        listView = (ListView) view.findViewById(R.id.devicemodule_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);
        // With no device argument the list stays empty.
        if (device != null) {
            load();
        }
        return view;
    }

    private void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                WiredDeviceManager manager = WiredDeviceManager.getInstance();
                // Reads only when the handle is logged in and init succeeds; null covers both a
                // failed login and a failed read, and both show the same toast.
                final boolean[] read = handle.handle != 0 && manager.init(device)
                        ? manager.queryPGMStates(handle.alarmOutNumber) : null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (read == null) {
                            Toast.makeText(getActivity(), R.string.common_login_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        states = read;
                        List<String> rows = new ArrayList<>();
                        // getString formats i + 1, so output 0 is labelled with 1.
                        for (int i = 0; i < states.length; i++) {
                            rows.add(getString(R.string.devicemodule_wired_pgm, i + 1));
                        }
                        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, rows));
                        for (int i = 0; i < states.length; i++) {
                            listView.setItemChecked(i, states[i]);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Read now on the UI thread, since the list has already toggled the row.
        final boolean checked = listView.isItemChecked(position);
        writer.execute(new Runnable() {
            @Override
            public void run() {
                // The clone of the accepted states with one entry changed sends the whole table
                // with only this output different.
                final boolean[] wanted = states.clone();
                wanted[position] = checked;
                final boolean ok = WiredDeviceManager.getInstance().setPGMStates(wanted);
                // States are replaced only on success, so a refused write keeps the last accepted
                // table as the base for later taps.
                if (ok) {
                    states = wanted;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            // Puts the row back to the accepted state of that output.
                            listView.setItemChecked(position, states[position]);
                            Toast.makeText(getActivity(), R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // Lets queued writes finish but accepts no new ones.
        writer.shutdown();
        super.onDestroy();
    }

    /**
     * Runs the task on the UI thread only while the fragment has an activity and, when the task
     * runs, is still added; otherwise the result is dropped.
     */
    private void post(final Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        runnable.run();
                    }
                }
            });
        }
    }
}
