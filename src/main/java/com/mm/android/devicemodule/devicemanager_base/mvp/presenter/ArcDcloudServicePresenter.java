/*
 * Drives the view of a cloud-service screen. saveConfig asks the model to verify a uuid and
 * password, and loadService fetches a status string for a serial number. Each model call returns
 * an Rx stream that goes through RxManager's transformer. It is subscribed with a BaseSubscriber
 * whose callbacks update the view, and the subscription is then registered with addSubscription. A
 * verified save gives a success toast and then a call to bindDcloudService. Errors of either call
 * become tip text through UniBusinessErrorTip and are shown as a short toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcDcloudServiceContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcDcloudServiceModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

import rx.Subscription;

public class ArcDcloudServicePresenter extends AbstractPresenter<ArcDcloudServiceContract.View, ArcDcloudServiceModel> implements ArcDcloudServiceContract.Presenter {

    @Override
    public void saveConfig(String uuid, String pwd){
        // The Boolean result says whether the device accepted the password. The subscription is
        // kept in a local variable so it can be handed to addSubscription after subscribe returns.
        Subscription subscription = getModel().verifyDcloudPassword(uuid, pwd)
                .compose(RxManager.<Boolean>transformer())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        handleSaveResult(result);
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        // The numeric error code and the view's context give the localized tip
                        // text. The error string passed in is not shown.
                        String errorTip = UniBusinessErrorTip.getErrorTip(errorCode, getView().getContextInfo());
                        getView().showToastInfo(errorTip, Toast.LENGTH_SHORT);
                    }

                    private void handleSaveResult(Boolean result) {
                        // On true, the success toast is shown with AppDefine.TOAST_COMPLETE_CODE
                        // as its duration argument, and only then is the view asked to bind the
                        // service. On false, the failure toast is shown and nothing is bound.
                        if(result){
                            getView().showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
                            getView().bindDcloudService();
                        }else{
                            getView().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void loadService(String sn){
        // onStart shows the wait dialog, with false as its second argument, before any value
        // arrives, so both onError and onCompleted must close it.
        Subscription subscription = getModel().getDcloudStatus(sn).compose(RxManager.<String>transformer()).subscribe(new BaseSubscriber<String>() {
            @Override
            public void onStart() {
                getView().showProgressDialog(R.string.common_msg_wait, false);
            }

            @Override
            public void onNext(String errorInfo) {
                showServiceInfo(errorInfo);
            }

            @Override
            public void onError(int errorCode, String error) {
                getView().hideProgressDialog();
                String errorTip = UniBusinessErrorTip.getErrorTip(errorCode, getView().getContextInfo());
                getView().showToastInfo(errorTip, Toast.LENGTH_SHORT);
            }

            // On the normal path the dialog is closed here after onNext. On the error path it is
            // closed in onError, as onCompleted does not run after an error.
            @Override
            public void onCompleted() {
                getView().hideProgressDialog();
            }

            // Whatever string the model emits goes to showServiceError unchanged, with no check on
            // its content.
            private void showServiceInfo(String errorInfo) {
                getView().showServiceError(errorInfo);
            }
        });
        addSubscription(subscription);
    }
}
