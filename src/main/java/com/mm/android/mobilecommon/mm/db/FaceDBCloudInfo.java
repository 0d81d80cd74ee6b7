/*
 * Serializable holder of a face-database group list and a push-by-group flag; the list is stored
 * and returned by reference, so changes to it show through this object, and it is null until set.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

import java.util.ArrayList;

public class FaceDBCloudInfo implements Serializable {
    private boolean supportPushByGroup;
    private ArrayList<FaceDBInfo> faceDBInfos;

    public void setSupportPushByGroup(boolean supportPushByGroup) {
        this.supportPushByGroup = supportPushByGroup;
    }

    public void setFaceDBInfos(ArrayList<FaceDBInfo> faceDBInfos) {
        this.faceDBInfos = faceDBInfos;
    }

    public boolean isSupportPushByGroup() {
        return supportPushByGroup;
    }

    public ArrayList<FaceDBInfo> getFaceDBInfos() {
        return faceDBInfos;
    }
}
