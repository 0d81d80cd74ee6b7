/*
 * Empty nested classes grouping two empty bean types under PswRstBean.
 */
package com.mm.android.phone.more.bean;

/**
 * 加密设备及关联信息
 */
public class AssociatedInfo {

    public static class PswRstBean {

        public static class CryptInfoBean {
        }

        public static class KdInfoBean {
        }
    }
}
