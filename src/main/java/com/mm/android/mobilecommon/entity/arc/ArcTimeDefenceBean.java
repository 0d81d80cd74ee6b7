/*
 * Describes one timed arming entry: whether it is on, a display name, a time string, a profile id
 * and repeat value, the scene it applies, the alarm part addresses with their names, and a
 * force-arming switch. Fields are set and read through plain accessors with no checks or
 * conversion.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.List;

public class ArcTimeDefenceBean implements Serializable {
    //时间防御是否使能
    private boolean timeEnable;
    //房间名/通道名称
    private String timeName;
    //时间
    private String time;
    //时间防御profileId，只有设置成功有值
    private int timeProfileId;
    //时间防御重复时间
    private int timeRepeatDay;
    //场景ID
    private String profileSceneId;
    //场景名称
    private String profileName;
    //报警部件地址，只有报警部件有值
    private List<Integer> profileAddress;
    //报警部件名称
    private List<String> profileAddressName;
    //强制布防 Enable表示启用， Disable不启用
    private String forceArming;

    public boolean isTimeEnable() {
        return timeEnable;
    }

    public void setTimeEnable(boolean timeEnable) {
        this.timeEnable = timeEnable;
    }

    public String getTimeName() {
        return timeName;
    }

    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Reads 0 until set, which is also what an entry never saved successfully carries, so 0 cannot
     * tell a failed save from an id of 0.
     */
    public int getTimeProfileId() {
        return timeProfileId;
    }

    public void setTimeProfileId(int timeProfileId) {
        this.timeProfileId = timeProfileId;
    }

    public int getTimeRepeatDay() {
        return timeRepeatDay;
    }

    public void setTimeRepeatDay(int timeRepeatDay) {
        this.timeRepeatDay = timeRepeatDay;
    }

    public String getProfileSceneId() {
        return profileSceneId;
    }

    public void setProfileSceneId(String profileSceneId) {
        this.profileSceneId = profileSceneId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public List<Integer> getProfileAddress() {
        return profileAddress;
    }

    /**
     * Addresses and names are separate lists that this class does not keep aligned; pair them by
     * index only after checking both sizes.
     */
    public void setProfileAddress(List<Integer> profileAddress) {
        this.profileAddress = profileAddress;
    }

    public List<String> getProfileAddressName() {
        return profileAddressName;
    }

    public void setProfileAddressName(List<String> profileAddressName) {
        this.profileAddressName = profileAddressName;
    }

    /**
     * Holds the text Enable or Disable; test with "Enable".equals(getForceArming()), which is
     * case-sensitive and returns false when the value is null.
     */
    public String getForceArming() {
        return forceArming;
    }

    public void setForceArming(String forceArming) {
        this.forceArming = forceArming;
    }
}
