/*
 * Resolves cross-module services at run time: every static getter asks ARouter for the object
 * registered under a fixed route path and casts it to the interface the caller needs. The class
 * has no fields and keeps nothing between calls, so each call repeats the lookup and reflects
 * whatever ARouter holds for that path. Many getters share a path with another getter and so
 * return the same provider. The ISaasService getters all go through getSaasService, which first
 * asks the app provider for its type and uses that to pick one of two routes.
 */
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
 * Every getter has the same shape: build the route, call navigation(), cast. If nothing is
 * registered for a path, ARouter's navigation() returns null. If the registered object is of
 * another type, the cast throws ClassCastException. So each route string and the class registered
 * under it must agree.
 */
public class ProviderManager {

    /**
     * ARouter looks providers up by this exact string, so the path must match the one the record
     * implementation registers.
     */
    public static IRecord getRecordProvider(){
        return (IRecord) ARouter.getInstance().build("/apiModule/provider/RecordProvider").navigation();
    }

    /**
     * The path spells the name with capital P2P while the getter and interface use P2p; only the
     * path string affects the lookup.
     */
    public static IP2p getP2pProvider(){
        return (IP2p) ARouter.getInstance().build("/apiModule/provider/P2PProvider").navigation();
    }

    /**
     * IChannelCache is generic but is returned here as a raw type. Callers of this getter and its
     * three aliases therefore receive getChannel results typed as Object and must cast them.
     */
    public static IChannelCache getChannelCacheProvider() {
        return (IChannelCache) ARouter.getInstance().build("/apiModule/provider/ChannelCacheProvider").navigation();
    }

