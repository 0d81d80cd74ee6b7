/*
 * Gives every page callback an empty body, covering lifecycle events, visibility changes and the
 * row setters and toggles. A call to any of these methods has no effect unless a subclass
 * overrides it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page;

/**
 * default page
 * */
public class ArcPartPageAdapter implements ArcPartPageBehavior {

    public void onPageResume() {
    }

    public void onPagePause() {
    }

    public void onPageDestroy() {
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    public void setLabelText(String deviceModel) {
    }

    public void setHintText(String hintText) {
    }

    public void setEditText(String nickname) {
    }

    public void setEnabledStatus(String smartDevStatus) {

    }

    public void setBeepVolume(int beepVolume) {

    }

    public void setDuration(int duration) {

    }

    public void toggleDefenceSwitch() {

    }

    public void setLaunchPowerValue(int val) {

    }

    public void setCloudUpgradeText(String text) {

    }

    public void setCloudUpgradeState(boolean newVersionFlag) {

    }

    public void toggleExternalPowerSwitch() {

    }

    public void toggleAlarmStatusIndicator() {

    }

    /**
     * Takes two strings, but the body is empty, so both arguments are ignored here.
     */
    public void setEnabledStatusAndTip(String tip, String content) {

    }

    public void toggleLedIndicator() {

    }
}
