/*
 * Share state of one device: how many shares are allowed and how many are left, a share count and
 * a default number as strings, and the list of friends the device is shared with.
 */
package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

import java.util.ArrayList;

public class DeviceShareInfo implements Serializable {
    /**
     * allowShareCount and leftShareCount are ints that default to 0, while shareCount is text, so
     * it must be parsed before it can be compared with them.
     */
    private int allowShareCount;
    private int leftShareCount;
    private String shareCount;
    /**
     * The friend list is stored and returned as the same ArrayList that was passed in.
     */
    private ArrayList<ShareFriendInfo> shareFriendInfolist;
    private String defaultNum;

    public void setAllowShareCount(int allowShareCount) {
        this.allowShareCount = allowShareCount;
    }

    public void setLeftShareCount(int leftShareCount) {
        this.leftShareCount = leftShareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setShareFriendInfolist(ArrayList<ShareFriendInfo> shareFriendInfolist) {
        this.shareFriendInfolist = shareFriendInfolist;
    }

    public void setDefaultNum(String defaultNum) {
        this.defaultNum = defaultNum;
    }

    public String getShareCount() {
        return shareCount;
    }

    public ArrayList<ShareFriendInfo> getShareFriendInfolist() {
        return shareFriendInfolist;
    }
}
