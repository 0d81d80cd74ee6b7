/*
 * Pairs a phone number and its slot index with two lists of event type names, one for SMS and one
 * for calls, set and read through plain accessors.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

import java.util.List;

public class ArcPhoneBean implements Serializable {
    private int index;
    private String phoneNum;
    /**
     * Both lists are stored and returned as the same reference, so editing a list got from a
     * getter also changes this bean. Both stay null until set.
     */
    private List<String> smsEventType;
    private List<String> callEventType;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public List<String> getSmsEventType() {
        return smsEventType;
    }

    public List<String> getCallEventType() {
        return callEventType;
    }

    public int getIndex() {
        return index;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setSmsEventType(List<String> smsEventType) {
        this.smsEventType = smsEventType;
    }

    public void setCallEventType(List<String> callEventType) {
        this.callEventType = callEventType;
    }
}
