/*
 * Loads the parts paired with a device and applies per-part changes, each as one model call whose
 * observable goes through the RxManager transformer and is registered with addSubscription.
 * Loading shows a wait dialog from onStart, hands the list to showPairedParts, and hides the
 * dialog on completion or error. The other two calls share one shape and show no dialog. A true
 * result forwards the caller's part serial or name to the view, false shows a generic failure
 * toast, and an error becomes the tip UniBusinessErrorTip builds from the numeric code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcDevicePairedContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartPairedDeviceModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

import java.util.List;
import android.widget.Toast;

public class ArcPartPairedDevicePresenter extends AbstractPresenter<ArcDevicePairedContract.View, ArcPartPairedDeviceModel> implements ArcDevicePairedContract.Presenter {

    @Override
    public void loadPairedParts(String sn, String userName, String realPwd) {

        addSubscription(getModel().getPairedArcParts(sn,userName,realPwd)
                .compose(RxManager.<List<ArcPartInfo>>transformer()).subscribe(new BaseSubscriber<List<ArcPartInfo>>() {
                    @Override
                    public void onNext(List<ArcPartInfo> value) {
                        showPartList(value);
                    }

                    @Override
                    public void onStart() {
                        getView().showProgressDialog(R.string.common_msg_wait,false);
                    }

                    @Override
                    public void onCompleted() {
                        getView().hideProgressDialog();

                    }

                    // The list goes to the view as received; a null or empty list is not treated
                    // specially here.
                    void showPartList(List<ArcPartInfo> value) {
                        getView().showPairedParts(value);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // An Rx stream ends in either completion or an error, so the dialog is
                        // hidden here as well as in onCompleted, or it would stay up after a
                        // failure.
                        getView().hideProgressDialog();
                        getView().showToastInfo(UniBusinessErrorTip.getErrorTip(code, getView().getContextInfo()), Toast.LENGTH_SHORT);
                    }
                }));

    }

    @Override
    public void modifyPartArea(final String sn, final String userName, final String realPwd, final String partSn, final int area) {

        addSubscription(getModel().bindArcPart(sn,userName,realPwd,partSn,area)
                .compose(RxManager.<Boolean>transformer()).subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                        onResult(value);
                    }

                    void onResult(Boolean value) {
                        if(value){
                            getView().showPairError(partSn);
                        }else{
                            getView().showToastInfo(R.string.device_function_control_failed);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        getView().showToastInfo(UniBusinessErrorTip.getErrorTip(code, getView().getContextInfo()), Toast.LENGTH_SHORT);
                    }
                }));

    }

    @Override
    public void renamePart(String sn, final String userName, String realPwd, final String name) {

        addSubscription(getModel().unpairArcPart(sn,userName,realPwd,name)
                .compose(RxManager.<Boolean>transformer()).subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                        onResult(value);
                    }

                    void onResult(Boolean value) {
                        if(value){
                            getView().showPairedName(name);
                        }else{
                            getView().showToastInfo(R.string.device_function_control_failed);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        getView().showToastInfo(UniBusinessErrorTip.getErrorTip(code, getView().getContextInfo()), Toast.LENGTH_SHORT);
                    }
                }));

    }
}
