/*
 * Holds the Context that HelpTitleEndListener reads through this package-private field.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

public class HelpListModel implements IHelpListModel {
    Context context;

    public HelpListModel(Context context) {
        this.context = context;
    }
}
