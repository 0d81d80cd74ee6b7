/*
 * Starts the camera or the gallery for a result and turns the returned picture into a Bitmap. The
 * owning screen must forward its onActivityResult here. The request goes through the fragment if
 * one is set, otherwise through the activity, and the result arrives at that component. A decoded
 * picture is posted to the handler. A cancelled pick, missing data or a failed decode posts
 * nothing.
 */
package com.mm.android.mobilecommon.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.InputStream;

/**
 * Gets a picture from the camera or the gallery for a screen: the screen passes its onActivityResult through,
 * and the picture is sent to the handler as what 1 with the Bitmap in obj.
 */
public class TakePhotoSimple {

    /**
     * The request codes let onActivityResult tell the two sources apart. The owning screen can
     * also use them to route its own results.
     */
    public static final int REQUEST_CAMERA = 0x7101;
    public static final int REQUEST_PICTURES = 0x7102;

    private Activity mActivity;
    private Fragment mFragment;
    private final Handler mHandler;

    public TakePhotoSimple(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /** Results then come back through the fragment. */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    private void start(Intent intent, int requestCode) {
        // The fragment takes precedence over the activity. With neither set, nothing is started.
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else if (mActivity != null) {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    public void goCamera() {
        // No output location is given, so the camera app returns only a small thumbnail Bitmap in
        // the result's "data" extra.
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void goPictures() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_PICTURES);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled request or an empty result is dropped without a message.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            Object thumb = data.getExtras().get("data");
            // If the "data" extra is missing or is not a Bitmap, the bitmap stays null and nothing
            // is sent.
            bitmap = thumb instanceof Bitmap ? (Bitmap) thumb : null;
        } else if (requestCode == REQUEST_PICTURES && data.getData() != null) {
            bitmap = decode(data.getData());
        }
        if (bitmap != null && mHandler != null) {
            // The message has what = 1 and the Bitmap as obj, and the handler's thread receives
            // it.
            mHandler.obtainMessage(1, bitmap).sendToTarget();
        }
    }

    private Bitmap decode(Uri uri) {
        // The content resolver comes from the fragment's activity when a fragment is set. That
        // activity can be null while the fragment is detached, and then no picture is decoded.
        Activity activity = mFragment != null ? mFragment.getActivity() : mActivity;
        if (activity == null) {
            return null;
        }
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
