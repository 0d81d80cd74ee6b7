/*
 * Closure the around advice invokes to run disconnectAction's real work; it passes state index 0
 * as the receiver and index 1 as the join point to handleDisconnect.
 */
package com.mm.android.direct.gdmssphone;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NetworkDisconnectClosure extends AroundClosure {
    public NetworkDisconnectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] params) {
        Object[] state = this.state;
        NetworkChangeForAppReceiver.handleDisconnect((NetworkChangeForAppReceiver) state[0], (JoinPoint) state[1]);
        return null;
    }
}
