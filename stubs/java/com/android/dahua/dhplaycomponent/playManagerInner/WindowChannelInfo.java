// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.playManagerInner;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.Hashtable;

/** The camera a window holds, with the extra attributes the app stored for it. */
public class WindowChannelInfo {
    public int winIndex;
    public Camera cameraParam;
    private final Hashtable<String, Object> extandAttributes = new Hashtable<>();
    private boolean openAudio;

    public WindowChannelInfo(int winIndex) {
        this.winIndex = winIndex;
    }

    public int getWinIndex() {
        return winIndex;
    }

    public Camera getCameraParam() {
        return cameraParam;
    }

    public Object getExtandAttributeValue(String key) {
        return extandAttributes.get(key);
    }

    /** The live table of the app's attributes for this window. */
    public Hashtable<String, Object> getExtandAttributes() {
        return extandAttributes;
    }

    public void putExtandAttributes(Hashtable<String, Object> attributes) {
        if (attributes != extandAttributes) {
            extandAttributes.putAll(attributes);
        }
    }

    public void clearExtandAttributes() {
        extandAttributes.clear();
    }

    /** Whether the app wants this window's sound on when it plays again. */
    public void setOpenAudio(boolean openAudio) {
        this.openAudio = openAudio;
    }

    public boolean isOpenAudio() {
        return openAudio;
    }
}
