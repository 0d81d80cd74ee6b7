/*
 * Presenter for linking a device to doorbells and choosing its ring sound. loadDsInfo fills the
 * view with one unchecked entry per stored doorbell. submit saves the chosen ring first and, only
 * when that succeeds, the serials checked in the view, with each step answering through a Handler
 * created on the calling thread. The device comes from the intent's deviceEntity extra, so
 * dispatchIntentData must run before submit, setRingSound or setAboutDs.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AddAboutBellConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.model.IAddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AddAboutBellPresenter<T extends AddAboutBellConstract.View, F extends IAddDeviceModel> extends BasePresenter<T> implements AddAboutBellConstract.Presenter {

    /**
     * Selected ring index; -1 means no ring was chosen, which makes submit skip the ring save.
     */
    private int ringIndex = -1;
    private F model;
    private DeviceEntity deviceEntity;
    private ArrayList<AboutDSInfo> aboutDsInfos;

    public AddAboutBellPresenter(T view) {
        super(view);
        // The cast is unchecked, so AddDeviceModel must fit whatever F a caller declares.
        model = (F) new AddDeviceModel();
    }


    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public void setSelectedIndex(int which) {
        ringIndex = which;
    }

    @Override
    public int getSelectedIndex() {
        return ringIndex;
    }

    @Override
    public void loadDsInfo() {
        // Loads the current user's devices from the local DeviceDao, filtered by
        // getAllDeviceListWithNeedWithOutShared with argument 6.
        List<DeviceEntity> doorBells = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),ProviderManager.getAccountCustomProvider().getUsername(3)).getAllDeviceListWithNeedWithOutShared(6);
        // A fresh list is built on each call, so earlier check marks are lost on reload.
        aboutDsInfos = new ArrayList<AboutDSInfo>();
        for (DeviceEntity deviceEntity : doorBells) {
            AboutDSInfo aboutDSInfo = new AboutDSInfo();
            aboutDSInfo.setChecked(false);
            aboutDSInfo.setSn(deviceEntity.getSN());
            aboutDSInfo.setName(deviceEntity.getDeviceName());
            aboutDsInfos.add(aboutDSInfo);
        }
        mView.get().showDsInfoList(aboutDsInfos);
    }

    @Override
    public void submit() {
        mView.get().showProgressDialog(com.mm.android.deviceaddmoudle.R.string.common_msg_wait, false);

        final List<String> aboutDs = new ArrayList<String>();
        // Checked state is read from the view's list, not from aboutDsInfos, so the selections
        // made in the view are what count.
        List<AboutDSInfo> aboutDSInfos = mView.get().getDsInfoList();
        for (AboutDSInfo aboutDSInfo : aboutDSInfos) {
            if (aboutDSInfo.isChecked()) {
                aboutDs.add(aboutDSInfo.getSn());
            }
        }
        // 先保存铃声，成功后再保存关联的门铃列表
        if (ringIndex != -1) {
            setRingSound(ringIndex);
        } else {
            // With no ring chosen, the doorbell list is saved directly; if nothing is checked
            // either, success is reported at once without any model call.
            if (aboutDs.size() > 0) {
                setAboutDs(aboutDs);
            } else {
                mView.get().showToastInfo(com.mm.android.deviceaddmoudle.R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
                mView.get().hideProgressDialog();
                mView.get().showProgress();
            }
        }
    }

    @Override
    public DeviceEntity getDevice() {
        return deviceEntity;
    }

    private void onSaveSucceeded() {
        // The checked serial list is rebuilt here because the one built in submit is local and
        // gone by the time the ring save answers.
        List<String> aboutDs = new ArrayList<String>();
        List<AboutDSInfo> aboutDSInfos = mView.get().getDsInfoList();
        for (AboutDSInfo aboutDSInfo : aboutDSInfos) {
            if (aboutDSInfo.isChecked()) {
                aboutDs.add(aboutDSInfo.getSn());
            }
        }
        if (aboutDs.size() > 0) {
            setAboutDs(aboutDs);
        } else {
            mView.get().showToastInfo(com.mm.android.deviceaddmoudle.R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
            mView.get().hideProgressDialog();
            mView.get().showProgress();
        }
    }

    public void setRingSound(int which) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // If the view has gone inactive, only the progress dialog is closed and the result
                // is ignored.
                if (!mView.get().isViewActive()) {
                    mView.get().hideProgressDialog();
                    return;
                }
                if (msg.what == 1) {
                    // For what 1, obj must be a Boolean; unboxing a null or another type would
                    // throw.
                    boolean b = (boolean) msg.obj;
                    if (b) {
                        onSaveSucceeded();
                    } else {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }

                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }

            }
        };
        model.setRing(deviceEntity.getSN(), which, handler);
    }

    public void setAboutDs(List<String> ds_sn_ids) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!mView.get().isViewActive()) {
                    mView.get().hideProgressDialog();
                    return;
                }
                // Here success is signalled by what 20000, unlike the what 1 used by the ring
                // save.
                if (msg.what == 20000) {
                    mView.get().showToastInfo(com.mm.android.deviceaddmoudle.R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
                    mView.get().hideProgressDialog();
                    mView.get().showProgress();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        model.setAboutDsList(deviceEntity.getSN(), ds_sn_ids, handler);
    }

    @Override
    public boolean isSelectionValid() {
        List<AboutDSInfo> aboutDSInfos = mView.get().getDsInfoList();
        boolean has_selected = false;
        for (AboutDSInfo aboutDSInfo : aboutDSInfos) {
            if (aboutDSInfo.isChecked()) {
                has_selected = true;
                break;
            }
        }
        // Valid when a ring is chosen or at least one doorbell is checked; for example, ringIndex
        // -1 with nothing checked gives false.
        return (ringIndex != -1 || has_selected);
    }

    public void finishView() {
        // Hides the view's progress, the counterpart of the showProgress call made after a
        // successful save.
        mView.get().hideProgress();
    }
}
