package com.mm.android.devicemodule.devicemanager_phone.eventbus;

import java.util.List;

/**
 * Event for a new period: the day index it was added on, the period text and the other days it
 * applies to.
 */
public class AddDetectTimeItemEvent {

    private int itemId;
    private String itemName;
    private List<Integer> indexes;

    public AddDetectTimeItemEvent(int itemId, String itemName, List<Integer> indexes) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.indexes = indexes;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public List<Integer> getIndexes() {
        return indexes;
    }
}
