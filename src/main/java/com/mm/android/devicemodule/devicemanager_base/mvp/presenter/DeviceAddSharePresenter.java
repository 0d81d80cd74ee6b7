/*
 * Shares one device with another account. The device serial and the list of users who already have
 * it come from an Intent or a Bundle. The target account is then checked and the user confirms. A
 * background task sends the share request and reports back through a handler that updates the
 * view. If the share fails with any error other than two specific codes, the task looks up the
 * registration state of both the target and the current account and maps the pair to an integer
 * error state. dispatchIntentData or dispatchBundleData must run before shareDevice, because they
 * set deviceSN, sharedUsers and isType11Device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAddShareConstract;
import com.mm.android.devicemodule.devicemanager_phone.utils.UIUtility;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.bean.AccountState;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddSharePresenter<T extends DeviceAddShareConstract.View> extends BasePresenter<T> implements DeviceAddShareConstract.Presenter {

    private Context context;
    private String deviceSN;
    private List<ShareFriendInfo> sharedUsers;
    /**
     * Becomes true only when the stored device has type 11 and is never reset to false. While it
     * is true, every share sends an empty function string.
     */
    private boolean isType11Device;

    public DeviceAddSharePresenter(T mView, Context context) {
        super(mView);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("deviceSN");
            // This is an unchecked cast. If the extra is absent the list is null, and
            // checkShareTarget then skips both the limit check and the duplicate check.
            sharedUsers = (List<ShareFriendInfo>) intent.getSerializableExtra("shareUsers");
            DeviceEntity mDevice = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
            if (mDevice != null && mDevice.getDeviceType() == 11) {//是否是d11设备
                isType11Device = true;
                // Because the flag was just set, the ternary always yields View.GONE. Devices of
                // other types never make this call, so the view keeps its own default.
                mView.get().showShareState(isType11Device ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // Reads the same two keys as dispatchIntentData, from a Bundle instead, and repeats the
        // same type 11 lookup.
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            deviceSN = bundle.getString("deviceSN");
            sharedUsers = (List<ShareFriendInfo>) bundle.getSerializable("shareUsers");
            DeviceEntity mDevice = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
            if (mDevice != null && mDevice.getDeviceType() == 11) {//是否是d11设备
                isType11Device = true;
                mView.get().showShareState(isType11Device ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void shareDevice(final String account, final String functions, final Context context) {
        // The confirmation dialog appears only for a valid target. When the target is rejected,
        // checkShareTarget has already shown its own toast, except for an empty account, which is
        // rejected silently.
        if (checkShareTarget(account, context)) {
            new CommonAlertDialog.Builder(context).setMessage(R.string.device_function_add_share_tips)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // The progress dialog opened here is closed by the handler in
                            // shareToAccount, whatever message arrives.
                            mView.get().showProgressDialog(R.string.common_msg_wait, false);
                            LogHelper.d("blue", "start share getCurrentPlatform:" + ProviderManager.getAppProvider().getCurrentPlatform(), null);
                            shareToAccount(account, functions);
                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {

                }
            }).show();
        }

    }


    /**
     * Returns false for an empty account with no message. A null account throws at length(). The
     * other checks, in order, are: sharing to oneself, the limit of 6 existing shares, and a
     * duplicate account.
     */
    private boolean checkShareTarget(String account, Context context) {

        if (account.length() == 0) {
            return false;
        }

        UniUserInfo unifiedUserInfo = ProviderManager.getUserProvider().getUserInfo();

        // When the user's country supports phone login and a phone number is set, the comparison
        // is an exact match on the phone. Otherwise it compares the account name, ignoring case.
        if (CountryHelper.supportPhone(unifiedUserInfo.getCountry()) && !TextUtils.isEmpty(unifiedUserInfo.getPhone())) {
            if (account.equals(unifiedUserInfo.getPhone())) {
                mView.get().showToastInfo(context.getString(R.string.device_function_add_share_not_to_self), Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            if (account.toLowerCase().equals(ProviderManager.getUserProvider().getUserAccount().toLowerCase())) {
                mView.get().showToastInfo(context.getString(R.string.device_function_add_share_not_to_self), Toast.LENGTH_SHORT);
                return false;
            }
        }


        if (sharedUsers != null) {
            // The limit is checked before duplicates. With 6 entries any account is refused with
            // the max toast. With 5 entries the loop runs and rejects only a case-insensitive
            // match.
            if (sharedUsers.size() >= 6) {
                mView.get().showToastInfo(context.getString(R.string.device_function_add_share_max), Toast.LENGTH_SHORT);
                return false;
            } else {
                for (ShareFriendInfo info : sharedUsers) {
                    if (info.getAccount().toLowerCase().equals(account.toLowerCase())) {
                        mView.get().showToastInfo(context.getString(R.string.device_function_add_shared_account), Toast.LENGTH_SHORT);
                        return false;
                    }
                }
            }
        }

        return true;
    }


    /**
     * The handler sorts results by message content. what 1 carries the share key. An Integer obj
     * is a mapped registration state. Any other non-null obj is treated as a BusinessException.
     */
    private void shareToAccount(final String account, final String funcitons) {
        LCBusinessHandler businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(R.string.device_function_share_success, AppDefine.TOAST_COMPLETE_CODE);
                    String shareKey = (String) msg.obj;
                    // Passes 20000 as the result code together with the target account and the
                    // returned share key.
                    mView.get().showShareResult(20000, account, shareKey);
                } else if (msg.obj != null && msg.obj instanceof Integer) {
                    int nState = (Integer) msg.obj;
                    mView.get().showShareError(nState);
                } else {
                    if (msg.obj != null) {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,context), Toast.LENGTH_SHORT);
                        return;
                    }
                }

            }
        };
        final LCBusinessHandler handler = businessHandler;
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<ShareInfo> shareInfos = new ArrayList<>();
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setAccount(account);
                // 对11系设备，分享默认无具体的权限
                shareInfo.setFunctions((isType11Device ? "" : funcitons));
                // Accounts that StringHelper.isPhone recognises are sent as Phone, and all others
                // as Email.
                shareInfo.setAccountType(StringHelper.isPhone(account) ? UniAccountUniversalInfo.AccountType.Phone.name() : UniAccountUniversalInfo.AccountType.Email.name());
                shareInfos.add(shareInfo);

                // Reads the device again on the background task to get its credentials. If no
                // device matches deviceSN, the next line throws.
                DeviceEntity mDevice = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
                String devUsername = mDevice.getUserName();
                String devPassword = mDevice.getRealPwd();
                try {
                    String shareKey = ProviderManager.getShareProvider().shareDevice(devUsername, devPassword, deviceSN, "", shareInfos, 15000);
                    if (handler != null) {
                        // On success only, the share key is sent as the message object with what
                        // 1.
                        handler.obtainMessage(1, shareKey).sendToTarget();
                    }
                } catch (BusinessException e) {

                    // These two codes skip the state lookup. The exception goes to the handler as
                    // obj, with the error code in arg1 and the expand code in arg2.
                    if (e.errorCode == 22005 || e.errorCode == 23036) {
                        handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
                        return;
                    }

                    int nState = -1;
                    ArrayList<String> friendAccounts = new ArrayList<>();
                    friendAccounts.add(account);
                    // Adds the current account's email to the list so that one request returns
                    // both states.
                    friendAccounts.add(ProviderManager.getAccountProvider().getAccountEmail());
                    // This call is outside the try, so a BusinessException it throws leaves doTask
                    // rather than reaching the handler from here.
                    List<AccountState> accountStates = ProviderManager.getShareProvider().getAccountStates(friendAccounts, UIUtility.getAccountStateParam(context), 15000);
                    String selfState = "";
                    String friendState = "";
                    if (accountStates != null) {
                        for (int i = 0; i < accountStates.size(); i++) {
                            // Each entry is matched to the current account first, ignoring case.
                            // An entry counts as the friend's only if it does not match the
                            // current account.
                            if (ProviderManager.getAccountProvider().getAccountEmail().equalsIgnoreCase(accountStates.get(i).getAccount())) {
                                selfState = accountStates.get(i).getState();
                            } else if (account.equalsIgnoreCase(accountStates.get(i).getAccount())) {
                                friendState = accountStates.get(i).getState();
                            }
                        }
                    }
                    // map the registration states of both accounts to the share error state
                    if ("upgradeable".equals(selfState)) {
                        // Example: self "upgradeable" gives -100 for friend "upgradeable", 3 for
                        // "unregistered", 1 for "registered", and -100 for an empty or unknown
                        // friend state.
                        if ("upgradeable".equals(friendState)) {
                            nState = -100;
                        } else if ("unregistered".equals(friendState)) {
                            nState = 3;
                        } else if ("registered".equals(friendState)) {
                            nState = 1;
                        } else {
                            nState = -100;
                        }
                    } else if ("unregistered".equals(selfState)) {
                        // When the current account is unregistered, any of the three known friend
                        // states gives -1. Only an empty or unknown friend state gives -100.
                        if ("upgradeable".equals(friendState) || "unregistered".equals(friendState) || "registered".equals(friendState)) {
                            nState = -1;
                        } else {
                            nState = -100;
                        }
                    } else if ("registered".equals(selfState)) {
                        // Example: self "registered" gives 2 for friend "upgradeable" and 3 for
                        // "unregistered". A registered friend or an unknown state gives -100.
                        if ("upgradeable".equals(friendState)) {
                            nState = 2;
                        } else if ("unregistered".equals(friendState)) {
                            nState = 3;
                        } else if ("registered".equals(friendState)) {
                            nState = -100;
                        } else {
                            nState = -100;
                        }
                    } else {
                        // Also covers a null state list or no entry for the current account,
                        // because selfState then stays empty.
                        nState = -100;
                    }
                    if (handler != null) {
                        // Sends the state as an Integer so the handler routes it to
                        // showShareError.
                        handler.obtainMessage(2, Integer.valueOf(nState)).sendToTarget();
                    }
                }
            }

        };

        // The task is handed to RxThread, and results come back only through the handler messages.
        new RxThread().createThread(baseRxOnSubscribe);

    }
}
