package com.mm.android.mobilecommon.mvp;

import android.content.Context;

import com.mm.android.mobilecommon.base.adapter.CommonAdapter;

import java.util.List;

/**
 * List adapter that talks to its screen's presenter (handed over in initPresenter).
 */
public abstract class BaseMvpAdapter<T> extends CommonAdapter<T> {

    protected BasePresenter mPresenter;

    public BaseMvpAdapter(int layoutId, List<T> list, Context context) {
        super(layoutId, list, context);
    }

    public abstract void initPresenter(BasePresenter presenter);
}
