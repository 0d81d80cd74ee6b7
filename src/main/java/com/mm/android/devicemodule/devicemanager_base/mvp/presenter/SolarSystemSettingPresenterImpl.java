/*
 * Presenter for a solar system's setting screen. dispatchIntentData puts the "solar_item" extra
 * into a SolarSystemSettingModelImpl. saveSolarSystemSetting passes the charge level text to the
 * model's renameSolar with a new handler, and that handler reports one of three codes to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SolarSystemSettingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarSystemSettingModelImpl;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SolarSystemSettingPresenterImpl extends BasePresenter<SolarSystemSettingConstract.View> implements SolarSystemSettingConstract.Presenter {
    private SolarSystemSettingModelImpl model;

    public SolarSystemSettingPresenterImpl(SolarSystemSettingConstract.View view) {
        super(view);
        model = new SolarSystemSettingModelImpl();
    }

    @Override
    public void saveSolarSystemSetting(String chargelevel) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // The codes 3149880 and 3149881 are forwarded as they are, and every other what is
                // reduced to 3149882, so the view only ever sees these three values.
                switch (msg.what) {
                    case 3149880:
                        mView.get().showChargeLevel(3149880);
                        break;
                    case 3149881:
                        mView.get().showChargeLevel(3149881);
                        break;
                    default:
                        mView.get().showChargeLevel(3149882);
                        break;
                }
            }
        };
        model.renameSolar(handler, chargelevel);

    }

    @Override
    public SolarSystemItem getSolarSystemSetting() {

        // Returns the item the model holds, which is the one set from the intent, or null before
        // dispatch.
        return model.getItem();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // The intent must be non-null, or getSerializableExtra throws.
        SolarSystemItem getDevice = (SolarSystemItem) intent.getSerializableExtra("solar_item");
        model.setItem(getDevice);
    }

}
