/*
 * Serializable holder for one subscription: an alarm id, a list of integers, and a map from
 * integer keys to lists of strings.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SubscribeBean implements Serializable {
    private int alarmId;
    private List<Integer> nums;

    /**
     * Serialization succeeds only if the list and map set here are serializable too; the common
     * java.util implementations are.
     */
    private Map<Integer, List<String>> faceDBs;

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public List<Integer> getNums() {
        return nums;
    }

    public void setNums(List<Integer> nums) {
        this.nums = nums;
    }

    public Map<Integer, List<String>> getFaceDBs() {
        return faceDBs;
    }

    public void setFaceDBs(Map<Integer, List<String>> faceDBs) {
        this.faceDBs = faceDBs;
    }
}
