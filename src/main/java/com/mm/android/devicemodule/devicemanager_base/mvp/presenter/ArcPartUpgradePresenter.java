/*
 * Drives the upgrade screen for one part of a device. dispatchBundleData stores the device, the
 * part and its ArcPartInfo, and every later call reads those fields. loadUpgradeInfo asks whether
 * the part can be upgraded and, if so, fetches its current progress. getUpgradeProgress fetches
 * the progress on its own. checkAndUpgrade checks battery level and power type before it calls
 * performUpgrade. Each network call runs as a BaseRxOnSubscribe on an RxThread and reports back
 * through a handler, where a what of 1 means success.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartUpgradeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcStatusModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

public class ArcPartUpgradePresenter<T extends ArcPartUpgradeConstract.View> extends BasePresenter<T>
        implements ArcPartUpgradeConstract.Presenter {

    /**
     * Package-private because ArcPartUpgradeQueryTask reads device and devicePart straight from
     * the presenter. Both stay null until dispatchBundleData receives a bundle.
     */
    DeviceEntity device;
    AlarmPartEntity devicePart;
    private ArcPartInfo arcPartInfo;
    /**
     * Package-private so that ArcPartUpgradeInfoHandler can build error tips with this context.
     */
    Context context;
    private ArcStatusModel statusModel;

    public ArcPartUpgradePresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.statusModel = new ArcStatusModel();
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        // A null bundle leaves every field unset, so loadUpgradeInfo, checkAndUpgrade and
        // performUpgrade then start no request because device is null.
        if (null != data) {
            device = (DeviceEntity) data.getSerializable("device");
            devicePart = (AlarmPartEntity) data.getSerializable("device_part");
            arcPartInfo = ((ArcPartInfo) data.getSerializable("ArcPartInfo"));
        }
    }

    public String getPartSn() {
        return null != devicePart ? devicePart.getSn() : "";
    }

    public String getPartType() {
        return null != devicePart ? devicePart.getType() : "";
    }

    public void loadUpgradeInfo() {
        if (null == device) {
            return;
        }
        // The dialog is not cancelable (false), and the handler below hides it on both outcomes.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // Success data arrives in a Bundle, not in obj. addApInfo always holds the query
                // result, which may be null. apUpgradeProgress is present only for an upgradeable
                // part, so showUpgradeStatus can receive a null progress.
                if (1 == msg.what) {
                    Bundle data = msg.getData();
                    if (null != data) {
                        ArcPartUpgrade apUpgrade = data.getParcelable("addApInfo");
                        UpgradeStatusInfo apUpgradeProgress = data.getParcelable("apUpgradeProgress");
                        mView.get().showUpgradeStatus(apUpgrade, apUpgradeProgress);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // This runs off the main thread with a 15000 timeout. The handler's else branch
                // treats any message other than 1 as carrying a BusinessException in obj.
                ArcPartUpgrade apUpgrade = ProviderManager.getSaasService().queryArcPartUpgrade(device.getSN(), devicePart.getSn(), 15000);
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                // Progress is fetched only when the part can be upgraded. For example, a null
                // result or an isCanBeUpgrade of false skips the second call, and only addApInfo
                // is sent.
                if (null != apUpgrade && apUpgrade.isCanBeUpgrade()) {
                    UpgradeStatusInfo apUpgradeProgress = ProviderManager.getSaasService().getArcPartUpgradeProgress(
                            device.getSN(), devicePart.getSn(), 15000);
                    data.putParcelable("addApInfo", apUpgrade);
                    data.putParcelable("apUpgradeProgress", apUpgradeProgress);
                } else {
                    data.putParcelable("addApInfo", apUpgrade);
                }
                msg.setData(data);
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        new RxThread().createThread(task);
    }

    public void getUpgradeProgress() {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // A failure is not shown as an error. The view gets a null status instead, so
                // showStatusInfo has to accept null.
                if (1 == msg.what) {
                    UpgradeStatusInfo statusInfo = (UpgradeStatusInfo) msg.obj;
                    mView.get().showStatusInfo(statusInfo);
                } else {
                    LogUtil.d("ArcPartUpgradeActivity", "getApUpgradeProgress error is enter");
                    mView.get().showStatusInfo((UpgradeStatusInfo) null);
                }
            }
        };
        // Without a device the handler is built but no task starts, so the view gets no callback.
        if (null != device) {
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    UpgradeStatusInfo apUpgradeProgress = ProviderManager.getSaasService().getArcPartUpgradeProgress(device.getSN(),
                            devicePart.getSn(), 30000);
                    handler.obtainMessage(1, apUpgradeProgress).sendToTarget();
                }
            };
            new RxThread().createThread(task);
        }
    }

    /**
     * 升级:先查询ARC状态，然后判断是否可以升级
     */
    public void checkAndUpgrade(final String vision) {
        if (null != device) {
            if (null != arcPartInfo) {
                // The battery rule applies only when ArcPartInfo was supplied. At 20 percent or
                // below the upgrade is refused before any request is made; at 21 it goes on to the
                // status query.
                if (arcPartInfo.getBatteryPercent()<= 20 ) {
                    mView.get().showUpgradeProgress(R.string.arc_low_power_notallow_upgrade);
                    return;
                }
            }
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            // The status query sends the device's stored user name and getPassWord value.
            ArcDeviceReq request = new ArcDeviceReq(device.getSN(), device.getUserName(), device.getPassWord());
            LCBusinessHandler handler = new LCBusinessHandler(context) {
                @Override
                public void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        ArcDeviceInfo arcDeviceInfo = (ArcDeviceInfo) msg.obj;
                        // A power type of 1 shows arc_main_poewer_disconnect and stops there. Any
                        // other type, or a null info, goes on to performUpgrade with the same
                        // vision string.
                        if (null != arcDeviceInfo && arcDeviceInfo.getPowerType() == 1) {
                            mView.get().showUpgradeProgress(R.string.arc_main_poewer_disconnect);
                        } else {
                            performUpgrade(vision);
                        }
                    } else {
                        // If the status query fails, an upgrade error is shown and no upgrade is
                        // attempted.
                        mView.get().showUpgradeProgress(R.string.arc_upgrade_error);
                    }
                }
            };
            statusModel.queryArcStatus(request, handler);
        }
    }

    /**
     * 升级
     */
    public void performUpgrade(final String vision) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // On success the Boolean returned by the service goes to setUpgradeEnabled. A
                // false result therefore still counts as a completed request and does not produce
                // the failure toast.
                if (1 == msg.what) {
                    mView.get().setUpgradeEnabled((Boolean) msg.obj);
                } else {
                    mView.get().showToastInfo(R.string.device_settings_cloud_upgrade_faild, Toast.LENGTH_SHORT);
                }
            }
        };
        if (null != device) {
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    // vision is passed unchanged to upgradeArcPart, with a 30000 timeout.
                    boolean success = ProviderManager.getSaasService().upgradeArcPart(device.getSN(), devicePart.getSn(), vision,
                                                                         30000);
                    handler.obtainMessage(1, success).sendToTarget();
                }
            };
            new RxThread().createThread(task);
        }
    }
}
