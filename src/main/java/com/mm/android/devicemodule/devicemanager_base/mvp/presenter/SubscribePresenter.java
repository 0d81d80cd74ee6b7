/*
 * Drives the top-level subscription screen for a whole device or one of its channels, using the
 * SubscribeManager singleton as shared state. The constructor resets that singleton.
 * dispatchIntentData then seeds it with the push state, the device, the subscribe beans and the
 * face DB info, and sets the view headings. startSubscribe builds the ten top-level categories,
 * and cancelSubscribe fills them from SubscribeManager; refreshSubscribe clears both and rebuilds.
 * saveSubscribe gathers every per-alarm channel list and the face group map on a background
 * RxThread, sends them through the push provider, and reports the outcome to the view through a
 * handler message.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShowBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SubscribeConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribePresenter<T extends SubscribeConstract.View> extends BasePresenter<T> implements SubscribeConstract.Presenter {

    private Context context;
    private DeviceEntity deviceEntity;
    private RxThread rxThread;
    /**
     * Returned by getSubscribeChannelCount; 0 when the intent lacks it.
     */
    private int alarmInputs;

    /**
     * Top-level category rows; startSubscribe appends to this list, so it must be cleared before a
     * rebuild.
     */
    private List<SubscribeShowBean> showBeans;

    /**
     * -1 means device-level mode, and any other value is the channel being configured.
     */
    private int channelNum;
    public SubscribePresenter(T view, Context context) {
        super(view);
        this.context = context;
        // Resetting the singleton here gives each screen fresh shared state before
        // dispatchIntentData seeds it.
        SubscribeManager.getInstance().reset();
        rxThread = new RxThread();
        showBeans = new ArrayList<>();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            alarmInputs = intent.getIntExtra("alarmInputs", 0);
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            channelNum = intent.getIntExtra("channelNum", -1);

            // The fullBean extra is required, since bean is dereferenced without a null check.
            SubscribeFullBean bean = (SubscribeFullBean) intent.getSerializableExtra("fullBean");
            // Push is switched on exactly in channel mode. For example, channelNum 3 gives (true,
            // 3), and a missing extra gives (false, -1).
            SubscribeManager.getInstance().setPushState(channelNum != -1, channelNum);
            SubscribeManager.getInstance().setDeviceEntity(deviceEntity);
            // A first-invoke value of 1 loads the default subscriptions; otherwise the events
            // stored on the server bean are used.
            if (bean.getFirstInvoke() == 1) {
                SubscribeManager.getInstance().initDefaultSubscribes();
            } else {
                SubscribeManager.getInstance().setSubscribeBeans(bean.getEvents());
            }
            SubscribeManager.getInstance().setFaceDBCloudInfo((FaceDBCloudInfo) intent.getSerializableExtra("faceDBInfos"), context);

            // Device mode enables the switch from deviceMessageSwitch, while channel mode uses
            // openApiMsgSwitch; both accept "on" in any case.
            if (channelNum == -1) {
                mView.get().setSubscribeButtonEnabled("on".equalsIgnoreCase(bean.getDeviceMessageSwitch()));
                mView.get().showSubscribeMessage(context.getString(R.string.subscribe_manager));
                mView.get().showSubscribeTitle(context.getString(R.string.subscribe_device));
                mView.get().showSubscribeFailure(deviceEntity.getDeviceName());
            } else {
                mView.get().setSubscribeButtonEnabled("on".equalsIgnoreCase(bean.getOpenApiMsgSwitch()));
                mView.get().showSubscribeMessage(context.getString(R.string.alarmbox_alarm_check));
                // A single-channel device keeps the device heading even in channel mode.
                if (deviceEntity.getChannelCount() == 1) {
                    mView.get().showSubscribeTitle(context.getString(R.string.subscribe_device));
                    mView.get().showSubscribeFailure(deviceEntity.getDeviceName());
                } else {
                    ChannelEntity channel = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(), channelNum);
                    // If the channel is not in the local database, the title and name are left
                    // unset.
                    if (channel != null) {
                        mView.get().showSubscribeTitle(context.getString(R.string.subscribe_channel));
                        mView.get().showSubscribeFailure(channel.getName());
                    }
                }
            }
        }
    }

    @Override
    public void startSubscribe() {
        // Calling this twice without clearing showBeans would list every category twice;
        // refreshSubscribe clears the list first.
        showBeans.add(new SubscribeShowBean(AppDefine.AlarmId.VIDEO_MOTION_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.VIDEO_MOTION_ID)));
        showBeans.add(new SubscribeShowBean(AppDefine.AlarmId.SMART_MOTION_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.SMART_MOTION_ID)));
        showBeans.add(new SubscribeShowBean(AppDefine.AlarmId.CROSS_REGION_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.CROSS_REGION_ID)));
        showBeans.add(new SubscribeShowBean(AppDefine.AlarmId.CROSS_LINE_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.CROSS_LINE_ID)));
        showBeans.add(new SubscribeShowBean(AppDefine.AlarmId.SCENE_CHANGE_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.SCENE_CHANGE_ID)));
        showBeans.add(new SubscribeShowBean(AppDefine.AlarmId.VIDEO_BLIND_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.VIDEO_BLIND_ID)));
        showBeans.add(new SubscribeShowBean(AppDefine.AlarmId.STORAGE_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.STORAGE_ID)));
        showBeans.add(new SubscribeShowBean(AppDefine.AlarmId.FACE_EVENT_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.FACE_EVENT_ID)));
        showBeans.add(new SubscribeShowBean(AppDefine.AlarmId.TEMP_EXCEPTION_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.TEMP_EXCEPTION_ID)));
        showBeans.add(new SubscribeShowBean(AppDefine.AlarmId.OTHER_ALARM_ID, SubscribeManager.getInstance().getAlarmTypeName(context, AppDefine.AlarmId.OTHER_ALARM_ID)));
        // Fills the freshly built rows from SubscribeManager and shows them.
        cancelSubscribe();
    }

    @Override
    public void cancelSubscribe() {
        // For each row, finds the SubscribeBean with the same alarm id, copies its title and
        // channel list, and marks the row selected when push is on and the list contains the
        // current channel.
        for (SubscribeShowBean showBean : showBeans) {
            for (SubscribeBean bean : SubscribeManager.getInstance().getSubscribeBeans()) {
                if (showBean.getTypeCode() == bean.getAlarmId()) {
                    showBean.setTitle(SubscribeManager.getInstance().getAlarmTypeName(context, showBean.getTypeCode()));
                    showBean.setItems(bean.getNums());
                    if (hasSubscribeChanges() && bean.getNums().contains(SubscribeManager.getInstance().getChannelNum())) {
                        showBean.setSelected(true);
                    }
                }
            }
        }
        // The view also receives the push state, which is true only in channel mode.
        mView.get().showSubscribeItems(showBeans, SubscribeManager.getInstance().isPushOn());
    }

    @Override
    public void refreshSubscribe() {
        // Both the shared beans and the rows are cleared before the rebuild.
        SubscribeManager.getInstance().clearSubscribeBeans();
        showBeans.clear();
        startSubscribe();
    }


    @Override
    public boolean hasSubscribeChanges() {
        return SubscribeManager.getInstance().isPushOn();
    }

    @Override
    public void unsubscribeAll() {
        if (rxThread != null) {
            rxThread.uninit();
        }
    }

    @Override
    public void saveSubscribe() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The dialog is hidden on any message, whether it reports success or failure.
                mView.get().hideProgressDialog();
                // Only a message with what equal to 1 carries a Boolean result; any other value is
                // treated as failure.
                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        mView.get().showToastInfo(R.string.push_push_success, AppDefine.TOAST_COMPLETE_CODE);
                        // After a successful save the view's selection is cleared.
                        mView.get().clearSubscribeSelection();
                    } else {
                        mView.get().showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Maps each alarm's transfer name to its channel list. Alarms with an empty
                // transfer name, or a null or empty list, are left out; for example, nums [0,2] is
                // sent, while nums [] is skipped.
                Map<String, List<Integer>> nums = new HashMap<String, List<Integer>>();
                for (SubscribeBean bean : SubscribeManager.getInstance().getSubscribeBeans()) {
                    LogHelper.d("blue", "alarmId = " + bean.getAlarmId() + ", alarmName = " + SubscribeManager.getInstance().getAlarmTransferName(bean.getAlarmId()) + ", nums = " + (bean.getNums() != null ? bean.getNums().toString() : "null"), null);
                    if (!TextUtils.isEmpty(SubscribeManager.getInstance().getAlarmTransferName(bean.getAlarmId())) && bean.getNums() != null && bean.getNums().size() > 0) {
                        nums.put(SubscribeManager.getInstance().getAlarmTransferName(bean.getAlarmId()), bean.getNums());
                    }
                }
                // When group push is unsupported, an empty map is sent instead of the face groups.
                Map<Integer, List<String>> groups = new HashMap<>();
                if (SubscribeManager.getInstance().isGroupPushSupported()) {
                    groups = SubscribeManager.getInstance().getFaceDbGroups();
                    List<Integer> channelNums = new ArrayList<>();
                    // Every channel that has face groups is listed under "transfer_FaceDetection",
                    // replacing any entry already stored under that key. For example, groups
                    // {1:[a], 4:[b]} gives [1, 4] in HashMap order.
                    for (Map.Entry entry : groups.entrySet()) {
                        channelNums.add((Integer) entry.getKey());
                    }
                    if (channelNums.size() > 0) {
                        nums.put("transfer_FaceDetection", channelNums);
                    }
                }
                UniUserInfo userInfo = ProviderManager.getUserInfoProvider().getUserInfo();
                // The switch state is used for both the first and third flags, while the second
                // flag is fixed at "on". Device mode sends the literal "-9" in place of a channel
                // number.
                boolean result = ProviderManager.getPushProvider().setDeviceSubscription(String.valueOf(userInfo.getUserId()), deviceEntity.getSN(),
                        mView.get().isSubscribeChecked() ? "on" : "off", "on", mView.get().isSubscribeChecked() ? "on" : "off",
                        channelNum == -1 ? "-9" : String.valueOf(channelNum), nums, groups, 15000);
                // Posts what=1 with the result back to the handler.
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        // Runs doTask on the presenter's RxThread.
        rxThread.createThread(rxOnSubscribe);
    }

    public void setItemSelected(SubscribeShowBean bean, boolean isChecked) {
        // The row's type code is used as the alarm id for the per-channel update.
        SubscribeManager.getInstance().updateChannelSubscription(bean.getTypeCode(), isChecked);
    }

    @Override
    public DeviceEntity getSubscribeDevice() {
        return this.deviceEntity;
    }

    @Override
    public int getSubscribeChannelCount() {
        return this.alarmInputs;
    }
}
