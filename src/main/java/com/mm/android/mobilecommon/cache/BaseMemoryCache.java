package com.mm.android.mobilecommon.cache;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * In-memory list cache. put keeps one entry per item: isContainData tells whether the cache holds
 * an item equal to the new one, and with isUpdate it removes the old one so the new one replaces it.
 */
public abstract class BaseMemoryCache<T> implements ICache<T> {
    protected final List<T> cache = new ArrayList<>();

    /** Emits a copy of the list when it holds anything, else completes without emitting. */
    @Override
    public Observable<List<T>> get() {
        if (cache.isEmpty()) {
            return Observable.empty();
        }
        return Observable.just(getList());
    }

    @Override
    public void put(List<T> data) {
        if (data == null) {
            return;
        }
        for (T item : data) {
            isContainData(item, true);
            cache.add(item);
        }
    }

    @Override
    public void clearAll() {
        cache.clear();
    }

    public List<T> getList() {
        return new ArrayList<>(cache);
    }

    public abstract boolean isContainData(Object o, boolean isUpdate);
}
