/*
 * Lets the user switch motion-detection regions on or off and set a range percentage for a device
 * found by serial number, then saves them through VTOMotionController. onCreate inflates the
 * layout and wires the title buttons. It then looks up the device and builds the controller, which
 * listens to the seek bar and loads the stored area. The controller reports back through the
 * IVTOMotionView callbacks: setRegionStates fills the ring view and the seek bar, onSeekBarChanged
 * redraws the radius, and refreshMotionState closes the screen. The BaseMvpActivity init hooks are
 * left empty, and all setup happens in onCreate.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.api.IVTOMotionView;
import com.mm.android.devicemodule.devicemanager_base.controller.VTOMotionController;
import com.mm.android.devicemodule.devicemanager_base.views.motionareaview.MotionAreaRingView;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;
import com.mm.android.unifiedapimodule.ProviderManager;

/* 视频门口机-移动侦测区域设置 */
public class VTOMotionActivity extends BaseMvpActivity implements IVTOMotionView, MotionAreaRingView.MotionAreaRingListener {

    private VerticalSeekBar motionRange;
    private MotionAreaRingView motionView;
    private TextView currentProgressValue;
    private TextView minimumValue;
    /**
     * Created in initDevice. It receives the seek bar events and does the loading and saving.
     */
    private VTOMotionController controller;
    private DeviceEntity device;
    /**
     * Region flags keyed 0 to 2. The ring view is given this same array; on save it is replaced by
     * the array the view returns.
     */
    private SparseBooleanArray states;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_device_settings_vto_motion);

        initViews();
        initDevice();
    }

    private void initViews() {
        motionRange = (VerticalSeekBar) findViewById(R.id.motion_range);
        motionView = (MotionAreaRingView) findViewById(R.id.motion_view);
        currentProgressValue = (TextView) findViewById(R.id.current_progress_value);
        minimumValue = (TextView) findViewById(R.id.seek_bar_minimum_value);

        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(this.getString(R.string.device_function_pir_setting));

        TextView save = (TextView) findViewById(R.id.title_right_text);
        save.setVisibility(View.VISIBLE);
        save.setText(R.string.common_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });

        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View titleLayout = findViewById(R.id.title);
        titleLayout.setBackgroundResource(android.R.color.transparent);
    }

    private void initDevice() {
        Bundle params = getIntent().getExtras();
        // With no extras, nothing below runs, so device, controller and states stay null and the
        // ring gets no listener.
        if (params == null) return;

        String sn = params.getString("sn");
        // The device is looked up by the sn extra in the DAO opened for the current account's user
        // name.
        device = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(sn);

        controller = new VTOMotionController(this, this, device);

        states = new SparseBooleanArray();
        // Three regions, all off until the stored area arrives through setRegionStates.
        int len = 3;
        for (int i = 0;i<len;i++) {
            states.put(i, false);
        }
        motionView.setStates(states);

        int color = getResources().getColor(R.color.color_common_default_main_bg);
        motionRange.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // The controller, not this activity, is the seek bar's listener.
        motionRange.setOnSeekBarChangeListener(controller);

        controller.loadMotionArea();

        motionView.setListener(this);
    }

    @Override
    public void onSeekBarChanged(SeekBar seekBar, int i, boolean b) {
        LogUtil.d("32752", "PIR seekBar progress -> " + i);

        // For example, progress 40 redraws the ring radius for 40 and shows "40%" in the label,
        // which stays visible from then on.
        motionView.updateRadius(i);
        currentProgressValue.setText(i + "%");
        currentProgressValue.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshMotionState() {
        finish();
    }

    public void saveSettings() {
        // The ring view's array holds the user's taps, so it becomes the field and is sent with
        // the seek bar's current progress.
        this.states = motionView.getStates();
        controller.saveMotionArea(states, motionRange.getProgress());
    }

    @Override
    public void setRegionStates(SparseBooleanArray states, int progress) {
        // An empty array means the load failed. A toast is shown and the default all-off regions
        // stay on screen.
        if (states.size() == 0) {
            showToast(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
            return;
        }

        // Copies by key 0 to size minus one. For example, a loaded {0:true, 1:false, 2:true} sets
        // those three keys in the shared array.
        for (int i=0;i<states.size();i++) {
            this.states.put(i, states.get(i));
        }

        motionView.setStates(this.states);

        // The ring radius, the seek bar and the label are all set from the same loaded progress so
        // that the three agree.
        motionView.setRadius(progress);
        this.motionRange.setProgress(progress);
        motionView.updateRadius(progress);
        currentProgressValue.setText(progress + "%");
        currentProgressValue.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(int resId) {
        showToastInfo(getString(resId));
    }

    @Override
    public void showToast(int resId, final int duration) {
        showToastInfo(getString(resId), duration);
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(R.string.common_msg_wait, false);
    }

    @Override
    public void hideProgressDialog() {
        super.hideProgressDialog();
    }

    @Override
    public void resetProgressIfNoneChecked(SparseBooleanArray states) {
        // Only a non-empty array with no true entry zeroes the range; an empty array leaves the
        // seek bar as it is.
        if (states.size() > 0) {
            if (states.indexOfValue(true) == -1) {
                motionRange.setProgress(0);
            }
        }
    }

    /**
     * Setup is done in onCreate, so these base-class hooks do nothing.
     */
    @Override protected void initLayout() {

    }

    @Override protected void initView() {

    }

    @Override protected void initPresenter() {

    }

    @Override protected void initData() {

    }

    /**
     * The seek bar wiring lives in the controller, so these two callbacks are left empty.
     */
    @Override
    public void bindSeekBar(SeekBar seekBar) {

    }

    @Override
    public void onSeekBarTouchEnd(SeekBar seekBar) {

    }
}
