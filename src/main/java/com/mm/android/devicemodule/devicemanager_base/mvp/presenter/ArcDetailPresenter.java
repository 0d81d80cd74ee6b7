/*
 * Loads and deletes alarm parts for a detail screen through an ArcDetailModel that the presenter
 * builds itself. Each call builds a Handler subclass whose callback receives the model's Message:
 * what == 1 carries the result in obj, and any other value means failure. Inside those callbacks
 * the view is reached through mView.get(). The Context given to the constructor is used both to
 * build the handler and to resolve error tip text.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcDetailConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcDetailModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IArcDetailModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class ArcDetailPresenter<T extends ArcDetailConstract.View, M extends IArcDetailModel> extends BasePresenter<T> implements ArcDetailConstract.Presenter {

    private Context context;
    private M model;

    public ArcDetailPresenter(T view, Context context) {
        super(view);
        this.context = context;
        // Whatever M a caller names, the instance is always an ArcDetailModel, and the cast to M
        // is unchecked.
        this.model = (M) new ArcDetailModel();
    }

    @Override
    public void loadAlarmParts(AreaAlarmPartListReq req){
        LCBusinessHandler handler = new LCBusinessHandler(context)
        {
            @Override
            public void handleBusiness(Message msg)
            {
                // Both outcomes first hide the progress dialog and reset the view to its empty
                // detail state. The list then appears only through showAlarmParts on success; on
                // failure the detail area is hidden instead.
                mView.get().hideProgressDialog();
                mView.get().showDetailEmpty();

                if (msg.what == 1) {
                    // msg.obj is taken as a raw List and handed to the view as it is.
                    List alarmParts = (List) msg.obj;
                    mView.get().showAlarmParts(alarmParts);
                } else {
                    mView.get().hideDetail();
                }
            }
        };
        model.queryAlarmPartList(req, handler);
    }

    @Override
    public void deleteAlarmPart(ArcDeleteAlarmPartReq req, final int position){
        // The wait dialog is shown before the request starts and is hidden in the handler for
        // every outcome.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView){

            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    // A success message holds a Boolean. True reports the position given to this
                    // call back to the view through showPartCount, and false shows a delete-failed
                    // toast. Any other what value carries a BusinessException that becomes the
                    // toast text.
                    boolean deleteResult = (boolean)msg.obj;
                    if(deleteResult){
                        mView.get().showPartCount(position);
                    }else{
                        mView.get().showToastInfo(R.string.play_module_delete_failed);
                    }
                }else{
                    String errorTip = UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context);
                    mView.get().showToastInfo(errorTip, Toast.LENGTH_SHORT);
                }
            }
        };
        model.deleteAlarmPart(req, handler);
    }
}
