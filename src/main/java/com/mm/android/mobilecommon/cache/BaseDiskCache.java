package com.mm.android.mobilecommon.cache;

import java.util.List;

import rx.Observable;

/**
 * Cache kept in a database: D is the stored row type, T the item the app uses. Subclasses read and
 * write rows and convert between the two.
 */
public abstract class BaseDiskCache<D, T> implements ICache<T> {

    /** Emits the stored items when there are any, else completes without emitting. */
    @Override
    public Observable<List<T>> get() {
        return Observable.defer(() -> {
            List<D> rows = getDiskData();
            if (rows == null || rows.isEmpty()) {
                return Observable.<List<T>>empty();
            }
            return Observable.just(transferFromDBData(rows));
        });
    }

    @Override
    public void put(List<T> data) {
        if (data != null) {
            putDiskData(transferToDBData(data));
        }
    }

    @Override
    public void clearAll() {
        clearData();
    }

    public abstract List<D> getDiskData();

    public abstract void putDiskData(List<D> data);

    public abstract void clearData();

    public abstract List<T> transferFromDBData(List<D> rows);

    public abstract List<D> transferToDBData(List<T> data);

    public abstract void uninit();
}
