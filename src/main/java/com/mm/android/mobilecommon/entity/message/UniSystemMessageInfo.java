/*
 * A system message that adds a link URL, an image URL, a title and text content to the id, time,
 * thumbnail and read state it inherits from UniMessageInfo. All four added fields start null.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

public class UniSystemMessageInfo extends UniMessageInfo {
    private String URL;
    private String imgURL;
    private String title;
    private String content;

    public String getURL() {
        return URL;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }
}
