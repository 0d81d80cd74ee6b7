/*
 * Holds four lists of integer light modes, one per fill-light kind, together with the mode and
 * operation values currently chosen. The lists stay null until their setters run, and the two
 * choices read 0 until set.
 */
package com.mm.android.mobilecommon.entity;

import java.util.List;

public class FillLightLightConfigModel {

    /**
     * Each setter stores the caller's list reference, so later edits to that list show through the
     * matching getter.
     */
    private List<Integer> InfraredLightModeList;

    private List<Integer> WhiteLightModeList;

    private List<Integer> AIMixLightModeList;

    private List<Integer> OneLightModeList;

    public List<Integer> getInfraredLightModeList() {
        return InfraredLightModeList;
    }

    public void setInfraredLightModeList(List<Integer> infraredLightModeList) {
        InfraredLightModeList = infraredLightModeList;
    }

    public List<Integer> getWhiteLightModeList() {
        return WhiteLightModeList;
    }

    public void setWhiteLightModeList(List<Integer> whiteLightModeList) {
        WhiteLightModeList = whiteLightModeList;
    }

    public List<Integer> getAIMixLightModeList() {
        return AIMixLightModeList;
    }

    public void setAIMixLightModeList(List<Integer> AIMixLightModeList) {
        this.AIMixLightModeList = AIMixLightModeList;
    }

    //当前选择的搭配的值
    private int currentSelectMode;

    /**
     * Returns 0 until setCurrentSelectMode runs, because an int field defaults to 0; nothing here
     * checks the value against the lists.
     */
    public int getCurrentSelectMode() {
        return currentSelectMode;
    }

    public void setCurrentSelectMode(int currentSelectMode) {
        this.currentSelectMode = currentSelectMode;
    }

    public List<Integer> getOneLightModeList() {
        return OneLightModeList;
    }

    public void setOneLightModeList(List<Integer> oneLightModeList) {
        OneLightModeList = oneLightModeList;
    }

    //当前选择的操作的值
    private int currentSelectOperation;

    /**
     * Independent of currentSelectMode; setting one never changes the other.
     */
    public int getCurrentSelectOperation() {
        return currentSelectOperation;
    }

    public void setCurrentSelectOperation(int currentSelectOperation) {
        this.currentSelectOperation = currentSelectOperation;
    }
}
