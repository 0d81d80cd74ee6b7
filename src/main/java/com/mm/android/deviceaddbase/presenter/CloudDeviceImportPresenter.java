/*
 * Imports the devices of a cloud account into the local device store. startImport loads the saved
 * account name, password, type and login flags from the "dss_config" preferences. submitImport
 * takes the name and password from the view, saves them, then on a new thread fetches the
 * account's device list and inserts each device not already stored. The thread posts code 100 with
 * the fetch result to a Handler, which records the login flags, shows the outcome and posts an
 * event on success. The stored type also picks which of two portals the three link actions open.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.CloudDeviceImportConstract;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.logic.utility.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceImportPresenter<T extends CloudDeviceImportConstract.View>
        extends BasePresenter<T> implements CloudDeviceImportConstract.Presenter{
    private Context context;
    private String ddnsName;
    private String ddnsPassword;
    private int ddnsType;
    private boolean ddnsAutoLogin = false;
    private boolean ddnsLogined = false;
    /**
     * Computed only in startImport from the two saved flags and returned by validateInput; the
     * handler's later writes to those flags do not change it until startImport runs again.
     */
    private boolean autoLoginEnabled = false;
    public CloudDeviceImportPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void startImport() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        ddnsName = sharedPreferences.getString("ddnsName", "");
        ddnsPassword = sharedPreferences.getString("ddnsPassword", "");
        // With nothing saved, the type defaults to 4 and ddnsLogined to true, so a first run gives
        // autoLoginEnabled true.
        ddnsType = sharedPreferences.getInt("ddnsType", 4);
        ddnsAutoLogin = sharedPreferences.getBoolean("ddnsAutoLogin", false);
        ddnsLogined = sharedPreferences.getBoolean("ddnsLogined", true);
        autoLoginEnabled = ddnsAutoLogin || ddnsLogined;
        mView.get().showImportStart();
    }

    @Override
    public int getImportState() {
        return ddnsType;
    }

    @Override
    public void onImportProgress(int stateId) {
        // The type set here decides whether submitImport sends the password encrypted and which
        // portal the three link actions open.
        ddnsType = stateId;
    }

    @Override
    public String getCodeInput() {
        return ddnsName;
    }

    @Override
    public boolean validateInput() {
        return autoLoginEnabled;
    }

    @Override
    public void submitImport() {
        ddnsName = mView.get().getImportCode();
        // An empty name stops here with a toast, before anything is saved or fetched.
        if (ddnsName.length()==0){
            mView.get().showToastInfo(R.string.cloud_disk_account_null,Toast.LENGTH_SHORT);
            return;
        }
        ddnsPassword = mView.get().getDeviceName();
        // Only types 1 and 2 send the encrypted password. Every other type sends the text exactly
        // as entered; all types store it encrypted.
        if (ddnsType == 2 || ddnsType == 1) {
            ddnsPassword = CommonUtils.encryptPassword(ddnsPassword);
        }
        // commit writes synchronously before the fetch starts, so the entered account stays saved
        // even when the fetch fails.
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ddnsName", ddnsName);
        editor.putString("ddnsPassword", ddnsType == 2 || ddnsType == 1 ? ddnsPassword : CommonUtils.encryptPassword(ddnsPassword));
        editor.putInt("ddnsType", ddnsType);
        editor.commit();
        mView.get().showProgressDialog(R.string.common_msg_wait,false);
        // The account fetch and database inserts run on a plain thread; the result reaches the UI
        // only through handler, which runs on the thread that created it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Device> localList = new ArrayList<Device>();
                // localList is filled by the call and walked whatever nRet is, so any devices it
                // holds are inserted even when the result is non-zero.
                int nRet = LoginModule.instance().getDeviceListByAccount(ddnsName, ddnsPassword, ddnsType, localList);
                for (Device dev : localList) {
                    // A device is skipped when its name already exists or when its IP and port
                    // pair already exists, so repeating the import does not add duplicates.
                    if (DeviceManager.instance().isNameExist(dev.getDeviceName(),0)) {
                        continue;
                    }
                    if(DeviceManager.instance().isDevExist(dev.getIp(), String.valueOf(dev.getPort()),0))
                        continue;
                    DeviceManager.instance().insertCloudDevice(dev, context.getString(R.string.remote_chn_num),
                            context.getString(R.string.fun_alarm_out));
                }

                // what 100 tags the account fetch result; arg1 carries nRet, which handleMessage
                // maps to flags and a message.
                Message msg = new Message();
                msg.what = 100;
                msg.arg1 = nRet;
                handler.sendMessage(msg);
                mView.get().hideProgressDialog();
            }
        }).start();
    }

    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Returns only when isImportEnabled and isViewActive are both false; if either is
            // true, the result is handled.
            if(!mView.get().isImportEnabled() && !mView.get().isViewActive()) {
                return;
            }

            if (msg.what == 100) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                boolean autoLogin = mView.get().isCodeValid();
                // 2 clears both login flags and shows the import progress with no toast. 1 keeps
                // ddnsLogined true, toasts the empty-device message and calls showImportError. -1
                // clears both flags and toasts a timeout. Any other non-zero code writes no flags
                // and shows nothing, because only -1, 1 and 2 reach a view call.
                if (msg.arg1 != 0) {
                    int id = R.string.common_msg_request_timeout;
                    switch (msg.arg1) {
                        case 2:
                            id = R.string.common_msg_pwd_modify_login_error;
                            editor.putBoolean("ddnsAutoLogin", false);
                            editor.putBoolean("ddnsLogined", false);
                            break;
                        case 1:
                            id = R.string.ddns_empty_dev;
                            editor.putBoolean("ddnsAutoLogin", autoLogin);
                            editor.putBoolean("ddnsLogined", true);
                            break;
                        case -1:
                            id = R.string.common_msg_request_timeout;
                            editor.putBoolean("ddnsAutoLogin", false);
                            editor.putBoolean("ddnsLogined", false);
                            break;
                    }
                    editor.commit();
                    if (msg.arg1 == -1 || msg.arg1 == 1) {
                        mView.get().showToastInfo(id,Toast.LENGTH_SHORT);
                        mView.get().showImportProgress(View.INVISIBLE);
                    }else if (msg.arg1 == 2) {
                        mView.get().showImportProgress(View.VISIBLE);
                    }
                    if (id == R.string.ddns_empty_dev) {
                        mView.get().showImportError();
                    }
                } else {
                    // Zero is success: the flags are saved, then the cloud_import_action event is
                    // posted before the view is called.
                    editor.putBoolean("ddnsAutoLogin", autoLogin);
                    editor.putBoolean("ddnsLogined", true);
                    editor.commit();
                    new DeviceManagerCommonEvent("cloud_import_action").notifyEvent();
                    mView.get().showImportError();
                }
            }
        }
    };

    @Override
    public void cancelImport() {
        // cancelImport, retryImport and finishImport share one pattern. Type 1 selects the first
        // portal, and every other type, including the default 4, selects the second. The view
        // receives an ACTION_VIEW intent for the chosen link.
        Uri uri = Uri.parse("https://www.portal-two.example/users/registerLink");
        if(ddnsType == 1) {
            uri = Uri.parse("https://www.portal-one.example/users/registerLink");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        mView.get().handleImportResult(intent);
    }

    @Override
    public void retryImport() {
        Uri uri = Uri.parse("https://www.portal-two.example/users/getpass");
        if(ddnsType == 1) {
            uri = Uri.parse("https://www.portal-one.example/users/getpass");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        mView.get().handleImportResult(intent);
    }

    @Override
    public void finishImport() {
        Uri uri = Uri.parse("https://www.portal-two.example");
        if(ddnsType == 1) {
            uri = Uri.parse("https://www.portal-one.example");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        mView.get().handleImportResult(intent);
    }
}
