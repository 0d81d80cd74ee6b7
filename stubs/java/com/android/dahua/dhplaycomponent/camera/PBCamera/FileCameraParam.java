// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.BaseCameraParam;

public class FileCameraParam extends BaseCameraParam {
    private String filePath;
    private int fileType;

    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getFilePath() { return filePath; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    public int getFileType() { return fileType; }
}
