/*
 * Fetches door-open records of an access-control device through AccessControlModel and hands them
 * to the view page by page. queryOpenRecords passes every query argument to the model in one call.
 * Its reply either delivers a page of records with a find handle or reports a total count. A
 * queryHandle of 0 marks a fresh query whose page replaces the view's list, while any other handle
 * appends.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AccessControlOpenRecordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AccessControlModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IAccessControlModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class AccessControlOpenRecordPresenter <T extends AccessControlOpenRecordConstract.View, M extends IAccessControlModel>
        extends BasePresenter<T> implements AccessControlOpenRecordConstract.Presenter {


    /**
     * Built during field initialization, before the constructor body runs, and cast to M.
     */
    protected M accessControlModel =  (M) new AccessControlModel();

    public AccessControlOpenRecordPresenter(T view) {
        super(view);
    }

    @Override
    public void queryOpenRecords(Device device, final long queryHandle, int channelId, int beginTime,
                                 int endTime, int type, int count, int num, int direction) {
        DHBaseHandler handler=new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
               if(msg.what==1){
                    Bundle bundle=msg.getData();
                    // A success reply without a data bundle changes nothing in the view.
                    if(bundle != null){
                        ArrayList openRecords = bundle.getParcelableArrayList("openRecords");
                        long findHandle = bundle.getLong("findHandle");
                        // Example: queryHandle 0 shows the records as a new page, while a nonzero
                        // handle appends them. The view receives findHandle in both cases.
                        if(queryHandle ==0){
                            mView.get().showRecordPage(openRecords,findHandle);
                        }else{
                            mView.get().appendRecordPage(openRecords, findHandle);
                        }
                    }
               }else{
                   // Any what other than 1 is read as a total count, so obj must then hold an
                   // Integer.
                   mView.get().showTotalCount((int)msg.obj);
               }
            }
        };
        accessControlModel.setAccessControlSchedule(device,handler,queryHandle,channelId,beginTime,endTime,type,count,num,direction);
    }

    @Override
    public void loadOpenRecords(long timeBegin) {
        DHBaseHandler handler=new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {

            }
        };
        accessControlModel.queryAccessControlById(timeBegin,handler);
    }
}
