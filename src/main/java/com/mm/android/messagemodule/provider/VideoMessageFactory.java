package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The video messages loaded so far, by message id in the order they came; re-adding an id replaces
 * the message in its first place. The last one is the cursor of the next page.
 */
public class VideoMessageFactory extends LinkedHashMap<Long, VideoMessage> {
    private static final long serialVersionUID = 1L;

    public synchronized void add(List<VideoMessageInfo> infos) {
        for (VideoMessageInfo info : infos) {
            VideoMessage message = new VideoMessage();
            message.info = info;
            put(info.getId(), message);
        }
    }

    public synchronized void remove(List<Long> ids) {
        for (Long id : ids) {
            super.remove(id);
        }
    }

    public synchronized List<VideoMessageInfo> getList() {
        List<VideoMessageInfo> list = new ArrayList<>();
        for (VideoMessage message : values()) {
            list.add(message.info);
        }
        return list;
    }

    public synchronized VideoMessageInfo getLastMsg() {
        VideoMessageInfo last = null;
        for (VideoMessage message : values()) {
            last = message.info;
        }
        return last;
    }
}
