/*
 * Encodes the string passed in the launching intent as a 400-pixel black-on-white QR code and lets
 * the user save that image to the system gallery. onCreate reads the intent extra, binds the title
 * bar and image views, and then encodes. The bitmap is kept in a field, so the save action reuses
 * it instead of encoding again. The back key, the title back image and onDestroy each set
 * RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.dhqrscanner.encode.DHQREncoder;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

public class QRCodeActivity extends BaseMvpActivity {

    /**
     * Text to encode, read from the "encodeResult" extra; it is null when the intent has no such
     * extra.
     */
    private String          encodeResult;
    private ImageView       backImage;
    private TextView        saveText;
    private TextView        titleText;
    private ImageView       qrCodeImage;
    /**
     * Last encoded bitmap. It stays null until encoding succeeds, and while it is null saveImage
     * only shows and hides the wait dialog.
     */
    private Bitmap          qrBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_module_device_qrcode_layout);
        // Must run before showQRCode, because encoding reads encodeResult.
        readIntentData();

        // Views are bound before encoding because the Runnable writes to qrCodeImage and to
        // saveText.
        bindViews();
        showQRCode();
        LogHelper.d("QRCode","QRCodeActivity.onCreate, devices:\n" + encodeResult,null);
    }

    private void showQRCode(){
        showProgressDialog(getString(R.string.common_msg_wait), false);

        // Called from onCreate on the main thread, so runOnUiThread runs the Runnable at once.
        // Encoding is therefore synchronous, and the wait dialog is shown and hidden within this
        // one call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If encoding throws, qrBitmap stays null and the image keeps its layout
                    // visibility. The save button is then hidden and a failure message shown.
                    qrBitmap = new DHQREncoder().encode2(encodeResult,  400,Color.BLACK, Color.WHITE);
                    qrCodeImage.setVisibility(View.VISIBLE);
                    qrCodeImage.setImageBitmap(qrBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    saveText.setVisibility(View.GONE);
                    showToastInfo(R.string.emap_save_failed, Toast.LENGTH_SHORT);
                }
                // Reached after both the success path and the caught-exception path, so the wait
                // dialog is closed either way.
                hideProgressDialog();
            }
        });

    }

    private void bindViews(){
        titleText = (TextView)findViewById(R.id.title_center);
        titleText.setText(R.string.dev_qrcode_title);

        backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_back_btn_s);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRCodeActivity.this.setResult(RESULT_OK);
                QRCodeActivity.this.finish();
            }
        });

        saveText = (TextView)findViewById(R.id.title_right_text);
        saveText.setVisibility(View.VISIBLE);
        saveText.setText(getResources().getString(R.string.common_save));
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        qrCodeImage = (ImageView)findViewById(R.id.qrcode_image);

        // The cast needs the title's parent to be a LinearLayout; any other parent throws
        // ClassCastException. 250 dp is turned into pixels for the screen density before it is set
        // as the width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        int measuredWidth = UIUtils.dip2px(this,250);
        params.width = measuredWidth;
        titleText.setLayoutParams(params);

    }

    private void readIntentData(){
        encodeResult = getIntent().getStringExtra("encodeResult");
        // Keeps the activity open when the user touches outside its window.
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * The gallery write runs on a new thread so it does not block the UI. A null bitmap skips both
     * toasts, and the dialog is still hidden.
     */
    private void saveImage(){
        showProgressDialog(R.string.common_msg_wait,false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(qrBitmap != null){
                    if (FileUtils.saveImageToGallery(QRCodeActivity.this, qrBitmap)) {
                        showToastInfo(R.string.save_to_system_gallery,AppDefine.TOAST_COMPLETE_CODE);
                    }else{
                        showToastInfo(R.string.emap_save_failed, Toast.LENGTH_SHORT);
                    }
                }
                hideProgressDialog();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
    }

    /**
     * The base-class setup hooks are empty here; all setup happens in onCreate.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

}
