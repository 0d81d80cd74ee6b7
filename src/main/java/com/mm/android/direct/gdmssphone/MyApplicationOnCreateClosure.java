/*
 * An around-advice closure that holds the application and its join point in state. When the aspect
 * proceeds, run passes them to MyApplication.onCreateBody and returns null.
 */
package com.mm.android.direct.gdmssphone;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyApplicationOnCreateClosure extends AroundClosure {
    public MyApplicationOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        MyApplication.onCreateBody((MyApplication) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
