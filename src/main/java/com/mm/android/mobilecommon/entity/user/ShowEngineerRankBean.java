/*
 * Holds a ranking entry's id, company name, co-branding text and picture path. Only picPath can be
 * read back, through its getter or directly as a public field; the other three have setters only.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class ShowEngineerRankBean implements Serializable {

    public String getPicPath() {
        return picPath;
    }
    private int id;
    private String companyName;
    private String coBranding;

    public void setId(int id) {
        this.id = id;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setCoBranding(String coBranding) {
        this.coBranding = coBranding;
    }
    public String picPath;
}
