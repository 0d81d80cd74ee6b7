/*
 * Binds Device rows through bindDevice, whose body is empty, so rows stay unbound unless a
 * subclass overrides it; the protected constructor passes a null context and layout id 0 to the
 * base adapter.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.db.Device;

public class DeviceManagerAdapter extends DHBaseAdapter {
    
    @Override public void convert(DHBaseViewHolder helper, Object item, int position, ViewGroup parent) {
        bindDevice(helper, (Device) item, position, parent);
    }
    
    protected DeviceManagerAdapter() {
        super(null, 0);
    }
    
    public void bindDevice(DHBaseViewHolder holder, Device item, int position, ViewGroup parent) {
    }
}
