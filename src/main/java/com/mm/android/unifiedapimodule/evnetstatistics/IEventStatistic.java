/*
 * Declares a statistic provider that records a key and a value against a Context or, through the
 * onEvent overloads, against an Activity or FragmentActivity.
 */
package com.mm.android.unifiedapimodule.evnetstatistics;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;
import android.app.Activity;
import androidx.fragment.app.FragmentActivity;

public interface IEventStatistic extends IBaseProvider {

    void recordStatistic(Context context, String key, String value);

    // Members as the callers use them.
    void onEvent(Activity activity, String key, String value);

    void onEvent(FragmentActivity activity, String key, String value);
}
