package com.mm.android.mobilecommon.cache;

import java.util.List;

import rx.Observable;

/** A cache of a list of items: get emits the cached list (or nothing), put adds, clearAll empties. */
public interface ICache<T> {
    Observable<List<T>> get();

    void put(List<T> data);

    void clearAll();
}
