/*
 * Shows a vehicle-license-recognition message: channel name, time, vehicle type and number, plus a
 * big and a small picture. The activity acts as the view of TrafficJunctionConstract.
 * initPresenter creates a TrafficJunctionPresenter, and initData hands it the launching intent.
 * The presenter then calls back with text through showJunctionInfo and showJunctionDetail. Each
 * picture's state arrives through showJunctionState or showJunctionCount, and its local file path
 * through showSwitchResult or showEnableResult. The playback and live buttons pass the intent's
 * "msg" string and "linkChannelNums" array on to the playback/preview route.
 */
package com.mm.android.messagemodulephone.p_local;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.TrafficJunctionConstract;
import com.mm.android.messagemodulebase.mvp.presenter.TrafficJunctionPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.LoadImageView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;

/**
 * Vehicle license recognition detail screen with a big and a small picture.
 */
public class TrafficJunctionActivity<T extends TrafficJunctionConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener,
        TrafficJunctionConstract.View {

    /**
     * Its state comes from showJunctionState and its image from showSwitchResult.
     */
    private LoadImageView bigPicture;
    /**
     * Its state comes from showJunctionCount and its image from showEnableResult.
     */
    private LoadImageView smallPicture;

    private TextView channelName;
    private TextView msgTime;
    private TextView carType;
    private TextView carNumber;

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.message_module_trafficjunction_detail);
    }

    @Override
    protected void initView() {
        ImageView backIv = (ImageView) findViewById(R.id.title_left_image);
        backIv.setBackgroundResource(R.drawable.title_btn_back);
        // Back is handled in onClick by view id, next to the playback and live buttons.
        backIv.setOnClickListener(this);
        final TextView titleTv = (TextView) findViewById(R.id.title_center);
        titleTv.setText(R.string.vehicle_license_recognition);
        carType = (TextView) findViewById(R.id.car_type);
        carNumber = (TextView) findViewById(R.id.car_number);
        channelName = (TextView) findViewById(R.id.channel_name);
        msgTime = (TextView) findViewById(R.id.msg_time);
        bigPicture = (LoadImageView) findViewById(R.id.big_pic);
        smallPicture = (LoadImageView) findViewById(R.id.small_pic);
        bigPicture.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        smallPicture.setImageViewScaleType(ImageView.ScaleType.FIT_XY);

        // Each picture's reload tap calls a different presenter method, so a retry on one picture
        // does not touch the other.
        bigPicture.setReloadClick(new LoadImageView.ReloadClickListener() {
            @Override
            public void onReloadClick() {
                mPresenter.loadJunctionConfig();
            }
        });
        smallPicture.setReloadClick(new LoadImageView.ReloadClickListener() {
            @Override
            public void onReloadClick() {
                mPresenter.saveJunctionConfig();
            }
        });

        findViewById(R.id.playback).setOnClickListener(this);
        findViewById(R.id.live).setOnClickListener(this);
        // The button is hidden, but onClick still has a playback branch that would send pushType
        // 0.
        findViewById(R.id.playback).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.live_text)).setText(R.string.view_view);
    }

    @Override
    protected void initPresenter() {
        // This activity is passed as both constructor arguments, and the result is cast to T to
        // match the generic type.
        mPresenter = (T) new TrafficJunctionPresenter<>(this, this);
    }

    @Override
    protected void initData() {
        // All intent parsing happens in the presenter; initData relies on mPresenter already being
        // set by initPresenter.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (ProviderManager.getAppProvider().isPad()) {
            // Only on pads are both picture heights reset to 16:9 once layout has given them a
            // measured width.
            adjustPictureHeights();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.playback) {
            Bundle bundle = new Bundle();
            // These values are copied unchanged from the launching intent; a missing extra is
            // passed on as null. Unlike OnePicDetailActivity, this screen stays open after
            // navigating.
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            bundle.putInt("pushType", 0);
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                    .with(bundle)
                    .navigation();
        } else if (v.getId() == R.id.live) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            // pushType 2 opens live view and 0 opens playback, the same mapping
            // OnePicDetailActivity uses.
            bundle.putInt("pushType", 2);
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                    .with(bundle)
                    .navigation();
        }
    }

    @Override
    public void showJunctionInfo(String name, String sTime) {
        channelName.setText(name);
        msgTime.setText(sTime);
    }

    @Override
    public void showJunctionDetail(String number, String key) {
        carType.setText(key);
        carNumber.setText(number);
    }

    @Override
    public void showSwitchResult(boolean result, String path) {
        // A false result leaves the picture unchanged; its loading or reload state is set
        // separately through showJunctionState.
        if (result) {
            bigPicture.setImageURI(Uri.fromFile(new File(path)));
        }
    }

    @Override
    public void showEnableResult(boolean result, String path) {
        if (result) {
            // As with the big picture, a false result changes nothing; the small picture's state
            // comes through showJunctionCount.
            smallPicture.setImageURI(Uri.fromFile(new File(path)));
        }
    }

    // 0: show image, 1: loading, 2: reload
    @Override
    public void showJunctionState(int type) {
        // Values other than 0, 1 and 2 are ignored and leave the current state.
        if (type == 0) {
            bigPicture.setShowImg();
        } else if (type == 1) {
            bigPicture.setLoading();
        } else if (type == 2) {
            bigPicture.setReload();
        }
    }

    // 0: show image, 1: loading, 2: reload
    @Override
    public void showJunctionCount(int type) {
        // Same codes as showJunctionState, applied to the small picture.
        if (type == 0) {
            smallPicture.setShowImg();
        } else if (type == 1) {
            smallPicture.setLoading();
        } else if (type == 2) {
            smallPicture.setReload();
        }
    }

    private void adjustPictureHeights() {
        int height = 0;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bigPicture.getLayoutParams();
        // Height is width*9/16 with integer division; for example, a width of 1280 gives 720, and
        // an unmeasured width of 0 gives 0.
        height = bigPicture.getMeasuredWidth() * 9 / 16;
        params.height = height;
        bigPicture.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) smallPicture.getLayoutParams();
        height = smallPicture.getMeasuredWidth() * 9 / 16;
        params1.height = height;
        smallPicture.setLayoutParams(params1);
    }
}
