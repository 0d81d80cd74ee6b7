/*
 * Lets the user set a device's time zone and summer time, with a presenter holding the device
 * entity and the values read from the launching intent. Tapping the zone row opens
 * TimeZoneSelectActivity, and tapping the summer-time row opens an editor class supplied by
 * ProviderManager. Their results, matched by request codes 158 and 160 in onActivityResult, update
 * the presenter, the entity and the labels. The preview row asks the presenter to save, and
 * showSaveSuccess then opens AddAboutBellActivity with the entity. Leaving by either back control
 * goes through a confirm dialog whose positive button returns the entity and finishes.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.constract.TimeZoneConfigConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddbase.presenter.TimeZoneConfigPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_aboutDS.AddAboutBellActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;

public class TimeZoneConfigActivity<T extends TimeZoneConfigConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, TimeZoneConfigConstract.View {
    /**
     * Its selected state is the summer-time on/off value: onClick toggles it, isDstEnabled reads
     * it, and setDstEnabled switches it on.
     */
    private ImageView summerTimeSwitch;
    private View summerTimeSelectLayout;
    private ImageView defSwitch;
    private TextView saveTextView;
    private TextView fromTimeView;
    private TextView toTimeView;
    private TextView utcView;
    /**
     * Finishes when an AddDeviceEvent carrying the aboutDsBack code arrives. Any other event is
     * handled only by the base class through super.
     */
    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof AddDeviceEvent){
            if (AddDeviceEvent.aboutDsBack.equals(baseEvent.getCode())){
                LogHelper.d("blue","ABOUT_DS_BACK TimeZoneConfigActivity",null);
                finish();
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_add_time_zone_phone);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked and holds only while T is TimeZoneConfigPresenter or one of
        // its supertypes.
        mPresenter = (T) new TimeZoneConfigPresenter<>(this, this);

    }

    @Override
    protected void initView() {
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.cloud_add_device_time_zone);
        ImageView titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        View timeZoneSelectLayout = findViewById(R.id.add_device_time_zone);
        summerTimeSwitch = (ImageView) findViewById(R.id.add_device_summer_time_switch);
        summerTimeSelectLayout = findViewById(R.id.add_device_summer_time_select);
        defSwitch = (ImageView) findViewById(R.id.add_device_def_switch);
        fromTimeView = (TextView) findViewById(R.id.add_device_date_time_from);
        toTimeView = (TextView) findViewById(R.id.add_device_date_time_to);
        utcView = (TextView) findViewById(R.id.add_device_timezone_utc);
        View previewLayout = findViewById(R.id.add_device_tiem_zone_preview);
        titleLeftImage.setOnClickListener(this);
        timeZoneSelectLayout.setOnClickListener(this);
        summerTimeSwitch.setOnClickListener(this);
        summerTimeSelectLayout.setOnClickListener(this);
        defSwitch.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        // saveTextView gets no click listener; it only shows the text passed to showDstTime.
        saveTextView = (TextView) findViewById(R.id.add_device_time_zone_save_text);
    }

    @Override
    protected void initData() {
        // Hands the launching intent to the presenter. The entity and values read later through
        // getDeviceEntity, getTimeZoneName and getDstTime come from the presenter, not from fields
        // of this activity.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image){
            showExitDialog();
        } else if (id == R.id.add_device_time_zone){
            openTimeZoneSelect();
        } else if (id == R.id.add_device_summer_time_switch){
            // Flips the switch and shows or hides the summer-time row with it. For example, off to
            // on makes the row VISIBLE, and on to off makes it GONE.
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            summerTimeSelectLayout.setVisibility(isSelected ? View.VISIBLE:View.GONE);
        } else if (id == R.id.add_device_summer_time_select){
            openSummerTimeEditor();
        } else if (id == R.id.add_device_def_switch){
            // Only this switch's own selected state changes; no presenter call is made.
            v.setSelected(!v.isSelected());
        } else if (id == R.id.add_device_tiem_zone_preview){
            // Saving is left to the presenter, which can read the summer-time switch through
            // isDstEnabled.
            mPresenter.saveConfig();
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code is ignored, for example when the select screen closes through its
        // back image without calling setResult.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                // result of the time zone selection
                case 158:
                    // TimeZoneSelectActivity puts a CityHelper.City under "city" when a row is
                    // tapped. Its id is stored as the presenter's index and also written into the
                    // entity's area index, which openTimeZoneSelect sends back next time as
                    // "AreaIndex".
                    CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");
                    mPresenter.setTimeZoneIndex(city.getId());
                    mPresenter.getDeviceEntity().setAreaIndex(city.getId());
                    // The label shows the zone in brackets, followed by the city name.
                    showTimeZone(StringUtility.appendStr("(",city.getTimeZone(),")",city.getName()));
                    break;
                // result of the summer time editor
                case 160:
                    String fromTime = data.getStringExtra("from_time");
                    String toTime = data.getStringExtra("to_time");
                    // The from time goes to fromTimeView through showDeviceTime and the to time to
                    // toTimeView through showTimeZoneName; both are then handed to the presenter.
                    showDeviceTime(fromTime);
                    showTimeZoneName(toTime);
                    mPresenter.saveTimeZone(fromTime,toTime);
                    // A result without "summer_time_type" passes -1 to the presenter.
                    mPresenter.setDstType(data.getIntExtra("summer_time_type",-1));
                    break;
            }
        }
        // super runs for every result, including the two codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showExitDialog(){
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        // The dialog can't be dismissed by tapping outside or pressing back, so the user must
        // choose one of its two buttons.
        builder.setCancelable(false);
        builder.setMessage(R.string.add_device_time_zone_exit);
        builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                // Confirming calls showLoading, which leaves this screen with a result.
                showLoading();
            }
        })
        .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public boolean isDstEnabled() {
        return summerTimeSwitch.isSelected();
    }

    @Override
    public void showTimeZone(String timeZoneName) {
        utcView.setText(timeZoneName);
    }

    @Override
    public void showDeviceTime(String deviceTimeString) {
        fromTimeView.setText(deviceTimeString);
    }

    @Override
    public void showTimeZoneName(String name) {
        toTimeView.setText(name);
    }

    /**
     * Returns RESULT_OK with "timeZonePreview" set to true and the current device entity to
     * whoever started this activity, then finishes.
     */
    @Override
    public void showLoading() {
        Intent intent = new Intent();
        intent.putExtra("timeZonePreview",true);
        intent.putExtra("deviceEntity",mPresenter.getDeviceEntity());
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    public void openTimeZoneSelect(){
        Intent intent = new Intent();
        intent.putExtra("AreaIndex", mPresenter.getDeviceEntity().getAreaIndex());
        intent.setClass(this, TimeZoneSelectActivity.class);
        // The code 158 must match the case in onActivityResult that reads the chosen city.
        goToActivityForResult(intent, 158);
    }

    public void openSummerTimeEditor() {
        // The editor class is looked up at run time, so the result keys "from_time", "to_time" and
        // "summer_time_type" that request 160 reads must be set by that class.
        Intent intent = new Intent(this, ProviderManager.getDMSSDeviceFunProvider().getSummerTimeActivityClass());
        // "from_time" is filled from getTimeZoneName and "to_time" from getDstTime; the same keys
        // are read back for code 160.
        intent.putExtra("from_time", mPresenter.getTimeZoneName());
        intent.putExtra("to_time", mPresenter.getDstTime());
        intent.putExtra("deviceEntity",mPresenter.getDeviceEntity());
        goToActivityForResult(intent, 160);
    }

    @Override
    public void setDstEnabled(boolean enable) {
        // Acts only when the switch is off and enable is true, so passing false never turns it
        // off. The click is posted 100 ms later on a Handler tied to the calling thread's looper.
        // It goes through onClick so that the summer-time row is shown as well.
        if (!summerTimeSwitch.isSelected() && enable){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onClick(summerTimeSwitch);
                }
            }, 100);
        }
    }

    @Override
    public void showSaveSuccess() {
        Intent intent = new Intent();
        intent.putExtra("deviceEntity",mPresenter.getDeviceEntity());
        // Carries the device entity forward into AddAboutBellActivity.
        intent.setClass(this,AddAboutBellActivity.class);
        goToActivity(intent);
    }

    @Override
    public void showDstTime(String dstTimeString) {
        saveTextView.setText(dstTimeString);
    }
}
