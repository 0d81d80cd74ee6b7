/*
 * Declares device sharing: loading share friends that match a filter text, clearing the share
 * cache, sharing a device list with sharer details and a share type, sharing one device with a
 * token value, and sharing a ShareFriendInfo list with one friend.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;

import java.util.ArrayList;
import java.util.List;

public interface ISharedCompanyModel {

    void loadShareFriends(final Handler mHandler, String filterText);

    void clearShareCache();

    void shareDevices(Handler mHandler, String sharePhoneFrame, String sharerPushId, String SharerNickName, String SharerHead, List<Device> lstDevice, int shareType);
    void shareDevice(Handler mHandler, String shareType,  String sharerId,String receiverId, String sharerNickName, String sharerHead, String tokenValue);

    void shareWithFriend(Handler mHandler, String sharerName, ShareFriendInfo receivePerson, ArrayList<ShareFriendInfo> shareDeviceList);
}