    /**
     * Six alias getters further down reuse this route: getDeviceService, getDeviceInfoProvider,
     * getDMSSCompatibleProviderOrDevice, getShareService, getDeviceRegisterProvider and
     * getCloudDeviceProvider.
     */
    public static IDevice getDeviceProvider() {
        return (IDevice) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    /**
     * This path sits under /LogicModule rather than /apiModule, so it resolves independently of
     * getDeviceProvider and whatever that group registers.
     */
    public static IDeviceCache getDeviceCacheProvider(){
        return (IDeviceCache) ARouter.getInstance().build("/LogicModule/provider/DeviceCacheProvider").navigation();
    }

    /**
     * This is the most-aliased route in the class: twenty IApp getters below, from getAppService
     * to getImageProvider, build the same APPProvider path. getSaasService also calls this on
     * every invocation to read the app type.
     */
    public static IApp getAppProvider(){
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    /**
     * Only this getter uses the route. IDMSSDeviceCompatible declares a member of the same name
     * that returns Object, and that member is not this lookup.
     */
    public static IFuncControl getFuncControlProvider() {
        return (IFuncControl) ARouter.getInstance().build("/commonModule/provider/FuncControlProvider").navigation();
    }

    /**
     * Returns IEventStatistic. The getStatisticsProvider declared on IApp returns Object and is a
     * separate member, not this lookup.
     */
    public static IEventStatistic getStatisticsProvider() {
        return (IEventStatistic) ARouter.getInstance().build("/apiModule/provider/StatisticsProvider").navigation();
    }

    /**
     * Picks between two SaaS routes on each call, using the app type the app provider reports at
     * that moment. The result is not stored, so a later change in app type changes what later
     * calls return.
     */
    public static ISaasService getSaasService() {
        ISaasService iSaasService;
        // Worked case: getAppType() returning 101 selects the DCloudProvider path, while any other
        // value, such as 100 or 0, selects SaasProvider. The APPProvider route must resolve before
        // this runs, because its result is dereferenced without a check.
        if (ProviderManager.getAppProvider().getAppType() == 101) {
            iSaasService = (ISaasService) ARouter.getInstance().build("/SaasModule/provider/DCloudProvider").navigation();
        } else {
            iSaasService = (ISaasService) ARouter.getInstance().build("/SaasModule/provider/SaasProvider").navigation();
        }
        return iSaasService;
    }

    /**
     * Eight alias getters below, from getAccountProvider to getValidCodeService, build this same
     * UserProvider path.
     */
    public static IUser getUserProvider(){
        return (IUser) ARouter.getInstance().build("/UserModule/provider/UserProvider").navigation();
    }


    /**
     * Returns the IAccountCustom registered under /apiModule. getAccountService and
     * getCountryProvider reuse this path.
     */
    public static IAccountCustom getAccountCustomProvider(){
        return (IAccountCustom) ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    }

    /**
     * Seven IMessage alias getters below reuse this route, from getMessageService to
     * getDevicePermissionProvider.
     */
    public static IMessage getMessageProvider(){
        return (IMessage) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    /**
     * Same interface as getAccountCustomProvider but a different path, under /LogicModule, so the
     * two getters resolve independently and may return different implementations. IDMSSMain has a
     * member of this name that returns void.
     */
    public static IAccountCustom getLogicAccountCustomProvider(){
        return (IAccountCustom) ARouter.getInstance().build("/LogicModule/provider/AccountCustomProvider").navigation();
    }

    /**
     * Only this getter reaches the IPushConfig route.
     */
    public static IPushConfig getPushConfigProvider(){
        return (IPushConfig) ARouter.getInstance().build("/MessageModule/provider/PushConfigProvider").navigation();
    }

    /**
     * Only this getter reaches the IDecode route.
     */
    public static IDecode getDecodeProvider(){
        return (IDecode) ARouter.getInstance().build("/MainModule/provider/DecodeProvider").navigation();
    }

    /**
     * getDownloadProvider reuses this route.
     */
    public static ICloudRecordDownloadProvider getCloudRecordDownloadProvider() {
        return (ICloudRecordDownloadProvider) ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    }

    /**
     * getLocalDataProvider reuses this route.
     */
    public static IDMSSLocalData getDMSSLocalDataProvider() {
        return (IDMSSLocalData) ARouter.getInstance().build("/MainModule/provider/DMSSLocalDataProvider").navigation();
    }

    /**
     * getMainProvider and getSnapshotProvider reuse this route.
     */
    public static IDMSSMain getDMSSMainProvider() {
        return (IDMSSMain) ARouter.getInstance().build("/MainModule/provider/DMSSMainProvider").navigation();
    }

    /**
     * getFragmentProvider, getEventFragmentProvider and getPageProvider reuse this route.
     */
    public static IDMSSCompatible getDMSSCompatibleProvider() {
        return (IDMSSCompatible) ARouter.getInstance().build("/MainModule/provider/DMSSCompatibleProvider").navigation();
    }

    /**
     * getPlayProvider, getPlayConfigProvider and getPlaybackSettingProvider reuse this route under
     * the /DMSSPlayModule group.
     */
    public static IDMSSPlayCompatible getDMSSPlayCompatibleProvider() {
        return (IDMSSPlayCompatible) ARouter.getInstance().build("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider").navigation();
    }

    /**
     * getDeviceModuleProvider, getDeviceUiService and getDeviceDetailProvider reuse this route.
     */
    public static IDMSSDeviceCompatible getDMSSDeviceCompatibleProvider() {
        return (IDMSSDeviceCompatible) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider").navigation();
    }

    /**
     * Seven alias getters below, from getDeviceSettingProvider to getDoorProvider, reuse this
     * route.
     */
    public static IDMSSDeviceFun getDMSSDeviceFunProvider() {
        return (IDMSSDeviceFun) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").navigation();
    }

    /**
     * The getter name drops the DMSS prefix that its return type carries, and its path group is
     * the only one here written entirely in lower case. The path must still match the registration
     * exactly.
     */
    public static IDMSSDeviceAdd getDeviceAddProvider() {
        return (IDMSSDeviceAdd) ARouter.getInstance().build("/deviceaddmodule/provider/DeviceAddProvider").navigation();
    }

    /**
     * getPlayLogProvider and getPlayStatisticsProvider reuse this route.
     */
    public static IEventCollection getEventCollectionProvider() {
        return (IEventCollection) ARouter.getInstance().build("/EventCollectionModule/provider/EventCollectionProvider").navigation();
    }

    // The getters below are the names callers use for the providers above: each looks up the same route,
    // so it returns the same provider.

    public static IUser getAccountProvider() {
        return (IUser) ARouter.getInstance().build("/UserModule/provider/UserProvider").navigation();
    }

    public static IUser getUserService() {
        return (IUser) ARouter.getInstance().build("/UserModule/provider/UserProvider").navigation();
    }

    public static IUser getUserInfoProvider() {
        return (IUser) ARouter.getInstance().build("/UserModule/provider/UserProvider").navigation();
    }

    public static IUser getLoginProvider() {
        return (IUser) ARouter.getInstance().build("/UserModule/provider/UserProvider").navigation();
    }

    public static IUser getLoginService() {
        return (IUser) ARouter.getInstance().build("/UserModule/provider/UserProvider").navigation();
    }

    public static IUser getCloudAccountProvider() {
        return (IUser) ARouter.getInstance().build("/UserModule/provider/UserProvider").navigation();
    }

    public static IUser getCloudLoginProvider() {
        return (IUser) ARouter.getInstance().build("/UserModule/provider/UserProvider").navigation();
    }

    public static IUser getValidCodeService() {
        return (IUser) ARouter.getInstance().build("/UserModule/provider/UserProvider").navigation();
    }

    /**
     * Returns IAccountCustom, not IUser, from the same /apiModule path as
     * getAccountCustomProvider.
     */
    public static IAccountCustom getAccountService() {
        return (IAccountCustom) ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    }

    public static IAccountCustom getCountryProvider() {
        return (IAccountCustom) ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    }

    /**
     * This getter and the nineteen after it, down to getImageProvider, all build the APPProvider
     * path and return the whole IApp.
     */
    public static IApp getAppService() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    /**
     * Error-related names like this one still return the whole IApp; the error-text lookups
     * themselves are the getError members declared on IApp.
     */
    public static IApp getErrorCodeProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getErrorProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getErrorTipProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getErrorMessageProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getCommonProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getConfigProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getLayoutService() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getDisplayProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getAppConfigProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getAppInfoProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getGlobalProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getPermissionProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getEncryptProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getCloudProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getServerInfoProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getFileProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getOverlayProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getPushProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getImageProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    /**
     * IDMSSLocalData also has boolean members named like ProviderManager getters. Those members
     * answer flags; they do not perform route lookups.
     */
    public static IDMSSLocalData getLocalDataProvider() {
        return (IDMSSLocalData) ARouter.getInstance().build("/MainModule/provider/DMSSLocalDataProvider").navigation();
    }

    public static IDMSSMain getMainProvider() {
        return (IDMSSMain) ARouter.getInstance().build("/MainModule/provider/DMSSMainProvider").navigation();
    }

    /**
     * Returns the IDMSSMain object from the DMSSMainProvider route.
     */
    public static IDMSSMain getSnapshotProvider() {
        return (IDMSSMain) ARouter.getInstance().build("/MainModule/provider/DMSSMainProvider").navigation();
    }

    public static IDMSSCompatible getFragmentProvider() {
        return (IDMSSCompatible) ARouter.getInstance().build("/MainModule/provider/DMSSCompatibleProvider").navigation();
    }

    public static IDMSSCompatible getEventFragmentProvider() {
        return (IDMSSCompatible) ARouter.getInstance().build("/MainModule/provider/DMSSCompatibleProvider").navigation();
    }

    public static IDMSSCompatible getPageProvider() {
        return (IDMSSCompatible) ARouter.getInstance().build("/MainModule/provider/DMSSCompatibleProvider").navigation();
    }

    public static IDMSSDeviceCompatible getDeviceModuleProvider() {
        return (IDMSSDeviceCompatible) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider").navigation();
    }

    public static IDMSSDeviceCompatible getDeviceUiService() {
        return (IDMSSDeviceCompatible) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider").navigation();
    }

    public static IDMSSDeviceCompatible getDeviceDetailProvider() {
        return (IDMSSDeviceCompatible) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider").navigation();
    }

    public static IDMSSPlayCompatible getPlayProvider() {
        return (IDMSSPlayCompatible) ARouter.getInstance().build("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider").navigation();
    }

    public static IDMSSPlayCompatible getPlayConfigProvider() {
        return (IDMSSPlayCompatible) ARouter.getInstance().build("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider").navigation();
    }

    public static IDMSSPlayCompatible getPlaybackSettingProvider() {
        return (IDMSSPlayCompatible) ARouter.getInstance().build("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider").navigation();
    }

    public static IMessage getMessageService() {
        return (IMessage) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    /**
     * Returns IMessage from MessageProvider. The IPushConfig route is reached only through
     * getPushConfigProvider.
     */
    public static IMessage getPushMessageProvider() {
        return (IMessage) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    public static IMessage getAlarmMessageProvider() {
        return (IMessage) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    public static IMessage getMessageStatusProvider() {
        return (IMessage) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    public static IMessage getMessageDetailService() {
        return (IMessage) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    public static IMessage getDoorMessageProvider() {
        return (IMessage) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    /**
     * Returns IMessage from the MessageProvider route.
     */
    public static IMessage getDevicePermissionProvider() {
        return (IMessage) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    /**
     * The device cache route under /LogicModule is reached only through getDeviceCacheProvider,
     * not through this /apiModule path.
     */
    public static IDevice getDeviceService() {
        return (IDevice) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    public static IDevice getDeviceInfoProvider() {
        return (IDevice) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    /**
     * Resolves the DeviceProvider route and returns IDevice; no IDMSSCompatible lookup happens
     * here.
     */
    public static IDevice getDMSSCompatibleProviderOrDevice() {
        return (IDevice) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    public static IDevice getShareService() {
        return (IDevice) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    public static IDevice getDeviceRegisterProvider() {
        return (IDevice) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    public static IDevice getCloudDeviceProvider() {
        return (IDevice) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    /**
     * Like getChannelCacheProvider, this returns a raw IChannelCache, so its type parameter is
     * erased for the caller.
     */
    public static IChannelCache getChannelProvider() {
        return (IChannelCache) ARouter.getInstance().build("/apiModule/provider/ChannelCacheProvider").navigation();
    }

    public static IChannelCache getChannelService() {
        return (IChannelCache) ARouter.getInstance().build("/apiModule/provider/ChannelCacheProvider").navigation();
    }

    public static IChannelCache getChannelCountProvider() {
        return (IChannelCache) ARouter.getInstance().build("/apiModule/provider/ChannelCacheProvider").navigation();
    }

    /**
     * Each ISaasService getter from here to getVideoEncryptionProvider calls getSaasService
     * instead of building a path. All thirteen therefore repeat its app-type check and return the
     * DCloudProvider or the SaasProvider implementation to match.
     */
    public static ISaasService getBusinessProvider() {
        return getSaasService();
    }

    public static ISaasService getDeviceConfigProvider() {
        return getSaasService();
    }

    public static ISaasService getServerProvider() {
        return getSaasService();
    }

    public static ISaasService getCloudService() {
        return getSaasService();
    }

    public static ISaasService getRequestProvider() {
        return getSaasService();
    }

    public static ISaasService getRestProvider() {
        return getSaasService();
    }

    public static ISaasService getDeviceRequestProvider() {
        return getSaasService();
    }

    public static ISaasService getRankProvider() {
        return getSaasService();
    }

    public static ISaasService getEngineerProvider() {
        return getSaasService();
    }

    public static ISaasService getAbilityProvider() {
        return getSaasService();
    }

    public static ISaasService getUploadProvider() {
        return getSaasService();
    }

    public static ISaasService getShareProvider() {
        return getSaasService();
    }

    /**
     * With app type 101 this returns the DCloudProvider object; with any other value it returns
     * the SaasProvider one.
     */
    public static ISaasService getVideoEncryptionProvider() {
        return getSaasService();
    }

    public static IDMSSDeviceFun getDeviceSettingProvider() {
        return (IDMSSDeviceFun) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").navigation();
    }

    public static IDMSSDeviceFun getArcProvider() {
        return (IDMSSDeviceFun) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").navigation();
    }

    public static IDMSSDeviceFun getAlarmBoxProvider() {
        return (IDMSSDeviceFun) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").navigation();
    }

    public static IDMSSDeviceFun getDeviceSdkProvider() {
        return (IDMSSDeviceFun) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").navigation();
    }

    public static IDMSSDeviceFun getMotionProvider() {
        return (IDMSSDeviceFun) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").navigation();
    }

    public static IDMSSDeviceFun getCallSettingProvider() {
        return (IDMSSDeviceFun) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").navigation();
    }

    public static IDMSSDeviceFun getDoorProvider() {
        return (IDMSSDeviceFun) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").navigation();
    }

    public static IEventCollection getPlayLogProvider() {
        return (IEventCollection) ARouter.getInstance().build("/EventCollectionModule/provider/EventCollectionProvider").navigation();
    }

    public static IEventCollection getPlayStatisticsProvider() {
        return (IEventCollection) ARouter.getInstance().build("/EventCollectionModule/provider/EventCollectionProvider").navigation();
    }

    public static ICloudRecordDownloadProvider getDownloadProvider() {
        return (ICloudRecordDownloadProvider) ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    }

}
