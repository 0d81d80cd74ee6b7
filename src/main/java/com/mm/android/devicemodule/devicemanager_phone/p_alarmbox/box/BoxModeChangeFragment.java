package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.mm.android.devicemodule.R;

/**
 * Picks the mode of an alarm box: 0 disarmed, 1 armed at home, 2 armed away, 3 the user's own
 * scene. The box's state ("alarmBoxStateInfo") marks the mode it is in; a pick hands the mode to
 * the listener.
 */
public class BoxModeChangeFragment extends DialogFragment implements View.OnClickListener {

    public interface ChangeModeListener {
        void onChangeMode(int mode);
    }

    private static final int[] ROWS = {R.id.devicemodule_box_mode_disarm, R.id.devicemodule_box_mode_indoor,
            R.id.devicemodule_box_mode_outdoor, R.id.devicemodule_box_mode_mystyle};

    private ChangeModeListener changeModeListener;

    public void setChangeModeListener(ChangeModeListener listener) {
        this.changeModeListener = listener;
    }

    /** The mode the box is in, as the rows number them. */
    private int currentMode() {
        Object info = getArguments() == null ? null : getArguments().getSerializable("alarmBoxStateInfo");
        if (!(info instanceof CFG_COMMGLOBAL_INFO) || !((CFG_COMMGLOBAL_INFO) info).bEnable) {
            return 0;
        }
        switch (((CFG_COMMGLOBAL_INFO) info).emCurrentScene) {
            case 1:
            case 5:
                return 2;
            case 8:
                return 3;
            default:
                return 1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.devicemodule_dialog_box_mode, container, false);
        int current = currentMode();
        for (int i = 0; i < ROWS.length; i++) {
            View row = root.findViewById(ROWS[i]);
            row.setTag(i);
            row.setSelected(i == current);
            row.setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (changeModeListener != null) {
            changeModeListener.onChangeMode((Integer) v.getTag());
        }
    }
}
