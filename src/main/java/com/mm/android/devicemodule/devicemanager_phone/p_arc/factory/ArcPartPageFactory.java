package com.mm.android.devicemodule.devicemanager_phone.p_arc.factory;

import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page.BaseArcPartPage;

/**
 * Makes the page of the part editor that suits a part's kind.
 */
public class ArcPartPageFactory {

    public static BaseArcPartPage create(Class<? extends BaseArcPartPage> pageClass) {
        try {
            return pageClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("no page " + pageClass.getName(), e);
        }
    }
}
