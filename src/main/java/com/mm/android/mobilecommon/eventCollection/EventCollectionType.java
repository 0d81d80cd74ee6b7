/*
 * Lists the kinds of events to collect as enum constants and derives three strings from each
 * constant's own name when the enum loads. Adding a constant therefore needs only a name in the
 * right form; no strings are passed in by hand.
 */
package com.mm.android.mobilecommon.eventCollection;

public class EventCollectionType {

    public enum EventType {
        dm_config_getdeviceToken, dm_config_network_disconnected, dm_config_network_connected, dm_home_playback_screenshot, dm_home_playback_recording, dm_home_playback_openVoice, dm_home_playback_fisheye, dm_home_playback_closeAll, dm_home_playback_clips, dm_home_playback_stepPlay, dm_home_playback_fastPlay, dm_home_playback_slowPlay, dm_home_playback, dm_home_playback_playbackDrag, dm_door_video, dm_home_preview_openSiren, dm_home_preview_openLight, dm_door_switchStream, dm_door_recording, dm_door_screenshot, dm_home_preview_play, dm_home_preview, dm_home_preview_4splitScreen, dm_home_preview_openVoice, dm_home_preview_switchStream, dm_home_preview_panAndTilt, dm_home_preview_openPlayback, dm_home_preview_screenshot, dm_home_preview_recording, dm_config_firstActiveAPP, PlayStart, PlayStreamBegin, TalkStart, TalkResult, P2PLogInfo, StreamLogInfo, OpenSdkLogInfo, dm_home_preview_pause, dm_home_preview_mute, dm_home_preview_9splitScreen, dm_home_preview_16splitScreen, dm_home_preview_closeRecording, dm_home_preview_closeLight, dm_home_preview_closeSiren, dm_home_playback_mute, dm_home_playback_closeRecording, dm_door_closeRecording, dm_config_becomeActiveAPP, dm_config_enterBackground, dm_home_preview_closeSpeak, dm_home_preview_speak, dm_home_preview_setting;

        /** Area the event belongs to: the part after "dm_" (config, home, door), else "sdk". */
        public final String type;
        /** What was acted on: the name without its last part (dm_home_preview_play: dm_home_preview). */
        public final String object;
        /** The event's own name. */
        public final String name;

        /**
         * name() already works here because the Enum base constructor sets the name before this
         * body runs.
         */
        EventType() {
            String n = name();
            String[] parts = n.split("_");
            // Only names starting with dm_ get an area: dm_door_video gives door, while PlayStart
            // has no dm_ prefix and gets sdk. The length check keeps parts[1] from running past
            // the array.
            type = n.startsWith("dm_") && parts.length > 1 ? parts[1] : "sdk";
            int last = n.lastIndexOf('_');
            // The name needs an underscore after its first character: dm_home_preview cuts at
            // index 7 and gives dm_home, while PlayStart has none (-1) and keeps its whole name as
            // object.
            object = last > 0 ? n.substring(0, last) : n;
            name = n;
        }
    }
}
