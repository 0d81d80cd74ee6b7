/*
 * Shows one picture file full screen. onCreate reads the file path from the "PicPath" extra, binds
 * the views, then decodes the file into a bitmap for GestureImageView. Decoding first reads only
 * the dimensions, which rejects unreadable files and halves the sample size for very large images.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.GestureImageView;

public class FacePictureActivity extends BaseMvpActivity implements View.OnClickListener, GestureImageView.OnGestureClickListener {

    private LinearLayout gestureParent;
    private GestureImageView gestureImage;
    private String picPath;
    private Bitmap bitmap;

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_push_face_picture);
        readIntent();
        bindViews();
        showPicture(picPath);
    }

    private void readIntent() {
        Intent intent = getIntent();
        picPath = intent.getStringExtra("PicPath");
    }
    private void bindViews() {
        gestureParent = (LinearLayout) findViewById(R.id.gesture_parent);
        gestureParent.setOnClickListener(this);
        gestureImage = (GestureImageView) findViewById(R.id.gesture);
        gestureImage.setOnGestureClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // Only clicks reported for the gesture view finish the page; clicks on the parent layout
        // fall through without action.
        if (viewID != R.id.gesture_parent && viewID == R.id.gesture) {
            finish();
        }
    }

    private void showPicture(String picPath) {
        bitmap = decodeBitmap(picPath);
        // A null bitmap, from a missing path or an unreadable file, leaves the view empty.
        if (bitmap != null) {
            gestureImage.setBitmap(bitmap);
        }
    }

    private Bitmap decodeBitmap(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This bounds-only pass returns no pixels; it just fills outWidth and outHeight.
            opts.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, opts);
            // 图片损坏时无法获取尺寸
            if ((opts.outWidth == -1) || (opts.outHeight == -1))
            {
                return null;
            }
            // Above 10,485,760 pixels each side is halved, so a 4000x3000 image (12,000,000
            // pixels) decodes as 2000x1500 and uses a quarter of the memory.
            if ((opts.outWidth * opts.outHeight) > (1024 * 1024 * 10))
                opts.inSampleSize = 2;
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            // Retries with fresh options at sample size 2; an error thrown by this retry is not
            // caught here.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
