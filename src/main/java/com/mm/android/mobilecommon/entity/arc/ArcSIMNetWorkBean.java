/*
 * Groups cellular network settings: an all-enable flag plus four independent ArcSIMBean slots,
 * each holding APN, authentication mode, login name and password, dial number and this month's
 * usage for one SIM. Slots are filled only through setters and stay null until then; unlike
 * ArcPartInfo, neither class here implements Serializable.
 */
package com.mm.android.mobilecommon.entity.arc;

public class ArcSIMNetWorkBean {
    //是否全部使能
    private boolean allEnable;
    //SIM卡信息
    private ArcSIMBean simBean;
    //SIM卡信息
    private ArcSIMBean sim1Bean;
    //SIM卡信息
    private ArcSIMBean sim2Bean;
    //SIM卡信息
    private ArcSIMBean sim3Bean;

    /**
     * allEnable is a separate flag; nothing here updates it from, or applies it to, the enable
     * flag inside each ArcSIMBean.
     */
    public boolean isAllEnable() {
        return allEnable;
    }

    public void setAllEnable(boolean allEnable) {
        this.allEnable = allEnable;
    }

    public ArcSIMBean getSimBean() {
        return simBean;
    }

    public void setSimBean(ArcSIMBean simBean) {
        this.simBean = simBean;
    }

    public ArcSIMBean getSim1Bean() {
        return sim1Bean;
    }

    public void setSim1Bean(ArcSIMBean sim1Bean) {
        this.sim1Bean = sim1Bean;
    }

    public ArcSIMBean getSim2Bean() {
        return sim2Bean;
    }

    public void setSim2Bean(ArcSIMBean sim2Bean) {
        this.sim2Bean = sim2Bean;
    }

    public ArcSIMBean getSim3Bean() {
        return sim3Bean;
    }

    public void setSim3Bean(ArcSIMBean sim3Bean) {
        this.sim3Bean = sim3Bean;
    }

    /**
     * Static nested class, so an instance is created without an outer ArcSIMNetWorkBean, e.g. new
     * ArcSIMNetWorkBean.ArcSIMBean().
     */
    public static class ArcSIMBean {
        private boolean enable;
        //apn所属运营商，Operator，AT，Standard
        private String apn;
        //身份验证方式, ""-None , PAP-PAP身份验证, CHAP-CHAP身份验证
        private String authMode;
        //用户名
        private String userName;
        //登录密码
        private String password;
        //拨号号码,T2无拨号号码
        private String dailNumber;
        //当前SIM卡本月已使用的通讯流量，单位：kb
        private String w3gflux;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getApn() {
            return apn;
        }

        public void setApn(String apn) {
            this.apn = apn;
        }

        public String getAuthMode() {
            return authMode;
        }

        public void setAuthMode(String authMode) {
            this.authMode = authMode;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getDailNumber() {
            return dailNumber;
        }

        public void setDailNumber(String dailNumber) {
            this.dailNumber = dailNumber;
        }

        /**
         * Usage is kept as a string of kilobytes, so arithmetic needs parsing first, e.g.
         * Long.parseLong("2048") gives 2048 kb, which is 2 MB; null or non-numeric text makes
         * parsing throw NumberFormatException.
         */
        public String getW3gflux() {
            return w3gflux;
        }

        public void setW3gflux(String w3gflux) {
            this.w3gflux = w3gflux;
        }
    }
}
