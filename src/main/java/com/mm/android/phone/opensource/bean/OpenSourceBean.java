package com.mm.android.phone.opensource.bean;

/**
 * One open-source component of the about page: its name, licence, licence text link and home
 * page. modifyState is 1 when the app ships a modified copy; the components listed are used as
 * released, so it starts at 0.
 */
public class OpenSourceBean {

    private final String name;
    private final String license;
    private final String licenseUrl;
    private final String homepageUrl;
    private int modifyState;

    public OpenSourceBean(String name, String license, String licenseUrl, String homepageUrl) {
        this.name = name;
        this.license = license;
        this.licenseUrl = licenseUrl;
        this.homepageUrl = homepageUrl;
    }

    public String getName() {
        return name;
    }

    public String getLicense() {
        return license;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getHomepageUrl() {
        return homepageUrl;
    }

    public int getModifyState() {
        return modifyState;
    }
}
