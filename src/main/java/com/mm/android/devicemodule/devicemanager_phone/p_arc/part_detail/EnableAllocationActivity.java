/*
 * Screen for choosing one of three enable states for an alarm part: open, exclude dismantle or
 * close, sent to the device as the codes "0", "1" and "2". The launching bundle supplies the
 * device, the part, its ArcPartInfo and its type. initView ticks the icon that matches the stored
 * status code and hides the exclude-dismantle row for remote controls. A tap on an unticked row
 * moves the tick and asks ArcPartEnableConfigPresenter to apply that code. showEnableError then
 * stores the result in memory and in the local database, posts it over EventBus and closes the
 * screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartEnableConfigContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartEnableConfigPresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.db.AlarmPartManager;

import org.greenrobot.eventbus.EventBus;

public class EnableAllocationActivity extends AbstractMultiPresenterActivity implements View.OnClickListener,ArcPartEnableConfigContract.View{

    private View openItem;
    private View excludeDismantleItem;
    private View closeItem;

    /**
     * At most one of these tick icons is visible at a time, and onClick reads their visibility as
     * the current selection instead of keeping a separate field.
     */
    private ImageView openIcon;
    private ImageView excludeDismantleIcon;
    private ImageView closeIcon;

    private DeviceEntity device;
    private AlarmPartEntity alarmPart;
    private ArcPartInfo arcPartInfo;
    /**
     * Compared with "RemoteControl" in initView; if the bundle has no "alarmPartType" entry this
     * is null and the exclude-dismantle row stays shown.
     */
    private String alarmPartType ;

    @InjectPresenter
    private ArcPartEnableConfigPresenter mEnableConfigPresenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_allocation_enable);
    }

    @Override
    protected void initView() {
        initTitleBar();

        openIcon = (ImageView) findViewById(R.id.arc_rl_enable_open_iv);
        excludeDismantleIcon = (ImageView) findViewById(R.id.arc_rl_enable_exclude_dismantle_iv);
        closeIcon = (ImageView) findViewById(R.id.arc_rl_enable_close_iv);

        openItem = findViewById(R.id.arc_rl_enable_open);
        excludeDismantleItem = findViewById(R.id.arc_rl_enable_exclude_dismantle);

        //遥控器类型的防区不展示拆防选项
        if("RemoteControl".equals(alarmPartType))
            excludeDismantleItem.setVisibility(View.GONE);

        closeItem = findViewById(R.id.arc_rl_enable_close);

        openItem.setOnClickListener(this);
        excludeDismantleItem.setOnClickListener(this);
        closeItem.setOnClickListener(this);

        // Needs initBundle to have set arcPartInfo already. For example, status "1" ticks only
        // exclude dismantle, while null or "" ticks open by default. Any other value, such as "3",
        // leaves all three unticked, so the first tap on any row sends its code.
        String smartDevStatus = arcPartInfo.getSmartDevStatus();
        if(!TextUtils.isEmpty(smartDevStatus)){
            if("0".equals(smartDevStatus)){
                openIcon.setVisibility(View.VISIBLE);
            }else if("1".equals(smartDevStatus)){
                excludeDismantleIcon.setVisibility(View.VISIBLE);
            }else if("2".equals(smartDevStatus)){
                closeIcon.setVisibility(View.VISIBLE);
            }
        }else {
            openIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {

    }

    private void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);

        TextView center = (TextView) findViewById(R.id.title_center);
        center.setText(R.string.device_function_enable);
    }

    @Override
    protected void initBundle() {
        // Reads four entries by fixed keys. initView and onClick use arcPartInfo, device and
        // alarmPart without null checks, so the launching screen must put all three into the
        // bundle.
        Bundle bundle = getBundle();
        device = (DeviceEntity) bundle.getSerializable("device");
        alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
        arcPartInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        alarmPartType = bundle.getString("alarmPartType");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();

        } else if (id == R.id.arc_rl_enable_open) {
            // Tapping the row that is already ticked only closes the screen and sends nothing to
            // the device.
            if(openIcon.getVisibility() == View.VISIBLE){
                finish();
            }else{
                // The icons are switched before the presenter answers, so the tick shows the
                // requested state while the request is in progress.
                hideAllStatusIcons();
                openIcon.setVisibility(View.VISIBLE);

                // Sends the device serial, user name and password together with the part's serial
                // and code "0" for open; the other two rows differ only in the code.
                mEnableConfigPresenter.enablePartConfig(
                        device.getSN(),
                        device.getUserName(),
                        device.getPassWord(),
                        alarmPart.getSn(),
                        "0");
            }

        } else if (id == R.id.arc_rl_enable_exclude_dismantle) {
            if(excludeDismantleIcon.getVisibility() == View.VISIBLE){
                finish();
            }else{
                hideAllStatusIcons();
                excludeDismantleIcon.setVisibility(View.VISIBLE);

                mEnableConfigPresenter.enablePartConfig(
                        device.getSN(),
                        device.getUserName(),
                        device.getPassWord(),
                        alarmPart.getSn(),
                        "1");
            }

        } else if (id == R.id.arc_rl_enable_close) {
            if(closeIcon.getVisibility() == View.VISIBLE){
                finish();
            }else{
                hideAllStatusIcons();
                closeIcon.setVisibility(View.VISIBLE);

                mEnableConfigPresenter.enablePartConfig(
                        device.getSN(),
                        device.getUserName(),
                        device.getPassWord(),
                        alarmPart.getSn(),
                        "2");
            }
        }
    }

    /**
     * Clears every tick, so setting one icon visible afterwards leaves exactly one selected.
     */
    public void hideAllStatusIcons(){
        openIcon.setVisibility(View.GONE);
        excludeDismantleIcon.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);
    }

    @Override
    public void showEnableError(String result) {
        // The returned code becomes the stored status in three places: the in-memory ArcPartInfo,
        // the local part record keyed by the part serial, and a
        // "device_arc_part_modify_enable_config" event. That event carries the code, the part
        // serial and the device so that other screens can update.
        arcPartInfo.setSmartDevStatus(result);
        AlarmPartManager.getInstance().updateArcPartEnable(this, alarmPart.getSn(), result);

        Bundle bundle = new Bundle();
        bundle.putString("string_param",result);
        bundle.putString("alarmPartSN",alarmPart.getSn());
        bundle.putSerializable(AppConstant.DEVICE, device.toDevice());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_enable_config",bundle));

        // Closes the screen once the new status has been recorded and the event posted.
        finish();
    }
}
