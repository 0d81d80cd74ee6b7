package com.mm.android.mobilecommon.widget;

import java.io.Serializable;

/**
 * One choice of the common multi-choice list screen: its text, its id, and whether it is checked, shown and
 * selectable.
 */
public class CommonSpinnerItem implements Serializable {

    public String title;
    public int id;
    public boolean isChecked;
    public boolean isVisible = true;
    public boolean isEnable = true;

    public CommonSpinnerItem(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
