package com.mm.android.mobilecommon.mvp;

import android.content.Context;

import com.mm.android.mobilecommon.base.adapter.CommonAdapter;

import java.util.List;

/**
 * List adapter that talks to its screen's presenter (handed over in initPresenter).
 */
public abstract class BaseMvpAdapter<T> extends CommonAdapter<T> {

    protected BasePresenter mPresenter;
    /** The rows shown (the same list as getData()). */
    protected List<T> list;

    public BaseMvpAdapter(int layoutId, List<T> list, Context context) {
        super(layoutId, list, context);
        this.list = mList;
    }

    @Override
    public void setData(List<T> data) {
        super.setData(data);
        list = mList;
    }

    public abstract void initPresenter(BasePresenter presenter);
}
