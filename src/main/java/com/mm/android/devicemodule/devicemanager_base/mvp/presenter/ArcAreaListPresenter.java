/*
 * Drives an area list screen by passing load, save and delete requests to a DeviceArcAreaModel,
 * each with a new LCBusinessHandler. The reply Message decides the view update. Every call shows a
 * progress dialog that its reply hides. A what of 1 carries the result in obj. On failure, code
 * 3009 in arg1 calls hideDialog, and any other failure shows the empty state or reopens the add or
 * delete dialog.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcAreaListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceArcAreaModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ArcAreaListPresenter<T extends ArcAreaListConstract.View, M extends DeviceArcAreaModel> extends BasePresenter<T> implements ArcAreaListConstract.Presenter {

    /**
     * The model is always a new DeviceArcAreaModel cast to M, and the Context is handed to each
     * handler.
     */
    public ArcAreaListPresenter(Context context, T view) {
        super(view);
        this.context = context;
        this.model = (M) new DeviceArcAreaModel();
    }

    private Context context;

    private M model;

    @Override
    public void loadAreaList(final ArcDeviceReq arcDeviceReq) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // The list is handed to the view as it is, with no null or empty check here.
                    ArrayList<AreaRoomBean> areaRoomBeanList = (ArrayList<AreaRoomBean>) msg.obj;
                    mView.get().showAreaList(areaRoomBeanList);
                } else {
                    if (msg.arg1 == 3009) {
                        mView.get().hideDialog();
                    } else {
                        mView.get().showAreaEmpty();
                    }
                }
            }
        };
        model.getAreaList(arcDeviceReq, businessHandler);
    }

    @Override
    public void saveArea(DeviceEntity device, List<AreaRoomBean> unOccupiedAreaBeanList, AreaRoomBean areaRoomBeanForDelete, Integer index) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    mView.get().setRefreshing(result);
                } else {
                    if (msg.arg1 == 3009) {
                        mView.get().hideDialog();
                    } else {
                        mView.get().showAddDialog();
                    }
                }
            }
        };
        model.saveArea(device, unOccupiedAreaBeanList, areaRoomBeanForDelete, index, businessHandler);
    }

    @Override
    public void deleteArea(final ArcDeleteArcReq arcDeleteArcReq, final int selectPosition) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Boolean result = (Boolean) msg.obj;
                    mView.get().showAreaResult(result, selectPosition);
                } else {
                    if (msg.arg1 == 3009) {
                        mView.get().hideDialog();
                    } else {
                        mView.get().showDeleteDialog();
                    }
                }
            }
        };
        model.deleteArea(arcDeleteArcReq, businessHandler);
    }
}
