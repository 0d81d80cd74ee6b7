/*
 * One page of BreakMsgBean records plus its paging data. The list and the paging values are filled
 * through setters. The counts are held as strings, so callers must parse currentPage and totalPage
 * before doing arithmetic with them.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

import java.util.List;

public class BreakMessageInfo implements Serializable {
    /**
     * The page's records; null until setBreakMsgBeans is called, and the getter returns this same
     * list object.
     */
    private List<BreakMsgBean> breakMsgBeans;

    public List<BreakMsgBean> getBreakMsgBeans() {
        return breakMsgBeans;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setBreakMsgBeans(List<BreakMsgBean> breakMsgBeans) {
        this.breakMsgBeans = breakMsgBeans;
    }
    /**
     * Paging values as text, for example "1" of "5"; a null or non-numeric string is returned as
     * it was set.
     */
    private String currentPage;
    private String pageSize;
    private String totalPage;
    private String totalRows;

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalRows(String totalRows) {
        this.totalRows = totalRows;
    }
}
