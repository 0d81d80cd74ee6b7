package com.mm.android.usermodule.base.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.usermodule.base.view.AppDelegate;

/**
 * Fragment side of the delegate pattern: the fragment holds the logic, the delegate (created from
 * getDelegateClass) inflates and holds the views. After the view exists the hooks run in this order:
 * listener hooks, view hooks, then initData.
 */
public abstract class FragmentPresenter<T extends AppDelegate> extends BaseFragment {
    protected T delegate;
    protected T viewDelegate;
    protected Context mContext;

    protected abstract Class<? extends T> getDelegateClass();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            delegate = getDelegateClass().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create delegate " + getDelegateClass(), e);
        }
        viewDelegate = delegate;
        delegate.create(inflater, container, savedInstanceState);
        return delegate.getRootView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate.onViewCreated();
        bindEventListener();
        bindEvents();
        bindClickListeners();
        initListeners();
        initView();
        setupViews();
        initData();
    }

    protected void bindEventListener() {
    }

    protected void bindEvents() {
    }

    protected void bindClickListeners() {
    }

    protected void initListeners() {
    }

    protected void initView() {
    }

    protected void setupViews() {
    }

    protected void initData() {
    }
}
