/*
 * Serializes the held talker with the shared Gson wrapper, so the talk parameters are supplied as
 * that talker's JSON.
 */
package com.mm.android.playmodule.manager;

import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.playmodule.talker.BaseTalker;

class TalkerAudioTalk extends AudioBaseTalk {

    BaseTalker talker;

    @Override
    public String toJsonString() {
        return Gsoner.getInstance().toJson(talker);
    }

}
