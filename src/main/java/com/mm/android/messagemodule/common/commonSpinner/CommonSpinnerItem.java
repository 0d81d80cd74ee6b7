package com.mm.android.messagemodule.common.commonSpinner;

import java.io.Serializable;

/**
 * One choice of the common spinner screens: its title and id, and whether it is checked, can be
 * changed and shows.
 */
public class CommonSpinnerItem implements Serializable {

    public String title;
    public int id;
    public boolean isChecked;
    public boolean isEnable = true;
    public boolean isVisible = true;

    public CommonSpinnerItem(String title, int id) {
        this.title = title;
        this.id = id;
    }
}
