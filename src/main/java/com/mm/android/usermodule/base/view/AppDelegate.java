/*
 * Base for view delegates. create inflates the subclass's getLayoutId layout without attaching it
 * to the parent, and findView and getView then look up children of that root, caching each one by
 * id in a SparseArray. create must run before any lookup or getActivity, since they all read
 * rootView.
 */
package com.mm.android.usermodule.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public abstract class AppDelegate implements IDelegate {
    protected View rootView;
    protected final SparseArray<View> viewCache = new SparseArray<>();

    @Override
    public void create(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutId(), parent, false);

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void initViews() {

    }

    public abstract int getLayoutId();

    public void onViewCreated() {
    }

    /**
     * Finds a view in the root view by id and caches it for later lookups.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // A miss stores null, and a later get that returns null searches the root again, so only
        // views that were found are reused.
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    /**
     * A null ids array does nothing; otherwise each id is resolved through the cache and given the
     * same listener.
     */
    public void setOnClickListeners(View.OnClickListener listener, int... ids) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            getView(id).setOnClickListener(listener);
        }
    }

    /**
     * The root's context is returned as T, which holds only when the inflater's context is an
     * Activity of the requested type.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T getActivity() {
        return (T) rootView.getContext();
    }
}
