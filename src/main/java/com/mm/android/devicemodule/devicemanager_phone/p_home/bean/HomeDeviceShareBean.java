/*
 * Mutable record for one share entry: an account, a nickname and two flags, checked and enabled,
 * which the class keeps independent of each other.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.bean;

public class HomeDeviceShareBean {

    private String account;
    private String nickname;
    /**
     * Both flags default to false until set.
     */
    private boolean checked;
    private boolean enabled;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
