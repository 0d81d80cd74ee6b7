/*
 * Implements IEventStatistic by passing each record on to the event collection provider. The
 * Context argument is never used, and init does nothing.
 */
package com.mm.android.base.provider;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.IEventStatistic;

/**
 * Usage statistics of the pages: each event goes to the event collection (JJEvent) as its key and value.
 */
@Route(path = "/apiModule/provider/StatisticsProvider")
public class StatisticsProvider implements IEventStatistic {

    @Override
    public void init(Context context) {
    }

    @Override
    public void recordStatistic(Context context, String key, String value) {
        // The provider is fetched from ProviderManager on every call, so whatever it returns at
        // that moment gets the event.
        ProviderManager.getEventCollectionProvider().onEventWithValue(key, value);
    }

    @Override
    public void onEvent(Activity activity, String key, String value) {
        // Both onEvent overloads go through recordStatistic, so a change there covers Activity and
        // FragmentActivity callers alike.
        recordStatistic(activity, key, value);
    }

    @Override
    public void onEvent(FragmentActivity activity, String key, String value) {
        recordStatistic(activity, key, value);
    }
}
