/*
 * Describes one room by its id, name, mode string, enabled flag and the list of zone numbers in
 * it. It also carries two extra flags, selected and allowanceSelect, which are set and read
 * independently of the room data.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

import java.util.List;

public class AreaRoomBean implements Serializable {
    private int id;
    private String name;
    private String mode;
    private boolean enable;
    /**
     * The zone list is kept as the reference passed in and is null until set.
     */
    private List<Integer> zone;
    /**
     * Both selection flags default to false. Nothing here links one to the other, so setting
     * selected does not consult allowanceSelect.
     */
    private boolean selected;
    private boolean allowanceSelect;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setZone(List<Integer> zone) {
        this.zone = zone;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getZone() {
        return zone;
    }

    public String getMode() {
        return mode;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAllowanceSelect(boolean allowanceSelect) {
        this.allowanceSelect = allowanceSelect;
    }

    public boolean isAllowanceSelect() {
        return allowanceSelect;
    }
}
