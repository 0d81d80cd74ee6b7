/*
 * Listens for connectivity-change broadcasts and asks LoginModule to disconnect or reconnect all
 * sessions synchronously, depending on the network state. Each of the two actions goes through
 * ClickEventAspect's around advice. The private method builds a join point from a static part,
 * wraps itself and that join point in a closure, and hands the closure to the aspect. The aspect
 * runs the real work by invoking the closure, which calls the matching static handler. The static
 * parts are built once in the class initializer, so they exist before any broadcast arrives.
 */
package com.mm.android.direct.gdmssphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NetworkChangeForAppReceiver extends BroadcastReceiver {
    /**
     * Static descriptors for the two advised methods, null until the static block runs and then
     * shared by every receiver instance.
     */
    private static JoinPoint.StaticPart disconnectActionPart = null;
    private static JoinPoint.StaticPart connectActionPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("NetworkChangeForAppReceiver.java", NetworkChangeForAppReceiver.class);
        // Each static part describes a method-execution join point for a private, no-argument void
        // method of this class, and is reused for every call.
        disconnectActionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "disconnectAction", "com.mm.android.direct.gdmssphone.NetworkChangeForAppReceiver", "",
                "", "", "void"), 38);
        connectActionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "connectAction", "com.mm.android.direct.gdmssphone.NetworkChangeForAppReceiver", "", "",
                "", "void"), 44);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The disconnect and connect checks are independent, so one broadcast can trigger
            // disconnectAction, connectAction, both or neither, depending on what NetWorkHelper
            // and the active NetworkInfo report.
            if (!NetWorkHelper.isConnected(context)) {
                disconnectAction();
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which is why the check
            // below tests for null first.
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            // 判断当前网络是否已经连接
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                connectAction();
            }
        }
    }

    /**
     * Holds the real work of disconnectAction and runs only when the aspect proceeds through
     * NetworkDisconnectClosure.
     */
    static final void handleDisconnect(NetworkChangeForAppReceiver receiver, JoinPoint point) {
        LogHelper.d("blue", "网络改变，断开了网络", null);
        LoginModule.instance().disConnectAllSync();
    }

    // The body runs through ClickEventAspect's around advice
    @PageLifeEvent(eventType = EventCollectionType.EventType.dm_config_network_disconnected)
    private void disconnectAction() {
        try {
            // The join point records this receiver as both this and target, and the state array
            // passes the same two objects to the closure, which unpacks them by index 0 and 1.
            JoinPoint point = Factory.makeJP(disconnectActionPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, point};
            aspect.aroundPageLifeEvent(new NetworkDisconnectClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Holds the real work of connectAction and runs only when the aspect proceeds through
     * NetworkConnectClosure.
     */
    static final void handleConnect(NetworkChangeForAppReceiver receiver, JoinPoint point) {
        LogHelper.d("blue", "网络改变，连上了网络", null);
        LoginModule.instance().reConnectAllSync();
    }

    // The body runs through ClickEventAspect's around advice
    @PageLifeEvent(eventType = EventCollectionType.EventType.dm_config_network_connected)
    private void connectAction() {
        try {
            // Same pattern as disconnectAction, but with connectActionPart and
            // NetworkConnectClosure, so the advice ends up in handleConnect.
            JoinPoint point = Factory.makeJP(connectActionPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, point};
            aspect.aroundPageLifeEvent(new NetworkConnectClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave the caller without being
     * wrapped or declared; the RuntimeException return type exists only so callers can write
     * throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
