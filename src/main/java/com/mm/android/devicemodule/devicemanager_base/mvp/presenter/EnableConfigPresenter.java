/*
 * Holds the device, alarm part and ARC part info that an enable-config screen works on, read from
 * either an Intent or a Bundle under the same three keys. mPart and mDevice are package-private so
 * EnableConfigHandler can read them when it builds its event.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EnableConfigContact;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

public class EnableConfigPresenter<T extends EnableConfigContact.View> extends BasePresenter<T> implements EnableConfigContact.Presenter {

    AlarmPartEntity mPart;
    DeviceEntity mDevice;
    private ArcPartInfo arcPart;

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // A null intent keeps the earlier values; otherwise each field is overwritten and becomes
        // null if its key is absent.
        if (intent == null) return;
        mDevice = (DeviceEntity) intent.getSerializableExtra("device");
        mPart = (AlarmPartEntity) intent.getSerializableExtra("device_part");
        LogUtil.d("EnableConfigPresenter", "mPartSn:" + mPart + "--mDevice:" + mDevice);
        arcPart = (ArcPartInfo) intent.getSerializableExtra("ArcPartInfo");
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) return;
        mDevice = (DeviceEntity) bundle.getSerializable("device");
        mPart = (AlarmPartEntity) bundle.getSerializable("device_part");
        arcPart = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
    }

    /**
     * Passes a null view to BasePresenter; because it is protected, only subclasses or this
     * package can construct it.
     */
    protected EnableConfigPresenter() {
        super(null);
    }
}
