package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A module's routed service: made once and given the application context, released with uninit.
 */
public interface IBaseProvider extends IProvider {

    default void uninit() {
    }
}
