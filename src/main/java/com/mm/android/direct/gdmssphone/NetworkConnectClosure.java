/*
 * Closure the around advice invokes to run connectAction's real work; it passes state index 0 as
 * the receiver and index 1 as the join point to handleConnect.
 */
package com.mm.android.direct.gdmssphone;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NetworkConnectClosure extends AroundClosure {
    public NetworkConnectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] params) {
        Object[] state = this.state;
        NetworkChangeForAppReceiver.handleConnect((NetworkChangeForAppReceiver) state[0], (JoinPoint) state[1]);
        return null;
    }
}
