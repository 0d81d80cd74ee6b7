package com.mm.android.messagemodule.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of the push configuration tree: an alarm type group whose push items are channels (or
 * alarm inputs), or a channel entry itself. Passed between the push screens as a Serializable list.
 */
public class PushNode implements Serializable {

    private int id;
    private String title;
    private String type;
    private int num;
    public boolean isChecked;
    private boolean enable = true;
    private ArrayList<PushNode> pushItems = new ArrayList<>();

    public PushNode() {
    }

    public PushNode(int id, String title, String type, int num) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.num = num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public ArrayList<PushNode> getPushItems() {
        return pushItems;
    }

    public void setPushItems(ArrayList<PushNode> pushItems) {
        this.pushItems = pushItems == null ? new ArrayList<PushNode>() : pushItems;
    }

    public boolean hasChildren() {
        return !pushItems.isEmpty();
    }

    /** True when a child has children of its own (a type group of channel groups). */
    public boolean hasGrandson() {
        for (PushNode child : pushItems) {
            if (child.hasChildren()) {
                return true;
            }
        }
        return false;
    }

    public PushNode getPushChildByChildId(int childId) {
        for (PushNode child : pushItems) {
            if (child.getId() == childId) {
                return child;
            }
        }
        return null;
    }

    public PushNode getPushChildByChildNum(int childNum) {
        for (PushNode child : pushItems) {
            if (child.getNum() == childNum) {
                return child;
            }
        }
        return null;
    }
}
