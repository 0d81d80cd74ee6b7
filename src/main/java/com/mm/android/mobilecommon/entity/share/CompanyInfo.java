/*
 * Holds one company's contact data (logo, name, email, address, telephone and id) as strings that
 * start null and are filled by setters. It is Serializable, so it can be passed around as a single
 * object.
 */
package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

public class CompanyInfo implements Serializable {
    private String companyLogo;
    private String companyName;
    /**
     * Email and address are plain strings; the setters do not check their format.
     */
    private String companyEmail;
    private String companyAddress;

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
    /**
     * Telephone and id are strings as well and, like the other fields, remain null until their
     * setters run.
     */
    private String companyTelephone;
    private String companyId;

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public void setCompanyTelephone(String companyTelephone) {
        this.companyTelephone = companyTelephone;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }
}
