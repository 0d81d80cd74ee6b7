/*
 * Presenter for the detail screen of one solar system item. dispatchIntentData hands the
 * "solar_item" extra to a SolarSystemDetailModelImpl, and each load passes the model a freshly
 * made DHBaseHandler. Each handler reacts to a single what code and forwards the message object to
 * the view, so the model decides the threading and the code it posts. The item must be dispatched
 * before loading, since the model holds it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemDetailRealtime;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemDetailStatistic;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SolarSystemDetailConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarSystemDetailModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarSystemDetailModelImpl;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SolarSystemDetailPresenterImpl<T extends SolarSystemDetailConstract.View> extends BasePresenter<T>
        implements SolarSystemDetailConstract.Presenter {

    private SolarSystemDetailModel solarSystemDetailModel;

    public SolarSystemDetailPresenterImpl(T t) {
        super(t);
        solarSystemDetailModel = new SolarSystemDetailModelImpl();
    }

    @Override
    public void loadSolarSystemDetail() {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Messages with any other what are ignored, so the view gets no update for them.
                if (msg.what == 3149890) {
                    SolarSystemDetailRealtime dataInfo = (SolarSystemDetailRealtime) msg.obj;
                    mView.get().showRealtimeData(dataInfo);
                }
            }
        };
        solarSystemDetailModel.queryRealtimeData(handler);
    }

    @Override
    public void selectSolarSystemDay(int index) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Only this code reaches the view. The day index passed in is forwarded to the
                // model unchanged.
                if (msg.what == 3149891) {
                    SolarSystemDetailStatistic statisticInfo = (SolarSystemDetailStatistic) msg.obj;
                    mView.get().showStatisticData(statisticInfo);
                }
            }
        };
        solarSystemDetailModel.queryStatistic(handler, index);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // The intent must be non-null and carry a "solar_item", since its name is read right
        // after.
        SolarSystemItem solarSystemItem = (SolarSystemItem) intent.getSerializableExtra("solar_item");
        solarSystemDetailModel.setSystemItem(solarSystemItem);
        // Passes the item name to showDetailError as soon as the intent is dispatched.
        mView.get().showDetailError(solarSystemItem.getName());
    }

    @Override
    public SolarSystemItem getSolarSystemItem() {
        // Returns whatever item the model holds, which is the one set from the intent.
        return solarSystemDetailModel.getSystemItem();
    }
}
