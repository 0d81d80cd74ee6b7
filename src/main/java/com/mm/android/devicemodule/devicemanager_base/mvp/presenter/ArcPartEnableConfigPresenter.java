/*
 * Sends one part's enable configuration to the model, addressed by device serial, user name,
 * password and part serial, and reports the outcome on the view. The model's Boolean observable
 * goes through the shared RxManager transformer, and the resulting subscription is registered with
 * addSubscription. A true value passes the same config string to showEnableError, and false shows
 * a generic failure toast. An error is shown as the tip UniBusinessErrorTip builds from the
 * numeric code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartEnableConfigContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartEnableConfigModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;
import android.widget.Toast;

public class ArcPartEnableConfigPresenter extends AbstractPresenter<ArcPartEnableConfigContract.View, ArcPartEnableConfigModel> implements ArcPartEnableConfigContract.Presenter {

    public void enablePartConfig(final String sn, final String userName, final String realPwd, final String partSn, final String config) {

        // config is final so the anonymous subscriber can still read it when the result arrives.
        addSubscription(getModel().setEnableConfig(sn,userName,realPwd,partSn,config)
                .compose(RxManager.<Boolean>transformer()).subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                        onResult(value);
                    }

                    void onResult(Boolean value) {
                        if(value){
                            getView().showEnableError(config);
                        }else{
                            getView().showToastInfo(R.string.device_function_control_failed);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Only the code picks the tip; msg is not shown.
                        getView().showToastInfo(UniBusinessErrorTip.getErrorTip(code, getView().getContextInfo()), Toast.LENGTH_SHORT);
                    }
                }));

    }
}
