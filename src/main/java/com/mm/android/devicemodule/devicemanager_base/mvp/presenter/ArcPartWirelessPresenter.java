/*
 * Sends one sensor setting, picked out by did, channelNo, sn and key, to the model and reports the
 * outcome to the view. Each of the three methods builds the same kind of subscriber. The model's
 * observable goes through RxManager.transformer() and the subscription is registered with
 * addSubscription. A true result shows the submitted value through showSensorType, and false shows
 * a generic failure toast. An error code is turned into a tip using the view's context.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartSensorTypeContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartSensorTypeModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;
import android.widget.Toast;

public class ArcPartWirelessPresenter extends AbstractPresenter<ArcPartSensorTypeContract.View, ArcPartSensorTypeModel> implements
        ArcPartSensorTypeContract.Presenter {

    /**
     * value is final because the subscriber echoes it back to the view only after the model
     * confirms the change with true.
     */
    public void setSensorType(String did, String channelNo, String sn, String key, final String value) {
        addSubscription(getModel().setSensorType(did, channelNo, sn, key, value).
                compose(RxManager.transformer()).subscribe(new BaseSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean result) {
                if (result) {
                    getView().showSensorType(value);
                } else {
                    getView().showToastInfo(R.string.device_function_control_failed);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The message text is ignored; only the numeric code selects the tip.
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(code, getView().getContextInfo()), Toast.LENGTH_SHORT);
            }
        }));
    }

    public void setSensorMode(String did, String channelNo, String sn, String key, final String value) {
        addSubscription(getModel().setSensorMode(did, channelNo, sn, key, value).
                compose(RxManager.transformer()).subscribe(new BaseSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean result) {
                if (result) {
                    // A mode change is also reported through showSensorType, so the view shows it
                    // the same way as a type change.
                    getView().showSensorType(value);
                } else {
                    getView().showToastInfo(R.string.device_function_control_failed);
                }
            }

            @Override
            public void onError(int code, String message) {
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(code, getView().getContextInfo()), Toast.LENGTH_SHORT);
            }
        }));
    }

    public void setSensorStatus(String did, String channelNo, String sn, String key, final String value) {
        addSubscription(getModel().setSensorStatus(did, channelNo, sn, key, value).
                compose(RxManager.transformer()).subscribe(new BaseSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean result) {
                // A status change is likewise shown through showSensorType with the submitted
                // value.
                if (result) {
                    getView().showSensorType(value);
                } else {
                    getView().showToastInfo(R.string.device_function_control_failed);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors are handled as in setSensorType, using only the code.
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(code, getView().getContextInfo()), Toast.LENGTH_SHORT);
            }
        }));
    }
}
