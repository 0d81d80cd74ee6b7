/*
 * Presenter for the access-control screen. It picks which access device to show, then opens the
 * door and reads lock and open-record state through AccessControlModel, forwarding each reply to
 * the view. The chosen device is remembered by IP in the DMSS local data provider. A device passed
 * in the bundle overrides the stored choice, and a bundle without one falls back to the stored IP,
 * then to the first listed device. Each request builds a DHBaseHandler whose handleBussiness
 * receives the model's reply, with what 1 meaning success. openDoor also times its request so the
 * wait dialog stays up for a while after the reply.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AccessControlConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AccessControlModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IAccessControlModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AccessControlPresenter<T extends AccessControlConstract.View, M extends IAccessControlModel>
        extends BasePresenter<T> implements AccessControlConstract.Presenter {

    protected M accessControlModel = (M) new AccessControlModel();
    /**
     * Start time of the latest openDoor request. A second openDoor before the first reply
     * overwrites it for both replies.
     */
    private long lastRequestTime;


    public AccessControlPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {

            Device deviceByAlarm = (Device) bundle.getSerializable("device");
            // Defaults to true when the key is absent, and is only used when the bundle carries a
            // device.
            boolean isPlaySetting = bundle.getBoolean("play_show_settings", true);

            // IP of the last chosen access device, or null when none was stored.
            String securityDeviceId = ProviderManager.getDMSSLocalDataProvider().getSelectedAccessDeviceIp();
            if (null != deviceByAlarm) {
                ProviderManager.getDMSSLocalDataProvider().setSelectedAccessDeviceIp(deviceByAlarm.getIp());
                mView.get().showDeviceInfo(deviceByAlarm);
                mView.get().setAlarmEnabled(isPlaySetting);
            } else if (null != securityDeviceId) {
                List<Device> deviceList = DeviceManager.instance().getAllDevice(4);
                // The list is searched for the stored IP; the first match is shown and the loop
                // stops.
                for (int i = 0; i < deviceList.size(); i++) {
                    if (securityDeviceId.equals(deviceList.get(i).getIp())) {
                        mView.get().showDeviceInfo(deviceList.get(i));
                        deviceByAlarm = deviceList.get(i);
                        break;
                    }
                }
                // No device has the stored IP. Example: a stored IP that matches neither of two
                // devices shows device 0 and stores its IP in place of the old one.
                if(deviceByAlarm == null){
                    if (deviceList == null || deviceList.size() == 0) {
                        mView.get().showEmptyState();
                    } else {
                        mView.get().showDeviceInfo(deviceList.get(0));
                        ProviderManager.getDMSSLocalDataProvider().setSelectedAccessDeviceIp(deviceList.get(0).getIp());
                    }
                }

            } else {
                // No device in the bundle and no stored IP: show the first device and store its
                // IP, or show the empty state.
                List<Device> deviceList = DeviceManager.instance().getAllDevice(4);
                if (deviceList == null || deviceList.size() == 0) {
                    mView.get().showEmptyState();
                } else {
                    mView.get().showDeviceInfo(deviceList.get(0));
                    ProviderManager.getDMSSLocalDataProvider().setSelectedAccessDeviceIp(deviceList.get(0).getIp());
                }
            }
        }

    }

    @Override
    public void setRemoteUnlock(final Device device, final boolean needShowProgressDialog) {
        // A null device is ignored before any dialog is shown.
        if (device == null) {
            return;
        }
        if (needShowProgressDialog) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
        }
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    // The success path passes arg1 and arg2 to showOpenResult and leaves the wait
                    // dialog to the view.
                    mView.get().showOpenResult(device, msg.arg1, msg.arg2);
                } else {
                    mView.get().hideProgressDialog();
                    // Failure replies may carry an Integer error code in obj; anything else is
                    // reported as -1.
                    if (msg.obj instanceof Integer) {
                        mView.get().showErrorCode((int) msg.obj);
                    } else {
                        mView.get().showErrorCode(-1);
                    }
                }
            }
        };
        accessControlModel.queryAccessControl(device, handler);
    }

    @Override
    public void setDoorLock(final Device device, int count, boolean showProgressDialog) {
        LogUtil.d("jdx", "getAccessDeviceOpenRecords device:" + device + "--" + "count:" + count + "--" + "showLoading:" + showProgressDialog);
        if (device == null) {
            return;
        }

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // Records arrive in the data bundle under openRecords; a success without a
                        // bundle only hides the dialog.
                        ArrayList mOpenRecords = bundle.getParcelableArrayList("openRecords");
                        mView.get().showOpenRecords(mOpenRecords);
                    }
                } else {
                    // Same error rule as setRemoteUnlock: an Integer obj is the code, otherwise
                    // -1.
                    if (msg.obj instanceof Integer) {
                        mView.get().showOpenRecordsError((int) msg.obj);
                    } else {
                        mView.get().showOpenRecordsError(-1);
                    }
                }
            }
        };
        accessControlModel.setAccessControlStatus(device, handler, count);
    }

    @Override
    public void openDoor(Device mDevice) {
        // Recorded before the request so the reply can measure how long it took.
        lastRequestTime = System.currentTimeMillis();
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Keep the progress dialog visible for at least 1.5 seconds after the request started
                if (System.currentTimeMillis() - lastRequestTime > 1500) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mView.get().cancelProgressDialog();
                        }
                    }, 0);
                } else {
                    // The delay counts from the reply, not from the request. Example: a reply
                    // after 400 ms waits a further 1500 ms, so the dialog stays up about 1.9 s in
                    // all.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mView.get().cancelProgressDialog();
                        }
                    }, 1500);
                }

                // A what of 1 carries a Boolean in obj that sets the open button's visibility.
                // Failure shows a toast and hides the button.
                if (msg.what == 1) {
                    mView.get().setOpenButtonVisible((Boolean) msg.obj);
                } else {
                    mView.get().showToastInfo(R.string.open_access_failed);
                    mView.get().setOpenButtonVisible(false);
                }
            }
        };
        accessControlModel.resetAccessControl(mDevice, handler);
    }
}
