/*
 * Ring-volume picker for a doorbell, driven by the presenter. The three rows map to device volumes
 * through VOLUMES. When the presenter calls showVolume, the matching row is checked. Each row tap
 * sends that row's volume to the presenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceRingVolumeConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceRingVolumeConfigPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * The ring volume of a doorbell ("devSN"): high (3), middle (2) or low (1). The device's volume
 * is read on open; a tap sets the tapped volume.
 */
public class DeviceRingVolumeConfigActivity<T extends DeviceRingVolumeConfigConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, DeviceRingVolumeConfigConstract.View, AdapterView.OnItemClickListener {

    /** Row i sets VOLUMES[i]. */
    private static final int[] VOLUMES = {3, 2, 1};

    private ListView volumeListView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devicemodule_activity_title_list);
    }

    @Override
    protected void initView() {
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devicemodule_ring_volume);
        volumeListView = (ListView) findViewById(R.id.devicemodule_list);
        // Single-choice mode keeps at most one row checked, so showVolume and taps never leave two
        // rows marked.
        volumeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        volumeListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new String[]{
                getString(R.string.device_function_ring_volume_config_high),
                getString(R.string.device_function_ring_volume_config_middle),
                getString(R.string.device_function_ring_volume_config_low)}));
        volumeListView.setOnItemClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceRingVolumeConfigPresenter(this);
    }

    @Override
    protected void initData() {
        // The presenter must read the intent before the volume request that follows, since that
        // request needs the device.
        mPresenter.dispatchIntentData(getIntent());
        // saveVolume reads the device's current volume; it comes back through showVolume.
        mPresenter.saveVolume();
    }

    @Override
    public void showVolume(int volume) {
        for (int i = 0; i < VOLUMES.length; i++) {
            // Only the row whose volume matches is checked; volume 2 checks row 1 and clears rows
            // 0 and 2, and a value outside 1–3 leaves no row checked.
            volumeListView.setItemChecked(i, VOLUMES[i] == volume);
        }
    }

    @Override
    public void showVolumeSaved() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 sends 3 (high), row 2 sends 1 (low); no check that the value differs from the
        // current one.
        mPresenter.setVolume(VOLUMES[position]);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
