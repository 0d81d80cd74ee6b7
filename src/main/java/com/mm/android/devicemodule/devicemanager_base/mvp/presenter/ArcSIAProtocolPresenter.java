/*
 * Reads and writes a device's SIA protocol settings, looking up the device by the serial number
 * from the intent. loadProtocol fetches the protocol list and hands it to the view. saveProtocol
 * builds two ArcSIAProtocolBean entries from the view's fields and the presenter's own selections,
 * then sends both in one call. Between these, the view pushes its choices into the presenter: an
 * encryption type by index or name, a connect type by index, and a heartbeat split into hours,
 * minutes and seconds. The fixed encryptionTypes and connectTypes lists map those choices to and
 * from indexes, and one RxThread runs both tasks.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcSIAProtocolConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class ArcSIAProtocolPresenter<T extends ArcSIAProtocolConstract.View> extends BasePresenter<T> implements ArcSIAProtocolConstract.Presenter {

    private Context context;
    /**
     * One RxThread is created here and reused by loadProtocol and saveProtocol; resetProtocol
     * calls uninit on it.
     */
    private RxThread rxThread;
    /**
     * selectedEncryption and selectedConnectType stay null until the view sets them.
     * getProtocolType and getReportMode treat null as index 0.
     */
    private String deviceSN, selectedEncryption, selectedConnectType;
    private DeviceEntity device;
    private ArrayList<String> encryptionTypes, connectTypes;
    /**
     * These are the heartbeat parts set through setPortAndTimeout; saveProtocol combines them into
     * one count of seconds.
     */
    private int heartHours, heartMinutes, heartSeconds;

    public ArcSIAProtocolPresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.rxThread = new RxThread();
        encryptionTypes = new ArrayList<>();
        // Index 0 must stay "None". setAccountType and setServerAddress compare against it to turn
        // the protocol controls off, and both index lookups fall back to 0.
        encryptionTypes.add("None");
        encryptionTypes.add("AES128");
        connectTypes = new ArrayList<>();
        connectTypes.add("TCP");
        connectTypes.add("UDP");
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("deviceSN");
            device = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
        }
    }

    @Override
    public void loadProtocol() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler lcBusinessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // The list is passed to the view as returned, with no filtering. A what other
                    // than 1 must carry a BusinessException.
                    mView.get().showProtocolList((List<ArcSIAProtocolBean>) msg.obj);
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String username = device.getUserName();
                String password = device.getRealPwd();
                List<ArcSIAProtocolBean> list = ProviderManager.getSaasService().getArcSIAProtocols(deviceSN, username, password, 15000);
                lcBusinessHandler.obtainMessage(1, list).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void saveProtocol() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler lcBusinessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean isOk = (boolean) msg.obj;
                    if (isOk) {
                        mView.get().showProtocolEmpty();
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                final List<ArcSIAProtocolBean> list = new ArrayList<>();

                ArcSIAProtocolBean bean = new ArcSIAProtocolBean();
                bean.setEnable(mView.get().isHeartbeatOn());
                bean.setIp(mView.get().getProtocolName());
                bean.setPort(mView.get().getAccountType());
                bean.setAccount(mView.get().getEncryptKey());
                // For example, 1 hour, 2 minutes and 3 seconds give 3600 + 120 + 3 = 3723 seconds.
                // The parts are not range-checked, so a value such as 90 minutes is simply added
                // in.
                bean.setHeart(heartHours*3600+heartMinutes*60+heartSeconds);
                // getProtocolType turns the stored name back into an index, so a name that does
                // not match an entry exactly is saved as "None".
                bean.setEncryption(getEncryptKeys().get(getProtocolType()));
                bean.setKey(mView.get().getReceiverAddress());
                bean.setConnectType(getReceiverList().get(getReportMode()));
                // Each enabled switch adds one event name, and with all switches off the list is
                // empty. The same list instance is given to the second entry too.
                List<String> reportEvents = new ArrayList<>();
                if (mView.get().isAlarmReportOn()) {
                    reportEvents.add("AlarmEvents");
                }
                if (mView.get().isTestReportOn()) {
                    reportEvents.add("SystemEvents");
                }
                if (mView.get().isOpenCloseReportOn()) {
                    reportEvents.add("OperationEvents");
                }
                if (mView.get().isTamperReportOn()) {
                    reportEvents.add("ArmModeEvents");
                }
                bean.setReportEvents(reportEvents);
                list.add(bean);

                // The second entry copies the first entry's account, heartbeat, encryption, key,
                // connect type and report events. Its address, port and enable flag come from the
                // account-number and server-address fields.
                ArcSIAProtocolBean bean2 = new ArcSIAProtocolBean();

                bean2.setIp(mView.get().getAccountNumber());
                bean2.setPort(TextUtils.isEmpty(mView.get().getServerAddress()) ? 0 : mView.get().getPortNumber());
                boolean heartbeatOn = mView.get().isHeartbeatOn();
                // The second entry is enabled only when both the account number and the server
                // address are filled and the heartbeat switch is on. Its port is 0 whenever the
                // server address is empty. For example, an empty server address with port 5000
                // entered saves port 0, disabled.
                bean2.setEnable((TextUtils.isEmpty(mView.get().getAccountNumber()) || TextUtils.isEmpty(mView.get().getServerAddress()))  ? false : heartbeatOn);
                bean2.setAccount(mView.get().getEncryptKey());
                bean2.setHeart(heartHours*3600+heartMinutes*60+heartSeconds);
                bean2.setEncryption(getEncryptKeys().get(getProtocolType()));
                bean2.setKey(mView.get().getReceiverAddress());
                bean2.setConnectType(getReceiverList().get(getReportMode()));
                bean2.setReportEvents(reportEvents);
                list.add(bean2);

                // Both entries go to the service in one setArcSIAProtocols call. A true result
                // makes the view call showProtocolEmpty; false shows the save-failed toast.
                String username = device.getUserName();
                String password = device.getRealPwd();
                boolean isOk = ProviderManager.getSaasService().setArcSIAProtocols(deviceSN, username, password, list, 15000);
                lcBusinessHandler.obtainMessage(1, isOk).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void resetProtocol() {
        // uninit is applied to the single RxThread shared by load and save; the null check guards
        // only this call.
        if (rxThread != null) {
            rxThread.uninit();
        }
    }

    @Override
    public void setPortAndTimeout(int h,int m, int s) {
        heartHours = h;
        heartMinutes = m;
        heartSeconds = s;
    }

    @Override
    public int getHeartbeatInterval() {
        // Returns the stored hours part of the heartbeat, not a total.
        return heartHours;
    }

    @Override
    public int getRetryCount() {
        // Returns the stored minutes part of the heartbeat.
        return heartMinutes;
    }

    @Override
    public int getTimeoutSeconds() {
        // Returns the stored seconds part of the heartbeat.
        return heartSeconds;
    }

    @Override
    public ArrayList<String> getEncryptKeys() {
        return encryptionTypes;
    }

    @Override
    public void setAccountType(int index) {
        // index must be 0 or 1, since ArrayList.get throws for any other value. Choosing 0
        // ("None") disables the protocol controls on the view, and choosing 1 enables them.
        selectedEncryption = encryptionTypes.get(index);
        if (selectedEncryption.equalsIgnoreCase(encryptionTypes.get(0))) {
            mView.get().setProtocolEnabled(false);
        } else {
            mView.get().setProtocolEnabled(true);
        }
    }

    @Override
    public void setServerAddress(String key) {
        // Takes an encryption name rather than an index; null or empty falls back to "None". The
        // comparison with "None" ignores case, so "none" also disables the controls.
        if (!TextUtils.isEmpty(key)) {
            selectedEncryption = key;
        } else {
            selectedEncryption = "None";
        }
        if (selectedEncryption.equalsIgnoreCase(encryptionTypes.get(0))) {
            mView.get().setProtocolEnabled(false);
        } else {
            mView.get().setProtocolEnabled(true);
        }
    }

    @Override
    public int getProtocolType() {
        if (TextUtils.isEmpty(selectedEncryption)) {
            return 0;
        }
        // Matching is exact and case-sensitive. For example, "AES128" gives 1, but "aes128" or any
        // unknown name gives 0.
        for(int i = 0; i < encryptionTypes.size(); i++) {
            if (encryptionTypes.get(i).equals(selectedEncryption)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public ArrayList<String> getReceiverList() {
        return connectTypes;
    }

    @Override
    public int getReportMode() {
        // This is the same lookup as getProtocolType, over connectTypes. "UDP" gives 1, and an
        // unset or unknown value gives 0 ("TCP").
        if (TextUtils.isEmpty(selectedConnectType)) {
            return 0;
        }
        for(int i = 0; i < connectTypes.size(); i++) {
            if (connectTypes.get(i).equals(selectedConnectType)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void setPortNumber(int index) {
        // index must be 0 or 1, since ArrayList.get throws for any other value.
        selectedConnectType = connectTypes.get(index);
    }

}
