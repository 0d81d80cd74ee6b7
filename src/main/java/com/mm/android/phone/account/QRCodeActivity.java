/*
 * Shows the signed-in user's account as a QR image and lets the user store that image in the
 * device gallery. initData takes the email, or the phone if no email is set, and hands it to
 * createQrImage. createQrImage encodes a 400-sized bitmap on a worker thread, keeps it in
 * qrCodeBitmap, and posts it to the image view on the UI thread. The save button reads the same
 * field on another worker thread, so saving before encoding has produced a bitmap only flashes the
 * wait dialog. The back icon closes the screen.
 */
package com.mm.android.phone.account;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.dhqrscanner.encode.DHQREncoder;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * 二维码名片
 *
 */
public class QRCodeActivity extends BaseMvpActivity implements View.OnClickListener {
    /**
     * Receives the encoded bitmap and is set visible only after encoding returns without throwing.
     */
    private ImageView qrCodeImage;
    /**
     * Written by the encoding thread and read by the save thread; stays null until encode2
     * returns, and an encoding exception leaves it unchanged.
     */
    private Bitmap qrCodeBitmap;

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_account_qrcode_layout);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(com.mm.android.playmodule.R.id.title_center)).setText(com.mm.logic.R.string.my_qr_info);
        ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(com.mm.logic.R.drawable.title_back_btn_s);
        backBtn.setOnClickListener(this);
        // Both the back icon and the save button are routed to onClick, which tells them apart by
        // view id.
        findViewById(R.id.save_btn).setOnClickListener(this);
        qrCodeImage = (ImageView) findViewById(R.id.qrcode_image);
    }

    @Override
    protected void initData() {
        UniUserInfo mUserInfo = ProviderManager.getUserProvider().getUserInfo();
        // Email is preferred over phone. When neither is set, account stays empty and is still passed
        // to the encoder.
        String account = "";
        if (!TextUtils.isEmpty(mUserInfo.getEmail())) {
            account = mUserInfo.getEmail();
        } else if (!TextUtils.isEmpty(mUserInfo.getPhone())) {
            account = mUserInfo.getPhone();
        }
        createQrImage(account);
    }

    private void createQrImage(final String content) {
        LogHelper.d("blue", "creatQRImage str = "+content, null);
        // The dialog is shown before the worker starts and hidden at the end of run whether or not
        // encoding threw, because hideProgressDialog sits after the try/catch.
        showProgressDialog(getString(com.mm.logic.R.string.common_msg_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DHQREncoder encoder = new DHQREncoder();
                    // Encodes the account string at size 400 with Color.BLACK and Color.WHITE as
                    // the two colors; an empty account string is passed through unchanged.
                    qrCodeBitmap = encoder.encode2(content, 400,
                            Color.BLACK, Color.WHITE);
                    // Views may only be touched on the UI thread, so the finished bitmap is handed
                    // over through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrCodeImage.setVisibility(View.VISIBLE);
                            qrCodeImage.setImageBitmap(qrCodeBitmap);
                        }
                    });
                } catch (Exception e) {
                    // Failures are only printed; the image stays as it was and the dialog is still
                    // dismissed below.
                    e.printStackTrace();
                }
                hideProgressDialog();
            }
        }).start();
    }

    private void saveQrImage() {
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no bitmap yet, neither toast is shown and only the dialog is hidden.
                if (qrCodeBitmap != null) {
                    // The boolean from saveImageToGallery picks the toast: true shows the
                    // saved-to-gallery text with TOAST_COMPLETE_CODE, false shows the failure text
                    // with Toast.LENGTH_SHORT.
                    if (FileUtils.saveImageToGallery(QRCodeActivity.this,qrCodeBitmap)) {
                        showToastInfo(com.mm.logic.R.string.save_to_system_gallery, AppDefine.TOAST_COMPLETE_CODE);
                    }else {
                        showToastInfo(com.mm.logic.R.string.emap_save_failed, Toast.LENGTH_SHORT);
                    }
                }
                hideProgressDialog();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.save_btn) {
            saveQrImage();
        }
    }
}
