package com.mm.android.deviceaddphone.p_aboutDS;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.constract.AddDSSoundConstract;
import com.mm.android.deviceaddbase.presenter.AddDSSoundPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.DeviceRingSoundConfigAdapter;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

/**
 * Ring-sound picker. It returns the index of the checked ring, and the presenter saves the ring
 * when the screen is destroyed.
 */
public class AddDSSoundActivity<T extends AddDSSoundConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, AddDSSoundConstract.View {
    private ListView configList;
    private DeviceRingSoundConfigAdapter configAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.add_device_ring_config);
    }

    @Override
    protected void initView() {
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_back_btn_s);

        backButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.device_function_ring_sound_config);
        TextView saveText = (TextView) findViewById(R.id.title_right_text);
        saveText.setText(R.string.common_save);
        saveText.setVisibility(View.VISIBLE);
        saveText.setOnClickListener(this);
        configList = (ListView) findViewById(R.id.device_function_ring_config_list);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AddDSSoundPresenter<>(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());

        // The adapter is only attached to the list in showRingsList(), so the list stays empty
        // until loadRings() delivers data.
        configAdapter = new DeviceRingSoundConfigAdapter(this, R.layout.add_device_ring_config_item, (AddDSSoundPresenter) mPresenter);
        mPresenter.loadRings();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_image || viewId == R.id.title_right_text) {
            // -1 means no ring is checked. If several are checked, the last one in adapter order
            // wins.
            int checkedIndex = -1;
            for (RingsInfo ringsInfo : (java.util.List<RingsInfo>) configAdapter.getData()) {
                if (ringsInfo.isChecked()) {
                    checkedIndex = ringsInfo.getIndex();
                }
            }
            Intent intent = new Intent();
            intent.putExtra("index", checkedIndex);
            // Returned as RESULT_OK with "index", which the caller handles under request code 99.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void showRingsList(List<RingsInfo> list) {
        configAdapter.setData(list);
        configList.setAdapter(configAdapter);
    }

    @Override
    protected void onDestroy() {
        // saveRing() runs on every destroy, including leaving via back without saving, and before
        // the superclass tears down.
        mPresenter.saveRing();
        super.onDestroy();
    }
}
