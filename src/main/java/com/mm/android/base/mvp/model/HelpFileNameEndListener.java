/*
 * SAX end-of-text callback that stores the element's text as item's help file name.
 */
package com.mm.android.base.mvp.model;

import android.sax.EndTextElementListener;

import com.mm.android.base.mvp.entity.HelpListItem;

class HelpFileNameEndListener implements EndTextElementListener {
    HelpListItem item;

    @Override
    public void end(String body) {
        item.setHelpFileName(body);
    }
}
