/*
 * Shows the doorbell's ringtones in a checkable list and posts the chosen one back to the
 * configuration screen. The presenter takes the fragment arguments first. The adapter gets the
 * same sound list plus the presenter, so its rows can reach it. On save, the chosen ring's own
 * index goes out in a bell_config_sound_index_select_action event and the host activity closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.BellConfigSoundConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.BellConfigSoundPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.bell.BellConfigAdapter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

public class BellConfigSoundFragement <T extends BellConfigSoundConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener,BellConfigSoundConstract.View{

    private ArrayList<RingsInfo> soundList;
    private ListView soundListView;
    private BellConfigAdapter soundAdapter;
    private View saveButton;
    public static BellConfigSoundFragement createSoundFragment (Bundle arguments) {
        BellConfigSoundFragement fragment = new BellConfigSoundFragement();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_module_bellconfig_sound_layout,container,false);
    }

    @Override
    protected void initView(View contentView) {
        soundListView = (ListView) contentView.findViewById(R.id.bellconfig_sound_list);
        saveButton = contentView.findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);

    }

    @Override
    protected void initPresenter() {
        mPresenter =(T)new BellConfigSoundPresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
        soundList = (ArrayList<RingsInfo>) getArguments().getSerializable("soundList");
        soundAdapter = new BellConfigAdapter(getActivity(),R.layout.device_module_bellconfig_item);
        soundListView.setAdapter(soundAdapter);
        soundAdapter.setData(soundList);
        // The cast holds because initPresenter always creates a BellConfigSoundPresenter.
        soundAdapter.setPresenter((BellConfigSoundPresenter) mPresenter);
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while the fragment's views still exist.
        mPresenter.playSoundPreview();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_btn) {
            List<RingsInfo> data = soundAdapter.getData();
            // Stays -1 when nothing is checked, which the configuration screen treats as clearing
            // the ringtone. If several rings are checked, the last one wins. The value sent is the
            // ring's getIndex, not its list position.
            int soundIndex = -1;
            for (RingsInfo r : data) {
                if (r.isChecked()) {
                    soundIndex = r.getIndex();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("index",soundIndex);
            new DeviceManagerCommonEvent("bell_config_sound_index_select_action", bundle).notifyEvent();
            getActivity().finish();
        }
    }


}
