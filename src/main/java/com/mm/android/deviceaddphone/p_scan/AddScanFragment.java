/*
 * Runs the scan step of adding a device: a QR scanner view decodes codes and sends each decoded
 * text to the presenter. The presenter answers through the view methods here, which hand off to
 * AddDeviceHelper for the result, scanning or error screens. The scanner follows the fragment
 * lifecycle: it resumes in onResume, stops in onPause and ends its decode thread in onDestroy. A
 * title button picks a gallery image, and its result comes back through onActivityResult to the
 * presenter. Manual serial entry and the torch toggle share the same flashlightOn state, which is
 * reset before any navigation away.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.ScanConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.ScanPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class AddScanFragment<T extends ScanConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, ScanConstract.View, BaseScannerView.HandleDecodeResultListener {
    private DHScannerView scannerView;
    private ImageView rightTitleImage;
    /**
     * Tracks the torch state the UI last requested; it is toggled by the flashlight button and
     * forced back to false before moving to another screen, so the flag and the hardware stay in
     * step.
     */
    boolean flashlightOn = false;
    ImageView flashlightButton;

    public static Fragment newInstance() {
        return new AddScanFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smart_capture_phone, container, false);
    }

    @Override
    protected void initView(View view) {
        setupTitleBar(view);
        flashlightButton = view.findViewById(R.id.scan_flashlight);
        flashlightButton.setOnClickListener(this);
        // Registering this fragment as the decode listener routes every decoded code into
        // onDecodeResult.
        scannerView = (DHScannerView) view.findViewById(R.id.dh_scanview);
        scannerView.setHandleDecodeResuleListener(this);
        view.findViewById(R.id.input_sn_btn).setOnClickListener(this);
        // Runs after flashlightButton is assigned, because it may hide that button.
        hideUnsupportedTips(view);

    }

    private void hideUnsupportedTips(View view) {
        String manufacturer = Build.MANUFACTURER;
        if ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer)) {
            // For one manufacturer string, matched in lower or upper case, the scanning-area tip
            // image is hidden when the provider asks for it or for one exact model.
            if (ProviderManager.getDeviceInfoProvider().shouldHideScanTip() ||"HUAWEI GRA-TL00".equals(Build.MODEL)) {
                view.findViewById(R.id.scanningarea_tip_img).setVisibility(View.GONE);
            }
        }
        // Devices without a camera flash never show the torch button, so setFlashEnabled is only
        // reachable where a flash exists.
        if (!mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashlightButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: ScanPresenter is assumed to satisfy whatever T the fragment is used
        // with.
        mPresenter = (T) new ScanPresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        // Sets the add way on the shared device info object before any scan; the manual-serial
        // path writes to the same shared object.
        AddDeviceModel.getSharedDeviceInfo().setAddWay(100);
    }

    protected void setupTitleBar(View view) {
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.device_add_title);

        ImageView leftImage = (ImageView) view.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        rightTitleImage = (ImageView) view.findViewById(R.id.title_right_image);
        rightTitleImage.setVisibility(View.VISIBLE);
        rightTitleImage.setBackgroundResource(R.drawable.common_nav_picture_selector);
        leftImage.setOnClickListener(this);
        rightTitleImage.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scanning restarts each time the fragment returns to the foreground and stops in onPause,
        // so the camera is not held while hidden.
        scannerView.resumeScanning();
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopScanning();
    }

    @Override
    public void onDestroy() {
        // The decode thread is ended before super.onDestroy so no decode callback reaches a
        // fragment that is being torn down.
        scannerView.quitDecodeThread();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d("blue", "add scan onActivityResult", null);
        // 0x6f: image picked from the gallery
        if (requestCode == 0x6f && resultCode == Activity.RESULT_OK && data != null) {
            mPresenter.handleIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDecodeResult(String text, byte[] bytes, int type, int length) {
        // Only the decoded text is used; the raw bytes, type and length are ignored.
        mPresenter.onScanResult(text);
    }

    @Override
    public void showScanResult(String resultData) {
        // The torch is switched off before leaving for the result screen; the same happens in
        // showScanning.
        scannerView.setFlashEnabled(false);
        flashlightOn = false;
        AddDeviceHelper.goToScanResult(this);
    }

    @Override
    public void showScanning() {
        scannerView.setFlashEnabled(false);
        flashlightOn = false;
        AddDeviceHelper.goToScanning(this);
    }

    @Override
    public void hideScanning() {

    }

    @Override
    public void showScanError(String errorMsg) {
        AddDeviceHelper.goToScanError(this, errorMsg);
    }

    @Override
    public void showCameraError() {

    }

    @Override
    public void showPermissionDenied() {
        // When permission is denied, two events are posted for other modules, then the hosting
        // activity closes.
        new DeviceManagerCommonEvent("import_device_card_action").notifyEvent();
        new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
        getActivity().finish();
    }

    @Override
    public void hideScanHint() {
        // Removing the listener makes the scanner drop later decodes; onCameraError puts this
        // fragment back as listener and resumes. The null check covers calls made before the view
        // is bound.
        if (scannerView != null) {
            scannerView.setHandleDecodeResuleListener(null);
        }
    }

    @Override
    public void showScanHint() {
        if (scannerView != null) {
            scannerView.resumeScanning();
        }
    }

    @Override
    public void showFlashOn() {

    }

    @Override
    public void showFlashOff() {

    }

    @Override
    public void showQrContent(String content) {

    }

    @Override
    public void showGalleryPicker() {

    }

    @Override
    public void onCameraError() {
        if (scannerView != null) {
            scannerView.setHandleDecodeResuleListener(this);
            scannerView.resumeScanning();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            getActivity().finish();
        } else if (id == R.id.title_right_image) {
            // Without storage permission, an explanation dialog appears first; otherwise the
            // gallery picker opens at once with the same request code.
            if (!HiPermission.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String appName = "";
                PackageManager pm = getActivity().getPackageManager();
                try {
                    // The app name comes from the manifest meta-data key app_name; if the package
                    // lookup fails, appName stays empty and the tip is formatted with it.
                    ApplicationInfo info = pm.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    appName = info.metaData.getString("app_name");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String tips = String.format(getString(R.string.permission_storage_tips),appName);
                new CommonAlertDialog.Builder(getActivity())
                        .setMessage(tips)
                        .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // Each of the four permission callbacks opens the gallery picker;
                                // a denial only adds a toast first, so the user can still pick an
                                // image.
                                HiPermission.create(getActivity())
                                    .checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                                            @Override
                                            public void onClose() {
                                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                startActivityForResult(intent, 0x6f);
                                            }

                                            @Override
                                            public void onFinish() {
                                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                startActivityForResult(intent, 0x6f);
                                            }

                                            @Override
                                            public void onDeny(String permission, int position) {
                                                showToastInfo(R.string.permission_refused_tips,Toast.LENGTH_SHORT);
                                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                startActivityForResult(intent, 0x6f);
                                            }

                                            @Override
                                            public void onGuarantee(String permission, int position) {
                                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                startActivityForResult(intent, 0x6f);
                                            }
                                        });
                            }
                        }).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 0x6f);
            }
        } else if (id == R.id.input_sn_btn) {
            // Manual serial entry sets the input-serial flag and then reuses showScanResult. The
            // empty string is harmless because showScanResult ignores its argument.
            AddDeviceModel.getSharedDeviceInfo().setInputSn(true);
            showScanResult("");
        } else if (id == R.id.scan_flashlight) {
            // Flips the flag, applies it to the scanner's flash and mirrors it in the button's
            // selected state.
            flashlightOn = !flashlightOn;
            scannerView.setFlashEnabled(flashlightOn);
            flashlightButton.setSelected(flashlightOn);
        }
    }


}
