/*
 * Presents an alarm-box home screen by forwarding arm-mode, status and disarm requests to a model.
 * Each reply comes back as a Message to a new LCBusinessHandler built for that call, and the
 * handler turns it into view updates. A reply with what equal to 1 carries its result in obj;
 * other values mark a failure. The only shared state is the enabled flag: setAreaMode resets it,
 * that call's reply may clear it, and isArmed reports it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AlarmBoxArcHomeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AlarmBoxArcHomeModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IAlarmBoxArcHomeModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.arc.mode.DetailElement;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class AlarmBoxArcHomePresenter<T extends AlarmBoxArcHomeConstract.View, M extends IAlarmBoxArcHomeModel> extends BasePresenter<T> implements AlarmBoxArcHomeConstract.Presenter {
    /**
     * The model is always a new AlarmBoxArcHomeModel cast to M, so M only narrows the field's
     * static type. The Context is kept for the handlers and for error tips.
     */
    public AlarmBoxArcHomePresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.model = (M) new AlarmBoxArcHomeModel();
    }

    private Context context;

    private M model;
    /**
     * Volatile so a value written inside a reply handler is seen by whichever thread calls
     * isArmed. It starts true.
     */
    private volatile boolean enabled = true;

    @Override
    public void setAreaMode(final ArcDeviceAreaModeReq arcDeviceAreaModeReq) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        // Reset before the request so a Cancel or Immediate result from an earlier call does not
        // carry into this one. It stays true unless this reply clears it.
        enabled = true;

        LCBusinessHandler businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // armResult picks the view path: 0 shows the part list, 2 may start a delay, 3
                // updates mode settings, and every other value shows them.
                if (msg.what == 1) {
                    ArcSetModeBean setModeBean = (ArcSetModeBean) msg.obj;
                    if (setModeBean.getArmResult() == 0) {
                        mView.get().showPartList(arcDeviceAreaModeReq.getMode(), arcDeviceAreaModeReq.getRoomIds(), arcDeviceAreaModeReq.getArmOperate());
                        // Only a Cancel or Immediate operation that got armResult 0 clears the
                        // flag, so isArmed then returns false; other operations leave it true.
                        if ("Cancel".equals(arcDeviceAreaModeReq.getArmOperate()) || "Immediate".equals(arcDeviceAreaModeReq.getArmOperate())) {
                            enabled = false;
                        }
                    } else if (setModeBean.getArmResult() == 2) {
                        // Takes the largest delay among details whose state is Delaying, ignoring
                        // case. Example: Delaying 10, Delaying 30 and Armed 50 give 30, so
                        // showAreaMode gets 30. With no Delaying entry above 0 the value stays 0
                        // and the part list is shown instead.
                        int delayTime = 0;
                        if (setModeBean.getDetail() != null && setModeBean.getDetail().size() > 0) {
                            List<DetailElement> detailElements = setModeBean.getDetail();
                            for (DetailElement detailElement : detailElements) {
                                if (detailElement.getState() != null && detailElement.getState().equalsIgnoreCase("Delaying") && detailElement.getDelayTime() > delayTime) {
                                    delayTime = detailElement.getDelayTime();
                                }
                            }
                            if (delayTime > 0) {
                                mView.get().showAreaMode(delayTime, arcDeviceAreaModeReq);
                            } else {
                                mView.get().showPartList(arcDeviceAreaModeReq.getMode(), arcDeviceAreaModeReq.getRoomIds(), arcDeviceAreaModeReq.getArmOperate());
                            }
                        } else {
                            mView.get().showPartList(arcDeviceAreaModeReq.getMode(), arcDeviceAreaModeReq.getRoomIds(), arcDeviceAreaModeReq.getArmOperate());
                        }
                    } else if (setModeBean.getArmResult() == 3) {
                        mView.get().updateModeSettings(arcDeviceAreaModeReq.getMode(), setModeBean);
                    } else {
                        mView.get().showModeSettings(arcDeviceAreaModeReq.getMode(), setModeBean);
                    }
                } else {
                    // On failure, error code 3009 in arg1 hides the home page, and any other
                    // failure shows it.
                    if (msg.arg1 == 3009) {
                        mView.get().hideHomePage();
                    } else {
                        mView.get().showHomePage();
                    }
                }
            }
        };
        model.setAreaMode(arcDeviceAreaModeReq, businessHandler);
    }

    /**
     * Sends the same model request as setAreaMode, but with no progress dialog and no change to
     * the flag. Only armResult 3 and 1 reach the view, and failure replies are ignored.
     */
    @Override
    public void saveAreaMode(final ArcDeviceAreaModeReq arcDeviceAreaModeReq){
        LCBusinessHandler businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    ArcSetModeBean setModeBean = (ArcSetModeBean) msg.obj;
                    if (setModeBean.getArmResult() == 3) {
                        mView.get().updateModeSettings(arcDeviceAreaModeReq.getMode(), setModeBean);
                    }
                    if (setModeBean.getArmResult() == 1) {
                        mView.get().showModeSettings(arcDeviceAreaModeReq.getMode(), setModeBean);
                    }
                }
            }
        };
        model.setAreaMode(arcDeviceAreaModeReq, businessHandler);
    }

    @Override
    public void loadHomeData(String mallSN){
        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    String isAlarming = (String) msg.obj;
                    mView.get().showPartStatus((String) msg.obj, "0".equals(isAlarming) ? View.GONE : View.VISIBLE);
                }
            }
        };
        model.queryDeviceStatus(mallSN, businessHandler);
    }

    @Override
    public void disarmDevice(String mallSN){
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean success = (boolean) msg.obj;
                    if (success) {
                        mView.get().showPartStatus("", View.GONE);
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        model.queryArcDeviceInfo(mallSN, businessHandler);
    }

    @Override
    public boolean isArmed() {
        // Returns the enabled flag, which is false only after a Cancel or Immediate operation gets
        // armResult 0 in the latest setAreaMode reply.
        return enabled;
    }
}
