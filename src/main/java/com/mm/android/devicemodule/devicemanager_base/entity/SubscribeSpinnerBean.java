/*
 * Holds a type code and title fixed at construction, plus a selection flag that starts false and
 * is the only mutable field.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

public class SubscribeSpinnerBean {

    private int typeCode;
    private String title;
    private boolean selected;

    public SubscribeSpinnerBean(int typeCode,String title){
        this.typeCode = typeCode;
        this.title = title;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
