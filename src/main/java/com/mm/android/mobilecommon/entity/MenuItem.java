/*
 * A serializable menu entry holding its id, title, icon and selected-state icon in public, boxed
 * fields.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class MenuItem implements Serializable {
    public Integer id;
    public Integer imageID;
    public String title;
    public Integer selectedImageId;

    public String getTitle() {
        return title;
    }

    public Integer getImageID() {
        return imageID;
    }

    public Integer getSelectedImageId() {
        return selectedImageId;
    }

    /**
     * Unboxes id, so this throws NullPointerException while id is still null.
     */
    public int getId() {
        return id;
    }
}
