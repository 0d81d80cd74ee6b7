/*
 * Closure that the page-life aspect runs in place of onViewCreated's body, unpacking its state
 * array into the fragment's static body method.
 */
package com.mm.android.playphone.preview.camera;

import android.os.Bundle;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PreviewFragmentOnViewCreatedClosure extends AroundClosure {
    public PreviewFragmentOnViewCreatedClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The indexes follow the order in which onViewCreated packs them: fragment, view, saved
        // state, join point.
        Object[] state = this.state;
        PreviewFragment.onViewCreated_aroundBody0((PreviewFragment) state[0], (View) state[1], (Bundle) state[2], (JoinPoint) state[3]);
        return null;
    }
}
