/*
 * Account settings screen that shows the user's avatar, nickname and masked email or phone. From
 * it the user can change the avatar, nickname and password, open the export and cancellation
 * screens by route path, and log out. Choosing a photo source from the avatar popup arrives as a
 * DMSSCommonEvent and opens TakePhotoSimple's camera or gallery. The result returns through
 * onActivityResult into photoHandler as a Bitmap, which is compressed to JPEG, Base64-encoded and
 * uploaded; on success the bytes are cached at headFile and the avatar is reloaded. Logout, from
 * the confirm dialog or a "logout" string on EventBus, runs performLogout. userInfo is re-read
 * after the nickname screen returns with request code 2.
 */
package com.mm.android.phone.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.utils.CommonHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.TakePhotoSimple;
import com.mm.android.mobilecommon.widget.popwindow.PopWindowFactory;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.account.AccountNickNameActivity;
import com.mm.android.usermodule.account.UpdatePasswordActivity;
import com.mm.logic.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAccountInfoActivity extends BaseMvpActivity {

    private ImageView titleLeftImage;
    private TextView titleView;
    private ImageView titleRightImage;
    private ImageView headImage;
    private TextView nickNameText;
    private TextView emailText;
    private TextView tagNameText;
    /**
     * Snapshot of the provider's user info, replaced by each refreshUserInfo call; it is passed to
     * the nickname screen and read for the phone-or-email display decisions.
     */
    private UniUserInfo userInfo;

    /**
     * Local avatar cache path built from the user id in loadHeadImage; uploadHeadImage writes the
     * new picture here before reloading it.
     */
    private File headFile;
    /**
     * Created in initData; onMessageEvent and onActivityResult call into it, so they rely on
     * initData having run first.
     */
    private TakePhotoSimple takePhoto;
    /**
     * Static, so it is shared by every instance of this activity; onDestroy removes all pending
     * callbacks on it, which can include the delayed dialog hide queued by performLogout.
     */
    private static Handler mainHandler = new Handler();
    /**
     * Export row, hidden whenever the account is phone-based (see initData and onActivityResult).
     */
    private View exportLayout;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            // Camera choice: without CAMERA permission an explanatory dialog with the app name
            // comes first, and the camera opens only after the permission is granted.
            if (DMSSCommonEvent.POPWINDOW_FROM_PHOTOGRAPH.equals(event.getCode())) {
                if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
                    final String cameraTipInfo = String.format(getString(R.string.permission_camera_tips2), UIUtils.getAppName(this));
                    new CommonAlertDialog.Builder(this)
                            .setMessage(cameraTipInfo)
                            .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    HiPermission.create(UserAccountInfoActivity.this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                        @Override
                                        public void onGuarantee(String permission, int position) {
                                            // The password-check suspension is set before every
                                            // launch of the camera or picture picker; onDestroy
                                            // sets it back to false.
                                            MyApplication.getInstance().setPasswordCheckSuspended(true);
                                            takePhoto.goCamera();
                                        }

                                        @Override
                                        public void onClose() {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onDeny(String permission, int position) {
                                            // On denial the user only sees a toast and the camera
                                            // is not opened.
                                            showToastInfo(R.string.permission_refused_tips);
                                        }
                                    });
                                }
                            })
                            .show();
                } else {
                    MyApplication.getInstance().setPasswordCheckSuspended(true);
                    takePhoto.goCamera();
                }
            } else if (DMSSCommonEvent.POPWINDOW_FROM_PICTUIRES.equals(event.getCode())) {
                // The gallery branch does no permission check and goes straight to the picker.
                MyApplication.getInstance().setPasswordCheckSuspended(true);
                takePhoto.goPictures();
            }
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.direct.cspssplus.R.layout.user_account_info);
    }

    /**
     * @Description 初始化Views
     */
    @Override
    protected void initView() {
        titleLeftImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserAccountInfoActivity.this.finish();
            }
        });

        titleView = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        titleView.setText(R.string.user_account_manager);

        titleRightImage = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        titleRightImage.setVisibility(View.INVISIBLE);

        headImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.account_head_img);
        nickNameText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.account_nick_name);
        tagNameText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.account_tag_name);
        emailText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.account_email_name);

        findViewById(com.mm.android.direct.cspssplus.R.id.account_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options popup reports the chosen source back as a DMSSCommonEvent code,
                // handled in onMessageEvent.
                new PopWindowFactory().createPopWindow(UserAccountInfoActivity.this,
                        PopWindowFactory.PopWindowType.OPTION5);
            }
        });

        findViewById(com.mm.android.direct.cspssplus.R.id.account_nick_name_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(UserAccountInfoActivity.this, AccountNickNameActivity.class);
                Bundle mBundle = new Bundle();
                // Sends the current userInfo under "USER_INFO"; request code 2 is what
                // onActivityResult checks to refresh the nickname and labels.
                mBundle.putSerializable("USER_INFO", userInfo);
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent, 2);
            }
        });

        findViewById(com.mm.android.direct.cspssplus.R.id.modify_account_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserAccountInfoActivity.this, UpdatePasswordActivity.class);
                intent.putExtra("password", "123456");
                // Also forwards every extra this screen was started with to the password screen.
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
            }
        });

        findViewById(com.mm.android.direct.cspssplus.R.id.account_logout).setOnClickListener(this::onLogoutClick);

        exportLayout = findViewById(com.mm.android.direct.cspssplus.R.id.account_info_export);
        // Export and cancellation need no instance state, so static method references navigate by
        // route path alone.
        findViewById(com.mm.android.direct.cspssplus.R.id.account_info_export).setOnClickListener(UserAccountInfoActivity::onExportClick);

        findViewById(com.mm.android.direct.cspssplus.R.id.account_cancellation).setOnClickListener(UserAccountInfoActivity::onCancellationClick);

    }

    private void onLogoutClick(View v) {
        // Logout needs an explicit confirm; cancel does nothing.
        new CommonAlertDialog.Builder(this)
                .setMessage(R.string.logout_toast)
                .setNegativeButton(R.string.common_cancel, UserAccountInfoActivity::onLogoutCancelled)
                .setPositiveButton(R.string.common_confirm, this::onLogoutConfirmed)
                .show();
    }

    private void onLogoutConfirmed(CommonAlertDialog dialog, int which) {
        // Confirm posts the logout to mainHandler instead of running it inline, so it starts after
        // the dialog's click callback has returned.
        mainHandler.post(this::runLogoutTask);
    }

    private void runLogoutTask() {
        performLogout();
    }

    private static void onLogoutCancelled(CommonAlertDialog dialog, int which) {
        // ignore the cancellation
    }

    private static void onExportClick(View v) {
        ARouter.getInstance().build("/UserModule/activity/AccountInfoExportActivity").navigation();
    }

    private static void onCancellationClick(View v) {
        ARouter.getInstance().build("/UserModule/activity/AccountCancellationActivity").navigation();
    }

    /**
     * Bound to the main looper so the upload starts on the UI thread. TakePhotoSimple delivers the
     * picked picture as what == 1 with the Bitmap in obj; other codes are ignored.
     */
    private final Handler photoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (bitmap != null) {
                        // JPEG at quality 70; a null bitmap means nothing is uploaded.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                        byte[] bytes = baos.toByteArray();
                        if (bytes != null) {
                            uploadHeadImage(bytes);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * @Description 初始化Datas
     */
    @Override
    protected void initData() {
        // takePhoto must exist before any popup event or activity result arrives, and
        // refreshUserInfo must run before the check below, which reads userInfo.
        takePhoto = new TakePhotoSimple(this, photoHandler);
        takePhoto.setActivity(this);
        loadHeadImage();
        refreshUserInfo();
        // Export is hidden only when the country supports phone accounts and a phone number is
        // set; otherwise the layout's own visibility stays.
        if (CountryHelper.supportPhone(userInfo.getCountry()) && !TextUtils.isEmpty(userInfo.getPhone())) {
            // 手机号码不显示导出功能
            exportLayout.setVisibility(View.GONE);
        }
    }

    private void loadHeadImage() {
        // Cache file name is the user id plus a fixed suffix, under the thumbnail directory.
        headFile = new File(SDCardUtil.getThumbPath(), String.valueOf(ProviderManager.getUserProvider().getUserInfo().getUserId()) + ".jpg.xxxx");
        if (!TextUtils.isEmpty(ImageDownloader.Scheme.FILE.wrap(headFile.getPath()))) {
            // A missing or undecodable file gives a null bitmap and leaves the current avatar
            // untouched.
            Bitmap bitmap = BitmapHelper.getImage(headFile.getPath());
            if (bitmap != null) {
                Bitmap bp = makeCircleBitmap(bitmap);
                headImage.setImageBitmap(bp);
            }
        }
    }


    /**
     * Reloads userInfo from the provider and fills the labels. For a phone-supporting country, a
     * set email is shown masked, otherwise the masked phone or "". For other countries only the
     * masked email or "" is shown. The tag label is switched to "phone number" only when a
     * phone-supporting country has a phone set; otherwise it keeps its previous text.
     */
    private void refreshUserInfo() {
        userInfo = ProviderManager.getUserProvider().getUserInfo();
        nickNameText.setText(userInfo.getNickName());
        if (CountryHelper.supportPhone(userInfo.getCountry()) && !TextUtils.isEmpty(userInfo.getPhone())) {
            tagNameText.setText(R.string.user_account_info_phone_number);
        }
        if (CountryHelper.supportPhone(userInfo.getCountry())) {
            if (!TextUtils.isEmpty(userInfo.getEmail()))
                emailText.setText(StringHelper.getSecretEmail(userInfo.getEmail()));
            else
                emailText.setText(TextUtils.isEmpty(userInfo.getPhone()) ? "" : StringHelper.getSecretPhone(userInfo.getPhone()));
        } else {
            emailText.setText(TextUtils.isEmpty(userInfo.getEmail()) ? "" : StringHelper.getSecretEmail(userInfo.getEmail()));
        }
    }

    @Override
    protected void onDestroy() {
        if (mainHandler != null) {
            // Passing null clears every callback and message on the shared static handler.
            mainHandler.removeCallbacksAndMessages(null);
        }
        // Undoes the suspension set before opening the camera or picture picker.
        MyApplication.getInstance().setPasswordCheckSuspended(false);
        super.onDestroy();
        hindProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to takePhoto first so a camera or gallery result can reach
        // photoHandler; only request code 2 with RESULT_OK is handled here.
        takePhoto.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            refreshUserInfo();
            // The export row is only ever hidden here, never shown again.
            if (CountryHelper.supportPhone(userInfo.getCountry()) && !TextUtils.isEmpty(userInfo.getPhone())) {
                // 手机号码不显示导出功能
                exportLayout.setVisibility(View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(String logout) {
        if ("logout".equals(logout)) {
            ProviderManager.getUserProvider().saveLoginInfo("", "");
            performLogout();
        }
    }

    private void performLogout() {
        // The dialog is shown on the calling thread before the worker starts.
        showProgressDialog(getString(R.string.common_msg_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For each stored device of the user from getUsername(3), drops its push messages
                // by device id and its push record keyed by id + CLOUD_DEVICE_BASE.
                for (DeviceEntity deviceEntity : DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceList()) {
                    PushMessageManager.getInstance(getApplicationContext()).removeMessagesById(deviceEntity.toDevice().getId());
                    PushManager.instance().delPushByDeviceId(deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE);
                }
                // The wait dialog is hidden 500 ms later through mainHandler rather than directly
                // from this worker thread.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserAccountInfoActivity.this.hindProgressDialog();
                    }
                }, 500L);
                LogHelper.i("blue", "onHandleLogout logout", null);
                // Local logout, then LogoutSuccessEvent for other listeners, then the database
                // helper is cleared and the screen finishes.
                CommonHelper.logout(UserAccountInfoActivity.this);
                EventBus.getDefault().post(new LogoutSuccessEvent(null));
                DatabaseHelper.clearHelper();
                finish();
            }
        }).start();

        // The provider logout starts right away on the calling thread, alongside the worker, and
        // its result is ignored.
        ProviderManager.getUserProvider().logout(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
            }
        });
    }

    /**
     * Scales to 400x400 regardless of aspect ratio, so a 800x400 image is squashed to a square. A
     * filled circle centred at (200, 200) with radius 200 is drawn first. SRC_IN then keeps bitmap
     * pixels only where that circle is opaque, so the corners stay transparent.
     */
    private Bitmap makeCircleBitmap(Bitmap bitmap) {
        bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
        Bitmap output = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // clip the scaled image to a circle filling the 400x400 output
        canvas.drawCircle(200, 200, 200, paint);
        // reset clears the anti-alias flag and any earlier state before the xfermode is set for
        // the bitmap draw.
        paint.reset();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    private void uploadHeadImage(final byte[] bytes) {
        showProgressDialog(getString(R.string.common_msg_wait), false);
        // Base64.DEFAULT wraps lines in the encoded output; the string is sent as is.
        String imgBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        ProviderManager.getUserProvider().updateHeadImage(imgBase64, new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                hindProgressDialog();
                // arg1 == 0 is success only if obj is a UniUserInfo; a nonzero arg1 with an obj
                // that is not a BusinessException shows no message.
                if (msg.arg1 == 0) {
                    if (msg.obj == null || !(msg.obj instanceof UniUserInfo)) {
                        showToastInfo(R.string.user_account_info_update_failed);
                    } else {
                        showToastInfo(R.string.user_account_info_update_success);
                        // The cached avatar is decoded from the uploaded JPEG bytes, not the
                        // original bitmap. It is written to headFile, USER_HEAD_IMG_UPDATE is
                        // broadcast, and loadHeadImage redraws it as a circle.
                        Bitmap photoBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        com.mm.android.mobilecommon.utils.CommonHelper.savePhotoToLocal(headFile.getPath(), photoBitmap);
                        new DMSSCommonEvent(DMSSCommonEvent.USER_HEAD_IMG_UPDATE).notifyEvent();
                        loadHeadImage();
                    }
                } else if (msg.obj instanceof BusinessException) {
                    String errStr = UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, UserAccountInfoActivity.this);
                    showToastInfo(errStr);
                }

            }
        });

    }
}
