package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

/**
 * One row of a single- or multi-select list: its title, its id (the row index) and its state.
 */
public class CommonSpinnerItem implements Serializable {
	public String title;
	public int id;
	public boolean isChecked;
	public boolean isVisible = true;

	public CommonSpinnerItem(String title, int id) {
		this.title = title;
		this.id = id;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}
}
