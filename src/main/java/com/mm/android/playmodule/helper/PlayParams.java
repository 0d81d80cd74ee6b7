/*
 * A plain holder for the cameras to play and for extra parameters stored per key. Its getters and
 * setters store and return the same references.
 */
package com.mm.android.playmodule.helper;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 播放参数
 */
public class PlayParams {
    List<Camera> cameras;
    /**
     * The outer map is keyed by Integer. The inner Hashtable rejects null keys and values, unlike
     * HashMap.
     */
    HashMap<Integer,Hashtable<String,Object>> extraParams;

    public List<Camera> getCameras() {
        return cameras;
    }

    public void setCameras(List<Camera> cameras) {
        this.cameras = cameras;
    }

    public HashMap<Integer, Hashtable<String, Object>> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(HashMap<Integer, Hashtable<String, Object>> extraParams) {
        this.extraParams = extraParams;
    }

}
