/*
 * Holds a type code, title, selection flag and integer item list for one entry; the type code has
 * no setter. items starts empty. setItems stores the given reference, so getItems returns whatever
 * list was last passed.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import java.util.ArrayList;
import java.util.List;

public class SubscribeShow2LevelBean {


    private int typeCode;
    private String title;
    private List<Integer> items = new ArrayList<>();
    private boolean selected;

    public SubscribeShow2LevelBean(int typeCode,String title){
        this.typeCode = typeCode;
        this.title = title;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Integer> getItems() {
        return items;
    }

    public void setItems(List<Integer> items) {
        this.items = items;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
