/*
 * Looks up recordings for one device when subscribed, and reports the outcome to a Handler rather
 * than to the subscriber. It asks the SaaS service by record token when one is set, and otherwise
 * by the query parameters. When the remote lookups give nothing, it searches through a
 * UnifiedLogicManager built for the device found in the local device database. Callers must set
 * params, eventType and handler before subscribing.
 */
package com.mm.android.base.provider;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.base.manager.IUnifiedLogic;
import com.mm.android.base.manager.UnifiedLogicManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class RecordListOnSubscribe implements Observable.OnSubscribe<String> {
    /**
     * Package-private so the creating code can fill them in; params is also changed in place, with
     * its type and platform set during the query.
     */
    RecReqParams params;
    RecordInfo.RecordEventType eventType;
    Handler handler;

    @Override
    public void call(Subscriber subscriber) {
        queryRecordList(subscriber);
    }

    public void queryRecordList(Subscriber<? super String> subscriber) {
        try {
            List<RecordInfo> recordInfoList = null;
            // A null event type becomes an empty type string, both here and in the token lookup.
            params.setType(eventType == null ? "" : eventType.getDescription());
            if (!TextUtils.isEmpty(params.getRecordToken())) {
                RecordInfo recordInfo = null;
                try {
                    //先根据recordToken去查询录像
                    recordInfo = ProviderManager.getSaasService().queryRecordByToken(params.getDeviceSn(), params.getRecordToken(), eventType == null ? "" : eventType.getDescription(), 15000);
                    if (recordInfo != null) {
                        recordInfoList = new ArrayList<>();
                        recordInfoList.add(recordInfo);
                    }
                } catch (BusinessException e) {
                    //根据recordToken查询不到录像，再根据时间查询录像
                    try {
                        // Only a BusinessException from the token lookup reaches this fallback;
                        // any other exception goes to the outer catch and is reported as a
                        // failure.
                        recordInfoList = ProviderManager.getSaasService().queryRecordList(params, 15000);
                    } catch (Exception e1) {
                        // ignored: falls back to the local search below
                    }
                }
            } else {
                try {
                    recordInfoList = ProviderManager.getSaasService().queryRecordList(params, 15000);
                } catch (Exception e) {
                    // ignored: falls back to the local search below
                }
            }

            // A null or empty remote result leads to the local search, for example a token lookup
            // that returns null without throwing.
            if (recordInfoList == null || recordInfoList.size() == 0) {
                String username = ProviderManager.getAccountCustomProvider().getUsername(3);
                DeviceEntity dev = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), username).getDeviceBySN(params.getDeviceSn());
                final IUnifiedLogic manager = new UnifiedLogicManager(dev);
                // Devices missing from the local database get platform 2, and the manager above is
                // built with null.
                params.setPlatform(dev == null ? 2 : dev.getDevPlatform());
                List<RecordInfo> recordInfoLists = new ArrayList<>();
                recordInfoList = manager.searchRecords(params, recordInfoLists);
            }
            if (handler != null) {
                // Message what 1 carries the list as obj, which may still be null or empty after
                // the local search.
                handler.obtainMessage(1,recordInfoList).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures send what 2, with arg1 set to the BusinessException code (or 1 for any
            // other exception) and arg2 fixed at 1.
            handler.obtainMessage(2, ((e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1), 1).sendToTarget();
        }
    }
}
