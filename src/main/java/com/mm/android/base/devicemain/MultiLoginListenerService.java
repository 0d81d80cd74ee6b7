/*
 * An Android Service that registers itself as the Easy4Ip SDK listener while it is alive and
 * unregisters on destroy. When the SDK reports one of two status codes while a user is logged in,
 * it maps the last stored screen position to a type number, logs the user out with a token-invalid
 * message and posts an AuthErrorEvent. Binding returns a Binder with no methods, so clients gain
 * nothing beyond keeping the service running.
 */
package com.mm.android.base.devicemain;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.mm.android.base.utils.CommonHelper;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.ISdkListener;
import com.mm.logic.R;

import org.greenrobot.eventbus.EventBus;

public class MultiLoginListenerService extends Service implements ISdkListener {

    @Override
    public void onCreate() {
        super.onCreate();
        Easy4IpComponentApi.instance().SetListener(this);
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before super.onDestroy, so the SDK stops calling onStatus on a
        // destroyed service.
        Easy4IpComponentApi.instance().SetListener(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ListenerBind();
    }

    @Override
    public void onStatus(int status) {
        // Status codes are ignored when no user is logged in, so a repeated code after logout does
        // not trigger a second logout.
        if (CommonHelper.isLoggedIn(this)) {
            if (status == 40004 || status == 40005) {
                SharedPreferences preferences = getSharedPreferences("in_memory_position", MODE_PRIVATE);
                String oldActivity = preferences.getString("Position", "");
                // "CCTV" maps to 0, "DOOR" to 1 and "ALARM" to 2. A missing or unknown position
                // stays -1.
                int type = -1;
                if (oldActivity.equals("CCTV")) {
                    type = 0;
                } else if (oldActivity.equals("DOOR")) {
                    type = 1;
                } else if (oldActivity.equals("ALARM")) {
                    type = 2;
                }
                CommonHelper.logoutOnOtherLogin(this, getResources().getString(R.string.user_login_token_invalid), type, false, false);
                EventBus.getDefault().post(new AuthErrorEvent(null));
            }
        }
    }

    static class ListenerBind extends Binder {
    }
}
