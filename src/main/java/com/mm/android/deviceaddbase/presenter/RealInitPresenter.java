/*
 * Drives the device account initialization screen. It reads the searched device record from the
 * launch bundle, checks the password and the recovery contact (an e-mail or phone digits) that the
 * user enters, and runs the NetSDK account initialization on a worker thread. For models
 * containing alarmBoxKey, it first fetches the device's password rules by MAC through
 * GetPwdSpecificationMacTask, and onPwdSpecificationResult checks the password against those rules
 * before starting the same worker. The worker tries InitDevAccount, then a device search followed
 * by InitDevAccountByIP, and reports through the handler with message 1 for success or -1 for
 * failure. deviceNetInfo and pwdResetMode are shared by all these steps. dispatchBundleData is
 * expected to run first; otherwise deviceNetInfo stays null and initialization reports failure.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_PWD_SPECI;
import com.mm.android.deviceaddbase.constract.RealInitConstract;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.init.GetPwdSpecificationMacListener;
import com.mm.buss.commonmodule.init.GetPwdSpecificationMacTask;

import java.io.UnsupportedEncodingException;

public class RealInitPresenter<T extends RealInitConstract.View, M extends AddDeviceModel> extends BasePresenter<T> implements RealInitConstract.Presenter, GetPwdSpecificationMacListener {

    private Context context;
    private M model;
    /**
     * Handle of the running device search, where 0 means none is active. It is set and cleared
     * only inside initThread.run.
     */
    private long searchHandle = 0;
    /**
     * Device record for the target. It comes first from the launch bundle and may later be
     * replaced by a matching search result in initThread.invoke. The worker reads it to build the
     * request, and the success branch of the handler reads its MAC.
     */
    private DEVICE_NET_INFO_EX deviceNetInfo;
    // 1: reset by e-mail, otherwise by cell phone
    private int pwdResetMode;

    public RealInitPresenter(T view, Context context) {
        super(view);

        this.context = context;
        // The cast is unchecked: whatever M is, the instance created here is a plain
        // AddDeviceModel.
        this.model = (M) new AddDeviceModel();
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);

        if (data != null) {
            // A missing entry leaves deviceNetInfo null, which later makes either submit path
            // report failure.
            deviceNetInfo = (DEVICE_NET_INFO_EX) data.getSerializable("devicNetInfo");
            if (deviceNetInfo != null) {
                byte[] bs = StringHelper.getByteArray(deviceNetInfo.byPwdResetWay);
                if (bs.length > 2 && bs[bs.length - 2] == 1) {
                    pwdResetMode = 1;
                } else {
                    pwdResetMode = 0;
                }
                pwdResetMode = 1;
            }
            // The view is told the reset mode whenever a bundle arrives, even without a device
            // record. In that case the mode keeps its previous value, which is 0 before any record
            // has been read.
            mView.get().showInitProgress(pwdResetMode);
        }
    }

    @Override
    public void submitInit(String pwd, String extra) {
        mView.get().hideSoftKeyBoard();

        String deviceModel = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();
        // Models whose string contains alarmBoxKey take the rule-fetch path, where checking
        // continues in onPwdSpecificationResult. All other models are checked locally here and
        // initialized right away.
        if (deviceModel != null && deviceModel.contains(AddDeviceModel.alarmBoxKey)) {
            // The wait dialog is shown before validating, so every early exit below has to hide it
            // again.
            mView.get().showProgressDialog(R.string.common_msg_wait, false);

            // A null or empty contact skips this check. In e-mail mode the contact must be an
            // e-mail address; otherwise it must be exactly 11 characters, so a 10-character entry
            // is rejected.
            if (null != extra && 0 != extra.length()){
                if (pwdResetMode == 1) {
                    if (!StringHelper.isEmail(extra)) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(R.string.ddns_invalid_email, Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    if (extra.length() != 11) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(R.string.device_init_china_tips, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }

            // With no device info there is no MAC to query, so the dialog is hidden and a failure
            // is shown.
            if (null != deviceNetInfo) {
                try {
                    // The MAC bytes are decoded as UTF-8 and trimmed; trim() also strips trailing
                    // NUL characters because it removes everything up to U+0020. The task reports
                    // back through onPwdSpecificationResult, which hides the dialog.
                    GetPwdSpecificationMacTask task = new GetPwdSpecificationMacTask(new String(deviceNetInfo.szMac, "UTF-8").trim(), this);
                    task.execute("");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                mView.get().hideProgressDialog();
                mView.get().showToastInfo(R.string.device_init_failed, Toast.LENGTH_SHORT);
            }

        } else {
            // The password is passed as both the entry and the confirmation. Results 60001, 60002
            // and 60003 each show their own toast and stop; any other result continues.
            int check = StringHelper.checkDevPwd(pwd, pwd);
            if (check == 60001) {
                mView.get().showToastInfo(R.string.common_msg_pwd_modify_dif_pwd, Toast.LENGTH_SHORT);
                return;
            } else if (check == 60002) {
                mView.get().showToastInfo(R.string.device_password_rule, Toast.LENGTH_SHORT);
                return;
            } else if (check == 60003) {
                mView.get().showToastInfo(R.string.device_password_rule_length, Toast.LENGTH_SHORT);
                return;
            }

            if (extra.length() > 0) {
                if (pwdResetMode == 1) {
                    if (!StringHelper.isEmail(extra)) {
                        mView.get().showToastInfo(R.string.ddns_invalid_email, Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    if (extra.length() < 11) {
                        mView.get().showToastInfo(R.string.device_init_china_tips, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
            if (null != extra && 0 != extra.length()){
                if (pwdResetMode == 1) {
                    if (!StringHelper.isEmail(extra)) {
                        mView.get().showToastInfo(R.string.ddns_invalid_email, Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    if (extra.length() != 11) {
                        mView.get().showToastInfo(R.string.device_init_china_tips, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
            // The dialog stays up until the handler receives the worker's result message.
            mView.get().showProgressDialog(R.string.device_init_initializing, false);
            // Each SDK call below can block for up to its 5000 ms timeout, so the work runs on
            // initThread instead of the calling thread.
            new initThread(pwd, extra).start();
        }
    }

    /**
     * This method only renames the device through the model, keyed by the shared serial number. An
     * empty name returns without doing anything.
     */
    @Override
    public void startInit() {
        String name = AddDeviceModel.getSharedDeviceInfo().getDeviceName();
        if (TextUtils.isEmpty(name)) {
            return;
        }

        model.setDeviceName(AddDeviceModel.getSharedDeviceInfo().getSn(), name);
    }

    /**
     * Shows a non-cancelable notice built from the select_country_tip format and the country name
     * for the app's country code. Its button only dismisses the notice, and no init work is
     * stopped here.
     */
    @Override
    public void cancelInit() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(String.format(context.getResources().getString(R.string.select_country_tip), model.getCountryName(ProviderManager.getAppProvider().getCountryCode())));
        builder.setPositiveButton(R.string.common_button_know, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Receives the worker's result. Message 1 means success; -1 means failure and carries the SDK
     * error, or -404 when there was no device record, as obj, which is not read here. The Handler
     * is created without a Looper, so it binds to the thread that builds the presenter, and the
     * view calls below run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is hidden for every message, including codes that neither case
            // handles.
            mView.get().hideProgressDialog();
            switch (msg.what) {
                case 1:
                    // The password is read again from the view when the message is handled, not
                    // taken from the worker.
                    AddDeviceModel.getSharedDeviceInfo().setPwd(mView.get().getInitPassword());
                    if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
                        model.updateDevicePassword(AddDeviceModel.getSharedDeviceInfo().getSn(), mView.get().getInitPassword());
                    }
                    AddDeviceModel.getSharedDeviceInfo().setUserName("admin");
                    try {
                        // Each check is a substring match anywhere in the model string. For the
                        // listed model families the screen depends on AP mode: showInitSuccess in
                        // AP mode and showInitFailed otherwise. Every other model gets the
                        // MAC-based message.
                        if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel() != null && (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.db11Model) ||
                                (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.doorbellKey)) ||
                                (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.l26Suffix)) ||
                                (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ipcL26Model)) ||
                                (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.c26Suffix)) ||
                                (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ipcC26EModel)) ||
                                (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.adc2wModel)) ||
                                (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ds11Model)) ||
                                (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.bellRingKey))||
                                (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.db6iModel)))) {
                            if (AddDeviceModel.getSharedDeviceInfo().isApMode()) {
                                mView.get().showInitSuccess();
                            } else {
                                mView.get().showInitFailed();
                            }

                        } else {
                            // Uses the current deviceNetInfo, which invoke may have replaced with
                            // a search result.
                            mView.get().showInitMessage(new String(deviceNetInfo.szMac, "UTF-8").trim());
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Runs only on the success message, after the result screen has been chosen.
                    AddDeviceModel.getSharedDeviceInfo().setSoftapInit(true);
                    break;
                case -1:
                    // On failure in AP mode, if the current SSID no longer contains the device
                    // serial number, the AP-disconnect message is shown instead of the generic
                    // failure.
                    WifiInfo info = WifiHelper.getConnectionInfo2();
                    if (AddDeviceModel.getSharedDeviceInfo().isApMode() && !info.getSSID().contains(AddDeviceModel.getSharedDeviceInfo().getSn())) {
                        mView.get().showToastInfo(R.string.device_init_failed_by_ap_disconnect, Toast.LENGTH_SHORT);
                    } else {
                        mView.get().showToastInfo(R.string.device_init_failed, Toast.LENGTH_SHORT);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Worker that initializes the device account with the entered password and contact. It also
     * serves as the search callback during its own fallback search.
     */
    class initThread extends Thread implements CB_fSearchDevicesCB {
        private String password;
        private String ext;

        public initThread(String pwd, String extra) {
            this.password = pwd;
            this.ext = extra;
        }

        /**
         * Called by the SDK for each device found during the fallback search. A device whose
         * serial, upper-cased, equals the shared serial replaces deviceNetInfo, so the later by-IP
         * attempts use its IP address.
         */
        @Override
        public void invoke(DEVICE_NET_INFO_EX deviceInfo) {
            String sn = StringHelper.byteArray2String(deviceInfo.szSerialNo);
            LogHelper.i("nxw","StartSearchDevices sn:"+sn,null);

            if (AddDeviceModel.getSharedDeviceInfo().getSn().equals(sn.toUpperCase())) {
                deviceNetInfo = deviceInfo;
            }
        }

        @Override
        public void run() {
            // Without a device record, no SDK call is made and failure is posted with -404.
            if (null != deviceNetInfo) {

                NET_IN_INIT_DEVICE_ACCOUNT stInParam = new NET_IN_INIT_DEVICE_ACCOUNT();
                // The init status and reset way are copied straight from the device record.
                stInParam.byInitStatus = deviceNetInfo.byInitStatus;
                stInParam.byPwdResetWay = deviceNetInfo.byPwdResetWay;

                // szMac is copied whole, so the request's szMac must be at least as long as the
                // record's, or arraycopy throws.
                System.arraycopy(deviceNetInfo.szMac, 0, stInParam.szMac, 0, deviceNetInfo.szMac.length);

                try {
                    // The UTF-8 bytes of the password and of "admin" must fit in szPwd and
                    // szUserName, or arraycopy throws. Non-ASCII characters take more than one
                    // byte each.
                    System.arraycopy(password.getBytes("UTF-8"), 0, stInParam.szPwd, 0, password.getBytes("UTF-8").length);
                    System.arraycopy("admin".getBytes("UTF-8"), 0, stInParam.szUserName, 0, "admin".getBytes("UTF-8").length);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The contact goes into szMail in e-mail mode and into szCellPhone otherwise. An
                // empty contact leaves both fields untouched.
                if (ext.length() != 0) {
                    try {
                        if (pwdResetMode == 1) {
                            System.arraycopy(ext.getBytes("UTF-8"), 0, stInParam.szMail, 0, ext.getBytes("UTF-8").length);
                        } else {
                            System.arraycopy(ext.getBytes("UTF-8"), 0, stInParam.szCellPhone, 0, ext.getBytes("UTF-8").length);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                NET_OUT_INIT_DEVICE_ACCOUNT stOutParam = new NET_OUT_INIT_DEVICE_ACCOUNT();
                boolean flag = false;
                int initCount = 0;
                // Up to 3 direct attempts, each with a 5000 ms timeout, stopping at the first
                // success.
                for(initCount = 0;initCount<3;initCount++) {
                    flag = INetSDK.InitDevAccount(stInParam, stOutParam, 5000, null);
                    LogHelper.i("nxw", "InitDevAccount:" + flag + "initCount:"+initCount+"over", null);
                    if (flag == true) {
                        break;
                    }

                }
                // Fallback: search the network for 5 seconds so that invoke can refresh
                // deviceNetInfo, then make up to 2 attempts by IP. In the worst case, timeouts and
                // waiting add up to 3×5 + 5 + 2×5 = 30 seconds before a result is posted.
                if (flag == false) {
                    LogHelper.i("nxw", "StartSearchDevices again", null);
                    // this is passed as the callback. A zero handle skips the stop call below.
                    searchHandle = INetSDK.StartSearchDevices(this);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (searchHandle != 0) {
                        LogHelper.i("nxw","StartSearchDevices over",null);
                        INetSDK.StopSearchDevices(searchHandle);
                        searchHandle = 0;
                    }

                    for(initCount = 0;initCount<2;initCount++) {
                        // The IP is read from deviceNetInfo on each attempt, after the search may
                        // have replaced the record. The rest of stInParam was built from the
                        // earlier record.
                        flag = INetSDK.InitDevAccountByIP(stInParam, stOutParam, 5000, null, StringHelper.byteArray2String(deviceNetInfo.szIP));
                        LogHelper.i("nxw", "InitDevAccountByIP:" + flag + " ip:"+StringHelper.byteArray2String(deviceNetInfo.szIP)+"initCount:"+initCount+"over", null);
                        if (flag == true) {
                            break;
                        }
                    }
                }

                if (flag == true) {
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    // The SDK's last error is attached as obj; the handler does not read it.
                    Message msg = handler.obtainMessage(-1, Integer.valueOf(INetSDK.GetLastError()));
                    handler.sendMessage(msg);
                }
            } else {
                Message msg = handler.obtainMessage(-1, Integer.valueOf(-404));
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Continues the alarm-box path of submitInit once the device's password rules arrive. It hides
     * the dialog and reads the password and contact again from the view. On result 20000 it checks
     * the password against the rules in this order: characters from isChineseStr, minimum and
     * maximum length, allowed character classes, and the nCombine requirement. It then checks the
     * phone length and starts initThread. Any other result code shows the generic failure toast.
     */
    @Override
    public void onPwdSpecificationResult(int resultCode, NET_OUT_PWD_SPECI netResult) {
        LogHelper.i("info",  "resultCode=" + resultCode,null);
        LogHelper.i("blue", "get pwd spec over resultCode=" + resultCode, null);
        mView.get().hideProgressDialog();
        String password = mView.get().getInitPassword();
        String extra = mView.get().getInitCode();
        if (resultCode == 20000) {
            LogHelper.i("info","get rule ok",null);
            LogHelper.i("info","max="+netResult.nMaxPwdLen,null);
            LogHelper.i("info","min="+netResult.nMinPwdLen,null);
            try {
                LogHelper.i("info","charlist="+new String(netResult.szCharList, "UTF-8").trim(),null);
                LogHelper.i("info","type="+new String(netResult.szType, "UTF-8").trim(),null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!password.equals(password)) {
                mView.get().showToastInfo(R.string.common_msg_pwd_modify_dif_pwd, Toast.LENGTH_SHORT);

            } else {
                // The checks run in order, and the first failure shows its toast and returns. For
                // example, with nMinPwdLen 8 the password "abc" (length 3) reports only the
                // minimum-length message.
                if (StringHelper.isChineseStr(password)) {
                    mView.get().showToastInfo(R.string.device_password_rule, Toast.LENGTH_SHORT);
                    return;
                } else if (password.length() < netResult.nMinPwdLen) {
                    // The limit fills the placeholder in the string resource; nMinPwdLen 8 puts 8
                    // into the message.
                    String strPwdLimit = String.format(context.getResources().getString(R.string.device_pwd_rule_min), netResult.nMinPwdLen);
                    mView.get().showToastInfo(strPwdLimit, Toast.LENGTH_SHORT);
                    return;
                } else if (password.length() > netResult.nMaxPwdLen) {
                    String strPwdLimit = String.format(context.getResources().getString(R.string.device_pwd_rule_max), netResult.nMaxPwdLen);
                    mView.get().showToastInfo(strPwdLimit, Toast.LENGTH_SHORT);
                    return;
                }
                char[] fullPassword = password.toCharArray();
                char[] spePassList = {};
                String type = null;
                try {
                    // szCharList is decoded and trimmed into the list of allowed special
                    // characters. szType is searched for the substrings Lower, Upper and Number,
                    // which enable those character classes.
                    char[] bytes = new String(netResult.szCharList, "UTF-8").trim().toCharArray();
                    spePassList= bytes;
                    type = new String(netResult.szType, "UTF-8").trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                boolean containLower = false;
                boolean containUpper = false;
                boolean containNumber = false;
                boolean containSpecial = false;
                // Each character is classed once. A lowercase letter (97–122, 'a'–'z') counts only
                // when Lower is allowed; the same holds for uppercase (65–90) with Upper and
                // digits (48–57) with Number. Anything else must appear in the special list or the
                // password is rejected. For example, if szType lacks Upper, then 'A' falls through
                // to the special check and fails unless 'A' is in szCharList.
                for (int i = 0; i < fullPassword.length; i++) {
                    if (type.contains("Lower") && fullPassword[i] >= 97 && fullPassword[i] <= 122) {
                        containLower = true;
                    } else if (type.contains("Upper") && fullPassword[i] >= 65 && fullPassword[i] <= 90) {
                        containUpper = true;
                    } else if (type.contains("Number") && fullPassword[i] >= 48 && fullPassword[i] <= 57) {
                        containNumber = true;
                    } else {
                        if (spePassList.length == 0) {
                            mView.get().showToastInfo(R.string.device_password_rule, Toast.LENGTH_SHORT);
                            return;
                        } else {
                            // A match sets containSpecial and moves on to the next character.
                            // Reaching the last entry without a match rejects the password.
                            for (int j = 0; j < spePassList.length; j++) {
                                if (fullPassword[i] == spePassList[j]) {
                                    containSpecial = true;
                                    break;
                                } else {
                                    if (j == spePassList.length - 1) {
                                        mView.get().showToastInfo(R.string.device_password_rule, Toast.LENGTH_SHORT);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                }

                // nCombine 1 requires at least one special character. nCombine 2 requires at least
                // two of the four classes: "abc123" has lower and number and passes, while
                // "abcdef" has one class and fails. Other values add no requirement.
                if (netResult.nCombine == 1) {
                    if (!containSpecial) {
                        mView.get().showToastInfo(R.string.device_password_rule_combine_1, Toast.LENGTH_SHORT);
                        return;
                    }
                } else if (netResult.nCombine == 2) {
                    boolean[] passwordContained = {containLower, containNumber, containSpecial, containUpper};
                    int containCount = 0;
                    for (boolean contained : passwordContained) {
                        if (contained) {
                            containCount++;
                        }
                    }

                    if (containCount < 2) {
                        mView.get().showToastInfo(R.string.device_password_rule_combine_2, Toast.LENGTH_SHORT);
                        return;
                    }
                }
                if (pwdResetMode == 1) {

                } else {
                    // Outside e-mail mode, a non-empty contact shorter than 11 characters is
                    // rejected.
                    if (extra.length() < 11) {
                        if (null != extra && 0 != extra.length()) {
                            {
                                mView.get().showToastInfo(R.string.device_init_china_tips, Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                    }
                }
                mView.get().showProgressDialog(R.string.device_init_initializing, false);
                // Starts the same worker as the non-alarm path, using the values read from the
                // view.
                initThread thread = new initThread(password, extra);
                thread.start();
            }

        } else {
            LogHelper.i("info","get rule error",null);
            mView.get().showToastInfo(R.string.device_init_failed, Toast.LENGTH_SHORT);
        }
    }
}
