/*
 * Keeps one in-memory device list that model loads refill in place and that the view displays.
 * loadDevices starts a DeviceListTask, whose callback deviceListResult goes through
 * setDeviceFilter, which reloads every device on success. Deletion takes two routes. selectDevice
 * unbinds a cloud device or updates a local one through the model. openDevice shows a device, or
 * for a shared cloud device asks to delete it with an UnShareConfigTask whose answer arrives in
 * onShareConfigResult. Both routes end in notifyDeviceDeleted, which reads the device field, so
 * that field must be set first.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UnShareConfigTask;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceListModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.push.PushConfigServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class DeviceListPresenter<T extends DeviceListConstract.View, M extends IDeviceListModel>
    extends BasePresenter<T> implements DeviceListTask.DeviceListCallBack,
    UnShareConfigTask.OnShareConfigResultListener, DeviceListConstract.Presenter {

  /**
   * Written only by setRefreshing and read only by isEditMode.
   */
  private boolean searchMode = false;
  private M model;
  /**
   * This same list instance is handed to the view, so clearing or refilling it changes what the
   * view holds.
   */
  private List<Device> devices = new ArrayList<Device>();

  /**
   * Set by openDevice and selectDevice. notifyDeviceDeleted and onShareConfigResult read this field rather than a
   * parameter.
   */
  private Device device;

  public DeviceListPresenter(T view) {
    super(view);
    // The model is always a DeviceListModel, so M must be a type it implements.
    this.model = (M) new DeviceListModel();
  }

  @Override
  public void setDeviceType(DeviceConstantHelper.DeviceType type) {
    mView.get().showLoading(true);
    DHBaseHandler handler = new DHBaseHandler(mView) {

      @Override
      protected void handleBussiness(Message msg) {
        mView.get().showLoading(false);
        // The list is cleared and refilled only after a successful load.
        if (msg.what == 1) {
          devices.clear();
          List<Device> d = (List<Device>) msg.obj;
          devices.addAll(d);
          mView.get().showDeviceList(devices,false);
        }
      }
    };
    model.loadDevices(type, false, false, "", handler);
  }

  /**
   * editMode switches the view into edit mode, but only after a successful load. A failed load
   * leaves the list and the mode unchanged.
   */
  private void refreshAllDevices(final boolean editMode) {
    mView.get().showLoading(true);
    DHBaseHandler handler = new DHBaseHandler(mView) {
      @Override
      protected void handleBussiness(Message msg) {
        mView.get().showLoading(false);
        if (msg.what == 1) {
          devices.clear();
          List<Device> d = (List<Device>) msg.obj;
          devices.addAll(d);
          mView.get().showDeviceList(devices,false);
          mView.get().hideLoading();
          if(editMode) {
            mView.get().showEditMode(true);
          }
        }
      }
    };
    model.loadDevices(DeviceConstantHelper.DeviceType.all, false, false, "", handler);
  }

  @Override
  public void renameDevice(String sn, String isOnline) {
    // Updates the online flag, not a name. Only the first device whose cloud serial matches sn,
    // ignoring case, is changed, devices without a cloud device are skipped, and an unknown sn
    // changes nothing.
    if(sn == null || isOnline == null) return;
    LogUtil.d("lyw","updateDeviceOnlineOfflineState sn:" + sn + "--isOnlineStr:" + isOnline);
    if(devices != null) {
      for(int i = 0; i < devices.size(); i++) {
        if(devices.get(i).getCloudDevice() != null && sn.equalsIgnoreCase(devices.get(i).getCloudDevice().getSN())) {
          devices.get(i).getCloudDevice().setIsOnline(isOnline);
          break;
        }
      }
    }
  }

  @Override
  public boolean isEditMode() {
    return searchMode;
  }

  @Override
  public void refreshList() {

  }

  @Override
  public void setRefreshing(boolean refreshing) {
    this.searchMode = refreshing;
  }

  @Override
  public void searchDevices(String keyword) {
    // The list is emptied first, so a null or blank keyword shows an empty list.
    devices.clear();
    if (keyword == null || "".equals(keyword.trim())) {
      mView.get().showDeviceList(devices,true);
    } else {
      // The model returns this list directly, so the search runs on the calling thread.
      List<Device> d = model.getDevices(DeviceConstantHelper.DeviceType.all, false, true, keyword);
      devices.addAll(d);
      mView.get().showDeviceList(devices,true);
    }
  }

  public void notifyEmpty() {
    mView.get().showError();
  }

  @Override
  public void handleArgs(Bundle args, int instance) {
    // These flags are written into the caller's Bundle before it goes to the play provider.
    args.putBoolean("play_show_settings", false);
    args.putBoolean("play_show_none", true);
    ProviderManager.getPlayProvider().startPlay(args, instance);
  }

  @Override
  public int getDeviceCount() {
    return model.getDeviceCount();
  }


  @Override
  public void loadDevices() {
    String userId = ProviderManager.getAccountCustomProvider().getUsername(3);
    String sid = ProviderManager.getUserProvider().getSessionId();
    DeviceListTask task =
        new DeviceListTask(ProviderManager.getAppProvider().getAppContext(), userId, sid, this);
    task.setIsManualRefresh(true);
    // Each call creates a new cached thread pool for its task.
    task.executeOnExecutor(Executors.newCachedThreadPool());
  }

  @Override
  public void selectDevice(final Device device) {
    // Ids at or above CLOUD_DEVICE_BASE are cloud devices and are unbound on the server. Lower ids
    // take the local model path.
    if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
      mView.get().showProgressDialog(R.string.common_msg_wait,false);
      UnBindDeviceTask task =
          new UnBindDeviceTask(device.getCloudDevice().getSN(), device, new UnBindDeviceTask.OnUnBindDeviceResultListener() {
            @Override
            public void onUnBindDeviceResult(int state) {
              // Only state 20000 counts as success. Any other state keeps the device and shows an
              // error toast.
              if (state != 20000) {
                mView.get().hideProgressDialog();
                mView.get().showToastInfo(R.string.cloud_delete_device_error,
                    Toast.LENGTH_SHORT);
              } else {
                // With an empty session id, the model and push cleanup is skipped, yet the device
                // is still removed from the view below.
                if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getSessionId())) {
                  model.deleteDevice(device.getCloudDevice().getId());
                  model.removeDeviceBySn(device.getCloudDevice().getSN());
                  ProviderManager.getDeviceProvider().updateDeviceState(device.getId(), 0);
                  if (PushManager.instance().isDeviceSubscribed(device.getId())) {
                    PushManager.instance().delPushByDeviceId(device.getId());
                    // Stopping the push alarm and logging out run on a separate thread that
                    // nothing waits for, so the view is updated before they finish.
                    new Thread() {
                      @Override
                      public void run() {
                        String deviceToken = ProviderManager.getPushProvider().getRegisterId();
                        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                        IN_PushAlarmStop inPushAlarmStop = new IN_PushAlarmStop();
                        inPushAlarmStop.strRegisterID = deviceToken;
                        PushConfigServer.instance().stopPushAlarm(loginHandle.handle, inPushAlarmStop);
                        LoginModule.instance().logOut(device.getId());
                      }
                    }.start();
                  }

                }
                mView.get().hideProgressDialog();
                // Assigned before notifyDeviceDeleted because that method reads the field rather
                // than a parameter.
                DeviceListPresenter.this.device = device;
                notifyDeviceDeleted();
              }
            }

          });
      task.executeOnExecutor(Executors.newCachedThreadPool());

    } else {
      DHBaseHandler handler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
          mView.get().hideProgressDialog();
          if (msg.what == 1) {
            DeviceListPresenter.this.device = device;
            notifyDeviceDeleted();
          } else if (msg.what == 2) {
            mView.get().showToastInfo(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
          }
        }
      };
      this.model.updateDevice(device, handler);

    }

  }

  @Override
  public void openDevice(Device device,Context context) {
    this.device = device;
    if(device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
      // A shared cloud device (flag 1) is never opened here; the user is instead asked to delete
      // it.
      if (device.getCloudDevice().getIsShared() == 1) {
        confirmDeleteShared(device,context);
      } else {
        mView.get().showDevice(device);
      }
    }else {
      mView.get().showDevice(device);
    }
  }

  protected void confirmDeleteShared(final Device device,Context context){
    new CommonAlertDialog.Builder(context)
        .setMessage(R.string.dev_msg_delete)
        .setCancelable(false)
        .setNegativeButton(R.string.common_cancel, null)
        .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
          @Override
          public void onClick(CommonAlertDialog dialog, int which) {
            mView.get().showProgressDialog(R.string.common_msg_wait,false);
            List cloudDevices = new ArrayList<>();
            cloudDevices.add(device.getCloudDevice());
            // Passing this presenter as the listener routes the outcome to onShareConfigResult,
            // which relies on the device field set in openDevice.
            UnShareConfigTask unShareConfigTask = new UnShareConfigTask(String.valueOf(ProviderManager.getUserProvider().getUserId()), cloudDevices, DeviceListPresenter.this);
            unShareConfigTask.executeOnExecutor(Executors.newCachedThreadPool());
          }
        }).show();

  }

  @Override
  public void setDeviceFilter(int state,boolean editMode) {

    // A rapid repeat call is dropped before any view change.
    if (UIUtils.isFastDoubleClick()) {
      return;
    }
    mView.get().showLoading(false);
    // The loading indicator is already hidden, but nothing else happens while the view is
    // inactive.
    if(!mView.get().isViewActive()) return;
    if (state == 20000) {
      mView.get().showEmpty();
      refreshAllDevices(editMode);
    } else {
      // States 40004 and 40005 fail silently, while every other non-20000 state shows a
      // refresh-failure toast.
      if(state != 40004
          && state != 40005) {
        mView.get().showToastInfo(R.string.cloud_device_list_refresh_fail_toast,
            Toast.LENGTH_SHORT);
      }
      if(editMode) {
        mView.get().showEditMode(false);
      }
    }
  }

  @Override
  public void deviceListResult(int state) {
    // editMode is always true here, so a successful refresh ends in edit mode and a failed one
    // turns edit mode off.
    setDeviceFilter(state, true);
  }


  @Override
  public void onShareConfigResult(int result) {
    mView.get().hideProgressDialog();
    if (result == 20000) {
      // Only the local record is deleted here, using the cloud id of the device stored in the
      // field.
      model.deleteDevice(device.getCloudDevice().getId());
      notifyDeviceDeleted();
    } else {
      mView.get().showToastInfo(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
    }
  }

  private void notifyDeviceDeleted() {
    // The app-wide event is sent before the view drops the device.
    CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_DELETED);
    mView.get().removeDevice(device);
  }
}
