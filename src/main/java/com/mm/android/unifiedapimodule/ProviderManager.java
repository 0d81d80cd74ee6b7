package com.mm.android.unifiedapimodule;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.unifiedapimodule.channel.IChannelCache;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.unifiedapimodule.commonApi.ICloudRecordDownloadProvider;
import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceAdd;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceCompatible;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceFun;
import com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData;
import com.mm.android.unifiedapimodule.commonApi.IDMSSMain;
import com.mm.android.unifiedapimodule.commonApi.IDMSSPlayCompatible;
import com.mm.android.unifiedapimodule.commonApi.IDecode;
import com.mm.android.unifiedapimodule.commonApi.IFuncControl;
import com.mm.android.unifiedapimodule.commonApi.IP2p;
import com.mm.android.unifiedapimodule.device.IDevice;
import com.mm.android.unifiedapimodule.device.IDeviceCache;
import com.mm.android.unifiedapimodule.evnetstatistics.IEventCollection;
import com.mm.android.unifiedapimodule.evnetstatistics.IEventStatistic;
import com.mm.android.unifiedapimodule.message.IMessage;
import com.mm.android.unifiedapimodule.message.IPushConfig;
import com.mm.android.unifiedapimodule.record.IRecord;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import com.mm.android.unifiedapimodule.user.IAccountCustom;
import com.mm.android.unifiedapimodule.user.IUser;

/**
 * Static lookups of module providers through ARouter. Callers depend only on the interfaces
 * imported here, never on their implementations. ARouter must be initialised before any getter
 * runs. Each path must match, character for character, the route the implementing module
 * registers. An unknown path makes navigation() return null, which the cast lets through, so the
 * caller gets null rather than an exception. A registered class that does not implement the
 * interface fails at the cast with ClassCastException.
 */
public class ProviderManager {

    public static IRecord getRecordProvider(){
        IRecord provider = (IRecord) ARouter.getInstance().build("/apiModule/provider/RecordProvider").navigation();
        return provider;
    }

    public static IP2p getP2pProvider(){
        IP2p provider = (IP2p) ARouter.getInstance().build("/apiModule/provider/P2PProvider").navigation();
        return provider;
    }

    public static IChannelCache getChannelCacheProvider() {
        IChannelCache provider = (IChannelCache) ARouter.getInstance().build("/apiModule/provider/ChannelCacheProvider").navigation();
        return provider;
    }

    public static IDevice getDeviceProvider() {
        IDevice provider = (IDevice) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
        return provider;
    }

    public static IDeviceCache getDeviceCacheProvider(){
        // Unlike the device provider above, this route sits under LogicModule. The first path
        // segment is the ARouter group, so it must match the implementing module's registration.
        IDeviceCache provider = (IDeviceCache) ARouter.getInstance().build("/LogicModule/provider/DeviceCacheProvider").navigation();
        return provider;
    }

    public static IApp getAppProvider(){
        IApp provider = (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
        return provider;
    }

    public static IFuncControl getFuncControlProvider() {
        IFuncControl provider = (IFuncControl) ARouter.getInstance().build("/commonModule/provider/FuncControlProvider").navigation();
        return provider;
    }

    public static IEventStatistic getStatisticsProvider() {
        return (IEventStatistic) ARouter.getInstance().build("/apiModule/provider/StatisticsProvider").navigation();
    }

    public static ISaasService getSaasService() {
        ISaasService iSaasService;
        // The SaaS implementation is chosen on every call from the app type: 101 selects the
        // DCloudProvider route, and any other value selects the SaasProvider route. The app
        // provider is resolved first, so if its route is missing this throws NullPointerException
        // before either SaaS route is tried.
        if (ProviderManager.getAppProvider().getAppType() == 101) {
            iSaasService = (ISaasService) ARouter.getInstance().build("/SaasModule/provider/DCloudProvider").navigation();
        } else {
            iSaasService = (ISaasService) ARouter.getInstance().build("/SaasModule/provider/SaasProvider").navigation();
        }
        return iSaasService;
    }

    public static IUser getUserProvider(){
        IUser provider = (IUser) ARouter.getInstance().build("/UserModule/provider/UserProvider").navigation();
        return provider;
    }


    public static IAccountCustom getAccountCustomProvider(){
        IAccountCustom provider = (IAccountCustom) ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
        return provider;
    }

    public static IMessage getMessageProvider(){
        IMessage provider = (IMessage) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
        return provider;
    }

    /**
     * This returns the same interface as getAccountCustomProvider but through a different route,
     * so the two calls may return different implementations. Choose by path, not by type.
     */
    public static IAccountCustom getLogicAccountCustomProvider(){
        IAccountCustom provider = (IAccountCustom) ARouter.getInstance().build("/LogicModule/provider/AccountCustomProvider").navigation();
        return provider;
    }

    public static IPushConfig getPushConfigProvider(){
        IPushConfig provider = (IPushConfig) ARouter.getInstance().build("/MessageModule/provider/PushConfigProvider").navigation();
        return provider;
    }

    public static IDecode getDecodeProvider(){
        IDecode provider = (IDecode) ARouter.getInstance().build("/MainModule/provider/DecodeProvider").navigation();
        return provider;
    }

    public static ICloudRecordDownloadProvider getCloudRecordDownloadProvider() {
        return (ICloudRecordDownloadProvider) ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    }

    public static IDMSSLocalData getDMSSLocalDataProvider() {
        return (IDMSSLocalData) ARouter.getInstance().build("/MainModule/provider/DMSSLocalDataProvider").navigation();
    }

    public static IDMSSMain getDMSSMainProvider() {
        return (IDMSSMain) ARouter.getInstance().build("/MainModule/provider/DMSSMainProvider").navigation();
    }

    public static IDMSSCompatible getDMSSCompatibleProvider() {
        return (IDMSSCompatible) ARouter.getInstance().build("/MainModule/provider/DMSSCompatibleProvider").navigation();
    }

    public static IDMSSPlayCompatible getDMSSPlayCompatibleProvider() {
        return (IDMSSPlayCompatible) ARouter.getInstance().build("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider").navigation();
    }

    public static IDMSSDeviceCompatible getDMSSDeviceCompatibleProvider() {
        return (IDMSSDeviceCompatible) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider").navigation();
    }

    public static IDMSSDeviceFun getDMSSDeviceFunProvider() {
        return (IDMSSDeviceFun) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").navigation();
    }

    public static IDMSSDeviceAdd getDeviceAddProvider() {
        return (IDMSSDeviceAdd) ARouter.getInstance().build("/deviceaddmodule/provider/DeviceAddProvider").navigation();
    }

    public static IEventCollection getEventCollectionProvider() {
        IEventCollection provider = (IEventCollection) ARouter.getInstance().build("/EventCollectionModule/provider/EventCollectionProvider").navigation();
        return provider;
    }
}
