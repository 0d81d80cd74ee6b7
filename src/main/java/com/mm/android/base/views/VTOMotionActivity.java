/*
 * Edits a device's PIR detection area: a ring view with three on/off regions and a vertical seek
 * bar for the range percentage. The device is looked up from the "sn" extra, and a
 * VTOMotionController built for it receives the seek bar events and fetches the current area. That
 * configuration comes back through showRegionState, which fills the shared states array and syncs
 * the ring, bar and percentage label. Saving passes the ring's states and the bar's progress to
 * the controller, and resetView closes the screen.
 */
package com.mm.android.base.views;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.views.motionareaview.MotionAreaRingView;
import com.mm.android.base.mvp.constract.IVTOMotionView;
import com.mm.android.base.mvp.controller.VTOMotionController;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;
import com.mm.android.unifiedapimodule.ProviderManager;

public class VTOMotionActivity extends BaseActivity implements IVTOMotionView, MotionAreaRingView.MotionAreaRingListener{

    private VerticalSeekBar seekBar;
    private MotionAreaRingView ringView;
    private TextView progressValueText;
    private TextView minimumValueText;

    private DeviceEntity device;
    private VTOMotionController controller;
    /**
     * Region on/off flags keyed 0 to 2; filled from showRegionState and replaced by the ring
     * view's own array when saving.
     */
    private SparseBooleanArray states;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_vto_motion);
        // initViews must run before initPirSettings, which uses ringView and seekBar.
        super.onCreate(savedInstanceState);
        initViews();
        initPirSettings();
    }

    private void initViews(){
        seekBar = (VerticalSeekBar) findViewById(R.id.motion_range);
        ringView = (MotionAreaRingView) findViewById(com.mm.android.playmodule.R.id.motion_view);
        progressValueText = (TextView) findViewById(R.id.current_progress_value);
        minimumValueText = (TextView) findViewById(R.id.seek_bar_minimum_value);

        /** 标题设置*/
        TextView titleView = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        titleView.setText(getString(com.mm.logic.R.string.device_function_pir_setting));
        ImageView rightImage = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        rightImage.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings();
            }
        });

        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置title背景为透明
        View titleBg = findViewById(com.mm.logic.R.id.title);
        titleBg.setBackgroundResource(android.R.color.transparent);
    }

    private void initPirSettings(){
        Bundle bundle = getIntent().getExtras();
        String sn;
        // Without extras the method returns early, so no controller is created, the seek bar gets
        // no listener and nothing is fetched.
        if(bundle == null){
            return;
        }else{
            sn = bundle.getString("sn");
        }
        device = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(sn);
        controller = new VTOMotionController(this,this,device);
        states = new SparseBooleanArray();
        // All three regions start off until the fetched configuration arrives.
        for(int i=0; i<3; i++){
            states.put(i, false);
        }
        ringView.setStates(states);
        //对SeekBar着色
        int color = getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg);
        // SRC_ATOP tints only the thumb's opaque pixels with the main background color.
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // Seek bar events go to the controller rather than to this activity directly.
        seekBar.setOnSeekBarChangeListener(controller);
        controller.fetchArea();
        ringView.setListener(this);
    }

    @Override
    public void onSeekBarChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtil.d("32752","PIR seekBar progress -> "+progress);
        ringView.updateRadius(progress);
        progressValueText.setText(progress+"%");
        progressValueText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSeekBarStopped(SeekBar seekBar) {

    }

    @Override
    public void resetView() {
        finish();
    }

    public void saveSettings(){
        states = ringView.getStates();
        controller.saveArea(states,seekBar.getProgress());
    }

    @Override
    public void dismissDialog() {
        // Shows the wait progress dialog while the controller works.
        showProgressDialog(com.mm.logic.R.string.common_msg_wait,false);
    }

    @Override
    public void hideLoading() {
        hindProgressDialog();
    }

    @Override
    public void showToast(int resId, int duration) {
        showToast(getString(resId),duration);
    }

    @Override
    public void showRegionState(SparseBooleanArray states,int progress) {
        // An empty array is treated as a failed fetch: a toast is shown and the default all-off
        // states remain.
        if(states.size()==0){
            showToast(com.mm.logic.R.string.common_msg_get_cfg_failed, 0);
            return;
        }
        // Copies by index 0 to size-1; SparseBooleanArray.get returns false for a missing key.
        for(int i=0; i<states.size(); i++){
            this.states.put(i, states.get(i));
        }
        ringView.setStates(this.states);
        // The ring radius, seek bar and label are set together so that all three show the fetched
        // range.
        ringView.setRadius(progress);
        seekBar.setProgress(progress);
        ringView.updateRadius(progress);
        progressValueText.setText(progress + "%");
        progressValueText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(int txt) {
        showToast(getString(txt));
    }

    @Override
    public void resetProgressIfNoneChecked(SparseBooleanArray states) {
        // indexOfValue(true) returns -1 when no region is on, so a non-empty all-off array drops
        // the range to 0.
        if(states.size()>0&&states.indexOfValue(true)==-1){
            seekBar.setProgress(0);
        }
    }

    @Override
    public void bindSeekBar(SeekBar seekBar) {

    }
}
