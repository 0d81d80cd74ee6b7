/*
 * Shows the picture attached to a perimeter alarm push message and offers jumps to picture or live
 * view of it. onCreate picks a pad or phone layout, wires the views and parses the "msg" intent
 * extra into a device and two remote paths. It then loads the image from a local file under the
 * perimeter directory if one exists, or otherwise through a DownloadDeviceFileTask whose result
 * comes back in onDownloadFinished. The destroyed flag guards that callback, and the reload button
 * runs the same download again.
 */
package com.mm.android.messagemodule.phone;

import android.net.Uri;
import android.os.Bundle;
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

import java.io.File;

public class PerimeterDetailActivity extends BaseMvpActivity implements View.OnClickListener, LoadImageView.ReloadClickListener, DownloadDeviceFileTask.DownloadCallback {
    private boolean destroyed;
    private LoadImageView bigImage;
    private Device device;
    /**
     * buildLocalPath appends a file name to this value without adding a separator, so any
     * separator must already be part of it.
     */
    private final String perimeterPath = SDCardUtil.getPerimeterPath();
    private String alarmImagePath;
    private String remoteImagePath;

    @Override
    protected void initLayout() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
            setContentView(R.layout.message_module_perimeter_detail_layout_pad);
        } else {
            setContentView(R.layout.message_module_perimeter_detail_layout);
        }
        initViews();
        loadIntentData();
        if (null != device) {
            loadImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {

    }

    private void loadIntentData() {
        // The pushed message is a "::"-separated list of fields
        String msg = getIntent().getStringExtra("msg");
        // Field 1 is the device id, field 11 the alarm image path and field 12 the remote image
        // path, so the message needs at least 13 fields; a non-numeric field 1 throws
        // NumberFormatException.
        alarmImagePath = msg.split("::")[11];
        remoteImagePath = msg.split("::")[12];
        int deviceId = Integer.parseInt(msg.split("::")[1]);
        device = DeviceManager.instance().getDeviceByID(deviceId);
    }

    private void initViews() {

        View backButton = findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_back_btn_s);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.title_center);
        title.setText(getString(R.string.push_detail));

        View playBack = findViewById(R.id.playback);
        playBack.setOnClickListener(this);
        View picture = findViewById(R.id.picture);
        picture.setOnClickListener(this);
        View live = findViewById(R.id.live);
        live.setOnClickListener(this);

        bigImage = findViewById(R.id.big_img);
        bigImage.setReloadClick(this);
        if (ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
            bigImage.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            bigImage.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        }
        playBack.setVisibility(View.GONE);

        TextView liveText = findViewById(R.id.live_text);

        liveText.setText(R.string.view_view);
    }

    private void loadImage() {
        // Nothing is shown when the remote path is null, empty or the literal text "null". A
        // cached file with the derived local name is displayed at once; otherwise the view shows
        // its loading state and the file is fetched from the device, with this activity as the
        // callback.
        if (null != remoteImagePath && !remoteImagePath.equals("") && !remoteImagePath.equals("null")) {
            String imagePath = buildLocalPath(remoteImagePath);
            File image = new File(imagePath);
            if (image.exists()) {
                bigImage.setImageURI(Uri.fromFile(image));
            } else {
                bigImage.setLoading();
                new DownloadDeviceFileTask(device, remoteImagePath, this).execute("");
            }
        }
    }

    private String buildLocalPath(String remoteImagePath) {
        // Takes the last '/' segment, strips every ".jpg" and every ':' and prefixes
        // perimeterPath; e.g. "a/b/12:30:05.jpg" gives perimeterPath + "123005".
        String[] split = remoteImagePath.split("/");
        return perimeterPath + split[split.length - 1].replace(".jpg", "").replace(":", "");
    }

    // Keeps the image at a 16:9 ratio based on its measured height
    private void adjustImageWidth() {
        // Integer arithmetic truncates: a measured height of 450 gives 800, and 451 gives 801
        // (7216 / 9). The cast requires the view to sit in a RelativeLayout.
        int bigImageWidth = 16 * bigImage.getMeasuredHeight() / 9;
        RelativeLayout.LayoutParams bigImageLayoutParams = (RelativeLayout.LayoutParams) bigImage.getLayoutParams();
        bigImageLayoutParams.width = bigImageWidth;
        bigImage.setLayoutParams(bigImageLayoutParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on the pad edition only, where the image uses FIT_CENTER. By the time focus changes
        // the view has been laid out, so its measured height is no longer 0 as it would be in
        // onCreate.
        if (ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
            adjustImageWidth();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDownloadFinished(int result, String localPath, String remotePath) {
        if (destroyed) {
            return;
        }
        // Any non-zero result counts as failure: the view switches to its reload state, whose
        // button calls onReloadClick, and a short toast is shown.
        if (result != 0) {
            bigImage.setReload();
            showToastInfo(R.string.download_image_error, Toast.LENGTH_SHORT);
            return;
        }
        bigImage.setShowImg();
        if (remotePath != alarmImagePath && remotePath == remoteImagePath) {
            File image = new File(localPath);
            if (image.exists()) {
                bigImage.setImageURI(Uri.fromFile(image));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped view to the pushType passed on: playback gives 0, picture 1, live 2, and
        // any other id stays 0.
        int type = 0;
        int id = v.getId();
        if (id != R.id.playback) {
            if (id == R.id.picture) {
                type = 1;
            } else if (id == R.id.live) {
                type = 2;
            }
        }

        // The original "msg" and "linkChannelNums" extras are forwarded unchanged with the
        // pushType; finish() then removes this screen, so back from the play screen does not
        // return here.
        Bundle bundle = new Bundle();
        bundle.putString("msg", getIntent().getStringExtra("msg"));
        bundle.putInt("pushType", type);
        bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
        ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                .with(bundle)
                .navigation();
        finish();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onReloadClick() {
        // Retries the same download as loadImage without its cache check, using the device and
        // remote path kept from the intent.
        bigImage.setLoading();
        new DownloadDeviceFileTask(device, remoteImagePath, this).execute("");
    }
}
