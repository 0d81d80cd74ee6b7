/*
 * Starts the Wi-Fi check once the view exists by giving WifiCheckModel a main-thread handler, then
 * turns the message it gets back into the next screen. A message with what 1 and a non-empty JSON
 * string that Gson parses becomes a WifiCheckInfo, which goes in a Bundle for
 * WifiCheckResultFragment. Anything else, including a parse error, leads to
 * WifiCheckFailedFragment, and either screen replaces this one in R.id.content.
 */
package com.mm.android.deviceaddphone.p_wificheck;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mm.android.deviceaddbase.model.WifiCheckModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.wifi.WifiCheckInfo;

/**
 * Runs the Wi-Fi check (delay, upload and download speed) and replaces itself with the result
 * screen, or with the failed screen when no result came back.
 */
public class WifiCheckingFragment extends BaseFragment {

    public static WifiCheckingFragment newInstance() {
        return new WifiCheckingFragment();
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive once the fragment is no longer added, so no transaction
            // is started for a screen that is gone.
            if (!isAdded()) {
                return;
            }
            WifiCheckInfo info = null;
            if (msg.what == 1 && msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                try {
                    info = new Gson().fromJson((String) msg.obj, WifiCheckInfo.class);
                } catch (RuntimeException e) {
                    // Malformed JSON counts as no result, so it leads to the failed screen instead
                    // of a crash.
                    info = null;
                }
            }
            Fragment next;
            if (info == null) {
                next = WifiCheckFailedFragment.Companion.newInstance();
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable(WifiCheckResultFragment.Companion.getResultInfoKey(), info);
                next = WifiCheckResultFragment.Companion.newInstance(bundle);
            }
            // commitAllowingStateLoss lets the swap go through even when the message lands after
            // the activity saved its state, where commit() would throw.
            getFragmentManager().beginTransaction().replace(R.id.content, next).commitAllowingStateLoss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.deviceadd_wifi_checking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WifiCheckModel.getInstance().startWifiCheck(handler);
    }

    @Override
    public void onDestroyView() {
        // Drops messages still queued on this handler, so none is handled after the view is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
