/*
 * Base class whose toString renders the event as JSON, which is Base64-encoded outside debug
 * builds.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.Serializable;

public class BaseReportEvent implements Serializable {
    public String requestid;

    @Override
    public String toString() {
        // Gson serializes the runtime class, so subclass fields appear too, and with HTML escaping
        // off, characters such as < and = stay literal.
        Gson gson =new GsonBuilder().disableHtmlEscaping().create();
        if(!ProviderManager.getDMSSMainProvider().isDebug()){
            return Base64Utils.encrypt(gson.toJson(this).getBytes());
        }else{
            return gson.toJson(this);
        }

    }
}
