package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.ServerInfo;

import java.util.List;

public interface IP2p extends IBaseProvider {

    List<ServerInfo> getServerList();

    void setServerList(List<ServerInfo> serverList);

    /**
     * The defaults come from their own getter, separate from the settable list.
     */
    List<ServerInfo> getDefaultServerList();

    // Members as the callers use them.
    List<ServerInfo> getServerInfoList();

    // Members the implementation provides.
    List<ServerInfo> getReportServerList();
}
