/*
 * Holds a split value and a list of channel ids, and turns the list into the comma-separated text
 * that MemoryChannelManager stores.
 */
package com.mm.db;

import java.util.ArrayList;
import java.util.List;

public class MemoryChannel {
    private int split;
    private List<Integer> channelIds = new ArrayList();

    public int getSplit() {
        return this.split;
    }

    public void setSplit(int split) {
        this.split = split;
    }

    public List<Integer> getChannelIds() {
        return channelIds;
    }

    /**
     * Joins the ids with commas and no trailing separator, so [3, 7, 12] gives "3,7,12". An empty
     * list gives an empty string.
     */
    public String serializeChannelIds() {
        StringBuffer sb = new StringBuffer();
        int size = channelIds.size();
        for (int i = 0; i < size; i++) {
            sb.append(channelIds.get(i));
            if (i < size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show here.
     */
    public void setChannelIds(List<Integer> ids) {
        this.channelIds = ids;
    }

}
