/*
 * Handles alarm-area screens. Each method builds a handler and passes it, with the request, to a
 * DeviceArcAreaModel. The model's messages then drive the view. what 1 means success, with the
 * payload in obj. arg1 3009 gets its own branch, which either dismisses a dialog or refreshes the
 * page. Other failures fall to a default view call. setAreaMode and saveAreaMode make the same
 * model call but react differently to the arm result.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceArcAreaConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceArcAreaModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.arc.mode.DetailElement;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceArcAreaPresenter<T extends DeviceArcAreaConstract.View, M extends DeviceArcAreaModel>
        extends BasePresenter<T> implements DeviceArcAreaConstract.Presenter {
    private M model;
    private Context context;

    public DeviceArcAreaPresenter(Context context, T mView) {
        super(mView);
        this.context = context;
        // The model is always a plain DeviceArcAreaModel cast to M, whatever M a caller declares.
        model = (M) new DeviceArcAreaModel();
    }



    @Override
    public void loadAreaMode(ArcDeviceReq req) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    ArrayList data = (ArrayList) msg.obj;
                    mView.get().showAreaRooms(data);
                } else if (msg.arg1 == 3009) {
                    mView.get().dismissDialog();
                } else {
                    // Failures other than 3009 call showLoading rather than showing an error.
                    mView.get().showLoading();
                }
            }
        };
        model.getAreaRooms(req, handler);
    }

    @Override
    public void setAreaMode(final ArcDeviceAreaModeReq areaMode) {

        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    ArcSetModeBean setModeBean = (ArcSetModeBean) msg.obj;
                    // The arm result selects the view call: 0 shows the mode detail, 2 may show a
                    // delay countdown, 3 shows the mode error, and any other value goes to
                    // showSetModeResult.
                    if (setModeBean.getArmResult() == 0) {
                        mView.get().showModeDetail(areaMode);
                    } else if (setModeBean.getArmResult() == 2) {
                        if (setModeBean.getDetail() != null && setModeBean.getDetail().size() > 0) {
                            // Uses the largest delay among entries in the "Delaying" state,
                            // ignoring case. Example: Delaying 10, Delaying 30 and Armed 50 give
                            // 30, so showModeResult gets 30. If no Delaying entry is above zero,
                            // control falls through to showModeDetail.
                            int delayTime = 0;
                            for (DetailElement element : setModeBean.getDetail()) {
                                // A detail element with a null state would throw here.
                                if (element.getState().equalsIgnoreCase("Delaying")) {
                                    if (element.getDelayTime() > delayTime) {
                                        delayTime = element.getDelayTime();
                                    }
                                }
                            }
                            if (delayTime > 0) {
                                mView.get().showModeResult(delayTime , areaMode);
                                return;
                            }
                        }
                        mView.get().showModeDetail(areaMode);
                    } else if (setModeBean.getArmResult() == 3) {
                        mView.get().showModeError(areaMode,setModeBean);
                    }else {
                        mView.get().showSetModeResult(areaMode,setModeBean);
                    }

                } else if (msg.arg1 == 3009) {
                    mView.get().refreshPage();
                } else {
                    // Failures other than 3009 call hideLoading and show no message.
                    mView.get().hideLoading();
                }
            }
        };
        model.setAreaMode(areaMode, handler);
    }

    @Override
    public void saveAreaMode(final ArcDeviceAreaModeReq areaMode) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // Does not hide a progress dialog. Only arm results 3 and 1 update the view; other
                // results and all failures are ignored.
                if (msg.what == 1) {
                    ArcSetModeBean setModeBean = (ArcSetModeBean) msg.obj;
                    if (setModeBean.getArmResult() == 3) {
                        mView.get().showModeError(areaMode,setModeBean);
                    }
                    if (setModeBean.getArmResult() == 1) {
                        mView.get().showSetModeResult(areaMode,setModeBean);
                    }
                }
            }
        };
        model.setAreaMode(areaMode, handler);
    }

    @Override
    public void deleteAlarmPart(ArcDeleteAlarmPartReq req, final int areaMode) {
        // Unlike the other methods, this one opens the progress dialog itself before calling the
        // model.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // This handler is built from the view reference instead of the context and overrides
        // handleBussiness.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // obj is unboxed as a Boolean, so a null payload would throw. false shows a
                    // delete-failed toast.
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        mView.get().showAreaMode(areaMode);
                    } else {
                        mView.get().showToastInfo(R.string.play_module_delete_failed);
                    }
                } else if (msg.arg1 == 3009) {
                    mView.get().refreshPage();
                } else {
                    // Any other failure assumes obj is a BusinessException and shows its error
                    // tip.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj,context),Toast.LENGTH_SHORT);
                }
            }
        };
        model.deleteAlarmPart(req, handler);
    }

    @Override
    public void loadAlarmParts(AreaAlarmPartListReq req) {
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    List data = (List) msg.obj;
                    mView.get().showAlarmParts(data);
                } else if (msg.arg1 == 3009) {
                    mView.get().dismissDialog();
                } else {
                    // Failures other than 3009 switch the view to its empty state.
                    mView.get().showEmpty();
                }
            }
        };
        model.getAlarmParts(req, lcBusinessHandler);
    }
}
