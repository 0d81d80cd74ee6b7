package com.mm.android.unifiedapimodule.evnetstatistics;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface IEventStatistic extends IBaseProvider {

    /**
     * Records one key and value pair, with a Context supplied on every call.
     */
    void recordStatistic(Context context, String key, String value);

}
