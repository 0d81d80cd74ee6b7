/*
 * Lists the selectable inputs for one alarm type. When alarmInputs is positive these are numbered
 * alarm inputs; otherwise they are the device channels from the local database. Entries whose code
 * appears in SubscribeManager's numbers for that alarm are marked selected. applySpinnerSelection
 * writes the codes the user ticked back into SubscribeManager, replacing the stored list for the
 * alarm.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeSpinnerBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SubscribeSpinnerConstract;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubscribeSpinnerPresenter<T extends SubscribeSpinnerConstract.View> extends BasePresenter<T> implements SubscribeSpinnerConstract.Presenter {

    private Context context;
    /**
     * Stays 0, or at its earlier value, when the intent has no alarmInputs extra; that sends
     * loadSpinnerItems to channel mode.
     */
    private int alarminputs;
    /**
     * Alarm type from the intent, -1 when absent; both reading and writing of selections use it as
     * the key.
     */
    private int alarmId;

    public SubscribeSpinnerPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            alarmId = intent.getIntExtra("alarmId", -1);
            mView.get().showSpinnerHint(SubscribeManager.getInstance().getAlarmTypeName(context, alarmId));
            if (intent.hasExtra("alarmInputs")) {
                alarminputs = intent.getIntExtra("alarmInputs", 0);
            }
            loadSpinnerItems();
        }
    }

    @Override
    public void loadSpinnerItems() {
        List<SubscribeSpinnerBean> showItems = new ArrayList<>();
        if (alarminputs > 0) {
            for (int i = 0 ; i < alarminputs ; i++) {
                // Codes are zero-based and labels are one-based and zero-padded; for example, i=0
                // gives code 0 and label suffix "01", and i=9 gives code 9 and "10".
                SubscribeSpinnerBean alarmInBean = new SubscribeSpinnerBean(i, context.getString(R.string.remote_alarm_in) + " " + String.format(Locale.US, "%02d", i + 1));
                // Marks the entry selected when any stored number for alarmId equals its code.
                for (int alarmNum : SubscribeManager.getInstance().getAlarmNums(alarmId)) {
                    if (alarmNum == alarmInBean.getTypeCode()) {
                        alarmInBean.setSelected(true);
                    }
                }
                showItems.add(alarmInBean);
            }
        } else {
            // Channel mode depends on the device entity that the top-level presenter placed in
            // SubscribeManager; an empty channel list shows nothing.
            List<ChannelEntity> channels = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).
                    getChannelListBySN(SubscribeManager.getInstance().getDeviceEntity().getSN());
            for (ChannelEntity channel : channels) {
                // Channel number is the code, so selections are stored as channel numbers.
                SubscribeSpinnerBean alarmInBean = new SubscribeSpinnerBean(channel.getNum(), channel.getName());
                for (int alarmNum : SubscribeManager.getInstance().getAlarmNums(alarmId)) {
                    if (alarmNum == alarmInBean.getTypeCode()) {
                        alarmInBean.setSelected(true);
                    }
                }
                showItems.add(alarmInBean);
            }
        }
        // The flag is true only for face events on devices that support group push.
        boolean isCllChecked = false;
        if (alarmId == AppDefine.AlarmId.FACE_EVENT_ID ) {
            isCllChecked = SubscribeManager.getInstance().isGroupPushSupported() ? true :false ;
        }
        mView.get().showSpinnerItems(showItems,isCllChecked);
    }


        public void setLoadingVisible(boolean isChecked){
        // Forwards the checked state to the view's spinner enabled state.
        mView.get().setSpinnerEnabled(isChecked);
    }


    @Override
    public void applySpinnerSelection(List<SubscribeSpinnerBean> beans) {
        // Builds the new list from the ticked entries only; ticking none stores an empty list for
        // the alarm.
        List<Integer> alarmNums = new ArrayList<>();
        for (SubscribeSpinnerBean bean : beans) {
            if (bean.isSelected()) {
                alarmNums.add(bean.getTypeCode());
            }
        }
        SubscribeManager.getInstance().setAlarmNums(alarmId, alarmNums);
    }

    @Override
    public int getSpinnerSelection() {
        // Returns the alarm type id, not the index of any chosen item.
        return alarmId;
    }
}
