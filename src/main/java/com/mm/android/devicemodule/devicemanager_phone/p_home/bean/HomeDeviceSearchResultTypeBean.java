/*
 * Holds an integer type tag and three separate lists of search results for devices, groups and
 * channels; each accessor stores or returns the given reference without copying or null checks.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.bean;

import java.util.List;

public class HomeDeviceSearchResultTypeBean {

    /**
     * Stored as given; no values for the tag are defined or checked here.
     */
    private int type;
    private List<HomeSearchBean> deviceResults;
    private List<HomeSearchBean> groupResults;
    private List<HomeSearchBean> channelResults;

    public List<HomeSearchBean> getChannelResults() {
        return channelResults;
    }

    public void setChannelResults(List<HomeSearchBean> channelResults) {
        this.channelResults = channelResults;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<HomeSearchBean> getDeviceResults() {
        return deviceResults;
    }

    public void setDeviceResults(List<HomeSearchBean> deviceResults) {
        this.deviceResults = deviceResults;
    }

    public List<HomeSearchBean> getGroupResults() {
        return groupResults;
    }

    public void setGroupResults(List<HomeSearchBean> groupResults) {
        this.groupResults = groupResults;
    }
}
