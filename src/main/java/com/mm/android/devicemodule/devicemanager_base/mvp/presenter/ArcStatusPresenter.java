/*
 * Asks the status model for a device's status and routes the reply to the view. The status is
 * shown on success, the status area is hidden when arg1 is 3009, and the empty status state is
 * shown otherwise.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcStatusConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcStatusModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IArcStatusModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * 告警主机状态页 presenter
 */
public class ArcStatusPresenter<T extends ArcStatusConstract.View,M extends IArcStatusModel> extends BasePresenter<T> implements ArcStatusConstract.Presenter {

    private Context context;
    private M model;

    public ArcStatusPresenter(Context context, T view) {
        super(view);
        this.context = context;
        // The model is always an ArcStatusModel, cast to M without a check, so M must be a type it
        // satisfies.
        model = (M) new ArcStatusModel();
    }

    /**
     * 加载告警主机相关数据
     * 包括主机状态接口
     * @param reqs
     */
    @Override
    public void loadDeviceStatus(ArcDeviceReq reqs) {
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // Any progress dialog the caller opened is closed on every reply; this method
                // never opens one itself.
                mView.get().hideProgressDialog();

                if (msg.what == 1) {
                    mView.get().showDeviceStatus((ArcDeviceInfo) msg.obj);
                } else if (msg.arg1 == 3009) {
                    mView.get().hideStatus();
                } else {
                    mView.get().showStatusEmpty();
                }
            }
        };
        model.queryArcStatus(reqs,lcBusinessHandler);
    }


}
