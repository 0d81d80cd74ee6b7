/*
 * Drives a screen that creates an area, deletes an area and binds a device to an area, each as an
 * asynchronous call into CreateArcAreaModel. Every public method follows the same order: it builds
 * an LCBusinessHandler tied to the stored context, shows a non-cancelable wait dialog, then passes
 * the request and the handler to the model. Each handler's callback first hides the dialog and
 * then branches on the message. When what is 1, obj carries the result; a failure with arg1 3009
 * closes the page, and any other failure takes a path of its own in each method.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CreateArcAreaConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.CreateArcAreaModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ICreateArcAreaModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class CreateArcAreaPresenter<T extends CreateArcAreaConstract.View, M extends ICreateArcAreaModel> extends BasePresenter<T> implements CreateArcAreaConstract.Presenter {

    //Model
    private M model;

    /**
     * Passed to each LCBusinessHandler and used when resolving error tips.
     */
    private Context context;

    public CreateArcAreaPresenter(T view, Context context){
        super(view);
        this.context = context;
        model =(M) new CreateArcAreaModel();
    }

    @Override
    public void createArea(final ArcCreateAreaReq req) {

        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // On success obj holds the new room id as an Integer. The rest of the bean is
                    // built here from the request's room name, mode "D" and enabled true, and is
                    // not read back from the model.
                    int roomId = (Integer) msg.obj;
                    AreaRoomBean areaRoomBean = new AreaRoomBean();
                    areaRoomBean.setId(roomId);
                    areaRoomBean.setName(req.getRoomName());
                    areaRoomBean.setMode("D");
                    areaRoomBean.setEnable(true);
                    mView.get().showAreaRoom(areaRoomBean);
                } else {
                    if (msg.arg1 == 3009) {
                        mView.get().finishPage();
                    } else {
                        // obj is cast to BusinessException on this path, so failure messages other
                        // than 3009 must carry one.
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                        mView.get().showProgress();
                    }
                }
            }
        };
        // Shown before the model call; every handler branch hides it before doing anything else.
        mView.get().showProgressDialog(R.string.common_msg_wait,false);
        model.createArcArea(req,handler);
    }

    @Override
    public void deleteArc(ArcDeleteArcReq req) {

        LCBusinessHandler handler = new LCBusinessHandler(context) {


            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Boolean isSuccess = (Boolean) msg.obj;
                    // Success carries a Boolean in obj, which the view receives as it is.
                    mView.get().showDeleteResult(isSuccess);
                } else {
                    if (msg.arg1 == 3009) {
                        mView.get().finishPage();
                    } else {
                        mView.get().hideProgress();
                    }
                }
            }
        };
        mView.get().showProgressDialog(R.string.common_msg_wait,false);
        model.deleteArcArea(req,handler);
    }

    //绑定房间
    @Override
    public void bindDeviceToArea(ArcDeviceReq deviceReq, AreaRoomBean areaRoomBean) {

        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Boolean isSuccess = (Boolean) msg.obj;
                    mView.get().showCreateResult(isSuccess);
                } else {
                    if (msg.arg1 == 3009) {
                        mView.get().finishPage();
                    } else {
                        // Unlike createArea, a failure other than 3009 shows no toast here; the
                        // view's showError handles it.
                        mView.get().showError();
                    }
                }
            }
        };
        mView.get().showProgressDialog(R.string.common_msg_wait,false);
        model.bindDeviceToRoom(deviceReq,areaRoomBean, handler);
    }
}
