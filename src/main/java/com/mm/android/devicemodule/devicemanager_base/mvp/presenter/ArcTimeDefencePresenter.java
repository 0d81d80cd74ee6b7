/*
 * Manages a device's timed defence profiles: it finds the device by serial in the local device
 * store, then loads, deletes and enables or disables profiles through the device config provider.
 * Each request runs on a worker thread via RxThread and posts its result to an LCBusinessHandler,
 * which updates the view. timeDefenceList is the shared in-memory copy. Delete and enable edit it
 * in place by matching profile id once the device reports success, so their changes only show for
 * entries that loadTimeDefence already put there. dispatchIntentData must run before any request,
 * because every task reads device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTimeDefenceConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

public class ArcTimeDefencePresenter<T extends ArcTimeDefenceConstract.View> extends BasePresenter<T> implements ArcTimeDefenceConstract.Presenter {

    /**
     * Holds only the profiles with a non-empty name from the last successful load. It is cleared
     * and refilled rather than replaced, so the reference handed out by getTimeDefenceList stays
     * the same object.
     */
    private ArrayList<ArcTimeDefenceBean> timeDefenceList;
    /**
     * Source of the serial, user name and password sent with every request. It is set only from
     * dispatchIntentData.
     */
    private DeviceEntity device;

    private String deviceSn;
    private Context context;

    public ArcTimeDefencePresenter(T view, Context context) {
        super(view);
        this.context = context;
        timeDefenceList = new ArrayList<>();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSn = intent.getStringExtra("deviceSN");
            // The DAO is opened for the account name taken from the account provider. device
            // becomes whatever getDeviceBySN returns for this serial.
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
            device = deviceDao.getDeviceBySN(deviceSn);
        }
    }

    @Override
    public void loadTimeDefence() {
        // The dialog is not cancelable (false). Every handler branch, success or failure, hides it
        // before doing anything else.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();

                // 1 is the code the task posts on success. Any other value is treated as failure,
                // with a BusinessException in obj that is turned into a toast.
                if (msg.what == 1) {
                    mView.get().setTimeDefenceEnabled(true);

                    ArrayList<ArcTimeDefenceBean> timeDefenceListTmp = (ArrayList<ArcTimeDefenceBean>) msg.obj;
                    timeDefenceList.clear();
                    // Profiles with a null or empty name are dropped. For example, if three
                    // profiles are fetched and one has no name, the view shows two.
                    for (ArcTimeDefenceBean timeDefenceTmp : timeDefenceListTmp) {
                        if (!TextUtils.isEmpty(timeDefenceTmp.getTimeName())) {
                            timeDefenceList.add(timeDefenceTmp);
                        }
                    }

                    mView.get().showTimeDefenceList(timeDefenceList);
                } else {
                    mView.get().setTimeDefenceEnabled(false);
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                // Runs on the worker thread, reading the credentials from the stored device each
                // time.
                String deviceSn = device.getSN();
                String userName = device.getUserName();
                String userPwd = device.getRealPwd();

                // Reading the list gets a 20 s timeout, while the delete and enable writes below
                // get 15 s.
                int timeout = 20000;
                ArrayList<ArcTimeDefenceBean> timeDefenceListTmp = ProviderManager.getDeviceConfigProvider().getTimeDefenceList(deviceSn, userName, userPwd, timeout);

                // Sends the fetched list to the handler's thread with what = 1.
                handler.obtainMessage(1, timeDefenceListTmp).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public void deleteTimeDefence(final ArcTimeDefenceBean timeDefence) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();

                if (msg.what == 1) {
                    // obj is the Boolean posted by doTask, unboxed here.
                    boolean isSuccess = (boolean) msg.obj;

                    if (isSuccess) {
                        // Removes the first local entry with the same profile id. The list is not
                        // reloaded from the device.
                        for (int i = 0; i < timeDefenceList.size(); i++) {
                            if (timeDefence.getTimeProfileId() == timeDefenceList.get(i).getTimeProfileId()) {
                                timeDefenceList.remove(i);
                                break;
                            }
                        }

                        mView.get().showTimeDefenceList(timeDefenceList);
                    } else {
                        // The call completed, but the device reported failure, so a fixed message
                        // is shown instead of an exception text.
                        mView.get().showToastInfo(R.string.time_defence_delete_failed,Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                String deviceSn = device.getSN();
                String userName = device.getUserName();
                String userPwd = device.getRealPwd();

                int timeout = 15000;
                boolean isSuccess = ProviderManager.getDeviceConfigProvider().deleteTimeDefence(deviceSn, userName, userPwd, timeDefence.getTimeProfileId(), timeout);

                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    /**
     * Toggles one profile: the device is updated first, and the local entry is changed only after
     * success.
     */
    public void setTimeDefenceEnable(final ArcTimeDefenceBean timeDefence, final boolean enable) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();

                if (msg.what == 1) {
                    boolean isSuccess = (boolean) msg.obj;

                    if (isSuccess) {
                        for (int i = 0; i < timeDefenceList.size(); i++) {
                            if (timeDefence.getTimeProfileId() == timeDefenceList.get(i).getTimeProfileId()) {
                                // The entry in timeDefenceList is updated by id, because the bean
                                // passed in may not be the same object as the list entry.
                                timeDefenceList.get(i).setTimeEnable(enable);
                                break;
                            }
                        }

                        mView.get().showTimeDefenceList(timeDefenceList);
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed,Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                String deviceSn = device.getSN();
                String userName = device.getUserName();
                String userPwd = device.getRealPwd();

                // The caller's bean gets the new flag before sending, because setTimeDefence sends
                // the whole bean to the device.
                timeDefence.setTimeEnable(enable);

                int timeout = 15000;
                boolean isSuccess = ProviderManager.getDeviceConfigProvider().setTimeDefence(deviceSn, userName, userPwd, timeDefence, timeout);

                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public String getDefenceName() {
        // Returns the device serial read from the intent.
        return deviceSn;
    }

    @Override
    public ArrayList<ArcTimeDefenceBean> getTimeDefenceList() {
        // Returns the live list, so changes the caller makes also change the presenter's state.
        return timeDefenceList;
    }
}
