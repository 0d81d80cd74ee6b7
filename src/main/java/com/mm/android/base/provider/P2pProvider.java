/*
 * Supplies the app's server endpoints from a list kept in preferences under the key
 * "ServerConfig". getServerList returns the stored list. When nothing is stored, it builds default
 * entries from the OEM P2P and push settings and stores them through the registered P2P provider,
 * so later calls read them back. getReportServerList filters that same list for log-report entries
 * and adds OEM defaults for whichever of the two exact report types is absent. The remaining
 * getters hand on to these two.
 */
package com.mm.android.base.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.nosaas.oem.P2PInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IP2p;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/P2PProvider")
public class P2pProvider implements IP2p {
    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public List<ServerInfo> getServerList() {
        // If PreferencesHelper.getInstance gives null, the list stays null and the defaults below
        // are built; setServerList then checks for null itself, so they are not stored.
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext());
        ArrayList<ServerInfo> list = null;
        if(preferencesHelper != null){
            list = (ArrayList<ServerInfo>) preferencesHelper.getData("ServerConfig", new ArrayList<ServerInfo>());
        }

        // Null and empty are treated alike: either one rebuilds the list from OEM settings, so an
        // emptied stored list is replaced on the next read.
        if(list == null || list.isEmpty()){
            P2PInfo p2PInfo = OEMMoudle.instance().getP2pInfo();
            list = new ArrayList<ServerInfo>();
            ServerInfo p2pServer = new ServerInfo();
            p2pServer.setIp(p2PInfo.getP2PServer());
            p2pServer.setPort(p2PInfo.getPort());
            p2pServer.setType("p2p");
            p2pServer.setP2pKey(p2PInfo.getPassword());
            list.add(p2pServer);

            // The pss entry has an empty address and port 0, but it carries the same P2P password
            // as its key.
            ServerInfo pss = new ServerInfo();
            pss.setIp("");
            pss.setPort(0);
            pss.setType("pss");
            pss.setP2pKey(p2PInfo.getPassword());
            list.add(pss);

            // Both push ports are parsed from strings with Integer.valueOf. If a port cannot be
            // parsed, the exception is printed and the list keeps the entries added before it. For
            // example, a bad Android port leaves p2p, pss and the iOS entry, three in all.
            try {
                ServerInfo push_ios = new ServerInfo();
                push_ios.setIp(OEMMoudle.instance().getIOSPushServer());
                push_ios.setPort(Integer.valueOf(OEMMoudle.instance().getIOSPushPort()));
                push_ios.setType("p2p-ios-alarm");
                push_ios.setP2pKey(p2PInfo.getPassword());
                list.add(push_ios);

                ServerInfo push_android = new ServerInfo();
                push_android.setIp(OEMMoudle.instance().getAndroidPushServer());
                push_android.setPort(Integer.valueOf(OEMMoudle.instance().getAndroidPushPort()));
                push_android.setType("p2p-android-alarm");
                push_android.setP2pKey(p2PInfo.getPassword());
                list.add(push_android);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stores the new defaults through the provider registered in ProviderManager, so the
            // next call finds a non-empty list and skips this branch.
            ProviderManager.getP2pProvider().setServerList(list);
        }
        return  list;
    }

    @Override
    public void setServerList(List<ServerInfo> list) {
        // Writes under the same "ServerConfig" key that getServerList reads; a null helper makes
        // this a no-op.
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext());
        if(preferencesHelper != null){
            preferencesHelper.setData("ServerConfig", list);
        }
    }

    @Override
    public List<ServerInfo> getReportServerList() {
        List<ServerInfo> lists = new ArrayList<>();
        boolean isHaveLogReport = false;
        boolean isHaveTraLogReport = false;
        // Goes through the registered provider, so an empty store is seeded with the P2P defaults
        // as a side effect of asking for report servers.
        List<ServerInfo> serverInfoList = ProviderManager.getP2pProvider().getServerList();
        if(serverInfoList != null){
            for(ServerInfo serverInfo : serverInfoList){
                // The contains test keeps every type that holds "logreport", "tracelogreport"
                // included. Only the two exact types set the flags that suppress the defaults.
                if(serverInfo != null && serverInfo.getType() != null && serverInfo.getType().contains("logreport")){
                    lists.add(serverInfo);
                    if(serverInfo.getType().equals("logreport")){
                        isHaveLogReport = true;
                    } else if(serverInfo.getType().equals("tracelogreport")){
                        isHaveTraLogReport = true;
                    }
                }
            }
        }

        // Example: a stored list with only a "logreport" entry returns that entry plus an OEM
        // "tracelogreport" default, two in all. The built P2P defaults hold neither type, so both
        // defaults are added.
        if(!isHaveLogReport){
            ServerInfo logReportServerInfo = new ServerInfo();
            logReportServerInfo.setType("logreport");
            logReportServerInfo.setIp(OEMMoudle.instance().getReportServerAddr());
            logReportServerInfo.setPort(OEMMoudle.instance().getReportServerPort());
            lists.add(logReportServerInfo);
        }

        if(!isHaveTraLogReport){
            ServerInfo traceLogReportServerInfo = new ServerInfo();
            traceLogReportServerInfo.setType("tracelogreport");
            traceLogReportServerInfo.setIp(OEMMoudle.instance().getTraceReportServerAddr());
            traceLogReportServerInfo.setPort(OEMMoudle.instance().getTraceReportServerPort());
            lists.add(traceLogReportServerInfo);
        }
        return lists;
    }

    /**
     * The event upload servers ("logreport", "tracelogreport"), which the event collection reads.
     */
    @Override
    public List<ServerInfo> getServerInfoList() {
        return getReportServerList();
    }

    @Override
    public List<ServerInfo> getDefaultServerList() {
        // Returns whatever getServerList gives, which is the stored list when one exists rather
        // than a freshly built OEM set.
        return getServerList();
    }
}
