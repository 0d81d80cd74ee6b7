/*
 * Carries one user push message, with content, title, type, device and channel ids, a URL and a
 * status, all kept as strings on top of UniMessageInfo. A static method turns an integer push code
 * into a Type constant. Nothing here links that result to the stored type string.
 */
package com.mm.android.mobilecommon.entity.message;

public class UniUserPushMessageInfo extends UniMessageInfo{

	private static final long serialVersionUID = 1L;
	/**
	 * There are twelve constants, and convertFromPushCode below has a case for each one.
	 */
	public static enum Type{
        OnLine,
        OffLine,
        CloudPackageExpiration,
        MotionDetectedChange,
        MotionRecordChange,
        LeChatFriendRequest,
        LeChatFriendResponse,
        ShareFriend,
        SharedPackageExpiration,
        SharedPackageEmptyReminders,
        SharedPackageEmptyRemindersEx,
        EmptySharedRelationships,
        
    }
    
     private String mContent;
    
     private String mTitle;
    
     /**
      * Kept as a plain string; convertFromPushCode neither reads nor sets it.
      */
     private String mType;
    
     private String mDeviceId;
    
     private String mChannelId;
    
     private String mUrl;
    
     private String mMessageStatus;
    
    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getMessageStatus() {
        return mMessageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.mMessageStatus = messageStatus;
    }
    
    public static Type convertFromPushCode(int code) {
        // Starts as OnLine and stays that way for any code without a case, so code 11 and an
        // unlisted code such as 99 both return OnLine.
        Type type = Type.OnLine;
        // Example: code 86 matches the case that yields SharedPackageEmptyReminders; code 87
        // yields the Ex variant.
        switch (code) {
            case 11:
                type = Type.OnLine;
                break;
            case 12:
                type = Type.OffLine;
                break;
            case 17:
                type = Type.CloudPackageExpiration;
                break;
            case 37:
                type = Type.MotionDetectedChange;
                break;
            case 38:
                type = Type.MotionRecordChange;
                break;
            case 40:
                type = Type.LeChatFriendRequest;
                break;
            case 41:
                type = Type.LeChatFriendResponse;
                break;
            case 70:
                type = Type.ShareFriend;
                break;
            case 85:
                type = Type.SharedPackageExpiration;
                break;
            case 86:
                type = Type.SharedPackageEmptyReminders;
                break;
            case 87:
                type = Type.SharedPackageEmptyRemindersEx;
                break;
            case 88:
                type = Type.EmptySharedRelationships;
                break;
            default:
                break;
        }
        return type;
    }
    
    
}
