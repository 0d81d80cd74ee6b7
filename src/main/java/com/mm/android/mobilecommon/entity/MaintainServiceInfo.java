/*
 * Holds a maintenance provider's logo, name, email, address, telephone and id, plus an openDetail
 * flag. It only stores strings and does not check or format any of them.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class MaintainServiceInfo implements Serializable {
    /**
     * Defaults to false until setOpenDetail is called; isOpenDetail reads it.
     */
    private boolean openDetail;
    /**
     * Kept as a plain string; this class neither loads nor checks the logo.
     */
    private String companyLogo;
    private String companyName;
    private String companyEmail;
    private String companyAddress;
    private String companyTelephone;

    public void setOpenDetail(boolean openDetail) {
        this.openDetail = openDetail;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyTelephone() {
        return companyTelephone;
    }

    public boolean isOpenDetail() {
        return openDetail;
    }
    /**
     * companyId has a setter but no getter, so nothing in this class reads it back.
     */
    private String companyId;

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyTelephone(String companyTelephone) {
        this.companyTelephone = companyTelephone;
    }
}
