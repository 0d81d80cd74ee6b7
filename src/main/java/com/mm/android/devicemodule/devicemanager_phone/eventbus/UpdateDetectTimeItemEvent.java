/*
 * Event object carrying an item id, an item name and an optional list of integer indexes. The
 * fields are set only by the constructors and read through getters.
 */
package com.mm.android.devicemodule.devicemanager_phone.eventbus;

import java.util.List;

public class UpdateDetectTimeItemEvent {

    private int    itemId;
    private String itemName;
    private List<Integer> indexes;

    public List<Integer> getIndexes() {
        return indexes;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * This form leaves indexes null, so a receiver has to check getIndexes for null.
     */
    public UpdateDetectTimeItemEvent(int itemId, String itemName){
        this.itemId = itemId;
        this.itemName = itemName;
    }

    public UpdateDetectTimeItemEvent(int itemId, String itemName, List<Integer> indexes){
        this.itemId = itemId;
        this.itemName = itemName;
        this.indexes = indexes;
    }
}
