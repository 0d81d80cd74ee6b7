/*
 * Plain holder that pairs a displayed title with an alarm type code; AlarmTypePopWindow lists the
 * titles and returns the clicked item.
 */
package com.mm.android.messagemodule.common;

public class AlarmTypeItem {
    /**
     * 显示的报警类型的标题字符串
     */
    private String title;

    /**
     * 报警类型
     */
    private String code;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
