/*
 * Builds the second-level list of alarm subtypes for one parent alarm category named in the
 * launching intent, and keeps it in step with the shared SubscribeManager singleton.
 * dispatchIntentData reads the extras and fills showBeans with the subtypes of that category. It
 * then calls loadSubscribeList, which copies each subtype's channel list from SubscribeManager and
 * marks the subscribed ones before handing the list to the view. Toggles from the view go back to
 * SubscribeManager through saveSubscribe or setSubscribeSelectAll. selectSubscribeItem opens
 * SubscribeSpinnerActivity for finer selection. dispatchIntentData must run before
 * loadSubscribeList, because showBeans is only created there.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShow2LevelBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.Subscribe2LevelConstract;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.SubscribeSpinnerActivity;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

public class Subscribe2LevelPresenter<T extends Subscribe2LevelConstract.View> extends BasePresenter<T> implements Subscribe2LevelConstract.Presenter {

    private Context context;
    private DeviceEntity deviceEntity;
    /**
     * Worker created with the presenter; confirmSubscribe is the only place it is touched again,
     * to release it.
     */
    private RxThread rxThread;
    /**
     * Count of alarm inputs taken from the intent, 0 when absent; selectSubscribeItem refuses to
     * open the spinner when it is not positive.
     */
    private int alarmInputs;
    /**
     * Parent category from the intent, -1 when absent; it decides which subtypes are listed, how
     * saves are routed, and whether the list is shown enabled with push off.
     */
    private int alarmId;
    /**
     * Subtype rows for the current parent category, rebuilt on each dispatchIntentData call.
     */
    private List<SubscribeShow2LevelBean> showBeans;

    public Subscribe2LevelPresenter(T view, Context context) {
        super(view);
        this.context = context;
        rxThread = new RxThread();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            alarmInputs = intent.getIntExtra("alarmInputs", 0);
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            alarmId = intent.getIntExtra("alarmId", -1);
            showBeans = new ArrayList<>();
            // The view receives the parent category's display name before any subtype row exists.
            mView.get().showSubscribeError(SubscribeManager.getInstance().getAlarmTypeName(context, alarmId));
            // Storage parent: three disk subtypes, and the view's count is set to 0.
            if (alarmId == AppDefine.AlarmId.STORAGE_ID) {
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.NO_DISK_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.NO_DISK_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.DISK_FULL_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.DISK_FULL_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.DISK_FAILURE_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.DISK_FAILURE_ID)));
                mView.get().showSubscribeCount(0 );
            }else if (alarmId == AppDefine.AlarmId.OTHER_ALARM_ID) {
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.CHANNEL_OFFLINE_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.CHANNEL_OFFLINE_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.TRAFFIC_JUNCTION_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.TRAFFIC_JUNCTION_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.UN_FOCUS_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.UN_FOCUS_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.THING_LEFT_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.THING_LEFT_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.THING_MISS_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.THING_MISS_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.FAST_MOVE_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.FAST_MOVE_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.WANDER_DETECTION_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.WANDER_DETECTION_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.HOVER_ALARM_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.HOVER_ALARM_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.FIRE_ALARM_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.FIRE_ALARM_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.SMOKING_DETECT_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.SMOKING_DETECT_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.PHONE_CALL_DETECT_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.PHONE_CALL_DETECT_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.IPC_OUT_ALARM_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.IPC_OUT_ALARM_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.ALARM_LOCAL_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.ALARM_LOCAL_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.ALARM_NET_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.ALARM_NET_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.SOLAR_ALARM_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.SOLAR_ALARM_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.HUMAN_LIMIT_DENSITY_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.HUMAN_LIMIT_DENSITY_ID)));
            }else if (alarmId == AppDefine.AlarmId.SMART_MOTION_ID) {
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.SMART_HUMAN_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.SMART_HUMAN_ID)));
                showBeans.add(new SubscribeShow2LevelBean(AppDefine.AlarmId.SMART_VEHICLE_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.SMART_VEHICLE_ID)));
            }
            // Fills titles, channel lists and selection from SubscribeManager for the rows just
            // built.
            loadSubscribeList();
        }
    }

    public void setSwitchState(boolean isChecked){
         mView.get().setSubscribeLoading(isChecked);
    }

    @Override
    public boolean isSubscribeSelected() {
        return SubscribeManager.getInstance().isPushOn();
    }


    @Override
    public void loadSubscribeList() {
        for (SubscribeShow2LevelBean showBean : showBeans) {
            for (SubscribeBean bean : SubscribeManager.getInstance().getSubscribeBeans()) {
                if (showBean.getTypeCode() == bean.getAlarmId()) {
                    showBean.setTitle(SubscribeManager.getInstance().getAlarmTypeName(context, showBean.getTypeCode()));
                    showBean.setItems(bean.getNums());
                    // With push on, a row is selected when its channel list contains the current
                    // channel. For example, channel 2 with nums [0,2] selects it, but nums [1]
                    // does not.
                    if (isSubscribeSelected() && bean.getNums().contains(SubscribeManager.getInstance().getChannelNum())) {
                        showBean.setSelected(true);
                    }
                    // Disk subtypes are also selected when their list holds -1, whatever the push
                    // state is.
                    if ((bean.getAlarmId() == AppDefine.AlarmId.NO_DISK_ID ||bean.getAlarmId() == AppDefine.AlarmId.DISK_FULL_ID ||bean.getAlarmId() == AppDefine.AlarmId.DISK_FAILURE_ID )&& bean.getNums().contains(-1)) {
                        showBean.setSelected(true);
                    }
                }
            }
        }
        // The second argument is false only when push is off and the parent is not storage. For
        // example, push off with STORAGE_ID gives true, and push off with OTHER_ALARM_ID gives
        // false.
        mView.get().showSubscribeList(showBeans, ((!SubscribeManager.getInstance().isPushOn())&&alarmId !=AppDefine.AlarmId.STORAGE_ID )? false:true);
    }


    /**
     * pos is handed to SubscribeManager in the slot where setSubscribeSelectAll passes alarm ids.
     * Storage subtypes use the all-channel update, and every other category uses the per-channel
     * update.
     */
    public void saveSubscribe(int pos, boolean isChecked) {
        if (alarmId ==AppDefine.AlarmId.STORAGE_ID){
            SubscribeManager.getInstance().updateAllChannelSubscription(pos, isChecked);
        }else {
            SubscribeManager.getInstance().updateChannelSubscription(pos,isChecked);
        }
    }



    @Override
    public void setSubscribeSelectAll(boolean isCllChecked) {
        if (alarmId ==AppDefine.AlarmId.STORAGE_ID) {
            SubscribeManager.getInstance().updateAllChannelSubscription(AppDefine.AlarmId.NO_DISK_ID, isCllChecked);
            SubscribeManager.getInstance().updateAllChannelSubscription(AppDefine.AlarmId.DISK_FULL_ID, isCllChecked);
            SubscribeManager.getInstance().updateAllChannelSubscription(AppDefine.AlarmId.DISK_FAILURE_ID, isCllChecked);
        }
    }


    @Override
    public void selectSubscribeItem(int alarmId) {
        if (alarmInputs <= 0) {
            mView.get().showToastInfo(R.string.no_alarm_input, Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SubscribeSpinnerActivity.class);
        intent.putExtra("alarmId", alarmId);
        intent.putExtra("alarmInputs", alarmInputs);
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context given to the constructor needs to be
        // able to start an activity directly.
        context.startActivity(intent);
    }



    @Override
    public void confirmSubscribe() {
        if (rxThread != null) {
            rxThread.uninit();
        }
    }

}
