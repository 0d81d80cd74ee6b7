// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.audiotalk.param;

/** Talk parameters handed to the player as JSON. */
public abstract class AudioBaseTalk {
    public abstract String toJsonString();
}
