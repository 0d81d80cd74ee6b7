package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.devicemodule.R;

/**
 * Shown when the device list is empty: tells that the phone's devices can be synchronized to the
 * cloud account; "detail" opens the synchronization help page.
 */
public class DeviceManagerSynchronizeFragment extends DialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.devicemodule_dialog_synchronize, container, false);
        root.findViewById(R.id.devicemodule_synchronize_help).setOnClickListener(this);
        root.findViewById(R.id.devicemodule_synchronize_know).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.devicemodule_synchronize_help) {
            startActivity(new Intent(getActivity(), SynchronzieLocalHelpActivity.class));
        }
        dismiss();
    }
}
