/*
 * Drives the device-type selection step, using the shared add-device info as its only state.
 * loadTypes chooses which fixed type list to show, depending on whether a gate device is set and
 * on the add way. filterTypes and selectType check the user provider's basic URL, the app type and
 * the add way, store the chosen type, and move the view to loading, retry, error or an online
 * check. checkOnline asks the model to query the device and passes the handler, whose reply either
 * records a status or leads to dispatchNextStep.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AddDeviceTypeSelectConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceTypeSelectPresenter<T extends AddDeviceTypeSelectConstract.View, M extends AddDeviceModel> extends BasePresenter<T> implements AddDeviceTypeSelectConstract.Presenter {

    /**
     * The common and standard lists hold the same five keys in the same order. They are built
     * separately in the constructor.
     */
    private List<String> commonDeviceTypes;
    private List<String> standardDeviceTypes;
    /**
     * Holds seven cloud model names. They are shown as search results, and filterTypes checks for
     * most of them with contains.
     */
    private List<String> cloudDeviceTypes;

    /**
     * A message with what 0 stores its obj string as the device status and shows loading. Any
     * other what value goes on to dispatchNextStep. Either way the wait dialog from filterTypes is
     * hidden first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();

            if (msg.what == 0) {
                AddDeviceModel.getSharedDeviceInfo().setDeviceStatus((String) msg.obj);

                mView.get().showLoading();
            } else {
                dispatchNextStep();
            }
        }
    };
    /**
     * A plain AddDeviceModel cast to M. Its check methods report back through handler.
     */
    M model = (M) new AddDeviceModel();

    public AddDeviceTypeSelectPresenter(T view) {
        super(view);
        LogHelper.d("blue", "AddDeviceTypeSelectPresenter Info = " + AddDeviceModel.getSharedDeviceInfo().toString(), null);
        // All three lists are filled in the constructor, so loadTypes can use them immediately.
        initCommonTypes();
        initStandardTypes();
        initCloudTypes();
    }

    private void initCommonTypes() {
        commonDeviceTypes = new ArrayList<>();
        commonDeviceTypes.add(AddDeviceModel.wiredCameraKey);
        commonDeviceTypes.add(AddDeviceModel.nvrDevicesKey);
        commonDeviceTypes.add(AddDeviceModel.dvrXvrDevicesKey);
        commonDeviceTypes.add(AddDeviceModel.ivssKey);
        commonDeviceTypes.add(AddDeviceModel.wirelessCameraKey);

    }

    private void initStandardTypes() {
        standardDeviceTypes = new ArrayList<>();
        standardDeviceTypes.add(AddDeviceModel.wiredCameraKey);
        standardDeviceTypes.add(AddDeviceModel.nvrDevicesKey);
        standardDeviceTypes.add(AddDeviceModel.dvrXvrDevicesKey);
        standardDeviceTypes.add(AddDeviceModel.ivssKey);
        standardDeviceTypes.add(AddDeviceModel.wirelessCameraKey);
    }

    private void initCloudTypes() {
        cloudDeviceTypes = new ArrayList<>();
        cloudDeviceTypes.add(AddDeviceModel.ara24Model);
        cloudDeviceTypes.add(AddDeviceModel.ard323Model);
        cloudDeviceTypes.add(AddDeviceModel.ard1233Model);
        cloudDeviceTypes.add(AddDeviceModel.ara12Model);
        cloudDeviceTypes.add(AddDeviceModel.ara13Model);
        cloudDeviceTypes.add(AddDeviceModel.ara43Model);
        cloudDeviceTypes.add(AddDeviceModel.arm310Model);
    }

    @Override
    public void loadTypes() {
        // When a gate device is set, only the cloud list is shown, as a search result, with
        // highlight 8 and selection 0, and the other branches are skipped.
        if (AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice() != null) {
            mView.get().highlightType(8);
            mView.get().showSelectedType(0);
            mView.get().showSearchResult(cloudDeviceTypes);
            return;
        }
        // Add way 101 shows the standard list with both highlight and selection at 8 and no search
        // result. Any other add way shows the common list at 0 plus the cloud search result.
        if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 101) {
            mView.get().showTypeList(standardDeviceTypes);
            mView.get().highlightType(8);
            mView.get().showSelectedType(8);
        } else {
            mView.get().showTypeList(commonDeviceTypes);
            mView.get().highlightType(0);
            mView.get().showSelectedType(0);
            mView.get().showSearchResult(cloudDeviceTypes);
        }
    }

    @Override
    public void filterTypes(String deviceTypeInfo) {
        String basicUrl = ProviderManager.getUserProvider().getBasicUrl();
        // The guards use contains, so the string only needs to include a key anywhere. This first
        // guard rejects an alarm box when a basic URL is set and the app type is 100.
        if (!TextUtils.isEmpty(basicUrl) && ProviderManager.getAppProvider().getAppType() == 100 && deviceTypeInfo.contains(AddDeviceModel.alarmBoxKey)) {
            mView.get().showToastInfo(R.string.cloud_add_device_not_support, Toast.LENGTH_SHORT);
            return;
        } else if (TextUtils.isEmpty(basicUrl) && (deviceTypeInfo.contains(AddDeviceModel.bellRingKey) || deviceTypeInfo.contains(AddDeviceModel.doorbellKey)
                || deviceTypeInfo.contains(AddDeviceModel.l26Suffix) || deviceTypeInfo.contains(AddDeviceModel.c26Suffix)
                || deviceTypeInfo.contains(AddDeviceModel.ard323Model) || deviceTypeInfo.contains(AddDeviceModel.ard1233Model) || deviceTypeInfo.contains(AddDeviceModel.ara12Model)
                || deviceTypeInfo.contains(AddDeviceModel.ara24Model) || deviceTypeInfo.contains(AddDeviceModel.ara13Model) || deviceTypeInfo.contains(AddDeviceModel.ara43Model)
                || deviceTypeInfo.contains(AddDeviceModel.arm310Model) || deviceTypeInfo.contains(AddDeviceModel.ipcF26FModel) || deviceTypeInfo.contains(AddDeviceModel.ipcF46FpModel)|| deviceTypeInfo.contains(AddDeviceModel.db6iModel))) {
            // Without a basic URL, any doorbell, bell, listed suffix, listed cloud model or listed
            // IPC model is still stored as the type before the network error is shown.
            AddDeviceModel.getSharedDeviceInfo().setDeviceType(deviceTypeInfo);
            mView.get().showNetworkError();
            return;
        }

        // A non-empty room number replaces the argument with doorDevicesKey, whatever type was
        // picked.
        if (!TextUtils.isEmpty(AddDeviceModel.getSharedDeviceInfo().getRoomNum())) {
            AddDeviceModel.getSharedDeviceInfo().setDeviceType(AddDeviceModel.doorDevicesKey);
            mView.get().showLoading();
        } else if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 102) {
            AddDeviceModel.getSharedDeviceInfo().setDeviceType(deviceTypeInfo);
            mView.get().showLoading();
        } else if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 101) {
            // Under add way 101, alarm host and alarm box keys are rejected by exact equals, not
            // contains.
            if ((deviceTypeInfo.equals(AddDeviceModel.alarmHostKey)) || (deviceTypeInfo.equals(AddDeviceModel.alarmBoxKey))) {
                mView.get().showNetworkError();
                return;
            }
            AddDeviceModel.getSharedDeviceInfo().setDeviceType(deviceTypeInfo);
            mView.get().showLoading();
        } else if (deviceTypeInfo.contains(AddDeviceModel.ard323Model) || deviceTypeInfo.contains(AddDeviceModel.ard1233Model) || deviceTypeInfo.contains(AddDeviceModel.ara12Model) || deviceTypeInfo.contains(AddDeviceModel.ara24Model) || deviceTypeInfo.contains(AddDeviceModel.ara13Model) || deviceTypeInfo.contains(AddDeviceModel.ara43Model) || deviceTypeInfo.contains(AddDeviceModel.arm310Model)) {
            AddDeviceModel.getSharedDeviceInfo().setDeviceType(deviceTypeInfo);
            mView.get().hideRetry();
        } else {
            // Only this fallback also sets the device model and shows the wait dialog. The handler
            // hides that dialog once checkOnline gets a reply.
            AddDeviceModel.getSharedDeviceInfo().setDeviceType(deviceTypeInfo);
            AddDeviceModel.getSharedDeviceInfo().setDeviceModel(deviceTypeInfo);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);

            checkOnline();
        }
    }

    @Override
    public void selectType(String deviceTypeInfo) {
        // Only app type 101 may select a type here. filterTypes tests for type 100 instead.
        if (ProviderManager.getAppProvider().getAppType() != 101) {
            mView.get().showToastInfo(R.string.cloud_add_device_not_support, Toast.LENGTH_SHORT);
            return;
        } else {
            AddDeviceModel.getSharedDeviceInfo().setDeviceType(deviceTypeInfo);

            String basicUrl = ProviderManager.getUserProvider().getBasicUrl();
            if (TextUtils.isEmpty(basicUrl)) {
                mView.get().showNetworkError();
            } else {
                // Looks up the current serial among the alarm parts stored for the user name
                // returned by getUsername(3). An existing part gives a toast, and otherwise retry
                // is hidden.
                if (AlarmPartDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).existAlarmPartBySn(AddDeviceModel.getSharedDeviceInfo().getSn())) {
                    mView.get().showToastInfo(R.string.part_exit, Toast.LENGTH_SHORT);
                } else {
                    mView.get().hideRetry();
                }
            }
        }
    }

    // 这个考虑放到model中 网络用户不在presenter中调用
    public void checkOnline() {
        // The model's check methods answer asynchronously through handler.
        LogHelper.d("blue", "checkIsOnline isCloud = " + AddDeviceModel.getSharedDeviceInfo().isCloud(), null);
        if (AddDeviceModel.getSharedDeviceInfo().isCloud()) {
            // Inside this branch isCloud() is already true, so this test comes down to whether a
            // device model is set.
            if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel() != null &&
                    (AddDeviceModel.getSharedDeviceInfo().isCloud() || AddDeviceModel.getSharedDeviceInfo().getDeviceCategory() == 2)) {
                LogHelper.d("blue", "type is cloud", null);
                model.checkDeviceStatus(handler);
            } else {
                LogHelper.d("blue", "but type is not cloud", null);
                model.checkDeviceOnline(handler);
            }
        } else {
            model.checkDeviceOnline(handler);
        }
    }

    @Override
    public int getSelectedType() {
        // Returns the shared add way, such as the 101 or 102 tested above, not a position in the
        // list.
        return AddDeviceModel.getSharedDeviceInfo().getAddWay();
    }

    private void dispatchNextStep() {

        // With a model set, two cases hide loading: an alarm box when a basic URL is set and the
        // app type is 101, or a cloud device. Every other case, including a null model, shows the
        // empty state.
        if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel() != null) {
            if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getBasicUrl())
                    && ProviderManager.getAppProvider().getAppType() == 101 && AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.alarmBoxKey)) {
                mView.get().hideLoading();
            } else if (AddDeviceModel.getSharedDeviceInfo().isCloud()) {
                mView.get().hideLoading();
            } else {
                mView.get().showEmpty();
            }
        } else {
            mView.get().showEmpty();
        }
    }
}
