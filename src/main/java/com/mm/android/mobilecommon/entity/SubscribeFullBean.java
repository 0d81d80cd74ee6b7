/*
 * Holds one subscription settings record: an integer flag, three switch values kept as strings,
 * and a list of SubscribeBean event entries, each read and replaced through a plain getter and
 * setter pair with no checks.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class SubscribeFullBean implements Serializable {
    private int firstInvoke;
    private String deviceMessageSwitch;
    private String messageSwitch;
    private String openApiMsgSwitch;
    private List<SubscribeBean> events;

    public int getFirstInvoke() {
        return firstInvoke;
    }

    public void setFirstInvoke(int firstInvoke) {
        this.firstInvoke = firstInvoke;
    }

    public String getDeviceMessageSwitch() {
        return deviceMessageSwitch;
    }

    public void setDeviceMessageSwitch(String deviceMessageSwitch) {
        this.deviceMessageSwitch = deviceMessageSwitch;
    }

    public String getMessageSwitch() {
        return messageSwitch;
    }

    public void setMessageSwitch(String messageSwitch) {
        this.messageSwitch = messageSwitch;
    }

    public String getOpenApiMsgSwitch() {
        return openApiMsgSwitch;
    }

    public void setOpenApiMsgSwitch(String openApiMsgSwitch) {
        this.openApiMsgSwitch = openApiMsgSwitch;
    }

    public List<SubscribeBean> getEvents() {
        return events;
    }

    /**
     * Stores the caller's list reference itself, so later changes made through that list, or
     * through the one getEvents returns, show up in this object; null is accepted and returned
     * unchanged.
     */
    public void setEvents(List<SubscribeBean> events) {
        this.events = events;
    }
}
