/*
 * Holds one address string for each of many named services, with a getter and a setter per
 * service. setAll_Addr fills every service field at once, and each per-service setter can then
 * override a single entry.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class ServiceAddressInfo implements Serializable {
    /**
     * Kept apart from the per-service fields: changing a single service later does not touch this
     * value.
     */
    private String all_Addr;
    private String CFS_Addr;
    private String AS_Addr;
    private String CS_Addr;
    private String FAQ_Addr;
    private String VQS_Addr;
    private String UAD_Addr;
    private String shareWeb_Addr;
    private String DUS_Addr;
    private String MSSLB_Addr;
    private String USV_Addr;
    private String viewWeb_Addr;
    private String MTSLB_Addr;
    private String IFTTT_Addr;
    private String SAAS_Addr;
    private String HTTPS_DUS_Addr;
    private String EPNS_Addr;

    /** One address ("host:port", as the login's entryUrl gives it) for every service. */
    public void setAll_Addr(String all_Addr) {
        this.all_Addr = all_Addr;
        // This line and the next together copy the value into all sixteen service fields, so every
        // getter returns it. The order of calls matters: calling setAll_Addr after per-service
        // setters overwrites their values, while calling it first keeps later overrides. A null
        // argument nulls every service.
        CFS_Addr = AS_Addr = CS_Addr = FAQ_Addr = VQS_Addr = UAD_Addr = shareWeb_Addr = DUS_Addr = all_Addr;
        MSSLB_Addr = USV_Addr = viewWeb_Addr = MTSLB_Addr = IFTTT_Addr = SAAS_Addr = HTTPS_DUS_Addr = EPNS_Addr = all_Addr;
    }

    public String getCFS_Addr() {
        return CFS_Addr;
    }

    public String getAS_Addr() {
        return AS_Addr;
    }

    public String getCS_Addr() {
        return CS_Addr;
    }

    public String getFAQ_Addr() {
        return FAQ_Addr;
    }

    public String getVQS_Addr() {
        return VQS_Addr;
    }

    public String getUAD_Addr() {
        return UAD_Addr;
    }

    public String getShareWeb_Addr() {
        return shareWeb_Addr;
    }

    public String getDUS_Addr() {
        return DUS_Addr;
    }

    public String getMSSLB_Addr() {
        return MSSLB_Addr;
    }

    public String getUSV_Addr() {
        return USV_Addr;
    }

    public String getViewWeb_Addr() {
        return viewWeb_Addr;
    }

    public String getMTSLB_Addr() {
        return MTSLB_Addr;
    }

    public String getIFTTT_Addr() {
        return IFTTT_Addr;
    }

    public String getSAAS_Addr() {
        return SAAS_Addr;
    }

    public String getHTTPS_DUS_Addr() {
        return HTTPS_DUS_Addr;
    }

    public String getEPNS_Addr() {
        return EPNS_Addr;
    }

    public void setUAD_Addr(String UAD_Addr) {
        this.UAD_Addr = UAD_Addr;
    }

    public void setVQS_Addr(String VQS_Addr) {
        this.VQS_Addr = VQS_Addr;
    }

    public void setFAQ_Addr(String FAQ_Addr) {
        this.FAQ_Addr = FAQ_Addr;
    }

    public void setCFS_Addr(String CFS_Addr) {
        this.CFS_Addr = CFS_Addr;
    }

    public void setCS_Addr(String CS_Addr) {
        this.CS_Addr = CS_Addr;
    }

    public void setAS_Addr(String AS_Addr) {
        this.AS_Addr = AS_Addr;
    }

    public void setViewWeb_Addr(String viewWeb_Addr) {
        this.viewWeb_Addr = viewWeb_Addr;
    }

    public void setShareWeb_Addr(String shareWeb_Addr) {
        this.shareWeb_Addr = shareWeb_Addr;
    }

    public void setUSV_Addr(String USV_Addr) {
        this.USV_Addr = USV_Addr;
    }

    public void setMSSLB_Addr(String MSSLB_Addr) {
        this.MSSLB_Addr = MSSLB_Addr;
    }

    public void setMTSLB_Addr(String MTSLB_Addr) {
        this.MTSLB_Addr = MTSLB_Addr;
    }

    public void setDUS_Addr(String DUS_Addr) {
        this.DUS_Addr = DUS_Addr;
    }

    public void setEPNS_Addr(String EPNS_Addr) {
        this.EPNS_Addr = EPNS_Addr;
    }

    public void setIFTTT_Addr(String IFTTT_Addr) {
        this.IFTTT_Addr = IFTTT_Addr;
    }

    public void setSAAS_Addr(String SAAS_Addr) {
        this.SAAS_Addr = SAAS_Addr;
    }
}
