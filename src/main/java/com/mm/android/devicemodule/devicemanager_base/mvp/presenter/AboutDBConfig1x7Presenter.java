/*
 * Backs a screen that chooses a bell index for a device and which door devices are related to it
 * as chimes. loadDsInfo fetches the current index and the related chime serials from the SaaS
 * service. It then builds a list of type 6 door devices from the local database, with the related
 * ones checked, and hands both to the view. saveDsInfo writes the index, removes every previously
 * related chime, and then relates the checked entries. Both run their service calls on a new
 * RxThread and report through an LCBusinessHandler that first hides the progress dialog;
 * saveDsInfo relies on bellSNs filled by an earlier loadDsInfo.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AboutDBConfig1x7Constract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AboutDBConfig1x7Presenter<T extends AboutDBConfig1x7Constract.View> extends BasePresenter<T> implements AboutDBConfig1x7Constract.Presenter {

    /**
     * The device being configured, taken from the "deviceEntity" intent extra; its serial number
     * is the key for every service call.
     */
    private DeviceEntity device;
    private Context context;
    /**
     * selectedChannel and bellSNs are written on the worker thread in loadDsInfo. They are read
     * later by the handler and by saveDsInfo, and setDsIndex also overwrites selectedChannel.
     * bellSNs is null until a load has run.
     */
    private int selectedChannel;
    private List<String> bellSNs;

    public AboutDBConfig1x7Presenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent){
        super.dispatchIntentData(intent);
        // A null intent leaves device as it was.
        if(intent != null){
            device = (DeviceEntity)intent.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public void loadDsInfo() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 carries the built list. Any other what is treated as an error whose obj
                // is a BusinessException, which is turned into a toast.
                if (msg.what == 1) {
                    // selectedChannel was assigned on the worker thread before the message was
                    // sent, so the view shows the index returned by getBellIndex.
                    mView.get().showSelectedIndex(selectedChannel);
                    List<AboutDSInfo> dsInfoList = (List<AboutDSInfo>) msg.obj;
                    if (dsInfoList != null) {
                        mView.get().showDsInfoList(dsInfoList);
                    }
                } else {
                    String tip = UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context, new int[0]);
                    mView.get().showToastInfo(tip, Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                selectedChannel = ProviderManager.getSaasService().getBellIndex(device.getSN(), 60000);

                //查询关联的门铃
                List<RelateChimeInfo> chimeInfoList = ProviderManager.getSaasService().getRelatedChimes(device.getSN(), 10000);
                bellSNs = new ArrayList<String>();
                if (chimeInfoList != null) {
                    for (RelateChimeInfo chimeInfo : chimeInfoList) {
                        bellSNs.add(chimeInfo.getBellSN());
                    }
                }

                //获取DB列表
                DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                        ProviderManager.getAccountCustomProvider().getUsername(3));
                List<DeviceEntity> deviceEntityList = deviceDao.getDoorDeviceList();
                List<AboutDSInfo> dsInfoList = new ArrayList<>();
                for (int i = 0; i < deviceEntityList.size(); i++) {
                    // Only entries of device type 6 from the door device list become selectable
                    // rows, and each starts unchecked.
                    if (deviceEntityList.get(i).getDeviceType() == 6) {
                        AboutDSInfo dsInfo = new AboutDSInfo();
                        dsInfo.setName(deviceEntityList.get(i).getDeviceName());
                        dsInfo.setSn(deviceEntityList.get(i).getSN());
                        dsInfo.setChecked(false);
                        dsInfoList.add(dsInfo);
                    }
                }
                // Serials are compared case-insensitively, with no break. Duplicate chime entries
                // just mark the same row again; for example, chime SN "abc" checks a door device
                // with SN "ABC".
                for (AboutDSInfo dsInfo : dsInfoList) {
                    for (String bellSN : bellSNs) {
                        if (bellSN.equalsIgnoreCase(dsInfo.getSn())) {
                            dsInfo.setChecked(true);
                        }
                    }
                }
                Message msg = handler.obtainMessage(1, dsInfoList);
                handler.sendMessage(msg);

            }
        };
        new RxThread().createThread(subscribe);
    }

    @Override
    public int getDsIndex() {
        return selectedChannel;
    }

    @Override
    public void setDsIndex(int index) {
        selectedChannel = index;
    }

    public void dismissLoading() {
        mView.get().hideProgressDialog();
    }

    @Override
    public void saveDsInfo(final List<AboutDSInfo> dsInfoList) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 is full success, what 2 is a service call that returned false, and
                // anything else carries a BusinessException.
                if (msg.what == 1) {
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
                    mView.get().showProgress();
                } else if (msg.what == 2) {
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                } else {
                    String tip = UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context, new int[0]);
                    mView.get().showToastInfo(tip, Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The steps run in order and stop at the first false result, sending what 2.
                // Earlier steps are not undone; for example, a failed setRelatedChimes leaves the
                // new index saved and the old relations deleted.
                boolean saveSetBell = ProviderManager.getSaasService().setBellIndex(device.getSN(), selectedChannel, 60000);
                if (!saveSetBell) {
                    Message msg = handler.obtainMessage(2, saveSetBell);
                    handler.sendMessage(msg);
                    return;
                }


                // Every chime related at load time is removed before the new set is written, so
                // unchecking all rows leaves the device with no related chimes.
                if (bellSNs.size() > 0) {
                    boolean delectBell = ProviderManager.getSaasService().deleteRelatedChimes(device.getSN(), bellSNs, 10000);
                    if (!delectBell) {
                        Message msg = handler.obtainMessage(2, delectBell);
                        handler.sendMessage(msg);
                        return;
                    }
                }

                // A null or empty list, or one with nothing checked, skips setRelatedChimes and
                // still reports success.
                if (dsInfoList != null && dsInfoList.size() > 0) {
                    List<String> dsSns = new ArrayList<>();
                    for (AboutDSInfo dsInfo : dsInfoList) {
                        if (dsInfo.isChecked()) {
                            dsSns.add(dsInfo.getSn());
                        }
                    }
                    if (dsSns.size() > 0) {
                        boolean setBell = ProviderManager.getSaasService().setRelatedChimes(device.getSN(), dsSns, 60000);
                        if (!setBell) {
                            Message msg = handler.obtainMessage(2, setBell);
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                }
                Message msg = handler.obtainMessage(1);
                handler.sendMessage(msg);
            }
        };
        new RxThread().createThread(subscribe);
    }

}
