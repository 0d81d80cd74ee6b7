/*
 * Shows the snapshot attached to one push message and lets the user open the playback/preview
 * screen from it. initData reads the message holder from the intent, takes "snap_FilePath" from
 * its event-detail JSON, and looks up the device by UID. Only when a device is found does it call
 * loadSnapshot, which shows a cached copy if one exists or else starts a DownloadDeviceFileTask.
 * That task reports back through onDownloadResult, and the reload button starts the same download
 * again. The destroyed flag, set in onDestroy, keeps late download callbacks away from the views.
 */
package com.mm.android.messagemodulephone.p_local;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.widget.LoadImageView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.download.DownloadDeviceFileTask;
import com.mm.db.PushMsgHolder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OnePicDetailActivity extends BaseMvpActivity implements View.OnClickListener, LoadImageView.ReloadClickListener, DownloadDeviceFileTask.DownloadCallback {

    private LoadImageView bigImage;
    private PushMsgHolder pushMsgHolder;
    private Device device;
    private String snapshotPath;
    /**
     * Cache directory for snapshots; localFilePath joins a file name straight onto it with no
     * separator added.
     */
    private final String perimeterPath = SDCardUtil.getPerimeterPath();

    /**
     * Checked first in onDownloadResult, because the download task can report after the activity
     * has been destroyed.
     */
    private boolean destroyed;

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initLayout() {
        if (ProviderManager.getAppProvider().isPad()) {
            this.setContentView(R.layout.message_module_perimeter_detail_layout_pad);
        } else {
            this.setContentView(R.layout.message_module_perimeter_detail_layout);
        }
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(getString(R.string.push_detail));
        View titleLeftBtn = findViewById(R.id.title_left_image);
        titleLeftBtn.setBackgroundResource(R.drawable.title_back_btn_s);
        titleLeftBtn.setVisibility(View.VISIBLE);
        titleLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All three buttons go through onClick, which turns the view id into a pushType for the
        // route.
        findViewById(R.id.playback).setOnClickListener(this);
        findViewById(R.id.picture).setOnClickListener(this);
        findViewById(R.id.live).setOnClickListener(this);
        bigImage = (LoadImageView) findViewById(R.id.big_img);
        bigImage.setReloadClick(this);
        if (ProviderManager.getAppProvider().isPad()) {
            bigImage.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            bigImage.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        }
        ((TextView) findViewById(R.id.live_text)).setText(R.string.view_view);
        // Playback is hidden here, but onClick still maps its id to pushType 0.
        findViewById(R.id.playback).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The caller must supply a PushMsgHolder under "msgHolder"; the next line dereferences it
        // without a null check.
        pushMsgHolder = (PushMsgHolder) getIntent().getSerializableExtra("msgHolder");
        if (!TextUtils.isEmpty(pushMsgHolder.getmEventDetail())) {
            try {
                JSONObject detail = new JSONObject(pushMsgHolder.getmEventDetail());
                // If the JSON is malformed or has no such key, snapshotPath stays null, and
                // loadSnapshot and onReloadClick then show the reload state.
                if (detail.has("snap_FilePath")) {
                    snapshotPath = detail.getString("snap_FilePath");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        device = DeviceManager.instance().getDeviceByUID(pushMsgHolder.getmStrUID());
        // Without a matching device, no cached image or download is attempted and bigImage keeps
        // its initial state.
        if (device != null) {
            loadSnapshot();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    private void loadSnapshot() {
        // The literal string "null" counts as missing, the same as null or empty.
        if (snapshotPath != null && !snapshotPath.equals("") && !snapshotPath.equals("null")) {
            String localFilePath = localFilePath(snapshotPath);
            File uri = new File(localFilePath);
            // A file already cached from an earlier download is shown directly and no download is
            // made.
            if (uri.exists()) {
                bigImage.setImageURI(Uri.fromFile(uri));
            } else {
                // The loading state stays until onDownloadResult switches it to the image or to
                // reload.
                bigImage.setLoading();
                new DownloadDeviceFileTask(device, snapshotPath, this).execute("");
            }
        } else {
            bigImage.setReload();
        }
    }

    private String localFilePath(String remotePath) {
        String[] strings = remotePath.split("/");
        // Keeps only the last path segment and removes every ".jpg" and ":". For example,
        // "/a/b/12:30:45.jpg" gives the segment "12:30:45.jpg", then "123045", which is appended
        // to perimeterPath.
        String path = perimeterPath + strings[strings.length - 1].replace(".jpg", "").replace(":", "");
        return path;
    }

    private void adjustImageWidth() {
        int targetHeight = bigImage.getMeasuredHeight();
        // Sets a 16:9 width from the measured height, using integer division; a height of 540
        // gives 540*16/9 = 960.
        int targetWidth = targetHeight * 16 / 9;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigImage.getLayoutParams();
        layoutParams.width = targetWidth;
        bigImage.setLayoutParams(layoutParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (ProviderManager.getAppProvider().isPad()) {
            // Runs on every focus change, once layout has produced a measured height; on phones
            // the layout width is left as it is.
            adjustImageWidth();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDownloadResult(int code, String filePath, String urlPath) {
        if (destroyed) return;

        // Any nonzero code is a failure: the view goes back to reload and an error toast is shown.
        if (code != 0) {
            bigImage.setReload();
            showToastInfo(R.string.download_image_error, Toast.LENGTH_SHORT);
            return;
        }
        bigImage.setShowImg();
        // This compares references, so the image is set only when the task returns the same String
        // instance it was given; otherwise the view is in the show-image state with no new image.
        if (urlPath == snapshotPath) {
            File uri = new File(filePath);
            if (uri.exists()) {
                bigImage.setImageURI(Uri.fromFile(uri));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the branches fall back to 0.
        int pushType = 0;
        if (v.getId() == R.id.playback) {
            pushType = 0;
        } else if (v.getId() == R.id.picture) {
            pushType = 1;
        } else if (v.getId() == R.id.live) {
            pushType = 2;
        }
        Bundle bundle = new Bundle();
        bundle.putString("msg", pushMsgHolder.getmParseMsg());
        bundle.putInt("pushType", pushType);
        ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                .with(bundle)
                .navigation();
        // Closes this screen after navigating, so going back from the player does not return here.
        finish();
    }

    @Override
    public void onReloadClick() {
        // Uses the same validity check as loadSnapshot but skips the cache lookup and always
        // downloads again.
        if (snapshotPath != null && !snapshotPath.equals("") && !snapshotPath.equals("null")) {
            bigImage.setLoading();
            new DownloadDeviceFileTask(device, snapshotPath, this).execute("");
        } else {
            bigImage.setReload();
        }
    }

}
