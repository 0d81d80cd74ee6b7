package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShow2LevelBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.Subscribe2LevelConstract;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.SubscribeSpinnerActivity;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for a second-level subscription screen. The alarmId from the intent picks a fixed set
 * of child alarm type codes to list, and their selection state is read from and written to the
 * SubscribeManager singleton.
 */
public class Subscribe2LevelPresenter<T extends Subscribe2LevelConstract.View> extends BasePresenter<T> implements Subscribe2LevelConstract.Presenter {

    private Context context;
    private DeviceEntity deviceEntity;
    private RxThread rxThread;
    private int alarmInputs;
    private int alarmId;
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
            // A missing alarmId becomes -1, which matches none of the branches below, so the list
            // stays empty.
            alarmId = intent.getIntExtra("alarmId", -1);
            showBeans = new ArrayList<>();
            mView.get().showSubscribeError(SubscribeManager.getInstance().getAlarmTypeName(context, alarmId));
            // The list order is the display order, so the codes under 8 appear in the order they
            // are added, not sorted by number.
            if (alarmId == 7) {
                showBeans.add(new SubscribeShow2LevelBean(14, SubscribeManager.getInstance().getAlarmTypeName(context, 14)));
                showBeans.add(new SubscribeShow2LevelBean(15, SubscribeManager.getInstance().getAlarmTypeName(context, 15)));
                showBeans.add(new SubscribeShow2LevelBean(16, SubscribeManager.getInstance().getAlarmTypeName(context, 16)));
                // Only parent 7 resets the shown count. Other ids leave it unchanged.
                mView.get().showSubscribeCount(0 );
            }else if (alarmId == 8) {
                showBeans.add(new SubscribeShow2LevelBean(11, SubscribeManager.getInstance().getAlarmTypeName(context, 11)));
                showBeans.add(new SubscribeShow2LevelBean(10, SubscribeManager.getInstance().getAlarmTypeName(context, 10)));
                showBeans.add(new SubscribeShow2LevelBean(9, SubscribeManager.getInstance().getAlarmTypeName(context, 9)));
                showBeans.add(new SubscribeShow2LevelBean(12, SubscribeManager.getInstance().getAlarmTypeName(context, 12)));
                showBeans.add(new SubscribeShow2LevelBean(13, SubscribeManager.getInstance().getAlarmTypeName(context, 13)));
                showBeans.add(new SubscribeShow2LevelBean(21, SubscribeManager.getInstance().getAlarmTypeName(context, 21)));
                showBeans.add(new SubscribeShow2LevelBean(23, SubscribeManager.getInstance().getAlarmTypeName(context, 23)));
                showBeans.add(new SubscribeShow2LevelBean(24, SubscribeManager.getInstance().getAlarmTypeName(context, 24)));
                showBeans.add(new SubscribeShow2LevelBean(26, SubscribeManager.getInstance().getAlarmTypeName(context, 26)));
                showBeans.add(new SubscribeShow2LevelBean(27, SubscribeManager.getInstance().getAlarmTypeName(context, 27)));
                showBeans.add(new SubscribeShow2LevelBean(28, SubscribeManager.getInstance().getAlarmTypeName(context, 28)));
                showBeans.add(new SubscribeShow2LevelBean(19, SubscribeManager.getInstance().getAlarmTypeName(context, 19)));
                showBeans.add(new SubscribeShow2LevelBean(25, SubscribeManager.getInstance().getAlarmTypeName(context, 25)));
                showBeans.add(new SubscribeShow2LevelBean(22, SubscribeManager.getInstance().getAlarmTypeName(context, 22)));
                showBeans.add(new SubscribeShow2LevelBean(31, SubscribeManager.getInstance().getAlarmTypeName(context, 31)));
                showBeans.add(new SubscribeShow2LevelBean(33, SubscribeManager.getInstance().getAlarmTypeName(context, 33)));
            }else if (alarmId == 1) {
                showBeans.add(new SubscribeShow2LevelBean(17, SubscribeManager.getInstance().getAlarmTypeName(context, 17)));
                showBeans.add(new SubscribeShow2LevelBean(18, SubscribeManager.getInstance().getAlarmTypeName(context, 18)));
            }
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
                    if (isSubscribeSelected() && bean.getNums().contains(SubscribeManager.getInstance().getChannelNum())) {
                        showBean.setSelected(true);
                    }
                    if ((bean.getAlarmId() == 14 ||bean.getAlarmId() == 15 ||bean.getAlarmId() == 16 )&& bean.getNums().contains(-1)) {
                        showBean.setSelected(true);
                    }
                }
            }
        }
        // The flag is false only when push is off and the parent is not 7, so parent 7 always
        // passes true.
        mView.get().showSubscribeList(showBeans, ((!SubscribeManager.getInstance().isPushOn())&&alarmId !=7 )? false:true);
    }


    /**
     * For parent 7 the change applies to all channels, and for other parents only to the channel
     * SubscribeManager tracks. pos goes into the same argument that setSubscribeSelectAll fills
     * with a type code.
     */
    public void saveSubscribe(int pos, boolean isChecked) {
        if (alarmId ==7){
            SubscribeManager.getInstance().updateAllChannelSubscription(pos, isChecked);
        }else {
            SubscribeManager.getInstance().updateChannelSubscription(pos,isChecked);
        }
    }



    @Override
    public void setSubscribeSelectAll(boolean isCllChecked) {
        if (alarmId ==7) {
            SubscribeManager.getInstance().updateAllChannelSubscription(14, isCllChecked);
            SubscribeManager.getInstance().updateAllChannelSubscription(15, isCllChecked);
            SubscribeManager.getInstance().updateAllChannelSubscription(16, isCllChecked);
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
        context.startActivity(intent);
    }



    @Override
    public void confirmSubscribe() {
        if (rxThread != null) {
            rxThread.uninit();
        }
    }

}
