/*
 * Drives the launch screen from creation to the main screen. onCreate passes through an aspect's
 * around advice, which runs the real body and asks the presenter to load devices. The presenter's
 * showDevices callback stores both device lists and posts to a main-thread handler, which asks for
 * storage write permission, then checks password protection, then country selection, and finally
 * opens the main activity with the stored lists and finishes. Each step that launches another
 * screen resumes in onActivityResult by request code, and an event-bus message from the password
 * screen can also resume or end the flow. Meanwhile initData starts a background copy of snapshot
 * files that is guarded by a stored flag.
 */
package com.mm.android.base.devicemain;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.mm.android.base.devicemain.constract.SplashConstract;
import com.mm.android.base.devicemain.presenter.SplashPresenter;
import com.mm.android.base.event.PersonCenterEvent;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;
import com.mm.logic.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity<T extends SplashConstract.Presenter> extends BaseMvpActivity<T> implements SplashConstract.View {
    /**
     * Static join point for onCreate, built once in the static initializer before any instance
     * exists; onCreate passes it to Factory.makeJP.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    /**
     * Both lists come from the presenter's showDevices and stay null until it calls back;
     * openMainActivity hands whatever they hold to WeakDataHolder.
     */
    private List<Device> originalDevices = null;
    private List<Device> topDevices = null;
    /**
     * Set and read only by the copy thread; it stays false unless copyFolder catches an exception,
     * and it decides whether the copied-file flag is stored.
     */
    private volatile boolean copyFailed = false;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent) {
        // Only PersonCenterEvent matters here: the accept code resumes the flow at the country
        // check, the cancel code ends the splash, and any other code or event is ignored.
        if (baseEvent instanceof PersonCenterEvent) {
            if ("pwd_protection_right".equals(baseEvent.getCode())) {
                checkCountrySelection();
            } else if ("pwd_protection_cancel".equals(baseEvent.getCode())) {
                LogHelper.d("blue", "finish5", null);
                finish();
            }
        }
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the presenter gets this view so it can call back showDevices after
        // loadDevices.
        mPresenter = (T) new SplashPresenter<>(this);
    }

    @Override
    protected void initData() {
        // The copy runs on its own thread so file work does not hold up the launch flow, which
        // goes on independently of it.
        startCopyTask();
    }

    @Override
    @PageLifeEvent(eventType = EventCollectionType.EventType.dm_config_firstActiveAPP)
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Runs onCreate through the aspect's around advice. The args array order (activity,
            // bundle, join point) must match the indices SplashOnCreateClosure reads.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.aroundPageLifeEvent(new SplashOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // rethrowUnchecked lets a checked Throwable from the advice leave onCreate, whose
            // signature declares none, without wrapping it.
            throw rethrowUnchecked(thrown);
        }
    }

    // 原 onCreate 的方法体，由 AOP 通知经 SplashOnCreateClosure 调用
    static final void onCreate_aroundBody0(SplashActivity splashActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super directly, so an instance helper forwards to the
        // superclass onCreate; it must run before anything else uses the activity.
        splashActivity.callSuperOnCreate(savedInstanceState);
        // 从已有任务被带到前台时关闭重复的启动页
        if ((splashActivity.getIntent().getFlags() & 4194304) != 0) {
            LogHelper.d("blue", "finish1", null);
            splashActivity.finish();
            return;
        }
        // Layout and device loading happen only for a splash that stays open, because the check
        // above returns before either.
        splashActivity.setContentView(com.mm.android.direct.cspssplus.R.layout.splash);
        ((SplashConstract.Presenter) splashActivity.mPresenter).loadDevices(DeviceConstantHelper.DeviceType.all);
        ImageView splash_width_bottom = (ImageView) splashActivity.findViewById(com.mm.android.direct.cspssplus.R.id.splash_width_bottom);
        ImageView splash_width = (ImageView) splashActivity.findViewById(com.mm.android.direct.cspssplus.R.id.splash_width);
        // With appName fixed to "DMSS", none of the named cases match, so only the provider check
        // at the end can change the bottom image.
        String appName = "DMSS";
        if ("Lite".equals(appName)) {
            splash_width_bottom.setBackgroundResource(R.drawable.splash_width_bottom_base_lite);
            splash_width.setBackgroundResource(R.drawable.splash_width_base_lite);
        } else if ("Plus".equals(appName)) {
            splash_width_bottom.setBackgroundResource(R.drawable.splash_width_bottom_base_plus);
            splash_width.setBackgroundResource(R.drawable.splash_width_base_plus);
        } else if ("EasyViewerLite".equals(appName)) {
            splash_width_bottom.setBackgroundResource(R.drawable.splash_width_bottom_oversea_lite);
            splash_width.setBackgroundResource(R.drawable.splash_width_oversea_lite);
        } else if ("EasyViewerPlus".equals(appName)) {
            splash_width_bottom.setBackgroundResource(R.drawable.splash_width_bottom_oversea_plus);
            splash_width.setBackgroundResource(R.drawable.splash_width_oversea_plus);
        } else if ("Pad".equals(appName)) {
            splash_width_bottom.setBackgroundResource(R.drawable.splash_horizontal_width_bottom);
            splash_width.setBackgroundResource(R.drawable.splash_horizontal_width);
        } else if ("PadLite".equals(appName)) {
            splash_width_bottom.setBackgroundResource(R.drawable.splash_horizontal_width_bottom);
            splash_width.setBackgroundResource(R.drawable.splash_horizontal_width);
        } else if (ProviderManager.getAppProvider().usesPlusSplash()) {
            splash_width_bottom.setBackgroundResource(R.drawable.splash_width_bottom_base_plus);
        }
        UIUtility.initWindowStyle(splashActivity);
    }

    static {
        // Must run before any instance's onCreate, since onCreateJoinPoint is read there.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("SplashActivity.java", SplashActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.mm.android.base.devicemain.SplashActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 148);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    // 检查密码保护
    private void checkPasswordProtection() {
        // isOpen equal to 1 turns protection on; any other value, including the default 0 when
        // nothing is stored, goes straight to continueToMain.
        SharedPreferences settings = getSharedPreferences("dss_password", MODE_PRIVATE);
        String password = settings.getString("password", null);
        boolean isAes = settings.getBoolean("isAes", false);
        int isOpen = settings.getInt("isOpen", 0);
        if (isOpen == 1) {
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            intent.putExtra("password", password);
            intent.putExtra("isAes", isAes);
            intent.setClass(getApplicationContext(), PwdDialogActivity.class);
            // Request code 1 is handled in onActivityResult, where RESULT_OK continues and any
            // other result finishes the splash.
            startActivityForResult(intent, 1);
        } else {
            continueToMain();
        }
    }

    private void continueToMain() {
        if (SharedPreferUtility.isLoggedIn(this) || ProviderManager.getAppProvider().isOfflineMode() || ProviderManager.getAppProvider().isDemoMode()) {
            checkCountrySelection();
        } else {
            checkCountrySelection();
        }
    }

    // 检查选择的国家
    private void checkCountrySelection() {
        // An empty stored country means none has been chosen yet, so the selector opens with
        // request code 3, whose result leads to startWithStoredPosition whatever the result code.
        String countryCode = SharedPreferUtility.getFirstSelectCountry(this);
        if ("".equals(countryCode)) {
            SharedPreferUtility.setForceSelectCountry(this, false);
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SplashCountrySelectActivity.class);
            startActivityForResult(intent, 3);
        } else {
            if (SharedPreferUtility.isForceSelectCountry(this)) {
                SharedPreferUtility.setForceSelectCountry(this, false);
                // When the provider asks for the main screen first, startWithStoredPosition opens
                // it and finishes this activity, and the country selector is still started
                // afterwards.
                if (ProviderManager.getMainProvider().shouldOpenMainFirst()) {
                    startWithStoredPosition();
                }

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SplashCountrySelectActivity.class);
                startActivityForResult(intent, 3);
            } else {
                startWithStoredPosition();
            }
        }
    }

    private void startWithStoredPosition() {
        // Marks the app as launched, then reads the saved main-screen position, defaulting to "-1"
        // when none is stored.
        SharedPreferUtility.setAppLaunched(getApplicationContext(), true);
        SharedPreferences settings = getSharedPreferences("in_memory_position", MODE_PRIVATE);
        openMainActivity(settings.getString("Position", "-1"));
    }

    private void openMainActivity(String position) {
        Bundle bundle = new Bundle();
        bundle.putString("Position", position);

        // The lists travel through WeakDataHolder rather than the bundle; they are null if
        // showDevices has not run yet.
        WeakDataHolder.getInstance().saveData("topDevices", (ArrayList) topDevices);
        WeakDataHolder.getInstance().saveData("originalDevices", (ArrayList) originalDevices);
        ProviderManager.getMainProvider().startMainActivity(this, bundle);
        LogHelper.d("blue", "finish3", null);
        // Finishing removes the splash from the back stack, so pressing back on the main screen
        // does not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 looks at resultCode; requests 2, 3, 4 and 10 move on whatever the result,
        // so closing the country selector still opens the main screen.
        if (requestCode == 1) {
            LogHelper.d("blue", "requestCode = 1", null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (resultCode == RESULT_OK) {
                    continueToMain();
                } else {
                    LogHelper.d("blue", "finish4", null);
                    finish();
                }
            }
        } else if (requestCode == 2) {
            checkPasswordProtection();
        } else if (requestCode == 3) {
            startWithStoredPosition();
        } else if (requestCode == 4) {
            checkCountrySelection();
        } else if (requestCode == 10) {
            checkCountrySelection();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showDevices(List<Device> devices, List<Device> allDevice) {
        setDeviceLists(devices, allDevice);
    }

    /**
     * Created during construction on the main thread with the no-argument constructor, so messages
     * run on the main thread; what 2 starts the permission step and what 1 continues to the
     * password check.
     */
    private Handler permissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 读写申请完成
            if (msg.what == 1) {
                checkPasswordProtection();
                // 请求读写权限
            } else if (msg.what == 2) {
                // If write permission is already held, the dialog is skipped and the handler posts
                // 1 directly.
                if (!HiPermission.checkPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String message = String.format(getString(R.string.permission_storage_tips), UIUtility.getAppNameFromMetaData(SplashActivity.this));
                    new CommonAlertDialog.Builder(SplashActivity.this)
                            .setMessage(message)
                            .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    // Every callback posts 1, so the launch continues whether the
                                    // permission is granted, denied or the request is closed; a
                                    // denial only adds a toast.
                                    HiPermission.create(SplashActivity.this).checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                                        @Override
                                        public void onClose() {
                                            permissionHandler.sendEmptyMessage(1);
                                        }

                                        @Override
                                        public void onFinish() {
                                            permissionHandler.sendEmptyMessage(1);
                                        }

                                        @Override
                                        public void onDeny(String permission, int position) {
                                            Toast.makeText(SplashActivity.this, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                            permissionHandler.sendEmptyMessage(1);
                                        }

                                        @Override
                                        public void onGuarantee(String permission, int position) {
                                            permissionHandler.sendEmptyMessage(1);
                                        }
                                    });
                                }
                            }).show();
                } else {
                    permissionHandler.sendEmptyMessage(1);
                }
            }
        }
    };

    private void setDeviceLists(List<Device> topDeviceList, List<Device> originalDeviceList) {
        storeDevicesAndNotify(topDeviceList, originalDeviceList);
    }

    private void storeDevicesAndNotify(List<Device> topDeviceList, List<Device> originalDeviceList) {
        topDevices = topDeviceList;
        originalDevices = originalDeviceList;

        // Posting to the handler instead of calling directly defers the permission step to a later
        // main-loop turn, after the lists are stored.
        permissionHandler.sendEmptyMessage(2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps the user from leaving the splash partway through; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startCopyTask() {
        Thread copyTask = new Thread(() -> copySnapshotFiles());
        copyTask.start();
    }

    private void copySnapshotFiles() {
        // 将外部存储根目录下的snapshot拷贝到应用SD卡目录，只做一次
        if (!TextUtils.isEmpty(SharedPreferUtility.getFirstSelectCountry(this))) {
            if (!SharedPreferUtility.hasCopyFileFlag(this)) {
                LogHelper.d("blue", "copy file start", null);
                // Reset before each attempt, since copyFolder only ever sets it to true.
                copyFailed = false;
                copyFolder(Environment.getExternalStorageDirectory().getPath() + "/snapshot/", SDCardUtil.getAppSDCardPath() + "/snapshot/");
                LogHelper.d("blue", "copy file over", null);
                if (!copyFailed) {
                    SharedPreferUtility.setCopyFileFlag(this, true);
                }
            }
        } else
            SharedPreferUtility.setCopyFileFlag(this, true);
    }

    //拷贝整个文件夹的内容
    private void copyFolder(String oldPath, String newPath) {
        try {
            // A failed mkdirs is only logged and the copy goes on; any file written into the
            // missing directory then fails to open, which the catch below records.
            File newDir = new File(newPath); // 产生新目录对象
            if (!newDir.exists()) {
                if (!newDir.mkdirs()) {
                    LogHelper.d("blue", "copyFolder: cannot create directory.", null);
                }
            }
            File oldFile = new File(oldPath);
            String[] files = oldFile.list();
            for (String file : files) {
                // Example: oldPath ".../snapshot/" plus "a.jpg" gives ".../snapshot/a.jpg" without
                // a doubled separator; recursive calls join with "/", so deeper levels take the
                // else branch.
                if (oldPath.endsWith(File.separator)) {
                    oldFile = new File(oldPath + file);
                } else {
                    oldFile = new File(oldPath + File.separator + file);
                }
                if (oldFile.isDirectory()) { // 如果是目录
                    // Each recursive call has its own try, so a failure inside a subdirectory sets
                    // copyFailed but lets this loop go on with the remaining entries.
                    copyFolder(oldPath + "/" + file, newPath + "/" + file);
                } else {
                    // Missing, non-file or unreadable entries are skipped without setting
                    // copyFailed, so they never cause a retry.
                    if (!oldFile.exists()) {
                        LogHelper.d("blue", "copyFolder:  oldFile not exist.", null);
                        continue;
                    } else if (!oldFile.isFile()) {
                        LogHelper.d("blue", "copyFolder:  oldFile not file.", null);
                        continue;
                    } else if (!oldFile.canRead()) {
                        LogHelper.d("blue", "copyFolder:  oldFile cannot read.", null);
                        continue;
                    }

                    // Any exception ends the whole copy, including the files not yet reached. It
                    // is printed, and the copy runs again at the next start.
                    try (FileInputStream fileInputStream = new FileInputStream(oldFile);
                         FileOutputStream fileOutputStream = new FileOutputStream(newPath + "/" + (oldFile.getName()))) {
                        LogHelper.d("blue", "copyFolder: file name = " + oldFile.getName(), null);
                        // Streams in 1024-byte chunks; read returns -1 at end of file, and write
                        // uses only the byteRead bytes filled on each pass.
                        byte[] buffer = new byte[1024];
                        int byteRead;
                        while ((byteRead = fileInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, byteRead);
                        }
                        fileOutputStream.flush();
                    }
                }
            }
        } catch (Exception e) {
            copyFailed = true;
            e.printStackTrace();
        }
    }

    // 将受检异常原样抛出
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws E {
        // Type erasure makes the cast to E a no-op, so the original Throwable is thrown unchanged;
        // the RuntimeException return type only lets callers write throw, and the method never
        // returns.
        throw (E) thrown;
    }

    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
