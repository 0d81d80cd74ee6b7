package com.mm.android.deviceaddphone.helper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep1GuideFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep2GateSelectFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep3TipLightFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep3UnPairFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep4PairingFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairFailedFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairSuccessFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep6DistributionAreaFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep7CreateAreaFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceAddModeDialogFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchNoWifiFragment;
import com.mm.android.deviceaddphone.p_qrcard.ImportQRCodeDePwdFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_scan.AppealCancelFragment;
import com.mm.android.deviceaddphone.p_scan.BindByOtherFragment;
import com.mm.android.deviceaddphone.p_scan.CloudLocalDifferentFragment;
import com.mm.android.deviceaddphone.p_scan.OfflineTipFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1TipFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep3Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1ExceptionFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep4WifiConfigFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6EditSSIDFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6GateTipFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_softap.SoftApStep6EditSSIDTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2ErrorFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2SameNetTipFragment;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigator of the add-device flow: every step is a fragment in R.id.adddevice_framelayout of
 * AddDeviceActivity. The first page of an add way sits at the bottom with no back-stack entry;
 * every later step is pushed under its class name, so "back to step X" pops to that entry.
 */
public class AddDeviceHelper {

    /** Shows the first page of an add way: the back stack is emptied and the page put at the bottom. */
    private static void root(FragmentManager fm, Fragment page) {
        if (fm == null) {
            return;
        }
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.adddevice_framelayout, page, page.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /** Shows the next step over the current one; back returns to the current one. */
    private static void push(FragmentManager fm, Fragment page) {
        if (fm == null) {
            return;
        }
        String tag = page.getClass().getSimpleName();
        fm.beginTransaction().replace(R.id.adddevice_framelayout, page, tag).addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    private static void push(Fragment from, Fragment page) {
        if (from.isAdded()) {
            push(from.getFragmentManager(), page);
        }
    }

    /** Pops back to the step of that class when it is on the stack, else shows a new one. */
    private static void backTo(FragmentManager fm, Class<? extends Fragment> step, Fragment fresh) {
        if (fm == null) {
            return;
        }
        if (!fm.popBackStackImmediate(step.getSimpleName(), 0)) {
            Fragment current = fm.findFragmentById(R.id.adddevice_framelayout);
            if (!step.isInstance(current)) {
                if (step.isInstance(fm.findFragmentByTag(step.getSimpleName()))) {
                    // the step is the first page, below every entry
                    fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    push(fm, fresh);
                }
            }
        }
    }

    private static void pop(FragmentManager fm) {
        if (fm != null) {
            fm.popBackStack();
        }
    }

    /** A found device whose init status (last byte) is 1 still needs its admin password. */
    private static boolean needInit(DEVICE_NET_INFO_EX info) {
        byte[] status = StringHelper.getByteArray(info.byInitStatus);
        return status.length > 0 && (status[status.length - 1] & 0xFF) == 1;
    }

    private static void goFoundDevice(Fragment from, DEVICE_NET_INFO_EX info) {
        if (info != null && needInit(info)) {
            push(from, InitPwdFragment.newInstance(info));
        } else {
            push(from, DeviceDetailFragment.newInstance());
        }
    }

    // ---------------- first pages and flow starts (AddDeviceActivity) ----------------

    public static void showAddScan(FragmentManager fm) {
        root(fm, AddScanFragment.newInstance());
    }

    public static void showDeviceTypeSelect(FragmentManager fm) {
        root(fm, AddDeviceTypeSelectFragment.newInstance());
    }

    public static void showOnlineSearch(FragmentManager fm) {
        root(fm, OnlineSearchFragment.newInstance());
    }

    public static void showOnlineSearchNoWifi(FragmentManager fm) {
        root(fm, OnlineSearchNoWifiFragment.newInstance());
    }

    public static void showCloudDeviceImport(FragmentManager fm) {
        root(fm, CloudDeviceImportFragment.newInstance());
    }

    /** Guides shown first for add way 104 (redo the Wi-Fi of a device). */
    public static void showSmartConfigGuide(FragmentManager fm) {
        root(fm, SmartConfigStep0Fragment.newInstance());
    }

    public static void showSoftAPGuide(FragmentManager fm) {
        root(fm, SoftAPStep1GuideFragment.newInstance());
    }

    public static void showWiredGuide(FragmentManager fm) {
        root(fm, WiredStep1PowerTipFragment.newInstance());
    }

    public static void startWiredConfig(FragmentManager fm) {
        push(fm, WiredStep1PowerTipFragment.newInstance());
    }

    public static void startSmartConfig(FragmentManager fm) {
        push(fm, SmartConfigStep0Fragment.newInstance());
    }

    public static void startSoftAPConfig(FragmentManager fm) {
        push(fm, SoftAPStep1GuideFragment.newInstance());
    }

    public static void showSmartConfigStep1(FragmentManager fm) {
        push(fm, SmartConfigStep1Fragment.newInstance());
    }

    /** Back to the first page of the add way. */
    public static void backToStart(FragmentManager fm) {
        if (fm != null) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void backToAddDeviceStart(FragmentManager fm) {
        backToStart(fm);
    }

    public static void popToFirstPage(FragmentManager fm) {
        backToStart(fm);
    }

    public static void goToRetry(FragmentManager fm) {
        backToStart(fm);
    }

    public static void restartWiredAdd(FragmentManager fm) {
        backToStart(fm);
    }

    public static void readdSoftApDevice(FragmentManager fm) {
        backToStart(fm);
    }

    public static void exitDeviceAdd(FragmentManager fm) {
        backToStart(fm);
    }

    public static void exitAddDevice(FragmentManager fm) {
        backToStart(fm);
    }

    public static void exitSoftAp(FragmentManager fm) {
        backToStart(fm);
    }

    public static void exitAddFlow(FragmentManager fm) {
        backToStart(fm);
    }

    /** Leaves a guide (or any step) for the page below it. */
    public static void backFromGuide(FragmentManager fm) {
        pop(fm);
    }

    public static void goBack(FragmentManager fm) {
        pop(fm);
    }

    public static void backToPrevious(FragmentManager fm) {
        pop(fm);
    }

    public static void backFromWiredStep1(FragmentManager fm) {
        pop(fm);
    }

    public static void backFromSmartConfigStep0(FragmentManager fm) {
        pop(fm);
    }

    public static void backFromSmartConfigStep1(FragmentManager fm) {
        backToSmartConfigStep0(fm);
    }

    public static void backToSmartConfigStep0(FragmentManager fm) {
        backTo(fm, SmartConfigStep0Fragment.class, SmartConfigStep0Fragment.newInstance());
    }

    public static void backToSmartConfig(FragmentManager fm) {
        backToSmartConfigStep0(fm);
    }

    public static void backToSoftAPStep1(FragmentManager fm) {
        backTo(fm, SoftAPStep1GuideFragment.class, SoftAPStep1GuideFragment.newInstance());
    }

    public static void restartSoftApDevice(FragmentManager fm) {
        backToSoftAPStep1(fm);
    }

    public static void backToSoftAPStep4(FragmentManager fm) {
        backTo(fm, SoftAPStep4WifiConfigFragment.class, SoftAPStep4WifiConfigFragment.newInstance());
    }

    public static void backToStep4(FragmentManager fm) {
        backToSoftAPStep4(fm);
    }

    /** Shows the Wi-Fi list again, so that it scans anew. */
    public static void refreshWifiList(FragmentManager fm) {
        pop(fm);
        push(fm, SoftAPStep5ShowWifiListFragment.newInstance());
    }

    // ---------------- scan / serial number (addWay 100) ----------------

    /** The scanned serial number goes to the edit page, where it is checked. */
    public static void goToScanResult(Fragment from) {
        push(from, AddEditFragment.newInstance());
    }

    /** A detector (part of an alarm hub) was scanned: the pairing steps follow. */
    public static void goToScanning(Fragment from) {
        push(from, AddDetectorStep1GuideFragment.newInstance());
    }

    /** A device card exported with a card password ("DMSS:" card): its password page imports it. */
    public static void goToScanError(Fragment from, String errorMsg) {
        push(from, ImportQRCodeDePwdFragment.newInstance(errorMsg));
    }

    /** The checked device is not online: the offline tips offer the network setups. */
    public static void goToPermissionDeniedPage(FragmentManager fm) {
        push(fm, OfflineTipFragment.newInstance());
    }

    public static void goToCameraErrorPage(Fragment from) {
        push(from, OfflineTipFragment.newInstance());
    }

    /**
     * The checked device is online (online check 0), or a device was picked from the LAN search:
     * its details (name, address, password) are filled in next.
     */
    public static void goToSearchErrorPage(Fragment from) {
        push(from, DeviceDetailFragment.newInstance());
    }

    /** The kind of device is not known: it is picked from the type grid first. */
    public static void goToSearchEmptyPage(Fragment from) {
        push(from, AddDeviceTypeSelectFragment.newInstance());
    }

    /** The serial number is bound to another account; the page shows the message given. */
    public static void goToQrContentPage(Fragment from, String content) {
        push(from, BindByOtherFragment.newInstance(content));
    }

    public static void goToAppealCancel(Fragment from) {
        push(from, AppealCancelFragment.newInstance());
    }

    /** The offline device answered on a new check: its details are filled in next. */
    public static void goToTryAgain(Fragment from) {
        push(from, DeviceDetailFragment.newInstance());
    }

    public static void goToHelp(Fragment from) {
        push(from, SoftAPStep1ExceptionFragment.newInstance());
    }

    public static void goToHelp(FragmentManager fm) {
        push(fm, SoftAPStep1ExceptionFragment.newInstance());
    }

    public static void goToContactSupport(FragmentManager fm) {
        push(fm, CloudLocalDifferentFragment.newInstance());
    }

    // ---------------- by type (addWay 101) and LAN search (102) ----------------

    public static void goToNextPage(Fragment from) {
        push(from, DeviceDetailFragment.newInstance());
    }

    public static void goToNextPageByManager(FragmentManager fm) {
        push(fm, DeviceDetailFragment.newInstance());
    }

    /** A detector type was picked in the type grid. */
    public static void goToOtherPage(Fragment from) {
        push(from, AddDetectorStep1GuideFragment.newInstance());
    }

    /** The chosen device is not online: the offline tips offer the network setups. */
    public static void goToAlternatePage(Fragment from) {
        push(from, OfflineTipFragment.newInstance());
    }

    public static void goToOnlineSearch(FragmentManager fm) {
        push(fm, OnlineSearchFragment.newInstance());
    }

    // ---------------- device details ----------------

    public static void goRegisterMode(Fragment from) {
        if (from.isAdded()) {
            DialogFragment dialog = DeviceAddModeDialogFragment.newInstance();
            dialog.show(from.getFragmentManager(), DeviceAddModeDialogFragment.class.getSimpleName());
        }
    }

    public static void goCheckReason(Fragment from) {
        push(from, CloudLocalDifferentFragment.newInstance());
    }

    // ---------------- initialisation ----------------

    /** The device took its admin password; its cloud access (by its MAC) is set next. */
    public static void showInitMessage(Fragment from, String mac) {
        push(from, InitCloudAccessFragment.newInstance(mac));
    }

    /** After the admin password is set the cloud access options follow, for the same device. */
    public static void goAfterInitSuccess(Fragment from) {
        DEVICE_NET_INFO_EX info = from.getArguments() == null ? null
                : (DEVICE_NET_INFO_EX) from.getArguments().getSerializable("devicNetInfo");
        String mac = info == null ? "" : StringHelper.byteArray2String(info.szMac);
        push(from, InitCloudAccessFragment.newInstance(mac));
    }

    public static void gotoNextStep(Fragment from) {
        if (from instanceof InitPwdFragment) {
            goAfterInitSuccess(from);
        } else {
            push(from, DeviceDetailFragment.newInstance());
        }
    }

    public static void goToCloudAgreement(Fragment from) {
        push(from, CloudLocalDifferentFragment.newInstance());
    }

    // ---------------- wired ----------------

    public static void goToWiredStep2(Fragment from) {
        push(from, WiredStep2SameNetTipFragment.newInstance());
    }

    public static void goToWiredStep2Error(Fragment from) {
        push(from, WiredStep2ErrorFragment.newInstance());
    }

    public static void goToDeviceNetInfo(Fragment from, DEVICE_NET_INFO_EX netInfo) {
        goFoundDevice(from, netInfo);
    }

    public static void goToNextAddStep(Fragment from) {
        push(from, DeviceDetailFragment.newInstance());
    }

    // ---------------- smart config ----------------

    public static void showSmartConfigStart(Fragment from) {
        push(from, SmartConfigStep1Fragment.newInstance());
    }

    public static void goToSmartConfigStep1(Fragment from) {
        push(from, SmartConfigStep1Fragment.newInstance());
    }

    public static void showSmartConfigHelp(Fragment from) {
        push(from, SmartConfigStep1TipFragment.newInstance());
    }

    public static void goToSmartConfigStep2(Fragment from, String ssid, String password) {
        push(from, SmartConfigStep2Fragment.newInstance(ssid, password));
    }

    public static void goSmartConfigNextStep(Fragment from) {
        push(from, SmartConfigStep3Fragment.newInstance());
    }

    public static void goDeviceFound(Fragment from, DEVICE_NET_INFO_EX netInfo) {
        goFoundDevice(from, netInfo);
    }

    public static void goConnectResult(Fragment from) {
        push(from, DeviceDetailFragment.newInstance());
    }

    // ---------------- SoftAP ----------------

    public static void openHelpPage(Fragment from) {
        push(from, SoftAPStep1ExceptionFragment.newInstance());
    }

    /**
     * The guide's next step where the app may not join a Wi-Fi by itself (API 29 and later, or no
     * WRITE_SETTINGS, or a device not joined directly): the user joins the device hotspot by hand.
     */
    public static void openAppSettings(Fragment from) {
        push(from, SoftAPStep2ManualWifiFragment.newInstance());
    }

    /** The guide's next step where the app joins the device hotspot by itself. */
    public static void openWifiSettings(Fragment from) {
        push(from, SoftAPStep2AutoWifiFragment.newInstance());
    }

    /** The device behind the hotspot answered and is initialised: its login is asked next. */
    public static void goToStartPage(Fragment from) {
        push(from, SoftAPStep3EditInfoFragment.newInstance());
    }

    /** The device behind the hotspot answered: uninitialised ones get a password first. */
    public static void goToDeviceInfoPage(Fragment from, DEVICE_NET_INFO_EX deviceInfo) {
        if (deviceInfo != null && needInit(deviceInfo)) {
            push(from, InitPwdFragment.newInstance(deviceInfo));
        } else {
            push(from, SoftAPStep3EditInfoFragment.newInstance());
        }
    }

    /** The phone did not get onto the device hotspot (or found nothing there): the error page. */
    public static void goToAutoWifiNextStep(Fragment from) {
        push(from, SoftAPStep2AutoWifiErrorFragment.newInstance());
    }

    public static void goToManualWifiNextStep(Fragment from) {
        push(from, SoftAPStep2ManualWifiErrorFragment.newInstance());
    }

    public static void openStep4(Fragment from) {
        push(from, SoftAPStep4WifiConfigFragment.newInstance());
    }

    public static void refreshStep4(Fragment from) {
        push(from, SoftAPStep5ShowWifiListFragment.newInstance());
    }

    public static void showProgressPage(Fragment from) {
        push(from, SoftAPStep6EditSSIDFragment.newInstance());
    }

    public static void showWifiConnectError(Fragment from) {
        push(from, SoftAPStep2ManualWifiErrorFragment.newInstance());
    }

    public static void showWifiScanError(Fragment from) {
        push(from, SoftAPStep2AutoWifiErrorFragment.newInstance());
    }

    public static void goSoftApStep6Help(Fragment from) {
        push(from, SoftApStep6EditSSIDTipFragment.newInstance());
    }

    public static void showSoftApProgress(Fragment from) {
        goSoftApStep7ConfirmNet(from);
    }

    public static void goSoftApGateTip(Fragment from) {
        push(from, SoftAPStep6GateTipFragment.newInstance());
    }

    public static void goSoftApStep7ConfirmNet(Fragment from) {
        push(from, SoftAPStep7ConfirmNetFragment.newInstance());
    }

    public static void goSoftApConfirmNetError(Fragment from) {
        push(from, SoftAPStep7ConfirmNetErrorFragment.newInstance());
    }

    /** The device is on the home Wi-Fi: it is saved through the details page. */
    public static void goSoftApNextStep(Fragment from) {
        push(from, DeviceDetailFragment.newInstance());
    }

    // ---------------- detectors of an alarm hub ----------------

    public static void goToGateSelect(Fragment from) {
        push(from, AddDetectorStep2GateSelectFragment.newInstance());
    }

    public static void goToUnpairStep(Fragment from) {
        push(from, AddDetectorStep3UnPairFragment.newInstance());
    }

    public static void goToTipLight(Fragment from) {
        push(from, AddDetectorStep3TipLightFragment.newInstance());
    }

    public static void showGateLightTip(Fragment from) {
        goToTipLight(from);
    }

    public static void goToPairStep(Fragment from) {
        push(from, AddDetectorStep4PairingFragment.newInstance());
    }

    public static void showPairFailedPage(Fragment from) {
        push(from, AddDetectorStep5PairFailedFragment.newInstance());
    }

    public static void openPairSuccess(Fragment from, AlarmPartEntity alarmPartEntity) {
        push(from, AddDetectorStep5PairSuccessFragment.newInstance(alarmPartEntity));
    }

    public static void openAreaSelect(Fragment from, List<AreaRoomBean> areaList) {
        ArrayList<AreaRoomBean> areas = areaList == null ? new ArrayList<AreaRoomBean>() : new ArrayList<>(areaList);
        push(from, AddDetectorStep6DistributionAreaFragment.newInstance(areas));
    }

    public static void openAddArea(Fragment from) {
        push(from, AddDetectorStep7CreateAreaFragment.newInstance());
    }
}
