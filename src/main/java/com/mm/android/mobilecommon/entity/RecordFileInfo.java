/*
 * One entry of a recording list. It wraps a NetSDK record-file info together with a thumbnail, a
 * handle date, a length in milliseconds and three display flags (title, show title date, empty
 * path). The length goes in as milliseconds and comes out as whole seconds.
 */
package com.mm.android.mobilecommon.entity;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.io.Serializable;

public class RecordFileInfo implements Serializable {
    /**
     * Public as well as having accessors, so it can change without going through the setter.
     */
    public String handle_date;
    private String thumbnail;
    private boolean title;
    private boolean showTitleDate;
    private boolean emeptyPath;

    public boolean isTitle() {
        return title;
    }

    public NET_RECORDFILE_INFO getInfo() {
        return info;
    }

    public boolean isEmeptyPath() {
        return emeptyPath;
    }

    /** Length of the file in seconds, as the record list shows it. */
    public long getFileLength() {
        // Integer division truncates toward zero: 2999 ms gives 2, 999 gives 0, and -1500 gives
        // -1.
        return fileLength / 1000;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isShowTitleDate() {
        return showTitleDate;
    }

    public String getHandle_date() {
        return handle_date;
    }

    public void setHandle_date(String handle_date) {
        this.handle_date = handle_date;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public void setShowTitleDate(boolean showTitleDate) {
        this.showTitleDate = showTitleDate;
    }

    public void setEmeptyPath(boolean emeptyPath) {
        this.emeptyPath = emeptyPath;
    }
    /**
     * Held as given; this class reads none of its fields.
     */
    private NET_RECORDFILE_INFO info;
    private long fileLength;

    public void setInfo(NET_RECORDFILE_INFO info) {
        this.info = info;
    }

    /** Length of the file in milliseconds (end stamp minus start stamp). */
    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
