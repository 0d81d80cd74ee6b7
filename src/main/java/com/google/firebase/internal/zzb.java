/*
 * Keeps one shared instance: the Context factory installs the first one via compareAndSet and
 * returns it on every later call, while the FirebaseApp overload does nothing.
 */
package com.google.firebase.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.atomic.AtomicReference;

public final class zzb {
    private static final AtomicReference<zzb> a = new AtomicReference<>();

    private zzb(Context context) {
    }


    public static zzb a(Context context) {
        a.compareAndSet(null, new zzb(context));
        return a.get();
    }

    public static void a(@NonNull FirebaseApp firebaseApp) {
    }
}
