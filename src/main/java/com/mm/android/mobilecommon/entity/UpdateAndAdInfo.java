/*
 * Holds a notice list nested as data → noticeList → subject and content, with getters only.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class UpdateAndAdInfo implements Serializable {
    /**
     * Nothing in these classes assigns the fields, so each getter returns null unless the field is
     * filled from outside these methods.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * May be null or empty; callers should check before they iterate.
         */
        private List<NoticeListBean> noticeList;

        public List<NoticeListBean> getNoticeList() {
            return noticeList;
        }

        /** A notice: subject ("upgrade", "fourceUpgrade" or other) and its text. */
        public static class NoticeListBean implements Serializable {
            private String subject;
            private String content;

            public String getSubject() {
                return subject;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
