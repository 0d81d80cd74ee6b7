/*
 * Drives the device-add scan screen. It takes QR text from the camera or from a gallery image,
 * splits it into serial, type and security code, and sends the device to a cloud bind check, a
 * grey-release check or a local path, reporting each outcome through the view. The shared info
 * from AddDeviceModel.getSharedDeviceInfo() is the state every step reads and writes, so parsing
 * must store the serial before the existence, part and online checks read it. Asynchronous answers
 * arrive on separate Handler fields, which continue the flow through handleDevType and
 * checkDeviceOnline. Gallery images are downsampled and decoded with ZXing on a worker thread.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.deviceaddbase.constract.ScanConstract;
import com.mm.android.deviceaddbase.helper.ImportQRCaredHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;


public class ScanPresenter<T extends ScanConstract.View, M extends AddDeviceModel> extends BasePresenter<T>
        implements ScanConstract.Presenter {

    /**
     * Receives the grey-release answer for users without an access token. What 1 asks for login.
     * Any other value falls back to the local path, which here only tests whether the serial is
     * already added; unlike the local branch in parseQrCode, it skips the alarm-part check.
     */
    Handler snCheckHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mView.get().hideProgressDialog();
                showLoginRequiredDialog();
            } else {
                LogHelper.d("blue", "go local", null);
                AddDeviceModel.getSharedDeviceInfo().setCloud(false);
                if (isDeviceExist()) {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                } else {
                    handleDevType();
                }
            }
        }
    };

    /**
     * Rebuilt on every cloud bind query in parseQrCode, so only the latest query's handler is
     * held.
     */
    private Handler businessHandler;
    /**
     * Used for toasts, dialogs, the country preference, the content resolver and the alarm-part
     * lookup.
     */
    Context context;

    /**
     * Created in the constructor as a plain AddDeviceModel and cast to M without a check.
     */
    M model;


    /**
     * The constructor only logs the shared device info and does not reset it, so values set
     * earlier remain until a scan overwrites them.
     */
    public ScanPresenter(T view, Context context) {
        super(view);
        model = (M) new AddDeviceModel();
        this.context = context;
        LogHelper.d("blue", "ScanPresenter Info = " + AddDeviceModel.getSharedDeviceInfo().toString(), null);
    }

    /**
     * Routes a camera scan by the keys in the import helper's result map. Key -99 shows the raw
     * text as a scan error. Key -100 parses the text and, when a gateway device is set, checks
     * that the scanned model is among the sensor types it supports. Key 100 reports a completed
     * card import. Any other map parses the text and shows the serial directly. The keys are
     * tested in that order, so -99 takes precedence over -100 when both are present.
     */
    @Override
    public void onScanResult(String result) {
        // Empty text only produces a toast; no shared state changes.
        if (result.equals("")) {
            mView.get().showToastInfo("Scan failed!", Toast.LENGTH_SHORT);
        } else {
            // The helper decides from the raw text; splitting into SN, DT and SC happens only on
            // the branches that call parseScanString.
            HashMap<Integer, List<Integer>> importResult = ImportQRCaredHelper.getInstance().importQrData(result);
            if (importResult.containsKey(-99)) {
                mView.get().showScanError(result);
            } else {
                if (importResult.containsKey(-100)) {
                    parseScanString(result);
                    // The model check runs only when a gateway device is set and a scan code was
                    // parsed; otherwise the serial is shown as scanned.
                    DeviceEntity entity = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice();
                    if (entity != null) {
                        String shortMode = AddDeviceModel.getSharedDeviceInfo().getScanCode();
                        if (!TextUtils.isEmpty(shortMode)) {
                            // Caps are JSON text on the gateway entity. When they parse, the
                            // gateway's own sensor list is extended; when they do not, the four
                            // fixed names alone form the list.
                            DeviceCaps deviceCaps = Gsoner.getInstance().fromJson(entity.getCaps(), DeviceCaps.class);
                            if (deviceCaps != null) {
                                List<String> sensorTypelist = deviceCaps.getSupSensorType();
                                if (sensorTypelist == null) {
                                    sensorTypelist = new ArrayList<>();
                                }
                                // These four names are appended after any names from the caps, so
                                // they are accepted for every gateway whose caps parse.
                                sensorTypelist.add("ARD323-W2");
                                sensorTypelist.add("ARD1233-W2");
                                sensorTypelist.add("ARA12-W2");
                                sensorTypelist.add("ARA24-W2");
                                boolean isSupport = false;
                                // The scan code is narrowed to the first model constant it
                                // contains, tested in this order; a code matching none is kept as
                                // it is. For example, a code containing both the ard323 and ara12
                                // constants becomes the ard323 constant.
                                if (shortMode.contains(AddDeviceModel.ard323Model)) {
                                    shortMode = AddDeviceModel.ard323Model;
                                } else if (shortMode.contains(AddDeviceModel.ard1233Model)) {
                                    shortMode = AddDeviceModel.ard1233Model;
                                } else if (shortMode.contains(AddDeviceModel.ara12Model)) {
                                    shortMode = AddDeviceModel.ara12Model;
                                } else if (shortMode.contains(AddDeviceModel.ara24Model)) {
                                    shortMode = AddDeviceModel.ara24Model;
                                } else if (shortMode.contains(AddDeviceModel.ara13Model)) {
                                    shortMode = AddDeviceModel.ara13Model;
                                } else if (shortMode.contains(AddDeviceModel.ara43Model)) {
                                    shortMode = AddDeviceModel.ara43Model;
                                } else if (shortMode.contains(AddDeviceModel.arm310Model)) {
                                    shortMode = AddDeviceModel.arm310Model;
                                }
                                // Support holds when any list entry contains the narrowed code as
                                // a substring, so a shorter code matches more entries. The first
                                // hit ends the loop.
                                for (String s : sensorTypelist) {
                                    if (!TextUtils.isEmpty(shortMode) && s.contains(shortMode)) {
                                        isSupport = true;
                                        break;
                                    }
                                }
                                if (isSupport) {
                                    mView.get().showScanResult(AddDeviceModel.getSharedDeviceInfo().getSn());
                                } else {
                                    // On rejection the shared type is cleared to an empty string,
                                    // and no scan result reaches the view.
                                    Toast.makeText(context.getApplicationContext(), R.string.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                                    AddDeviceModel.getSharedDeviceInfo().setDeviceType("");
                                }
                            } else {
                                // Same narrowing and matching as above, but only the four fixed
                                // names form the list because the caps did not parse.
                                List<String> sensorTypelist = new ArrayList<>();
                                sensorTypelist.add("ARD323-W2");
                                sensorTypelist.add("ARD1233-W2");
                                sensorTypelist.add("ARA12-W2");
                                sensorTypelist.add("ARA24-W2");
                                boolean isSupport = false;
                                if (shortMode.contains(AddDeviceModel.ard323Model)) {
                                    shortMode = AddDeviceModel.ard323Model;
                                } else if (shortMode.contains(AddDeviceModel.ard1233Model)) {
                                    shortMode = AddDeviceModel.ard1233Model;
                                } else if (shortMode.contains(AddDeviceModel.ara12Model)) {
                                    shortMode = AddDeviceModel.ara12Model;
                                } else if (shortMode.contains(AddDeviceModel.ara24Model)) {
                                    shortMode = AddDeviceModel.ara24Model;
                                } else if (shortMode.contains(AddDeviceModel.ara13Model)) {
                                    shortMode = AddDeviceModel.ara13Model;
                                } else if (shortMode.contains(AddDeviceModel.ara43Model)) {
                                    shortMode = AddDeviceModel.ara43Model;
                                } else if (shortMode.contains(AddDeviceModel.arm310Model)) {
                                    shortMode = AddDeviceModel.arm310Model;
                                }
                                for (String s : sensorTypelist) {
                                    if (s.contains(shortMode)) {
                                        isSupport = true;
                                        break;
                                    }
                                }
                                if (isSupport) {
                                    mView.get().showScanResult(AddDeviceModel.getSharedDeviceInfo().getSn());
                                } else {
                                    Toast.makeText(context.getApplicationContext(), R.string.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                                    AddDeviceModel.getSharedDeviceInfo().setDeviceType("");
                                }
                            }
                        } else {
                            // With no scan code there is no model to compare, so the serial is
                            // shown without a check.
                            mView.get().showScanResult(AddDeviceModel.getSharedDeviceInfo().getSn());
                        }
                    } else {
                        mView.get().showScanResult(AddDeviceModel.getSharedDeviceInfo().getSn());
                    }
                } else {
                    // A completed import ends here; the text is not parsed and no serial is shown.
                    if (importResult.containsKey(100)) {
                        mView.get().showToastInfo(R.string.import_device_card_success, AppDefine.TOAST_COMPLETE_CODE);
                        mView.get().showFlashOff();
                    } else {
                        parseScanString(result);
                        mView.get().showScanResult(AddDeviceModel.getSharedDeviceInfo().getSn());
                    }
                }
            }
        }
    }


    /**
     * 解析扫描的字符串，提取SN、DT、SC
     */
    private void parseScanString(String scanStr) {
        LogHelper.d("blue", "scanString =" + scanStr, null);
        // Trimmed first because the braced formats drop exactly the first and last characters,
        // which must be the braces and not spaces.
        scanStr = scanStr.trim();

        String SN = "";
        String DT = "";
        String SC = "";
        // Formats are told apart by separator, checked in the order comma, semicolon, colon. Text
        // holding both a comma and a colon, such as {SN:A,DT:B}, therefore takes the comma branch.
        if (scanStr.contains(",")) {
            if (scanStr.contains("{")) {
                // Example: "{SN:AB12,DT:X1,SC:99}" gives the tokens SN:AB12, DT:X1 and SC:99, so
                // SN is AB12, DT is X1 and SC is 99. A key may appear anywhere in a token, and its
                // value runs to the token's end. A later token with the same key overwrites an
                // earlier one, and DeviceID: is read after SN:, so it wins within one token.
                String[] codes = scanStr.substring(1, scanStr.length() - 1).split(",");
                boolean showFlag = false;
                boolean indexFlag = false;
                for (String str : codes) {
                    if (str.contains("SN:")) {
                        SN = str.substring(str.indexOf("SN:") + 3, str.length());
                    }
                    if (str.contains("DeviceID:")) {
                        SN = str.substring(str.indexOf("DeviceID:") + 9, str.length());
                    }
                    if (str.contains("DT:")) {
                        DT = str.substring(str.indexOf("DT:") + 3, str.length());
                    }
                    if (str.contains("SC:")) {
                        SC = str.substring(str.indexOf("SC:") + 3, str.length());
                    }
                    if (str.contains("INDEX:")) {
                        // The INDEX: value becomes the shared scan code, which onScanResult,
                        // isFlashSupported, parseQrCode, checkDeviceOnline and navigateAfterScan
                        // all test for null.
                        int index = str.indexOf("INDEX:");
                        String value = str.substring(index + "INDEX:".length(), str.length());
                        LogHelper.d("blue", "INDEX = " + value, null);
                        AddDeviceModel.getSharedDeviceInfo().setScanCode(value);
                        indexFlag = true;
                    }
                    if (str.contains("SHOW:")) {
                        int index = str.indexOf("SHOW:");
                        String value = str.substring(index + "SHOW:".length(), str.length());
                        LogHelper.d("blue", "SHOW = " + value, null);
                        AddDeviceModel.getSharedDeviceInfo().setRoomNumShow(value);
                        showFlag = true;
                    }
                }
                // Only when both INDEX: and SHOW: appear is the add mode set to 1 and DT forced to
                // the vtoPrefix constant, replacing any DT: value.
                if (indexFlag && showFlag) {
                    AddDeviceModel.getSharedDeviceInfo().setAddMode(1);
                    DT = AddDeviceModel.vtoPrefix;
                }
            } else {
                // Unbraced comma text must split into exactly four or two parts. Any other count
                // leaves SN and DT empty, and those empty values are still written below.
                String[] codes = scanStr.split(",");
                // With four parts a,b,c,d, the scan code keeps d. The serial b and type c set here
                // are then replaced at the end of the method by serial a and the vtoPrefix type.
                if (codes.length == 4) {
                    SN = codes[0];
                    AddDeviceModel.getSharedDeviceInfo().setSn(codes[1]);
                    AddDeviceModel.getSharedDeviceInfo().setDeviceType(codes[2]);
                    AddDeviceModel.getSharedDeviceInfo().setScanCode(codes[3]);
                    DT = AddDeviceModel.vtoPrefix;
                } else if (codes.length == 2) {
                    SN = codes[1];
                    DT = codes[0];
                } else {
                    LogHelper.d("blue", "unknown scanString", null);
                }
            }
        } else if (scanStr.contains(";")) {
            // The semicolon form is braced: "{SN:AB12;DT:X1}" gives SN AB12 and DT X1, and SC
            // stays empty.
            String[] codes = scanStr.substring(1, scanStr.length() - 1).split(";");
            for (String str : codes) {
                if (str.contains("SN:")) {
                    SN = str.substring(str.indexOf("SN:") + 3, str.length());
                }
                if (str.contains("DT:")) {
                    DT = str.substring(str.indexOf("DT:") + 3, str.length());
                }
            }
        } else if (scanStr.contains(":")) {
            if (scanStr.contains("{")) {
                // Braced colon text "{K:AB12}" splits into K and AB12, and both SN and DT take the
                // second part, AB12.
                String[] codes = scanStr.substring(1, scanStr.length() - 1).split(":");
                SN = codes[1];
                DT = codes[1];
            } else {
                // Unbraced "AB12:X1" gives SN AB12 and DT X1.
                String[] codes = scanStr.split(":");
                SN = codes[0];
                DT = codes[1];
            }
        } else {
            // Text with none of the three separators is taken as the serial itself, with an empty
            // type and code.
            SN = scanStr;
        }
        // Runs for every format, so SN, DT and SC reach the shared info even when empty. The type
        // is the model too until the cloud answers with the device's own.
        AddDeviceModel.getSharedDeviceInfo().setDeviceType(DT);
        AddDeviceModel.getSharedDeviceInfo().setDeviceModel(DT);

        AddDeviceModel.getSharedDeviceInfo().setSn(SN);

        AddDeviceModel.getSharedDeviceInfo().setSc(SC);
        LogHelper.d("blue", "SN = " + SN, null);
        LogHelper.d("blue", "DT = " + DT, null);
        LogHelper.d("blue", "SC = " + SC, null);
    }

    /**
     * Returns true only when the build needs a cloud account, a scan code is set, the device is
     * cloud or Wi-Fi-config, and no access token exists. In that one case it also shows the login
     * dialog. Every other case returns false with no side effect.
     */
    @Override
    public boolean isFlashSupported() {
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            String accessToken = ProviderManager.getUserProvider().getAccessToken();
            if (AddDeviceModel.getSharedDeviceInfo().getScanCode() != null && (AddDeviceModel.getSharedDeviceInfo().isCloud()
                    || AddDeviceModel.getSharedDeviceInfo().isWifiConfigDevice())) {
                if (TextUtils.isEmpty(accessToken)) {
                    showLoginRequiredDialog();
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;

    }

    /**
     * Builds a login prompt that cannot be cancelled by tapping outside it. Confirming stores
     * login info with the country code and app version, copies the server info, then opens the
     * login screen through ARouter. Pads open it without the "from" extra; other devices pass 11.
     * A BusinessException from saving is only printed, so navigation still follows. Cancelling
     * closes the dialog and hides the scan hint.
     */
    private void showLoginRequiredDialog() {
        CommonAlertDialog.Builder dialog = new CommonAlertDialog.Builder(context);
        dialog.setMessage(R.string.add_device_only_account_unlogined_tips);
        dialog.setCancelable(false).setPositiveButton(R.string.door_db_tip_go_login, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                String countryCode = ProviderManager.getAppProvider().getCountryCode();
                String appVersion = UIUtils.getAppVersionName(context);
                try {
                    ProviderManager.getSaasService().saveLoginInfo(countryCode, "phone",
                            "", "", "", appVersion, 1);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                String[] strings = ProviderManager.getUserProvider().getServerInfo();
                // Only the first two entries of the user provider's server-info array are copied
                // into the app provider.
                ProviderManager.getAppProvider().setServerInfo(strings[0], strings[1]);
                if (ProviderManager.getDMSSCompatibleProvider().isPad()) {
                    ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel().navigation(context);
                } else {
                    ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 11).greenChannel().navigation(context);
                }

            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
                mView.get().hideScanHint();
            }
        }).show();
    }

    /**
     * Validates a serial, stores it in the shared info, shows a wait dialog and picks one path.
     * With a token, sensors for a Wi-Fi-config gateway go through the part checks, and other
     * devices go either to the cloud bind query or to the local checks, depending on the saved
     * country. Without a token, the grey-release check or the local path runs.
     */
    @Override
    public void parseQrCode(String sn, Context context) {
        LogHelper.d("blue", "handleSN", null);
        // Lengths are checked before anything is stored. An empty serial and one shorter than 8
        // characters, such as the 7-character "AB12345", get different toasts and leave the shared
        // serial unchanged.
        if (sn.length() == 0) {
            mView.get().showToastInfo(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
            return;
        } else if (sn.length() < 8) {
            mView.get().showToastInfo(R.string.device_sn_not_exist, Toast.LENGTH_SHORT);
            return;
        } else {
            AddDeviceModel.getSharedDeviceInfo().setSn(sn);
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        String token = ProviderManager.getUserProvider().getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            // The sensor path needs all three: a gateway device, a parsed scan code and the
            // Wi-Fi-config flag.
            if (AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice() != null
                    && AddDeviceModel.getSharedDeviceInfo().getScanCode() != null
                    && AddDeviceModel.getSharedDeviceInfo().isWifiConfigDevice()) {
                if (this.isPartExist()) {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(R.string.part_exit, Toast.LENGTH_SHORT);
                } else {
                    int type = ProviderManager.getAppProvider().getAccountType();
                    // Only account type 101 continues. It also checks the alarm-part limit against
                    // the gateway's own serial before scanning goes on.
                    if (type == 101) {
                        if (model.isAlarmPartLimitReached(AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getSN())) {
                            mView.get().hideProgressDialog();
                            mView.get().showToastInfo(R.string.detector_max_limit, Toast.LENGTH_SHORT);
                        } else {
                            mView.get().showScanning();
                        }
                    } else {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(R.string.cloud_add_device_not_support, Toast.LENGTH_SHORT);
                    }
                }
            } else {
                // Read from the private preference file is_first_select_country. A missing value
                // is an empty string, which counts as outside US and CA.
                SharedPreferences prefs = this.context.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
                String country = prefs.getString("isFirstSelectCountry", "");
                // The local path is taken only when the country is US or CA, addToCloud is 0, and
                // the device is not Wi-Fi-config. Failing any one of these sends the device to the
                // cloud path, so a country of "DE" always goes to the cloud.
                boolean isUSCA = country.equals("CA") || country.equals("US");
                if (!isUSCA || AddDeviceModel.getSharedDeviceInfo().getAddToCloud() != 0 || AddDeviceModel.getSharedDeviceInfo()
                        .isWifiConfigDevice()) {
                    LogHelper.d("blue", "go cloud checkSNBind", null);
                    AddDeviceModel.getSharedDeviceInfo().setCloud(true);
                    if (AddDeviceModel.getSharedDeviceInfo().isWifiConfigDevice()) {
                        if (this.isPartExist()) {
                            mView.get().hideProgressDialog();
                            mView.get().showToastInfo(R.string.part_exit, Toast.LENGTH_SHORT);
                        } else {
                            int type = ProviderManager.getAppProvider().getAccountType();
                            if (type == 101) {
                                mView.get().showScanning();
                            } else {
                                mView.get().hideProgressDialog();
                                mView.get().showToastInfo(R.string.cloud_add_device_not_support, Toast.LENGTH_SHORT);
                            }
                        }
                    } else {
                        // Handles the bind-status answer. When what is 20000 and data is present,
                        // it reads BindStatus, BindAcount and deviceModel, and the module always
                        // replaces the shared model. A missing bundle or any other what reports a
                        // connect failure, except arg1 2027, which sends a logout broadcast
                        // instead of the failure toast.
                        businessHandler = new LCBusinessHandler(this.context) {
                            @Override
                            public void handleBusiness(Message msg) {
                                if (msg.what == 20000) {
                                    Bundle bundle = msg.getData();
                                    if (bundle != null) {
                                        String bindStatus = (String) bundle.get("BindStatus");
                                        String bindAcount = (String) bundle.get("BindAcount");
                                        String deviceModule = bundle.getString("deviceModel");
                                        AddDeviceModel.getSharedDeviceInfo().setDeviceModel(deviceModule);
                                        LogHelper.d("jdoe", "bindStatus:" + bindStatus + "--bindAcount:" + bindAcount, null);
                                        // A device bound by the current user ends here with a
                                        // toast; no further check runs.
                                        if ("bindByMe".equalsIgnoreCase(bindStatus)) {
                                            mView.get().showToastInfo(R.string.add_device_bound_by_self, Toast.LENGTH_SHORT);
                                            mView.get().hideProgressDialog();
                                        } else if ("bindByOther".equalsIgnoreCase(bindStatus)) {
                                            String goalTemp = ScanPresenter.this.context.getResources().getString(R.string.cloud_add_device_bind_by_others_new);
                                            try {
                                                LogHelper.d("blue", "bind user = " + "bindAcount " + bindAcount, null);
                                                // A "c_" prefix is removed before formatting, so
                                                // "c_12345" shows as "12345". If the account is null
                                                // or formatting throws, the catch shows the generic
                                                // repeat-bind message instead.
                                                if (bindAcount.startsWith("c_")) {
                                                    bindAcount = bindAcount.substring(2);
                                                    goalTemp = String.format(goalTemp, bindAcount);
                                                } else {
                                                    goalTemp = String.format(goalTemp, bindAcount);
                                                }
                                                mView.get().showQrContent(goalTemp);
                                            } catch (Exception e) {
                                                mView.get().showQrContent(ScanPresenter.this.context.getResources().getString(R.string.cloud_add_device_bind_repeat));
                                            }

                                            mView.get().hideProgressDialog();
                                        } else {
                                            // Unbind and every other status take the same steps.
                                            // The module becomes the type only if it contains one
                                            // of the five listed model constants, and then
                                            // handleDevType decides whether the online check runs.
                                            if ("unbind".equalsIgnoreCase(bindStatus)) {
                                                if (!TextUtils.isEmpty(deviceModule) && (deviceModule.contains(AddDeviceModel
                                                        .db11Model) || deviceModule.contains(AddDeviceModel.ds11Model)
                                                        || deviceModule.contains(AddDeviceModel.ipcL26Model)
                                                        || deviceModule.contains(AddDeviceModel.ipcC26EModel)
                                                        || deviceModule.contains(AddDeviceModel.db6iModel))) {
                                                    AddDeviceModel.getSharedDeviceInfo().setDeviceType(deviceModule);
                                                }
                                                handleDevType();
                                            } else {
                                                if (!TextUtils.isEmpty(deviceModule) && (deviceModule.contains(AddDeviceModel
                                                        .db11Model) || deviceModule.contains(AddDeviceModel.ds11Model)
                                                        || deviceModule.contains(AddDeviceModel.ipcL26Model)
                                                        || deviceModule.contains(AddDeviceModel.ipcC26EModel)
                                                        || deviceModule.contains(AddDeviceModel.db6iModel))) {
                                                    AddDeviceModel.getSharedDeviceInfo().setDeviceType(deviceModule);
                                                }
                                                handleDevType();
                                            }
                                        }
                                    } else {
                                        LogHelper.d("jdoe", "checkSNHandler data is null:", null);
                                        mView.get().hideProgressDialog();
                                        mView.get().showToastInfo(R.string.device_add_scan_connect_failed, Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    if (msg.arg1 == 2027) {
                                        SendBroadcastActionUtil.sendLoginOutAction(ScanPresenter.this.context, msg.arg1);
                                    } else {
                                        mView.get().hideProgressDialog();
                                        mView.get().showToastInfo(R.string.device_add_scan_connect_failed, Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        };
                        // The query answers asynchronously on businessHandler, and the wait dialog
                        // stays shown until that answer arrives.
                        model.queryDeviceAddInfo(sn, businessHandler);
                    }
                } else {
                    LogHelper.d("blue", "go local", null);
                    AddDeviceModel.getSharedDeviceInfo().setCloud(false);
                    // The local order is: an already-added device first, then an existing alarm
                    // part, and only then the type check.
                    if (isDeviceExist()) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                    } else if (isPartExist()) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(R.string.part_exit, Toast.LENGTH_SHORT);
                    } else {
                        handleDevType();
                    }
                }
            }
        } else {
            // Without a token, grey-release builds defer to snCheckHandler; other builds go local
            // directly.
            if (ProviderManager.getDMSSLocalDataProvider().isGreyRelease()) {
                model.checkGreyRelease(this.context, snCheckHandler, sn);
            } else {
                LogHelper.d("blue", "go local", null);
                AddDeviceModel.getSharedDeviceInfo().setCloud(false);
                if (isDeviceExist()) {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                } else {
                    handleDevType();
                }
            }
        }

    }

    /**
     * 根据sn判断是否已经添加过该设备
     */
    public boolean isDeviceExist() {
        // Reads the shared serial, so the answer reflects the scan only after parseScanString or
        // parseQrCode has stored it.
        return model.isDeviceExistBySn(AddDeviceModel.getSharedDeviceInfo().getSn());

    }

    /**
     * Returns true only when a token exists and the alarm-part table for the current account holds
     * the shared serial. Without a token it returns false without touching the database.
     */
    public boolean isPartExist() {
        String accessToken = ProviderManager.getUserProvider().getAccessToken();

        if (!TextUtils.isEmpty(accessToken)) {
            // Check if detector sn has been existed
            if (AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).existAlarmPartBySn(AddDeviceModel
                    .getSharedDeviceInfo().getSn())) {
                return true;
            }
        }
        return false;
    }


    public void handleDevType() {
        LogHelper.d("blue", "handleDevType getDeviceModule = " + AddDeviceModel.getSharedDeviceInfo().getDeviceCategory(), null);
        // A category of -1 stops the flow: the dialog and scanning view are hidden and no online
        // check runs. Any other category goes on to the online check.
        if (AddDeviceModel.getSharedDeviceInfo().getDeviceCategory() == -1) {
            mView.get().hideProgressDialog();
            mView.get().hideScanning();
        } else {
            checkDeviceOnline();//走检测云端是否在线的接口
        }
    }

    /**
     * Receives the answer to the online and status checks. The dialog is always hidden first. When
     * what is 0, the status text carried in obj is stored and the flash-on view is shown; any
     * other what goes to navigateAfterScan.
     */
    Handler deviceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 0) {
                AddDeviceModel.getSharedDeviceInfo().setDeviceStatus((String) msg.obj);
                mView.get().showFlashOn();
            } else {
                navigateAfterScan();
            }
        }
    };


    /**
     * Cloud devices with a scan code use the status query. Everything else, including cloud
     * devices without a scan code, uses the online query. Both answer on deviceHandler.
     */
    public void checkDeviceOnline() {
        LogHelper.d("blue", "checkIsOnline isCloud = " + AddDeviceModel.getSharedDeviceInfo().isCloud(), null);
        if (AddDeviceModel.getSharedDeviceInfo().isCloud()) {
            if (AddDeviceModel.getSharedDeviceInfo().getScanCode() != null && AddDeviceModel.getSharedDeviceInfo().isCloud()) {
                LogHelper.d("blue", "type is cloud", null);
                model.checkDeviceStatus(deviceHandler);
            } else {
                LogHelper.d("blue", "but type is not cloud", null);
                model.checkDeviceOnline(deviceHandler);
            }
        } else {
            model.checkDeviceOnline(deviceHandler);
        }
    }

    /**
     * 解析从图库中选择的图片中的二维码
     */
    @Override
    public void handleIntent(final Intent intent) {
        // The wait dialog is shown on the caller's thread; the query and decode run on a new
        // thread.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = intent.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // The file path comes from the MediaStore DATA column of the picked URI. A null
                // cursor, no row or a missing column leaves the path empty, which makes the decode
                // return null and ends in the decode-error toast.
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                String photoPath = "";
                if (cursor != null) {
                    try {
                        int columnIndex = cursor.getColumnIndex(proj[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            photoPath = cursor.getString(columnIndex);
                        }
                    } finally {
                        // Closed in finally so the cursor is released even if reading it throws.
                        cursor.close();
                    }
                }
                Result result = decodeQrCodeFromPath(photoPath);
                String sn = null;
                if (result != null) {
                    sn = result.getText();
                }


                mView.get().hideProgressDialog();
                if (sn != null) {
                    // Outcomes go back through qrResultHandler with different delays: an invalid
                    // code after 200 ms, a wrong-module or empty import after 2000 ms, and a
                    // successful import at once.
                    HashMap<Integer, List<Integer>> importResult = ImportQRCaredHelper.getInstance().importQrData(sn);
                    if (importResult.containsKey(-99)) {
                        //非法二维码
                        Message message = new Message();
                        message.what = 103;
                        message.obj = sn;
                        qrResultHandler.sendMessageDelayed(message, 200);
                        return;
                    } else if (importResult.containsKey(-11)) {
                        mView.get().showToastInfo(R.string.capture_module_error, Toast.LENGTH_SHORT);
                        Message message = new Message();
                        message.what = 101;
                        qrResultHandler.sendMessageDelayed(message, 2000);
                        return;
                    }
                    // Past the two early returns, the map is expected to hold lists under keys 0
                    // and -1. Both lists being empty means nothing importable was found.
                    List<Integer> advanceList = importResult.get(0);
                    List<Integer> alarmBoxList = importResult.get(-1);
                    if (advanceList.isEmpty() && alarmBoxList.isEmpty()) {
                        LogHelper.i("info", "empty", null);
                        mView.get().showToastInfo(R.string.dev_qrcode_wrong_list, Toast.LENGTH_SHORT);
                        Message message = new Message();
                        message.what = 101;
                        qrResultHandler.sendMessageDelayed(message, 2000);
                    } else {
                        mView.get().showGalleryPicker();
                        Message message = new Message();
                        message.what = 102;
                        message.obj = sn;
                        qrResultHandler.sendMessage(message);
                    }
                } else {
                    mView.get().showToastInfo(R.string.decode_qr_error, Toast.LENGTH_SHORT);

                }
            }
        }).start();
    }


    /**
     * Chooses between the two views by the same scan-code and cloud test that checkDeviceOnline
     * uses.
     */
    private void navigateAfterScan() {
        if (AddDeviceModel.getSharedDeviceInfo().getScanCode() != null && AddDeviceModel.getSharedDeviceInfo().isCloud()) {
            mView.get().showPermissionDenied();
        } else {
            mView.get().showCameraError();
        }
    }


    /**
     * These message codes are local to this presenter: 101 shows the scan hint, 102 reports the
     * completed import, and 103 shows the scan error for the text in obj. Other codes are ignored.
     */
    Handler qrResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 101:
                mView.get().showScanHint();
                break;

            case 102:
                mView.get().showToastInfo(R.string.import_device_card_success, AppDefine.TOAST_COMPLETE_CODE);
                mView.get().showFlashOff();
                break;

            case 103:
                mView.get().showScanError((String) msg.obj);
                break;

            default:
                    break;
            }
        }
    };


    /**
     * An empty path or an undecodable file gives null before any QR work. Otherwise the image is
     * downsampled against an 800 by 800 target through calculateInSampleSize.
     */
    private Result decodeQrCodeFromPath(String photoPath) {
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }
        Bitmap bitmap = decodeSampledBitmap(photoPath, 800, 800);
        if (bitmap == null) {
            return null;
        }
        Result result = decodeQrCode(bitmap);
        bitmap.recycle();
        return result;
    }

    /**
     * Decodes one QR code with ZXing's QRCodeReader. A not-found, checksum or format failure is
     * printed and gives null. The hints request UTF-8 text and pure-barcode mode.
     */
    private Result decodeQrCode(Bitmap bitmap) {
        Result result = null;
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.PURE_BARCODE, "true");
        // 获得待解析的图片
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 2000 by 1500 bitmap needs 3,000,000 ints, about 12 MB, on top of
        // the bitmap itself.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        // 使用ZXing解析
        BinaryBitmap mBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            result = reader.decode(mBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return result;
    }

    /*读取本地图片，按所需宽高采样缩放*/
    public static Bitmap decodeSampledBitmap(String filePath,
                                             int reqWidth, int reqHeight) {
        // Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and
        // outHeight without loading pixels. The second decodes with the sample size computed from
        // those values and returns null if the file cannot be decoded.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Returns a power of two. The value grows only while half the height and half the width, each
     * divided by the current size, both still exceed their targets. For a 4000-wide, 3000-high
     * image against 800 by 800, the halves are 2000 and 1500. At 1 both exceed 800, so the value
     * becomes 2. At 2 they are 1000 and 750, and 750 is not above 800, so 2 is returned and the
     * image decodes at 2000 by 1500. An image within both targets returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 默认缩放比为1，即不进行缩放
        int inSampleSize = 1;
        // 如果height或者width大于所需要求的，则进行缩放
        if (height > reqHeight || width > reqWidth) {
            // 计算宽高缩放比例
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 使用宽高比中较小的一个作为缩放比例值，这样就可以保证缩放后的宽高一定
            // 大于所需要求宽高比了
            while (heightRatio / inSampleSize > reqHeight
                    && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
