/*
 * Contract for a view delegate: create builds the root view, and getRootView, getMenuId,
 * getToolbar and initViews then serve the host.
 */
package com.mm.android.usermodule.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public interface IDelegate {
    void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    View getRootView();

    int getMenuId();

    Toolbar getToolbar();

    void initViews();
}
