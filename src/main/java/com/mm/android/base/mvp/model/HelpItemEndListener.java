/*
 * SAX end-of-element callback that adds item.copyObj() to target, filtered by ids. When ids is
 * null every item is added. Otherwise items with id "-1" to "-4" are always added, and any other
 * item only when ids contains its id.
 */
package com.mm.android.base.mvp.model;

import android.sax.EndElementListener;

import com.mm.android.base.mvp.entity.HelpListItem;

import java.util.List;

class HelpItemEndListener implements EndElementListener {
    String[] ids;
    HelpListItem item;
    List target;

    @Override
    public void end() {
        if (ids != null) {

            if (item.getId().equals("-1") || item.getId().equals("-2")
                    || item.getId().equals("-3") || item.getId().equals("-4")){

            } else {
                boolean isFind = false;
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i].equals(item.getId())) {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    return;
                }
            }
        }
        target.add(item.copyObj());
    }
}
