package com.mm.android.playmodule.views.wheel;

import java.util.List;

/**
 * The items a WheelView shows, taken from a list; each item is shown by its text.
 */
public class ArrayWheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public String getItem(int index) {
        return index >= 0 && index < getItemsCount() ? String.valueOf(items.get(index)) : "";
    }
}
