/*
 * Resolves the element's text as a resource name in the app's own package and stores the id as
 * item's title id. getIdentifier returns 0 when no such resource exists.
 */
package com.mm.android.base.mvp.model;

import android.sax.EndTextElementListener;

import com.mm.android.base.mvp.entity.HelpListItem;

class HelpTitleEndListener implements EndTextElementListener {
    HelpListItem item;
    HelpListModel model;

    @Override
    public void end(String body) {
        int titleID = model.context.getResources().getIdentifier(body, null,
                model.context.getPackageName());
        item.setTitleID(titleID);
    }
}
